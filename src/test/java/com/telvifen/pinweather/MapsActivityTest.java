/*
 * Robolectric tests of the PinWeather map screen. StartPinWeather.launch starts MapsActivity at a
 * given location fix, and StartPinWeather.map returns its GoogleMap. The tests then poll the map's
 * markers through titled() until the weather lookups answer from the stub servers. The tests cover
 * centring on the fix, the location permission flow, the one-time intro panel, the long-press and
 * menu actions, a lookup that fails, and the ad shown at start. Weather requests travel through
 * the HTTP proxy named by the http.proxyPort property, which is how one test makes them fail.
 */
package com.telvifen.pinweather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.telvifen.TestSupport;
import com.telvifen.activity.MLInterstitialActivity;
import com.telvifen.stubs.AdPlatformServer;
import com.telvifen.stubs.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.net.ServerSocket;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Checks the marker count before reading the marker, so waiting on a marker not yet added
     * yields false rather than an exception. For example, titled(map, 1, "Tokyo") is false while
     * only the Sydney marker exists.
     */
    private static Callable<Boolean> titled(final GoogleMap map, final int index, final String title) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return map.getMarkers().size() > index && map.getMarkers().get(index).getTitle().equals(title);
            }
        };
    }

    @Test
    public void locationFixCentresMapAndPinsWeather() throws Exception {
        GoogleMap map = StartPinWeather.map(StartPinWeather.launch(-33.86, 151.2));
        // The marker appears at once with a placeholder title, which the lookup later replaces
        // with the place name and a snippet such as "13.1 ℃".
        assertEquals("Loading...", map.getMarkers().get(0).getTitle());
        TestSupport.waitUntil(titled(map, 0, "Sydney"));
        Marker marker = map.getMarkers().get(0);
        assertEquals("13.1 \u2103", marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(-33.86, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(12, map.getCameraPosition().zoom, 0.001);
    }

    @Test
    public void withoutLocationPermissionTheAppAsksForIt() throws Exception {
        // No permission is granted here, so starting the activity makes it ask for both location
        // permissions under request code 99.
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(99, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));

        // Denied, the app asks for no location; granted, it follows the location until it closes.
        activity.onRequestPermissionsResult(99, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // With both permissions denied, no location listener is registered.
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With one of the two permissions granted, the activity registers exactly one listener.
        activity.onRequestPermissionsResult(99, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, locations.getLocationUpdateListeners().size());
        // Taking the activity through pause, stop and destroy removes that listener again.
        controller.pause().stop().destroy();
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void introShowsOnTheFirstLaunchOnly() throws Exception {
        MapsActivity first = StartPinWeather.launch(51.5, -0.12);
        View intro = first.findViewById(R.id.top_rl_view);
        assertEquals(View.VISIBLE, intro.getVisibility());
        first.findViewById(R.id.btn_hide_rl_view).performClick();
        assertEquals(View.GONE, intro.getVisibility());
        // The second launch, within the same test, keeps the intro hidden, so dismissing it
        // outlives the first activity.
        MapsActivity next = StartPinWeather.launch(51.5, -0.12);
        assertEquals(View.GONE, next.findViewById(R.id.top_rl_view).getVisibility());
    }

    @Test
    public void longPressHomeAndClearWorkTheMarkers() throws Exception {
        MapsActivity activity = StartPinWeather.launch(-33.86, 151.2);
        GoogleMap map = StartPinWeather.map(activity);
        TestSupport.waitUntil(titled(map, 0, "Sydney"));
        map.longPress(new LatLng(35.6, 139.7));
        // The count is checked before any wait, which shows the long-press marker is added before
        // its lookup completes.
        assertEquals(2, map.getMarkers().size());
        TestSupport.waitUntil(titled(map, 1, "Tokyo"));
        assertEquals("12.2 \u2103", map.getMarkers().get(1).getSnippet());

        FloatingActionMenu menu = (FloatingActionMenu) activity.findViewById(R.id.menu);
        menu.open(false);
        // The camera is moved away first so that menu_item2's move back to the fix can be seen,
        // and the click also closes the open menu.
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(0, 0), 3));
        activity.findViewById(R.id.menu_item2).performClick();
        assertEquals(-33.86, map.getCameraPosition().target.latitude, 0.001);
        assertFalse(menu.isOpened());

        activity.findViewById(R.id.menu_item1).performClick();
        // After menu_item1 clears the markers, exactly one remains, and it ends up titled Sydney
        // again.
        assertEquals(1, map.getMarkers().size());
        TestSupport.waitUntil(titled(map, 0, "Sydney"));
    }

    @Test
    public void aFailedLookupShowsOnItsOwnMarker() throws Exception {
        MapsActivity activity = StartPinWeather.launch(-33.86, 151.2);
        GoogleMap map = StartPinWeather.map(activity);
        TestSupport.waitUntil(titled(map, 0, "Sydney"));
        // Nothing answers on the port that the weather requests now go to.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        map.longPress(new LatLng(35.6, 139.7));
        TestSupport.waitUntil(titled(map, 1, "Weather unavailable"));
        // After StubServers.start, lookups succeed again, while the earlier failed marker keeps
        // its "Weather unavailable" title.
        StubServers.start();
        map.longPress(new LatLng(51.5, -0.12));
        TestSupport.waitUntil(titled(map, 2, "London"));
        assertEquals("Weather unavailable", map.getMarkers().get(1).getTitle());
    }

    @Test
    public void sdkStartsAndShowsAnAdThenCachesTheNext() throws Exception {
        MapsActivity activity = StartPinWeather.launch(-33.86, 151.2);
        Intent ad = waitForAd(activity);
        assertEquals("YOUR_TELVIFEN_APP_KEY",
                AdPlatformServer.received("Ads/initialize").get(0).body.getString("app_id"));
        MLInterstitialActivity shown = Robolectric.buildActivity(MLInterstitialActivity.class, ad).setup().get();
        // Closing the first ad leads the activity to request and start a second one. The two
        // requests appear as two Ads/any calls.
        shown.onBackPressed();
        assertNotNull(waitForAd(activity));
        assertEquals(2, AdPlatformServer.received("Ads/any").size());
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call to waitForAd waits
     * for a newly started activity rather than the first one again.
     */
    private static Intent waitForAd(final MapsActivity activity) throws Exception {
        final Intent[] started = new Intent[1];
        TestSupport.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertEquals(MLInterstitialActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }
}
