/*
 * Formats the current time in the default zone into a fixed, sortable pattern for log file names;
 * each call makes a new formatter, and Locale.US keeps the digits ASCII.
 */
package com.solveVan.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for log file names.
 */
public final class DateUtil {
    private DateUtil() {
        super();
    }

    /**
     * The current time as yyyy-MM-dd_HH.mm.ss, which sorts by time and is safe in a file name.
     */
    public static String timestamp() {
        return new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss", Locale.US).format(new Date());
    }
}
