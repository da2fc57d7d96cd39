/*
 * Stand-in for Google's GCM library (com.google.android.gms.gcm, not served by any registry here):
 * the push service that delivers messages to the device is not rebuilt. A start intent, as GCM
 * delivers a message, reaches onMessageReceived with the sender ("from" extra) and the data.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle data = intent == null ? null : intent.getExtras();
        String from = null;
        if (data != null) {
            from = data.getString("from");
            data.remove("from");
        }
        onMessageReceived(from, data);
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
