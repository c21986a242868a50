/*
 * Fetches the details of one request from a REST endpoint on a background thread and turns the
 * JSON reply into an Element_demande. Login data (a matricule and a bearer token) are read from
 * the "AppPreferences" shared preferences. A parsed result is stored on the application singleton,
 * and receivers are told the outcome by a local broadcast with action "FDS" and extra "sStatu" set
 * to "success", "failed" or "nodata". Building the object with a context and an id starts the
 * fetch at once.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_demande;

import com.tallaren.mobile.Activity_Login;
import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class myDEMANDE_Detail extends Service {

    /**
     * Used for resources, preferences, starting the login screen and the broadcast manager, so it
     * must be set before getDemande runs.
     */
    private Context mContext;
    private Element_demande lResultDemande;
    private SharedPreferences preferences;

    /**
     * Stays empty unless a 200 reply is read, so the worker thread treats "" as having no body.
     */
    private String sResultJson = "";
    /**
     * Both flags are written only on the worker thread and reset at the start of each fetch.
     */
    private boolean noErreur = true;
    private boolean noContent;
    private String TAG = "LAMAS";

    /**
     * Leaves mContext null, so no fetch can run from an instance built this way.
     */
    public myDEMANDE_Detail (){}

    /**
     * Returns before the fetch ends; the result arrives only through the broadcast.
     */
    public myDEMANDE_Detail(Context mContext, String iId) {
        this.mContext = mContext;
        getDemande( iId);
    }

    private void getDemande(final String iId) {

        noErreur = true;
        noContent = false;

        Thread mThread = new Thread() {

            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    // The path is the environment base URL, then "mobile/api/adherents/", the
                    // matricule, "/requests/" and the id; a missing preference puts "none" into
                    // the path.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+ "mobile/api/adherents/"+ getPreferences("sMatricul", "none") + "/requests/" + iId);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken","none"));
                    urlConnection.setRequestProperty("Content-Type","application/json");
                    urlConnection.setRequestMethod("GET");
                    // Connect timeout is 15 seconds and read timeout is 10 seconds; running past
                    // either throws an IOException, which sends "failed".
                    urlConnection.setConnectTimeout(15 * 1000);
                    urlConnection.setReadTimeout(10 * 1000);
                    // This call sends the request and blocks until the status line arrives.
                    int iHttpStatus = urlConnection.getResponseCode();

                    // The login screen needs FLAG_ACTIVITY_NEW_TASK because the context may not be
                    // an activity. A 401 also falls into the non-200 branch, so "failed" is sent
                    // as well.
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent i = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    // Lines are joined without separators, so line breaks in the body are dropped
                    // before parsing.
                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = urlConnection.getInputStream();
                        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                        try { StringBuilder sb = new StringBuilder(); String line;
                            while ((line = bufferedReader.readLine()) != null) {sb.append(line);}
                            sResultJson = sb.toString(); noContent = false;
                        } finally {bufferedReader.close(); inputStreamReader.close();}

                    } else {Log.e(TAG, "myFDS - getFDS - iHttpStatus : " + iHttpStatus); noErreur = false;sendBroadcast("failed");}

                } catch (IOException e) {Log.e(TAG, "myFDS - getFDS - IOException : " + e);e.printStackTrace();noErreur = false;sendBroadcast("failed");
                } catch (NullPointerException e) {Log.e(TAG, "myFDS - getFDS - NullPointerException : " + e);e.printStackTrace();noErreur = false;
                } catch (IllegalStateException e) {Log.e(TAG, "myFDS - getFDS - IllegalStateException : " + e);e.printStackTrace();noErreur = false;
                } catch (OutOfMemoryError e) {Log.e(TAG, "myFDS - getFDS - OutOfMemoryError : " + e);e.printStackTrace(); noErreur = false;
                } finally { if (urlConnection != null) { try { urlConnection.disconnect();} catch (Exception e) {Log.e(TAG, "myFDS - getFDS - Exception disconnect : " + e);}}}

                // An empty body counts as an error. A non-200 status or a network error sends
                // "failed"; an empty body or another caught exception ends without any broadcast.
                if (sResultJson.equals("")){noErreur = false;}

                if (noErreur && !noContent) {
                    // Cleared first so a failed parse never leaves an older result in place.
                    lResultDemande = null;

                    try {
                        // If the body is not a JSON object, the outer catch only prints the trace
                        // and no broadcast is sent.
                        JSONObject jObj = new JSONObject(sResultJson);

                        Element_demande eDemande = new Element_demande();
                        boolean lError = false;
                        // Each field is read in its own try, so one missing key sets that field to
                        // "none" and marks lError without stopping the other fields.
                        try { eDemande.setTYPE(myServices.Vide(jObj.getString("TYPE")));} catch (JSONException err) {eDemande.setTYPE("none");lError = true;}
                        try { eDemande.setOBJECT(myServices.Vide(jObj.getString("OBJECT")));} catch (JSONException err) {eDemande.setOBJECT("none");lError = true;}
                        try { eDemande.setMESSAGE(myServices.Vide(jObj.getString("MESSAGE")));} catch (JSONException err) {eDemande.setMESSAGE("none");lError = true;}
                        try { eDemande.setBENEFICIARY(myServices.Vide(jObj.getString("BENEFICIARY")));} catch (JSONException err) {eDemande.setBENEFICIARY("none");lError = true;}
                        try { eDemande.setADH_MATRICULE(myServices.Vide(jObj.getString("ADH_MATRICULE")));} catch (JSONException err) {eDemande.setADH_MATRICULE("none");lError = true;}
                        try { eDemande.setADH_REQ_ID(myServices.Vide(jObj.getString("ADH_REQ_ID")));} catch (JSONException err) {eDemande.setADH_REQ_ID("none");lError = true;}
                        try { eDemande.setSTATUS(myServices.Vide(jObj.getString("STATUS")));} catch (JSONException err) {eDemande.setSTATUS("none");lError = true;}
                        // Dates go through parseDate, which turns a timestamp with milliseconds
                        // and a trailing Z into day/month/year.
                        try { eDemande.setCREATION_DATE(myServices.Vide(parseDate(jObj.getString("CREATION_DATE"))));} catch (JSONException err) {eDemande.setCREATION_DATE("none");lError = true;}
                        try { eDemande.setPROCCESSING_DATE(myServices.Vide(parseDate(jObj.getString("PROCCESSING_DATE"))));} catch (JSONException err) {eDemande.setPROCCESSING_DATE("none");lError = true;}
                        try { eDemande.setPROCCESSED_BY(myServices.Vide(jObj.getString("PROCCESSED_BY")));} catch (JSONException err) {eDemande.setPROCCESSED_BY("none");lError = true;}
                        try { eDemande.setCOMMENTAIRE(myServices.Vide(jObj.getString("COMMENTAIRE")));} catch (JSONException err) {eDemande.setCOMMENTAIRE("none");lError = true;}

                        // Each array element is added to the list from getFILES as a string. A
                        // missing or non-array FILES sets the list to null and marks the error.
                        try { JSONArray arr = jObj.getJSONArray("FILES");int length = arr.length();Log.d(TAG, "lengthlength " +length); for (int i = 0; i < length; i++) {
                                eDemande.getFILES().add(arr.get(i).toString());
                            }} catch (JSONException err) {eDemande.setFILES(null);lError = true;}

                        // The parsed request is kept only if every field, FILES included, was
                        // read. Otherwise the result stays null and "nodata" is sent.
                        if (!lError) {lResultDemande = eDemande;}

                        if (lResultDemande != null) {
                            // The result is stored before the broadcast, so a receiver can read it
                            // as soon as "success" arrives.
                            myApplication.getInstance().lResultDemandeDetail = lResultDemande;
                            sendBroadcast("success");
                        } else {sendBroadcast("nodata");}
                    } catch (JSONException err) {err.printStackTrace();}
                } else {
                    // Reached after a non-200 status, a caught exception or an empty body.
                    Log.d(TAG, "myFDS - getFDS - Error or no content !");
                }
            }
        };
        mThread.start();
    }

    /**
     * The text null, in any case, gives an empty string. Text that does not match the input
     * pattern logs the parse error and returns null. The Z is matched as a literal, so the time is
     * read in the formatter's default time zone.
     */
    public String parseDate(String date){
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String outputPattern = "dd/MM/yyyy";
        String str = null;
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern); SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date data = null;
        if (!(date.toLowerCase().equals("null"))) {
            try {data = inputFormat.parse(date); str = outputFormat.format(data);} catch (ParseException e) {e.printStackTrace();}
        }else str = "";
        return str;
    }

    /**
     * The broadcast reaches only receivers in this process and is sent from the worker thread.
     */
    private void sendBroadcast(String sStatu) {
        Intent intent = new Intent("FDS");intent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);}

    /**
     * Reopens the preferences file on every call and returns sDefValue when the key is absent.
     */
    private String getPreferences(String sTag,String sDefValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);return preferences.getString(sTag, sDefValue);}

    /**
     * Returning null means no client can bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
