/*
 * Translates the SDK's own orientation constants into ActivityInfo values and stores the result in
 * ZwBaseInfo.screenOrientation for other code to read.
 */
package com.fenledor.mobile.platform;

import android.content.pm.ActivityInfo;

import com.fenledor.mobile.base.ZwBaseInfo;

public class ZwControlCenter {
    private static ZwControlCenter instance;

    public static ZwControlCenter getInstance() {
        if (instance == null) {
            instance = new ZwControlCenter();
        }
        return instance;
    }

    /**
     * ZwPlatform.SCREEN_ORIENTATION_XXX 转为 ActivityInfo 的屏幕方向
     */
    public void setScreenOrientation(int orientation) {
        switch (orientation) {
            case ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_AUTO:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case ZwPlatform.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            // Any value not matched above falls back to portrait. For example,
            // SCREEN_ORIENTATION_AUTO sets ActivityInfo.SCREEN_ORIENTATION_SENSOR, and an unlisted
            // number sets portrait.
            default:
                ZwBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
        }
    }
}
