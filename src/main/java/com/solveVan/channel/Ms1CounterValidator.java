package com.solveVan.channel;

import com.solveVan.util.ByteUtils;

/**
 * Given a packet, determines if packet is valid based on the assumption that
 * the owner of the packet does not change more than 1 value per second.
 */
public final class Ms1CounterValidator implements PacketValidator {

	long lastTimeMillis = 0;

	int lastCounter = -1;
	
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
			// The first two bytes hold an unsigned counter.
			int counter = ByteUtils.readValue(iBu, 0, 2, false);
			// The last counter plus whole elapsed seconds, mod 65536.
			int expectedCounter = (int) ( lastCounter+ ((System.currentTimeMillis()-lastTimeMillis)/1000) )%65536;
			// A gap of more than 2 s, including the first call, resyncs and accepts.
			if ( (System.currentTimeMillis()-lastTimeMillis) > 2000 ) {
				lastCounter = counter;
				lastTimeMillis = System.currentTimeMillis();
			} else if( lastCounter>=65535 && counter<=1 ) {
				// Counter has rolled over
				lastCounter = counter;
			} else if( Math.abs(counter-expectedCounter) < 2 ) {
				lastCounter = counter;
				lastTimeMillis = System.currentTimeMillis();
			} else {
				ok = false;
			}
		}
		return ok;
	}
}
