/*
 * Lets the user replace their e-mail address. Two fields must be non-empty, equal and match
 * Android's e-mail pattern, and then update() sends a PUT of {"ADH_EMAIL": ...} to the adherents
 * endpoint for the current user's matricule on a worker thread. The result is reported with toasts
 * posted to the UI thread. On creation the screen shows today's date and checks connectivity, and
 * while offline a blocking dialog offers a retry or a return to Activity_Main. The preference
 * helpers reopen the same private "AppPreferences" file that holds the bearer token.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import org.json.JSONObject;

import services.myServices;

public class Activity_Update_Email extends Activity {

    private EditText email_field;
    private EditText email_field2;
    private TextView tv_date_aujourd_hui;
    private TextView tv_curent_page;
    private Context mContext;
    private SharedPreferences preferences;
    private static final String TAG = "LAMAS";
    /**
     * Matches a local part of 1–256 letters, digits or + . _ % -, then "@", then a domain label
     * followed by one or more dot-separated labels.
     */
    public static final Pattern EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.layout_email);
        mContext = this;

        email_field = (EditText) findViewById(R.id.email_field);
        email_field2 = (EditText) findViewById(R.id.email_field2);

        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        //Check network
        isInternetActivated();
    }

    /**
     * getActiveNetworkInfo returns null when there is no default network. isConnected reports link
     * state only, not whether the server is reachable.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conManager.getActiveNetworkInfo();
        return info != null  &&  info.isConnected();
    }

    /**
     * The dialog cannot be dismissed, so the user must choose. Each retry cancels the dialog and
     * re-runs this check, which shows a new dialog if the device is still offline.
     */
    private void isInternetActivated() {
        if (!isNetworkAvailable()) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);

            alertDialogBuilder.setMessage(getString(R.string.message_internet_off));
            alertDialogBuilder.setTitle(getResources().getString(R.string.app_name));

            alertDialogBuilder.setCancelable(false)
                    .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Activity_Main is started without finishing this screen.
                            Intent intent_to_login = new Intent(mContext, Activity_Main.class);
                            startActivity(intent_to_login);

                        }
                    })
                    .setPositiveButton(getString(R.string.button_again),new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                            isInternetActivated();
                        }
                    });

            AlertDialog toAlert = alertDialogBuilder.create();
            toAlert.show();
        }
    }

    public void onClick_tv_retour(View v) {
        finish();
    }

    public void onClick_tv_update_email(View v) {

        if (!email_field.getText().toString().equals("") && !email_field2.getText().toString().equals("")){
            if(email_field.getText().toString().equals(email_field2.getText().toString())){
                String sNewEmail = email_field.getText().toString();
                // Only the first field is validated here, since equality with the second is
                // already established.
                if (isValidEmail(email_field.getText().toString())){

                update(sNewEmail);
                }else{
                    Toast.makeText(getApplicationContext(), "Adresse mail est invalide!",Toast.LENGTH_SHORT).show();
                }
            }else{
                if(isValidEmail(email_field.getText().toString()) == false ){
                    Toast.makeText(getApplicationContext(), "Adresse mail est invalide!",Toast.LENGTH_LONG).show();
                }
                if(isValidEmail(email_field2.getText().toString()) == false ){
                    Toast.makeText(getApplicationContext(), "Adresse mail de confirmation est invalide!",Toast.LENGTH_LONG).show();
                }
                Toast.makeText(getApplicationContext(), "Les deux adresse mail ne sont pas identiques.",Toast.LENGTH_SHORT).show();
            }
        }else{
            // This branch means at least one field is empty, so one of the four messages is always
            // chosen. For example, "abc" with an empty confirmation gives "Adresse mail est
            // invalide!".
            String sMessageError = null;
            if (email_field.getText().toString().equals("")){
                sMessageError = "La nouvelle adresse mail est vide";
            } else
            if (isValidEmail(email_field.getText().toString()) == false){
                sMessageError = "Adresse mail est invalide!";
            } else
            if (email_field2.getText().toString().equals("")){
                sMessageError = "L'adresse mail de confirmation est vide";
            } else
            if (isValidEmail(email_field2.getText().toString()) == false){
                sMessageError = "Adresse mail de confirmation est invalide!";
            }
            Toast.makeText(getApplicationContext(), sMessageError, Toast.LENGTH_SHORT).show();
        }

    }

    public void update(final String sEmail) {
        Thread t = new Thread() {

            public void run() {
                HttpURLConnection connexion = null;
                try {
                    // If CurrentUSER is null, the resulting NullPointerException lands in the
                    // catch below and is only printed.
                    URL url_update_email = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/"+ myApplication.getInstance().CurrentUSER.getsMatricule());
                    connexion = (HttpURLConnection) url_update_email.openConnection();

                    connexion.setRequestMethod("PUT");
                    connexion.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
                    connexion.setRequestProperty("Content-Type", "application/json");
                    connexion.setConnectTimeout(15000);
                    connexion.setReadTimeout(10000);
                    connexion.setDoInput(true);
                    // setDoOutput(true) is what allows a request body to be written on this
                    // connection.
                    connexion.setDoOutput(true);



                    JSONObject obj_email = new JSONObject();

                    obj_email.accumulate("ADH_EMAIL", sEmail);


                    byte[] outputInBytes = obj_email.toString().getBytes("UTF-8");
                    // getOutputStream opens the connection itself, so the later connect() call has
                    // no further effect.
                    OutputStream os = connexion.getOutputStream();
                    os.write(outputInBytes);
                    os.close();

                    connexion.connect();


                    // getResponseCode blocks until the response headers arrive.
                    int iHttpStatus = connexion.getResponseCode();


                    // This check is a separate if, so after the login screen starts, the else-if
                    // chain below still runs and reaches the log branch.
                    if (iHttpStatus==HttpURLConnection.HTTP_UNAUTHORIZED) {
                        Intent intent_to_login =new Intent(mContext, Activity_Login.class);
                        startActivity(intent_to_login);
                    }

                    if (iHttpStatus == HttpURLConnection.HTTP_OK) {


                        // Toasts and screen changes are posted to the UI thread because this code
                        // runs on the worker thread. This screen stays on the back stack under
                        // Activity_Profil.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "E-mail a été modifier.",Toast.LENGTH_LONG).show();
                                Intent intent_email =new Intent(mContext, Activity_Profil.class);
                                startActivity(intent_email);
                            }
                        });

                    }else if (iHttpStatus == HttpURLConnection.HTTP_NOT_FOUND) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "Erreur lors de la modification",Toast.LENGTH_LONG).show();
                            }
                        });

                    }else if (iHttpStatus == HttpURLConnection.HTTP_BAD_REQUEST) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A 400 reply is explained by comparing with the cached address.
                                // An identical address means no change, and anything else is
                                // reported as already in use.
                                if(sEmail.equals(myApplication.getInstance().CurrentUSER.getsEmail())){
                                    Toast.makeText(mContext, "La nouvelle adresse e-mail est la même que l'existant.",Toast.LENGTH_LONG).show();
                                }else{
                                    Toast.makeText(mContext, "Adresse Mail existante! Veuillez saisir une autre.",Toast.LENGTH_LONG).show();
                                }

                            }
                        });

                    } else {
                        // Other statuses give the user no feedback.
                        Log.d(TAG, "Activity_Update_Email - 111 - iHttpStatus : " + iHttpStatus);
                    }
                } catch (Exception e) {
                    // Timeouts, I/O and JSON errors are only printed, and no toast is shown.
                    e.printStackTrace();
                } finally {
                    try {
                        if (connexion != null) {
                            connexion.disconnect();
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "Activity_Update_Email - 222 - Exception disconnect : " + ex);
                    }
                }
            }
        };
        t.start();

    }

    //check if mail is valid or not
    private boolean isValidEmail(String email) {
        // Android's built-in pattern is used, and an empty string never matches.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * This reopens the shared file on each call and commits synchronously.
     */
    public void setPreferences(String key, String value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreferences(String key, String defaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void setIntPreferences(String key, int value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * getInt throws ClassCastException if the key holds a value of another type.
     */
    public int getIntPreferences(String key, int defaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

}
