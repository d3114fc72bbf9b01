package com.solveVan.core.comm;

import com.solveVan.channel.CrcValidator;
import com.solveVan.channel.Ms1CounterValidator;
import com.solveVan.channel.Ms1TimeValidator;

/**
 * Maps a signature string to a ProtocolConfig. The command arrays below are shared by every config
 * returned, so writing into one changes all of them.
 */
public final class EcuProfiles {
    public static String baseSignature;
    public static String defaultVersion;
    public static byte[] statusCommand;
    public static byte[] realtimeCommand;
    private static byte[] altAckCommand;
    private static byte[] altPageCommand;
    private static byte[] altReadCommand;
    private static byte[] ms3PageOffsets;
    private static byte[] legacyPageOffsets;
    private static byte[] fallbackPageOffsets;
    private static byte[] ms3RecordOffsets;

    static {
        EcuProfiles.baseSignature = "B&G MS1 Base Code 3.0";
        EcuProfiles.defaultVersion = "20";
        byte[] status = new byte[1];
        status[0] = 83;
        EcuProfiles.statusCommand = status;
        byte[] realtime = new byte[1];
        realtime[0] = 81;
        EcuProfiles.realtimeCommand = realtime;
        byte[] altAck = new byte[1];
        altAck[0] = 84;
        EcuProfiles.altAckCommand = altAck;
        byte[] altPage = new byte[1];
        altPage[0] = 83;
        EcuProfiles.altPageCommand = altPage;
        byte[] altRead = new byte[1];
        altRead[0] = 82;
        EcuProfiles.altReadCommand = altRead;
        // Index 1 keeps its default zero.
        byte[] ms3Page = new byte[3];
        ms3Page[0] = 97;
        ms3Page[2] = 6;
        EcuProfiles.ms3PageOffsets = ms3Page;
        byte[] legacyPage = new byte[1];
        legacyPage[0] = 65;
        EcuProfiles.legacyPageOffsets = legacyPage;
        // Same array object as legacyPageOffsets, not a copy.
        EcuProfiles.fallbackPageOffsets = EcuProfiles.legacyPageOffsets;
        byte[] ms3Record = new byte[7];
        ms3Record[1] = 1;
        ms3Record[2] = 65;
        ms3Record[3] = -45;
        ms3Record[4] = -39;
        ms3Record[5] = -98;
        ms3Record[6] = -117;
        EcuProfiles.ms3RecordOffsets = ms3Record;
    }

    public EcuProfiles() {
        super();
    }

    /**
     * Prefixes are tested in this order and the first match wins. An unmatched signature gets the
     * final default set with no validator. A null signature throws NullPointerException.
     */
    public static ProtocolConfig configForSignature(String signature) {
        ProtocolConfig config = new ProtocolConfig();
        if(signature.startsWith("MS3")) {
            // Example: "MS3 Format 0435.14" parses to 435.14 and takes the CRC branch. An
            // unparseable tail gives -1 and the older branch.
            if(EcuProfiles.parseMs3Version(signature) >= 220) {
                config.setRequestCommand(EcuProfiles.realtimeCommand);
                config.setAckCommand(EcuProfiles.altPageCommand);
                config.setPageCommand(EcuProfiles.ms3RecordOffsets);
                config.setChecksumEnabled(true);
                config.setValidator(new CrcValidator());
            }
            else {
                config.setRequestCommand(EcuProfiles.realtimeCommand);
                config.setAckCommand(EcuProfiles.altPageCommand);
                config.setPageCommand(EcuProfiles.legacyPageOffsets);
                config.setChecksumEnabled(false);
                config.setValidator(new Ms1CounterValidator());
            }
        }
        else if(!signature.startsWith("Trans") && !signature.startsWith("JimStim") && !signature.startsWith("IOExtender")) {
            if(signature.startsWith("MS2Extra")) {
                config.setRequestCommand(EcuProfiles.realtimeCommand);
                config.setAckCommand(EcuProfiles.altPageCommand);
                config.setPageCommand(EcuProfiles.legacyPageOffsets);
                config.setValidator(new Ms1CounterValidator());
                config.setChecksumEnabled(false);
            }
            else if(!signature.startsWith("MSII") && !signature.startsWith("Monsterfirmware") && !signature.startsWith("MShift")) {
                if(!signature.startsWith("MSnS-extra") && !signature.startsWith("MS1/Extra") && !signature.startsWith("MS/Extra")) {
                    if(signature.startsWith("B&G MS1")) {
                        config.setRequestCommand(EcuProfiles.realtimeCommand);
                        config.setAckCommand(null);
                        config.setPageCommand(EcuProfiles.fallbackPageOffsets);
                        config.setChecksumEnabled(false);
                    }
                    else {
                        config.setRequestCommand(EcuProfiles.realtimeCommand);
                        config.setAckCommand(EcuProfiles.altPageCommand);
                        config.setPageCommand(EcuProfiles.legacyPageOffsets);
                        config.setChecksumEnabled(false);
                    }
                }
                else {
                    config.setRequestCommand(EcuProfiles.statusCommand);
                    config.setAckCommand(EcuProfiles.altAckCommand);
                    config.setPageCommand(EcuProfiles.altReadCommand);
                    config.setChecksumEnabled(false);
                    config.setValidator(new Ms1TimeValidator());
                }
            }
            else {
                config.setRequestCommand(EcuProfiles.realtimeCommand);
                config.setAckCommand(EcuProfiles.altPageCommand);
                config.setPageCommand(EcuProfiles.ms3PageOffsets);
                // Only "MSII Rev" is stripped, so Monsterfirmware and MShift signatures parse to
                // -1. They always get checksums off and a retry count of 25.
                float version = EcuProfiles.parseMsIIVersion(signature);
                // checksums only from rev 2.909 on, except revisions between 3.0 and 3.8
                if(!(version < 2.909f) && (!(version > 3.0f) || !(version < 3.8f))) {
                    config.setChecksumEnabled(true);
                }
                else {
                    config.resetRetryCount();
                    config.setChecksumEnabled(false);
                }

                config.setValidator(new Ms1CounterValidator());
            }
        }
        else {
            config.setRequestCommand(EcuProfiles.realtimeCommand);
            config.setAckCommand(EcuProfiles.altPageCommand);
            config.setPageCommand(EcuProfiles.legacyPageOffsets);
            config.setChecksumEnabled(false);
        }

        return config;
    }

    /**
     * Returns 3 only for MS3 at version 220 or above, otherwise 0. This is the same test
     * configForSignature uses to pick the CRC profile.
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
     * Returns 7 under that same MS3 version 220 test, otherwise 0.
     */
    public static int getRecordOffset(String signature) {
        int offset = 0;
        if(signature.startsWith("MS3") && EcuProfiles.parseMs3Version(signature) >= 220) {
            offset = 7;
        }

        return offset;
    }

    /**
     * The prefix is removed without trim. Float.parseFloat ignores surrounding whitespace, so "MS3
     * Format 0220" gives 220. Failure returns -1, below every threshold used here.
     */
    private static float parseMs3Version(String signature) {
        float version;
        String versionText = signature.replace("MS3 Format", "");
        try {
            version = Float.parseFloat(versionText);
        }
        catch(Exception ex) {
            version = -1f;
        }

        return version;
    }

    /**
     * Example: "MSII Rev 2.905" gives 2.905. Anything unparseable gives -1.
     */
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
