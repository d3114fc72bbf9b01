/*
 * Checked, so every caller that opens or uses a link must catch or declare it.
 */
package com.solveVan.errors;

/**
 * Checked exception for a link that can not be opened or used.
 */
public class ConnectionException extends Exception {
    public ConnectionException(String message) {
        super(message);
    }
}
