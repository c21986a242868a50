/*
 * Shows the signed-in member's profile, read from the application-wide CurrentUSER object, and
 * sends taps on its controls to related screens. onCreate binds the TextViews, then starts a
 * background thread that polls the USER_HTTP_OK flag and, once it is true, calls verify on the UI
 * thread to fill them. A LocalBroadcastManager receiver for "USER_INFOS" is registered in onResume
 * and removed in onPause; it refills the views when a broadcast reports success. While no network
 * is connected, a dialog that cannot be cancelled blocks the screen, and onResume opens the login
 * screen when the shared tokenExpired flag is set.
 */
package com.tallaren.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import services.myConjointInfo;
import services.myEnfantInfo;
import services.myServices;
import services.myUserInfos;

public class Activity_Profil extends Activity {

    /**
     * Used by the onResume log line; the catch blocks in onCreate pass the same tag as a literal.
     */
    private static final String TAG = "LAMAS";

    private Context mContext;
    private TextView tv_date_aujourd_hui, tv_Nom_Prenom, tv_Matricule, tv_CNSS, tv_CIMR, tv_CIN, tv_Date_Naissance, tv_Email,
            tv_Tel, tv_RIB, tv_curent_page, tv_profil_statut_dossier, tv_Conjoints,tv_Date_Add;
    /**
     * Reassigned by each preference helper below, so it holds the "AppPreferences" file opened by
     * the most recent helper call.
     */
    private SharedPreferences preferences;

