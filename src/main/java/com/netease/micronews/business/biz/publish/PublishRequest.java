/*
 * Sends a publish request for the publisher module. It first stamps the request bean with the
 * current account passport and device id, then copies the bean's fields into a string form map.
 * The map goes to the publish API with the shared header map, and the call is enqueued before it
 * is returned, so the callback gets the response.
 */
package com.netease.micronews.business.biz.publish;

import android.support.annotation.NonNull;

import com.netease.cm.core.Core;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Callback;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.core.util.SystemUtils;
import com.netease.publisher.IPublishRequest;
import com.netease.publisher.request.PublisherReqBean;
import com.netease.publisher.request.PublisherRespeBean;

import java.util.HashMap;
import java.util.Map;

public class PublishRequest implements IPublishRequest {

    /**
     * This method changes reqBean: any userId or deviceId the caller set is overwritten, and the
     * same values are then sent in the form.
     */
    @Override
    public Call<PublisherRespeBean> publish(@NonNull PublisherReqBean reqBean, @NonNull Callback<PublisherRespeBean> callback) {
        //初始化userId
        reqBean.setUserId(AccountController.getInstance().getPassport());
        //初始化deviceId
        reqBean.setDeviceId(SystemUtils.getDeviceId());
        Map<String, String> fields = new HashMap<>();
        fields.put("userId", reqBean.getUserId());
        fields.put("deviceId", reqBean.getDeviceId());
        // The form map holds only strings, so type is converted with String.valueOf.
        fields.put("type", String.valueOf(reqBean.getType()));
        fields.put("digest", reqBean.getDigest());
        fields.put("imgs", reqBean.getImgs());
        fields.put("videoUrl", reqBean.getVideoUrl());
        Call<PublisherRespeBean> call = Core.http()
                .service(ApiService.Publish.class)
                .publish(ApiService.buildHeaderMap(), fields);
        // enqueue starts the request and delivers its result to callback, and the same Call object
        // is returned to the caller.
        call.enqueue(callback);
        return call;
    }
}
