/*
 * Fetches the current member's requests from a REST endpoint on a background thread, turns the
 * JSON array into Element_demande objects and reports the outcome as a local broadcast. Building
 * it with a Context starts the fetch at once. The URL base comes from a string resource, and the
 * member id and bearer token come from shared preferences. Receivers listen for action "FDS" and
 * read the "sStatu" extra: "success" after the application's currentDemande has been replaced,
 * "nodata" when no entry was complete, and "failed" on a non-200 status or an I/O error.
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

public class myDEMANDE extends Service {

    private Context mContext;
    private SharedPreferences preferences;

    /**
     * sResultJson starts empty, so the empty check after the request catches every path that read
     * no body.
     */
    private String TAG = "LAMAS", sResultJson = "";
    /**
     * The worker thread sets these flags, and together they decide whether the body is parsed.
     */
    private boolean noContent, noErreur = true;
    private List<Element_demande> lResultDemande;

    public myDEMANDE(){}

    /**
     * mContext must be set before getDemande runs, because the worker thread reads it for
     * resources, preferences and the broadcast manager.
     */
    public myDEMANDE(Context context) {
        this.mContext = context;
        getDemande();
    }

    private void getDemande() {
        noErreur = true;
        noContent = false;
        // Android forbids network calls on the main thread, so the request runs here and results
        // go out only through broadcasts and the application singleton.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection httpUrlConnection = null;
                try {
                    // With a stored matricule of "A123" the path becomes base +
                    // "mobile/api/adherents/A123/requests"; if a key is absent, "none" is used for
                    // it in the path or the token.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/requests");
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    httpUrlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    httpUrlConnection.setRequestProperty("Content-Type","application/json");
                    httpUrlConnection.setRequestMethod("GET");
                    // A connect or read timeout raises SocketTimeoutException, an IOException, so
                    // it ends in a "failed" broadcast.
                    httpUrlConnection.setConnectTimeout(15000);
                    httpUrlConnection.setReadTimeout(10000);
                    int iHttpStatus = httpUrlConnection.getResponseCode();
                    // A 401 also fails the 200 test below, so it both sets tokenExpired and
                    // broadcasts "failed".
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        myApplication.getInstance().tokenExpired = true;
                    }
                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {
                        InputStreamReader iSR = new InputStreamReader(httpUrlConnection.getInputStream());
                        BufferedReader bR = new BufferedReader(iSR);
                        try {
                            String sCurrentLine;
                            StringBuilder sBuilder = new StringBuilder();
                            // readLine drops line terminators, so the lines are joined directly
                            // into one JSON string.
                            while ((sCurrentLine = bR.readLine()) != null) {
                                sBuilder.append(sCurrentLine);
                            }
                            noContent = false;
                            sResultJson = sBuilder.toString();
                        } finally {
                            // The readers are closed in a finally block, so they are released even
                            // if reading throws.
                            bR.close();
                            iSR.close();
                        }
                    } else {
                        Log.e(TAG, "myFDS - getFDS - iHttpStatus : " + iHttpStatus);
                        noErreur = false;
                        sendBroadcast("failed");
                    }
                } catch (IOException e) {
                    Log.e(TAG, "myFDS - getFDS - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    Log.e(TAG, "myFDS - getFDS - NullPointerException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "myFDS - getFDS - IllegalStateException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "myFDS - getFDS - OutOfMemoryError : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    // The connection is disconnected on every path, and a failure while
                    // disconnecting is only logged.
                    if (httpUrlConnection != null) {
                        try {
                            httpUrlConnection.disconnect();
                        } catch (Exception e) {
                            Log.e(TAG, "myFDS - getFDS - Exception disconnect : " + e);
                        }
                    }
                }
                // A 200 with an empty body counts as an error and broadcasts nothing.
                if (sResultJson.equals("")) {
                    noErreur = false;
                }
                if (noErreur && !noContent) {
                    // A fresh list is built on each run, so the list already on the application is
                    // replaced rather than added to.
                    lResultDemande = new ArrayList<Element_demande>();
                    lResultDemande.clear();
                    try {
                        JSONArray jsonArray = new JSONArray(sResultJson);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Element_demande myElementDemande = new Element_demande();
                            // Entries with any missing field are skipped
                            boolean iVide = false;
                            // Each field is read on its own, so one missing key marks only this
                            // entry. A non-object element makes getJSONObject throw in every
                            // field, and that element is dropped.
                            try {myElementDemande.setTYPE(myServices.Vide(jsonArray.getJSONObject(i).getString("TYPE")));} catch (JSONException e) {myElementDemande.setTYPE("none");iVide = true;}
                            try {myElementDemande.setOBJECT(myServices.Vide(jsonArray.getJSONObject(i).getString("OBJECT")));} catch (JSONException e) {myElementDemande.setOBJECT("none");iVide = true;}
                            try {myElementDemande.setMESSAGE(myServices.Vide(jsonArray.getJSONObject(i).getString("MESSAGE")));} catch (JSONException e) {myElementDemande.setMESSAGE("none");iVide = true;}
                            try {myElementDemande.setBENEFICIARY(myServices.Vide(jsonArray.getJSONObject(i).getString("BENEFICIARY")));} catch (JSONException e) {myElementDemande.setBENEFICIARY("none");iVide = true;}
                            try {myElementDemande.setADH_MATRICULE(myServices.Vide(jsonArray.getJSONObject(i).getString("ADH_MATRICULE")));} catch (JSONException e) {myElementDemande.setADH_MATRICULE("none");iVide = true;}
                            try {myElementDemande.setADH_REQ_ID(myServices.Vide(jsonArray.getJSONObject(i).getString("ADH_REQ_ID")));} catch (JSONException e) {myElementDemande.setADH_REQ_ID("none");iVide = true;}
                            try {myElementDemande.setSTATUS(myServices.Vide(jsonArray.getJSONObject(i).getString("STATUS")));} catch (JSONException e) {myElementDemande.setSTATUS("none");iVide = true;}
                            // Dates go through parseDate before Vide, so they are stored as
                            // day/month/year text.
                            try {myElementDemande.setCREATION_DATE(myServices.Vide(parseDate(jsonArray.getJSONObject(i).getString("CREATION_DATE"))));} catch (JSONException e) {myElementDemande.setCREATION_DATE("none");iVide = true;}
                            try {myElementDemande.setPROCCESSING_DATE(myServices.Vide(parseDate(jsonArray.getJSONObject(i).getString("PROCCESSING_DATE"))));} catch (JSONException e) {myElementDemande.setPROCCESSING_DATE("none");iVide = true;}
                            try {myElementDemande.setPROCCESSED_BY(myServices.Vide(jsonArray.getJSONObject(i).getString("PROCCESSED_BY")));} catch (JSONException e) {myElementDemande.setPROCCESSED_BY("none");iVide = true;}
                            if (!iVide) {
                                lResultDemande.add(myElementDemande);
                            }
                        }
                        // currentDemande changes only when at least one complete entry was parsed;
                        // "nodata" leaves the earlier list in place.
                        if (lResultDemande.size() > 0) {
                            myApplication.getInstance().currentDemande = lResultDemande;
                            sendBroadcast("success");
                        } else {
                            sendBroadcast("nodata");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "myFDS - getFDS - Error or no content !");
                }
            }
        }.start();
    }

    /**
     * Converts text in the pattern yyyy-MM-ddTHH:mm:ss.SSSZ to dd/MM/yyyy. The literal "null", in
     * any case, gives an empty string, and text that cannot be parsed gives null after its stack
     * trace is printed. The trailing Z is matched as a literal, so the time is read in the
     * device's default time zone.
     */
    public String parseDate(String inputDate) {
        if (!inputDate.toLowerCase().equals("null")) {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            String str = null;
            try {
                date = inputFormat.parse(inputDate);
                str = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return str;
        } else {
            return "";
        }
    }

    /**
     * LocalBroadcastManager delivers only inside this process, to receivers registered for action
     * "FDS".
     */
    private void sendBroadcast(String sStatu) {
        Intent sendIntent = new Intent("FDS");
        sendIntent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(sendIntent);
    }

    /**
     * Preferences are read again on every call from the private "AppPreferences" file, so the URL
     * and header use the values current at that moment.
     */
    private String getPreferences(String sField, String sDefaultValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sField, sDefaultValue);
    }

    /**
     * Returning null means binding is refused; the fetch is started by calling the Context
     * constructor directly.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
