/*
 * Drives the three block validators through accepted and rejected sequences. The counter
 * validators take a block when its seconds counter follows the last good one, and the CRC
 * validator checks the frame's four trailing bytes; null and serial-error replies fail all three.
 */
package com.solveVan.channel;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {
	private static final byte[] SERIAL_ERROR = "Serialproblem".getBytes(StandardCharsets.ISO_8859_1);

	@Test
	public void ms1CounterFollowsTheTwoByteSecondsCounter() {
		Ms1CounterValidator v = new Ms1CounterValidator();
		assertFalse(v.isValid(null));
		assertFalse(v.isValid(new byte[0]));
		assertFalse(v.isValid(SERIAL_ERROR));
		// Bytes 0 and 1 form the counter. The first block, 256, is taken as the start, and 1,1 is
		// 257, one step on; 2,1 is 513 and 1,5 is 261, and neither is the next value.
		assertTrue(v.isValid(new byte[] { 1, 0, 0 }));
		assertTrue(v.isValid(new byte[] { 1, 1, 0 }));
		// the low byte is counted: 0x0101 -> 0x0201 is a jump
		assertFalse(v.isValid(new byte[] { 2, 1, 0 }));
		assertFalse(v.isValid(new byte[] { 1, 5, 0 }));
		// after more than 2 s without a good block any counter is taken
		v.lastTimeMillis -= 2500;
		assertTrue(v.isValid(new byte[] { 1, 5, 0 }));
	}

	@Test
	public void ms1TimeFollowsTheOneByteSecondsCounter() {
		Ms1TimeValidator v = new Ms1TimeValidator();
		assertFalse(v.isValid(null));
		assertFalse(v.isValid(SERIAL_ERROR));
		assertTrue(v.isValid(new byte[] { 100, 0 }));
		assertTrue(v.isValid(new byte[] { 101, 7 }));
		assertFalse(v.isValid(new byte[] { 105, 7 }));
		// one elapsed second is expected to add one
		v.lastTimeMillis -= 1500;
		assertTrue(v.isValid(new byte[] { 103, 0 }));
		v.lastTimeMillis -= 2500;
		// After a long gap 254 is taken outright, and 0 then passes as the one-byte counter
		// wrapping round.
		assertTrue(v.isValid(new byte[] { (byte) 254, 0 }));
		assertTrue(v.isValid(new byte[] { 0, 0 }));
	}

	@Test
	public void crcChecksFlagAndBlockAgainstTheLastFourBytes() {
		// Bytes 0-1 hold the size, byte 2 the flag and bytes 3-5 the block; the CRC32 of bytes 2-5
		// is stored big-endian in bytes 6-9.
		byte[] frame = { 0, 4, 0, 10, 20, 30, 0, 0, 0, 0 };
		CRC32 crc = new CRC32();
		crc.update(frame, 2, 4);
		int value = (int) crc.getValue();
		for (int i = 0; i < 4; i++) {
			frame[6 + i] = (byte) (value >> (24 - 8 * i));
		}
		CrcValidator v = new CrcValidator();
		assertTrue(v.isValid(frame));
		// the size bytes are not covered
		frame[0] = 9;
		assertTrue(v.isValid(frame));
		frame[4] = 21;
		assertFalse(v.isValid(frame));
		assertFalse(v.isValid(null));
		assertFalse(v.isValid(SERIAL_ERROR));
	}
}
