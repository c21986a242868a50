/*
 * Shows an image downloaded from a URL given in the launching intent's extras. onCreate binds the
 * views, shows a loading footer for six seconds, and, when both a "url" and a "jpg" extra are
 * present, starts DownloadImageTask. That task fetches and decodes the image off the main thread
 * and sets it in onPostExecute. Tapping the image under the same condition creates a DownloadTask
 * for the same link. A connectivity check with a retry dialog ends the setup.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import services.myServices;

public class Activity_Image extends Activity {

	private SharedPreferences preferences;
	private Context mContext;

	private TextView tv_date_aujourd_hui,
							tv_curent_page;

	private WebView webView;

    private RelativeLayout footer;
    private TextView footer_text;

    /**
     * Extras of the launching intent; sLink keeps the "url" value for both the display task and
     * the tap handler.
     */
    private Bundle bInfos;
    private String sLink;
    private ImageView ImageView01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_image);
			mContext = this;

			tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

			tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

            footer_text = (TextView) findViewById(R.id.footer_text);
            footer = (RelativeLayout) findViewById(R.id.footer);

            // The message stays up for a fixed six seconds, whether or not the image has finished
            // loading.
            affMsg("Chargement en cours");

			ImageView01 = (ImageView) findViewById(R.id.ImageView01);
		}
		catch (Exception ex){
			finish();
			isInternetActivated();
			return;
		}

		try{
            // When the intent has no extras, the resulting exception is swallowed by the catch
            // below and nothing is loaded.
            bInfos = getIntent().getExtras();

            if( bInfos.containsKey("url") && bInfos.get("url") != null ) {

                sLink = bInfos.getString("url");

                // Only the presence of a non-null "jpg" extra matters here; its value is not read.
                if( bInfos.containsKey("jpg") && bInfos.get("jpg") != null ) {
                    new DownloadImageTask((ImageView) findViewById(R.id.ImageView01))
                            .execute(sLink);
                }
            }

            ImageView01.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same condition as the display step, so tapping does nothing when no
                        // "jpg" extra was given.
                        if( bInfos.containsKey("jpg") && bInfos.get("jpg") != null ) {
                             new DownloadTask(Activity_Image.this, sLink);
                        }
                    }
            });

		}
		catch (Exception ex){
		}


        // Runs even when extras handling failed, so offline users still get the retry dialog.
        isInternetActivated();
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager
		          = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	 }

	/**
	 * Cancel opens Activity_Main. Retry closes the dialog and calls this method again until the
	 * device is online.
	 */
	private void isInternetActivated() {
		 
		 if (!isNetworkAvailable()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage(getString(R.string.message_internet_off));
				builder.setTitle(getResources().getString(R.string.app_name));
	            builder.setCancelable(false)
	            .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		        	  Intent intent = new Intent(mContext, Activity_Main.class);
				      startActivity(intent);
		          }
		        })
                .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                isInternetActivated();
		          }
		        });
	            AlertDialog alert = builder.create();
	            alert.show();
			}
	 }

	/**
	 * Closes the screen directly rather than using the default back handling.
	 */
	@Override
	public void onBackPressed() {
        finish();
	}

	 public void onClick_tv_retour(View v) {
		 finish();
	 }

	 /**
	  * Writes to the private "AppPreferences" file synchronously through commit.
	  */
	 public void setPreferences(String key, String value) {
		 preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = preferences.edit();
	     editor.putString(key, value);
	     editor.commit(); // Very important
	 }

	 /**
	  * Returns the given default when the key is absent.
	  */
	 public String getPreferences(String key, String value) {
		 preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     String result = value;
	     if (preferences.contains(key)) {
	         result = preferences.getString(key, value);
	     }
	     return result;
	 }

	 public void setIntPreferences(String key, int value) {
		 preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = preferences.edit();
	     editor.putInt(key, value);
	     editor.commit(); // Very important
	 }

	 /**
	  * Integer version of getPreferences, with the same default rule.
	  */
	 public int getIntPreferences(String key, int value) {
		 preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     int result = value;
	     if (preferences.contains(key)) {
	         result = preferences.getInt(key, value);
	     }
	     return result;
	 }

	 // Shows the footer message for six seconds, then hides it
	 protected void affMsg(final String message){

	        // The wait runs on its own thread so the UI thread is not blocked. Each call hides the
	        // footer after its own delay, so an earlier call can hide a later message early. An
	        // interrupt cuts the wait short and hides the footer at once.
	        new Thread(){
	            public void run(){

	                try {
	                    runOnUiThread(new Runnable(){
	                        @Override
	                        public void run() {
	                            footer.setVisibility(View.VISIBLE);
	                            footer_text.setText(message);
	                        }
	                    });
	                    sleep(6000);
	                }
	                catch (InterruptedException e) {
	                }
	                runOnUiThread(new Runnable(){
	                   @Override
	                   public void run() {
	                       footer.setVisibility(View.GONE);
	                   }
	                });
	            }
	        }.start();
	    }

    /**
     * Loads only the first URL passed to execute. Any failure is printed and yields null, which
     * onPostExecute then sets on the view.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(urldisplay).openStream();
                // decodeStream returns null when the bytes cannot be decoded as an image.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }

}
