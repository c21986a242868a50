/*
 * Fetches the conjoint records of the logged-in member from a web API on a background thread,
 * turns the JSON array into Element_Conjoint objects and stores them in the myApplication
 * singleton and in Element_Var.myConj. The one-argument constructor starts the request at once.
 * The member matricule and bearer token come from the "AppPreferences" shared preferences. The
 * outcome is reported through a local broadcast with action "CONJOINT_INFOS" and an "sStatu" extra
 * of "success", "nodata" or "failed".
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_Conjoint;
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

public class myConjointInfo extends Service {
    /**
     * Built fresh on each parse, then handed by reference to the application singleton when it
     * holds at least one entry.
     */
    private List<Element_Conjoint> lResultConjoint; // Réponse de WebService si existe
    private SharedPreferences preferences;
    /**
     * Both flags are written by the worker thread. noErreur is cleared by a non-200 response, a
     * caught exception or an empty body, and it gates the parse step.
     */
    private boolean noErreur=true, noContent;
    private String TAG="LAMAS";
    /**
     * Stays "" unless a 200 response body is read, and an empty value makes the parse step skip.
     */
    private String sResultJson="";
    /**
     * Set only by the one-argument constructor, and used for resources, preferences, starting the
     * login screen and the broadcast manager.
     */
    private Context mContext;

    public myConjointInfo(){}
    /**
     * The result arrives later as a local broadcast, which is not queued, so a receiver for
     * "CONJOINT_INFOS" must be registered before this constructor runs or it misses the status.
     */
    public myConjointInfo(Context context){
        mContext = context;
        getConjointInfo();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Resets both flags, then runs the request on a new thread because Android forbids network I/O
     * on the main thread.
     */
    private void getConjointInfo(){
        noErreur=true;
        noContent=false;
        Thread thread = new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection=null;
                try
                {
                    // If the base string is B and sMatricul is 123, the request goes to B +
                    // "mobile/api/adherents/123/conjoints". A missing matricule puts "none" in the
                    // path.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+"mobile/api/adherents/" + getPreferences("sMatricul","none") + "/conjoints");
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // The token comes from "sToken", and a missing one is sent as "Bearer none".
                    urlConnection.setRequestProperty("Authorization", "Bearer " +getPreferences("sToken","none"));
                    urlConnection.setRequestProperty("Content-Type","application/json");
                    urlConnection.setRequestMethod("GET");
                    // The connect timeout is 15 s and the read timeout is 10 s. A timeout ends up
                    // in the IOException handler, which sets noErreur to false and broadcasts
                    // "failed".
                    urlConnection.setConnectTimeout(15*1000);
                    urlConnection.setReadTimeout(10*1000);

                    int responseCode = urlConnection.getResponseCode();
                    // A 401 opens the login screen with FLAG_ACTIVITY_NEW_TASK, which Android
                    // requires when starting an activity from a non-activity context. The code
                    // then reaches the else branch below, so noErreur becomes false and "failed"
                    // is broadcast.
                    if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {

                        Intent intent = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    if(responseCode == HttpURLConnection.HTTP_OK){
                        // Set as soon as the server answers 200, whether or not any entry survives
                        // parsing.
                        myApplication.getInstance().Conjoint_HTTP_OK=true;
                        String sLignRed;
                        InputStreamReader isrBuffer = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader streamReader = new BufferedReader(isrBuffer);
                        try {
                            StringBuilder responseStrBuilder = new StringBuilder();
                            // readLine drops line breaks, and joining the lines still gives valid
                            // JSON because breaks between tokens are only whitespace.
                            while ((sLignRed = streamReader.readLine()) != null) {
                                responseStrBuilder.append(sLignRed);
                            }
                            sResultJson=responseStrBuilder.toString();
                            noContent=false;
                        } finally {
                            streamReader.close();
                            isrBuffer.close();
                        }
                    }else{
                        noErreur=false;
                        sendBroadcast("failed");
                    }
                }
                catch (IOException e) {e.printStackTrace();noErreur=false;sendBroadcast("failed");}
                catch (NullPointerException e) {e.printStackTrace();noErreur=false;}
                catch (IllegalStateException e) {e.printStackTrace();noErreur=false;}
                catch (OutOfMemoryError e) {e.printStackTrace();noErreur=false;}
                finally
                {
                    // Runs after success or any caught error, and a failure while disconnecting is
                    // ignored.
                    if(urlConnection!=null) {
                        try { urlConnection.disconnect(); } catch (Exception e) {}
                    }

                }Element_Conjoint conjoint;
                // An empty body, including the case where no 200 body was read, stops parsing and
                // sends no further broadcast.
                if(sResultJson.equals("")) noErreur=false;
                if(noErreur && !noContent){
                    try {
                        // The shared list is emptied before parsing and replaced only when at
                        // least one entry is kept. If the body is not a JSON array, the outer
                        // catch swallows the JSONException and no status is broadcast.
                        myApplication.getInstance().myConjoint.clear();
                        lResultConjoint=new ArrayList<>();
                        lResultConjoint.clear();

                        JSONArray jsonConjoints= new JSONArray(sResultJson);

                        for(int x=0; x<jsonConjoints.length();x++){
                            boolean erreurRecup=false;
                            // Each key is read in its own try, so one missing key stores "none" in
                            // that field and flags the entry without stopping the others.
                            conjoint=new Element_Conjoint();

                            try { conjoint.setsLigne(myServices.Vide(jsonConjoints.getJSONObject(x).getString("CON_LIGNE")));}catch ( JSONException e){conjoint.setsLigne("none");erreurRecup=true;}
                            try { conjoint.setsNom(jsonConjoints.getJSONObject(x).getString("CON_NOM"));}catch ( JSONException e){conjoint.setsNom("none");erreurRecup=true;}
                            try { conjoint.setsPrenom(jsonConjoints.getJSONObject(x).getString("CON_PRENOM"));}catch ( JSONException e){conjoint.setsPrenom("none");erreurRecup=true;}
                            try { conjoint.setsCIN(myServices.Vide(jsonConjoints.getJSONObject(x).getString("CON_CIN")));}catch ( JSONException e){conjoint.setsCIN("none");erreurRecup=true;}
                            // Dates go through parseDate, so a JSON null (read as "null") becomes
                            // "" and an unparsable value becomes null.
                            try { conjoint.setsDateNaissance(parseDate(jsonConjoints.getJSONObject(x).getString("CON_DATENAISSANCE")));}catch ( JSONException e){conjoint.setsDateNaissance("none");erreurRecup=true;}
                            try { conjoint.setsSexe(jsonConjoints.getJSONObject(x).getString("CON_SEXE"));}catch ( JSONException e){conjoint.setsSexe("none");erreurRecup=true;}
                            try { conjoint.setsSituationFamille(jsonConjoints.getJSONObject(x).getString("CON_SF"));}catch ( JSONException e){conjoint.setsSituationFamille("none");erreurRecup=true;}
                            try { conjoint.setsStatuDossier(jsonConjoints.getJSONObject(x).getString("CON_STATUT_DOS"));}catch ( JSONException e){conjoint.setsStatuDossier("none");erreurRecup=true;}
                            try { conjoint.setsActeMariage(jsonConjoints.getJSONObject(x).getString("CON_ACTEMARIAGE"));}catch ( JSONException e){conjoint.setsActeMariage("none");erreurRecup=true;}
                            try { conjoint.setsCertive(jsonConjoints.getJSONObject(x).getString("CON_CERTVIE"));}catch ( JSONException e){conjoint.setsCertive("none");erreurRecup=true;}
                            try { conjoint.setsCopieCin(jsonConjoints.getJSONObject(x).getString("CON_COPIECIN"));}catch ( JSONException e){conjoint.setsCopieCin("none");erreurRecup=true;}
                            try { conjoint.setsCertNonBenAmo(jsonConjoints.getJSONObject(x).getString("CON_CERTNONBEN_AMO"));}catch ( JSONException e){conjoint.setsCertNonBenAmo("none");erreurRecup=true;}
                            try { conjoint.setsDeclarationHonneur(jsonConjoints.getJSONObject(x).getString("DECLARATION_HONNEUR"));}catch ( JSONException e){conjoint.setsDeclarationHonneur("none");erreurRecup=true;}
                            try { conjoint.setsStatuFonction(jsonConjoints.getJSONObject(x).getString("CON_STATUTFONCTION"));}catch ( JSONException e){conjoint.setsStatuFonction("none");erreurRecup=true;}
                            try { conjoint.setsMutualiste(jsonConjoints.getJSONObject(x).getString("CON_MUTUALISTE"));}catch ( JSONException e){conjoint.setsMutualiste("none");erreurRecup=true;}
                            try { conjoint.setsDateMOD(parseDate(jsonConjoints.getJSONObject(x).getString("DT_MOD")));}catch ( JSONException e){conjoint.setsDateMOD("none");erreurRecup=true;}

                            // An entry is kept only if all sixteen keys were read.
                            if(!erreurRecup){
                                lResultConjoint.add(conjoint);
                            }
                        }
                        // Both outcomes set myConjointBoolean. "success" means at least one
                        // complete entry, and "nodata" means the array was empty or every entry
                        // lacked a key.
                        if(lResultConjoint.size()>0){
                            //Tout OK
                            myApplication.getInstance().myConjoint=lResultConjoint;
                            // Element_Var.myConj and the singleton share the same list object.
                            Element_Var.myConj=myApplication.getInstance().myConjoint;
                            myApplication.getInstance().myConjointBoolean=true;
                            sendBroadcast("success");
                        }
                        else {
                            // Pas de données
                            myApplication.getInstance().myConjointBoolean=true;
                            sendBroadcast("nodata");
                        }
                    } catch (Exception e){e.printStackTrace();}
                }
            }
        };
        thread.start();
    }

    /**
     * LocalBroadcastManager delivers only to receivers in this process.
     */
    private void sendBroadcast(String statu){
        Intent intent = new Intent("CONJOINT_INFOS");
        intent.putExtra("sStatu",statu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Converts a timestamp such as "1985-03-07T00:00:00.000Z" to "07/03/1985". The "Z" is matched
     * as a literal, so both formats use the device time zone and the day is not shifted. "null" in
     * any letter case returns "", and an unparsable string returns null after the stack trace.
     */
    public String parseDate(String date) {
        if(!date.toLowerCase().equals("null")){
            // A new SimpleDateFormat is created on each call because instances are not thread-safe
            // and this runs on worker threads.
            SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat spfConvert = new SimpleDateFormat("dd/MM/yyyy");
            Date newDate = null;
            String sNewDate=null;
            try {
                newDate = spf.parse(date);
                sNewDate=spfConvert.format(newDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return sNewDate;
        }
        else{
            return "";
        }
    }

    /**
     * Reads a string from the private "AppPreferences" file and returns defaultPrefResult when the
     * key is absent.
     */
    private String getPreferences(String preference, String defaultPrefResult){
        preferences = mContext.getSharedPreferences("AppPreferences",MODE_PRIVATE);
        return preferences.getString(preference,defaultPrefResult);
    }
}
