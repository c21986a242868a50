package services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the menu. When the app's task is removed or the service is destroyed, every
 * notification the app posted is cancelled.
 */
public class KillNotificationService extends Service {

    public KillNotificationService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        cancelAllNotifications();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        cancelAllNotifications();
        super.onDestroy();
    }

    private void cancelAllNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }
}
