/*
 * Log module with no logging logic of its own: each public call forwards to the worker held by the
 * base Module, which setupWorker builds as a LogWorkerImpl from the config. The constructor always
 * starts from a default-built LogConfig. The chaining calls return the worker rather than this
 * module, so in tag(x).d().msg(y) only tag runs on the module and the rest runs on the worker.
 */
package com.netease.cm.core.module.log;

public class LogModule extends com.netease.cm.core.module.Module<LogWorker, LogConfig> implements LogWorker {

    public LogModule(String tag) {
        super(tag, new LogConfig.Builder().build());
    }


    @Override
    protected LogWorker setupWorker(LogConfig params) {
        return new LogWorkerImpl(params);
    }

    @Override
    public LogWorker tag(String tag) {
        return worker().tag(tag);
    }

    @Override
    public LogWorker v() {
        return worker().v();
    }

    @Override
    public LogWorker d() {
        return worker().d();
    }

    @Override
    public LogWorker i() {
        return worker().i();
    }

    @Override
    public LogWorker w() {
        return worker().w();
    }

    @Override
    public LogWorker e() {
        return worker().e();
    }

    @Override
    public void msg(String msg) {
        worker().msg(msg);
    }

    @Override
    public void json(String json) {
        worker().json(json);
    }

    @Override
    public void xml(String xml) {
        worker().xml(xml);
    }


    @Override
    public void throwable(Throwable e) {
        worker().throwable(e);
    }

    @Override
    public void obj(Object o) {
        worker().obj(o);
    }

    @Override
    public String export() {
        return worker().export();
    }
}
