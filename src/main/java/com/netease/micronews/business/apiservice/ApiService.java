/*
 * Gathers the client side of the news server: static helpers build the passport header, judge a
 * reply by its code and report a failure. There is one annotated interface per area (feed,
 * actions, account, comments, discover, feedback, update check, publish), and the HTTP layer turns
 * its methods into requests against HOST. Callers get an interface from Core.http().service(...)
 * and pass buildHeaderMap() as the headers of each call. They test the reply with checkSuccess and
 * send errors to onError, which logs and then shows a toast on the main thread.
 */
package com.netease.micronews.business.apiservice;

import com.netease.cm.core.call.Call;
import com.netease.cm.core.log.NTLog;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.FormUrlEncoded;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.method.POST;
import com.netease.cm.core.module.http.weaver.http.param.Field;
import com.netease.cm.core.module.http.weaver.http.param.FieldMap;
import com.netease.cm.core.module.http.weaver.http.param.HeaderMap;
import com.netease.cm.core.module.http.weaver.http.param.Path;
import com.netease.cm.core.module.http.weaver.http.param.Query;
import com.netease.cm.core.module.http.weaver.http.param.QueryMap;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.account.ProfileBeanResp;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.biz.comment.CommentBean;
import com.netease.micronews.business.biz.comment.CommentsResp;
import com.netease.micronews.business.biz.discover.DiscoverBeanResp;
import com.netease.micronews.business.biz.discover.DiscoverMoreResp;
import com.netease.micronews.business.biz.feed.FeedInfoBeanResp;
import com.netease.micronews.business.biz.feed.RecommendFollowResp;
import com.netease.micronews.business.biz.homepage.HomePageBeanResp;
import com.netease.micronews.business.entity.FeedItemList;
import com.netease.micronews.business.entity.SubscribeResp;
import com.netease.micronews.business.halley.HalleyUpBeanResp;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.util.ToastUtils;
import com.netease.publisher.request.PublisherRespeBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * The news server's services. A reply succeeds with code 0; the signed-in user goes with every
 * request in the "passport" header.
 */
public final class ApiService {

    public static final String HOST = "http://api.micronews.example/";

    /**
     * Log tag used by onError.
     */
    private static final String TAG = "ApiService";

    /**
     * No instances: the class holds only static helpers and the nested service interfaces.
     */
    private ApiService() {
    }

    /**
     * Builds a fresh map on each call, so one request's headers are not shared with another's.
     * When nobody is signed in the map stays empty and the request goes out with no passport
     * header.
     */
    public static Map<String, String> buildHeaderMap() {
        Map<String, String> headers = new HashMap<>();
        if (AccountController.getInstance().isLogin()) {
            headers.put("passport", AccountController.getInstance().getPassport());
        }
        return headers;
    }

    /**
     * A null reply counts as failure, as does any code other than 0; for example, code 1 gives
     * false.
     */
    public static boolean checkSuccess(BaseBean bean) {
        return bean != null && bean.getCode() == 0;
    }

    public static void onError(Throwable throwable) {
        // String.valueOf uses the throwable's toString, so a null throwable still logs the text
        // "null".
        onError(String.valueOf(throwable));
    }

