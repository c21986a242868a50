/*
 * Fetches the current member's FDS records from a REST endpoint on a background thread and turns
 * the JSON array into Element_FDS objects. It writes the valid records to the local database
 * through BDD_FDS_ACCESS, publishes them on the application singleton, and reports the outcome as
 * a local broadcast. Creating the service with a Context starts the whole sequence at once:
 * request, read the body, parse, remove then insert, publish, broadcast. The worker thread writes
 * the fields sResultJson, noErreur, noContent, lResultFDS and elementBddFDS, while the
 * constructor's thread only resets the flags before starting it.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_FDS;
import classes.Element_Var;

import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import database.fds.BDD_FDS_ACCESS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Works both as an Android Service, which cannot be bound, and as a plain helper built with a
 * Context to run one fetch.
 */
public class myFDS extends Service {

    /**
     * Log tag shared by every Log call in this class.
     */
    private String TAG = "LAMAS";
    /**
     * Used for resources, preferences, the broadcast manager and the database; it stays null when
     * the no-argument constructor is used.
     */
    private Context mContext;

    /**
     * Starts empty and is only overwritten after an HTTP 200, so an empty value after the request
     * means nothing usable was received.
     */
    private String sResultJson = "";
    private List<Element_FDS> lResultFDS;
    private SharedPreferences preferences;
    private BDD_FDS_ACCESS elementBddFDS = null;

    /**
     * Reset to true by getFDS; any failure on the worker thread sets it false, which skips
     * parsing.
     */
    private boolean noErreur = true;
    private boolean noContent;


    /**
     * Starts no fetch and leaves mContext null.
     */
    public myFDS() {
    }

    /**
     * Returns before the request finishes, so callers learn the result only through the "FDS"
     * broadcast.
     */
    public myFDS(Context pContext) {

        super();
        this.mContext = pContext;

        getFDS();
    }

    /**
     * The flags are reset on the caller's thread before the worker starts, so the worker always
     * begins from a clean state.
     */
    private void getFDS() {

        noErreur = true;
        noContent = false;

        new Thread() {

            public void run() {

                HttpURLConnection urlConnection = null;

                try {

                    // The base address comes from a string resource and the member segment from
                    // preferences. A missing key still sends a request, using the default "none"
                    // as the segment.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/"+ getPreferences("sMatricul","none") + "/fdss");
                    urlConnection = (HttpURLConnection) url.openConnection();

                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken","none"));
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("GET");

                    // Exceeding either timeout raises a SocketTimeoutException, which is an
                    // IOException, so it ends in a "failed" broadcast.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);

                    // Reading the response code opens the connection and sends the request.
                    int iHttpStatus = urlConnection.getResponseCode();
                    // A 401 marks the token as expired on the application singleton and then still
                    // falls into the non-200 branch below, which broadcasts "failed".
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        myApplication.getInstance().tokenExpired = true;
                    }
                    if (iHttpStatus != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "myFDS - getFDS - iHttpStatus : " + iHttpStatus);
                        noErreur = false;
                        sendBroadcast("failed");
                    } else {

                        // Uses the platform default charset to decode the body.
                        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader br = new BufferedReader(isr);

                        try {

                            StringBuilder responseFDS = new StringBuilder();
                            String line;
                            // readLine drops line terminators, so a multi-line JSON body is joined
                            // into one line. This is harmless for parsing.
                            while ((line = br.readLine()) != null) {
                                responseFDS.append(line);
                            }
                            sResultJson = responseFDS.toString();
                            noContent = false;

                        } finally {
                            // Closing the BufferedReader also closes the wrapped reader, so the
                            // second close adds nothing new.
                            br.close();
                            isr.close();
                        }

                    }

                } catch (IOException e) {
                    Log.e(TAG,"myFDS - getFDS - IOException : " + e );
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    Log.e(TAG,"myFDS - getFDS - NullPointerException : " + e );
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException e) {
                    Log.e(TAG,"myFDS - getFDS - IllegalStateException : " + e );
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG,"myFDS - getFDS - OutOfMemoryError : " + e );
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    try {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        Log.e(TAG,"myFDS - getFDS - Exception disconnect : " + e );
                    }
                }

                // A 200 response with an empty body is treated as an error and is only logged
                // below. After a non-200 response the value is still empty, so no second broadcast
                // is sent.
                if (sResultJson.equals("")) noErreur = false;

