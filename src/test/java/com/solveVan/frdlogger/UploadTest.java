package com.solveVan.frdlogger;

import static com.solveVan.frdlogger.ControllerTestBase.nameNetworks;
import static com.solveVan.frdlogger.ControllerTestBase.until;
import static com.solveVan.frdlogger.FileManagerTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import com.solveVan.stub.WebServicesServer;
import com.solveVan.upload.LogUploader;
import com.solveVan.webservice.HttpRequest;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

	/** Auto upload queues what was not uploaded; signing in sends it with session and settings. */
	@Test
	public void autoUploadSendsQueuedLogs() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		try {
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
			server.addUser("driver", "secret");
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("aNeededValue", "driver").putString("anotherNeededValue", "secret")
					.putBoolean("autoUpload", true).putBoolean("deleteAfterupload", true)
					.putString("uploadedFiles", "old.frd;").putString("speedDisplay", "MPH")
					.putString("tempDisplay", "CELSIUS").putString("egoDisplay", "LAMBDA").commit();
			AppSettings.getInstance().loadDisplaySettings();
			File n = log("new.frd", 3), o = log("old.frd", 4);
			nameNetworks();
			LoggerMonitor m = Robolectric.buildActivity(LoggerMonitor.class).setup().get();
			LogUploader u = LogUploader.getInstance();
			assertTrue(u.isQueued(n));
			assertFalse(u.isQueued(o));
			int[] sending = {0};
			u.addListener(new com.solveVan.upload.UploadListener() {
				public void onStart(File f) { sending[0] = FileManagerActivity.getUploadIcon(f); }
				public void onFailure(File f, String s) {}
				public void onSuccess(File f) {}
			});

			shadowOf(m).clickMenuItem(R.id.logOnOff);
			until(() -> !n.exists());
			List<WebServicesServer.Upload> ups = server.getUploads();
			assertEquals(1, ups.size());
			assertEquals("driver", ups.get(0).userId);
			assertEquals("MPH:CELCUIS:LAMBDA:", ups.get(0).settings);
			assertEquals("new.frd", ups.get(0).file.getName());
			assertEquals(3, Files.size(ups.get(0).file.toPath()));
			assertEquals(R.drawable.upload_sending_icon, sending[0]);
			assertTrue(LogUploader.isUploaded(n));
			assertTrue(LogUploader.isUploaded(o));
		} finally {
			server.stop();
		}
	}
}
