package com.solveVan.channel;

import com.solveVan.util.ByteUtils;

import java.util.zip.CRC32;

/**
 * Given a packet, determines if packet is valid by comparing a CRC32 of its
 * payload against the checksum held in its last 4 bytes.
 */
public final class CrcValidator implements PacketValidator {

	long lastTimeMillis = 0;

	int lastCounter = -1;
	
	CRC32 crc = new CRC32();
	
	String tag = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solveVan.channel.PacketValidator#isValid(byte[])
	 */
	@Override
	public final boolean isValid(byte iBu[]) {
		boolean ok = true;
		if (iBu == null || ByteUtils.isErrorPacket(iBu)) {
			ok = false;
		} else {

			// The CRC instance is reused across calls, so it is cleared first.
			crc.reset();
			
			// Covers index 2 up to the trailing 4 bytes. A 20-byte packet hashes bytes 2 to 15.
			// Packets need at least 6 bytes.
			crc.update(iBu, 2, iBu.length-6);
			
			// Cast to int so it compares with the signed 4-byte read.
			int gotCrc = (int) crc.getValue();
			
			int expectedCRC = ByteUtils.readValue(iBu,iBu.length-4, 4, true);
			
			if(gotCrc!=expectedCRC) {
				ok = false;
			}
		}
		return ok;
	}
}
