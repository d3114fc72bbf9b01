/*
 * Formats floats to a set number of decimals with a point separator, e.g. format(3.14159f, 2)
 * gives 3.14, and replaces every literal occurrence of one string with another.
 */
package com.solveVan.util;

import java.util.Locale;

/**
 * Text helpers for readouts and messages.
 */
public final class StringUtil {
    private StringUtil() {
        super();
    }

    public static String format(float value, int decimals) {
        return String.format(Locale.US, "%." + decimals + "f", value);
    }

    public static String replace(String text, String from, String to) {
        return text.replace(from, to);
    }
}
