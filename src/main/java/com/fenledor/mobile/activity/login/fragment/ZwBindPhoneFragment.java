/*
 * Binds a phone number to the logged-in user. The code button asks the server for a verification
 * code through ZwLoginChooseFragment.getCode, and submit sends the phone number, the code and the
 * user id through LoginImplAPI.bindingPhone. Empty fields are rejected on the device. On code 200,
 * goType decides whether the activity closes or the login page is shown. Other codes and network
 * failures only show a message.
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
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 给当前登录的用户绑定手机号。成功后提示服务器的消息并关闭界面。
 */
public class ZwBindPhoneFragment extends Fragment {

    /**
     * 成功后是否把绑定的手机号保存到本地
     */
    private boolean isSave;

    /**
     * 成功后去哪里：0 关闭界面回到游戏，其他值转到登录界面
     */
    private int goType;

    private EditText etPhone;
    private EditText etCode;

    /**
     * setSave and setGoType must both be called before the user submits, because the success
     * callback is the only place that reads them.
     */
    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    public void setGoType(int goType) {
        this.goType = goType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout", "fenledor_fragment_bind_phone"), container, false);
        view.setClickable(true);
        etPhone = view.findViewById(ZwUtils.getResId("id", "fenledor_et_phone"));
        etCode = view.findViewById(ZwUtils.getResId("id", "fenledor_et_code"));
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_get_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty phone number is rejected before the request; the "bindphone" type
                // tells the server what the code will be used for.
                ZwLoginChooseFragment.getCode(ZwBindPhoneFragment.this, etPhone.getText().toString().trim(), "bindphone");
            }
        });
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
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

    private void bindPhone() {
        String phone = etPhone.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        // The trimmed values are checked, so blank input sends nothing.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            ToastUtil.showShort(getActivity(), "请输入手机号和验证码");
            return;
        }
        ZwLoadingDialog.showDialogForLoading(getActivity());
        LoginImplAPI.bindingPhone(ZwSDK.getInstance().getZWToken().getUserID(), phone, code, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (getActivity() == null) {
                    return; // the screen has gone; its answer is dropped
                }
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), bean.getMsg());
                if (bean.getCode() == 200) {
                    if (isSave) {
                        // Stores the phone number the user typed, not a value taken from the
                        // server's reply.
                        ZwUtils.setSharePreferences(getActivity(), "fenledor_phone", phone);
                    }
                    // Example: goType 0 finishes the activity and returns to the game, while
                    // goType 1 or any other value adds a new ZwLoginChooseFragment and hides the
                    // rest. That branch needs a ZwSelectLoginActivity host, or the cast throws
                    // ClassCastException.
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
                ZwLoginChooseFragment.showAnswer(ZwBindPhoneFragment.this, retMsg);
            }
        });
    }
}
