/*
 * Uploads one Request's file to NOS object storage in two stages. Without an upload token,
 * getToken derives an object name and posts an encrypted token request to the token service. It
 * then copies the returned token, CDN domain and bucket onto the request and calls doUpload. With
 * a token already present, doUpload runs straight away and maps the WanAccelerator callbacks onto
 * the request's deliver methods. The executor and the pending token call are kept in fields so
 * that cancel can stop whichever stage is running.
 */
package com.netease.eggshell.upload;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cloud.nos.android.core.CallRet;
import com.netease.cloud.nos.android.core.UploadTaskExecutor;
import com.netease.cloud.nos.android.core.WanAccelerator;
import com.netease.cloud.nos.android.core.WanNOSObject;
import com.netease.cloud.nos.android.exception.InvalidChunkSizeException;
import com.netease.cloud.nos.android.exception.InvalidParameterException;
import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Callback;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.method.POST;
import com.netease.cm.core.module.http.weaver.http.param.QueryMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class NOSUploader implements UploadExecutor {

    private final static String TAG = "Eggshell/NOSUploader";

    static final String PRE_UPLOAD_FILE = "netease_micronews";
    static final String TOKEN_KEY = "YOUR_TOKEN_KEY";
    static final String DEFAULT_BUCKET_NAME = "dingyue";
    static final String FORMAT_NOS_URL = "http://%s/%s";

    private final Context context;

    NOSUploader(@NonNull Context context) {
        super();
        // The application context is kept so the uploader does not hold on to a shorter-lived
        // context such as an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Set by doUpload; cancel uses it to stop the transfer in progress.
     */
    private UploadTaskExecutor executor;
    /**
     * Pending token request, non-null only while the call is in flight, so cancel can abort it.
     */
    private Call<NOSTokenInfo> mTokenCall;

    @Override
    public void performRequest(Request request) {
        // A null request is ignored without any callback.
        if (request != null) {
            // A request that already carries a token, such as one restored from Cache after a
            // context update, skips the token call and goes straight to the transfer.
            if (!TextUtils.isEmpty(request.getUploadToken())) {
                try {
                    doUpload(context, request);
                } catch (InvalidParameterException e) {
                    e.printStackTrace();
                    request.deliverError(e.getMessage());
                    Log.w(TAG, "NOS 参数有误：" + e.toString());
                }
            } else {
                getToken(request);
            }
        }
    }

    @Override
    public void cancel() {
        // The executor reference is dropped only when it was not already cancelled.
        if (executor != null) {
            if (!executor.isUpCancelled()) {
                executor.cancel();
                executor = null;
            }
        }
        if (mTokenCall != null) {
            mTokenCall.cancel();
            mTokenCall = null;
        }
    }

    private void getToken(final Request orderRequest) {
        // The object name is derived from the file's base name and stored on the request, so the
        // token request, the upload and the final URL all use the same name.
        orderRequest.setUploadName(Utils.getUploadFileName(context, new File(orderRequest.getFilePath()).getName()));
        // The token parameter is the encrypted upload name with suffix -1. If encryption yields
        // null, nothing is sent and the request receives no callback.
        String accessToken = Utils.encrypt(orderRequest.getUploadName() + "-1");
        if (accessToken != null) {
            Map<String, String> params = new HashMap<>();
            // A request without a bucket falls back to the default bucket name.
            params.put("bucketName", orderRequest.getBucketName() == null ? DEFAULT_BUCKET_NAME : orderRequest.getBucketName());
            params.put("token", accessToken);
            params.put("fileName", orderRequest.getUploadName());
            mTokenCall = Core.http().service(UploaderService.class).uploader(params);
            mTokenCall.enqueue(new Callback<NOSTokenInfo>() {
                @Override
                public void onSuccess(NOSTokenInfo response) {
                    // Cleared first so a later cancel does not try to abort a finished call.
                    mTokenCall = null;
                    if (response != null) {
                        // Status 1 marks a usable token. The bucket in the response replaces the
                        // one sent, so the upload goes to the bucket the server returned.
                        if (response.getStatus() == 1) {
                            orderRequest.setUploadToken(response.getToken());
                            orderRequest.setDomain(response.getCdn_domain());
                            orderRequest.setBucketName(response.getBucket());
                            try {
                                doUpload(context, orderRequest);
                            } catch (InvalidParameterException e) {
                                Log.w(TAG, "NOS 参数有误：" + e.toString());
                                orderRequest.deliverError(e.getMessage());
                            }
                        } else {
                            Log.w(TAG, "NOS Token解析有误：" + response.toString());
                            orderRequest.deliverError(response.getMsg());
                        }
                    }
                }

                @Override
                public void onFailure(Failure failure) {
                    Log.w(TAG, "NOS Token请求有误：" + failure.toString());
                    mTokenCall = null;
                    if (orderRequest != null) {
                        orderRequest.deliverError(failure.toString());
                    }
                }
            });
        }
    }

    private void doUpload(Context context, final Request request) throws InvalidParameterException {
        Log.w(TAG, "nos upload begin:" + request.toString());
        // Token, bucket and object name all come from the request, so for a new request getToken
        // must have filled them first.
        WanNOSObject nosObject = new WanNOSObject();
        nosObject.setUploadToken(request.getUploadToken());
        nosObject.setNosBucketName(request.getBucketName());
        nosObject.setNosObjectName(request.getUploadName());

        // 设置文件的Content Type
        String fileType = new File(request.getFilePath()).getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        // Content type is chosen by extension only, e.g. a.mp4 is sent as video/mp4 and a.png as
        // image/jpeg.
        nosObject.setContentType(fileType);

        // Passes the context recorded by an earlier onUploadContextCreate, if any, to the SDK
        // along with the file.
        String uploadContext = request.getUploadContext();

        executor = WanAccelerator.putFileByHttp(context, new File(request.getFilePath()), request.getFilePath(), uploadContext, nosObject
                , new com.netease.cloud.nos.android.core.Callback() {

            @Override
            public void onProcess(Object param, long rmteByteOffset, long totalDataSz) {
                Log.w(TAG, "onProcess......." + "current = " + rmteByteOffset + ", total = " + totalDataSz);
                // Progress is in bytes of this file only; UploadManager scales it across the
                // batch.
                request.deliverProgressUpdate(rmteByteOffset, totalDataSz);
            }

            @Override
            public void onUploadContextCreate(Object param, String progressRecordPath, String uploadContext) {
                Log.w(TAG, "onUploadContextCreate......." + uploadContext);
                // Storing the context on the request and notifying the listener lets the manager
                // persist it via Cache.
                request.deliverUpdateContext(uploadContext);
            }

            @Override
            public void onSuccess(CallRet ret) {
                Log.w(TAG, "onSuccess......." + ret.getHttpCode());
                // The URL uses the CDN domain from the token response and the object name set in
                // getToken.
                String accessUrl = String.format(FORMAT_NOS_URL, request.getDomain(), request.getUploadName());
                request.deliverCompleted(accessUrl);
            }

            @Override
            public void onFailure(CallRet ret) {
                Log.w(TAG, "NOS onFailure......." + ret.getCallbackRetMsg());
                request.deliverError(ret.getCallbackRetMsg());
            }

            @Override
            public void onCanceled(CallRet ret) {
                Log.w(TAG, "onCanceled.......");
                // Clearing the executor here means a later cancel() does not act on a task that
                // has already ended.
                executor = null;
                request.deliverCanceled();
            }
        });
        // deliverStarted runs after the SDK call has returned, i.e. after the transfer has been
        // handed off.
        request.deliverStarted();
    }

    private void nosConfig() throws InvalidChunkSizeException, InvalidParameterException {
    }

    /**
     * Token service declaration: the HTTP module builds its implementation and sends the
     * parameters as a query map with POST.
     */
    @BaseUrl("http://upload.example")
    interface UploaderService {
        @POST(value = "nos/upload/token")
        Call<NOSTokenInfo> uploader(@QueryMap Map<String, String> params);
    }
}
