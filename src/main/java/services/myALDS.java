/*
 * Fetches the member's ALDS records from the server on a background thread as soon as the Context
 * constructor runs. It then parses the JSON array into Element_ALDS objects, replaces the local
 * database contents with them and publishes the list on the application instance. The outcome is
 * reported to the view as a local broadcast with action "ALDS", carrying "success", "nodata" or
 * "failed". The stored token and member number are read from the "AppPreferences" shared
 * preferences at request time, so they must be saved before the service is constructed.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_ALDS;

import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import database.alds.BDD_ALDS_ACCESS;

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

public class myALDS extends Service {
    private String TAG = "LAMAS";
    private Context mContext;
    /**
     * Holds the raw response body; it stays "" unless a 200 response was read, and the later empty
     * check relies on that.
     */
    private String sResultJson = "";
    /**
     * Built only from records whose six fields were all present, and handed to the application
     * instance only after a successful database insert.
     */
    private List<Element_ALDS> lResultALDS;
    /**
     * Written by the worker thread and read after the network block to decide whether parsing may
     * run; it is reset at the start of each fetch.
     */
    private boolean noErreur = true;
    private boolean noContent;
    private SharedPreferences preferences;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Public no-argument constructor required for the platform to create the service; it leaves
     * mContext null and starts no fetch.
     */
    public myALDS() {
    }

    /**
     * The context must be set before getALDS runs, because the worker thread uses it for
     * resources, preferences, the database and broadcasts.
     */
    public myALDS(Context context) {
        mContext = context;
        getALDS();
    }

    //méthode pour démarrer le service de récupération des informations ALDS
    private void getALDS() {
        noErreur = true;
        noContent = false;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                try {
                    //connexion à l'url
                    String sUrl = mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/alds";
                    URL url = new URL(sUrl);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.setRequestMethod("GET");
                    // The 15 s connect and 10 s read limits make a stalled server surface as an
                    // IOException, which is reported as "failed".
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);
                    // Any status other than 200, including 204 or 401, counts as an error and is
                    // broadcast as "failed" without touching cached data.
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        //récupération du résultat
                        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
                        BufferedReader rd = new BufferedReader(isr);

                        try {
                            StringBuilder builder = new StringBuilder();
                            String line = null;
                            // readLine drops line breaks, which is harmless for JSON since they
                            // are only whitespace.
                            while ((line = rd.readLine()) != null) {
                                builder.append(line);
                            }
                            sResultJson = builder.toString();
                            noContent = false;
                        } finally {
                            rd.close();
                            isr.close();
                        }
                    } else {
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
                    // Disconnecting in finally releases the connection on every path; any
                    // exception it throws is ignored so the parsing step still runs.
                    if (urlConnection != null) {
                        try {
                            urlConnection.disconnect();
                        } catch (Exception localException) {
                        }
                    }
                }
                // An empty body is treated as an error even after a 200, so the cached files are
                // not cleared and no list is built; no broadcast is sent in that case, nor after
                // an exception other than a network error.
                if (sResultJson.equals("")) noErreur = false;
                //création de la liste ALDS si noErreur à true
                if (noErreur && !noContent) {
                    // The shared file list on the application instance is cleared before parsing
                    // begins, even if the body later turns out not to be a valid array.
                    myApplication.getInstance().myALDS_Files.clear();
                    try {
                        lResultALDS = new ArrayList<Element_ALDS>();
                        lResultALDS.clear();
                        //récupération des données
                        JSONArray lJsonAll = new JSONArray(sResultJson);
                        for (int i = 0; i < lJsonAll.length(); i++) {
                            Element_ALDS e = new Element_ALDS();
                            //code dossier
                            boolean noProblem = true;
                            try {
                                e.setsCode_Dossier(lJsonAll.getJSONObject(i).getString("ALD_DECL_CD_ALD"));
                            } catch (JSONException ex) {
                                e.setsCode_Dossier("none");
                                noProblem = false;
                            }
                            //bénéficiaire
                            try {
                                e.setsBeneficiaire(lJsonAll.getJSONObject(i).getString("ALD_DECL_BEN"));
                            } catch (JSONException ex) {
                                e.setsBeneficiaire("none");
                                noProblem = false;
                            }
                            //Nature de la maladie
                            try {
                                e.setsMaladie(lJsonAll.getJSONObject(i).getString("ALD"));
                            } catch (JSONException ex) {
                                e.setsMaladie("none");
                                noProblem = false;
                            }
                            //Etat Déclaration
                            try {
                                e.setsEtat_Declaration(lJsonAll.getJSONObject(i).getString("ALD_DECL_ST"));
                            } catch (JSONException ex) {
                                e.setsEtat_Declaration("none");
                                noProblem = false;
                            }
                            //Date déclaration
                            try {
                                // parseDate turns "2017-08-09T00:00:00.000Z" into "09/08/2017", a
                                // JSON "null" into "", and an unparseable text into null, and none
                                // of these count as a problem.
                                e.setsDateDeclaration(parseDate(lJsonAll.getJSONObject(i).getString("ALD_DECL_DT_DEC")));
                            } catch (JSONException ex) {
                                e.setsDateDeclaration("none");
                                noProblem = false;
                            }
                            //Date renouvellement
                            try {
                                e.setsDateRenouvellement(parseDate(lJsonAll.getJSONObject(i).getString("ALD_DECL_DT_RENV")));
                            } catch (JSONException ex) {
                                e.setsDateRenouvellement("none");
                                noProblem = false;
                            }
                            //enregistrement de l'élément
                            if (noProblem) lResultALDS.add(e);
                        }
                        //enregistrement des données en BDD si la liste du dossier contient au moins 1 élément
                        if (lResultALDS.size() > 0) {
                            BDD_ALDS_ACCESS ALDSAccess = new BDD_ALDS_ACCESS(mContext);
                            ALDSAccess.openWritableDatabase();
                            ALDSAccess.removeEnregistrements();
                            boolean success = ALDSAccess.insertEnregistrements(lResultALDS);
                            ALDSAccess.close();
                            // The in-memory list is published only when the insert reports
                            // success; otherwise the view gets "nodata" even though the old rows
                            // were already removed.
                            if (success) {
                                myApplication.getInstance().currentDossierALDS = lResultALDS;
                                sendBroadcast("success");
                            } else sendBroadcast("nodata");
                        } else sendBroadcast("nodata");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    //envoi du message pour la vue
    private void sendBroadcast(String sMessage) {
        Intent intent = new Intent("ALDS");
        intent.putExtra("sStatu", sMessage);
        // Delivery is local to the app process; receivers filter on the "ALDS" action and read the
        // status from the "sStatu" extra.
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    //méthode pour parser une date "2017-08-09T00:00:00.000Z" en "09/08/2017" (null si le format est invalide)
    public String parseDate(String sDate) {
        String result = "";
        // The comparison ignores case, so "NULL" also yields ""; a null argument would throw on
        // toLowerCase.
        if (!sDate.toLowerCase().equals("null")) {
            // The quoted 'Z' is matched as a literal, so parsing and formatting both use the
            // device's default time zone and the calendar day is preserved.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat formatExpected = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date myDateIni = format.parse(sDate);
                result = formatExpected.format(myDateIni);
            } catch (ParseException e) {
                e.printStackTrace();
                result = null;
            }
        }
        return result;
    }

    //méthode pour récupérer une valeur dans les préférences
    private String getPreferences(String key, String defaultValue) {
        // The preferences are reloaded on every call and kept in the field; a missing key returns
        // the given default.
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }
}
