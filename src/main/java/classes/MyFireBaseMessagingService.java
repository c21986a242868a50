/*
 * Turns each incoming Firebase message that carries a notification part into a system
 * notification, taking its title and body from that part. Tapping the notification opens
 * Activity_Main.
 */
package classes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tallaren.mobile.Activity_Main;
import com.tallaren.mobile.R;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A data-only message has no notification part, so there is nothing to show.
        if (remoteMessage.getNotification() == null) return;
        Intent in = new Intent(this, Activity_Main.class);
        // If Activity_Main is already in the task, the activities above it are closed rather than
        // stacking another copy on top.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT makes this pending intent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, in, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this);
        notificationCompat.setContentTitle(remoteMessage.getNotification().getTitle());
        notificationCompat.setContentText(remoteMessage.getNotification().getBody());
        // Dismisses the notification as soon as the user taps it.
        notificationCompat.setAutoCancel(true);
        notificationCompat.setSmallIcon(R.mipmap.ic_launcher);
        notificationCompat.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 0 means each new message replaces the notification already shown rather
        // than adding another.
        notificationManager.notify(0, notificationCompat.build());

    }
}
