/*
 * Fills a detail view for one child record taken from the shared Element_Var.myEnfant list, picked
 * by the int argument "message". Most fields pass through myServices.Vide or myServices.Oui_Non
 * before display, while the date of birth is shown as stored. Three views, one text label and two
 * images, open Activity_Mes_Conjoint, but only when myApplication's myConjoint list is non-empty.
 * Each view creation also lowers the shared counter Element_Var.num by one.
 */
package com.tallaren.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Element_Var;

import services.myServices;

public class Tab1 extends Fragment  {

	private static final String TAG = "LAMAS";
	private Context mContext=getActivity() ;

	/**
	 * Index into Element_Var.myEnfant; every field below reads the record at this position, so it
	 * must be within the list's bounds.
	 */
	private Integer mParam1;
	private String mParam2;


	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab1,container, false);


		if (getArguments() != null) {
			// Bundle.getInt returns 0 for a missing key, so arguments without "message" show the
			// first child record.
			mParam1 = getArguments().getInt("message");
			mParam2 = getArguments().getString("Nom");
		}

		TextView tvEnfantNom=(TextView)view.findViewById(R.id.tv_enfant_nom) ;
		TextView tvEnfantPrenom=(TextView)view.findViewById(R.id.tv_enfant_prenom) ;
		TextView tvEnfantSexe=(TextView)view.findViewById(R.id.tv_enfant_sexe) ;
		TextView tvEnfantDateNaissance=(TextView)view.findViewById(R.id.tv_enfant_date_naissance) ;
		TextView tvEnfantNumCin=(TextView)view.findViewById(R.id.tv_enfant_num_cin) ;
		TextView tvEnfantAge=(TextView)view.findViewById(R.id.tv_enfant_age) ;
		TextView tvEnfantCertifEtudeSup=(TextView)view.findViewById(R.id.tv_enfant_certif_etude_sup) ;
		TextView tvEnfantCertifCelibataire=(TextView)view.findViewById(R.id.tv_enfant_certif_celibataire) ;
		TextView tvEnfantScolarise=(TextView)view.findViewById(R.id.tv_enfant_scolarise) ;
		TextView tvEnfantCertifDeScolarise=(TextView)view.findViewById(R.id.tv_enfant_certif_de_scolarise) ;
		TextView tvEnfantStatutDossier=(TextView)view.findViewById(R.id.tv_enfant_statut_dossier) ;
		TextView tvEnfantExtNaissance=(TextView)view.findViewById(R.id.tv_enfant_ext_naissance) ;
		TextView tvEnfantCertifVie=(TextView)view.findViewById(R.id.tv_enfant_certif_vie) ;
		TextView tvEnfantCopieCin=(TextView)view.findViewById(R.id.tv_enfant_copie_cin) ;
		TextView tvEnfantDateMod=(TextView)view.findViewById(R.id.tv_enfant_date_mod) ;

		TextView tvEnfantActAdopt=(TextView)view.findViewById(R.id.tv_enfant_act_adopt) ;
		TextView tvEnfantAdop=(TextView)view.findViewById(R.id.tv_enfant_adop) ;
		TextView tvEnfantNumOrdre=(TextView)view.findViewById(R.id.tv_enfant_num_ordre) ;

		TextView tvEnfantNomConj=(TextView)view.findViewById(R.id.tv_enfant_nom_conj) ;
		TextView tvEnfantPrenomConj=(TextView)view.findViewById(R.id.tv_enfant_prenom_conj) ;
		TextView tvEnfantCioh=(TextView)view.findViewById(R.id.tv_enfant_cioh) ;

		// Text-like fields such as the file status, the modification date, the name, first name,
		// sex, CIN number and age go through Vide, while document flags and the spouse fields go
		// through Oui_Non.
		tvEnfantStatutDossier.setText(myServices.Vide(Element_Var.myEnfant.get(mParam1).getENF_STATUT_DOS()));
		tvEnfantExtNaissance.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getENF_EXTNAISSANCE()));
		tvEnfantCertifVie.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getENF_CERTVIE()));
		tvEnfantCopieCin.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getENF_COPIE_CIN()));

		tvEnfantNomConj.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getCON_NOM()));
		tvEnfantPrenomConj.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getCON_PRENOM()));
		tvEnfantCioh.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getENF_CERT_INV()));
		tvEnfantDateMod.setText( myServices.Vide(Element_Var.myEnfant.get(mParam1).getDT_MOD()));
		
		tvEnfantActAdopt.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getACT_ADOPTION()));
		tvEnfantAdop.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getENF_ADOPT()));
		tvEnfantNumOrdre.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getsLigne()));

		tvEnfantNom.setText(myServices.Vide(Element_Var.myEnfant.get(mParam1).getsNom())) ;
		tvEnfantPrenom.setText(myServices.Vide(Element_Var.myEnfant.get(mParam1).getsPrenom())) ;
		tvEnfantSexe.setText(myServices.Vide(Element_Var.myEnfant.get(mParam1).getsSexe())) ;
		
		
		
		// The date of birth is the only field set without either myServices helper.
		tvEnfantDateNaissance.setText(Element_Var.myEnfant.get(mParam1).getsDateNaissance()) ;
		
		
		// Appending an empty string turns the age value into a String before it reaches Vide.
		tvEnfantAge.setText(myServices.Vide( Element_Var.myEnfant.get(mParam1).getsAge()+"")) ;
		tvEnfantNumCin.setText(myServices.Vide( Element_Var.myEnfant.get(mParam1).getsCIN())) ;

		tvEnfantCertifEtudeSup.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getsCES())) ;
		tvEnfantCertifCelibataire.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getsCC())) ;
		tvEnfantScolarise.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getsScolarise())) ;
		tvEnfantCertifDeScolarise.setText(myServices.Oui_Non(Element_Var.myEnfant.get(mParam1).getsCSCO())) ;

		// Runs on each onCreateView call, so every recreation of this view lowers the shared
		// counter by one more.
		Element_Var.num-- ;
		
		TextView tv_conjoint=(TextView) view.findViewById(R.id.tv_conjoint) ;
		tv_conjoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The spouse screen opens only when myApplication holds at least one spouse; with
				// an empty list the tap does nothing.
				if(myApplication.getInstance().myConjoint.size()!=0){
					Intent i = new Intent(getActivity(), Activity_Mes_Conjoint.class);
					startActivity(i) ;
				}
			}
			
		});
		
		// Same rule as the text label: a non-empty myConjoint list is required before
		// Activity_Mes_Conjoint starts.
		ImageView tv_conjoint2= (ImageView) view.findViewById(R.id.tv_conjoint2) ;
		tv_conjoint2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myApplication.getInstance().myConjoint.size()!=0){
					Intent i = new Intent(getActivity(), Activity_Mes_Conjoint.class);
					startActivity(i) ;
				}
			}
			
		});
		
		// Third entry point to the spouse screen, using the same non-empty check.
		ImageView tv_conjoint3= (ImageView) view.findViewById(R.id.tv_conjoint3) ;
		tv_conjoint3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myApplication.getInstance().myConjoint.size()!=0){
					Intent i = new Intent(getActivity(), Activity_Mes_Conjoint.class);
					startActivity(i) ;
				}
			}
			
		});

		return view ;
	}

}
