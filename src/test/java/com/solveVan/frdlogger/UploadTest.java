/*
 * Runs auto upload end to end through the monitor's menu. Preferences saved before start mark
 * old.frd as uploaded and turn on auto upload and deletion after upload, so only new.frd is
 * queued, then sent and deleted on sign-in. A one-second session is then left to lapse before a
 * new log is queued.
 */
package com.solveVan.frdlogger;

import static com.solveVan.frdlogger.FileManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.PreferenceManager;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.upload.LogUploader;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class UploadTest extends ControllerTestBase {

	/**
	 * Auto upload queues what was not uploaded; signing in sends it with session and settings.
	 * A log queued once the session has expired waits, signed off, for the next sign-in.
	 */
	@Test
	public void autoUploadSendsQueuedLogs() throws Exception {
		server.addUser("driver", "secret");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("aNeededValue", "driver").putString("anotherNeededValue", "secret")
				.putBoolean("autoUpload", true).putBoolean("deleteAfterupload", true)
				.putString("uploadedFiles", "old.frd;").putString("speedDisplay", "MPH")
				.putString("tempDisplay", "CELSIUS").putString("egoDisplay", "LAMBDA").commit();
		// Reloaded so that the display values just written are the ones sent with the upload.
		AppSettings.getInstance().loadDisplaySettings();
		File n = log("new.frd", 3), o = log("old.frd", 4);
		nameNetworks();
		ActivityController<LoggerMonitor> screen = Robolectric.buildActivity(LoggerMonitor.class).setup();
		LoggerMonitor m = screen.get();
		LogUploader u = LogUploader.getInstance();
		assertTrue(u.isQueued(n));
		assertFalse(u.isQueued(o));
		// A one-element array lets the listener hand back the icon that was shown when sending
		// started.
		int[] sending = {0};
		u.addListener(new com.solveVan.upload.UploadListener() {
			public void onStart(File f) { sending[0] = FileManagerActivity.getUploadIcon(f); }
			public void onFailure(File f, String s) {}
			public void onSuccess(File f) {}
		});

		shadowOf(m).clickMenuItem(R.id.logOnOff);
		// With deletion after upload on, the file disappearing marks the upload as finished.
		until(() -> !n.exists());
		List<WebServicesServer.Upload> ups = server.getUploads();
		assertEquals(1, ups.size());
		assertEquals("driver", ups.get(0).userId);
		// The settings field holds the three display values, each followed by a colon, exactly as
		// the service receives them.
		assertEquals("MPH:CELCUIS:LAMBDA:", ups.get(0).settings);
		assertEquals("new.frd", ups.get(0).file.getName());
		assertEquals(3, Files.size(ups.get(0).file.toPath()));
		assertEquals(R.drawable.upload_sending_icon, sending[0]);
		assertTrue(LogUploader.isUploaded(n));
		// old.frd still counts as uploaded because of the uploadedFiles list set before start.
		assertTrue(LogUploader.isUploaded(o));

		// This click signs off, so the next one signs in again under the 1000 ms lifetime.
		shadowOf(m).clickMenuItem(R.id.logOnOff);
		server.setSessionLifetime(1000);
		shadowOf(m).clickMenuItem(R.id.logOnOff);
		until(() -> LoginManager.getInstance().getSessionId() != null);
		Thread.sleep(1500);
		// leaving Settings queues the new log
		File late = log("late.frd", 5);
		shadowOf(m).clickMenuItem(R.id.preferences);
		// Cancelling Settings brings the monitor back; with the session already lapsed, the upload
		// that follows signs off and leaves late.frd queued.
		returnResult(screen, shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		until(() -> LoginManager.getInstance().getSessionId() == null);
		assertTrue(u.isQueued(late));
		assertEquals(m.getString(R.string.login_log_on), SignInTest.menuTitle(m));
		server.setSessionLifetime(60000);
		shadowOf(m).clickMenuItem(R.id.logOnOff);
		until(() -> !late.exists());
		// Index 1, since new.frd was the first upload.
		assertEquals("late.frd", server.getUploads().get(1).file.getName());
	}
}
