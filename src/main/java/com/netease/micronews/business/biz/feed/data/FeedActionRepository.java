/*
 * Sends the user's subscribe, like and not-interested actions to the Action service, and reports
 * changes of follows and sign-in on one shared stream. The single instance, when first built,
 * registers an account listener that turns successful logins and logouts into LOGIN and LOGOUT
 * events. subscribe and unsubscribe update AccountController's follow list on a successful reply
 * and then emit SUBSCRIBE or UNSUBSCRIBE. like, unlike and feedback pass the server's reply on and
 * emit nothing.
 */
package com.netease.micronews.business.biz.feed.data;

import android.text.TextUtils;

import com.netease.account.AccountResultCode;
import com.netease.cm.core.Core;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.account.AccountInfoListener;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.base.BaseBean;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.business.entity.SubscribeResp;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;

/**
 * The user's actions on feeds and sources. Subscription and account changes are told on
 * triggers(), so the lists that show them know they are stale.
 */
public class FeedActionRepository {

    /**
     * Events on triggers(): the first two follow a successful subscribe call, the last two a
     * successful login or logout.
     */
    public enum ActionType {
        SUBSCRIBE, UNSUBSCRIBE, LOGIN, LOGOUT
    }

    /**
     * Created lazily under getInstance's lock, so the account listener below is added once per
     * process.
     */
    private static FeedActionRepository INSTANCE;

    /**
     * A PublishSubject replays nothing, so a list hears only the changes made after it subscribes.
     * toSerialized lets the account callback and network replies call onNext from different
     * threads without overlapping emissions.
     */
    private final Subject<ActionType> mTriggers = PublishSubject.<ActionType>create().toSerialized();

    private FeedActionRepository() {
        // The listener is registered under this name; the constructor runs once, so the
        // registration happens once.
        AccountController.getInstance().addAccountInfoListener("FeedActionRepository", new AccountInfoListener() {
            @Override
            public void login(AccountResultCode resultCode) {
                // A failed login leaves the lists alone: only SUCCESS fires an event.
                if (resultCode == AccountResultCode.SUCCESS) {
                    mTriggers.onNext(ActionType.LOGIN);
                }
            }

            @Override
            public void logout(AccountResultCode resultCode) {
                if (resultCode == AccountResultCode.SUCCESS) {
                    mTriggers.onNext(ActionType.LOGOUT);
                }
            }

            // Profile results fire no event.
            @Override
            public void profile(AccountResultCode resultCode) {
            }
        });
    }

    public static synchronized FeedActionRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FeedActionRepository();
        }
        return INSTANCE;
    }

    /**
     * Returns the subject itself, typed as an Observable.
     */
    public Observable<ActionType> triggers() {
        return mTriggers;
    }

    public Observable<SubscribeResp> subscribe(SubscribeInfo subscribeInfo) {
        return subscribe(subscribeInfo, true);
    }

    public Observable<SubscribeResp> unsubscribe(SubscribeInfo subscribeInfo) {
        return subscribe(subscribeInfo, false);
    }

    /**
     * On success the local follow list changes and the trigger fires before the reply goes on.
     */
    private Observable<SubscribeResp> subscribe(final SubscribeInfo subscribeInfo, final boolean subscribe) {
        // The header map and op are fixed when this method is called; the flag picks "sub" or
        // "unsub".
        return action().subscribe(ApiService.buildHeaderMap(), subscribeInfo.getTid(), subscribeInfo.getEname(),
                subscribe ? "sub" : "unsub")
                .doOnNext(new Consumer<SubscribeResp>() {
                    @Override
                    public void accept(SubscribeResp resp) throws Exception {
                        // A reply whose code is not 0 changes nothing locally and fires nothing,
                        // but still reaches the caller.
                        if (ApiService.checkSuccess(resp)) {
                            if (subscribe) {
                                // The local follow list changes before the trigger fires, so a
                                // list that reloads on SUBSCRIBE already sees the new source.
                                AccountController.getInstance().addSubsInfo(subscribeInfo);
                            } else {
                                AccountController.getInstance().removeSubsInfo(subscribeInfo);
                            }
                            mTriggers.onNext(subscribe ? ActionType.SUBSCRIBE : ActionType.UNSUBSCRIBE);
                        }
                    }
                });
    }

    public Observable<BaseBean> like(String replyId) {
        // No trigger fires for likes; "up" votes here and "cancel" in unlike withdraws the vote.
        return action().like(ApiService.buildHeaderMap(), replyId, "up");
    }

    public Observable<BaseBean> unlike(String replyId) {
        return action().like(ApiService.buildHeaderMap(), replyId, "cancel");
    }

    /**
     * "Not interested": full is true when every reason of the item is sent. Emits the server's
     * answer text.
     */
    public Observable<String> feedback(String docId, boolean full, List<String> reasons) {
        // A null reason list is sent as an empty string; the two reasons "a/1" and "b/2" go as
        // "a/1,b/2".
        return action().dislike(ApiService.buildHeaderMap(), docId, full,
                reasons == null ? "" : TextUtils.join(",", reasons))
                .map(new Function<BaseBean, String>() {
                    @Override
                    public String apply(BaseBean bean) throws Exception {
                        // RxJava's map may not return null, so a reply with no message becomes "".
                        return bean.getMessage() == null ? "" : bean.getMessage();
                    }
                });
    }

    /**
     * Looked up on each call rather than kept in a field.
     */
    private ApiService.Action action() {
        return Core.http().service(ApiService.Action.class);
    }
}
