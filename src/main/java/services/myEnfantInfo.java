/*
 * Fetches the children registered to the signed-in member from a REST endpoint and publishes them
 * to application-wide state. The context constructor starts a background thread that sends an
 * authenticated GET, reads the JSON array body, turns each object into an Element_Enfant, and
 * keeps only children whose fields were all present. The resulting list replaces myApplication's
 * myEnfant and is also shared through Element_Var. A local broadcast with action getchildrenInfo
 * then reports success, nodata or failed. The matricule and token come from the AppPreferences
 * store, and a 401 reply opens the login screen.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import classes.Element_Enfant;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Service so the system can create it, but the fetch is driven by the context constructor,
 * and onBind returns null.
 */
public class myEnfantInfo extends Service
{


    /**
     * Used for resources, preferences, starting the login activity and the broadcast manager. It
     * is null after the no-arg constructor, which is why only the context constructor starts the
     * fetch.
     */
    private Context mContext;
    private String TAG = "LAMAS";
    private SharedPreferences preferences;





    /**
     * Body of a 200 reply with its line breaks removed by readLine. It stays empty on every other
     * path, and the worker checks for that to tell that no data arrived.
     */
    private String sResultJson="";
    /**
     * Set false by a non-200 status, an IOException, the caught runtime errors or an empty body.
     * Parsing runs only while it stays true.
     */
    private boolean noErreur=true;
    private boolean noContent;

    /**
     * Children built by one fetch. When it is non-empty, the shared fields are pointed at this
     * same list object, so a later change through any of those references is seen through all of
     * them.
     */
    private List<Element_Enfant> lResultEnfant;


    /**
     * When the system creates the service through this constructor, mContext stays null and no
     * request is made.
     */
    public myEnfantInfo() {
    }


    /**
     * Starts the fetch and returns before the request finishes, so results reach callers only
     * through the broadcast and the shared fields.
     */
    public myEnfantInfo(Context context)
    {

        this.mContext=context;

        getchildrenInfo();
    }





