/*
 * Builds and sends one HTTP request with Apache HttpClient and keeps the outcome in
 * package-visible fields for callers to read afterward. The expected order is to construct with a
 * URL, add parameters, call execute, and then read statusCode, reasonPhrase and responseBody. Each
 * executeRequest creates a fresh client and shuts its connection manager down on every path.
 * Checked I/O and encoding failures escape as unchecked exceptions through sneakyThrow.
 */
package com.solveVan.webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest {

	String url;
	ArrayList parameters;
	ArrayList headers;
	int statusCode;
	String reasonPhrase;
	String responseBody;

	/* Replaces scheme and host(:port) of every service URL when set, e.g. http://127.0.0.1:8080 */
	public static final String SERVICE_HOST_PROPERTY = "frdlogger.serviceHost";

	public HttpRequest(String url) {
		this.url = serviceUrl(url);
		this.parameters = new ArrayList();
		this.headers = new ArrayList();
	}

	/**
	 * Replaces scheme and authority with the property value and keeps the path and query.
	 * Searching for '/' from three characters past "://" skips the scheme's slashes and lands on
	 * the first path slash. A trailing slash on the host is dropped first, so the join has no
	 * double slash. A URL with no path yields the host alone, and an unset or empty property
	 * returns the URL unchanged.
	 */
	public static String serviceUrl(String url) {
		String host = System.getProperty(SERVICE_HOST_PROPERTY);
		if (host == null || host.length() == 0)
			return url;
		if (host.endsWith("/"))
			host = host.substring(0, host.length() - 1);
		int path = url.indexOf('/', url.indexOf("://") + 3);
		return path == -1 ? host : host + url.substring(path);
	}

	static private String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			try {
				// readLine strips line terminators, so each line is re-terminated with \n; a
				// non-empty body therefore always ends in a newline, and CRLF input comes back as
				// LF.
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
	
	public final String getResponseBody(){
		return responseBody;
	}

	public void execute(HttpMethod method) {

		try {
			switch (method) {
			case GET:
				String queryParams = "";

				// Values are URL-encoded as UTF-8, and names are appended as given. The length
				// check picks the separator: after the lone '?' the first pair goes in directly,
				// and later pairs get '&', giving ?a=1&b=2.
				if (!this.parameters.isEmpty()) {
					queryParams = queryParams + "?";
					for (NameValuePair nvp : (ArrayList<NameValuePair>) this.parameters) {
						String nameVal = nvp.getName() + "=" + URLEncoder.encode(nvp.getValue(), "UTF-8");
						if (queryParams.length() > 1)
							queryParams = queryParams + "&" + nameVal;
						else
							queryParams = queryParams + nameVal;
					}
				}

				HttpGet getRequest = new HttpGet(this.url + queryParams);
				
				for (NameValuePair nameVal : (ArrayList<NameValuePair>) this.headers) {
					getRequest.addHeader(nameVal.getName(), nameVal.getValue());
				}

				this.executeRequest(getRequest);
				break;

			case POST:
				HttpPost postRequest = new HttpPost(this.url);
				for (NameValuePair nameVal : (ArrayList<NameValuePair>) this.headers) {
					postRequest.addHeader(nameVal.getName(), nameVal.getValue());
				}
				
				// With no parameters no entity is set, so the POST has an empty body.
				if (!this.parameters.isEmpty())
					postRequest.setEntity(new UrlEncodedFormEntity(this.parameters, "UTF-8"));

				this.executeRequest(postRequest);
				break;
			default:
				break;

			}
		} catch (UnsupportedEncodingException e) {
			throw HttpRequest.<RuntimeException>sneakyThrow(e);
		}

	}

	public final void addParameter(String name, String value) {
		parameters.add(new BasicNameValuePair(name, value));

	}

	protected final void executeRequest(HttpUriRequest request) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpResponse response;

		try {
			response = httpclient.execute(request);

			// These fields are set for every status, errors included, so callers must check
			// statusCode before trusting responseBody.
			statusCode = response.getStatusLine().getStatusCode();
			reasonPhrase = response.getStatusLine().getReasonPhrase();

			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();
				responseBody = readStream(instream);
				instream.close();
			}
			httpclient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			httpclient.getConnectionManager().shutdown();
			e.printStackTrace();
			throw HttpRequest.<RuntimeException>sneakyThrow(e);
		} catch (IOException e) {
			httpclient.getConnectionManager().shutdown();
			e.printStackTrace();
			throw HttpRequest.<RuntimeException>sneakyThrow(e);
		}
	}

	/* Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at each call site, so the unchecked cast lets the
		// original checked exception propagate unwrapped; the RuntimeException return type lets
		// callers write throw.
		throw (T) thrown;
	}

}
