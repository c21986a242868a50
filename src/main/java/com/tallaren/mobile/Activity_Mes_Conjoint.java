/*
 * Shows one swipeable tab per entry in Element_Var.myConj, and labels each tab with that entry's
 * getsPrenom value. Once the spouse request has answered, onCreate's lines, run on the UI thread,
 * fill the static lFiles list, which the static MyAdapter reads to get the page count, each page's
 * fragment and each tab title. They then bind the ViewPager to the PagerSlidingTabStrip. The back
 * image and the back key both start Activity_Profil. A connectivity check at their end can show a
 * dialog that the user cannot dismiss. The helper methods
 * at the end read and write the private "AppPreferences" store.
 */
package com.tallaren.mobile;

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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Element_Files;
import classes.Element_Var;

import java.util.ArrayList;
import java.util.List;

import services.myServices;

import utils.PagerSlidingTabStrip;

public class Activity_Mes_Conjoint extends FragmentActivity {

    private static final String TAG = "LAMAS";
	private SharedPreferences preferences;

	private Context mContext;
	private TextView tv_date_aujourd_hui;
	private TextView tv_curent_page;
	private ImageView imButton_back;

    private ViewPager mPager;
    private PagerSlidingTabStrip tabs;
	/**
	 * Static so the static nested MyAdapter can read it, which means every instance of this
	 * activity shares one list; onCreate replaces it each time.
	 */
	private static List<Element_Files> lFiles;

    @SuppressWarnings("restriction")
	private MyAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mes_conjoint);
		// Kept so the anonymous listeners and isNetworkAvailable can use the activity as their
		// Context.
		this.mContext = this;

		/* attente de la reponse HTTP du conjoint, hors du thread principal */
		new Thread() {
			public void run() {
				while(!myApplication.getInstance().Conjoint_HTTP_OK)
				{
					try {
						sleep(100);
					} catch (InterruptedException e) {
					}
				}
				runOnUiThread(new Runnable() {
					public void run() {
						/*appel service Date*/
						tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
						tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

						/* appel service Curent Page */
						tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

						/* Retour au Profil */
						imButton_back = (ImageView) findViewById(R.id.back);
						// Starts Activity_Profil as a new activity and does not finish this one, so this screen
						// stays in the back stack.
						imButton_back.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent main = new Intent(mContext, Activity_Profil.class);
								startActivity(main);
							}
						});


						/*on initialise la liste des pages*/
						lFiles = new ArrayList<Element_Files>();

						/*Alimentation de la liste des pages*/
						for (int i=0; i<Element_Var.myConj.size(); i++) {
							// Each entry gets its own Tab2 instance. Element_Files pairs the first name with that
							// fragment, and its second argument is empty.
							Tab2 page = new Tab2();
							lFiles.add(new Element_Files(Element_Var.myConj.get(i).getsPrenom(), "", page));
						}

						/*gestionnaire des fragments*/
						mAdapter = new MyAdapter(getSupportFragmentManager());

						/*lien avec la page xml*/
						mPager = (ViewPager)findViewById(R.id.pager);
						mPager.setAdapter(mAdapter);
						mPager.setPageMargin(0);/*Marge entre les fragments*/
						// A limit equal to the page count keeps every page alive on both sides of the current one;
						// with 3 entries, all 3 fragments stay created while the user swipes.
						mPager.setOffscreenPageLimit(lFiles.size());/*nbr de fragments en memoires*/

						/*lien avec la page xml*/
						tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
						tabs.setTabBackground(R.drawable.fond_tab);
						tabs.setAllCaps(false);
						tabs.setIndicatorColor(getResources().getColor(R.color.blanc));/*Couleur souligne tabs*/
						tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.line_m));/*Epaisseur souligne*/
						tabs.setDividerColor(getResources().getColor(R.color.transparent));/* Couleur separation */
						tabs.setTextColor(getResources().getColor(R.color.blanc));/*Couleur texte*/
						tabs.setTextSize((int) getResources().getDimension(R.dimen.texte_l));/*Taille du texte*/
						tabs.setUnderlineColor(getResources().getColor(R.color.blanc));
						tabs.setUnderlineHeight((int) getResources().getDimension(R.dimen.padding_null));/*Epaisseur du soulignement*/
						// The strip takes its tab labels from the pager's adapter, so the adapter must be set on
						// the pager first.
						tabs.setViewPager(mPager);

						// Listens for local broadcasts with action "getConjInfo"; onPause removes the same receiver.
						LocalBroadcastManager.getInstance(mContext).registerReceiver(
							mReceiverConj_INFOS,
							new IntentFilter("getConjInfo"));

						isInternetActivated();
					}
				});
			}
		}.start();

	}

	private BroadcastReceiver mReceiverConj_INFOS = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	};
	
