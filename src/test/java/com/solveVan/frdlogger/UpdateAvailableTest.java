/*
 * Has the test server report 1.22 as the latest version and waits until the started monitor shows
 * the two-line update toast naming it.
 */
package com.solveVan.frdlogger;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.shadows.*;

public class UpdateAvailableTest extends ControllerTestBase {

	@Test
	public void availableUpdateIsToldAsAnInstruction() throws Exception {
		server.setLatestVersion("1.22");
		Robolectric.buildActivity(LoggerMonitor.class).setup();
		String expected = "Version 1.22 is available. Please install it\nDownload from downloads.example";
		until(() -> ShadowToast.showedToast(expected));
	}
}
