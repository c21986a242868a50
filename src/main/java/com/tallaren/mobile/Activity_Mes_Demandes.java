/*
 * Shows three request forms, one per tab, each a Fragment_Demande: adhésion, long-duration
 * conditions and prise en charge. They sit in a ViewPager bound to a PagerSlidingTabStrip.
 * onCreate sets the header, asks for camera and storage permissions, stores the screen size in
 * myServices, and creates myDEMANDE. It then fills the static lFiles list that MyAdapter reads and
 * checks connectivity. onResume sends the user to Activity_Login when the application flags the
 * token as expired, and touches outside a focused EditText hide the keyboard. The back image
 * finishes the activity, while the back key and onClick_tv_retour start Activity_Menu_Principal.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import classes.Element_Files_Demande;

import java.util.ArrayList;
import java.util.List;

import services.myDEMANDE;
import services.myServices;

import utils.PagerSlidingTabStrip;

public class Activity_Mes_Demandes extends FragmentActivity {

    private static final String TAG = "LAMAS";
    private myDEMANDE myDEMANDE;
	private Context mContext;
	private TextView tv_date_aujourd_hui;
	private TextView tv_curent_page;
	private ImageView imButton_back;

    private ViewPager mPager;
    private PagerSlidingTabStrip tabs;
	/**
	 * Static so the static MyAdapter can read it; onCreate rebuilds it with three fixed pages.
	 */
	private static List<Element_Files_Demande> lFiles;

    @SuppressWarnings("restriction")
	private MyAdapter mAdapter;

	/**
	 * Results are ignored: code 0 returns at once, and codes 10001 and 100, sent from onCreate,
	 * fall through.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 0:
				{
					return;
				}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// If the superclass setup throws, the activity is marked as finishing and flagged, but the
		// rest of onCreate still runs; the flag is read at the end to start a fresh
		// Activity_Mes_Demandes.
		boolean AppIsCrashed = false;
		this.mContext = this;
		try {
			super.onCreate(savedInstanceState);
		} catch (Exception e) {
			finish();
			AppIsCrashed = true;
		}
		setContentView(R.layout.layout_mes_demandes);


		
		/*appel service Date*/
		tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
		tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        /* appel service Curent Page */
        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
        tv_curent_page.setText("Demandes");

		// Up to three requests can be made here: code 10001 when storage is missing on API 23+,
		// code 0 when the camera is missing (ContextCompat works on any API level), and code 100
		// when the camera is missing on API 23+. Each asks for both CAMERA and
		// WRITE_EXTERNAL_STORAGE.
		if(Build.VERSION.SDK_INT >= 23)
		{
			if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED)
				requestPermissions(new String[]{android.Manifest.permission.CAMERA
						, Manifest.permission.WRITE_EXTERNAL_STORAGE
						, }, 10001);
		}

		  if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
            	ActivityCompat.requestPermissions(this, new String[] {
                    android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					  }
					, 0);
        }
		if ((Build.VERSION.SDK_INT >= 23)
				&& (PackageManager.PERMISSION_GRANTED != this.checkSelfPermission(Manifest.permission.CAMERA))) {
			requestPermissions(new String[]{android.Manifest.permission.CAMERA
					, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
					, }, 100);
		}

        // getWidth and getHeight give the default display size in pixels. They are stored in
        // static fields of myServices so other code can read them without a window.
        Display display = getWindowManager().getDefaultDisplay();
		
        int width = display.getWidth();
        int height = display.getHeight();

        myServices.withSc = width;
        myServices.heightSc = height;

        /* Fermeture de l'ecran */
        imButton_back = (ImageView) findViewById(R.id.back);
        // Finishes this activity, which returns to the screen below it in the task. The back key
        // instead starts Activity_Menu_Principal.
        imButton_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	finish();
            }
        });
		// A NoClassDefFoundError is only logged, which leaves myDEMANDE null. The log text names
		// Activity_Menu_Principal as it stands.
		try {
			myDEMANDE = new myDEMANDE(mContext);
		} catch (java.lang.NoClassDefFoundError e) {
			Log.i(TAG, "Activity_Menu_Principal - myDEMANDE - NoClassDefFoundError");
		}

		/*on initialise la liste des pages*/
        lFiles = new ArrayList<Element_Files_Demande>();

		/*Alimentation de la liste des pages*/
        Fragment_Demande page1 = new Fragment_Demande(mContext, "Demande", "ADH\u00c9SION");
        lFiles.add(new Element_Files_Demande("Adh\u00e9sion", "", page1));

        Fragment_Demande page2 = new Fragment_Demande(mContext, "Demande", "AFFECTIONS DE LONGUE DUR\u00c9E");
        lFiles.add(new Element_Files_Demande("Affections De Longue Dur\u00e9e", "", page2));

        Fragment_Demande page3 = new Fragment_Demande(mContext, "Demande", "PRISE EN CHARGE");
        lFiles.add(new Element_Files_Demande("Prise En Charge", "", page3));

		
        /*gestionnaire des fragments*/
        mAdapter = new MyAdapter(getSupportFragmentManager());
		
        /*lien avec la page xml*/
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        mPager.setPageMargin(0);/*Marge entre les fragments*/
		mPager.setMinimumWidth(100);
        // The page count is 3 here, so all three form fragments stay created while the user swipes
        // between them.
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
        tabs.setViewPager(mPager);

		/*reboot l'appli si plantage*/
		if(AppIsCrashed) {
			Intent i = new Intent(mContext, Activity_Mes_Demandes.class);
			startActivity(i);
		}
		isInternetActivated();
	}
