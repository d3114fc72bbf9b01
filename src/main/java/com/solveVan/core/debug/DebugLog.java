/*
 * Every message goes to logcat at the matching level and is handed to the one DebugLog instance.
 * That instance appends it as a line to the log file once a folder has been set through
 * log(message, folder). Until then write() returns at once, so only logcat gets the message. The
 * error, debug and info calls put their level before the file line, and setHeader writes to the
 * file alone. The file is opened in append mode and closed again for every line, so nothing stays
 * open between calls and lines from earlier runs are kept.
 */
package com.solveVan.core.debug;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * The application's debug log. Every line goes to android.util.Log; once a folder has been given,
 * lines are also appended to AppDebug.txt in it.
 */
public final class DebugLog {
    private static final String TAG = "ShadowLoggerMS";
    private static DebugLog instance = null;
    /**
     * Set once, together with enabled, by the first log(message, folder) call; null before that.
     */
    private File logFile = null;
    private boolean enabled = false;

    private DebugLog() {
        super();
    }

    public static synchronized DebugLog getInstance() {
        if(instance == null) {
            instance = new DebugLog();
        }
        return instance;
    }

    public final File getLogFile() {
        return this.logFile;
    }

    public static boolean isEnabled() {
        return getInstance().enabled;
    }

    /**
     * The first call with a folder sets where the log file is written and enables the file.
     */
    public static void log(String message, File folder) {
        DebugLog log = getInstance();
        // Only the first call picks the folder; later folders are ignored, so the file stays where
        // that call put it for the life of the process.
        if(!log.enabled) {
            log.logFile = new File(folder, "AppDebug.txt");
            log.enabled = true;
        }
        log(message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
        getInstance().write(message);
    }

    public static void setHeader(String header) {
        // Not sent to logcat. Writes a blank line, the header and the current time from
        // Date.toString(), each on its own line, then the newline that write() adds.
        getInstance().write("\n" + header + "\n" + new Date(System.currentTimeMillis()) + "\n");
    }

    public static void debug(String message) {
        Log.d(TAG, message);
        getInstance().write("DEBUG: " + message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
        getInstance().write("INFO: " + message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
        getInstance().write("ERROR: " + message);
    }

    public static void error(Throwable error) {
        // The empty message makes the file line "ERROR:  " followed by the stack trace.
        error("", error);
    }

    public static void error(String message, Throwable error) {
        StringWriter trace = new StringWriter();
        // The whole trace, cause lines included, goes out as one multi-line logcat entry and one
        // file write.
        error.printStackTrace(new PrintWriter(trace));
        error(message + " " + trace);
    }

    /**
     * Synchronized on the instance, so lines written from several threads are never interleaved
     * within the file.
     */
    private synchronized void write(String line) {
        if(!this.enabled) {
            return;
        }
        try {
            FileWriter writer = new FileWriter(this.logFile, true);
            writer.write(line + "\n");
            writer.close();
        }
        catch(IOException ex) {
            // A failed write is reported to logcat only; the caller never sees it, and the file
            // stays enabled for later lines.
            Log.e(TAG, "Unable to write debug log: " + ex.getMessage());
        }
    }
}
