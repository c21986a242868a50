/*
 * Fetches the logged-in member's statistics from the REST server on a background thread, using the
 * matricule and bearer token from the "AppPreferences" file. The constructor that takes a Context
 * stores it, clears myApplication's StatisticsEP_HTTP_OK flag and starts the request. The four
 * counts parsed from the JSON reply are stored in Element_Var.mylResultEP. Listeners learn the
 * outcome through a local broadcast with action "FDS" and extra "sStatu" set to "success" or
 * "failed". The fields noErreur, noContent and sResultJson are shared between the request part and
 * the parsing part of the thread.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_Statistics;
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

public class myStatisticsEP extends Service {

    //~~Variable///////////////////////////////////////////////////////////////////////////////////////

    private SharedPreferences preferences;

    private String TAG = "LAMAS";
    /**
     * Starts empty so that a reply with no body, or no reply at all, is caught by the empty check
     * before parsing.
     */
    private String sResultJson = "";

    private Context mContext;

    /**
     * noErreur is cleared by any failure and gates parsing. noContent is only ever set to false
     * here.
     */
    private boolean noErreur = true, noContent;

    private Element_Statistics lResultStatisticsEP;

    //~~Main///////////////////////////////////////////////////////////////////////////////////////

    public myStatisticsEP() {
    }

    /**
     * mContext must be set before getStatisticsEP runs, because the thread uses it for the URL
     * base, preferences, broadcasts and the login intent.
     */
    public myStatisticsEP(Context mContext) {

        this.mContext = mContext;
        myApplication.getInstance().StatisticsEP_HTTP_OK = false;

        getStatisticsEP();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void getStatisticsEP() {

        noErreur = true;
        noContent = false;

        new Thread(){
            public void run() {

                //~~Variable///////////////////////////////////////////////////////////////////////////////////////

                HttpURLConnection connection = null;

                //~~Main///////////////////////////////////////////////////////////////////////////////////////

                try {

                    // The URL is the environnement string resource followed by
                    // mobile/api/adherents/<sMatricul>/eps/statistics. If a preference is missing,
                    // "none" is used for the matricule or the token.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)
                                              + "mobile/api/adherents/"
                                              + getPreferences("sMatricul", "none")
                                              + "/eps/statistics");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestMethod("GET");

                    // Connecting may take up to 15 s and reading up to 10 s. A timeout surfaces as
                    // an IOException and is reported as "failed".
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(10000);

                    int iHttpStatus = connection.getResponseCode();

                    // A 401 opens the login screen as a new task. It then also goes through the
                    // non-200 branch below, so "failed" is still broadcast.
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent intent = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {

                        // The flag is set before the body is read, so it stays true even if
                        // reading then throws.
                        myApplication.getInstance().StatisticsEP_HTTP_OK = true;

                        InputStreamReader is = new InputStreamReader(connection.getInputStream());
                        BufferedReader br = new BufferedReader(is);

                        try {

                            StringBuilder sb = new StringBuilder();
                            String line;

                            while ((line = br.readLine()) != null) sb.append(line);

                            sResultJson = sb.toString();
                            noContent = false;

                        } finally {
                            // The buffered reader is closed first, then the underlying stream
                            // reader, even when reading fails.
                            br.close();
                            is.close();
                        }

                    } else {
                        Log.e(TAG,"myEP - getEP - iHttpStatus : " + iHttpStatus);

                        noErreur = false;

                        // Any status other than 200 is logged with its code and ends this call as
                        // a failure.
                        sendBroadcast("failed");
                    }


                }  catch (IOException e) {

                    Log.e(TAG, "myEP - getEP - IOException : " + e);
                    e.printStackTrace();

                    noErreur = false;

                    sendBroadcast("failed");

                } catch (NullPointerException e) {

                    Log.e(TAG, "myEP - getEP - NullPointerException : " + e);
                    e.printStackTrace();

                    noErreur = false;

                } catch (IllegalStateException e) {

                    Log.e(TAG, "myEP - getEP - IllegalStateException : " + e);
                    e.printStackTrace();

                    noErreur = false;

                } catch (OutOfMemoryError e) {

                    Log.e(TAG, "myEP - getEP - OutOfMemoryError : " + e);
                    e.printStackTrace();

                    noErreur = false;

                } finally {
                    // The connection is released on every path, and an error from disconnect is
                    // only logged.
                    if (connection != null) {
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            Log.e(TAG, "myEP - getEP - Exception disconnect : " + e);
                        }
                    }
                }

                //~~Parse get In Json////////////////////////////////////////////////////////////////////////
                //~~Get//////////////////////////////////////////////////////////////////////////////////////

                if (sResultJson.equals("")) noErreur = false;

                // A non-200 status, a network exception, a JSON error or a missing key sends
                // "failed"; the other exceptions caught above clear noErreur silently.
                if (noErreur && !noContent) {

                    // An empty result is set here and only replaced once all four keys have been
                    // read.
                    lResultStatisticsEP = new Element_Statistics();
                    JSONObject jObject;

                    try {

                        jObject = new JSONObject(sResultJson);

                        boolean error = false;

                        Element_Statistics item = new Element_Statistics();

                        // Each missing key is replaced by "none" and marked as an error. A single
                        // missing key stops the result from being published and sends "failed".
                        try {
                            item.setAll(Element_Var.affectationInitial(jObject.getString("all")));
                        } catch (JSONException e) {
                            error = true;
                            item.setAll("none");
                        }

                        try {
                            item.setRejected(Element_Var.affectationInitial(jObject.getString("rejected")));
                        } catch (JSONException e) {
                            error = true;
                            item.setRejected("none");
                        }

                        try {
                            // The "done" key of the reply fills the paid count.
                            item.setPaid(Element_Var.affectationInitial(jObject.getString("done")));
                        } catch (JSONException e) {
                            error = true;
                            item.setPaid("none");
                        }

                        try {
                            item.setInProgress(Element_Var.affectationInitial(jObject.getString("inProgress")));
                        } catch (JSONException e) {
                            error = true;
                            item.setInProgress("none");
                        }


                        if (!error) {

                            lResultStatisticsEP = item;

                            // The result is published before the broadcast, so a receiver handling
                            // "success" can read Element_Var.mylResultEP.
                            Element_Var.mylResultEP = lResultStatisticsEP;

                            sendBroadcast("success");

                            // Both counters go up only on a fully parsed success. A failed run
                            // leaves them unchanged.
                            Element_Var.isEnd = Element_Var.isEnd + 1;
                            myApplication.sumState++;

                            Log.d(TAG, "sumState - " + myApplication.sumState);


                        } else sendBroadcast("failed");

                    } catch (JSONException e) {
                        // Text that is not a JSON object lands here and is reported as "failed".
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }

                } else Log.d(TAG, "myEP - getEP - Error or no content !");


            }
        }.start();
    }

    /**
     * "null" in any case yields "". A string that does not match the input pattern yields null
     * after its stack trace is printed. time must not be null. The quoted 'Z' is matched as plain
     * text, so the time is read in the default time zone and not as UTC.
     */
    public String parseDate(String time) {

        if (!time.toLowerCase().equals("null")) {

            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            String outputPattern = "dd/MM/yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date = null;
            String str = null;

            try {
                date = inputFormat.parse(time);
                str = outputFormat.format(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return str;

        } else return "";
    }

    /**
     * The intent goes through LocalBroadcastManager, so only receivers registered in this app for
     * action "FDS" get it.
     */
    private void sendBroadcast(String sStatu) {

        //~~Variable///////////////////////////////////////////////////////////////////////////////////////

        Intent intent = new Intent("FDS");

        //~~Main///////////////////////////////////////////////////////////////////////////////////////

        intent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private String getPreferences(String key, String defaultValue) {

        // The shared preferences file is looked up again on each call and cached in the
        // preferences field.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    private void setPreferences(String key, String value) {

        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes the change synchronously on the calling thread.
        editor.commit();
    }
}
