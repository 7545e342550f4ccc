/*
 * Publishes a post (text alone, or text with images or a video) through a process-wide singleton
 * and keeps each pending post in persisted settings. initParameters must run first; every public
 * method that calls checkInit throws until it has. publish builds a record and stores it, uploads
 * any media through Uploader, then sends the text and the comma-joined media URLs through the
 * injected IPublishRequest. All upload and request events pass through one LocalPublisherListener.
 * That listener updates the stored record's state or progress, rewrites the saved JSON, sets an
 * overall status and notifies the registered listeners.
 */
package com.netease.publisher;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.netease.cm.core.call.Callback;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.log.NTLog;
import com.netease.eggshell.upload.OnUploadListener;
import com.netease.eggshell.upload.Uploader;
import com.netease.micronews.core.config.ConfigManager;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.publisher.bean.MediaInfo;
import com.netease.publisher.bean.PublishBean;
import com.netease.publisher.common.Config;
import com.netease.publisher.request.PublisherReqBean;
import com.netease.publisher.request.PublisherRespeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public enum PublisherManager {
    INSTANCE;

    /**
     * The status values are distinct bits: PUBLISHING is 1, PAUSE is 2 (1 << 1) and FINISH is 4 (2
     * << 1). LocalPublisherListener sets them and hasPublish reads them.
     */
    public static int STATUS_PUBLISHING = 1;

    public static int STATUS_PAUSE = STATUS_PUBLISHING << 1;

    public static int STATUS_FINISH = STATUS_PAUSE << 1;

    private static final String TAG = "PublisherManager";

    /**
     * Only initParameters sets this; checkInit throws while it is false.
     */
    private boolean mIsInit;

    private Context mContext;

    /**
     * Receives every upload and request event. It is null until initParameters, so each forward
     * checks it for null first.
     */
    private LocalPublisherListener mLocalListener;

    /**
     * Created in the constructor, but adding or removing still needs checkInit. Duplicates are
     * allowed, and a listener added twice is notified twice.
     */
    private List<PublisherListener> mListeners;

    /**
     * Pending posts keyed by their UUID, loaded from the saved JSON at init. It is null when
     * nothing was saved, until the first publish creates it.
     */
    private Map<String, PublishBean> mPublishBeans;

    /**
     * When this is null, dealPublishBean does nothing: no request is sent and no success or
     * failure event follows.
     */
    private IPublishRequest mPublishRequest;

    private ConfigManager mConfigManager;

    private int mMaxImageSelectedNumber;

    private int mMaxVideoSelectedNumber;

    private int mMaxEditTextLength;

    private String mFileAuthority;

    /**
     * These defaults (9 images, 1 video, 2000 characters) apply until initParameters replaces
     * them.
     */
    private PublisherManager() {
        mMaxImageSelectedNumber = 9;
        mMaxVideoSelectedNumber = 1;
        mMaxEditTextLength = 2000;
        mListeners = new ArrayList<>();
    }

    /**
     * mConfigManager is created before getPublishBeanMap runs because that method reads through
     * it. Calling this again replaces the listener, so the shared status resets to 0.
     */
    public void initParameters(@NonNull Context context,
                               int maxImageSelectedNumber,
                               int maxVideoSelectedNumber,
                               int maxEditTextLength,
                               String fileAuthority,
                               IPublishRequest request) {
        mContext = context;
        mConfigManager = new ConfigManager(context);
        mMaxImageSelectedNumber = maxImageSelectedNumber;
        mMaxVideoSelectedNumber = maxVideoSelectedNumber;
        mMaxEditTextLength = maxEditTextLength;
        mFileAuthority = fileAuthority;
        mPublishRequest = request;
        mLocalListener = new LocalPublisherListener();
        mIsInit = true;
        // The map is reloaded from storage, so a repeated call takes whatever was last written by
        // saveJson.
        mPublishBeans = getPublishBeanMap();
    }

    public boolean isInit() {
        return mIsInit;
    }

    public int getMaxImageSelectedNumber() {
        return mMaxImageSelectedNumber;
    }

    public int getMaxVideoSelectedNumber() {
        return mMaxVideoSelectedNumber;
    }

    public int getMaxEditTextLength() {
        return mMaxEditTextLength;
    }

    // mediaType: SELECT_TYPE_NONE text only, SELECT_TYPE_IMAGE images, SELECT_TYPE_VEDIO video
    public void publish(@NonNull String text, @NonNull List<MediaInfo> medias, int mediaType) {
        checkInit();
        // Each call makes a new record with a random UUID, so two calls with the same text give
        // two separate posts.
        PublishBean publishBean = new PublishBean();
        publishBean.setId(UUID.randomUUID().toString());
        publishBean.setSelectType(mediaType);
        publishBean.setContentText(text);
        // SELECT_TYPE_NONE is text only, so the media list is ignored for it. SELECT_TYPE_IMAGE
        // fills the image paths and SELECT_TYPE_VEDIO the video paths; any other type stores no
        // paths.
        if (mediaType != Config.SELECT_TYPE_NONE) {
            List<String> mediaPaths = new ArrayList<>();
            for (MediaInfo mediaInfo : medias) {
                mediaPaths.add(mediaInfo.getMediaPath());
            }
            if (mediaType == Config.SELECT_TYPE_IMAGE) {
                publishBean.setImagePaths(mediaPaths);
            } else if (mediaType == Config.SELECT_TYPE_VEDIO) {
                publishBean.setVideoPaths(mediaPaths);
            }
        }
        // State 1 marks a record that is created but not yet started. LocalPublisherListener later
        // writes 2, 4, 16 or 32, or removes the record on 8 and 64.
        publishBean.setState(1);
        // The record is saved before dealPublish so it is already in the map when the first event
        // arrives; otherwise updatePublishBean would skip it.
        savePublishBean(publishBean);
        dealPublish(publishBean);
    }

    public void pause() {
        checkInit();
        // Delegates to Uploader's static pause. If the uploader reports onPause, that arrives
        // through the upload listener and sets STATUS_PAUSE.
        Uploader.pause();
    }

    /**
     * Runs the upload or request again with the record's original id, for example for one left at
     * state 32 after a failure. The record is not saved again, so events update it only while its
     * id is still in the map.
     */
    public void restart(PublishBean publishBean) {
        checkInit();
        dealPublish(publishBean);
    }

    public void stop() {
        checkInit();
        Uploader.stop();
    }

    /**
     * status is one field shared by all posts, so this reflects whichever post reported last.
     * Before any event it is 0, and this returns false.
     */
    public boolean hasPublish() {
        return mLocalListener != null && (mLocalListener.getStatus() == STATUS_PUBLISHING || mLocalListener.getStatus() == STATUS_PAUSE);
    }

    public Map<String, PublishBean> getPublishBeans() {
        // Reads from storage instead of returning mPublishBeans, so the result is a freshly parsed
        // map of the last saved state, or null when nothing is saved.
        return getPublishBeanMap();
    }

    public void addPublisherListener(@NonNull PublisherListener listener) {
        checkInit();
        if (mListeners != null) {
            mListeners.add(listener);
        }
    }

    public void removePublisherListener(@NonNull PublisherListener listener){
        checkInit();
        if (mListeners != null) {
            mListeners.remove(listener);
        }
    }

    private void checkInit() {
        if (!mIsInit) {
            throw new RuntimeException("PublisherManager must be init!!!!");
        }
    }

    private Map<String, PublishBean> getPublishBeanMap() {
        Map<String, PublishBean> publishBeans = null;
        // An empty stored value means nothing was saved, so the result is null rather than an
        // empty map.
        String json = mConfigManager.getValue("PUBLISH_BEAN", "");
        if (!TextUtils.isEmpty(json)) {
            NTLog.w(TAG, json);
            publishBeans = JsonUtils.fromJson(json, new TypeToken<HashMap<String, PublishBean>>() {
            });
        }
        return publishBeans;
    }

    private void dealPublish(@NonNull PublishBean publishBean) {
        // Text-only posts skip the upload and go straight to the request with a null media string.
        // Every other type uploads first.
        if (publishBean.getSelectType() == Config.SELECT_TYPE_NONE) {
            dealPublishBean(publishBean, null);
        } else {
            dealPublishMedia(publishBean);
        }
    }

    private void dealPublishMedia(@NonNull PublishBean bean) {
        String id = bean.getId();
        // Every select type other than SELECT_TYPE_IMAGE takes the video paths.
        List<String> medias = bean.getSelectType() == Config.SELECT_TYPE_IMAGE ? bean.getImagePaths() : bean.getVideoPaths();
        // The upload id is the post id, so upload events update the same stored record.
        Uploader.with(mContext).upload(id, medias, initOnUploadListener(bean));
    }

    private OnUploadListener initOnUploadListener(@NonNull final PublishBean bean) {
        return new OnUploadListener() {
            @Override
            public void onStart(String id) {
                if (mLocalListener != null) {
                    mLocalListener.onStart(id);
                }
                Log.w(TAG + ".start", "fileId : " + id);
            }

            @Override
            public void onPause(String id) {
                if (mLocalListener != null) {
                    mLocalListener.onPause(id);
                }
                Log.w(TAG + ".pause", "fileId : " + id);
            }

            @Override
            public void onStop(String id) {
                if (mLocalListener != null) {
                    mLocalListener.onStop(id);
                }
                Log.w(TAG + ".stop", "fileId : " + id);
            }

            @Override
            public void onSuccess(String id, @NonNull List<String> ulrs) {
                if (mLocalListener != null) {
                    mLocalListener.onPublishComplete(id);
                }
                StringBuilder result = new StringBuilder();
                int index = 0;
                for (String url : ulrs) {
                    result.append(url);
                    if (index != ulrs.size() - 1) {
                        result.append(",");
                    }
                    index = index + 1;
                }
                String res = result.toString();
                if (!TextUtils.isEmpty(res)) {
                    dealPublishBean(bean, res);
                } else {
                    // Calls this listener's own onFailure, so the failure is both forwarded and
                    // logged.
                    onFailure(id, "上传图片或视频出错");
                }
                Log.w(TAG + "success", "fileId : " + id + "; urls = " + res);
            }

            @Override
            public void onFailure(String id, String message) {
                if (mLocalListener != null) {
                    mLocalListener.onFailure(id, message);
                }
                Log.w(TAG + ".error", "failure : " + message);
            }

            @Override
            public void onProgressUpdate(String id, long current, long max) {
                if (mLocalListener != null) {
                    mLocalListener.updateProgress(id, current, max);
                }
                Log.w(TAG + ".update", "fileId : " + id + "; progress = " + current + "; total = " + max);
            }
        };
    }

    /**
     * mediaPath is the joined URL string for media posts and null for text-only posts. It fills
     * videoUrl for a video and imgs for images; the other field stays "".
     */
    private void dealPublishBean(@NonNull final PublishBean bean, String mediaPath) {
        if (mPublishRequest != null) {
            String imgs = "";
            String videoUrl = "";
            if (bean.getSelectType() == Config.SELECT_TYPE_VEDIO) {
                videoUrl = mediaPath;
            } else if (bean.getSelectType() == Config.SELECT_TYPE_IMAGE) {
                imgs = mediaPath;
            }
            PublisherReqBean reqBean = new PublisherReqBean();
            // Type 1 for video and 0 for everything else, including text-only posts.
            reqBean.setType(bean.getSelectType() == Config.SELECT_TYPE_VEDIO ? 1 : 0);
            reqBean.setDigest(bean.getContentText());
            reqBean.setImgs(imgs);
            reqBean.setVideoUrl(videoUrl);
            // A null body, or a code other than 1, counts as a failure; the body's data is the
            // message when it is non-empty. Code 1 is success, and a transport failure is reported
            // as a network error. Each outcome ends in state 8 or 32.
            mPublishRequest.publish(reqBean, new Callback<PublisherRespeBean>() {
                @Override
                public void onSuccess(PublisherRespeBean publisherRespeBean) {
                    super.onSuccess(publisherRespeBean);
                    if (publisherRespeBean == null) {
                        if (mLocalListener != null) {
                            mLocalListener.onFailure(bean.getId(), "未知异常");
                        }
                        return;
                    }
                    if (publisherRespeBean.getCode() == 1) {
                        if (mLocalListener != null) {
                            mLocalListener.onSuccess(bean.getId());
                        }
                    } else {
                        if (mLocalListener != null) {
                            mLocalListener.onFailure(bean.getId(), TextUtils.isEmpty(publisherRespeBean.getData()) ? "未知异常" : publisherRespeBean.getData());
                        }
                    }
                }

                @Override
                public void onFailure(Failure failure) {
                    super.onFailure(failure);
                    if (mLocalListener != null) {
                        mLocalListener.onFailure(bean.getId(), "网络异常");
                    }
                }
            });
            // For media posts the uploader has already reported onStart, so only text-only posts,
            // whose mediaPath is null, report start here.
            if (TextUtils.isEmpty(mediaPath)) {
                if (mLocalListener != null) {
                    mLocalListener.onStart(bean.getId());
                }
                Log.w(TAG + "publish", "fileId : " + bean.getId());
            }
        }
    }

    private void savePublishBean(@NonNull PublishBean publishBean) {
        if (mPublishBeans == null) {
            mPublishBeans = new HashMap<>();
        }
        // A record is added only if its id is new, so an existing entry is never replaced; the
        // whole map is written either way.
        if (!mPublishBeans.containsKey(publishBean.getId())) {
            mPublishBeans.put(publishBean.getId(), publishBean);
        }
        saveJson();
    }

    private void updatePublishBean(String id, int state) {
        // Unknown ids are ignored, but the map is still rewritten.
        if (mPublishBeans != null && mPublishBeans.containsKey(id)) {
            // succeeded (8) and stopped (64) entries are dropped from the saved map
            if (state != 8 && state != 64) {
                PublishBean publishBean = mPublishBeans.get(id);
                publishBean.setState(state);
            } else {
                PublishBean  publishBean = mPublishBeans.remove(id);
                publishBean.setState(state);
            }
        }
        saveJson();
    }

    /**
     * Stores progress and total for a known id. Like the state update, it rewrites the saved JSON
     * on every call, including every progress tick.
     */
    private void updatePublishBean(String id, long progress, long total) {
        if (mPublishBeans != null && mPublishBeans.containsKey(id)) {
            PublishBean publishBean = mPublishBeans.get(id);
            publishBean.setProgress(progress);
            publishBean.setTotal(total);
        }
        saveJson();
    }

    private void saveJson() {
        // Writes the whole map under PUBLISH_BEAN. This is skipped before init, because mContext
        // is only set in initParameters.
        if (mContext != null) {
            String json = JsonUtils.toJson(mPublishBeans, new TypeToken<HashMap<String, PublishBean>>() {
            });
            NTLog.w(TAG, json);
            mConfigManager.setValue("PUBLISH_BEAN", json);
        }
    }

    public String getFileAuthority() {
        return mFileAuthority;
    }

    /**
     * An inner class, so it can reach the manager's map and listeners. Each callback updates the
     * stored record and the shared status, then notifies the observers in registration order,
     * skipping null entries.
     */
    public class LocalPublisherListener implements PublisherListener {

        /**
         * The last reported status across all posts. It starts at 0, which matches none of the
         * STATUS constants.
         */
        private int status;

        @Override
        public void onStart(String id) {
            Log.w(TAG, " onStart ==>> id : " + id);
            status = STATUS_PUBLISHING;
            // Start is stored as state 2.
            updatePublishBean(id, 2);
            if (mListeners != null) {
                for (PublisherListener listener : mListeners) {
                    if (listener != null) {
                        listener.onStart(id);
                    }
                }
            }
        }

        @Override
        public void onPause(String id) {
            Log.w(TAG, " onPause ==>> id : " + id);
            status = STATUS_PAUSE;
            // Pause is stored as state 4; the record stays in the map.
            updatePublishBean(id, 4);
            if (mListeners != null) {
                for (PublisherListener listener : mListeners) {
                    if (listener != null) {
                        listener.onPause(id);
                    }
                }
            }
        }

        @Override
        public void onStop(String id) {
            Log.w(TAG, " onStop ==>> id : " + id);
            // Stop uses state 64, which removes the record, and it counts as finished.
            updatePublishBean(id, 64);
            status = STATUS_FINISH;
            if (mListeners != null) {
                for (PublisherListener listener : mListeners) {
                    if (listener != null) {
                        listener.onStop(id);
                    }
                }
            }
        }

        @Override
        public void onSuccess(String id) {
            Log.w(TAG, " onSuccess ==>> id : " + id);
            // Success uses state 8, which removes the record from the saved map.
            updatePublishBean(id, 8);
            status = STATUS_FINISH;
            if (mListeners != null) {
                for (PublisherListener listener : mListeners) {
                    if (listener != null) {
                        listener.onSuccess(id);
                    }
                }
            }
        }

        @Override
        public void onFailure(String id, String errMsg) {
            Log.w(TAG, " onFailure ==>> id : " + id + " ==>> errMsg : " + errMsg);
            // Failure stores state 32 and keeps the record, so getPublishBeans still returns it
            // for a later restart.
            updatePublishBean(id, 32);
            status = STATUS_FINISH;
            if (mListeners != null) {
                for (PublisherListener listener : mListeners) {
                    if (listener != null) {
                        listener.onFailure(id, errMsg);
                    }
                }
            }
        }

        @Override
        public void updateProgress(String id, long progress, long total) {
            Log.w(TAG, " updateProgress ==>> id : " + id + " ==>> progress : " + progress + " ==>> total : " + total);
            updatePublishBean(id, progress, total);
            // Any progress tick sets status back to PUBLISHING, even after a pause.
            status = STATUS_PUBLISHING;
            if (mListeners != null) {
                for (PublisherListener listener : mListeners) {
                    if (listener != null) {
                        listener.updateProgress(id, progress, total);
                    }
                }
            }
        }

        public int getStatus() {
            return status;
        }

        /**
         * This method is not part of PublisherListener and is not forwarded to observers. It marks
         * the upload as done with state 16 while the request is still pending, so status stays
         * PUBLISHING.
         */
        public void onPublishComplete(String id) {
            Log.w(TAG, " onPublishComplete ==>> id : " + id);
            status = STATUS_PUBLISHING;
            updatePublishBean(id, 16);
        }
    }
}
