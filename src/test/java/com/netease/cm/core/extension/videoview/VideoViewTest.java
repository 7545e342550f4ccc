/*
 * Robolectric tests that put a VideoView into a fresh activity and drive it through the shared
 * player, its orientation component and its aspect ratio. Each test installs the core setup first,
 * so Core.player() is ready before the view is created. Time is advanced by idling the main
 * looper, and the expected status changes are checked after each step.
 */
package com.netease.cm.core.extension.videoview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.netease.cm.core.Core;
import com.netease.cm.core.CoreSetup;
import com.netease.cm.core.module.player.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoViewTest {

    @Test
    public void statusFollowsPlayerFromPrepareToEndAndRestart() {
        CoreSetup.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView videoView = new VideoView(activity);
        activity.setContentView(videoView);
        View status = (View) videoView.component(VideoView.COMPONENT_STATUS);
        // The view is added as a player component before the source is set, and the test expects
        // the player's state changes to show up in its status component.
        Core.player().addComponent(videoView).source(new Media(Uri.parse("http://video.example/a.mp4")));
        Core.player().prepare().play(true);
        assertEquals("1 buffering", state(status));
        // After 600 ms of looper time the player is expected to have reached state 2 with no
        // status view visible. Another 10 s is expected to run the media to its end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("2 none", state(status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("3 end", state(status));
        // Clicking the restart button inside the status view is expected to start over from
        // buffering, the same as the first prepare.
        status.findViewById(R.id.video_status_restart_btn).performClick();
        assertEquals("1 buffering", state(status));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("2 none", state(status));
    }

    @Test
    public void portraitReturnsTheViewToItsPlace() {
        CoreSetup.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView videoView = new VideoView(activity);
        activity.setContentView(videoView);
        Object parent = videoView.getParent();
        OrientationComp comp = (OrientationComp) videoView.component(VideoView.COMPONENT_ORIENTATION);
        // Setting portrait while the view is already in place must leave its parent unchanged.
        // Landscape is then set twice, so the return to portrait checks that the repeated call did
        // not lose the original parent.
        comp.setOrientation(OrientationComp.ORIENTATION_PORTRAIT);
        assertEquals(parent, videoView.getParent());
        comp.setOrientation(OrientationComp.ORIENTATION_LANDSCAPE);
        comp.setOrientation(OrientationComp.ORIENTATION_LANDSCAPE);
        comp.setOrientation(OrientationComp.ORIENTATION_PORTRAIT);
        assertEquals(parent, videoView.getParent());
    }

    @Test
    public void aNewRatioResizesALaidOutView() {
        CoreSetup.install();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoView videoView = new VideoView(activity);
        activity.setContentView(videoView);
        // The first idle lets layout run, so the ratio change applies to a view that already has a
        // size. The second idle runs the layout that the change requests.
        shadowOf(Looper.getMainLooper()).idle();
        videoView.setRatio(2f);
        shadowOf(Looper.getMainLooper()).idle();
        // Expected sizes: the width stays 320 and the height becomes width divided by ratio, 320 /
        // 2 = 160.
        assertEquals(320, videoView.getWidth());
        assertEquals(160, videoView.getHeight());
    }

    /** The player's state and the status view that shows. */
    private static String state(View status) {
        // The checks run in the order loading, buffering, end, so if more than one view were
        // visible the first one wins. With none visible the label stays "none". The result is the
        // player's report state, a space and that label, e.g. "1 buffering".
        String shown = "none";
        if (status.findViewById(R.id.video_status_loading).getVisibility() == View.VISIBLE) {
            shown = "loading";
        } else if (status.findViewById(R.id.video_status_buffering).getVisibility() == View.VISIBLE) {
            shown = "buffering";
        } else if (status.findViewById(R.id.video_status_end).getVisibility() == View.VISIBLE) {
            shown = "end";
        }
        return Core.player().report().state() + " " + shown;
    }
}
