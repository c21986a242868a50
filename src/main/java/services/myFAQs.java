/*
 * Downloads the FAQ list from the server on a background thread and hands the complete entries to
 * the shared application object. The constructor that takes a Context starts the request at once,
 * and the result comes back later through a local broadcast. That broadcast has action "FDS" and
 * an "sStatu" extra of "success" or "failed". The request uses a bearer token read from the
 * "AppPreferences" store. The flags and the result string are instance fields written by the
 * worker thread, and they decide whether the parse step runs.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_FAQs;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class myFAQs extends Service {

    private String TAG = "LAMAS";
    private String sResultJson = "";

    /**
     * Set to false by any status other than 200, by any caught exception, and by an empty body;
     * parsing runs only while it stays true.
     */
    private boolean noErreur = true;
    private boolean noContent;

    /**
     * Holds only entries that had all four JSON fields; it is published to myApplication only when
     * it is non-empty.
     */
    private List<Element_FAQs> lResultFAQs;

    private Context mContext;
    private SharedPreferences preferences;

    /**
     * This constructor leaves mContext null, so getFAQs, sendBroadcast and the preference helpers
     * would throw NullPointerException if called on such an instance.
     */
    public myFAQs(){}

    /**
     * Returns before the request finishes; callers learn the outcome through the "FDS" broadcast,
     * not through a return value.
     */
    public myFAQs(Context mC) {
        super();
        mContext = mC;

        getFAQs();

    }

    /**
     * Resets the flags before starting the thread so that the checks after the request reflect
     * this run only.
     */
    private void getFAQs() {

        noErreur = true;
        noContent = false;

        // Network calls must stay off the Android main thread, otherwise
        // NetworkOnMainThreadException is thrown.
        Thread th = new Thread() {

            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {

                    // The string resource is used as-is as the URL prefix, so any separator before
                    // "mobile" has to be part of the resource value.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/faqs");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // If no "sToken" is stored, the request is still sent, with the header "Bearer
                    // none".
                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("GET");
                    // A connect or read timeout is raised as a SocketTimeoutException, which is an
                    // IOException and lands in the catch below.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);

                    int iHttpStatus = urlConnection.getResponseCode();
                    // A 401 opens the login screen and then also takes the non-200 branch below,
                    // so "failed" is broadcast as well.
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent intentLogin = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    if (iHttpStatus != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "getFAQs - getFAQs - iHttpStatus : " + iHttpStatus);
                        noErreur = false;

                        sendBroadcast("failed");
                    } else {

                        // readLine drops line terminators, so the lines are joined without
                        // newlines; the JSON parse does not need them.
                        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader br = new BufferedReader(isr);

                        try {

                            StringBuilder sb = new StringBuilder();
                            String line;
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            sResultJson = sb.toString();
                            noContent = false;

                        } finally {
                            br.close();
                            isr.close();
                        }
                    }

                } catch (IOException e) {
                    // The catch branches log and clear noErreur; only a network error also
                    // sends "failed".
                    Log.e(TAG, "getFAQs - getFAQs - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException npe) {
                    Log.e(TAG, "getFAQs - getFAQs - NullPointerException : " + npe);
                    npe.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException ils) {
                    Log.e(TAG, "getFAQs - getFAQs - IllegalStateException : " + ils);
                    ils.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError oome) {
                    Log.e(TAG, "getFAQs - getFAQs - OutOfMemoryError : " + oome);
                    oome.printStackTrace();
                    noErreur = false;
                } finally {
                    // Runs on every path so the connection is released even after an exception.
                    try {
                        if (urlConnection != null)
                            urlConnection.disconnect();
                    } catch (Exception e) {
                        Log.e(TAG, "getFAQs - getFAQs - Exception disconnect : " + e);
                    }
                }

                // sResultJson stays "" whenever the request or the read failed, which also keeps
                // the parse step from running.
                if(sResultJson.equals("")) noErreur = false;

                if (noErreur && !noContent) {

                    lResultFAQs = new ArrayList<Element_FAQs>();

                    try {
                        JSONArray arrFAQ = new JSONArray(sResultJson);

                        for (int i = 0; i < arrFAQ.length(); i++) {

                            Element_FAQs faq = new Element_FAQs();
                            boolean incomplet = false;

                            // Each field has its own try, so a missing or mistyped key marks only
                            // this entry as incomplete instead of aborting the whole array.
                            try {
                                faq.setId(Element_Var.affectationInt2(arrFAQ.getJSONObject(i).getInt("id_faq")));
                            } catch (JSONException je) {
                                faq.setId(0);
                                incomplet = true;
                            }
                            try {
                                faq.setQuestion(Element_Var.affectationInitial(arrFAQ.getJSONObject(i).getString("question")));
                            } catch (JSONException je) {
                                faq.setQuestion("none");
                                incomplet = true;
                            }
                            try {
                                faq.setResponse(Element_Var.affectationInitial(arrFAQ.getJSONObject(i).getString("response")));
                            } catch (JSONException je) {
                                faq.setResponse("none");
                                incomplet = true;
                            }
                            try {
                                faq.setType(Element_Var.affectationInitial(arrFAQ.getJSONObject(i).getString("type")));
                            } catch (JSONException je) {
                                faq.setType("none");
                                incomplet = true;
                            }

                            // For example, an array of three objects where one lacks "type" yields
                            // two stored entries.
                            if (!incomplet) {
                                lResultFAQs.add(faq);
                            }
                        }

                        // If the array is empty or every entry was incomplete, the application's
                        // previous list stays as it was and no broadcast is sent here.
                        if (lResultFAQs.size() > 0) {
                            myApplication.getInstance().lResultFAQs = lResultFAQs;

                            sendBroadcast("success");
                        }

                    } catch (JSONException je) {
                        // A body that is not a JSON array ends here, with a log entry and no
                        // broadcast.
                        Log.e(TAG, "getFAQs - getFAQs - JSONException : " + je);
                        je.printStackTrace();
                    }
                }

            }
        };

        th.start();

    }

    /**
     * Turns a timestamp shaped like the input pattern into day/month/year. Because 'Z' is quoted
     * it is matched as literal text, so the time is read in the device's default zone. A value of
     * "null" in any letter case returns "", an unparsable value returns null after printing the
     * stack trace, and a null argument throws NullPointerException.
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
            } catch (ParseException pe) {
                pe.printStackTrace();
            }

            return str;
        } else return "";
    }

    private void sendBroadcast(String sStatu){

        // LocalBroadcastManager delivers only to receivers registered in this app process for the
        // "FDS" action.
        Intent intent = new Intent("FDS");
        intent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private String getPreferences(String key, String defaultValue){
        // Reassigns the shared preferences field on every call, so the field always points at the
        // "AppPreferences" store.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key,defaultValue);
    }

    private void setPreferences(String key, String value){
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent){return null;}
}
