/*
 * Checked exception that carries only a message string.
 */
package com.solveVan.core.comm;

public final class ProtocolException extends Exception {
    public ProtocolException(String message) {
        super(message);
    }
}
