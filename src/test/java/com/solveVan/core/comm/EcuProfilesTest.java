/*
 * Checks what EcuProfiles.configForSignature builds for each controller family from its signature
 * text. It covers the page and firmware commands, whether checksums are on, the delay between
 * writes and which validator screens blocks, along with the page and record offsets. The validator
 * helper tells the validators apart only through ProtocolConfig.isValid.
 */
package com.solveVan.core.comm;

import static org.junit.Assert.*;

import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EcuProfilesTest {

	@Test
	public void ms3FromFormat220AsksAFramedBlockCheckedByCrc() {
		// From MS3 format 220 on, the page command is framed: two size bytes (0, 1), the one-byte
		// payload A, then the CRC32 of that payload with the most significant byte first.
		ProtocolConfig c = EcuProfiles.configForSignature("MS3 Format 0435.14");
		CRC32 crc = new CRC32();
		crc.update('A');
		long v = crc.getValue();
		assertArrayEquals(new byte[] { 0, 1, 'A', (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v },
				c.getPageCommand());
		assertArrayEquals(new byte[] { 'S' }, c.getFirmwareCommand());
		assertTrue(c.isChecksumEnabled());
		assertEquals("crc", validator(c));
		assertEquals(3, EcuProfiles.getPageOffset("MS3 Format 0220"));
		assertEquals(7, EcuProfiles.getRecordOffset("MS3 Format 0435.14"));

		// Format 219, just below the cut, still gets the bare command, a counter validator and
		// zero offsets.
		c = EcuProfiles.configForSignature("MS3 Format 0219");
		assertArrayEquals(new byte[] { 'A' }, c.getPageCommand());
		assertFalse(c.isChecksumEnabled());
		assertEquals("counter", validator(c));
		assertEquals(0, EcuProfiles.getPageOffset("MS3 Format 0219"));
		assertEquals(0, EcuProfiles.getRecordOffset("MS3 Format 0219"));
	}

	@Test
	public void msIIChecksumsFromRevision2909ExceptBetween3And38() {
		String[] signatures = { "MSII Rev 2.90500", "MSII Rev 2.909", "MSII Rev 3.5", "MSII Rev 3.8", "MShift 1.1" };
		// The expected checksum flag for each signature; with checksums off the delay between
		// writes is 25, and with them on it is 0.
		boolean[] checksums = { false, true, false, true, false };
		for (int i = 0; i < signatures.length; i++) {
			ProtocolConfig c = EcuProfiles.configForSignature(signatures[i]);
			assertEquals(signatures[i], checksums[i], c.isChecksumEnabled());
			assertEquals(signatures[i], checksums[i] ? 0 : 25, c.getInterWriteDelay());
			assertArrayEquals(new byte[] { 'a', 0, 6 }, c.getPageCommand());
			assertEquals("counter", validator(c));
			assertEquals(0, EcuProfiles.getPageOffset(signatures[i]));
		}
	}

	@Test
	public void otherFamilies() {
		ProtocolConfig c = EcuProfiles.configForSignature("MS2Extra comms342h");
		assertArrayEquals(new byte[] { 'A' }, c.getPageCommand());
		assertArrayEquals(new byte[] { 'S' }, c.getFirmwareCommand());
		assertEquals("counter", validator(c));
		c = EcuProfiles.configForSignature("MS1/Extra format 029y4");
		assertArrayEquals(new byte[] { 'R' }, c.getPageCommand());
		assertArrayEquals(new byte[] { 'T' }, c.getFirmwareCommand());
		assertEquals("time", validator(c));
		c = EcuProfiles.configForSignature(EcuProfiles.baseSignature);
		assertArrayEquals(new byte[] { 'A' }, c.getPageCommand());
		assertNull(c.getFirmwareCommand());
		assertEquals("none", validator(c));
		c = EcuProfiles.configForSignature("JimStim 1.0");
		assertArrayEquals(new byte[] { 'A' }, c.getPageCommand());
		assertArrayEquals(new byte[] { 'S' }, c.getFirmwareCommand());
		assertEquals("none", validator(c));
	}

	/** Which validator the config uses, told by how it takes two blocks. */
	private static String validator(ProtocolConfig c) {
		// Only a config with no validator takes null.
		if (c.isValid(null)) {
			return "none";
		}
		// A fresh counter validator takes its first block as the starting point, so only the CRC
		// validator refuses this one, whose last four bytes are no valid CRC.
		if (!c.isValid(new byte[] { 0, 5, 0, 0, 0, 0, 0, 0 })) {
			return "crc";
		}
		// one byte counter 0 -> 1, two byte counter 5 -> 261
		return c.isValid(new byte[] { 1, 5, 0, 0, 0, 0, 0, 0 }) ? "time" : "counter";
	}
}
