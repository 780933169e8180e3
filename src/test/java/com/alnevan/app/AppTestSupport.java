package com.alnevan.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnevan.app.config.ApiConfig;
import com.alnevan.stub.StubServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the stand-in server (started once), waiting on the app's background work,
 * and reading what a view tree shows.
 */
public final class AppTestSupport {
    private static StubServer server;

    /** Starts the stand-in server if needed, points the app at it and forgets earlier tests' requests. */
    public static StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ApiConfig.baseUrl = server.url();
        server.clearRequests();
        return server;
    }

    /** Runs the main looper (advancing its clock) until the condition holds, for at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Waits (at most 10 s) until no other thread runs the app's or the stand-in's code, so that what a
     * test's late answers post to the main looper is cleared with it and does not reach the next test.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; quiet = busy() ? 0 : quiet + 1) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static boolean busy() {
        return running("com.alnevan.");
    }

    /** Whether another thread runs code of a class whose name starts with the prefix (a class and its inner classes: "Name"). */
    public static boolean running(String prefix) {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() != Thread.currentThread()) {
                for (StackTraceElement frame : t.getValue()) {
                    if (frame.getClassName().startsWith(prefix)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A field of an object that the app keeps private. */
    public static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lays a view out on a very tall screen, so that a list binds every row. */
    public static void layOutTall(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 200000);
    }

    /** The texts of the shown TextViews with the given id under a view, in order. */
    public static List<String> texts(View root, int id) {
        List<String> list = new ArrayList<>();
        collect(root, id, list);
        return list;
    }

    private static void collect(View v, int id, List<String> list) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && (id == 0 || v.getId() == id) && ((TextView) v).getText().length() > 0) {
            list.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, list);
            }
        }
    }

    /** The row of a laid-out list whose TextView with the given id shows text. */
    public static View row(ViewGroup list, int id, String text) {
        layOutTall(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), id).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
