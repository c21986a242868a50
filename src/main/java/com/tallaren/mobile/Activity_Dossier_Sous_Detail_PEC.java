/*
 * Shows the acts of one dossier as a row of numbered buttons, one for each element of the
 * application's PECS detail list, and fills a detail panel with the date, label, count, amounts
 * and rate of the element whose button is tapped. onCreate sizes the buttons from the screen's
 * pixel size and physical diagonal, builds the row, selects the first element and, 500 ms later,
 * rebuilds the row through verify_Inv on the UI thread. A "PECS_Detail" local broadcast also calls
 * verify_Inv when its status is "success" and closes the screen otherwise. The receiver is
 * registered only between onResume and onPause. The screen size is stored in static myServices
 * fields, and the counter i is shared by both builds.
 */
package com.tallaren.mobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_PECS_Detail;

import services.myServices;

public class Activity_Dossier_Sous_Detail_PEC extends FragmentActivity {
	
	/**
	 * These are looked up again with findViewById each time a detail is shown, so the fields only
	 * hold the most recent lookup.
	 */
	private TextView tv_Numero_Dossier,tv_dossier_date_acte;
	private TextView tv_curent_page,tv_date_aujourd_hui;
	private LinearLayout linear_layout_pagination;
	/**
	 * Set in onCreate and again in verify_Inv; isNetworkAvailable and the offline dialog both need
	 * it set before isInternetActivated runs.
	 */
	private Context mContext;
	/**
	 * Comes from the "sCodeDossier" intent extra; if the extra is absent, getStringExtra gives
	 * null and the panel shows "Code : null".
	 */
	private String sCodeDossier;
	/**
	 * Running 1-based button counter, reset to 0 before every build, so each button's id and label
	 * equal its position and i ends equal to the list size.
	 */
	int i;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception thrown while building the screen ends up in the catch below, which
		// finishes the activity.
		try {
		
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_dossier_sous_detail_pecs);
			mContext = this;
	
			tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
			
			tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
			
			sCodeDossier = getIntent().getStringExtra("sCodeDossier");
	
			i = 0;
	
			linear_layout_pagination = (LinearLayout) findViewById(R.id.linear_layout_pagination);
	
			// Clears children already present so that a build never stacks a second set of
			// numbered buttons onto the row.
			if (linear_layout_pagination.getChildCount() > 0)
				linear_layout_pagination.removeAllViews();
	
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			// The screen size is copied into static myServices fields, and the later size rules
			// read these copies rather than the locals.
			myServices.withSc = width;
			myServices.heightSc = height;
	
			Resources resources = getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	
			// density times 160 gives dots per inch; for example, density 3.0 gives 480 dpi.
			double density = displayMetrics.density * 160;
			double x = Math.pow(displayMetrics.widthPixels / density, 2);
			double y = Math.pow(displayMetrics.heightPixels / density, 2);
			// Diagonal in inches; for 1080x1920 at 480 dpi it is sqrt(2.25² + 4.0²) = sqrt(21.06)
			// ≈ 4.59.
			double screenDiagonal = Math.sqrt(x + y);
	
			// Every branch below assigns prms, so it is never added as null.
			LinearLayout.LayoutParams prms = null;
			
			int sizeTxt = 20;
			
			// Portrait only when width is strictly less than height; square and landscape screens
			// take the else branch.
			if (width < height) {

				// Base band by diagonal: 4.0–4.4 gives 120 px, 4.4–5.5 gives 160, above 5.5 to 6.5
				// gives 100 with text 25, above 6.5 gives 80, and below 4.0 gives 60 with text 18.
				// The 1080x1920 example at 4.59 lands here at 160.
				if (screenDiagonal >= 4.4 && screenDiagonal <= 5.5) {
					prms = new LinearLayout.LayoutParams(160, 160);
					prms.setMargins(12, 12, 12, 12);
					sizeTxt = 20;
				} else if (screenDiagonal < 4.4 && screenDiagonal >= 4.0) {
					prms = new LinearLayout.LayoutParams(120, 120);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				} else if (screenDiagonal > 5.5 && screenDiagonal <= 6.5) {
					prms = new LinearLayout.LayoutParams(100, 100);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 25;
				} else if (screenDiagonal > 6.5) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				} else {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(6, 6, 6, 6);
					sizeTxt = 18;
				}