    /**
     * Each of these three is built in its own try block in onCreate; a NoClassDefFoundError leaves
     * that field null and only writes a log line, so the screen still opens.
     */
    private myUserInfos myUser;
    private myEnfantInfo myEnfantInfo;
    private myConjointInfo myConjointInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profil);
        // This activity serves as the Context for intents, dialogs, system services and the
        // broadcast manager.
        mContext = this;

        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        try {
            myUser = new myUserInfos(mContext);
        } catch (NoClassDefFoundError ex) {
            Log.i("LAMAS", "Activity_Login - myUserInfos - NoClassDefFoundError");
        }

        // Kept in a separate try from the one above, so a failure to load one class does not skip
        // the other constructions.
        try {
            myEnfantInfo = new myEnfantInfo(mContext);
        } catch (NoClassDefFoundError ex) {
            Log.i("LAMAS", "Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
        }

        try {
            myConjointInfo = new myConjointInfo(mContext);
        } catch (NoClassDefFoundError ex) {
            Log.i("LAMAS", "Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
        }

        tv_Nom_Prenom = (TextView) findViewById(R.id.tv_profil_nom_prenom);
        tv_Matricule = (TextView) findViewById(R.id.tv_profil_matricule);
        tv_CNSS = (TextView) findViewById(R.id.tv_profil_cnss);
        tv_CIMR = (TextView) findViewById(R.id.tv_profil_cimr);
        tv_CIN = (TextView) findViewById(R.id.tv_profil_cin);
        tv_Date_Naissance = (TextView) findViewById(R.id.tv_profil_birthdate);
        tv_Email = (TextView) findViewById(R.id.tv_profil_mail);
        tv_Tel = (TextView) findViewById(R.id.tv_profil_tel);
        tv_RIB = (TextView) findViewById(R.id.tv_profil_rib);
        tv_profil_statut_dossier = (TextView) findViewById(R.id.tv_profil_statut_dossier);
        tv_Date_Add = (TextView) findViewById(R.id.tv_profil_dateadd);
        tv_Conjoints = (TextView) findViewById(R.id.tv_conjoints);


        // The poller runs off the main thread so its 100 ms sleeps do not freeze the UI; every
        // view update goes back through runOnUiThread because views may only be changed on the
        // main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // Wait, off the main thread, until the user info request has completed
                    while (!myApplication.getInstance().USER_HTTP_OK) {
                        Thread.sleep(100);
                    }

                    // First fill, as soon as the flag turns true.
                    Activity_Profil.this.runOnUiThread(new Runnable() {
                        public void run() {
                            verify();
                        }
                    });
                    // After 6000 ms the fields are filled again, picking up any CurrentUSER values
                    // set after the flag.
                    Thread.sleep(6000);

                    Activity_Profil.this.runOnUiThread(new Runnable() {
                        public void run() {
                            verify();
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Outside the try, so this fill also runs after an interruption; on the normal
                // path it follows the second fill directly, giving three verify calls in all.
                Activity_Profil.this.runOnUiThread(new Runnable() {
                    public void run() {
                        verify();
                    }
                });
            }
        }).start();


        isInternetActivated();

    }


    /**
     * Copies CurrentUSER fields into the views. The name line is written only when getsNom is not
     * "", not null and not the text "null"; a name of "null" leaves the previous text in place.
     * The other fields are set as returned, with the matricule prefixed by "Mat : ".
     */
    private void verify() {
        if (!("".equals(myApplication.getInstance().CurrentUSER.getsNom()) || myApplication.getInstance().CurrentUSER.getsNom() == null || "null".equals(myApplication.getInstance().CurrentUSER.getsNom()))) {
            tv_Nom_Prenom.setText(myApplication.getInstance().CurrentUSER.getsNom() + " " + myApplication.getInstance().CurrentUSER.getsPrenom());
        }

        tv_Matricule.setText("Mat : " + myApplication.getInstance().CurrentUSER.getsMatricule());
        tv_CNSS.setText(myApplication.getInstance().CurrentUSER.getsCNSS());
        tv_CIMR.setText(myApplication.getInstance().CurrentUSER.getsCIMR());
        tv_CIN.setText(myApplication.getInstance().CurrentUSER.getsCIN());
        tv_Date_Naissance.setText(myApplication.getInstance().CurrentUSER.getsDateNaissance());
        tv_Email.setText(myApplication.getInstance().CurrentUSER.getsEmail());
        tv_Tel.setText(myApplication.getInstance().CurrentUSER.getsTelephone());
        tv_RIB.setText(myApplication.getInstance().CurrentUSER.getsRIB());
        tv_profil_statut_dossier.setText(myApplication.getInstance().CurrentUSER.getsStatuDossier());
        tv_Date_Add.setText(myApplication.getInstance().CurrentUSER.getsDateAdhesion());
    }


    /**
     * Returns false when getActiveNetworkInfo gives null (no active network) or when that network
     * is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    private void isInternetActivated() {
        // When a network is connected nothing happens; otherwise the dialog cannot be dismissed
        // with back or an outside tap, so one of its two buttons must be used.
        if (isNetworkAvailable() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens Activity_Main without finishing this activity.
                                    Intent intent = new Intent(mContext, Activity_Main.class);
                                    startActivity(intent);
                                }
                            })

                    .setPositiveButton(getString(R.string.button_again),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Retry closes this dialog and checks again; if still offline
                                    // a fresh dialog appears, so this repeats until a network is
                                    // found or the user chooses cancel.
                                    dialog.cancel();
                                    isInternetActivated();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }


    /**
     * Does not call super, so back never finishes this activity; the main menu is started on top
     * instead.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(mContext, Activity_Menu_Principal.class);
        startActivity(i);
    }


    @Override
    public void onResume()
    {
        // Checked before super.onResume; the login screen is started, yet this method still goes
        // on to register the receiver.
        if (myApplication.getInstance().tokenExpired) {
            Intent i = new Intent(mContext, Activity_Login.class);
            startActivity(i);
        }

        super.onResume();
        Log.d(TAG, "Activity_Profil - onResume() ");
        // Registered here and unregistered in onPause, so broadcasts arrive only while the screen
        // is in the foreground and each registration has a matching removal.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiverUSER_INFOS, new IntentFilter("USER_INFOS"));
    }


    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiverUSER_INFOS);
    }

    /**
     * Stores a string in the private "AppPreferences" file; commit writes synchronously and its
     * boolean result is ignored.
     */
    public void setPreferences(String key, String value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * value is the default returned when key has no stored string.
     */
    public String getPreferences(String key, String value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, value);
    }


    /**
     * Same as setPreferences but for an int value.
     */
    public void setIntPreferences(String key, int value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Returns value when key has no stored int.
     */
    public int getIntPreferences(String key, int value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getInt(key, value);
    }

    /**
     * Opens the spouse list only when the shared myConjoint list has entries; with zero entries
     * the tap does nothing.
     */
    public void onClick_tv_Conjoints(View v) {

        if (myApplication.getInstance().myConjoint.size() != 0) {
            Intent i = new Intent(mContext, Activity_Mes_Conjoint.class);
            startActivity(i);
        }
    }

    public void onClick_tv_enfants(View v) {


        // Same rule as the spouse list: an empty myEnfant list makes the tap do nothing.
        if (myApplication.getInstance().myEnfant.size() != 0) {
            Intent i = new Intent(mContext, Activity_Mes_Enfants.class);
            startActivity(i);
        }
    }

    /**
     * Always opens the screen, with no check on the lists.
     */
    public void onClick_tv_ayants_droits(View v) {
        Intent i = new Intent(mContext, Activity_Gerer_les_ayants_droits.class);
        startActivity(i);
    }

    public void onClick_tv_update_infos(View v) {
        Intent i = new Intent(mContext, Activity_Update_Infos.class);
        startActivity(i);
    }


    public void onClick_tv_Email(View v) {
        Intent i = new Intent(mContext, Activity_Update_Email.class);
        startActivity(i);
    }


    /**
     * Starts the main menu, the same target as the back button.
     */
    public void onClick_tv_retour(View v) {
        Intent i = new Intent(mContext, Activity_Menu_Principal.class);
        startActivity(i);
    }


    public void onClick_tv_Profil_Info(View v) {
        Intent i = new Intent(mContext, Activity_Profil_Info.class);
        startActivity(i);
    }


    /**
     * Unlike verify, this writes the name line without checking for an empty or "null" name.
     */
    private BroadcastReceiver mReceiverUSER_INFOS = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // Read on the receiving thread and captured as final for the UI runnable; only the
            // value "success" updates the views, and any other value leaves them unchanged.
            final String sStatu = intent.getStringExtra("sStatu");
            Activity_Profil.this.runOnUiThread(new Runnable() {
                public void run() {
                    if (sStatu.equals("success")) {
                        tv_Nom_Prenom.setText(myApplication.getInstance().CurrentUSER.getsNom() + " " + myApplication.getInstance().CurrentUSER.getsPrenom());
                        tv_Matricule.setText("Mat : " + myApplication.getInstance().CurrentUSER.getsMatricule());
                        tv_CNSS.setText(myApplication.getInstance().CurrentUSER.getsCNSS());
                        tv_CIMR.setText(myApplication.getInstance().CurrentUSER.getsCIMR());
                        tv_CIN.setText(myApplication.getInstance().CurrentUSER.getsCIN());
                        tv_Date_Naissance.setText(myApplication.getInstance().CurrentUSER.getsDateNaissance());
                        tv_Email.setText(myApplication.getInstance().CurrentUSER.getsEmail());
                        tv_Tel.setText(myApplication.getInstance().CurrentUSER.getsTelephone());
                        tv_RIB.setText(myApplication.getInstance().CurrentUSER.getsRIB());

                        tv_profil_statut_dossier.setText(myApplication.getInstance().CurrentUSER.getsStatuDossier());

                        tv_Date_Add.setText(myApplication.getInstance().CurrentUSER.getsDateAdhesion());


                    }
                }
            });
        }
    };


}
