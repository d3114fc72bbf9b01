/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.solveVan.location;

public final class GpsException extends Exception {
    public GpsException() {
        super();
    }
}
