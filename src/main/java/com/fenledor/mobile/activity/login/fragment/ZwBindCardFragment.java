/*
 * Collects a real name and an ID number, rejects empty input on the device, then sends both with
 * the logged-in user's id through LoginImplAPI.bindingCard while a loading dialog shows. A network
 * failure is handled by ZwLoginChooseFragment.showAnswer, which closes the dialog and shows the
 * error text.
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
import com.fenledor.mobile.dialog.ZwLoadingDialog;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 当前登录用户的实名认证。成功后提示服务器的消息并关闭界面。
 */
public class ZwBindCardFragment extends Fragment {

    /**
     * 成功后是否把已实名保存到本地
     */
    private boolean isSave;

    private EditText etRealName;
    private EditText etIdCard;

    /**
     * Call this before the user submits, because the flag is read only when the server answers
     * with code 200.
     */
    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ZwUtils.getResId("layout", "fenledor_fragment_bind_card"), container, false);
        // Makes the root view take touches so that they do not pass through to views beneath it.
        view.setClickable(true);
        etRealName = view.findViewById(ZwUtils.getResId("id", "fenledor_et_real_name"));
        etIdCard = view.findViewById(ZwUtils.getResId("id", "fenledor_et_idcard"));
        view.findViewById(ZwUtils.getResId("id", "fenledor_btn_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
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

    private void bindCard() {
        String realName = etRealName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        // Both values are trimmed first, so input made only of spaces counts as empty and sends
        // nothing.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtil.showShort(getActivity(), "请输入姓名和身份证号");
            return;
        }
        ZwLoadingDialog.showDialogForLoading(getActivity());
        // The user id comes from the token stored by ZwSDK.onLoginSuccess, so a user must be
        // logged in before this page is shown.
        LoginImplAPI.bindingCard(ZwSDK.getInstance().getZWToken().getUserID(), realName, idCard, new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                if (getActivity() == null) {
                    return; // the screen has gone; its answer is dropped
                }
                ZwLoadingDialog.cancelDialogForLoading();
                ToastUtil.showShort(getActivity(), bean.getMsg());
                // The message is shown for every reply, but only code 200 stores the flag and
                // finishes the activity; any other code leaves the form open for another try.
                if (bean.getCode() == 200) {
                    if (isSave) {
                        ZwUtils.setSharePreferences(getActivity(), "fenledor_real_name", true);
                    }
                    getActivity().finish();
                }
            }

            @Override
            public void onFailed(String retMsg) {
                ZwLoginChooseFragment.showAnswer(ZwBindCardFragment.this, retMsg);
            }
        });
    }
}
