/*
 * Downloads the member's PECS list on a background thread, turns each JSON object into an
 * Element_PECS, and stores the result in the local PECS database and on the application instance.
 * The two-argument constructor starts the whole sequence. Callers learn the outcome only through a
 * local broadcast with action "PECS", whose "sStatu" extra is "success", "nodata" or "failed". The
 * member number and bearer token come from the "AppPreferences" shared preferences, and date
 * fields are rewritten by parseDate before they are stored.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_PECS;

import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import database.pecs.BDD_PECS_ACCESS;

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

public class myPECS extends Service {

    private Context mContext;
    /**
     * Starts empty and is filled only by a 200 response, so an empty value after the request means
     * nothing usable was read.
     */
    private String sResultJson = "";
    /**
     * Cleared by any failure on the request path; together with sResultJson it decides whether
     * parsing runs.
     */
    private boolean noErreur = true;
    private boolean noContent;
    /**
     * Built fresh on each parse and, after a successful insert, shared through myApplication.
     */
    private List<Element_PECS> lResultaPECS;
    private String TAG = "LAMAS";

    private SharedPreferences preferences;

    public myPECS() {
    }

    /**
     * mContext must be non-null because the thread uses it for resources, preferences, the
     * database and broadcasts. The no-argument constructor leaves it unset and starts nothing.
     */
    public myPECS(Context context) {
        mContext = context;

        getPECS();
    }

    private void getPECS() {

        noErreur = true;
        noContent = false;

        new Thread() {

            public void run() {

                HttpURLConnection urlConnection = null;
                BufferedReader in = null;
                InputStreamReader isr = null;

                try {

                    URL url = new URL(mContext.getResources().getString(R.string.environnement) +
                            "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/pecs");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("GET");
                    // A stalled connect or read ends with a SocketTimeoutException, which is an
                    // IOException, so it reaches the catch that broadcasts "failed".
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);
                    int iHttpStatus = urlConnection.getResponseCode();

                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {

                        isr = new InputStreamReader(urlConnection.getInputStream());
                        in = new BufferedReader(isr);
                        try {
                            StringBuilder buffer = new StringBuilder();
                            String sLine;
                            // readLine drops line breaks, so the lines are joined directly; JSON
                            // only allows line breaks as whitespace between tokens, so the text
                            // still parses the same way.
                            while ((sLine = in.readLine()) != null) {
                                buffer.append(sLine);
                            }

                            sResultJson = buffer.toString();
                            noContent = false;
                        } finally {
                            // The readers are closed even if readLine throws; that IOException
                            // then reaches the outer catch and produces "failed".
                            in.close();
                            isr.close();
                        }

                    } else {
                        Log.e(TAG, "myPECS - getPECS - iHttpStatus : " + iHttpStatus);
                        // Any non-200 status, 204 included, skips parsing. This branch and a
                        // network failure broadcast "failed"; other exceptions send no broadcast.
                        noErreur = false;
                        sendBroadcast("failed");
                    }

                } catch (IOException e) {
                    Log.e(TAG, "myPECS - getPECS - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    try {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    } catch (Exception e) {
                    }
                }

                // A 200 reply with an empty body also lands here, and in that case no broadcast is
                // sent at all.
                if (sResultJson.equals(""))
                    noErreur = false;

                if (!noErreur || noContent) {
                    Log.d(TAG, "myPECS - getPECS - Error or no content !");
                } else {

                    lResultaPECS = new ArrayList<>();
                    lResultaPECS.clear();

                    try {

                        // A body that is not a JSON array throws JSONException here and ends in
                        // "failed", leaving the database as it was.
                        JSONArray jsonArr = new JSONArray(sResultJson);

                        for (int i = 0; i < jsonArr.length(); i++) {

                            Element_PECS pec = new Element_PECS();
                            // The flag becomes false only once PEC_NUM has been read, and any
                            // later missing key sets it back to true. A record is therefore kept
                            // only when all eleven keys can be read; for example, an object
                            // without DT_RGL is dropped. getString throws JSONException for a
                            // missing key, and so does getJSONObject for an element that is not an
                            // object, so such entries are skipped rather than stopping the loop.
                            boolean noItemJson = true;

                            try {
                                pec.setsCode_Dossier(myServices.Vide(jsonArr.getJSONObject(i).getString("PEC_NUM")));
                                noItemJson = false;
                            } catch (JSONException e) {
                                pec.setsCode_Dossier("none");
                                noItemJson = true;
                            }

                            try {
                                // The stored date is the value returned by parseDate, so a JSON
                                // null arrives as an empty string, and text that does not match
                                // the expected pattern arrives as null before Vide is applied.
                                pec.setsDate_Depot(myServices.Vide(parseDate(jsonArr.getJSONObject(i).getString("PEC_DT_ARV"))));
                            } catch (JSONException e) {
                                pec.setsDate_Depot("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsTypeBeneficiaire(myServices.Vide(jsonArr.getJSONObject(i).getString("PEC_TYP_BEN")));
                            } catch (JSONException e) {
                                pec.setsTypeBeneficiaire("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsBeneficiaire(myServices.Vide(jsonArr.getJSONObject(i).getString("PEC_BEN")));
                            } catch (JSONException e) {
                                pec.setsBeneficiaire("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsNature_PEC(myServices.Vide(jsonArr.getJSONObject(i).getString("PEC_NATURE")));
                            } catch (JSONException e) {
                                pec.setsNature_PEC("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsPrestataire(myServices.Vide(jsonArr.getJSONObject(i).getString("PRES_NOM")));
                            } catch (JSONException e) {
                                pec.setsPrestataire("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsDate_Traitement(myServices.Vide(parseDate(jsonArr.getJSONObject(i).getString("PEC_DT_TRAI"))));
                            } catch (JSONException e) {
                                pec.setsDate_Traitement("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsDate_PEC(myServices.Vide(parseDate(jsonArr.getJSONObject(i).getString("PEC_DT_DLV"))));
                            } catch (JSONException e) {
                                pec.setsDate_PEC("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsMontant_PEC(myServices.Vide(jsonArr.getJSONObject(i).getString("PEC_MT_DV")));
                            } catch (JSONException e) {
                                pec.setsMontant_PEC("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsDate_Reglement(myServices.Vide(parseDate(jsonArr.getJSONObject(i).getString("DT_RGL"))));
                            } catch (JSONException e) {
                                pec.setsDate_Reglement("none");
                                noItemJson = true;
                            }

                            try {
                                pec.setsStatu_PEC(myServices.Vide(jsonArr.getJSONObject(i).getString("PEC_STATUT")));
                            } catch (JSONException e) {
                                pec.setsStatu_PEC("none");
                                noItemJson = true;
                            }

                            try {
                                // Motif is not read from the response, so every record gets
                                // "none".
                                pec.setsMotif("none");
                            } catch (Exception e) {
                                pec.setsMotif("none");
                                noItemJson = true;
                            }
                            
                            if (!noItemJson) {

                                lResultaPECS.add(pec);

                            }
                        }

                        // If there are no usable records, whether from an empty array or because
                        // every object was dropped, the database is not touched and the previously
                        // stored records remain.
                        if (lResultaPECS.size() > 0) {

                            BDD_PECS_ACCESS bddPecsAccess = new BDD_PECS_ACCESS(mContext);
                            bddPecsAccess.openWritableDatabase();
                            // Existing rows are removed before the new list is inserted, so the
                            // table holds this download's records rather than a merge with earlier
                            // ones.
                            bddPecsAccess.removeEnregistrements();
                            boolean result = bddPecsAccess.insertEnregistrements(lResultaPECS);
                            bddPecsAccess.close();
                            if (result) {

                                // The in-memory copy is replaced only after a successful insert,
                                // so listeners that react to "success" can read it.
                                myApplication.getInstance().currentDossierPECS = lResultaPECS;
                                sendBroadcast("success");

                                Log.d(TAG, "myPackage - getPackages - Content - Insertion OK");
                            } else {

                                sendBroadcast("nodata");
                                Log.d(TAG, "myPackage - getPackages - Content -  Insertion KO !");
                            }
                        } else {
                            sendBroadcast("nodata");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }
                }
            }

        }.start();
    }

    public String parseDate(String time) {

        // A JSON null reaches this point as the text "null", compared without regard to case, and
        // is mapped to an empty string.
        if (!time.toLowerCase().equals("null")) {

            // The 'Z' is a quoted literal, so no time zone is taken from the text. Parsing and
            // formatting both use the device's default zone, so the day, month and year printed
            // are the ones written in the input.
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            String outputPattern = "dd/MM/yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date;
            String str = null;

            try {
                date = inputFormat.parse(time);
                str = outputFormat.format(date);
            } catch (ParseException e) {
                // On a mismatch the exception is only printed and str stays null, so the caller
                // receives null instead of a date string.
                e.printStackTrace();
            }
            return str;

        } else {
            return "";
        }
    }

    private void sendBroadcast(String sStatu) {

        // LocalBroadcastManager delivers only to receivers registered in this app process for the
        // action "PECS"; they read the status from the "sStatu" extra.
        Intent intent = new Intent("PECS");
        intent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    private String getPreferences(String sKey, String sDefaultValue) {
        // Preferences are looked up again on each call, so a value changed elsewhere is picked up
        // the next time it is read.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sKey, sDefaultValue);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
