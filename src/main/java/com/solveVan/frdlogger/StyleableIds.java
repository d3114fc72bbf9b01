/*
 * Holds two constant int arrays: one empty and one with a single value.
 */
package com.solveVan.frdlogger;

public final class StyleableIds
{
    public static final int[] emptyIds;
    public static final int[] styleableIds;
    
    static {
        emptyIds = new int[0];
        styleableIds = new int[] { 2130771968 };
    }
}
