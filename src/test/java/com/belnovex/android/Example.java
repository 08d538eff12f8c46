/*
 * Runs the whole client flow once against the local push server and prints each outcome. It
 * registers a device, switches push off and then on, and delivers one message to an app listener.
 * Its only checks are those inside TestServer.Answer.await.
 */
package com.belnovex.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example: an app registers its device, turns push off and on, and receives a
 * message, against the push server stand-in. Run: mvn -B -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The app's listener service. */
    public static class AppListener extends BelnoVexGcmListener {
        @Override
        public void onMessage(Context context, Bundle data) {
            System.out.println("example: message " + data.getString("data.message"));
        }
    }

    @Test
    public void run() throws Exception {
        // Starts the server at most once per JVM and resets SPUtility before any registration.
        TestServer.start();
        Context context = RuntimeEnvironment.getApplication();
        GCMDeviceRegistration registration = new GCMDeviceRegistration(context);

        TestServer.Answer answer = new TestServer.Answer();
        registration.registerDevice("exampleAppKey", "exampleSecret", "exampleProject", "exampleToken", "1.0", 1, "15", 540, answer);
        System.out.println("example: register " + answer.await() + ", idx " + GCMConstants.getDeviceIDX(context));

        for (boolean on : new boolean[] {false, true}) {
            answer = new TestServer.Answer();
            registration.registerApp("exampleAppKey", "exampleSecret", "exampleProject", on, answer);
            // getBoolean defaults to the opposite of the requested state, so the printed value
            // equals on only if ENABLE was actually written.
            System.out.println("example: push " + (on ? "on " : "off ") + answer.await() + ", ENABLE " + registration.getBoolean("ENABLE", !on));
        }

        Bundle data = new Bundle();
        data.putString("data.message", "Hello from the push server");
        data.putString("data.msgTag", "example-1");
        Robolectric.buildService(AppListener.class).create().get().onMessageReceived("exampleProject", data);
        // The message reaches AppListener.onMessage only when the main looper is idled here.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
