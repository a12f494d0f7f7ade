/*
 * Application entry that adds nothing beyond ZwApplication's own onCreate.
 */
package com.fenledor.main.lycj_ucgame;

import com.fenledor.game.sdk.ZwApplication;

public class H5SDKApplication extends ZwApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
