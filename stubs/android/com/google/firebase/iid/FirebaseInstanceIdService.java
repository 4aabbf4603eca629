/*
 * Stand-in for FirebaseInstanceIdService of Firebase Cloud Messaging, which no package registry
 * serves. Nothing calls onTokenRefresh on its own: a test or the host calls it directly, as it
 * delivers messages by calling FirebaseMessagingService.onMessageReceived directly.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Told when the push token changes.
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
