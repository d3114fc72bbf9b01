/*
 * Runs Authenticator against a local WebServicesServer through the service host property. Valid
 * credentials give a session ending about 30 minutes on, while a wrong password gives an
 * unauthenticated result with no session. A wrong path gives Not Found in the error, and a stopped
 * server gives an "Unable to authenticate" failure. The second test feeds the two XML parsers
 * directly.
 */
package com.solveVan.webservice;

import static org.junit.Assert.*;

import com.solveVan.stub.WebServicesServer;
import org.junit.Test;

public class AuthenticatorTest {

	@Test
	public void authenticatesAgainstService() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		String base = server.getBaseUrl();
		try {
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, base);
			server.addUser("driver", "secret");
			long now = System.currentTimeMillis();
			AuthenticationResult ok = Authenticator.authenticate("driver", "secret");
			assertTrue(ok.isAuthenticated());
			assertEquals("driver", ok.getUserId());
			assertNotNull(ok.getSessionId());
			// The server's sessions run 30 minutes, and a minute's slack covers the request time.
			assertTrue(Math.abs(ok.getExpirationTime().getTime() - now - 30 * 60000L) < 60000);
			AuthenticationResult no = Authenticator.authenticate("driver", "wrong");
			assertFalse(no.isAuthenticated());
			assertNull(no.getSessionId());
			// The server answers this unknown path with 404, whose reason text ends the error
			// message.
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, base + "/elsewhere");
			try {
				Authenticator.authenticate("driver", "secret");
				fail();
			} catch (AuthenticationException e) {
				assertEquals("Error authenticating user: Not Found", e.getMessage());
			}
		} finally {
			server.stop();
		}
		System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, base);
		try {
			Authenticator.authenticate("driver", "secret");
			fail();
		} catch (AuthenticationException e) {
			assertTrue(e.getMessage().startsWith("Unable to authenticate"));
		}
	}

	@Test
	public void parsesResults() {
		AuthenticationResult a = new AuthenticationResultParser().parse("<authenticationresponse><authenticated>true</authenticated>"
				+ "<expirationTime>2030-01-02T03:04:05.678+0000</expirationTime><sessionId>S1</sessionId></authenticationresponse>");
		assertTrue(a.isAuthenticated());
		assertEquals("S1", a.getSessionId());
		// The +0000 offset is applied and the milliseconds kept, giving this epoch value.
		assertEquals(1893553445678L, a.getExpirationTime().getTime());
		// A response cut off after its opening tag parses to null rather than throwing.
		assertNull(new AuthenticationResultParser().parse("<authenticationresponse>"));

		UserChangeResult u = new UserChangeResultParser().parse("<?xml version=\"1.0\"?>\n<userchangeresult>\n"
				+ "<result>Failed</result>\n<longMessage>Id in use</longMessage>\n</userchangeresult>");
		assertEquals("Failed", u.getResult());
		assertEquals("Id in use", u.getLongMessage());
		assertNull(new UserChangeResultParser().parse("not xml"));
	}
}
