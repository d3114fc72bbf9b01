/*
 * Logs a user in by posting userId and password as a form to the authentication endpoint and
 * parsing the reply into an AuthenticationResult. Transport failures, non-200 statuses and an
 * absent body each become an AuthenticationException, while a body that fails to parse comes back
 * as the parser's null.
 */
package com.solveVan.webservice;

import org.apache.http.HttpStatus;

public final class Authenticator {
	
	private static String AUTHENTICATE_URL = "https://www.portal.example/api/resources/userservicesport/authenticate";
	private static String AUTHENTICATE_SESSION_URL = "https://www.portal.example/api/resources/userservicesport/authenticatesession";
	
	public static AuthenticationResult authenticate(String user, String pwd) throws AuthenticationException {
		HttpRequest hr = new HttpRequest(AUTHENTICATE_URL);
		hr.addParameter("userId", user);
		hr.addParameter("password", pwd);

		try {
			hr.execute(HttpMethod.POST);

		} catch (Exception e) {
			// If the failure happened before any response arrived, statusCode is still 0 and
			// reasonPhrase still null in this message.
			throw new AuthenticationException("Unable to authenticate:\nError Code:" + hr.statusCode + "\nMessage:\n" + hr.reasonPhrase);

		}
		String responseBody = hr.responseBody;
		if (hr.statusCode != HttpStatus.SC_OK)
			throw new AuthenticationException("Error authenticating user: " + hr.reasonPhrase);

		if (responseBody == null)
			throw new AuthenticationException("No Response from Authentication Service");
		return new AuthenticationResultParser().parse(responseBody);
	}

	
}
