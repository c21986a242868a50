/*
 * Shows one folder category on a single-page tabbed pager, picked by the "pos" string extra of the
 * launching intent. onCreate first asks for camera and storage permissions. It then fills the
 * header (title, subtitle, today's date, banner), builds the four service objects and puts one
 * Element_Files entry in the static lFiles list, which the nested MyAdapter reads for page count,
 * fragment, title and icon. The back arrow, the retour handler and the back key each clear three
 * selection lists in the application singleton before finishing. When no network is connected, a
 * dialog offers a retry or a jump to Activity_Main.
 */
package com.tallaren.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_Files;

import java.util.ArrayList;
import java.util.List;

import services.myALDS;
import services.myEPS;
import services.myFDS;
import services.myPECS;
import services.myServices;

import utils.PagerSlidingTabStrip;

public class Activity_Mes_Dossiers extends FragmentActivity {
	
	private static final String TAG = "LAMAS";

	/**
	 * Used for the third permission request; onRequestPermissionsResult handles only code 0, so
	 * results for 100 and 10001 reach no branch.
	 */
	private static final int MY_CAMERA_REQUEST_CODE = 100;
	
	private Context mContext;
	
	private ImageView imButton_back;
	private MyAdapter mAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip tabs;
	/**
	 * Static so the static nested MyAdapter can read it; each onCreate replaces it with a fresh
	 * list.
	 */
	private static List<Element_Files> lFiles;
	private myALDS myADLSFILES;
	private myEPS myEPSFILES;
	private myFDS myFDSFILES;
	private myPECS myPECSFILES;
	
	private TextView titre;
	private TextView s_titre;
	private TextView tv_date_aujourd_hui;
	private TextView tv_curent_page;
	private LinearLayout linePic;
	
	/**
	 * Only request code 0 is handled; any other code leaves the switch without action.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		switch (requestCode) {
			case 0: {

				// Both indices are read after checking only that the array is non-empty, so a
				// one-element result would throw. When both are refused and the system would still ask
				// the user for the camera, the same two permissions are requested again with code 0.
				if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
						&& grantResults[1] != PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			}
			return;

		}
	}		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
	    // Records whether super.onCreate threw; even then setup below still runs on the finishing
	    // instance, and a new instance is started at the end.
	    boolean crash = false;
	    mContext = this;
	    try {
			super.onCreate(savedInstanceState);
		 } catch (Exception ex) {
		    this.finish();
		    crash = true;
		 }
		
		
		setContentView(R.layout.layout_mes_dossiers);
		mContext = this;
		
		
		//PERMISSION CAMERA
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        // On API 23 and above, a missing storage grant triggers a request for both
		        // permissions under code 10001.
		        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {   
		            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                    10001);
		        }       
		   }

        
        // Runs on every API level through the support library and uses code 0, the only code whose
        // result is acted on. On API 23+ with neither permission granted, all three requests in
        // this method are issued one after another.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }
			
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		        // Third check, for the camera alone, with code 100.
		        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {   
		            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                    MY_CAMERA_REQUEST_CODE);
		        }

		    }
		
		tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		
		titre = (TextView) findViewById(R.id.titre);
		s_titre = (TextView) findViewById(R.id.s_titre);
		tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
		tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
		tv_curent_page.setText("Dossiers");
		
		linePic = (LinearLayout) findViewById(R.id.linePic);
		
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();  // ancienne méthode.
		int height = display.getHeight();  // ancienne méthode.
		
		// Display size in pixels, stored in static fields of myServices.
		myServices.withSc= width;
		myServices.heightSc = height;
		
		imButton_back = (ImageView) findViewById(R.id.back);
		// Clears the three selection lists held by the application singleton before finishing, as
		// the retour handler and back key do.
		imButton_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				myApplication.getInstance().choixStatutep.clear();
				myApplication.getInstance().choixStatutfds.clear();
				myApplication.getInstance().choixStatutpec.clear();

				finish();
				
			}
		});
		
		
		//ALD
		try {
			// Each constructor catches only NoClassDefFoundError and logs it; on that error the
			// field stays null and onCreate carries on.
			myADLSFILES = new myALDS(mContext);		
		}catch (java.lang.NoClassDefFoundError e){
			Log.i(TAG,"Activity_Menu_Principal - myADLSFILES - NoClassDefFoundError");
		}

		//EP
		try {
			myEPSFILES = new myEPS(mContext);		
		}catch (java.lang.NoClassDefFoundError e){
			Log.i(TAG,"Activity_Menu_Principal - myEPSFILES - NoClassDefFoundError");
		}

		//FDS
		try {
			myFDSFILES = new myFDS(mContext);		
		}catch (java.lang.NoClassDefFoundError e){
			Log.i(TAG,"Activity_Menu_Principal - myFDSFILES - NoClassDefFoundError");
		}
		
		//PEC
		try {
			myPECSFILES = new myPECS(mContext);		
		}catch (java.lang.NoClassDefFoundError e){
			Log.i(TAG,"Activity_Menu_Principal - myPECSFILES - NoClassDefFoundError");
		}
		

		
		lFiles = new ArrayList<Element_Files>();
		lFiles.clear();

		// A missing extra gives null, which the constant-first equals calls treat as no match, so
		// null, "3" or any other value falls to the ALD branch. For example "1" adds a
		// Fragment_PECS page titled "Prise En Charge" with the pecpec banner.
		String App_Dossier = getIntent().getStringExtra("pos");
		if ("0".equals(App_Dossier)){
			lFiles.add(new Element_Files("Feuille De Soins", "", new Fragment_FDS()));
			linePic.setBackgroundResource(R.drawable.fdsfds);
			titre.setText("FDS");
			s_titre.setText("Feuille De Soins");
		}else if ("1".equals(App_Dossier)){
			lFiles.add(new Element_Files("Prise En Charge", "", new Fragment_PECS()));
			linePic.setBackgroundResource(R.drawable.pecpec);
			titre.setText("PEC");
			s_titre.setText("Prise En Charge");
		}else if ("2".equals(App_Dossier)){
			lFiles.add(new Element_Files("Entente Préalable", "", new Fragment_EPS()));
			linePic.setBackgroundResource(R.drawable.epep);
			titre.setText("EP");
			s_titre.setText("Entente préalable");
		}else{
			lFiles.add(new Element_Files("Affections De Longue Durée", "", new Fragment_ALDS()));
			linePic.setBackgroundResource(R.drawable.aldald);
			titre.setText("ALD");
			s_titre.setText("Affections de Longue Durée");
			// setTextSize(float) is in scaled pixels, so the longer ALD subtitle is drawn at 12sp.
			s_titre.setTextSize(12);
		}

		mAdapter = new MyAdapter(getSupportFragmentManager());

		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
			}
		});
		mPager.setAdapter(mAdapter);
		mPager.setPageMargin(0);
		// The limit equals the page count, so every page stays alive off screen.
		mPager.setOffscreenPageLimit(lFiles.size());

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		
		tabs.setTabBackground(R.drawable.fond_tab);
		tabs.setAllCaps(false);
		tabs.setTabPaddingLeftRight(-10);
		
		// getDimension returns pixels as a float; the cast truncates it.
		tabs.setIndicatorHeight((int) getResources().getDimension(R.dimen.line_m));
		tabs.setDividerColor(getResources().getColor(R.color.transparent));
		tabs.setTextSize((int) getResources().getDimension(R.dimen.texte_l));
		tabs.setUnderlineHeight((int) getResources().getDimension(R.dimen.padding_null));

		// Must follow setAdapter, since the tab strip builds its tabs from the pager's adapter.
		tabs.setViewPager(mPager);
		
		// Starts a fresh instance when super.onCreate threw and this one was finished.
		if (crash == true){
			startActivity(new Intent(mContext, Activity_Mes_Dossiers.class));
			}

		isInternetActivated();


	}	
	

	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // No active network gives null, which counts as unavailable.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Retry closes the dialog and calls this method again, so a new dialog appears while still
	 * offline. Cancel starts Activity_Main without finishing this activity.
	 */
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
	 * Same cleanup and finish as the back arrow.
	 */
	public void onClick_tv_retour(View v) {

		myApplication.getInstance().choixStatutep.clear();
		myApplication.getInstance().choixStatutfds.clear();
		myApplication.getInstance().choixStatutpec.clear();

		Activity_Mes_Dossiers.this.finish();

	}
	
