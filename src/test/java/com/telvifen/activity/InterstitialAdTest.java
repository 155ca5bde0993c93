/*
 * Exercises interstitial ads through the SDK and MLInterstitialActivity. setUp gives each test a
 * reset SDK initialised with a known key. show caches an ad with or without a placement, waits
 * until it is available, asks the SDK to show it, and builds the activity from the intent that was
 * started. waitForEvent polls the ad platform server for the first request on a tracking path. The
 * tests check the cached images and sources, impression and click tracking per source, failures
 * passed to the listener, and the install, close and back controls in both orientations, including
 * the order of listener events.
 */
package com.telvifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.TelvifenSDK;
import com.telvifen.TestSupport;
import com.telvifen.TestSupport.Recorder;
import com.telvifen.enums.MLAdEventTrack;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.stubs.AdPlatformServer;
import com.telvifen.utils.MLDim;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {
    /**
     * The ad map key under which an ad cached without a placement is stored.
     */
    private static final String DEFAULT_AD = "m_o_b_l_y_f_d_e_f_a_u_l_t_a_d";
    /**
     * JUnit makes a new test instance for each test, so every test starts with an empty recorder.
     */
    private final Recorder recorder = new Recorder();
    private TelvifenSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        sdk = TestSupport.initSdk("YOUR_TELVIFEN_APP_KEY", recorder);
    }

    private MLInterstitialActivity show(String placementId) throws Exception {
        // A null placement uses the plain cache and show calls and waits for "adAvailable"; a
        // placement such as "interstitial" waits for "adAvailable:interstitial".
        if (placementId == null) {
            sdk.cacheAd(recorder);
            TestSupport.waitUntil(recorder.has("adAvailable"));
            sdk.showAd();
        } else {
            sdk.cacheAdWithPlacementId(placementId, recorder);
            TestSupport.waitUntil(recorder.has("adAvailable:" + placementId));
            sdk.showAdWithPlacementId(placementId);
        }
        // Robolectric only records the started intent, so the test checks its target and builds
        // the activity from it, running the full lifecycle.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MLInterstitialActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MLInterstitialActivity.class, intent).setup().get();
    }

    /**
     * Waits until at least one request has reached the path, such as "Events/impression", and
     * returns the body of the first.
     */
    private static JSONObject waitForEvent(final String path) throws Exception {
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AdPlatformServer.received(path).isEmpty();
            }
        });
        return AdPlatformServer.received(path).get(0).body;
    }

    @Test
    public void interstitialIsCachedWithAndWithoutPlacement() throws Exception {
        sdk.cacheAd(recorder);
        TestSupport.waitUntil(recorder.has("adAvailable"));
        assertTrue(sdk.isAdAvailable());
        MLAdDetailsModel ad = TelvifenSDK.getAdMapInstance().get(DEFAULT_AD);
        // Widths of 270 and 480 show that the portrait and landscape images are decoded
        // separately.
        assertEquals(270, ad.getPortraitInterstitialImage().getWidth());
        assertEquals(480, ad.getLandscapeInterstitialImage().getWidth());

        sdk.cacheAdWithPlacementId("interstitial", recorder);
        TestSupport.waitUntil(recorder.has("adAvailable:interstitial"));
        assertTrue(sdk.isAdAvailableForPlacementId("interstitial"));
        assertEquals("MFT", TelvifenSDK.getAdMapInstance().get("interstitial").getAdSource());
    }

    @Test
    public void adOfAnotherSourceBecomesAnInterstitialOfItsCreative() throws Exception {
        MLInterstitialActivity activity = show("portal_ad");
        MLAdDetailsModel ad = TelvifenSDK.getAdMapInstance().get("portal_ad");
        // Unlike the default ad, whose landscape image is 480 wide, this ad's landscape image is
        // 270 wide.
        assertEquals(270, ad.getLandscapeInterstitialImage().getWidth());
        assertEquals("market://details?id=com.example.portalgame", ad.getStoreUrl().toString());
        // Its impression goes to the portal endpoint.
        JSONObject impression = waitForEvent("Events/portal/impression");
        assertEquals("A4G", impression.getString("portal"));
        assertEquals("trk-portal", impression.getString("tracking_code"));
        // Its click goes to the portal's click endpoint.
        TestSupport.find(activity.getWindow().getDecorView(), TextView.class, "INSTALL NOW!").performClick();
        assertEquals("A4G", waitForEvent("Events/portal/click").getString("portal"));
    }

    @Test
    public void eventsOfAnyOtherSourceAreTracked() throws Exception {
        // Called directly with a source, a tracking code and null. A click for source "mft" is
        // recorded at the portal click endpoint with that source as given.
        MLAdEventTrack.EventTypeClicked.telvifenAdTrackingMethod("mft", "trk-other", null);
        assertEquals("mft", waitForEvent("Events/portal/click").getString("portal"));
        // Video start and completion go to Events/videos and Events/videoc with the tracking code,
        // even for the A4G source.
        MLAdEventTrack.EventTypeVideoStart.telvifenAdTrackingMethod("A4G", "trk-other", null);
        assertEquals("trk-other", waitForEvent("Events/videos").getString("tracking_code"));
        MLAdEventTrack.EventTypeVideoCompleted.telvifenAdTrackingMethod("A4G", "trk-other", null);
        assertEquals("trk-other", waitForEvent("Events/videoc").getString("tracking_code"));
    }

    @Test
    public void failuresReachTheListener() throws Exception {
        sdk.cacheAdWithPlacementId("no_such_placement", recorder);
        TestSupport.waitUntil(recorder.hasPrefix("adFailed:no_such_placement"));
        // The failure line carries the placement id both as its own field and inside the message.
        assertTrue(recorder.events.contains("adFailed:no_such_placement:No ad found for placement no_such_placement."));

        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MLUtils.isInternetConnected returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
        sdk.cacheAd(recorder);
        // Checked without running the looper, so the failure and the toast must come from inside
        // the cacheAd call.
        assertTrue(recorder.events.contains("adFailed:SDK failed to load ad, please try again."));
        assertEquals("No Internet Connection...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installClickTracksOpensTheStoreAndHides() throws Exception {
        MLInterstitialActivity activity = show(null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        JSONObject impression = waitForEvent("Events/impression");
        assertEquals("trk-interstitial-portrait", impression.getString("tracking_code"));
        // The impression carries the token stored at initialisation.
        assertEquals("tok-pinweather", impression.getString("secret_token"));

        TestSupport.find(activity.getWindow().getDecorView(), TextView.class, "INSTALL NOW!").performClick();
        assertEquals("MFT", waitForEvent("Events/click").getString("portal"));
        // The install control opens the ad's store address with ACTION_VIEW and finishes the
        // activity.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.starblocks", store.getDataString());
        assertTrue(activity.isFinishing());
        // One click hides the ad once.
        assertEquals(Arrays.asList("initSuccess", "adAvailable", "adDidShow", "adDidHide"), recorder.events);
        // The tracked click removes the ad; a tap on the close image before the screen has gone
        // finds it removed.
        TestSupport.waitUntil(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !TelvifenSDK.getAdMapInstance().containsKey(DEFAULT_AD);
            }
        });
        // The close image is the last child of the ad's root layout. The test passes as long as
        // this late tap does not throw.
        RelativeLayout root = (RelativeLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    @Test
    @Config(qualifiers = "land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void landscapeAdClosesAndIsNoLongerAvailable() throws Exception {
        MLInterstitialActivity activity = show(null);
        // The "land" qualifier puts the device in landscape, and the activity then requests
        // landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // The first ad in landscape scales against the landscape reference size.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / MLDim.wReferenceLand, MLDim.wMultiplier, 0.0001);
        // The landscape impression carries its own tracking code, distinct from the portrait one.
        assertEquals("trk-interstitial-landscape", waitForEvent("Events/impression").getString("tracking_code"));
        // Full screen, with no action bar, the install control is tall enough to show its text whole.
        TextView install = TestSupport.find(activity.getWindow().getDecorView(), TextView.class, "INSTALL NOW!");
        // Native graphics measures text with real fonts. The control's height must fit the top
        // padding, the text layout and the bottom padding, so the text is not cut off.
        assertTrue(install.getHeight() >= install.getCompoundPaddingTop() + install.getLayout().getHeight()
                + install.getCompoundPaddingBottom());
        RelativeLayout root = (RelativeLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView close = (ImageView) root.getChildAt(root.getChildCount() - 1);
        close.performClick();
        assertTrue(activity.isFinishing());
        // Closing removes the cached ad, so none is available afterwards.
        assertFalse(sdk.isAdAvailable());
        assertEquals(Arrays.asList("initSuccess", "adAvailable", "adDidShow", "adDidHide"), recorder.events);
    }

    @Test
    public void placementAdShowsTracksAndHidesOnBack() throws Exception {
        // An app may hand the SDK its application context, which starts the ad in a new task.
        sdk.initSDKWithAppKey(RuntimeEnvironment.getApplication(), "YOUR_TELVIFEN_APP_KEY");
        // The placement ad is still shown and started as MLInterstitialActivity after initialising
        // with the application context.
        MLInterstitialActivity activity = show("interstitial");
        assertEquals("MFT", waitForEvent("Events/impression").getString("portal"));
        // Back finishes the ad the same way the close image does, and the placement's events
        // follow the same order.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(sdk.isAdAvailableForPlacementId("interstitial"));
        List<String> expected = Arrays.asList("initSuccess", "adAvailable:interstitial", "adDidShow:interstitial",
                "adDidHide:interstitial");
        assertEquals(expected, recorder.events);
    }
}
