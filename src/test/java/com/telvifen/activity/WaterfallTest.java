/*
 * Tests the ad waterfall end to end. A placement is cached through TelvifenSDK, and each test
 * checks which network filled it, using the events the shared Recorder collects and the ad source
 * stored in the SDK's ad map. cache() forms the placement id from a list name (for example
 * waterfall_MOP) and blocks until the matching outcome event arrives. One test skips the SDK and
 * drives MLECPMHelper directly, to check how a network's late answer is handled.
 */
package com.telvifen.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telvifen.TelvifenSDK;
import com.telvifen.TestSupport;
import com.telvifen.TestSupport.Recorder;
import com.telvifen.enums.MLAdType;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.stubs.AdPlatformServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Runs in name order: a list of unknown codes alone leaves a 30 s timer behind, so that test comes
 * last.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WaterfallTest {
    /**
     * One Recorder serves both as the init listener and as the listener of each cache call. Its
     * events therefore begin with "initSuccess" and then hold the per-placement events in arrival
     * order.
     */
    private final Recorder recorder = new Recorder();
    private TelvifenSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Because init reports to the recorder, events.get(0) is "initSuccess" in every test.
        // unknownCodesOnlyFindNoAd relies on this when it reads index 1.
        sdk = TestSupport.initSdk("YOUR_TELVIFEN_APP_KEY", recorder);
    }

    /**
     * Waits on a prefix rather than a whole event, so a failure carrying a message still matches.
     * For example, cache("none", "adFailed:") waits for any event starting
     * "adFailed:waterfall_none".
     */
    private String cache(String list, String outcome) throws Exception {
        String placementId = "waterfall_" + list;
        sdk.cacheAdWithPlacementId(placementId, recorder);
        TestSupport.waitUntil(recorder.hasPrefix(outcome + placementId));
        return placementId;
    }

    @Test
    public void eachNetworkFillsThroughItsStandIn() throws Exception {
        // Each code is cached under its own placement, one after another, since cache blocks until
        // that placement reports before the loop moves on.
        for (String code : Arrays.asList("INM", "NAT", "VUN", "ALV", "UNI", "FAB", "AMZ", "SMT", "MOP", "CHB", "SSC")) {
            String placementId = cache(code, "adAvailable:");
            assertEquals(code, TelvifenSDK.getAdMapInstance().get(placementId).getAdSource());
        }
        // AdColony shows its ad as soon as it is configured.
        cache("ADC", "adDidShow:");
        // ADC reports a show rather than an availability, so the test also waits for the matching
        // hide to see that show finish.
        TestSupport.waitUntil(recorder.has("adDidHide:waterfall_ADC"));
    }

    @Test
    public void emptyListFindsNoAd() throws Exception {
        sdk.cacheAdWithPlacementId("waterfall_empty", recorder);
        // An empty list ends in a failure whose message follows the placement id.
        TestSupport.waitUntil(recorder.has("adFailed:waterfall_empty:No ad found."));
    }

    /**
     * MoPub's answer waits on the main looper while the 30 s timeout moves the waterfall on to
     * Facebook; the late answer is not taken for Facebook's.
     */
    @Test
    public void aNetworkAnsweringAfterItsTimeoutIsIgnored() throws Exception {
        // This test drives MLECPMHelper directly instead of caching through the SDK. The "late"
        // entry is therefore put into the ad map by hand, and the last assertion reads its ad
        // source back from it.
        TelvifenSDK.getAdMapInstance().put("late", new MLAdDetailsModel());
        MLECPMHelper helper = MLECPMHelper.getInstance(Robolectric.buildActivity(Activity.class).setup().get());
        helper.init(new String[] {"MOP", "FAB"}, "late", "trk-late", MLAdType.AD_INTERSTITIAL, null, recorder);
        // Running failAd at once stands for MOP's timeout firing. The waterfall moves on to FAB
        // while MOP's answer is still queued on the main looper.
        helper.failAd.run();
        TestSupport.waitUntil(recorder.has("adAvailable:late"));
        // Giving the looper 200 ms lets the queued MOP answer arrive after FAB has filled. The
        // single "adAvailable:late" and the FAB source show that the late answer changed nothing.
        TestSupport.runFor(200);
        assertEquals(1, Collections.frequency(recorder.events, "adAvailable:late"));
        assertEquals("FAB", TelvifenSDK.getAdMapInstance().get("late").getAdSource());
    }

    @Test
    public void networkAdShowsThroughItsNetworkAndTracksTheImpression() throws Exception {
        String placementId = cache("MOP", "adAvailable:");
        // The priority list of one placement does not send another, never cached, to a network.
        sdk.showAdWithPlacementId("never_cached");
        sdk.showAdWithPlacementId(placementId);
        TestSupport.waitUntil(recorder.has("adDidHide:" + placementId));
        // The exact list proves that showing "never_cached" produced no event at all.
        assertEquals(Arrays.asList("initSuccess", "adAvailable:waterfall_MOP",
                "adDidShow:waterfall_MOP", "adDidHide:waterfall_MOP"), recorder.events);
        // The impression is posted to the ad server asynchronously after the show, so the test
        // polls until one is recorded.
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !AdPlatformServer.received("Events/cpm/impression").isEmpty();
            }
        });
        JSONObject impression = AdPlatformServer.received("Events/cpm/impression").get(0).body;
        assertEquals("MOP", impression.getString("portal"));
        // The tracking code sent is the one given for this placement.
        assertEquals("trk-waterfall-MOP", impression.getString("tracking_code"));
    }

    @Test
    public void unknownCodeFirstLetsTheNextNetworkServe() throws Exception {
        String placementId = cache("unknown_first", "adAvailable:");
        // A list with an unknown code first still fills, from FAB.
        assertEquals("FAB", TelvifenSDK.getAdMapInstance().get(placementId).getAdSource());
    }

    @Test
    public void unknownCodesOnlyFindNoAd() throws Exception {
        cache("none", "adFailed:");
        assertEquals("adFailed:waterfall_none:No ad found.", recorder.events.get(1));
    }
}
