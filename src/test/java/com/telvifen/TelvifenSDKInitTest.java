/*
 * Checks TelvifenSDK initialisation against the local ad platform server. A known key reports
 * success, sends the device and app fields, and makes the next ad request carry the token it
 * obtained. An unknown key reports failure, and a blank key sends nothing. The tests also cover
 * copying bundled images to files, renewing the session after a long stay in the background, and
 * filtering the log. Background and foreground are faked by replacing the process list of the
 * shadow ActivityManager with one entry of the chosen importance.
 */
package com.telvifen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.telvifen.TestSupport.Recorder;
import com.telvifen.enums.MLLogger;
import com.telvifen.enums.MLResourceImages;
import com.telvifen.stubs.AdPlatformServer;
import com.telvifen.stubs.StubServers;
import com.telvifen.utils.MLErrorConstant;
import com.telvifen.utils.MLUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TelvifenSDKInitTest {

    @Before
    public void setUp() throws Exception {
        // The SDK instance and the secret token are static, so they would carry over from an
        // earlier test without this.
        TestSupport.reset();
    }

    @Test
    public void knownKeyInitialisesAndItsTokenGoesWithTheNextAdRequest() throws Exception {
        Recorder recorder = new Recorder();
        TelvifenSDK sdk = TestSupport.initSdk("YOUR_TELVIFEN_APP_KEY", recorder);
        // initSdk returns at the first event starting with "init", so a list holding just
        // "initSuccess" shows nothing else was reported first.
        assertEquals(Collections.singletonList("initSuccess"), recorder.events);
        JSONObject init = AdPlatformServer.received("Ads/initialize").get(0).body;
        assertEquals("YOUR_TELVIFEN_APP_KEY", init.getString("app_id"));
        assertEquals("2", init.getString("device_type"));
        assertEquals("com.telvifen.pinweather", init.getString("package_name"));
        assertEquals("PinWeather", init.getString("app_name"));
        assertEquals("1.0", init.getString("app_version"));
        assertTrue(init.getInt("device_width") > 0 && init.getInt("device_height") > 0);
        assertFalse(init.getString("session_id").isEmpty());

        sdk.cacheAd(recorder);
        TestSupport.waitUntil(recorder.has("adAvailable"));
        // reset set the token to empty, so the non-empty token sent with the ad request must have
        // been stored during initialisation.
        assertEquals("tok-pinweather", AdPlatformServer.received("Ads/any").get(0).body.getString("secret_token"));
    }

    @Test
    public void unknownKeyFails() throws Exception {
        Recorder recorder = new Recorder();
        TestSupport.initSdk("UNKNOWN_KEY", recorder);
        assertEquals(Collections.singletonList("initFailed:Something went wrong..."), recorder.events);
    }

    @Test
    public void emptyKeyIsLoggedAndSendsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelvifenSDK sdk = new TelvifenSDK(Robolectric.buildActivity(Activity.class).get());
        // A key of only a space counts as missing. The half-second run gives any request time to
        // reach the server before the check.
        sdk.initSDKWithAppKey(context, " ");
        TestSupport.runFor(500);
        assertTrue(AdPlatformServer.received("Ads/").isEmpty());
        assertTrue(logged().contains(MLErrorConstant.APP_KEY_MISSING));
    }

    @Test
    public void bundledImagesAreCopiedAndTheirPathsRecorded() throws Exception {
        for (MLResourceImages image : MLResourceImages.values()) {
            // Enum fields outlive a test, so paths from earlier tests are cleared; otherwise the
            // wait below would end at once.
            image.setImageUrl(null);
        }
        final Recorder recorder = new Recorder();
        TestSupport.initSdk("YOUR_TELVIFEN_APP_KEY", recorder);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MLResourceImages.IMAGE_ML_LOGO_GREY.getImageUrl() != null;
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        for (MLResourceImages image : MLResourceImages.values()) {
            // Each copy is expected at files/telvifen_images/<imageName>, and its recorded path
            // must be that file's absolute path.
            File copy = new File(context.getFilesDir(), "telvifen_images/" + image.imageName);
            assertEquals(copy.getAbsolutePath(), image.getImageUrl());
            InputStream asset = context.getAssets().open(image.imageName);
            // The copy must match the bundled asset byte for byte.
            assertArrayEquals(StubServers.readAll(asset), Files.readAllBytes(copy.toPath()));
        }
    }

    /**
     * The app in the background for less than 30 s keeps its session; for more, it gets a new one.
     */
    @Test
    public void longBackgroundStartsANewSession() throws Exception {
        Recorder recorder = new Recorder();
        TelvifenSDK sdk = TestSupport.initSdk("YOUR_TELVIFEN_APP_KEY", recorder);
        String first = AdPlatformServer.received("Ads/initialize").get(0).body.getString("session_id");

        stayInBackground(2000);
        sdk.cacheAd(recorder);
        TestSupport.waitUntil(recorder.has("adAvailable"));
        assertEquals(first, AdPlatformServer.received("Ads/any").get(0).body.getString("session_id"));

        // More than 30 s, so this test runs for over half a minute of real time.
        stayInBackground(31000);
        sdk.cacheAd(recorder);
        // The recorder already holds "adAvailable" from the first request, so the wait counts
        // Ads/any requests instead.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdPlatformServer.received("Ads/any").size() == 2;
            }
        });
        assertNotEquals(first, AdPlatformServer.received("Ads/any").get(1).body.getString("session_id"));
    }

    private static void stayInBackground(long millis) throws Exception {
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Thread.sleep(millis);
        // The extra 1200 ms after returning to the foreground covers more than two reads of the
        // watcher, so it sees the return.
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // The watcher reads the state every 500 ms.
        Thread.sleep(1200);
    }

    private static void setImportance(int importance) {
        Context context = RuntimeEnvironment.getApplication();
        // Named with the app's package, this one entry is the only process the shadow
        // ActivityManager then reports.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context.getPackageName();
        process.importance = importance;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<ActivityManager.RunningAppProcessInfo>();
        processes.add(process);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
    }

    @Test
    public void logLevelAndVisibilityFilterTheLog() throws Exception {
        TelvifenSDK sdk = new TelvifenSDK(Robolectric.buildActivity(Activity.class).get());
        sdk.setTelviFenLogLevel(16);
        MLUtils.log("info message", MLLogger.Info);
        MLUtils.log("error message", MLLogger.Error);
        sdk.setTelviFenLogLevel(1);
        MLUtils.log("verbose message", MLLogger.Verbose);
        sdk.shouldShowLog(false);
        MLUtils.log("hidden message", MLLogger.Error);
        // The expected list shows the info message dropped at level 16 while the error one is
        // kept, and the verbose one kept at level 1. The last error is dropped because MLUtils.log
        // returns early once the instance has its logs switched off.
        assertEquals(Arrays.asList("error message", "verbose message"), logged());
    }

    private static List<String> logged() {
        List<String> logged = new ArrayList<String>();
        // Robolectric's ShadowLog keeps every Log call, so only messages written under this tag
        // are collected.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.telvifen")) {
            logged.add(item.msg);
        }
        return logged;
    }
}
