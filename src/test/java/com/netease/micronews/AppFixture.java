package com.netease.micronews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;

import com.netease.customviews.PullRefreshView;
import com.netease.micronews.base.MNApplication;
import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.biz.main.MainActivity;
import com.netease.micronews.business.NewsFixture;
import com.netease.micronews.business.communication.ObservableManager;
import com.netease.micronews.common.NavigatorHelper;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The app from its start (manifest application, launcher, main screen) against the stand-in news server:
 * the base of the screen tests.
 */
@Config(application = MNApplication.class, shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public abstract class AppFixture extends NewsFixture {

    protected MainActivity main;
    protected TabWidget tabs;

    @Before
    public void start() throws Exception {
        // navigation is debounced by the clock, which starts over with each test
        Field lastTime = NavigatorHelper.class.getDeclaredField("lastTime");
        lastTime.setAccessible(true);
        lastTime.setLong(null, 0);
        // the pull-to-refresh animations (nineoldandroids) of an earlier test would hold up this one's
        ValueAnimator.clearAllAnimations();
        // screens of an earlier test stay registered as observers
        ObservableManager.newInstance().clear();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<LaunchActivity> launch = Robolectric.buildActivity(LaunchActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the launcher has finished: once the main screen shows, Android stops and destroys it
        launch.pause().stop().destroy();
        // the user's first tap comes well after the launcher's navigation
        lastTime.setLong(null, 0);
        tabs = main.findViewById(android.R.id.tabs);
    }

    /** Runs the main looper, clock included (animations, delays), until the condition holds. */
    public static void settle(BooleanSupplier condition) {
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
        return main.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().orElse(null);
    }

    protected boolean shown(Class<? extends Fragment> type) {
        Fragment fragment = fragment(type);
        return fragment != null && fragment.isResumed() && !fragment.isHidden();
    }

    protected RecyclerView feed(Class<? extends Fragment> type) {
        settle(() -> fragment(type) != null && fragment(type).getView() != null);
        return ((PullRefreshView) fragment(type).getView().findViewById(R.id.bf_recyclerview)).getRecyclerView();
    }
}
