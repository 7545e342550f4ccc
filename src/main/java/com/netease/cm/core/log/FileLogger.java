/*
 * Adds to BaseLogger a path-based setup, log export as a String, a size change and switches for
 * keeping and exporting the system log.
 */
package com.netease.cm.core.log;

public interface FileLogger extends BaseLogger
{
    void init(boolean fileSwitch, String filePath);

    String exportLogFile();

    void setSystemLogSwitch(boolean chooseSysLogSave);

    void modifyLogSize(long logSize);

    void shouldSystemLogExport(boolean should);
}
