/*
 * Stand-in for the ad platform server (an ad service, not rebuilt). Its apps, placements and ads
 * come from adplatform.json beside it. It answers Ads/initialize and Ads/any from the request,
 * serves the creatives, and records every request that it receives where a run can read them.
 */
package com.telvifen.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the ad platform's API from JSON data parsed once in the constructor, and one instance is
 * registered on both servers of StubServers, so handle runs on several threads at once. handle
 * strips the /AdPlatform/ prefix and sends creative files as raw bytes. For every other path it
 * parses the JSON body, records it in the static RECEIVED list, and passes it to initialize, anyAd
 * or the Events token check. Every JSON answer, errors included, goes out with status 200; an
 * error is an object holding only message.
 */
public final class AdPlatformServer implements HttpHandler {

    /**
     * A request as it arrived: its path below /AdPlatform/ and its JSON body.
     */
    public static final class Request {
        /**
         * The path with the leading /AdPlatform/ removed, such as Ads/any.
         */
        public final String path;
        /**
         * The parsed request body; an empty body is kept as an empty object.
         */
        public final JSONObject body;

        Request(String path, JSONObject body) {
            this.path = path;
            this.body = body;
        }
    }

    /**
     * Static, so the records outlive any one handler, and synchronized because request threads of
     * both servers add to it concurrently.
     */
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<Request>());
    private final JSONObject data;

    /**
     * A parse failure of adplatform.json is rethrown as IOException, so StubServers.start has a
     * single exception type to pass on.
     */
    AdPlatformServer() throws IOException {
        try {
            data = new JSONObject(new String(read("adplatform.json"), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /**
     * Every request received so far whose path starts with the prefix, oldest first.
     */
    public static List<Request> received(String pathPrefix) {
        List<Request> found = new ArrayList<Request>();
        // Iterating a synchronized list needs its lock held by hand, or a concurrent add could
        // break the loop.
        synchronized (RECEIVED) {
            for (Request request : RECEIVED) {
                if (request.path.startsWith(pathPrefix)) {
                    found.add(request);
                }
            }
        }
        // A fresh list, so requests recorded later do not show up in it.
        return found;
    }

    public static void clearReceived() {
        RECEIVED.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // Both registered contexts begin with /AdPlatform/, so the prefix is always present:
        // /AdPlatform/Ads/any becomes Ads/any.
        String path = exchange.getRequestURI().getPath().substring("/AdPlatform/".length());
        // Creatives are neither parsed nor recorded; creatives/a.png is read beside this class and
        // sent as image/png, any other name as video/mp4.
        if (path.startsWith("creatives/")) {
            byte[] file = read(path);
            if (file == null) {
                StubServers.send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
            } else {
                StubServers.send(exchange, 200, path.endsWith(".png") ? "image/png" : "video/mp4", file);
            }
            return;
        }
        try {
            String bodyText = new String(StubServers.readAll(exchange.getRequestBody()), "UTF-8");
            JSONObject body = bodyText.isEmpty() ? new JSONObject() : new JSONObject(bodyText);
            // Recorded before dispatch, so bad-token and unknown-endpoint requests are kept too; a
            // body that fails to parse throws first and is not.
            RECEIVED.add(new Request(path, body));
            JSONObject answer;
            if (path.equals("Ads/initialize")) {
                answer = initialize(body);
            } else if (path.equals("Ads/any")) {
                answer = anyAd(body);
            } else if (path.startsWith("Events/")) {
                // An Events/ path only has its secret_token checked; the rest of the body is
                // recorded but not read.
                answer = appForToken(body.optString("secret_token")) == null
                        ? message("Invalid secret token.") : new JSONObject().put("success", 200);
            } else {
                answer = message("Unknown endpoint " + path);
            }
            StubServers.sendJson(exchange, answer.toString());
        } catch (JSONException e) {
            // Also reached when the data lacks a field a lookup needs, since getString,
            // getJSONObject and getInt throw JSONException.
            StubServers.sendJson(exchange, "{\"message\":\"Malformed request.\"}");
        }
    }

    private JSONObject initialize(JSONObject body) throws JSONException {
        JSONObject app = data.getJSONObject("apps").optJSONObject(body.optString("app_id"));
        if (app == null) {
            return message("Invalid application key.");
        }
        return new JSONObject()
                .put("success", 200)
                .put("secret_token", app.getString("secret_token"))
                .put("coppa_compliance", app.getBoolean("coppa_compliance"))
                .put("is_test_mode", app.getBoolean("is_test_mode"))
                .put("reward_item_name", app.getString("reward_item_name"))
                .put("reward_count", app.getInt("reward_count"));
    }

    /**
     * The ad of the requested placement (the app's default one without placement_id) for the
     * requested orientation: a direct ad (200), or a priority list of ad networks (503).
     */
    private JSONObject anyAd(JSONObject body) throws JSONException {
        JSONObject app = appForToken(body.optString("secret_token"));
        if (app == null) {
            return message("Invalid secret token.");
        }
        // Without placement_id the app's default_placement is used.
        String placementId = body.optString("placement_id", app.getString("default_placement"));
        Object placement = data.getJSONObject("placements").opt(placementId);
        if (placement == null) {
            return message("No ad found for placement " + placementId + ".");
        }
        // A placement is an ad id or an object keyed by orientation: with
        // {"portrait":"p1","landscape":"l1"} and orientation landscape the ad is l1; an
        // orientation that is not a key throws JSONException.
        String adId = placement instanceof JSONObject
                ? ((JSONObject) placement).getString(body.optString("orientation"))
                : (String) placement;
        JSONObject ad = data.getJSONObject("ads").getJSONObject(adId);
        // An ad with ad_priority answers as a network list under success 503: codes ["a","b"]
        // become [{"portal":"a"},{"portal":"b"}].
        if (ad.has("ad_priority")) {
            JSONArray priority = new JSONArray();
            JSONArray codes = ad.getJSONArray("ad_priority");
            for (int i = 0; i < codes.length(); i++) {
                priority.put(new JSONObject().put("portal", codes.getString(i)));
            }
            return new JSONObject()
                    .put("success", 503)
                    .put("tracking_code", ad.getString("tracking_code"))
                    .put("ad_type", ad.getString("ad_type"))
                    .put("placement_id", placementId)
                    .put("ad_priority", priority);
        }
        // Copied through its text, so adding placement_id and removing tracking_code leave the
        // shared data untouched; tracking_code moves to the top level.
        JSONObject details = new JSONObject(ad.toString()).put("placement_id", placementId);
        details.remove("tracking_code");
        return new JSONObject()
                .put("success", 200)
                .put("tracking_code", ad.getString("tracking_code"))
                .put("ad_details", details);
    }

    /**
     * Linear search over all apps; the first match wins, and null means none matched.
     */
    private JSONObject appForToken(String token) throws JSONException {
        JSONObject apps = data.getJSONObject("apps");
        Iterator<String> keys = apps.keys();
        while (keys.hasNext()) {
            JSONObject app = apps.getJSONObject(keys.next());
            if (app.getString("secret_token").equals(token)) {
                return app;
            }
        }
        return null;
    }

    private static JSONObject message(String text) throws JSONException {
        return new JSONObject().put("message", text);
    }

    /**
     * Resolved relative to this class's package; a missing resource gives null, and readAll closes
     * the stream.
     */
    private static byte[] read(String name) throws IOException {
        InputStream in = AdPlatformServer.class.getResourceAsStream(name);
        return in == null ? null : StubServers.readAll(in);
    }
}
