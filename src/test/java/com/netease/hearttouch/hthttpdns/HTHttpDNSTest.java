/*
 * Runs the HTHttpDNS resolver against an HttpDnsServer on loopback that answers from its hosts map
 * and counts the queries it gets. Each test starts a new server, sets the library to no encryption
 * and clears the singleton, so the next getInstance call builds a new resolver. server.queries
 * shows whether an answer came from the cache or from a request. Clearing the singleton again in
 * the middle of a test plays a process restart, after which the resolver must load the cache it
 * saved.
 */
package com.netease.hearttouch.hthttpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.netease.hearttouch.hthttpdns.model.CacheStatus;
import com.netease.hearttouch.hthttpdns.model.EncryptType;
import com.netease.hearttouch.hthttpdns.model.QueryErrorType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import okhttp3.mockwebserver.MockResponse;
import standin.HttpDnsServer;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class HTHttpDNSTest {
    /**
     * The same Application outlives the simulated restarts within a test, so its SharedPreferences
     * still hold the saved cache when a new resolver is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpDnsServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so every query count asserted below starts from zero.
        server = HttpDnsServer.start();
        server.hosts.put("api.example.com", Arrays.asList("127.0.0.1", "127.0.0.2"));
        server.hosts.put("img-1.example.com", Arrays.asList("127.0.0.3"));
        // The configuration is set before the singleton is cleared, so the resolver that
        // getInstance builds next starts from it.
        HTHttpDNS.init(app, EncryptType.NONE);
        restart();
    }

    /** A new process: the singleton is built again and reads the cache that was saved. */
    private static void restart() throws Exception {
        // Nulling the private static field drops the built resolver but leaves the stored
        // preferences in place.
        Field instance = HTHttpDNS.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void plainLookup() {
        assertEquals("127.0.0.1", HTHttpDNS.getInstance().getIpByHost("api.example.com"));
        // trim allows for whitespace around what the server recorded.
        assertEquals("api.example.com", server.lastQuery.trim());
    }

    @Test
    public void aesLookup() {
        // The client below gets the same two hex keys with the letter case swapped, so the lookup
        // succeeds only if neither side depends on hex case.
        server.aesKeys.put("p1", new String[]{"00112233445566778899AABBCCDDEEFF", "0fcbe43a4a730a4ac6326f793beae681"});
        HTHttpDNS.init(null, EncryptType.AES);
        HTHttpDNS.getInstance().initAES("p1", "00112233445566778899aabbccddeeff", "0FC6D1207101BA3E6C3D096E4657EA9A");
        assertEquals(Arrays.asList("127.0.0.3"), HTHttpDNS.getInstance().getIpListByHost("img-1.example.com"));
        // Here there is no trim: after decryption the server recorded exactly the host name.
        assertEquals("img-1.example.com", server.lastQuery);
    }

    @Test
    public void cachedAnswersNeedNoQueryAndSurviveRestart() throws Exception {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        assertEquals("127.0.0.1", dns.getIpByHost("api.example.com"));
        assertEquals(CacheStatus.CACHED, dns.queryCacheStatusByHost("api.example.com"));
        // The reverse map covers every address of the answer, not only the first one.
        assertEquals(Arrays.asList("api.example.com"), dns.getHostsByIp("127.0.0.2"));
        restart();
        // After the restart the asynchronous lookup returns the full list from the saved cache,
        // and the count stays at one query.
        assertEquals("127.0.0.2", HTHttpDNS.getInstance().getIpListByHostAsync("api.example.com").get(1));
        assertEquals(1, server.queries.get());
        // a stored cache that no longer decrypts is dropped, and the host is asked again
        app.getSharedPreferences("ht_http_dns", 0).edit().putString("dns_cache", "not a cipher text").commit();
        restart();
        assertEquals("127.0.0.1", HTHttpDNS.getInstance().getIpByHost("api.example.com"));
        assertEquals(2, server.queries.get());
    }

    @Test
    public void unknownHostIsCachedWithoutIps() {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        assertNull(dns.getIpByHost("nowhere.example.com"));
        assertNull(dns.getIpByHost("nowhere.example.com"));
        // An unknown name yields null, but the empty answer is cached: the second lookup sends
        // nothing.
        assertEquals(CacheStatus.CACHED, dns.queryCacheStatusByHost("nowhere.example.com"));
        assertEquals(1, server.queries.get());
    }

    @Test
    public void failingServerIsReportedAndBackedOff() {
        // Every request to the HttpDNS address now gets a 503, so the first lookup fails and is
        // reported.
        StandInServers.register(HttpDnsServer.IP, (request, path) -> new MockResponse().setResponseCode(503).setBody("busy"));
        final List<QueryErrorType> errors = new ArrayList<>();
        HTHttpDNS dns = HTHttpDNS.getInstance();
        dns.setRequestFailedListener((sessionId, hosts, errorType, e) -> errors.add(errorType));
        assertNull(dns.getIpByHost("api.example.com"));
        StandInServers.register(HttpDnsServer.IP, server);
        // With the working server back, this lookup still returns null, and the listener hears of
        // no second error; zero queries shows no request reached it.
        assertNull(dns.getIpByHost("api.example.com"));
        assertEquals(Arrays.asList(QueryErrorType.NDQueryIPErrorServerError), errors);
        assertEquals(0, server.queries.get());
    }

    @Test
    public void expiredAnswersAreAskedAgainOrServedStaleWhenEnabled() throws Exception {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        // One different address with an expireIn of 1, which the next line shows is stored as
        // EXPIRED.
        String expired = "{\"dns\":[{\"host\":\"api.example.com\",\"ttl\":60,\"http2\":0,\"ips\":[\"127.0.0.9\"],\"expireIn\":1}]}";
        dns.parseNetworkData(HttpDnsServer.IP, expired, "S1");
        assertEquals(CacheStatus.EXPIRED, dns.queryCacheStatusByHost("api.example.com"));
        // While stale answers are off, the expired entry is not served: the server is asked and
        // its first address returned.
        assertEquals("127.0.0.1", dns.getIpByHost("api.example.com"));

        // S2 stores the expired answer again, so the second half starts from the same state.
        dns.parseNetworkData(HttpDnsServer.IP, expired, "S2");
        dns.setExpiredIpEnable(true);
        // The stale address comes back at once while a refresh runs in the background.
        assertEquals("127.0.0.9", dns.getIpByHost("api.example.com"));
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s until that refresh stores the new answer as CACHED.
        while (dns.queryCacheStatusByHost("api.example.com") != CacheStatus.CACHED && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("127.0.0.1", dns.getIpByHost("api.example.com"));
        assertEquals(2, server.queries.get());
    }

    @Test
    public void invalidNamesAreNeverAsked() {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        // The forms are a single label, an underscore, a leading or trailing hyphen, an IP literal
        // and an empty label; each gives null.
        for (String name : Arrays.asList("localhost", "bad_name.example.com", "-a.example.com", "a.example.com-", "127.0.0.1", "a..example.com")) {
            assertNull(name, dns.getIpByHost(name));
        }
        // Pre-resolving goes through the same check, so the count stays at zero.
        dns.setPreResolveHosts(Arrays.asList("bad_name.example.com"));
        assertEquals(0, server.queries.get());
    }

    @Test
    public void answersAreKeptPerNetwork() {
        HTHttpDNS dns = HTHttpDNS.getInstance();
        dns.getIpByHost("api.example.com");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast, so the resolver sees the change before
        // the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("127.0.0.1", dns.getIpByHost("api.example.com"));
        // A second query: the answer cached on the earlier network is not reused on Wi-Fi.
        assertEquals(2, server.queries.get());
    }
}
