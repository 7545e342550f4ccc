/*
 * Tests that a service interface built by Core.http().service turns annotated methods into HTTP
 * requests and parses their replies. setUp registers a handler for core.example that records each
 * request as one line in seen and picks a reply by path suffix. The tests then compare those lines
 * and the parsed results. failureAfter ties enqueueing to that record, so cancellation happens
 * while the request is in flight.
 */
package com.netease.cm.core.module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.cm.core.Core;
import com.netease.cm.core.CoreSetup;
import com.netease.cm.core.call.Call;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.module.http.weaver.http.BaseUrl;
import com.netease.cm.core.module.http.weaver.http.FormUrlEncoded;
import com.netease.cm.core.module.http.weaver.http.method.GET;
import com.netease.cm.core.module.http.weaver.http.method.POST;
import com.netease.cm.core.module.http.weaver.http.param.Body;
import com.netease.cm.core.module.http.weaver.http.param.Field;
import com.netease.cm.core.module.http.weaver.http.param.FieldMap;
import com.netease.cm.core.module.http.weaver.http.param.HeaderMap;
import com.netease.cm.core.module.http.weaver.http.param.Path;
import com.netease.cm.core.module.http.weaver.http.param.Query;
import com.netease.cm.core.module.http.weaver.http.param.QueryMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;
import standin.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class WeaverServiceTest {
    /**
     * Used as both the reply type and a request body. A field left unset is serialized with its
     * default, so name "p" goes out with count 0.
     */
    static class Item {
        String name;
        int count;
    }

    /**
     * Paths without a leading slash are expected to resolve under /api/, while "/echo" and
     * "/login" are expected at the host root, as the recorded lines show.
     */
    @BaseUrl("http://core.example/api/")
    interface Api {
        @GET("items/{id}")
        Observable<Item> item(@Path("id") String id, @Query("q") String q, @Query("skip") String skip);

        @GET("items/{id}")
        Call<Item> get(@Path("id") String id);

        @POST("/echo")
        Call<Item> echo(@Body Item item);

        @POST("/login")
        Observable<String> login(@QueryMap Map<String, String> query, @Body String body);

        @FormUrlEncoded
        @POST("form")
        Call<String> form(@FieldMap Map<String, String> fields, @Field("f") String f, @HeaderMap Map<String, String> headers);
    }

    /**
     * Written from the server handler and read from the test, so a thread-safe list is used.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private Api api;

    @Before
    public void setUp() {
        CoreSetup.install();
        StandInServers.register("core.example", (request, path) -> {
            // Each line holds method, path, Content-Type, X-Skip and body, separated by spaces. An
            // absent header prints "null", and an empty body leaves a trailing space.
            seen.add(request.getMethod() + " " + path + " " + request.getHeader("Content-Type")
                    + " " + request.getHeader("X-Skip") + " " + request.getBody().readUtf8());
            if (path.endsWith("/boom")) {
                return new MockResponse().setResponseCode(500);
            } else if (path.endsWith("/drop")) {
                return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
            } else if (path.endsWith("/slow")) {
                // The 3 s header delay keeps a /slow request pending long enough to cancel it.
                return new MockResponse().setBody("{}").setHeadersDelay(3, TimeUnit.SECONDS);
            }
            return new MockResponse().setBody("{\"name\":\"n\",\"count\":2}");
        });
        api = Core.http().service(Api.class);
    }

    @Test
    public void servicesSendArgumentsAndParseJson() throws Exception {
        Item item = api.item("a b/c", "x&y", null).blockingFirst();
        assertEquals("n", item.name);
        assertEquals(2, item.count);
        // Expected encoding: the space becomes %20, the slash inside the path value %2F and the
        // ampersand in the query %26. The null skip query is left out entirely.
        assertEquals("GET /api/items/a%20b%2Fc?q=x%26y null null ", seen.get(0));

        Item sent = new Item();
        sent.name = "p";
        Item echoed = (Item) CoreSetup.await(api.echo(sent));
        assertEquals(2, echoed.count);
        assertEquals("POST /echo application/json; charset=UTF-8 null {\"name\":\"p\",\"count\":0}", seen.get(1));
    }

    @Test
    public void mapsFormsAndTextBodiesFillTheRequest() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("a", "1 2");
        map.put("none", null);
        // A String return type yields the raw JSON text. The map entry with a null value is
        // dropped from the query, and the String body is sent as text/plain.
        assertEquals("{\"name\":\"n\",\"count\":2}", api.login(map, "raw").blockingFirst());
        assertEquals("POST /login?a=1%202 text/plain; charset=UTF-8 null raw", seen.get(0));
        CoreSetup.await(api.form(map, "x", Collections.singletonMap("X-Skip", "h")));
        // The form body holds the map's entries followed by the f field, and the header map adds
        // X-Skip: h.
        assertEquals("POST /api/form application/x-www-form-urlencoded h a=1%202&f=x", seen.get(1));
    }

    @Test
    public void errorsArriveAsFailures() throws Exception {
        // A 500 reply is expected to reach the Observable as an error with this message, not as a
        // parsed item.
        Throwable error = api.item("boom", null, null).test().awaitDone(10, TimeUnit.SECONDS).errors().get(0);
        assertEquals("java.io.IOException: HTTP 500 Server Error", error.getMessage());
        // A connection dropped after the request is expected to complete the Call with a Failure
        // result.
        assertTrue(CoreSetup.await(api.get("drop")) instanceof Failure);
    }

    @Test
    public void aTypedRequestIsCancelledWithItsActivity() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        // The request is bound to the activity, so destroying the activity is expected to cancel
        // the call.
        Call<Item> call = Core.http().with(controller.get()).expect(Item.class)
                .call(new Request.Builder().url("http://core.example/slow").build());
        assertEquals("Canceled", failureAfter(call, () -> controller.pause().stop().destroy()).getMessage());
    }

    @Test
    public void cancelInFlightArrivesAsCancelled() throws Exception {
        Call<Item> call = api.get("slow");
        assertEquals("Canceled", failureAfter(call, call::cancel).getMessage());
    }

    /** Enqueues the call, runs end once the server has the request, and returns the failure that arrives. */
    private Failure failureAfter(Call<Item> call, Runnable end) throws Exception {
        // A one-element array gives the anonymous callback somewhere to store the failure.
        Failure[] out = new Failure[1];
        call.enqueue(new com.netease.cm.core.call.Callback<Item>() {
            @Override
            public void onFailure(Failure failure) {
                out[0] = failure;
            }
        });
        // Waiting until the handler has logged the request means end acts on a call the server
        // already holds, not one still queued.
        CoreSetup.idleUntil(() -> !seen.isEmpty());
        end.run();
        CoreSetup.idleUntil(() -> out[0] != null);
        return out[0];
    }
}
