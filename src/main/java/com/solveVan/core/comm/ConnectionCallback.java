package com.solveVan.core.comm;

/**
 * Receives packets plus reset, failed-read and reading-started notifications.
 */
public interface ConnectionCallback {
    void onPacketReceived(byte[] packet);

    void onReset();

    void onReadFailed();

    void onReadingStarted();
}