//=======================================================================
//---------- Internet Activé ?
//=======================================================================
	public boolean isNetworkAvailable() {
		 ConnectivityManager connectivityManager
		       = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		 NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		 return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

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

	@Override   
	 public void onResume() 
	{
		// Starts Activity_Login without finishing this one, so it stays in the back stack behind
		// the login screen.
		if (myApplication.getInstance().tokenExpired)
		{
			Intent i = new Intent(mContext , Activity_Login.class);
			startActivity(i);
		}
		super.onResume();
	}
	
    /* Masque le clavier quand on touche en dehors du champ de saisie */
    @Override   
    public boolean dispatchTouchEvent( MotionEvent event ){   
        // Only a press-down with an EditText in focus is checked. The touch's raw screen
        // coordinates are compared with the field's visible rectangle on screen: with a field at
        // (0,200)-(1080,300), a touch at y=500 clears focus and hides the keyboard, while a touch
        // at y=250 changes nothing.
        if( event.getAction() == MotionEvent.ACTION_DOWN ){   
            View v = getCurrentFocus();   
            if( v instanceof EditText ){
                Rect outRect = new Rect();
                v.getGlobalVisibleRect( outRect );
                if( !outRect.contains( (int) event.getRawX(), (int) event.getRawY() ) )   
                	{
                		v.clearFocus();
                		((InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE)) 
                		.hideSoftInputFromWindow( v.getWindowToken(), 0 );   
                	}
                	}   
        	}   
        // Every event is still passed on, so the touch also reaches the view under it.
        return super.dispatchTouchEvent( event );   
    }   

    public void onClick_tv_retour(View v) {
        // Opens the main menu as a new activity without finishing this one.
        Intent main = new Intent(mContext, Activity_Menu_Principal.class);
        startActivity(main);
    }

    @Override
    public void onBackPressed() {
        Intent main = new Intent(mContext, Activity_Menu_Principal.class);
        startActivity(main);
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
            // Unlike the conjoint pager, only "Titre" is passed and the position is not; the same
            // stored fragment is returned every time.
            Bundle bundle = new Bundle();
            bundle.putString("Titre", lFiles.get(position).getsTitreComplet());
            Fragment fragment = lFiles.get(position).getmFragment();  
            fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tab label is the mixed-case text given as the first argument of each
			// Element_Files_Demande.
			return lFiles.get(position).getsAbreviation();
		}
	}

}
