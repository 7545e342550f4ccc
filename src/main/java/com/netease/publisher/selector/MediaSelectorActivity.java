/*
 * Shows a three-column grid of device media where the user can pick photos or videos, take a new
 * one with the camera, or open an item in a detail screen. The activity only wires up views and
 * permissions, and it forwards every tap to the MediaSelectorPresenter it gets from getPresenter.
 * The presenter calls back through MediaSelectorView to refill the adapter or to finish the
 * screen. Loading, photo capture and video capture each check runtime permissions through
 * EasyPermissions first, and a grant reruns them through their @AfterPermissionGranted request
 * code. The Done button is enabled only while the presenter reports at least one selected item.
 */
package com.netease.publisher.selector;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.publisher.R;
import com.netease.publisher.base.BaseActivity;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.common.Config;
import com.netease.publisher.detail.MediaDetailActivity;
import com.netease.publisher.views.MediaBaseDecoration;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Subclasses supply the detail screen type D through getDetailActivityClass, and the presenter
 * launches that screen when a media cell is tapped.
 */
public abstract class MediaSelectorActivity<D extends MediaDetailActivity> extends BaseActivity implements View.OnClickListener, MediaSelectorAdapter.OnItemClickListener, MediaSelectorView, pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks {

    private RecyclerView mRecyclerView;
    /**
     * These grid settings are shared by the layout manager and MediaBaseDecoration.
     */
    private static final boolean includeEdge = true;
    private static final int spanCount = 3;
    private static final int spacing = 5;
    private MediaSelectorPresenter mPresenter;
    private MediaSelectorAdapter mAdapter;

