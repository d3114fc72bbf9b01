package com.solveVan.channel;

import com.solveVan.core.debug.DebugLog;
import com.solveVan.util.ByteUtils;

/**
 * Given a packet, determines if packet is valid based on the assumption that
 * the owner of the packet does not change more than 1 value per second.
 */
public final class Ms1TimeValidator implements PacketValidator {

	long lastTimeMillis = 0;

	int lastSeconds = -1;
	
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
			// The first byte holds a seconds counter.
			int sec = ByteUtils.readValue(iBu, 0, 1, false);
			// The last value plus whole elapsed seconds, mod 255. For example, 100 plus 1500 ms
			// gives 101.
			int expectedSec = (int) ( lastSeconds+ ((System.currentTimeMillis()-lastTimeMillis)/1000) )%255;
			
			
			// Resync after a gap of more than 2 s. The first call always lands here, since
			// lastTimeMillis starts at 0.
			if ( (System.currentTimeMillis()-lastTimeMillis) > 2000 ) {
				DebugLog.log("MS1 read validation reset. (System.currentTimeMillis()-lastSysTime)="+(System.currentTimeMillis()-lastTimeMillis)+", lastSeconds="+lastSeconds+", expectedSec="+expectedSec+", sec="+sec);
				lastSeconds = sec;
				lastTimeMillis = System.currentTimeMillis();
			} else if( lastSeconds>=254 && (sec<=1 || sec >= 254 )  ) {
				lastSeconds = sec;
				lastTimeMillis = System.currentTimeMillis();
			} else if( Math.abs(sec-expectedSec) < 2 ) {
				lastSeconds = sec;
				lastTimeMillis = System.currentTimeMillis();
			} else {
				DebugLog.log("MS1 read validation failed. lastSeconds="+lastSeconds+", expectedSec="+expectedSec+", sec="+sec);
				ok = false;
			}
		}
		return ok;
	}
}
