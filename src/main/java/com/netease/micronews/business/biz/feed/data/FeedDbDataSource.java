/*
 * Keeps feed items and their order in each list in the local greenDAO database, and serves them as
 * a DataSource. Reads rebuild a FeedItemList by walking a list's join rows in position order and
 * loading each item by docid. Writes store the items first, then add join rows placed below the
 * current first position (addFirst) or above the current last (addLast). addFirst, addLast,
 * replaceAll, clear and delete synchronize on the one instance, so reading the current ends and
 * inserting the new rows happen as one step.
 */
package com.netease.micronews.business.biz.feed.data;

import android.content.Context;

import com.netease.micronews.business.database.DataSource;
import com.netease.micronews.business.database.DbOpenHelper;
import com.netease.micronews.business.entity.DaoMaster;
import com.netease.micronews.business.entity.DaoSession;
import com.netease.micronews.business.entity.FeedItem;
import com.netease.micronews.business.entity.FeedItemDbHelper;
import com.netease.micronews.business.entity.FeedItemList;
import com.netease.micronews.business.entity.JoinFeedToList;
import com.netease.micronews.business.entity.JoinFeedToListDao;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The stored feed lists: each list ("subscribe", "recommend") is a set of JOIN_FEED_TO_LIST rows
 * ordered by position, pointing at stored items.
 */
public class FeedDbDataSource implements DataSource<FeedItem> {

    /**
     * One instance per process, made on the first getInstance call.
     */
    private static FeedDbDataSource INSTANCE;

    /**
     * One session serves all reads and writes. Its session identity scope means an item loaded
     * twice by the same key comes back as the same object.
     */
    private final DaoSession daoSession;

    private FeedDbDataSource(Context context) {
        daoSession = new DaoMaster(new DbOpenHelper(context).getWritableDb()).newSession();
    }

    public static synchronized FeedDbDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            // Keeps the application context, so the singleton does not hold on to the Activity
            // that first asked for it.
            INSTANCE = new FeedDbDataSource(context.getApplicationContext());
        }
        return INSTANCE;
    }

    /**
     * The stored list, with no feed_info: the presenter shows it in place of its own.
     */
    @Override
    public Observable<FeedItemList> getSubscribeList(String docId, long timestamp, boolean more) {
        // docId, timestamp and more are ignored: the whole stored list comes back each time.
        return load(TYPE_SUBSCRIBE);
    }

    @Override
    public Observable<FeedItemList> getRecommendList(String docId, long recTime, int reqType, int labelId) {
        // The parameters are ignored here too.
        return load(TYPE_RECOMMEND);
    }

    private Observable<FeedItemList> load(final String tag) {
        // fromCallable defers the queries until subscription, and subscribeOn runs them on the io
        // scheduler.
        return Observable.fromCallable(new Callable<FeedItemList>() {
            @Override
            public FeedItemList call() throws Exception {
                List<FeedItem> items = new ArrayList<>();
                for (JoinFeedToList join : joins(tag)) {
                    FeedItem item = daoSession.getFeedItemDao().load(join.getDocId());
                    // A join row whose item is no longer stored is skipped, so the result can be
                    // shorter than the join rows.
                    if (item != null) {
                        items.add(item);
                    }
                }
                FeedItemList list = new FeedItemList();
                list.setFeed_list(items);
                return list;
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Emits at once, on the caller's thread.
     */
    public Observable<List<JoinFeedToList>> getExist(String tag) {
        // just takes a value that is already built, so the query runs when getExist is called, not
        // when it is subscribed to.
        return Observable.just(joins(tag));
    }

    private List<JoinFeedToList> joins(String tag) {
        // Positions can be negative after addFirst; ascending order still puts the newest head
        // block first.
        return daoSession.getJoinFeedToListDao().queryBuilder()
                .where(JoinFeedToListDao.Properties.ListType.eq(tag))
                .orderAsc(JoinFeedToListDao.Properties.Position).list();
    }

    public synchronized void addFirst(String tag, List<FeedItem> items) {
        List<JoinFeedToList> joins = joins(tag);
        // The new block ends just before the current first position. With rows at 0..4, three
        // items get -3, -2 and -1; on an empty list they also get -3..-1.
        long first = joins.isEmpty() ? 0 : joins.get(0).getPosition();
        add(tag, items, first - items.size());
    }

    public synchronized void addLast(String tag, List<FeedItem> items) {
        List<JoinFeedToList> joins = joins(tag);
        // With rows at 0..4, two items get 5 and 6; on an empty list the -1 makes them start at 0.
        long last = joins.isEmpty() ? -1 : joins.get(joins.size() - 1).getPosition();
        add(tag, items, last + 1);
    }

    public synchronized void replaceAll(String tag, List<FeedItem> items) {
        // Only this list's join rows are removed, and addLast then numbers the new list from 0.
        clear(tag);
        addLast(tag, items);
    }

    private void add(String tag, List<FeedItem> items, long position) {
        // Item rows go in before the join rows that point at them; positions then rise by one per
        // item, in list order.
        addWithoutJoin(items);
        List<JoinFeedToList> joins = new ArrayList<>();
        for (FeedItem item : items) {
            joins.add(new JoinFeedToList(null, tag, item.getDocid(), position++));
        }
        // All join rows of the batch are written in one transaction.
        daoSession.getJoinFeedToListDao().insertInTx(joins);
    }

    /**
     * Stores the items without adding them to any list, so they can be loaded by docid.
     */
    public void addWithoutJoin(List<FeedItem> items) {
        for (FeedItem item : items) {
            new FeedItemDbHelper(item).insert(daoSession);
        }
    }

    @Override
    public synchronized void clear(String tag) {
        // Deletes only this list's join rows; the items stay stored and may still belong to
        // another list.
        daoSession.getJoinFeedToListDao().deleteInTx(joins(tag));
    }

    /**
     * Takes the item out of every list and drops its row.
     */
    @Override
    public synchronized void delete(FeedItem item) {
        // Join rows are matched by docid across every list type before the item row is deleted by
        // its key.
        daoSession.getJoinFeedToListDao().deleteInTx(daoSession.getJoinFeedToListDao().queryBuilder()
                .where(JoinFeedToListDao.Properties.DocId.eq(item.getDocid())).list());
        daoSession.getFeedItemDao().deleteByKey(item.getDocid());
    }

    @Override
    public void update(FeedItem item) {
    }

    /**
     * The Observable completes with no item; this source has no lookup by int id.
     */
    @Override
    public Observable<FeedItem> get(int id) {
        return Observable.empty();
    }
}
