/*
 * Fetches the member's FDS statistics from the REST API on a background thread, parses four
 * counters from the JSON reply and publishes them through Element_Var.mylResultFDS and a local
 * broadcast. Constructing the class with a Context does all the work: the constructor clears the
 * application's StatisticsFDS_HTTP_OK flag and calls getStatisticsFDS. That method reads the
 * member id and token through getPreferences, runs the request and reports "success" or "failed"
 * in the sStatu extra through sendBroadcast. The thread carries the outcome from the download step
 * to the parsing step through the fields sResultJson, noErreur and noContent.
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
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Permet de r√©cuperer toutes les statistiques sur les FDS
 */
public class myStatisticsFDS extends Service {

    /**
     * Holds the parsed counters; copied into Element_Var.mylResultFDS once parsing finishes.
     */
    private Element_Statistics lResultStatisticsFDS;
    private String TAG = "LAMAS";
    /**
     * Raw response body; stays empty unless a 200 reply is read, and an empty value blocks
     * parsing.
     */
    private String sResultJson = "";
    /**
     * Cleared by a non-200 status, a caught exception or an empty body; parsing runs only while it
     * stays true.
     */
    private boolean noErreur = true;
    private Context mContext;

    private boolean noContent;
    private SharedPreferences preferences;

    /**
     * Leaves mContext null and starts no request; only the Context constructor fetches.
     */
    public myStatisticsFDS() {
    }

    public myStatisticsFDS(Context c){
        mContext = c;
        // Reset before the thread starts, so readers see false until this request gets a 200
        // reply.
        myApplication.getInstance().StatisticsFDS_HTTP_OK = false;
        getStatisticsFDS();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the class is used through direct construction.
        return null;
    }

