/*
 * Sends a JSON body by HTTP POST on a background task and hands the response text to a callback on
 * the main thread. post builds a CallApi and starts it. doInBackground writes the parameters,
 * reads every response line into the shared text field and returns false if any exception
 * occurred. onPostExecute then picks onSuccess or onError from that flag and passes text either
 * way.
 */
package com.telvifen.network;

import android.os.AsyncTask;

import com.telvifen.enums.MLLogger;
import com.telvifen.interfaces.MLWebServiceCallback;
import com.telvifen.utils.MLUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class MLWebServiceHelper {
	
	/**
	 * Post API Call: sends the parameters as JSON and reports the response body to the callback.
	 */
	public static void post(String urlString, JSONObject parameters, MLWebServiceCallback customCallback) {
			new CallApi(urlString, parameters, customCallback, MLWSConstant.POST_TYPE)
					.execute();
	}
	
	private static class CallApi extends AsyncTask<Void, Void, Boolean> {

		private String urlString;
		private JSONObject parameters;

		/**
		 * Written by doInBackground and read by onPostExecute, which AsyncTask runs in that order,
		 * so the body is complete before the callback sees it; it stays empty if reading never
		 * starts.
		 */
		private String text = "";

		private MLWebServiceCallback callback;

		public CallApi(String urlString, JSONObject parameters,
				MLWebServiceCallback callback, int requestType) {
			this.urlString = urlString;
			this.parameters = parameters;
			this.callback = callback;
		}

		@Override
		protected Boolean doInBackground(Void... voids) {
			boolean isResult = true;
			HttpURLConnection urlConnection = null;
			InputStream inStream = null;
			try {
				MLUtils.log("Params = " + parameters.toString(), MLLogger.Error);
				URL url = new URL(urlString);
				urlConnection = (HttpURLConnection) url.openConnection();
				// Output must be enabled before getOutputStream, or the request body cannot be
				// written.
				urlConnection.setDoOutput(true);
				urlConnection.setRequestMethod("POST");
				urlConnection.setRequestProperty("Content-Type",
						"application/json");

				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(parameters.toString());
				writer.flush();
				// Closing the writer flushes and ends the request body before the response is
				// read.
				writer.close();
				os.close();

				urlConnection.connect();
				inStream = urlConnection.getInputStream();

				BufferedReader bReader = new BufferedReader(
						new InputStreamReader(inStream));
				String temp = null;
				while ((temp = bReader.readLine()) != null) {
					// readLine drops line breaks, so lines "a" and "b" are joined as "ab".
					text += temp;
				}
				text = text.trim();
				MLUtils.log("result = " + text, MLLogger.Error);
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any exception, such as a malformed URL or an error status raised by
				// getInputStream, makes onPostExecute call onError.
				isResult = false;
			} finally {
				if (inStream != null) {
					try {
						inStream.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
			return isResult;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread, so the callback can update views directly.
			if (result) {
				callback.onSuccess(text);
			} else {
				callback.onError(text);
			}
			super.onPostExecute(result);
		}

	}
}
