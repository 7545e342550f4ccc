/*
 * Extra logger operations: changing the maximum log file size and exporting the log.
 */
package com.netease.cm.core.log.newlog;

public interface ExtendLogger
{
    /**
     * 修改日志文件的最大大小
     */
    void modifyLogSize(long modifyLogCount);

    /**
     * 日志导出
     */
    String exportLogFile();
}
