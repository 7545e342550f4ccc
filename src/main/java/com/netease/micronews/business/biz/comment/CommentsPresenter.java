/*
 * Loads an article's comments and one comment's replies page by page with RxJava, and pushes the
 * results to a CommentsView. Each request runs on the io scheduler, delivers on the Android main
 * thread, and joins a CompositeDisposable that attach creates and detach disposes, so attach must
 * come before any load, like or comment call. A cursor map keyed by sort type holds the id of the
 * last item received. A refresh resets the cursor to "0", and load-more continues from it. Failed
 * loads and posts reach the view as a null response or a false flag.
 */
package com.netease.micronews.business.biz.comment;

import android.text.TextUtils;

import com.netease.cm.core.Core;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.base.BasePresenter;
import com.netease.micronews.business.common.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CommentsPresenter<T extends CommentsView> implements BasePresenter<T> {

    /**
     * Page size, sent as the defaultLimit query value on every list request.
     */
    private static final long DEFAULT_LIMIT = 10;

    /**
     * Null from detach until the next attach; each callback checks it before reporting.
     */
    private CommentsView mView;

    /**
     * A new instance is made on each attach. Disposing it in detach cancels in-flight requests, so
     * their callbacks no longer run.
     */
    private CompositeDisposable mDisposable;

    /**
     * Next-page cursor per sort type: "0" after a refresh, otherwise the id of the last item in
     * the latest non-empty page. A type has no entry until a refresh or a page sets one.
     */
    private Map<CommentsSortType, String> mCursors;
    /**
     * Active sort type; starts as Hot and is flipped by swtichType.
     */
    private CommentsSortType mType;

    public CommentsPresenter() {
        mCursors = new HashMap<>();
        mType = CommentsSortType.Hot;
    }

    @Override
    public void attach(T view) {
        mView = view;
        mDisposable = new CompositeDisposable();
    }

    @Override
    public void detach() {
        mView = null;
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    /**
     * Cursors are kept per type, so switching back resumes from where that type's list last
     * stopped.
     */
    public CommentsSortType swtichType() {
        if (mType == CommentsSortType.Hot) {
            mType = CommentsSortType.New;
        } else {
            mType = CommentsSortType.Hot;
        }
        return mType;
    }

    public void onRefresh(String articleId) {
        // Setting the cursor to "0" starts the request from the first page, and the view gets
        // refresh as true.
        mCursors.put(mType, "0");
        loadData(articleId, mType, true);
    }

    /**
     * Continues from the cursor left by the last non-empty page of the current type.
     */
    public void onLoadMore(String articleId) {
        loadData(articleId, mType, false);
    }

    /**
     * The request is built inside flatMap, so the cursor is read on the io thread when the request
     * runs. It calls the hot or new endpoint according to type, then advances the cursor and
     * notifies the view on the main thread. The try block reports a null response if assembling or
     * subscribing the chain throws.
     */
    private void loadData(final String articleId, final CommentsSortType type, final boolean refresh) {
        try {
            Disposable disposable = Observable.just(type)
                    .flatMap(new Function<CommentsSortType, Observable<CommentsResp>>() {
                        @Override
                        public Observable<CommentsResp> apply(@NonNull CommentsSortType commentsSortType) throws Exception {
                            Map<String, String> query = new HashMap<>();
                            query.put("cursor", mCursors.get(commentsSortType));
                            query.put("defaultLimit", String.valueOf(DEFAULT_LIMIT));
                            // Both endpoints get the same query. For example, after a Hot refresh
                            // it is cursor "0" and defaultLimit "10".
                            return type == CommentsSortType.Hot ? Core.http().service(ApiService.Comments.class).hotList("YOUR_PRODUCT_KEY", articleId, ApiService.buildHeaderMap(), query)
                                    : Core.http().service(ApiService.Comments.class).newList("YOUR_PRODUCT_KEY", articleId, ApiService.buildHeaderMap(), query);
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommentsResp>() {
                        @Override
                        public void accept(CommentsResp commentResp) throws Exception {
                            // Drops a page that arrives after the sort type was switched, so a Hot
                            // page never updates a New list. That type's cursor is not advanced
                            // either.
                            if (type != mType) {
                                return;
                            }
                            if (ApiService.checkSuccess(commentResp)) {
                                // An empty or absent page leaves the cursor as it was, so the next
                                // load-more sends the same cursor again.
                                if (commentResp.getComments() != null && !commentResp.getComments().isEmpty()) { //判断data的信息
                                    // Example: a page ending with comment id X makes X this type's
                                    // cursor for the next load-more.
                                    mCursors.put(type, commentResp.getComments().get(commentResp.getComments().size() - 1).getCommentId());
                                }
                                if (mView != null) {
                                    mView.updateAndNotify(commentResp, refresh);
                                }
                            } else {
                                // A response that fails checkSuccess is reported the same way as a
                                // network error, with a null response.
                                if (mView != null) {
                                    mView.updateAndNotify(null, refresh);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            if (mView != null) {
                                mView.updateAndNotify(null, refresh);
                            }
                        }
                    });
            mDisposable.add(disposable);
        } catch (Exception e) {
            e.printStackTrace();
            if (mView != null) {
                mView.updateAndNotify(null, refresh);
            }
        }
    }

    /**
     * Sends "cancel" when the comment is already voted and "vote" otherwise. The result and any
     * error are ignored, and nothing here changes the comment or tells the view.
     */
    public void like(final String articleId, CommentBean comment) {
        final boolean isLike = comment.isVoted();
        final String commentId = comment.getCommentId();
        Disposable disposable = Observable.just(isLike)
                .flatMap(new Function<Boolean, Observable<BaseBean>>() {
                    @Override
                    public Observable<BaseBean> apply(@NonNull Boolean isLike) throws Exception {
                        return Core.http().service(ApiService.Comments.class).action("YOUR_PRODUCT_KEY", articleId, commentId, isLike ? "cancel" : "vote", ApiService.buildHeaderMap());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        mDisposable.add(disposable);
    }


    /**
     * Replies share the current sort type's cursor entry with the main list, so this reset, and
     * each reply page, moves that entry too.
     */
    public void onRefreshComment(final String articleId, String commentId) {
        mCursors.put(mType, "0");
        loadComment(articleId, commentId, true);
    }

    public void onLoadMoreComment(String articleId, String commentId) {
        loadComment(articleId, commentId, false);
    }

    /**
     * Fetches one comment's replies through commentDetailedList and advances the shared cursor to
     * the last sub-comment id. Unlike loadData, it does not compare sort types when a page
     * arrives. On an error it reports a null response, and during a refresh it also asks for the
     * network error view.
     */
    private void loadComment(final String articleId, final String commentId, final boolean refresh) {
        Disposable disposable = Observable.just(refresh)
                .flatMap(new Function<Boolean, Observable<CommentsResp>>() {
                    @Override
                    public Observable<CommentsResp> apply(@NonNull Boolean refresh) throws Exception {
                        Map<String, String> query = new HashMap<>();
                        query.put("cursor", mCursors.get(mType));
                        query.put("defaultLimit", String.valueOf(DEFAULT_LIMIT));
                        return Core.http().service(ApiService.Comments.class).commentDetailedList("YOUR_PRODUCT_KEY", articleId, commentId, ApiService.buildHeaderMap(), query);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CommentsResp>() {
                    @Override
                    public void accept(CommentsResp commentsResp) throws Exception {
                        if (ApiService.checkSuccess(commentsResp)) {
                            if (commentsResp.getSubComments() != null && !commentsResp.getSubComments().isEmpty()) {
                                mCursors.put(mType, commentsResp.getSubComments().get(commentsResp.getSubComments().size() - 1).getCommentId());
                            }
                            if (mView != null) {
                                mView.updateAndNotify(commentsResp, refresh);
                            }
                        } else {
                            if (mView != null) {
                                mView.updateAndNotify(null, refresh);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (mView != null) {
                            mView.updateAndNotify(null, refresh);
                            // Only a failed first page shows the network error; a failed load-more
                            // just reports a null response.
                            if (refresh) {
                                mView.showNetworkError();
                            }
                        }
                    }
                });
        mDisposable.add(disposable);
    }

    /**
     * Posts content for the article and, on success, hands the view a comment that
     * CommonUtils.buildFakeComment builds from the response, the quoted id, the user id and the
     * content.
     */
    public void comment(final String articleId, final String commentId, final String userId, final String content) {
        try {
            Map<String, String> body = new HashMap<>();
            body.put("content", content);
            // TextUtils.isEmpty treats null and "" the same, so either one posts without
            // quoteCommentId.
            if (!TextUtils.isEmpty(commentId)) {
                body.put("quoteCommentId", commentId);
            }
            Disposable disposable = Core.http().service(ApiService.Comments.class).comment("YOUR_PRODUCT_KEY", articleId, ApiService.buildHeaderMap(), body)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<CommentBean>() {
                        @Override
                        public void accept(CommentBean commentResp) throws Exception {
                            if (ApiService.checkSuccess(commentResp)) {
                                CommentBean comment = CommonUtils.buildFakeComment(commentResp, commentId, userId, content);
                                if (mView != null) {
                                    mView.comment(true, comment);
                                }
                            } else {
                                if (mView != null) {
                                    mView.comment(false, null);
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors go to ApiService.onError, not to a printed stack trace,
                            // before the view is told the post failed.
                            ApiService.onError(throwable);
                            if (mView != null) {
                                mView.comment(false, null);
                            }
                        }
                    });
            mDisposable.add(disposable);
        } catch (Exception e) {
            // Exceptions thrown while building or subscribing the request are reported as a failed
            // post.
            e.printStackTrace();
            if (mView != null) {
                mView.comment(false, null);
            }
        }
    }

}
