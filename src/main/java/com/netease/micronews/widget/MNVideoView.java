/*
 * Extends the video view with two status overlays: a mobile-network prompt and a network-error
 * view, both inflated in the constructor and registered on the status component. Tapping the
 * button in either overlay hides it and calls PlayerHelper.playDirect(). The constructor also
 * stops PlayerHelper whenever the display surface is reported as null, and installs a CustomComp
 * in its own component slot. The public setters switch which status the status component shows.
 * setCustomStatusComp swaps in a CustomStatusComp and moves both overlays onto it.
 */
package com.netease.micronews.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.cm.core.extension.videoview.ControlComp;
import com.netease.cm.core.extension.videoview.DisplayComp;
import com.netease.cm.core.extension.videoview.StatusComp;
import com.netease.cm.core.extension.videoview.VideoView;
import com.netease.cm.core.log.NTLog;
import com.netease.micronews.R;
import com.netease.micronews.common.PlayerHelper;

public class MNVideoView extends VideoView{

    private StatusComp mStatusComp;

    /**
     * Custom keys: 100 is passed to the status component as a status code beside
     * StatusComp.STATUS_ERROR, while 101 is used only as a component slot key in setupComponent.
     */
    private final int STATUS_MOBILE_NETWORK = 100;
    private final int STATUS_VOLUME = 101;
    private View mMobileNetworkView;
    private View mErrorNetworkView;

    public MNVideoView(@NonNull Context context) {
        this(context, null);
    }

    public MNVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNVideoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is false, so the overlay gets this view's layout params but is not added
        // here; the status component it is handed to below decides where it appears.
        mMobileNetworkView = LayoutInflater.from(context).inflate(R.layout.layout_video_mobile_network,this,false);
        mMobileNetworkView.findViewById(R.id.mobile_network_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mMobileNetworkView.setVisibility(View.GONE);
                PlayerHelper.playDirect();
            }
        });
        mErrorNetworkView = LayoutInflater.from(context).inflate(R.layout.layout_video_error_network,this,false);
        mErrorNetworkView.findViewById(R.id.mobile_network_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mErrorNetworkView.setVisibility(View.GONE);
                PlayerHelper.playDirect();
            }
        });
        // The status slot is assumed to be a StatusComp; setCustomStatusComp moves the two views
        // onto its replacement.
        mStatusComp = (StatusComp) component(COMPONENT_STATUS);
        mStatusComp.setupStatusView(STATUS_MOBILE_NETWORK, mMobileNetworkView);
        // 网络错误状态
        mStatusComp.setupStatusView(StatusComp.STATUS_ERROR,mErrorNetworkView);
        ((DisplayComp)component(COMPONENT_DISPLAY)).addListener(new DisplayComp.Listener() {
            @Override
            public void onSurfaceUpdate(Surface surface) {
                NTLog.w("PlayerHelper","Texture is available = "+(surface != null));
                // A null surface means there is nowhere left to render, so playback is stopped
                // rather than left running without output.
                if (surface == null){
                    PlayerHelper.stop();
                }
            }
        });
        // STATUS_VOLUME is used here as a component key, not as a status for setStatus.
        setupComponent(STATUS_VOLUME, new CustomComp(getContext()));
    }

    public void setControlViewVisible(){
        // The control slot is cast to ControlComp; a different component in that slot would throw
        // ClassCastException.
        ControlComp mControlComp = (ControlComp) component(COMPONENT_CONTROL);
        mControlComp.setVisible(true);
    }

    public void setErrorNetworkView(){
        if (mStatusComp != null){
            // STATUS_ERROR is set after 200ms instead of immediately.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStatusComp.setStatus(StatusComp.STATUS_ERROR);
                }
            }, 200);
        }
    }

    public void setMobileNetworkStatus(){
        if (mStatusComp != null){
            mStatusComp.setStatus(STATUS_MOBILE_NETWORK);
        }
    }

    public void setVideoSize(String def){
        // Only the mobile-network overlay's tip changes: def is formatted into
        // biz_mobile_network_tip, so a size such as "12MB" appears in the prompt the user sees
        // before choosing to play.
        TextView tv = (TextView) mMobileNetworkView.findViewById(R.id.mobile_network_tip);
        tv.setText(getResources().getString(R.string.biz_mobile_network_tip,def));
    }

    /**
     * Both overlays must already have a parent here, otherwise getParent() returns null and the
     * cast call throws. They are removed first because an Android View cannot be added to a second
     * parent while it still has one.
     */
    public void setCustomStatusComp(CustomStatusComp.CustomListener listener){
        ((ViewGroup) mMobileNetworkView.getParent()).removeView(mMobileNetworkView);
        ((ViewGroup) mErrorNetworkView.getParent()).removeView(mErrorNetworkView);
        // The listener is attached before the overlays are set up, and the new component replaces
        // the old one in COMPONENT_STATUS only after both status views are registered on it.
        mStatusComp = new CustomStatusComp(getContext()).setCustomListener(listener);
        mStatusComp.setupStatusView(STATUS_MOBILE_NETWORK, mMobileNetworkView);
        mStatusComp.setupStatusView(StatusComp.STATUS_ERROR, mErrorNetworkView);
        // 状态组件
        setupComponent(COMPONENT_STATUS, mStatusComp);
    }
}
