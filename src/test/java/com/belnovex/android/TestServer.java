/*
 * Runs the push server as a separate JVM process, started at most once per test JVM, and turns its
 * console output into something tests can wait on. A daemon thread copies every printed line into
 * a shared list, and awaitLine polls that list. Answer records a listener's callback while pumping
 * the main looper, so that NetworkUtility's posted callbacks can run.
 */
package com.belnovex.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: starts the push server stand-in (stubs/server/PushServer.java) once a JVM on the
 * port of belnovex.baseUrl, which the build sets, and keeps the lines the server prints.
 */
class TestServer {

    /**
     * Written by the reader thread and read by tests. Iteration must hold the list's lock, as
     * awaitLine does, because the synchronized wrapper guards only single calls.
     */
    private static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());
    private static Process process;

    /**
     * Starts the server when it isn't running yet, and gives each test a new SPUtility.
     */
    static void start() throws Exception {
        // Done before the early return so that every test gets a fresh SPUtility, not only the
        // first one.
        ReflectionHelpers.setStaticField(SPUtility.class, "instance", null);
        if (process != null) {
            return;
        }
        String baseUrl = System.getProperty("belnovex.baseUrl", "");
        assertTrue("belnovex.baseUrl must name a loopback port: " + baseUrl, baseUrl.startsWith("http://127.0.0.1:"));
        String port = baseUrl.substring(baseUrl.lastIndexOf(':') + 1);
        // java runs the single source file directly. The path is relative, so tests must be
        // started from the project directory.
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/PushServer.java", port).redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
        // Read before the reader thread starts, and blocks until the server prints, so no test
        // sends a request before the server listens. stderr is merged in, so a startup error shows
        // up here.
        String first = out.readLine();
        System.out.println(first);
        assertTrue("push server did not start: " + first, first != null && first.startsWith("PushServer"));
        Thread reader = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (String line; (line = out.readLine()) != null; ) {
                        System.out.println("server: " + line);
                        lines.add(line);
                    }
                } catch (Exception ignored) {
                }
            }
        });
        // A daemon thread, so a blocked readLine never keeps the JVM alive.
        reader.setDaemon(true);
        reader.start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {

            @Override
            public void run() {
                // Stops the child process when the test JVM exits, since nothing else stops it.
                started.destroy();
            }
        }));
    }

    /**
     * Waits for the server to print a line holding every part, and returns it.
     */
    static String awaitLine(String... parts) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds. Every line from the whole run is searched
        // and the first match wins, so the parts should be specific to one test.
        for (int i = 0; i < 500; i++) {
            synchronized (lines) {
                for (String line : lines) {
                    boolean all = true;
                    for (String part : parts) {
                        all &= line.contains(part);
                    }
                    if (all) {
                        return line;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the server printed no line with " + Arrays.toString(parts) + ": " + lines);
    }

    /**
     * Records the answer a listener gets.
     */
    static class Answer implements NetworkUtility.ObjectListener {
        /**
         * volatile and written last in answer(), so once await sees call set, the writes to code
         * and onMainThread are visible too.
         */
        volatile String call;
        String code;
        boolean onMainThread;

        @Override
        public void onError(String code, String msg) {
            answer("onError", code);
        }

        @Override
        public void onComplete(String code, String msg, JSONObject result) {
            answer("onComplete", code);
        }

        private void answer(String call, String code) {
            this.onMainThread = Looper.myLooper() == Looper.getMainLooper();
            this.code = code;
            this.call = call;
        }

        /**
         * Runs the main looper until the answer is in, and returns it as "call code".
         */
        String await() throws InterruptedException {
            // Up to 1000 rounds of 10 ms. Each round idles the main looper, because the callback
            // is posted there and runs only when the looper is idled.
            for (int i = 0; i < 1000 && call == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertNotNull("no answer", call);
            assertTrue("answer off the main thread", onMainThread);
            return call + " " + code;
        }
    }
}
