/*
 * Downloads a fixed PDF to external storage behind a horizontal progress dialog, and holds a
 * separate WebView setup that loads the "link" intent extra. onCreate fills the date label, starts
 * DownloadFileFromURL and then checks connectivity. The task's onPreExecute calls showDialog,
 * which makes onCreateDialog build pDialog. doInBackground then publishes percent strings that
 * onProgressUpdate writes into pDialog, and onPostExecute dismisses it. pDialog and mContext are
 * shared state, so both must be assigned before the methods that use them run.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import services.myServices;

public class Activity_Imp extends Activity
{
    /**
     * Passed by onCreate as the only argument to DownloadFileFromURL, which reads just the first
     * element of its varargs.
     */
    private static String file_url = "http://sql.sh/ressources/cours-sql-sh-.pdf";

    // Progress Dialog
    private ProgressDialog pDialog;

    /**
     * Assigned to this activity in onCreate and onCreate2; isNetworkAvailable, the alert builder
     * and the preference helpers all dereference it.
     */
    private Context mContext;
    private WebView wvImp;

    private TextView tv_date_aujourd_hui, tv_curent_page;

    /**
     * Filled from the "link" extra in onCreate2 and compared with every finished URL in that
     * WebViewClient.
     */
    private String sLink;


    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;


    /**
     * Showing Dialog
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Only id 0 (progress_bar_type) builds a dialog; any other id returns null.
        switch (id)
        {
            case progress_bar_type: // we set this to 0

                // Kept in a field so onProgressUpdate can reach it; the maximum of 100 matches the
                // 0–100 percentages that doInBackground publishes.
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();

                return pDialog;
            default:
                return null;
        }
    }


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_imp);

        // Must be set before isInternetActivated runs, because isNetworkAvailable calls
        // getSystemService on it.
        mContext = Activity_Imp.this;

        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        // The download is started before the connectivity check, so the progress dialog and the
        // offline alert can both be on screen.
        new DownloadFileFromURL().execute(file_url);

        isInternetActivated();
    }

    //-----------------------------------------------------------------------------------------------------//
    // Activation d'internet
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        // False both when no active network exists (null) and when one exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void isInternetActivated()
    {
        // When offline, shows a non-cancelable alert; "again" closes it and re-runs this check,
        // which shows a fresh alert while the network stays down, and "cancel" starts
        // Activity_Main.
        if (!this.isNetworkAvailable())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);

            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setCancelable(false).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    Intent intent = new Intent(mContext, Activity_Main.class);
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

    protected void onCreate2(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_imp);

        mContext = Activity_Imp.this;

        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        Bundle bParams = getIntent().getExtras();

        // Needs both the key and a non-null value; otherwise the activity is finished and a toast
        // shown, but finish() does not leave this method, so the WebView setup below still runs.
        if (bParams.containsKey("link") && bParams.get("link") != null)
            sLink = bParams.getString("link");
        else
        {
            finish();
            Toast.makeText(mContext, "Veuillez R\u00e9ssayer !", Toast.LENGTH_LONG).show();
        }

        Log.d("LAMAS_APP", "Activity_Inscription - link" + sLink);

        wvImp = findViewById(R.id.wvImp);
        wvImp.setWebChromeClient(new WebChromeClient());
        wvImp.getSettings().setDomStorageEnabled(true);
        wvImp.getSettings().setJavaScriptEnabled(true);
        wvImp.getSettings().setAllowContentAccess(true);

        wvImp.getSettings().setLoadWithOverviewMode(true);
        wvImp.getSettings().setUseWideViewPort(true);
        // Pages loaded from file URLs may not reach other file or web origins.
        wvImp.getSettings().setAllowFileAccessFromFileURLs(false);
        wvImp.getSettings().setAllowUniversalAccessFromFileURLs(false);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The token comes from the sToken preference, so with nothing stored the header value is
        // "Bearer none".
        extraHeaders.put("Authorization", "Bearer " + getPreferences("sToken", "none"));
        extraHeaders.put("Content-Type", "application/json");

        wvImp.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Exact string comparison, so a redirect or a URL differing only by a trailing
                // slash also ends the activity.
                if (!url.equals(sLink))
                    finish();                                                                       // On ferme l'activity dès qu'une autre page que sLink est chargée

                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        wvImp.loadUrl(sLink);
    }

    public void onClick_tv_retour(View view)
    {
        finish();
    }


    //****************************************** Get & Set Preferences  **********************************************//
    private SharedPreferences preferences;                                                             // Preferences

    /**
     * Reopens the AppPreferences file each time; commit() writes synchronously, so the value is
     * stored when the method returns.
     */
    public void setPreferences(String sKeyName, String sKeyValue)
    {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(sKeyName, sKeyValue);
        edit.commit();
    }

    /**
     * Returns sKeyValueDef when the key has never been set.
     */
    public String getPreferences(String sKeyName, String sKeyValueDef)
    {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getString(sKeyName, sKeyValueDef);
    }

    public void setIntPreferences(String sKeyName, int sKeyValue)
    {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(sKeyName, sKeyValue);
        edit.commit();
    }

    public int getIntPreferences(String sKeyName, int sKeyValueDef)
    {
        preferences = mContext.getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getInt(sKeyName, sKeyValueDef);
    }

    /**
     * Takes one URL string, reports progress as decimal percent strings, and always yields null as
     * its result.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String>
    {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Runs on the UI thread before doInBackground, so pDialog exists before the first
            // progress update arrives.
            showDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url)
        {
            int count;
            try
            {
                // The connection opened here is used only to read the content length; the bytes
                // are read from a second stream opened by url.openStream().
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(Environment
                        .getExternalStorageDirectory().toString()
                        + "/20111.pdf");

                // Copies in 1024-byte chunks through the 8192-byte buffered input.
                byte data[] = new byte[1024];

                long total = 0;

                // read returns -1 at end of stream; a read may return fewer than 1024 bytes, so
                // exactly count bytes are written each pass.
                while ((count = input.read(data)) != -1)
                {
                    // total is a long so total * 100 does not overflow on large files; e.g. for a
                    // 2048-byte file, after the first 1024-byte read the published value is 1024 *
                    // 100 / 2048 = 50.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            }
            catch (Exception e)
            {
                // Any failure in the URL, the network or the file is only logged; the task still
                // returns null and onPostExecute still dismisses the dialog.
                Log.e("Error: ", e.getMessage());
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress)
        {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog after the file was downloaded
         ***/
        @Override
        protected void onPostExecute(String file_url)
        {
            // Closes the dialog shown with the same id in onPreExecute, whether or not the
            // download succeeded.
            dismissDialog(progress_bar_type);
        }

    }
}
