/*
 * Adapter that maps ZwSDK's user calls onto UCSDK, fetching ZwSDK's current context on each call;
 * submitExtraData does nothing, and isSupportMethod answers from a fixed list of four method
 * names.
 */
package com.fenledor.mobile.ucgame;

import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.ZwUserAdapter;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.util.Arrays;

public class UCUser extends ZwUserAdapter {
    private final  String TAG ="demosdk";
    private String[] supportedMethods = new String[]{"login", "logout", "submitExtraData", "exit"};

    @Override
    public void init() {
        // The context comes from ZwSDK at call time, not from a parameter.
        UCSDK.getInstance().initSDK(ZwSDK.getInstance().getContext());
    }


    @Override
    public void login() {
        UCSDK.getInstance().loginSDK(ZwSDK.getInstance().getContext());
    }

    @Override
    public void logout() {
        UCSDK.getInstance().logout(ZwSDK.getInstance().getContext());
    }

    @Override
    public void submitExtraData(ZwUserExtraData extraData) {

    }

    @Override
    public void exit() {
        UCSDK.getInstance().exit(ZwSDK.getInstance().getContext());
    }

    @Override
    public boolean isSupportMethod(String method) {
        return Arrays.contain(supportedMethods, method);
    }

}
