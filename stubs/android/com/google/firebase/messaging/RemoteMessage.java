/*
 * Stand-in for RemoteMessage of Firebase Cloud Messaging, which no package registry serves. A
 * test or the host builds one and delivers it by calling
 * FirebaseMessagingService.onMessageReceived directly.
 */
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

/**
 * A push message: its sender and its data payload.
 */
public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    /**
     * @param from the sender, e.g. "/topics/news"
     * @param data the data payload; null stands for an empty one
     */
    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data == null ? new HashMap<String, String>() : new HashMap<>(data);
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
