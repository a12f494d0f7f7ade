/*
 * Hosts the login screens as fragments stacked in one container, choosing the first screen from
 * intent extras and switching between them without a back stack. onCreate reads the extras,
 * creates one fragment, registers it in the fragments list and calls hideOthersFragment to add and
 * show it. Screens opened later, such as from ZwAutoLoginFragment, follow the same order:
 * addFragment first, then hideOthersFragment with true on first display, or with false when
 * reusing an instance already in the container.
 */
package com.fenledor.mobile.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;

import com.fenledor.mobile.activity.login.fragment.ZwAutoLoginFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindCardFragment;
import com.fenledor.mobile.activity.login.fragment.ZwBindPhoneFragment;
import com.fenledor.mobile.activity.login.fragment.ZwChangePwdFragment;
import com.fenledor.mobile.activity.login.fragment.ZwLoginChooseFragment;
import com.fenledor.mobile.activity.login.fragment.ZwSwitchAccountFragment;
import com.fenledor.mobile.activity.privacy.ZwServicePrivacyFragment;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.ArrayList;
import java.util.List;

public class ZwSelectLoginActivity extends FragmentActivity {
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every hideOthersFragment call and committed within that call, so it carries no
     * state between calls.
     */
    private FragmentTransaction transition;
    /**
     * Every fragment registered so far, in registration order. A fragment must be in this list for
     * a later hideOthersFragment call to hide it.
     */
    private List<Fragment> fragments;

    private ZwLoginChooseFragment chooseFragment;
    private ZwAutoLoginFragment autoLoginFragment;
    private ZwBindPhoneFragment bindPhoneFragment;
    private ZwBindCardFragment bindCardFragment;
    private ZwSwitchAccountFragment switchAccountFragment;
    private ZwChangePwdFragment zwChangePwdFragment;
    private ZwServicePrivacyFragment servicePrivacyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved fragments are not restored: the screen below is added again from the intent, and a
        // restored copy would stay under it, untracked in the list.
        super.onCreate(null);
        Log.d("fenledor", "onCreate: " + ZwBaseInfo.gContext);
        // Taken from the shared static value, which defaults to portrait, before the layout is
        // set.
        setRequestedOrientation(ZwBaseInfo.screenOrientation);
        // The container id that hideOthersFragment adds into lives in this layout, so the layout
        // must be set before any fragment is added.
        setContentView(ZwUtils.getResId(ZwSelectLoginActivity.this, "layout", "fenledor_activity_select_login"));
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        String loginType = getIntent().getStringExtra("loginType");
        boolean isSave = getIntent().getBooleanExtra("isSave",false);
        boolean isPrivacy = getIntent().getBooleanExtra("isPrivacy", false);
        int goType = getIntent().getIntExtra("phoneGoType",0);
        int changePwdGoType = getIntent().getIntExtra("changePwdGoType",0);
        // isPrivacy takes precedence over loginType. A null loginType falls back to the choice
        // screen, while an unrecognised non-null value adds no fragment and leaves the container
        // empty.
        if (isPrivacy) {
            servicePrivacyFragment = new ZwServicePrivacyFragment();
            fragments.add(servicePrivacyFragment);
            hideOthersFragment(servicePrivacyFragment,true);
        } else if (loginType != null){
            if (loginType.equals("command")) {
                chooseFragment = new ZwLoginChooseFragment();
                fragments.add(chooseFragment);
                hideOthersFragment(chooseFragment,true);
            } else if(loginType.equals("auto")){
                autoLoginFragment = new ZwAutoLoginFragment();
                fragments.add(autoLoginFragment);
                hideOthersFragment(autoLoginFragment,true);
            } else if(loginType.equals("bind")){
                bindPhoneFragment = new ZwBindPhoneFragment();
                // Options are set on the new fragment before it is added, so they are in place
                // when its own lifecycle starts.
                bindPhoneFragment.setSave(isSave);
                bindPhoneFragment.setGoType(goType);
                fragments.add(bindPhoneFragment);
                hideOthersFragment(bindPhoneFragment,true);
            } else if (loginType.equals("card")) {
                bindCardFragment = new ZwBindCardFragment();
                bindCardFragment.setSave(isSave);
                fragments.add(bindCardFragment);
                hideOthersFragment(bindCardFragment,true);
            } else if (loginType.equals("twoInstall")){
                switchAccountFragment = new ZwSwitchAccountFragment();
                switchAccountFragment.setTwoInstall(true);
                fragments.add(switchAccountFragment);
                hideOthersFragment(switchAccountFragment,true);
            } else if (loginType.equals("changePwd")) {
                zwChangePwdFragment = new ZwChangePwdFragment();
                zwChangePwdFragment.setGoType(changePwdGoType);
                fragments.add(zwChangePwdFragment);
                hideOthersFragment(zwChangePwdFragment,true);
            }
        } else {
            chooseFragment = new ZwLoginChooseFragment();
            fragments.add(chooseFragment);
            hideOthersFragment(chooseFragment,true);
        }

    }

    /**
     * 隐藏tab一标签页提至窗口,其他tab隐藏
     *
     * @param f 显示的tab
     */
    public void hideOthersFragment(Fragment f, boolean one) {
        // Builds one transaction per call: an optional add, then show for f and hide for every
        // other tracked fragment. For example, with [choose, switch] tracked and f = switch,
        // choose is hidden and switch is shown.
        transition = fragmentManager.beginTransaction();
        // The four animations are the enter, exit, pop-enter and pop-exit resources, looked up by
        // name at run time.
        transition.setCustomAnimations(
                ZwUtils.getResId(ZwSelectLoginActivity.this, "anim", "fenledor_slide_right_in"),
                ZwUtils.getResId(ZwSelectLoginActivity.this, "anim", "fenledor_slide_left_out"),
                ZwUtils.getResId(ZwSelectLoginActivity.this, "anim", "fenledor_slide_left_in"),
                ZwUtils.getResId(ZwSelectLoginActivity.this, "anim", "fenledor_slide_right_out"));
        if (one) {
            // Pass true only the first time a fragment is shown, because the fragment manager
            // throws when an instance that is already added is added again.
            transition.add(ZwUtils.getResId(ZwSelectLoginActivity.this, "id", "main_container_content"), f);
        }
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (f.equals(fragments.get(i))) {
                    transition.show(fragments.get(i));
                } else {
                    transition.hide(fragments.get(i));
                }
            }
        }
        transition.commit();
    }

    /**
     * Only registers the fragment so later calls can hide it. It does not attach it, so callers
     * follow this with hideOthersFragment(fragment, true).
     */
    public void addFragment(Fragment fragment) {
        if (fragments != null) {
            fragments.add(fragment);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the first back press so the back key does not leave the login flow. Other keys
        // and repeated back events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Runs the static ZwLoadingDialog cancel before the superclass teardown.
        ZwLoadingDialog.cancelDialogForLoading();
        super.onDestroy();
    }

}
