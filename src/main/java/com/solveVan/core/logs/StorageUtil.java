/*
 * Picks the folder that log files live in from the AppSettings storage choice, and lists the log
 * files found there. getLogDirectory is the one place the choice is read, and both listings build
 * on it, so all three agree on the folder at the moment of the call.
 */
package com.solveVan.core.logs;

import android.content.Context;
import android.os.Environment;

import com.solveVan.frdlogger.AppSettings;
import com.solveVan.frdlogger.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Where the log files are kept, and which are there.
 */
public final class StorageUtil {
    private StorageUtil() {
        super();
    }

    /**
     * The app-named folder in external storage when logs go there, else the app's files folder:
     * the folder the log writer uses.
     */
    public static File getLogDirectory(Context context) {
        // Read on every call, so a changed setting takes effect at the next listing.
        if(AppSettings.getInstance().isLogToExternal()) {
            return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        }
        return context.getFilesDir();
    }

    /**
     * The .frd and .msl files of the log folder; empty when it can not be listed.
     */
    public static File[] listLogFiles(Context context) {
        // listFiles gives null when the folder is missing, is not a directory or can not be read;
        // that case becomes an empty array.
        File[] files = getLogDirectory(context).listFiles(new LogFileFilter());
        return files == null ? new File[0] : files;
    }

    /**
     * The names of the log files present.
     */
    public static ArrayList listLogFileNames(Context context) {
        // Raw list of String names, in the order listFiles returns them, which is not sorted.
        ArrayList names = new ArrayList();
        File[] files = listLogFiles(context);
        for(int i = 0; i < files.length; i++) {
            names.add(files[i].getName());
        }
        return names;
    }
}
