/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceId: the Firebase packages are not served
 * here. Only the members the app calls exist. The token is generated locally once per process;
 * no registration with any push server takes place.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
