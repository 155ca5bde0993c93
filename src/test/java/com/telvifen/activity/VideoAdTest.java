/*
 * Exercises video ads, using a key whose ads are videos. Caching downloads the video into the
 * cache directory and deletes it on destroy. A rewarded video plays, tracks its start and
 * completion, rewards once and shows an end card with install, replay and close controls. A
 * skippable placement video counts down before its skip control works. Playback goes through
 * ShadowVideoView: the tests set the duration and call the prepared and completion listeners
 * themselves.
 */
package com.telvifen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvifen.TelvifenSDK;
import com.telvifen.TestSupport;
import com.telvifen.TestSupport.Recorder;
import com.telvifen.pojo.MLAdDetailsModel;
import com.telvifen.stubs.AdPlatformServer;
import com.telvifen.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {
    private static final String DEFAULT_AD = "m_o_b_l_y_f_d_e_f_a_u_l_t_a_d";
    private final Recorder recorder = new Recorder();
    private TelvifenSDK sdk;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        sdk = TestSupport.initSdk("DEMO_VIDEO_APP_KEY", recorder);
    }

    /**
     * Needs exactly count requests, so any extra request on the path keeps it false until
     * waitUntil times out.
     */
    private static Callable<Boolean> events(final String path, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdPlatformServer.received(path).size() == count;
            }
        };
    }

    private static ActivityController<MLVideoActivity> open() {
        // Takes the intent of the last started activity, so each call consumes one start.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MLVideoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MLVideoActivity.class, intent).setup();
    }

    /**
     * Starts playing a video of the given length, as the media player reports it.
     */
    private static ShadowVideoView play(MLVideoActivity activity, int duration, MediaPlayer mediaPlayer) {
        // shadowOf returns a ShadowVideoView for the player, so MLCustomVideoPlayer is a
        // VideoView.
        MLCustomVideoPlayer player = TestSupport.find(activity.getWindow().getDecorView(), MLCustomVideoPlayer.class, null);
        ShadowVideoView video = shadowOf(player);
        // The duration is set before onPrepared, so it is already in place when the activity
        // handles preparation.
        video.setDuration(duration);
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        return video;
    }

    @Test
    public void videoIsCachedAndDeletedOnDestroy() throws Exception {
        sdk.cacheAd(recorder);
        // All four downloads end before the main looper runs any of their reports.
        Thread.sleep(1500);
        TestSupport.waitUntil(recorder.has("adAvailable"));
        // The list holds exactly one "adAvailable", so completing several downloads reports
        // availability once.
        assertEquals(Arrays.asList("initSuccess", "adAvailable"), recorder.events);
        MLAdDetailsModel ad = TelvifenSDK.getAdMapInstance().get(DEFAULT_AD);
        File video = new File(ad.getVideoUrl());
        // The video is stored directly in the app's cache directory, and its size must match the
        // bundled creative.
        assertEquals(RuntimeEnvironment.getApplication().getCacheDir(), video.getParentFile());
        assertEquals(StubServers.readAll(AdPlatformServer.class.getResourceAsStream("creatives/video.mp4")).length,
                Files.size(video.toPath()));
        assertNotNull(ad.getPortraitInterstitialImage());
        assertNotNull(ad.getLandscapeInterstitialImage());
        assertEquals(64, ad.getAppIcon().getWidth());

        // onDestroy deletes the cached video file.
        sdk.onDestroy();
        assertFalse(video.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rewardedVideoPlaysTracksRewardsAndShowsTheEndCard() throws Exception {
        sdk.cacheAd(recorder);
        TestSupport.waitUntil(recorder.has("adAvailable"));
        sdk.showAd();
        MLVideoActivity activity = open().get();
        // The video screen has no action bar.
        assertNull(activity.getActionBar());
        MediaPlayer mediaPlayer = new MediaPlayer();
        ShadowVideoView video = play(activity, 4000, mediaPlayer);
        // The ad starts muted; the control turns the sound on.
        assertEquals(0, shadowOf(mediaPlayer).getLeftVolume(), 0.001);
        // The control is found by its "Unmute" text; clicking it sets the left volume to 1.
        TestSupport.find(activity.getWindow().getDecorView(), TextView.class, "Unmute").performClick();
        assertEquals(1, shadowOf(mediaPlayer).getLeftVolume(), 0.001);
        TestSupport.waitUntil(events("Events/videos", 1));
        assertEquals("trk-video-rewarded", AdPlatformServer.received("Events/videos").get(0).body.getString("tracking_code"));
        TestSupport.runFor(300);
        // The remaining time is shown in the static status text while the video plays.
        assertEquals("This video ends in 5 seconds.", MLVideoActivity.statusText.getText().toString());

        MLCustomVideoPlayer player = TestSupport.find(activity.getWindow().getDecorView(), MLCustomVideoPlayer.class, null);
        // Seeking to 3000 of 4000 ms is enough for the completion event to be tracked before
        // onCompletion is called.
        player.seekTo(3000);
        TestSupport.waitUntil(events("Events/videoc", 1));

        // Completion delivers the reward of 5 Gems. No "adDidHide" follows, so the screen stays
        // open showing the end card.
        video.getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals("Gems", recorder.reward.getRewardName());
        assertEquals(5, recorder.reward.getRewardCount());
        assertEquals(Arrays.asList("initSuccess", "adAvailable", "adDidShow", "reward"), recorder.events);

        TestSupport.find(activity.getWindow().getDecorView(), TextView.class, "INSTALL NOW!").performClick();
        TestSupport.waitUntil(events("Events/click", 1));
        assertEquals("market://details?id=com.example.starblocks",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // REPLAY starts a new video activity whose intent carries isReplay set to true.
        TestSupport.find(activity.getWindow().getDecorView(), TextView.class, "REPLAY").performClick();
        MLVideoActivity replay = open().get();
        assertTrue(replay.getIntent().getBooleanExtra("isReplay", false));
        MediaPlayer replayPlayer = new MediaPlayer();
        ShadowVideoView replayVideo = play(replay, 4000, replayPlayer);
        TestSupport.runFor(300);
        // The replay plays without a second start event being sent.
        assertEquals(1, AdPlatformServer.received("Events/videos").size());
        // The replay ends without a second reward.
        replayVideo.getOnCompletionListener().onCompletion(replayPlayer);
        assertEquals(1, Collections.frequency(recorder.events, "reward"));

        RelativeLayout card = (RelativeLayout) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ImageView close = (ImageView) card.getChildAt(card.getChildCount() - 1);
        // The close image is an opaque shape apart from the red behind it, with a word across its middle.
        Bitmap closeImage = ((BitmapDrawable) close.getDrawable()).getBitmap();
        int width = closeImage.getWidth();
        // The pixel is sampled at the middle column, one eighth of the way down.
        int shape = closeImage.getPixel(width / 2, closeImage.getHeight() / 8);
        assertEquals(255, Color.alpha(shape));
        assertNotEquals(Color.RED, shape);
        boolean hasWord = false;
        // Scans the middle row between a quarter and three quarters of the width for any pixel
        // other than the shape's colour.
        for (int x = width / 4; x < width * 3 / 4; x++) {
            hasWord |= closeImage.getPixel(x, closeImage.getHeight() / 2) != shape;
        }
        assertTrue(hasWord);
        // Closing the end card finishes the activity, removes the ad and reports "adDidHide" last.
        close.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(sdk.isAdAvailable());
        assertEquals("adDidHide", recorder.events.get(recorder.events.size() - 1));
    }

    @Test
    public void nonRewardedVideoCanBeSkippedAfterItsCountdown() throws Exception {
        sdk.cacheAdWithPlacementId("skippable_video", recorder);
        TestSupport.waitUntil(recorder.has("adAvailable:skippable_video"));
        sdk.showAdWithPlacementId("skippable_video");
        ActivityController<MLVideoActivity> controller = open();
        MLVideoActivity activity = controller.get();
        MediaPlayer mediaPlayer = new MediaPlayer();
        // A 10-second video, so the skip countdown has time to run.
        ShadowVideoView video = play(activity, 10000, mediaPlayer);
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MLVideoActivity.skipText.getText().toString().equals("You can skip ad in 3 seconds.");
            }
        });
        // Pausing the activity pauses the video, and resuming starts it again.
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Back on screen the player is prepared again; its countdown still ticks once a second.
        video.getOnPreparedListener().onPrepared(mediaPlayer);
        // After 1.5 s the countdown has moved from 3 to 1, and skipping is still disabled.
        TestSupport.runFor(1500);
        assertEquals("You can skip ad in 1 seconds.", MLVideoActivity.skipText.getText().toString());
        assertFalse(MLVideoActivity.skipText.isEnabled());
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return MLVideoActivity.skipText.isEnabled();
            }
        });
        // Once the countdown ends, the control is enabled and reads "Skip Ad > "; clicking it
        // finishes the ad, and the placement's events close with "adDidHide:skippable_video".
        assertEquals("Skip Ad > ", MLVideoActivity.skipText.getText().toString());
        MLVideoActivity.skipText.performClick();
        assertTrue(activity.isFinishing());
        assertFalse(sdk.isAdAvailableForPlacementId("skippable_video"));
        assertEquals(Arrays.asList("initSuccess", "adAvailable:skippable_video", "adDidShow:skippable_video",
                "adDidHide:skippable_video"), recorder.events);
    }
}
