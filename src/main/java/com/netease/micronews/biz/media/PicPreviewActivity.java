/*
 * The image detail screen that fills in the publisher library's MediaDetailActivity;
 * PublishActivity and PublishSelectorActivity both use it as their preview. It supplies a new
 * MediaDetailPresenter and reports a selection over the limit through
 * PublishSelectorActivity.toastOutOfMax. downloadImage gets the image at the chosen position
 * through Glide and copies it into a new file in the public Pictures/micronews folder. The copy
 * runs on the io scheduler and the result toast appears on the main thread.
 */
package com.netease.micronews.biz.media;

import android.os.Environment;

import com.bumptech.glide.Glide;
import com.netease.micronews.R;
import com.netease.micronews.biz.publish.PublishSelectorActivity;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.publisher.base.BasePresenter;
import com.netease.publisher.detail.MediaDetailActivity;
import com.netease.publisher.detail.MediaDetailPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 大图浏览（信息流图片，可保存到相册），也是发布器选图时的详情页
 */
public class PicPreviewActivity extends MediaDetailActivity {

    @Override
    public int getContentViewResource() {
        return 0;
    }

    @Override
    public BasePresenter getPresenter() {
        return new MediaDetailPresenter(this);
    }

    @Override
    public void indexOutOfMaxSelectedNumber(int type) {
        // Reuses the picker's message, so both screens describe the limit with the same words.
        PublishSelectorActivity.toastOutOfMax(this, type);
    }

    /**
     * 下载到Pictures/micronews
     */
    @Override
    protected void downloadImage(ArrayList<String> paths, int position) {
        // The position is read on the calling thread, so an index outside paths throws here before
        // any background work starts.
        final String url = paths.get(position);
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // get() blocks until Glide has the file, which is why this runs inside a Callable
                // on the io scheduler and never on the main thread.
                File source = Glide.with(getApplicationContext()).load(url).downloadOnly(-1, -1).get();
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "micronews");
                // The result of mkdirs is not checked; if the folder is missing, the
                // FileOutputStream below throws and the failure toast appears.
                folder.mkdirs();
                InputStream in = new FileInputStream(source);
                // Names the file after the current time in milliseconds, so 1234567 gives
                // 1234567.jpg; two saves in the same millisecond write to the same name.
                OutputStream out = new FileOutputStream(new File(folder, System.currentTimeMillis() + ".jpg"));
                try {
                    byte[] buffer = new byte[8192];
                    // Copies in chunks of 8192 bytes until read returns -1 at the end of the
                    // stream.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // Any exception thrown above goes to the error consumer instead of reaching this
                // return.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean saved) {
                // The Boolean is not looked at; reaching this consumer means the copy finished.
                ToastUtils.showMessage(PicPreviewActivity.this, R.string.biz_pic_saved);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                ToastUtils.showMessage(PicPreviewActivity.this, R.string.biz_pic_save_failed);
            }
        });
    }
}
