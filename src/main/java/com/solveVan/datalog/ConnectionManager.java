/*
 * Writes one FRD log file at a time from the runtime blocks the controller sends. The caller first
 * sets the layout: format version, fields, record size and page offset. startLog then creates the
 * file and writes a header describing that layout. writeRecord and addMarker append records, all
 * numbered by one shared counter, and stopLog closes the file and resets the format and fields.
 * While a log is open, the format and field setters throw LogWriterBusyException, so the records
 * keep matching the header. All state changes are synchronized on the single instance that
 * create() makes.
 */
package com.solveVan.datalog;

import android.content.Context;
import android.os.Environment;

import com.solveVan.frdlogger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The FRD log writer, one per process. A log is a header followed by records; numbers are
 * big-endian, text ISO-8859-1 zero padded.
 * Header: "FRD\0\0", format version (2), start time in seconds (4), signature (63), offset of the
 * first record (4), record length (2: the block bytes in each data record); for format 2 and 3
 * then the field count (2) and per field name (32), units (16), data type (1), decimal places (1)
 * and scale (4, float).
 * Data record: 1, counter (1), record length bytes of the block from the page offset, then for
 * format 2 and 3 each field's value / scale (4 bytes, TIME_TYPE 8).
 * Marker record: 2, counter (1), marker number (2, from 1), text (50).
 * The counter counts every record of the log, from 0, wrapping at 256.
 */
public final class ConnectionManager
{
	static final byte DATA_RECORD = 1;
	static final byte MARKER_RECORD = 2;
	/**
	 * 5 magic bytes + 2 version + 4 time + 63 signature + 4 offset + 2 record length = 80.
	 */
	static final int HEADER_LENGTH = 80;
	static final int SIGNATURE_LENGTH = 63;
	static final int NAME_LENGTH = 32;
	static final int UNITS_LENGTH = 16;
	/**
	 * 32 name + 16 units + 1 data type + 1 decimals + 4 scale = 54 header bytes per field.
	 */
	static final int FIELD_LENGTH = NAME_LENGTH + UNITS_LENGTH + 6;
	static final int MARKER_TEXT_LENGTH = 50;
	private static final Charset TEXT = Charset.forName("ISO-8859-1");

	private static ConnectionManager instance = null;

	private final Context context;
	/**
	 * Set anew by every create() call and read by startLog when the file is made.
	 */
	private boolean external = false;
	private ErrorListener errorListener = null;

	private int formatVersion = 1;
	private final List<DataLogField> fields = new ArrayList<DataLogField>();
	private int recordSize = 0;
	private int pageOffset = 0;
	private int paddingSize = 0;

	private FileOutputStream out = null;
	/**
	 * Shared by data and marker records. It is cast to a byte when written, so the 257th record
	 * reads 0 again.
	 */
	private int counter = 0;
	private int markerCount = 0;

	private ConnectionManager(Context context)
	{
		this.context = context;
	}

	/**
	 * Builds the instance on the first call; every call sets where logs go.
	 */
	public static synchronized ConnectionManager create(Context context, boolean external)
	{
		// Only the first call's context is kept; later calls change the storage choice alone.
		if(instance == null)
			instance = new ConnectionManager(context);
		instance.external = external;
		return instance;
	}

	public static synchronized ConnectionManager getInstance() throws LoggerNotInitializedException
	{
		if(instance == null)
			throw new LoggerNotInitializedException("Data logger not initialized");
		return instance;
	}

	public final void setErrorListener(ErrorListener listener)
	{
		errorListener = listener;
	}

	public final synchronized boolean isLogging()
	{
		return out != null;
	}

	public final synchronized void clearFields() throws LogWriterBusyException
	{
		checkNotLogging();
		fields.clear();
	}

	/**
	 * 2 and 3 log the local fields; 1 (the default) logs the block alone.
	 */
	public final synchronized void setFormatVersion(int version) throws LogWriterBusyException
	{
		checkNotLogging();
		formatVersion = version;
	}

	public final synchronized void addField(DataLogField field) throws LogWriterBusyException
	{
		checkNotLogging();
		fields.add(field);
	}

	/**
	 * Bytes of the block logged in each data record.
	 */
	public final synchronized void setRecordSize(int size)
	{
		recordSize = size;
	}

	/**
	 * Position in the block of the first logged byte.
	 */
	public final synchronized void setPageOffset(int offset)
	{
		pageOffset = offset;
	}

	/**
	 * Bytes of the block after the logged record; kept, not written.
	 */
	public final synchronized void setPaddingSize(int size)
	{
		paddingSize = size;
	}

	/**
	 * Creates fileName in the log folder and writes the header.
	 */
	public final synchronized void startLog(String signature, String fileName) throws LogWriteException
	{
		if(out != null)
			throw new LogWriteException("A data log is already open");
		File folder;
		if(external)
			folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
		else
			folder = context.getFilesDir();
		// mkdirs does nothing when the folder exists; a folder that can not be made shows up as
		// the FileOutputStream failure below.
		folder.mkdirs();
		File file = new File(folder, fileName);
		try
		{
			// Not in append mode, so an existing file of that name is truncated and rewritten.
			out = new FileOutputStream(file);
			out.write(buildHeader(signature));
		}
		catch(IOException e)
		{
			// Leaves out null, so isLogging() is false and a new startLog can be tried.
			closeQuietly();
			throw new LogWriteException("Unable to create data log " + file.getPath() + ": " + e.getMessage());
		}
		// Reset after the header, so the first record of each log carries counter 0 and the first
		// marker is number 1.
		counter = 0;
		markerCount = 0;
	}

