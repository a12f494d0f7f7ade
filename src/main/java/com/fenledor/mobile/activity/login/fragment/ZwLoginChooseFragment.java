/*
 * Login page with two routes: an account name and password, shared by the login and register
 * buttons, or a phone number with a verification code. Each route checks for empty input, shows a
 * loading dialog and calls LoginImplAPI. On code 200 the user is stored in ZwBaseInfo.gUser and
 * ZwLoginControl is called with the ZwConnectSDK activity. The static helpers take any Fragment,
 * and the bind and change-password pages reuse getCode and showAnswer. Every callback drops the
 * reply once the fragment no longer has an activity.
 */
package com.fenledor.mobile.activity.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwConnectSDK;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 登录界面：账号密码登录、注册，以及手机号验证码登录。登录成功后交给 ZwLoginControl 并关闭界面，
 * 被服务器拒绝时提示服务器的消息，界面保留。
 */
public class ZwLoginChooseFragment extends Fragment {

    private EditText etAccount;
    private EditText etPassword;
    private EditText etPhone;
    private EditText etCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout", "fenledor_fragment_login_choose"), container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.setClickable(true);
        etAccount = view.findViewById(ZwUtils.getResId("id", "fenledor_et_account"));
        etPassword = view.findViewById(ZwUtils.getResId("id", "fenledor_et_password"));
        etPhone = view.findViewById(ZwUtils.getResId("id", "fenledor_et_phone"));
        etCode = view.findViewById(ZwUtils.getResId("id", "fenledor_et_code"));
        // 预填上次登录的账号
        LoginInfo info = ZwGetAccountUtil.getLastLoginInfo(getActivity(), ZwLoginUtil.getLoginInfo(getActivity()));
        etAccount.setText(info.getU());
        etPassword.setText(info.getP());
        // Login and register share one listener, which tells the two buttons apart by the id of
        // the clicked view.
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_login")).setOnClickListener(accountListener);
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_register")).setOnClickListener(accountListener);
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_get_code")).setOnClickListener(codeListener);
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_phone_login")).setOnClickListener(phoneLoginListener);
    }

    /**
     * 登录和注册共用：都用账号密码，成功后按账号登录处理
     */
    private View.OnClickListener accountListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String userName = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                ToastUtil.showShort(getActivity(), "请输入账号和密码");
                return;
            }
            // Built once for either button, the callback holds on to the name and password typed
            // here and passes them to ZwLoginControl.accountLoginSuccess later.
            ZwHttpCallback<UserBean> callback = accountLoginCallback(ZwLoginChooseFragment.this, userName, password);
            ZwLoadingDialog.showDialogForLoading(getActivity());
            // Any other id, which here is the login button, sends a login request instead.
            if (view.getId() == ZwUtils.getResId("id", "fenledor_btn_register")) {
                LoginImplAPI.userRegister(userName, password, callback);
            } else {
                LoginImplAPI.login(userName, password, callback);
            }
        }
    };

    private View.OnClickListener codeListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes "loginphone" so the server sends a login code; the empty-phone check happens
            // inside getCode.
            getCode(ZwLoginChooseFragment.this, etPhone.getText().toString().trim(), "loginphone");
        }
    };

    private View.OnClickListener phoneLoginListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String phone = etPhone.getText().toString().trim();
            String code = etCode.getText().toString().trim();
            // Both trimmed values must be non-empty; blank input shows a hint and sends nothing.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                ToastUtil.showShort(getActivity(), "请输入手机号和验证码");
                return;
            }
            ZwLoadingDialog.showDialogForLoading(getActivity());
            LoginImplAPI.phonelogin(phone, code, new ZwHttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean bean) {
                    if (getActivity() == null) {
                        return; // the screen has gone; its answer is dropped
                    }
                    ZwLoadingDialog.cancelDialogForLoading();
                    if (bean.getCode() == 200) {
                        // Stored globally first, so the user is in place before ZwLoginControl is
                        // called.
                        ZwBaseInfo.gUser = bean.getData();
                        // 手机号登录没有密码，之后的自动登录用 user_id 和 sdk_token
                        ZwLoginControl.getInstance().phoneLoginSuccess(ZwConnectSDK.getInstance().getActivity(),
                                bean.getData().getUsername(), bean.getData().getUser_id(), bean.getData().getSdk_token(), true);
                        // Finishes the activity that hosts this fragment, not the game activity
                        // passed to ZwLoginControl.
                        getActivity().finish();
                    } else {
                        // A reply other than 200 keeps the page open and shows the server's
                        // message; the loading dialog was already closed above.
                        ToastUtil.showShort(getActivity(), bean.getMsg());
                    }
                }

                @Override
                public void onFailed(String retMsg) {
                    showAnswer(ZwLoginChooseFragment.this, retMsg);
                }
            });
        }
    };

    /**
     * 账号密码登录的结果：成功后交给 ZwLoginControl 并关闭界面，否则提示服务器的消息
     */
    static ZwHttpCallback<UserBean> accountLoginCallback(final Fragment fragment, final String userName, final String password) {
        // Static and given the fragment as an argument, so it relies on none of this fragment's
        // fields. The name and password are fixed when the request starts, so later edits to the
        // fields do not change what accountLoginSuccess receives.
        return new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (fragment.getActivity() == null) {
                    return; // the screen has gone; its answer is dropped
                }
                // The dialog closes before the code is checked, so it closes on success and on
                // refusal alike.
                ZwLoadingDialog.cancelDialogForLoading();
                if (bean.getCode() == 200) {
                    ZwBaseInfo.gUser = bean.getData();
                    ZwLoginControl.getInstance().accountLoginSuccess(ZwConnectSDK.getInstance().getActivity(), userName, password, true);
                    fragment.getActivity().finish();
                } else {
                    ToastUtil.showShort(fragment.getActivity(), bean.getMsg());
                }
            }

            @Override
            public void onFailed(String retMsg) {
                showAnswer(fragment, retMsg);
            }
        };
    }

    /**
     * 发送验证码，type 为服务器的验证码用途（loginphone、bindphone），结果提示服务器的消息
     */
    static void getCode(final Fragment fragment, String phone, String type) {
        // An empty phone number shows a hint and returns before any dialog or request.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(fragment.getActivity(), "请输入手机号");
            return;
        }
        // Example: when ZwBindPhoneFragment calls this with "bindphone", the dialog opens here,
        // and showAnswer later closes it and shows the server's message, whether the code was sent
        // or refused.
        ZwLoadingDialog.showDialogForLoading(fragment.getActivity());
        LoginImplAPI.getCode(phone, type, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                // The reply's code is not checked, so success and refusal are handled alike and
                // only the message is shown.
                showAnswer(fragment, bean.getMsg());
            }

            @Override
            public void onFailed(String retMsg) {
                showAnswer(fragment, retMsg);
            }
        });
    }

    /**
     * 请求的结果只需提示时：界面还在就关闭加载框并提示 msg，界面已关闭则丢弃
     */
    static void showAnswer(Fragment fragment, String msg) {
        if (fragment.getActivity() == null) {
            return; // the screen has gone; its answer is dropped
        }
        // Closing the dialog here lets every caller that opened a loading dialog rely on
        // showAnswer to close it.
        ZwLoadingDialog.cancelDialogForLoading();
        ToastUtil.showShort(fragment.getActivity(), msg);
    }
}
