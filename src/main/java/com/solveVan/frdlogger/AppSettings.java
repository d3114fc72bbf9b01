/*
 * Wraps one SharedPreferences object as an app-wide settings instance, built by create and then
 * reached through getInstance. Most getters read the preference on each call, so a saved edit
 * shows at once. The temperature, ego and speed display strings are different: they are copied
 * into fields when the instance is built and change only when loadDisplaySettings runs again.
 * Numeric settings are stored as text and parsed on each read, with a fixed fallback. The
 * uploaded-file list is stored as one semicolon-joined string and cached as a parsed list until
 * the next write.
 */
package com.solveVan.frdlogger;

import android.content.SharedPreferences;

import com.solveVan.channel.ChannelDescriptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Settings backed by SharedPreferences. The ChannelDescriptor methods return display settings.
 */
public final class AppSettings implements ChannelDescriptor
{
    /**
     * The sole instance. It stays null until create is first called, so getInstance returns null
     * before then.
     */
    private static AppSettings instance;
    /**
     * Preference key names are shared with other classes; for example,
     * LoggerPreferenceChangeListener compares edits against logGpsTimeKey.
     */
    public static String lastDeviceMacKey;
    public static String tempDisplayKey;
    public static String egoDisplayKey;
    public static String speedDisplayKey;
    public static String autoConnectKey;
    public static String autoUploadKey;
    public static String autoLoginKey;
    public static String displayGpsSpeedKey;
    public static String displayGpsPositionKey;
    public static String logGpsFieldsKey;
    public static String logGpsTimeKey;
    public static String fontScaleKey;
    public static String lastLoadedFirmwareFamilyKey;
    public static String uploadedFilesKey;
    public static String deleteAfterUploadKey;
    public static String uidKey;
    public static String installDateKey;
    public static String version;
    /**
     * One-shot flag read and set by wasAlreadyInitialized. Because it is static, it spans every
     * use within the process.
     */
    private static boolean initialized;
    private SharedPreferences preferences;
    /**
     * Copies of the display preferences, filled by loadDisplaySettings and returned by the
     * ChannelDescriptor getters. The constructor values below apply only until that load runs.
     */
    private String tempDisplayMode;
    private String egoDisplayMode;
    private String speedUnits;
    /**
     * Parsed form of the uploadedFiles preference. Null means getUploadedFiles must rebuild it
     * from the stored string on its next call.
     */
    private ArrayList uploadedFilesCache;
    
    static {
        AppSettings.instance = null;
        AppSettings.lastDeviceMacKey = "lastConnectedDeviceMac";
        AppSettings.tempDisplayKey = "tempDisplay";
        AppSettings.egoDisplayKey = "egoDisplay";
        AppSettings.speedDisplayKey = "speedDisplay";
        AppSettings.autoConnectKey = "autoConnect";
        AppSettings.autoUploadKey = "autoUpload";
        AppSettings.autoLoginKey = "autoLogin";
        AppSettings.displayGpsSpeedKey = "displayGpsSpeed";
        AppSettings.displayGpsPositionKey = "displayGpsPosition";
        AppSettings.logGpsFieldsKey = "logGpsFields";
        AppSettings.logGpsTimeKey = "logGpsTime";
        AppSettings.fontScaleKey = "fontScale";
        AppSettings.lastLoadedFirmwareFamilyKey = "lastLoadedFirmwareFamily";
        AppSettings.uploadedFilesKey = "uploadedFiles";
        AppSettings.deleteAfterUploadKey = "deleteAfterupload";
        AppSettings.uidKey = "uid";
        AppSettings.installDateKey = "installDate";
        AppSettings.version = "1.21";
        AppSettings.initialized = false;
    }
    
    /**
     * These defaults last only until create assigns preferences and loads the display values.
     */
    private AppSettings() {
        super();
        this.preferences = null;
        this.tempDisplayMode = "";
        this.egoDisplayMode = "";
        this.speedUnits = "MPH";
        this.uploadedFilesCache = null;
    }
    
    /**
     * Only the first call builds the instance and keeps its preferences; later calls return that
     * same instance and ignore their argument. The display fields are loaded after preferences is
     * set, because loadDisplaySettings reads through it.
     */
    public static AppSettings create(final SharedPreferences preferences) {
        if (AppSettings.instance == null) {
            AppSettings.instance = new AppSettings();
            AppSettings.instance.preferences = preferences;
            AppSettings.instance.loadDisplaySettings();
        }
        return AppSettings.instance;
    }
    
