/*
 * Downloads the member's notifications on a background thread, keeps the entries that have every
 * expected field, and copies them into the application singleton. The constructor clears
 * ResultNotif on the caller's thread, then the worker sends a GET to the notifications path with
 * the stored bearer token and reads the body. It parses the "DATA" array together with the
 * top-level "TOTAL" and formats the date fields with parseDate and parseHeure. ResultNotifAll is
 * replaced and "success" broadcast only when at least one entry survives; every other outcome ends
 * without a broadcast and leaves ResultNotifAll as it was.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_FAQs;
import classes.Element_NOTIF;
import classes.Element_Var;

import com.tallaren.mobile.R;
import com.tallaren.mobile.myApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the member's notifications on a background thread and stores them in the application
 * singleton; a new list is announced by the local broadcast "FDS" with sStatu "success".
 */
public class myNotifs extends Service {

    private String TAG = "LAMAS";
    private Context mContext;
    private SharedPreferences preferences;
    private String sResultJson = "";
    private boolean noErreur = true;
    private boolean noContent;
    private List<Element_FAQs> lResultFAQs;
    /**
     * Static, so one list is shared by every instance; each parse that gets past the root object
     * assigns a fresh list before filling it.
     */
    private static ArrayList<Element_NOTIF> lResultNotif;

    public myNotifs() {

    }

    public myNotifs(Context context) {
        mContext = context;
        // The request starts before the constructor returns; results arrive later on the worker
        // thread.
        getNotifs();
    }


