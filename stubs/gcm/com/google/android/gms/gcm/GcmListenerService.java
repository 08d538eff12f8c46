/*
 * Stand-in for Google Play services' GCM listener service, which no registry here serves.
 * It holds only what BelnoVexGcmListener uses; the host calls onMessageReceived.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Unlike the Play services class, this stub handles no incoming intents.
 */
public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
