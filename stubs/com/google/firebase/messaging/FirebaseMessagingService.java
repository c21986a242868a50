/*
 * Stand-in for com.google.firebase.messaging.FirebaseMessagingService: the Firebase packages are
 * not served here. Starting the service with the String extras "title" and "body" plays the push
 * service's part: a RemoteMessage is built from them and passed to onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_BODY = "body";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (intent.hasExtra(EXTRA_TITLE) || intent.hasExtra(EXTRA_BODY))) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_BODY)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
