package com.solveVan.channel;

/**
 * A Data Cahnnel representing a particular byte or string of bytes in a binary
 * data packet.
 */
public interface DataChannel {
	/**
	 * @param iBytes
	 *            A byte[] containing the properly ordered bytes from which
	 *            Channel Value is to be calculated.
	 * @return The converted value for this Channel.
	 * @throws DataException
	 *             If there are not enough bytes in the iBytes array to
	 *             interpret part or all of the Channel.
	 */
	public float read(byte iBytes[]) throws DataException;

	/**
	 * ChannelRegistry keys channels by this name.
	 */
	public String getName();

	public String getUnits();

	/**
	 * Bytes needed to store the channel, not the bytes it reads.
	 */
	public int getSize();
}
