/*
 * Creates a user by sending the profile fields as a GET query to the create-user endpoint and
 * parsing the XML reply into a UserChangeResult. Transport errors, non-200 statuses and
 * unparseable bodies all become a UserCreationException, so a returned result is never null.
 */
package com.solveVan.webservice;

import org.apache.http.HttpStatus;

public final class UserCreator {

	private static String CREATE_USER_URL = "http://services.vendor.example/api/resources/userservicesport/createuser";
	

	public static UserChangeResult createUser(String userId, String firstName, String lastName, String middleInitial,
			String email) throws UserCreationException {
		HttpRequest hr = new HttpRequest(CREATE_USER_URL);
		hr.addParameter("userId", userId);
		hr.addParameter("firstName", firstName);
		hr.addParameter("lastName", lastName);
		hr.addParameter("middleInitial", middleInitial);
		hr.addParameter("email", email);

		try {
			hr.execute(HttpMethod.GET);
		} catch (Exception e) {
			e.printStackTrace();
			throw new UserCreationException("Error creating user: " + e.getMessage());
		}

		if (hr.statusCode != HttpStatus.SC_OK)
			throw new UserCreationException("Error creating user: " + hr.reasonPhrase);

		String responseBody = hr.responseBody;

		UserChangeResult result = new UserChangeResultParser().parse(responseBody);
		if (result == null)
			throw new UserCreationException("Error creating user: unreadable response");
		return result;
	}
	
	
}