	/**
	 * Writes a data record from a runtime block read from the controller with the given
	 * signature. Does nothing when no log is open.
	 */
	public final synchronized void writeRecord(String signature, byte[] packet) throws LogWriteException
	{
		if(out == null)
			return;
		boolean local = formatVersion >= 2;
		// Type byte and counter, then the block bytes. For example, record size 64 with one
		// INT_TYPE and one TIME_TYPE field gives 2 + 64 + 4 + 8 = 78 bytes.
		int length = 2 + recordSize;
		if(local)
		{
			for(DataLogField field : fields)
				length += field.getSize();
		}
		ByteBuffer record = ByteBuffer.allocate(length);
		record.put(DATA_RECORD);
		record.put((byte) counter++);
		// The packet must hold at least pageOffset + recordSize bytes; otherwise this throws an
		// unchecked IndexOutOfBoundsException and nothing is written.
		record.put(packet, pageOffset, recordSize);
		if(local)
		{
			for(DataLogField field : fields)
			{
				// Stored as the value divided by the scale, rounded: 23.47 with scale 0.01 is
				// written as 2347.
				long value = Math.round(field.getValue() / field.getScale());
				if(field.getSize() == 8)
					record.putLong(value);
				else
					record.putInt((int) value);
			}
		}
		write(record.array());
	}

	/**
	 * Writes a marker record. Does nothing when no log is open.
	 */
	public final synchronized void addMarker(String text) throws LogWriteException
	{
		if(out == null)
			return;
		// Counted before the write, so the first marker of a log is number 1.
		markerCount++;
		ByteBuffer record = ByteBuffer.allocate(4 + MARKER_TEXT_LENGTH);
		record.put(MARKER_RECORD);
		record.put((byte) counter++);
		record.putShort((short) markerCount);
		putText(record, text, MARKER_TEXT_LENGTH);
		write(record.array());
	}

	/**
	 * Closes the open log, if any. The format version and fields go back to 1 and none, so the
	 * next log is laid out afresh.
	 */
	public final synchronized void stopLog() throws LogWriteException
	{
		FileOutputStream stream = out;
		// Cleared before closing, so the writer counts as stopped even when close() throws.
		out = null;
		formatVersion = 1;
		// The next log must set its format version and fields again before startLog.
		fields.clear();
		if(stream != null)
		{
			try
			{
				stream.close();
			}
			catch(IOException e)
			{
				throw new LogWriteException("Unable to close data log: " + e.getMessage());
			}
		}
	}

	private void checkNotLogging() throws LogWriterBusyException
	{
		if(out != null)
			throw new LogWriterBusyException("Log writer is in use");
	}

	private byte[] buildHeader(String signature)
	{
		boolean local = formatVersion >= 2;
		int length = HEADER_LENGTH;
		if(local)
			length += 2 + fields.size() * FIELD_LENGTH;
		ByteBuffer header = ByteBuffer.allocate(length);
		header.put(new byte[] { 'F', 'R', 'D', 0, 0 });
		header.putShort((short) formatVersion);
		// Seconds since the Unix epoch, cut to 32 bits.
		header.putInt((int) (System.currentTimeMillis() / 1000L));
		putText(header, signature, SIGNATURE_LENGTH);
		// The offset of the first record equals the header length: format 2 with 3 fields gives 80
		// + 2 + 3 * 54 = 244.
		header.putInt(length);
		header.putShort((short) recordSize);
		if(local)
		{
			header.putShort((short) fields.size());
			for(DataLogField field : fields)
			{
				putText(header, field.getName(), NAME_LENGTH);
				putText(header, field.getUnits(), UNITS_LENGTH);
				header.put(field.getDataType());
				header.put(field.getDecimalPlaces());
				header.putFloat(field.getScale());
			}
		}
		return header.array();
	}

	/**
	 * Puts text cut or zero padded to length bytes.
	 */
	private static void putText(ByteBuffer buffer, String text, int length)
	{
		// Characters outside ISO-8859-1 become '?'.
		byte[] bytes = text.getBytes(TEXT);
		int count = Math.min(bytes.length, length);
		buffer.put(bytes, 0, count);
		// Zero padding: "MS2" in 63 bytes is 3 text bytes and 60 zeros. Longer text is cut to
		// length bytes, with no terminating zero.
		buffer.put(new byte[length - count]);
	}

	/**
	 * A failure goes to the error listener and to the caller; the log stays open until stopLog.
	 */
	private void write(byte[] record) throws LogWriteException
	{
		try
		{
			out.write(record);
		}
		catch(IOException e)
		{
			String message = "Data log write failed: " + e.getMessage();
			// The listener hears the failure on the writing thread, before the exception reaches
			// the caller.
			if(errorListener != null)
				errorListener.onError(message);
			throw new LogWriteException(message);
		}
	}

	private void closeQuietly()
	{
		// Close errors are dropped; this runs only after a failed start, where the creation error
		// is the one reported.
		if(out != null)
		{
			try
			{
				out.close();
			}
			catch(IOException e)
			{
			}
			out = null;
		}
	}
}
