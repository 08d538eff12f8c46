package com.belnovex.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.gcm.GcmListenerService;

/**
 * The type Finger push gcm listener.
 */
@Deprecated
public abstract class BelnoVexGcmListener extends GcmListenerService {
    /**
     * The message tag key, used to skip duplicate messages.
     */
    private final String msgTagKey = "data.msgTag";
    /**
     * Shared by all instances and held only in memory. Only the most recent tag is kept, so a
     * message is dropped only when its tag matches the one just before it.
     */
    private static String lastMsgTag = "";

    /**
     * Implemented by the app to handle a received message.
     *
     * @param context The application context.
     * @param data    The Bundle containing the GCM message data.
     */
    public abstract void onMessage(Context context, Bundle data);


    @Override
    public void onMessageReceived(String from, final Bundle data) {
        GCMConstants.showLog("onMessageReceived called");
        SPUtility utility = SPUtility.getInstance(this);
        try {

            // Push counts as off only when ENABLE was stored as false. With no stored value,
            // messages are delivered.
            if (utility.containsPreference("ENABLE") && !utility.getBoolean("ENABLE", false)) {
                GCMConstants.showLog("push off");
                return;
            }

            if (data.containsKey(msgTagKey)) {
                String currentMsgTag = data.getString(msgTagKey);
                if (currentMsgTag != null) {
                    if (lastMsgTag.equals(currentMsgTag)) {
                        return;
                    } else {
                        lastMsgTag = data.getString(msgTagKey);
                    }
                }
            }

            // onMessage runs later on the main thread, after this method has returned.
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    onMessage(getApplicationContext(), data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
