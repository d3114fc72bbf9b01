/*
 * Signs in, then replaces the web service with a fresh one that knows no session, so the first
 * upload is refused and the file leaves the queue. With the service stopped, the next upload fails
 * for lack of a connection and the file goes back ahead of the one queued after it.
 */
package com.solveVan.upload;

import static com.solveVan.frdlogger.FileManagerTest.*;
import static org.junit.Assert.*;

import com.solveVan.frdlogger.DataLogManager;
import com.solveVan.frdlogger.LoginManager;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import com.solveVan.frdlogger.ControllerTestBase;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LogUploaderTest extends ControllerTestBase {

	/** A refusal drops the file; no answer puts it back at the head of the queue. */
	@Test
	public void refusalDropsNoAnswerRequeues() throws Exception {
		server.addUser("driver", "secret");
		nameNetworks();
		DataLogManager.initialize(RuntimeEnvironment.getApplication());
		assertTrue(LoginManager.getInstance().authenticate("driver", "secret", false));
		// a restarted service no longer knows the session
		server.stop();
		server = new WebServicesServer(null);
		server.start();
		// The host property is pointed at the new server's base URL.
		System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
		File a = log("a.frd", 5), b = log("b.frd", 5);
		List<String> failures = new CopyOnWriteArrayList<>();
		LogUploader u = LogUploader.getInstance();
		u.addListener(new UploadListener() {
			public void onStart(File f) {}
			public void onFailure(File f, String m) { failures.add(f.getName() + ": " + m); }
			public void onSuccess(File f) {}
		});
		u.enqueue(a);
		until(() -> failures.toString().contains("a.frd: Invalid Session, please sign in."));
		assertFalse(u.isQueued(a));

		server.stop();
		// a is queued before b, so finding a at index 0 after the failure shows it was put back at
		// the head, not the tail.
		u.enqueue(a);
		u.enqueue(b);
		until(() -> failures.toString().contains("a.frd: Network Connection Failed.\nWill retry when network available."));
		assertEquals(0, u.queue.indexOf(a));
		assertEquals(1, u.queue.indexOf(b));
	}
}
