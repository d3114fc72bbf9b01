/*
 * Holds data channels in a name-keyed map plus a list of names in registration order. getNames
 * returns that order as an array, or null when nothing is registered.
 */
package com.solveVan.channel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry of data channels by name, keeping the order of registration.
 */
public final class ChannelRegistry {
	Map channelsByName = new HashMap();

	ArrayList names = new ArrayList();

	public final DataChannel getChannel(String iName) {
		return (DataChannel) channelsByName.get(iName);
	}

	public final void register(DataChannel iChannel) {
		channelsByName.put(iChannel.getName(), iChannel);
		// A repeated name replaces the map entry but is listed twice.
		names.add(iChannel.getName());
	}

	public final String[] getNames() {
		String[] s = null;
		if (names.size() > 0) {
			s = (String[]) names.toArray(new String[names.size()]);
		}
		return s;
	}
}
