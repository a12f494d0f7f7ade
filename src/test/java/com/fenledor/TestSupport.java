package com.fenledor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenledor.stub.StubServer;
import com.fenledor.mobile.base.ZwBaseInfo;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Starts the SDK server stand-in and waits for the answers that reach the main thread. */
public class TestSupport {

    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitUntil(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** GET on the stand-in server, e.g. "/stub/sms?phone=13800000000". */
    public static String get(String pathAndQuery) throws Exception {
        URL url = new URL(ZwBaseInfo.gSdk_url.replaceAll("/$", "") + pathAndQuery);
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
