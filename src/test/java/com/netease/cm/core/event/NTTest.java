/*
 * Tests the NT event bus: methods annotated with NTReceiverFun get events on the thread mode they
 * ask for, in priority order, and a receiver marked aborted stops delivery to the rest. Each
 * receiver appends a line to log, and the tests compare the lines after the events have run.
 */
package com.netease.cm.core.event;

import static org.junit.Assert.assertEquals;

import com.netease.cm.core.CoreSetup;
import com.netease.cm.core.event.receiver.NTReceiverFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NTTest {
    private final List<String> log = new CopyOnWriteArrayList<>();

    class Receiver {
        @NTReceiverFun(type = "news", threadMode = NTReceiverFun.MAIN)
        void onMain(NTDataSet data) {
            // Records whether it ran on the main looper, giving lines such as "main v true".
            log.add("main " + data.getString("k") + " " + CoreSetup.onMain());
        }

        @NTReceiverFun(type = "news", threadMode = NTReceiverFun.BG_THREAD)
        void onBackground(String type, NTDataSet data) {
            log.add("bg " + type + " " + data.getString("k") + " " + CoreSetup.onMain());
        }
    }

    class Ranked {
        final String name;

        Ranked(String name) {
            this.name = name;
        }

        @NTReceiverFun(type = "rank", priority = 1)
        void low() {
            log.add(name + "1");
        }

        @NTReceiverFun(type = "rank", priority = 9)
        void high() {
            log.add(name + "9");
        }

        /**
         * Once this runs, no later receiver gets the event, not even the other instance's
         * priority-5 method.
         */
        @NTReceiverFun(type = "rank", priority = 5, aborted = true)
        void stop() {
            log.add(name + "5");
        }
    }

    @Before
    public void setUp() {
        CoreSetup.install();
    }

    @Test
    public void receiversGetEventOnTheThreadTheyAsk() throws Exception {
        Receiver receiver = new Receiver();
        Receiver other = new Receiver();
        NT.getInstance().register(receiver);
        NT.getInstance().register(other);
        NT.getInstance().sendEvent(null, "news", "k", "v");
        // Two receivers with two methods each give four entries per event.
        CoreSetup.idleUntil(() -> log.size() == 4);
        // Sends from another thread; MAIN receivers must still run on the main looper and
        // BG_THREAD ones off it.
        Thread sender = new Thread(() -> NT.getInstance().sendEvent(null, "news", "k", "w"));
        sender.start();
        sender.join();
        CoreSetup.idleUntil(() -> log.size() == 8);
        // Sorted because the background deliveries arrive in no fixed order.
        log.sort(null);
        assertEquals(Arrays.asList("bg news v false", "bg news v false", "bg news w false", "bg news w false",
                "main v true", "main v true", "main w true", "main w true"), log);
    }

    @Test
    public void higherPriorityFirstAbortStopsAndUnregisterRemoves() throws Exception {
        Ranked a = new Ranked("a");
        Ranked b = new Ranked("b");
        NT.getInstance().register(a);
        NT.getInstance().register(b);
        // With both registered, both priority-9 methods run, then a5 aborts, so b5 and both
        // priority-1 methods are skipped.
        NT.getInstance().sendEvent(null, "rank");
        NT.getInstance().unregister(a);
        // After a is unregistered, b runs 9 then 5 and aborts; the last send reaches nobody.
        NT.getInstance().sendEvent(null, "rank");
        NT.getInstance().unregister(b);
        NT.getInstance().sendEvent(null, "rank");
        // log is read right after the sends with no idling, so these receivers are expected to run
        // within sendEvent.
        assertEquals(Arrays.asList("a9", "b9", "a5", "b9", "b5"), log);
    }
}
