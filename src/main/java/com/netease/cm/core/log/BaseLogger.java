/*
 * Extends the tagged logger with setup from an Android Context, a log-level change and a log-size
 * change.
 */
package com.netease.cm.core.log;

import android.content.Context;

public interface BaseLogger extends Logger
{
    void init(boolean flag, Context context);

    void modifyLogLevel(int logLevel);

    void changeLogSize(long logSize);
}
