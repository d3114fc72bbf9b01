package com.solveVan.channel;

import com.solveVan.util.ByteUtils;

/**
 * A Data Cahnnel representing a particular byte or string of bytes in a binary
 * data packet.
 * 
 * 
 */
public final class ScaledByteChannel implements DataChannel {
	/**
	 * Also the key used by ChannelRegistry, so the name should be unique.
	 */
	private String name = "";

	private float scale = 1;

	private float offset = 0;

	private int position = 0;

	private int length = 0;

	private boolean signed = false;

	private String units = "";

	private int byteCount = 0;

	/**
	 * @param name
	 *            DataChannel Name
	 * @param scale
	 *            Value Scale factor applied to take raw value to display value
	 *            ex. 0.000030517578125
	 * @param offset
	 *            Value Offset applied during conversion ex. 0.0
	 * @param pos
	 *            Position represents the 0 based byte position that the
	 *            DataChannel exists on in a data stream.
	 * @param len
	 *            ByteLength represents the number of bytes that this
	 *            DataChannel is represented in.
	 * @param units
	 *            Units to be displayed for this value. Emtpy string for no
	 *            units.
	 * @param byteCount
	 *            Size in bytes needed to store channel.
	 */
	public ScaledByteChannel(String name, float scale, float offset, int pos, int len, String units,
			int byteCount) {
		this.name = name;
		this.scale = scale;
		this.offset = offset;
		this.position = pos;
		this.length = len;
		this.units = units;
		this.byteCount = byteCount;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.solveVan.channel.DataChannel#read(byte[])
	 */
	@Override
	public final float read(byte[] iData) throws DataException {
		// The byte range must fit in the packet. Position 4 with length 2 needs at least 6 bytes.
		if (position + length > iData.length) {
			throw new DataException("Can not interpret " + name
					+ ", runtime data does not contain enought bytes.");
		}

		float rawValue = ByteUtils.readValue(iData, position, length, signed);
		// The offset is added before scaling. Raw 100, offset -10 and scale 0.5 give 45.
		return (rawValue + offset) * scale;
	}

	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final String getUnits() {
		return units;
	}

	@Override
	public final int getSize() {
		// This returns byteCount, the storage size, not the length read from the packet.
		return byteCount;
	}

	/**
	 * One way only: nothing shown clears it. Call it before reading so negative raw values decode
	 * correctly.
	 */
	public final void setSigned() {
		signed = true;
	}
}
