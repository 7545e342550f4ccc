/*
 * Formats one log entry and writes it to Logcat with Log.println, at the entry's own level and
 * with the class name as the tag. It is built through Builder, and modifyLogLevel sets the lowest
 * level that is still written; entries below it are dropped.
 */
package com.netease.cm.core.log.newlog;

import android.util.Log;

/**
 * Console logger: the message (at most maxMessageLine lines), optionally the thread, and the
 * methodCount calling methods, then the throwable's stack.
 */
public class DebugLogger implements Logger {
    private final boolean showThreadInfo;
    private final int maxMessageLine;
    private final int methodCount;
    /**
     * Starts at VERBOSE, the lowest android.util.Log level, so nothing is filtered until
     * modifyLogLevel raises it.
     */
    private int level = Log.VERBOSE;

    private DebugLogger(Builder builder) {
        showThreadInfo = builder.showThreadInfo;
        maxMessageLine = builder.maxMessageLine;
        methodCount = builder.methodCount;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int level, String className, String appendLogMessage, Throwable t) {
        if (level < this.level) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (showThreadInfo) {
            text.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        // A fresh Throwable captures the current call stack. Its first frames belong to this
        // logger and Loggers, and the package filter below skips them.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        int shown = 0;
        for (StackTraceElement element : trace) {
            // Checked before each frame, so a methodCount of 0, the builder's default, shows no
            // frames at all.
            if (shown == methodCount) {
                break;
            }
            if (!element.getClassName().startsWith("com.netease.cm.core.log.")
                    && !element.getClassName().startsWith("com.netease.cm.core.module.log.")) {
                text.append("at ").append(element).append('\n');
                shown++;
            }
        }
        // String.valueOf turns a null message into the text "null" instead of throwing; split
        // drops trailing empty lines.
        String[] lines = String.valueOf(appendLogMessage).split("\n");
        for (int i = 0; i < lines.length; i++) {
            // With maxMessageLine 2 and a five-line message, lines one and two are written,
            // followed by "... 3 more lines".
            if (i == maxMessageLine) {
                text.append("... ").append(lines.length - i).append(" more lines\n");
                break;
            }
            text.append(lines[i]).append('\n');
        }
        if (t != null) {
            text.append(Log.getStackTraceString(t));
        }
        Log.println(level, className, text.toString());
    }

    @Override
    public void modifyLogLevel(int level) {
        this.level = level;
    }

    public static class Builder {
        private boolean showThreadInfo = true;
        /**
         * MAX_VALUE means no line limit.
         */
        private int maxMessageLine = Integer.MAX_VALUE;
        private int methodCount;

        public Builder showThreadInfo(boolean show) {
            showThreadInfo = show;
            return this;
        }

        public Builder maxMessageLine(int lines) {
            maxMessageLine = lines;
            return this;
        }

        public Builder methodCount(int count) {
            methodCount = count;
            return this;
        }

        public DebugLogger build() {
            return new DebugLogger(this);
        }
    }
}