    public static AppSettings getInstance() {
        return AppSettings.instance;
    }
    
    /**
     * Returns false on the first call and true on every later one, setting the flag as it answers,
     * so only the first caller sees false.
     */
    public static boolean wasAlreadyInitialized() {
        if (AppSettings.initialized) {
            return true;
        }
        AppSettings.initialized = true;
        return false;
    }
    
    /**
     * Defaults to true when the key has never been saved.
     */
    public final boolean isLogGpsFields() {
        return this.preferences.getBoolean(AppSettings.logGpsFieldsKey, true);
    }
    
    public final boolean isLogGpsTime() {
        return this.preferences.getBoolean(AppSettings.logGpsTimeKey, false);
    }
    
    public final boolean usesGpsData() {
        return this.isDisplayGpsPosition() || this.isLogGpsFields() || this.isLogGpsFields();
    }
    
    /**
     * Turns off GPS position display, GPS speed display and GPS field logging in one commit. GPS
     * time logging is left unchanged.
     */
    public final void resetGpsDisplayAndLogging() {
        final SharedPreferences.Editor editor = this.preferences.edit();
        editor.putBoolean(AppSettings.displayGpsPositionKey, false);
        editor.putBoolean(AppSettings.displayGpsSpeedKey, false);
        editor.putBoolean(AppSettings.logGpsFieldsKey, false);
        editor.commit();
    }
    
    /**
     * A missing key reads as "1.0". Text that does not parse also gives 1.0: "1.5" gives 1.5, but
     * "big" gives 1.0.
     */
    public final float getFontScale() {
        float fontScale = 1.0f;
        try {
            fontScale = Float.parseFloat(this.preferences.getString(AppSettings.fontScaleKey, "1.0"));
        }
        catch (Exception ex) {}
        return fontScale;
    }
    
    @Override
    public final String getTempUnits() {
        return this.tempDisplayMode;
    }
    
    public final void setLastConnectedDeviceMac(final String s) {
        this.preferences.edit().putString(AppSettings.lastDeviceMacKey, s).commit();
    }
    
    /** Keeps only the uploaded file names still present in the given list, then appends the new one. */
    public final void addUploadedFile(final List presentFiles, final String fileName) {
        // Works on the cached list itself, so the filtering below also changes the list that
        // getUploadedFiles returns.
        final List<String> uploadedFiles = (List<String>)this.getUploadedFiles();
        final Iterator<String> iterator = uploadedFiles.iterator();
        while (iterator.hasNext()) {
            if (!presentFiles.contains(iterator.next())) {
                iterator.remove();
            }
        }
        // Appended without a duplicate check, so adding a name already in the list stores it
        // twice.
        uploadedFiles.add(fileName);
        String joined = "";
        final Iterator<String> iterator2 = uploadedFiles.iterator();
        while (iterator2.hasNext()) {
            // Each name is followed by ';'. With stored "a;b;", present files [b, c] and new name
            // c, the result is "b;c;". A name containing ';' reads back as separate entries.
            joined = joined + iterator2.next() + ";";
        }
        this.preferences.edit().putString(AppSettings.uploadedFilesKey, joined).commit();
        // Dropping the cache makes the next getUploadedFiles call reparse the string just
        // committed.
        this.uploadedFilesCache = null;
    }
    
    @Override
    public final String getEgoType() {
        return this.egoDisplayMode;
    }
    
    /**
     * Stored under a fixed key that getSavedUserId reads back; LoginDialog prefills its user field
     * from it.
     */
    public final void setSavedUserId(final String s) {
        this.preferences.edit().putString("aNeededValue", s).commit();
    }
    
    public final void setLastFirmwareSignature(final String s) {
        this.preferences.edit().putString("lastFirmwareSignature", s).commit();
    }
    
    @Override
    public final boolean isTwoStroke() {
        return this.preferences.getBoolean("twoStroke", false);
    }
    
    @Override
    public final int getCylinderCount() {
        // A missing key reads as "0", and text that does not parse as an int also gives 0. The two
        // read-wait getters below follow the same rule.
        final String string = this.preferences.getString("nCylinders", "0");
        int value = 0;
        try {
            value = Integer.parseInt(string);
        }
        catch (Exception ex) {}
        return value;
    }
    
    public final void setSavedPassword(final String s) {
        this.preferences.edit().putString("anotherNeededValue", s).commit();
    }
    
    @Override
    public final String getSpeedUnits() {
        return this.speedUnits;
    }
    
