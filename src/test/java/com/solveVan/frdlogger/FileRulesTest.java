/*
 * Checks two pure rules: how FileManagerActivity formats a byte count, and which names AppSettings
 * keeps in its uploaded list.
 */
package com.solveVan.frdlogger;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {

	@Test
	public void sizeText() {
		// Below 1024 the count shows as grouped whole bytes, from 1024 as KB with two decimals,
		// and from 1048576 as MB with three decimals, still grouped. So 5368709120 bytes is
		// 5,120.000 MB.
		assertEquals("1,023 bytes", FileManagerActivity.getSizeText(1023));
		assertEquals("1.00 KB", FileManagerActivity.getSizeText(1024));
		assertEquals("1.50 KB", FileManagerActivity.getSizeText(1536));
		assertEquals("1.000 MB", FileManagerActivity.getSizeText(1048576));
		assertEquals("5,120.000 MB", FileManagerActivity.getSizeText(5368709120L));
	}

	/** Names of logs no longer present are dropped when a new one is added. */
	@Test
	public void uploadedNamesKeepOnlyPresentLogs() {
		AppSettings s = AppSettings.getInstance();
		s.addUploadedFile(Collections.emptyList(), "a.frd");
		// The first argument is the list of logs now present. b is added while a is still present,
		// so both stay; the next call drops a because it is no longer listed.
		s.addUploadedFile(Arrays.asList("a.frd", "b.frd"), "b.frd");
		assertEquals(Arrays.asList("a.frd", "b.frd"), s.getUploadedFiles());
		s.addUploadedFile(Arrays.asList("b.frd", "c.msl"), "c.msl");
		assertEquals(Arrays.asList("b.frd", "c.msl"), s.getUploadedFiles());
	}
}
