/*
 * Displays a titled block of text with a close icon, used to show a policy document in full. The
 * constructor builds the view from the given title and content right away. The close icon cancels
 * the dialog, and nothing is reported back to the creator.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.sdk.R;
import com.daldara.game.sdk.SdkManager;

public class BrPrivacyContentDialog extends Dialog implements View.OnClickListener {
    private TextView webTitle;
    private String contentText;
    private String title;
    private TextView textView;
    private ImageView ivCancel;
    private Activity mActivity;


    public BrPrivacyContentDialog(Activity activity, String title, String contentText) {
        super(activity, R.style.br_dialog_login);
        mActivity=activity;
        this.contentText=contentText;
        this.title=title;
        initViews();
    }
    @Override
    public void show(){
        super.show();
    }

    private void initViews() {
        View view = View.inflate(mActivity, R.layout.br_privacy_content_dialog, null);
        // Sizing matches the other center dialogs: the card takes 62% of the screen width in
        // landscape and 94% otherwise, centered in a full-width window.
        setContentView(view);
        // 适配屏幕
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params;
        // 根据SDK设置里面的横竖屏配置参数, 改变弹框的宽度
        if(SdkManager.defaultSDK().getBoRanSdkSetting().getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //计算宽度
            params = new FrameLayout.LayoutParams((int) (width * 0.62F), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
            params = new FrameLayout.LayoutParams((int) (width * 0.94F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webTitle=findViewById(R.id.br_privacy_dialog_content_title);
        // The title and content are set exactly as given; a null value shows as empty text.
        webTitle.setText(title);
        ivCancel=findViewById(R.id.br_close_dialog);
        ivCancel.setOnClickListener(this);
        textView=findViewById(R.id.br_privacy_content_text);
        textView.setText(contentText);
    }

    @Override
    public void onClick(View view) {
       if(view==ivCancel){
           // Uses cancel rather than dismiss, so a cancel listener set by a caller would also run
           // before the dialog is dismissed.
           cancel();
        }
    }
}
