/*
 * Shows a registration web page whose address comes from the "link" intent extra, and reacts to
 * the URL each page load ends on. onCreate inflates the layout, sets the date label, configures
 * the WebView, clears its history, form data and cache, installs a WebViewClient, loads sLink and
 * runs the connectivity check; onResume repeats that setup only when onCreate did not reach the
 * WebView, so the page and what the user typed in it are kept. onPageFinished compares the finished URL
 * with the environnement2 string resource plus a fixed state query, shows one toast per state, and
 * opens Activity_Login on success.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import services.myServices;

public class Activity_Inscription extends Activity
{
    private WebView wvInscription;
    /**
     * Reassigned in both onCreate and onResume; the WebViewClient callbacks use it to read
     * resources and show toasts.
     */
    private Context mContext;

    private TextView tv_date_aujourd_hui, tv_curent_page;

    /**
     * Page to load, taken from the "link" intent extra; it stays null when the extra is missing.
     */
    private String sLink;


    protected void onCreate(Bundle savedInstanceState) // Appel Web de la page inscription
    {
        // Any exception during setup is caught and only finishes the activity, for example
        // getExtras() returning null when no extras were sent.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_inscrption);

            mContext = Activity_Inscription.this;

            tv_date_aujourd_hui = findViewById(R.id.tv_date_aujourd_hui);
            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

            tv_curent_page = findViewById(R.id.tv_curent_page);

            Bundle bParams = getIntent().getExtras();

            // Needs both the key and a non-null value; otherwise finish() is called, but the code
            // below still runs and passes a null sLink to loadUrl.
            if (bParams.containsKey("link") && bParams.get("link") != null)
                sLink = bParams.getString("link");
            else
            {
                finish();
                Toast.makeText(mContext, "Veuillez R\u00e9ssayer !", Toast.LENGTH_LONG).show();
            }

            wvInscription = findViewById(R.id.wvInscription);
            wvInscription.setClickable(true);
            // Normal clicks stay enabled while long clicks are turned off.
            wvInscription.setLongClickable(false);
            wvInscription.getSettings().setJavaScriptEnabled(true);
            wvInscription.getSettings().setLoadWithOverviewMode(true);
            wvInscription.getSettings().setUseWideViewPort(true);
            // Pinch zoom is allowed through the built-in controls, but their on-screen buttons are
            // hidden.
            wvInscription.getSettings().setSupportZoom(true);
            wvInscription.getSettings().setBuiltInZoomControls(true);
            wvInscription.getSettings().setDisplayZoomControls(false);

            // History, form data and cache (the true flag also clears disk files) are wiped so
            // each visit starts without earlier entries or cached pages.
            wvInscription.clearHistory();
            wvInscription.clearFormData();
            wvInscription.clearCache(true);

            // Quand la page se charge
            wvInscription.setWebChromeClient(new WebChromeClient());

            wvInscription.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    // Each check builds the expected URL as the environnement2 resource followed
                    // by "inscription_mobile?state=<value>" and needs an exact match. The checks
                    // are independent ifs, but since the four state values differ, at most one can
                    // match a given URL.
                    if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=success").equals(url))
                    {
                        Toast.makeText(mContext, "Inscription termin\u00e9e avec succ\u00e9s . Un mail contenant vos identifiants vous a \u00e9t\u00e9 envoy\u00e9.", Toast.LENGTH_SHORT).show();

                        // The login screen is opened after a 3000 ms pause, posted so the main
                        // thread stays free meanwhile.
                        view.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                Intent intent_connexion = new Intent(mContext, Activity_Login.class);
                                // Passes state=success as an extra to Activity_Login.
                                intent_connexion.putExtra("state", "success");
                                startActivity(intent_connexion);
                            }
                        }, 3000);
                    }

                    if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=mail_used").equals(url))
                    {
                        Toast.makeText(mContext, "Le mail saisi est d\u00e9j\u00e0 utilis\u00e9.", Toast.LENGTH_SHORT).show();
                    }

                    if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=adherent_inscrit").equals(url))
                    {
                        Toast.makeText(mContext, " Adh\u00e9rent d\u00e9j\u00e0 inscrit !", Toast.LENGTH_SHORT).show();
                    }

                    if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=wrong_infos").equals(url))
                    {
                        Toast.makeText(mContext, "Les informations saisies sont incorrectes !", Toast.LENGTH_SHORT).show();
                    }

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

            // On rédimensionne la taille du texte de la page web
            wvInscription.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.texte_web) / getResources().getDisplayMetrics().density));

            // Called after the client is installed, so onPageFinished sees this load and every
            // page the form leads to.
            wvInscription.loadUrl(sLink);
        } catch (Exception e)
        {
            // A setup failure closes the activity instead of letting the exception escape
            // onCreate.
            finish();
        }
        // Runs even after a caught failure, so the offline alert can still appear while the
        // activity is finishing.
        isInternetActivated();
    }

    //-----------------------------------------------------------------------------------------------------//
    // Activation d'internet
    public boolean isNetworkAvailable()
    {
        // Same check as in the other activities: false when there is no active network (null) or
        // it is not connected.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void isInternetActivated()
    {
        // When offline, shows a non-cancelable alert; "again" closes it and calls this method
        // again, repeating while the network stays down, and "cancel" starts Activity_Main.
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


    public void onClick_tv_retour(View view)
    {
        finish();
    }

    /**
     * Keeps the page set up by onCreate, with what the user typed in it. Only when onCreate did not
     * reach the WebView does it repeat that setup, without its try block.
     */
    @Override
    protected void onResume()
    {
        if (wvInscription != null)
        {
            super.onResume();
            return;
        }

        setContentView(R.layout.layout_inscrption);

        mContext = Activity_Inscription.this;

        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        Bundle bParams = getIntent().getExtras();

        // Reads the same extras as onCreate; with no "link" value it finishes, but the rest of the
        // setup still executes.
        if (bParams.containsKey("link") && bParams.get("link") != null)
            sLink = bParams.getString("link");
        else
        {
            finish();
            Toast.makeText(mContext, "Veuillez R\u00e9ssayer !", Toast.LENGTH_LONG).show();
        }

        wvInscription = findViewById(R.id.wvInscription);
        wvInscription.setClickable(true);
        wvInscription.setLongClickable(false);
        wvInscription.getSettings().setJavaScriptEnabled(true);
        wvInscription.getSettings().setLoadWithOverviewMode(true);
        wvInscription.getSettings().setUseWideViewPort(true);
        wvInscription.getSettings().setSupportZoom(true);
        wvInscription.getSettings().setBuiltInZoomControls(true);
        wvInscription.getSettings().setDisplayZoomControls(false);

        wvInscription.clearHistory();
        wvInscription.clearFormData();
        wvInscription.clearCache(true);

        // Quand la page se charge
        wvInscription.setWebChromeClient(new WebChromeClient());

        wvInscription.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // Same state handling as in onCreate; the two clients must stay in step if a state
                // is added or renamed.
                if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=success").equals(url))
                {
                    Toast.makeText(mContext, "Inscription termin\u00e9e avec succ\u00e9s . Un mail contenant vos identifiants vous a \u00e9t\u00e9 envoy\u00e9.", Toast.LENGTH_SHORT).show();

                    view.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            Intent intent_connexion = new Intent(mContext, Activity_Login.class);
                            intent_connexion.putExtra("state", "success");
                            // Starts the login screen without finishing this one, so it stays on the
                            // back stack.
                            startActivity(intent_connexion);
                        }
                    }, 3000);
                }

                if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=mail_used").equals(url))
                {
                    Toast.makeText(mContext, "Le mail saisi est d\u00e9j\u00e0 utilis\u00e9.", Toast.LENGTH_SHORT).show();
                }

                if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=adherent_inscrit").equals(url))
                {
                    Toast.makeText(mContext, " Adh\u00e9rent d\u00e9j\u00e0 inscrit !", Toast.LENGTH_SHORT).show();
                }

                if ((mContext.getResources().getString(R.string.environnement2) + "inscription_mobile?state=wrong_infos").equals(url))
                {
                    Toast.makeText(mContext, "Les informations saisies sont incorrectes !", Toast.LENGTH_SHORT).show();
                }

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

        // On rédimensionne la taille du texte de la page web
        wvInscription.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.texte_web) / getResources().getDisplayMetrics().density));

        // The page is loaded before the connectivity check, so with no network the load fails
        // behind the offline alert.
        wvInscription.loadUrl(sLink);

        isInternetActivated();

        // The superclass onResume is called only after all the setup above has finished.
        super.onResume();
    }
}
