/*
 * ConnectionException subtype for a device that appears to be in use, carrying only a message.
 */
package com.solveVan.core.comm;

import com.solveVan.errors.ConnectionException;

public final class DeviceInUseException extends ConnectionException {
    public DeviceInUseException(String message) {
        super(message);
    }
}
