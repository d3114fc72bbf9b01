/*
 * Holds the per-ECU protocol settings that EcuProfiles fills in: command byte arrays, a checksum
 * flag, an inter-write delay and an optional packet validator. Defaults are checksums on, no
 * delay, not simulated and every reference null. Setters and getters store and return array
 * references without copying them.
 */
package com.solveVan.core.comm;

import com.solveVan.channel.PacketValidator;

public final class ProtocolConfig {
    private int interWriteDelay = 0;
    /**
     * Starts true, so a profile that never called setChecksumEnabled would keep checksums on.
     */
    private boolean checksumEnabled = true;
    private boolean simulated = false;
    private byte[] requestCommand = null;
    private byte[] firmwareCommand = null;
    private byte[] pageCommand = null;
    private PacketValidator validator = null;

    public ProtocolConfig() {
        super();
    }

    public final void setValidator(PacketValidator validator) {
        this.validator = validator;
    }

    public final void setChecksumEnabled(boolean checksumEnabled) {
        this.checksumEnabled = checksumEnabled;
    }

    public final void setRequestCommand(byte[] requestCommand) {
        this.requestCommand = requestCommand;
    }

    public final byte[] getFirmwareCommand() {
        return this.firmwareCommand;
    }

    public final void setFirmwareCommand(byte[] firmwareCommand) {
        this.firmwareCommand = firmwareCommand;
    }

    public final byte[] getPageCommand() {
        return this.pageCommand;
    }

    /**
     * Sets the delay to 25 ms, not zero. A new config starts at 0.
     */
    public final void useLongInterWriteDelay() {
        this.interWriteDelay = 25;
    }

    public final void setPageCommand(byte[] pageCommand) {
        this.pageCommand = pageCommand;
    }

    public final int getInterWriteDelay() {
        return this.interWriteDelay;
    }

    /**
     * With no validator, every packet is accepted, including null; otherwise the validator
     * decides.
     */
    public final boolean isValid(byte[] packet) {
        boolean valid = true;
        if(this.validator != null && !this.validator.isValid(packet)) {
            valid = false;
        }

        return valid;
    }

    public final boolean isChecksumEnabled() {
        return this.checksumEnabled;
    }

    public final boolean isSimulated() {
        return this.simulated;
    }
}
