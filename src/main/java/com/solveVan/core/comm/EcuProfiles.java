/*
 * Chooses wire protocol settings for an ECU from the signature string it reports.
 * configForSignature tests signature prefixes in a fixed order and fills a fresh ProtocolConfig
 * with command byte arrays, a checksum flag, an optional packet validator and, for some MSII
 * revisions, a longer inter-write delay. getPageOffset and getRecordOffset apply the same MS3
 * version split to give offsets. The command arrays are built once in the static block and handed
 * to every config by reference, so changing a byte through one config changes it for all.
 */
package com.solveVan.core.comm;

import com.solveVan.channel.CrcValidator;
import com.solveVan.channel.Ms1CounterValidator;
import com.solveVan.channel.Ms1TimeValidator;

public final class EcuProfiles {
    public static String baseSignature;
    public static String defaultVersion;
    public static byte[] statusCommand;
    public static byte[] signatureCommand;
    private static byte[] altFirmwareCommand;
    private static byte[] firmwareCommand;
    private static byte[] altReadCommand;
    private static byte[] msIIPageCommand;
    private static byte[] legacyPageCommand;
    private static byte[] fallbackPageCommand;
    private static byte[] ms3PageCommand;

    static {
        EcuProfiles.baseSignature = "B&G MS1 Base Code 3.0";
        EcuProfiles.defaultVersion = "20";
        byte[] status = new byte[1];
        status[0] = 83;
        EcuProfiles.statusCommand = status;
        byte[] signature = new byte[1];
        signature[0] = 81;
        EcuProfiles.signatureCommand = signature;
        byte[] altFirmware = new byte[1];
        altFirmware[0] = 84;
        EcuProfiles.altFirmwareCommand = altFirmware;
        byte[] firmware = new byte[1];
        firmware[0] = 83;
        EcuProfiles.firmwareCommand = firmware;
        byte[] altRead = new byte[1];
        altRead[0] = 82;
        EcuProfiles.altReadCommand = altRead;
        // Slots not assigned below keep Java's default 0, so msIIPage has a zero middle byte and
        // ms3Page starts with a zero byte.
        byte[] msIIPage = new byte[3];
        msIIPage[0] = 97;
        msIIPage[2] = 6;
        EcuProfiles.msIIPageCommand = msIIPage;
        byte[] legacyPage = new byte[1];
        legacyPage[0] = 65;
        EcuProfiles.legacyPageCommand = legacyPage;
        // Same array object as legacyPageCommand, not a copy.
        EcuProfiles.fallbackPageCommand = EcuProfiles.legacyPageCommand;
        byte[] ms3Page = new byte[7];
        ms3Page[1] = 1;
        ms3Page[2] = 65;
        ms3Page[3] = -45;
        ms3Page[4] = -39;
        ms3Page[5] = -98;
        ms3Page[6] = -117;
        EcuProfiles.ms3PageCommand = ms3Page;
    }

    public EcuProfiles() {
        super();
    }

