package com.daldara.game.sdk.platform.jiuyou;

import android.app.Application;
import android.util.Log;

import com.daldara.game.sdk.util.DaldaRaApplicationUtils;

/**
 * Runs Application.onCreate first, then hands this application to DaldaRaApplicationUtils.
 */
public class DaldaRaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("九游_SDK", "进入自己的application");
        DaldaRaApplicationUtils.onCreate(this);

    }
}