    @Override
    public final boolean isDisplayGpsPosition() {
        return this.preferences.getBoolean(AppSettings.displayGpsPositionKey, false);
    }
    
    @Override
    public final boolean isDisplayGpsSpeed() {
        return this.preferences.getBoolean(AppSettings.displayGpsSpeedKey, true);
    }
    
    /**
     * Refreshes the three cached display fields. Missing keys give empty temperature and ego modes
     * and "MPH" speed units. Their getters return only these copies, so this must run again before
     * they reflect a change.
     */
    protected final void loadDisplaySettings() {
        this.tempDisplayMode = this.preferences.getString(AppSettings.tempDisplayKey, "");
        this.egoDisplayMode = this.preferences.getString(AppSettings.egoDisplayKey, "");
        this.speedUnits = this.preferences.getString(AppSettings.speedDisplayKey, "MPH");
    }
    
    public final String getLastConnectedDeviceMac() {
        return this.preferences.getString(AppSettings.lastDeviceMacKey, "");
    }
    
    public final boolean isAutoConnect() {
        return this.preferences.getBoolean(AppSettings.autoConnectKey, true);
    }
    
    public final String getSavedUserId() {
        return this.preferences.getString("aNeededValue", "");
    }
    
    public final String getLastFirmwareSignature() {
        return this.preferences.getString("lastFirmwareSignature", "");
    }
    
    public final String getSavedPassword() {
        return this.preferences.getString("anotherNeededValue", "");
    }
    
    public final boolean isLogToExternal() {
        return this.preferences.getBoolean("logToExternal", false);
    }
    
    public final boolean isLogAccelerometerData() {
        return this.preferences.getBoolean("logAccelerometerData", false);
    }
    
    public final boolean isPreventSleep() {
        return this.preferences.getBoolean("preventSleep", false);
    }
    
    public final int getAdditionalReadWait() {
        final String string = this.preferences.getString("additionalReadWait", "0");
        int value = 0;
        try {
            value = Integer.parseInt(string);
        }
        catch (Exception ex) {}
        return value;
    }
    
    public final int getBetweenReadWait() {
        final String string = this.preferences.getString("betweenReadWait", "0");
        int value = 0;
        try {
            value = Integer.parseInt(string);
        }
        catch (Exception ex) {}
        return value;
    }
    
    public final int getInterWriteDelay() {
        // A missing key reads as "-1" and returns -1, while stored text that fails to parse
        // returns 0.
        final String string = this.preferences.getString("interWriteDelay", "-1");
        int value = 0;
        try {
            value = Integer.parseInt(string);
        }
        catch (Exception ex) {}
        return value;
    }
    
    /**
     * Builds the list from the stored string once per cache lifetime and hands the same mutable
     * list to every caller.
     */
    public final ArrayList getUploadedFiles() {
        if (this.uploadedFilesCache == null) {
            this.uploadedFilesCache = new ArrayList();
            final String string = this.preferences.getString(AppSettings.uploadedFilesKey, "");
            // StringTokenizer skips empty tokens, so neither the trailing ';' nor an empty stored
            // string produces a blank entry.
            final StringTokenizer stringTokenizer = new StringTokenizer(string, ";");
            while (stringTokenizer.hasMoreTokens()) {
                this.uploadedFilesCache.add(stringTokenizer.nextToken());
            }
        }
        return this.uploadedFilesCache;
    }
    
    public final boolean isAutoUpload() {
        return this.preferences.getBoolean(AppSettings.autoUploadKey, false);
    }
    
    public final boolean isDeleteAfterUpload() {
        return this.preferences.getBoolean(AppSettings.deleteAfterUploadKey, false);
    }
    
    /**
     * An empty stored value counts as unset. On first use this makes a random non-negative decimal
     * id and saves it, so later calls return the same text.
     */
    public final String getUid() {
        String string = this.preferences.getString(AppSettings.uidKey, "");
        if (string.length() == 0) {
            string = new StringBuilder().append((long)(Math.random() * Long.MAX_VALUE)).toString();
            this.preferences.edit().putString(AppSettings.uidKey, string).commit();
        }
        return string;
    }
    
    public final String getInstallDate() {
        String string = this.preferences.getString(AppSettings.installDateKey, "");
        // Any stored text shorter than 5 characters, including none, is replaced by the current
        // epoch-millisecond time and saved.
        if (string.length() < 5) {
            string = new StringBuilder().append(System.currentTimeMillis()).toString();
            this.preferences.edit().putString(AppSettings.installDateKey, string).commit();
        }
        return string;
    }
}