	public void onBackPressed() {
		myApplication.getInstance().choixStatutep.clear();
		myApplication.getInstance().choixStatutfds.clear();
		myApplication.getInstance().choixStatutpec.clear();

	    // The default handling finishes the activity after the lists are cleared.
	    super.onBackPressed();
	}
	
	/**
	 * Icons are chosen by the kind of the page's fragment, since the pager holds a single page
	 * whatever file type is shown.
	 */
	public static class MyAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.IconTabProvider {

		/**
		 * Order matches the indices in getPageIconResId: FDS 0, PECS 1, EPS 2, any other fragment
		 * 3.
		 */
		private int[] tabIcons = {
				R.drawable.fdsfds,
				R.drawable.pecpec,
				R.drawable.epep,
				R.drawable.aldald
		};
		
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public int getPageIconResId(int position) {
			// For example, with "pos" = "2" the page holds a Fragment_EPS, the index is 2 and the
			// tab shows epep, the same drawable as the banner.
			Fragment f = lFiles.get(position).getmFragment();
			return tabIcons[f instanceof Fragment_FDS ? 0 : f instanceof Fragment_PECS ? 1 : f instanceof Fragment_EPS ? 2 : 3];
		}
		
		@Override
		public int getCount() {
			return lFiles.size();
		}
		@Override
		public Fragment getItem(int position) {

			// FragmentPagerAdapter calls getItem only when no fragment for that position is in the
			// manager, and a new Bundle carrying the "Titre" value is set on the stored fragment
			// each time.
			Bundle args = new Bundle();
			args.putString("Titre", lFiles.get(position).getsTitreComplet());
			lFiles.get(position).getmFragment().setArguments(args);
			return lFiles.get(position).getmFragment();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return lFiles.get(position).getsAbreviation();
			}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Only ACTION_DOWN is checked, and the event is always passed on at the end.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{

			View v = getCurrentFocus();
			if (v instanceof EditText)
			{
				Rect outR = new Rect();
				v.getGlobalVisibleRect(outR);
				// getGlobalVisibleRect gives screen coordinates, matching the raw touch
				// coordinates. A touch outside the focused field clears its focus and hides the
				// keyboard.
				if (!outR.contains((int) event.getRawX(), (int) event.getRawY())) 
				{
					v.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}
		return super.dispatchTouchEvent( event );
	}  
	
	/**
	 * The View-parameter overload fits a click-handler signature and ignores the view.
	 */
	public void ctrl_View(View e){
		ctrl_View();
	}



	public void ctrl_View(){

		View view = this.getCurrentFocus();
		if (view != null) {  
			InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		// Sets the window's soft-input state to always hidden. It stays set after this call,
		// beyond the current focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
}
