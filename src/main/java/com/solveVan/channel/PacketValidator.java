package com.solveVan.channel;

/**
 * Interface represents a class intended to determine whether a byte packet is
 * reasonable or not given some criteria assumptions.
 */
public interface PacketValidator {
	/**
	 * Returning false means drop the packet. The implementations shown keep state between calls.
	 */
	public boolean isValid(byte iBytes[]);
}
