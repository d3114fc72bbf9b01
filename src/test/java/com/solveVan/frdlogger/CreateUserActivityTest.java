/*
 * Drives the user-creation screen through validation and submission. submit builds a fresh
 * activity, fills its five fields, calls the static validateAndSubmit and drains the main looper
 * before it reads the message view. One test points HttpRequest at a local WebServicesServer that
 * holds an existing user, then checks each validation message in turn. The other serves scripted
 * XML from a JDK HttpServer to check how service failures become messages. Both set a system
 * property that later requests read, and stop their server in finally.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;

import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CreateUserActivityTest {

	/**
	 * A new activity per call means no field text carries over from the previous case, and idling
	 * the main looper runs anything the submit posted to the main thread, so the returned text is
	 * the final message.
	 */
	static String submit(String id, String first, String last, String mail, String mail2) {
		CreateUserActivity a = Robolectric.buildActivity(CreateUserActivity.class).setup().get();
		a.userIdField.setText(id);
		a.firstNameField.setText(first);
		a.lastNameField.setText(last);
		a.emailField.setText(mail);
		a.emailVerifyField.setText(mail2);
		CreateUserActivity.validateAndSubmit(a);
		ShadowLooper.idleMainLooper();
		return a.messageView.getText().toString();
	}

	/** Each input breaks the rule named and every later one: the first broken rule is told. */
	@Test
	public void validatesInOrder() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		try {
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
			// Registering abc as taken lets the second case reach the duplicate-ID rule, while ab
			// c is rejected by the character rule before any lookup.
			server.addUser("abc", "x");
			assertEquals("Please use only standard ASCII characters in User ID", submit("ab c", "", "", "", ""));
			assertEquals("User ID abc is already in use.", submit("abc", "", "", "", ""));
			assertEquals("User ID must be at least 4 characters long", submit("ab", "", "", "", ""));
			// A single space must still be reported as a missing name, so blank-only input counts
			// as empty.
			assertEquals("Please Enter a First Name", submit("abcd", " ", "", "", ""));
			assertEquals("Please Enter a Last Name", submit("abcd", "Ann", " ", "", ""));
			assertEquals("Please Enter a Valid Email Address", submit("abcd", "Ann", "Lee", "ann.example.org", "ann.example.org"));
			assertEquals("Email Addresses Do Not Match", submit("abcd", "Ann", "Lee", "ann@example.org", "ann@example.com"));
		} finally {
			server.stop();
		}
	}

	/** The service's long message, else its short one, else a fixed text; no answer tells so. */
	@Test
	public void showsServiceErrors() throws Exception {
		// A one-element array lets the handler lambda read whatever answer the current case has
		// set. An empty answer makes the handler reply 500 with no body, which must show as the
		// communication error.
		String[] answer = {""};
		// Port 0 lets the system pick a free port, which is read back below to build the service
		// host.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", x -> {
			byte[] b = answer[0].getBytes();
			x.sendResponseHeaders(b.length == 0 ? 500 : 200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		s.start();
		try {
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, "http://127.0.0.1:" + s.getAddress().getPort());
			String r = "<userchangeresult><result>Failed</result><shortMessage>Short</shortMessage>";
			answer[0] = r + "<longMessage>Long</longMessage></userchangeresult>";
			assertEquals("Long", submit("abcd", "Ann", "Lee", "a@b", "a@b"));
			answer[0] = r + "<longMessage></longMessage></userchangeresult>";
			assertEquals("Short", submit("abcd", "Ann", "Lee", "a@b", "a@b"));
			// With no longMessage element and an empty shortMessage, the text falls through to the
			// fixed message.
			answer[0] = "<userchangeresult><result>Failed</result><shortMessage></shortMessage></userchangeresult>";
			assertEquals("User Setup did not complete successfully.", submit("abcd", "Ann", "Lee", "a@b", "a@b"));
			answer[0] = "";
			assertEquals("Error communicating with Server, Try later.", submit("abcd", "Ann", "Lee", "a@b", "a@b"));
		} finally {
			s.stop(0);
		}
	}
}
