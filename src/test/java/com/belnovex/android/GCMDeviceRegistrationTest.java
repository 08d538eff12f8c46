/*
 * Drives GCMDeviceRegistration against the local push server and checks three things: the answer
 * the listener gets, the request lines the server prints, and what ends up in the default shared
 * preferences. The cases cover a first registration, a repeat, token changes including an idx the
 * server does not know, a reinstall, a blank app key, and switching push off and on. Each test
 * uses its own app key because TestServer keeps every printed line for the whole run.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GCMDeviceRegistrationTest {

    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Must run first in every test, since it resets SPUtility even when the server is already
        // up.
        TestServer.start();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Registers the device of appKey with token, as an app would, and returns the answer. */
    private String register(String appKey, String token) throws InterruptedException {
        TestServer.Answer answer = new TestServer.Answer();
        new GCMDeviceRegistration(context).registerDevice(appKey, "secret", "project", token, "1.0", 1, "15", 540, answer);
        return answer.await();
    }

    private String switchPush(String appKey, boolean on) throws InterruptedException {
        TestServer.Answer answer = new TestServer.Answer();
        new GCMDeviceRegistration(context).registerApp(appKey, "secret", "project", on, answer);
        return answer.await();
    }

    @Test
    public void registersNewDevice() throws Exception {
        assertEquals("onComplete 200", register("newKey", "newToken"));

        String idx = GCMConstants.getDeviceIDX(context);
        // The stored idx must be the one the server put in its setDevice answer, which is printed
        // at the end of that line.
        assertTrue(TestServer.awaitLine("setDevice.jsp", "appid=newKey", "device=newToken").contains("\"idx\":\"" + idx + "\""));
        TestServer.awaitLine("setInstallApp.jsp", "appid=newKey");
        assertEquals("newToken", GCMConstants.getProjectToken(context));
        assertEquals("secret", GCMConstants.getPushAppSecretKey(context));
    }

    @Test
    public void sameCallAgainGives504AndSendsBeConnected() throws Exception {
        register("againKey", "againToken");
        String idx = GCMConstants.getDeviceIDX(context);

        // For the same key and token again, the server answers with code 504. The test expects
        // that as onError, followed by a beConnected call with the stored idx.
        assertEquals("onError 504", register("againKey", "againToken"));
        // The closing brace pins the end of the value, since token_idx is the last key in the
        // server's sorted print. Without it, idx 1 would also match a line for idx 12.
        TestServer.awaitLine("beConnected.jsp", "appid=againKey", "token_idx=" + idx + "}", "-> 200");
    }

    @Test
    public void newTokenChangesDeviceTokenAndRegistersAgainOn404() throws Exception {
        register("tokenKey", "firstToken");
        String idx = GCMConstants.getDeviceIDX(context);

        assertEquals("onComplete 200", register("tokenKey", "secondToken"));
        TestServer.awaitLine("chgDeviceToken.jsp", "device=secondToken", "token_idx=" + idx + "}", "-> 200");
        assertEquals(idx, GCMConstants.getDeviceIDX(context));

        // the server no longer knows the stored idx
        prefs.edit().putString("IDX", "0").commit();
        // The server hands out idx values from 1 upward, so 0 matches no device and chgDeviceToken
        // gets 404.
        assertEquals("onComplete 200", register("tokenKey", "thirdToken"));
        TestServer.awaitLine("chgDeviceToken.jsp", "device=thirdToken", "token_idx=0}", "-> 404");
        // After that 404, the test expects registration to fall back to setDevice, still report
        // onComplete 200, and store the idx from the new answer.
        String line = TestServer.awaitLine("setDevice.jsp", "device=thirdToken", "-> 200");
        assertTrue(line.contains("\"idx\":\"" + GCMConstants.getDeviceIDX(context) + "\""));
    }

    @Test
    public void reinstallSendsActiveA() throws Exception {
        register("reinstallKey", "reinstallToken");
        String idx = GCMConstants.getDeviceIDX(context);
        TestServer.awaitLine("setInstallApp.jsp", "appid=reinstallKey", "installs 1");

        // preferences lost, the XML entry on external storage kept
        prefs.edit().clear().commit();
        assertEquals("onComplete 200", register("reinstallKey", "reinstallToken"));
        // With preferences gone, the old idx still comes back and is sent with active=A, and the
        // server's install count for this key rises to 2.
        TestServer.awaitLine("chgDeviceToken.jsp", "active=A", "appid=reinstallKey", "token_idx=" + idx + "}", "-> 200");
        TestServer.awaitLine("setInstallApp.jsp", "appid=reinstallKey", "installs 2");
        assertEquals(idx, GCMConstants.getDeviceIDX(context));
    }

    @Test
    public void blankAppKeyGives904WithNothingSent() {
        TestServer.Answer answer = new TestServer.Answer();
        new GCMDeviceRegistration(context).registerDevice(" ", "secret", "project", "token", "1.0", 1, "15", 540, answer);

        // Read without await, so the 904 answer must arrive synchronously inside registerDevice,
        // and no secret may be stored.
        assertEquals("904", answer.code);
        assertEquals("", GCMConstants.getPushAppSecretKey(context));
    }

    @Test
    public void pushOffThenOn() throws Exception {
        register("pushKey", "pushToken");
        String idx = GCMConstants.getDeviceIDX(context);

        assertEquals("onComplete 200", switchPush("pushKey", false));
        TestServer.awaitLine("setBePush.jsp", "active=D", "token_idx=" + idx + "}", "-> 200");
        assertFalse(prefs.getBoolean("ENABLE", true));

        TestServer.Answer same = new TestServer.Answer();
        new GCMDeviceRegistration(context).registerApp("pushKey", "secret", "project", false, same);
        // Asking for the push state already stored gives 201 at once, again read without await.
        assertEquals("201", same.code);

        assertEquals("onComplete 200", switchPush("pushKey", true));
        TestServer.awaitLine("setBePush.jsp", "active=A", "token_idx=" + idx + "}", "-> 200");
        assertTrue(prefs.getBoolean("ENABLE", false));
    }

    @Test
    public void pushSwitchOfUnknownDeviceGives404() throws Exception {
        assertEquals("onError 404", switchPush("unknownKey", false));
        // A failed switch must leave ENABLE unwritten, not merely false.
        assertFalse(prefs.contains("ENABLE"));
    }
}
