/*
 * Checks the requests of LoginImplAPI and PayImplApi end to end against the local server that
 * TestSupport starts. user() and order() send one request with a callback and poll until it stores
 * either the bean from onSuccess or the String from onFailed, so a test tells success from failure
 * by the result's type and then by the bean's code. onSuccess also asserts it runs on the main
 * looper. Names come from System.nanoTime so registrations never reuse a taken name, and the
 * broken-server test swaps the static ZwBaseInfo.gSdk_url and puts it back in finally.
 */
package com.fenledor.mobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.fenledor.TestSupport;
import com.fenledor.game.sdk.ZwPayParams;
import com.fenledor.game.sdk.ZwSDK;
import com.fenledor.game.sdk.verify.ZwToken;
import com.fenledor.mobile.base.ZwBaseInfo;
import com.fenledor.mobile.net.api.LoginImplAPI;
import com.fenledor.mobile.net.api.PayImplApi;
import com.fenledor.mobile.net.entity.OrderBean;
import com.fenledor.mobile.net.entity.UserBean;
import com.fenledor.mobile.platform.ZwInitListener;

import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The requests of LoginImplAPI and PayImplApi against the SDK server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {
    /**
     * Passed to ZwSDK init and to PayImplApi.getOrder.
     */
    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZwSDK.getInstance().init(activity);
    }

    @Test
    public void encryptedRequestsRoundTripThroughTheServer() {
        // URL-encoded, AES and twice Base64 encoded: name and password must arrive unchanged
        String name = unique("玩家");
        // Holds &, =, space, +, / and ? as well as non-ASCII text, each of which would split or
        // alter a query string if sent as is; the server compares the password exactly on login.
        String password = "p&w=d +中/?";
        // The cast throws ClassCastException if onFailed's String came back, which fails the test.
        UserBean reg = (UserBean) user(cb -> LoginImplAPI.userRegister(name, password, cb));
        assertEquals(200, reg.getCode());
        assertEquals(name, reg.getData().getUsername());

        UserBean login = (UserBean) user(cb -> LoginImplAPI.login(name, password, cb));
        assertEquals(200, login.getCode());
        // The same user id shows the login found the account just registered.
        assertEquals(reg.getData().getUser_id(), login.getData().getUser_id());
    }

    @Test
    public void refusalsComeBackAsCodes() throws Exception {
        String name = unique("u");
        assertEquals(200, ((UserBean) user(cb -> LoginImplAPI.userRegister(name, "secret1", cb))).getCode());
        // taken name, wrong password
        assertNotEquals(200, ((UserBean) user(cb -> LoginImplAPI.userRegister(name, "other", cb))).getCode());
        assertNotEquals(200, ((UserBean) user(cb -> LoginImplAPI.login(name, "secret2", cb))).getCode());

        // wrong SMS code refused, the one the server sent accepted
        String phone = "138" + (System.nanoTime() % 100000000L + 100000000L) % 100000000L;
        assertEquals(200, ((UserBean) user(cb -> LoginImplAPI.getCode(phone, "loginphone", cb))).getCode());
        String code = TestSupport.get("/stub/sms?phone=" + phone);
        // The server formats each code zero-padded to 6 digits.
        assertEquals(6, code.length());
        // Always differs from the sent code: "000000" unless that is the code, then "111111".
        String wrong = code.equals("000000") ? "111111" : "000000";
        // The server removes a code only once it matches, so the right one still works after this
        // refused try.
        assertNotEquals(200, ((UserBean) user(cb -> LoginImplAPI.phonelogin(phone, wrong, cb))).getCode());
        UserBean ok = (UserBean) user(cb -> LoginImplAPI.phonelogin(phone, code, cb));
        assertEquals(200, ok.getCode());
        // A phone with no account gets a new one named after the phone.
        assertEquals(phone, ok.getData().getUsername());
    }

    @Test
    public void tokenLoginAnswersMinus199ForAnUnknownToken() {
        UserBean.DataBean u = register();
        UserBean known = (UserBean) user(cb -> LoginImplAPI.tokenLogin(u.getUser_id(), u.getSdk_token(), cb));
        assertEquals(200, known.getCode());
        // Both a wrong token for a real user id and a real token for an unknown id give -199.
        assertEquals(-199, ((UserBean) user(cb -> LoginImplAPI.tokenLogin(u.getUser_id(), "bad", cb))).getCode());
        assertEquals(-199, ((UserBean) user(cb -> LoginImplAPI.tokenLogin("0", u.getSdk_token(), cb))).getCode());
    }

    @Test
    public void signedCallsAreAccepted() throws Exception {
        // switchLogin: signed form
        UserBean sw = (UserBean) user(LoginImplAPI::switchLogin);
        assertEquals(200, sw.getCode());
        assertTrue(sw.getData().getUser_id().length() > 0);

        // checkOrder: signed JSON; unpaid until the test's own pay call
        UserBean.DataBean u = register();
        // A proxy whose handler returns null for every call satisfies the listener interface while
        // ignoring every callback.
        ZwSDK.getInstance().setInitListener((ZwInitListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ZwInitListener.class}, (p, m, a) -> null));
        // The new account is made the SDK's logged-in user before the order is placed.
        ZwSDK.getInstance().onLoginSuccess(new ZwToken(u.getUser_id(), u.getUsername(), u.getAccess_token(), u.getSdk_token(), "{}"));
        ZwPayParams params = new ZwPayParams();
        params.setPrice(6);
        params.setProductId("p6");
        params.setProductName("60元宝");
        params.setOrderID("cp1");
        OrderBean order = (OrderBean) order(cb -> PayImplApi.getOrder(activity, params, cb));
        assertEquals(200, order.getCode());
        String orderId = order.getData().getOrder_id();
        // The pay URL names the order it belongs to.
        assertTrue(order.getData().getPay_url().contains(orderId));

        // A new order is unpaid, so checking it is refused.
        assertNotEquals(200, ((OrderBean) order(cb -> PayImplApi.checkOrder(orderId, cb))).getCode());
        // The server's /stub/pay hook marks the order paid; the next check then succeeds.
        TestSupport.get("/stub/pay?order_id=" + orderId);
        assertEquals(200, ((OrderBean) order(cb -> PayImplApi.checkOrder(orderId, cb))).getCode());
    }

    @Test
    public void deadOrBrokenServerReachesOnFailed() throws Exception {
        String url = ZwBaseInfo.gSdk_url;
        int closedPort;
        // Port 0 asks the system for a free port; closing the socket at the end of the try leaves
        // nothing listening on it.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        try {
            ZwBaseInfo.gSdk_url = "http://127.0.0.1:" + closedPort + "/";
            // The connection is refused, so onFailed gives a String in place of a bean.
            assertTrue(user(cb -> LoginImplAPI.login("a", "b", cb)) instanceof String);
            // an answer that is not 2xx
            ZwBaseInfo.gSdk_url = url + "nothing/";
            assertTrue(user(cb -> LoginImplAPI.login("a", "b", cb)) instanceof String);
        } finally {
            // Restored in finally so a failed assertion cannot leave later tests with the broken
            // URL.
            ZwBaseInfo.gSdk_url = url;
        }
    }

    private static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    private UserBean.DataBean register() {
        UserBean reg = (UserBean) user(cb -> LoginImplAPI.userRegister(unique("u"), "secret1", cb));
        assertEquals(200, reg.getCode());
        return reg.getData();
    }

    /** Sends a request, runs the main looper until the answer: the bean, or onFailed's message. */
    private static Object user(Consumer<ZwHttpCallback<UserBean>> request) {
        // The holder lets the anonymous callback store a result the polling lambda can read; null
        // means no answer yet.
        AtomicReference<Object> box = new AtomicReference<>();
        request.accept(new ZwHttpCallback<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                // Success answers must be delivered on the main looper, not on the thread that did
                // the network call.
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                box.set(bean);
            }

            @Override
            public void onFailed(String retMsg) {
                box.set(retMsg);
            }
        });
        TestSupport.waitUntil(() -> box.get() != null);
        return box.get();
    }

    /**
     * Same as user(), for the order requests that answer with an OrderBean.
     */
    private static Object order(Consumer<ZwHttpCallback<OrderBean>> request) {
        AtomicReference<Object> box = new AtomicReference<>();
        request.accept(new ZwHttpCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean bean) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                box.set(bean);
            }

            @Override
            public void onFailed(String retMsg) {
                box.set(retMsg);
            }
        });
        TestSupport.waitUntil(() -> box.get() != null);
        return box.get();
    }
}
