/*
 * Stand-in for Google Maps' Marker (the map service is not rebuilt): a marker made from its
 * options, whose info window opens on showInfoWindow.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private String title;
    private String snippet;
    private final LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        title = options.title;
        snippet = options.snippet;
        position = options.position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
