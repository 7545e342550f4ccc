/*
 * Configuration with no settings, obtainable only through Builder.build().
 */
package com.netease.cm.core.module.event;

public class EventConfig
{
    private EventConfig() {

    }

    public static class Builder
    {
        public EventConfig build() {
            return new EventConfig();
        }
    }
}
