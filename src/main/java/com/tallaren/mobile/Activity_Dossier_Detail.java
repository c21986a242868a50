/*
 * Shows the details of one dossier whose code and type arrive as intent extras: "FDS", "PEC",
 * "ALDS", and any other type is handled as EP. onCreate picks the layout for the type and empties
 * the matching lists in the application singleton. For FDS, PEC and EP it then has the loaders
 * held by Activity_Menu_Principal and the motif services fill those lists again. After that it
 * binds the views for the type and copies fields from the record in the application's current
 * dossier list whose code matches. The status and motif of that record are kept in two fields, and
 * the three sous-detail click handlers read them to show the reason for a cancelled or rejected
 * dossier, to say there are no details, or to open the sub-detail activity for that type. A
 * network check runs last and shows a blocking dialog while no connection is active.
 */
package com.tallaren.mobile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import classes.Element_ALDS;
import classes.Element_EP;
import classes.Element_FDS;
import classes.Element_PECS;
import classes.Element_Var;

import services.myALDS;
import services.myEPS_Detail;
import services.myFDS_Motif;
import services.myPECS_Detail;
import services.myPECS_Motif_Annule;
import services.myPECS_Motif_Rejete;
import services.myServices;

public class Activity_Dossier_Detail extends FragmentActivity {
	
	
	private static final String TAG = "LAMAS";
	private Context mContext;
	private TextView tv_date_aujourd_hui, tv_Numero_Dossier, tv_curent_page;
	private TextView tv_dossier_date_depot, tv_dossier_nature_dossier, tv_dossier_type_ben, tv_dossier_ben, tv_dossier_date_trait, tv_dossier_mantant_engage, tv_dossier_date_reg, tv_dossier_mt_rem, tv_Nature_Dossier;
	private TextView tv_dossier_date_entent, tv_dossier_type_entente, tv_dossier_statut_entent, tv_dossier_motif_accord_deux, tv_dossier_statut_accord_deux, tv_dossier_date_accord_deux, tv_dossier_motif_accord_un, tv_dossier_statut_accord_un, tv_dossier_date_accord_un, tv_dossier_nbr_sem_acc, tv_dossier_semestre;
	private TextView tv_dossier_prestataire;
	/**
	 * sCodeDossier and sTypeDossier come from the intent. varStatutDossier and varMotifDossier are
	 * set only when a record with the same code is found in onCreate, so they stay null when
	 * nothing matched.
	 */
	private String sCodeDossier, sTypeDossier, varStatutDossier, varMotifDossier;
	private TextView tv_dossier_ald, tv_dossier_code_ald, tv_dossier_etat, tv_date_un, tv_date_ren;
	
	private myPECS_Detail myPECSFILE;
	private myEPS_Detail myEPSFILE;
	private myALDS myALDS;
	
