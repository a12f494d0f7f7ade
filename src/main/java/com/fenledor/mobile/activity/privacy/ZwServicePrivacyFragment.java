/*
 * Hosts the terms and privacy screen. The two text links open the documents through
 * ZwPlatform.getUserAndPrivacy, with 1 for the agreement and 2 for the privacy policy. Agreeing
 * stores the choice, closes the hosting activity and repeats any pending init or getPrivacy call
 * on the activity kept in ZwBaseInfo.gContext. Disagreeing closes both activities.
 */
package com.fenledor.mobile.activity.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 首次启动时的用户协议与隐私政策。同意后记下选择并让等待中的 ZwPlatform.init / getPrivacy
 * 继续；不同意则关闭游戏。
 */
public class ZwServicePrivacyFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout", "fenledor_fragment_service_privacy"), container, false);
        view.setClickable(true);
        view.findViewById(ZwUtils.getResId("id", "fenledor_tv_user_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZwPlatform.getInstance().getUserAndPrivacy(getActivity(), 1);
            }
        });
        view.findViewById(ZwUtils.getResId("id", "fenledor_tv_privacy_policy")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZwPlatform.getInstance().getUserAndPrivacy(getActivity(), 2);
            }
        });
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_agree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is written before the calls below run, so those calls read the
                // agreed state. ZwBaseInfo.gContext must hold an Activity here because both calls
                // cast it.
                ZwUtils.setSharePreferences(getActivity(), "isAgreeServiceAndPrivacy", true);
                getActivity().finish();
                // 已同意，再调一次等待中的方法，它们这次走同意后的分支
                ZwPlatform platform = ZwPlatform.getInstance();
                // Only the calls whose listener ZwPlatform still holds are repeated, and each one
                // is passed that same listener.
                if (platform.getInitListener() != null) {
                    platform.init((Activity) ZwBaseInfo.gContext, platform.getInitListener());
                }
                if (platform.getPrivacyListener() != null) {
                    platform.getPrivacy((Activity) ZwBaseInfo.gContext, platform.getPrivacyListener());
                }
            }
        });
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_disagree")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the privacy screen first and then the activity in gContext, without
                // storing any choice.
                getActivity().finish();
                ((Activity) ZwBaseInfo.gContext).finish();
            }
        });
        return view;
    }
}
