/*
 * Carries the vendor settings that the push manager passes to its controllers: one supplier for a
 * device id, and one for an app id and key. Both are set through setters that return the builder,
 * so they can be chained.
 */
package com.netease.push.newpush;

public class NtesPushBuilder {

    public interface IHYBuilder{
        public String getDeviceId();
    }
    public interface IXMBuilder{
        public String getAppId();
        public String getAppKey();
    }
    public IHYBuilder mIHYBuilder;
    public IXMBuilder mIXMBuilder;

    public NtesPushBuilder buildHY(IHYBuilder hyBehavior){
        this.mIHYBuilder = hyBehavior;
        return this;
    }
    public NtesPushBuilder buildXM(IXMBuilder ixmBehavior){
        this.mIXMBuilder = ixmBehavior;
        return this;
    }
}
