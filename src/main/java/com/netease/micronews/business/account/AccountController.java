/*
 * Keeps the signed-in user's account state for the app. Credentials come from the Account object
 * returned by AccountProxy. Profile fields, subscriptions, supported doc ids and liked comment ids
 * are stored in one ConfigManager group. Most getters read through a static SparseArray cache and
 * fill it from the Account or from storage on a miss, while setters write storage and cache
 * together and then notify the registered AccountInfoListener objects. A successful login callback
 * drops the cached credentials, notifies listeners and calls profile(), which rewrites storage
 * from the server reply and then clears the whole cache so later reads reload.
 */
package com.netease.micronews.business.account;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.netease.account.Account;
import com.netease.account.AccountListener;
import com.netease.account.AccountProxy;
import com.netease.account.AccountResultCode;
import com.netease.cm.core.Core;
import com.netease.micronews.business.apiservice.ApiService;
import com.netease.micronews.business.common.CommonUtils;
import com.netease.micronews.business.entity.SubscribeInfo;
import com.netease.micronews.core.CoreApplication;
import com.netease.micronews.core.config.ConfigManager;
import com.netease.micronews.core.util.JsonUtils;
import com.netease.share.base.ShareBind;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountController implements AccountListener {
    /**
     * Name of the ConfigManager group that holds every persisted field below; both logout() and a
     * successful profile() reply call removeGroup() on it.
     */
    private static final String GROUP_NAME = "PROFOLE_INFO";
    private static final String SP_AVATAR = "AVATAR";
    private static final String SP_NICKNAME = "NICKNAME";
    private static final String SP_USERID = "USERID";
    private static final String SP_SUB_SUBSINFOS = "SUB_SUBSINFOS";
    private static final String SP_SUP_DOCIDS = "SUP_DOCIDS";
    private static final String SP_GENDER = "GENDER";
    private static final String SP_OPEN_WEMEDIA = "OPEN_WEMEDIA";
    private static final String SP_OPEN_SHORTNEWS = "OPEN_SHORTNEWS";
    private static final String SP_TID = "TID";
    private static final String SP_LIKE_COMMENTIDS = "LIKE_COMMENTIDS";

    /**
     * Keys into commonInfoArray. They are distinct powers of two but are only ever used as
     * separate SparseArray keys, never combined into masks.
     */
    private static final int URSID = 0x1;
    private static final int TOKEN = 0x2;
    private static final int PASSPORT = 0x4;
    private static final int AVATAR = 0x8;
    private static final int NICKNAME = 0x10;
    private static final int USERID = 0x20;
    private static final int TID = 0x40;
    private static final int SUB_SUBSINFOS = 0x80;
    private static final int SUP_DOCIDS = 0x100;
    private static final int ISLOGIN = 0x200;
    private static final int ISMALE = 0x400;
    private static final int ISOPENWEMEDIA = 0x800;
    private static final int ISOPENSHORTNEWS = 0x1000;
    private static final int LIKE_COMMENTIDS = 0x2000;


    /**
     * JSON field names used in the request body that profile() builds.
     */
    public static final String PARAM_URSID = "ursid";
    public static final String PARAM_URSTOKEN = "urstoken";
    public static final String PARAM_PASSPORT = "passport";
    public static final String PARAM_GENDER = "gender";

    /**
     * Static memory cache holding String, Boolean or ArrayList values. Each getter checks the
     * entry with instanceof, so a missing or null entry, or one of another type, counts as a miss
     * and is reloaded.
     */
    private static SparseArray<Object> commonInfoArray = new SparseArray<>();

    private static final String TAG = "AccountController";

    /**
     * Product name passed to AccountProxy and to the register and forget URL lookups.
     */
    private static final String PRODUCT = "newsclient";

    /**
     * Lazily creates the single instance; synchronized so concurrent first calls create only one.
     * The constructor passes this controller to AccountProxy as the account listener.
     */
    public static synchronized AccountController getInstance() {
        if (null == mInstance) {
            mInstance = new AccountController();
        }
        return mInstance;
    }

    private static AccountController mInstance;

    private Account mAccount;
    private ConfigManager mConfigManager;
    /**
     * Listeners keyed by tag. Because this is a HashMap, the order of notification is unspecified.
     */
    private Map<String, AccountInfoListener> mLisenters = new HashMap<>();

    private AccountController() {
        mAccount = AccountProxy.getInstance(PRODUCT, this);
        mConfigManager = new ConfigManager(CoreApplication.getInstance(), GROUP_NAME);
    }

    // listener
    public void addAccountInfoListener(String tag, @NonNull AccountInfoListener listener) {
        // A tag holds at most one listener, so adding under a tag already in use replaces the
        // earlier listener.
        removeAccountInfoListener(tag);
        mLisenters.put(tag, listener);
    }

    public void removeAccountInfoListener(String tag) {
        if (mLisenters.containsKey(tag)) {
            mLisenters.remove(tag);
        }
    }


    // login
    public void login(@NonNull String username, @NonNull String password) {
        // The result is reported later through the login(AccountResultCode) callback below,
        // because this controller is the listener given to AccountProxy.
        mAccount.login(username, password);
    }

    public void snsLogin(ShareBind shareBind) {
        mAccount.snsLogin(shareBind);
    }

    public void logout() {
        // Cache and storage are cleared before mAccount.logout(). Listeners are told SUCCESS
        // directly, because the logout(AccountResultCode) callback below does nothing.
        commonInfoArray.clear();
        mConfigManager.removeGroup();
        mAccount.logout();
        doAccountInfoLogout(AccountResultCode.SUCCESS);
    }

    /**
     * Returns the cached token, or asks the Account and caches its answer. If the Account returns
     * null, the null is stored, and the next call misses again and asks once more.
     */
    public String getUrsToken() {
        Object value = commonInfoArray.get(TOKEN);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mAccount.getToken();
            commonInfoArray.put(TOKEN, result);
        }
        return result;
    }

    /**
     * Same read-through as getUrsToken, using the Account's init id.
     */
    public String getUrsId() {
        Object value = commonInfoArray.get(URSID);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mAccount.getInitId();
            commonInfoArray.put(URSID, result);
        }
        return result;
    }

    /**
     * Same read-through as getUrsToken, using the Account's passport.
     */
    public String getPassport() {
        Object value = commonInfoArray.get(PASSPORT);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mAccount.getPassport();
            commonInfoArray.put(PASSPORT, result);
        }
        return result;
    }

    /**
     * Reads the avatar from storage with an empty default and caches it. Only setAvatar, logout()
     * or a successful profile() changes what is returned.
     */
    public String getAvatar() {
        Object value = commonInfoArray.get(AVATAR);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mConfigManager.getValue(SP_AVATAR, "");
            commonInfoArray.put(AVATAR, result);
        }
        return result;
    }

    /**
     * Storage and cache are updated together, then every listener gets profile(SUCCESS).
     */
    public void setAvatar(String avatar) {
        mConfigManager.setValue(SP_AVATAR, avatar);
        commonInfoArray.put(AVATAR, avatar);
        doAccountInfoProfile(com.netease.account.AccountResultCode.SUCCESS);
    }

    public String getNickname() {
        Object value = commonInfoArray.get(NICKNAME);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mConfigManager.getValue(SP_NICKNAME, "");
            // Only an empty stored nickname falls back to the Account username. The fallback value
            // is then cached exactly like a stored one.
            if (TextUtils.isEmpty(String.valueOf(result))) {
                result = mAccount.getUsername();
            }
            commonInfoArray.put(NICKNAME, result);
        }
        return result;
    }

    public void setNickname(String nickname) {
        mConfigManager.setValue(SP_NICKNAME, nickname);
        commonInfoArray.put(NICKNAME, nickname);
        doAccountInfoProfile(com.netease.account.AccountResultCode.SUCCESS);
    }

    /**
     * The user id is written only by profile(), from the reply's profile section.
     */
    public String getUserId() {
        Object value = commonInfoArray.get(USERID);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mConfigManager.getValue(SP_USERID, "");
            commonInfoArray.put(USERID, result);
        }
        return result;
    }

    /**
     * The tid is written only by profile(), from the reply's wemedia section, and isSelf compares
     * against it.
     */
    public String getTid() {
        Object value = commonInfoArray.get(TID);
        String result = "";
        if (null != value && value instanceof String) {
            result = (String) value;
        } else {
            result = mConfigManager.getValue(SP_TID, "");
            commonInfoArray.put(TID, result);
        }
        return result;
    }


    // for liked comments
    public boolean likeOrUnlike(long id) {
        // Toggles the id in the liked list. It always returns true, whether the id was added or
        // removed.
        return easyLike(id);
    }

    /**
     * Returns the cached list object itself rather than a copy, so easyLike changes it in place. A
     * cache hit requires an ArrayList. Empty storage yields a new empty list.
     */
    public List<Long> getLikeCommentIds() {
        Object value = commonInfoArray.get(LIKE_COMMENTIDS);
        List<Long> ids;
        if (null != value && value instanceof ArrayList) {
            ids = (List<Long>) value;
        } else {
            String values = mConfigManager.getValue(SP_LIKE_COMMENTIDS, "");
            if (TextUtils.isEmpty(values)) {
                ids = new ArrayList<>();
            } else {
                ids = JsonUtils.fromJson(values, new TypeToken<List<Long>>() {
                });
            }
            commonInfoArray.put(LIKE_COMMENTIDS, ids);
        }
        return ids;
    }


    /**
     * Example: stored [5, 9]. Calling with 9 removes it, giving [5], and calling with 7 then adds
     * it, giving [5, 7]. After each toggle the whole list is re-serialized to storage. The null
     * check covers a fromJson result of null.
     */
    private boolean easyLike(long id) {
        boolean result;
        List<Long> ids = getLikeCommentIds();
        if (null == ids) {
            ids = new ArrayList<>();
        }
        if (ids.contains(id)) {
            // The argument id is a long, which cannot narrow to an int index, so it is boxed to
            // Long and remove(Object) runs, not remove(int).
            ids.remove(id);
            result = true;
        } else {
            ids.add(id);
            result = true;
        }
        commonInfoArray.put(LIKE_COMMENTIDS, ids);
        String values = JsonUtils.toJson(ids, new TypeToken<ArrayList<Long>>() {
        });
        mConfigManager.setValue(SP_LIKE_COMMENTIDS, values);
        return result;
    }


    // for subscribes
    public boolean addSubsInfo(SubscribeInfo subscribeInfo) {
        // Returns false, with nothing written, when an equal SubscribeInfo is already present by
        // equals(). Otherwise the whole list is re-serialized to storage.
        boolean result;
        List<SubscribeInfo> subscribeInfos = getSubsInfos();
        if (null == subscribeInfos) {
            subscribeInfos = new ArrayList<>();
        }
        if (!subscribeInfos.contains(subscribeInfo)) {
            // Inserting at index 0 keeps the newest subscription first.
            subscribeInfos.add(0, subscribeInfo);
            commonInfoArray.put(SUB_SUBSINFOS, subscribeInfos);
            mConfigManager.setValue(SP_SUB_SUBSINFOS, JsonUtils.toJson(subscribeInfos, new TypeToken<ArrayList<SubscribeInfo>>() {
            }));
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes the first element equal to the argument and persists the whole list. Returns false
     * when no element is equal.
     */
    public boolean removeSubsInfo(SubscribeInfo subscribeInfo) {
        boolean result;
        List<SubscribeInfo> subscribeInfos = getSubsInfos();
        if (null == subscribeInfos) {
            subscribeInfos = new ArrayList<>();
        }
        if (subscribeInfos.contains(subscribeInfo)) {
            subscribeInfos.remove(subscribeInfo);
            commonInfoArray.put(SUB_SUBSINFOS, subscribeInfos);
            mConfigManager.setValue(SP_SUB_SUBSINFOS, JsonUtils.toJson(subscribeInfos, new TypeToken<ArrayList<SubscribeInfo>>() {
            }));
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Matches on ename only, unlike addSubsInfo and removeSubsInfo, which compare whole objects
     * with equals().
     */
    public boolean isSubscribe(String enmae) {
        boolean result = false;
        List<SubscribeInfo> infos = getSubsInfos();
        if ((null != infos) && (!infos.isEmpty())) {
            for (SubscribeInfo info : infos) {
                if (TextUtils.equals(enmae, info.getEname())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same read-through as getLikeCommentIds. The returned list is the cached instance, which the
     * add and remove methods mutate.
     */
    public List<SubscribeInfo> getSubsInfos() {
        Object value = commonInfoArray.get(SUB_SUBSINFOS);
        List<SubscribeInfo> subscribeInfos;
        if (null != value && value instanceof ArrayList) {
            subscribeInfos = (List<SubscribeInfo>) value;
        } else {
            String values = mConfigManager.getValue(SP_SUB_SUBSINFOS, "");
            if (TextUtils.isEmpty(values)) {
                subscribeInfos = new ArrayList<>();
            } else {
                subscribeInfos = JsonUtils.fromJson(values, new TypeToken<List<SubscribeInfo>>() {
                });
            }
            commonInfoArray.put(SUB_SUBSINFOS, subscribeInfos);
        }
        return subscribeInfos;
    }


    // for docids
    public boolean addSupportDocId(String id) {
        // Appends the id to the end of the list unless it is already present. Returns false for a
        // duplicate.
        boolean result;
        List<String> ids = getSupportDocIds();
        if (null == ids) {
            ids = new ArrayList<>();
        }
        if (!ids.contains(id)) {
            ids.add(id);
            commonInfoArray.put(SUP_DOCIDS, ids);
            mConfigManager.setValue(SP_SUP_DOCIDS, JsonUtils.toJson(ids, new TypeToken<ArrayList<String>>() {
            }));
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Removes the id and persists the list. Returns false if the id was absent.
     */
    public boolean removeSupportDocId(String id) {
        boolean result;
        List<String> ids = getSupportDocIds();
        if (null == ids) {
            ids = new ArrayList<>();
        }
        if (ids.contains(id)) {
            ids.remove(id);
            commonInfoArray.put(SUP_DOCIDS, ids);
            mConfigManager.setValue(SP_SUP_DOCIDS, JsonUtils.toJson(ids, new TypeToken<ArrayList<String>>() {
            }));
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    public boolean isSupport(String docId) {
        boolean result = false;
        List<String> ids = getSupportDocIds();
        if ((null != ids) && (!ids.isEmpty())) {
            result = ids.contains(docId);
        }
        return result;
    }

    /**
     * Same read-through as getSubsInfos, for supported doc ids.
     */
    public List<String> getSupportDocIds() {
        Object value = commonInfoArray.get(SUP_DOCIDS);
        List<String> docIds;
        if (null != value && value instanceof ArrayList) {
            docIds = (List<String>) value;
        } else {
            String values = mConfigManager.getValue(SP_SUP_DOCIDS, "");
            if (TextUtils.isEmpty(values)) {
                docIds = new ArrayList<>();
            } else {
                docIds = JsonUtils.fromJson(values, new TypeToken<List<String>>() {
                });
            }
            commonInfoArray.put(SUP_DOCIDS, docIds);
        }
        return docIds;
    }

    public String getRegisterUrl() {
        return mAccount.getRegisterUrl(PRODUCT);
    }

    public String getForgetUrl() {
        return mAccount.getForgetUrl(PRODUCT);
    }

    /**
     * Not cached; each call asks the Account.
     */
    public int getLoginWay() {
        return mAccount.getLoginWay();
    }

    /**
     * A cached login flag is never refreshed by this class except by clearing the cache, which
     * logout(), a successful login and profile() do.
     */
    public boolean isLogin() {
        Object value = commonInfoArray.get(ISLOGIN);
        boolean result;
        if (null != value && value instanceof Boolean) {
            result = (boolean) value;
        } else {
            result = mAccount.isLogin();
            commonInfoArray.put(ISLOGIN, result);
        }
        return result;
    }

    /**
     * Gender is kept as a boolean. Nothing stored reads as false.
     */
    public boolean isMale() {
        Object value = commonInfoArray.get(ISMALE);
        boolean result;
        if (null != value && value instanceof Boolean) {
            result = (boolean) value;
        } else {
            result = mConfigManager.getValue(SP_GENDER, false);
            commonInfoArray.put(ISMALE, result);
        }
        return result;
    }

    public void setSex(int sex) {
        // Only 1 maps to male. For example, setSex(0) and setSex(2) both store false.
        boolean result = (1 == sex);
        mConfigManager.setValue(SP_GENDER, result);
        commonInfoArray.put(ISMALE, result);
        doAccountInfoProfile(AccountResultCode.SUCCESS);
    }

    /**
     * Returns false whenever the user is logged out, whatever is stored. The stored flag is read
     * and cached only while logged in.
     */
    public boolean isOpenWemedia() {
        boolean result = false;
        if (isLogin()) {
            Object value = commonInfoArray.get(ISOPENWEMEDIA);
            if (null != value && value instanceof Boolean) {
                result = (boolean) value;
            } else {
                result = mConfigManager.getValue(SP_OPEN_WEMEDIA, false);
                commonInfoArray.put(ISOPENWEMEDIA, result);
            }
        }
        return result;
    }

    /**
     * Same rule as isOpenWemedia, for the short news flag.
     */
    public boolean isOpenShortNews() {
        boolean result = false;
        if (isLogin()) {
            Object value = commonInfoArray.get(ISOPENSHORTNEWS);
            if (null != value && value instanceof Boolean) {
                result = (boolean) value;
            } else {
                result = mConfigManager.getValue(SP_OPEN_SHORTNEWS, false);
                commonInfoArray.put(ISOPENSHORTNEWS, result);
            }
        }
        return result;
    }

    public boolean isSelf(String tid) {
        // False while logged out, even when the tid matches the stored one.
        return isLogin() && TextUtils.equals(tid, getTid());
    }

    /**
     * Builds the request from the passport, token and init id read straight from mAccount,
     * bypassing the cache. The JSON is encrypted with CommonUtils.encrypt and sent with ApiService
     * headers.
     */
    public void profile() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(PARAM_PASSPORT, mAccount.getPassport());
            jsonObject.put(PARAM_URSTOKEN, mAccount.getToken());
            jsonObject.put(PARAM_URSID, mAccount.getInitId());
            String data = CommonUtils.encrypt(jsonObject.toString(), true);
            // subscribeOn(io) runs the request and the doOnNext storage writes off the main
            // thread. observeOn(mainThread) delivers the result and error callbacks on the main
            // thread, after the writes finish.
            Core.http().service(ApiService.Account.class).profile(ApiService.buildHeaderMap(), data)
                    .doOnNext(new Consumer<ProfileBeanResp>() {
                        @Override
                        public void accept(ProfileBeanResp profileResp) throws Exception {
                            if (null != profileResp && ApiService.checkSuccess(profileResp)) {
                                // Stored data is wiped before the reply's fields are written,
                                // so a field missing from the reply ends up empty or at its
                                // default. Liked comments and supported doc ids are wiped too and
                                // are not restored from the reply.
                                mConfigManager.removeGroup();
                                if (null != profileResp.getProfile()) {
                                    mConfigManager.setValue(SP_AVATAR, profileResp.getProfile().getAvatar());
                                    mConfigManager.setValue(SP_NICKNAME, profileResp.getProfile().getNickname());
                                    mConfigManager.setValue(SP_USERID, profileResp.getProfile().getUserid());
                                    // A gender of 1 is stored as male; any other value is stored
                                    // as not male.
                                    mConfigManager.setValue(SP_GENDER, 1 == profileResp.getProfile().getGender());
                                }
                                // If the reply has no subscriptions or an empty list, the key
                                // stays absent after the wipe, so getSubsInfos later returns a new
                                // empty list.
                                if ((null != profileResp.getSubscribe_infos()) && (!profileResp.getSubscribe_infos().isEmpty())) {
                                    mConfigManager.setValue(SP_SUB_SUBSINFOS, JsonUtils.toJson(profileResp.getSubscribe_infos(), new TypeToken<ArrayList<SubscribeInfo>>() {
                                    }));
                                }
                                if (null != profileResp.getWemedia()) {
                                    // Each flag is stored as true only when the reply's value is
                                    // 1.
                                    mConfigManager.setValue(SP_OPEN_WEMEDIA, 1 == profileResp.getWemedia().getOpen_wemedia());
                                    mConfigManager.setValue(SP_OPEN_SHORTNEWS, 1 == profileResp.getWemedia().getOpen_shortnews());
                                    mConfigManager.setValue(SP_TID, profileResp.getWemedia().getTid());
                                }
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    new Consumer<ProfileBeanResp>() {
                        @Override
                        public void accept(ProfileBeanResp profileResp) throws Exception {
                            // Storage was rewritten only for a successful reply; the memory cache
                            // is cleared here on the main thread so it refills from storage.
                            if (ApiService.checkSuccess(profileResp)) {
                                commonInfoArray.clear();
                                doAccountInfoProfile(com.netease.account.AccountResultCode.SUCCESS);
                            } else {
                                doAccountInfoProfile(com.netease.account.AccountResultCode.PROFILE_ERROR);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A network or parsing error reaches listeners as UNKOWN.
                            doAccountInfoProfile(com.netease.account.AccountResultCode.UNKOWN);
                        }
                    });
        } catch (Exception e) {
            // Failures while building the request, such as JSON or encryption exceptions, are
            // reported straight away as UNKOWN.
            e.printStackTrace();
            doAccountInfoProfile(com.netease.account.AccountResultCode.UNKOWN);
        }
    }

    /**
     * Fills an entity from the getters, so any fields not yet cached are loaded into the cache as
     * a side effect.
     */
    public AccountEntity getAccountInfo() {
        AccountEntity accountEntity = new AccountEntity();
        accountEntity.setName(getNickname());
        accountEntity.setSex(isMale() ? 1 : 0);
        accountEntity.setAvatar(getAvatar());
        return accountEntity;
    }

    /**
     * Callback from the Account after login() or snsLogin().
     */
    @Override
    public void login(AccountResultCode resultCode) {
        if (AccountResultCode.SUCCESS == resultCode) {
            // Only the login flag and the credentials are dropped here. Profile fields stay cached
            // until a successful profile() clears everything.
            commonInfoArray.remove(ISLOGIN);
            commonInfoArray.remove(TOKEN);
            commonInfoArray.remove(URSID);
            commonInfoArray.remove(PASSPORT);
        }
        doAccountInfoLogin(resultCode);
        // Listeners get login(resultCode) before profile() starts. They later get a separate
        // profile(...) result.
        switch (resultCode) {
            case SUCCESS:
                profile();
                break;
        }
    }

    @Override
    public void logout(AccountResultCode resultCode) {

    }

    /**
     * Iterates over the live values view of a HashMap, so a listener must not add or remove
     * listeners during this callback, or a ConcurrentModificationException is thrown.
     */
    private void doAccountInfoLogin(AccountResultCode resultCode) {
        if ((null != mLisenters) && (!mLisenters.isEmpty())) {
            Collection<AccountInfoListener> collections = mLisenters.values();
            for (AccountInfoListener listener : collections) {
                if (null != listener) {
                    listener.login(resultCode);
                }
            }
        }
    }

    /**
     * Called after the setters and after profile() completes or fails.
     */
    private void doAccountInfoProfile(AccountResultCode resultCode) {
        if ((null != mLisenters) && (!mLisenters.isEmpty())) {
            Collection<AccountInfoListener> collections = mLisenters.values();
            for (AccountInfoListener listener : collections) {
                if (null != listener) {
                    listener.profile(resultCode);
                }
            }
        }
    }

    /**
     * Called only from logout().
     */
    private void doAccountInfoLogout(AccountResultCode resultCode) {
        if ((null != mLisenters) && (!mLisenters.isEmpty())) {
            Collection<AccountInfoListener> collections = mLisenters.values();
            for (AccountInfoListener listener : collections) {
                if (null != listener) {
                    listener.logout(resultCode);
                }
            }
        }
    }
}
