/*
 * Moves an anchor view between its place in the layout and the Activity's decor view.
 * setOrientation is the entry point, called directly or through the control's button event. Going
 * landscape records the view's parent, layout params and index in AttrStore, then moves the view
 * onto the decor view with match-parent params; going portrait restores it from that record. Each
 * switch then sets the Activity's requested orientation and fullscreen flags and notifies
 * listeners. The landscape start and end events are posted only between attach and detach, and the
 * anchor's context must be an Activity.
 */
package com.netease.cm.core.extension.videoview.impl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.netease.cm.core.extension.videoview.OrientationComp;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.PlayerEvent;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Switches the anchor view between its normal place in the layout and a full-window landscape mode
 * on the Activity's decor view. It also sets the requested orientation and the fullscreen flags.
 * The control's orientation button asks for the switch through CONTROL_ORIENTATION_BTN_CLICK.
 */
public class DefaultOrientationComp implements OrientationComp {
    private CopyOnWriteArraySet<Listener> listeners;
    /**
     * Gates only the posting of orientation events; setOrientation still moves the view while
     * detached.
     */
    private boolean attached;
    private View anchorView;
    /**
     * Where the anchor sat before going landscape. The record is kept after returning to portrait,
     * so a later portrait call restores the same place again.
     */
    private AttrStore attrStore;

    public DefaultOrientationComp(View anchorView) {
        this.anchorView = anchorView;
        this.attrStore = new AttrStore();
        this.listeners = new CopyOnWriteArraySet<>();
    }

    @Override
    public void attach(Player player) {
        attached = true;
    }

    @Override
    public void detach() {
        attached = false;
    }

    @Override
    public void onEvent(Event event) {
        if (event.getId() == Events.CONTROL_ORIENTATION_BTN_CLICK) {
            // Anything other than Boolean.TRUE, including a null payload, means portrait.
            setOrientation(Boolean.TRUE.equals(event.getObj()) ? ORIENTATION_LANDSCAPE : ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void setOrientation(int orientation) {
        switch (orientation) {
            case ORIENTATION_PORTRAIT:
                // Puts the view back where saveAttributes recorded it. Portrait before any
                // landscape call finds no saved parent and leaves the view where it is.
                setOrientationPortrait();
                postEvent(Events.ORIENTATION_LANDSCAPE_END);
                break;
            case ORIENTATION_LANDSCAPE:
                // START is posted before the move and END after the move back, so the whole
                // re-parenting happens while DefaultDisplayComp's landscape flag is set.
                postEvent(Events.ORIENTATION_LANDSCAPE_START);
                // Must run before the move, because afterwards the parent is the decor view.
                saveAttributes();
                setOrientationLandscape();
                break;
            default:
                break;
        }
    }

    private void postEvent(int eventType) {
        if (attached) {
            PlayerEvent.post(eventType);
        }
    }

    private void setOrientationPortrait() {
        if (attrStore.parent != null) {
            transformParent(attrStore.parent, attrStore.layoutParams, attrStore.index);
        }
        setOrientationInternal(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void setOrientationLandscape() {
        ViewGroup.LayoutParams targetLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Position -1 appends the view as the last child of the decor view, so it is drawn above
        // the rest of the window.
        transformParent(getLandscapeParent(), targetLayoutParams, -1);
        setOrientationInternal(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setOrientationInternal(int orientation) {
        boolean landscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        // Each mode adds one flag and clears the other: landscape adds FLAG_FULLSCREEN and clears
        // FLAG_FORCE_NOT_FULLSCREEN, and portrait does the reverse.
        int addFlags = landscape ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        int clearFlags = !landscape ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        Activity activity = (Activity) anchorView.getContext();
        activity.setRequestedOrientation(orientation);
        activity.getWindow().addFlags(addFlags);
        activity.getWindow().clearFlags(clearFlags);
        notifyOrientationChanged(landscape);
    }

    private void notifyOrientationChanged(boolean landscape) {
        for (Listener listener : listeners) {
            listener.onOrientationChanged(landscape);
        }
    }

    private void saveAttributes() {
        // Skipped when the view is already in landscape, so a second landscape call does not
        // overwrite the record with the decor view.
        if (anchorView.getParent() == getLandscapeParent()) {
            return;
        }
        // Requires the anchor to have a parent at this point, since indexOfChild is called on it.
        attrStore.parent = (ViewGroup) anchorView.getParent();
        attrStore.layoutParams = anchorView.getLayoutParams();
        attrStore.index = attrStore.parent.indexOfChild(anchorView);
    }

    /**
     * Moves the anchor view to another parent.
     *
     * @param parent   target view group parent
     * @param lp       target layout params
     * @param position target position in parent
     */
    private void transformParent(ViewGroup parent, ViewGroup.LayoutParams lp, int position) {
        ViewGroup vp = (ViewGroup) anchorView.getParent();
        if (vp != null) {
            // A view can have only one parent, so it is removed before addView.
            vp.removeView(anchorView);
        }
        anchorView.setLayoutParams(lp);
        parent.addView(anchorView, position);
    }

    private ViewGroup getLandscapeParent() {
        Activity activity = (Activity) anchorView.getContext();
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    private static class AttrStore {
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        int index;
    }

}
