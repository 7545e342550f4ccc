package com.netease.micronews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.netease.customviews.PullRefreshView;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.biz.common.SingleFragmentActivity;
import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.biz.main.MainActivity;
import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.communication.ObservableManager;
import com.netease.micronews.common.NavigatorHelper;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.StandInServers;

/**
 * The app from its start (manifest application, launcher, main screen) against the stand-in news server:
 * the base of the screen tests.
 */
@Config(application = MNApplication.class, shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppFixture extends NewsFixture {

    protected MainActivity main;
    protected TabWidget tabs;

    /** The application builds its HTTP clients before any @Before: they must trust the stand-in servers already. */
    @BeforeClass
    public static void trustStandIns() throws Exception {
        StandInServers.trust();
    }

    @Before
    public void start() throws Exception {
        // Clears the tap time left by an earlier test. The call at the end clears the one left by
        // the navigation of this setup.
        passDebounce();
        // the pull-to-refresh animations (nineoldandroids) of an earlier test would hold up this one's
        ValueAnimator.clearAllAnimations();
        // pages of an earlier test stay registered under their class names and would get this one's messages
        ObservableManager.newInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the manifest's launch intent. The intent the launcher starts is then used to
        // build the main screen.
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the launcher has finished: once the main screen shows, Android stops and destroys it
        launch.pause().stop().destroy();
        tabs = main.findViewById(android.R.id.tabs);
        passDebounce();
    }

    /** Runs the main looper, clock included (animations, delays), until the condition holds. */
    public static void settle(BooleanSupplier condition) {
        // Capped at 10 s of wall time. Each turn moves the looper clock 20 ms, then sleeps 5 ms so
        // background threads can post results.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected Fragment fragment(Class<? extends Fragment> type) {
        // The first fragment of that type, or null if none is attached.
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    protected boolean shown(Class<? extends Fragment> type) {
        Fragment fragment = fragment(type);
        // Hidden tabs stay resumed, so being resumed alone does not mean shown.
        return fragment != null && fragment.isResumed() && !fragment.isHidden();
    }

    protected RecyclerView feed(Class<? extends Fragment> type) {
        // The fragment and its view may only appear after later looper turns.
        settle(() -> fragment(type) != null && fragment(type).getView() != null);
        return ((PullRefreshView) fragment(type).getView().findViewById(R.id.bf_recyclerview)).getRecyclerView();
    }

    /** The page that the app opened last (its fragment's class name); the next tap passes the debounce. */
    protected static String opened() throws Exception {
        // getNextStartedActivity removes the intent it returns, so each started page is read only
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        passDebounce();
        // null when nothing was started since the last read.
        return intent == null ? null : intent.getStringExtra("fragment_name");
    }

    /** Starts the page that the app opened last and gives its fragment; the next tap passes the debounce. */
    protected static <T extends Fragment> T open(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SingleFragmentActivity page = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        passDebounce();
        // A SingleFragmentActivity holds its page as its first fragment.
        return type.cast(page.getSupportFragmentManager().getFragments().get(0));
    }

    /** A page's list (MNRecycleViewFragment's pull-refresh list). */
    protected static RecyclerView list(Fragment page) {
        return ((PullRefreshView) page.getView().findViewById(R.id.bf_recyclerview)).getRecyclerView();
    }

    /** The row at an adapter position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // scrollToPosition lays out in a later pass, so the holder exists only after the looper
        // runs.
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Navigation is debounced by the wall clock (half a second). */
    protected static void passDebounce() throws Exception {
        Field lastTime = NavigatorHelper.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        // 0 makes the last navigation look long past. The field is read by name, so a rename
        // breaks this.
        lastTime.setLong(null, 0);
    }
}
