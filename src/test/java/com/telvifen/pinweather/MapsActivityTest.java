package com.telvifen.pinweather;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.telvifen.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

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
        TestSupport.waitUntil(titled(map, 0, "Sydney"));
        Marker marker = map.getMarkers().get(0);
        assertEquals("13.1 \u2103", marker.getSnippet());
        assertEquals(-33.86, map.getCameraPosition().target.latitude, 0.001);
        assertEquals(12, map.getCameraPosition().zoom, 0.001);
    }
}
