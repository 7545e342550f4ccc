/*
 * Static facade over a single CoreControl: install builds it from the Application and stores it,
 * and every accessor after that delegates to it. The module getters ask for the default client's
 * module; event is the one getter that takes the client ID from the caller.
 */
package com.netease.cm.core;

import android.app.Application;
import android.content.Context;

import com.netease.cm.core.module.event.EventModule;
import com.netease.cm.core.module.http.HttpModule;
import com.netease.cm.core.module.image.ImageModule;
import com.netease.cm.core.module.player.PlayerModule;
import com.netease.cm.core.module.storage.StorageModule;
import com.netease.cm.core.module.task.TaskModule;

/**
 * Entry point of the framework: install once with the Application, then reach each module of the
 * default client.
 */
public final class Core {

    /** SharedPrefsStorage maps this name to the app's default preferences. */
    public static final String DEFAULT_CLIENT_ID = "com.netease.cm.core";

    /**
     * Null until install runs, so any accessor called earlier throws a NullPointerException.
     */
    private static CoreControl control;

    private Core() {
    }

    public static CoreControl install(Application application) {
        // A second install replaces the control, and every later accessor call goes to the new
        // one.
        control = new CoreControl(application);
        return control;
    }

    public static Context context() {
        return control.getContext();
    }

    public static HttpModule http() {
        return control.getHttpModule(DEFAULT_CLIENT_ID);
    }

    public static ImageModule image() {
        return control.getImageModule(DEFAULT_CLIENT_ID);
    }

    public static PlayerModule player() {
        return control.getPlayerModule(DEFAULT_CLIENT_ID);
    }

    public static TaskModule task() {
        return control.getTaskModule(DEFAULT_CLIENT_ID);
    }

    public static StorageModule storage() {
        return control.getStorageModule(DEFAULT_CLIENT_ID);
    }

    /**
     * Unlike the other getters, the caller picks the client ID, so different IDs reach different
     * event modules of the same control.
     */
    public static EventModule event(String clientID) {
        return control.getEventModule(clientID);
    }
}
