/*
 * Holds the app-wide state that screens share, and stores the running instance and its application
 * context in statics at creation. The state covers progress counters, per-section record lists,
 * the current user, status choices and notification lists. sendDeco posts a logout request for the
 * current user's matricule on a background thread. Two private helpers read and write strings in a
 * private preferences file. getInstance and getContext return null until onCreate has run, so
 * callers rely on the platform creating the Application before any component.
 */
package com.tallaren.mobile;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import classes.Element_ALDS;
import classes.Element_Conjoint;
import classes.Element_EP;
import classes.Element_EP_Detail;
import classes.Element_Enfant;
import classes.Element_FAQs;
import classes.Element_FDS;
import classes.Element_FDS_Detail;
import classes.Element_FDS_Motif;
import classes.Element_NOTIF;
import classes.Element_PECS;
import classes.Element_PECS_Detail;
import classes.Element_PECS_Motif;
import classes.Element_User;
import classes.Element_demande;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class myApplication extends Application {

	/**
	 * Static so getContext and the preference helpers can reach the application context without an
	 * instance; it stays null until onCreate assigns it.
	 */
	private static Context mContext;
	private SharedPreferences preferences;
	/**
	 * Assigned in onCreate; there is one Application object per process, so getInstance hands
	 * every caller the same shared state.
	 */
	private static myApplication mInstance;

	public static synchronized myApplication getInstance() {
		return mInstance;
	}

	public boolean loginAgain = false;
	public boolean tokenExpired = false;
	public boolean onActiv = false;
	public int curentFile = 0;
	public int mainPass = 0;
	public double FileSize = 0;
	/**
	 * Static, so one list per process is shared by every caller and keeps its contents across
	 * screens; neither list is synchronized.
	 */
	public static List<String> PathHolder = new ArrayList<String>();
	public static List<Double> FileSizeList = new ArrayList<Double>();
	/**
	 * volatile makes a write from one thread visible to reads on other threads.
	 */
	public static volatile int sumState;

	public volatile String stateAPI = "";
	public static String positionSpBeneficiaires = "";
	public static String positionType_rec = "";

	// Faq Section:
	public List<Element_FAQs> lResultFAQs = new ArrayList<Element_FAQs>();

	// Statistics Section:
	public volatile boolean USER_HTTP_OK = false;
	public volatile boolean Conjoint_HTTP_OK = false;
	public boolean Enfant_HTTP_OK = false;
	/**
	 * The volatile flags here can be set by a worker thread and read on another without stale
	 * values.
	 */
	public volatile boolean StatisticsFDS_HTTP_OK = false;
	public volatile boolean StatisticsEP_HTTP_OK = false;
	public volatile boolean StatisticsPEC_HTTP_OK = false;

	public int id_Notif = -2;

	// ALDS Section:
	public List<Element_ALDS> myALDS_Files = new ArrayList<Element_ALDS>();
	public List<Element_EP_Detail> myEP_Detail_Files = new ArrayList<Element_EP_Detail>();
	public List<Element_FDS_Detail> myFDS_Detail_Files = new ArrayList<Element_FDS_Detail>();
	public List<Element_PECS_Detail> myPECS_Detail_files = new ArrayList<Element_PECS_Detail>();

	// Bénéficiaire Section:
	public List<Element_Conjoint> myConjoint = new ArrayList<Element_Conjoint>();
	public List<Element_Enfant> myEnfant = new ArrayList<Element_Enfant>();
	public boolean myConjointBoolean = false;
	public boolean myEnfantBoolean = false;

	// Demandes Section:
	public volatile Element_demande lResultDemandeDetail = new Element_demande();

	public List<Element_demande> currentDemande = new ArrayList<Element_demande>();

	public List<Element_FDS> currentDossierFDS = new ArrayList<Element_FDS>();
	public List<Element_EP> currentDossierEPS = new ArrayList<Element_EP>();
	public List<Element_PECS> currentDossierPECS = new ArrayList<Element_PECS>();
	public List<Element_ALDS> currentDossierALDS = new ArrayList<Element_ALDS>();

	public List<Element_FDS_Motif> currentDossierFDS_Motif = new ArrayList<Element_FDS_Motif>();

	public List<Element_PECS_Motif> currentDossierPECS_Motif_Rejete = new ArrayList<Element_PECS_Motif>();
	public List<Element_PECS_Motif> currentDossierPECS_Motif_Annule = new ArrayList<Element_PECS_Motif>();

	/**
	 * Starts as an empty user rather than null, so code reading it before login still gets an
	 * object.
	 */
	public volatile Element_User CurrentUSER = new Element_User();

	public List<String> choixStatutfds = new ArrayList<String>();
	public List<String> choixStatutpec = new ArrayList<String>();
	public List<String> choixStatutep = new ArrayList<String>();

	public ArrayList<Element_NOTIF> ResultNotif = new ArrayList<Element_NOTIF>();
	public ArrayList<Element_NOTIF> ResultNotifAll = new ArrayList<Element_NOTIF>();

	public String pass = "";
	public String restart = "";

	private static final String TAG = "LAMAS";

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before any activity or service is created, which is why the static getters are
		// usable from them.
		mInstance = this;
		mContext = getApplicationContext();
	}

	public static Context getContext() {
		return mContext;
	}

	// Notifies the server of the logout in a background thread
	public Thread sendDeco() {
		// The network call runs off the main thread and the caller gets only the thread, to wait
		// for; failures are only logged. The user is taken before, as the caller may clear
		// CurrentUSER next.
		final Element_User user = CurrentUSER;
		// If CurrentUSER was null or resources are unavailable, the failure happens inside the
		// outer try and is only logged under the tag "all".
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					HttpClient httpclient = new DefaultHttpClient();
					// The URL is the "environnement" string resource followed by the logout path,
					// the captured user's matricule and the fixed source A.
					HttpPost request = new HttpPost(mContext.getResources().getString(R.string.environnement) + "logout?matricule=" + user.getsMatricule() + "&source=A");
					try {
						// A network or I/O failure here lands in the inner catch and is logged
						// under the tag "response"; nothing is retried.
						HttpResponse response = httpclient.execute(request);
						final int statusCode = response.getStatusLine().getStatusCode();
						// The status code is only logged; no result of any kind is reported back
						// to the caller.
						Log.d(TAG, "statusCode - " + statusCode);

					} catch (Exception e) {
						Log.d("response", " " + e.getMessage());
					}
				} catch (Exception e) {
					Log.d("all", " " + e.getMessage());
				}
			}
		};
		// Started before it is returned, so the caller can join it at once to wait for the request
		// to finish.
		thread.start();
		return thread;
	}

	/**
	 * Each call fetches the "AppPreferences" file in private mode again and keeps it in the field;
	 * valueKey is the default returned when the key is absent.
	 */
	private String getPreferences(String key, String valueKey) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getString(key, valueKey);
	}

	private void setPreferences(String key, String valueKey) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, valueKey);
		// commit writes synchronously on the calling thread, and its success flag is not checked.
		editor.commit();
	}

}
