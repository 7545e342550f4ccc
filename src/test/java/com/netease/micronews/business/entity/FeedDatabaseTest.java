/*
 * Checks the greenDAO storage of feed items. FeedItemDbHelper writes a Gson-parsed item with its
 * source, attachment, video, hot comment and images, and a new session reads each nested value
 * back. The second test builds a version-1 database without the unlike-reasons column by hand.
 * DbOpenHelper must open it with its row kept and then store and return the list.
 */
package com.netease.micronews.business.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.netease.micronews.business.database.DbOpenHelper;

import org.greenrobot.greendao.database.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class FeedDatabaseTest {
    /**
     * Written with single quotes, which Gson's lenient reader accepts. It holds two images and a
     * video, so the read-back test reaches the list and the single-object relations.
     */
    private static final String FEED = "{'docid':'D1','type':'shortnews','shortnew_info':{'ptime':'2018-03-01 10:00:00',"
            + "'recTime':1519869600000,'digest':'hello','reply_id':'R1','reply_count':4,'up_times':3,'read_nums':7,"
            + "'unlikeReasons':['dull/1','old/2'],'subscribe_info':{'tid':'T1','ename':'tech','tname':'Tech'},"
            + "'attach':{'video_info':{'vid':'V1','length':90000,'size_sd':512,'mp4_url':'http://v/1.mp4'},"
            + "'hot_comment':{'commentId':'C1','content':'first!'},"
            + "'image_info':[{'url':'http://i/1.jpg','width':10,'height':20},{'url':'http://i/2.gif','width':30,'height':40}]}}}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void feedItemWrittenByHelperReadsBackDeep() {
        // The database is created through DbOpenHelper, so the tables come from the same schema
        // path the app uses.
        DaoMaster master = new DaoMaster(new DbOpenHelper(context, "feed.db").getWritableDb());
        DaoSession writer = master.newSession();
        // Stored twice, as a refresh does: the rows are replaced, not added.
        new FeedItemDbHelper(new Gson().fromJson(FEED, FeedItem.class)).insert(writer);
        new FeedItemDbHelper(new Gson().fromJson(FEED, FeedItem.class)).insert(writer);
        FeedItem plain = new Gson().fromJson("{'docid':'D2','type':'shortnews','shortnew_info':{'attach':{}}}",
                FeedItem.class);
        new FeedItemDbHelper(plain).insert(writer);

        // A second session, so the values come from the tables and not from objects the writer
        // session still holds.
        DaoSession reader = master.newSession();
        FeedItem item = reader.getFeedItemDao().load("D1");
        assertEquals("shortnews", item.getType());
        FeedInfo info = item.getShortnew_info();
        assertEquals("hello", info.getDigest());
        assertEquals(1519869600000L, info.getRecTime());
        assertEquals(3, info.getUp_times());
        assertEquals(Arrays.asList("dull/1", "old/2"), info.getUnlikeReasons());
        assertEquals("Tech", info.getSubscribe_info().getTname());
        FeedExt attach = info.getAttach();
        assertEquals(90000L, attach.getVideo_info().getLength());
        assertEquals("http://v/1.mp4", attach.getVideo_info().getMp4_url());
        assertEquals("first!", attach.getHot_comment().getContent());
        List<FeedImage> images = attach.getImage_info();
        assertEquals(2, images.size());
        assertEquals("http://i/2.gif", images.get(1).getUrl());
        assertEquals(40, images.get(1).getHeight());
        // Two image rows after two inserts of the same item, so the second insert replaced the
        // first item's images instead of adding to them.
        assertEquals(2, reader.getFeedImageDao().count());
        // An attachment with neither video nor images gets no row.
        assertNull(reader.getFeedItemDao().load("D2").getShortnew_info().getAttach());
    }

    @Test
    public void versionOneDatabaseGainsUnlikeReasonsAndKeepsItsRows() {
        // The databases folder may not exist yet, and openOrCreateDatabase needs it.
        context.getDatabasePath("old.db").getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old.db"), null);
        // The FEED_INFO table as version 1 defines it, with no UNLIKE_REASONS column.
        v1.execSQL("CREATE TABLE \"FEED_INFO\" (\"DOCID\" TEXT PRIMARY KEY NOT NULL,\"SUBSCRIBE_INFO_ID\" TEXT,"
                + "\"PTIME\" TEXT,\"REC_TIME\" INTEGER NOT NULL,\"DIGEST\" TEXT,\"CONTENT\" TEXT,\"REPLY_ID\" TEXT,"
                + "\"REPLY_COUNT\" INTEGER NOT NULL,\"UP_TIMES\" INTEGER NOT NULL,\"READ_NUMS\" INTEGER NOT NULL)");
        // Values in column order, so REC_TIME is 5, REPLY_COUNT 2, UP_TIMES 3 and READ_NUMS 4.
        v1.execSQL("INSERT INTO FEED_INFO VALUES ('D1','T1','2018-03-01 10:00:00',5,'old digest',NULL,'R1',2,3,4)");
        // Marked as version 1 and closed, so DbOpenHelper sees an older schema when it opens the
        // file.
        v1.setVersion(1);
        v1.close();

        Database db = new DbOpenHelper(context, "old.db").getWritableDb();
        FeedInfoDao dao = new DaoMaster(db).newSession().getFeedInfoDao();
        FeedInfo info = dao.load("D1");
        assertEquals("old digest", info.getDigest());
        assertEquals(3, info.getUp_times());
        // The row from before the upgrade reads back with no unlike reasons.
        assertNull(info.getUnlikeReasons());
        info.setUnlikeReasons(Arrays.asList("dull/1"));
        dao.update(info);
        // A new session reads the updated row back, proving the added column is written and read.
        assertEquals(Arrays.asList("dull/1"),
                new DaoMaster(db).newSession().getFeedInfoDao().load("D1").getUnlikeReasons());
    }
}
