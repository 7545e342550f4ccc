/*
 * Tests the task module and NTThreadPool: tasks run off the main thread, failures and
 * cancellations reach their callbacks, and queued work leaves the queue by priority. The first
 * test collects three outcomes into log in any order. The second fills the workers with tasks held
 * on a semaphore so that later tasks must queue, then checks the order in which they run.
 */
package com.netease.cm.core.module.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.cm.core.Core;
import com.netease.cm.core.CoreSetup;
import com.netease.cm.core.call.Callback;
import com.netease.cm.core.call.Priority;
import com.netease.cm.core.failure.Failure;
import com.netease.cm.core.module.task.internal.NTRunnable;
import com.netease.cm.core.module.task.internal.NTTask;
import com.netease.cm.core.module.task.internal.NTThreadPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;

@RunWith(RobolectricTestRunner.class)
public class TaskModuleTest {
    private final List<Object> log = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        CoreSetup.install();
    }

    @Test
    public void tasksRunInBackgroundAndReportFailures() throws Exception {
        // The callable reports whether it ran on main; false shows it ran in the background, and
        // await also requires the callback itself to arrive on main.
        assertEquals(false, CoreSetup.await(Core.task().call(CoreSetup::onMain)));
        Core.task().priority(Priority.HIGH).call(() -> {
            throw new IOException("bad");
        }).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(Failure failure) {
                log.add(failure.getMessage());
            }
        });
        NTThreadPool.runNRTask(new Probe());
        Probe cancelled = new Probe();
        NTThreadPool.runNRTask(cancelled);
        // Cancelled right after being queued, so only onCancelled logs; the expected log has a
        // single "false true".
        cancelled.cancel();
        CoreSetup.idleUntil(() -> log.size() == 3);
        assertTrue(log.containsAll(Arrays.asList("java.io.IOException: bad", "false true", "cancelled")));
    }

    @Test
    public void queuedTasksRunByPriorityAndCancelledOnesNever() throws Exception {
        // One busy task per available processor, at least two; the test counts on these filling
        // the pool so the tasks after them wait in the queue.
        int threads = Math.max(2, Runtime.getRuntime().availableProcessors());
        Semaphore gate = new Semaphore(0);
        for (int i = 0; i < threads; i++) {
            NTThreadPool.runInBackground(record("busy", gate), 4);
        }
        NTThreadPool.runInBackground(record("low", null), 1);
        // Cancelled while still queued, so it never runs and never enters log.
        NTThreadPool.runInBackground(record("cancelled", null), 4).cancel();
        NTThreadPool.runInBackground(record("high", null), 3);
        // One permit lets one busy task finish and frees its worker, which takes high (3) before
        // low (1), so log becomes busy, high, low.
        gate.release();
        CoreSetup.idleUntil(() -> log.size() == 3);
        // The remaining busy tasks then finish, giving threads + 2 entries with the cancelled task
        // left out; with 4 threads that is 6.
        gate.release(threads);
        CoreSetup.idleUntil(() -> log.size() == threads + 2);
        assertEquals(Arrays.asList("busy", "high", "low"), log.subList(0, 3));
    }

    class Probe extends NTTask<Boolean> {
        @Override
        protected Boolean doInBackground() {
            return CoreSetup.onMain();
        }

        @Override
        protected void onPostExecute(Boolean onMain) {
            log.add(onMain + " " + CoreSetup.onMain());
        }

        @Override
        protected void onCancelled() {
            log.add("cancelled");
        }
    }

    /**
     * With a null gate the task runs straight through; otherwise it blocks until a permit is
     * released.
     */
    private NTRunnable<String> record(String name, Semaphore gate) {
        return new NTRunnable<String>() {
            @Override
            public String run() {
                if (gate != null) {
                    gate.acquireUninterruptibly();
                }
                log.add(name);
                return name;
            }

            // Nothing happens on the UI thread; the log entry is made in run.
            @Override
            public void postOnUiThread(String s) {
            }
        };
    }
}
