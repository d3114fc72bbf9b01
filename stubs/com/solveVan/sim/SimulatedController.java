/*
 * Stand-in for the engine controller at the far end of the Bluetooth link, for local runs and
 * tests under Robolectric: a bonded device on the default adapter whose RFCOMM socket pipes are
 * served on a thread of its own. Start it with SimulatedController.install(signature, name).
 */
package com.solveVan.sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * Answers, for the signature it was given:
 * - the signature request 'Q': the signature text, or for the MS1 codes a one byte version (20);
 * - 'S': the signature for MS1/Extra codes, else the firmware title (none for B&G MS1);
 * - 'T': the firmware title for MS1/Extra codes;
 * - the runtime block on 'A', 'R' (MS1/Extra) and 'a' + 2 bytes (MSII), and on a framed request
 *   (2 bytes size, payload "A", CRC32) with a framed block: 2 bytes size, flag 0, block, CRC32.
 * Blocks follow the layouts the readouts use: 212 bytes for the MS2/MS3 codes (MS3, MS2Extra,
 * MSII, Monsterfirmware, MShift), 22 bytes for the others. Values come from the time since
 * install: a seconds counter, rpm swinging between 900 and 3500 with map, tps, advance and pulse
 * width following it, the coolant warming from 70 to 180 degF.
 *
 * Robolectric keeps one RFCOMM socket for all devices (ShadowBluetoothDevice's static); once a
 * connection opens, a fresh one is made ready for the next connect. Closing the link (or
 * uninstall) closes the answer pipe, so the app sees its input end.
 */
public final class SimulatedController implements Runnable {
	public static final String ADDRESS = "00:06:66:53:49:4D";

	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private static final int MS2_BLOCK_SIZE = 212;
	private static final int MS1_BLOCK_SIZE = 22;
	private static final int FAMILY_MS2 = 0;
	private static final int FAMILY_BG_MS1 = 1;
	private static final int FAMILY_MS1_EXTRA = 2;
	private static final int FAMILY_OTHER = 3;

	private static SimulatedController current = null;

	private final String signature;
	private final BluetoothDevice device;
	private final int family;
	private final long startMillis = System.currentTimeMillis();
	private final Thread thread;
	private BluetoothSocket first;
	private volatile boolean running = true;
	private volatile boolean silent = false;
	private volatile boolean blockAnswered = true;

	private SimulatedController(String signature, BluetoothDevice device) {
		this.signature = signature;
		this.device = device;
		this.family = familyOf(signature);
		this.thread = new Thread(this, "SimulatedController");
		this.thread.setDaemon(true);
	}

	/**
	 * Bonds a device of the given name on the default adapter (enabled), answering as a
	 * controller with the given signature, and returns its address. Replaces an earlier one.
	 */
	public static synchronized String install(String signature, String name) {
		uninstall();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadowAdapter = Shadows.shadowOf(adapter);
		shadowAdapter.setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		ShadowBluetoothDevice shadowDevice = Shadows.shadowOf(device);
		shadowDevice.setName(name);
		shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
		Set<BluetoothDevice> bonded = new HashSet<BluetoothDevice>();
		if (adapter.getBondedDevices() != null) {
			bonded.addAll(adapter.getBondedDevices());
		}
		bonded.add(device);
		shadowAdapter.setBondedDevices(bonded);

		current = new SimulatedController(signature, device);
		// made before returning: an app connecting at once gets the socket served, not one then dropped
		try {
			current.first = current.nextSocket();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		current.thread.start();
		return ADDRESS;
	}

	/**
	 * Stops the one installed, if any; an open link then sees its input end.
	 */
	public static synchronized void uninstall() {
		if (current != null) {
			current.running = false;
			try {
				current.thread.join(2000);
			} catch (InterruptedException e) {
			}
			current = null;
		}
	}

	public static synchronized SimulatedController getCurrent() {
		return current;
	}

	/**
	 * While silent, requests are taken and nothing is answered (no signature).
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * When false, runtime block requests go unanswered (no runtime data size).
	 */
	public void setBlockAnswered(boolean answered) {
		this.blockAnswered = answered;
	}

	private static int familyOf(String signature) {
		if (signature.startsWith("MS3") || signature.startsWith("MS2Extra") || signature.startsWith("MSII")
				|| signature.startsWith("Monsterfirmware") || signature.startsWith("MShift")) {
			return FAMILY_MS2;
		}
		if (signature.startsWith("B&G MS1")) {
			return FAMILY_BG_MS1;
		}
		if (signature.startsWith("MSnS-extra") || signature.startsWith("MS1/Extra") || signature.startsWith("MS/Extra")) {
			return FAMILY_MS1_EXTRA;
		}
		return FAMILY_OTHER;
	}

	// ---- link ----

	@Override
	public void run() {
		try {
			BluetoothSocket waiting = first;
			while (running) {
				if (!waiting.isConnected()) {
					pause(5);
					continue;
				}
				BluetoothSocket served = waiting;
				waiting = nextSocket();
				serve(served);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The socket the next createRfcommSocketToServiceRecord of the app will get.
	 */
	private BluetoothSocket nextSocket() throws IOException {
		ShadowBluetoothDevice.reset();
		return device.createRfcommSocketToServiceRecord(SPP_UUID);
	}

	private void serve(BluetoothSocket socket) {
		ShadowBluetoothSocket shadowSocket = Shadows.shadowOf(socket);
		PipedInputStream requests = shadowSocket.getOutputStreamSink();
		PipedOutputStream answers = shadowSocket.getInputStreamFeeder();
		try {
			int command = nextByte(requests, socket);
			while (command >= 0) {
				byte[] answer = answer(command, requests, socket);
				if (answer != null && !silent) {
					// the time the bytes take on the serial line
					pause(answer.length * 10000 / (family == FAMILY_MS2 ? 115200 : 9600));
					answers.write(answer);
					answers.flush();
				}
				command = nextByte(requests, socket);
			}
		} catch (IOException e) {
			// the app closed its end
		}
		try {
			answers.close();
		} catch (IOException e) {
		}
	}

	/**
	 * The next request byte, or -1 once the link closed or this was uninstalled. The pipe is
	 * polled: a blocking read fails when the app thread that wrote last has ended.
	 */
	private int nextByte(PipedInputStream requests, BluetoothSocket socket) throws IOException {
		while (running && socket.isConnected()) {
			if (requests.available() > 0) {
				return requests.read();
			}
			pause(2);
		}
		return -1;
	}

	private byte[] answer(int command, PipedInputStream requests, BluetoothSocket socket) throws IOException {
		boolean ms1Code = family == FAMILY_BG_MS1 || family == FAMILY_MS1_EXTRA;
		switch (command) {
		case 0: {
			// framed request: size (this 0 is its high byte), payload, CRC32
			int size = nextByte(requests, socket);
			if (size < 0) {
				return null;
			}
			byte[] payload = new byte[size];
			for (int i = 0; i < size; i++) {
				int b = nextByte(requests, socket);
				if (b < 0) {
					return null;
				}
				payload[i] = (byte) b;
			}
			// The CRC is read and never checked, so a corrupted request still gets the block; the
			// MS2/MS3 serial protocol checks it and answers a mismatch with an error code instead.
			for (int i = 0; i < 4; i++) {
				if (nextByte(requests, socket) < 0) {
					return null;
				}
			}
			if (size == 1 && payload[0] == 'A' && blockAnswered) {
				return frame(block());
			}
			return null;
		}
		case 'Q':
			return ms1Code ? new byte[] { 20 } : text(signature);
		case 'S':
			if (family == FAMILY_MS1_EXTRA) {
				return text(signature);
			}
			return family == FAMILY_BG_MS1 ? null : text(getTitle());
		case 'T':
			return family == FAMILY_MS1_EXTRA ? text(getTitle()) : null;
		case 'a':
			// CAN id and table
			nextByte(requests, socket);
			if (nextByte(requests, socket) < 0) {
				return null;
			}
			return blockAnswered ? block() : null;
		case 'A':
		case 'R':
			return blockAnswered ? block() : null;
		default:
			return null;
		}
	}

	private String getTitle() {
		return "Simulated controller, " + signature;
	}

	private static byte[] text(String value) {
		return value.getBytes(StandardCharsets.ISO_8859_1);
	}

	private static byte[] frame(byte[] block) {
		byte[] framed = new byte[block.length + 7];
		int size = block.length + 1;
		framed[0] = (byte) (size >> 8);
		framed[1] = (byte) size;
		framed[2] = 0;
		System.arraycopy(block, 0, framed, 3, block.length);
		CRC32 crc = new CRC32();
		crc.update(framed, 2, size);
		putValue(framed, block.length + 3, 4, (int) crc.getValue());
		return framed;
	}

	// ---- running state ----

	/**
	 * The runtime block for the time since install.
	 */
	private byte[] block() {
		double t = (System.currentTimeMillis() - startMillis) / 1000.0;
		int seconds = (int) t;
		double load = (1 + Math.sin(t / 4)) / 2;
		double rpm = 900 + 2600 * load;
		double map = 30 + 60 * load;
		double tps = 2 + 80 * load;
		double coolant = 70 + Math.min(t * 2, 110);
		double mat = 80 + 5 * Math.sin(t / 30);
		double battery = 13.8 + 0.2 * Math.sin(t / 7);
		double afr = 14.7 - 2.5 * load + 0.3 * Math.sin(t * 1.3);
		double advance = 12 + 18 * load - 6 * load * load;
		double pw = 2 + 6 * load;

		byte[] block;
		if (family == FAMILY_MS2) {
			block = new byte[MS2_BLOCK_SIZE];
			putValue(block, 0, 2, seconds);
			putValue(block, 2, 2, (int) Math.round(pw * 1000));
			putValue(block, 6, 2, (int) Math.round(rpm));
			putValue(block, 8, 2, (int) Math.round(advance * 10));
			putValue(block, 16, 2, 1000);
			putValue(block, 18, 2, (int) Math.round(map * 10));
			putValue(block, 20, 2, (int) Math.round(mat * 10));
			putValue(block, 22, 2, (int) Math.round(coolant * 10));
			putValue(block, 24, 2, (int) Math.round(tps * 10));
			putValue(block, 26, 2, (int) Math.round(battery * 10));
			putValue(block, 28, 2, (int) Math.round(afr * 10));
		} else {
			block = new byte[MS1_BLOCK_SIZE];
			putValue(block, 0, 1, seconds);
			putValue(block, 4, 1, (int) Math.round(map));
			putValue(block, 5, 1, (int) Math.round(mat + 40));
			putValue(block, 6, 1, (int) Math.round(coolant + 40));
			putValue(block, 7, 1, (int) Math.round(tps * 2.55));
			putValue(block, 8, 1, (int) Math.round(battery * 10));
			// a wide band sensor, linear 0-5 V = 10-20 AFR, in steps of 0.02 V
			putValue(block, 9, 1, (int) Math.round((afr - 10) / 2 / 0.02));
			putValue(block, 13, 1, (int) Math.round(rpm / 100));
			putValue(block, 14, 1, (int) Math.round(pw * 10));
			putValue(block, 19, 1, (int) Math.round(advance));
		}
		return block;
	}

	/**
	 * Big-endian, the low bytes of value.
	 */
	private static void putValue(byte[] data, int offset, int length, int value) {
		for (int i = length - 1; i >= 0; i--) {
			data[offset + i] = (byte) value;
			value >>= 8;
		}
	}

	private static void pause(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
