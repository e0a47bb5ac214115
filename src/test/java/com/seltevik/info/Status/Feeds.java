package com.seltevik.info.Status;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;

import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the feed stand-in on the tests' data and waits for work done on other threads (Volley,
 * Glide, AsyncTask), which hands its results to the main looper.
 */
class Feeds {

    static void start() throws Exception {
        host.FeedServer.start(new File("src/test/resources/feeds"));
    }

    static void wait_for_size(final List<?> list, final int size) throws Exception {
        idle_until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.size() >= size;
            }
        });
    }

    static void idle_until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    // The request queues' threads now running: each queue's network and cache dispatchers.
    static int queue_threads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof NetworkDispatcher || t instanceof CacheDispatcher) {
                n++;
            }
        }
        return n;
    }

    // Destroys the screen and waits until no more queue threads run than before it was made.
    static void destroy_stops_queue(ActivityController<?> screen, final int threads) throws Exception {
        screen.pause().stop().destroy();
        idle_until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return queue_threads() <= threads;
            }
        });
    }

    // Lays a view out at a phone's size so lists and pagers make their children.
    static void lay_out(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
