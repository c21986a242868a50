/*
 * Reads the saved token from the private "AppPreferences" file and checks it against the server's
 * token-verify endpoint on a worker thread, then picks the next screen. A 200 reply whose JSON
 * "message" equals the expected text sets bConnexion, and toLogin then opens the main menu and
 * finishes this screen. A 401 reply opens the login screen; other statuses and failed requests go
 * through toLogin to the login screen as well.
 * The preference helpers reopen the same file on every call. close() waits 9 s, opens
 * Activity_Mes_Demandes and ends the process.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import services.myUserInfos;

public class Activity_Redirect extends Activity {

    private Context mContext;
    private SharedPreferences preferences;
    private boolean bLoaded = false;
    private boolean bTokenVerification = false;
    private boolean bConnexion = false;

@Override
    protected void onCreate(Bundle icicle) {
        // Any exception here, including from setContentView, is caught and dropped, so the screen
        // stays without a token check.
        try {
            super.onCreate(icicle);
            setContentView(R.layout.redirect);
            mContext = this;
            // When no token was ever stored, the literal "None" is sent as the bearer value.
            verifyToken(getPreferences("sToken", "None"));
        } catch (Exception e) {
        }
    }

    public void verifyToken(final String sToken) {
        Thread t = new Thread() {

            public void run() {
                HttpURLConnection client = null;
                try {
                    // The path is appended directly to the environnement string resource, so that
                    // value must end with a separator.
                    URL url_verify_token = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/token/verify");
                    client = (HttpURLConnection) url_verify_token.openConnection();
                    client.setRequestProperty("Authorization", "Bearer " + sToken);
                    client.setRequestProperty("Content-Type", "application/json");
                    client.setRequestMethod("GET");
                    // A connect or read timeout throws into the outer catch, which logs it and
                    // leaves for the login screen.
                    client.setConnectTimeout(15000);
                    client.setReadTimeout(10000);
                    client.connect();
                    // If NoClassDefFoundError is caught below, the status stays 0 and ends in the
                    // final branch, which opens the login screen again through toLogin.
                    int iHttpStatus = 0;
                    try {
                        iHttpStatus = client.getResponseCode();
                    }catch (java.lang.NoClassDefFoundError nc){
                        Intent intent_to_login = new Intent(mContext, Activity_Login.class);
                        startActivity(intent_to_login);
                    }
                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {
                        InputStreamReader inputStream = new InputStreamReader(client.getInputStream());
                        BufferedReader bReader = new BufferedReader(inputStream);
                        try {
                            StringBuilder result = new StringBuilder();
                            String line;
                            while ((line = bReader.readLine()) != null) {
                                result.append(line);
                            }
                            String response = result.toString();

                            JSONObject json = new JSONObject(response);
                            String message = json.getString("message");
                            // The comparison is exact and case-sensitive. Any other message leaves
                            // bConnexion false, and nothing navigates.
                            if (message.equals("token is valide")) {
                                Log.i("LAMAS", "Activity_01_Main - verifyToken - iHttpStatus : " + iHttpStatus);
                                bConnexion = true;
                            } else {
                                Log.i("LAMAS", "Activity_01_Main - verifyToken koko- iHttpStatus : " + iHttpStatus);
                            }

                        } finally {
                            // This finally block closes the readers even when JSON parsing throws,
                            // for example when "message" is absent. The outer catch then logs that
                            // error and opens the login screen.
                            Log.i("LAMAS", "Activity_01_Main - verifyToken finally- iHttpStatus : ");
                            bReader.close();
                            inputStream.close();
                        }
                        // As in Activity_Main, the member infos are fetched for the screens that wait on them.
                        new myUserInfos(mContext);
                        // This flag is set only on the 200 path, after the body has been read.
                        bTokenVerification=true;
                        if (bConnexion){
                            toLogin();
                        }
                    }else  if (iHttpStatus==HttpURLConnection.HTTP_UNAUTHORIZED){
                        Intent intent_to_login = new Intent(mContext, Activity_Login.class);
                        startActivity(intent_to_login);
                    }else if (iHttpStatus==HttpURLConnection.HTTP_INTERNAL_ERROR){
                        Log.i("LAMAS", "Activity_01_Main - verifyToken finally- HTTP_INTERNAL_ERROR : " );
                        toLogin();
                    }else {
                        Log.i("LAMAS", "Activity_01_Main - verifyToken - iHttpStatus : " + iHttpStatus);
                        toLogin();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Log.e("LAMAS", "Activity_01_Main - verifyToken - Exception : " + ex);
                    toLogin();
                } finally {
                    try {
                        if (client != null) {
                            client.disconnect();
                        }
                    } catch (Exception ex) {
                        Log.e("LAMAS", "Activity_01_Main - verifyToken - Exception disconnect : " + ex);
                    }
                }
            }
        };
        t.start();
    }
    /**
     * The destination depends only on bConnexion. finish() removes this screen, so Back does not
     * return to it.
     */
    private void toLogin() {

        if (bConnexion) {
            Intent intent_to_menu = new Intent(mContext, Activity_Menu_Principal.class);
            startActivity(intent_to_menu);

        } else {

            Intent intent_to_login = new Intent(mContext, Activity_Login.class);
            startActivity(intent_to_login);
        }

        finish();
    }
    /**
     * The navigation sits in finally, so it still runs if the 9000 ms sleep is interrupted.
     * exit(0) follows startActivity at once on the UI thread.
     */
    protected void close(){
        Thread timer=new Thread(){
            @Override
            public void run() {
                try{
                   sleep(9000);
               }catch (InterruptedException e){

               }finally {
                    runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           Intent intent = new Intent(mContext, Activity_Mes_Demandes.class);
                           intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                           mContext.startActivity(intent);
                           // finish activity if it is subclass of activity
                           if (mContext instanceof Activity)
                               ((Activity)mContext).finish();
                           Runtime.getRuntime().exit(0);
                       }
                   });

               }
            }
        };
        timer.start();

    }
    /**
     * commit() writes synchronously and returns a success flag, which is ignored here.
     */
    public void setPreferences(String key, String value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
               SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreferences(String key, String defaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void setIntPreferences(String key, int value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * SharedPreferences.getInt throws ClassCastException if the key holds a value of another type.
     */
    public int getIntPreferences(String key, int defaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

}
