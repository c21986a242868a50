package services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import classes.Element_NOTIF;
import classes.Element_Var;

import com.tallaren.mobile.Activity_Main;
import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Service SYNC: every minute it loads the member's notifications, keeps the unread ones in
 * myApplication.ResultNotif and posts a system notification for each unread one not yet shown.
 * Tapping it opens Activity_Main with the int extras "id" and "id_Notif" (the NOTIF_ID).
 */
public class MyBackgroundService extends Service {

    private static final String TAG = "LAMAS";
    private static final long INTERVALLE = 60 * 1000;

    private SharedPreferences preferences;
    private Handler handler;
    private String sToken;
    private boolean enCours = false;
    private final Set<Integer> dejaNotifies = new HashSet<Integer>();
    // Used only for its date parsing.
    private final myNotifs parseur = new myNotifs();

    private final Runnable synchro = new Runnable() {
        @Override
        public void run() {
            getNotifs();
            handler.postDelayed(this, INTERVALLE);
        }
    };

    public MyBackgroundService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * The intent is null on a sticky restart; the stored token is used then.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getStringExtra("sToken") != null) {
            sToken = intent.getStringExtra("sToken");
        }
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

    private void getNotifs() {
        final String token = (sToken != null) ? sToken : getPreferences("sToken", "None");
        new Thread() {
            @Override
            public void run() {
                String sResultJson = "";
                HttpURLConnection client = null;
                try {
                    client = (HttpURLConnection) new URL(
                            getResources().getString(R.string.environnement) +
                                    "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/notifications").openConnection();
                    client.setRequestProperty("Authorization", "Bearer " + token);
                    client.setRequestProperty("Content-Type", "application/json");
                    client.setRequestMethod("GET");
                    client.setConnectTimeout(15000);
                    client.setReadTimeout(10000);

                    if (client.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader bReader = new BufferedReader(new InputStreamReader(client.getInputStream()));
                        try {
                            StringBuilder result = new StringBuilder();
                            String line;
                            while ((line = bReader.readLine()) != null) {
                                result.append(line);
                            }
                            sResultJson = result.toString();
                        } finally {
                            bReader.close();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "MyBackgroundService " + e.getMessage());
                } finally {
                    if (client != null) {
                        try {
                            client.disconnect();
                        } catch (Exception ex) {
                        }
                    }
                }

                if (sResultJson.equals("")) {
                    return;
                }

                final ArrayList<Element_NOTIF> nonLues = new ArrayList<Element_NOTIF>();
                try {
                    JSONObject jsonResponse = new JSONObject(sResultJson);
                    JSONArray data = new JSONArray(jsonResponse.getString("DATA"));
                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject o = data.getJSONObject(i);
                            if (!"UNREADED".equals(o.getString("NOTIF_STATUS"))) {
                                continue;
                            }
                            Element_NOTIF mNot = new Element_NOTIF();
                            mNot.setTOTAL(jsonResponse.getInt("TOTAL"));
                            mNot.setNOTIF_ID(o.getInt("NOTIF_ID"));
                            mNot.setNOTIF_ID_USER(Element_Var.affectation(o.getString("NOTIF_ID_USER")));
                            mNot.setNOTIF_SENDER(Element_Var.affectation(o.getString("NOTIF_SENDER")));
                            mNot.setNOTIF_TITLE(Element_Var.affectation(o.getString("NOTIF_TITLE")));
                            mNot.setNOTIF_MESSAGE(Element_Var.affectation(o.getString("NOTIF_MESSAGE")));
                            mNot.setNOTIF_EXPIATION_DATE(Element_Var.affectation(parseur.parseDate(o.getString("NOTIF_EXPIATION_DATE"))));
                            mNot.setNOTIF_STATUS(Element_Var.affectation(o.getString("NOTIF_STATUS")));
                            mNot.setNOTIF_CREATION_DATE(Element_Var.affectation(parseur.parseDate(o.getString("NOTIF_CREATION_DATE"))));
                            mNot.setNOTIF_CHANG_STATUS_DATE(Element_Var.affectation(parseur.parseDate(o.getString("NOTIF_CHANG_STATUS_DATE"))));
                            mNot.setHEURE(Element_Var.affectation(myNotifs.parseHeure(o.getString("NOTIF_CREATION_DATE"))));
                            nonLues.add(mNot);
                        } catch (Exception e) {
                            // An incomplete entry is skipped.
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "MyBackgroundService " + e.getMessage());
                    return;
                }

                // The shared list is read on the UI thread, so it is replaced there.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        myApplication.getInstance().ResultNotif.clear();
                        myApplication.getInstance().ResultNotif.addAll(nonLues);
                        for (Element_NOTIF notif : nonLues) {
                            if (dejaNotifies.add(notif.getNOTIF_ID())) {
                                afficherNotification(notif);
                            }
                        }
                    }
                });
            }
        }.start();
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

    private String getPreferences(String sKey, String sDefaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sKey, sDefaultValue);
    }
}
