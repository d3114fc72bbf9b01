/*
 * Empty final class with no members or behaviour.
 */
package com.solveVan.frdlogger;

public final class AttrIds
{
}
