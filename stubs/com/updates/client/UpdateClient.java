/*
 * Stand-in for the update-check library (the library cannot be had). It asks the update service
 * over HTTP; its URL goes through the app's service-host setting (HttpRequest.serviceUrl), as the
 * app's other services do.
 */
package com.updates.client;

import com.solveVan.webservice.HttpRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class UpdateClient {

	public static final String SERVICE_URL = "https://updates.service.example/UpdateService/check";

	/**
	 * Asks the update service about this app. The answer is the status on the first line and the
	 * message after it. Throws IOException when the service cannot be reached or fails.
	 */
	public UpdateResult checkForUpdate(String deviceId, String appName, String appVersion, String installId,
			String deviceSpeed, String extraInfo, String ecuFamily, String ecuSignature) throws IOException {
		String query = "deviceId=" + encode(deviceId)
				+ "&appName=" + encode(appName)
				+ "&appVersion=" + encode(appVersion)
				+ "&installId=" + encode(installId)
				+ "&deviceSpeed=" + encode(deviceSpeed)
				+ "&extraInfo=" + encode(extraInfo)
				+ "&ecuFamily=" + encode(ecuFamily)
				+ "&ecuSignature=" + encode(ecuSignature);
		HttpURLConnection connection = (HttpURLConnection) new URL(HttpRequest.serviceUrl(SERVICE_URL) + "?" + query).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("Update service answered " + connection.getResponseCode());
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String statusLine = reader.readLine();
			if (statusLine == null)
				throw new IOException("Empty answer from update service");
			int status;
			try {
				status = Integer.parseInt(statusLine.trim());
			} catch (NumberFormatException e) {
				throw new IOException("Bad status from update service: " + statusLine);
			}
			StringBuilder message = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				if (message.length() > 0)
					message.append('\n');
				message.append(line);
			}
			reader.close();
			return new UpdateResult(status, message.toString());
		} finally {
			connection.disconnect();
		}
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}
}
