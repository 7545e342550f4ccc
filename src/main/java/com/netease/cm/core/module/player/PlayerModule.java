/*
 * Exposes a Player facade that forwards each call to the configured worker, ProtoPlayer by
 * default, and manages pluggable components. Source, prepare, play, seek, stop and release post an
 * event first and then call the worker, so subscribed components see each command. Components live
 * in a copy-on-write set; adding one first removes any component of the same type, subscribes it
 * to player events, then attaches it. Lifecycle start and stop are mapped to prepare() and
 * release().
 */
package com.netease.cm.core.module.player;

import android.view.Surface;

import com.netease.cm.core.lifecycle.Lifecycle;
import com.netease.cm.core.lifecycle.LifecycleManager;
import com.netease.cm.core.module.LifecycleModule;
import com.netease.cm.core.module.player.internal.EventTracker;
import com.netease.cm.core.module.player.internal.PerformanceTracker;

import java.util.concurrent.CopyOnWriteArraySet;

public class PlayerModule extends LifecycleModule<Player, PlayerConfig> implements Player {

    private ComponentListener componentListener;
    private CopyOnWriteArraySet<Component> components;

    public PlayerModule(String name) {
        super(name, new PlayerConfig.Builder().build());
        componentListener = new ComponentListener();
        components = new CopyOnWriteArraySet<>();
    }

    @Override
    protected Player setupWorker(PlayerConfig playerConfig) {
        return playerConfig.getPlayer();
    }

    @Override
    protected Player returnWorker(LifecycleManager lifecycleManager) {
        // Registers the listener each time a worker is handed out, which ties prepare and release
        // to the lifecycle.
        lifecycleManager.addListener(componentListener);
        return worker();
    }

    @Override
    protected void onWorkerChanged(Player player) {
        // Each worker change re-adds both trackers; addComponent replaces any existing tracker of
        // the same class, so they are not duplicated.
        super.onWorkerChanged(player);
        addComponent(new EventTracker());
        addComponent(new PerformanceTracker());
    }

    public Player addComponent(Component component) {
        // Matching uses isAssignableFrom, so this also drops instances of subclasses of the new
        // component's class, keeping at most one per type.
        removeComponent(component.getClass());
        PlayerEvent.subscribe(component);
        // Components attach to this facade, not the worker, so their report() calls go through
        // worker().report().
        component.attach(this);
        components.add(component);
        return this;
    }

    public Player removeComponent(Component component) {
        components.remove(component);
        PlayerEvent.unsubscribe(component);
        component.detach();
        return this;
    }

    public <T> Player removeComponent(Class<T> clazz) {
        // The copy-on-write set iterates over a snapshot, so removing components inside the loop
        // does not disturb the iteration.
        for (Component component : components) {
            if (clazz.isAssignableFrom(component.getClass())) {
                removeComponent(component);
            }
        }
        return this;
    }

    /**
     * Returns the first component whose class is the given type or a subclass of it, or null when
     * none matches; the cast is unchecked.
     */
    public <T> T component(Class<T> clazz) {
        Component c = null;
        for (Component component : components) {
            if (clazz.isAssignableFrom(component.getClass())) {
                c = component;
                break;
            }
        }
        return (T) c;
    }

    @Override
    public Player source(Media media) {
        PlayerEvent.post(Events.PLAYER_SOURCE, media);
        worker().source(media);
        return this;
    }

    @Override
    public Player prepare() {
        PlayerEvent.post(Events.PLAYER_PREPARE);
        worker().prepare();
        return this;
    }

    @Override
    public Player play(boolean play) {
        PlayerEvent.post(Events.PLAYER_CHANGE_PLAY, play);
        worker().play(play);
        return this;
    }

    @Override
    public Player seekTo(long position) {
        PlayerEvent.post(Events.PLAYER_SEEK_TO, position);
        worker().seekTo(position);
        return this;
    }

    @Override
    public Player surface(Surface surface) {
        // Surface and volume changes post no event.
        worker().surface(surface);
        return this;
    }

    @Override
    public Player setVolume(float volume) {
        worker().setVolume(volume);
        return this;
    }

    @Override
    public void stop() {
        PlayerEvent.post(Events.PLAYER_STOP);
        worker().stop();
    }

    @Override
    public void release() {
        PlayerEvent.post(Events.PLAYER_RELEASE);
        worker().release();
    }

    @Override
    public Player.Report report() {
        return worker().report();
    }

    private class ComponentListener implements Lifecycle.Listener {
        @Override
        public void onStart() {
            // Lifecycle start prepares playback, which needs a Media already set, since
            // ProtoPlayer.prepare throws without one.
            prepare();
        }

        @Override
        public void onStop() {
            release();
        }

        @Override
        public void onDestroy() {

        }
    }

}
