/*
 * Sends a PUT with no body for one notification id to the member's notifications endpoint, on a
 * background thread, using the member number and bearer token kept in the "AppPreferences" shared
 * preferences. Only the two-argument constructor does any work: it stores the context and id and
 * starts the request at once. The result is never returned or broadcast, and failures are only
 * logged.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.tallaren.mobile.R;

import java.net.HttpURLConnection;
import java.net.URL;

public class myNotifsUpdate extends Service {

    private String TAG = "LAMAS";
    private Context mContext;
    private int id;

    private SharedPreferences preferences;

    public myNotifsUpdate() {
    }

    /**
     * The context must be non-null because the thread reads resources and preferences from it. The
     * request runs alongside the caller, so the constructor returns before the server has
     * answered.
     */
    public myNotifsUpdate(Context context, int ID) {
        mContext = context;
        id = ID;

        NotifsUpdate();
    }

    private void NotifsUpdate() {

        new Thread() {

            public void run() {

                HttpURLConnection urlConnection = null;
                try {

                    URL url = new URL(mContext.getResources().getString(R.string.environnement) +
                            "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/notifications/" + id);

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("PUT");
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);
                    // getResponseCode is the call that actually sends the request and waits for
                    // the reply. The status is not checked afterwards, so every reply ends the
                    // same way.
                    int iHttpStatus = urlConnection.getResponseCode();

                } catch (Exception e) {
                    Log.e("all", " " + e.getMessage());
                } finally {
                    try {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                    }
                }

            }

        }.start();
    }

    /**
     * A missing key yields "none", which is then used unchanged in the URL path or in the
     * Authorization header.
     */
    private String getPreferences(String sKey, String sDefaultValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sKey, sDefaultValue);
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
}
