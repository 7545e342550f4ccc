/*
 * Routes every player event through one event module under the "video" topic, so posters and
 * subscribers never touch the module name themselves.
 */
package com.netease.cm.core.module.player;

import com.netease.cm.core.Core;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.event.Subscriber;

public class PlayerEvent {

    private static final String moduleName = "com.netease.cm.core.player";

    public static void post(int id) {
        // The no-payload form passes null as the event data.
        post(id, null);
    }

    public static void post(int id, Object data) {
        Core.event(moduleName).post(new Event(id, "video", data));
    }

    public static void subscribe(Subscriber subscriber) {
        Core.event(moduleName).subscribe("video", subscriber);
    }

    public static void unsubscribe(Subscriber subscriber) {
        Core.event(moduleName).unsubscribe("video", subscriber);
    }

}
