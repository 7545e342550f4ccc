/*
 * Base for the data-layer tests, run under Robolectric with BBaseApplication. Before each test it
 * nulls by reflection the static singleton fields of the repositories, the account proxy and the
 * account controller, empties the controller's static commonInfoArray, and starts a NewsServer.
 * Tests sign in with login() and wait for results from io threads with await(), which pumps the
 * main looper. RxJava's plugins are reset after every test, so an error handler set by
 * catchCrashes() does not carry over to the next test.
 */
package com.netease.micronews.business;

import android.util.SparseArray;

import com.netease.account.AccountProxy;
import com.netease.account.AccountResultCode;
import com.netease.micronews.business.account.AccountController;
import com.netease.micronews.business.account.AccountInfoListener;
import com.netease.micronews.business.base.BBaseApplication;
import com.netease.micronews.business.biz.feed.data.FeedActionRepository;
import com.netease.micronews.business.biz.feed.data.FeedDbDataSource;
import com.netease.micronews.business.biz.feed.data.FeedRepository;
import com.netease.micronews.core.config.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import standin.NewsServer;

import static org.junit.Assert.assertTrue;

/**
 * The app's data layer as BBaseApplication starts it, against a fresh stand-in news server. The
 * process-wide singletons are dropped first: each test has a new application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BBaseApplication.class)
public abstract class NewsFixture {
    /**
     * The username written by login(); tests compare the account values shown on screen against
     * it.
     */
    protected static final String PASSPORT = "reader@163.com";

    protected NewsServer server;

    @Before
    public void startNews() throws Exception {
        // Nulling these static fields makes the next access build new instances for this test's
        // application; each name must match the class's declared field, or getDeclaredField throws
        // NoSuchFieldException.
        drop(FeedRepository.class, "INSTANCE");
        drop(FeedDbDataSource.class, "INSTANCE");
        drop(FeedActionRepository.class, "INSTANCE");
        drop(AccountProxy.class, "mInstance");
        drop(AccountController.class, "mInstance");
        ((SparseArray<?>) field(AccountController.class, "commonInfoArray").get(null)).clear();
        server = NewsServer.start();
    }

    @After
    public void resetCrashHandler() {
        RxJavaPlugins.reset();
    }

    /** What reaches RxJava's global error handler, where the app would crash, until the test ends. */
    protected static List<Throwable> catchCrashes() {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The handler replaces RxJava's default handling of undeliverable errors; the
        // copy-on-write list can be read by the test thread while io threads append to it.
        RxJavaPlugins.setErrorHandler(crashes::add);
        return crashes;
    }

    /** Signed in as the account SDK leaves it, then told as it tells: the profile follows. */
    protected void login() {
        // The username and token are written to the ACCOUNT_INFO config before the controller is
        // told of the login.
        ConfigManager account = new ConfigManager(RuntimeEnvironment.getApplication(), "ACCOUNT_INFO");
        account.setValue("account_username", PASSPORT);
        account.setValue("account_token", "token");
        AtomicBoolean profiled = new AtomicBoolean();
        // The listener is added before login() so the profile callback that login triggers is
        // caught; only profile results are recorded.
        AccountController.getInstance().addAccountInfoListener("NewsFixture", new AccountInfoListener() {
            @Override
            public void login(AccountResultCode code) {
            }

            @Override
            public void logout(AccountResultCode code) {
            }

            @Override
            public void profile(AccountResultCode code) {
                profiled.set(code == AccountResultCode.SUCCESS);
            }
        });
        AccountController.getInstance().login(AccountResultCode.SUCCESS);
        // Returns only after a profile callback with SUCCESS; a failed profile leaves the flag
        // false, and await fails after five seconds.
        await(profiled::get);
    }

    /** Runs the main looper until the condition holds; the requests run on io threads. */
    public static void await(BooleanSupplier condition) {
        // A five-second wall-clock deadline; each pass runs the main looper's queued tasks, then
        // sleeps 5 ms so io threads can move on.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }

    private static void drop(Class<?> type, String name) throws Exception {
        // Sets a static field to null; the null target means no instance is involved.
        field(type, name).set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
