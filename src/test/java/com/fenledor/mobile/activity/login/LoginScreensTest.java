/*
 * Drives ZwSelectLoginActivity through each loginType extra ("command", "auto", "twoInstall",
 * "bind", "card", "changePwd", none) and through the privacy mode that MainActivity starts, with
 * real requests to the server TestSupport starts. setUp builds a plain Activity as the game, sets
 * it as ZwBaseInfo.gContext and inits ZwSDK with a listener that appends every init and login
 * result code to codes and keeps the latest token. Each test opens a screen, finds views by
 * resource name only on the screen now visible inside main_container_content, types and clicks,
 * then polls with TestSupport.waitUntil until an asynchronous answer shows up as a toast, a
 * finished screen or a code. Accounts are registered on the server with password 123456 under
 * random names, and a last code of 4 with the expected username is what assertLoggedIn accepts as
 * a login.
 */
package com.fenledor.mobile.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenledor.TestSupport;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.main.lycj_ucgame.MainActivity;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.entity.LoginInfo;
import com.fenledor.mobile.net.ZwHttpCallback;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.platform.ZwInitListener;
import com.fenledor.mobile.platform.ZwLoginControl;
import com.fenledor.mobile.utils.ZwLoginUtil;
import com.fenledor.mobile.utils.ZwUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The SDK's own screens, each started as ZwPlatform and ZwConnectSDK start ZwSelectLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Shared source for account names and phone numbers; the server refuses a name already taken,
     * so random values keep one test's accounts apart from those earlier tests made.
     */
    private static final Random RANDOM = new Random();
    /**
     * Every code given to onInitResult and onLoginResult, in order of arrival; JUnit builds a new
     * test instance per test, so the list starts empty each time, and empty means no result
     * reached the game.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Set by the latest onLoginResult and null until one arrives; assertLoggedIn reads its
     * username.
     */
    private ZwToken token;
    /**
     * Stands as the game: context for the SDK, for the preference and login-file helpers, and the
     * source of the intents that open the screens.
     */
    private Activity game;

    @Before
    public void setUp() {
        TestSupport.startServer();
        // Storage reads as mounted, so the twoInstall test's check that shared storage stays empty
        // looks at a usable directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // gContext is static, so each test points it at its own new activity.
        ZwBaseInfo.gContext = game;
        ZwSDK.getInstance().init(game);
        // Only init and login results are recorded; pay, logout and exit are left empty because no
        // test here checks them.
        ZwSDK.getInstance().setInitListener(new ZwInitListener() {
            public void onInitResult(int code, String msg) {
                codes.add(code);
            }

            public void onLoginResult(int code, ZwToken t) {
                codes.add(code);
                token = t;
            }

            public void onPayResult(int code, String msg) {
            }

            public void onLogout() {
            }

            public void onExitSDK(int code, String msg) {
            }
        });
    }

    @Test
    public void privacyAgreeLetsInitGoOnAndIsNotAskedAgain() {
        // The agreement flag is not saved yet, so startGame leaves the privacy screen as the next
        // started activity for startPrivacy to pick up.
        MainActivity main = startGame();
        ZwSelectLoginActivity privacy = startPrivacy();
        click(privacy, "fenledor_tv_user_agreement");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the first dialog makes the next check meaningful: if the policy link showed
        // nothing, the latest dialog would still be this dismissed one and isShowing would fail.
        ShadowDialog.getLatestDialog().dismiss();
        click(privacy, "fenledor_tv_privacy_policy");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Agreeing finishes the privacy screen and stores the flag in preferences; init then goes
        // on asynchronously, so the success toast is awaited, not read at once.
        click(privacy, "fenledor_btn_agree");
        assertTrue(privacy.isFinishing());
        assertTrue(ZwUtils.getStringKeyForBoolValue(main, "isAgreeServiceAndPrivacy"));
        TestSupport.waitUntil(() -> "初始化成功！".equals(ShadowToast.getTextOfLatestToast()));
        WebView web = main.findViewById(ZwUtils.getResId("id", "fenledor_webview"));
        // The game's web view was loaded with a URL carrying game_id, so init's result reached
        // MainActivity's page load.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("game_id="));

        // getNextStartedActivity already consumed the privacy intent, so null here means the
        // second start, with the flag saved, launched no screen at all.
        startGame();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void privacyDisagreeClosesTheGame() {
        MainActivity main = startGame();
        ZwSelectLoginActivity privacy = startPrivacy();
        click(privacy, "fenledor_btn_disagree");
        assertTrue(privacy.isFinishing());
        // Disagreeing finishes the game activity as well as the privacy screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void chooseWithEmptyFileRefusesThenRegisters() {
        // Precondition: no saved accounts, so the choose screen starts with an empty account
        // field.
        assertTrue(ZwLoginUtil.getLoginInfo(game).isEmpty());
        ZwSelectLoginActivity a = open("command");
        assertEquals("", text(a, "fenledor_et_account"));
        click(a, "fenledor_btn_login");
        // Read straight after the click and its looper idle, with no wait, so the empty fields are
        // refused before any request is sent.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());

        // A fresh random name is not on the server, so logging in with it is refused.
        String name = newName();
        type(a, "fenledor_et_account", name);
        type(a, "fenledor_et_password", "123456");
        // The toast count is taken before the click so the wait below ends on a new toast only.
        int toasts = ShadowToast.shownToastCount();
        // performClick without the idle in click() lets the loading dialog be caught showing
        // before any queued answer can dismiss it.
        find(a, "fenledor_btn_login").performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(loading.isShowing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // A refused login keeps the screen open and sends no code 4 to the game.
        assertFalse(a.isFinishing());
        assertFalse(codes.contains(4));
        // back is consumed: the screen stays
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        // Register sends the name and password still typed in the fields; on success the screen
        // finishes and reports the login.
        click(a, "fenledor_btn_register");
        TestSupport.waitUntil(a::isFinishing);
        assertLoggedIn(name);
        // The new account becomes the first entry of the saved login file.
        assertEquals(name, ZwLoginUtil.getLoginInfo(game).get(0).getU());
    }

    @Test
    public void chooseIsPrefilledFromTheSavedFileAndLogsIn() {
        String name = register();
        // The empty list as the last argument makes this account the only saved entry.
        ZwLoginUtil.saveLoginInfo(game, name, "123456", new ArrayList<>());
        // With no loginType extra the screen still opens the choose view, filled from the saved
        // file.
        ZwSelectLoginActivity a = open(null);
        assertEquals(name, text(a, "fenledor_et_account"));
        assertEquals("123456", text(a, "fenledor_et_password"));
        click(a, "fenledor_btn_login");
        TestSupport.waitUntil(a::isFinishing);
        assertLoggedIn(name);
    }

    @Test
    public void choosePhoneLoginWithCode() throws Exception {
        ZwSelectLoginActivity a = open("command");
        // nextInt(89999999) gives 0 to 89999998, so the added part is always 8 digits (10000000 to
        // 99999998) and the number is 11 characters, such as 13812345678.
        String phone = "138" + (10000000 + RANDOM.nextInt(89999999));
        type(a, "fenledor_et_phone", phone);
        int toasts = ShadowToast.shownToastCount();
        click(a, "fenledor_btn_get_code");
        // The new toast marks the SMS request's answer; only then has the server recorded a code
        // for this phone.
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        // The server's /stub/sms hook returns the last code sent to this phone; trim drops
        // whitespace around it.
        type(a, "fenledor_et_code", TestSupport.get("/stub/sms?phone=" + phone).trim());
        click(a, "fenledor_btn_phone_login");
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(Integer.valueOf(4), codes.get(codes.size() - 1));
        // A phone login also stores the zw_phone_login flag in preferences.
        assertTrue(ZwUtils.getStringKeyForBoolValue(game, "zw_phone_login"));
    }

    @Test
    public void autoLogsInWithThePasswordAfterTheCountdown() {
        String name = register();
        // The auto screen reads the account and password from these preference keys.
        ZwUtils.setSharePreferences(game, "fenledor_account", name);
        ZwUtils.setSharePreferences(game, "fenledor_password", "123456");
        ZwSelectLoginActivity a = open("auto");
        // The account is shown at once; the login itself only follows the countdown, hence the
        // wait.
        assertEquals(name, text(a, "fenledor_tv_auto_account"));
        TestSupport.waitUntil(a::isFinishing);
        assertLoggedIn(name);
    }

    @Test
    public void autoLoginAnsweredAfterTheScreenIsClosedIsDropped() throws Exception {
        ZwUtils.setSharePreferences(game, "fenledor_account", register());
        ZwUtils.setSharePreferences(game, "fenledor_password", "123456");
        ActivityController<ZwSelectLoginActivity> c = controller("auto");
        // Real time passes here before the looper is idled, so the countdown has run out when the
        // idle runs its posted work.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle(); // the countdown ends and the login is sent
        // The screen is destroyed while the login request is still out.
        c.pause().stop().destroy();
        register(); // waits past the login's answer, which reaches the closed screen
        // Nothing reached the game, so an answer arriving after destroy is not passed on.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void recreatedScreenIsShownOnce() {
        ActivityController<ZwSelectLoginActivity> c = controller("command");
        // recreate destroys the screen and builds a new one from the saved state.
        c.recreate();
        // Exactly one child screen means the recreated activity did not add its screen a second
        // time.
        assertEquals(1, ((ViewGroup) c.get().findViewById(id("main_container_content"))).getChildCount());
    }

    @Test
    public void autoWithAnUnknownTokenGoesToChoose() {
        // A user id and token but no password: the server answers -199 to a token it doesn't know,
        // with the same text the toast below checks.
        ZwUtils.setSharePreferences(game, "fenledor_account", "13800000000");
        ZwUtils.setSharePreferences(game, "fenledor_user", "999999");
        ZwUtils.setSharePreferences(game, "fenledor_token", "no-such-token");
        ZwSelectLoginActivity a = open("auto");
        // The wait ends once the choose screen's login button is visible.
        TestSupport.waitUntil(() -> find(a, "fenledor_btn_login") != null);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // A refused token login leaves the screen open and reports nothing to the game.
        assertTrue(codes.isEmpty());
    }

    @Test
    public void autoSwitchShowsTheAccountsThenChoose() {
        ZwLoginUtil.saveLoginInfo(game, "saved1", "123456", new ArrayList<>());
        ZwUtils.setSharePreferences(game, "fenledor_account", "saved1");
        ZwUtils.setSharePreferences(game, "fenledor_password", "123456");
        ZwSelectLoginActivity a = open("auto");
        click(a, "fenledor_switch");
        // The switch shows one row per saved account, here the single one saved above.
        assertEquals(1, rows(a).getChildCount());
        click(a, "fenledor_btn_other_account");
        assertNotNull(find(a, "fenledor_btn_register"));
        // find returns null because the account list is no longer on the visible screen.
        assertNull(find(a, "fenledor_ll_accounts"));
    }

    @Test
    public void twoInstallListsDeletesAndLogsInWithAnAccount() {
        String first = register();
        String second = register();
        ZwLoginUtil.saveLoginInfo(game, first, "123456", new ArrayList<>());
        // Passing the current list adds the second account in front of it, so the file holds
        // [second, first]; the row order below follows it.
        ZwLoginUtil.saveLoginInfo(game, second, "123456", ZwLoginUtil.getLoginInfo(game));
        ZwSelectLoginActivity a = open("twoInstall");
        assertEquals("检测到本机登录过的账号", text(a, "fenledor_tv_switch_title"));
        LinearLayout rows = rows(a);
        assertEquals(2, rows.getChildCount());
        assertEquals(second, ((TextView) rows.getChildAt(0).findViewById(id("fenledor_tv_item_account"))).getText().toString());

        // Deleting a row removes that account from the saved file and its row from the list at
        // once.
        rows.getChildAt(0).findViewById(id("fenledor_btn_item_delete")).performClick();
        List<LoginInfo> left = ZwLoginUtil.getLoginInfo(game);
        assertEquals(1, left.size());
        assertEquals(first, left.get(0).getU());
        assertEquals(1, rows.getChildCount());
        // the passwords stay in the app's own files, none in shared storage
        assertEquals(0, Environment.getExternalStorageDirectory().list().length);

        // Tapping the remaining account logs in with its saved password and finishes the screen.
        rows.getChildAt(0).findViewById(id("fenledor_tv_item_account")).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertLoggedIn(first);
    }

    @Test
    public void bindPhoneForTheLoggedInUser() throws Exception {
        // The bind and card screens act on a logged-in user, which login() sets up first.
        login(register());
        ZwSelectLoginActivity a = open("bind");
        // Same 11-character shape as the phone login test, with another prefix.
        String phone = "139" + (10000000 + RANDOM.nextInt(89999999));
        type(a, "fenledor_et_phone", phone);
        int toasts = ShadowToast.shownToastCount();
        click(a, "fenledor_btn_get_code");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        type(a, "fenledor_et_code", TestSupport.get("/stub/sms?phone=" + phone).trim());
        click(a, "fenledor_btn_submit");
        // Success is only seen as the screen finishing; no code is checked.
        TestSupport.waitUntil(a::isFinishing);
    }

    @Test
    public void bindCardForTheLoggedInUser() {
        login(register());
        ZwSelectLoginActivity a = open("card");
        type(a, "fenledor_et_real_name", "张三");
        type(a, "fenledor_et_idcard", "110101199003077777");
        click(a, "fenledor_btn_submit");
        TestSupport.waitUntil(a::isFinishing);
    }

    @Test
    public void changePwdRefusedThenDoneAndAutoLoginUsesTheNewOne() {
        String name = register();
        login(name);
        ZwSelectLoginActivity a = open("changePwd");
        // A wrong old password is refused by the server; the screen stays and the fields keep
        // their text.
        type(a, "fenledor_et_old_password", "wrong1");
        type(a, "fenledor_et_new_password", "654321");
        type(a, "fenledor_et_confirm_password", "654321");
        int toasts = ShadowToast.shownToastCount();
        click(a, "fenledor_btn_submit");
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertFalse(a.isFinishing());
        // Only the old password is corrected; the new and confirm fields still hold 654321.
        type(a, "fenledor_et_old_password", "123456");
        click(a, "fenledor_btn_submit");
        TestSupport.waitUntil(a::isFinishing);
        // The saved login file now holds the new password, which the auto screen below has to use.
        assertEquals("654321", ZwLoginUtil.getLoginInfo(game).get(0).getP());
        // Cleared so the last code checked afterwards can only have come from the auto screen.
        codes.clear();
        ZwSelectLoginActivity auto = open("auto");
        TestSupport.waitUntil(auto::isFinishing);
        assertLoggedIn(name);
    }

    /** MainActivity through its 2 s splash; returns it with ZwPlatform.init done. */
    private MainActivity startGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor advances the fake clock by 3 s, past the splash delay, running every task posted
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return main;
    }

    private ZwSelectLoginActivity startPrivacy() {
        // Takes, and so consumes, the intent MainActivity started, checks it asks for privacy
        // mode, and builds the screen from that very intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("isPrivacy", false));
        return Robolectric.buildActivity(ZwSelectLoginActivity.class, intent).setup().get();
    }

    private ZwSelectLoginActivity open(String loginType) {
        return controller(loginType).get();
    }

    /**
     * A null loginType leaves the extra out entirely; setup() runs the screen through create,
     * start and resume.
     */
    private ActivityController<ZwSelectLoginActivity> controller(String loginType) {
        Intent intent = new Intent(game, ZwSelectLoginActivity.class);
        if (loginType != null) {
            intent.putExtra("loginType", loginType);
        }
        return Robolectric.buildActivity(ZwSelectLoginActivity.class, intent).setup();
    }

    private String newName() {
        // Always "t" plus 8 digits, 9 characters in all, from t10000000 to t99999998.
        return "t" + (10000000 + RANDOM.nextInt(89999999));
    }

    /** A new account with password 123456, made on the server. */
    private String register() {
        String name = newName();
        // A one-element array lets the callback hand its answer out of the anonymous class; the
        // wait polls it until set.
        UserBean[] got = new UserBean[1];
        LoginImplAPI.userRegister(name, "123456", callback(got));
        TestSupport.waitUntil(() -> got[0] != null);
        // onFailed throws instead of filling got[0], so a failed request does not pass as an
        // answer.
        assertEquals(200, got[0].getCode());
        return name;
    }

    /** Logs the account in as the choose screen does. */
    private void login(String name) {
        UserBean[] got = new UserBean[1];
        LoginImplAPI.login(name, "123456", callback(got));
        TestSupport.waitUntil(() -> got[0] != null);
        // The user data and the success call stand for what a screen does after a password login;
        // the answer's code is not checked here.
        ZwBaseInfo.gUser = got[0].getData();
        ZwLoginControl.getInstance().accountLoginSuccess(game, name, "123456", true);
    }

    private static ZwHttpCallback<UserBean> callback(UserBean[] got) {
        return new ZwHttpCallback<UserBean>() {
            public void onSuccess(UserBean bean) {
                got[0] = bean;
            }

            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
    }

    private void assertLoggedIn(String name) {
        // Fails on an empty list, so at least one login result must have arrived, and the latest
        // must be 4.
        assertEquals(Integer.valueOf(4), codes.get(codes.size() - 1));
        assertEquals(name, token.getUsername());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Null when no dialog was ever shown; otherwise the loading dialog must be closed.
        assertTrue(loading == null || !loading.isShowing());
    }

    private static int id(String name) {
        // Resolves the id by its resource name at run time, as the SDK's own views are looked up.
        return ZwUtils.getResId("id", name);
    }

    /** The view of that id on the screen now shown (hidden screens are GONE). */
    private static View find(Activity a, String name) {
        // Only direct children of the container are screens; a view found in a hidden one is
        // ignored, so null means the view is not on the visible screen.
        ViewGroup container = a.findViewById(id("main_container_content"));
        for (int i = 0; i < container.getChildCount(); i++) {
            View screen = container.getChildAt(i);
            if (screen.getVisibility() == View.VISIBLE && screen.findViewById(id(name)) != null) {
                return screen.findViewById(id(name));
            }
        }
        return null;
    }

    private static LinearLayout rows(Activity a) {
        return (LinearLayout) find(a, "fenledor_ll_accounts");
    }

    private static void click(Activity a, String name) {
        // Throws NullPointerException when the view is not on the visible screen; the idle then
        // runs the work the click posted before the next assertion.
        find(a, name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the text directly, without key events or a looper idle.
     */
    private static void type(Activity a, String name, String value) {
        ((TextView) find(a, name)).setText(value);
    }

    private static String text(Activity a, String name) {
        return ((TextView) find(a, name)).getText().toString();
    }
}
