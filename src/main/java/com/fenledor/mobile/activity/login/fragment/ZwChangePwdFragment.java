/*
 * Changes the password of the logged-in user. Old, new and confirm values are sent with the
 * token's username through LoginImplAPI.modifyPassword while a loading dialog shows. On code 200
 * the new password is saved with the username through ZwGetAccountUtil, and goType decides whether
 * the activity closes or the login page is shown. Other codes and network failures only show a
 * message, and the form stays open.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 修改当前登录用户的密码。成功后提示服务器的消息，保存新密码并关闭界面。
 */
public class ZwChangePwdFragment extends Fragment {

    /**
     * 成功后去哪里：0 关闭界面回到游戏，其他值转到登录界面用新密码登录
     */
    private int goType;

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etConfirmPassword;

    /**
     * Read only after a successful change, so set it before the user submits.
     */
    public void setGoType(int goType) {
        this.goType = goType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout", "fenledor_fragment_change_pwd"), container, false);
        view.setClickable(true);
        etOldPassword = view.findViewById(ZwUtils.getResId("id", "fenledor_et_old_password"));
        etNewPassword = view.findViewById(ZwUtils.getResId("id", "fenledor_et_new_password"));
        etConfirmPassword = view.findViewById(ZwUtils.getResId("id", "fenledor_et_confirm_password"));
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changePassword();
            }
        });
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return view;
    }

    private void changePassword() {
        String oldPassword = etOldPassword.getText().toString().trim();
        String newPassword = etNewPassword.getText().toString().trim();
        String confirmPassword = etConfirmPassword.getText().toString().trim();
        // All three trimmed fields must be filled in. This check does not test that the new and
        // confirm values match; the confirm value goes to the server as typed.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.showShort(getActivity(), "请输入原密码和新密码");
            return;
        }
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // This page identifies the user by the username in the ZwSDK token, while the bind pages
        // send the user id.
        LoginImplAPI.modifyPassword(ZwSDK.getInstance().getZWToken().getUsername(), oldPassword, newPassword, confirmPassword, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (getActivity() == null) {
                    return; // the screen has gone; its answer is dropped
                }
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), bean.getMsg());
                if (bean.getCode() == 200) {
                    // Saves the username and the new password through ZwGetAccountUtil, the same
                    // helper whose getLastLoginInfo prefills the login form.
                    ZwGetAccountUtil.saveLoginInfo(getActivity(), ZwSDK.getInstance().getZWToken().getUsername(), newPassword);
                    // goType 0 finishes the activity. Any other value shows a fresh
                    // ZwLoginChooseFragment so the user can log in with the new password, and that
                    // branch needs a ZwSelectLoginActivity host.
                    if (goType == 0) {
                        getActivity().finish();
                    } else {
                        ZwLoginChooseFragment loginChooseFragment = new ZwLoginChooseFragment();
                        ((ZwSelectLoginActivity) getActivity()).addFragment(loginChooseFragment);
                        ((ZwSelectLoginActivity) getActivity()).hideOthersFragment(loginChooseFragment, true);
                    }
                }
            }

            @Override
            public void onFailed(String retMsg) {
                ZwLoginChooseFragment.showAnswer(ZwChangePwdFragment.this, retMsg);
            }
        });
    }
}
