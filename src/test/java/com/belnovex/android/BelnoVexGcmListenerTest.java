/*
 * Checks how BelnoVexGcmListener passes received messages on to an app's onMessage. Delivery
 * happens only after the main looper runs, and nothing arrives when the stored ENABLE preference
 * is false. A message is also dropped when its data.msgTag equals the tag of the message just
 * before it. AppListener records each Bundle so the tests can count and compare them.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BelnoVexGcmListenerTest {

    /** The app's listener: keeps what reaches onMessage. */
    public static class AppListener extends BelnoVexGcmListener {
        final List<Bundle> messages = new ArrayList<Bundle>();

        @Override
        public void onMessage(Context context, Bundle data) {
            messages.add(data);
        }
    }

    private AppListener listener;

    @Before
    public void setUp() {
        // Clears SPUtility's static instance so each test starts without the one an earlier test
        // built.
        ReflectionHelpers.setStaticField(SPUtility.class, "instance", null);
        listener = Robolectric.buildService(AppListener.class).create().get();
    }

    /** Hands the listener a message as the host would, then runs the main looper. */
    private void receive(Bundle data) {
        listener.onMessageReceived("sender", data);
        // Delivery is posted to the main looper rather than done inside onMessageReceived, so the
        // looper must be idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle message(String tag) {
        Bundle data = new Bundle();
        data.putString("data.message", "hello " + tag);
        data.putString("data.msgTag", tag);
        return data;
    }

    @Test
    public void messageReachesOnMessage() {
        Bundle data = message("reach");
        listener.onMessageReceived("sender", data);
        assertTrue(listener.messages.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listener.messages.size());
        assertSame(data, listener.messages.get(0));
    }

    @Test
    public void messageDroppedWhenPushStoredOff() {
        // commit writes synchronously, so the value is in place before the message arrives.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("ENABLE", false).commit();
        receive(message("off"));
        assertTrue(listener.messages.isEmpty());
    }

    @Test
    public void messageDroppedOnlyWhenTagRepeatsTheOneBefore() {
        receive(message("first"));
        receive(message("first"));
        receive(message("second"));
        receive(message("first"));
        // The tags arrive as first, first, second, first, then none. Only the second "first"
        // repeats the tag just before it, so four messages get through and index 1 holds "hello
        // second". The last "first" passes because "second" came between, and the tagless bundle
        // passes too.
        receive(new Bundle());

        assertEquals(4, listener.messages.size());
        assertEquals("hello second", listener.messages.get(1).getString("data.message"));
    }
}
