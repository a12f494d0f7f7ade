/*
 * Robolectric tests for MainActivity and the SDK it wires up, run against the local stub server
 * that TestSupport starts. Most tests call launch first, which builds the activity, runs the
 * splash and waits for the init toast; login, pay and record then build on that state. Results are
 * checked through shadows (loaded URLs, evaluated JavaScript, started intents, toasts, dialogs)
 * and through the stub server's /stub endpoints. Some tests change static ZwBaseInfo or ZwPlatform
 * settings, and the ones that restore them do so in finally blocks.
 */
package com.fenledor.main.lycj_ucgame;

import static com.fenledor.TestSupport.get;
import static com.fenledor.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.webkit.WebView;

import com.fenledor.TestSupport;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.plugin.FenledorUser;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.activity.ZwCommonWebActivity;
import com.fenledor.mobile.activity.login.ZwSelectLoginActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwPlatform;
import com.fenledor.mobile.utils.ZwUtils;
import com.xyhygame.lycj.aligames.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the game shell does, run from MainActivity with the shipped settings (UC channel). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Application app;
    /**
     * Kept so tests can drive later lifecycle steps such as pause, stop and destroy on the same
     * activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Looked up by launch after setup, so it is null until launch has run.
     */
    private WebView webView;
    /** What the SDK reported to the game, in order. */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.startServer();
        // Set before any activity is built, so the stored agreement is in place for the whole
        // test.
        ZwUtils.setSharePreferences(app, "isAgreeServiceAndPrivacy", true);
    }

    /** Launches the game, runs the splash and waits for SDK init. */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Three seconds of looper time let the splash's delayed work run. waitUntil then keeps
        // idling the looper until the init success toast appears, since the init answer arrives
        // asynchronously.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> "初始化成功！".equals(ShadowToast.getTextOfLatestToast()));
        webView = activity.findViewById(R.id.fenledor_webview);
    }

    /** Keeps the game's listener and records each result that it gets. */
    private void record() {
        // Reads the listener the game registered before replacing it, so each recorded callback is
        // still forwarded to the game.
        final ZwInitListener game = ZwPlatform.getInstance().getInitListener();
        ZwSDK.getInstance().setInitListener(new ZwInitListener() {
            public void onInitResult(int code, String msg) {
                events.add("init " + code);
                game.onInitResult(code, msg);
            }

            public void onLoginResult(int code, ZwToken token) {
                events.add("login " + code);
                game.onLoginResult(code, token);
            }

            public void onPayResult(int code, String msg) {
                events.add("pay " + code);
                game.onPayResult(code, msg);
            }

            public void onLogout() {
                events.add("logout");
                game.onLogout();
            }

            public void onExitSDK(int code, String msg) {
                events.add("exit " + code);
                game.onExitSDK(code, msg);
            }
        });
    }

    private JSONObject login() throws Exception {
        activity.openChannelLogin();
        // Waits until the page has been sent the androidAutoLogin call that carries the user.
        waitUntil(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("androidAutoLogin"));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The argument is a JavaScript string literal; e.g. androidAutoLogin("{\"a\":1}") gives
        // "{\"a\":1}", which is wrapped as {"v":...} so JSONObject unescapes it, and the resulting
        // text {"a":1} is parsed again.
        String quoted = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject(new JSONObject("{\"v\":" + quoted + "}").getString("v"));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        // Depth-first pre-order search that includes root itself; returns the first match, or null
        // when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void startInitsSdkAndLoadsSignedPlayUrl() {
        launch();
        Uri url = Uri.parse(shadowOf(webView).getLastLoadedUrl());
        assertEquals("/channel/h5/play", url.getPath());
        assertEquals("1001", url.getQueryParameter("game_id"));
        assertEquals("1", url.getQueryParameter("partner_id"));
        assertEquals("uc_default", url.getQueryParameter("ad_mark"));
        assertEquals("com.xyhygame.lycj.aligames", url.getQueryParameter("game_pkg"));
        assertFalse(url.getQueryParameter("uuid").isEmpty());
        // The sign must have the shape of an MD5 hex digest: 32 lowercase hex characters, as
        // Md5Utils.sign returns.
        assertTrue(url.getQueryParameter("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void channelLoginSendsTheServerUserToThePage() throws Exception {
        launch();
        // With the shipped plugin, login is supported but pay is not.
        assertTrue(FenledorUser.getInstance().isSupport("login"));
        assertFalse(FenledorUser.getInstance().isSupport("pay"));
        JSONObject user = login();
        ZwToken token = ZwSDK.getInstance().getZWToken();
        assertEquals(token.getUserID(), user.getString("user_id"));
        assertEquals(token.getUsername(), user.getString("username"));
        assertFalse(user.getString("access_token").isEmpty());
        assertFalse(user.getString("sdk_token").isEmpty());
        assertEquals(token.getUserID(), user.getString("uid"));
        // The loading view is hidden once the user has been sent to the page.
        assertEquals(View.GONE, activity.findViewById(R.id.game_loading).getVisibility());
    }

    @Test
    public void channelLoginThatTheServerCannotAnswerFails() {
        launch();
        String channelUrl = ZwBaseInfo.gChannel_url;
        // Port 1 on loopback normally has no listener, so the login request fails fast; the old
        // URL is restored in finally for the other tests.
        ZwBaseInfo.gChannel_url = "http://127.0.0.1:1/";
        try {
            activity.openChannelLogin();
            waitUntil(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ZwBaseInfo.gChannel_url = channelUrl;
        }
        // A failed login leaves the loading view shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_loading).getVisibility());
    }

    @Test
    public void submittedRolesReachTheServerWithTheLoggedInUser() throws Exception {
        launch();
        String userId = login().getString("user_id");
        List<String> types = java.util.Arrays.asList("createrole", "levelup", "entergame");
        for (String type : types) {
            // The role id is built from the user id so the filter below skips entries that other
            // tests left on the shared stub server.
            activity.submitChannelData("{\"log_type\":\"" + type + "\",\"server_id\":7,\"server_name\":\"七区\","
                    + "\"roleid\":\"r" + userId + "\",\"rolename\":\"勇士\",\"rolelevel\":3}");
        }
        List<String> logged = new ArrayList<>();
        waitUntil(() -> {
            try {
                // Cleared on each poll because waitUntil calls this lambda repeatedly; a fetch or
                // parse error counts as not ready yet.
                logged.clear();
                JSONArray logs = new JSONArray(get("/stub/logs"));
                for (int i = 0; i < logs.length(); i++) {
                    JSONObject log = logs.getJSONObject(i);
                    if (log.getString("roleid").equals("r" + userId) && log.getString("user_id").equals(userId)
                            && log.getString("server_name").equals("七区")) {
                        logged.add(log.getString("logtype"));
                    }
                }
                // Exactly three matching entries are needed, one for each submitted type.
                return logged.size() == 3;
            } catch (Exception e) {
                return false;
            }
        });
        assertTrue(logged.containsAll(types));
    }

    private Intent pay() {
        activity.openChannelPay("{\"money\":6,\"product_id\":\"p1\",\"productname\":\"元宝\",\"productdesc\":\"60元宝\","
                + "\"roleid\":11,\"rolename\":\"勇士\",\"rolelevel\":3,\"server_id\":7,\"server_name\":\"七区\",\"cp_order_id\":\"cp1\"}");
        // The pay page is opened with startActivityForResult, possibly after an asynchronous step,
        // so this polls for it; getNextStartedActivityForResult then removes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ZwCommonWebActivity.class.getName(), page.getComponent().getClassName());
        return page;
    }

    @Test
    public void payOpensThePayPageAndChecksTheOrderWhenItCloses() throws Exception {
        launch();
        login();
        Intent page = pay();
        Activity web = Robolectric.buildActivity(ZwCommonWebActivity.class, page).setup().get();
        // The web activity loads exactly the URL passed in the url extra.
        assertEquals(page.getStringExtra("url"), shadowOf(find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        // First round: the order was never paid on the stub server, so a cancelled result is
        // reported as a failure.
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        page = pay();
        // Marking the order paid on the stub server before the same cancelled result turns the
        // outcome into success, so the reported result follows the server's order state, not the
        // result code.
        String orderId = Uri.parse(page.getStringExtra("url")).getQueryParameter("order_id");
        get("/stub/pay?order_id=" + orderId);
        shadowOf(activity).receiveResult(page, Activity.RESULT_CANCELED, null);
        waitUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void privacyAndAgreementOpenInAWebDialog() {
        launch();
        activity.openPrivacy();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The privacy page and then the agreement page each open in the latest dialog's WebView,
        // checked by URL suffix.
        assertTrue(shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("TY9YPrivacy.html"));
        activity.openUserAgreement();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().endsWith("agreement.html"));
    }

    @Test
    public void sdkLogoutClearsWebDataAndReloads() throws Exception {
        launch();
        login();
        record();
        activity.openSDKLogout();
        // 300 ms of looper time runs the delayed logout steps before the wait for the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitUntil(() -> events.contains("logout"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_loading).getVisibility());
        // History must be cleared and the page reloaded exactly once.
        assertTrue(shadowOf(webView).wasClearHistoryCalled());
        assertEquals(1, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void backKeyExitsThroughTheChannel() {
        launch();
        record();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Exit through the channel reports code 12, and the activity finishes.
        waitUntil(() -> events.contains("exit 12"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webViewLinksGoToTheirApps() {
        launch();
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // No package for this scheme is installed in the test, so the client shows a toast and
        // does not leave.
        client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1");
        assertEquals("请安装微信后再尝试支付", ShadowToast.getTextOfLatestToast());

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // Registering the package with the shadow PackageManager makes the installed check pass,
        // so the link is handed to an activity intent that carries the URL as its data.
        shadowOf(app.getPackageManager()).installPackage(alipay);
        client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?x=1");
        assertEquals("alipays://platformapi/startapp?x=1", shadowOf(activity).getNextStartedActivity().getDataString());

        // Ordinary web links stay in the WebView and are loaded with a Referer header.
        client.shouldOverrideUrlLoading(webView, "https://game.example/next");
        assertEquals("https://game.example/next", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://referer.example", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void leavingDuringTheSplashClosesCleanly() {
        // Built without visible() and without waiting, so the activity ends while the splash is
        // still running.
        controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        // one frame of the splash's fade is drawn, then the game is closed
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_splash).getAnimation()
                .getTransformation(SystemClock.uptimeMillis(), new Transformation());
        // Destroyed before the splash completes; the three seconds of looper time that follow give
        // any leftover delayed task a chance to run, and no toast at all may appear.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void destroyUnregistersTheUcReceiver() {
        launch();
        record();
        // After destroy, a logout from the user plugin must no longer reach the recorded listener,
        // so events stays empty.
        controller.pause().stop().destroy();
        FenledorUser.getInstance().logout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void platformServiceOrientationAndPrivacyCalls() throws Exception {
        launch();
        String userId = login().getString("user_id");
        // The service page URL carries the logged-in user id, the game id and the package.
        ZwPlatform.getInstance().service(activity);
        Uri service = Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        assertEquals(userId, service.getQueryParameter("user_id"));
        assertEquals("1001", service.getQueryParameter("game_id"));
        assertEquals("com.xyhygame.lycj.aligames", service.getQueryParameter("game_pkg"));

        boolean[] agreed = new boolean[1];
        // The callback must already have run with true when getPrivacy returns, given the
        // agreement stored in setUp.
        ZwPlatform.getInstance().getPrivacy(activity, agree -> agreed[0] = agree);
        assertTrue(agreed[0]);

        // Landscape set on ZwPlatform must show up as the login screen's requested orientation;
        // portrait is restored in finally.
        ZwPlatform.getInstance().zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_LANDSCAPE);
        try {
            Activity screen = Robolectric.buildActivity(ZwSelectLoginActivity.class,
                    new Intent(activity, ZwSelectLoginActivity.class).putExtra("loginType", "command")).setup().get();
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        } finally {
            ZwPlatform.getInstance().zwSetScreenOrientation(ZwPlatform.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Test
    public void ownModeUsesTheSdkScreensAndAsksBeforeExit() {
        // An empty plugin name switches the shell to the SDK's own login screens and exit dialog.
        ZwBaseInfo.gUser_plugin = "";
        launch();
        record();
        activity.openChannelLogin();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZwSelectLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("command", login.getStringExtra("loginType"));

        // Without the auto-login flag the login screen opens in command mode; with the flag set it
        // opens in auto mode.
        ZwUtils.setSharePreferences(app, "fenledor_auto_login", true);
        activity.openChannelLogin();
        assertEquals("auto", shadowOf(activity).getNextStartedActivity().getStringExtra("loginType"));

        activity.openSDKLogout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("logout", events.get(0));
        // Logout is reported first and clears the auto-login flag.
        assertFalse(ZwUtils.getStringKeyForBoolValue(app, "fenledor_auto_login"));

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        // Back shows a confirmation dialog and does not finish yet; only the positive button
        // finishes the activity and reports exit 12 as the second event.
        assertFalse(activity.isFinishing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("exit 12", events.get(1));
    }

    @Test
    public void userPluginThatCannotBeMadeFallsBackToTheAdapter() {
        ZwBaseInfo.gUser_plugin = "com.fenledor.NoSuchUser";
        // init is run again after a class name that does not exist is set; the resulting user
        // plugin does not support login.
        FenledorUser.getInstance().init();
        assertFalse(FenledorUser.getInstance().isSupport("login"));
    }
}
