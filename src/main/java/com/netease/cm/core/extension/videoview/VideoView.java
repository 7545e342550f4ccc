/*
 * A FrameLayout that hosts pluggable player components inside an inner playView container, keyed
 * by the COMPONENT_* ids in a SparseArray. The constructor installs default display, control,
 * status and orientation components, and setupComponent swaps one in while keeping its child
 * position. attach passes the Player to every component and subscribes each one to PlayerEvent,
 * and detach reverses this; a component set while attached is wired immediately. playView stays
 * hidden until attach, and onMeasure can derive the height from the width and a ratio.
 */
package com.netease.cm.core.extension.videoview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.cm.core.extension.videoview.impl.DefaultControlComp;
import com.netease.cm.core.extension.videoview.impl.DefaultDisplayComp;
import com.netease.cm.core.extension.videoview.impl.DefaultOrientationComp;
import com.netease.cm.core.extension.videoview.impl.DefaultStatusComp;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Component;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.PlayerEvent;

/**
 * A default implementation of 'VideoComponent'. This view provides some default components for
 * basic functions of a video view, including: 'DisplayComp', 'ControlComp', 'OrientationComp'
 * and 'StatusComp'. This view also can setup some custom components by its provided api
 * {@link #setupComponent(int, Component)}.
 * <p/>
 * After a 'VideoView' is attached to a 'Player', its components are attached to that player
 * and subscribed to player events.
 *
 * @see Player
 */
public class VideoView extends FrameLayout implements VideoComponent {
    public static final int COMPONENT_DISPLAY = 1;
    public static final int COMPONENT_CONTROL = 2;
    public static final int COMPONENT_STATUS = 3;
    public static final int COMPONENT_ORIENTATION = 4;

    /**
     * Width divided by height; zero or below leaves the measured size as it is.
     */
    private float ratio;
    private SparseArray<Component> components;
    /**
     * Holds the component views; showOnlyView and hideOnlyView toggle it against every other
     * child.
     */
    private ViewGroup playView;
    /**
     * Non-null between attach and detach; setupComponent uses it to decide whether to wire
     * components.
     */
    private Player player;

    public VideoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(android.R.color.black);
        // Created with this view's attrs and style and kept GONE until attach.
        playView = new FrameLayout(context, attrs, defStyleAttr);
        playView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(playView);
        playView.setVisibility(GONE);
        components = new SparseArray<>();
        // Runs after the map exists and while player is null, so the defaults are added but not
        // attached.
        setupDefaultComponents();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass finds the width, and the second pass fixes the height. Example: width
        // 1080 with ratio 16/9 gives 1080 / 1.7778 = 607.5, truncated to 607.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (ratio <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        int height = (int) (width / ratio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public void attach(Player player) {
        this.player = player;
        showOnlyView(playView);
        int count = components.size();
        for (int i = 0; i < count; i++) {
            Component comp = components.valueAt(i);
            // Each component is attached before it is subscribed; detach reverses this,
            // unsubscribing before detaching.
            comp.attach(player);
            PlayerEvent.subscribe(comp);
        }
    }

    @Override
    public void detach() {
        this.player = null;
        hideOnlyView(playView);
        int count = components.size();
        for (int i = 0; i < count; i++) {
            Component comp = components.valueAt(i);
            PlayerEvent.unsubscribe(comp);
            comp.detach();
        }
    }

    @Override
    public void onEvent(Event event) {
        // nothing now
    }

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Requires layout params to already exist, since they are changed in place here.
        getLayoutParams().height = ratio <= 0 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    @Override
    public void setupComponent(int key, Component comp) {
        // Minus one means append the new view at the end of playView.
        int index = -1;
        Component preComp = components.get(key);
        // The old component is unwired only while attached, since it was only wired then.
        if (player != null && preComp != null) {
            PlayerEvent.unsubscribe(preComp);
            preComp.detach();
        }
        if (preComp instanceof View) {
            View preCompView = (View) preComp;
            // The old view's index is reused so the replacement keeps the same drawing order; for
            // example, a view at index 1 is replaced at index 1.
            index = playView.indexOfChild(preCompView);
            playView.removeView(preCompView);
        }
        // Components that are not Views are stored and wired but never added to the layout.
        if (comp instanceof View) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.CENTER;
            if (index >= 0) {
                playView.addView((View) comp, index, lp);
            } else {
                playView.addView((View) comp, lp);
            }
        }
        components.put(key, comp);
        if (player != null) {
            comp.attach(player);
            PlayerEvent.subscribe(comp);
        }
    }

    @Override
    public Component component(int key) {
        return components.get(key);
    }

    @Override
    public <T> T component(Class<T> claz) {
        // Scans in ascending key order and returns the first component whose class is assignable
        // to the given one, or null if none is.
        int count = components.size();
        for (int i = 0; i < count; i++) {
            Component comp = components.valueAt(i);
            if (claz.isAssignableFrom(comp.getClass())) {
                return (T) comp;
            }
        }
        return null;
    }

    /**
     * Called from the constructor, so an override runs before subclass fields are initialized; the
     * orientation component receives this view itself.
     */
    protected void setupDefaultComponents() {
        DefaultDisplayComp displayComp = new DefaultDisplayComp(getContext());
        setupComponent(COMPONENT_DISPLAY, displayComp);
        DefaultControlComp controlComp = new DefaultControlComp(getContext());
        setupComponent(COMPONENT_CONTROL, controlComp);
        DefaultStatusComp statusComp = new DefaultStatusComp(getContext());
        setupComponent(COMPONENT_STATUS, statusComp);
        DefaultOrientationComp orientationComp = new DefaultOrientationComp(this);
        setupComponent(COMPONENT_ORIENTATION, orientationComp);
    }

    /**
     * Makes the given child VISIBLE and every other child GONE; hideOnlyView does the inverse.
     */
    private void showOnlyView(View only) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setVisibility(only == view ? VISIBLE : GONE);
        }
    }

    private void hideOnlyView(View only) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setVisibility(only == view ? GONE : VISIBLE);
        }
    }

}
