/*
 * Fetches the cancellation motif of one PEC from the web API on a background thread and reports
 * the outcome as an in-process broadcast. Building the object with a context and a PEC number
 * starts the request. getPreferences supplies the matricule and bearer token, and the thread reads
 * the body into sResultJson. It then parses the "OBJET" value into a one-element list, stores that
 * list on the application singleton and calls sendBroadcast with "success", "nodata" or "failed".
 * The noErreur flag carries any failure from the request phase to the parsing phase.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_PECS_Motif;

import com.tallaren.mobile.Activity_Login;
import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service web pour recuperer via une api les motifs d'annulation d'une PEC
 */

public class myPECS_Motif_Annule extends Service {

    private String TAG = "LAMAS";
    private Context mContext;

    private String sResultJson = "";
    private boolean noContent;
    private boolean noErreur = true;
    private List<Element_PECS_Motif> lResultPECS_Motif;

    private SharedPreferences preferences;


    public myPECS_Motif_Annule() {
    }

    /**
     * Starts the fetch as soon as the object is built; the caller gets nothing back and must
     * listen for the "FDS" broadcast to learn the outcome.
     */
    public myPECS_Motif_Annule(Context context,String num) {
        mContext = context;
        getPECS_Motif(num);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Recupere les motifs d'annulation de la PEC num
     */
    private void getPECS_Motif(final String num) {

        noErreur = true;
        noContent = false;

        // on lance une task en asynchrone avec HttpURLConnection pour aller chercher sur le serveur Web les elements
        new Thread() {
            @Override
            public void run() {

                HttpURLConnection urlConnection = null;

                try {
                    // The base resource string is followed by the matricule and the PEC number;
                    // for matricule "123" and num "42" the URL ends in
                    // "mobile/api/adherents/123/pecs/42/motif_annule". A missing matricule
                    // preference puts "none" in the path, and a missing token sends "Bearer none".
                    URL url = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/pecs/" + num + "/motif_annule");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("GET");
                    // Waits 15000 ms to connect and 10000 ms per read; a timeout surfaces as an
                    // IOException and ends as "failed".
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);
                    int httpStatus = urlConnection.getResponseCode();

                    // A 401 opens the login screen, and FLAG_ACTIVITY_NEW_TASK is needed because
                    // mContext need not be an Activity. Since 401 is not 200, the else branch
                    // below also broadcasts "failed".
                    if(httpStatus == HttpURLConnection.HTTP_UNAUTHORIZED){
                        Intent intent = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    if (httpStatus == HttpURLConnection.HTTP_OK) {

                        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader br = new BufferedReader(isr);
                        try {
                            StringBuilder sb = new StringBuilder();
                            String line;
                            // readLine drops line terminators, so lines are joined with no
                            // separator; JSON accepts this because line breaks between tokens are
                            // only whitespace.
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            sResultJson = sb.toString();
                            noContent = false;
                        } finally {
                            br.close();
                            isr.close();
                        }

                    } else {
                        Log.e(TAG, "myPECS_Motif - getPECS_Motif - iHttpStatus : " + httpStatus);
                        noErreur = false;
                        sendBroadcast("failed");
                    }

                } catch (IOException e) {
                    Log.e(TAG, "myPECS_Motif - getPECS_Motif - IOException : " + e);
                    e.printStackTrace();
                    // Network and read failures broadcast "failed", as a non-200 status does.
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    // These three handlers only clear noErreur and send no broadcast; the check
                    // after the finally block then just logs, so listeners receive no status in
                    // these cases.
                    Log.e(TAG, "myPECS_Motif - getPECS_Motif - NullPointerException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "myPECS_Motif - getPECS_Motif - IllegalStateException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "myPECS_Motif - getPECS_Motif - OutOfMemoryError : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    // Wrapped in its own try so that a failure while disconnecting is logged and
                    // cannot escape the thread.
                    try {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "myPECS_Motif - getPECS_Motif - Exception disconnect : " + e);
                    }
                }

                // A 200 response with an empty body ends up here. noErreur becomes false, nothing
                // is parsed, and only the log line below runs, with no broadcast.
                if (sResultJson.equals(""))
                    noErreur = false;

                if (noErreur && !noContent) {
                    lResultPECS_Motif = new ArrayList<Element_PECS_Motif>();
                    lResultPECS_Motif.clear();

                    try {

                        // Example: {"OBJET":"x","CODE":1} has two keys; the first pass reads
                        // "OBJET", adds one element and breaks, giving size 1. An empty object {}
                        // skips the loop and, like an object without "OBJET", leads to "nodata".
                        JSONObject json = new JSONObject(sResultJson);

                        // The loop runs once per key of the JSON object and reads the same "OBJET"
                        // key each time, so it stops once the motif has been added: other keys add
                        // no copies.
                        for (int i = 0; i < json.length(); i++) {
                            Element_PECS_Motif elementPECS_Motif = new Element_PECS_Motif();

                            // True when the key was missing; such an element is skipped rather
                            // than added.
                            Boolean motifManquant = false;
                            try {
                                elementPECS_Motif.setsOBJET(myServices.Vide(json.getString("OBJET")));
                            } catch (JSONException j) {
                                motifManquant = true;
                                elementPECS_Motif.setsOBJET("none");
                            }
                            if (motifManquant) {
                                motifManquant = false;
                            } else {
                                lResultPECS_Motif.add(elementPECS_Motif);
                                break;
                            }

                        }

                        if (lResultPECS_Motif.size() > 0) {
                            // The list is published on the application singleton before "success"
                            // is broadcast, so a receiver that reads
                            // currentDossierPECS_Motif_Annule on "success" sees this new list.
                            myApplication.getInstance().currentDossierPECS_Motif_Annule = lResultPECS_Motif;
                            sendBroadcast("success");
                        } else {
                            sendBroadcast("nodata");
                            Log.d(TAG, "myPackage - getPackages - Content -  Insertion KO !");
                        }

                    } catch (JSONException e) {
                        // A body that is not a JSON object ends here and broadcasts "failed".
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }
                } else
                    Log.d(TAG, "myPECS_Motif - getPECS_Motif - Error or no content !");
            }
        }.start();
    }

    /**
     * Envoi de broadcast
     *
     * @param sStatu le statu
     */
    private void sendBroadcast(String sStatu) {
        // Both motif services use the same "FDS" action, so a receiver cannot tell from the action
        // alone which request a status belongs to. LocalBroadcastManager delivers it only to
        // receivers inside this app process.
        Intent intentResponse = new Intent("FDS");
        intentResponse.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intentResponse);
    }

    /**
     * Permet de recuperer les preference cle valeur
     *
     * @param key le nom de la preferences (cle)
     * @param defValue la valeur par defaut
     * @return la preference (valeur)
     */
    private String getPreferences(String key, String defValue) {
        // Recupertion des préférence
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);

        // Reads from the private "AppPreferences" file, which is reloaded into the preferences
        // field on each call; returns defValue when the key is absent.
        return preferences.getString(key, defValue);
    }
}
