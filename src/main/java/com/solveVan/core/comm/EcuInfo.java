/*
 * Mutable holder for an ECU's signature text, firmware version text and page size, with plain
 * getters and setters. Until they are set, both strings are null and the page size is 0, so
 * readers must handle those defaults.
 */
package com.solveVan.core.comm;

public final class EcuInfo {
    private String signature = null;
    private String firmwareVersion = null;
    private int pageSize = 0;

    public EcuInfo() {
        super();
    }

    public final String getSignature() {
        return this.signature;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public final void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public final int getPageSize() {
        return this.pageSize;
    }
}
