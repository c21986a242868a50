package services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_NOTIF;

import com.tallaren.mobile.Activity_Main;
import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Service SYNC: every minute it reloads the member's notifications with myNotifs, keeps the unread
 * ones in myApplication.ResultNotif and posts a system notification for each unread one not yet shown.
 * Tapping it opens Activity_Main with the int extras "id" and "id_Notif" (the NOTIF_ID).
 */
public class MyBackgroundService extends Service {

    private static final long INTERVALLE = 60 * 1000;

    private Handler handler;
    private boolean enCours = false;
    private final Set<Integer> dejaNotifies = new HashSet<Integer>();

    private final Runnable synchro = new Runnable() {
        @Override
        public void run() {
            new myNotifs(MyBackgroundService.this);
            handler.postDelayed(this, INTERVALLE);
        }
    };

    /**
     * myNotifs announces a new ResultNotifAll with the local broadcast "FDS" / "success".
     */
    private final BroadcastReceiver nouvellesNotifs = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"success".equals(intent.getStringExtra("sStatu"))) {
                return;
            }
            myApplication.getInstance().ResultNotif.clear();
            for (Element_NOTIF notif : myApplication.getInstance().ResultNotifAll) {
                if ("UNREADED".equals(notif.getNOTIF_STATUS())) {
                    myApplication.getInstance().ResultNotif.add(notif);
                    if (dejaNotifies.add(notif.getNOTIF_ID())) {
                        afficherNotification(notif);
                    }
                }
            }
        }
    };

    public MyBackgroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        LocalBroadcastManager.getInstance(this).registerReceiver(nouvellesNotifs, new IntentFilter("FDS"));
    }

    /**
     * myNotifs sends the token stored in preferences, the one the home screen passes as "sToken".
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The menu starts the service on each creation; only one polling loop runs.
        if (!enCours) {
            enCours = true;
            handler.post(synchro);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(synchro);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(nouvellesNotifs);
        enCours = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Marks one notification as read on the server, on its own thread (the caller is on the UI
     * thread). myNotifsUpdate sends that PUT with the token stored in preferences, which is the
     * value the caller passes here.
     */
    public static void notifApiUpdate(String token, int id) {
        new myNotifsUpdate(myApplication.getContext(), id);
    }

    private void afficherNotification(Element_NOTIF notif) {
        Intent in = new Intent(this, Activity_Main.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("id", notif.getNOTIF_ID());
        in.putExtra("id_Notif", notif.getNOTIF_ID());

        // One request code per notification, so each keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notif.getNOTIF_ID(), in, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(notif.getNOTIF_TITLE());
        builder.setContentText(notif.getNOTIF_MESSAGE());
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(notif.getNOTIF_ID(), builder.build());
    }
}
