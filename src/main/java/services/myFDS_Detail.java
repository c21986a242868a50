/*
 * Fetches the detail lines of one record for the member stored in preferences, on a background
 * thread, and turns the JSON array reply into Element_FDS_Detail objects. The matricule and bearer
 * token are read from the "AppPreferences" shared preferences. Surviving elements replace the
 * contents of myApplication.myFDS_Detail_Files. The outcome is announced by a local broadcast with
 * action "FDS_Detail" and an "sStatu" extra of "success", "nodata" or "failed". The request, the
 * preference reads and the broadcasts all go through mContext, so the Context constructor is the
 * one that makes them work.
 */
package services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import classes.Element_FDS_Detail;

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
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class myFDS_Detail extends Service {

	private String TAG = "LAMAS";
	/**
	 * Holds the raw reply body; an empty value marks "no body". It is not cleared when
	 * getFDS_Detail starts, only overwritten when a 200 reply is read.
	 */
	private String sResultJson = "";
	private boolean noErreur = true; //Si une erreur survient !
	
	private boolean noContent; //Si aucune donnée n'existe !
	
	//Listes FDS
	private List<Element_FDS_Detail> lResultFDS_Detail;

	private SharedPreferences preferences;
	private Context mContext;

	public myFDS_Detail(Context mContext) {
		this.mContext = mContext ;
		
	}
	
	public myFDS_Detail()  {
	}

	/**
	 * Returns at once; callers learn the result only from the "FDS_Detail" broadcast and from the
	 * shared list in myApplication.
	 */
	public void getFDS_Detail(final String sId) {
		
		noErreur = true;
		noContent = false;

		Thread thread = new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					// Builds base + "mobile/api/adherents/{sMatricul}/fdss/{sId}"; a missing
					// matricule puts the literal "none" into the path.
					URL url = new URL(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/fdss/" + sId);                
					// Open a connection to the server and initialize it
					conn = (HttpURLConnection) url.openConnection();
				
					conn.setRequestProperty("Authorization", "Bearer " + getPreferences("sToken", "none"));
					conn.setRequestProperty("Content-Type", "application/json");
					
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(10000);
					          
					// getResponseCode sends the request and blocks until the status arrives or a
					// timeout raises an IOException.
					final int iHttpStatus = conn.getResponseCode();
	                
					// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the login screen;
					// execution then falls through to the non-200 branch, which also broadcasts
					// "failed".
					if (iHttpStatus == HttpURLConnection.HTTP_UNAUTHORIZED) {
		                   // Access got expired
		                   Intent mIntent = new Intent(mContext, Activity_Login.class);
		                   mContext.startActivity(mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
					if (iHttpStatus != HttpURLConnection.HTTP_OK) {  
						Log.e(TAG,  "myFDS_Detail - getFDS_Detail - iHttpStatus : " + iHttpStatus); 
						noErreur = false;
						sendBroadcast("failed");
                    } else {
		        		// Create an InputStream in order to extract the response object
		        		InputStreamReader isr = new InputStreamReader(conn.getInputStream());
		        		BufferedReader dataReader = new BufferedReader( isr );

		        		try {
		        			StringBuilder sb = new StringBuilder();
		        			String line;
		            		// readLine drops line breaks, so the body is joined without newlines,
		            		// which JSON parsing tolerates.
		            		while ((line = dataReader.readLine()) != null) {
		            			sb.append(line);
		            		}
		            		sResultJson = sb.toString();  
		            		noContent = false;
		         		} finally {
		        			dataReader.close();
		        			isr.close();
		        		}
                    }
					
				} catch(IOException e) {
					Log.e(TAG,  "myFDS_Detail - getFDS_Detail - IOException : " + e); 
					e.printStackTrace();
					noErreur = false;
					sendBroadcast("failed");
				} catch(NullPointerException e) {
					Log.e(TAG,  "myFDS_Detail - getFDS_Detail - NullPointerException : " + e);  
					e.printStackTrace();
					noErreur = false;
				} catch(IllegalStateException e) {
					Log.e(TAG,  "myFDS_Detail - getFDS_Detail - IllegalStateException : " + e);  
					e.printStackTrace();
					noErreur = false;
				} catch(OutOfMemoryError e) {
					Log.e(TAG,  "myFDS_Detail - getFDS_Detail - OutOfMemoryError : " + e);  
					e.printStackTrace();
					noErreur = false;
				} finally {
					// Close the connection
					try {
						if( conn != null ) {
							conn.disconnect();
						}
					} catch( Exception e) {
						Log.e(TAG, "myFDS_Detail - getFDS_Detail - Exception disconnect : " + e);
					} 
				}

				// An empty body counts as an error, so parsing below is skipped.
				if (sResultJson.equals("")) {
					noErreur = false;
				}

				// A non-200 status or a network failure has already broadcast "failed"; the other
				// failures caught above send no broadcast.
				if (noErreur && !noContent) {
					lResultFDS_Detail = new ArrayList<Element_FDS_Detail>();
					lResultFDS_Detail.clear();

					try {
						JSONArray contentJsonArray = new JSONArray(sResultJson);

						for (int iCpt = 0; iCpt < contentJsonArray.length(); iCpt++) {
							Element_FDS_Detail fds_detail = new Element_FDS_Detail();

							// Set when any field is missing or has the wrong type; such an element
							// is dropped whole, so the "none" and 0 placeholders never reach the
							// list.
							boolean existeProbleme = false;

							try {
								// parseDate gives "" for a JSON "null" and null for a date it
								// cannot parse.
								fds_detail.setsDate_Acte(myServices.Vide(parseDate(contentJsonArray.getJSONObject(iCpt).getString("DOSS_SOIN_AMB_DT_ACTE"))));
							} catch(JSONException e) {
								fds_detail.setsDate_Acte("none");
								existeProbleme = true;
							}

							try {
								fds_detail.setsLibelle_Acte(myServices.Vide(contentJsonArray.getJSONObject(iCpt).getString("ACTE")));
							} catch(JSONException e) {
								fds_detail.setsLibelle_Acte("none");
								existeProbleme = true;
							}

							try {
								// getInt also accepts numeric strings such as "2"; other text
								// raises JSONException.
								fds_detail.setiNombre(contentJsonArray.getJSONObject(iCpt).getInt("DOS_SOIN_NUM_NBR"));
							} catch(JSONException e) {
								fds_detail.setiNombre(0);
								existeProbleme = true;
							}

							try {
								fds_detail.setsMontant_Engage(myServices.Vide(contentJsonArray.getJSONObject(iCpt).getString("DOSS_SOIN_AMB_MT_ENGAGE")));
							} catch(JSONException e) {
								fds_detail.setsMontant_Engage("none");
								existeProbleme = true;
							}

							try {
								fds_detail.setsMontant_Base(myServices.Vide(contentJsonArray.getJSONObject(iCpt).getString("DOSS_SOIN_AMB_BASE_REMB")));
							} catch(JSONException e) {
								fds_detail.setsMontant_Base("none");
								existeProbleme = true;
							}

							try {
								fds_detail.setsTaux(myServices.Vide(contentJsonArray.getJSONObject(iCpt).getString("DOS_SOIN_NUM_TX")));
							} catch(JSONException e) {
								fds_detail.setsTaux("none");
								existeProbleme = true;
							}

							try {
								fds_detail.setsMontant_Rembourse(myServices.Vide(contentJsonArray.getJSONObject(iCpt).getString("DOSS_SOIN_AMB_MT_A_REMB")));
							} catch(JSONException e) {
								fds_detail.setsMontant_Rembourse("none");
								existeProbleme = true;
							}

							// Every element is tagged with the requested id so consumers can tell
							// which record it belongs to.
							fds_detail.setsCode_Dossier(sId);

							if (!existeProbleme) {
								lResultFDS_Detail.add(fds_detail);
						    }

						}

						// The shared list is replaced only when at least one element survived; for
						// example, 3 entries with one lacking "ACTE" gives 2 elements and
						// "success". With none left, the previous contents stay and "nodata" is
						// sent.
						if (lResultFDS_Detail.size() > 0) {
				    		myApplication mInstance = myApplication.getInstance();
				    		mInstance.myFDS_Detail_Files.clear();
				    		mInstance.myFDS_Detail_Files.addAll(lResultFDS_Detail);
				    		
				    		sendBroadcast("success");
						} else {
							sendBroadcast("nodata");
						}

					} catch (JSONException e) {
						e.printStackTrace();
						sendBroadcast("failed");
					}
				} else {
					Log.d(TAG, "myFDS_Detail - getFDS_Detail - Error or no content !");
				}
			}
		};
		thread.start();
		
	}	
	
	// Converts an ISO date to dd/MM/yyyy; null if it cannot be parsed
	public String parseDate(String toConvert) {
		// Example: "2015-03-07T10:20:30.000Z" becomes "07/03/2015". The 'Z' is matched as a
		// literal, so the time is read in the device's default zone with no offset shift. A null
		// argument throws on toLowerCase.
		if (!toConvert.toLowerCase().equals("null")) {
			// New formatters on each call avoid sharing SimpleDateFormat, which is not
			// thread-safe, across the worker threads.
			SimpleDateFormat fromDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
			SimpleDateFormat toDF = new SimpleDateFormat("dd/MM/yyyy");
	
			Date date = null;
			try {
		   	 	date = fromDF.parse(toConvert);
			} catch (ParseException e) {
	            e.printStackTrace();
			}
	
			toConvert = date != null ? toDF.format(date) : null;
		} else {
			toConvert = "";
		}
		
	    return toConvert;
	}	

	/**
	 * LocalBroadcastManager delivers only to receivers in this process registered for the
	 * "FDS_Detail" action.
	 */
	private void sendBroadcast(String sStatu) {
		Intent intent = new Intent("FDS_Detail");
		intent.putExtra("sStatu", sStatu);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}



	/**
	 * Returning null means the service cannot be bound; the fetch is started by calling
	 * getFDS_Detail directly.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}



	/**
	 * Looks the preferences up again on every call, so the current token and matricule are always
	 * read.
	 */
	private String getPreferences(String cle, String valDef) {
       this.preferences = mContext.getSharedPreferences("AppPreferences",
                     Context.MODE_PRIVATE);
 
       // returning string
       return preferences.getString(cle, valDef);
	}

	// Méthode pour enregistrer des préférences partagées
	private void setPreferences(String cle, String val) {
       SharedPreferences.Editor editor;
       this.preferences = mContext.getSharedPreferences("AppPreferences",
                     Context.MODE_PRIVATE);
       editor = preferences.edit();
       editor.putString(cle, val);
       // commit writes synchronously and blocks the calling thread until the value is stored.
       editor.commit();
	}




    
}
