package com.solveVan.frdlogger;

import static org.junit.Assert.*;

import com.solveVan.core.comm.EcuInfo;
import com.solveVan.core.comm.EcuProfiles;
import com.solveVan.core.debug.DebugLog;
import com.solveVan.sim.SimulatedController;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InterrogationTest extends ControllerTestBase {
	private static final String NO_CONTROLLER = "Connected To Bluetooth Adapter, but adapter can not connect to controller";

	@Test
	public void interrogationFailuresSayWhyAndMs1CodesAnswerOtherwise() throws Exception {
		launch(null);
		// no signature, even on the retries
		link("MS3 Format 0435.14", true, true, NO_CONTROLLER);
		assertFalse(ConnectionState.getInstance().getActiveConnection().isReading());
		link("Serialproblem 0", false, true, NO_CONTROLLER);
		assertFalse(ConnectionState.getInstance().getActiveConnection().isReading());
		link("MS3 Format 0435.14", false, false, "Failed to determine runtime data size.");
		assertFalse(ConnectionState.getInstance().getActiveConnection().isReading());
		// an unclean signature is read once more, and that read is taken
		link("MS2Extra comms342h\u0001", false, true, "Runtime data size: 212");
		assertTrue(read(DebugLog.getInstance().getLogFile()).contains("Second signature read result:MS2Extra comms342h\u0001"));
		until(() -> ConnectionState.getInstance().getRuntimeData().getPrimaryCount() > 0);
		// MS1 codes answer the signature request with a version byte and tell their signature on request
		link("MS1/Extra format 029y4", false, true, "Runtime data size: 22");
		EcuInfo info = ConnectionState.getInstance().getSignatureInfo();
		assertEquals("MS1/Extra format 029y4", info.getSignature());
		assertEquals("Simulated controller, MS1/Extra format 029y4", info.getFirmwareVersion());
		link("B&G MS1 Base Code 3.0", false, true, "Runtime data size: 22");
		assertEquals(EcuProfiles.baseSignature, info.getSignature());
		assertEquals(EcuProfiles.defaultVersion, info.getFirmwareVersion());
	}

	/** Links to a controller of this signature, and waits for the status the interrogation ends with. */
	private static void link(String signature, boolean silent, boolean blocks, String status) throws Exception {
		SimulatedController.install(signature, "FRD Simulator");
		SimulatedController.getCurrent().setSilent(silent);
		SimulatedController.getCurrent().setBlockAnswered(blocks);
		ShadowToast.reset();
		DataLogManager.connectToDevice(SimulatedController.ADDRESS);
		until(() -> ShadowToast.showedToast(status) && !DataLogManager.getInstance().interrogating);
	}
}
