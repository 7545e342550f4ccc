/*
 * Shows a full-screen pager of media in one of three modes chosen by intent extras: download mode
 * for a list of image paths, delete mode for the publish list, or browsing the picker's media from
 * PublisherCache. In the two cache modes the presenter owns the position and selection rules and
 * calls back through MediaDetailView. This activity only sets up header and footer controls and
 * relays clicks and page changes. Download mode never creates a presenter, so every presenter call
 * is guarded by the isDownload flag or a null check. Subclasses supply the layout and save the
 * images.
 */
package com.netease.publisher.detail;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.netease.publisher.R;
import com.netease.publisher.base.BaseActivity;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.cache.PublisherCache;
import com.netease.publisher.common.Config;
import com.netease.publisher.views.SelectorView;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 媒体详情页--基类
 */

public abstract class MediaDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
        MediaDetailView, EasyPermissions.PermissionCallbacks {

    private static final int REQUEST_CODE_PERMISSION_STORAGE = 1;

    private ViewPager mViewPager = null;
    private MediaDetailPagerAdapter mPagerAdapter = null;
    private MediaDetailPresenter mPresenter = null;

    /**
     * Set from the "isDownload" extra; when true the pages come from downloadImages and mPresenter
     * stays null.
     */
    private boolean isDownload = false;  //是否为下载模式
    private ArrayList<String> downloadImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of zero or less from the subclass falls back to the default detail layout.
        int contentViewResId = getContentViewResource();
        if(contentViewResId<=0){
            setContentView(R.layout.media_detail_layout);
        }else {
            setContentView(contentViewResId);
        }
        int position = 0;
        if (getIntent() != null) {
            position = getIntent().getIntExtra("position", 0);
            isDownload = getIntent().getBooleanExtra("isDownload", false);
            downloadImages = getIntent().getStringArrayListExtra("images");
        } else {
            // Without an intent there is no position or mode to show, so the activity closes
            // before touching any views.
            finish();
            return;
        }

        List<MediaInfo> list = new ArrayList<>();
        int selectType;
        int currentPositon = position;
        int number = 0;
        // Download mode wraps each path in an "image" MediaInfo so the shared adapter can show it,
        // and builds the adapter without page recreation because this list never changes.
        if(isDownload){
            number = downloadImages.size();

            for(String path : downloadImages){
                MediaInfo mediaInfo = new MediaInfo();
                mediaInfo.setMediaType("image");
                mediaInfo.setMediaPath(path);
                list.add(mediaInfo);
            }

            initDetailHeaderView(false, false, true);
            // The counter is 1-based; for example, position 0 with 4 paths reads "1/4".
            initDetailFooterView(false, 0, (currentPositon + 1) + "/" + number, true);

            mViewPager = (ViewPager) findViewById(R.id.media_detail_viewpager);
            if (mViewPager != null) {
                mPagerAdapter = new MediaDetailPagerAdapter(this, list, false);
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setCurrentItem(position);
                mViewPager.addOnPageChangeListener(this);
            }
        }else {

            boolean delete = getIntent().getBooleanExtra("isDelete", false);
            boolean isVedio = getIntent().getBooleanExtra("isVedio", false);
            // The select type decides which cache list backs the pager, so page indices match the
            // list the presenter reads.
            selectType = PublisherCache.getInstance().getSelectType();
            if (delete) {
                list.addAll(PublisherCache.getInstance().getPublishMediaInfos());
            } else {
                // position indexes the full media list, so the tapped item is fetched from there
                // before the list to show is chosen.
                MediaInfo mediaInfo = PublisherCache.getInstance().getMediaInfos().get(position);
                // Video mode shows only the tapped item as a single page.
                if (isVedio) {
                    list.clear();
                    list.add(mediaInfo);
                } else if (selectType == Config.SELECT_TYPE_IMAGE) {
                    list.addAll(PublisherCache.getInstance().getImageMediaInfos());
                    // Converts the full-list index into an image-only index; for example, full
                    // list [video, imgA, imgB] with position 2 gives imgB, which is index 1 in
                    // [imgA, imgB], so the footer reads "2/2".
                    currentPositon = list.indexOf(mediaInfo);
                } else {
                    list.addAll(PublisherCache.getInstance().getMediaInfos());
                }
            }

            number = list.size();

            initDetailHeaderView(delete, isVedio, false);
            initDetailFooterView(delete, selectType, (currentPositon + 1) + "/" + number, false);

            mViewPager = (ViewPager) findViewById(R.id.media_detail_viewpager);
            if (mViewPager != null) {
                // In delete mode the adapter rebuilds every page on notify, because removals shift
                // the remaining items.
                mPagerAdapter = new MediaDetailPagerAdapter(this, list, delete);
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setCurrentItem(currentPositon);
                mViewPager.addOnPageChangeListener(this);
            }

            // The presenter comes from BaseActivity's getPresenter(). It must get the mode flags
            // in init before setCurrentState, because those flags choose which cache list it
            // reads.
            mPresenter = (MediaDetailPresenter) getPresenter();
            mPresenter.init(currentPositon, delete, isVedio);
            // Pushes the selection state of the first visible item into the header selector.
            mPresenter.setCurrentState(currentPositon);
        }

    }

    /**
     * Download mode shows only the back button. Otherwise the selector (media_detail_header_rsv)
     * is hidden in delete and video modes, and the delete control (media_detail_header_rtv)
     * appears only in delete mode.
     */
    protected void initDetailHeaderView(boolean isDelete, boolean isVedio, boolean isDownload){

        if(isDownload){
            View limg = findViewById(R.id.media_detail_header_limg);
            if (limg != null) {
                limg.setVisibility(View.VISIBLE);
                limg.setOnClickListener(this);
            }

            View rtv = findViewById(R.id.media_detail_header_rsv);
            if (rtv != null) {
                rtv.setVisibility(View.GONE);
            }

            View rimg = findViewById(R.id.media_detail_header_rtv);
            if (rimg != null) {
                rimg.setVisibility(View.GONE);
            }
        }else {
            View limg = findViewById(R.id.media_detail_header_limg);
            if (limg != null) {
                limg.setVisibility(View.VISIBLE);
                limg.setOnClickListener(this);
            }

            View rtv = findViewById(R.id.media_detail_header_rsv);
            if (rtv != null) {
                rtv.setVisibility((isDelete || isVedio) ? View.GONE : View.VISIBLE);
                rtv.setOnClickListener(this);
            }

            View rimg = findViewById(R.id.media_detail_header_rtv);
            if (rimg != null) {
                rimg.setVisibility(isDelete ? View.VISIBLE : View.GONE);
                rimg.setOnClickListener(this);
            }
        }
    }

    /**
     * Download mode shows the counter and relabels the done button as download. Otherwise the
     * counter shows only when deleting in image select type, and done is hidden in delete mode.
     */
    protected void initDetailFooterView(boolean isDelete, int selectType, String stringOrder, boolean isDownload){

        if(isDownload){
            TextView order = (TextView) findViewById(R.id.media_detail_footer_order);
            if (order != null) {
                order.setVisibility(View.VISIBLE);
                order.setText(stringOrder);
            }

            TextView done = (TextView) findViewById(R.id.media_detail_footer_done);
            if (done != null) {
                done.setVisibility(View.VISIBLE);
                done.setText(R.string.publisher_download);
                done.setOnClickListener(this);
            }
        }else {
            TextView order = (TextView) findViewById(R.id.media_detail_footer_order);
            if (order != null) {
                order.setVisibility((isDelete && selectType == Config.SELECT_TYPE_IMAGE) ? View.VISIBLE : View.GONE);
                order.setText(stringOrder);
                order.setOnClickListener(this);
            }

            TextView done = (TextView) findViewById(R.id.media_detail_footer_done);
            if (done != null) {
                done.setVisibility(isDelete ? View.GONE : View.VISIBLE);
                done.setText(R.string.publisher_done);
                done.setOnClickListener(this);
            }
        }
    }

    /**
     * Forwards a page index to the presenter, which looks up the item in the cache and calls back
     * setCurrentState(MediaInfo, int). It is skipped in download mode, where no presenter exists.
     */
    protected void setCurrentState(int position){
        if(!isDownload){
            if (mPresenter != null) {
                mPresenter.setCurrentState(position);
            }
        }
    }

    /**
     * EasyPermissions calls this method again once the request with this code is granted, so the
     * grant path comes back here, passes hasPermissions and starts the download;
     * onPermissionsGranted therefore stays empty.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_STORAGE)
    private void downloadImage(){

        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(this, permissions)){
            // Saves relative to the page currently shown.
            downloadImage(downloadImages, mViewPager.getCurrentItem());
        }else {
            EasyPermissions.requestPermissions(this, "", REQUEST_CODE_PERMISSION_STORAGE, permissions);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back closes at once in download mode; otherwise it goes through the presenter and ends
        // in onBackClick and then onDoneClick(false).
        if (id == R.id.media_detail_header_limg) {
            if(isDownload){
                finish();
            }else {
                if (mPresenter != null) {
                    mPresenter.back();
                }
            }
        } else if (id == R.id.media_detail_header_rsv) {
            if (mPresenter != null) {
                mPresenter.selected();
            }
        } else if (id == R.id.media_detail_header_rtv) {
            if (mPresenter != null) {
                mPresenter.delete();
            }
        } else if (id == R.id.media_detail_footer_done) {
            // downloadImage() reads the pager's current item, hence the pager check.
            if(isDownload){
                if(mViewPager != null){
                    downloadImage();
                }
            }else {
                if (mPresenter != null) {
                    mPresenter.done(true);
                }
            }
        } else {
            // Ids not handled here are passed to BaseActivity.
            super.onClick(view);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        if(isDownload){
            setOrderView(position);
        }else {
            // Pages next to the visible one stay attached to the pager, so any video still playing
            // on them is paused when the user swipes away.
            for (int i = 0; i < mViewPager.getChildCount(); i++) {
                VideoView videoView = (VideoView) mViewPager.getChildAt(i).findViewById(R.id.media_detail_item_video);
                if (videoView != null) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    }
                }
            }
            // Moves the presenter's current position first, so later select or delete clicks act
            // on the page now shown.
            setCurrentState(position);
            setOrderView(position);
        }
    }

    @Override
    public void onBackClick() {
        // Reached through presenter.back(). done(false) leaves the cache untouched and calls
        // straight back into onDoneClick(false).
        if(!isDownload){
            if (mPresenter != null) {
                mPresenter.done(false);
            }
        }
    }

    @Override
    public void onDoneClick(boolean isComplete) {
        // isComplete is true only when presenter.done(true) reaches this call; deleting the last
        // item and going back both pass false.
        if(!isDownload){
            Intent intent = new Intent();
            intent.putExtra("immediateExit", isComplete);
            // DETAIL_RESULT_CODE is what the calling screen checks; "immediateExit" tells it
            // whether the user confirmed.
            setResult(Config.DETAIL_RESULT_CODE, intent);
            finish();
        }
    }

    @Override
    public void setCurrentState(@NonNull MediaInfo mediaInfo, int selectType) {
        if(!isDownload){
            String type = mediaInfo.getMediaType();
            boolean selected = mediaInfo.isSelected();
            int order = mediaInfo.getSort();
            // An unselected item has sort 0 and shows no number; a selected one shows its 1-based
            // pick order, such as "2".
            String orderValue = order == 0 ? "" : String.valueOf(order);
            if (TextUtils.equals("image", type)) {
                int visibility = View.VISIBLE;
                // The select control is disabled for images while videos are selected
                // (SELECT_TYPE_VEDIO), and for videos while images are selected
                // (SELECT_TYPE_IMAGE).
                if (Config.SELECT_TYPE_VEDIO != selectType) {
                    setRIMGState(true, selected, orderValue, visibility);
                } else {
                    setRIMGState(false, false, orderValue, visibility);
                }
            } else if (TextUtils.equals("vedio", type)) {
                // Video pages hide the selector but keep its space. setRIMGState skips only GONE
                // controls, so moving back to an image page makes it visible again.
                int visibility = View.INVISIBLE;
                if (Config.SELECT_TYPE_IMAGE != selectType) {
                    setRIMGState(true, selected, orderValue, visibility);
                } else {
                    setRIMGState(false, false, orderValue, visibility);
                }
            }
        }

    }

    @Override
    public void setOrderView(int position) {
        // The count comes from the adapter's current size, so the counter stays right after
        // deletions; for example, position 2 of 5 pages reads "3/5".
        TextView orderView = (TextView) findViewById(R.id.media_detail_footer_order);
        if (orderView != null) {
            if (mPagerAdapter != null) {
                orderView.setText(position + 1 + "/" + mPagerAdapter.getCount());
            }
        }
    }

    /**
     * Leaves the selector alone when it is GONE, which keeps it hidden in the delete and video
     * modes set up by initDetailHeaderView.
     */
    private void setRIMGState(boolean enabled, boolean selected, String order, int visibility) {
        if(!isDownload){
            SelectorView sv = (SelectorView) findViewById(R.id.media_detail_header_rsv);
            if (sv != null && sv.getVisibility() != View.GONE) {
                sv.setVisibility(visibility);
                sv.setText(order);
                sv.setEnabled(enabled);
                sv.setSelected(selected);
            }
        }

    }

    @Override
    public void setDataAndNotify(@NonNull List<MediaInfo> mediaInfos) {
        if(!isDownload){
            if (mViewPager != null) {
                // The old page views are removed and a new adapter is built so the pager shows the
                // new list from scratch. It then jumps to the presenter's position, which the
                // presenter has already moved to match this list.
                mViewPager.removeAllViews();
                mPagerAdapter = new MediaDetailPagerAdapter(this, mediaInfos, mPresenter.isDelete());
                mViewPager.setAdapter(mPagerAdapter);
                mViewPager.setCurrentItem(mPresenter.getCurrentPosition());
            }

            if (mPagerAdapter != null) {
                mPagerAdapter.setDataAndNotify(mediaInfos);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // EasyPermissions passes the result on to onPermissionsGranted or onPermissionsDenied and
        // to the @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The dialog appears only for a permanent denial, since the system will no longer prompt;
        // its OK button just dismisses it.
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

    /**
     * Subclasses save the images. paths is the full list and position is the page being shown.
     */
    protected abstract void downloadImage(ArrayList<String> paths, int position);

}