    private void getStatisticsFDS() {
        noErreur = true;
        noContent = false;

        Thread thread=new Thread(){
            public void run(){
                HttpURLConnection httpUrlConnection = null;
                try {

                    // The URL is the environnement resource followed by the member path; if
                    // "sMatricul" is absent, the literal "none" is placed in the path.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+"mobile/api/adherents/" + getPreferences("sMatricul","none") +  "/fdss/statistics");                        //Creation de l'URL
                    httpUrlConnection = (HttpURLConnection) url.openConnection();                                                                 //Ouverture de la connection

                    // The stored token is sent as a bearer credential; if it is absent, "Bearer
                    // none" is sent.
                    httpUrlConnection.setRequestProperty ("Authorization", "Bearer " + getPreferences("sToken","none"));
                    httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                    httpUrlConnection.setRequestMethod("GET");                                                           //Choisir le type de methode (GET, PUT, POST ...)
                    // A connect may take up to 15000 ms and each read up to 10000 ms; a timeout
                    // throws SocketTimeoutException, an IOException, so it ends in the catch that
                    // broadcasts "failed".
                    httpUrlConnection.setConnectTimeout(15000);                                                                    //Definir le timout de connection
                    httpUrlConnection.setReadTimeout(10000);                                                                       //Definir le timout de lecture

                    int iHttpStatus = httpUrlConnection.getResponseCode();
                    // A 401 opens the login screen, and the new-task flag lets startActivity work
                    // when mContext is not an Activity. The status then still falls into the
                    // non-200 branch below and broadcasts "failed".
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED){
                        Intent intent = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    /*********** Si le code reponse est OK (200) **********/
                    if (iHttpStatus == HttpURLConnection.HTTP_OK)                                                                       //Verification du resultat de la connection
                    {

                        // Set as soon as the status is 200, before the body is read, so it stays
                        // true even if reading later throws.
                        myApplication.getInstance().StatisticsFDS_HTTP_OK = true;

                        InputStream inputStream = httpUrlConnection.getInputStream();
                        InputStreamReader httpInputStream = new InputStreamReader(inputStream);
                        BufferedReader br = new BufferedReader(httpInputStream);

                        try {
                            StringBuilder sb = new StringBuilder();
                            String line;
                            // readLine strips line breaks, so the body is joined into one line;
                            // JSON parsing does not need them.
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            sResultJson = sb.toString();
                            noContent = false;
                        } finally {

                            // Closing in finally releases the reader even when a read throws; that
                            // IOException then reaches the outer catch.
                            br.close();
                            httpInputStream.close();
                        }
                    }
                    else{
                        // A non-200 answer broadcasts "failed", as a network failure caught below
                        // does. The other exceptions only log and clear noErreur.
                        Log.e(TAG, "myFDS - getFDS - iHttpStatus : " + iHttpStatus);
                        noErreur = false;
                        sendBroadcast("failed");
                    }
                } catch (java.io.IOException e) {
                    Log.e(TAG, "myFDS - getFDS - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    Log.e(TAG, "myFDS - getFDS - NullPointerException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (java.lang.IllegalStateException e) {
                    Log.e(TAG, "myFDS - getFDS - IllegalStateException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (java.lang.OutOfMemoryError e) {
                    Log.e(TAG, "myFDS - getFDS - OutOfMemoryError : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    // The connection is still null when building the URL or opening it threw, so
                    // there is nothing to disconnect.
                    if (httpUrlConnection != null) {
                        try {
                            httpUrlConnection.disconnect();
                        } catch (Exception e) {
                            Log.e(TAG, "myFDS - getFDS - Exception disconnect : " + e);
                        }
                    }
                }

                // A 200 reply with an empty body lands here: noErreur turns false and no broadcast
                // is sent, only the log in the else branch below.
                if(sResultJson.equals(""))
                    noErreur = false;

                /**************************************************************************/
                /******************* parsing du r√©cultat JSON *****************************/
                /**************************************************************************/
                if (noErreur == true && noContent == false) {

                    lResultStatisticsFDS = new Element_Statistics();

                    // Records whether any of the four keys was missing or could not be read as a
                    // string.
                    boolean isError = false;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(sResultJson);

                        Element_Statistics currentFile = new Element_Statistics();

                        // Each key has its own try, so one missing key does not stop the others
                        // and stores "none" in its field. Example: a reply with all, rejected and
                        // paid but no inProgress sets inProgress to "none" and isError to true.
                        try{ currentFile.setAll(Element_Var.affectationInitial(obj.getString("all"))); }
                        catch(JSONException e) {currentFile.setAll("none"); isError = true; }

                        try{ currentFile.setRejected(Element_Var.affectationInitial(obj.getString("rejected"))); }
                        catch(JSONException e) {currentFile.setRejected("none"); isError = true; }

                        try{ currentFile.setPaid(Element_Var.affectationInitial(obj.getString("paid"))); }
                        catch(JSONException e) {currentFile.setPaid("none"); isError = true; }

                        try{ currentFile.setInProgress(Element_Var.affectationInitial(obj.getString("inProgress"))); }
                        catch(JSONException e) {currentFile.setInProgress("none"); isError = true; }

                        // currentFile is kept only when all four keys were read; otherwise the
                        // empty Element_Statistics created above is what gets published.
                        if (isError == false){
                            lResultStatisticsFDS = currentFile;
                        }

                        if (lResultStatisticsFDS != null){

                            // The shared result is set before the broadcast, so a receiver
                            // reacting to "success" already finds it.
                            Element_Var.mylResultFDS = lResultStatisticsFDS;
                            sendBroadcast("success");
                            // isEnd and sumState are app-wide counters; each rises by one for
                            // every parse that reaches this branch.
                            Element_Var.isEnd++;
                            myApplication.getInstance().sumState += 1;
                            Log.d(TAG, "sumState - " + myApplication.getInstance().sumState );
                        } else {
                            sendBroadcast("nodata");
                            Log.d(TAG, "myPackage - getPackages - Content -  Insertion KO !");
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON object ends here and broadcasts "failed".
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }
                } else {
                    Log.d(TAG, "myFDS - getFDS - Error or no content !");
                }
            }
        };
        thread.start();
    }

    /**
     * Converts a timestamp in the form yyyy-MM-ddTHH:mm:ss.SSSZ into dd/MM/yyyy. The text "null"
     * in any letter case gives an empty string, text that does not match the source pattern logs
     * the ParseException and returns null, and a null argument throws NullPointerException at
     * toLowerCase.
     */
    public String parseDate(String sDate) {
        String resultDate = null;

        if (!sDate.toLowerCase().equals("null")) {

            // The quoted Z is matched as a literal letter, so SimpleDateFormat reads the time in
            // the device's default time zone.
            SimpleDateFormat formatSource = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat formatDest = new SimpleDateFormat("dd/MM/yyyy");
            Date date;
            try {
                date = formatSource.parse(sDate);
                resultDate =  formatDest.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            } // Parsing using our format

        } else {
            resultDate = "";
        }

        return resultDate;
    }

    /**
     * Every status goes out under the action "FDS" with its text in the "sStatu" extra;
     * LocalBroadcastManager delivers it only inside this app's process.
     */
    private void sendBroadcast(String sStatu) {
        Intent i = new Intent("FDS");
        i.putExtra("sStatu", sStatu);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }

    /**
     * Reads a string from the private "AppPreferences" file and returns sData when the key is
     * absent.
     */
    private String getPreferences(String sCle, String sData) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        return preferences.getString(sCle, sData);
    }

    /**
     * commit writes synchronously and blocks the calling thread until the value is stored.
     */
    private void setPreferences(String sCle, String sData) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sCle, sData);
        editor.commit();
    }

}
