/*
 * Presents the privacy consent prompt. Its message holds two tappable ranges that open the privacy
 * policy and the user service agreement in BrPrivacyContentDialog, with the text read from asset
 * files. Neither the back key nor an outside touch can close it. Declining sends the user to the
 * home screen while the dialog stays up. Accepting notifies the listener, stores the consent flag
 * through UtilSharedPreferences and dismisses.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldara.game.sdk.R;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.util.UtilSharedPreferences;

import java.io.IOException;
import java.io.InputStream;

public class BrPrivacyDialog extends Dialog implements View.OnClickListener {
    private Button btnCancel;
    private Button btnSetting;
    private Activity mContext;
    private TextView tvTipLv2;
    private OnPrivacyDialogListener mPrivacyDialogListener;
    /**
     * Type codes for the listener; within this class only PRIVACY_TYPE_COMMIT is sent.
     */
    public static final int PRIVACY_TYPE_CANCEL=1;
    public static final int PRIVACY_TYPE_COMMIT=2;
    public static final int SHOW_PRIVACY_VIEW=3;
    public static final int SHOW_USER_AGREEMENT=4;

    public BrPrivacyDialog(Activity context,OnPrivacyDialogListener privacyDialogListener) {
        super(context, R.style.br_dialog_login);
        mContext=context;
        mPrivacyDialogListener=privacyDialogListener;
        initViews();
    }
    @Override
    public void show(){
        super.show();
    }

    private void initViews() {
        View view = View.inflate(mContext, R.layout.br_privacy_dialog, null);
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

        tvTipLv2=findViewById(R.id.br_privacy_dialog_message);
        tvTipLv2.setMovementMethod(new ScrollingMovementMethod());//设置文本可以滑动
        // The spans are built on the text the layout already set, so that layout string must be in
        // place before this point.
        SpannableStringBuilder strTip = new SpannableStringBuilder(tvTipLv2.getText().toString());
        //给提示文本中的两段文字设置点击监听: 隐私政策和用户服务协议
        strTip.setSpan(new ClickSpan(mContext,1),131,137, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The offsets are character positions in the layout message, 131 to 137 and 140 to 146
        // with the end excluded, six characters each. setSpan throws IndexOutOfBoundsException if
        // the text is shorter than 146, and any change to the message text moves the links off
        // their words.
        strTip.setSpan(new ClickSpan(mContext,2),140,146, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvTipLv2.setText(strTip);//设置TextView的文本
        // Replaces the scrolling method set earlier. LinkMovementMethod extends
        // ScrollingMovementMethod, so the text still scrolls while the spans become clickable.
        tvTipLv2.setMovementMethod(LinkMovementMethod.getInstance());//使点击监听生效
        btnCancel=findViewById(R.id.br_privacyTipCancel);
        btnCancel.setOnClickListener(this);
        btnSetting=findViewById(R.id.br_privacyTipSubmit);
        btnSetting.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
        // Consuming back on ACTION_DOWN keeps the dialog up; all other keys fall through to
        // default handling.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
       if(view==btnCancel){
        // Opens the launcher home screen. The dialog is neither dismissed nor reported, so it is
        // still showing when the user returns.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);
        mContext.startActivity(intent);
        } else if(view==btnSetting){
        // The listener runs before the consent flag is saved and before the dialog is dismissed.
        mPrivacyDialogListener.privacySettingType(PRIVACY_TYPE_COMMIT);
        UtilSharedPreferences.getInstance(mContext).saveIsAllowPrivacy(mContext,"IS_ALLOW");
        dismiss();
       }
    }
    public interface OnPrivacyDialogListener{
        void privacySettingType(int type);
    }
    /**
     * Inner span whose mNum picks the document: 1 opens the privacy policy, and any other value
     * opens the user service agreement.
     */
    class ClickSpan extends ClickableSpan{
        Context mContext;
        Integer mNum;
        public ClickSpan(){

        }
        public ClickSpan(Context context,Integer num){
            mContext=context;
            mNum=num;
        }

        @Override
        public void onClick(View view) {
            if(mNum==1){
            // 隐私政策
            String contentStr= readAssetsTxt(mContext,"PrivacyPolicy");
            // The cast holds because the spans are created with the dialog's Activity.
            BrPrivacyContentDialog privacyContentDialog=new BrPrivacyContentDialog((Activity) mContext,"隐私政策",contentStr);
            privacyContentDialog.show();
            }else{
            //用户服务协议
            String contentStr= readAssetsTxt(mContext,"UsePolicy");
            BrPrivacyContentDialog privacyContentDialog=new BrPrivacyContentDialog((Activity) mContext,"用户服务协议",contentStr);
            privacyContentDialog.show();
            }
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            // A fixed ARGB color with underline makes the two ranges read as links.
            ds.setColor(0XFFFF8800);
            ds.setUnderlineText(true);
        }
    }
    /**
     * Opens the asset named fileName plus ".ini", for example "PrivacyPolicy.ini", reads the
     * number of bytes reported by available() and decodes them as UTF-8. On IOException it logs
     * the trace and returns a fixed error text instead of throwing.
     */
    public static String readAssetsTxt(Context context, String fileName){
        try {
            InputStream is = context.getAssets().open(fileName+".ini");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String text = new String(buffer, "UTF-8");
            return text;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "读取错误";
    }

}
