/*
 * Runs the request and answer exchanges with the controller and the polling loop for runtime
 * blocks. request and readBlock share exchangeLock, so a request made from another thread never
 * interleaves with a block read on the wire. readBlock relies on the profile and runtimeDataSize
 * being set beforehand, for example to the value readRuntimeDataSize returns. The reader slot is
 * guarded by this object's monitor: whichever of stopReading or readerLost clears it first fires
 * the single onReset. Listeners are always called on a snapshot, outside every lock.
 */
package com.solveVan.frdlogger.bluetooth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solveVan.core.comm.ConnectionCallback;
import com.solveVan.core.comm.EcuProfiles;
import com.solveVan.core.comm.ProtocolConfig;
import com.solveVan.core.debug.DebugLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Talks to the controller over the log writer: asks its signature, firmware name and runtime
 * block size, then reads runtime blocks on a reader thread. Listeners hear, in the order they
 * were added: onPacketReceived for a valid block, onReadFailed for a failed read, onReadingStarted when
 * reading has begun for the current signature, onReset when reading stopped or the link dropped.
 */
public final class BluetoothLink {
	// Milliseconds to wait for an answer to begin, and for it to go quiet.
	static final int ANSWER_TIMEOUT = 500;
	static final int ANSWER_QUIET = 100;
	/**
	 * Wait for a full runtime block; FrdLogWriter.read adds its additional read wait to it.
	 */
	static final int BLOCK_TIMEOUT = 1000;

	private final FrdLogWriter writer;
	private ProtocolHandler protocol = null;
	private ProtocolConfig config = null;
	/**
	 * Bytes that one block must have; readBlock returns null for any shorter read.
	 */
	private int runtimeDataSize = 0;
	/**
	 * Milliseconds the reader sleeps after each block; 0 or less means no sleep.
	 */
	private int betweenReadWait = 0;
	/**
	 * Read by the reader thread on every turn without a lock; while true, the reader sleeps 250 ms
	 * per turn instead of reading.
	 */
	private volatile boolean paused = false;
	private Handler handler = null;
	/**
	 * ConnectionCallback entries without duplicates, guarded by the list's own monitor.
	 */
	private final ArrayList listeners = new ArrayList();
	private LinkReaderThread reader = null;
	// One request and its answer at a time.
	private final Object exchangeLock = new Object();

	public BluetoothLink(FrdLogWriter writer) {
		this.writer = writer;
		// Lets the writer's onDisconnected reach linkDropped, so the reader stops when the
		// connection goes.
		writer.link = this;
	}

	public final void setProtocol(ProtocolHandler protocol) {
		this.protocol = protocol;
	}

	public final boolean isOffline() {
		return protocol == null || !protocol.isConnected();
	}

	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	public final void setBetweenReadWait(int wait) {
		betweenReadWait = wait;
	}

