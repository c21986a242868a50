/*
 * Fetches the motif of one FDS for the logged-in member on a background thread and reports the
 * outcome through a local broadcast with action "FDS". The two-argument constructor stores the
 * Context and starts the request at once, so creating the object is the call. The worker thread
 * builds the URL from the environment resource, the member number and the FDS number, and sends a
 * GET with the stored bearer token. It reads the body and turns the "OBJET" field into a
 * one-element list placed on the application singleton. Listeners read the extra "sStatu"
 * ("success", "nodata" or "failed"), but some error paths send nothing.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_FDS_Motif;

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

public class myFDS_Motif extends Service {

    private String TAG = "LAMAS";
    /**
     * Set only by the two-argument constructor, and every request, preference read and broadcast
     * goes through it, so an instance built with the no-argument constructor has no context to
     * work with.
     */
    private Context mContext;
    private SharedPreferences preferences;
    /**
     * Holds the response body; it starts as "" and changes only when a 200 response is read, which
     * the emptiness check after the request relies on.
     */
    private String sResultJson = "";
    /**
     * Cleared by any failed step; together with noContent it decides whether parsing runs.
     */
    private boolean noErreur = true;
    private boolean noContent;
    private List<Element_FDS_Motif> lResultFDS_Motif;

    public myFDS_Motif() {
    }

    public myFDS_Motif(Context context, String num) {
        mContext = context;
        // The request starts before the constructor returns; results arrive later on the worker
        // thread.
        getFDS_Motif(num);
    }

    private void getFDS_Motif(final String numFDS) {

        noErreur = true;
        noContent = false;

        Thread api = new Thread() {
            @Override
            public void run() {

                HttpURLConnection client = null;

                try {
                    // Example: with sMatricul "A1" and numFDS "7", the path after the environment
                    // base is "mobile/api/adherents/A1/fdss/7/motif"; a missing preference puts
                    // "none" in its place.
                    client = (HttpURLConnection) new URL(
                            mContext.getResources().getString(R.string.environnement) +
                                    "mobile/api/adherents/" + getPreferences("sMatricul","none") + "/fdss/" +
                                    numFDS + "/motif").openConnection();

                    client.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken","none"));
                    client.setRequestProperty("Content-Type", "application/json");
                    client.setRequestMethod("GET");
                    client.setConnectTimeout(15000); // 15 sec
                    client.setReadTimeout(10000); // 10 sec

                    // getResponseCode sends the request; a connection failure surfaces here as
                    // IOException and leads to the "failed" broadcast.
                    int status = client.getResponseCode();

                    // A 401 opens the login screen, flagged as a new task because the context need
                    // not be an activity. The status is still not 200, so the else branch below
                    // also marks the error and broadcasts "failed".
                    if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent intent = new Intent(mContext, Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStreamReader reader = new InputStreamReader(client.getInputStream());

                        BufferedReader bReader = new BufferedReader(reader);
                        try
                        {
                            StringBuilder result = new StringBuilder();
                            String line;
                            // Lines are joined without separators, which JSON parsing does not
                            // need.
                            while ((line = bReader.readLine()) != null)
                            {
                                result.append(line);
                            }

                            sResultJson = result.toString();
                            noContent = false;
                        }
                        finally
                        {
                            // Closing the readers in finally releases the stream even when reading
                            // throws.
                            bReader.close();
                            reader.close();
                        }

                    } else {
                        noErreur = false;
                        sendBroadcast("failed");
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    noErreur = false;
                    sendBroadcast("failed");
                }
                catch (NullPointerException el){
                    // This catch and the two after it mark the error but send no broadcast, so a
                    // listener waiting on "FDS" hears nothing in those cases.
                    el.printStackTrace();
                    noErreur = false;
                }
                catch (IllegalStateException iel){
                    iel.printStackTrace();
                    noErreur = false;
                }
                catch(OutOfMemoryError oome){
                    oome.printStackTrace();
                    noErreur = false;
                }
                finally {
                    if (client != null) {
                        try{
                            client.disconnect();
                        }catch(Exception ex){
                            Log.e(TAG, "myFDS_Motif - getFDS_Motif - Exception disconnect : " + ex);
                        }
                    }
                }


                // A 200 with an empty body, or any path that never read a body, stops here: no
                // parse and no broadcast, only the log line below.
                if (sResultJson.equals("")) {
                    noErreur = false;
                }


                if (noErreur == true && noContent == false) {


                    lResultFDS_Motif = new ArrayList<>();
                    lResultFDS_Motif.clear();

                    try {

                        // The response is one JSON object, not an array. The loop runs once per
                        // top-level key and each pass reads the same "OBJET" field, so it stops
                        // once that field has been read: other keys add no copies.
                        JSONObject jsonResponse = new JSONObject(sResultJson); // root

                        for (int i = 0; i < jsonResponse.length(); i++) {
                            Element_FDS_Motif mFdsM = new Element_FDS_Motif();
                            boolean testElement = false;
                            try{
                                mFdsM.setsOBJET(myServices.Vide(jsonResponse.getString("OBJET")));
                            }catch(JSONException e){
                                mFdsM.setsOBJET("none");
                                testElement = true;
                            }

                            if(testElement == false){
                                lResultFDS_Motif.add(mFdsM);
                                break;
                            }
                        }

                        // The list is non-empty only when "OBJET" was read; a response without
                        // that field gives "nodata".
                        if (lResultFDS_Motif.size() > 0) {

                            // Replaces whatever the singleton held; readers should pick it up
                            // after the "success" broadcast.
                            myApplication.getInstance().currentDossierFDS_Motif = lResultFDS_Motif;


                            sendBroadcast("success");

                        } else {
                            sendBroadcast("nodata");
                            Log.d(TAG, "myPackage - getPackages - Content -  Insertion KO !");
                        }


                    } catch (JSONException e) {
                        // A body that is not a JSON object lands here and is reported as "failed".
                        e.printStackTrace();
                        sendBroadcast("failed");
                    }


                } else {

                    Log.d(TAG, "myFDS_Motif - getFDS_Motif - Error or no content !");

                }

            }
        };
        api.start();

    }



    /**
     * Goes through LocalBroadcastManager, so only receivers in this app registered for action
     * "FDS" get it; sStatu carries the outcome.
     */
    private void sendBroadcast(String sStatu) {
        Intent intent = new Intent("FDS");
        intent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    /**
     * Reads a string from the private "AppPreferences" file on each call.
     */
    private String getPreferences(String key, String defaultValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
