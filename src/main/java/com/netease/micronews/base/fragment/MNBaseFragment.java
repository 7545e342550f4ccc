/*
 * Base fragment that, on creation, requires its host activity to implement BackHandledInterface,
 * builds a cancelable loading dialog and registers itself with ObservableManager under two keys:
 * its class name and the network-state tag. Visibility callbacks (onHiddenChanged,
 * setUserVisibleHint, onResume, onPause) pass either this fragment or null to the host through
 * setSelectedFragment. Notifications arrive in function, where a switch to mobile data pauses a
 * playing video. onDestroy hides the dialog and removes both registrations. Subclasses supply only
 * the layout.
 */
package com.netease.micronews.base.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.utils.WindowUtils;
import com.netease.micronews.R;
import com.netease.micronews.base.listener.BackHandledInterface;
import com.netease.micronews.base.receiver.NetStateReceiver;
import com.netease.micronews.business.communication.Function;
import com.netease.micronews.business.communication.ObservableManager;
import com.netease.micronews.common.CommonUtils;
import com.netease.micronews.common.PlayerHelper;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.micronews.widget.PlayerStateListener;

import java.util.Arrays;

/**
 * Fragment基类
 */
public abstract class MNBaseFragment extends Fragment implements View.OnClickListener, Function {
    protected BackHandledInterface mBackHandledInterface;
    protected ProgressDialog mProgressDialog;
    protected String TAG;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // TAG is set before super.onCreate because it becomes the observer key below, so each
        // subclass registers under its own fully qualified class name, and two live instances of
        // one class use the same key.
        TAG = getClass().getName();
        super.onCreate(savedInstanceState);
        // if your want to use backpress, you must implements BackHandleInterface
        if (!(getActivity() instanceof BackHandledInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        }
        this.mBackHandledInterface = (BackHandledInterface) getActivity();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setCancelable(true);
        mProgressDialog.setMessage(getString(R.string.biz_loading));
        // Registered under TAG for messages aimed at this fragment and under NOTIFY_TAG for
        // NetStateReceiver broadcasts; onDestroy removes both by the same keys.
        ObservableManager.newInstance().registerObserver(TAG, this);
        ObservableManager.newInstance().registerObserver(NetStateReceiver.NOTIFY_TAG, this);
    }

    public void showProgressDialog() {
        // An already showing dialog is dismissed first, so repeated calls re-show it instead of
        // being ignored.
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog.show();
    }

    public void hideProgressDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layout = getResourceLayout();
        // A subclass returning 0 gets the base layout instead of an invalid resource id.
        if (layout == 0) {
            layout = R.layout.bf_base_layout;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false);
    }

    /**
     * 获取布局资源id
     */
    @LayoutRes
    protected abstract int getResourceLayout();


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Covers fragments switched with show/hide transactions, which do not pass through
        // onPause/onResume.
        if (!hidden) {
            mBackHandledInterface.setSelectedFragment(this);
        } else {
            mBackHandledInterface.setSelectedFragment(null);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreate has set the host, for example from a pager adapter, so
        // calls made before then are ignored.
        if (mBackHandledInterface == null) {
            return;
        }
        if (isVisibleToUser) {
            mBackHandledInterface.setSelectedFragment(this);
        } else {
            mBackHandledInterface.setSelectedFragment(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only an added, visible fragment claims or releases the selection, so hidden siblings in
        // a show/hide setup leave it alone.
        if (isAdded() && !isHidden()) {
            mBackHandledInterface.setSelectedFragment(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (isAdded() && !isHidden()) {
            mBackHandledInterface.setSelectedFragment(null);
        }
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed while its activity still exists, before the observers are
        // removed.
        hideProgressDialog();
        ObservableManager.newInstance().removeObserver(TAG);// 销毁观察
        ObservableManager.newInstance().removeObserver(NetStateReceiver.NOTIFY_TAG);// 销毁观察
        super.onDestroy();
    }

    /**
     * 接收Activity发来的通知
     */
    @Override
    public Object function(Object... data) {
        // Expects data[0] to be "NETSTATE_CHANGE" and data[1] a NetState, as NetStateReceiver
        // sends them. Example: ("NETSTATE_CHANGE", MOBILE) while a video plays shows a toast and
        // pauses it; WIFI, ERROR, or no playback does nothing.
        if (null != data && data.length > 0) {
            if(TextUtils.equals("NETSTATE_CHANGE", String.valueOf(data[0]))){
                if(PlayerHelper.isPlaying()){
                    NetStateReceiver.NetState curNetState = (NetStateReceiver.NetState) data[1];
                    if(curNetState == NetStateReceiver.NetState.MOBILE){
                        ToastUtils.showMessage(getActivity(), R.string.biz_network_change_mobile);
                        PlayerHelper.pause();
                    }
                }
            }
        }
        NTLog.d(TAG, "activity call ==>> data :" + (data == null ? "null" : Arrays.asList(data)));
        // The caller of notify gets this fixed string whatever the data was.
        return "fragment result";
    }


    /**
     * notify Activity
     */
    protected void notifyActivity(String notifyTag, Object... data) {
        // The result is whatever the observer registered under notifyTag returned; it is only
        // logged.
        Object result = ObservableManager.newInstance().notify(notifyTag, data);
        NTLog.d(TAG, result == null ? "null" : result.toString());
    }


    /**
     * 初始化播放器相关
     */
    public void initPlayerStateCompData(String videoId) {
        // Stores the id on the shared PlayerStateListener instance, not on this fragment.
        PlayerStateListener.getInstance().setVideoId(videoId);
    }

    /**
     * Returns true when the back press was consumed: in landscape with a video view present it
     * only switches to portrait. False leaves handling to the host.
     */
    public boolean onBackPressed() {
        // 用于处理播放器返回事件
        if (WindowUtils.isScreenLandscape(getContext()) && PlayerHelper.videoView() != null) {
            CommonUtils.setOrientationPortrait();
            return true;
        }
        return false;
    }

}
