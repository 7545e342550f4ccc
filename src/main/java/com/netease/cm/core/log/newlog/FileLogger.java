/*
 * A log sink that appends one timestamped line per entry to a file, followed by the throwable's
 * stack trace when there is one. Before each write it checks the file's size and rotates it once
 * the size passes the limit, so at most the current file and one older file exist. The level and
 * the size limit can be changed at runtime. The file lives under Core.context()'s files directory,
 * so Core must be installed before the first entry.
 */
package com.netease.cm.core.log.newlog;

import android.util.Log;

import com.netease.cm.core.Core;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines to files/log/core.log; past the log size the file moves to core.log.1 and a
 * new one starts.
 */
public class FileLogger implements Logger, ExtendLogger {
    /**
     * Indexed by android.util.Log level: 2 gives V, 3 D, 4 I, 5 W, 6 E and 7 A; indexes 0 and 1
     * are placeholders.
     */
    private static final String LEVELS = "??VDIWEA";

    /**
     * SimpleDateFormat is not thread-safe; it is used only inside the synchronized log method.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
    private long logSize;
    private int level = Log.VERBOSE;

    private FileLogger(long logSize) {
        this.logSize = logSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private File file() {
        // Resolved on every call, which needs Core.install to have run; mkdirs does nothing once
        // the directory exists.
        File dir = new File(Core.context().getFilesDir(), "log");
        dir.mkdirs();
        return new File(dir, "core.log");
    }

    @Override
    public synchronized void log(int level, String className, String appendLogMessage, Throwable t) {
        if (level < this.level) {
            return;
        }
        File file = file();
        // Checked before writing, so the file can pass logSize by one entry. With the 4 MiB
        // default, a file one byte over the limit is moved aside before the next entry is written.
        if (file.length() > logSize) {
            File old = new File(file.getPath() + ".1");
            // Only one old generation is kept, so the previous core.log.1 is deleted first.
            old.delete();
            file.renameTo(old);
        }
        // Opened in append mode for each entry and closed by try-with-resources.
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(timeFormat.format(new Date()) + " " + LEVELS.charAt(level) + "/" + className + ": "
                    + appendLogMessage + "\n");
            if (t != null) {
                writer.write(Log.getStackTraceString(t) + "\n");
            }
        } catch (IOException e) {
            Log.w("FileLogger", "cannot write " + file, e);
        }
    }

    @Override
    public void modifyLogLevel(int level) {
        this.level = level;
    }

    @Override
    public void modifyLogSize(long logSize) {
        this.logSize = logSize;
    }

    @Override
    public String exportLogFile() {
        return file().getPath();
    }

    public static class Builder {
        private long logSize = 4 * 1024 * 1024;

        /**
         * Takes an int, so a limit above about 2 GiB can only be set later through modifyLogSize.
         */
        public Builder logSize(int logSize) {
            this.logSize = logSize;
            return this;
        }

        public FileLogger build() {
            return new FileLogger(logSize);
        }
    }
}
