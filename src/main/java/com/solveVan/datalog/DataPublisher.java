/*
 * Holds the newest value published under each string key and is shared across the process through
 * getInstance(). setValue is synchronized, so several threads can publish at once.
 */
package com.solveVan.datalog;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide map of the latest value published under each key (see config.ChannelKeys).
 */
public final class DataPublisher
{
	private static DataPublisher instance = null;

	private final Map<String, Double> values = new HashMap<String, Double>();

	private DataPublisher()
	{
	}

	public static synchronized DataPublisher getInstance()
	{
		if(instance == null)
			instance = new DataPublisher();
		return instance;
	}

	public final synchronized void setValue(String key, double value)
	{
		// A second value under the same key replaces the first; only the latest is kept.
		values.put(key, value);
	}
}
