/*
 * Holds one host's HTTPDNS answer (TTL, http2 flag, first CNAME, IP list, answering server IP)
 * together with an absolute local expiry time, and converts it to and from the service's JSON
 * form. fromJsonObject fills the fields and computes expireIn when the JSON lacks it. toJsonString
 * writes expireIn back, so a reloaded entry keeps its original deadline. getStatus rates freshness
 * against the current clock. The IP list is stored as an unmodifiable copy and handed out as fresh
 * copies, so callers change it only through setIps or removeIp.
 */
package com.netease.hearttouch.hthttpdns.model;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于定义每个 DNS 解析返回条目的存储对象，用于存储、返回结果、判断过期等
 */
public class DNSEntity {
    /**
     * Used when an answer has no IPs. fromJsonObject then overwrites the server's TTL with this
     * value.
     */
    public static final int EMPTY_RESULT_TTL_SECONDS = 300; // 默认的空值 TTL 是 300 秒，也就是 5 分钟
    public static final int EMPTY_RESULT_TTL_MILLIS = EMPTY_RESULT_TTL_SECONDS * 1000;
    private int ttl;	//域名生存时间
    private int http2;	//是否启用http2
    /**
     * Absolute time in epoch milliseconds, compared directly with System.currentTimeMillis() in
     * getStatus.
     */
    private long expireIn; // 过期时间点，均转换为本地时间
    private String host;	//域名
    private String cname;   // 解析得到的 CNAME
    private List<String> ips;    // 解析得到的 IP List
    private String dnsServerIp;   // 解析得到此域名的 DNSServerIP