    private static final int REQUEST_CODE_PERMISSION_CAMERA = 1;
    private static final int REQUEST_CODE_PERMISSION_STORAGE = 2;
    private static final int REQUEST_CODE_PERMISSION_CAMERA_VIDEO = 3;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of zero or less means no custom layout, so the default media_selector_layout
        // is used.
        int layoutRes = getContentViewResource();
        if (layoutRes <= 0) {
            setContentView(R.layout.media_selector_layout);
        } else {
            setContentView(layoutRes);
        }
        initHeaderView(R.string.publisher_cancel, R.string.publisher_selector_title, R.string.publisher_done);
        mRecyclerView = (RecyclerView) findViewById(R.id.media_selector_recyclerview);
        // If the layout has no grid view, mAdapter stays null and every adapter call below is
        // skipped.
        if (mRecyclerView != null) {
            // The column count here is spanCount too, so the decoration's spacing lines up with the
            // grid.
            mRecyclerView.setLayoutManager(new GridLayoutManager(getBaseContext(), spanCount));
            mRecyclerView.addItemDecoration(new MediaBaseDecoration(spanCount, spacing, includeEdge));
            // The three ids name the thumbnail, the selection toggle and the duration label inside
            // each cell.
            mAdapter = new MediaSelectorAdapter(this, R.layout.media_selector_item_layout, R.id.media_selector_item_img, R.id.media_selector_item_seletor, R.id.media_selector_item_duration);
            mAdapter.setOnItemClickListener(this);
            mRecyclerView.setAdapter(mAdapter);
        }
        // This must be assigned before loadData, which only forwards to the presenter when it is
        // non-null.
        mPresenter = (MediaSelectorPresenter) getPresenter();
        loadData();
    }

    /**
     * Loads media only while storage write access is held; otherwise it asks for access, and
     * EasyPermissions runs this method again after a grant because of the annotation.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_STORAGE)
    private void loadData() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasWriteExternalStoragePermission = EasyPermissions.hasPermissions(this, perms);
        if (hasWriteExternalStoragePermission) {
            if (mPresenter != null) {
                mPresenter.loadData();
            }
            // Have permission, do the thing!
        } else {
            EasyPermissions.requestPermissions(this, "", REQUEST_CODE_PERMISSION_STORAGE, perms);
        }

    }

    /**
     * 子类需实现
     */
    public abstract Class<D> getDetailActivityClass();

    /**
     * The left header button abandons changes: the presenter restores the last published
     * selection, cancels any load and then calls onBackClick.
     */
    @Override
    protected void onLTVClick(View v) {
        super.onLTVClick(v);
        if (mPresenter != null) {
            mPresenter.back();
        }

    }

    /**
     * The right header button publishes the working selection through the presenter, which then
     * calls onDoneClick.
     */
    @Override
    protected void onRTVClick(View v) {
        super.onRTVClick(v);
        if (mPresenter != null) {
            mPresenter.done();
        }
    }

    /**
     * Like the other click handlers, this is synchronized on the activity. The presenter shifts
     * the position past the camera cell before it opens the detail screen.
     */
    @Override
    public synchronized void onItemClick(MediaInfo mediaInfo, int position, View view) {
        if (mPresenter != null && mAdapter != null) {
            mPresenter.onItemClick(this, getDetailActivityClass(), mediaInfo, position);
        }
    }

    /**
     * Toggles the item's selection; the presenter then calls notifyDataSetChanged, which also
     * refreshes the Done button.
     */
    @Override
    public synchronized void onSeletorClick(MediaInfo mediaInfo, int position, View view) {
        if (mPresenter != null) {
            mPresenter.onSeletorClick(mediaInfo, position);
        }
    }

    /**
     * The camera cell: depending on the current select type, the presenter either asks for photo
     * or video or goes straight to one of them.
     */
    @Override
    public synchronized void onCameraClick(int position, View v) {
        if (mPresenter != null) {
            mPresenter.onCameraClick(this);
        }
    }

    @Override
    public int getSelectType() {
        // With no presenter, report SELECT_TYPE_NONE, the state where nothing is selected yet.
        return mPresenter != null ? mPresenter.getSelectType() : Config.SELECT_TYPE_NONE;
    }

    /**
     * Replaces the whole grid, then recomputes whether Done is enabled from the new selection
     * count.
     */
    @Override
    public void setDataAndNotify(List<MediaInfo> mediaInfos) {
        if (mAdapter != null) {
            mAdapter.setData(mediaInfos);
        }
        setSelectedViewEnabled();
    }

    /**
     * Hands newly loaded items to the adapter's updateData, then refreshes the Done button.
     */
    @Override
    public void updateDataAndNotify(List<MediaInfo> mediaInfos) {
        if (mAdapter != null) {
            mAdapter.updateData(mediaInfos);
        }
        setSelectedViewEnabled();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        setSelectedViewEnabled();
    }

    /**
     * Done is enabled only when at least one item is selected; with no presenter the button keeps
     * its current state.
     */
    protected void setSelectedViewEnabled() {
        if (mPresenter != null) {
            setRTVEnabled(mPresenter.getSelectorNumber() > 0);
        }
    }

    /**
     * This is also reached from onActivityResult when the detail screen asks for an immediate
     * exit.
     */
    @Override
    public void onDoneClick() {
        Intent intent = new Intent();
        // SELECTOR_RESULT_CODE tells the caller the selection was confirmed; the chosen items
        // travel through the shared cache, not the intent.
        setResult(Config.SELECTOR_RESULT_CODE, intent);
        finish();
    }

    /**
     * Finishes without setting a result, so the caller receives the default cancelled result.
     */
    @Override
    public void onBackClick() {
        finish();
    }

    /**
     * Only reached when the select type is SELECT_TYPE_NONE (nothing chosen yet); once a type is
     * fixed the presenter goes straight to photo or video.
     */
    @Override
    public void onCameraClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("选择拍照还是录像？");
        // The positive button takes a photo and the negative button records a video; each path
        // runs its own permission check.
        builder.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCameraClick4Image();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("录像", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onCameraClick4Video();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Asks for camera access if it is missing; after a grant the annotation reruns this method,
     * which then starts photo capture.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_CAMERA)
    protected void onCameraClick4Image() {
        boolean hasCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        if (hasCameraPermission) {
            // Have permission, do the thing!
            if (mPresenter != null) {
                mPresenter.onCameraClick4Image(this);
            }
        } else {
            // Request one permission
            String[] perms = {Manifest.permission.CAMERA};
            EasyPermissions.requestPermissions(this, "", REQUEST_CODE_PERMISSION_CAMERA, perms);
        }

    }

    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_CAMERA_VIDEO)
    protected void onCameraClick4Video() {
        // Video needs both camera and microphone access, and hasPermissions is true only when both
        // are held.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        boolean hasCameraVideoPermission = EasyPermissions.hasPermissions(this, perms);
        if (hasCameraVideoPermission) {
            // Have permission, do the thing!
            if (mPresenter != null) {
                mPresenter.onCameraClick4Video(this);
            }
        } else {
            EasyPermissions.requestPermissions(this, "", REQUEST_CODE_PERMISSION_CAMERA_VIDEO, perms);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This stays false for unknown codes, cancelled captures or a missing presenter, and in
        // those cases no reload is scheduled.
        boolean isSaved = false;
        // CAMERA_IMAGE_REQUEST_CODE and CAMERA_VIDEO_REQUEST_CODE are the photo and video capture
        // codes; the presenter registers the captured file in the media store.
        if (requestCode == Config.CAMERA_IMAGE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (mPresenter != null) {
                isSaved = mPresenter.dealCameraData4Image(getContentResolver(), data);
            }
        } else if (requestCode == Config.CAMERA_VIDEO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (mPresenter != null) {
                isSaved = mPresenter.dealCameraData4Video(getContentResolver(), data);
            }
        } else if (requestCode == Config.DETAIL_REQUEST_CODE && resultCode == Config.DETAIL_RESULT_CODE) {
            if (data != null) {
                // When the detail screen sets immediateExit, the picker ends as if Done were
                // pressed; otherwise the grid is only redrawn from the cached list so that
                // selection changes made there show up.
                boolean immediateExit = data.getBooleanExtra("immediateExit", false);
                if (immediateExit) {
                    onDoneClick();
                } else {
                    if (mPresenter != null && mAdapter != null) {
                        mPresenter.updateSelected();
                    }
                }
            }
            // Returning here keeps detail results from reaching the capture reload below.
            return;
        }
        if (isSaved) {
            // Schedules loadMoreData 200 ms later on a Handler for this thread; loadMoreData then
            // fetches only media newer than the last known id.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        mPresenter.loadMoreData();
                    }
                }
            }, 200);
        }
    }

    /**
     * Hands the result to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied
     * and reruns the annotated method on success.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Only a permanent denial shows a hint to enable the permission in settings, and the OK button
     * just closes that dialog. A plain denial does nothing, and the denied action is not retried.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AlertDialog.Builder(this)
                    .setMessage("请前往设置开启权限")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        }
    }
}
