/*
 * Reports ad events to the tracking server: each constant implements the one abstract method,
 * builds a JSON body from the secret token, tracking code and ad source, picks an endpoint and
 * posts it through MLWebServiceHelper. Callers choose the event by the constant they invoke the
 * method on. A null tracking code sends nothing and never reaches the callback. The server
 * response is not read: onError and onSuccess both go to a shared helper that reports true to the
 * caller's callback when one is given.
 */
package com.telvifen.enums;

import com.telvifen.interfaces.MLEventTrackCallback;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.network.MLWSConstant;
import com.telvifen.network.MLWebServiceHelper;
import com.telvifen.utils.MLUtils;

import org.json.JSONException;
import org.json.JSONObject;

public enum MLAdEventTrack {
    /**
     * Track Ad Impression event in CPM
     */
    EventTypeImpression {
        // Routes by ad source in three tiers: the fixed platform source goes to the platform CPM
        // endpoint, the three listed portal codes go to the portal CPM endpoint, and any other
        // source goes to the generic impression endpoint. For example, adSource "CLM" posts to
        // PORTAL_CPM_EVENT_TRACK, while "XYZ" posts to CPM_IMPRESSION_EVENT_TRACK.
        public void telvifenAdTrackingMethod(String adSource, String trackingCode, final MLEventTrackCallback eventTrackCallback) {

            MLUtils.log("EventTypeImpression", MLLogger.Error);

            JSONObject trackData = new JSONObject();
            // With a null tracking code the whole request is skipped, so no callback method is
            // ever called for this event.
            if (trackingCode != null) {
                try {
                    trackData.put("secret_token", MLWSConstant.getSecretToken());
                    trackData.put("tracking_code", trackingCode);
                    trackData.put("portal", adSource);
                } catch (JSONException e) {
                    // A failed put is only printed; the request is still posted, carrying whatever
                    // keys were added before the failure.
                    e.printStackTrace();
                }
                String eventTrackURL;
                // adSource is dereferenced here, so it must be non-null whenever trackingCode is
                // non-null.
                if (adSource.equals(MLWSConstant.FIX_AD_SOURCE))
                    eventTrackURL = MLWSConstant.PLATFORM_CPM_EVENT_TRACK;
                else if (adSource.equals("A4G") || adSource.equals("CLM") || adSource.equals("CKY")) {
                    eventTrackURL = MLWSConstant.PORTAL_CPM_EVENT_TRACK;
                } else
                    eventTrackURL = MLWSConstant.CPM_IMPRESSION_EVENT_TRACK;

                MLUtils.log("track event URL = " + eventTrackURL, MLLogger.Error);
                // The request's outcome comes back only through this anonymous callback; neither
                // response string is used.
                MLWebServiceHelper.post(eventTrackURL, trackData, new MLWebServiceCallback() {
                    @Override
                    public void onError(String errorResponse) {
                        updated();
                    }
                    @Override
                    public void onSuccess(String successResponse) {
                        updated();
                    }
                    // Shared by both outcomes, so the caller learns that the attempt finished, not
                    // whether the server accepted it; with a null callback the event is
                    // fire-and-forget.
                    void updated(){
                        if (eventTrackCallback != null)
                            eventTrackCallback.onEventImpressionTrack(true);
                    }
                });
            }
        }
    },

