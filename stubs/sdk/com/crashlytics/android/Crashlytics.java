/*
 * Stand-in for the Crashlytics crash-report kit (a crash-report service, not rebuilt): the kit
 * that MapsActivity hands to Fabric.with. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
