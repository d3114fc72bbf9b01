/*
 * Accepts a file whose lower-cased name ends in frd or msl, such as RUN.MSL. No dot is required
 * before the ending, and directories are not excluded.
 */
package com.solveVan.core.logs;

import java.io.File;
import java.io.FileFilter;

final class LogFileFilter implements FileFilter {
    LogFileFilter() {
        super();
    }

    @Override
    public final boolean accept(File file) {
        boolean accepted = false;
        String name = file.getName().toLowerCase();
        if(name.endsWith("frd") || name.endsWith("msl")) {
            accepted = true;
        }

        return accepted;
    }
}
