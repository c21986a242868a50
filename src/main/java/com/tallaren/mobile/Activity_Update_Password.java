/*
 * Lets a user request a password reset by sending a matricule and an e-mail address to the server.
 * onCreate builds the form, prefills the matricule from the launching intent and checks
 * connectivity. onClick_tv_password validates both fields and calls resetPassword, which posts
 * JSON on a background thread and acts on the status code. Network errors and unexpected codes go
 * through ResetPasswordAgain, whose retry button calls resetPassword again with the same values.
 * Retries therefore repeat until a 200 or 404, a cancel, or the activity finishing.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import services.myServices;

public class Activity_Update_Password extends Activity
{
    private TextView tv_date_aujourd_hui, button_connection;
    private EditText edEmail_field;
    private EditText edMatricul_field;
    private Context mContext;
    private static final String TAG = "LAMAS";
    private SharedPreferences preferences;
    private TextView tv_curent_page;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // Any failure while building the screen closes the activity instead of crashing it.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_password);

            mContext = this;

            tv_date_aujourd_hui = (TextView)findViewById(R.id.tv_date_aujourd_hui);

            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

            tv_curent_page = (TextView)findViewById(R.id.tv_curent_page);
            edMatricul_field = (EditText) findViewById(R.id.matricul_field);
            edEmail_field = (EditText) findViewById(R.id.email_field);
            button_connection = (TextView) findViewById(R.id.button_reinitialpassword);

            Bundle extras = getIntent().getExtras();
            if(extras !=null)
            {
                // When extras exist, they must hold matricule; otherwise getString returns null,
                // toString throws, and the catch below finishes the activity.
                String sMatricul = extras.getString("matricule").toString();
                edMatricul_field.setText(sMatricul);
            }

            // The offline check runs last so its dialog shows over the finished layout.
            isInternetActivated();
        }

        catch (Exception x)
        {
            finish();
        }
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void isInternetActivated()
    {

        if (!isNetworkAvailable())
        {
            // Not cancellable. Cancel opens Activity_Main without finishing this screen; Retry
            // checks again and shows a fresh dialog while still offline.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setCancelable(false).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int id)
                {
                    Intent intent = new Intent(mContext,Activity_Main.class);
                    startActivity(intent);
                }
            }).setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    isInternetActivated();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }


    public void resetPassword(final String sMatricul, final String sEmail)
    {

        new Thread()
        {
            @Override
            public void run()
            {
                HttpURLConnection urlConnection = null;

                try
                {
                    // Runs on a new thread because Android forbids network calls on the main
                    // thread; the endpoint is the configured base URL plus reset_password.
                    URL url = new URL(getResources().getString(R.string.environnement)+ "reset_password");

                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    // 15 seconds to connect and 10 to read; exceeding either throws and leads to
                    // the retry dialog.
                    urlConnection.setConnectTimeout(15000);
                    urlConnection.setReadTimeout(10000);
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);

                    // The body is one JSON object holding the two values under ADH_MATRICULE and
                    // ADH_EMAIL, sent as UTF-8 bytes.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.accumulate("ADH_MATRICULE", sMatricul);
                    jsonObject.accumulate("ADH_EMAIL", sEmail);

                    byte[] outputInBytes = jsonObject.toString().getBytes("UTF-8");

                    OutputStream os = urlConnection.getOutputStream();

                    os.write(outputInBytes);
                    os.close();
                    urlConnection.connect();

                    // getResponseCode blocks until the server replies, so the branches below
                    // always see a finished exchange.
                    int iResult = urlConnection.getResponseCode();

                    // A 401 starts the login screen from this background thread. Being neither 200
                    // nor 404, it then also reaches the retry dialog.
                    if (iResult == HttpURLConnection.HTTP_UNAUTHORIZED)
                    {
                        Intent intent2 = new Intent(mContext,Activity_Login.class);
                        startActivity(intent2);
                    }
                    // On 200 the toast and finish run on the UI thread, closing this screen.
                    if (iResult == HttpURLConnection.HTTP_OK)
                    {
                        runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                Toast.makeText(mContext, "Un e-mail a été envoyer a votre adresse.", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                    }
                    else
                    {
                        // A 404 means the values were not accepted, so only a message is shown and
                        // no retry is offered. Any other code offers a retry unless the screen is
                        // closing.
                        if(iResult == HttpURLConnection.HTTP_NOT_FOUND)
                        {
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(mContext, "Veuillez vous assurez que les informations saisis sont valide", Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                        else
                        {
                            if (!isFinishing())
                            {
                                ResetPasswordAgain(sMatricul,sEmail);
                            }
                        }
                    }
                }

                catch (Exception e)
                {
                    e.printStackTrace();
                    // Timeouts and I/O or JSON errors also offer a retry, but only while the
                    // activity is alive.
                    if (!isFinishing())
                    {
                        ResetPasswordAgain(sMatricul,sEmail);
                    }
                }
                finally
                {
                    // The connection is released whatever the outcome; errors from disconnect are
                    // ignored.
                    if (urlConnection != null)
                    {
                        try
                        {
                            urlConnection.disconnect();
                        }
                        catch (Exception ignore){}
                    }
                }
            }
        }.start();
    }


    /**
     * Called from the request thread, so the dialog is built and shown through runOnUiThread.
     * Retry starts a new resetPassword thread with the same two values. Cancel only closes the
     * dialog and leaves the form untouched. isFinishing is checked again because the activity may
     * close between posting and running.
     */
    private void ResetPasswordAgain(final String sMatricul, final String sEmail)
    {
        runOnUiThread(new Runnable()
        {
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(getString(R.string.message_connexion_problem)).setCancelable(false).setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        resetPassword(sMatricul,sEmail);
                    }
                }).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();

                if (!isFinishing())
                {
                    alert.show();
                }
            }
        });
    }

    public void onClick_tv_password(View view)
    {
        // Both fields must be non-empty; the e-mail format is not checked here.
        if ((edEmail_field.getText().toString().equals(""))||(edMatricul_field.getText().toString().equals("")))
        {
            Toast.makeText(mContext, "Veuillez vous assurez que les informations saisis sont valide", Toast.LENGTH_LONG).show();
        }
        else
            {
                // The request thread is started first, then the keyboard is hidden.
                resetPassword(edMatricul_field.getText().toString(), edEmail_field.getText().toString());
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(edMatricul_field.getWindowToken(), 0);
            }
    }

    public void onClick_tv_retour(View view)
    {
        finish();
    }

    public void setPreferences(String sField,String sValue)
    {
        // Same AppPreferences helpers as the update screen: each call reopens the private file,
        // and setters commit synchronously.
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sField, sValue);
        editor.commit();
    }

    public String getPreferences(String sField,String sdefaultValue)
    {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getString(sField, sdefaultValue);
    }

    public void setIntPreferences(String sField,int iValue)
    {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(sField, iValue);
        editor.commit();
    }

    public int getIntPreferences(String sField,int iDefaultValue)
    {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getInt(sField, iDefaultValue);
    }
}