    /**
     * Track Ad Clicked event
     */
    EventTypeClicked {
        // Same body and guard as the impression method, but clicks have only two routes instead of
        // three.
        public void telvifenAdTrackingMethod(String adSource, String trackingCode, final MLEventTrackCallback eventTrackCallback) {
            MLUtils.log("EventTypeInstallClicked", MLLogger.Error);
            JSONObject trackData = new JSONObject();
            if (trackingCode != null) {
                try {
                    trackData.put("secret_token", MLWSConstant.getSecretToken());
                    trackData.put("tracking_code", trackingCode );
                    trackData.put("portal", adSource);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Starts as null, but both branches below assign it before use.
                String eventTrackURL = null;
                // "MFT" selects the platform CPC endpoint. The SDK shows an ad of any other source
                // as a portal ad, so its click goes to the portal click endpoint.
                if (adSource.equals(MLWSConstant.FIX_AD_SOURCE)) {
                    eventTrackURL = MLWSConstant.PLATFORM_CPC_EVENT_TRACK;
                } else {
                    eventTrackURL = MLWSConstant.PORTAL_CPC_EVENT_TRACK;
                }
                MLUtils.log("track event URL = " + eventTrackURL, MLLogger.Error);
                MLWebServiceHelper.post(eventTrackURL, trackData, new MLWebServiceCallback() {
                    @Override
                    public void onError(String errorResponse) {
                        updated();
                    }
                    @Override
                    public void onSuccess(String successResponse) {
                        updated();
                    }
                    void updated(){
                        // Reports through the click hook of MLEventTrackCallback, again with true
                        // on either outcome.
                        if (eventTrackCallback != null)
                            eventTrackCallback.onEventClickTrack(true);
                    }
                });

            }
        }
    },

    /**
     * Track Ad Video Start event
     */
    EventTypeVideoStart {
        // Builds the same three-key body as the other events; only the endpoint is fixed instead
        // of chosen by source, so adSource is sent in the body but never dereferenced here.
        public void telvifenAdTrackingMethod(String adSource, String trackingCode, final MLEventTrackCallback eventTrackCallback) {

            MLUtils.log("EventTypeVideoStart", MLLogger.Error);
            JSONObject trackData = new JSONObject();
            if (trackingCode != null) {
                try {
                    trackData.put("secret_token", MLWSConstant.getSecretToken());
                    trackData.put("tracking_code", trackingCode);
                    trackData.put("portal", adSource);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Video ads come from the platform alone, so every source uses its video start
                // endpoint.
                String eventTrackURL = MLWSConstant.PLATFORM_VIDEOS_EVENT_TRACK;
                MLUtils.log("track event URL = " + eventTrackURL, MLLogger.Error);
                MLWebServiceHelper.post(eventTrackURL, trackData, new MLWebServiceCallback() {
                    @Override
                    public void onError(String errorResponse) {
                        updated();
                    }
                    @Override
                    public void onSuccess(String successResponse) {
                        updated();
                    }
                    void updated(){
                        if (eventTrackCallback != null)
                            eventTrackCallback.onEventClickTrack(true);
                    }
                });
            }

        }
    },

    /**
     * Track Ad Video Completed event
     */
    EventTypeVideoCompleted {
        // Identical in structure to the video start method; only the endpoint constant differs.
        public void telvifenAdTrackingMethod(String adSource, String trackingCode, final MLEventTrackCallback eventTrackCallback) {
            MLUtils.log("EventTypeVideoViewed", MLLogger.Error);
            JSONObject trackData = new JSONObject();
            if (trackingCode != null) {
                try {
                    trackData.put("secret_token", MLWSConstant.getSecretToken());
                    trackData.put("tracking_code", trackingCode);
                    trackData.put("portal", adSource);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As for video start, every source uses the platform's video completed endpoint.
                String eventTrackURL = MLWSConstant.PLATFORM_VIDEOC_EVENT_TRACK;
                MLUtils.log("track event URL = " + eventTrackURL, MLLogger.Error);
                // As with the other events, onError and onSuccess both end in updated().
                MLWebServiceHelper.post(eventTrackURL, trackData, new MLWebServiceCallback() {
                    @Override
                    public void onError(String errorResponse) {
                        updated();
                    }
                    @Override
                    public void onSuccess(String successResponse) {
                        updated();
                    }
                    void updated(){
                        if (eventTrackCallback != null)
                            eventTrackCallback.onEventClickTrack(true);
                    }
                });

            }

        }
    };
    /**
     * Each constant supplies its own body. Callers pick the event through the constant, e.g.
     * EventTypeClicked.telvifenAdTrackingMethod(source, code, callback).
     */
    public abstract void telvifenAdTrackingMethod(String adSource,String trackingCode, final MLEventTrackCallback eventTrackCallback);
}
