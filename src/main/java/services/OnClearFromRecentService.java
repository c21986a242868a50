package services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.tallaren.mobile.myApplication;

/**
 * Started by the menu. When the app is swiped out of the recent tasks, the logout is sent to the
 * server and the service stops (the manifest declares it with stopWithTask="false" so that
 * onTaskRemoved is delivered).
 */
public class OnClearFromRecentService extends Service {

    public OnClearFromRecentService() {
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
        myApplication.getInstance().sendDeco();
        stopSelf();
    }
}
