/*
 * Hosts a full-screen WebView game page and bridges it to the ZwPlatform channel SDK. Startup runs
 * in a fixed order: the splash dialog plays, its end callback builds the WebView and then
 * initializes the SDK, and a successful init loads the signed play URL built from device and game
 * fields. Page scripts call the @JavascriptInterface methods through the "android" object to log
 * in, pay, report role data, open agreement screens or log out. SDK login results go back into the
 * page by evaluating androidAutoLogin. onResume, onPause, onRestart, onDestroy, onNewIntent,
 * permission results and activity results are forwarded to ZwPlatform.
 */
package com.fenledor.main.lycj_ucgame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.xyhygame.lycj.aligames.R;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDKTools;
import com.fenledor.game.sdk.ZwUserExtraData;
import com.fenledor.game.sdk.verify.ZwToken;
import com.google.gson.Gson;
import com.fenledor.main.lycj_ucgame.bean.ChannelPayBean;
import com.fenledor.main.lycj_ucgame.bean.SubmitDataBean;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.utils.ToastUtil;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.DeviceUtil;
import com.fenledor.mobile.utils.Md5Utils;
import com.fenledor.mobile.utils.ZwUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Stays null until the splash ends and initView runs.
     */
    private WebView mWebView;
    private boolean isWinxin;
    private boolean isAliPay;
    private NSSplashDialog dialog;
    /**
     * Main-looper handler that moves logout work from the JavaScript bridge thread onto the UI
     * thread; onDestroy clears its queue.
     */
    private Handler handler=new Handler(Looper.getMainLooper());
    private LinearLayout addWeb;
    /**
     * Loading cover over the game. It is hidden once login data has been pushed into the page and
     * shown again on logout.
     */
    private ImageView ivGameLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //隐藏导航栏
        View decorView = getWindow().getDecorView();
        // This first call is replaced by the next one, because setSystemUiVisibility sets the
        // whole flag set rather than adding to it.
        int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
        decorView.setSystemUiVisibility(uiOptions);
        // With immersive sticky mode, a swipe shows the bars briefly and they hide again without
        // these flags being cleared.
        int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiFlags);
        //初始化闪屏
        ivGameLoading = findViewById(R.id.game_loading);
        // initView must run before initSDK, because a successful SDK init calls loginJS, which
        // loads a URL into mWebView.
        dialog = new NSSplashDialog(this, new NSSplashDialog.SplashCallBack() {
            @Override
            public void end() {
                initView();
                initSDK();
            }
        });
        // Shows the dialog and starts its fade; the callback above fires only after the fade
        // completes.
        dialog.kick(true);
    }

    private void initView() {
        addWeb = findViewById(R.id.cl_add_web);
        mWebView = findViewById(R.id.fenledor_webview);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript must be enabled for the page to call the @JavascriptInterface methods of this
        // activity, which are registered as the "android" object below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);

        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


        //设置JS和安卓的交互主要是通过 addJavascriptInterface（）这个方法
        mWebView.addJavascriptInterface(MainActivity.this, "android");
        mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // Every navigation is handled here and the method always returns true, so the WebView
        // never loads a URL on its own. App-scheme links go to an external activity, and anything
        // else is loaded again with an extra Referer header.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e("fenledor", "拦截url: "+url);
                if (url.startsWith("weixin:")){
                    if (ZwUtils.isWxInstall(MainActivity.this)){
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        startActivityForResult(intent,123);
                    }else{
                        ToastUtil.showShort(MainActivity.this,"请安装微信后再尝试支付");
                    }
                }else if (url.startsWith("alipays:")||url.startsWith("alipay")){
                    // The catch shows the same install prompt, so a failing startActivity, such as
                    // one with no handler for the scheme, ends with the same message as a missing
                    // app.
                    try {
                        if (ZwUtils.checkAliPayInstalled(MainActivity.this)){
                            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                            startActivity(intent);
                        }else{
                            ToastUtil.showShort(MainActivity.this,"请安装支付宝进行支付！");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(MainActivity.this,"请安装支付宝进行支付！");
                    }

                }else if (url.startsWith("mqqwpa:")){
                    // There is no install check here; a missing handler surfaces as an exception
                    // from startActivity and is reported by the toast below.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort(MainActivity.this,"未安装QQ");
                    }
                }else{
                    // Loading through view.loadUrl with headers is what attaches the Referer;
                    // returning false instead would let the WebView load the page without it.
                    Map<String, String> extraHeaders = new HashMap<>();
                    extraHeaders.put("Referer", "http://referer.example");
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished","url: " + url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("onPageStarted","url: " + url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient());
    }
    private void initSDK(){
        // The SDK reports results as integer codes, and only the codes compared below cause any
        // reaction. Other login codes are ignored, and other pay codes are reported as an unknown
        // error.
        ZwPlatform.getInstance().init(this, new ZwInitListener() {
            @Override
            public void onInitResult(int i, String s) {
                Log.d("fenledor", "init code "+i+ "msg: "+s);
                // Only code 1 triggers loginJS, so any other init code never loads the game page
                // from here.
                if (i==1){
                    Toast.makeText(MainActivity.this,"初始化成功！",Toast.LENGTH_SHORT).show();
                    loginJS();
                    Log.e("fenledor", "onInitResult: "+mWebView.getUrl() );

                }
            }

            @Override
            public void onLoginResult(int i, ZwToken zwToken) {
                // For code 4, the token's params string must parse as a JSON object. The user id,
                // username and both tokens are added to it, replacing any keys of the same name,
                // before the whole object is passed to androidAutoLogin.
                if (i==4){
                    try {
                        JSONObject jsonObject = new JSONObject(zwToken.getParams());
                        jsonObject.put("user_id", zwToken.getUserID());
                        jsonObject.put("username", zwToken.getUsername());
                        jsonObject.put("access_token", zwToken.getToken());
                        jsonObject.put("sdk_token", zwToken.getSdkToken());
                        Log.e("fenledor", "onLoginResult: "+jsonObject.toString());
                        // 以转义后的字符串字面量传入，避免引号破坏脚本
                        sendJs("javascript:androidAutoLogin("+JSONObject.quote(jsonObject.toString())+")");
                        // The loading cover is removed only after the page has been handed the
                        // login data; openSDKLogout shows it again.
                        ivGameLoading.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this,"登录失败！",Toast.LENGTH_SHORT).show();
                    }
                }else if (i==5){
                    Toast.makeText(MainActivity.this,"登录失败！",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPayResult(int i, String s) {
                // Codes other than 10 and 11 fall through to the generic error toast.
                if (i==10 ){
                    Toast.makeText(MainActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                }else if (i==11){
                    Toast.makeText(MainActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(MainActivity.this,"未知错误",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLogout() {

            }

            @Override
            public void onExitSDK(int i, String s) {

            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and turned into an SDK exit request, so it never walks WebView
        // history or finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitGame();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    private void exitGame(){

        ZwPlatform.getInstance().exitSDK(this);
    }
    /**
     * 加载JS需要用到的登录信息
     */
    private void loginJS() {
        // Clears what the WebView showed before the signed play page is loaded.
        mWebView.clearView();
        // Keys in this map become the query parameters of the play page. Empty values are dropped
        // later by Utils.urlParamsFormat.
        Map<String, String> params = new HashMap<String, String>();
        params.put("game_id", ZwBaseInfo.gGame_id);
        params.put("game_pkg", ZwBaseInfo.gGame_pkg);
        params.put("partner_id", ZwBaseInfo.gPartner_id);
        params.put("uuid", DeviceUtil.getCachedDeviceId(this));
        Map<String, String> marketProperties = ZwSDKTools.getAssetPropConfig(this, "market_channel.properties");
        // A missing properties file and a missing ad_mark key both give an empty ad_mark, which
        // urlParamsFormat then leaves out of the query string.
        if (marketProperties != null) {
            if (marketProperties.containsKey("ad_mark")) {
                params.put("ad_mark", marketProperties.get("ad_mark"));
            } else {
                params.put("ad_mark", "");
            }
        } else {
            params.put("ad_mark", "");
        }
        params.put("android_id", DeviceUtil.getAndroidId(this));
        params.put("udid", DeviceUtil.getUniquePseudoID());
        params.put("meid", DeviceUtil.getMeid(this));
        // Spaces become underscores, so brand "A B" and model "C 1" give "A_B_C_1".
        params.put("phone_brand", (DeviceUtil.getBrand() + "_" + DeviceUtil.getModel()).replace(" ", "_"));
        params.put("mac", DeviceUtil.getMacAddress(this));
        params.put("network_type", DeviceUtil.getNetworkType(this));
        params.put("os_version", DeviceUtil.getSystemVersion());
        params.put("sdk_version", "3.0.0");
        params.put("game_version", ZwUtils.getGameVersionCode(this));
        params.put("platform_id", "0");
        // Time in whole seconds: 1,234,567 ms becomes "1234".
        params.put("time", System.currentTimeMillis() / 1000 + "");
        params.put("ish5", "1");
        params.put("keep_login", "1");
        params.put("pcdatacheck", "1");
        // The signature covers every entry put above and is not part of its own input, so any
        // parameter added after this line would travel unsigned.
        params.put("sign", Md5Utils.sign(params));
        String json = null;
        try {
            // HashMap gives no fixed iteration order, so the query parameters may appear in any
            // order.
            json = Utils.urlParamsFormat(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d("fenledor", "json: "+json);
        mWebView.loadUrl("https://sdk.example/channel/h5/play?"+json);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ZwPlatform.getInstance().onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) { // 闪屏结束前关闭时还没有 initView
            addWeb.removeAllViews();
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        ZwPlatform.getInstance().onDestroy(this);
        // Dismisses a splash that is still on screen. kick(false) first clears its animation, so
        // the end callback no longer starts initView and initSDK.
        if (dialog!=null){
            dialog.kick(false);
            dialog = null;
        }
        // Drops a pending delayed logout so it cannot run against the destroyed WebView.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZwPlatform.getInstance().onResume(this);
    }





    @Override
    protected void onRestart() {
        super.onRestart();
        ZwPlatform.getInstance().onRestart(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        ZwPlatform.getInstance().onPause(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZwPlatform.getInstance().onNewIntent(intent);
    }

    /**
     * Also receives request code 123 from the intent started in shouldOverrideUrlLoading, which
     * ZwPlatform then gets along with the others.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZwPlatform.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 登录h5
     */
    @JavascriptInterface
    public void openChannelLogin(){
        // The login outcome arrives later in onLoginResult of the listener registered in initSDK.
        Toast.makeText(this,"正在登录中……请稍候！",Toast.LENGTH_SHORT).show();
        ZwPlatform.getInstance().login(MainActivity.this);
    }
    /**
     * 提交角色数据
     */
    @JavascriptInterface
    public void submitChannelData(String message){
        Log.e("fenledor", "submitChannelData: "+message );
        final ZwUserExtraData data = new ZwUserExtraData();
        Gson gson = new Gson();
        // message must be a JSON object matching SubmitDataBean. Any log_type other than the three
        // compared below leaves the data type unset.
        SubmitDataBean submitDataBean = gson.fromJson(message, SubmitDataBean.class);
        if (submitDataBean.getLog_type().equals("createrole")) {
            data.setDataType("createrole");
        } else if (submitDataBean.getLog_type().equals("levelup")) {
            data.setDataType("levelup");
        } else if (submitDataBean.getLog_type().equals("entergame")) {
            data.setDataType("entergame");
        }
        // String.valueOf turns the bean's id and level values into strings; for example, a
        // server_id of 12 gives "12".
        data.setServerID(String.valueOf(submitDataBean.getServer_id()));
        data.setServerName(submitDataBean.getServer_name());
        data.setRoleID(String.valueOf(submitDataBean.getRoleid()));
        data.setRoleName(submitDataBean.getRolename());
        data.setRoleLevel(String.valueOf(submitDataBean.getRolelevel()));
        ZwPlatform.getInstance().submitExtraData(data);
    }
    /**
     * 拉起支付
     */
    @JavascriptInterface
    public void openChannelPay(String message){
        Log.e("fenledor", "openChannelPay: "+message );
        Toast.makeText(this,"正在拉起支付",Toast.LENGTH_SHORT).show();
        Gson gson = new Gson();
        // message is parsed as a ChannelPayBean. Role name, server name and extension fall back to
        // an empty string when absent, while the other fields are passed to ZwPayParams unchanged.
        ChannelPayBean channelPayBean = gson.fromJson(message,ChannelPayBean.class);
        ZwPayParams payParams = new ZwPayParams();
        payParams.setPrice(channelPayBean.getMoney());
        payParams.setRoleId(String.valueOf(channelPayBean.getRoleid()));
        if (channelPayBean.getRolename()==null){
            payParams.setRoleName("");
        }else {
            payParams.setRoleName(channelPayBean.getRolename());
        }
        payParams.setRoleLevel(channelPayBean.getRolelevel());
        payParams.setServerId(String.valueOf(channelPayBean.getServer_id()));
        if (channelPayBean.getServer_name()==null){
            payParams.setServerName("");
        }else {
            payParams.setServerName(channelPayBean.getServer_name());
        }
        payParams.setProductId(channelPayBean.getProduct_id());
        payParams.setProductName(channelPayBean.getProductname());
        payParams.setProductDesc(channelPayBean.getProductdesc());
        payParams.setOrderID(channelPayBean.getCp_order_id());
        if (channelPayBean.getExtension()==null){
            payParams.setExtension("");
        }else {
            payParams.setExtension(channelPayBean.getExtension());
        }
        // The outcome comes back through onPayResult, which shows a toast for it.
        ZwPlatform.getInstance().pay(MainActivity.this,payParams);
    }
    @JavascriptInterface
    public void openPrivacy(){
        // Bridge methods are invoked on a WebView background thread, so the SDK screen is opened
        // from the UI thread instead.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // openPrivacy passes 2 and openUserAgreement passes 1 to the same
                // getUserAndPrivacy call.
                ZwPlatform.getInstance().getUserAndPrivacy(MainActivity.this, 2);
            }
        });
    }
    @JavascriptInterface
    public void openUserAgreement(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ZwPlatform.getInstance().getUserAndPrivacy(MainActivity.this, 1);
            }
        });
    }
    /**
     * 执行 js语句
     *
     * @param javascript：js语句
     */
    private void sendJs(final String javascript) {
        // evaluateJavascript runs the script in the current page; the value the script returns is
        // only logged.
        mWebView.evaluateJavascript(javascript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.e("zongwanjs", "onReceiveValue: " + value);
            }
        });
    }
    @JavascriptInterface
    public void openSDKLogout(){
        // Posted with a 300 ms delay to the main-looper handler, because the WebView calls below
        // must run on the UI thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Brings the loading cover back until the next login result hides it.
                ivGameLoading.setVisibility(View.VISIBLE);
                ZwPlatform.getInstance().logout(MainActivity.this);
                // Form data, history, cookies and web storage are all cleared so the reloaded page
                // starts without the previous account's stored state.
                mWebView.clearFormData();
                MainActivity.this.deleteDatabase("webview.db"); //清空webview数据库数据
                MainActivity.this.deleteDatabase("webviewCache.db");
                mWebView.clearHistory();
                CookieSyncManager.createInstance(MainActivity.this);  //Create a singleton CookieSyncManager within a context
                CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
                cookieManager.removeAllCookie();// Removes all cookies.
                WebStorage webStorage = WebStorage.getInstance();
                webStorage.deleteAllData();
                // The reload shows the page again with that cleared state; this method does not
                // start a new SDK login itself.
                mWebView.reload();

            }
        },300);
    }
}
