/*
 * Fetches a member's EPS records from a REST endpoint on a background thread, turns the JSON array
 * into Element_EP objects, replaces the local EPS database contents with them and reports the
 * outcome through a local broadcast. The context constructor starts the fetch at once, while the
 * no-argument constructor leaves mContext null and starts nothing. The base URL comes from a
 * string resource, and the member id and bearer token come from the "AppPreferences" shared
 * preferences. Receivers listen for the "EPS" action and read the "sStatu" extra, which is
 * "success", "nodata" or "failed". On success the parsed list is also put on the application
 * instance.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_EP;
import classes.Element_Var;

import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import database.eps.BDD_EPS_ACCESS;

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

public class myEPS extends Service {
    private String TAG = "LAMAS";
    /**
     * Only noErreur gets an explicit true here; noContent starts false by default, and getEPS sets
     * both again before the request anyway.
     */
    private boolean noContent,noErreur = true;

    /**
     * Starts empty and is only replaced after a 200 response, so the empty check after the request
     * also catches a failed or empty download.
     */
    private String sResultJson = "";
    private SharedPreferences preferences;
    private List<Element_EP> lResultEPS;
    private Context mContext;

    /**
     * The worker thread is started before this returns, and nothing waits for it, so results
     * arrive later only through the broadcast and the stored fields.
     */
    public myEPS(Context context) {
        mContext = context;
        getEPS();
    }

    public myEPS() {   }

    private void getEPS(){
        this.noErreur = true;
        noContent = false;
        // All network, parsing and database work runs here, off the caller's thread; the fields it
        // writes are set from this worker thread.
        Thread thread =
                new Thread() {
                    @Override
                    public void run() {
                        HttpURLConnection urlConnection = null;

                        try {
                        /* Create the url to download from. */
                            String bUrl = mContext.getResources().getString(R.string.environnement);
                            // The member id becomes a path segment, so with id 123 the path ends
                            // in adherents/123/eps; with no stored id the segment is the literal
                            // "none".
                            String mUrl = bUrl+"mobile/api/adherents/"+getPreferences("sMatricul","none")+"/eps";
                            URL url = new URL(mUrl);
                            urlConnection = (HttpURLConnection) url.openConnection();
                            // create http header
                            urlConnection.setRequestProperty("Authorization", "Bearer "+getPreferences("sToken","none"));
                            urlConnection.setRequestProperty("Content-Type", "application/json");

                            /* set Time Out */
                            urlConnection.setRequestMethod("GET");
                            // A connect timeout of 15 s and a read timeout of 10 s; a timeout
                            // surfaces as an IOException and is reported as "failed" below.
                            urlConnection.setConnectTimeout(15000 /* milliseconds */);
                            urlConnection.setReadTimeout(10000 /* milliseconds */);

                            // Reading the status code is what sends the request; any status other
                            // than 200, other 2xx codes included, counts as a failure.
                            int iHttpStatus = urlConnection.getResponseCode();
                            if (iHttpStatus != HttpURLConnection.HTTP_OK) {
                                /* Gestion des erreurs */
                                Log.e(TAG, "myEPS - getEPS - iHttpStatus : " + iHttpStatus);
                                noErreur = false;
                                sendBroadcast("failed");
                            } else {
                                /* Opération si succès */
                                InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
                                BufferedReader br = new BufferedReader(in);
                                // Lines are joined without separators, which the JSON parser
                                // tolerates; both readers are closed even if reading throws.
                                try {
                                    StringBuilder sb = new StringBuilder();
                                    String line;
                                    while ((line = br.readLine()) != null) {
                                        sb.append(line);
                                    }
                                    sResultJson = sb.toString();
                                    noContent = false;
                                }finally{
                                    br.close();
                                    in.close();
                                }
                            }

                        } catch (IOException ex) {
                            Log.e(TAG, "myEPS - getEPS - IOException : " + ex);
                            ex.printStackTrace();
                            noErreur = false;
                            sendBroadcast("failed");

                        } catch (NullPointerException ex) {
                            Log.e(TAG, "myEPS - getEPS - NullPointerException : " + ex);
                            ex.printStackTrace();
                            noErreur = false;

                        } catch (IllegalStateException ex) {
                            Log.e(TAG, "myEPS - getEPS - IllegalStateException : " + ex);
                            ex.printStackTrace();
                            noErreur = false;

                        } catch (OutOfMemoryError ex) {
                            Log.e(TAG, "myEPS - getEPS - OutOfMemoryError : " + ex);
                            ex.printStackTrace();
                            noErreur = false;

                        } finally {
                            // Disconnecting in finally releases the connection on success, error
                            // status and every caught exception alike.
                            if (urlConnection != null) {
                                try {
                                    urlConnection.disconnect();
                                } catch (Exception ex) {
                                    Log.e(TAG, "myEPS - getEPS - Exception disconnect : " + ex);
                                }
                            }
                        }
                        // A 200 response with an empty body is treated as an error, so the JSON
                        // parser never sees an empty string.
                        if (sResultJson.equals("")) {
                            noErreur = false;
                        }
                        // Leaving here sends no broadcast, so a receiver hears nothing after an
                        // empty body, a missing context or an exception other than a network
                        // error. A non-200 status or a network error sends "failed" before
                        // reaching this check.
                        if (!noErreur || noContent) {
                            Log.d(TAG, "myEPS - getEPS - Error or no content !");
                            return;
                        }

                        // Parser le JSON
                        lResultEPS = new ArrayList<>();
                        lResultEPS.clear();
                        try {
                            JSONArray jEPS = new JSONArray(sResultJson);
                            for (int i = 0; i < jEPS.length(); i++) {
                                // Each field is read in its own try so one missing key does not
                                // stop the rest; any missing key sets incomplet and the record is
                                // dropped, so the "none" placeholders never reach the database. If
                                // element i is not a JSON object, every getJSONObject call throws
                                // and the whole element is dropped.
                                boolean incomplet = false;
                                Element_EP mEP = new Element_EP();
                                try {
                                    mEP.setsCode_Dossier(Element_Var.affectation(jEPS.getJSONObject(i).getString("NUM_ENTENTEP")));
                                }catch (JSONException ex) {
                                    mEP.setsCode_Dossier("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsTypeBeneficiaire(Element_Var.affectation(jEPS.getJSONObject(i).getString("TYP_BEN")));
                                }catch (JSONException ex) {
                                    mEP.setsTypeBeneficiaire("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsBeneficiaire(Element_Var.affectation(jEPS.getJSONObject(i).getString("NOM_BEN")));
                                }catch (JSONException ex) {
                                    mEP.setsBeneficiaire("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsTypeEP(Element_Var.affectation(jEPS.getJSONObject(i).getString("TYPE_EP")));
                                }catch (JSONException ex) {
                                    mEP.setsTypeEP("none");
                                    incomplet = true;
                                }
                                try {
                                    // DT_EP goes only through parseDate, which gives "" for a JSON
                                    // null and null when the text does not match the expected
                                    // pattern.
                                    mEP.setsDateEP(parseDate(jEPS.getJSONObject(i).getString("DT_EP")));
                                }catch (JSONException ex) {
                                    mEP.setsDateEP("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsStatuEP(Element_Var.affectation(jEPS.getJSONObject(i).getString("ST_EP")));
                                }catch (JSONException ex) {
                                    mEP.setsStatuEP("none");
                                    incomplet = true;
                                }

                                try {
                                    // The first agreement date is parsed and then passed to
                                    // affectation3; the second one below runs affectation first
                                    // and parseDate after, so the two dates are handled in
                                    // opposite order.
                                    mEP.setsDateAcordeONE(Element_Var.affectation3(parseDate(jEPS.getJSONObject(i).getString("DT_ACRD_1"))));
                                }catch (JSONException ex) {
                                    mEP.setsDateAcordeONE("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsStatuAcordeONE(Element_Var.affectation(jEPS.getJSONObject(i).getString("STATUT_1_ACCORD")));
                                }catch (JSONException ex) {
                                    mEP.setsStatuAcordeONE("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsMotifAcordeONE(Element_Var.affectation(jEPS.getJSONObject(i).getString("MOTIF_ACRD_1")));
                                }catch (JSONException ex) {
                                    mEP.setsMotifAcordeONE("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsDateAcordeTWO(parseDate(Element_Var.affectation(jEPS.getJSONObject(i).getString("DT_ACRD_2"))));
                                }catch (JSONException ex) {
                                    mEP.setsDateAcordeTWO("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsStatuAcordeTWO(Element_Var.affectation(jEPS.getJSONObject(i).getString("STATUT_2_ACCORD")));
                                }catch (JSONException ex) {
                                    mEP.setsStatuAcordeTWO("none");
                                    incomplet = true;
                                }
                                try {
                                    mEP.setsMotifAcordeTWO(Element_Var.affectation(jEPS.getJSONObject(i).getString("MOTIF_ACRD_2")));
                                }catch (JSONException ex) {
                                    mEP.setsMotifAcordeTWO("none");
                                    incomplet = true;
                                }

                                try {
                                // optInt yields 0 for a missing or non-numeric key instead of
                                // throwing, so a JSONException here can only come from
                                // getJSONObject(i).
                                mEP.setiNombreSemestre(Element_Var.affectationInt2(jEPS.getJSONObject(i).optInt("NBR_SMSTR", 0)));
                            }catch (JSONException ex) {
                                mEP.setiNombreSemestre(0);
                                incomplet = true;
                            }
                                try {
                                    mEP.setiNombreSemestreAcorde(Element_Var.affectationInt2(jEPS.getJSONObject(i).optInt("NBR_SMSTR_ACRD", 0)));
                                }catch (JSONException ex) {
                                    mEP.setiNombreSemestreAcorde(0);
                                    incomplet = true;
                                }

                                if(!incomplet) lResultEPS.add(mEP);
                            }

                            // The existing records are removed only when at least one complete
                            // record was parsed; with none, the local database is left untouched
                            // and "nodata" is sent.
                            if(lResultEPS.size() > 0) {
                                // enregistrer les EP a la bdd
                                BDD_EPS_ACCESS mBDDEPS = new BDD_EPS_ACCESS(mContext);
                                mBDDEPS.openWritableDatabase();
                                mBDDEPS.removeEnregistrements();
                                boolean mInsert = mBDDEPS.insertEnregistrements(lResultEPS);
                                mBDDEPS.close();
                                // A failed insert is reported as "nodata", and the remove has
                                // already run, so the table no longer holds its previous records.
                                if(mInsert) {
                                    // The shared in-memory list is only replaced after a
                                    // successful insert, so it stays in step with what was
                                    // written.
                                    myApplication.getInstance().currentDossierEPS = lResultEPS;
                                    sendBroadcast("success");
                                    Log.d(TAG, "myPackage - getPackages - Content - Insertion OK");
                                }else{
                                    sendBroadcast("nodata");
                                    Log.d(TAG, "myPackage - getPackages - Content -  Insertion KO !");
                                }
                            }else{
                                sendBroadcast("nodata");
                            }
                        } catch (JSONException e) {
                            // A body that is not a JSON array ends up here and sends no broadcast.
                            e.printStackTrace();
                        }
                    }
                };
        // execute the thread
        thread.start();
    }

    /**
     * Converts a timestamp such as "…T10:20:30.000Z" with milliseconds to day/month/year text. The
     * trailing Z is matched as a literal, so the time is read in the device's default zone, not
     * UTC. The text "null" in any letter case gives "", text that does not match the pattern gives
     * null, and a null argument throws at toLowerCase.
     */
    public String parseDate(String time) {
        if(!time.toLowerCase().equals("null")) {
            String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            String outputPattern = "dd/MM/yyyy";
            // SimpleDateFormat is not thread-safe, so new instances are built on each call rather
            // than shared.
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
        } else {
            return "";
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; its work is started through the
        // context constructor instead.
        return null;
    }

    /**
     * The broadcast stays inside the app's process; receivers must register for the "EPS" action
     * with LocalBroadcastManager.
     */
    private void sendBroadcast(String s){
        Intent mBroadcast = new Intent("EPS");
        mBroadcast.putExtra("sStatu",s);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(mBroadcast);
    }

    private String getPreferences(String sKey,String sNone){
        // The preferences are looked up again on each call and stored in the field, so the field
        // always holds the last instance used.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(sKey,sNone);
    }

    private void setPreferences(String sKey,String sValue){
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sKey,sValue);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }
}
