/*
 * Builds one session over a database holding a DAO for each of eight entity types. For each type,
 * the constructor clones the shared DaoConfig from the map, gives the clone an identity scope of
 * the requested type, creates the DAO on that config with this session, and registers the DAO
 * under its entity class. clear empties every scope, and the getters hand out the DAOs built once
 * in the constructor.
 */
package com.netease.micronews.business.entity;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the configs, so initIdentityScope acts on this session's clone and not
     * on the shared config held in the map.
     */
    private final DaoConfig feedInfoDaoConfig;
    private final DaoConfig subscribeInfoDaoConfig;
    private final DaoConfig feedHotCommentDaoConfig;
    private final DaoConfig feedVideoDaoConfig;
    private final DaoConfig feedItemDaoConfig;
    private final DaoConfig joinFeedToListDaoConfig;
    private final DaoConfig feedImageDaoConfig;
    private final DaoConfig feedExtDaoConfig;

    private final FeedInfoDao feedInfoDao;
    private final SubscribeInfoDao subscribeInfoDao;
    private final FeedHotCommentDao feedHotCommentDao;
    private final FeedVideoDao feedVideoDao;
    private final FeedItemDao feedItemDao;
    private final JoinFeedToListDao joinFeedToListDao;
    private final FeedImageDao feedImageDao;
    private final FeedExtDao feedExtDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for every DAO class used here; a missing entry yields
        // null and the clone call then throws NullPointerException.
        feedInfoDaoConfig = daoConfigMap.get(FeedInfoDao.class).clone();
        // The scope type decides whether entities loaded through this session are cached per key,
        // as with IdentityScopeType.Session, or not cached, as with IdentityScopeType.None.
        feedInfoDaoConfig.initIdentityScope(type);

        subscribeInfoDaoConfig = daoConfigMap.get(SubscribeInfoDao.class).clone();
        subscribeInfoDaoConfig.initIdentityScope(type);

        feedHotCommentDaoConfig = daoConfigMap.get(FeedHotCommentDao.class).clone();
        feedHotCommentDaoConfig.initIdentityScope(type);

        feedVideoDaoConfig = daoConfigMap.get(FeedVideoDao.class).clone();
        feedVideoDaoConfig.initIdentityScope(type);

        feedItemDaoConfig = daoConfigMap.get(FeedItemDao.class).clone();
        feedItemDaoConfig.initIdentityScope(type);

        joinFeedToListDaoConfig = daoConfigMap.get(JoinFeedToListDao.class).clone();
        joinFeedToListDaoConfig.initIdentityScope(type);

        feedImageDaoConfig = daoConfigMap.get(FeedImageDao.class).clone();
        feedImageDaoConfig.initIdentityScope(type);

        feedExtDaoConfig = daoConfigMap.get(FeedExtDao.class).clone();
        feedExtDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config has its scope, and each DAO receives its own
        // config together with this session.
        feedInfoDao = new FeedInfoDao(feedInfoDaoConfig, this);
        subscribeInfoDao = new SubscribeInfoDao(subscribeInfoDaoConfig, this);
        feedHotCommentDao = new FeedHotCommentDao(feedHotCommentDaoConfig, this);
        feedVideoDao = new FeedVideoDao(feedVideoDaoConfig, this);
        feedItemDao = new FeedItemDao(feedItemDaoConfig, this);
        joinFeedToListDao = new JoinFeedToListDao(joinFeedToListDaoConfig, this);
        feedImageDao = new FeedImageDao(feedImageDaoConfig, this);
        feedExtDao = new FeedExtDao(feedExtDaoConfig, this);

        // Registering by entity class lets the base session's generic calls, such as insert or
        // load with an entity class, find the matching DAO.
        registerDao(FeedInfo.class, feedInfoDao);
        registerDao(SubscribeInfo.class, subscribeInfoDao);
        registerDao(FeedHotComment.class, feedHotCommentDao);
        registerDao(FeedVideo.class, feedVideoDao);
        registerDao(FeedItem.class, feedItemDao);
        registerDao(JoinFeedToList.class, joinFeedToListDao);
        registerDao(FeedImage.class, feedImageDao);
        registerDao(FeedExt.class, feedExtDao);
    }
    
    /**
     * Empties all eight identity scopes, so later loads read the database again instead of
     * returning cached instances; the DAOs and configs themselves stay in place.
     */
    public void clear() {
        feedInfoDaoConfig.clearIdentityScope();
        subscribeInfoDaoConfig.clearIdentityScope();
        feedHotCommentDaoConfig.clearIdentityScope();
        feedVideoDaoConfig.clearIdentityScope();
        feedItemDaoConfig.clearIdentityScope();
        joinFeedToListDaoConfig.clearIdentityScope();
        feedImageDaoConfig.clearIdentityScope();
        feedExtDaoConfig.clearIdentityScope();
    }

    /**
     * Each getter returns the single DAO made in the constructor, so every caller of one session
     * shares that instance.
     */
    public FeedInfoDao getFeedInfoDao() {
        return feedInfoDao;
    }

    public SubscribeInfoDao getSubscribeInfoDao() {
        return subscribeInfoDao;
    }

    public FeedHotCommentDao getFeedHotCommentDao() {
        return feedHotCommentDao;
    }

    public FeedVideoDao getFeedVideoDao() {
        return feedVideoDao;
    }

    public FeedItemDao getFeedItemDao() {
        return feedItemDao;
    }

    public JoinFeedToListDao getJoinFeedToListDao() {
        return joinFeedToListDao;
    }

    public FeedImageDao getFeedImageDao() {
        return feedImageDao;
    }

    public FeedExtDao getFeedExtDao() {
        return feedExtDao;
    }
}
