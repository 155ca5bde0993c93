package com.telvifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telvifen.network.MLWSConstant;
import com.telvifen.stubs.AdPlatformServer;
import com.telvifen.stubs.StubServers;

import java.util.concurrent.Callable;

/**
 * Starts the stand-in servers, clears what earlier tests left in the SDK's static state, and runs
 * the main looper until the background work that a test waits for has answered.
 */
public final class TestSupport {

    public static void reset() throws Exception {
        StubServers.start();
        AdPlatformServer.clearReceived();
        if (TelvifenSDK.getInstance() != null) {
            TelvifenSDK.getInstance().onDestroy();
        }
        MLWSConstant.setSecretToken("");
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * Runs the main looper for the given time, for work that a timer posts once a second.
     */
    public static void runFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
