/*
 * Fills a detail view for one spouse record taken from the shared Element_Var.myConj list, picked
 * by the int argument "message". Nearly every field passes through myServices.Oui_Non before
 * display, and the CIN number is the only value shown as stored. Three views, one text label and
 * two images, open Activity_Mes_Enfants, each only when myApplication's myEnfant list is
 * non-empty. Unlike Tab1, this fragment leaves Element_Var.num unchanged.
 */
package com.tallaren.mobile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Element_Var;

import services.myServices;

public class Tab2 extends Fragment {

	private Context mContext;
	private static final String TAG = "LAMAS";
	/**
	 * Index into Element_Var.myConj; every field read below uses it, so it must point at an
	 * existing record.
	 */
	private Integer mParam1;


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext=getActivity() ;
		Log.d(TAG," constructor onCreate - Tab2 : ") ;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tab2,container, false);
		if (getArguments() != null) {
			// Bundle.getInt yields 0 when "message" is absent, which selects the first spouse
			// record.
			mParam1 = getArguments().getInt("message");
		}


		TextView tvConjointNumOrdre=(TextView) view.findViewById(R.id.tv_conjoint_num_ordre) ;
		TextView tvConjointNom=(TextView) view.findViewById(R.id.tv_conjoint_nom) ;
		TextView tvConjointPrenom=(TextView) view.findViewById(R.id.tv_conjoint_prenom) ;
		TextView tvConjointSexe=(TextView) view.findViewById(R.id.tv_conjoint_sexe) ;
		TextView tvConjointDateNaissance=(TextView) view.findViewById(R.id.tv_conjoint_date_naissance) ;
		TextView tvConjointNumCin =(TextView) view.findViewById(R.id.tv_conjoint_num_cin) ;
		TextView tvConjointMutualiste=(TextView) view.findViewById(R.id.tv_conjoint_mutualiste) ;
		TextView tvConjointStatutFonction=(TextView) view.findViewById(R.id.tv_conjoint_statut_fonction) ;
		TextView tvConjointStatutDossier=(TextView) view.findViewById(R.id.tv_conjoint_statut_dossier) ;
		TextView tvConjointSituation=(TextView) view.findViewById(R.id.tv_conjoint_situation) ;
		TextView tvConjointActMar=(TextView) view.findViewById(R.id.tv_conjoint_act_mar) ;
		TextView tvConjointCertVie=(TextView) view.findViewById(R.id.tv_conjoint_cert_vie) ;
		TextView tvConjointCopieCin=(TextView) view.findViewById(R.id.tv_conjoint_copie_cin) ;
		TextView tvConjointCertAmo=(TextView) view.findViewById(R.id.tv_conjoint_cert_amo) ;
		TextView tvConjointDecHon=(TextView) view.findViewById(R.id.tv_conjoint_dec_hon) ;
		TextView tvConjointDateMod=(TextView) view.findViewById(R.id.tv_conjoint_date_mod) ;

		// Names, dates, statuses and document flags all go through the same Oui_Non helper.
		tvConjointNom.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsNom())) ;
		tvConjointPrenom .setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsPrenom()));
		tvConjointSexe .setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsSexe()));
		tvConjointNumOrdre.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsLigne()));
		tvConjointDateNaissance.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsDateNaissance()));
		tvConjointMutualiste.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsMutualiste())) ;
		// The CIN number is set directly from the record, without Oui_Non.
		tvConjointNumCin .setText(Element_Var.myConj.get(mParam1).getsCIN()) ;
		tvConjointStatutFonction .setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsStatuFonction())) ;

		tvConjointStatutDossier.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsStatuDossier()));

		tvConjointSituation.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsSituationFamille())) ;

		tvConjointActMar.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsActeMariage())) ;
		tvConjointCertVie.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsCertive())) ;
		tvConjointCopieCin.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsCopieCin())) ;
		tvConjointCertAmo.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsCertNonBenAmo())) ;

		tvConjointDecHon.setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsDeclarationHonneur())) ;

		tvConjointDateMod .setText(myServices.Oui_Non(Element_Var.myConj.get(mParam1).getsDateMOD())) ;

		TextView tv_enfant=(TextView) view.findViewById(R.id.tv_enfant) ;
		tv_enfant.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The children screen starts only when myApplication holds at least one child;
				// otherwise the tap has no effect.
				if(myApplication.getInstance().myEnfant.size()!=0){
					Intent i = new Intent(getActivity(), Activity_Mes_Enfants.class);
					startActivity(i) ;
				}
			}

		});
		// Same non-empty myEnfant check as the text label before opening Activity_Mes_Enfants.
		ImageView tv_enfant2=(ImageView) view.findViewById(R.id.tv_enfant2) ;
		tv_enfant2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(myApplication.getInstance().myEnfant.size()!=0){
					Intent i = new Intent(getActivity(), Activity_Mes_Enfants.class);
					startActivity(i) ;
				}
			}

		});

		// Third entry point to the children screen, guarded by the same check.
		ImageView tv_enfant3=(ImageView) view.findViewById(R.id.tv_enfant3) ;
		tv_enfant3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myApplication.getInstance().myEnfant.size()!=0){
					Intent i = new Intent(getActivity(), Activity_Mes_Enfants.class);
					startActivity(i) ;
				}
			}


		});		

		return view;
	}



}
