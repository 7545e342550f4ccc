/*
 * Routes the video output through a TextureView that attach builds, after first removing any
 * existing children. When the texture becomes available, SurfaceListener wraps it in a Surface and
 * updateSurface passes it on; when the texture is destroyed, the same path passes null. A
 * landscape flag, driven by the orientation events on the bus, decides whether listeners hear
 * about surface changes. PlayerListener turns video-size reports into the aspect ratio that this
 * layout applies.
 */
package com.netease.cm.core.extension.videoview.impl;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.netease.cm.core.extension.videoview.DisplayComp;
import com.netease.cm.core.module.event.Event;
import com.netease.cm.core.module.player.Events;
import com.netease.cm.core.module.player.Player;
import com.netease.cm.core.module.player.SimplePlayerListener;
import com.netease.cm.core.module.player.internal.video.AspectRatioFrameLayout;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Video surface container. It creates a TextureView on attach, hands its Surface to the player and
 * listeners, and sizes itself to the video's aspect ratio.
 */
public class DefaultDisplayComp extends AspectRatioFrameLayout implements DisplayComp {
    private CopyOnWriteArraySet<Listener> listeners;
    private TextureView textureView;
    private Player player;
    private Player.Report report;
    private PlayerListener playerListener;
    private SurfaceListener surfaceListener;
    /**
     * The Surface for the live texture, or null when there is none. The null check in
     * onSurfaceTextureDestroyed relies on it so that null is announced only once.
     */
    private Surface currentSurface;
    /**
     * Set between ORIENTATION_LANDSCAPE_START and ORIENTATION_LANDSCAPE_END.
     */
    private boolean landscapeStatus;

    public DefaultDisplayComp(@NonNull Context context) {
        this(context, null);
    }

    public DefaultDisplayComp(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultDisplayComp(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listeners = new CopyOnWriteArraySet<>();
        playerListener = new PlayerListener();
        surfaceListener = new SurfaceListener();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    private void addTextureView() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextureView textureView = new TextureView(getContext());
        textureView.setLayoutParams(lp);
        // Set before addView, so the availability callback, which comes once the view is drawn,
        // reaches SurfaceListener.
        textureView.setSurfaceTextureListener(surfaceListener);
        addView(textureView);
        this.textureView = textureView;
    }

    /**
     * The player always gets the surface; in landscape the listeners do not, so re-parenting the
     * view for a rotation does not reach them.
     */
    private void updateSurface(Surface surface) {
        if (player != null) {
            player.surface(surface);
        }
        if (landscapeStatus) {
            return;
        }
        for (Listener listener : listeners) {
            listener.onSurfaceUpdate(surface);
        }
    }

    @Override
    public void attach(Player player) {
        this.player = player;
        this.report = player.report();
        this.report.addListener(playerListener);
        // Clears any previous texture view, so a repeated attach leaves only one.
        removeAllViews();
        addTextureView();
    }

    @Override
    public void detach() {
        if (textureView != null) {
            // Unhooks the listener so that later texture callbacks no longer reach the player; the
            // view itself stays in the layout.
            textureView.setSurfaceTextureListener(null);
            textureView = null;
        }
        if (report != null) {
            report.removeListener(playerListener);
        }
        report = null;
        player = null;
    }

    @Override
    public void onEvent(Event event) {
        switch (event.getId()) {
            case Events.ORIENTATION_LANDSCAPE_START:
                landscapeStatus = true;
                break;
            case Events.ORIENTATION_LANDSCAPE_END:
                landscapeStatus = false;
                break;
        }
    }

    private class SurfaceListener implements TextureView.SurfaceTextureListener{
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new Surface is made for each texture that becomes available.
            currentSurface = new Surface(surface);
            updateSurface(currentSurface);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            if (currentSurface != null) {
                currentSurface = null;
                updateSurface(null);
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    private class PlayerListener extends SimplePlayerListener {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // The display ratio includes the pixel ratio. For example, 720x480 with a pixel ratio
            // of 1.2 gives 720 * 1.2 / 480 = 1.8. A zero height falls back to a square ratio.
            float videoAspectRatio = (height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
            setAspectRatio(videoAspectRatio);
        }
    }
}
