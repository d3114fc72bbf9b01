package com.solveVan.channel;

/**
 * An exception thrown when the data packet does not contain enough bytes to
 * interpret a given byte range defined by a data channel.
 * 
 * 
 */
public final class DataException extends Exception {
	/**
	 * Thrown by ScaledByteChannel.read when the packet is too short.
	 */
	public DataException(String arg0) {
		super(arg0);
	}
}
