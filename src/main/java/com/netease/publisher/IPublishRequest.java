/*
 * PublisherManager sends a finished post through this contract. The result arrives through the
 * callback, and the returned Call represents the request.
 */
package com.netease.publisher;

import android.support.annotation.NonNull;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.call.Callback;
import com.netease.publisher.request.PublisherReqBean;
import com.netease.publisher.request.PublisherRespeBean;

public interface IPublishRequest {

    Call<PublisherRespeBean> publish(@NonNull PublisherReqBean reqBean, @NonNull Callback<PublisherRespeBean> callback);
}
