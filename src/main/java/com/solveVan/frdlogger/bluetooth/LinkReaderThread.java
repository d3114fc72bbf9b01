/*
 * Polling loop of one BluetoothLink read session. Each turn checks that it is still the link's
 * reader and that the link is up. It then reads a block under the exchange lock and reports it as
 * a packet or a failed read.
 */
package com.solveVan.frdlogger.bluetooth;

/**
 * Reads runtime blocks for its link until the link stops it or the connection drops.
 */
final class LinkReaderThread extends Thread {
	final BluetoothLink link;

	LinkReaderThread(BluetoothLink link) {
		super("LinkReader");
		this.link = link;
		setDaemon(true);
	}

	@Override
	public final void run() {
		link.notifyReadingBegun();
		while (link.isCurrent(this)) {
			if (!link.isLinkUp()) {
				link.readerLost(this);
				return;
			}
			if (link.isPaused()) {
				pause(250);
				continue;
			}
			byte[] block = link.readBlock();
			// A read that ends after stopReading is dropped.
			if (!link.isCurrent(this)) {
				return;
			}
			if (block == null && !link.isLinkUp()) {
				// A null read on a dropped link is not reported as failed; the next turn sees the
				// link down and calls readerLost.
				continue;
			}
			if (link.isValid(block)) {
				link.notifyPacket(block);
			} else {
				link.notifyFailedRead();
			}
			if (link.getBetweenReadWait() > 0) {
				pause(link.getBetweenReadWait());
			}
		}
	}

	private static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