//=======================================================================	
//---------- Internet Activé ?
//=======================================================================	
	public boolean isNetworkAvailable() {
		 ConnectivityManager connectivityManager 
		       = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}  
	  
	/**
	 * When offline, shows a dialog that cannot be cancelled. Cancel opens Activity_Main; Retry
	 * closes the dialog and calls this method again, which shows a new dialog for as long as the
	 * device stays offline. When online, it does nothing.
	 */
	private void isInternetActivated()
	{
		if(isNetworkAvailable()==false)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
			alert.setMessage(getString(R.string.message_internet_off));
			alert.setTitle(getResources().getString(R.string.app_name));
			alert.setCancelable(false)
				.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent i = new Intent(mContext, Activity_Main.class);
					startActivity(i);
				}
			})
				.setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					isInternetActivated();
				}
			});
			alert.create().show();
		}			
	}

    public void onClick_tv_retour(View v) {
        Intent main = new Intent(mContext, Activity_Profil.class);
        startActivity(main);
    }

    @Override
    public void onBackPressed() {
        Intent main = new Intent(mContext, Activity_Profil.class);
        startActivity(main);
    }

	/**
	 * Static, so it reaches page data only through the static lFiles; getCount is that list's
	 * size.
	 */
	public static class MyAdapter extends FragmentPagerAdapter {
		
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
	
		@Override
		public int getCount() {
			return lFiles.size();
		}

		/**
		 * Returns the fragment already stored in lFiles, not a new one, after giving it its
		 * position under "message" and the getsTitreComplet value under "Titre".
		 * FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for that
		 * position yet.
		 */
		@Override
		public Fragment getItem(int position) {
            Bundle bundle = new Bundle();  
            bundle.putInt("message", position);
            bundle.putString("Titre", lFiles.get(position).getsTitreComplet());  
            Fragment fragment = lFiles.get(position).getmFragment();  
            fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab label comes from getsAbreviation and not from the "Titre" value passed to
			// the fragment.
			return lFiles.get(position).getsAbreviation();
		}
	}

    @Override   
	 public void onPause() 
	{		
		super.onPause();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiverConj_INFOS);
	}	
	
//=======================================================================	
//---------- Preferences String
//=======================================================================	
	public void setPreferences(String key_Preference, String value)
	{
		// Each call reopens the private "AppPreferences" store; commit writes synchronously and
		// returns only when the write is done.
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key_Preference, value);
		editor.commit();		
	}

	public String getPreferences(String key_preference, String default_preference)
	{
		// Returns default_preference when the key is absent. A key saved with setIntPreferences
		// must not be read here, because SharedPreferences throws ClassCastException on a type
		// mismatch.
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);		
		return preferences.getString(key_preference, default_preference);
	}
//=======================================================================	
//---------- Preferences Int
//=======================================================================	
	public void setIntPreferences(String key_Preference, int value)
	{
		// Same store as the String helpers, so int and String keys share one namespace.
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key_Preference, value);
		editor.commit();		
	}

	public int getIntPreferences(String key_preference, int default_preference)
	{
		// Returns default_preference when the key is absent.
		preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);		
		return preferences.getInt(key_preference, default_preference);
	}

}
