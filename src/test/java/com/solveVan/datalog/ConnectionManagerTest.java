/*
 * Writes a small FRD log through ConnectionManager and reads it back byte by byte to pin its
 * layout. The layout is a fixed header, one 54-byte descriptor per field, records made of block
 * bytes plus field values, and marker entries. The test also checks that field and format changes
 * are refused while a log is open.
 */
package com.solveVan.datalog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

	/**
	 * A log field with a fixed value source, prepared so that it can be added to the writer.
	 */
	static LocalLogField field(String name, byte type, float scale, double value) {
		LocalLogField field = new LocalLogField();
		field.setName(name);
		field.setUnits("g");
		field.setDataType(type);
		field.setDecimalPlaces((byte) 3);
		field.setScale(scale);
		field.setSource(() -> value);
		field.prepare();
		return field;
	}

	/**
	 * Reads a fixed-width text slot padded with NULs, e.g. 5 bytes for FRD.
	 */
	public static String text(ByteBuffer in, int length) {
		byte[] bytes = new byte[length];
		in.get(bytes);
		return new String(bytes).replace("\0", "");
	}

	@Test
	public void logLaysOutHeaderRecordsAndMarkers() throws Exception {
		ConnectionManager writer = ConnectionManager.create(RuntimeEnvironment.getApplication(), false);
		writer.setFormatVersion(3);
		writer.addField(field("ZForce", DataLogField.INT_TYPE, .0001f, 1.5));
		writer.addField(field("GPS_Time", DataLogField.TIME_TYPE, 1f, 1700000000123L));
		writer.setRecordSize(3);
		writer.setPageOffset(2);
		writer.setPaddingSize(4);
		// Block bytes 2-4 (1, 2, 3) are recorded, from page offset 2 with record size 3, and the
		// last four bytes are padding.
		writer.startLog("MS3 Format 0435.14", "layout.frd");
		byte[] block = { 9, 9, 1, 2, 3, 8, 8, 8, 8 };
		for(int i = 0; i < 256; i++)
			writer.writeRecord("MS3 Format 0435.14", block);
		writer.addMarker("User Mark.");
		writer.stopLog();

		ByteBuffer in = ByteBuffer.wrap(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "layout.frd").toPath()));
		assertEquals("FRD", text(in, 5));
		assertEquals(3, in.getShort());
		assertEquals(System.currentTimeMillis() / 1000, in.getInt(), 5);
		assertEquals("MS3 Format 0435.14", text(in, 63));
		// The data starts after 80 header bytes, 2 bytes for the field count and 54 per field: a
		// 32-byte name, 16-byte units, type, decimals and a 4-byte scale.
		assertEquals(80 + 2 + 2 * 54, in.getInt());
		assertEquals(3, in.getShort());
		assertEquals(2, in.getShort());
		assertEquals("ZForce", text(in, 32));
		assertEquals("g", text(in, 16));
		assertEquals(DataLogField.INT_TYPE, in.get());
		assertEquals(3, in.get());
		assertEquals(.0001f, in.getFloat(), 0);
		assertEquals("GPS_Time", text(in, 32));
		in.position(in.position() + 16);
		assertEquals(DataLogField.TIME_TYPE, in.get());
		in.position(in.position() + 5);
		for(int i = 0; i < 256; i++) {
			// Each record is type 1, a one-byte counter that wraps at 256, the 3 block bytes,
			// ZForce as 1.5 / .0001 = 15000 in an int, then the time as a long.
			assertEquals(1, in.get());
			assertEquals((byte) i, in.get());
			assertEquals(0x010203, in.getShort() << 8 | in.get());
			assertEquals(15000, in.getInt());
			assertEquals(1700000000123L, in.getLong());
		}
		// The marker is type 2, a zero byte, marker number 1 as a short and then 50 bytes of text,
		// and it ends the file.
		assertEquals(2, in.get());
		assertEquals(0, in.get());
		assertEquals(1, in.getShort());
		assertEquals("User Mark.", text(in, 50));
		assertFalse(in.hasRemaining());

		writer.startLog("MS3 Format 0435.14", "next.frd");
		writer.stopLog();
		// A log opened and closed with no records is 80 bytes long.
		assertEquals(80, new File(RuntimeEnvironment.getApplication().getFilesDir(), "next.frd").length());
	}

	@Test
	public void openLogRefusesFieldChanges() throws Exception {
		ConnectionManager writer = ConnectionManager.create(RuntimeEnvironment.getApplication(), false);
		writer.startLog("MS2Extra comms342h", "busy.frd");
		try {
			writer.addField(field("XForce", DataLogField.INT_TYPE, .0001f, 0));
			fail();
		} catch(LogWriterBusyException e) {
		}
		try {
			writer.setFormatVersion(2);
			fail();
		} catch(LogWriterBusyException e) {
		}
		try {
			writer.clearFields();
			fail();
		} catch(LogWriterBusyException e) {
		}
		writer.stopLog();
		writer.setFormatVersion(2);
		writer.clearFields();
	}
}