    /**
     * Logs the cause and tells the user on the main thread.
     */
    public static void onError(String message) {
        // The log keeps the real cause, while the toast below shows one fixed network-error text
        // whatever the message was.
        NTLog.e(TAG, message);
        // This can be reached from a worker thread's error callback and toasts belong on the main
        // thread, so the toast is posted there rather than shown directly.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(CoreApplication.getInstance(), "网络异常，请稍后重试");
            }
        });
    }

    /**
     * Feed lists, single feeds and feed deletion; each method takes the header map from
     * buildHeaderMap.
     */
    @BaseUrl(HOST)
    public interface Feed {
        /**
         * direction is "more" for items after docid or "new" for those before, as
         * FeedNetDataSource sends it.
         */
        @GET("feed/subscribe")
        Observable<FeedItemList> subscribeList(@HeaderMap Map<String, String> headers, @Query("docid") String docId,
                @Query("timestamp") long timestamp, @Query("direction") String direction);

        /**
         * offset is the paging position that FeedNetDataSource passes in as labelId.
         */
        @GET("feed/recommend")
        Observable<FeedItemList> recommendList(@HeaderMap Map<String, String> headers, @Query("docid") String docId,
                @Query("rectime") long recTime, @Query("reqtype") int reqType, @Query("offset") int offset);

        /**
         * The reply's message carries the new-items tip that FeedNetDataSource.checkNew hands on.
         */
        @GET("feed/checknew")
        Observable<BaseBean> checkNew(@HeaderMap Map<String, String> headers, @Query("docid") String docId,
                @Query("timestamp") long timestamp);

        @GET("feed/recommendfollow")
        Observable<RecommendFollowResp> recommendFollow(@HeaderMap Map<String, String> headers);

        /**
         * {tid} is filled from the tid argument, and start and num select a slice of that source's
         * feeds.
         */
        @GET("feed/homepage/{tid}")
        Observable<HomePageBeanResp> homepage(@Path("tid") String tid, @Query("start") int start,
                @Query("num") int num, @HeaderMap Map<String, String> headers);

        @GET("feed/detail/{docid}")
        Observable<FeedInfoBeanResp> detail(@Path("docid") String docId, @HeaderMap Map<String, String> headers);

        /**
         * Form-encoded POST: tid and docid go in the request body, not in the URL.
         */
        @POST("feed/delete")
        @FormUrlEncoded
        Observable<BaseBean> delete(@HeaderMap Map<String, String> headers, @Field("tid") String tid,
                @Field("docid") String docId);
    }

    /**
     * Actions on sources, replies and feeds; FeedActionRepository wraps these calls.
     */
    @BaseUrl(HOST)
    public interface Action {
        /** op: "sub" or "unsub" */
        @POST("action/subscribe")
        @FormUrlEncoded
        Observable<SubscribeResp> subscribe(@HeaderMap Map<String, String> headers, @Field("tid") String tid,
                @Field("ename") String ename, @Field("op") String op);

        /** op: "up" or "cancel" */
        @POST("action/like")
        @FormUrlEncoded
        Observable<BaseBean> like(@HeaderMap Map<String, String> headers, @Field("replyid") String replyId,
                @Field("op") String op);

        /** reasons: comma-joined "label/code" entries */
        @POST("action/dislike")
        @FormUrlEncoded
        Observable<BaseBean> dislike(@HeaderMap Map<String, String> headers, @Field("docid") String docId,
                @Field("full") boolean full, @Field("reasons") String reasons);
    }

    /**
     * Account settings; each call sends its whole payload as one form field named data.
     */
    @BaseUrl(HOST)
    public interface Account {
        @POST("account/profile")
        @FormUrlEncoded
        Observable<ProfileBeanResp> profile(@HeaderMap Map<String, String> headers, @Field("data") String data);

        @POST("account/gender")
        @FormUrlEncoded
        Observable<BaseBean> gender(@HeaderMap Map<String, String> headers, @Field("data") String data);
    }

    /**
     * Comment threads are addressed by product key and thread id in the path; the query maps add
     * any further query parameters.
     */
    @BaseUrl(HOST)
    public interface Comments {
        @GET("comments/{product}/threads/{thread}/hot")
        Observable<CommentsResp> hotList(@Path("product") String productKey, @Path("thread") String threadId,
                @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> query);

        @GET("comments/{product}/threads/{thread}/new")
        Observable<CommentsResp> newList(@Path("product") String productKey, @Path("thread") String threadId,
                @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> query);

        /** action: "vote" or "cancel" */
        @POST("comments/{product}/threads/{thread}/comments/{comment}/action/{action}")
        Observable<BaseBean> action(@Path("product") String productKey, @Path("thread") String threadId,
                @Path("comment") String commentId, @Path("action") String action,
                @HeaderMap Map<String, String> headers);

        @GET("comments/{product}/threads/{thread}/comments/{comment}")
        Observable<CommentsResp> commentDetailedList(@Path("product") String productKey,
                @Path("thread") String threadId, @Path("comment") String commentId,
                @HeaderMap Map<String, String> headers, @QueryMap Map<String, String> query);

        /**
         * Posting returns the new comment itself; as a BaseBean it also carries the result code
         * for checkSuccess.
         */
        @POST("comments/{product}/threads/{thread}/comments")
        @FormUrlEncoded
        Observable<CommentBean> comment(@Path("product") String productKey, @Path("thread") String threadId,
                @HeaderMap Map<String, String> headers, @FieldMap Map<String, String> body);

        @POST("comments/{product}/users/me")
        @FormUrlEncoded
        Observable<BaseBean> nickname(@Path("product") String productKey, @HeaderMap Map<String, String> headers,
                @FieldMap Map<String, String> params);
    }

    /**
     * getList loads the discover sections, and getMore loads the items of one topic by its id.
     */
    @BaseUrl(HOST)
    public interface Discover {
        @GET("discover/sections")
        Observable<DiscoverBeanResp> getList(@HeaderMap Map<String, String> headers);

        @GET("discover/topics/{topic}")
        Observable<DiscoverMoreResp> getMore(@Path("topic") String topicId, @HeaderMap Map<String, String> headers);
    }

    @BaseUrl(HOST)
    public interface Feedback {
        @POST("feedback")
        @FormUrlEncoded
        Observable<BaseBean> feedback(@HeaderMap Map<String, String> headers, @Field("data") String data);
    }

    /**
     * Update check for one product, with the client's parameters in the query map.
     */
    @BaseUrl(HOST)
    public interface Halley {
        @GET("halley/{product}/check")
        Observable<HalleyUpBeanResp> checkUpdate(@Path("product") String product,
                @QueryMap Map<String, String> query, @HeaderMap Map<String, String> headers);
    }

    /**
     * Unlike the others this returns a Call, not an Observable, so the caller runs the request
     * itself.
     */
    @BaseUrl(HOST)
    public interface Publish {
        @POST("publish")
        @FormUrlEncoded
        Call<PublisherRespeBean> publish(@HeaderMap Map<String, String> headers, @FieldMap Map<String, String> fields);
    }
}
