/*
 * Fetches current weather for a latitude and longitude from the OpenWeatherMap endpoint on a
 * background AsyncTask and reports the outcome to a GetWeatherListener. getWeather builds the
 * request URL into helper fields and starts a CallApi task, which copies the URL and listener when
 * it is constructed. doInBackground reads the whole response into one string. onPostExecute then
 * runs on the main thread and passes that string to success, or passes the exception text to
 * error.
 */
package com.telvifen.pinweather.helper;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each call stores the request in helper fields, and the task that it starts keeps its own copy,
 * so calls that overlap each get their own response.
 */
public final class WSHelper {

    private String lat;
    private String lon;
    private String urlString, text = "";
    private GetWeatherListener listener;

    /**
     * Synchronized so that the field writes and CallApi's copy of them, made in its constructor on
     * the last line, happen as one step and a concurrent call cannot swap the URL or listener in
     * between. As with any AsyncTask, execute must be called from the main thread.
     */
    public synchronized void getWeather(String lat, String lon, GetWeatherListener listener) {

        this.lat = lat;
        this.lon = lon;
        urlString = "http://api.openweathermap.org/data/2.5/weather?lat=" + this.lat + "&lon=" + this.lon + "&APPID=YOUR_OPENWEATHERMAP_APP_ID&units=metric";
        this.listener = listener;
        new CallApi().execute();
    }

    private class CallApi extends AsyncTask<Void, Void, Boolean> {
        /**
         * These initializers run inside the CallApi constructor, so each task keeps the values
         * current at the moment getWeather starts it.
         */
        private final String urlString = WSHelper.this.urlString;
        private final GetWeatherListener listener = WSHelper.this.listener;
        private String text = "";

        @Override
        protected Boolean doInBackground(Void... params) {

            InputStream is = null;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                writer.flush();
                writer.close();
                os.close();
                urlConnection.connect();

                is = urlConnection.getInputStream();
                BufferedReader bReader = new BufferedReader(
                        new InputStreamReader(is));
                String temp;
                // Reset on each run so a retried task does not append to an earlier body.
                text = "";
                // readLine strips line terminators, so the lines are joined with no separator
                // between them.
                while ((temp = bReader.readLine()) != null) {
                    text += temp;
                }

                text = text.trim();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // The error callback gets the failure, not what was read before it.
                text = e.toString();
                return false;
            } finally {

                // Runs on both success and failure; a failure while closing the stream is ignored
                // so it cannot replace the result already chosen.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

            // doInBackground returns only true or false, never null, so unboxing here cannot
            // throw.
            if (result)
                listener.success(text);
            else
                listener.error(text);

            super.onPostExecute(result);
        }
    }
}
