package com.solsano.sxfnandroid;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Starts the backend stand-in (stubs/server) once per test JVM and waits for the app's answers. The server is
 * loaded by the system class loader, so every Robolectric sandbox talks to the same server and state.
 */
public final class Backend {
    private Backend() {
    }

    /**
     * Always goes through the system class loader and never the sandbox's own, so every sandbox
     * sees the same static server state.
     */
    private static Class<?> server() throws Exception {
        return ClassLoader.getSystemClassLoader().loadClass("backend.BackendServer");
    }

    /** Idempotent across Robolectric sandboxes: the system property marks a running server. */
    public static void start() {
        // Locks on System.class because this class has one copy per sandbox loader, and a lock on
        // it would not keep the other sandboxes out.
        synchronized (System.class) {
            if (System.getProperty("backend.url") != null) {
                return;
            }
            try {
                // Port 0 lets the server pick a free port, and the returned port goes into the
                // URL.
                int port = (Integer) server().getMethod("start", int.class).invoke(null, 0);
                System.setProperty("backend.url", "http://localhost:" + port);
            } catch (Exception e) {
                throw new RuntimeException("backend stand-in did not start", e);
            }
        }
    }

    /** What the server got and stored of one kind: feedback, group, lottery, gift, passwordmail. */
    @SuppressWarnings("unchecked")
    public static List<JSONObject> received(String kind) {
        try {
            List<JSONObject> list = new ArrayList<>();
            // Each stored item is a JSON string, so parsing it here gives each sandbox its own
            // JSONObject instances.
            for (String s : (List<String>) server().getMethod("stored", String.class).invoke(null, kind)) {
                list.add(new JSONObject(s));
            }
            return list;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper until cond holds; fails after about 30 s. */
    public static void waitUntil(Callable<Boolean> cond) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                // The main looper is idled here because background results are posted to it and
                // would otherwise never be delivered.
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(cond.call())) {
                    return;
                }
                // The condition is checked before the deadline, so a condition met on the last
                // pass still succeeds.
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("condition not met within 30 s");
                }
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until every AsyncTask started so far has delivered its result: they run one after another. */
    public static void drainTasks() {
        final boolean[] done = { false };
        // This empty task's onPostExecute can only run after every earlier task has posted its
        // result.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                done[0] = true;
            }
        }.execute();
        waitUntil(() -> done[0]);
    }
}
