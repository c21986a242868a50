/*
 * Shows the full detail view of the signed-in member, copying each field of the application-wide
 * CurrentUSER object into its own TextView once, in onCreate. Nothing refreshes the views
 * afterwards, so they keep the values CurrentUSER held when the screen opened. After filling the
 * views, onCreate checks connectivity and, when offline, shows a dialog that cannot be cancelled
 * and offers retry or a jump to the main activity. The return control finishes this screen, and
 * another control opens the dossier list.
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
import android.view.View;
import android.widget.TextView;

import services.myServices;

public class Activity_Profil_Info extends Activity {

    private static final String TAG = "LAMAS";

    private Context mContext;
    /**
     * One view per displayed field, each bound by id in onCreate and filled right after.
     */
    private TextView tv_date_aujourd_hui, tv_Nom, tv_curent_page, tv_ADH_MATRICULE, tv_Prenom, tv_CIN,
            tv_Sexe, tv_Date_Naissance, tv_SituationF, tv_StatutD, tv_profil_num_cnss, tv_profil_rib,
            tv_profil_banque, tv_profil_email, tv_profil_date_adh, tv_profil_adresse, tv_profil_ville, tv_profil_tele,
            tv_profil_type, tv_profil_fax, tv_profil_service, tv_profil_situation_pro, tv_profil_num_cmr, tv_profil_date_mod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_profil_infos);
        mContext = this;

        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        // The header shows the date string built by myServices.date_aujourd_hui.
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        tv_ADH_MATRICULE = (TextView) findViewById(R.id.tv_profil_ADH_MATRICULE);
        tv_Nom = (TextView) findViewById(R.id.tv_profil_nom);
        tv_Prenom = (TextView) findViewById(R.id.tv_profil_prenom);
        tv_CIN = (TextView) findViewById(R.id.tv_profil_num_cin);
        tv_Date_Naissance = (TextView) findViewById(R.id.tv_profil_date_naissance);
        tv_SituationF = (TextView) findViewById(R.id.tv_profil_situation);
        tv_profil_num_cnss = (TextView) findViewById(R.id.tv_profil_num_cnss);
        tv_StatutD = (TextView) findViewById(R.id.tv_profil_statut_dossier);
        tv_Sexe = (TextView) findViewById(R.id.tv_profil_sexe);
        tv_profil_rib = (TextView) findViewById(R.id.tv_profil_rib);
        tv_profil_banque = (TextView) findViewById(R.id.tv_profil_banque);
        tv_profil_email = (TextView) findViewById(R.id.tv_profil_email);
        tv_profil_date_adh = (TextView) findViewById(R.id.tv_profil_date_adh);
        tv_profil_adresse = (TextView) findViewById(R.id.tv_profil_adresse);
        tv_profil_ville = (TextView) findViewById(R.id.tv_profil_ville);
        tv_profil_tele = (TextView) findViewById(R.id.tv_profil_tele);
        tv_profil_type = (TextView) findViewById(R.id.tv_profil_type);
        tv_profil_fax = (TextView) findViewById(R.id.tv_profil_fax);
        tv_profil_service = (TextView) findViewById(R.id.tv_profil_service);
        tv_profil_situation_pro = (TextView) findViewById(R.id.tv_profil_situation_pro);
        tv_profil_num_cmr = (TextView) findViewById(R.id.tv_profil_num_cmr);
        tv_profil_date_mod = (TextView) findViewById(R.id.tv_profil_date_mod);

        // Read only here; a later change to CurrentUSER does not reach these views until the
        // activity is created again.
        tv_profil_date_mod.setText(myApplication.getInstance().CurrentUSER.getsDateMOD());
        tv_profil_rib.setText(myApplication.getInstance().CurrentUSER.getsRIB());
        tv_profil_banque.setText(myApplication.getInstance().CurrentUSER.getsBanque());
        tv_profil_email.setText(myApplication.getInstance().CurrentUSER.getsEmail());
        tv_profil_date_adh.setText(myApplication.getInstance().CurrentUSER.getsDateAdhesion());
        tv_profil_adresse.setText(myApplication.getInstance().CurrentUSER.getsAdresse());
        tv_profil_ville.setText(myApplication.getInstance().CurrentUSER.getsVille());
        tv_profil_tele.setText(myApplication.getInstance().CurrentUSER.getsTelephone());
        tv_profil_type.setText(myApplication.getInstance().CurrentUSER.getsType());
        tv_profil_fax.setText(myApplication.getInstance().CurrentUSER.getsFaxe());
        tv_profil_service.setText(myApplication.getInstance().CurrentUSER.getsService());
        tv_profil_situation_pro.setText(myApplication.getInstance().CurrentUSER.getsSituationPro());
        // This view labelled as a number is filled from getsCIMR.
        tv_profil_num_cmr.setText(myApplication.getInstance().CurrentUSER.getsCIMR());
        tv_ADH_MATRICULE.setText(myApplication.getInstance().CurrentUSER.getsMatricule());
        tv_Nom.setText(myApplication.getInstance().CurrentUSER.getsNom());
        tv_Prenom.setText(myApplication.getInstance().CurrentUSER.getsPrenom());
        tv_CIN.setText(myApplication.getInstance().CurrentUSER.getsCIN());
        tv_Date_Naissance.setText(myApplication.getInstance().CurrentUSER.getsDateNaissance());
        tv_SituationF.setText(myApplication.getInstance().CurrentUSER.getsSituationFamille());
        tv_StatutD.setText(myApplication.getInstance().CurrentUSER.getsStatuDossier());
        tv_Sexe.setText(myApplication.getInstance().CurrentUSER.getsSexe());
        tv_profil_num_cnss.setText(myApplication.getInstance().CurrentUSER.getsCNSS());


        // Runs after the views are filled, so when offline the dialog appears over an already
        // populated screen.
        isInternetActivated();

    }

    /**
     * Returns false when there is no active network or it is not connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        return (activeNetwork != null && activeNetwork.isConnected());
    }

    private void isInternetActivated() {
        // When a network is connected nothing is shown; otherwise the dialog cannot be dismissed
        // with back or an outside tap.
        if (isNetworkAvailable() == false) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.button_cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Opens Activity_Main while this activity stays in the back
                                    // stack.
                                    Intent intent = new Intent(mContext, Activity_Main.class);
                                    startActivity(intent);
                                }
                            })

                    .setPositiveButton(getString(R.string.button_again),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Retry closes this dialog and checks again, opening a new
                                    // dialog each time the device is still offline.
                                    dialog.cancel();
                                    isInternetActivated();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    }

    /**
     * Only forwards to super; this screen registers nothing that would need releasing here.
     */
    @Override
    public void onPause() {
        super.onPause();
    }


    public void onClick_tv_retour(View v) {
        // finish returns to whichever activity started this one, unlike the return control in
        // Activity_Profil, which starts the main menu.
        finish();
    }

    public void onClick_tv_ALD(View v) {
        // Opens Activity_Mes_Dossiers on top; this screen stays in the back stack.
        Intent i = new Intent(mContext, Activity_Mes_Dossiers.class);
        startActivity(i);
    }



}
