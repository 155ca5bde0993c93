/*
 * Callback through which WSHelper hands back a response body or failure text.
 */
package com.telvifen.pinweather.helper;

public interface GetWeatherListener {
    void success(String message);
    void error(String message);

}
