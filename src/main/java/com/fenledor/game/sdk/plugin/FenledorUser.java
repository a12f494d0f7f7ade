/*
 * Process-wide holder for the user plugin, created lazily by getInstance. init asks
 * ZwPluginFactory for a TYPE_USER plugin, falls back to a ZwUserAdapter when none is returned, and
 * then initializes it. Every other public method forwards one call to that plugin. Until init has
 * run, those methods do nothing and isSupport returns false.
 */
package com.fenledor.game.sdk.plugin;

import android.util.Log;

import com.fenledor.game.sdk.ZwPluginFactory;
import com.fenledor.game.sdk.ZwUser;
import com.fenledor.game.sdk.ZwUserAdapter;
import com.fenledor.game.sdk.ZwUserExtraData;

public class FenledorUser {
    private static FenledorUser instance;
    private ZwUser userPlugin;

    private FenledorUser() {
    }

    /**
     * Can be called more than once. Each call asks the factory again and re-initializes whichever
     * plugin comes back, replacing the previous one.
     */
    public void init() {
        userPlugin = (ZwUser) ZwPluginFactory.getInstance().initPlugin(ZwPluginFactory.TYPE_USER);
        if (userPlugin==null){
            userPlugin= new ZwUserAdapter();
        }

        userPlugin.init();
    }
    public static FenledorUser getInstance(){
        if(instance==null){
            instance=new FenledorUser();
        }
        return instance;
    }
    public boolean isSupport(String method){
        if(userPlugin==null){
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }
    public void login(){
        if(userPlugin==null){
            return;
        }
        userPlugin.login();
    }
    /**
     * The JSON string goes to loginCustom instead of the plain login flow used by the no-argument
     * overload.
     */
    public void login(String paramsJson){
        if(userPlugin==null){
            return;
        }
        userPlugin.loginCustom(paramsJson);
    }
    public void switchLogin(){
        if(userPlugin==null){
            return;
        }
        userPlugin.switchLogin();
    }
    public void showAccountCenter(){
        if(userPlugin==null){
            return;
        }
        userPlugin.showAccountCenter();
    }
    public void logout(){
        if(userPlugin==null){
            return;
        }
        Log.e("FenledorUser", "logout: "+userPlugin );
        userPlugin.logout();
    }
    public void submitExtraData(ZwUserExtraData data){
        if(userPlugin==null){
            return;
        }
        userPlugin.submitExtraData(data);
    }
    public void exit(){
        if(userPlugin==null){
            return;
        }
        userPlugin.exit();

    }
    public  void postGiftCode(String code){
        if(userPlugin==null){
            return;
        }
        userPlugin.postGiftCode(code);
    }
    public void queryProducts(){
        if(userPlugin==null){
            return;
        }
        userPlugin.queryProducts();
    }
}
