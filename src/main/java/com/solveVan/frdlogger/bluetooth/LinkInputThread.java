/*
 * Pumps one connection's InputStream into FrdLogWriter.received until read returns -1 or throws.
 * It then passes the stream to inputEnded, so only the end of the current link disconnects.
 */
package com.solveVan.frdlogger.bluetooth;

import java.io.IOException;
import java.io.InputStream;

/**
 * Takes in what the controller sends on one connection, until its stream ends.
 */
final class LinkInputThread extends Thread {
	final FrdLogWriter writer;
	final InputStream stream;

	LinkInputThread(FrdLogWriter writer, InputStream stream) {
		super("LinkInput");
		this.writer = writer;
		this.stream = stream;
		setDaemon(true);
	}

	@Override
	public final void run() {
		byte[] buffer = new byte[1024];
		try {
			int count = stream.read(buffer);
			while (count >= 0) {
				// A zero length read adds nothing and wakes no waiters.
				if (count > 0) {
					writer.received(buffer, count);
				}
				count = stream.read(buffer);
			}
		} catch (IOException e) {
		}
		writer.inputEnded(stream);
	}
}