    /**
     * Resets the flags, then does all network and parsing work on a new thread, because Android
     * refuses network calls on the main thread.
     */
    private void getchildrenInfo()
    {
        noErreur=true;
        noContent=false;


        Thread t = new Thread()
        {
            @Override
            public void run()
            {
                HttpURLConnection conn = null;
                try
                {
                    // The environnement resource is used as a prefix, so it must end with a slash.
                    // For example, a base ending in / with matricule 123 gives
                    // .../mobile/api/adherents/123/children. If sMatricul is unset, the literal
                    // none is sent as the path segment.
                    URL url = new URL(mContext.getResources().getString(R.string.environnement)+"mobile/api/adherents/"+getPreferences("sMatricul","none")+"/children");

                    conn = (HttpURLConnection) url.openConnection();
                    // If no token is stored, the header reads Bearer none.
                    conn.setRequestProperty("Authorization","Bearer "+getPreferences("sToken","none"));
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestMethod("GET");
                    // Connecting may take up to 15 s and each read may block up to 10 s. A timeout
                    // raises an IOException and so leads to a failed broadcast.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(10000);


                    // getResponseCode sends the request, and the code alone picks the path below.
                    int HttpResult =conn.getResponseCode();

                    // NEW_TASK is needed because the context need not be an Activity. After
                    // opening login, a 401 also falls into the else branch below, so receivers
                    // still get failed.
                    if (HttpResult == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        Intent intent= new Intent(mContext,Activity_Login.class);
                        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }



                    if (HttpResult ==HttpURLConnection.HTTP_OK)
                    {
                        // Set as soon as the server answers 200, before the body is read or
                        // parsed, so it can be true even when no children end up published.
                        myApplication.getInstance().Enfant_HTTP_OK=true;

                        InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                        BufferedReader br = new BufferedReader(isr);
                        try
                        {
                            StringBuilder result = new StringBuilder();
                            String Line;
                            // Lines are joined without separators. JSON parsing is unaffected,
                            // since whitespace between tokens is optional.
                            while ((Line = br.readLine()) != null)
                            {
                                result.append(Line);
                            }
                            sResultJson = result.toString();
                            noContent=false;
                        }
                        finally
                        {
                            // The readers are closed even if reading throws, and the IOException
                            // still reaches the outer catch.
                            br.close();
                            isr.close();
                        }
                    }
                    else
                    {
                        // Every status other than 200 ends here, 401 included.
                        noErreur=false;
                        sendBroadcast("failed");
                    }
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    noErreur=false;
                    sendBroadcast("failed");
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                    noErreur=false;
                }
                catch (IllegalStateException e)
                {
                    e.printStackTrace();
                    noErreur=false;
                }
                catch (OutOfMemoryError e)
                {
                    e.printStackTrace();
                    noErreur=false;
                }
                finally
                {
                    // Runs on every path. Errors from disconnect are swallowed so they cannot
                    // replace the earlier outcome.
                    if (conn != null)
                    {
                        try
                        {
                            conn.disconnect();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }


                // An empty body is treated as an error even after HTTP_OK. No broadcast is sent on
                // this path or after the catches other than IOException, so receivers hear nothing.
                if (sResultJson.equals(""))
                {
                    noErreur=false;
                }



                // Reached with noErreur still true only after a 200 with a non-empty body and no
                // exception.
                if (noErreur)
                {
                    if (!noContent)
                    {
                        try
                        {

                            // The shared list is emptied before parsing. Since Element_Var may
                            // point at the same object, both views become empty, and they stay
                            // that way if the array parse below throws.
                            myApplication.getInstance().myEnfant.clear();

                            lResultEnfant=new ArrayList<Element_Enfant>();
                            lResultEnfant.clear();


                            // Throws JSONException when the body is not a JSON array, for example
                            // a JSON object. Control then goes to the catch at the end with no
                            // broadcast.
                            JSONArray arr = new JSONArray(sResultJson);

                            for (int index = 0; index < arr.length(); index++)
                            {


                                // Each field is read in its own try, so a missing key only stores
                                // none and marks the child. The element is fetched again in every
                                // try; if it is not a JSON object, every read fails and the child
                                // is dropped.
                                Element_Enfant s = new Element_Enfant();
                                // set when a field is missing; such children are not kept
                                boolean incomplet=false;

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsLigne(myServices.Vide(JO.getString("ENF_LIGNE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsLigne("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsNom(myServices.Vide(JO.getString("ENF_NOM")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsNom("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsPrenom(myServices.Vide(JO.getString("ENF_PRENOM")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsPrenom("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsCIN(myServices.Vide(JO.getString("ENF_CIN")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsCIN("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    // Goes through parseDate2. For example,
                                    // 2010-05-14T00:00:00.000Z becomes 14/05/2010, the text null
                                    // becomes an empty string, and an unparseable value becomes
                                    // null while the child is still kept.
                                    s.setsDateNaissance(parseDate2(JO.getString("ENF_DATENAISS")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsDateNaissance("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsSexe(myServices.Vide(JO.getString("ENF_SEXE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsSexe("none");
                                }






                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsAge(myServices.Vide(JO.getString("AGE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsAge("none");
                                }


                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsScolarise(myServices.Vide(JO.getString("ENF_SCOLARISE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsScolarise("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsCES(myServices.Vide(JO.getString("ENF_CERT_ETUDE_SUP")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsCES("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsCC(myServices.Vide(JO.getString("ENF_CERTCELIBATAIRE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsCC("none");
                                }


                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setsCSCO(myServices.Vide(JO.getString("ENF_CERTSCOLAIRE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setsCSCO("none");
                                }



                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_STATUT_DOS(myServices.Vide(JO.getString("ENF_STATUT_DOS")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_STATUT_DOS("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_EXTNAISSANCE(myServices.Vide(JO.getString("ENF_EXTNAISSANCE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_EXTNAISSANCE("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_CERTVIE(myServices.Vide(JO.getString("ENF_CERTVIE")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_CERTVIE("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_COPIE_CIN(myServices.Vide(JO.getString("ENF_COPIE_CIN")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_COPIE_CIN("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_CERT_INV(myServices.Vide(JO.getString("ENF_CERT_INV")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_CERT_INV("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    // Unlike the birth date, the formatted DT_MOD value is also
                                    // passed through Vide.
                                    s.setDT_MOD(myServices.Vide(parseDate2(JO.getString("DT_MOD"))));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setDT_MOD("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setACT_ADOPTION(myServices.Vide(JO.getString("ACT_ADOPTION")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setACT_ADOPTION("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_ADOPT(myServices.Vide(JO.getString("ENF_ADOPT")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_ADOPT("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setENF_ADOPT(myServices.Vide(JO.getString("ENF_ADOPT")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setENF_ADOPT("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setCON_NOM(myServices.Vide(JO.getString("CON_NOM")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setCON_NOM("none");
                                }

                                try
                                {
                                    JSONObject JO = arr.getJSONObject(index);
                                    s.setCON_PRENOM(myServices.Vide(JO.getString("CON_PRENOM")));
                                }
                                catch (JSONException e)
                                {
                                    incomplet=true;
                                    s.setCON_PRENOM("none");
                                }




                                // A child is kept only when every field above was read. One
                                // missing key drops that child.
                                if (!incomplet)
                                {
                                    lResultEnfant.add(s);
                                }
                            }



                            // An empty array lands in the nodata branch. So does an array where
                            // every child lacked at least one field.
                            if (lResultEnfant.size()>0)
                            {
                                // The shared list is replaced by this fetch's list, and
                                // Element_Var receives the same reference.
                                myApplication.getInstance().myEnfant=lResultEnfant;
                                Element_Var.myEnfant=myApplication.getInstance().myEnfant;
                                // myEnfantBoolean is set in both branches, so it marks that a
                                // parse finished, not that children exist.
                                myApplication.getInstance().myEnfantBoolean=true;
                                sendBroadcast("success");
                            }
                            else
                            {
                                myApplication.getInstance().myEnfantBoolean=true;
                                sendBroadcast("nodata");
                            }

                        }
                        catch (Exception e)
                        {
                            // Errors from the array parse or from updating shared state end here
                            // with only a stack trace.
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        // The thread reference is not kept, so the fetch cannot be joined or cancelled from this
        // class.
        t.start();
    }



    /**
     * Sends action getchildrenInfo with extra sStatu set to success, nodata or failed. Only
     * receivers registered with LocalBroadcastManager in this process get it, and they are called
     * on the main thread even though the sender runs on the worker.
     */
    private void sendBroadcast(String value)
    {
        Intent intent = new Intent("getchildrenInfo");
        intent.putExtra("sStatu", value);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }


    public  String parseDate(String inputDate)
    {
        String outputDate = null;

        if (!inputDate.toLowerCase().equals("null"))
        {
            SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat df_output = new SimpleDateFormat("dd/MM/yyyy");

            try
            {
                df_output.format(df_input.parse(inputDate));
                return "";
            }
            catch (ParseException e)
            {
                e.printStackTrace();
                return outputDate;
            }
        }

        return "";
    }


    /**
     * Reformats a timestamp to day/month/year. The Z is matched as a literal and both formats use
     * the default time zone, so the calendar date is kept as written: 2014-12-31T23:00:00.000Z
     * gives 31/12/2014 with no shift.
     */
    public  String parseDate2(String inputDate)
    {
        String outputDate = null;



        // The comparison ignores case, so null, NULL and Null all yield an empty string. The
        // argument itself must not be a Java null, or toLowerCase throws.
        if (!inputDate.toLowerCase().equals("null"))
        {
            SimpleDateFormat df_input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            SimpleDateFormat df_output = new SimpleDateFormat("dd/MM/yyyy");

            try
            {
                // parse accepts trailing text after the pattern but fails when the milliseconds
                // part is missing, as in 2014-12-31T23:00:00Z, leaving outputDate null.
                outputDate = df_output.format(df_input.parse(inputDate));
            }
            catch (ParseException e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            outputDate="";
        }

        // Returns the formatted text, an empty string for the text null, or null after a parse
        // error.
        return outputDate;
    }





    /**
     * Opens the private AppPreferences store on each call and returns defaultValue when the key is
     * absent.
     */
    private String getPreferences(String Key, String defaultValue)
    {
        preferences = mContext.getSharedPreferences("AppPreferences",MODE_PRIVATE);
        return preferences.getString(Key, defaultValue);
    }


    /**
     * commit writes to disk synchronously on the calling thread, and its boolean result is
     * dropped.
     */
    private void setPreferences(String Key, String Value)
    {
        preferences = mContext.getSharedPreferences("AppPreferences",MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(Key, Value);
        editor.commit();
    }




    /**
     * Returning null means bind requests receive no interface; the class is used by constructing
     * it directly or through onStart paths only.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
