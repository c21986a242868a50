/*
 * Fetches the detail rows of one PEC record for the current member from a REST endpoint on a
 * background thread and parses the JSON array into Element_PECS_Detail objects. The member id and
 * bearer token come from the "AppPreferences" shared preferences, and the base URL comes from a
 * string resource. Valid rows replace the contents of the application-wide myPECS_Detail_files
 * list. The caller learns the outcome only through a local broadcast with the action
 * "PECS_Detail", whose "sStatu" extra is "success", "nodata" or "failed".
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_PECS_Detail;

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

public class myPECS_Detail extends Service {

    private String TAG = "LAMAS";

    /**
     * Scratch list that is rebuilt on each parse; it is copied into the shared application list
     * only when it holds at least one row.
     */
    private List<Element_PECS_Detail> lResultPEC_Detail;
    /**
     * Raw response body. It is a field, not a local variable, so it keeps its value from one call
     * to the next.
     */
    private String sResultJson = "";
    private String sStatu="";
    /**
     * noErreur gates parsing after the request; noContent is reset to false at the start of each
     * call and again after a successful read.
     */
    private boolean noErreur = true,noContent;
    private SharedPreferences preferences;

    /**
     * Only the one-argument constructor sets this. Every request, preference read and broadcast
     * goes through it.
     */
    private Context mContext;

    public myPECS_Detail() {
    }

    public myPECS_Detail(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns at once, and the result arrives later as a broadcast. The two flags are reset on the
     * caller's thread before the worker starts, so each call begins with a clean error state.
     */
    public void getPECS_Detail(final String sId) {
        noErreur = true;
        noContent = false;
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                BufferedReader bufferedReader = null;
                InputStreamReader streamReader = null;
                try {
                    // The URL is built as the resource base + "mobile/api/adherents/" + matricule
                    // + "/pecs/" + sId. If a preference is missing, the literal "none" is used in
                    // its place.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+ "mobile/api/adherents/"+getPreferences("sMatricul","none") +"/pecs/"+sId);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization","Bearer "+getPreferences("sToken","none"));
                    urlConnection.setRequestProperty("Content-Type","application/json");
                    urlConnection.setRequestMethod("GET");
                    // Connect timeout is 15 s and read timeout is 10 s. A timeout raises an
                    // IOException, which is caught below and broadcast as "failed".
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);
                    int statut = urlConnection.getResponseCode();
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                    // context. A 401 is also not 200, so the else branch below broadcasts "failed"
                    // as well.
                    if (statut == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent iLogin = new Intent(mContext,Activity_Login.class);
                        mContext.startActivity(iLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    if (statut == HttpURLConnection.HTTP_OK) {

                        streamReader = new InputStreamReader(urlConnection.getInputStream());
                        bufferedReader = new BufferedReader(streamReader);
                        try {
                            StringBuilder jsonResultat = new StringBuilder();
                            String sLigne;


                            // readLine drops the line terminators, so the lines are joined with no
                            // newlines. JSON parsing does not need them.
                            while ((sLigne = bufferedReader.readLine()) != null) {
                                jsonResultat.append(sLigne);
                            }
                            sResultJson = jsonResultat.toString();
                            noContent = false;
                        } finally {
                            bufferedReader.close();
                            streamReader.close();
                        }
                    }else{
                        // A non-200 status broadcasts "failed", as an IO error caught below does.
                        // Null, state or memory errors set noErreur and end without any
                        // broadcast.
                        noErreur = false;
                        sendBroadcast("failed");
                    }


                } catch (IOException e) {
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
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception e) {

                        }
                    }

                }

                // An empty body counts as an error, so nothing is parsed and no further broadcast
                // is sent.
                if (sResultJson.equals("")) {
                    noErreur = false;
                }

                if(noErreur) {
                    if(!noContent) {
                        lResultPEC_Detail = new ArrayList<Element_PECS_Detail>();
                        lResultPEC_Detail.clear();
                        // A body that is not a JSON array is caught by the outer JSONException and
                        // broadcast as "failed".
                        try {
                            JSONArray jsonArray = new JSONArray(sResultJson);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Element_PECS_Detail e = new Element_PECS_Detail();
                                // Set when any field is missing or has the wrong type. Each field
                                // then gets a fallback ("none" or 0), but the row is dropped
                                // rather than kept half-filled.
                                boolean dnull=false;
                                try{
                                    // A date of "null" becomes "", and an unparseable date becomes
                                    // null, before myServices.Vide is applied.
                                    e.setsDate_Acte(myServices.Vide(parseDate(jsonArray.getJSONObject(i).getString("PEC_DT_ACTE"))));
                                }catch(JSONException ex){
                                    e.setsDate_Acte("none");
                                    dnull = true;
                                }
                                try{
                                    e.setsLibelle_Acte(myServices.Vide(jsonArray.getJSONObject(i).getString("ACTE")));
                                }catch(JSONException ex){
                                    e.setsLibelle_Acte("none");
                                    dnull = true;
                                }
                                try{
                                    e.setiNombre(jsonArray.getJSONObject(i).getInt("PEC_NBR"));
                                }catch(JSONException ex){
                                    e.setiNombre(0);
                                    dnull = true;
                                }
                                try{
                                    e.setsMontant_Devis(myServices.Vide(jsonArray.getJSONObject(i).getString("PEC_MT_DEV")));
                                }catch(JSONException ex){
                                    e.setsMontant_Devis("none");
                                    dnull = true;
                                }
                                try{
                                    e.setsMontant_Base(myServices.Vide(jsonArray.getJSONObject(i).getString("PEC_BASE_REMB")));
                                }catch(JSONException ex){
                                    e.setsMontant_Base("none");
                                    dnull = true;
                                }
                                try{
                                    e.setsTaux(myServices.Vide(jsonArray.getJSONObject(i).getString("PEC_TX")));
                                }catch(JSONException ex){
                                    e.setsTaux("none");
                                    dnull = true;
                                }
                                try{
                                    e.setsMontant_Rembourse(myServices.Vide(jsonArray.getJSONObject(i).getString("PEC_MT_A_REMB")));
                                }catch(JSONException ex){
                                    e.setsMontant_Rembourse("none");
                                    dnull = true;
                                }
                                try{
                                    e.setsMontant_Par_Adherent(myServices.Vide(jsonArray.getJSONObject(i).getString("PEC_MT_ADH")));
                                }catch(JSONException ex){
                                    e.setsMontant_Par_Adherent("none");
                                    dnull = true;
                                }

                                // For example, if the array has 3 objects and one lacks "PEC_TX",
                                // only 2 rows are kept.
                                if(!dnull){
                                    lResultPEC_Detail.add(e);
                                }
                            }

                            // "nodata" covers both an empty array and an array whose rows were all
                            // dropped. In either case the shared list keeps its previous contents.
                            if( lResultPEC_Detail.size()>0){
                                myApplication.getInstance().myPECS_Detail_files.clear();
                                myApplication.getInstance().myPECS_Detail_files.addAll(lResultPEC_Detail);
                                sendBroadcast("success");
                            }else{
                                sendBroadcast("nodata");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendBroadcast("failed");
                        }
                    }
                }

            }

        };
        thread.start();
    }

    /**
     * Reformats an ISO-style timestamp with milliseconds into day/month/year. It returns "" for
     * the text "null" in any letter case, and null when parsing fails.
     */
    public String parseDate(String sDate){

        if(!sDate.toLowerCase().equals("null")) {
            // The quoted 'Z' matches a literal letter and is not read as a zone, so the time is
            // interpreted in the device's default time zone.
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;  // parse input
            try {
                date = input.parse(sDate);
                return output.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            return "";
        }
        // Reached only after a ParseException.
        return null;
    }

    /**
     * LocalBroadcastManager delivers only inside this app process and runs receivers on the main
     * thread, so listeners may update the UI directly even though this is called from the worker
     * thread.
     */
    private void sendBroadcast(String StatuResult) {
        Intent intent = new Intent("PECS_Detail");
        intent.putExtra("sStatu", StatuResult);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Reads from the private "AppPreferences" file on each call. The preferences field just holds
     * the last instance fetched.
     */
    private String getPreferences(String sKey,String sDefaut){
        preferences = mContext.getSharedPreferences("AppPreferences",Context.MODE_PRIVATE );
        return preferences.getString(sKey, sDefaut);
    }

    /**
     * commit() writes synchronously and blocks the calling thread until the value is stored.
     */
    private void setPreferences(String sKey,String sValeur){
        preferences =  mContext.getSharedPreferences("AppPreferences",Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sKey, sValeur);
        editor.commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
