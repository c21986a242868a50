/*
 * Claims twin of Activity_Mes_Demandes: the same screen (layout, header, permissions, myDEMANDE
 * fetch, offline dialog, token check, back to the menu), but its tabs are Fragment_Demande of type
 * "Réclamation", one per claim objet offered by Activity_Saisie_Reclamations. onCreate lets the
 * parent build its screen, then puts its own pages on the same pager and tab strip.
 */
package com.tallaren.mobile;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import classes.Element_Files_Demande;

import java.util.ArrayList;
import java.util.List;

import utils.PagerSlidingTabStrip;

public class Activity_Mes_Reclamation extends Activity_Mes_Demandes {

	/**
	 * Own static list, so the pages of an Activity_Mes_Demandes in the back stack are untouched.
	 */
	private static List<Element_Files_Demande> lFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No saved state is passed on: the parent's fallback would restart Activity_Mes_Demandes
		// instead of this screen. The pages are simply built anew.
		super.onCreate(null);
		Context mContext = this;

        TextView tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
        tv_curent_page.setText("R\u00e9clamations");

		/*Alimentation de la liste des pages : les objets de Activity_Saisie_Reclamations*/
        lFiles = new ArrayList<Element_Files_Demande>();

        Fragment_Demande page1 = new Fragment_Demande(mContext, "R\u00e9clamation", "ADH\u00c9SION");
        lFiles.add(new Element_Files_Demande("Adh\u00e9sion", "", page1));

        Fragment_Demande page2 = new Fragment_Demande(mContext, "R\u00e9clamation", "PRISE EN CHARGE");
        lFiles.add(new Element_Files_Demande("Prise En Charge", "", page2));

        Fragment_Demande page3 = new Fragment_Demande(mContext, "R\u00e9clamation", "SOINS AMBULATOIRES");
        lFiles.add(new Element_Files_Demande("Soins Ambulatoires", "", page3));

        Fragment_Demande page4 = new Fragment_Demande(mContext, "R\u00e9clamation", "CAID");
        lFiles.add(new Element_Files_Demande("CAID", "", page4));

        // The parent's pages were never shown (the pager lays out later), so replacing the
        // adapter here creates only the claim pages.
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mPager.setOffscreenPageLimit(lFiles.size());/*nbr de fragments en memoires*/

        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabs.setViewPager(mPager);
	}

	public static class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return lFiles.size();
		}

		@Override
		public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putString("Titre", lFiles.get(position).getsTitreComplet());
            Fragment fragment = lFiles.get(position).getmFragment();
            fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return lFiles.get(position).getsAbreviation();
		}
	}

}
