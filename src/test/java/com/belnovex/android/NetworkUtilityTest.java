/*
 * Checks that a request nobody answers ends in onError with networkErrorCode, delivered on the
 * main thread.
 */
package com.belnovex.android;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilityTest {

    @Test
    public void noAnswerGivesOwnErrorCode() throws Exception {
        // Binding port 0 gets a free port, and closing it leaves that port with no listener, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();

        TestServer.Answer answer = new TestServer.Answer();
        new NetworkUtility(RuntimeEnvironment.getApplication())
                .requestObject("http://127.0.0.1:" + closedPort + "/rest/v3/setBePush.jsp", new HashMap<String, Object>(), answer);
        assertEquals("onError " + NetworkUtility.networkErrorCode, answer.await());
    }
}
