/*
 * Hands out per-client modules, creating each on first request and caching it by clientID so that
 * every later request with the same ID gets the same instance. Each of the seven module kinds has
 * its own map, filled by a get-or-create method of the same shape. The Application given at
 * construction is the only state shared across clients, exposed as a Context. setupRoute starts
 * the router and returns this for chaining.
 */
package com.netease.cm.core;

import android.app.Application;
import android.content.Context;

import com.netease.cm.core.event.Route;
import com.netease.cm.core.event.route.NTRouterManager;
import com.netease.cm.core.module.event.EventModule;
import com.netease.cm.core.module.http.HttpModule;
import com.netease.cm.core.module.image.ImageModule;
import com.netease.cm.core.module.log.LogModule;
import com.netease.cm.core.module.player.PlayerModule;
import com.netease.cm.core.module.storage.StorageModule;
import com.netease.cm.core.module.task.TaskModule;

import java.util.HashMap;
import java.util.Map;

public class CoreControl {

    /**
     * Kept as the Application itself, so getContext never hands out a shorter-lived Activity
     * context.
     */
    private Application application;

    /**
     * Each map is keyed by clientID and only grows; nothing here removes an entry, so a module
     * lives as long as this object.
     */
    private Map<String, HttpModule> httpModules;

    private Map<String, ImageModule> imageModules;

    private Map<String, TaskModule> taskModules;

    private Map<String, PlayerModule> playerModules;

    private Map<String, StorageModule> storageModules;

    private Map<String, EventModule> eventModules;

    private Map<String, LogModule> logModules;

    /**
     * Package-private, so only code in this package builds it; each map starts with capacity 1
     * because few client IDs are expected per kind.
     */
    CoreControl(Application application) {
        this.application = application;
        httpModules = new HashMap<String, HttpModule>(1);
        imageModules = new HashMap<String, ImageModule>(1);
        taskModules = new HashMap<String, TaskModule>(1);
        playerModules = new HashMap<String, PlayerModule>(1);
        storageModules = new HashMap<String, StorageModule>(1);
        eventModules = new HashMap<String, EventModule>(1);
        logModules = new HashMap<String, LogModule>(1);
    }

    /**
     * Passes the route straight to NTRouterManager.init and returns this so setup calls can chain.
     */
    public CoreControl setupRoute(Route route) {
        NTRouterManager.init(route);
        return this;
    }

    Context getContext() {
        return application;
    }

    /**
     * Get-or-create: a miss builds a new ImageModule for clientID and stores it, so two calls with
     * "a" return the same object; HashMap also accepts a null key, so a null clientID is cached
     * like any other.
     */
    ImageModule getImageModule(String clientID) {
        ImageModule imageModule = imageModules.get(clientID);
        if(null == imageModule) {
            imageModule = new ImageModule(clientID);
            imageModules.put(clientID, imageModule);
        }
        return imageModule;
    }

    /**
     * Same get-or-create pattern as getImageModule, for HTTP modules.
     */
    HttpModule getHttpModule(String clientID) {
        HttpModule httpModule = httpModules.get(clientID);
        if(null == httpModule) {
            httpModule = new HttpModule(clientID);
            httpModules.put(clientID, httpModule);
        }
        return httpModule;
    }

    TaskModule getTaskModule(String clientID) {
        TaskModule taskModule = taskModules.get(clientID);
        if(null == taskModule) {
            taskModule = new TaskModule(clientID);
            taskModules.put(clientID, taskModule);
        }
        return taskModule;
    }

    /**
     * Same lazy caching, for player modules.
     */
    PlayerModule getPlayerModule(String clientID) {
        PlayerModule playerModule = playerModules.get(clientID);
        if(null == playerModule) {
            playerModule = new PlayerModule(clientID);
            playerModules.put(clientID, playerModule);
        }
        return playerModule;
    }

    StorageModule getStorageModule(String clientID) {
        StorageModule storageModule = storageModules.get(clientID);
        if(null == storageModule) {
            storageModule = new StorageModule(clientID);
            storageModules.put(clientID, storageModule);
        }
        return storageModule;
    }

    EventModule getEventModule(String clientID) {
        EventModule eventModule = eventModules.get(clientID);
        if(null == eventModule) {
            eventModule = new EventModule(clientID);
            eventModules.put(clientID, eventModule);
        }
        return eventModule;
    }

    /**
     * Same lazy caching, for log modules.
     */
    LogModule getLogModule(String clientID) {
        LogModule logModule = logModules.get(clientID);
        if(null == logModule) {
            logModule = new LogModule(clientID);
            logModules.put(clientID, logModule);
        }
        return logModule;
    }
}
