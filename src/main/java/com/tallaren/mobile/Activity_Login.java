package com.tallaren.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import classes.Element_Statistics;
import classes.Element_Var;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import services.myUserInfos;

import utils.ScreenResize;

public class Activity_Login extends FragmentActivity  {

	private EditText edLogin_field;
	private EditText edPassword_field;

	private LinearLayout LinearPasswordForget;
	private ProgressBar mProgresseBarConnect;

	private String sAccess_token;

	private final static String TAG = "LAMAS";

	private SharedPreferences preferences;

	private ImageView ilogo;

	private Context mContext;

	private TextView button_connection;
	private TextView button_inscription;
	private ImageView pass_icon;

	private myUserInfos myUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_login);
			ScreenResize.assistActivity(this);

			mContext = this;
			String state = "" ;
			Bundle extras = getIntent().getExtras();
			if(extras != null){
				state = extras.getString("state") ;
			}

			// The "success" state is set when arriving from registration. A missing extra leaves
			// state empty or null, and no toast is shown.
			if("success".equals(state)){
				Toast.makeText(mContext, "Inscription terminée avec succés . Un mail contenant vos identifiants vous a été envoyé.", Toast.LENGTH_SHORT).show();
			}
			
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			int height = metrics.heightPixels;
			int dim = 0 ;
			if(width> height){
				dim = height ;
			}else {
				dim = width ;
			}
			ilogo = (ImageView) findViewById(R.id.logo_adherent);
			// The logo is sized to 40% of the shorter screen side, so it fits in both
			// orientations. For example, 1080x1920 gives 432 px.
			ilogo.getLayoutParams().width = (int)(dim * 0.40);

			edLogin_field = (EditText) findViewById(R.id.login_field);
			edPassword_field = (EditText) findViewById(R.id.password_field);
			edPassword_field.setText("");

			button_connection = (TextView) findViewById(R.id.button_connection);
			button_inscription = (TextView) findViewById(R.id.button_inscription);
			pass_icon = (ImageView) findViewById(R.id.pass_icon);
			LinearPasswordForget = (LinearLayout) findViewById(R.id.LinearPasswordForget);

			mProgresseBarConnect = (ProgressBar) findViewById(R.id.ProgresseBarConnect);
			mProgresseBarConnect.setVisibility(View.INVISIBLE);


			String login = "" ;
			Bundle extras2 = getIntent().getExtras();
			if(extras2 != null){
				login = extras2.getString("matricule");
			}
			// getString returns null when "matricule" is missing from non-null extras.
			// "".equals(null) is false, so setText(null) runs and leaves the field empty.
			if(!"".equals(login)){
				edLogin_field.setText(login);
			}
			// This compares references, not string contents. The literal "none" is only returned
			// when the key is absent, so any stored value, even the text "none", takes this
			// branch. A saved matricule therefore overrides the one passed in the intent.
			if(getPreferences("sMatricul", "none") != "none") {
				edLogin_field.setText(getPreferences("sMatricul", "none"));
			}

			button_connection.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!edLogin_field.getText().toString().equals("") && !edPassword_field.getText().toString().equals("")){
						// An empty stateAPI means the status endpoint has not been checked yet, and
						// a failed check is made again: in both cases the result is cleared and
						// asked for. Once "HTTP_OK" is set, later clicks reuse it.
						if(!"HTTP_OK".equals(myApplication.getInstance().stateAPI)){
						   myApplication.getInstance().stateAPI = "";
						   verifyApi();
						}
						// Waits off the UI thread until verifyApi's background thread replaces the
						// empty stateAPI with "HTTP_OK" or "HTTP_KO". Both its success and failure
						// paths set a non-empty value, so the loop ends once that request finishes
						// or times out (up to about 25 seconds).
						new Thread() {
							@Override
							public void run() {
								while ("".equals(myApplication.getInstance().stateAPI)) {
									// Attendre
									try {
										sleep(100);
									} catch (InterruptedException e) {
									}
								}
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Only "HTTP_OK" leads to a login attempt. "HTTP_KO", and any other value,
										// shows the system-error dialog, whose only button sends the user to the
										// home screen.
										if("HTTP_OK".equals(myApplication.getInstance().stateAPI)) {
											getToken(edLogin_field.getText().toString(), edPassword_field.getText().toString());
										}else {
											final AlertDialog.Builder ctxDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
											ctxDialog.setMessage("Erreur système .");
											ctxDialog.setTitle(getResources().getString(R.string.app_name));
											ctxDialog
													.setCancelable(false)
													.setPositiveButton("Ok",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(DialogInterface dialog, int id) {
																	Intent intent = new Intent(Intent.ACTION_MAIN);
																	intent.addCategory(Intent.CATEGORY_HOME);
																	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																	startActivity(intent);
																}
															});
											AlertDialog alert = ctxDialog.create();
											alert.show();
										}
									}
								});
							}
						}.start();
						try{
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edLogin_field.getWindowToken(), 0);
							imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edPassword_field.getWindowToken(), 0);
						}catch (Exception e) {
						}
					}else{
						Toast.makeText(mContext, getString(R.string.message_connexion_ids), Toast.LENGTH_LONG).show();
					}
				}
			});

			button_inscription.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Without a network the dialog below is shown, and its retry button loops back
					// through isInternetActivated. The registration page opens only when a network
					// is available.
					if(isNetworkAvailable() == false){
						final AlertDialog.Builder ctxDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
						ctxDialog.setMessage(getString(R.string.message_internet_off));
						ctxDialog.setTitle(getResources().getString(R.string.app_name));
						ctxDialog
								.setCancelable(false)
								.setNegativeButton(getString(R.string.button_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent(mContext, Activity_Main.class);
												startActivity(intent);
											}
										})
								.setPositiveButton(getString(R.string.button_again),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
												isInternetActivated();
											}
										});
						AlertDialog alert = ctxDialog.create();
						alert.show();
					}else{

						Bundle bundle = new Bundle();
						// The registration URL is the environnement2 base string with
						// "inscription_mobile" appended, so the base must end with '/'.
						bundle.putString("link", mContext.getResources().getString(R.string.environnement2)+"inscription_mobile");
						Intent intent = new Intent(mContext,Activity_Inscription.class);
						intent.putExtras(bundle);
						startActivity(intent);

						try{
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edLogin_field.getWindowToken(), 0);
							imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edPassword_field.getWindowToken(), 0);
						}catch (Exception e) {
						}
					}
				}
			});

			LinearPasswordForget.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(isNetworkAvailable() == false){
						final AlertDialog.Builder ctxDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
						ctxDialog.setMessage(getString(R.string.message_internet_off));
						ctxDialog.setTitle(getResources().getString(R.string.app_name));
						ctxDialog
								.setCancelable(false)
								.setNegativeButton(getString(R.string.button_cancel),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												Intent intent = new Intent(mContext, Activity_Main.class);
												startActivity(intent);
											}
										})
								.setPositiveButton(getString(R.string.button_again),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int id) {
												dialog.cancel();
												isInternetActivated();
											}
										});
						AlertDialog alert = ctxDialog.create();
						alert.show();
					}else{

						Intent intent = new Intent(mContext,Activity_Update_Password.class);
						startActivity(intent);

						try{
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edLogin_field.getWindowToken(), 0);
							imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edPassword_field.getWindowToken(), 0);
						}catch (Exception e) {
						}
					}
				}
			});

			pass_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Compares against the shared singleton instances. A transformation method
					// other than these two matches neither branch, so a tap then changes nothing.
					if(edPassword_field.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
						pass_icon.setImageResource(R.drawable.pwd92);
						edPassword_field.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					}else if(edPassword_field.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()){
						pass_icon.setImageResource(R.drawable.pwd9);
						edPassword_field.setTransformationMethod(PasswordTransformationMethod.getInstance());
					}

				}
			});

			edPassword_field.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable editable) {

					// Keeps the latest text after each change. beforeTxt holds the text as it was
					// just before the change.
					after = editable.toString();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					beforeTxt = s.toString();
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

					// Keeps the cursor at the end after every change, including the toggle between
					// hidden and visible text above. Edits therefore always append, even if the
					// user taps inside the text.
					int iL = edPassword_field.getText().length();
					edPassword_field.setSelection(iL);

				}

			});

			// Vide bdd
			Element_Var.myEnfant.clear();
			Element_Var.myConj.clear();

			Element_Var.mylResultFDS = new Element_Statistics();
			Element_Var.mylResultPEC = new Element_Statistics();
			Element_Var.mylResultEP  = new Element_Statistics();

			// Element_Var.isEnd is reset to 0 here along with the other shared state.
			Element_Var.isEnd = 0 ;
		} catch (Exception e){
		}
	}

	private String beforeTxt = "";
	private String after = "";

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = 
				(ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network means no connection, so this returns false rather than throwing.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Shows the offline dialog again for as long as there is no network. Each retry re-checks, and
	 * once online it returns without opening anything.
	 */
	private void isInternetActivated(){
		if(isNetworkAvailable() == false){
			final AlertDialog.Builder ctxDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			ctxDialog.setMessage(getString(R.string.message_internet_off));
			ctxDialog.setTitle(getResources().getString(R.string.app_name));
			ctxDialog
					.setCancelable(false)
					.setNegativeButton(getString(R.string.button_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(mContext, Activity_Main.class);
									startActivity(intent);
								}
							})
					.setPositiveButton(getString(R.string.button_again),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									isInternetActivated();
								}
							});
			AlertDialog alert = ctxDialog.create();
			alert.show();
		}
	}

	/**
	 * This overload takes a View so it can be bound as an onClick handler from layout XML. It
	 * delegates to the no-argument version.
	 */
	public void ctrl_View(View view){
		ctrl_View() ;
	}

	public void ctrl_View(){
		try{
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager)mContext.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			// Besides hiding the current keyboard, this keeps it hidden when the window regains
			// focus.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}catch (Exception exc){
		}
	}

	@Override
	public void onBackPressed() {
		ctrl_View() ;
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public void getToken(final String sLogin, final String sPassword){

		// "None" marks that no token has been received yet. The same sentinel is stored under
		// "sToken" when the response JSON lacks access_token.
		sAccess_token = "None" ;
		Thread thread = new Thread() {

			@Override
			public void run() {

				int iHttpStatus;
				HttpURLConnection connection = null;

				try {
					URL url = new URL(mContext.getResources().getString(R.string.environnement) + "oauth/token");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Authorization", "Basic CLIENT_CREDENTIALS_PLACEHOLDER");

					connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					// The connect timeout is 15 s and the read timeout is 10 s. Together they
					// bound how long the caller may wait.
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(10000);
					connection.setDoInput(true);
					connection.setDoOutput(true);

					// Both values are URL-encoded so that '&', '=' or spaces in a login or
					// password cannot split the form fields. For example, "a&b" is sent as
					// "a%26b".
					byte[] postData = ("grant_type=password&username=" + URLEncoder.encode(sLogin, "UTF-8")
							+ "&password=" + URLEncoder.encode(sPassword, "UTF-8")).getBytes("UTF-8");

					// The body has to be written before getResponseCode. Calling getOutputStream
					// already opens the connection, so the connect() call that follows does
					// nothing more.
					OutputStream os = connection.getOutputStream();
					os.write(postData);
					os.close();

					// Starts the query
					connection.connect();
					// Stays 0 if reading the status code throws. Status 0 matches neither 200 nor
					// 400, so the generic problem dialog is also scheduled after the intent above.
					iHttpStatus = 0 ;
					try {
						iHttpStatus = connection.getResponseCode();
					} catch (Exception e) {
						Intent intent = new Intent(mContext, Activity_Login.class);
						intent.putExtra("matricule", edLogin_field.getText().toString());
						startActivity(intent);
					}

					Log.e(TAG, "Activity_03_Connexion - getToken - iHttpStatus : " + iHttpStatus);

					// A 401 opens Activity_Login with the typed matricule. Execution then
					// continues, and the non-200 branch below runs for 401 as well.
					if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
						Intent intent = new Intent(mContext, Activity_Login.class);
						intent.putExtra("matricule", edLogin_field.getText().toString());
						startActivity(intent);
					}

					if (iHttpStatus == HttpURLConnection.HTTP_OK) {

						InputStreamReader isr = new InputStreamReader(connection.getInputStream());
						BufferedReader rd = new BufferedReader(isr);
						StringBuilder sb = new StringBuilder();
						String line;
						String sJsonText;
						try {
							while ((line = rd.readLine()) != null) {
								sb.append(line);
							}
							sJsonText = sb.toString();
						} finally {
							rd.close();
							isr.close();
						}

						// A body that is not a JSON object throws here. The outer catch handles it
						// and offers a retry, and the token is not stored.
						JSONObject jsonResponse = new JSONObject(sJsonText);

						try {

							sAccess_token = jsonResponse.getString("access_token");
							Log.d(TAG, "Activity_03_Connexion - getToken - sAccess_token received");
							// These preferences must be written before myUserInfos is built and
							// before Activity_Main starts, because both run after this point.
							// "sMatricul" is the key onCreate reads back to prefill the login
							// field.
							setPreferences("sToken", sAccess_token);
							setPreferences("sLogin", sLogin);
							setPreferences("sMatricul", sLogin);
							try {
								myUser = new myUserInfos(mContext);	
							} catch (java.lang.NoClassDefFoundError e) {
								Log.i(TAG,"Activity_Login - myUserInfos - NoClassDefFoundError");
							}

						} catch (JSONException e) {
							Log.e(TAG, "Activity_03_Connexion - getToken - JSONException : " + e);
							setPreferences("sToken", "None");
						}

						// Starting activities and touching views have to be posted to the UI
						// thread, because this code runs on the worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mProgresseBarConnect.setVisibility(View.GONE);
								myApplication.getInstance().loginAgain = true;
								Intent intent = new Intent(mContext, Activity_Main.class);
								startActivity(intent);
							}
						});

					} else {

						if (iHttpStatus == HttpURLConnection.HTTP_BAD_REQUEST) {
							// id ou mdp erroné
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(mContext, getString(R.string.message_connexion_invalid_ids), Toast.LENGTH_LONG).show();
									mProgresseBarConnect.setVisibility(View.INVISIBLE);
								}
							});
						} else {
							Log.d(TAG, "Activity_03_Connexion - getToken - iHttpStatus : " + iHttpStatus);
							// The retry dialog is skipped when the activity is finishing, so no
							// window is shown for a closing activity.
							if (!isFinishing()) {
								ProblemGetToken(sLogin, sPassword);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (!isFinishing()) {
						ProblemGetToken(sLogin, sPassword);
					}
				}finally {
					if (connection != null) {
						try{
							connection.disconnect();                    	
						}catch(Exception e){
							Log.e(TAG,"Activity_03_Connexion - getToken - Exception disconnect : " + e );
						}
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Shows a retry/cancel dialog on the UI thread. Retry calls getToken again with the same
	 * credentials, which starts a new thread, so each retry makes one new request.
	 */
	private void ProblemGetToken(final String sLogin, final String sPassword) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder ctxDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				ctxDialog.setTitle(getResources().getString(R.string.app_name));
				ctxDialog
				.setMessage(
						getString(R.string.message_connexion_problem))
						.setCancelable(false)
						.setPositiveButton(getString(R.string.button_again),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								getToken(sLogin, sPassword);

							}
						})
						.setNegativeButton(getString(R.string.button_cancel),
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								mProgresseBarConnect.setVisibility(View.GONE);
								dialog.cancel();
							}
						});

				AlertDialog alert = ctxDialog.create();

				// The finishing state is checked again here, because it may have changed between
				// posting this runnable and running it.
				if (!isFinishing()) {
					alert.show();	
				}
			}
		});


	}

	/**
	 * onClick handler bound from the layout. The typed matricule is passed on only when the field
	 * is non-empty.
	 */
	public void onClick_tv_password_layout(View view)
	{
		Intent intent = new Intent(mContext, Activity_Update_Password.class);
		if(!"".equals(edLogin_field.getText().toString())){
			intent.putExtra("matricule", edLogin_field.getText().toString());
		}
		startActivity(intent);
	}

	public void setPreferences(String property, String value) {

		// Each call reopens the same "AppPreferences" file. commit() writes synchronously, so the
		// value is stored before the next line runs.
		preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(property, value);
		editor.commit();
	}

	/**
	 * Returns default_value when the key is absent.
	 */
	public String getPreferences(String property, String default_value) {

		preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		String property_value = preferences.getString(property, default_value);
		return property_value;

	}

	public void setIntPreferences(String property, int value) {

		preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(property, value);
		editor.commit();

	}

	public int getIntPreferences(String property, int default_value) {

		preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		int property_value = preferences.getInt(property, default_value);
		return property_value;

	}

	/**
	 * Runs the status check on its own thread because network calls are not allowed on the main
	 * thread. The result is published only through myApplication's stateAPI.
	 */
	public void verifyApi() {
		Thread thread = new Thread() {

			@Override
			public void run() {

				HttpURLConnection connection = null;

				try {
					URL url = new URL(mContext.getResources().getString(R.string.environnement) + "status");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestProperty("Content-Type", "application/json");
					connection.setRequestMethod("GET");
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(10000);
					connection.connect();

					// Only a status of exactly 200 counts as reachable. Redirects and other 2xx
					// codes give "HTTP_KO".
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						myApplication.getInstance().stateAPI = "HTTP_OK" ;
					}else{
						myApplication.getInstance().stateAPI = "HTTP_KO" ;
					}
					Log.e("TEST","status " + myApplication.getInstance().stateAPI);
				}
				catch (Exception e) {
					myApplication.getInstance().stateAPI = "HTTP_KO" ;
					Log.e("TEST","Exception "+e.getClass().getName());
				}
				finally {
					if (connection != null) {
						try{
							connection.disconnect();                    	
						}catch(Exception e){

						}
					}
				}
			}
		};
		thread.start();
	}

	/**
	 * Sends the same token request as getToken but only records the outcome in stateAPI. It sets
	 * "HTTP_OK" for 200 and "HTTP" otherwise. For a 401, the value "HTTP_OK" set just above is
	 * overwritten by the else branch.
	 */
	public void verifyApi2(final String sLogin, final String sPassword) {

		Thread thread = new Thread() {

			@Override
			public void run() {

				int iHttpStatus;
				HttpURLConnection connection = null;

				try {
					URL url = new URL(mContext.getResources().getString(R.string.environnement) + "oauth/token");
					connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("POST");
					connection.setRequestProperty("Authorization", "Basic CLIENT_CREDENTIALS_PLACEHOLDER");

					connection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(10000);
					connection.setDoInput(true);
					connection.setDoOutput(true);

					byte[] postData = ("grant_type=password&username=" + URLEncoder.encode(sLogin, "UTF-8")
							+ "&password=" + URLEncoder.encode(sPassword, "UTF-8")).getBytes("UTF-8");

					OutputStream os = connection.getOutputStream();
					os.write(postData);
					os.close();

					// Starts the query
					connection.connect();
					iHttpStatus = 0 ;
					try {
						iHttpStatus = connection.getResponseCode();
					} catch (Exception e) {
					}

					if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
						myApplication.getInstance().stateAPI = "HTTP_OK" ;
					}

					if (iHttpStatus == HttpURLConnection.HTTP_OK) {
						myApplication.getInstance().stateAPI = "HTTP_OK" ;
					}else{
						myApplication.getInstance().stateAPI = "HTTP" ;
					}

				}catch (Exception e) {

				}finally {
					if (connection != null) {
						try{
							connection.disconnect();                    	
						}catch(Exception e){

						}
					}
				}
			}
		};
		thread.start();
	}
}