                // noContent is never set to true, so only noErreur and a non-empty body gate the
                // parse; network exceptions have already broadcast "failed".
                if (noErreur && !noContent) {

                    lResultFDS = new ArrayList<>();
                    lResultFDS.clear();

                    try {

                        // Throws JSONException if the body is not a JSON array, for example a
                        // single object, which leads to a "failed" broadcast.
                        JSONArray FDSJsonArray = new JSONArray(sResultJson);

                        for (int index = 0; index < FDSJsonArray.length(); index++) {

                            Element_FDS element = new Element_FDS();

                            // Each field is read in its own try, so one missing key does not stop
                            // the others from being read. Any miss sets this flag, and the whole
                            // record is then dropped.
                            boolean bProblem = false;

                            try {
                                element.setsCode_Dossier(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_NUM")));
                            } catch (JSONException e) {
                                element.setsCode_Dossier("none");
                                bProblem = true;
                            }
                            try{
                                // Date fields pass through parseDate before affectation, so they
                                // are stored as day/month/year text.
                                element.setsDate_Depot(Element_Var.affectation(parseDate(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_DT_DEPOT"))));
                            } catch (JSONException e) {
                                element.setsDate_Depot("none");
                                bProblem = true;
                            }
                            try {
                                element.setsTypeBeneficiaire(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_TYP_BEN")));
                            } catch (JSONException e) {
                                element.setsTypeBeneficiaire("none");
                                bProblem = true;
                            }
                            try {
                                element.setsBeneficiaire(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_BEN")));
                            } catch (JSONException e) {
                                element.setsBeneficiaire("none");
                                bProblem = true;
                            }
                            try {
                                element.setsNature(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_NATURE")));
                            } catch (JSONException e) {
                                element.setsNature("none");
                                bProblem = true;
                            }
                            try {
                                element.setsMontant_Engage(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_MT_ENGAGE")));
                            } catch (JSONException e) {
                                element.setsMontant_Engage("none");
                                bProblem = true;
                            }
                            try {
                                element.setsStatu(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_STATUT")));
                            } catch (JSONException e) {
                                element.setsStatu("none");
                                bProblem = true;
                            }
                            try {
                                element.setsDate_Traitement(Element_Var.affectation(parseDate(FDSJsonArray.getJSONObject(index).getString("DOSS_DT_TRAI"))));
                            } catch (JSONException e) {
                                element.setsDate_Traitement("none");
                                bProblem = true;
                            }
                            try {
                                element.setsDate_Reglement(Element_Var.affectation(parseDate(FDSJsonArray.getJSONObject(index).getString("DOSS_DT_VIR"))));
                            } catch (JSONException e) {
                                element.setsDate_Reglement("none");
                                bProblem = true;
                            }
                            try {
                                element.setsMontant_Rembourse(Element_Var.affectation(FDSJsonArray.getJSONObject(index).getString("DOSS_SOIN_MT_RO")));
                            } catch (JSONException e) {
                                element.setsMontant_Rembourse("none");
                                bProblem = true;
                            }

                            // For example, with three objects where the second lacks DOSS_DT_VIR,
                            // only the first and third are kept.
                            if (!bProblem) {
                                lResultFDS.add(element);
                            }

                        }

                        // The database is only touched when at least one complete record exists.
                        // With zero valid records the old rows stay in place and "nodata" is sent.
                        if (lResultFDS.size() > 0) {

                            elementBddFDS = new BDD_FDS_ACCESS(mContext);
                            elementBddFDS.openWritableDatabase();

                            // Removal runs before insertion so the stored set reflects this
                            // response only. If the insert reports false, "nodata" is broadcast
                            // instead of "success".
                            elementBddFDS.removeEnregistrements();
                            boolean bAddition = elementBddFDS.insertEnregistrements(lResultFDS) ;

                            elementBddFDS.close();

                            if (!bAddition) {
                                sendBroadcast("nodata");
                                Log.d(TAG, "myPackage - getPackages - Content -  Insertion KO !");
                            } else {
                                // The list is published before the "success" broadcast, so
                                // receivers can read it as soon as they are notified.
                                myApplication.getInstance().currentDossierFDS = lResultFDS;

                                sendBroadcast("success");
                            }

                        } else {
                            sendBroadcast("nodata");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }

                } else {
                    Log.d(TAG, "myFDS - getFDS - Error or no content !");
                }
            }
        }.start();

    }

    /**
     * Stays null until a fetch yields at least one valid record; after that it holds an already
     * closed accessor.
     */
    public BDD_FDS_ACCESS getElementBddFDS() {
        return elementBddFDS;
    }

    public void setElementBddFDS(BDD_FDS_ACCESS elementBddFDS) {
        this.elementBddFDS = elementBddFDS;
    }

    /**
     * Returns "" for the literal text null in any letter case and null for text that does not
     * match the server pattern. Otherwise the day, month and year are reordered with slashes and
     * the time is dropped.
     */
    public String parseDate(String sDate) {

        String sNewDate = "";

        if (!sDate.toLowerCase().equals("null")) {

            // The Z is quoted, so it is matched as plain text. The value is parsed and formatted
            // in the same default time zone, which keeps the calendar date as written by the
            // server.
            SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");

            try {
                sNewDate = myFormat.format(fromServer.parse(sDate));
            } catch (ParseException e) {
                e.printStackTrace();
                sNewDate = null;
            }
        }

        return sNewDate;
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sends action "FDS" with "sStatu" set to "failed", "nodata" or "success".
     * LocalBroadcastManager keeps delivery inside this app and hands it to receivers on the main
     * thread, even though this is called from the worker.
     */
    private void sendBroadcast(String status) {

        Intent intent = new Intent("FDS");
        //On ajoute au dit Intent les infos à envoyer.
        //On peut envoyer les données que l'on souhaite, elles seront acccessibles via la méthode ".getStringExtra"
        intent.putExtra("sStatu", status);

        //On envoi l'information en broadcast
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Reads "AppPreferences" again on each call and returns sValue when the key is absent.
     */
    private String getPreferences(String sName, String sValue) {

        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        return preferences.getString(sName, sValue);
    }

    /**
     * commit writes synchronously and returns a success flag, which is not checked here.
     */
    private void setPreferences(String sName, String sValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sName, sValue);
        editor.commit();
    }
}