				// starts specific screen
				if (myServices.withSc <= 800 && myServices.withSc > 600) {
					prms = new LinearLayout.LayoutParams(100, 100);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 600 && screenDiagonal > 4.5 && screenDiagonal < 4.7) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 600 && screenDiagonal > 4.0 && screenDiagonal < 4.5) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				// Only the size and margins change here; sizeTxt keeps whatever an earlier rule
				// set.
				if (myServices.withSc <= 800 && myServices.withSc > 600 && screenDiagonal > 6.5) {
					prms = new LinearLayout.LayoutParams(70, 70);
					prms.setMargins(6, 6, 6, 6);
				}

				// Applied last, so any screen with either dimension at or below 600 px ends at 60
				// px buttons whatever its diagonal, while its text size is left as set.
				if (myServices.withSc <= 600 || myServices.heightSc <= 600) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(6, 6, 6, 6);
				}

			} else {

				// Landscape default; the checks below override it, and later matches win.
				prms = new LinearLayout.LayoutParams(80, 80);
				prms.setMargins(8, 8, 8, 8);
				sizeTxt = 18;

				if (myServices.withSc <= 3000 && myServices.withSc > 2000 && screenDiagonal > 4.5 && screenDiagonal <= 5.5) {
					prms = new LinearLayout.LayoutParams(160, 160);
					prms.setMargins(11, 11, 11, 11);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 2000 && myServices.withSc > 1000 && screenDiagonal >= 4.0 && screenDiagonal <= 4.5) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(10, 10, 10, 10);
					sizeTxt = 20;
				}

				// Overlaps the previous band: 1800 px wide at 4.3 in first gets 80 px with margin
				// 10 there, then 120 px here.
				if (myServices.withSc <= 2000 && myServices.withSc > 1500 && screenDiagonal >= 4.2 && screenDiagonal <= 4.4) {
					prms = new LinearLayout.LayoutParams(120, 120);
					prms.setMargins(10, 10, 10, 10);
					sizeTxt = 20;
				}

				// Text size 20 is set by every landscape override, so only an unmatched screen
				// keeps the default 18.
				if (myServices.withSc <= 1000 && myServices.withSc > 600 && screenDiagonal >= 4.0 && screenDiagonal <= 4.5) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 400 && screenDiagonal >= 3.5 && screenDiagonal <= 4.0) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 1500 && myServices.withSc > 1000 && screenDiagonal >= 6.0 && screenDiagonal <= 7.0) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}
			}
			
			Button btnTag = new Button(this);
			// Buttons follow the list's iteration order. An empty list adds no buttons and leaves
			// the detail panel as the layout defines it.
			for(Element_PECS_Detail ele : myApplication.getInstance().myPECS_Detail_files){
				
				i++;
				// Captured per iteration, so each listener keeps its own number and does not read
				// the shared counter i.
				final String curentNBR =i + "";
				Button lbtnTag = new Button(this);
				// onClick_btn finds the selected button by comparing this id, as a string, with
				// the number passed to it.
				lbtnTag.setId(i);
				lbtnTag.setText(i + "");
				lbtnTag.setTextSize(sizeTxt);
				lbtnTag.setGravity(Gravity.CENTER);
				lbtnTag.setTextColor(Color.WHITE);
				lbtnTag.setBackgroundResource(R.drawable.rounded_corner_button2);

				// The onClick_btn call here runs before this button is added, so it only recolours
				// children already in the row, which are none after the clear. The first button is
				// marked by setting its own text to black directly.
				if (i==1){
					onClick_btn(curentNBR);
					// show the details of the first file
					lbtnTag.setBackgroundResource(R.drawable.rounded_corner_button2);
					lbtnTag.setTextColor(Color.parseColor("#000000"));
					
					tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
					tv_Numero_Dossier.setText("Code : " + sCodeDossier);
					
					tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
					TextView tv_dossier_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);
					

					// Amounts go through myServices.limitPrecision with 4, the rate gets a " %"
					// suffix, and the count is turned into text by concatenation with "".
					tv_dossier_date_acte.setText(ele.getsDate_Acte());
					tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
					((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
					((TextView) findViewById(R.id.tv_dossier_montant_dev)).setText(myServices.limitPrecision(ele.getsMontant_Devis(), 4));
					((TextView) findViewById(R.id.tv_dossier_montant_part_adh)).setText(myServices.limitPrecision(ele.getsMontant_Par_Adherent(), 4));
					((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(), 4));
					((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(), 4));
					((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
					
				}
				
				// The anonymous class captures this iteration's ele, so each button shows its own
				// element. It recolours the row first and then refills the panel with the same
				// steps as the first-element block.
				lbtnTag.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onClick_btn(curentNBR);
						
						tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
						tv_Numero_Dossier.setText("Code : " + sCodeDossier);
						
						tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
						TextView tv_dossier_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);
						
						tv_dossier_date_acte.setText(ele.getsDate_Acte());
						tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
						
						((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
						((TextView) findViewById(R.id.tv_dossier_montant_dev)).setText(myServices.limitPrecision(ele.getsMontant_Devis(), 4));
						((TextView) findViewById(R.id.tv_dossier_montant_part_adh)).setText(myServices.limitPrecision(ele.getsMontant_Par_Adherent(), 4));
						((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(), 4));
						((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(), 4));
						((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
					}
				});

				// Every button is added with the same LayoutParams instance, so all buttons share
				// one size and one set of margins.
				linear_layout_pagination.addView(lbtnTag, prms);
			}	
			    // rebuild the pagination shortly after start
			    Thread th = new Thread(new Runnable() {  
			          // Runs on a background thread only to wait; all view work is posted back
			          // through runOnUiThread, since views may only be changed on the UI thread.
			          public void run() { 
			        	 try {
							Thread.sleep(500);
							runOnUiThread(new Runnable() {

							@Override
							public void run() {
								verify_Inv();
							}
						 });
			           }
					   	catch(InterruptedException ie) {
					   		ie.printStackTrace();
						}
			    	      
			   	  }
		    });  
		    th.start();
			
		} catch (Exception e) {
			// Finishing here still lets the code after the try run, so the connection check below
			// executes on both paths.
			Activity_Dossier_Sous_Detail_PEC.this.finish();
		}
		
		// Runs after the build; it shows the offline dialog only when no network is connected.
		isInternetActivated();
	}
	
	/**
	 * Repeats onCreate's build steps: the date, extra, clear, size rules, buttons and
	 * first-element panel. It is called from the delayed thread and from a successful broadcast,
	 * and reads the element list again on each call so the row matches its current contents.
	 */
	private void verify_Inv() {
		try {
		
			mContext = this;
	
			tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
			
			tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
			
			sCodeDossier = getIntent().getStringExtra("sCodeDossier");
	
			// Resetting here is what makes the rebuilt buttons number from 1 again instead of
			// continuing from the previous build's count.
			i = 0;
	
			linear_layout_pagination = (LinearLayout) findViewById(R.id.linear_layout_pagination);
	
			if (linear_layout_pagination.getChildCount() > 0)
				linear_layout_pagination.removeAllViews();
	
			Display display = getWindowManager().getDefaultDisplay();
			@SuppressWarnings("deprecation")
			int width = display.getWidth();
			@SuppressWarnings("deprecation")
			int height = display.getHeight();
			myServices.withSc = width;
			myServices.heightSc = height;
	
			Resources resources = getResources();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
	
			double density = displayMetrics.density * 160;
			double x = Math.pow(displayMetrics.widthPixels / density, 2);
			double y = Math.pow(displayMetrics.heightPixels / density, 2);
			double screenDiagonal = Math.sqrt(x + y);
	
			LinearLayout.LayoutParams prms = null;
			
			int sizeTxt = 20;
			
			if (width < height) {

				if (screenDiagonal >= 4.4 && screenDiagonal <= 5.5) {
					prms = new LinearLayout.LayoutParams(160, 160);
					prms.setMargins(12, 12, 12, 12);
					sizeTxt = 20;
				} else if (screenDiagonal < 4.4 && screenDiagonal >= 4.0) {
					prms = new LinearLayout.LayoutParams(120, 120);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				} else if (screenDiagonal > 5.5 && screenDiagonal <= 6.5) {
					prms = new LinearLayout.LayoutParams(100, 100);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 25;
				} else if (screenDiagonal > 6.5) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				} else {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(6, 6, 6, 6);
					sizeTxt = 18;
				}

				// starts specific screen
				if (myServices.withSc <= 800 && myServices.withSc > 600) {
					prms = new LinearLayout.LayoutParams(100, 100);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 600 && screenDiagonal > 4.5 && screenDiagonal < 4.7) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 600 && screenDiagonal > 4.0 && screenDiagonal < 4.5) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 600 && screenDiagonal > 6.5) {
					prms = new LinearLayout.LayoutParams(70, 70);
					prms.setMargins(6, 6, 6, 6);
				}

				if (myServices.withSc <= 600 || myServices.heightSc <= 600) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(6, 6, 6, 6);
				}

			} else {

				prms = new LinearLayout.LayoutParams(80, 80);
				prms.setMargins(8, 8, 8, 8);
				sizeTxt = 18;

				if (myServices.withSc <= 3000 && myServices.withSc > 2000 && screenDiagonal > 4.5 && screenDiagonal <= 5.5) {
					prms = new LinearLayout.LayoutParams(160, 160);
					prms.setMargins(11, 11, 11, 11);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 2000 && myServices.withSc > 1000 && screenDiagonal >= 4.0 && screenDiagonal <= 4.5) {
					prms = new LinearLayout.LayoutParams(80, 80);
					prms.setMargins(10, 10, 10, 10);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 2000 && myServices.withSc > 1500 && screenDiagonal >= 4.2 && screenDiagonal <= 4.4) {
					prms = new LinearLayout.LayoutParams(120, 120);
					prms.setMargins(10, 10, 10, 10);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 1000 && myServices.withSc > 600 && screenDiagonal >= 4.0 && screenDiagonal <= 4.5) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 800 && myServices.withSc > 400 && screenDiagonal >= 3.5 && screenDiagonal <= 4.0) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}

				if (myServices.withSc <= 1500 && myServices.withSc > 1000 && screenDiagonal >= 6.0 && screenDiagonal <= 7.0) {
					prms = new LinearLayout.LayoutParams(60, 60);
					prms.setMargins(8, 8, 8, 8);
					sizeTxt = 20;
				}
			}
			
			Button btnTag = new Button(this);
			// Re-reads the application singleton's list, so elements added or removed since the
			// last build change the number of buttons.
			for(Element_PECS_Detail ele : myApplication.getInstance().myPECS_Detail_files){
				
				i++;
				final String curentNBR =i + "";
				Button lbtnTag = new Button(this);
				lbtnTag.setId(i);
				lbtnTag.setText(i + "");
				lbtnTag.setTextSize(sizeTxt);
				lbtnTag.setGravity(Gravity.CENTER);
				lbtnTag.setTextColor(Color.WHITE);
				lbtnTag.setBackgroundResource(R.drawable.rounded_corner_button2);

				// As in onCreate, the first element is selected by direct colouring, because the
				// row is empty when onClick_btn runs.
				if (i==1){
					onClick_btn(curentNBR);
					// show the details of the first file
					lbtnTag.setBackgroundResource(R.drawable.rounded_corner_button2);
					lbtnTag.setTextColor(Color.parseColor("#000000"));
					
					
					tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
					tv_Numero_Dossier.setText("Code : " + sCodeDossier);
					
					tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
					TextView tv_dossier_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);
					

					tv_dossier_date_acte.setText(ele.getsDate_Acte());
					tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
					((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
					((TextView) findViewById(R.id.tv_dossier_montant_dev)).setText(myServices.limitPrecision(ele.getsMontant_Devis(), 4));
					((TextView) findViewById(R.id.tv_dossier_montant_part_adh)).setText(myServices.limitPrecision(ele.getsMontant_Par_Adherent(), 4));
					((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(), 4));
					((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(), 4));
					((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
					
				}
				
				lbtnTag.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						onClick_btn(curentNBR);
						
						tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
						tv_Numero_Dossier.setText("Code : " + sCodeDossier);
						
						tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
						TextView tv_dossier_lib_act = (TextView) findViewById(R.id.tv_dossier_lib_act);
						
						tv_dossier_date_acte.setText(ele.getsDate_Acte());
						tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
						
						((TextView) findViewById(R.id.tv_dossier_nbr)).setText("" + ele.getiNombre());
						((TextView) findViewById(R.id.tv_dossier_montant_dev)).setText(myServices.limitPrecision(ele.getsMontant_Devis(), 4));
						((TextView) findViewById(R.id.tv_dossier_montant_part_adh)).setText(myServices.limitPrecision(ele.getsMontant_Par_Adherent(), 4));
						((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsMontant_Base(), 4));
						((TextView) findViewById(R.id.tv_dossier_montant_remb)).setText(myServices.limitPrecision(ele.getsMontant_Rembourse(), 4));
						((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux() + " %");
					}
				});

				linear_layout_pagination.addView(lbtnTag, prms);
			}	
			
		} catch (Exception e) {
			// Any failure while rebuilding also closes the screen, which a broadcast-triggered
			// rebuild can therefore cause.
			Activity_Dossier_Sous_Detail_PEC.this.finish();
		}
	}
	
	// verify internet state
	public boolean isNetworkAvailable() {
		// Relies on mContext, which onCreate assigns before this is reached.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both the null test and
		// isConnected must pass for the result to be true.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected() ;
	}
	
	private void isInternetActivated() {
		/**
		 * TEST INTERNET CONNECTION
		 */
		if (!isNetworkAvailable()) {

			// The dialog appears only when the check fails; a connected device sees nothing.
			AlertDialog.Builder lAlertDialog_Builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);

			lAlertDialog_Builder.setMessage(getString(R.string.message_internet_off));
			lAlertDialog_Builder.setTitle(getResources().getString(R.string.app_name));
			// Not cancelable, so back and outside taps do not close it; one of the two buttons
			// must be chosen.
			lAlertDialog_Builder.setCancelable(false)
				.setNegativeButton(getString(R.string.button_cancel),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Opens Activity_Main without finishing this activity, which stays
								// in the back stack.
								Intent lIntent = new Intent(mContext,Activity_Main.class);
								startActivity(lIntent);
							}
				}).setPositiveButton(getString(R.string.button_again),new DialogInterface.OnClickListener() 
				{
							public void onClick(DialogInterface dialog, int id) {
								// Closes the current dialog before re-checking; if the device is
								// still offline, a new dialog appears, and this repeats for each
								// retry.
								dialog.cancel();
								// check the connection again
								isInternetActivated();
							}
				});

			AlertDialog lAlertDialog = lAlertDialog_Builder.create();

			lAlertDialog.show();
		}

		/**
		 * END TEST INTERNET CONNECTION
		 */
	}
	
	/**
	 * Highlights the button whose id, as text, equals nbr with black text and turns every other
	 * button's text white. All buttons keep the same background, so the text colour alone marks
	 * the selection. Every child of the pagination row is cast to Button. Any exception is
	 * swallowed and leaves the colours partly updated.
	 */
	public void onClick_btn(String nbr){
		try{
			for (int ii = 0; ii < linear_layout_pagination.getChildCount(); ii++) {

				Button btnChild = (Button) linear_layout_pagination.getChildAt(ii);
				// Ids run from 1 to n in row order, so nbr "3" selects the third button and every
				// other button gets white text.
				if (("" + btnChild.getId()).equals(nbr)) {
					btnChild.setBackgroundResource(R.drawable.rounded_corner_button2);
					btnChild.setTextColor(Color.parseColor("#000000"));
				} else {
					btnChild.setBackgroundResource(R.drawable.rounded_corner_button2);
					btnChild.setTextColor(Color.WHITE);
				}
			}
		}catch(Exception e){
	
		}
		
	}
	
	public void onClick_tv_retour(View view) {
		// Ends this screen and returns to whatever activity lies below it in the stack.
		Activity_Dossier_Sous_Detail_PEC.this.finish();
	}

	@Override
	public void onBackPressed() {
		// Finishes directly rather than delegating to the superclass.
		Activity_Dossier_Sous_Detail_PEC.this.finish();
	}
	
	// The acts downloaded by myPECS_Detail fill the row; a download without acts closes the screen.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only an exact "success" rebuilds the row; any other value, including a missing
			// extra, which reads as null, finishes the activity.
			if ("success".equals(intent.getStringExtra("sStatu"))) verify_Inv(); else finish();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Listens for the "PECS_Detail" action only while the activity is in the foreground.
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("PECS_Detail"));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistered on every pause, so broadcasts sent while the screen is paused never reach
		// this receiver.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}

}
