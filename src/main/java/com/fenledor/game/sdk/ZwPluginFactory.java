/*
 * Lazily creates one shared factory and, for TYPE_USER only, builds a new object on every call
 * from the class named in ZwBaseInfo.gUser_plugin through its no-argument constructor. Any other
 * type, an empty class name or a failed load or construction gives null, and failures are only
 * logged.
 */
package com.fenledor.game.sdk;

import android.text.TextUtils;
import android.util.Log;

import com.fenledor.mobile.base.ZwBaseInfo;

public class ZwPluginFactory {
    public static final int TYPE_USER = 1;
    private static ZwPluginFactory instance;

    public static ZwPluginFactory getInstance() {
        if (instance == null) {
            instance = new ZwPluginFactory();
        }
        return instance;
    }

    /**
     * 按配置的类名创建插件，没有配置或创建失败返回null
     */
    public Object initPlugin(int type) {
        String className = type == TYPE_USER ? ZwBaseInfo.gUser_plugin : null;
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        try {
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            Log.e("demosdk", "initPlugin failed: " + className, e);
        }
        return null;
    }
}
