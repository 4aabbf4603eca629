/*
 * Stand-in for FirebaseInstanceId of Firebase Cloud Messaging, which no package registry serves.
 * There is no Firebase backend here: the token is a local one, and a test or the host delivers
 * messages by calling FirebaseMessagingService.onMessageReceived directly.
 */
package com.google.firebase.iid;

import java.util.UUID;

/**
 * Hands out this install's push token.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * A token generated once per process, or what the host last set.
     */
    public String getToken() {
        // Firebase can give null before a token exists; this stub can't.
        return token;
    }

    /**
     * Not part of Firebase: lets a test or the host choose the token (null or "" = none yet)
     * before it calls FirebaseInstanceIdService.onTokenRefresh.
     */
    public static void setToken(String newToken) {
        token = newToken;
    }
}
