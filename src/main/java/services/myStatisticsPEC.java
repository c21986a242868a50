/*
 * Retrieves the member's PEC statistics from the REST API on a background thread and publishes the
 * four parsed counters through Element_Var.mylResultPEC. Creating the class with a Context starts
 * everything: the constructor clears StatisticsPEC_HTTP_OK and calls getStatisticsPEC. That method
 * builds the request from values kept in "AppPreferences", reads the reply into sResultJson and
 * parses it when noErreur is still set. Results are announced with sendBroadcast under the action
 * "FDS", the same action the FDS statistics fetch uses, so one receiver for that action gets the
 * statuses of both.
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

public class myStatisticsPEC extends Service {


    /**
     * Receives the four parsed counters and is copied into Element_Var.mylResultPEC after parsing.
     */
    private Element_Statistics lResultStatisticsPEC;
    private String TAG = "LAMAS";
    /**
     * Response text; it stays empty unless a 200 reply is read, and an empty value after the
     * request blocks the parsing step.
     */
    private String sResultJson = "";
    /**
     * Turns false on a non-200 status, on any caught exception or on an empty body.
     */
    private boolean noErreur = true;
    private Context mContext;

    private boolean noContent;
    private SharedPreferences preferences;

    /**
     * Starts nothing and leaves mContext null; fetching needs the Context constructor.
     */
    public myStatisticsPEC() {
    }

    public myStatisticsPEC(Context c){
        mContext = c;
        // Cleared first, so the flag becomes true only once this request receives a 200.
        myApplication.getInstance().StatisticsPEC_HTTP_OK = false;
        getStatisticsPEC();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * Fetches the PEC counters, stores them in Element_Var.mylResultPEC and
     * reports through a local broadcast. The flags are reset because these fields keep their state
     * between calls.
     */
    private void getStatisticsPEC() {
        noErreur = true;
        noContent = false;

        Thread thread=new Thread(){
            public void run(){
                HttpURLConnection httpUrlConnection = null;
                try {

                    // Built from the environnement resource, the stored "sMatricul" id (or "none")
                    // and the pecs path; a malformed result throws MalformedURLException, an
                    // IOException, which broadcasts "failed".
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+"mobile/api/adherents/" + getPreferences("sMatricul","none") +  "/pecs/statistics");                        //Creation de l'URL
                    httpUrlConnection = (HttpURLConnection) url.openConnection();                                                                 //Ouverture de la connection

                    // Sends the saved token as a bearer credential, or "Bearer none" when none is
                    // saved.
                    httpUrlConnection.setRequestProperty ("Authorization", "Bearer " + getPreferences("sToken","none"));
                    httpUrlConnection.setRequestProperty("Content-Type", "application/json");
                    httpUrlConnection.setRequestMethod("GET");                                                           //Choisir le type de methode (GET, PUT, POST ...)
                    // Limits are 15000 ms to connect and 10000 ms per read; exceeding either
                    // throws an IOException that is caught below and broadcast as "failed".
                    httpUrlConnection.setConnectTimeout(15000);                                                                    //Definir le timout de connection
                    httpUrlConnection.setReadTimeout(10000);                                                                       //Definir le timout de lecture

                    int iHttpStatus = httpUrlConnection.getResponseCode();
                    // On 401 the login screen is started in a new task, which Android requires
                    // when mContext is not an Activity; the status then also reaches the else
                    // branch and broadcasts "failed".
                    if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED){
                        Intent intent = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    /*********** Si le code reponse est OK (200) **********/
                    if (iHttpStatus == HttpURLConnection.HTTP_OK)                                                                       //Verification du resultat de la connection
                    {

                        // Raised before the body is read, so it reflects the status code only, not
                        // a completed read.
                        myApplication.getInstance().StatisticsPEC_HTTP_OK = true;

                        InputStream inputStream = httpUrlConnection.getInputStream();
                        InputStreamReader httpInputStream = new InputStreamReader(inputStream);
                        BufferedReader br = new BufferedReader(httpInputStream);
                        try {

                            StringBuilder sb = new StringBuilder();
                            String line;
                            // Lines are appended without their breaks, which leaves the JSON text
                            // valid for parsing.
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            sResultJson = sb.toString();
                            noContent = false;
                        } finally {
                            // Runs even if readLine throws, and the exception still propagates to
                            // the IOException catch.
                            br.close();
                            httpInputStream.close();
                        }
                    }
                    else{
                        // A non-200 answer broadcasts "failed", as a network failure caught below
                        // does. The other exceptions only log and clear noErreur.
                        Log.e(TAG, "myPEC - getPEC - iHttpStatus : " + iHttpStatus);
                        noErreur = false;
                        sendBroadcast("failed");
                    }
                } catch (java.io.IOException e) {
                    Log.e(TAG, "myPEC - getPEC - IOException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                } catch (NullPointerException e) {
                    Log.e(TAG, "myPEC - getPEC - NullPointerException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (java.lang.IllegalStateException e) {
                    Log.e(TAG, "myPEC - getPEC - IllegalStateException : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } catch (java.lang.OutOfMemoryError e) {
                    Log.e(TAG, "myPEC - getPEC - OutOfMemoryError : " + e);
                    e.printStackTrace();
                    noErreur = false;
                } finally {
                    // Null here means the URL could not be built or opened, so there is no
                    // connection to release.
                    if (httpUrlConnection != null) {
                        try {
                            httpUrlConnection.disconnect();
                        } catch (Exception e) {
                            Log.e(TAG, "myPEC - getPEC - Exception disconnect : " + e);
                        }
                    }
                }

                // Covers a 200 reply whose body is empty: no broadcast follows, only the log in
                // the else branch below.
                if(sResultJson.equals(""))
                    noErreur = false;

                /**************************************************************************/
                /******************* parsing du r√©cultat JSON *****************************/
                /**************************************************************************/
                if (noErreur == true && noContent == false) {

                    lResultStatisticsPEC = new Element_Statistics();

                    // Becomes true when any of the four keys cannot be read as a string.
                    boolean isError = false;
                    JSONObject obj;
                    try {
                        obj = new JSONObject(sResultJson);

                        Element_Statistics currentFile = new Element_Statistics();

                        // Per-key tries let the remaining keys be read after a failure; for
                        // example a reply without "paid" stores "none" there, reads the other
                        // three, and sets isError.
                        try{ currentFile.setAll(Element_Var.affectationInitial(obj.getString("all"))); }
                        catch(JSONException e) {currentFile.setAll("none"); isError = true; }

                        try{ currentFile.setRejected(Element_Var.affectationInitial(obj.getString("rejected"))); }
                        catch(JSONException e) {currentFile.setRejected("none"); isError = true; }

                        try{ currentFile.setPaid(Element_Var.affectationInitial(obj.getString("paid"))); }
                        catch(JSONException e) {currentFile.setPaid("none"); isError = true; }

                        try{ currentFile.setInProgress(Element_Var.affectationInitial(obj.getString("inProgress"))); }
                        catch(JSONException e) {currentFile.setInProgress("none"); isError = true; }

                        // Only a fully read currentFile replaces the empty Element_Statistics
                        // created above.
                        if (isError == false){
                            lResultStatisticsPEC = currentFile;
                            Log.d(TAG, "!isError){ lResultPEC.add(currentFile");
                        }

                        if (lResultStatisticsPEC != null){

                            // Published before the broadcast, so a receiver handling "success" can
                            // read it at once.
                            Element_Var.mylResultPEC = lResultStatisticsPEC;
                            sendBroadcast("success");
                            // Both shared counters grow by one for each parse that reaches this
                            // point.
                            Element_Var.isEnd++;
                            myApplication.getInstance().sumState += 1;

                        } else {
                            sendBroadcast("nodata");
                        }
                    } catch (JSONException e) {
                        // Raised when the body is not a JSON object; the receiver gets "failed".
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }
                } else {
                    Log.d(TAG, "myPEC - getPEC - Error or no content !");
                }
            }
        };
        thread.start();
    }

    /**
     * Reorders a yyyy-MM-ddTHH:mm:ss.SSSZ timestamp into day/month/year. "null" in any case
     * returns "", a non-matching string returns null after the ParseException is printed, and a
     * null argument fails at toLowerCase.
     */
    public String parseDate(String sDate) {
        String resultDate = null;

        if (!sDate.toLowerCase().equals("null")) {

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

    private void sendBroadcast(String sStatu) {
        // Uses the action "FDS", the same one the FDS statistics fetch broadcasts on; statuses
        // travel in the "sStatu" extra within this app's process.
        Intent i = new Intent("FDS");
        i.putExtra("sStatu", sStatu);

        LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
    }

    /**
     * Looks up a string in the private "AppPreferences" file, falling back to sData when the key
     * is absent.
     */
    private String getPreferences(String sCle, String sData) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        return preferences.getString(sCle, sData);
    }

    /**
     * Stores a string in "AppPreferences"; commit blocks until the write completes.
     */
    private void setPreferences(String sCle, String sData) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sCle, sData);
        editor.commit();
    }

}
