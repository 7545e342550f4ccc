/*
 * Decides which address the DNS client uses to reach its query server. setServer records the
 * server and a list of static fallback IPs. For a hostname, it also resolves the host on a
 * background thread and posts one query through HttpEngine to fill HTHttpDNS's cache. getServerIp
 * then returns a static IP, or for a hostname a cached IP, and next() moves a shared index that
 * rotates through cached and then static addresses. State is static, and the setter and getters
 * synchronize on the class.
 */
package com.netease.hearttouch.hthttpdns.utils;

import android.text.TextUtils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.http.HttpEngine;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;
import com.netease.hearttouch.hthttpdns.model.EncryptType;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * server服务器的ip管理类
 */
public class ServerIpManager {
    private static String userServer;
    /**
     * Starts true and turns false once a hostname is set; no code sets it back, even if a later
     * call passes an IP.
     */
    private static boolean isServerIp = true;
    private static List<String> staticServerIps;
    /**
     * Shared rotation position over the static list alone, or over the cached IPs followed by the
     * static list; the getters wrap it back to 0.
     */
    private static int index = 0;
    private static final String DEFAULT_STATIC_SERVER_IP = "203.0.113.10";

    public static String getUserServer() {
        return userServer;
    }

    /**
     * Each call replaces the static list, and a backup that fails the IP check is replaced by the
     * default address.
     */
    public synchronized static void setServer(String server, String staticIp) {
        // A null or empty server throws before any state changes.
        if (TextUtils.isEmpty(server)) throw new RuntimeException("Server should not be empty!");

        //这里需要：
        //1、检查是否配置了备份地址，如果没有，则使用默认的备份地址
        //2、检查是否包含当前的server地址
        if (!TextUtils.isEmpty(staticIp) && checkIsIp(staticIp)) {
            //为场景1配备配置了备份地址
            staticServerIps = new ArrayList<>(Arrays.asList(staticIp));
        } else {
            //为场景1配备默认的备份地址
            staticServerIps = new ArrayList<>(Arrays.asList(DEFAULT_STATIC_SERVER_IP));
        }

        userServer = server;
        if (checkIsIp(server)) {
            //为场景2补充server地址
            if (!staticServerIps.contains(server)) {
                // An IP server is placed first: an IP server plus a different backup gives a
                // two-entry list with the server at index 0, while a server equal to the backup
                // leaves one entry.
                staticServerIps.add(0, server);
            }
        } else {
            isServerIp = false;
            checkServerHost(server);
        }
    }

    public static void setServer(String server) {
        setServer(server, "");
    }

    /**
     * 检查是否是ip地址
     */
    private static boolean checkIsIp(String string) {
        // Checks only the shape, four groups of one to three digits, so groups above 255 still
        // pass and IPv6 strings fail.
        return string.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}");
    }

    /**
     * 检查是否server host
     */
    private static void checkServerHost(final String serverHost) {
        // Runs off the caller's thread because name lookup and HTTP block; setServer returns
        // before this finishes, and failures are silently dropped.
        new Thread(new Runnable() {
            public void run() {
                InetAddress[] addrs;
                try {
                    addrs = InetAddress.getAllByName(serverHost);
                } catch (Exception e) {
                    return;
                }
                // Tries each resolved address in turn and stops at the first non-empty response,
                // which is parsed into the cache and resets the rotation index.
                for (InetAddress inetAddress : addrs) {
                    try {
                        // Each attempt gets a fresh upper-case UUID as its session id.
                        String sessionId = UUID.randomUUID().toString().toUpperCase();
                        String dnsServerIp = inetAddress.getHostAddress();
                        String httpBody = HttpEngine.doRequestPost(serverHost, dnsServerIp, EncryptType.HTTPS, sessionId);
                        if (!TextUtils.isEmpty(httpBody)) {
                            HTHttpDNS.getInstance().parseNetworkData(dnsServerIp, httpBody, sessionId);
                            index = 0;
                            break;
                        }
                    } catch (Exception e) {
                        //continue to check other ips
                    }
                }
            }
        }).start();
    }

    /**
     * Covers getServerIp being called before any setServer.
     */
    private static void initStaticServerIps() {
        if (staticServerIps == null) {
            staticServerIps = new ArrayList<>(Arrays.asList(DEFAULT_STATIC_SERVER_IP));
        }
    }

    /**
     * 获取server的ip地址
     */
    public synchronized static String getServerIp() {
        initStaticServerIps();

        // With an IP server the cache is never consulted.
        if (isServerIp) return getStaticIp();

        //判断缓存是否可用
        boolean isUseCache = false;
        boolean isReqeustNow = true;

        HTHttpDNS dnsInstance = HTHttpDNS.getInstance();
        // A fresh entry is used as is, an expiring or expired entry is used and also triggers a
        // refresh, and no entry falls back to a static IP.
        switch (dnsInstance.queryCacheStatusByHost(userServer)) {
            case CACHED:
                isUseCache = true;
                isReqeustNow = false;
                break;
            case EXPIRING:
            case EXPIRED:
                isUseCache = true;
                isReqeustNow = true;
                break;
            case NOCACHE:
                return getStaticIp();
            default:
                return getStaticIp();
        }

        if (isReqeustNow) {
            dnsInstance.forceUpdate();
        }

        if (isUseCache) {
            return getCachedIp();
        }

        return getStaticIp();
    }

    /**
     * 获取缓存的ip
     */
    private static String getCachedIp() {
        String ip;
        // Expects a cache entry to exist, since getServerIp only comes here for a cached, expiring
        // or expired status.
        DNSEntity dns = HTHttpDNS.getInstance().getEntityFromCache(userServer);
        List<String> ips = dns.getIps();

        if (ips != null && ips.size() > 0) {
            //选取缓存的ip
            if (index >= ips.size() + staticServerIps.size()) {
                index = 0;
            }

            if (index >= ips.size()) {
                ip = staticServerIps.get(index - ips.size());
            } else {
                ip = ips.get(index);
            }
        } else {
            //如果没有缓存，那么就选取备用ip
            ip = getStaticIp();
        }
        return ip;
    }

    private static String getStaticIp() {
        // Wraps an index left too large by next() or by the cache path back to 0.
        if (index >= staticServerIps.size()) {
            index = 0;
        }

        return staticServerIps.get(index);
    }

    /**
     * Only advances the index; the getters do the wrapping, so it may exceed any list size between
     * calls.
     */
    public synchronized static void next() {
        index++;
    }

    /**
     * 获取server的全部ip地址
     */
    public static List<String> getServerIps() {
        List<String> ips = new ArrayList<>();

        // Copies the static list under the class lock so it cannot change mid-copy through
        // setServer.
        synchronized (ServerIpManager.class) {
            if (staticServerIps != null && staticServerIps.size() > 0) {
                ips.addAll(staticServerIps);
            }
        }
        
        // Cached IPs follow the static ones, and duplicates are kept.
        DNSEntity dns = HTHttpDNS.getInstance().getEntityFromCache(userServer);
        if (dns != null) {
            List<String> listIp = dns.getIps();
            if (listIp != null && listIp.size() > 0) {
                ips.addAll(listIp);
            }
        }
        return ips;
    }
}
