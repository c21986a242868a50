/*
 * Fetches the detail lines of one EP record for the logged-in member from a REST endpoint on a
 * background thread. It parses the JSON array into Element_EP_Detail objects and replaces the
 * application-wide myEP_Detail_Files list with the complete entries. The outcome goes out as a
 * local "EPS_Detail" broadcast whose "sStatu" extra is "success", "nodata" or "failed". The thread
 * uses mContext for resources, preferences, the login screen and the broadcast, so callers must
 * build the object with the Context constructor. The member id and the token come from the
 * "AppPreferences" SharedPreferences file.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_EP_Detail;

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

public class myEPS_Detail extends Service {

    private String 			TAG = "LAMAS";
    /**
     * Raw response body, read by the parsing step once the request finishes; an empty value is
     * treated as an error.
     */
    private String 			sResultJson = "";
    /**
     * Stays true unless the request or the read fails; parsing runs only while it is true.
     */
    private boolean 		noErreur = true;
    /**
     * Cleared at the start of each call and again after the body is read; parsing runs only while
     * it is false.
     */
    private boolean 		noContent;
    private Context mContext;
    /**
     * Rebuilt on each parse and holds only entries that have every field.
     */
    private List<Element_EP_Detail> lResultEP_Detail;
    private SharedPreferences preferences;

    /**
     * Lets the platform instantiate the class as a Service; it leaves mContext unset.
     */
    public myEPS_Detail(){}

    public myEPS_Detail(Context context){
        this.mContext = context;
    }

    /**
     * Returns at once, because all work runs on a new thread; the result arrives only through the
     * broadcast. sId becomes the last path segment of the request URL.
     */
    public void getEPS_Detail(final String sId){

        // The flags are reset before the thread starts, so a failure in an earlier call does not
        // block parsing for this one.
        noErreur = true;
        noContent = false;

        Thread mThread = new Thread() {
            @Override
            public void run() {

                HttpURLConnection httpConn = null;
                try {

                    // With base string B, matricule 123 and sId 45, the URL is B +
                    // "mobile/api/adherents/123/eps/45"; a missing preference inserts the literal
                    // "none".
                    URL urladdress = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/"+ getPreferences("sMatricul", "none") + "/eps/"+ sId);
                    httpConn = (HttpURLConnection) urladdress.openConnection();
                    httpConn.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    httpConn.setRequestProperty("Content-Type", "application/json");
                    httpConn.setRequestMethod("GET");
                    // Connect waits up to 15 s and each read up to 10 s; a timeout throws an
                    // IOException and ends in "failed".
                    httpConn.setConnectTimeout(15000);
                    httpConn.setReadTimeout(10000);

                    int iHttpStatus = httpConn.getResponseCode();

                    // A 401 opens the login screen, and NEW_TASK is needed to start an activity
                    // from a non-activity context. Execution then falls through, so "failed" is
                    // broadcast as well.
                    if(iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED){
                        Intent intentHome = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intentHome.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    if (iHttpStatus != HttpURLConnection.HTTP_OK) {
                        Log.e(TAG, "myEPS_Detail - getEPS_Detail - iHttpStatus : " + iHttpStatus);
                        noErreur = false;
                        sendBroadcast("failed");
                    }else{
                        // Lines are joined without separators, which is harmless for JSON.
                        StringBuilder response = new StringBuilder();
                        InputStreamReader in = new InputStreamReader(httpConn.getInputStream());
                        BufferedReader reader = new BufferedReader(in);
                        try {
                            String line;

                            while ((line = reader.readLine()) != null) {
                                response.append(line);
                            }

                            sResultJson = response.toString();
                            noContent = false;
                        } finally {
                            // The reader and the stream are closed even when reading throws.
                            reader.close();
                            in.close();
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "myEPS_Detail - getEPS_Detail - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    // This catch and the two after it only log and clear noErreur; unlike the
                    // IOException path, they send no broadcast.
                    Log.e(TAG, "myEPS_Detail - getEPS_Detail - NullPointerException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "myEPS_Detail - getEPS_Detail - IllegalStateException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (OutOfMemoryError e) {
                    Log.e(TAG, "myEPS_Detail - getEPS_Detail - OutOfMemoryError : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    // The connection is released on every path, including after a caught error.
                    if (httpConn != null) {
                        try {
                            httpConn.disconnect();
                        } catch (Exception e) {
                            Log.e(TAG, "myEPS_Detail - getEPS_Detail - Exception disconnect : " + e);
                        }
                    }
                }

                // An empty body also counts as an error, so parsing is skipped.
                if (sResultJson.equals("") ) noErreur = false;

                if (noErreur && !noContent){

                    try {

                        lResultEP_Detail = new ArrayList<>();
                        lResultEP_Detail.clear();

                        // The body must be a top-level JSON array; otherwise the outer
                        // JSONException is printed and no broadcast is sent.
                        JSONArray array = new JSONArray(sResultJson);

                        for (int i = 0; i < array.length(); i++) {

                            // entries with any missing field are not kept
                            boolean HasEmptyValue = false;

                            Element_EP_Detail mEP_Detail = new Element_EP_Detail();
                            // Each key is read in its own try, so a missing key only flags the
                            // entry; the "none" or 0 placeholder is set, but the entry is then
                            // dropped.
                            try { mEP_Detail.setsNumero(myServices.Vide(array.getJSONObject(i).getString("NUM_DENT"))); }
                            catch (JSONException e) { mEP_Detail.setsNumero("none"); HasEmptyValue = true;}

                            try { mEP_Detail.setsCode_Acte(myServices.Vide(array.getJSONObject(i).getString("CODE_ACTE"))); }
                            catch (JSONException e) { mEP_Detail.setsCode_Acte("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsLibelle_Acte(myServices.Vide(array.getJSONObject(i).getString("ACT_LIB"))); }
                            catch (JSONException e) { mEP_Detail.setsLibelle_Acte("none"); HasEmptyValue = true; }

                            // DT_ACTE is reformatted by parseDate before being stored.
                            try { mEP_Detail.setsDate_Acte(myServices.Vide(parseDate(array.getJSONObject(i).getString("DT_ACTE")))); }
                            catch (JSONException e) { mEP_Detail.setsDate_Acte("none"); HasEmptyValue = true; }

                            // NBR must be convertible to an int, or the entry is flagged.
                            try { mEP_Detail.setiNombre(array.getJSONObject(i).getInt("NBR")); }
                            catch (JSONException e) { mEP_Detail.setiNombre(0); HasEmptyValue = true; }

                            try { mEP_Detail.setsLettre_Cle(myServices.Vide(array.getJSONObject(i).getString("LTR_CL"))); }
                            catch (JSONException e) { mEP_Detail.setsLettre_Cle("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsValeur(myServices.Vide(array.getJSONObject(i).getString("VALEUR"))); }
                            catch (JSONException e) { mEP_Detail.setsValeur("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsTaux(myServices.Vide(array.getJSONObject(i).getString("TAUX"))); }
                            catch (JSONException e) { mEP_Detail.setsTaux("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsNombre_Montant_Base(myServices.Vide(array.getJSONObject(i).getString("MONTANT_ACTE"))); }
                            catch (JSONException e) { mEP_Detail.setsNombre_Montant_Base("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsNombre_Medecin_Traitant(myServices.Vide(array.getJSONObject(i).getString("VALEUR_MED_TR"))); }
                            catch (JSONException e) { mEP_Detail.setsNombre_Medecin_Traitant("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsNombre_Medecin_Controleur(myServices.Vide(array.getJSONObject(i).getString("NOMBRE_ACTE"))); }
                            catch (JSONException e) { mEP_Detail.setsNombre_Medecin_Controleur("none"); HasEmptyValue = true; }

                            try { mEP_Detail.setsObservation(myServices.Vide(array.getJSONObject(i).getString("OBSERVATION_MED_MAS"))); }
                            catch (JSONException e) { mEP_Detail.setsObservation("none"); HasEmptyValue= true; }

                            // An entry is kept only if all twelve keys were read. For example,
                            // with three entries where one lacks TAUX, two are kept.
                            if (!HasEmptyValue) lResultEP_Detail.add(mEP_Detail);
                        }

                        // The shared list is replaced only when at least one entry survives; on
                        // "nodata" the previous shared contents remain.
                        if (lResultEP_Detail.size() > 0 ) {
                            myApplication.getInstance().myEP_Detail_Files.clear();
                            myApplication.getInstance().myEP_Detail_Files.addAll(lResultEP_Detail);
                            sendBroadcast("success");
                        }else{
                            sendBroadcast("nodata");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Log.d(TAG,"myEPS_Detail - getEPS_Detail - Error or no content !");
                }
            }
        };
        mThread.start();
    }

    /**
     * Converts a timestamp shaped like yyyy-MM-dd'T'HH:mm:ss.SSS'Z' to dd/MM/yyyy, keeping only
     * day, month and year. The text "null", in any letter case, gives an empty string, and a parse
     * failure returns null.
     */
    public String parseDate(String time) {


        if(!time.toLowerCase().equals("null")){

            // The 'Z' is matched as a literal, so the time is read in the device's default zone
            // with no offset applied. Formatters are created on each call rather than shared.
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");

            Date date = null;
            String str = null;

            try {
                date = inputFormat.parse(time);
                str = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return str;

        }else
            return "";
    }


    /**
     * Delivered through LocalBroadcastManager, so only receivers in this app registered for
     * "EPS_Detail" get it.
     */
    private void sendBroadcast(String sSatu) {
        Intent intent = new Intent("EPS_Detail");
        intent.putExtra("sStatu", sSatu );
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    private String getPreferences(String key, String defaultValue) {
        // Reopens the private "AppPreferences" file on each call and stores it in the preferences
        // field.
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    private void setPreferences(String key, String new_value) {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, new_value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
