/*
 * Shows a map centred on the device's network location and adds markers whose info windows show a
 * place name and temperature looked up for that point. Location updates start in onCreate when a
 * permission is held, or in onRequestPermissionsResult after one is granted. Each update stores
 * lat and lon and requests the map, and onMapReady adds a marker there and registers the
 * long-press listener. Each GetWeatherData adds its marker on the main thread, runs its lookup on
 * a five-thread pool, and rewrites that marker from the response. Ad callbacks cache a new ad
 * after init succeeds, after a failure and after an ad hides.
 */
package com.telvifen.pinweather;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.telvifen.TelvifenSDK;
import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.TelvifenAdListener;
import com.telvifen.interfaces.TelvifenAdListenerWithPlacementId;
import com.telvifen.interfaces.TelvifenSDKListener;
import com.telvifen.pinweather.helper.GetWeatherListener;
import com.telvifen.pinweather.helper.WSHelper;
import com.telvifen.pojo.TelvifenRewardInfo;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Centres the map on the device location and drops a marker with a weather lookup at that spot and
 * at every long-pressed point. It also caches and shows Telvifen ads.
 */
public class MapsActivity extends FragmentActivity implements OnMapReadyCallback,
    GoogleMap.OnMapLongClickListener, GoogleMap.OnInfoWindowLongClickListener,
        GoogleMap.OnMarkerClickListener, TelvifenSDKListener, TelvifenAdListener, TelvifenAdListenerWithPlacementId {

  /**
* Request code for the location permission request
* */
  private static final int LOCATION_REQ_CODE = 99;

  /**
* The minimum time after location change event will be triggered.
* */
    private final int MIN_TIME = 10;

  /**
   * The minimum distance after location change event will be triggered.
   * */
    private final int MIN_DISTANCE = 100;

    /**
     * Null until onMapReady; both menu handlers check it, while GetWeatherData dereferences it
     * directly.
     */
    private GoogleMap mMap;
    private LocationManager mLocationManager;
    /**
     * Both stay 0.0 until the first location update, so the home button used before then centres
     * on latitude 0, longitude 0.
     */
    private double lat, lon;
    private SupportMapFragment mapFragment;
    /**
     * GetWeatherData appends every marker it adds; mMap.clear() removes them from the map but not
     * from this list.
     */
    private List<Marker> markerList;
    /**
     * Counts successful weather responses. Each response updates the marker of its own lookup.
     */
    private int weatherCount = 0;
    private WSHelper helper;
    /**
     * Five worker threads run the weather lookups; shut down in onDestroy.
     */
    private ExecutorService executorService;
    private TelvifenSDK telvifen;
    private int adCount = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      // Crash reporting is started before the layout is inflated.
      Fabric.with(this, new Crashlytics());
    setContentView(R.layout.activity_maps);
      setTitle(R.string.app_name);
      // Activity-private preferences; the app name string serves as the key for the flag that
      // hides the intro panel.
      final SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
      final RelativeLayout rlTopView = (RelativeLayout) findViewById(R.id.top_rl_view);

      Button btnGotIt = (Button) findViewById(R.id.btn_hide_rl_view);

      final FloatingActionMenu menu = (FloatingActionMenu) findViewById(R.id.menu);
      FloatingActionButton menuItemHome = (FloatingActionButton) findViewById(R.id.menu_item2);
      FloatingActionButton menuItemClear = (FloatingActionButton) findViewById(R.id.menu_item1);
      markerList = new ArrayList<>();

    // Runtime permission requests exist only from API 23; on older versions the permission was
    // granted at install, so updates start at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Updates start if either fine or coarse is held; only when both are missing is the request
      // shown, with the answer arriving in onRequestPermissionsResult.
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
          && ActivityCompat.checkSelfPermission(this,
          Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQ_CODE);
      } else {
        mLocationManager =
            (LocationManager) getSystemService(Context.LOCATION_SERVICE);
          // Network provider, with updates at least 10 ms and 100 m apart.
          mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME,
              MIN_DISTANCE, mLocationListener);

      }
    } else {
      mLocationManager =
          (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME,
            MIN_DISTANCE, mLocationListener);

    }
      executorService = Executors.newFixedThreadPool(5);

      btnGotIt.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              SharedPreferences.Editor editor = sharedPref.edit();
              // Marks the panel as seen so the check below hides it on later launches.
              editor.putBoolean(getString(R.string.app_name), true);
              editor.apply();
              rlTopView.setVisibility(View.GONE);
          }
      });

      menuItemHome.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              // Does nothing until the map is ready, then centres on the last stored location at
              // zoom 12.
              if (mMap != null) {
                  CameraUpdate center =
                      CameraUpdateFactory.newLatLngZoom(new LatLng(lat,
                          lon), 12);
                  mMap.animateCamera(center);
              }
              menu.close(true);
          }
      });

     menuItemClear.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
             if (mMap != null) {
                 // clear removes every marker, and then a single new marker with a fresh lookup is
                 // added at the current location.
                 mMap.clear();
                 LatLng myLocation = new LatLng(lat, lon);
                 CameraUpdate center =
                         CameraUpdateFactory.newLatLngZoom(myLocation, 12);
                 // The GetWeatherData constructor adds the marker here on the main thread; only
                 // its run method goes to the pool.
                 executorService.execute(new GetWeatherData(new MarkerOptions().title("Loading...").snippet("Loading...").position(myLocation), myLocation));
                 mMap.animateCamera(center);
             }
             menu.close(true);
         }
     });

      telvifen = new TelvifenSDK(this);
      telvifen.initSDKWithAppKey(this, "YOUR_TELVIFEN_APP_KEY");
      telvifen.setTelviFenLogLevel(MLLogger.Error.getLevel());
      telvifen.setSDKListener(this);

      // On a first launch this reads false, so the panel stays visible and the flag is written at
      // once; the panel therefore shows on one launch only, even if the button is never pressed.
      boolean isFirst = sharedPref.getBoolean(getResources().getString(R.string.app_name), false);
      if (isFirst) {
          rlTopView.setVisibility(View.GONE);
      } else {
          SharedPreferences.Editor editor = sharedPref.edit();
          editor.putBoolean(getString(R.string.app_name), true);
          editor.apply();

      }
      // Location callbacks arrive on the main thread after onCreate returns, so helper is set
      // before any lookup can start.
      helper = new WSHelper();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    if (requestCode == LOCATION_REQ_CODE) {
      // Both permissions were asked for; either one granted (coarse alone for approximate
      // location) starts the updates, and a denial starts nothing.
      if (grantResults.length == 2
          && (grantResults[0] == PackageManager.PERMISSION_GRANTED
          || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
        // The check is repeated because requestLocationUpdates needs a held permission at the
        // call; if both are still missing the request is shown again.
        if (ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          ActivityCompat.requestPermissions(this, new String[] {
              Manifest.permission.ACCESS_FINE_LOCATION,
              Manifest.permission.ACCESS_COARSE_LOCATION }, LOCATION_REQ_CODE);
        } else {
          mLocationManager =
              (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME,
                MIN_DISTANCE, mLocationListener);
        }
      }
    } else {
      // Any other request code closes the activity.
      finish();
    }
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  private final LocationListener mLocationListener = new LocationListener() {

    @Override
    public void onLocationChanged(final Location location) {
        // Every update, not only the first, calls getMapAsync, so onMapReady runs again and adds
        // another marker with its own lookup at the new position.
        lat = location.getLatitude();
        lon = location.getLongitude();
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
      mapFragment.getMapAsync(MapsActivity.this);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

  };

  @Override
  public void onMapReady(GoogleMap googleMap) {
    mMap = googleMap;

    // Uses the coordinates stored by the update that requested the map.
    LatLng myLocation = new LatLng(lat, lon);
    CameraUpdate center =
        CameraUpdateFactory.newLatLngZoom(myLocation, 12);
        executorService.execute(new GetWeatherData(new MarkerOptions().title("Loading...").snippet("Loading...").position(myLocation), myLocation));
    mMap.animateCamera(center);
    mMap.setIndoorEnabled(false);

    // Registered only here, so long presses before the map is ready add nothing.
    mMap.setOnInfoWindowLongClickListener(this);
    mMap.setOnMarkerClickListener(this);
    mMap.setOnMapLongClickListener(this);
  }


  @Override
  public void onInfoWindowLongClick(Marker marker) {

  }

  @Override
  public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the default behaviour: the camera moves to the marker and its info
        // window opens.
        return false;
  }

  @Override
  public void onMapLongClick(LatLng latLng) {
      // Each long press adds its own marker; concurrent lookups do not interfere because each task
      // keeps its own marker.
      executorService.execute(new GetWeatherData(new MarkerOptions().title("Loading...").snippet("Loading...").position(latLng), latLng));
  }

    private class GetWeatherData implements Runnable {

        private Marker marker;
        private LatLng latLng;

        /**
         * Must run on the main thread, because adding the marker and opening its info window touch
         * the map; callers build the task before handing it to the pool.
         */
        public GetWeatherData(MarkerOptions markerOption, LatLng latLng) {
            this.marker = mMap.addMarker(markerOption);
            markerList.add(marker);
            marker.showInfoWindow();
            this.latLng = latLng;
        }

        @Override
        public void run() {
            // Coordinates are sent as strings; concatenating with "" gives the double's decimal
            // form, so 51.5 becomes "51.5".
            helper.getWeather("" + latLng.latitude, "" + latLng.longitude, new GetWeatherListener() {
                @Override
                public void success(String successResponse) {
                    weatherCount++;
                    try {
                        // Expects a top-level name and a main object holding temp; if main is
                        // absent, getJSONObject throws, the trace is printed, and the marker keeps
                        // its Loading... text.
                        JSONObject mainObj = new JSONObject(successResponse);
                        // optString yields an empty string when name is missing, and the title is
                        // then set to that empty string.
                        String name = mainObj.optString("name");
                        Log.e("city name = ", name);
                        String temprature = mainObj.getJSONObject("main").optString("temp");
                        if (marker != null) {
                            marker.setTitle(name);
                            // The temperature text is shown as received with the unit appended,
                            // for example "18.3 ℃".
                            marker.setSnippet(temprature + " ℃");
                            marker.showInfoWindow();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String errorResponse) {
                    // The marker shows that its lookup failed instead of loading for good.
                    marker.setTitle("Weather unavailable");
                    marker.setSnippet(errorResponse);
                    marker.showInfoWindow();
                }
            });
        }
    }

    /**
     * Stops the location updates and the lookup threads that this activity started.
     */
    @Override
    protected void onDestroy() {
        if (mLocationManager != null) {
            // Null when the permission was never granted, since updates were then never requested.
            mLocationManager.removeUpdates(mLocationListener);
        }
        // shutdown lets queued lookups finish but refuses new tasks.
        executorService.shutdown();
        super.onDestroy();
    }

    @Override
    public void adAvailable() {
        // Shows the ad only if the SDK still reports one ready when this callback fires.
        if (telvifen.isAdAvailable()) {
            telvifen.showAd();
            // Post-increment logs the old value, so the first ad shown logs 0.
            Log.e("PinWeather", "Ad Count = " + adCount++);
        }
    }

    @Override
    public void adFailedWithError(String error) {
        // A failed load triggers another cache request.
        telvifen.cacheAd(this);
    }

    @Override
    public void adDidShow() {

    }

    @Override
    public void adDidHide() {
        // Once an ad is dismissed, the next one is requested.
        telvifen.cacheAd(this);
    }

    @Override
    public void adAvaialbleForPlacementId(String placementId) {

    }

    @Override
    public void adFailedForPlacementId(String placementId, String errorMessage) {
        // Retries caching for the same placement after a failure.
        telvifen.cacheAdWithPlacementId(placementId, this);
    }

    @Override
    public void adDidShowForPlacementId(String placementId) {

    }

    @Override
    public void adDidHideForPlacementId(String placementId) {
        // Requests the next ad for that placement once one is dismissed.
        telvifen.cacheAdWithPlacementId(placementId, this);
    }

    @Override
    public void onRewardReceived(TelvifenRewardInfo telvifenRewardInfo) {
        Log.e("Telvifen", "Get Rewarded : " + telvifenRewardInfo.getRewardName() + " = " + telvifenRewardInfo.getRewardCount());
    }

    @Override
    public void telvifenInitSdkSuccessful() {
        // The first ad is requested only after init succeeds; if init fails, no ad is ever
        // requested.
        telvifen.cacheAd(this);
    }

    @Override
    public void telvifenInitSdkFailedWithError(String message) {

    }
}
