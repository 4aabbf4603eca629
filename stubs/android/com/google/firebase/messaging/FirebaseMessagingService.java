/*
 * Stand-in for FirebaseMessagingService of Firebase Cloud Messaging, which no package registry
 * serves. No messages arrive from a server: a test or the host delivers them by calling
 * onMessageReceived directly.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages.
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
