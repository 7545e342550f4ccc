/*
 * Robolectric tests drive a PullRefreshView with synthetic touch events over a 50-row list and
 * check when a pull starts a refresh. setUp builds the view in an activity, counts onPullDown
 * calls in pulls and records each onRefreshing flag in refreshes. pull() feeds a down, move, up
 * gesture and then advances the main looper clock so animations finish. The tests cover a long
 * pull, a short one, pulls that must be ignored, and the timed hiding of the list prompt.
 */
package com.netease.customviews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewTest {

    private PullRefreshView view;
    private int pulls;
    private final List<Boolean> refreshes = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new PullRefreshView(activity, null);
        RecyclerView list = view.getRecyclerView();
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                // Fifty rows of 100 px give 5000 px of content, enough that scrolling to position
                // 10 leaves the list's top.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 50;
            }
        });
        view.setOnRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onPullDown(float previousY, float currentY) {
                pulls++;
            }

            @Override
            public void onRefreshing(boolean isFromPull) {
                refreshes.add(isFromPull);
            }
        });
        // Attaching to the activity and idling once lets the view measure and lay out before any
        // touch arrives.
        activity.setContentView(view);
        idle(0);
    }

    private void idle(long millis) {
        // Advances the main looper clock by millis and runs the animation frames and delayed posts
        // that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event is at x 100 with the same down and event time; only y changes between calls.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags the finger down by dy in steps of 20px, releases it and lets the animation end. */
    private void pull(int dy) {
        touch(MotionEvent.ACTION_DOWN, 50);
        // For dy 300 this sends fifteen moves, at y 70, 90, up to 350; for dy 40 it sends two, at
        // 70 and 90.
        for (int y = 20; y <= dy; y += 20) {
            touch(MotionEvent.ACTION_MOVE, 50 + y);
        }
        touch(MotionEvent.ACTION_UP, 50 + dy);
        idle(1000);
    }

    @Test
    public void pullPastHeaderRefreshes() {
        // A 300 px drag goes past the header, so a refresh starts and its flag says it came from a
        // pull.
        pull(300);

        assertTrue(pulls > 0);
        assertEquals(1, refreshes.size());
        assertTrue(refreshes.get(0));
        assertTrue(view.isRefreshing());

        // Completing the refresh brings the header back to translation 0 within a second.
        view.setRefreshCompleted(true);
        idle(1000);
        assertFalse(view.isRefreshing());
        assertEquals(0f, view.getRefreshViewTranslationY(), 0f);
    }

    @Test
    public void shortPullSpringsBack() {
        // A 40 px drag does not reach the refresh point: pull callbacks fire, but no refresh
        // starts and the header returns to 0.
        pull(40);

        assertTrue(pulls > 0);
        assertTrue(refreshes.isEmpty());
        assertEquals(0f, view.getRefreshViewTranslationY(), 0f);
    }

    @Test
    public void listAwayFromTopOrDisabledPullDoesNotRefresh() {
        // Away from the top the drag goes to the list, so onPullDown never fires.
        view.getRecyclerView().scrollToPosition(10);
        idle(0);
        pull(300);
        assertEquals(0, pulls);

        view.getRecyclerView().scrollToPosition(0);
        idle(0);
        // Back at the top but with pull refresh turned off, the same drag still gives no
        // callbacks.
        view.setEnablePullRefresh(false);
        pull(300);
        assertEquals(0, pulls);
        assertTrue(refreshes.isEmpty());
    }

    @Test
    public void listPromptHidesAfterDelay() {
        view.showListPromptWithText("3 new");
        view.doPromptAnimationDelayShort();
        // idle(0) runs only what is due now, so the prompt is still shown before the delay has
        // passed.
        idle(0);
        assertTrue(view.isListPromptViewVisible());

        // Two seconds of looper time cover the short delay, after which the prompt is hidden.
        idle(2000);
        assertFalse(view.isListPromptViewVisible());
    }
}
