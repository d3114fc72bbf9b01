package com.solveVan.frdlogger;

import static org.junit.Assert.*;

import com.solveVan.stub.WebServicesServer;
import com.solveVan.webservice.HttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateAvailableTest {

	@Test
	public void availableUpdateIsToldAsAnInstruction() throws Exception {
		WebServicesServer server = new WebServicesServer(null);
		server.start();
		try {
			server.setLatestVersion("1.22");
			System.setProperty(HttpRequest.SERVICE_HOST_PROPERTY, server.getBaseUrl());
			Robolectric.buildActivity(LoggerMonitor.class).setup();
			String expected = "Version 1.22 is available. Please install it\nDownload from downloads.example";
			for (int i = 0; i < 300 && !ShadowToast.showedToast(expected); i++) {
				ShadowLooper.idleMainLooper();
				Thread.sleep(50);
			}
			assertTrue(ShadowToast.showedToast(expected));
		} finally {
			server.stop();
		}
	}
}