    private void getNotifs() {
        // Runs before the request, so ResultNotif is empty from this point whatever the outcome.
        myApplication.getInstance().ResultNotif.clear();

        noErreur = true;

        noContent = false;

        Thread api = new Thread() {
            @Override
            public void run() {
                HttpURLConnection client = null;
                try {
                    // The URL is the environment base plus "mobile/api/adherents/", the stored
                    // sMatricul ("none" when absent) and "/notifications".
                    client = (HttpURLConnection) new URL(
                            mContext.getResources().getString(R.string.environnement) +
                                    "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/notifications").openConnection();

                    client.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "None"));
                    client.setRequestProperty("Content-Type", "application/json");
                    client.setRequestMethod("GET");
                    client.setConnectTimeout(15000); // 15 sec
                    client.setReadTimeout(10000); // 10 sec
                    client.connect();

                    int status = 0;

                    try{
                        // getResponseCode can also throw IOException, which the outer catch turns
                        // into an error.
                        status = client.getResponseCode();
                    }catch(NoClassDefFoundError no){
                        // status stays 0
                    }


                    // On 200 the body is read line by line and joined without separators.
                    if (status == HttpURLConnection.HTTP_OK) {

                        InputStreamReader reader = new InputStreamReader(client.getInputStream());
                        BufferedReader bReader = new BufferedReader(reader);
                        try {
                            StringBuilder result = new StringBuilder();
                            String line;
                            while ((line = bReader.readLine()) != null) {
                                result.append(line);
                            }
                            sResultJson = result.toString();
                            noContent = false;
                        } finally {
                            bReader.close();
                            reader.close();
                        }
                    } else if(status != HttpURLConnection.HTTP_UNAUTHORIZED){
                        noErreur = false;
                    }


                } catch (Exception e) {
                    // Every exception ends up here, including failures to open the connection, and
                    // nothing is broadcast.
                    noErreur = false;
                    e.printStackTrace();
                } finally {
                    if (client != null) {
                        try {
                            client.disconnect();
                        } catch (Exception ex) {
                        }
                    }
                }


                // An empty body also counts as an error and skips parsing.
                if (sResultJson.equals("")) {
                    noErreur = false;
                }

                if (noErreur == true && noContent == false) {
                    // If the body is not valid JSON, the thread ends here and the lists stay as
                    // they were.
                    JSONObject jsonResponse = null;
                    try {
                        jsonResponse = new JSONObject(sResultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }

                    // Assigned only after the root object parsed, so a malformed body leaves the
                    // previous static list in place.
                    lResultNotif = new ArrayList<>();
                    lResultNotif.clear();


                    try {

                        // "DATA" is read as text and parsed again as an array; if it is missing or
                        // not an array, the JSONException is caught at the end and nothing is
                        // stored.
                        JSONArray jsonResponse_Data = new JSONArray(jsonResponse.getString("DATA"));

                        // Each array entry becomes one Element_NOTIF; any missing or wrongly typed
                        // field sets a default and raises testElement, which drops the entry.
                        // Example: three entries where one lacks NOTIF_TITLE yield two stored
                        // notifications.
                        for (int i = 0; i < jsonResponse_Data.length(); i++) {
                            Element_NOTIF mNot = new Element_NOTIF();
                            boolean testElement = false;

                            try {
                                // TOTAL comes from the root object, so every entry carries the
                                // same value, and if the root lacks it every entry is dropped.
                                mNot.setTOTAL(jsonResponse.getInt("TOTAL"));
                            } catch (JSONException e) {
                                mNot.setTOTAL(0);
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_ID(jsonResponse_Data.getJSONObject(i).getInt("NOTIF_ID"));
                            } catch (JSONException e) {
                                mNot.setNOTIF_ID(0);
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_ID_USER(Element_Var.affectation(jsonResponse_Data.getJSONObject(i).getString("NOTIF_ID_USER")));
                            } catch (JSONException e) {
                                mNot.setNOTIF_ID_USER("none");
                                testElement = true;
                            }
                            try {
                                mNot.setNOTIF_SENDER(Element_Var.affectation(jsonResponse_Data.getJSONObject(i).getString("NOTIF_SENDER")));
                            } catch (JSONException e) {
                                mNot.setNOTIF_SENDER("none");
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_TITLE(Element_Var.affectation(jsonResponse_Data.getJSONObject(i).getString("NOTIF_TITLE")));
                            } catch (JSONException e) {
                                mNot.setNOTIF_TITLE("none");
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_MESSAGE(Element_Var.affectation(jsonResponse_Data.getJSONObject(i).getString("NOTIF_MESSAGE")));
                            } catch (JSONException e) {
                                mNot.setNOTIF_MESSAGE("none");
                                testElement = true;
                            }

                            try {
                                // parseDate returns "" for the text "null" and null for text it
                                // cannot parse; it does not throw in either case, so testElement
                                // is not raised by a bad date.
                                mNot.setNOTIF_EXPIATION_DATE(Element_Var.affectation(parseDate(jsonResponse_Data.getJSONObject(i).getString("NOTIF_EXPIATION_DATE"))));
                            } catch (JSONException e) {
                                mNot.setNOTIF_EXPIATION_DATE("none");
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_STATUS(Element_Var.affectation(jsonResponse_Data.getJSONObject(i).getString("NOTIF_STATUS")));
                            } catch (JSONException e) {
                                mNot.setNOTIF_STATUS("none");
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_CREATION_DATE(Element_Var.affectation(parseDate(jsonResponse_Data.getJSONObject(i).getString("NOTIF_CREATION_DATE"))));
                            } catch (JSONException e) {
                                mNot.setNOTIF_EXPIATION_DATE("none");
                                testElement = true;
                            }

                            try {
                                mNot.setNOTIF_CHANG_STATUS_DATE(Element_Var.affectation(parseDate(jsonResponse_Data.getJSONObject(i).getString("NOTIF_CHANG_STATUS_DATE"))));
                            } catch (JSONException e) {
                                mNot.setNOTIF_STATUS("none");
                                testElement = true;
                            }
                            try {
                                // Time is taken from the creation date. parseHeure uses the
                                // 24-hour field without padding, so 14:05:09 comes out as "14:5:9".
                                mNot.setHEURE(Element_Var.affectation(parseHeure(jsonResponse_Data.getJSONObject(i).getString("NOTIF_CREATION_DATE"))));
                            } catch (JSONException e) {
                                mNot.setHEURE("none");
                                testElement = true;
                            }


                            // Only entries whose every field was read are added.
                            if (testElement == false)
                                lResultNotif.add(mNot);

                        }

                        // With zero entries kept, ResultNotifAll keeps its earlier contents.
                        // Clearing and refilling changes the contents of the singleton's list
                        // rather than replacing the list object, so anything holding that
                        // reference sees the new entries.
                        if (lResultNotif.size() > 0) {
                            myApplication.getInstance().ResultNotifAll.clear();
                            myApplication.getInstance().ResultNotifAll.addAll(lResultNotif);
                            sendBroadcast("success");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        api.start();
    }

    /**
     * Turns a server timestamp into day/month/year text. The 'Z' in the input pattern is a quoted
     * literal, so the text is read in the device's default time zone and formatted in that same
     * zone, and the output shows the calendar day as written in the string.
     */
    public String parseDate(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String outputPattern = "dd/MM/yyyy";

        // The comparison ignores case, so "NULL" and "Null" also give "".
        if (!time.toLowerCase().equals("null")) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date = null;
            String str = null;

            try {
                date = inputFormat.parse(time);
                str = outputFormat.format(date);

            } catch (ParseException e) {
                // On a ParseException str stays null, and null is what the method returns.
                e.printStackTrace();
            }

            return str;
        } else {
            return "";
        }
    }

    /**
     * Receivers registered for "FDS" also get the motif service's broadcasts, which use the same
     * action; this class only ever sends "success".
     */
    private void sendBroadcast(String sStatu) {
        Intent intent = new Intent("FDS");
        intent.putExtra("sStatu", sStatu);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Returns hour:minute:second with the device default time zone. Input that cannot be parsed
     * gives null, as in parseDate.
     */
    public static String parseHeure(String time) {
        String inputPattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
        String outputPattern = "dd/MM/yyyy";

        if (!time.toLowerCase().equals("null")) {
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

            Date date = null;
            Calendar calendar = null;
            String str = null;

            try {
                date = inputFormat.parse(time);
                str = outputFormat.format(date);

                // The Calendar reads the parsed instant in the default zone, so its hour, minute
                // and second match the digits in the input string.
                calendar = Calendar.getInstance();
                calendar.setTime(date);


            } catch (ParseException e) {
                e.printStackTrace();
                return null;
            }

            return calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        } else {
            return "";
        }
    }

    /**
     * Reads a string from the private "AppPreferences" file; callers here pass "none" as the
     * default for the member number and "None" for the token.
     */
    private String getPreferences(String key, String defaultValue) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Writes one string entry; commit writes synchronously on the calling thread and its boolean
     * result is not checked.
     */
    private void setPreferences(String key, String value) {
        preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
