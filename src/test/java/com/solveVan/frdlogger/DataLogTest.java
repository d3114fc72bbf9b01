/*
 * Checks end to end that toggling logging on the main screen writes an FRD log from the simulated
 * controller. Accelerometer and GPS-time logging are switched on before AppRun starts, so their
 * fields are added to every block. The test then parses the file byte by byte: a fixed header, a
 * field-name table, then records that each open with a type byte and a counter byte.
 */
package com.solveVan.frdlogger;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.solveVan.core.logs.StorageUtil;
import com.solveVan.sim.SimulatedController;
import com.solveVan.upload.LogUploader;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.solveVan.datalog.ConnectionManagerTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataLogTest {

	@Test
	public void loggingToggleLogsBlocksWithLocalFieldsAndMarkers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// These are committed before AppRun is created, so they are in place when the app starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("logAccelerometerData", true)
				.putBoolean("logGpsTime", true).putBoolean("autoUpload", true).commit();
		shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		AppRun run = new AppRun();
		try {
			// One GPS fix and one accelerometer reading before logging give the added fields
			// values. Latitude 45 is expected back as 450000000 and longitude -122 as -1220000000,
			// each scaled by 10^7 and allowed to be off by 100.
			AppRun.fix(45, -122);
			AppRun.accel();
			RateCounter counts = ConnectionState.getInstance().getRuntimeData();
			// Storage is not mounted yet, so this start must fail with a toast and leave logging
			// off.
			run.monitor.loggingToggle.performClick();
			ShadowLooper.idleMainLooper();
			assertTrue(ShadowToast.showedToast("Media is unavailable, can not create log"));
			assertFalse(DataLogManager.isLogging());
			run.monitor.loggingToggle.performClick();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			run.monitor.loggingToggle.performClick();
			// until polls, so the log holds more than three data blocks before any mark is added.
			ControllerTestBase.until(() -> counts.getPeriodCount() > 3);

			View root = run.monitor.findViewById(R.id.rootLayout);
			// Zeroing lastTouchTime makes the first tap count as new. Two taps on the root then
			// add a user mark, which turns the background red.
			run.monitor.lastTouchTime = 0;
			for(int i = 0; i < 2; i++)
				root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			assertEquals(Color.RED, ((ColorDrawable) root.getBackground()).getColor());
			// Unanswered block requests make reads fail. After more than one failure the link is
			// restored and more records are read, so the file ends with a read-failure marker
			// followed by data.
			SimulatedController.getCurrent().setBlockAnswered(false);
			ControllerTestBase.until(() -> counts.getFailureCount() > 1);
			SimulatedController.getCurrent().setBlockAnswered(true);
			long logged = counts.getPeriodCount();
			ControllerTestBase.until(() -> counts.getPeriodCount() > logged + 2);
			run.monitor.loggingToggle.performClick();
			ControllerTestBase.until(() -> !DataLogManager.isLogging());

			// Exactly one file is expected, because the failed first start created none.
			File[] files = StorageUtil.listLogFiles(app);
			assertEquals(1, files.length);
			// The file name must be a timestamp pattern of digits, date and time separated by an
			// underscore, ending in .frd.
			assertTrue(files[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d\\d\\.\\d\\d\\.\\d\\d\\.frd"));
			assertTrue(LogUploader.getInstance().isQueued(files[0]));
			// The header as read here: a 5-byte text tag, the short 3, an unchecked int, 63 bytes
			// of signature text, an int offset of the first record, the block size as a short, the
			// extra-field count as a short, then per field 32 bytes of name plus 22 skipped bytes.
			ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(files[0].toPath()));
			assertEquals("FRD", text(in, 5));
			assertEquals(3, in.getShort());
			in.getInt();
			assertEquals("MS3 Format 0435.14", text(in, 63));
			int start = in.getInt();
			int size = in.getShort();
			assertEquals(212, size);
			List<String> names = new ArrayList<>();
			for(int n = in.getShort(); n > 0; n--) {
				names.add(text(in, 32));
				in.position(in.position() + 22);
			}
			// Records must begin exactly where the name table ends, as the header offset says.
			assertEquals(start, in.position());
			List<String> marks = new ArrayList<>();
			Map<String, Long> values = new HashMap<>();
			// Each record's second byte is its index truncated to a byte. Type 2 is a marker: a
			// 1-based sequence short and 50 bytes of text. Type 1 is a block of size bytes, with
			// RPM the short 6 bytes into it, followed by each extra field, an 8-byte long for
			// GPS_Time and a 4-byte int for the rest.
			for(int count = 0; in.hasRemaining(); count++) {
				byte type = in.get();
				assertEquals((byte) count, in.get());
				if(type == 2) {
					assertEquals(marks.size() + 1, in.getShort());
					marks.add(text(in, 50));
					continue;
				}
				assertEquals(1, type);
				int rpm = in.getShort(in.position() + 6);
				assertTrue(rpm >= 900 && rpm <= 3500);
				in.position(in.position() + size);
				for(String name : names)
					values.put(name, name.equals("GPS_Time") ? in.getLong() : in.getInt());
			}
			assertEquals(List.of("User Mark.", "Read Failure, connectivity Interupted."), marks);
			assertEquals(List.of("XForce", "YForce", "ZForce", "AccelForce", "MPH", "Speed", "Altitude", "Latitude", "Heading",
					"Accuracy", "Longitude", "GPS.PositionX", "GPS.PositionY", "GPS_Time", "GPS_Update"), names);
			// The map keeps only the last record's values, so these checks hold for the final
			// block written.
			assertEquals(15000, (long) values.get("ZForce"));
			assertEquals(5000, (long) values.get("AccelForce"));
			assertEquals(224, (long) values.get("MPH"));
			assertEquals(1000, (long) values.get("Altitude"));
			assertEquals(450000000, values.get("Latitude"), 100);
			assertEquals(-1220000000, values.get("Longitude"), 100);
			assertEquals(1700000000123L, (long) values.get("GPS_Time"));
		} finally {
			run.close();
		}
	}
}
