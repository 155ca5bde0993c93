/*
 * Stand-in for the weather service that WSHelper asks (/data/2.5/weather?lat=..&lon=..): it
 * answers the town nearest to the point, from a small table, and a temperature in Celsius
 * computed from the latitude.
 */
package com.telvifen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer implements HttpHandler {
    private static final Object[][] TOWNS = {
            {"Sydney", -33.87, 151.21},
            {"London", 51.51, -0.13},
            {"New York", 40.71, -74.01},
            {"Tokyo", 35.68, 139.69},
            {"Cape Town", -33.92, 18.42},
            {"Mumbai", 19.08, 72.88},
            {"Reykjavik", 64.15, -21.94},
            {"Quito", -0.18, -78.47},
    };

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            StubServers.send(exchange, 400, "application/json", "{\"cod\":\"400\",\"message\":\"wrong latitude\"}".getBytes("UTF-8"));
            return;
        }
        String town = null;
        double best = Double.MAX_VALUE;
        for (Object[] row : TOWNS) {
            double dLat = lat - (Double) row[1];
            double dLon = lon - (Double) row[2];
            if (dLat * dLat + dLon * dLon < best) {
                best = dLat * dLat + dLon * dLon;
                town = (String) row[0];
            }
        }
        // Warm at the equator, 0.5 degrees colder for each degree of latitude.
        double temp = 30 - 0.5 * Math.abs(lat);
        StubServers.sendJson(exchange, String.format(Locale.US,
                "{\"name\":\"%s\",\"main\":{\"temp\":%.1f}}", town, temp));
    }
}
