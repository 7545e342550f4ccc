/*
 * A FrameLayout that hosts video components inside an inner playView and keeps them in a
 * SparseArray under int keys. The constructor builds playView hidden and registers four default
 * components, each reporting to one shared ComponentListener. attach stores the Player, shows
 * playView and attaches every component with the player's report and this view as Poster. detach
 * reverses these steps. post broadcasts an event to every component. ComponentListener turns
 * component callbacks into Player calls only while a player is attached. setRatio makes the height
 * follow the measured width.
 */
package com.netease.cm.core.module.player.internal.video;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.internal.video.component.OrientationComp;
import com.netease.cm.core.module.player.internal.video.component.VideoComp;
import com.netease.cm.core.module.player.internal.video.component.impl.DefaultControlComp;
import com.netease.cm.core.module.player.internal.video.component.impl.DefaultDisplayComp;
import com.netease.cm.core.module.player.internal.video.component.impl.DefaultOrientationComp;
import com.netease.cm.core.module.player.internal.video.component.impl.DefaultStatusComp;

public class VideoView extends FrameLayout implements VideoCompContainer {
    /**
     * Keys into components. SparseArray iterates by ascending key, so components are attached,
     * detached and notified in this order.
     */
    public static final int COMPONENT_DISPLAY = 1;
    public static final int COMPONENT_CONTROL = 2;
    public static final int COMPONENT_STATUS = 3;
    public static final int COMPONENT_ORIENTATION = 4;

    /**
     * Null while detached. Every ComponentListener callback that uses it checks for null first.
     */
    private Player player;
    private ViewGroup playView;
    private SparseArray<VideoComp> components;
    /**
     * Width divided by height. At 0 (the default) or below, no aspect constraint is applied.
     */
    private float ratio;
    private ComponentListener componentListener;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(android.R.color.black);
        // playView gets the same attrs and style as this view. Every View component is added to it
        // rather than to this view.
        playView = new FrameLayout(context, attrs, defStyleAttr);
        playView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(playView);
        playView.setVisibility(GONE);

        // The map and the listener must exist before setupDefaultComponents, because it registers
        // the listener and writes into the map.
        components = new SparseArray<>();
        componentListener = new ComponentListener();
        setupDefaultComponents();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass fixes the width. The height is then derived from it, and children are
        // measured again with both sizes exact.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio <= 0)
            return;
        int width = getMeasuredWidth();
        // Example: width 1080 and ratio 16/9 give 1080 / 1.777… = 607.5, which the cast truncates
        // to 607.
        int height = (int) (width / ratio);
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void attach(Player player) {
        // The player is stored before components attach, so callbacks they fire during attach
        // reach it. attach needs a non-null player, because report is called on it.
        this.player = player;
        // Shows playView and hides every other direct child of this view.
        showOnlyView(playView);
        for (int i = 0, len = components.size(); i < len; i++) {
            VideoComp component = components.valueAt(i);
            component.attach(player.report(), this);
        }
    }

    @Override
    public void detach() {
        // Cleared before components detach, so listener callbacks fired during detach do nothing.
        player = null;
        // Hides playView and makes every other direct child visible again.
        hideOnlyView(playView);
        for (int i = 0, len = components.size(); i < len; i++) {
            VideoComp component = components.valueAt(i);
            component.detach();
        }
    }

    @Override
    public void post(int what, Object obj) {
        // Every component receives the event, the sender included, in ascending key order.
        for (int i = 0, len = components.size(); i < len; i++) {
            VideoComp component = components.valueAt(i);
            component.onEvent(what, obj);
        }
    }

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Needs layout params to be set already, for example by adding the view to a parent, or
        // this line throws NullPointerException. With a positive ratio, WRAP_CONTENT is only a
        // placeholder, because onMeasure fixes the height.
        getLayoutParams().height = ratio <= 0 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Override
    public void setupComponent(int key, VideoComp component) {
        // Only components that are Views are placed in playView, filling it and centred. Others
        // only receive attach, detach and events.
        if (component instanceof View) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            playView.addView((View) component, lp);
        }
        // Putting a key that is already used replaces the map entry. A View added earlier under
        // that key stays in playView.
        components.put(key, component);
    }

    @Override
    public VideoComp component(int key) {
        // Returns null for a key that has no component.
        return components.get(key);
    }

    protected void setupDefaultComponents() {
        // Each listener is registered before the component is stored. FrameLayout draws later
        // children on top, so the display sits below the control and status views.
        DefaultDisplayComp displayComp = new DefaultDisplayComp(getContext());
        displayComp.addListener(componentListener);
        setupComponent(COMPONENT_DISPLAY, displayComp);

        DefaultControlComp controlComp = new DefaultControlComp(getContext());
        controlComp.addListener(componentListener);
        setupComponent(COMPONENT_CONTROL, controlComp);

        DefaultStatusComp statusComp = new DefaultStatusComp(getContext());
        statusComp.addListener(componentListener);
        setupComponent(COMPONENT_STATUS, statusComp);

        // Unlike the other defaults, this one receives the VideoView itself rather than a Context.
        DefaultOrientationComp orientationComp = new DefaultOrientationComp(this);
        orientationComp.addListener(componentListener);
        setupComponent(COMPONENT_ORIENTATION, orientationComp);
    }

    private void showOnlyView(View show) {
        // Only direct children are affected. Views inside playView keep their own visibility.
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View child = getChildAt(i);
            child.setVisibility(show == child ? VISIBLE : GONE);
        }
    }

    private void hideOnlyView(View hide) {
        for (int i = 0, len = getChildCount(); i < len; i++) {
            View child = getChildAt(i);
            child.setVisibility(hide == child ? GONE : VISIBLE);
        }
    }

    /**
     * An inner class that reads the outer player at each call. Retry, progress, control-state and
     * orientation-change callbacks are not overridden, so they stay no-ops.
     */
    private class ComponentListener extends InternalCompListener {
        @Override
        public void onSurfaceUpdate(Surface surface) {
            // A surface that arrives while detached is dropped and is not replayed on a later
            // attach.
            if (player != null)
                player.surface(surface);
        }

        @Override
        public void onProgressSkipped(long progress, long newProgress) {
            // Only the target position is used. The old position in progress is ignored.
            if (player != null)
                player.seekTo(newProgress);
        }

        @Override
        public void onPlayPauseButtonClicked(boolean play) {
            if (player != null)
                player.play(play);
        }

        @Override
        public void onOrientationButtonClicked(boolean landscape) {
            // Works without an attached player. The cast throws ClassCastException if the
            // orientation key holds another type, and the call throws NullPointerException if no
            // component is stored there.
            int orientation = landscape ? OrientationComp.ORIENTATION_LANDSCAPE : OrientationComp.ORIENTATION_PORTRAIT;
            ((OrientationComp) component(COMPONENT_ORIENTATION)).setOrientation(orientation);
        }

        @Override
        public void onRestartClicked() {
            // Stops, prepares again and seeks to 0, in that order. Nothing happens while detached.
            if (player != null) {
                player.stop();
                player.prepare();
                player.seekTo(0L);
            }
        }
    }
}
