/*
 * Runs once when the app process starts: loads the properties asset into a map and copies each
 * configured key into a static ZwBaseInfo field, so code that runs later can read these globals.
 */
package com.fenledor.game.sdk;

import android.app.Application;

import com.fenledor.mobile.base.ZwBaseInfo;

import java.util.Map;

public class ZwApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        //读取SDK配置
        Map<String, String> config = ZwSDKTools.getAssetPropConfig(this, "fenledor_config.properties");
        ZwBaseInfo.gGame_id = config.get("game_id");
        ZwBaseInfo.gPartner_id = config.get("partner_id");
        ZwBaseInfo.gSdk_url = config.get("sdk_url");
        ZwBaseInfo.gChannel_url = config.get("channel_url");
        ZwBaseInfo.gAes_key = config.get("aes_key");
        ZwBaseInfo.gAes_iv = config.get("aes_iv");
        ZwBaseInfo.gUser_plugin = config.get("user_plugin");
        ZwBaseInfo.gUc_game_id = config.get("uc_game_id");
        // The package name comes from the running app, not from the asset.
        ZwBaseInfo.gGame_pkg = getPackageName();
    }
}
