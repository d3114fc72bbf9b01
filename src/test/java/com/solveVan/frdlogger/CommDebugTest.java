/*
 * Checks the Comm Debug menu item. Starting it records controller traffic to the log writer's comm
 * debug file, with a header and each write and read; stopping it offers that file and the debug
 * log in a send-multiple chooser.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.solveVan.core.debug.DebugLog;
import com.solveVan.sim.SimulatedController;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

public class CommDebugTest extends ControllerTestBase {

	@Test
	public void recordsTrafficThenOffersItWithTheDebugLog() throws Exception {
		SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		LoggerMonitor monitor = launch(SimulatedController.ADDRESS);
		MenuItem item = menu(monitor).findItem(R.id.commdebug);
		until(() -> ConnectionState.getInstance().getRuntimeData().getPrimaryCount() > 0);
		File file = ConnectionState.getInstance().getLogWriter().getCommDebugFile();

		monitor.onOptionsItemSelected(item);
		assertEquals("Stop Comm Debug", item.getTitle().toString());
		// the reads restart: the signature is asked again, then framed blocks come
		until(() -> read(file).contains(" W 1: 51\n") && read(file).contains(" R 219: "));
		String log = read(file);
		assertTrue(log, log.startsWith("Log Start Time: "));
		assertTrue(log, log.contains("\nFirmware Signature: MS3 Format 0435.14\n"));
		int count = ConnectionState.getInstance().getRuntimeData().getPrimaryCount();
		// Reads go on while recording runs.
		until(() -> ConnectionState.getInstance().getRuntimeData().getPrimaryCount() > count);

		monitor.onOptionsItemSelected(item);
		assertEquals("Comm Debug", item.getTitle().toString());
		Intent chooser = shadowOf(monitor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		// The two files come in this order: the comm debug file first, then the debug log.
		assertEquals(Arrays.asList(Uri.fromFile(file), Uri.fromFile(DebugLog.getInstance().getLogFile())),
				send.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
	}
}
