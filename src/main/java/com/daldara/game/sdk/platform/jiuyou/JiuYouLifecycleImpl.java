/*
 * Channel SDK lifecycle hooks that only log each call under one tag, with the activity and
 * whatever intent, request code, result code or data it receives. No hook stores or changes state,
 * so calling them in any order, or not at all, has no effect beyond the log.
 */
package com.daldara.game.sdk.platform.jiuyou;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;

/**
 * <p>描述：九游Activity生命周期实现</p>
 */
public class JiuYouLifecycleImpl implements IPlatformSdkLifecycle {

    public JiuYouLifecycleImpl(Activity activity) {
    	// The activity is only logged, not kept.
    	Log.e("九游_sdk", "JiuYouLifecycleImpl: " + activity);
    }
    
    @Override
    public void onCreate(Activity activity, Intent intent) {
    	Log.e("九游_sdk", "onCreate: " + activity + ", " + intent);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    	Log.e("九游_sdk", "onNewIntent: " + activity + ", " + intent);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
    	// The result is logged but not passed on to any handler.
    	Log.e("九游_sdk", "onActivityResult: " + activity + ", " + requestCode + ", " + resultCode + ", " + data);
    }

    @Override
    public void onStart(Activity activity) {
    	Log.e("九游_sdk", "onStart: " + activity);
    }
    
    @Override
    public void onPause(Activity activity) {
    	Log.e("九游_sdk", "onPause: " + activity);
    }

    @Override
    public void onResume(Activity activity) {
    	Log.e("九游_sdk", "onResume: " + activity);
    }

    @Override
    public void onRestart(Activity activity) {
    	Log.e("九游_sdk", "onRestart: " + activity);
    }

    @Override
    public void onStop(Activity activity) {
    	Log.e("九游_sdk", "onStop: " + activity);
    }

    @Override
    public void onDestroy(Activity activity) {
    	Log.e("九游_sdk", "onDestroy: " + activity);
    }
}
