/*
 * Shows a centered prompt that asks the player to bind, with a bind button, a close icon and an
 * optional check box. The constructor stores its arguments and builds the whole view at once, so
 * the dialog is ready before show is called. The bind button opens mBindUrl through
 * SDKActivity.loadUrl and leaves the dialog open. Every dismissal, whether from the close icon or
 * the back key, ends in the caller's OnCloseListener.
 */
package com.daldara.game.sdk.view.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldara.game.sdk.R;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.activity.SDKActivity;
import com.daldara.game.sdk.util.UserCookies;

// 绑定提示弹框
public class BindTipsDialog extends Dialog implements View.OnClickListener {
    private final Activity mActivity;
    private String mBindTipsContext;
    private ImageView mIvClose;
    private Button mBtnBind;
    private String mBindText;
    private String mBindUrl;
    /**
     * Key under which the check box state is stored in UserCookies, so each tip type keeps its own
     * setting.
     */
    private int mType;
    private boolean mIsCancelTips = false;
    /**
     * Must be non-null, because the dismiss listener calls it without a check.
     */
    private OnCloseListener mOnCloseListener;
    public BindTipsDialog(final Activity context, int type, String tipsContext, String bindText, String bindUrl, boolean cancelTips, OnCloseListener onCloseListener) {
        super(context, R.style.br_dialog_login);
        mActivity = context;
        mType=type;
        mBindTipsContext = tipsContext;
        mBindText = bindText;
        mBindUrl = bindUrl;
        mIsCancelTips = cancelTips;
        mOnCloseListener = onCloseListener;
        initViews();
    }


    private void initViews() {
        View view = View.inflate(mActivity, R.layout.br_bind_tips_view, null);
        setContentView(view);
        // 适配屏幕
        DisplayMetrics dm = new DisplayMetrics();
        // The default display's width in pixels drives the card width below.
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // The card width is a share of the screen width chosen by the SDK orientation setting: 62%
        // in landscape and 94% otherwise. For example, a 1920 px landscape screen gives
        // (int)(1920*0.62)=1190 px, and a 1080 px portrait screen gives (int)(1080*0.94)=1015 px.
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
        // The window spans the full width, so the centered card's own width, not the window's,
        // sets the visible size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        setCanceledOnTouchOutside(false);
        //初始化绑定提示View
        TextView tv = findViewById(R.id.br_bindTipMessage);
        // A null or empty message keeps whatever text the layout defines; the button label below
        // works the same way.
        if(!TextUtils.isEmpty(mBindTipsContext)){
            tv.setText(mBindTipsContext);
        }
        //设置绑定按钮
        mBtnBind = findViewById(R.id.br_bindTipSubmit);
        if(!TextUtils.isEmpty(mBindText)){
            mBtnBind.setText(mBindText);
        }
        mBtnBind.setOnClickListener(this);

        //设置关闭按钮
        mIvClose = findViewById(R.id.br_bingTipCancel);
        mIvClose.setOnClickListener(this);
        //是否显示"不再提示"选项, 勾选状态按类型保存
        CheckBox checkBox = findViewById(R.id.br_bingTipReshow);
        if (mIsCancelTips) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle is written at once, so unchecking before closing restores the
                    // stored value for this type.
                    UserCookies.getInstance(mActivity).setNotShowTipsDialog(mType,isChecked);
                }
            });
        }else{
            checkBox.setVisibility(View.GONE);
        }

        setCanceledOnTouchOutside(false);
        // Fires for every way the dialog goes away, the close icon as well as the back key, since
        // the dialog stays cancelable by default.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                 mOnCloseListener.onCloseListener();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onClick(View view) {
        // Compares view identity against the two stored views; clicks from any other view are
        // ignored.
        if (view == mBtnBind) {
            SDKActivity.loadUrl(mActivity,mBindUrl);
        }else if(view == mIvClose) {
            this.dismiss();
        }
    }

    /**
     * Called once for each dismissal of a BindTipsDialog.
     */
    public interface OnCloseListener {

        void onCloseListener();

    }

}