	final int getBetweenReadWait() {
		return betweenReadWait;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final void setEcuDefinition(ProtocolConfig config) {
		this.config = config;
	}

	public final ProtocolConfig getProtocolDetails() {
		return config;
	}

	public final void setRuntimeDataSize(int size) {
		runtimeDataSize = size;
	}

	// ---- requests ----

	/**
	 * Sends the command and returns the whole answer; empty when none came or the link is down.
	 */
	private byte[] request(byte[] command) {
		synchronized (exchangeLock) {
			// Leftover bytes from an earlier exchange or a late block would otherwise be taken as
			// the start of this answer.
			writer.clearInput();
			try {
				writer.write(command, getWriteDelay());
			} catch (IOException e) {
				DebugLog.error("Request failed: " + e.getMessage());
				// A write failure gives the same empty result as a silent controller, so callers
				// handle both alike.
				return new byte[0];
			}
			return writer.readAnswer(ANSWER_TIMEOUT, ANSWER_QUIET);
		}
	}

	/**
	 * The inter-write delay setting, or the profile's when the setting is negative.
	 */
	private int getWriteDelay() {
		int delay = writer.getInterWriteDelay();
		if (delay < 0 && config != null) {
			delay = config.getInterWriteDelay();
		}
		return delay;
	}

	/**
	 * Text of an answer, without the zero padding at its end.
	 */
	private static String toText(byte[] answer) {
		int length = answer.length;
		// Trailing zeros are dropped: bytes 'A','B',0,0 give length 2 and the text "AB";
		// ISO-8859-1 maps each byte to one char.
		while (length > 0 && answer[length - 1] == 0) {
			length--;
		}
		return new String(answer, 0, length, StandardCharsets.ISO_8859_1);
	}

	/**
	 * Asks the signature request; a one byte answer is the version number of an MS1 code, which
	 * tells its signature on the status request, else it is the base code. Null when the
	 * controller does not answer.
	 */
	public final String readSignature() {
		byte[] answer = request(EcuProfiles.signatureCommand);
		// Trace: a 20 byte answer is the signature; no answer gives null; exactly one byte falls
		// through to the status request.
		if (answer.length > 1) {
			return toText(answer);
		}
		if (answer.length == 0) {
			return null;
		}
		byte[] status = request(EcuProfiles.statusCommand);
		// A status answer of one byte or none means the base code.
		if (status.length > 1) {
			return toText(status);
		}
		return EcuProfiles.baseSignature;
	}

	/**
	 * Asks with the profile's firmware command; null when the profile has none or nothing came.
	 */
	public final String getFirmwareName() {
		if (config == null || config.getFirmwareCommand() == null) {
			return null;
		}
		byte[] answer = request(config.getFirmwareCommand());
		if (answer.length == 0) {
			return null;
		}
		return toText(answer);
	}

	/**
	 * The length of the answer to the page command, frame included; 0 when nothing came.
	 */
	public final int readRuntimeDataSize() {
		if (config == null) {
			return 0;
		}
		// The whole answer length becomes the block size: if 200 bytes answer the page command,
		// readBlock later waits for 200.
		return request(config.getPageCommand()).length;
	}

	/**
	 * One runtime block, or null when the link is down or fewer bytes came than expected.
	 */
	final byte[] readBlock() {
		synchronized (exchangeLock) {
			writer.clearInput();
			try {
				writer.write(config.getPageCommand(), getWriteDelay());
			} catch (IOException e) {
				return null;
			}
			// Bytes beyond runtimeDataSize stay buffered and are dropped by the next clearInput.
			byte[] block = writer.read(runtimeDataSize, BLOCK_TIMEOUT);
			if (block.length < runtimeDataSize) {
				return null;
			}
			return block;
		}
	}

	final boolean isValid(byte[] block) {
		return block != null && config.isValid(block);
	}

	final boolean isLinkUp() {
		// 3 is the connected state of FrdLogWriter's handler messages.
		return writer.getConnectionState() == 3;
	}

	// ---- reading ----

	public final synchronized void startReading() {
		// A second call while a reader runs is ignored, so there is never more than one reader.
		if (reader == null) {
			reader = new LinkReaderThread(this);
			reader.start();
		}
	}

	public final void stopReading() {
		boolean wasReading;
		synchronized (this) {
			// Clearing the slot is how the thread learns to stop: its isCurrent check turns false.
			wasReading = reader != null;
			reader = null;
		}
		if (wasReading) {
			// Outside the lock, and only when a reader existed, so repeated stops fire onReset
			// once.
			notifyReset();
		}
	}

	public final synchronized boolean isReading() {
		return reader != null;
	}

	final synchronized boolean isCurrent(LinkReaderThread thread) {
		return reader == thread;
	}

	/**
	 * The reader found the link down.
	 */
	final void readerLost(LinkReaderThread thread) {
		synchronized (this) {
			// Both the reader and linkDropped can arrive here; only the first clears the slot, so
			// the toast and onReset come once.
			if (reader != thread) {
				return;
			}
			reader = null;
		}
		DebugLog.log("Runtime reads stopped, link lost");
		Handler h = handler;
		if (h != null) {
			// Same what 5 and "toast" message as FrdLogWriter.postToast.
			Message msg = h.obtainMessage(5);
			Bundle bundle = new Bundle();
			bundle.putString("toast", "Connection to controller lost");
			msg.setData(bundle);
			h.sendMessage(msg);
		}
		notifyReset();
	}

	/**
	 * The writer's link dropped: its reader ends now, before a new link can take its place.
	 */
	final void linkDropped() {
		LinkReaderThread thread;
		synchronized (this) {
			// Read under the lock and passed to readerLost, which checks again before acting.
			thread = reader;
		}
		if (thread != null) {
			readerLost(thread);
		}
	}

	// ---- listeners ----

	public final void addListener(ConnectionCallback listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public final void removeListener(ConnectionCallback listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private ConnectionCallback[] getListeners() {
		synchronized (listeners) {
			// A copy, so callbacks run without the lock and may add or remove listeners.
			return (ConnectionCallback[]) listeners.toArray(new ConnectionCallback[listeners.size()]);
		}
	}

	final void notifyPacket(byte[] packet) {
		ConnectionCallback[] list = getListeners();
		for (int i = 0; i < list.length; i++) {
			list[i].onPacketReceived(packet);
		}
	}

	final void notifyFailedRead() {
		ConnectionCallback[] list = getListeners();
		for (int i = 0; i < list.length; i++) {
			list[i].onReadFailed();
		}
	}

	final void notifyReadingBegun() {
		ConnectionCallback[] list = getListeners();
		for (int i = 0; i < list.length; i++) {
			list[i].onReadingStarted();
		}
	}

	private void notifyReset() {
		ConnectionCallback[] list = getListeners();
		for (int i = 0; i < list.length; i++) {
			list[i].onReset();
		}
	}
}
