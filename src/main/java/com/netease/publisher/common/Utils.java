/*
 * Static helpers for picking and capturing media. The two camera launchers build their output Uri
 * through getUriForFile and start the camera with Config's request codes, so results reach the
 * activity's onActivityResult under CAMERA_IMAGE_REQUEST_CODE or CAMERA_VIDEO_REQUEST_CODE. After
 * capture, insertImage4Image or insertImage4IVideo registers the saved file with MediaStore, the
 * video one reading its duration through getVideoDuration. Image loading goes through Glide, and
 * isShouldHideInput tests a touch against an EditText's bounds.
 */
package com.netease.publisher.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.netease.publisher.PublisherManager;
import com.netease.publisher.bean.MediaInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class Utils {

    /**
     * 返回当前设备是否有摄像头
     *
     * @return 有则返回true,否则返回false
     */
    public static boolean getCameraFeature(Context context) {
        //检查是否有后置摄像头:camera
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * 加载图片
     *
     * @param context    ImageView的context，建议传ImageView的getContext
     * @param imageView  目标ImageView
     * @param mediaInfo  图片信息
     */
    public static void loadImageToImageView(Context context, ImageView imageView, MediaInfo mediaInfo) {
        loadImageToImageView(context, imageView, mediaInfo, false);
    }

    /**
     * 加载图片
     *
     * @param context           ImageView的context，建议传ImageView的getContext
     * @param imageView         目标ImageView
     * @param mediaInfo         图片信息
     * @param asSquareThumbnail 是否按100x100分辨率加载缩略图
     */
    public static void loadImageToImageView(Context context, ImageView imageView, MediaInfo mediaInfo, boolean asSquareThumbnail) {
        // Thumbnail mode skips the GIF branch and requests a 100x100 center-cropped image for any
        // path.
        if (asSquareThumbnail) {
            if (mediaInfo.getMediaPath().startsWith("http://") || mediaInfo.getMediaPath().startsWith("https://")) {
                Glide.with(context).load(mediaInfo.getMediaPath()).override(100, 100).centerCrop().into(imageView);
            } else {
                Glide.with(context).load(Uri.fromFile(new File(mediaInfo.getMediaPath()))).override(100, 100).centerCrop().into(imageView);
            }
        } else {
            // The check is case-sensitive, so a path ending in .GIF takes the plain branch.
            boolean isGif = mediaInfo.getMediaPath().endsWith(".gif");
            if (isGif) {
                if (mediaInfo.getMediaPath().startsWith("http://") || mediaInfo.getMediaPath().startsWith("https://")) {
                    // SOURCE caching keeps the original GIF data on disk, and the target's second
                    // argument is the loop count, so the animation repeats up to Integer.MAX_VALUE
                    // times.
                    Glide.with(context).load(mediaInfo.getMediaPath()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(imageView, Integer.MAX_VALUE));
                } else {
                    Glide.with(context).load(Uri.fromFile(new File(mediaInfo.getMediaPath()))).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new GlideDrawableImageViewTarget(imageView, Integer.MAX_VALUE));
                }
            } else {
                if (mediaInfo.getMediaPath().startsWith("http://") || mediaInfo.getMediaPath().startsWith("https://")) {
                    Glide.with(context).load(mediaInfo.getMediaPath()).into(imageView);
                } else {
                    Glide.with(context).load(Uri.fromFile(new File(mediaInfo.getMediaPath()))).into(imageView);
                }
            }
        }
    }

    /**
     * 打开相机拍照
     *
     * @param activity        当前activity
     * @param fileAbsolutePath fileAbsolutePath
     */
    public static void startCamera4Image(Activity activity, String fileAbsolutePath) {
        Intent it = new Intent();
        it.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        // With EXTRA_OUTPUT set, the camera app writes the photo to this Uri rather than returning
        // it in the result Intent.
        it.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, new File(fileAbsolutePath)));
        activity.startActivityForResult(it, Config.CAMERA_IMAGE_REQUEST_CODE);
    }

    /**
     * 打开相机拍视频
     *
     * @param activity         当前activity
     * @param fileAbsolutePath fileAbsolutePath
     */
    public static void startCamera4Video(Activity activity, String fileAbsolutePath) {
        Intent it = new Intent();
        it.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
        it.addCategory(Intent.CATEGORY_DEFAULT);
        // Config.CAMERA_VIDEO_QUALITY is 1, which MediaStore defines as high quality (0 is low).
        it.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, Config.CAMERA_VIDEO_QUALITY);
        it.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, new File(fileAbsolutePath)));
        activity.startActivityForResult(it, Config.CAMERA_VIDEO_REQUEST_CODE);
    }

    /**
     * android 7.0 兼容uri获取问题
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri;
        String fileAuth = PublisherManager.INSTANCE.getFileAuthority();
        if (TextUtils.isEmpty(fileAuth) || Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(file);
        } else {
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under its configured paths, or getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context.getApplicationContext(), fileAuth, file);
        }
        return uri;
    }

    /**
     * 拍完照，将保存在本地文件中的图片添加到相册中
     *
     * @param cr              ContentResolver
     * @param fileAbsolutePath fileAbsolutePath
     * @param fileName        fileName
     * @return 添加成功返回true
     */
    public static boolean insertImage4Image(ContentResolver cr, String fileAbsolutePath, String fileName) {
        boolean result = false;
        try {
            // insertImage returns the new entry's URL, or null when the insert fails. A missing
            // file raises FileNotFoundException, which is caught, so both cases yield false.
            String url = MediaStore.Images.Media.insertImage(cr, fileAbsolutePath, fileName, null);
            if (!TextUtils.isEmpty(url)) {
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 拍完视频，将保存在本地文件中的视频添加到相册中
     *
     * @param cr               ContentResolver
     * @param fileAbsolutePath fileAbsolutePath
     * @param fileName         fileName
     * @return 文件存在并已添加返回true
     */
    public static boolean insertImage4IVideo(ContentResolver cr, String fileAbsolutePath, String fileName) {
        boolean result = false;
        File localFile = new File(fileAbsolutePath);
        if (localFile.exists()) {
            ContentValues contentValues = new ContentValues();
            // The Images.Media column constants are the shared MediaColumns names, so they address
            // the same columns in the video table. The MIME type is fixed at video/mp4 whatever
            // the file holds.
            contentValues.put(Images.Media.DATA, fileAbsolutePath);
            contentValues.put(Images.Media.TITLE, fileName);
            contentValues.put(Images.Media.MIME_TYPE, "video/mp4");
            contentValues.put(Images.Media.SIZE, localFile.length());
            contentValues.put(Images.Media.DISPLAY_NAME,fileName);
            // A duration that can't be read is stored as 0.
            contentValues.put(MediaStore.Video.Media.DURATION, getVideoDuration(fileAbsolutePath));
            Uri localUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            cr.insert(localUri, contentValues);
            // The result is true once the file exists; the Uri returned by insert is not examined.
            result = true;
        }
        return result;
    }

    public static long getVideoDuration(String fileAbsolutePath) {
        long milliSecond = 0;
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(fileAbsolutePath);
            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // METADATA_KEY_DURATION is a decimal string of milliseconds. When it is missing,
            // Long.valueOf(null) throws NumberFormatException, which is swallowed like any other
            // failure, so the method returns 0.
            milliSecond = Long.valueOf(duration);
        } catch (Exception e) {

        }
        return milliSecond;
    }

    /**
     * Formats a duration as mm:ss, or HH:mm:ss from one hour on; 65000 ms gives "01:05" and
     * 3,700,000 ms gives "01:01:40".
     */
    public static String formatVideoDuration(long milliSecond) {
        // Integer division drops leftover milliseconds, so 59,999 ms gives "00:59". Hours are not
        // capped, so 360,000,000 ms gives "100:00:00".
        long totalSeconds = milliSecond / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * 判断event点击,是否隐藏输入框
     *
     * @param v     view
     * @param event event
     * @return boolean注意只判断EditText
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only for an EditText touched outside its bounds; null or any other view
        // gives false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            // The bounds are in window coordinates, so the event's x and y must be window-relative
            // too, as for an event taken at the window's root view.
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside: with
            // left 100 and width 200, x = 300 returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

}
