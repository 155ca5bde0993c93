/*
 * Runs PinWeather's map screen once and prints what it shows. launch starts the local servers,
 * grants location permission, builds MapsActivity through its full setup and feeds it one
 * location. map reads the map from that activity's fragment, so it needs an activity from launch.
 * start then polls the main looper until an ad activity has been started and the first marker no
 * longer reads "Loading...", or until 15 s have passed.
 */
package com.telvifen.pinweather;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.telvifen.stubs.StubServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see README): Robolectric hosts PinWeather with the stand-in servers running,
 * feeds MapsActivity one location fix (-Dlat, -Dlon; Sydney by default), and prints what the screen
 * then shows. Tests launch the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPinWeather {

    /**
     * Launches MapsActivity with the location permission granted and feeds it one fix.
     */
    public static MapsActivity launch(double lat, double lon) throws Exception {
        StubServers.start();
        // Granted before the activity is built, so the permission is already held while setup()
        // runs the activity's lifecycle.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The fix is simulated only after setup(), so it can reach location listeners that the
        // activity registered while starting.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        return activity;
    }

    /**
     * The map that the activity's map fragment shows.
     */
    public static GoogleMap map(MapsActivity activity) {
        // A one-element array lets the anonymous callback hand its map out, since the callback can
        // only capture final locals.
        final GoogleMap[] map = new GoogleMap[1];
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // Idling the main looper runs pending work so the callback can fill map[0] before it is
        // read; if the callback has not run, null is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void start() throws Exception {
        MapsActivity activity = launch(Double.parseDouble(System.getProperty("lat", "-33.87")),
                Double.parseDouble(System.getProperty("lon", "151.21")));
        GoogleMap map = map(activity);
        Intent ad = null;
        long end = System.currentTimeMillis() + 15000;
        // The loop stops once an ad has been started and the first marker's title has changed, or
        // at the deadline. getNextStartedActivity is asked only until it gives an intent, so the
        // first started activity is the one kept.
        while (System.currentTimeMillis() < end && (ad == null || map.getMarkers().get(0).getTitle().equals("Loading..."))) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ad == null) {
                ad = shadowOf(activity).getNextStartedActivity();
            }
            Thread.sleep(50);
        }
        System.out.println("== " + activity.getTitle() + " ==");
        System.out.println("Intro shown: " + (activity.findViewById(R.id.top_rl_view).getVisibility() == View.VISIBLE));
        System.out.println("Camera: " + map.getCameraPosition().target.latitude + ", "
                + map.getCameraPosition().target.longitude + " zoom " + map.getCameraPosition().zoom);
        for (Marker marker : map.getMarkers()) {
            System.out.println("Marker: " + marker.getTitle() + " | " + marker.getSnippet());
        }
        System.out.println("Ad opened: " + (ad == null ? "none" : ad.getComponent().getClassName()));
    }
}