    /**
     * The signature must not be null, because startsWith is called on it directly. MS3 is tested
     * first. Any signature matching none of the listed prefixes lands in the inner default branch,
     * which uses the legacy page command.
     */
    public static ProtocolConfig configForSignature(String signature) {
        ProtocolConfig config = new ProtocolConfig();
        if(signature.startsWith("MS3")) {
            // Example: "MS3 Format 250" parses to 250, so it gets the seven-byte page command,
            // checksums and CRC validation. An MS3 signature whose remainder is not a number
            // parses to -1 and takes the unchecked legacy branch.
            if(EcuProfiles.parseMs3Version(signature) >= 220) {
                config.setRequestCommand(EcuProfiles.signatureCommand);
                config.setFirmwareCommand(EcuProfiles.firmwareCommand);
                config.setPageCommand(EcuProfiles.ms3PageCommand);
                config.setChecksumEnabled(true);
                config.setValidator(new CrcValidator());
            }
            else {
                config.setRequestCommand(EcuProfiles.signatureCommand);
                config.setFirmwareCommand(EcuProfiles.firmwareCommand);
                config.setPageCommand(EcuProfiles.legacyPageCommand);
                config.setChecksumEnabled(false);
                config.setValidator(new Ms1CounterValidator());
            }
        }
        else if(!signature.startsWith("Trans") && !signature.startsWith("JimStim") && !signature.startsWith("IOExtender")) {
            if(signature.startsWith("MS2Extra")) {
                config.setRequestCommand(EcuProfiles.signatureCommand);
                config.setFirmwareCommand(EcuProfiles.firmwareCommand);
                config.setPageCommand(EcuProfiles.legacyPageCommand);
                config.setValidator(new Ms1CounterValidator());
                config.setChecksumEnabled(false);
            }
            else if(!signature.startsWith("MSII") && !signature.startsWith("Monsterfirmware") && !signature.startsWith("MShift")) {
                if(!signature.startsWith("MSnS-extra") && !signature.startsWith("MS1/Extra") && !signature.startsWith("MS/Extra")) {
                    if(signature.startsWith("B&G MS1")) {
                        config.setRequestCommand(EcuProfiles.signatureCommand);
                        // This is the only profile with no firmware command, so callers of
                        // getFirmwareCommand must handle null. Here, in the generic branch and in
                        // the Trans branch no validator is set, so isValid accepts every packet.
                        config.setFirmwareCommand(null);
                        config.setPageCommand(EcuProfiles.fallbackPageCommand);
                        config.setChecksumEnabled(false);
                    }
                    else {
                        config.setRequestCommand(EcuProfiles.signatureCommand);
                        config.setFirmwareCommand(EcuProfiles.firmwareCommand);
                        config.setPageCommand(EcuProfiles.legacyPageCommand);
                        config.setChecksumEnabled(false);
                    }
                }
                else {
                    // This group uses its own three commands and is the only one given the
                    // time-based validator.
                    config.setRequestCommand(EcuProfiles.statusCommand);
                    config.setFirmwareCommand(EcuProfiles.altFirmwareCommand);
                    config.setPageCommand(EcuProfiles.altReadCommand);
                    config.setChecksumEnabled(false);
                    config.setValidator(new Ms1TimeValidator());
                }
            }
            else {
                config.setRequestCommand(EcuProfiles.signatureCommand);
                config.setFirmwareCommand(EcuProfiles.firmwareCommand);
                config.setPageCommand(EcuProfiles.msIIPageCommand);
                // Only "MSII Rev" is stripped, so Monsterfirmware and MShift signatures parse to
                // -1. They always get checksums off and an inter-write delay of 25 ms.
                float version = EcuProfiles.parseMsIIVersion(signature);
                // checksums only from rev 2.909 on, except revisions between 3.0 and 3.8
                if(!(version < 2.909f) && (!(version > 3.0f) || !(version < 3.8f))) {
                    // Reached for versions such as 2.909, 3.0, 3.8 or 3.85; the bounds 3.0 and 3.8
                    // count as passing.
                    config.setChecksumEnabled(true);
                }
                else {
                    // Reached for versions such as 2.905 or 3.5; only these get the 25 ms delay.
                    config.useLongInterWriteDelay();
                    config.setChecksumEnabled(false);
                }

                config.setValidator(new Ms1CounterValidator());
            }
        }
        else {
            // Trans, JimStim and IOExtender signatures get legacy commands, checksums off and no
            // validator.
            config.setRequestCommand(EcuProfiles.signatureCommand);
            config.setFirmwareCommand(EcuProfiles.firmwareCommand);
            config.setPageCommand(EcuProfiles.legacyPageCommand);
            config.setChecksumEnabled(false);
        }

        return config;
    }

    /**
     * Gives 3 only for an MS3 signature whose version parses to at least 220, otherwise 0. For
     * example, "MS3 Format 250" gives 3 and "MS2Extra" gives 0, matching the split
     * configForSignature uses.
     */
    public static int getPageOffset(String signature) {
        int offset = 3;
        if(!signature.startsWith("MS3")) {
            offset = 0;
        }
        else if(EcuProfiles.parseMs3Version(signature) < 220) {
            offset = 0;
        }

        return offset;
    }

    /**
     * Same condition as getPageOffset, but yields 7 instead of 3.
     */
    public static int getRecordOffset(String signature) {
        int offset = 0;
        if(signature.startsWith("MS3") && EcuProfiles.parseMs3Version(signature) >= 220) {
            offset = 7;
        }

        return offset;
    }

    private static float parseMs3Version(String signature) {
        float version;
        // No trim is needed because Float.parseFloat ignores surrounding whitespace. Any parse
        // failure gives -1, which is below 220, so it selects the older protocol.
        String versionText = signature.replace("MS3 Format", "");
        try {
            version = Float.parseFloat(versionText);
        }
        catch(Exception ex) {
            version = -1f;
        }

        return version;
    }

    private static float parseMsIIVersion(String signature) {
        float version;
        String versionText = signature.replace("MSII Rev", "").trim();
        try {
            version = Float.parseFloat(versionText);
        }
        catch(Exception ex) {
            version = -1f;
        }

        return version;
    }
}
