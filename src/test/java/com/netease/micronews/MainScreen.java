/*
 * Starts every server the app contacts, then follows the start that the manifest defines. The
 * launcher activity is set up, and the intent it starts is used to build MainActivity. Once the
 * feed list shows rows and the header has slid back, the visible view tree is walked for its
 * texts. The decor view is then drawn into a bitmap that is written out as a PNG.
 */
package com.netease.micronews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.micronews.biz.launch.LaunchActivity;
import com.netease.micronews.biz.main.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import standin.AnalyticsServer;
import standin.HttpDnsServer;
import standin.NewsServer;
import standin.NosServer;
import standin.QQServer;
import standin.StandInServers;
import standin.UrsServer;
import standin.WeiboServer;
import standin.WeixinServer;

/**
 * The program's start, as Android starts it: the manifest's MNApplication, the launcher LaunchActivity,
 * then MainActivity, with the stand-in servers up on loopback. Prints the texts on screen and saves
 * target/main-screen.png. Run: mvn -B test -Dtest=MainScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MainScreen {

    /** The application builds its HTTP clients before the test runs: they must trust the stand-in servers. */
    @BeforeClass
    public static void trustStandIns() throws Exception {
        StandInServers.trust();
    }

    @Test
    public void start() throws Exception {
        // All eight servers are up before any activity is built and sends its first request.
        NewsServer.start();
        AnalyticsServer.start();
        HttpDnsServer.start();
        NosServer.start();
        WeixinServer.start();
        WeiboServer.start();
        QQServer.start();
        UrsServer.start();

        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The returned controller is not kept, so the launcher is never paused or destroyed here.
        Robolectric.buildActivity(LaunchActivity.class, launcher).setup();
        // The launcher does not open the main screen by itself in Robolectric: the intent it
        // started is taken from the shadow application and built by hand.
        Intent toMain = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        final View screen = main.getWindow().getDecorView();
        // The list is the customviews library's recyclerview inside the bf_recyclerview view.
        RecyclerView list = screen.findViewById(R.id.bf_recyclerview).findViewById(com.netease.customviews.R.id.recyclerview);
        // More than one child means rows beyond a single view are laid out; settle fails the test
        // after 10 s.
        AppFixture.settle(() -> list.getChildCount() > 1);
        // the pull-to-refresh header slides back
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        System.out.println("Application: " + app.getClass().getName() + ", screen: " + main.getClass().getSimpleName());
        print(screen);

        // The bitmap takes the decor view's laid-out size; at xxhdpi, 3 pixels per dp, the 360dp
        // width gives 1080 pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    /** Every text shown on screen, top to bottom. */
    private static void print(View view) {
        // A view that is not VISIBLE or has no area on screen is skipped together with all its
        // children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in index order, depth first, so the output follows the hierarchy.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