	private Element_ALDS elementALDS;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		// Every setup step runs inside this try, so an exception anywhere in it (a missing view, a
		// null value from a record) ends in the outer catch, which finishes the activity.
		try {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		
		Bundle extras = getIntent().getExtras();
		// Both extras must be present. Otherwise a connection-problem toast is shown and the
		// activity is finished.
		if ( (extras !=null) && (extras.containsKey("sTypeDossier")) && (extras.containsKey("sCodeDossier")) )
		{
		
		
		//Permet de gerer l'affichage des details des dossiers FDS PECS et EPS
		sCodeDossier = this.getIntent().getStringExtra("sCodeDossier");
		sTypeDossier = this.getIntent().getStringExtra("sTypeDossier");
		
		// Putting the literal first keeps these comparisons from throwing if the extra was stored
		// as null.
		if ("FDS".equals(sTypeDossier)) {
			// Lancement du layout "FDS" et recuperation du detail et du motif
			setContentView(R.layout.layout_dossier_detail);
			
			try
			{
			// Initialisation avant le lancement du service
			myApplication.getInstance().currentDossierFDS_Motif.clear();
			myApplication.getInstance().myFDS_Detail_Files.clear();
			
			// The detail load goes through the static loader kept on Activity_Menu_Principal. The
			// motif service is created with this context and the code, and
			// onClick_tv_sous_detail_fds later reads element 0 of currentDossierFDS_Motif.
			Activity_Menu_Principal.myFDSFILE.getFDS_Detail(sCodeDossier);
			new myFDS_Motif(mContext, sCodeDossier);
			}
			catch(NoClassDefFoundError cnfe)
			{
				
			}
		} 
		else if ("PEC".equals(sTypeDossier)) {
			// Lancement du layout "PEC" et recuperation du detail et des motifs
			setContentView(R.layout.layout_dossier_detail_pecs);
			
			// Only NoClassDefFoundError is caught in these inner blocks. Any other exception
			// reaches the outer catch and closes the screen.
			try {
			// Initialisation avant le lancement du service			
			myApplication.getInstance().currentDossierPECS_Motif_Annule.clear();
			myApplication.getInstance().currentDossierPECS_Motif_Rejete.clear();
			myApplication.getInstance().myPECS_Detail_files.clear();
			
			Activity_Menu_Principal.myPECSFILE.getPECS_Detail(sCodeDossier);
			new myPECS_Motif_Rejete(mContext, sCodeDossier);
			new myPECS_Motif_Annule(mContext, sCodeDossier);
			} catch(NoClassDefFoundError cnfe)
			{
				
			}
		}
		
		else if ("ALDS".equals(sTypeDossier)) {
			// Lancement du layout "ALDS"
			setContentView(R.layout.layout_dossier_detail_alds);
		}
		
		else {
			// Lancement du layout "EPS" et recuperation du detail
			setContentView(R.layout.layout_dossier_detail_ep); 
			
			try {
			// The EP detail list is cleared and reloaded through the menu activity's static EP
			// loader, the same way as FDS and PEC.
			myApplication.getInstance().myEP_Detail_Files.clear();
			Activity_Menu_Principal.myEPSFILE.getEPS_Detail(sCodeDossier);
			} catch(NoClassDefFoundError cnfe)
			{
				
			}
		}
		
		} else
			
			{
			Toast.makeText(mContext, "Problème de connexion, veuillez re lancer", Toast.LENGTH_LONG).show();
			// finish() only asks the system to close the activity. onCreate keeps running below
			// it, and whatever fails next is absorbed by the outer catch.
			finish();
			
			}
		
		
		
		
		
		mContext = this;		
		// Get date du jour 
		tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);		
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
		
		tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
		tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier); 
		// ALDS replaces this header further down with "Code : " followed by the code.
		tv_Numero_Dossier.setText("N° : " + sCodeDossier);
		
				
		// Permet de gerer les donnees des details de dossier FDS PECS EP 		
		if (sTypeDossier.equals("FDS"))			
			{
			tv_dossier_date_depot = (TextView) findViewById(R.id.tv_dossier_date_depot);
			tv_dossier_nature_dossier = (TextView) findViewById(R.id.tv_dossier_nature_dossier);
			tv_dossier_type_ben = (TextView) findViewById(R.id.tv_dossier_type_ben);
			tv_dossier_ben = (TextView) findViewById(R.id.tv_dossier_ben);
			tv_dossier_date_trait = (TextView) findViewById(R.id.tv_dossier_date_trait);
			tv_dossier_mantant_engage = (TextView) findViewById(R.id.tv_dossier_mantant_engage);
			tv_dossier_date_reg = (TextView) findViewById(R.id.tv_dossier_date_reg);
			tv_dossier_mt_rem = (TextView) findViewById(R.id.tv_dossier_mt_rem);
			tv_Nature_Dossier = (TextView) findViewById(R.id.tv_Nature_Dossier);
			}
		
		else if (sTypeDossier.equals("PEC"))
			{
			tv_dossier_date_depot = (TextView) findViewById(R.id.tv_dossier_date_depot);
			tv_dossier_nature_dossier = (TextView) findViewById(R.id.tv_dossier_nature_dossier);
			tv_dossier_type_ben = (TextView) findViewById(R.id.tv_dossier_type_ben);
			tv_dossier_ben = (TextView) findViewById(R.id.tv_dossier_ben);
			tv_dossier_date_trait = (TextView) findViewById(R.id.tv_dossier_date_trait);
			tv_dossier_mantant_engage = (TextView) findViewById(R.id.tv_dossier_mantant_engage);
			tv_dossier_date_reg = (TextView) findViewById(R.id.tv_dossier_date_reg);
			tv_dossier_mt_rem = (TextView) findViewById(R.id.tv_dossier_mt_rem);
			tv_Nature_Dossier = (TextView) findViewById(R.id.tv_Nature_Dossier);
			// Only the PEC layout has a provider field. In the FDS branch tv_dossier_prestataire
			// stays null.
			tv_dossier_prestataire = (TextView) findViewById(R.id.tv_dossier_prestataire);
			}
		
		else if (sTypeDossier.equals("ALDS"))
		{
			for (Element_ALDS ELEMENT : myApplication.getInstance().myALDS_Files)
			{
				if (ELEMENT.equals(sCodeDossier))
				{
					elementALDS = ELEMENT;
				}
			}
			
			tv_Nature_Dossier = (TextView) findViewById(R.id.tv_Nature_Dossier);
			tv_dossier_code_ald = (TextView) findViewById(R.id.tv_dossier_code_ald);
			tv_dossier_ald = (TextView) findViewById(R.id.tv_dossier_ald);
			tv_dossier_etat = (TextView) findViewById(R.id.tv_dossier_etat);
			tv_dossier_ben = (TextView) findViewById(R.id.tv_dossier_ben);
			tv_date_un = (TextView) findViewById(R.id.tv_date_un);
			tv_date_ren = (TextView) findViewById(R.id.tv_date_ren);
		}
		
		else
			{
			// The EP views are found here, and several of them are looked up again in the binding
			// loop below.
			tv_dossier_date_entent = (TextView) findViewById(R.id.tv_dossier_date_entent);
			tv_dossier_type_entente = (TextView) findViewById(R.id.tv_dossier_type_entente);
			tv_dossier_type_ben = (TextView) findViewById(R.id.tv_dossier_type_ben);
			tv_dossier_ben = (TextView) findViewById(R.id.tv_dossier_ben);
			tv_dossier_statut_entent = (TextView) findViewById(R.id.tv_dossier_statut_entent);
			tv_Nature_Dossier = (TextView) findViewById(R.id.tv_Nature_Dossier);
			tv_dossier_motif_accord_deux = (TextView) findViewById(R.id.tv_dossier_motif_accord_deux);
			tv_dossier_statut_accord_deux = (TextView) findViewById(R.id.tv_dossier_statut_accord_deux);
			tv_dossier_date_accord_deux = (TextView) findViewById(R.id.tv_dossier_date_accord_deux);
			tv_dossier_motif_accord_un = (TextView) findViewById(R.id.tv_dossier_motif_accord_un);
			tv_dossier_statut_accord_un = (TextView) findViewById(R.id.tv_dossier_statut_accord_un);
			tv_dossier_date_accord_un = (TextView) findViewById(R.id.tv_dossier_date_accord_un);
			tv_dossier_nbr_sem_acc = (TextView) findViewById(R.id.tv_dossier_nbr_sem_acc);
			tv_dossier_semestre = (TextView) findViewById(R.id.tv_dossier_semestre);
			}
		
		
		// Each binding loop walks the whole current list and applies every record whose code
		// matches, so with duplicates the last match wins. With no match, the views keep their
		// layout text and the status fields stay null.
		if (sTypeDossier.equals("FDS")){
			for (Element_FDS FDS : myApplication.getInstance().currentDossierFDS)	
			{	
				if (sCodeDossier.equals(FDS.getsCode_Dossier())){
					tv_Nature_Dossier.setText("Statut : "+FDS.getsStatu());
					tv_dossier_date_depot.setText(FDS.getsDate_Depot());
					tv_dossier_nature_dossier.setText(FDS.getsNature());
					tv_dossier_type_ben.setText(FDS.getsTypeBeneficiaire());
					tv_dossier_ben.setText(FDS.getsBeneficiaire());
					tv_dossier_date_trait.setText(FDS.getsDate_Traitement());
					tv_dossier_mantant_engage.setText(myServices.limitPrecision(FDS.getsMontant_Engage(), 4));
					tv_dossier_date_reg.setText(FDS.getsDate_Reglement());
					tv_dossier_mt_rem.setText(myServices.limitPrecision(FDS.getsMontant_Rembourse(), 4));
					varStatutDossier = FDS.getsStatu();
					varMotifDossier = FDS.getsMotif();
					
					// For "Traité" or "Déposé" the sub-detail button and its container are hidden,
					// because the FDS click handler treats those two statuses as having no
					// details. A null status throws here and ends in the outer catch.
					if ((varStatutDossier.equals("Traité")) || (varStatutDossier.equals("Déposé")))
					{
						TextView button_detail = (TextView)findViewById(R.id.button_detail);
						button_detail.setVisibility(View.GONE);
						
						LinearLayout button_detail_LinearLayout = (LinearLayout)findViewById(R.id.button_detail_LinearLayout);
						button_detail_LinearLayout.setVisibility(View.GONE);
					}
				}
				}
			}
			
			
			
		
			else if (sTypeDossier.equals("PEC"))
				{
				for (Element_PECS PECS : myApplication.getInstance().currentDossierPECS)	
				{	
				
					if (sCodeDossier.equals(PECS.getsCode_Dossier())){
						// PEC records expose their own status and nature getters, separate from
						// the FDS ones.
						tv_Nature_Dossier.setText("Statut : "+PECS.getsStatu_PEC());
						tv_dossier_date_depot.setText(PECS.getsDate_Depot());
						tv_dossier_nature_dossier.setText(PECS.getsNature_PEC());
						tv_dossier_type_ben.setText(PECS.getsTypeBeneficiaire());
						tv_dossier_ben.setText(PECS.getsBeneficiaire());
						tv_dossier_date_trait.setText(PECS.getsDate_Traitement());
						tv_dossier_prestataire.setText(PECS.getsPrestataire());
						tv_dossier_mantant_engage.setText(myServices.limitPrecision(PECS.getsMontant_PEC(), 4));
						// Of the two detail types, only the PEC settlement date is passed through
						// Element_Var.affectation3 before display.
						tv_dossier_date_reg.setText(Element_Var.affectation3(PECS.getsDate_Reglement()));
						varStatutDossier = PECS.getsStatu_PEC();
						varMotifDossier = PECS.getsMotif();
						
						// PEC hides the button for "Reçu" or "En cours", the same two statuses its
						// click handler answers with "no details".
						if ((varStatutDossier.equals("Reçu")) || (varStatutDossier.equals("En cours")))
						{
							TextView button_detail = (TextView)findViewById(R.id.button_detail);
							button_detail.setVisibility(View.GONE);
							
							LinearLayout button_detail_LinearLayout = (LinearLayout)findViewById(R.id.button_detail_LinearLayout);
							button_detail_LinearLayout.setVisibility(View.GONE);
						}
					}
					}
				}
		
		else if (sTypeDossier.equals("ALDS"))
		{
		for (Element_ALDS ALDS : myApplication.getInstance().currentDossierALDS)	
			{	
			
				if (sCodeDossier.equals(ALDS.getsCode_Dossier())){
					// The ALDS record is shown with the code in the header and in the code field,
					// and the disease name appears both in the status line and in its own field.
					tv_Numero_Dossier.setText("Code : " + sCodeDossier);
					tv_Nature_Dossier.setText("ALD : "+ALDS.getsMaladie());
					tv_dossier_code_ald.setText(sCodeDossier);
					tv_dossier_ald.setText(ALDS.getsMaladie());
					tv_dossier_etat.setText(ALDS.getsEtat_Declaration());
					tv_dossier_ben.setText(ALDS.getsBeneficiaire());
					tv_date_un.setText(ALDS.getsDateDeclaration());
					tv_date_ren.setText(ALDS.getsDateRenouvellement());
					
					
					
				}
			}
		}
			
				else {
				for (Element_EP EP : myApplication.getInstance().currentDossierEPS)	
				{	
					if (sCodeDossier.equals(EP.getsCode_Dossier())){
						// These lookups use the same ids as the EP branch above, so they return
						// the same views.
						tv_dossier_date_entent = (TextView) findViewById(R.id.tv_dossier_date_entent);
						tv_dossier_type_entente = (TextView) findViewById(R.id.tv_dossier_type_entente);
						tv_dossier_type_ben = (TextView) findViewById(R.id.tv_dossier_type_ben);
						tv_dossier_ben = (TextView) findViewById(R.id.tv_dossier_ben);
						tv_dossier_statut_entent = (TextView) findViewById(R.id.tv_dossier_statut_entent);		
						
						tv_Nature_Dossier.setText("Statut : "+EP.getsStatuEP());
						tv_dossier_date_entent.setText(EP.getsDateEP());
						tv_dossier_type_entente.setText(EP.getsTypeEP());
						tv_dossier_type_ben.setText(EP.getsTypeBeneficiaire());
						tv_dossier_ben.setText(EP.getsBeneficiaire());
						tv_dossier_statut_entent.setText(EP.getsStatuEP());
						varStatutDossier =  EP.getsStatuEP();	
						// The "-" test is made on the affectation3 result, but the raw getter
						// value is stored. For example, if the second accord's motif maps to "-"
						// and the first accord's motif is "Dossier incomplet", varMotifDossier
						// becomes "Dossier incomplet". Otherwise it holds the raw second motif.
						varMotifDossier = "-".equals(Element_Var.affectation3(EP.getsMotifAcordeTWO())) ? EP.getsMotifAcordeONE() : EP.getsMotifAcordeTWO();
						
						tv_dossier_motif_accord_deux.setText(Element_Var.affectation3(EP.getsMotifAcordeTWO()));
						tv_dossier_statut_accord_deux.setText(Element_Var.affectation3(EP.getsStatuAcordeTWO()));
						tv_dossier_date_accord_deux.setText(Element_Var.affectation3(EP.getsDateAcordeTWO()));
						
						tv_dossier_motif_accord_un.setText(Element_Var.affectation3(EP.getsMotifAcordeONE()));
						tv_dossier_statut_accord_un.setText(Element_Var.affectation3(EP.getsStatuAcordeONE()));
						tv_dossier_date_accord_un.setText(Element_Var.affectation3(EP.getsDateAcordeONE()));
						
						// The numbers are joined to "" so that setText receives text. An int
						// passed to TextView.setText is read as a string resource id.
						tv_dossier_nbr_sem_acc.setText("" + EP.getiNombreSemestreAcorde());
						tv_dossier_semestre.setText("" + EP.getiNombreSemestre());
						
						// For EP, only "En cours" hides the sub-detail button.
						if (varStatutDossier.equals("En cours"))
						{
							TextView button_detail = (TextView)findViewById(R.id.button_detail);
							button_detail.setVisibility(View.GONE);
							
							LinearLayout button_detail_LinearLayout = (LinearLayout)findViewById(R.id.button_detail_LinearLayout);
							button_detail_LinearLayout.setVisibility(View.GONE);
						}
						
					}
				}
			
				
			}
		
		// The network check runs after all views are filled, so the dialog opens over a complete
		// screen. The data requests above were started whether or not a connection exists.
		isInternetActivated();
		
		} catch(Exception e){
			// Any exception during setup closes the activity without a message.
			finish();
		}
		
    }
	
	
	/*
	 * Tester si l'Internet existe
	 */
    public boolean isNetworkAvailable() {
        // The device counts as online only when an active network exists and reports itself
        // connected. No active network means offline.
        ConnectivityManager cm = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    
    
    /*
     * Fonction pour Afficher un dialogue si Internet n'existe pas.
     * 
     */
    private void isInternetActivated(){
    	if (isNetworkAvailable() == false) {    		
        	// The dialog cannot be dismissed by back or by tapping outside, so the user has to
        	// pick one of the two buttons.
        	AlertDialog.Builder internet_dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
        	internet_dialog.setMessage(getString(R.string.message_internet_off));
        	internet_dialog.setTitle(getResources().getString(R.string.app_name));
        	    	
        	internet_dialog.setCancelable(false)
        	       .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Activity_Main is started without finishing this activity, which stays on
                       // the back stack.
                       Intent myintent = new Intent(mContext, Activity_Main.class);
                       startActivity(myintent);
                   }
               })
               .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // Retry dismisses this dialog and runs the check again. While still offline
                       // it builds a new dialog, so the loop lasts until a connection appears or
                       // the user picks cancel.
                       dialog.cancel();
                       isInternetActivated();
                   }
               });       	

        	AlertDialog alertdialogobject = internet_dialog.create();
        	   alertdialogobject.show();		
    	} 
    }    
	
	/**
	 * Back button handler. It closes this screen and returns to the previous activity.
	 */
	public void onClick_tv_retour(View v){
    	finish();   	
    }    
 
	
	/*
	 * Fonction qui redefinit une fonction onResume() 
	 * 
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	/*
	 * Fonction qui redefinit une fonction onPause() 
	 * 
	 */
	@Override
	public void onPause() {	
		  super.onPause();
	}
	
	@SuppressWarnings("deprecation")
	public void onClick_tv_sous_detail_fds(View v)
	{
		// Any exception, such as a null status or an empty motif list, is swallowed by the catch
		// at the end, so the tap then does nothing visible.
		try {
		if ((varStatutDossier.equals("Annulé")) || (varStatutDossier.equals("Rejeté"))){
			 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			 dialogBuilder.setTitle("Motif de rejet");
				 
			if (varStatutDossier.equals("Annulé"))
			{
				// "Annulé" and "Rejeté" both read element 0 of the single FDS motif list. If the
				// motif service has not filled it yet, get(0) throws and the tap is ignored.
				dialogBuilder.setMessage(myApplication.getInstance().currentDossierFDS_Motif.get(0).getsOBJET().toString());
				}
			if (varStatutDossier.equals("Rejeté"))
			{
				dialogBuilder.setMessage(myApplication.getInstance().currentDossierFDS_Motif.get(0).getsOBJET().toString());
			}
			// Both branches share the title "Motif de rejet", and the only button just closes the
			// dialog.
			dialogBuilder.setCancelable(true);
	    	dialogBuilder.setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
	    	
	    	dialogBuilder.show();		
			} else if ((varStatutDossier.equals("Traité")) || (varStatutDossier.equals("Déposé")))
				{
				TextView button_detail = (TextView)findViewById(R.id.button_detail);
				button_detail.setVisibility(View.GONE);
				
				LinearLayout button_detail_LinearLayout = (LinearLayout)findViewById(R.id.button_detail_LinearLayout);
				button_detail_LinearLayout.setVisibility(View.GONE);
				
				 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				 dialogBuilder.setTitle("Sélection de dossier");
				 dialogBuilder.setMessage("Le dossier ne contient pas de détails.");
				 dialogBuilder.setCancelable(true);
			    	dialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			    	
			    	dialogBuilder.show();				
				
				} else {
					// Only the dossier code is passed on, under the same "sCodeDossier" key this
					// activity reads.
					Bundle extras = new Bundle();
					extras.putString("sCodeDossier", sCodeDossier);
					
					Intent intent = new Intent(mContext, Activity_Dossier_Sous_Detail.class);
            		intent.putExtras(extras);
            		startActivity(intent);            		
					}
		} catch (Exception e) {}
	}
	
	@SuppressWarnings("deprecation")
	public void onClick_tv_sous_detail_pecs(View v)
	{
		try {
		if ((varStatutDossier.equals("Annulé")) || (varStatutDossier.equals("Rejeté"))){
			 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			 dialogBuilder.setTitle("Motif de rejet");
			    
			
			// Each of the two statuses reads element 0 of its own PEC motif list, which was filled
			// by the matching service in onCreate.
			if (varStatutDossier.equals("Annulé"))
			{
				dialogBuilder.setMessage(myApplication.getInstance().currentDossierPECS_Motif_Annule.get(0).getsOBJET().toString());
				}
			if (varStatutDossier.equals("Rejeté"))
			{
				dialogBuilder.setMessage(myApplication.getInstance().currentDossierPECS_Motif_Rejete.get(0).getsOBJET().toString());
			}
			dialogBuilder.setCancelable(true);
	    	dialogBuilder.setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
	    	
	    	dialogBuilder.show();		
			} else if ((varStatutDossier.equals("Reçu")) || (varStatutDossier.equals("En cours")))
				{
				 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				 dialogBuilder.setTitle("Sélection de dossier");
				 dialogBuilder.setMessage("Le dossier ne contient pas de détails.");
				 dialogBuilder.setCancelable(true);
			    	dialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			    	
			    	dialogBuilder.show();				
				
				} else {
					Bundle extras = new Bundle();
					extras.putString("sCodeDossier", sCodeDossier);
					
					// The PEC sub-detail screen receives the same single extra as the FDS one.
					Intent intent = new Intent(mContext, Activity_Dossier_Sous_Detail_PEC.class);
            		intent.putExtras(extras);
            		startActivity(intent);            		
					}
		} catch (Exception e) {}
		
	}
	
	@SuppressWarnings("deprecation")
	public void onClick_tv_sous_detail_ep(View v){
		try {
		// EP needs no motif service. The message comes from varMotifDossier, which was chosen
		// while the record was bound in onCreate.
		if ((varStatutDossier.equals("Annulé")) || (varStatutDossier.equals("Rejeté"))){
			 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			 dialogBuilder.setTitle("Motif de rejet");
			    
			
			if (varStatutDossier.equals("Annulé"))
			{
				// The motif of an EP file is that of its last accord (the second, else the first).
				dialogBuilder.setMessage(varMotifDossier);
				}
			if (varStatutDossier.equals("Rejeté"))
			{
				// Both statuses show the same text, so the two checks only differ for a reader.
				dialogBuilder.setMessage(varMotifDossier);
			}
			dialogBuilder.setCancelable(true);
	    	dialogBuilder.setNegativeButton("Fermer", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
	    	
	    	dialogBuilder.show();		
			} else if ((varStatutDossier.equals("En cours")))
				{
				 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				 dialogBuilder.setTitle("Sélection de dossier");
				 dialogBuilder.setMessage("Le dossier ne contient pas de détails.");
				 dialogBuilder.setCancelable(true);
			    	dialogBuilder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			    	
			    	dialogBuilder.show();				
				
				} else {
					Bundle extras = new Bundle();
					extras.putString("sCodeDossier", sCodeDossier);
					
					// The code goes to Activity_Dossier_Sous_Detail_EP under the same key used by
					// the other two handlers.
					Intent intent = new Intent(mContext, Activity_Dossier_Sous_Detail_EP.class);
            		intent.putExtras(extras);
            		startActivity(intent);            		
					}
		} catch (Exception e) {}
		
	}
	
	
}
