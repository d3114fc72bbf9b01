/*
 * Buffers the controller's byte stream and provides the blocking reads BluetoothLink builds its
 * exchanges on. A LinkInputThread for each connection pushes bytes through received into a
 * growable buffer under inputLock and wakes waiters. read and readAnswer wait on that same lock
 * and take bytes from the front of the buffer. Connection events arrive as BluetoothStateListener
 * calls: onConnected starts the input thread and announces the device, and onDisconnected tells
 * the link so its reader stops. Traffic can be copied as hex lines into a comm debug file.
 */
package com.solveVan.frdlogger.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.solveVan.core.comm.BluetoothConnection;
import com.solveVan.core.comm.BluetoothStateListener;
import com.solveVan.core.debug.DebugLog;
import com.solveVan.core.logs.StorageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;

/**
 * The serial link to the controller over one BluetoothConnection. Bytes from the controller are
 * taken in by an input thread and kept until read. State changes go to the handler as messages:
 * what 1 with the state in arg1 (0 not connected, 2 connecting, 3 connected), what 4 with
 * "device_name", what 5 with "toast".
 */
public final class FrdLogWriter implements BluetoothStateListener {
	private final Context context;
	private final BluetoothConnection connection = new BluetoothConnection();
	private Handler handler = null;
	// The link reading through this writer, told when the connection drops.
	BluetoothLink link = null;
	/**
	 * Negative values defer to the profile's delay in BluetoothLink.getWriteDelay.
	 */
	private int interWriteDelay = 0;
	private int additionalReadWait = 0;
	private boolean commDebug = false;
	/**
	 * Open only while recording is on, or for the length of one header write; guarded by this
	 * object's monitor.
	 */
	private Writer commDebugWriter = null;

	// Bytes received and not read yet; guarded by this buffer's monitor.
	private final Object inputLock = new Object();
	/**
	 * Valid bytes occupy [0, inputCount); the array grows in received and never shrinks.
	 */
	private byte[] input = new byte[1024];
	private int inputCount = 0;

	public FrdLogWriter(Context context) {
		this.context = context;
		// From here on this object gets every connect and disconnect event of the connection.
		connection.addListener(this);
	}

	final BluetoothConnection getConnection() {
		return connection;
	}

	public final int getConnectionState() {
		return connection.getState();
	}

	/**
	 * May be null; messages are then dropped.
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Milliseconds between the bytes of a command; a negative value leaves the choice to the
	 * controller profile.
	 */
	public final void setInterWriteDelay(int delay) {
		interWriteDelay = delay;
	}

	public final int getInterWriteDelay() {
		return interWriteDelay;
	}

	/**
	 * Milliseconds added to every wait for the controller's answer.
	 */
	public final void setAdditionalReadWait(int wait) {
		additionalReadWait = wait;
	}

	public final void disconnect() {
		connection.disconnect();
	}

	/**
	 * Drops whatever the controller sent and nobody read.
	 */
	public final void reset() {
		clearInput();
	}

	// ---- comm debug ----

	public final File getCommDebugFile() {
		return new File(StorageUtil.getLogDirectory(context), "CommDebug.txt");
	}

	public final synchronized boolean isCommDebugEnabled() {
		return commDebug;
	}

	/**
	 * While on, every byte written to and read from the controller goes to the comm debug file.
	 */
	public final synchronized void setCommDebug(boolean enabled) {
		if (!enabled && commDebugWriter != null) {
			try {
				commDebugWriter.close();
			} catch (IOException e) {
				DebugLog.error(e);
			}
			commDebugWriter = null;
		}
		commDebug = enabled;
	}

	/**
	 * Text written while recording is off starts the file anew (the session header).
	 */
	public final synchronized void writeCommDebug(String text) {
		try {
			if (commDebugWriter == null) {
				File file = getCommDebugFile();
				file.getParentFile().mkdirs();
				// The append flag is commDebug: while recording is on, lines are added; while it
				// is off, the file is truncated first.
				commDebugWriter = new FileWriter(file, commDebug);
			}
			commDebugWriter.write(text);
			commDebugWriter.flush();
			// With recording off the file is closed at once, so the next write while off truncates
			// it again.
			if (!commDebug) {
				commDebugWriter.close();
				commDebugWriter = null;
			}
		} catch (IOException e) {
			DebugLog.error("Comm debug write failed", e);
		}
	}

	private void recordTraffic(String direction, byte[] data, int length) {
		if (isCommDebugEnabled()) {
			StringBuilder sb = new StringBuilder();
			// A line looks like "<millis> W 3: 01 0a ff", with direction, byte count, then the
			// bytes.
			sb.append(System.currentTimeMillis()).append(' ').append(direction).append(' ').append(length).append(':');
			for (int i = 0; i < length; i++) {
				// ORing in 0x100 forces three hex digits, and substring(1) keeps two with a
				// leading zero: 0x0a becomes "10a", then "0a".
				sb.append(' ').append(Integer.toHexString((data[i] & 0xFF) | 0x100).substring(1));
			}
			sb.append('\n');
			writeCommDebug(sb.toString());
		}
	}

	// ---- traffic ----

	/**
	 * Writes the bytes, pausing delay ms between them when delay is above 0.
	 */
	final void write(byte[] data, int delay) throws IOException {
		OutputStream out = connection.getOutputStream();
		// Checked before recording, so a failed write is not logged as traffic.
		if (out == null) {
			throw new IOException("Not connected");
		}
		recordTraffic("W", data, data.length);
		if (delay > 0) {
			for (int i = 0; i < data.length; i++) {
				out.write(data[i]);
				out.flush();
				// No sleep after the last byte: 3 bytes with delay 5 sleep 10 ms in all. An
				// interrupt only cuts one sleep short.
				if (i < data.length - 1) {
					try {
						Thread.sleep(delay);
					} catch (InterruptedException e) {
					}
				}
			}
		} else {
			out.write(data);
			out.flush();
		}
	}

