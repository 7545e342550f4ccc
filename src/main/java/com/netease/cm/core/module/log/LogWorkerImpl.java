/*
 * Writes log entries through a Loggers set chosen once from the config: console, file or both.
 * Calls form a chain: tag and one of v, d, i, w or e store state on the instance, then one output
 * call hands that state, a type code and the payload to Loggers and resets it. Because tag and
 * level live in shared fields, a chain started on one instance affects whichever output call comes
 * next, from any caller.
 */
package com.netease.cm.core.module.log;

import android.util.Log;

import com.netease.cm.core.log.newlog.DebugLogger;
import com.netease.cm.core.log.newlog.FileLogger;
import com.netease.cm.core.log.newlog.Loggers;

public class LogWorkerImpl implements LogWorker {
    private String tag;
    // levels: Log.VERBOSE, DEBUG, INFO, WARN or ERROR
    private int level;
    private Loggers loggers;

    public LogWorkerImpl(LogConfig logConfig) {
        // Starts at VERBOSE, the same level that reset restores.
        level = Log.VERBOSE;
        loggers = new Loggers();

        Target target = logConfig.getTarget();
        // Only ALL, FILE and CONSOLE add loggers; any other target leaves the set empty, and the
        // file config is read only for ALL and FILE.
        switch (target) {
            case ALL:
                loggers.addLogger(createDebugLogger());
                loggers.addLogger(createFileLogger(logConfig.getFileConfig()));
                break;
            case FILE:
                loggers.addLogger(createFileLogger(logConfig.getFileConfig()));
                break;
            case CONSOLE:
                loggers.addLogger(createDebugLogger());
                break;
            default:
                break;
        }
    }

    @Override
    public LogWorker tag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public LogWorker v() {
        this.level = Log.VERBOSE;
        return this;
    }

    @Override
    public LogWorker d() {
        this.level = Log.DEBUG;
        return this;
    }

    @Override
    public LogWorker i() {
        this.level = Log.INFO;
        return this;
    }

    @Override
    public LogWorker w() {
        this.level = Log.WARN;
        return this;
    }

    @Override
    public LogWorker e() {
        this.level = Log.ERROR;
        return this;
    }

    // log types: 7 message, 8 json, 9 xml, 10 object, 11 throwable
    @Override
    public void msg(String msg) {
        loggers.log(7, level, tag, msg, null, null);
        // Resetting after output means, for example, w().msg(a) then msg(b) logs a at WARN but b
        // at VERBOSE with no tag.
        reset();
    }

    @Override
    public void json(String json) {
        loggers.log(8, level, tag, json, null, null);
        reset();
    }

    @Override
    public void xml(String xml) {
        loggers.log(9, level, tag, xml, null, null);
        reset();
    }

    @Override
    public void throwable(Throwable t) {
        // The throwable goes in the last argument with no message or object, while msg, json and
        // xml fill the message argument and obj fills the middle one.
        loggers.log(11, level, tag, null, null, t);
        reset();
    }

    @Override
    public void obj(Object o) {
        loggers.log(10, level, tag, null, o, null);
        reset();
    }

    @Override
    public String export() {
        // Delegates entirely to Loggers and leaves tag and level untouched.
        return loggers.exportLogFile();
    }

    private DebugLogger createDebugLogger() {
        return DebugLogger.newBuilder().showThreadInfo(false).maxMessageLine(5).methodCount(3).build();
    }

    private FileLogger createFileLogger(FileConfig fileConfig) {
        return FileLogger.newBuilder().logSize(fileConfig.getMaxSize()).build();
    }

    private void reset() {
        level = Log.VERBOSE;
        tag = null;
    }
}
