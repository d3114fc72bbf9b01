package com.solveVan.webservice;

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

		if (hr.statusCode != 200)
			throw new UserCreationException("Error creating user: " + hr.reasonPhrase);

		String pStr = hr.responseBody;

		UserChangeResult result = new UserChangeResultParser().parse(pStr);
		if (result == null)
			throw new UserCreationException("Error creating user: unreadable response");
		return result;
	}
	
	
}
