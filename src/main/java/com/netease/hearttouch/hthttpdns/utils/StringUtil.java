/*
 * Converts DNS data to strings. dnsMapToJsonString turns a network-type to host to DNSEntity cache
 * into nested JSON, and concatHosts joins host names with commas.
 */
package com.netease.hearttouch.hthttpdns.utils;

import com.netease.hearttouch.hthttpdns.HTHttpDNS;
import com.netease.hearttouch.hthttpdns.model.DNSEntity;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    private static final String TAG = HTHttpDNS.class.getSimpleName();

    public static String dnsMapToJsonString(Map<String, Map<String, DNSEntity>> dnsCacheMap) {
        String strResult = null;
        // Null or empty input returns null, and a JSONException also ends in null.
        if (dnsCacheMap == null || dnsCacheMap.isEmpty()) {
            return strResult;
        }
        try {
            JSONObject dnsNetworkJsonObject = new JSONObject();
            for (String networkType : dnsCacheMap.keySet()) {
                Map<String, DNSEntity> dnsEntityMap = dnsCacheMap.get(networkType);

                JSONObject dnsJsonObject = new JSONObject();

                for (String host : dnsEntityMap.keySet()) {
                    DNSEntity dnsEntity = dnsEntityMap.get(host);
                    String strDnsEntity = dnsEntity.toJsonString();
                    // Each entity is stored as its JSON text, so values are strings that must be
                    // parsed again when read back.
                    dnsJsonObject.put(host, strDnsEntity);
                }

                // The per-network object is also stored as a string, so the result has two levels
                // of string-encoded JSON.
                dnsNetworkJsonObject.put(networkType, dnsJsonObject.toString());
            }
            strResult = dnsNetworkJsonObject.toString();
        } catch (JSONException e) {
        }
        return strResult;
    }

    public static String concatHosts(Set<String> hosts) {
        String result = "";
        if (hosts == null || hosts.isEmpty()) {
            return result;
        }
        StringBuilder sb = new StringBuilder();
        for (String host : hosts) {
            // Every host gets a trailing comma and the last one is removed below, so {a, b} gives
            // "a,b" in the set's iteration order.
            sb.append(host).append(',');
        }

        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        result = sb.toString();

        return result;
    }
}
