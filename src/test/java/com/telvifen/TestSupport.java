package com.telvifen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.network.MLWSConstant;
import com.telvifen.pojo.TelvifenRewardInfo;
import com.telvifen.stubs.AdPlatformServer;
import com.telvifen.stubs.StubServers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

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

    /**
     * A new SDK for a plain activity, initialised with the app key, with the recorder as its
     * listener; it returns once the initialisation has answered.
     */
    public static TelvifenSDK initSdk(String appKey, Recorder recorder) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TelvifenSDK sdk = new TelvifenSDK(activity);
        sdk.setSDKListener(recorder);
        sdk.initSDKWithAppKey(activity, appKey);
        waitUntil(recorder.hasPrefix("init"));
        return sdk;
    }

    /**
     * Records each SDK and ad callback as a line, such as "adAvailable" or "adFailed:No ad found.".
     */
    public static final class Recorder implements TelvifenSDKListener, TelvifenAdListener,
            TelvifenAdListenerWithPlacementId {
        public final List<String> events = new CopyOnWriteArrayList<String>();
        public TelvifenRewardInfo reward;

        public Callable<Boolean> has(final String event) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return events.contains(event);
                }
            };
        }

        public Callable<Boolean> hasPrefix(final String prefix) {
            return new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    for (String event : events) {
                        if (event.startsWith(prefix)) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }

        @Override
        public void telvifenInitSdkSuccessful() {
            events.add("initSuccess");
        }

        @Override
        public void telvifenInitSdkFailedWithError(String message) {
            events.add("initFailed:" + message);
        }

        @Override
        public void adAvailable() {
            events.add("adAvailable");
        }

        @Override
        public void adFailedWithError(String error) {
            events.add("adFailed:" + error);
        }

        @Override
        public void adDidShow() {
            events.add("adDidShow");
        }

        @Override
        public void adDidHide() {
            events.add("adDidHide");
        }

        @Override
        public void onRewardReceived(TelvifenRewardInfo rewardInfo) {
            reward = rewardInfo;
            events.add("reward");
        }

        @Override
        public void adAvaialbleForPlacementId(String placementId) {
            events.add("adAvailable:" + placementId);
        }

        @Override
        public void adFailedForPlacementId(String placementId, String errorMessage) {
            events.add("adFailed:" + placementId + ":" + errorMessage);
        }

        @Override
        public void adDidShowForPlacementId(String placementId) {
            events.add("adDidShow:" + placementId);
        }

        @Override
        public void adDidHideForPlacementId(String placementId) {
            events.add("adDidHide:" + placementId);
        }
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
     * The first view below root, depth first, that is of the class and, for a TextView, shows
     * the text (any text when text is null).
     */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
