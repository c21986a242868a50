/*
 * Fetches one adherent over HTTP as soon as it is built with a context: a worker thread sends a
 * GET with the stored matricule and bearer token, reads the body into sResultJson, turns it into
 * an Element_User and then signals the end. The fields noErreur and sResultJson are written by
 * that thread and read later in the same run, so each instance is meant for a single request.
 * Callers learn the outcome only from USER_HTTP_OK and the USER_INFOS broadcast.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_User;
import classes.Element_Var;

import com.tallaren.mobile.Activity_Login;
import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This service fetches the record of the adherent whose matricule is stored in preferences. It
 * publishes it as myApplication.CurrentUSER and reports the status through a local broadcast.
 */
public class myUserInfos extends Service {
    /**
     * Reassigned on every getPreferences call.
     */
    private SharedPreferences preferences;
    /**
     * Set true at the start; any failed step clears it, and it alone picks "success" or "failed"
     * in the broadcast.
     */
    private boolean noErreur=true;
    private String TAG="LAMAS";
    /**
     * Stays empty when no body was read, which the check after the request treats as a failure.
     */
    private String sResultJson="";
    private Context mContext;

    /**
     * Used when the platform creates the service: no request is made and mContext stays null.
     */
    public myUserInfos(){}
    /**
     * The request starts at once on its own thread; the constructor returns before it ends.
     */
    public myUserInfos(Context context){
        mContext = context;
        getUserInfo();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getUserInfo(){
        noErreur=true;
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection=null;
                try
                {
                    // With nothing stored, the literal "none" is sent as matricule and as token.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+"mobile/api/adherents/" + getPreferences("sMatricul","none"));
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Bearer " +getPreferences("sToken","none"));
                    urlConnection.setRequestProperty("Content-Type","application/json");
                    urlConnection.setRequestMethod("GET");
                    // Up to 15 s to connect and 10 s per read before an IOException.
                    urlConnection.setConnectTimeout(15*1000);
                    urlConnection.setReadTimeout(10*1000);

                    // The request is actually sent here; a network failure throws into the
                    // IOException branch.
                    int responseCode = urlConnection.getResponseCode();
                    // A 401 opens the login screen from the caller's context; the caller may be a
                    // worker thread or a service, hence the new task.
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent intent = new Intent(mContext, Activity_Login.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                    // Every code other than 200, including the 401 handled just above, is reported
                    // as "failed".
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        String sLignRed;
                        InputStreamReader isrBuffer = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader streamReader = new BufferedReader(isrBuffer);
                        try {
                            StringBuilder responseStrBuilder = new StringBuilder();
                            // readLine drops the line breaks, which JSON parsing does not need.
                            while ((sLignRed = streamReader.readLine()) != null) {
                                responseStrBuilder.append(sLignRed);
                            }
                            sResultJson=responseStrBuilder.toString();
                        } finally {
                            streamReader.close();
                            isrBuffer.close();
                        }
                    }else{
                        noErreur=false;
                    }
                }
                catch (IOException e) {e.printStackTrace();noErreur=false;}
                catch (NullPointerException e) {e.printStackTrace();noErreur=false;}
                catch (IllegalStateException e) {e.printStackTrace();noErreur=false;}
                catch (OutOfMemoryError e) {e.printStackTrace();noErreur=false;}
                finally
                {
                    // Runs on success and failure alike; an error during disconnect is ignored.
                    if(urlConnection!=null) {
                        try { urlConnection.disconnect(); } catch (Exception e) {}
                    }
                }

                // A 200 with an empty body is also a failure.
                if(sResultJson.equals("")) noErreur=false;

                if(noErreur){
                    try {
                        // A body that is not a JSON object throws JSONException, so CurrentUSER
                        // keeps its previous value.
                        JSONObject user = new JSONObject(sResultJson);

                        // The whole object is built before it is published, so readers never see
                        // a half-filled CurrentUSER.
                        myApplication.getInstance().CurrentUSER = new Element_User(
                                getValue(user, "ADH_MATRICULE"),
                                getValue(user, "ADH_NOM"),
                                getValue(user, "ADH_PRENOM"),
                                getValue(user, "ADH_CIN"),
                                parseDate(getValue(user, "ADH_DATENAISSANCE")),
                                getValue(user, "ADH_SEXE"),
                                getValue(user, "ADH_SF"),
                                parseDate(getValue(user, "ADH_DATEADHESION")),
                                getValue(user, "ADH_CNSS"),
                                getValue(user, "ADH_CIMR"),
                                getValue(user, "ADH_TYPE"),
                                getValue(user, "ADH_SITUATIONPRO"),
                                getValue(user, "ADH_STATUT_DOS"),
                                getValue(user, "ADH_ADRESSE"),
                                getValue(user, "ADH_VILLE"),
                                getValue(user, "ADH_TEL"),
                                getValue(user, "ADH_FAX"),
                                getValue(user, "ADH_SERVICE"),
                                getValue(user, "ADH_DESI"),
                                getValue(user, "ADH_RIB"),
                                getValue(user, "ADH_BANQUE"),
                                parseDate(getValue(user, "DT_MOD")),
                                getValue(user, "ADH_EMAIL"));
                    } catch (JSONException e){e.printStackTrace();noErreur=false;}
                }

                // USER_HTTP_OK marks a finished request whatever its outcome, because Activity_Profil
                // waits on it before showing anything.
                myApplication.getInstance().USER_HTTP_OK=true;
                // Sent last, after CurrentUSER and USER_HTTP_OK are set, so a listener reacting to
                // "success" reads the new user.
                sendBroadcast(noErreur ? "success" : "failed");
            }
        };
        thread.start();
    }

    /**
     * A missing key or a JSON null gives "-", so no field of CurrentUSER is ever null.
     */
    private String getValue(JSONObject user, String key){
        // optString gives numbers and booleans as text, so numeric fields arrive as strings.
        return Element_Var.affectation3(Element_Var.affectation(user.optString(key, "")));
    }

    /**
     * Listeners register for "USER_INFOS" and read "sStatu", which is "success" or "failed".
     */
    private void sendBroadcast(String statu){
        // LocalBroadcastManager delivers only to receivers of this process.
        Intent intent = new Intent("USER_INFOS");
        intent.putExtra("sStatu",statu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * "1980-05-17T00:00:00.000Z" becomes "17/05/1980"; a value in another form is kept as is.
     */
    public String parseDate(String date) {
        // New formatters on each call, as SimpleDateFormat is not thread-safe; 'Z' is matched as a
        // letter, so the time is read in the device zone and "1980-05-17T23:30:00.000Z" still
        // gives "17/05/1980".
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat spfConvert = new SimpleDateFormat("dd/MM/yyyy");
        try {
            Date newDate = spf.parse(date);
            return spfConvert.format(newDate);
        } catch (ParseException e) {
            // A "-" from getValue, or any other form, comes back unchanged.
            return date;
        }
    }

    private String getPreferences(String preference, String defaultPrefResult){
        // Read again on each call, so values written after this object was built are seen.
        preferences = mContext.getSharedPreferences("AppPreferences",MODE_PRIVATE);
        return preferences.getString(preference,defaultPrefResult);
    }
}
