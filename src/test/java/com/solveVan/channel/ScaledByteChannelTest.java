/*
 * Checks that ScaledByteChannel reads a big-endian field, adds the offset and then scales, in
 * unsigned and signed form, and that it refuses a block too short for the field.
 */
package com.solveVan.channel;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScaledByteChannelTest {

	@Test
	public void readsBigEndianAddsOffsetThenScales() throws DataException {
		byte[] data = { 9, (byte) 0xFF, 0x38 };
		ScaledByteChannel channel = new ScaledByteChannel("X", 0.5f, -10f, 1, 2, "", 1);
		// The two bytes after the first are 0xFF 0x38, which is 65336 unsigned, so (65336 - 10) *
		// 0.5 = 32663; signed they are -200, giving -105.
		assertEquals((0xFF38 - 10) * 0.5f, channel.read(data), 0.001f);
		channel.setSigned();
		assertEquals((-200 - 10) * 0.5f, channel.read(data), 0.001f);
	}

	@Test(expected = DataException.class)
	public void blockTooShortIsRefused() throws DataException {
		new ScaledByteChannel("X", 1f, 0f, 2, 2, "", 0).read(new byte[3]);
	}
}
