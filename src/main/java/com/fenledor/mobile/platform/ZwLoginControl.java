/*
 * Completes a successful login for three login kinds. Each kind saves the account locally through
 * its own ZwGetAccountUtil method and records in the zw_phone_login preference whether it was a
 * phone login. All three then build a ZwToken from ZwBaseInfo.gUser and pass it to ZwSDK. Callers
 * must set gUser to the logged-in user first, as UCSDK.channelLogin does, because loginSuccess
 * reads it directly.
 */
package com.fenledor.mobile.platform;

import android.app.Activity;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.utils.JsonUtil;
import com.fenledor.mobile.utils.ZwGetAccountUtil;
import com.fenledor.mobile.utils.ZwUtils;

/**
 * 登录成功后保存账号，用ZwBaseInfo.gUser生成令牌并通知游戏
 */
public class ZwLoginControl {
    private static ZwLoginControl instance;

    public static ZwLoginControl getInstance() {
        if (instance == null) {
            instance = new ZwLoginControl();
        }
        return instance;
    }

    /**
     * 账号密码登录
     */
    public void accountLoginSuccess(Activity activity, String userName, String password, boolean isLogin) {
        ZwGetAccountUtil.saveLoginInfo(activity, userName, password);
        ZwUtils.setSharePreferences(activity, "zw_phone_login", false);
        loginSuccess();
    }

    /**
     * 渠道或令牌登录
     */
    public void channelLoginSuccess(Activity activity, String userName, String uId, String token, boolean isLogin) {
        ZwGetAccountUtil.saveChannelLoginInfo(activity, userName, "", uId, token);
        ZwUtils.setSharePreferences(activity, "zw_phone_login", false);
        loginSuccess();
    }

    /**
     * 手机号登录
     */
    public void phoneLoginSuccess(Activity activity, String userName, String uId, String token, boolean isLogin) {
        ZwGetAccountUtil.savePhoneLoginInfo(activity, uId, userName, token);
        // Only this path stores true, so the preference always reflects the kind of the most
        // recent login.
        ZwUtils.setSharePreferences(activity, "zw_phone_login", true);
        loginSuccess();
    }

    private void loginSuccess() {
        UserBean.DataBean user = ZwBaseInfo.gUser;
        // The same four user fields go both into the JSON parameter string and into the token
        // itself, with an empty string as the last argument to the parameter builder.
        String params = JsonUtil.getThirdLoginParam(user.getUser_id(), user.getUsername(),
                user.getAccess_token(), user.getSdk_token(), "");
        ZwSDK.getInstance().onLoginSuccess(new ZwToken(user.getUser_id(), user.getUsername(),
                user.getAccess_token(), user.getSdk_token(), params));
    }
}
