package com.solveVan.core.comm;

/**
 * Receives packets plus reset, start and stop notifications.
 */
public interface ConnectionCallback {
    void onPacketReceived(byte[] packet);

    void onReset();

    void onStarted();

    void onStopped();
}
