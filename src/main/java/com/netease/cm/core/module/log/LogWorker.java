/*
 * Fluent logging contract: tag and level calls return a worker to chain on, then one output call
 * writes the entry.
 */
package com.netease.cm.core.module.log;

public interface LogWorker {

    LogWorker tag(String tag);

    LogWorker v();

    LogWorker d();

    LogWorker i();

    LogWorker w();

    LogWorker e();

    void msg(String msg);

    void json(String json);

    void xml(String xml);

    void throwable(Throwable t);

    void obj(Object o);

    String export();

}
