/*
 * Resolves hostnames to IP lists through an HTTP DNS server and keeps the answers in a cache split
 * by network type, with a reverse index from IP to entries. The cache is stored encrypted in
 * shared preferences and loaded lazily on the first locked access. Lookups return cached IPs,
 * block on doUpdate, or schedule asyncUpdate on a small pool, depending on each entry's
 * CacheStatus. A refresh copies the tracked hosts, doQuery posts them to the server chosen by
 * ServerIpManager, and parseNetworkData merges the reply, rebuilds the reverse index, notifies the
 * listener and writes the cache back. The lock on this guards the maps, the host set and the
 * loaded flag, while storage writes and network calls run outside it.
 */
package com.netease.hearttouch.hthttpdns;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.http.HttpEngine;
import com.netease.hearttouch.hthttpdns.http.HttpException;
import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;
import com.netease.hearttouch.hthttpdns.utils.CryptoUtil;
import com.netease.hearttouch.hthttpdns.utils.DomainValidator;
import com.netease.hearttouch.hthttpdns.utils.NetworkMonitor;
import com.netease.hearttouch.hthttpdns.utils.NetworkUtil;
import com.netease.hearttouch.hthttpdns.utils.OperatorSupplier;
import com.netease.hearttouch.hthttpdns.utils.RequestFailedListener;
import com.netease.hearttouch.hthttpdns.utils.ServerIpManager;
import com.netease.hearttouch.hthttpdns.utils.SpHelper;
import com.netease.hearttouch.hthttpdns.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HTHttpDNS {
    private static final String TAG = HTHttpDNS.class.getSimpleName();
    /**
     * Preference key holding the encrypted JSON of the forward cache only; the reverse index is
     * never stored and is rebuilt from the forward map on load.
     */
    private static final String SP_DNS_KEY = "dns_cache";
    private static HTHttpDNS sInstance = null;
    /**
     * Holds the application context, so the long-lived singleton does not keep an activity alive.
     */
    private static Context sContext = null;
    private OperatorSupplier mOperatorSupplier;

    /**
     * asyncUpdate submits a task only when none is pending, but blocking lookups call doUpdate on
     * the caller's thread, so queries can still overlap.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(3);
    /**
     * When true, EXPIRED entries are still returned by lookups and counted in reverse lookups
     * while a background refresh runs.
     */
    private boolean expiredIpEnable = false;

    /**
     * False until parseSpDataLocked has run. Every method that touches the maps checks it inside
     * the lock, so stored data is read at most once per instance.
     */
    private boolean mCacheLoaded = false;
    /*
    * 缓存格式：
    * { 网络类型 : { host : DNSEntity, ... }, ... }
    * */
    private Map<String, Map<String, DNSEntity>> mDNSCacheMap = new HashMap<>();

    /*
    * 反向缓存格式：
    * { 网络类型 : { ip : [DNSEntity, ...], ... }, ... }
    * */
    private Map<String, Map<String, List<DNSEntity>>> mDNSCacheReverseMap = new HashMap<>();
    /**
     * Hosts sent on each refresh. Entries are only ever added, so every refresh asks again for
     * every valid host seen so far.
     */
    private Set<String> mHosts = new HashSet<>();
    /**
     * Set under the lock in asyncUpdate and cleared by QueryRunnable when its doUpdate ends.
     */
    private boolean mInQuery = false;
    /**
     * Together with mLastFailedNetworkType, this drives the five-minute back-off in doUpdate.
     */
    private long mLastFailedRequestTime = 0;

    private RequestFailedListener mFailedListener;
    private RequestSuccessListener mSuccessListener;
    /**
     * Set by init and read by checkAES and doQuery through getEncryptType; it is static, so it can
     * be set before the instance exists.
     */
    private static EncryptType sEncryptType = EncryptType.NONE;
    private String mLastFailedNetworkType;
    private NetworkMonitor monitor;
    private String productId;
    private String aesKey;
    private String aesIv;

    /**
     * getInstance refuses to construct until sContext is set, so SpHelper always receives a
     * non-null context here.
     */
    private HTHttpDNS() {
        SpHelper.init(sContext);
    }

    /**
     * Must run before getInstance. A null context keeps any earlier context but still replaces the
     * encryption type.
     */
    public static void init(Context context, EncryptType encryptType) {
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        sEncryptType = encryptType;
    }

    /**
     * Double-checked creation under the class lock. The network monitor is started once, on the
     * instance created inside the lock.
     */
    public static HTHttpDNS getInstance() {
        if (sContext == null) {
            throw new RuntimeException("must init the HTHttpDNS before use...");
        }

        if (sInstance == null) {
            synchronized (HTHttpDNS.class) {
                if (sInstance == null) {
                    sInstance = new HTHttpDNS();
                    sInstance.startNetworkMonitor();
                }
            }
        }
        return sInstance;
    }

    public static boolean isInit() {
        return sContext != null;
    }

    public void stop() {
        // monitor is assigned in startNetworkMonitor, which getInstance runs right after
        // construction.
        monitor.stop();
    }

    /**
     * With AES selected, checkAES makes every query throw while any of these three values is
     * empty.
     */
    public void initAES(String id, String key, String iv) {
        productId = id;
        aesKey = key;
        aesIv = iv;
    }

    public void setServer(String server, String staticIp) {
        ServerIpManager.setServer(server, staticIp);
    }

    public void setServer(String server) {
        ServerIpManager.setServer(server);
    }

    @Deprecated
    public void setServerIp(String serverIp) {
        setServer(serverIp);
    }

    public void setOperatorSupplier(OperatorSupplier operatorSupplier) {
        mOperatorSupplier = operatorSupplier;
    }

    /**
     * EXPIRING is reported as CACHED. A missing entry or any other status stays NOCACHE. Only the
     * current network type's cache is consulted.
     */
    public CacheStatus queryCacheStatusByHost(String host) {
        CacheStatus result = CacheStatus.NOCACHE;
        DNSEntity dnsEntity = getEntityFromCache(host);
        if (dnsEntity != null) {
            switch (dnsEntity.getStatus()) {
                case EXPIRING:
                case CACHED:
                    result = CacheStatus.CACHED;
                    break;
                case EXPIRED:
                    result = CacheStatus.EXPIRED;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Null or empty input gives null rather than an empty map, and duplicate names collapse into
     * one key.
     */
    public Map<String, CacheStatus> queryCacheStatusByHosts(List<String> hosts) {
        Map<String, CacheStatus> result = null;
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        result = new HashMap<>();
        for (String hostname : hosts) {
            result.put(hostname, queryCacheStatusByHost(hostname));
        }
        return result;
    }

    /**
     * Names that fail validation are dropped silently. A background refresh starts only when at
     * least one name survives.
     */
    public void setPreResolveHosts(List<String> hosts) {
        List<String> validHostList = new ArrayList<>();
        if (hosts != null && !hosts.isEmpty()) {
            for (String host : hosts) {
                if (isDomainValid(host)) {
                    validHostList.add(host);
                }
            }
        }
        if (validHostList.size() > 0) {
            addHosts(validHostList);
            asyncUpdate();
        }
    }

    /**
     * Returns the first IP of the list, or null for an empty host, an invalid name, no answer or
     * an empty list.
     */
    public String getIpByHost(String host) {
        if (!TextUtils.isEmpty(host)) {
            List<String> ipList = getIpListByHost(host);
            return ipList != null && !ipList.isEmpty() ? ipList.get(0) : null;
        }
        return null;
    }

    /**
     * Blocking lookup. An invalid name returns null and is not tracked. CACHED returns the IPs,
     * EXPIRING returns them and schedules a refresh, and NOCACHE runs doUpdate on this thread and
     * then re-reads the cache. doUpdate can return early (no network, back-off, no hosts), so the
     * result may still be null after waiting.
     */
    public List<String> getIpListByHost(String host) {

        if (isDomainValid(host)) {
            addHost(host);

            List<String> result = null;
            DNSEntity dnsEntity = getEntityFromCache(host);
            CacheStatus status = CacheStatus.NOCACHE;
            if (dnsEntity != null) {
                status = dnsEntity.getStatus();
            }

            switch (status) {
                case EXPIRING:
                    result = dnsEntity.getIpsWrap();
                    asyncUpdate();
                    break;
                case CACHED:
                    result = dnsEntity.getIpsWrap();
                    break;
                case NOCACHE:
                    doUpdate();
                    dnsEntity = getEntityFromCache(host);
                    if (dnsEntity != null) {
                        result = dnsEntity.getIpsWrap();
                    }
                    break;
                case EXPIRED:
                    // The break sits inside the if, so with the flag off EXPIRED takes the same
                    // blocking path as NOCACHE.
                    if (expiredIpEnable) {
                        result = dnsEntity.getIpsWrap();
                        asyncUpdate();
                        break;
                    }
                    doUpdate();
                    dnsEntity = getEntityFromCache(host);
                    if (dnsEntity != null) {
                        result = dnsEntity.getIpsWrap();
                    }
                    break;
                default:
                    break;
            }
            return result;
        }
        return null;
    }

    public String getIpByHostAsync(String host) {
        if (!TextUtils.isEmpty(host)) {
            List<String> ipList = getIpListByHostAsync(host);
            return ipList != null && !ipList.isEmpty() ? ipList.get(0) : null;
        }
        return null;
    }

    /**
     * Non-blocking variant that never calls doUpdate itself. On NOCACHE it returns null and
     * schedules a refresh, so the first call for a new host usually gets null and a later call
     * sees the answer.
     */
    public List<String> getIpListByHostAsync(String host) {
        if (isDomainValid(host)) {
            addHost(host);

            List<String> result = null;
            DNSEntity dnsEntity = getEntityFromCache(host);
            CacheStatus status = CacheStatus.NOCACHE;
            if (dnsEntity != null) {
                status = dnsEntity.getStatus();
            }

            switch (status) {
                case EXPIRING:
                    result = dnsEntity.getIpsWrap();
                    asyncUpdate();
                    break;
                case CACHED:
                    result = dnsEntity.getIpsWrap();
                    break;
                case NOCACHE:
                    asyncUpdate();
                    break;
                case EXPIRED:
                    // Unlike the blocking path, EXPIRED always schedules a refresh, whether or not
                    // the stale IPs are returned.
                    if (expiredIpEnable) {
                        result = dnsEntity.getIpsWrap();
                    }
                    asyncUpdate();
                    break;
                default:
                    break;
            }
            return result;
        }

        return null;
    }

    /**
     * All hosts are tracked before any lookup, so the first blocking doUpdate asks for all of
     * them. Example: for [a, b] with neither cached, getIpByHost(a) queries a and b together, and
     * the lookup for b then hits the cache without another request. The result keeps input order,
     * with null where nothing resolved.
     */
    public List<String> getIpByHosts(List<String> hosts) {
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        addHosts(hosts);
        List<String> result = new ArrayList<>();
        for (String host : hosts) {
            result.add(getIpByHost(host));
        }
        return result;
    }

    /**
     * Same up-front tracking as getIpByHosts, but the result is keyed by host, so duplicate inputs
     * collapse into one key.
     */
    public Map<String, List<String>> getIpListByHosts(List<String> hosts) {
        Map<String, List<String>> result = null;
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        addHosts(hosts);
        result = new HashMap<>();
        for (String host : hosts) {
            result.put(host, getIpListByHost(host));
        }
        return result;
    }

    /**
     * Each host gets at most a scheduled refresh. Because asyncUpdate ignores calls while a task
     * is pending, one background query covers the whole list.
     */
    public List<String> getIpByHostsAsync(List<String> hosts) {
        List<String> result = null;
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        addHosts(hosts);
        result = new ArrayList<>();
        for (String host : hosts) {
            result.add(getIpByHostAsync(host));
        }
        return result;
    }

    /**
     * Async map form. Uncached hosts map to null until the scheduled refresh has stored them.
     */
    public Map<String, List<String>> getIpListByHostsAsync(List<String> hosts) {
        Map<String, List<String>> result = null;
        if (hosts == null || hosts.size() == 0) {
            return null;
        }

        addHosts(hosts);
        result = new HashMap<>();
        for (String host : hosts) {
            result.put(host, getIpListByHostAsync(host));
        }
        return result;
    }

    /*
     *  通过ip反向查找host
     * */
    public List<String> getHostsByIp(String ip) {
        // Searches only the current network type's reverse index. An empty IP gives null, and an
        // IP with no entries gives an empty list.
        if (TextUtils.isEmpty(ip)) {
            return null;
        }

        List<String> result = new ArrayList<>();
        String networkKey = NetworkUtil.getNetworkType();
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            if (mDNSCacheReverseMap == null) {
                return null;
            }

            Map<String, List<DNSEntity>> dnsEntityReverseMap = mDNSCacheReverseMap.get(networkKey);
            if (dnsEntityReverseMap != null) {
                List<DNSEntity> dnsEntityList = dnsEntityReverseMap.get(ip);
                if (dnsEntityList != null && !dnsEntityList.isEmpty()) {
                    for (DNSEntity dnsEntity : dnsEntityList) {
                        // EXPIRING and CACHED entries always contribute their host. EXPIRED ones
                        // contribute only when expiredIpEnable is set and otherwise reach the
                        // break below.
                        switch (dnsEntity.getStatus()) {
                            case EXPIRING:
                            case CACHED:
                                result.add(dnsEntity.getHost());
                                break;
                            case EXPIRED:
                                if (expiredIpEnable) {
                                    result.add(dnsEntity.getHost());
                                }
                            case NOCACHE:
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * DomainValidator decides validity; null is rejected before it is consulted.
     */
    private boolean isDomainValid(String host) {
        if (host != null) {
            DomainValidator validator = DomainValidator.getInstance();
            return validator.isValid(host);
        }
        return false;
    }

    /**
     * Takes the lock because worker threads copy mHosts in doUpdate. Invalid names are never
     * added.
     */
    private void addHost(String host) {
        if (isDomainValid(host)) {
            synchronized (this) {
                mHosts.add(host);
            }
        }
    }

    private void addHosts(List<String> hosts) {
        if (hosts != null && !hosts.isEmpty()) {
            for (String host : hosts) {
                addHost(host);
            }
        }
    }

    /**
     * Caller must hold the lock on this. Removes the entity from the list for that IP in the given
     * network's reverse index, keeping the IP key even when the list becomes empty.
     */
    private void deleteEntityFromReverseCacheLocked(String networkKey, DNSEntity dnsEntity,
                                                String ip) {
        if (mDNSCacheReverseMap != null) {
            Map<String, List<DNSEntity>> dnsEntityReverseMap = mDNSCacheReverseMap.get(networkKey);
            if (dnsEntityReverseMap != null) {
                List<DNSEntity> dnsEntityList = dnsEntityReverseMap.get(ip);
                if (dnsEntityList != null) {
                    dnsEntityList.remove(dnsEntity);
                }
                dnsEntityReverseMap.put(ip, dnsEntityList);
            }
        }
    }

    /**
     * Removes one IP from a host's entry for the current network type. The cache is serialised
     * inside the lock only when removeIp reports a change, and written to storage after the lock
     * is released.
     */
    public void deleteFromCache(String host, String ip) {
        String networkKey = NetworkUtil.getNetworkType();
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }

        String dnsMapStr = null;
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }

            if (mDNSCacheMap.containsKey(networkKey)) {
                Map<String, DNSEntity> dnsEntityMap = mDNSCacheMap.get(networkKey);
                DNSEntity dnsEntity = dnsEntityMap.get(host);

                if (dnsEntity != null && dnsEntity.removeIp(ip)) {
                    dnsMapStr = StringUtil.dnsMapToJsonString(mDNSCacheMap);
                    deleteEntityFromReverseCacheLocked(networkKey, dnsEntity, ip);
                }
            }
        }
        if (dnsMapStr != null) {
            saveCacheToSp(dnsMapStr);
        }
    }

    /**
     * Loading first marks the cache as loaded, so the stored data is not parsed back in after the
     * clear. The emptied map is then written over the stored copy.
     */
    public void clearCache() {
        String dnsMapStr;
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            mDNSCacheMap.clear();
            mDNSCacheReverseMap.clear();
            dnsMapStr = StringUtil.dnsMapToJsonString(mDNSCacheMap);
        }
        saveCacheToSp(dnsMapStr);
    }

    public void setExpiredIpEnable(boolean isEnable) {
        expiredIpEnable = isEnable;
    }

    /**
     * Only schedules a refresh. It has no effect while an earlier scheduled refresh is still
     * pending.
     */
    public void forceUpdate() {
        asyncUpdate();
    }

    /**
     * Re-adding the current network's cached hosts makes stored entries refresh even if nobody
     * asked for them since start-up. The host set is copied under the lock and the HTTP call runs
     * outside it, so lookups are not held up by the network.
     */
    private void doUpdate() {
        String networkKey = NetworkUtil.getNetworkType();
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            if (mDNSCacheMap.containsKey(networkKey)) {
                Map<String, DNSEntity> dnsEntityMap = mDNSCacheMap.get(networkKey);
                List<String> hostKeys = new ArrayList<>(dnsEntityMap.keySet());
                // addHost takes the lock on this again; Java monitors are reentrant, so this
                // nested lock does not deadlock.
                addHosts(hostKeys);
            }
            if (mHosts.isEmpty()) {
                return;
            }
        }

        // An empty network type is treated as no network, and nothing is sent.
        if (TextUtils.equals(networkKey, "")) {
            return;
        }

        // Back-off after a failure on the same network type. Example: a failure at 1,000,000 ms
        // skips calls until 1,300,000 ms (5 × 60 × 1000 = 300,000), and the call at exactly
        // 1,300,000 proceeds. A different network type is not held back.
        if (mLastFailedNetworkType != null && mLastFailedNetworkType.equals(networkKey) &&
                System.currentTimeMillis() < mLastFailedRequestTime + 5 * 60 * 1000) {
            return;
        }

        Set<String> setHostCopy;
        synchronized (this) {
            setHostCopy = new HashSet<>(mHosts);
        }
        doQuery(setHostCopy);
    }

    /**
     * IOException maps to a network error, HttpException and JSONException map to a server error,
     * and anything else maps to unknown.
     */
    private QueryErrorType getQueryErrorTypeFromException(Exception e) {
        QueryErrorType queryErrorType;
        if (e instanceof IOException) {
            queryErrorType = QueryErrorType.NDQueryIPErrorNetwork;
        } else if (e instanceof HttpException) {
            queryErrorType = QueryErrorType.NDQueryIPErrorServerError;
        } else if (e instanceof JSONException) {
            queryErrorType = QueryErrorType.NDQueryIPErrorServerError;
        } else {
            queryErrorType = QueryErrorType.NDQueryIPErrorUnknown;
        }
        return queryErrorType;
    }

    /**
     * checkAES runs outside the try, so a missing AES setup throws to the caller (a blocking
     * lookup or QueryRunnable) before any request is made. The uppercase UUID is sent with the
     * request and passed to both listeners so callers can match a reply or failure to its request.
     */
    private void doQuery(Set<String> setHost) {
        checkAES();

        String postHosts = StringUtil.concatHosts(setHost);
        String sessionId = UUID.randomUUID().toString().toUpperCase();
        if (!TextUtils.isEmpty(postHosts)) {
            try {
                String serverIp = ServerIpManager.getServerIp();
                EncryptType encryptType = getEncryptType();
                String responseStr = HttpEngine.doRequestPost(postHosts, serverIp, encryptType, sessionId);

                if (!TextUtils.isEmpty(responseStr)) {
                    parseNetworkData(serverIp, responseStr, sessionId);
                } else {
                    mLastFailedRequestTime = System.currentTimeMillis();
                    mLastFailedNetworkType = NetworkUtil.getNetworkType();
                }
            } catch (Exception e) {
                if (mFailedListener != null) {
                    QueryErrorType queryErrorType = getQueryErrorTypeFromException(e);
                    mFailedListener.onRequestFailed(sessionId, setHost, queryErrorType, e);
                }
                mLastFailedRequestTime = System.currentTimeMillis();
                mLastFailedNetworkType = NetworkUtil.getNetworkType();
                ServerIpManager.next();
            }
        }
    }

    /**
     * Fails only for AES encryption with an empty product id, key or IV; other encryption types
     * pass.
     */
    private void checkAES() {
        if (sEncryptType.equals(EncryptType.AES)
                && (TextUtils.isEmpty(productId)
                || TextUtils.isEmpty(aesKey)
                || TextUtils.isEmpty(aesIv))) {
            throw new RuntimeException("must init the AES before use...");
        }
    }

    /**
     * Expects a "dns" array and throws if it is missing. Entries that DNSEntity.fromJsonObject
     * rejects are skipped, and each kept entity is stamped with the server IP it came from. An
     * empty array changes nothing and does not call the success listener.
     */
    public void parseNetworkData(String ip, String jsonStr, String sessionId) throws JSONException {
        String networkKey = NetworkUtil.getNetworkType();
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject responseObject = new JSONObject(jsonStr);
            JSONArray hostArray = responseObject.getJSONArray("dns");
            if (hostArray.length() != 0) {
                Map<String, DNSEntity> dnsEntityMap = new HashMap<>();
                for (int i = 0; i < hostArray.length(); i++) {
                    JSONObject object = hostArray.getJSONObject(i);
                    DNSEntity dnsEntity = DNSEntity.fromJsonObject(object);
                    if (dnsEntity != null) {
                        dnsEntity.setDnsServerIp(ip);
                        dnsEntityMap.put(dnsEntity.getHost(), dnsEntity);
                    }
                }

                String dnsMapStr = null;
                synchronized (this) {
                    if (!mCacheLoaded) {
                        parseSpDataLocked();
                        mCacheLoaded = true;
                    }
                    // Merge rule: hosts in the reply overwrite their old entries for this network
                    // type, and hosts absent from the reply keep their old entries.
                    if (mDNSCacheMap.containsKey(networkKey)) {
                        Map<String, DNSEntity> dnsOldEntityMap = mDNSCacheMap.get(networkKey);
                        for (String key : dnsEntityMap.keySet()) {
                            dnsOldEntityMap.put(key, dnsEntityMap.get(key));
                        }
                        // From here dnsEntityMap is the live cache map. The listener below
                        // therefore receives the whole merged cache for this network: with a and b
                        // cached and a reply for b and c, it gets a, b and c.
                        dnsEntityMap = dnsOldEntityMap;
                    }

                    mDNSCacheMap.put(networkKey, dnsEntityMap);

                    // The reverse index is rebuilt completely from the merged map rather than
                    // patched, so it never keeps IPs that a replaced entry no longer has.
                    Map<String, List<DNSEntity>> reverseDnsEntityMap = constructReverseMap(dnsEntityMap);
                    if (mDNSCacheReverseMap == null) {
                        mDNSCacheReverseMap = new HashMap<>();
                    }
                    mDNSCacheReverseMap.put(networkKey, reverseDnsEntityMap);
                    dnsMapStr = StringUtil.dnsMapToJsonString(mDNSCacheMap);
                }

                // The listener runs on the querying thread, after the cache is updated but before
                // the cache is written to storage.
                if (mSuccessListener != null) {
                    Map<String, List<String>> domainInfoMap = new HashMap<>();
                    for (String key : dnsEntityMap.keySet()) {
                        List<String> domainInfoList = dnsEntityMap.get(key).getIps();
                        domainInfoMap.put(key, domainInfoList);
                    }
                    mSuccessListener.onRequestSuccess(sessionId, domainInfoMap);
                }

                if (dnsMapStr != null) {
                    saveCacheToSp(dnsMapStr);
                }
            }
        }
    }

    /**
     * Builds IP to list of entities. Example: a with IPs [x, y] and b with [y] gives x → [a] and y
     * → [a, b], with list order following the HashMap's key order.
     */
    private Map<String, List<DNSEntity>> constructReverseMap(Map<String, DNSEntity> dnsEntityMap) {
        Map<String, List<DNSEntity>> dnsEntityReverseMap = new HashMap<>();
        for (String key : dnsEntityMap.keySet()) {
            DNSEntity dnsEntity = dnsEntityMap.get(key);
            List<String> ipList = dnsEntity.getIps();
            for (String ip : ipList) {
                List<DNSEntity> dnsEntities = dnsEntityReverseMap.get(ip);
                if (dnsEntities == null) {
                    dnsEntities = new ArrayList<>();
                }
                dnsEntities.add(dnsEntity);
                dnsEntityReverseMap.put(ip, dnsEntities);
            }
        }
        return dnsEntityReverseMap;
    }

    /**
     * Caller must hold the lock on this. If decryption fails, the stored value is overwritten with
     * the current in-memory cache and nothing is loaded. Hosts that fail DomainValidator or cannot
     * be parsed are dropped. Parsing fills a temporary map first, so a JSONException leaves the
     * cache as it was.
     */
    private void parseSpDataLocked() {
        String dnsMapStrEncrypt = SpHelper.getInstance().getString(SP_DNS_KEY);

        if (!TextUtils.isEmpty(dnsMapStrEncrypt)) {
            String dnsMapStr = null;
            try {
                dnsMapStr = CryptoUtil.getInstance().decryptText(dnsMapStrEncrypt);
            } catch (CryptoUtil.CryptoException e) {
                synchronized (this) {
                    dnsMapStr = StringUtil.dnsMapToJsonString(mDNSCacheMap);
                }
                saveCacheToSp(dnsMapStr);
                return;
            }

            try {
                JSONObject cacheObject = new JSONObject(dnsMapStr);
                Iterator<String> networkKeys = cacheObject.keys();
                Map<String, Map<String, DNSEntity>> dnsEntityMapTmp = new HashMap<>();
                while (networkKeys.hasNext()) {
                    String networkKey = networkKeys.next();
                    JSONObject dnsMapObejct = new JSONObject(cacheObject.getString(networkKey));
                    Iterator<String> dnsKeys = dnsMapObejct.keys();
                    Map<String, DNSEntity> dnsEntityMap = new HashMap<>();
                    while (dnsKeys.hasNext()) {
                        String dnsKey = dnsKeys.next();
                        DomainValidator validator = DomainValidator.getInstance();
                        if (validator.isValid(dnsKey)) {
                            DNSEntity dnsEntity = DNSEntity.fromJsonString(dnsMapObejct.getString(dnsKey));
                            if (dnsEntity != null) {
                                dnsEntityMap.put(dnsKey, dnsEntity);
                            }
                        }
                    }
                    dnsEntityMapTmp.put(networkKey, dnsEntityMap);
                }

                if (!dnsEntityMapTmp.isEmpty()) {
                    Map<String, Map<String, List<DNSEntity>>> dnsReverseMap = new HashMap<>();

                    for (String networkKey : dnsEntityMapTmp.keySet()) {
                        Map<String, DNSEntity> dnsEntityMap = dnsEntityMapTmp.get(networkKey);
                        // Replaces the whole per-network map for each stored network key, while
                        // keys absent from storage keep their in-memory maps.
                        mDNSCacheMap.put(networkKey, dnsEntityMap);
                        Map<String, List<DNSEntity>> reverseTmp = constructReverseMap(dnsEntityMap);
                        dnsReverseMap.put(networkKey, reverseTmp);
                    }
                    mDNSCacheReverseMap = dnsReverseMap;
                }
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Null or empty data, or an encryption failure, clears the stored entry instead of keeping an
     * outdated copy.
     */
    private void saveCacheToSp(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                String encryptString = CryptoUtil.getInstance().encryptText(data);
                SpHelper.getInstance().putString(SP_DNS_KEY, encryptString);
            } catch (CryptoUtil.CryptoException e) {
                SpHelper.getInstance().putString(SP_DNS_KEY, null);
            }
        } else {
            SpHelper.getInstance().putString(SP_DNS_KEY, null);
        }
    }

    /**
     * On a "wifi_" type with no entry, the first other "wifi_" entry is dropped and a refresh is
     * scheduled; if no such entry exists, nothing happens. Any other non-cellular type without an
     * entry schedules a refresh without removing anything. For "mobile_cellphone", its entry is
     * always dropped and refreshed. A type that already has an entry is left alone.
     */
    public void checkCache() {
        String currentNetworkType = NetworkUtil.getNetworkType();
        boolean isNetworkTypeChanged = false;
        String dnsMapStr = null;
        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }

            if (currentNetworkType.startsWith("wifi_")) {
                if (!mDNSCacheMap.keySet().contains(currentNetworkType)) {
                    for (String key : mDNSCacheMap.keySet()) {
                        if (key.startsWith("wifi_")) {
                            mDNSCacheMap.remove(key);
                            mDNSCacheReverseMap.remove(key);
                            isNetworkTypeChanged = true;
                            dnsMapStr = StringUtil.dnsMapToJsonString(mDNSCacheMap);
                            // Stopping after one removal also avoids iterating further over a
                            // HashMap key set that was just modified, which its iterator would
                            // reject with ConcurrentModificationException.
                            break;
                        }
                    }
                }
            } else if (!currentNetworkType.equals("mobile_cellphone") &&
                    !mDNSCacheMap.containsKey(currentNetworkType)) {
                isNetworkTypeChanged = true;
            } else if (currentNetworkType.equals("mobile_cellphone")) {
                mDNSCacheMap.remove(currentNetworkType);
                mDNSCacheReverseMap.remove(currentNetworkType);
                isNetworkTypeChanged = true;
                dnsMapStr = StringUtil.dnsMapToJsonString(mDNSCacheMap);
            }
        }

        if (isNetworkTypeChanged) {
            asyncUpdate();
        }

        if (dnsMapStr != null) {
            saveCacheToSp(dnsMapStr);
        }
    }

    /**
     * Installs the default operator supplier before the caller can reach the instance, so a later
     * setOperatorSupplier replaces it.
     */
    private void startNetworkMonitor() {
        mOperatorSupplier = new DefaultOperatorSupplier();
        monitor = new NetworkMonitor();
        monitor.start(sContext);
    }

    /**
     * Returns null for an empty host, an empty network type or no entry for the host. Loads stored
     * data on first use.
     */
    public DNSEntity getEntityFromCache(String host) {
        DNSEntity result = null;
        String currentNetworkType = NetworkUtil.getNetworkType();
        if (TextUtils.isEmpty(host) || TextUtils.equals(currentNetworkType, "")) {
            return null;
        }

        synchronized (this) {
            if (!mCacheLoaded) {
                parseSpDataLocked();
                mCacheLoaded = true;
            }
            if (mDNSCacheMap.containsKey(currentNetworkType)) {
                Map<String, DNSEntity> dnsEntityMap = mDNSCacheMap.get(currentNetworkType);
                if (dnsEntityMap == null || !dnsEntityMap.containsKey(host)) {
                    return null;
                }
                result = dnsEntityMap.get(host);
            }
        }
        return result;
    }

    public static List<String> getServerIps() {
        return ServerIpManager.getServerIps();
    }

    private class QueryRunnable implements Runnable {
        @Override
        public void run() {
            try {
                doUpdate();
            } finally {
                // This is cleared even if doUpdate throws, for example from checkAES, so later
                // asyncUpdate calls can still run.
                mInQuery = false;
            }
        }
    }

    /**
     * Checking and setting mInQuery under the lock means concurrent callers submit one task. Calls
     * made while a task is pending are dropped, not queued.
     */
    private void asyncUpdate() {
        synchronized (this) {
            if (!mInQuery) {
                mInQuery = true;
                QueryRunnable runnable = new QueryRunnable();
                mExecutorService.execute(runnable);
            }
        }
    }

    /**
     * Reads the SIM operator code. A few fixed codes map to short labels, other codes are returned
     * unchanged, and the result is empty when no telephony service is available.
     */
    private class DefaultOperatorSupplier implements OperatorSupplier {
        @Override
        public String getOperator() {
            TelephonyManager tm = (TelephonyManager) sContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String operator = "";
            if (tm != null) {
                operator = tm.getSimOperator();
                if (operator.equals("46000") || operator.equals("46002")
                        || operator.equals("46007")) {
                    operator = "mobile";
                } else if (operator.equals("46001")) {
                    operator = "unicom";
                } else if (operator.equals("46003")) {
                    operator = "telecom";
                }
            }
            return operator;
        }
    }

    /**
     * Returns the product id set by initAES, which is null until initAES is called; getAesKey and
     * getAesIv work the same way.
     */
    public String getProductId() {
        return productId;
    }

    public String getAesKey() {
        return aesKey;
    }

    public String getAesIv() {
        return aesIv;
    }

    public OperatorSupplier getOperatorSupplier() {
        return mOperatorSupplier;
    }

    public void setRequestFailedListener(RequestFailedListener listener) {
        mFailedListener = listener;
    }

    public RequestFailedListener getRequestFailedListener() {
        return mFailedListener;
    }

    public void setRequestSuccessListener(RequestSuccessListener listener) {
        mSuccessListener = listener;
    }

    public RequestSuccessListener getRequestSuccessListener() {
        return mSuccessListener;
    }

    /**
     * Static, so the encryption type can be read without an instance, as doQuery does.
     */
    public static EncryptType getEncryptType() {
        return sEncryptType;
    }

    /**
     * Receives the session id of the query and the merged host-to-IP map for the current network
     * type.
     */
    public interface RequestSuccessListener {
        void onRequestSuccess(String sessionId, Map<String, List<String>> domainInfo);
    }
}
