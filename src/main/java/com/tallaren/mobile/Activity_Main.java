/*
 * Startup screen that fills a progress bar while it checks the server and the stored token, then
 * opens either the main menu or the login screen. verifyApi writes "HTTP_OK" or "HTTP_KO" into the
 * shared stateAPI string. A waiting thread started in onCreate then runs apiTest on the UI thread,
 * which starts verifyToken when a token is stored and also starts a progress thread timed by
 * mainPass. The two threads each set one flag, bTokenVerification or bLoaded, and each checks the
 * other's flag, so whichever finishes second calls toLogin. The token lives in the private
 * "AppPreferences" file under "sToken", with "None" meaning no token, and the Back key is
 * swallowed so the screen cannot be left by hand.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import classes.Element_NOTIF;
import classes.MyFireBaseInstanceID;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import services.MyBackgroundService;
import services.myNotifs;
import services.myServices;
import services.myStatisticsEP;
import services.myStatisticsFDS;
import services.myStatisticsPEC;
import services.myUserInfos;

public class Activity_Main extends Activity {

	/*********************************************************************************
	********************************DECLARATIONS*************************************
	*********************************************************************************/
	private ProgressBar mProgressBar;

	/**
	 * Reassigned from the "AppPreferences" file on every get or set call, so it holds no state
	 * between calls.
	 */
	private SharedPreferences preferences;

	/**
	 * Built by verifyToken after any 200 response, whether or not the token was accepted.
	 */
	private myUserInfos myUser;
	private myStatisticsFDS myStatisticsFDS;
	private myStatisticsEP myStatisticsEP;
	private myStatisticsPEC myStatisticsPEC;

	private Context mContext;

	/**
	 * The stored token, or "None" when absent; it is reread in onCreate, onResume and apiTest, and
	 * the retry dialog resends it.
	 */
	protected String sAccess_token;

	/**
	 * Set by the progress thread after its last step; volatile because the verifyToken thread
	 * reads it.
	 */
	private volatile boolean bLoaded = false;
	/**
	 * True once the token check has concluded with a 200 or 401, or was skipped because no token
	 * is stored.
	 */
	private volatile boolean bTokenVerification = false;
	/**
	 * True only when the server answers "token is valide"; toLogin picks the menu when it is true
	 * and the login screen otherwise.
	 */
	private boolean bConnexion = false;

	/*********************************************************************************
	************************************METHODES*************************************
	*********************************************************************************/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_main);


		mContext = this;
		MyFireBaseInstanceID.GET_TOKEN();

		//Récupération de la configuration de l'écran
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// Screen size is published through static fields of myServices.
		final int withSc = mDisplay.getWidth();
		final int heightSc = mDisplay.getHeight();
		myServices.withSc =  withSc;
		myServices.heightSc = heightSc;

		// Eight radii, an x and y pair per corner, all zero, so the bar keeps square corners.
		float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		//Création d'un objet RoundRectShape
		RoundRectShape rr = new RoundRectShape(outerR, null, null);   

		//Création d'un objet ShapeDrawable
		ShapeDrawable drawable = new ShapeDrawable(rr);
		//Couleur du drawable
		drawable.getPaint().setColor(Color.parseColor(this.getResources().getString(R.string.bleu_lamas)));

		//Création d'un Drawable de type ClipDrawable pour la ProgressBar
		ClipDrawable progressDrawable = new ClipDrawable(drawable, Gravity.LEFT, 
				ClipDrawable.HORIZONTAL);

		// Récupération de la ProgressBar
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		// Ajout du ProgressDrawable à la ProgressBar par la méthode setProgressDrawable
		mProgressBar.setProgressDrawable(progressDrawable);


		sAccess_token = getPreferences("sToken", "None");

		// When loginAgain is false the stored token is wiped, so apiTest sees "None", skips
		// verification, and toLogin opens the login screen because bConnexion stays false.
		if(!myApplication.getInstance().loginAgain){
			sAccess_token = "None";
			setPreferences("sToken", "None");
		}		
		// An empty stateAPI means the status has not been fetched yet in this process.
		if ("".equals(myApplication.getInstance().stateAPI))
			verifyApi();

		// Attente du résultat de verifyApi hors du thread principal
		new Thread() {
			public void run() {
				// Polls every 100 ms until verifyApi's thread writes a value; an interrupt is
				// ignored and the wait goes on.
				while ("".equals(myApplication.getInstance().stateAPI))
					try {
						sleep(100);
					} catch (InterruptedException e) {}
				// Must run only after stateAPI leaves "", because apiTest branches on "HTTP_OK" and shows
				// the system error dialog for anything else. It is skipped once the activity is closing,
				// since its dialogs would then fail.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!Activity_Main.this.isFinishing())
							apiTest();
						// After apiTest, which marks a tapped notification read from ResultNotif, since
						// myNotifs empties that list.
						new myNotifs(mContext);
					}
				});
			}
		}.start();


		//------------------------------------------
		int valeur = -2;

		//on verifie si la page a été appelée de la notification
		Bundle extras = getIntent().getExtras();

		// Bundle.getInt returns 0 for a missing key, so any non-null extras without "id_Notif"
		// store 0; -2 is kept only when there are no extras at all.
		if(extras !=null)
			valeur = extras.getInt("id_Notif");

		if(-2 != valeur){
			//On pr?pare l'envoi de l'information de la page appell? (Notification)
			myApplication.getInstance().id_Notif = valeur;
			Log.e("TOTAL ", " myApplication.getInstance()");
		}

	}


	/**
	 * Methode vérifiant si la connexion à internet est activée
	 */
	private void isInternetActivated(){
		// With no connected active network a modal dialog is shown; otherwise the token check
		// starts.
		if(!isNetworkAvailable()){

			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage(getString(R.string.message_internet_off));
			builder.setTitle(getResources().getString(R.string.app_name));		
			builder
			.setCancelable(false)
			.setNegativeButton(getString(R.string.button_cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// Cancel brings up the home screen without finishing this activity.
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);
				}
			})
			.setPositiveButton(getString(R.string.button_again),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// Retry closes the dialog and checks again, which opens a new dialog if the
					// device is still offline.
					dialog.cancel();
					isInternetActivated();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();

		} else {
			verifyToken(sAccess_token);
		}
	}


	/**
	 * Methode permettant de vérifier le token avec le serveur
	 * 
	 * @param Public String Token
	 */
	public void verifyToken(final String Token){
		// Runs on a worker thread. A 200 or 401 marks the check as done, while a 500, any other
		// code or any exception opens the retry dialog.
		new Thread() {
			public void run() {
				HttpURLConnection urlConnection = null;
				try {

					URL url;
					int iHttpStatus = 0;

					// The base URL comes from the "environnement" string resource.
					url = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/token/verify");


					urlConnection = (HttpURLConnection) url.openConnection();

					urlConnection.setRequestProperty("Authorization", "Bearer "+Token);
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setRequestMethod("GET");
					// Timeouts of 15 s to connect and 10 s to read throw, which lands in the outer
					// catch and opens the retry dialog.
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(10000);
					urlConnection.connect();

					try{
						// If the error is caught here, iHttpStatus stays 0 and the final else
						// branch runs after the login screen has been started.
						iHttpStatus = urlConnection.getResponseCode();
					}catch(NoClassDefFoundError error){
						Intent toLogin = new Intent(mContext,Activity_Login.class);
						startActivity(toLogin);
						Log.i("LAMAS", "Activity_Login - myUserInfos - NoClassDefFoundError");
					}

					//200 Ok
					if(iHttpStatus == HttpURLConnection.HTTP_OK){
						InputStreamReader in = new InputStreamReader(urlConnection.getInputStream());
						BufferedReader bufferedReader = new BufferedReader(in);
						try {
							StringBuilder stringBuilder = new StringBuilder();
							String line = null;
							// Lines are joined without separators, which does not matter to JSON
							// parsing.
							while ((line = bufferedReader.readLine()) != null) {
								stringBuilder.append(line);
							}
							
							JSONObject mainObject = new JSONObject(stringBuilder.toString()); 
							
							// An exact string match is needed. A missing "message" key throws
							// JSONException and reaches the outer catch. Any other text clears the
							// stored token and leaves bConnexion false.
							if (mainObject.getString("message").equals("token is valide"))
								bConnexion = true;
							else
								setPreferences("sToken", "None");


							try {
								myUser = new myUserInfos(mContext);
							} catch (NoClassDefFoundError error) {
								Intent toLogin = new Intent(mContext,Activity_Login.class);
								startActivity(toLogin);
								Log.i("LAMAS", "Activity_Login - myUserInfos - NoClassDefFoundError");
							}

						} finally {
							bufferedReader.close();
							in.close();
						}

						// Set only after bConnexion is final, so a toLogin call from the progress
						// thread sees the right result.
						bTokenVerification = true;

						// If the progress bar has not finished, the progress thread makes this
						// call later, once bLoaded is set.
						if (bLoaded)
							toLogin();


					} else if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
						// The login screen is started by toLogin, here or from the progress thread.
						setPreferences("sToken", "None");
						bTokenVerification = true;
						if (bLoaded)
							toLogin();
					} else if (iHttpStatus == HttpURLConnection.HTTP_INTERNAL_ERROR) {
						// Erreur serveur : nouvelle tentative proposée, comme pour les autres codes
						if (!Activity_Main.this.isFinishing())
							tryAgain();
					} else {
						// Statuses other than 200, 401 and 500 are only logged before the retry
						// dialog.
						Log.i("LAMAS", "Activity_01_Main - verifyToken - iHttpStatus : "+iHttpStatus);

						if (!Activity_Main.this.isFinishing())
							tryAgain();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("LAMAS", "Activity_01_Main - verifyToken - Exception : "+e);
					// No dialog is shown while the activity is finishing, because it would have no
					// window to attach to.
					if (!Activity_Main.this.isFinishing())
						tryAgain();

				} finally {
					if (urlConnection!= null)
						try {
							urlConnection.disconnect();
						} catch (Exception e) {
							Log.e("LAMAS", "Activity_01_Main - verifyToken - Exception disconnect : "+e);
						}
				}     	
			}
		}.start();
	}

	

	/**
	 * Methode permettant de vérifier l'API
	 */
	public void verifyApi() {

		// Any code other than 200, or any Exception, gives "HTTP_KO", so the waiting thread in
		// onCreate stops once the request ends either way.
		new Thread() {
			public void run() {

				HttpURLConnection urlConnection = null;
				
				try {

					URL url = new URL(mContext.getResources().getString(R.string.environnement) + "status");
					urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setRequestProperty("Content-Type", "application/json");
					urlConnection.setRequestMethod("GET");
					urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(10000);
					urlConnection.connect();

					int responseCode = urlConnection.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK)
						myApplication.getInstance().stateAPI = "HTTP_OK";
					else
						myApplication.getInstance().stateAPI = "HTTP_KO";
					
					Log.e("TEST","status "+myApplication.getInstance().stateAPI);
					
				} catch (Exception e) {
					myApplication.getInstance().stateAPI = "HTTP_KO";
					Log.e("TEST","Exception "+e.getClass().getName());
				} finally {
					if (urlConnection != null)
						try {
							urlConnection.disconnect();
						} catch (Exception e) {}
				}
			}			
		}.start();
	}

	/**
	 * Methode permettant d'afficher une pop-up en cas de probléme de connexion au serveur
	 */
	private void tryAgain(){
		// Posted to the UI thread because verifyToken calls this from its worker thread.
		runOnUiThread(new Runnable() {
		    public void run() {
		    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage(getString(R.string.message_connexion_problem)+ "!");
				builder.setTitle(getResources().getString(R.string.app_name));
				builder
				.setCancelable(false)
				.setPositiveButton(getString(R.string.button_again),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Sends the same stored token again, starting a fresh verification thread.
						verifyToken(sAccess_token);
					}
				})
				.setNegativeButton(getString(R.string.button_cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						// Cancel gives up and lets toLogin choose, which opens the login screen
						// when bConnexion is false.
						toLogin();
					}
				});

				AlertDialog alert = builder.create();
				try {
					// Exceptions raised by show are swallowed.
					if (!Activity_Main.this.isFinishing())
						alert.show();
				} catch (Exception e) {}
		    }
		});
	}


	/**
	 * Methode permettant de réinitialiser le token de l'utilisateur
	 * 
	 * @param Public String sMatricul
	 * @param Public String Token
	 */
	public void resetToken(final String sMatricul, final String Token){
		// Posts the two values as a JSON body on a worker thread; the response status is only
		// logged.
		new Thread() {
			public void run() {

				HttpURLConnection urlConnection = null;
				
				try {
					URL url = new URL(getResources().getString(R.string.environnement) + "reset_token");
				    urlConnection = 
				        (HttpURLConnection) url.openConnection();
				    urlConnection.setRequestMethod("POST");
				    urlConnection.setRequestProperty("Content-Type", "application/json");
				    urlConnection.setConnectTimeout(15000);
					urlConnection.setReadTimeout(10000);
				    urlConnection.setDoInput(true);
				    urlConnection.setDoOutput(true);
				    
				    JSONObject jsonParam = new JSONObject();
				    // accumulate on a fresh key simply stores the value.
				    jsonParam.accumulate("ADH_MATRICULE", sMatricul);
					jsonParam.accumulate("ADH_TOKENF", Token);

					// The body is UTF-8 encoded and written before the response code is read.
					byte[] outputInBytes = jsonParam.toString().getBytes("UTF-8");
					OutputStream os = urlConnection.getOutputStream();
					os.write( outputInBytes );    
					os.close();
					
					urlConnection.connect();
					
					int responseCode = urlConnection.getResponseCode();
					
					if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED)
						Log.d("HTTP STATU", "HTTP_UNAUTHORIZED");
					
					if (responseCode == HttpURLConnection.HTTP_OK) {
						runOnUiThread(new Runnable() {
						    public void run() {
						    	Log.d("HTTP STATU", "HTTP_OK");
						    }
						});

					} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
						runOnUiThread(new Runnable() {
						    public void run() {
						    	Log.d("HTTP STATU", "HTTP_NOT_FOUND");
						    }
						});

					} else {
						Log.d("HTTP STATU", "OTHERS");
					}
				    
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (urlConnection != null)
						try {
							urlConnection.disconnect();
						} catch (Exception e) {}
				}
			}			
		}.start();
	}

	/**
	 * Methode permettant accéder au menu principal 
	 */
	private void toLogin(){

		if (bConnexion){
			Intent toMenu = new Intent(mContext, Activity_Menu_Principal.class);
			startActivity(toMenu);	
		} else {
			// Before going to login, the progress duration is set to 5000 ms in the shared
			// application object.
			myApplication.getInstance().mainPass = 5000;
			Intent toLogin = new Intent(mContext,Activity_Login.class);
			startActivity(toLogin);
		}
		// Finishing removes this screen from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}


	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
				mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null result means no active network.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	
	public void apiTest() {
		
		// Reread because onCreate may have replaced the token with "None".
		sAccess_token = getPreferences("sToken", "None");
	if ("HTTP_OK".equals(myApplication.getInstance().stateAPI)) {
		if (!sAccess_token.equals("None")){
			if (isNetworkAvailable()) {
				verifyToken(sAccess_token);
			} else {
				isInternetActivated();
			}
		} else {
			// With no token the check counts as done, and bConnexion stays false, so the flow ends
			// on the login screen.
			bTokenVerification = true;
		}
		
		try {
			// On initialise la ProgressBar ? 0
			mProgressBar.setProgress(0);

			// Creation d'un nouveau thread pour charger la ProgressBar
			new Thread() {

				public void run() {

					// mainPass is the total fill time in ms, spread over 101 steps; for example
					// 5000 gives 50 ms sleeps and about 5050 ms in all, and the last value of 101
					// is clamped to the bar's maximum.
					long mdelay = myApplication.getInstance().mainPass;

					for (int i = 0; i <= 100; i++) {
						// Temps entre chaque incrementation
						try {
							sleep(mdelay/100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Modification de la ProgressBar
						mProgressBar.setProgress(i+1);
					}
					// Set after the loop, so toLogin from verifyToken cannot fire before the bar
					// is full.
					bLoaded = true;

						// If verification is still running, verifyToken calls toLogin itself when
						// it ends.
						if (bTokenVerification)
							toLogin();
					}
				}.start();
		} catch (Exception e) {
			// Shown if starting the progress bar fails; OK goes to the home screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("Un problème est détecté.");
			builder.setTitle(getResources().getString(R.string.app_name));
			builder
			.setCancelable(false)
			.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Intent startMain = new Intent(Intent.ACTION_MAIN);
					startMain.addCategory(Intent.CATEGORY_HOME);
					startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(startMain);

				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		}
		//----------------CETTE SECTION DE CODE GERE LES NOTIFICATIONS-------------
		Intent intent = getIntent();
		// The notification id comes from the "id" extra and defaults to 0.
		int notification_id = intent.getIntExtra("id", 0);
		try {
			//---traitement de la notification....--
			if (intent.hasExtra("id")){
				if (myApplication.getInstance().ResultNotif.size() >= 0) {
					for (Element_NOTIF element : myApplication.getInstance().ResultNotif) {
						if (notification_id == element.getNOTIF_ID()) {
							// Each stored notification whose id matches the tapped one is reported
							// to the server with the stored token.
							MyBackgroundService.notifApiUpdate(getPreferences("sToken", "None"), element.getNOTIF_ID());
						}
					}
				}
			}
		}catch (Exception _e){
		}

	} else {
			// With the API unreachable, the only exit offered is the home screen; no navigation to
			// menu or login happens.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage("Erreur système .");
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setCancelable(false).setPositiveButton("Ok",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Ici donne l'ordre de la fermeture de l'application
							Intent startMain = new Intent(Intent.ACTION_MAIN);
							startMain.addCategory(Intent.CATEGORY_HOME);
							startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(startMain);

						}
					});
			AlertDialog alert = builder.create();
			alert.show();

		}
	}
	


	//permet de sauvegarder le token
		public void setPreferences(final String _Element,final String _ElementValue){
    		// commit writes synchronously, so the new value is on disk before the method returns.
    		preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = preferences.edit();
            prefsEditor.putString(_Element, _ElementValue);
            prefsEditor.commit();
    	}
		
		public String getPreferences(final String _element ,final String _defautValue){
    		preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
    		// Returns the default when the key is missing.
    		return  preferences.getString(_element,_defautValue);
    	}
		
		//permet de sauvegarder une valeur de type int
		public void setIntPreferences(String _element ,int _elementValue){
	    		// Int counterpart of setPreferences, using the same file.
	    		preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
	            SharedPreferences.Editor prefsEditor = preferences.edit();
	            prefsEditor.putInt(_element, _elementValue);
	            prefsEditor.commit();
	    	}
		//permet de retourner une valeur de type int
				public int getIntPreferences(String _element ,int _defautValue){
			   		// Int counterpart of getPreferences; returns the default when the key is
			   		// missing.
			   		preferences = getSharedPreferences("AppPreferences",MODE_PRIVATE);
			   		return  preferences.getInt(_element,_defautValue);
			   	}
		
	@Override
	public void onResume() {
		// Rebuilds the same square, coloured progress drawable as onCreate and rereads the token
		// on each resume.
		mContext = this;
		// Recuperation de la configuration de l'ecran
		Display mDisplay = getWindowManager().getDefaultDisplay();
		final int withSc = mDisplay.getWidth();
		final int heightSc = mDisplay.getHeight();
		myServices.withSc = withSc;
		myServices.heightSc = heightSc;

		float[] outerR = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };

		// Creation d'un objet RoundRectShape
		RoundRectShape rr = new RoundRectShape(outerR, null, null);

		// Creation d'un objet ShapeDrawable
		ShapeDrawable drawable = new ShapeDrawable(rr);
		// Couleur du drawable
		drawable.getPaint().setColor(
				Color.parseColor(this.getResources().getString(R.string.bleu_lamas)));

		// Creation d'un Drawable de type ClipDrawable pour la ProgressBar
		ClipDrawable progressDrawable = new ClipDrawable(drawable,
				Gravity.LEFT, ClipDrawable.HORIZONTAL);

		// Recuperation de la ProgressBar
		mProgressBar = (ProgressBar) findViewById(R.id.progressbar);

		// Ajout du ProgressDrawable a la ProgressBar par la methode
		// setProgressDrawable
		mProgressBar.setProgressDrawable(progressDrawable);
		sAccess_token = getPreferences("sToken", "None");
		// Unlike onCreate, this always queries the API again; nothing here waits for the result,
		// which the thread started by onCreate waits for off the main thread.
		verifyApi();
		
		// The superclass call comes last, after all setup.
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for Back consumes it; any other key returns false and keeps its default
		// handling.
		return keyCode != KeyEvent.KEYCODE_BACK;
	}
}