    public void setHost(String host) {
        this.host = host;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setHttp2(int http2) {
        this.http2 = http2;
    }

    /**
     * Copies the input so later changes to the caller's list do not leak in. After this call ips
     * is never null; a null input is stored as an empty list.
     */
    public void setIps(List<String> ips) {
        List<String> thisIps;
        if (ips != null) {
            thisIps = new ArrayList<String>(ips);
        } else {
            thisIps = new ArrayList<String>();
        }
        this.ips = Collections.unmodifiableList(thisIps);
    }

    public void setExpireIn(long expireIn) {
        this.expireIn = expireIn;
    }

    public String getHost() {
        return host;
    }

    public int getTtl() {
        return ttl;
    }

    public int getHttp2() {
        return http2;
    }

    /**
     * Returns a new mutable copy, so edits by the caller never reach the stored list.
     */
    public List<String> getIps() {
        List<String> returnedIps;
        if (this.ips != null) {
            returnedIps = new ArrayList<String>(ips);
        } else {
            returnedIps = new ArrayList<String>();
        }
        return returnedIps;
    }

    public long getExpireIn() {
        return expireIn;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public void setDnsServerIp(String dnsServerIp) {
        this.dnsServerIp = dnsServerIp;
    }

    public String getDnsServerIp() {
        return dnsServerIp;
    }

    /**
     * Removes the first matching entry from a copy and stores it back through setIps. Returns
     * false when the list is null, empty or lacks the IP.
     */
    public boolean removeIp(String ip) {
        boolean result = false;
        if (ips == null || ips.isEmpty()) {
            return result;
        }
        List<String> tmpIps = new ArrayList<String>(ips);
        if (tmpIps.remove(ip)) {
            result = true;
            setIps(tmpIps);
        }
        return result;
    }

    /**
     * 根据HTTPDNS返回的JSONObject来生成实体对象
     *
     * 结果中没有 expireIn 时，本地客户端根据ttl和当前时间计算出expireIn
     */
    public static DNSEntity fromJsonObject(JSONObject jsonObject) throws JSONException {
        DNSEntity dnsEntity = new DNSEntity();
        // host, ttl and http2 are required; a missing key makes the getter throw JSONException.
        dnsEntity.setHost(jsonObject.getString("host"));
        dnsEntity.setTtl(jsonObject.getInt("ttl"));
        dnsEntity.setHttp2(jsonObject.getInt("http2"));

        // cname
        if (jsonObject.has("cnames")) {
            JSONArray cnameArray = jsonObject.getJSONArray("cnames");
            if (cnameArray != null) {
                List<String> cnames = new ArrayList<String>(cnameArray.length());
                for (int i = 0; i < cnameArray.length(); i++) {
                    cnames.add(cnameArray.getString(i));
                }
                if (cnames.size() > 0) {
                    // Only the first CNAME is kept, and an empty array leaves cname null.
                    dnsEntity.setCname(cnames.get(0));
                }
            }
        }

        // IPs
        List<String> ips = new ArrayList<String>();
        if (jsonObject.has("ips")) {
            JSONArray ipArray = jsonObject.getJSONArray("ips");
            for (int i = 0; i < ipArray.length(); i++) {
                ips.add(ipArray.getString(i));
            }
        }
        dnsEntity.setIps(ips);

        // expireIn：如果 HTTPDNS 服务端返回就用服务端的，否则才计算本机的过期时间
        long expireIn = 0;
        if (jsonObject.has("expireIn")) {
            expireIn = jsonObject.getLong("expireIn");
        }
        if (jsonObject.has("dnsServerIp")) {
            dnsEntity.setDnsServerIp(jsonObject.getString("dnsServerIp"));
        }
        // A server-supplied non-zero expireIn is used as is. Otherwise, for example, ttl 60 at
        // time T gives T+60000, while an empty IP list gives ttl 300 and T+300000.
        if (expireIn == 0) {
            if (ips.size() == 0) {
                // 按返回结果空来处理为无解析结果，TTL 默认为 300 秒
                dnsEntity.setTtl(DNSEntity.EMPTY_RESULT_TTL_SECONDS);
                expireIn = System.currentTimeMillis() + DNSEntity.EMPTY_RESULT_TTL_MILLIS;
            } else {
                // 如果 HTTPDNS 服务端没有返回 expireIn 字段，就强制手动加上 expireIn 的时间戳
                expireIn = System.currentTimeMillis() + dnsEntity.getTtl() * 1000;
            }
        }
        dnsEntity.setExpireIn(expireIn);
        return dnsEntity;
    }

    /**
     * 输入一个 JSONString，首先转为 JSONObject，然后调用 fromJsonObject 方法构造对象；输入为空时返回 null
     */
    public static DNSEntity fromJsonString(String jsonStr) throws JSONException {
        DNSEntity entity = null;
        // Null or empty input returns null instead of throwing.
        if (!TextUtils.isEmpty(jsonStr)) {
            JSONObject jsonObject = new JSONObject(jsonStr);
            entity = fromJsonObject(jsonObject);
        }
        return entity;
    }

    /**
     * The CNAME is written back as a one-element "cnames" array, and "ips" and "dnsServerIp" are
     * omitted when empty. This keeps the output readable by fromJsonObject.
     */
    public String toJsonString() throws JSONException {
        JSONObject dnsJsonObject = new JSONObject();
        dnsJsonObject.put("host", host);
        dnsJsonObject.put("ttl", ttl);
        dnsJsonObject.put("http2", http2);
        if (!TextUtils.isEmpty(cname)) {
            List<String> cnames = new ArrayList<String>();
            cnames.add(cname);
            JSONArray cnamesJsonArray = new JSONArray(cnames);
            dnsJsonObject.put("cnames", cnamesJsonArray);
        }
        dnsJsonObject.put("expireIn", expireIn);
        if (ips != null && ips.size() > 0) {
            JSONArray ipJsonArray = new JSONArray(ips);
            dnsJsonObject.put("ips", ipJsonArray);
        }
        if (!TextUtils.isEmpty(dnsServerIp)) {
            dnsJsonObject.put("dnsServerIp", dnsServerIp);
        }
        return dnsJsonObject.toString();
    }

    public CacheStatus getStatus() {
        // ips is non-null after any setIps call, so NOCACHE is returned only for an entry that has
        // never had IPs or a CNAME set.
        if (cname == null && ips == null) {
            return CacheStatus.NOCACHE;
        } else {
            if (this.getExpireIn() < System.currentTimeMillis()) {
                return CacheStatus.EXPIRED;    // 返回过期
            } else if (this.getExpireIn() - System.currentTimeMillis() <= 250.0 * this.getTtl()) {
                return CacheStatus.EXPIRING;    // 剩余时间不足 TTL 的四分之一，快要过期
            } else {
                return CacheStatus.CACHED;    // 缓存有效
            }
        }
    }

    /**
     * Resolves the CNAME through the system resolver when there is one. If that lookup fails, or
     * there is no CNAME, it falls back to a copy of the stored IPs.
     */
    public List<String> getIpsWrap() {
        List<String> list;
        if (cname != null) {
            try {
                // Blocking system DNS lookup, so this should not be called where a network wait is
                // unacceptable.
                InetAddress[] addresses = InetAddress.getAllByName(cname);
                list = new ArrayList<String>(addresses.length);
                for (InetAddress address : addresses) {
                    list.add(address.getHostAddress());
                }
                return list;
            } catch (UnknownHostException e) {
                // The failure listener, if set, receives an empty first argument, the CNAME as a
                // one-element host set and the CNAME resolver error type before the fallback runs.
                if (HTHttpDNS.getInstance().getRequestFailedListener() != null) {
                    Set<String> hosts = new HashSet<String>(1);
                    hosts.add(cname);
                    HTHttpDNS.getInstance().getRequestFailedListener().onRequestFailed("", hosts, QueryErrorType.NDQueryIPErrorCNAMEResolverError, e);
                }
            }
        }
        list = getIps();
        return list;
    }
}
