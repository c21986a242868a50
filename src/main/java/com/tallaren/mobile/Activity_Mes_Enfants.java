/*
 * Builds one tab per entry in Element_Var.myEnfant, each a Tab1 fragment titled with the child's
 * first name, once the application's Enfant_HTTP_OK flag is true. The static lFiles list feeds
 * MyAdapter, which gives each fragment its position under "message" and its title. A local
 * broadcast receiver for "getchildrenInfo" is registered in onCreate and unregistered in onPause.
 * The back key, back arrow and retour handler each start Activity_Profil instead of finishing.
 * Helper methods read and write string and int values in the private "AppPreferences" file.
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

public class Activity_Mes_Enfants extends FragmentActivity {
	
	private static final String TAG = "LAMAS";
	
	private Context mContext;
	
	private ImageView imButton_back;
	
	private MyAdapter mAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	private static List<Element_Files> lFiles;
	
	private TextView tv_date_aujourd_hui;
	private TextView tv_curent_page;
	
	private SharedPreferences preferences;
	
	
	/**
	 * Reads the "sStatu" extra into a local and does nothing further with it.
	 */
	private BroadcastReceiver mReceiverEnf_INFOS = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	String sStatu = intent.getStringExtra("sStatu");
	    }
	 };
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_mes_enfant);
		
		mContext = this;

		// The loop rereads the flag on the main thread with no pause; onCreate does not return
		// until the flag is true.
		boolean b_sync = false;
		
		// wait until the children have been loaded
		while(b_sync == false){
			if (myApplication.getInstance().Enfant_HTTP_OK == true){
				b_sync = true;
			}
		}
		
		tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
		
		tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
		
		imButton_back = (ImageView) findViewById(R.id.back);
		// Starts Activity_Profil without finishing this activity, so it stays on the back stack.
		imButton_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent =  new Intent(mContext, Activity_Profil.class);
				startActivity(intent);
			}
		});
		
		lFiles = new ArrayList<Element_Files>();

		// After the loop it equals the child count, or stays 0 when there are no children.
		Element_Var.num = 0;

		// Element_Var.num holds the 1-based position of the tab being created
		for (int i = 0; i < Element_Var.myEnfant.size(); i++){
			Element_Var.num = i + 1;
			Tab1 mtab1 = new Tab1();
			
			// The child's first name is the first constructor argument; Tab1 instances are created
			// here, before the adapter exists.
			lFiles.add(new Element_Files(Element_Var.myEnfant.get(i).getsPrenom(), "", mtab1));
		}
        
		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		
		
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(0);
		// The limit equals the child count; ViewPager raises values below 1 to 1.
		mPager.setOffscreenPageLimit(lFiles.size());

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		tabs.setTabBackground(R.drawable.fond_tab);
		tabs.setAllCaps(false);

		tabs.setIndicatorColor(getResources().getColor(R.color.blanc));
		tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.line_m));
		tabs.setDividerColor(getResources().getColor(R.color.transparent));
		tabs.setTextColor(getResources().getColor(R.color.blanc));
		tabs.setTextSize((int) getResources().getDimension(R.dimen.texte_l));
		tabs.setUnderlineColor(getResources().getColor(R.color.blanc));
		tabs.setUnderlineHeight((int) getResources().getDimension(R.dimen.padding_null)); 
		
		tabs.setViewPager(mPager);
		
		// With no onResume, the receiver stays unregistered after the first pause until onCreate
		// runs again.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mReceiverEnf_INFOS, new IntentFilter("getchildrenInfo"));

		isInternetActivated();
	}	

	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	private void isInternetActivated(){
		if ( !isNetworkAvailable() ){
	        AlertDialog.Builder builder = new AlertDialog.Builder(mContext , AlertDialog.THEME_HOLO_LIGHT);
	        builder.setMessage(getString(R.string.message_internet_off));
	        builder.setTitle(getResources().getString(R.string.app_name));
	        builder.setCancelable(false)
	        .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int id) {
					Intent intent =  new Intent(mContext, Activity_Main.class);
					startActivity(intent);
	           }
	        })
	        .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener(){
		         public void onClick(DialogInterface dialog, int id) {
			        dialog.cancel();
			        isInternetActivated();
		         }
	         });
	        builder.create().show();
		}	    
	}

	/**
	 * Does not call super, so the back key opens Activity_Profil instead of finishing.
	 */
	public void onBackPressed() {
		Intent intent =  new Intent(mContext, Activity_Profil.class);
		startActivity(intent);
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

			Bundle args = new Bundle();
			// The position is 0-based while Element_Var.num was 1-based, so the third child gets
			// "message" = 2 but was built with num = 3.
			args.putInt("message", position);
			args.putString("Titre", lFiles.get(position).getsTitreComplet());
			lFiles.get(position).getmFragment().setArguments(args);
			return lFiles.get(position).getmFragment();
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return lFiles.get(position).getsAbreviation();}
	}	

	public void onClick_tv_retour(View v) {
			Intent intent =  new Intent(mContext, Activity_Profil.class);
			startActivity(intent);
	}

	@Override
	public void onPause() {
	    super.onPause();
    	LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mReceiverEnf_INFOS);
	}

	public void setPreferences(String skey, String sValue) {
		
			   // The preferences file is fetched again on every call and cached in the field.
			   preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(skey, sValue);
		// commit writes synchronously and returns a success flag that is not read here.
		editor.commit();
		}		
	
	public String getPreferences(String skey, String sValue){

		   preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	
			// Returns sValue when the key is absent.
			return preferences.getString(skey, sValue);
		
	}
	
	public void setIntPreferences(String skey, int iValue) {
		
			   preferences = this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        
        editor.putInt(skey, iValue);
        editor.commit();
	}	

	public int getIntPreferences(String skey, int iValue){

					preferences =  this.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);

		// Returns iValue when the key is absent; a key stored with another type makes getInt throw
		// ClassCastException.
		return preferences.getInt(skey, iValue);
	}
}
