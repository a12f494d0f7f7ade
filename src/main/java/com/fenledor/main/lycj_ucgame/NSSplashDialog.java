/*
 * Full-screen, non-cancelable splash dialog that fades an image in over two seconds and then
 * notifies its caller. kick(true) shows the dialog and starts the fade. When the fade ends, the
 * listener calls SplashCallBack.end and then kick(false) to dismiss. When kick(false) is called
 * from outside during the fade, it clears mAnimation before cancelling, and that cleared field is
 * what keeps the end callback from running.
 */
package com.fenledor.main.lycj_ucgame;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xyhygame.lycj.aligames.R;

public class NSSplashDialog extends Dialog {
    public NSSplashDialog(Context context,  SplashCallBack splashCallBack) {
        super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_splash);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView(splashCallBack);
    }

    private LinearLayout mLayout = null;
    private ImageView mImageView = null;
    /**
     * kick(false) sets this to null before cancelling, and its being null is the signal that
     * suppresses the end callback.
     */
    private AlphaAnimation mAnimation = null;
    private int mBitmapIndex = 0;

    private void initView(final SplashCallBack splashCallBack) {
        mLayout = findViewById(R.id.layout_splash);
        mImageView = findViewById(R.id.iv_splash);
        mAnimation = new AlphaAnimation(0.0f, 1.0f);
        // The image fades from fully transparent to opaque over 2000 ms.
        mAnimation.setDuration(2000);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (splashCallBack != null && mAnimation != null) { // kick(false) 取消时不再回调
                    splashCallBack.end();
                }
                // After a normal end, hasEnded is true, so this call only dismisses.
                kick(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mImageView.setAnimation(mAnimation);
    }

    public void kick(boolean isShow) {
        if (isShow) {
            show();
            mAnimation.start();
        } else {
            // The hasEnded check skips cancelling a fade that has already finished. The field is
            // cleared before cancel because cancel may report the end to the listener right away.
            if (mAnimation != null &&!mAnimation.hasEnded()) {
                Animation animation = mAnimation;
                mAnimation = null;
                animation.cancel();
            }
            dismiss();
        }

    }


    public interface SplashCallBack {
        public void end();
    }
}