	/**
	 * Waits up to timeout ms (plus the additional read wait) for count bytes, and returns those
	 * that came, possibly fewer.
	 */
	final byte[] read(int count, int timeout) {
		// The deadline is fixed before taking the lock, so time spent waiting for the lock counts
		// toward the timeout.
		long deadline = System.currentTimeMillis() + timeout + additionalReadWait;
		synchronized (inputLock) {
			long left = deadline - System.currentTimeMillis();
			while (inputCount < count && left > 0) {
				try {
					// Woken by each received call; left is recomputed, so the total wait never
					// passes the deadline.
					inputLock.wait(left);
				} catch (InterruptedException e) {
					break;
				}
				left = deadline - System.currentTimeMillis();
			}
			// Example: count 100 with 60 bytes buffered at the deadline returns 60 bytes; with 130
			// buffered it returns 100 and leaves 30.
			return takeInput(Math.min(count, inputCount));
		}
	}

	/**
	 * Waits up to timeout ms for an answer to begin, then takes bytes until none came for quiet
	 * ms (both plus the additional read wait). Returns what came, possibly nothing.
	 */
	final byte[] readAnswer(int timeout, int quiet) {
		long deadline = System.currentTimeMillis() + timeout + additionalReadWait;
		synchronized (inputLock) {
			long left = deadline - System.currentTimeMillis();
			while (inputCount == 0 && left > 0) {
				try {
					inputLock.wait(left);
				} catch (InterruptedException e) {
					break;
				}
				left = deadline - System.currentTimeMillis();
			}
			// Starting at -1 forces at least one quiet wait even when nothing came. With timeout
			// 500, quiet 100 and no added wait, a silent controller returns empty after about 600
			// ms.
			int seen = -1;
			// Each new byte restarts the quiet period, so an answer that trickles in faster than
			// every quiet ms keeps the read open.
			while (inputCount > seen) {
				seen = inputCount;
				try {
					inputLock.wait(quiet + additionalReadWait);
				} catch (InterruptedException e) {
					break;
				}
			}
			return takeInput(inputCount);
		}
	}

	final void clearInput() {
		synchronized (inputLock) {
			inputCount = 0;
		}
	}

	/**
	 * The caller holds inputLock; the remaining bytes are shifted to the front so the buffer
	 * always starts at index 0.
	 */
	private byte[] takeInput(int count) {
		byte[] data = new byte[count];
		System.arraycopy(input, 0, data, 0, count);
		System.arraycopy(input, count, input, 0, inputCount - count);
		inputCount -= count;
		recordTraffic("R", data, count);
		return data;
	}

	final void received(byte[] data, int length) {
		synchronized (inputLock) {
			if (inputCount + length > input.length) {
				// The buffer grows to at least double: with 1024 bytes of space, 1000 held and 100
				// arriving, it becomes 2048.
				byte[] bigger = new byte[Math.max(input.length * 2, inputCount + length)];
				System.arraycopy(input, 0, bigger, 0, inputCount);
				input = bigger;
			}
			System.arraycopy(data, 0, input, inputCount, length);
			inputCount += length;
			// Wakes any read or readAnswer waiting for bytes.
			inputLock.notifyAll();
		}
	}

	/**
	 * Called by the input thread when its stream ended. Only a drop of the current link
	 * disconnects; after disconnect() the stream is no longer the connection's. Checked under the
	 * lock connect() and disconnect() hold, so a link made meanwhile is not the one dropped.
	 */
	final void inputEnded(InputStream stream) {
		synchronized (connection) {
			if (connection.getState() == 3 && connection.getInputStream() == stream) {
				DebugLog.info("Bluetooth link lost");
				connection.disconnect();
			}
		}
	}

	// ---- handler messages ----

	private void sendState(int state) {
		Handler h = handler;
		if (h != null) {
			// Message what 1 with the state in arg1.
			h.obtainMessage(1, state, -1).sendToTarget();
		}
	}

	final void postToast(String text) {
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage(5);
			Bundle bundle = new Bundle();
			bundle.putString("toast", text);
			msg.setData(bundle);
			h.sendMessage(msg);
		}
	}

	@Override
	public final void onConnecting(BluetoothDevice device) {
		sendState(2);
	}

	@Override
	public final void onConnected(BluetoothDevice device) {
		// A connect cancelled meanwhile is closed by its thread at once: not announced as connected.
		if (Thread.currentThread() instanceof LinkConnectThread && ((LinkConnectThread) Thread.currentThread()).cancelled) {
			return;
		}
		// Bytes left from an earlier connection would otherwise come before the first answer.
		clearInput();
		// A pause left by a screen paused before this connect ended would hold the reads for ever.
		if (link != null) {
			link.setPaused(false);
		}
		// The thread is bound to this connection's stream, so inputEnded can tell whether its end
		// belongs to the current link.
		new LinkInputThread(this, connection.getInputStream()).start();
		Handler h = handler;
		if (h != null) {
			Message msg = h.obtainMessage(4);
			Bundle bundle = new Bundle();
			bundle.putString("device_name", device.getName());
			msg.setData(bundle);
			h.sendMessage(msg);
		}
		sendState(3);
	}

	@Override
	public final void onConnectFailed(BluetoothDevice device) {
		sendState(0);
	}

	@Override
	public final void onDisconnected() {
		sendState(0);
		if (link != null) {
			// Stops the link's reader, which posts the lost-connection toast and onReset when a
			// reader was running.
			link.linkDropped();
		}
	}
}
