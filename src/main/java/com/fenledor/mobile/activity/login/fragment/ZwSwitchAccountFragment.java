/*
 * Lists the accounts saved on the device as rows inside ZwSelectLoginActivity. onCreateView reads
 * the saved list once into mInfoList, and showAccounts turns it into rows. Tapping a name logs in
 * with that entry. Tapping delete removes the entry and rebuilds the rows. A separate button shows
 * a login-choice fragment, which is created on first use and reused after that. twoInstall is read
 * only in onCreateView, so its setter has to run before the view is created.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import java.util.List;

/**
 * 列出账号文件里保存的账号：点一个用它登录，可删除，也可转到登录界面登录其他账号。
 */
public class ZwSwitchAccountFragment extends Fragment {

    /**
     * 重装后打开：本机只剩账号文件里的账号
     */
    private boolean twoInstall;

    /**
     * Loaded once each time the view is created. Delete clicks pass this same list to
     * ZwGetAccountUtil, and the rows are rebuilt from it rather than reread from storage.
     */
    private List<LoginInfo> mInfoList;
    private LinearLayout llAccounts;
    /**
     * Kept so that repeated taps on the other-account button reuse one fragment instead of adding
     * a new one each time.
     */
    private ZwLoginChooseFragment loginChooseFragment;

    public void setTwoInstall(boolean twoInstall) {
        this.twoInstall = twoInstall;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout", "fenledor_fragment_switch_account"), container, false);
        // A clickable root consumes touches, so taps on its empty areas do not reach views lying
        // underneath in the same container.
        view.setClickable(true);
        if (twoInstall) {
            ((TextView) view.findViewById(ZwUtils.getResId("id", "fenledor_tv_switch_title"))).setText("检测到本机登录过的账号");
        }
        llAccounts = view.findViewById(ZwUtils.getResId("id", "fenledor_ll_accounts"));
        mInfoList = ZwLoginUtil.getLoginInfo(getActivity());
        showAccounts(inflater);
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_other_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast to ZwSelectLoginActivity, so this only works inside that
                // activity. The flag passed to hideOthersFragment is true only on the call right
                // after the fragment is first added.
                if (loginChooseFragment == null) {
                    loginChooseFragment = new ZwLoginChooseFragment();
                    ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                } else {
                    ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, false);
                }
            }
        });
        return view;
    }

    /**
     * 每个账号一行，删除后整体重建
     */
    private void showAccounts(LayoutInflater inflater) {
        // Each row's delete listener captures its index, so the whole list is rebuilt after a
        // removal to give every row its current index. For example, with three accounts, if index
        // 0 was removed from mInfoList, the former index 1 row is rebuilt at position 0.
        llAccounts.removeAllViews();
        for (int i = 0; i < mInfoList.size(); i++) {
            final int position = i;
            final LoginInfo info = mInfoList.get(i);
            View item = inflater.inflate(ZwUtils.getResId("layout", "fenledor_item_switch_account"), llAccounts, false);
            TextView tvAccount = item.findViewById(ZwUtils.getResId("id", "fenledor_tv_item_account"));
            tvAccount.setText(info.getU());
            tvAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    login(info);
                }
            });
            item.findViewById(ZwUtils.getResId("id", "fenledor_btn_item_delete")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZwGetAccountUtil.deleteLoginInfo(getActivity(), mInfoList, position);
                    showAccounts(inflater);
                }
            });
            llAccounts.addView(item);
        }
    }

    private void login(LoginInfo info) {
        // 手机号登录的账号没有保存密码，需在登录界面用手机号登录
        if (TextUtils.isEmpty(info.getP())) {
            ToastUtil.showShort(getActivity(), "该账号请使用手机号登录");
            return;
        }
        // The loading dialog is shown before the request is sent, and nothing in this method
        // dismisses it.
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.login(info.getU(), info.getP(), ZwLoginChooseFragment.accountLoginCallback(this, info.getU(), info.getP()));
    }
}
