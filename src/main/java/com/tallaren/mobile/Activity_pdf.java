/*
 * Shows a document in a WebView, taking its URL from the launching Intent's "link" extra, under a
 * header holding today's date and the label "PDF". onCreate sets up the header, reads the extra,
 * configures and loads the WebView, then runs the connectivity check. That check uses
 * isNetworkAvailable and, when offline, shows a dialog that can only be left by going to
 * Activity_Main or by retrying.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import services.myServices;

public class Activity_pdf extends Activity {

	/**
	 * Set to this activity in onCreate so the anonymous dialog listeners and isNetworkAvailable
	 * can use it as their Context.
	 */
	private Context mContext;
	private TextView tv_date_aujourd_hui,tv_curent_page;
	private WebView wvPDF;
	private String sLink;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_pdf);

		mContext = this;

		// Mise à jour de la date
		tv_date_aujourd_hui=(TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
		
		tv_curent_page=(TextView) findViewById(R.id.tv_curent_page);
		tv_curent_page.setText("PDF");
		
		
		// get passed bundle from activity
		Bundle b = getIntent().getExtras();
		Log.i("WebView", "your current url " +b.getString("link") );

		// check if a link has valid value
		if (b.containsKey("link") && b.get("link") != null)
		{
			// The link is kept only when the extra exists and is non-null; otherwise finish() is
			// requested and a retry toast is shown.
			sLink = b.getString("link");
			Log.d("WebView", "your current url " + sLink);
		}
		else
		{
			// if url not valid .. close the activity
			finish();
			Toast.makeText(mContext, "Veuillez Réssayer !", Toast.LENGTH_LONG).show();
		}
		
		
		wvPDF = (WebView) findViewById(R.id.wvPDF);
	
		wvPDF.setLongClickable(false);

		// configure web view
		wvPDF.getSettings().setJavaScriptEnabled(true);
		// Overview mode with a wide viewport makes the page open zoomed out to the screen width;
		// pinch zoom stays enabled while the on-screen zoom buttons are hidden.
		wvPDF.getSettings().setLoadWithOverviewMode(true);
		wvPDF.getSettings().setUseWideViewPort(true);
		wvPDF.getSettings().setSupportZoom(true);
		wvPDF.getSettings().setBuiltInZoomControls(true);
		wvPDF.getSettings().setDisplayZoomControls(false);
		
		wvPDF.getSettings().setAllowFileAccessFromFileURLs(false);
		wvPDF.getSettings().setAllowUniversalAccessFromFileURLs(false);

		
		wvPDF.setWebChromeClient(new WebChromeClient());
		
		// getDimension returns pixels, and dividing by density gives a dp-like size, e.g. 24 px at
		// density 1.5 gives a default font size of 16.
		wvPDF.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.texte_web) / getResources().getDisplayMetrics().density)) ;
		
		
		Log.d("WebView", "your current url " + sLink);

		// load web view
		wvPDF.loadUrl(sLink);

		// Runs after loadUrl, so the page load has already been attempted and this check only
		// prompts the user.
		isInternetActivated() ;
	}
	

	/**
	 * Returns true only when an active network exists and reports itself connected; with no active
	 * network the result is false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		else
			return false;
	}
	
	
	
	// Fonction vérifiant si internet est activé ou non
	private void isInternetActivated() {

		// The dialog is not cancelable, so back or an outside tap cannot dismiss it and the user
		// must pick one of its two buttons.
		if(!isNetworkAvailable()){
			// L'internet est désactivé, on demande à l'utilisateur d'allumer son réseau
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage(getString(R.string.message_internet_off));
			builder.setTitle(getResources().getString(R.string.app_name));

			builder.setCancelable(false)
			.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int id) {
					// Bouton Annuler
					Intent main = new Intent(mContext, Activity_Main.class);
					// Opens Activity_Main on top of this activity without finishing it.
					startActivity(main) ;
				}
			})
			.setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, final int id) {
					// Retry closes this dialog and checks again, which shows a fresh dialog if
					// still offline; it does not reload wvPDF.
					dialog.cancel() ;
					// Boutton Ressayer
					isInternetActivated() ;
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		}
	}
	
	
	/**
	 * Public with a single View parameter, the signature that android:onClick layout attributes
	 * require; it just closes the activity.
	 */
	public void onClick_tv_retour(View v){
		finish();
	}
	
}
