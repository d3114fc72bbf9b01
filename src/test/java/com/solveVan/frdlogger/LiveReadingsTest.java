/*
 * Checks that a saved device is linked once the app switches Bluetooth on at start, and that live
 * readings then show on the main screen. Those readings are signature, firmware, gauge labels,
 * ranged values, the first readout row, a positive record rate and no failed reads. When block
 * requests go unanswered, the failed-reads count must rise. The h640dp qualifier fixes the screen
 * height used for the layout.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.preference.PreferenceManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solveVan.sim.SimulatedController;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h640dp")
public class LiveReadingsTest extends ControllerTestBase {

	@Test
	public void bluetoothSwitchedOnLinksSavedDeviceAndReadingsShow() throws Exception {
		SimulatedController.install("MS3 Format 0435.14", "FRD Simulator");
		// Bluetooth off, auto connect turned off after the start: only switching Bluetooth on links the saved device
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("autoConnect", false).commit();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// launch comes from ControllerTestBase. Bluetooth was left off by the test, so the enabled
		// check after it shows the app turned it on.
		LoggerMonitor monitor = launch(SimulatedController.ADDRESS);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		// until polls the records-read readout until more than five records have arrived.
		until(() -> Integer.parseInt(text(monitor, R.id.dspRecordsRead)) > 5);
		assertTrue(monitor.connectToggle.isChecked());
		assertEquals("MS3 Format 0435.14", text(monitor, R.id.dspSignature));
		assertEquals("Simulated controller, MS3 Format 0435.14", text(monitor, R.id.dspFirmware));
		assertEquals("RPM", text(monitor, R.id.lblMainGauge));
		assertEquals("MAP (kPa)", text(monitor, R.id.lblMainGauge2));
		float rpm = Float.parseFloat(text(monitor, R.id.dspMainGauge));
		// RPM and coolant are checked against ranges, not fixed values.
		assertTrue(rpm >= 900 && rpm <= 3500);
		TableRow row = (TableRow) ((TableLayout) monitor.findViewById(R.id.readoutGridLeft)).getChildAt(0);
		assertEquals("Coolant (\u00b0F)", ((TextView) row.getChildAt(0)).getText().toString());
		float coolant = Float.parseFloat(((TextView) row.getChildAt(1)).getText().toString());
		assertTrue(coolant >= 70 && coolant <= 180);
		assertTrue(Float.parseFloat(text(monitor, R.id.dspRecordPerSec)) > 0);
		assertEquals("0", text(monitor, R.id.dspFailedReads));

		// With block requests unanswered, reads fail, and the failed-reads readout must climb
		// above 0.
		SimulatedController.getCurrent().setBlockAnswered(false);
		until(() -> Integer.parseInt(text(monitor, R.id.dspFailedReads)) > 0);
	}
}
