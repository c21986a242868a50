/*
 * Shows the details of one entry from the list held by myApplication. A row of numbered buttons
 * chooses which entry fills the detail views. onCreate sizes the buttons from the screen's pixel
 * size and estimated diagonal, adds one button per list element, and fills the views from the
 * first element. It then starts a thread that has the UI thread rebuild the same row through
 * verify_Inv three times. onClick_btn recolors the row so only the chosen button has black text,
 * and each button's listener copies its own element into the views. After setup the activity
 * checks connectivity and keeps offering a retry dialog while offline.
 */
package com.tallaren.mobile;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import android.widget.ListView;
import android.widget.TextView;

import classes.Element_EP_Detail;

import services.myServices;

/**
 * Apart from the fields below, the screen reads the shared element list from myApplication and
 * writes the measured screen size into static fields of myServices.
 */
public class Activity_Dossier_Sous_Detail_EP extends FragmentActivity 
{
	/**
	 * Used by the network check and the offline dialog. It is assigned in onCreate and again in
	 * verify_Inv, so it stays null only if setup throws before that assignment.
	 */
	private Context mContext;
	private static final String TAG = "LAMAS";
	/**
	 * Running button number. It is reset to 0 before each build and incremented once per element,
	 * so buttons are numbered from 1 and each number equals its view id. onClick_btn declares its
	 * own loop variable with this name and never touches the field.
	 */
	private int i;
	private TextView tv_date_aujourd_hui;
	private ListView lvFILES;
	private TextView tv_curent_page;
	private LinearLayout linear_layout_pagination;
	/**
	 * Read from the launching Intent extra "sCodeDossier" and shown after "Code : ". Java string
	 * concatenation turns a missing extra into the text "Code : null".
	 */
	private String sCodeDossier;
	/**
	 * Looked up again each time the details are filled, not cached once.
	 */
	private TextView tv_Numero_Dossier;
	private TextView tv_dossier_date_acte;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{	
	// Any exception during setup reaches the catch below, which closes the activity. The
	// connectivity check after the try still runs in either case.
	try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_dossier_sous_detail_ep);
			mContext=this;
			// With an empty list (acts not yet downloaded) the loop below adds no buttons;
			// mReceiver rebuilds them when they arrive.
			tv_date_aujourd_hui=(TextView)findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
			tv_curent_page=(TextView)findViewById(R.id.tv_curent_page);
			sCodeDossier=getIntent().getStringExtra("sCodeDossier");
			i=0;
			linear_layout_pagination=(LinearLayout)findViewById(R.id.linear_layout_pagination);
			// The row is emptied before buttons are added, so a rebuild never leaves old buttons
			// beside new ones.
			if(linear_layout_pagination.getChildCount() > 0) 
			{
				linear_layout_pagination.removeAllViews();
			}	
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			// The size checks below read these static fields rather than the locals, and any other
			// code reading them sees this screen's last measured size.
			myServices.withSc=width; myServices.heightSc=height; 
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Android defines density 1.0 as 160 dpi, so density times 160 gives dots per inch.
			double densityDpi = dm.density * 160.0F;
			// The diagonal in inches, by Pythagoras. Example: 1080 x 1920 at density 3.0 gives 480
			// dpi, sides of 2.25 and 4.0 inches, and sqrt(5.0625 + 16) ≈ 4.59.
			double inches2 = Math.sqrt(Math.pow(dm.widthPixels / densityDpi, 2.0) + Math.pow(dm.heightPixels / densityDpi, 2.0));
			int textesize=20;
			LinearLayout.LayoutParams paramsToSelect = null;
			// Orientation comes only from comparing width and height, so a square screen takes the
			// landscape branch.
			if(width<height)
			{ //portrait
				// This chain picks by diagonal alone, in pixels: 4.0 to under 4.4 gives 120, 4.4
				// to 5.5 gives 160, above 5.5 to 6.5 gives 100 with text 25, above 6.5 gives 80,
				// and below 4.0 gives 60 with text 18. For the 4.59-inch example this picks 160 px
				// with 12 px margins.
				if (inches2 >= 4.4 && inches2<=5.5) {
					paramsToSelect = new LinearLayout.LayoutParams(
							  160 ,
							  160);
					paramsToSelect.setMargins(12, 12, 12, 12);
					textesize=20;
				} else if (inches2 < 4.4 && inches2 >= 4) {
					
					 paramsToSelect = new LinearLayout.LayoutParams(
							  120 ,
							  120);
					 paramsToSelect.setMargins(8, 8, 8, 8);
					 textesize=20;
				} else if (inches2 > 5.5 && inches2 <= 6.5) {
					
					 paramsToSelect = new LinearLayout.LayoutParams(
							  100 ,
							  100);
					 paramsToSelect.setMargins(8, 8, 8, 8);
					 textesize=25;
				} 
				else if(inches2>6.5) {
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				else
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(6, 6, 6, 6);
					textesize=18;
				}
				// The checks from here on are separate ifs, not else-ifs, so every match overrides
				// the earlier choice and the last match wins. Example: width 720 with a 4.6-inch
				// diagonal matches this block (100) and then the next one (80), so it ends at 80
				// px.
				if(myServices.withSc<=800 && myServices.withSc>600)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  100 ,
							  100);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=800 && myServices.withSc>600 && inches2 > 4.5 && inches2<4.7)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				// A diagonal of exactly 4.5 fails both this test and the one above, so a 600–800
				// px width keeps 100 px buttons.
				if(myServices.withSc<=800 && myServices.withSc>600 && inches2 > 4 && inches2<4.5)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=800 && myServices.withSc>600 && inches2 > 6.5 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  70 ,
							  70);
					paramsToSelect.setMargins(6, 6, 6, 6);
					textesize=20;
				} 
				// A side of 600 px or less always forces 60 px buttons. textesize is not set here,
				// so it keeps the last value chosen. Example: 480 x 800 at 3.5 inches gets 60 px
				// and text 18 from the first chain, and this block keeps both.
				if(myServices.withSc<=600 || myServices.heightSc<=600 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(6, 6, 6, 6);
				} 
			}
			else
			{ //landscape
				 // Landscape starts at 80 px with text 18, then applies the overrides below, again
				 // with the last match winning. The 1920 x 1080, 4.59-inch example matches none of
				 // them and stays at 80 px.
				 paramsToSelect = new LinearLayout.LayoutParams(
						  80 ,
						  80);
				 paramsToSelect.setMargins(8, 8, 8, 8);
				 textesize=18;	
				if(myServices.withSc<=3000 && myServices.withSc>2000 && inches2 >4.5 && inches2<=5.5 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  160 ,
							  160);
					paramsToSelect.setMargins(11, 11, 11, 11);
					textesize=20;
				}
				if(myServices.withSc<=2000 && myServices.withSc>1000 && inches2 >=4.0 && inches2<=4.5 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(10, 10, 10, 10);
					textesize=20;
				}
				// This range overlaps the one above. A 1800 px width at 4.3 inches matches both,
				// and because this test comes later it ends at 120 px.
				if(myServices.withSc<=2000 && myServices.withSc>1500 && inches2 >=4.2 && inches2<=4.4 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  120 ,
							  120);
					paramsToSelect.setMargins(10, 10, 10, 10);
					textesize=20;
				}
				if(myServices.withSc<=1000 && myServices.withSc>600 && inches2 >=4.0 && inches2<=4.5)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				} 
				if(myServices.withSc<=800 && myServices.withSc>400 && inches2 >=3.5 && inches2<=4.0)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=1500 && myServices.withSc>1000 && inches2 >=6.0 && inches2<=7.0)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
			}
			final Button btn = new Button(this);
			Drawable d = getResources().getDrawable(R.drawable.rounded_corner_button2);
			// The shared list's iteration order decides numbering: element k gets button k, whose
			// id and text are both k.
			for (Element_EP_Detail ele : myApplication.getInstance().myEP_Detail_Files )
			{
				i++;
				// The number is kept as text because onClick_btn compares it against the text form
				// of each button id.
				final String curentNBR=""+i;
				Button btn0 = new Button(this);
				btn0.setId(i);
				btn0.setText(i+"");
				btn0.setTextSize(textesize);
				btn0.setGravity(Gravity.CENTER);
				btn0.setTextColor(Color.WHITE);
				btn0.setBackgroundDrawable(d);
				btn0.setBackgroundResource(R.drawable.rounded_corner_button2);
				// The first element is shown on opening. onClick_btn runs before this button is
				// added to the row, so it recolors only buttons already in the row (none when i is
				// 1). That is why black text is set on this button directly.
				if (i==1) {
					onClick_btn(curentNBR); 
					btn0.setBackgroundResource(R.drawable.rounded_corner_button2);
					btn0.setTextColor(Color.parseColor("#000000"));
					tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
					tv_Numero_Dossier.setText("Code : "+sCodeDossier);
					tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
					TextView tv_dossier_lib_act=(TextView) findViewById(R.id.tv_dossier_lib_act);
					tv_dossier_date_acte.setText(ele.getsDate_Acte());
					// Amount base goes through myServices.limitPrecision with 4, and the rate is
					// shown with " %" appended.
					tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
					((TextView) findViewById(R.id.tv_dossier_nbr)).setText(ele.getiNombre()+"");
					((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsNombre_Montant_Base(),4));
					((TextView) findViewById(R.id.tv_dossier_observation)).setText(ele.getsObservation());
					((TextView) findViewById(R.id.tv_dossier_valeur)).setText(ele.getsValeur());
					((TextView) findViewById(R.id.tv_dossier_lettre_cle)).setText(ele.getsLettre_Cle());
					((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux()+" %");
					((TextView) findViewById(R.id.tv_dossier_act)).setText(ele.getsCode_Acte());
					((TextView) findViewById(R.id.tv_dossier_nbr_med_ctrl)).setText(ele.getsNombre_Medecin_Controleur());
					((TextView) findViewById(R.id.tv_dossier_nbr_med_trt)).setText(ele.getsNombre_Medecin_Traitant());
				}
				// The listener captures this iteration's ele and curentNBR, so each button always
				// shows its own element after the loop moves on. It highlights first, then repeats
				// the same fills as the first-element block.
				btn0.setOnClickListener(new View.OnClickListener()
				{
				    @Override
				    public void onClick(View v)
				    {
				    	onClick_btn(curentNBR);
				    	tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
						tv_Numero_Dossier.setText("Code : "+sCodeDossier);
						tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
						TextView tv_dossier_lib_act=(TextView) findViewById(R.id.tv_dossier_lib_act);
						tv_dossier_date_acte.setText(ele.getsDate_Acte());
						tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
						((TextView) findViewById(R.id.tv_dossier_nbr)).setText(ele.getiNombre()+"");
						((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsNombre_Montant_Base(),4));
						((TextView) findViewById(R.id.tv_dossier_observation)).setText(ele.getsObservation());
						((TextView) findViewById(R.id.tv_dossier_valeur)).setText(ele.getsValeur());
						((TextView) findViewById(R.id.tv_dossier_lettre_cle)).setText(ele.getsLettre_Cle());
						((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux()+" %");
						((TextView) findViewById(R.id.tv_dossier_act)).setText(ele.getsCode_Acte());
						((TextView) findViewById(R.id.tv_dossier_nbr_med_ctrl)).setText(ele.getsNombre_Medecin_Controleur());
						((TextView) findViewById(R.id.tv_dossier_nbr_med_trt)).setText(ele.getsNombre_Medecin_Traitant());
				    }
				});
				// Every button shares the one LayoutParams object chosen above, so all get the
				// same size and margins.
				linear_layout_pagination.addView(btn0, paramsToSelect);
			}
			// The thread itself only sleeps. Every view change is posted with runOnUiThread
			// because views may only be touched on the UI thread. The order is: rebuild at once,
			// wait 500 ms, rebuild, rebuild again. The third call sits outside the try, so it
			// still runs if the sleep is interrupted. Each rebuild reselects element 1, replacing
			// any choice the user made during the delay.
			Thread t = new Thread(new Runnable() {
		        public void run() {

		            try {
		                runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	verify_Inv();
		                    }
		                });

		                Thread.sleep(500);

		                runOnUiThread(new Runnable() {
		                    @Override
		                    public void run() {
		                    	verify_Inv();
		                    }
		                });
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }
		            runOnUiThread(new Runnable() {
	                    @Override
	                    public void run() {
	                    	verify_Inv();
	                    }
	                });
		        }
		    });
		    t.start();
		} catch (Exception e) {
			Activity_Dossier_Sous_Detail_EP.this.finish();
		}
		// Runs after setup whether setup succeeded or the catch already called finish().
		isInternetActivated();
}

	/**
	 * Repeats onCreate's setup except setContentView and starting the thread. It re-reads the
	 * Intent, clears the row, remeasures the screen, rebuilds the buttons and refills the views
	 * from element 1. Any exception closes the activity.
	 */
	private void verify_Inv() 
	{
		try {
			mContext=this;
			tv_date_aujourd_hui=(TextView)findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
			tv_curent_page=(TextView)findViewById(R.id.tv_curent_page);
			sCodeDossier=getIntent().getStringExtra("sCodeDossier");
			// Resetting the counter restarts ids at 1, which onClick_btn relies on to match button
			// numbers.
			i=0;
			linear_layout_pagination=(LinearLayout)findViewById(R.id.linear_layout_pagination);
			if(linear_layout_pagination.getChildCount() > 0) 
			{
				linear_layout_pagination.removeAllViews();
			}	
			Display display = getWindowManager().getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			myServices.withSc=width; myServices.heightSc=height; 
			DisplayMetrics dm = getResources().getDisplayMetrics();
			double densityDpi = dm.density * 160.0F;
			double inches2 = Math.sqrt(Math.pow(dm.widthPixels / densityDpi, 2.0) + Math.pow(dm.heightPixels / densityDpi, 2.0));
			int textesize=20;
			LinearLayout.LayoutParams paramsToSelect = null;
			if(width<height)
			{ //portrait
				if (inches2 >= 4.4 && inches2<=5.5) {
					paramsToSelect = new LinearLayout.LayoutParams(
							  160 ,
							  160);
					paramsToSelect.setMargins(12, 12, 12, 12);
					textesize=20;
				} else if (inches2 < 4.4 && inches2 >= 4) {
					
					 paramsToSelect = new LinearLayout.LayoutParams(
							  120 ,
							  120);
					 paramsToSelect.setMargins(8, 8, 8, 8);
					 textesize=20;
				} else if (inches2 > 5.5 && inches2 <= 6.5) {
					
					 paramsToSelect = new LinearLayout.LayoutParams(
							  100 ,
							  100);
					 paramsToSelect.setMargins(8, 8, 8, 8);
					 textesize=25;
				} 
				else if(inches2>6.5) {
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				else
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(6, 6, 6, 6);
					textesize=18;
				}
				if(myServices.withSc<=800 && myServices.withSc>600)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  100 ,
							  100);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=800 && myServices.withSc>600 && inches2 > 4.5 && inches2<4.7)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=800 && myServices.withSc>600 && inches2 > 4 && inches2<4.5)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=800 && myServices.withSc>600 && inches2 > 6.5 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  70 ,
							  70);
					paramsToSelect.setMargins(6, 6, 6, 6);
					textesize=20;
				} 
				// Same rule as in onCreate: any side of 600 px or less forces 60 px buttons and
				// keeps the earlier text size.
				if(myServices.withSc<=600 || myServices.heightSc<=600 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(6, 6, 6, 6);
				} 
			}
			else
			{ //landscape
				 paramsToSelect = new LinearLayout.LayoutParams(
						  80 ,
						  80);
				 paramsToSelect.setMargins(8, 8, 8, 8);
				 textesize=18;	
				if(myServices.withSc<=3000 && myServices.withSc>2000 && inches2 >4.5 && inches2<=5.5 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  160 ,
							  160);
					paramsToSelect.setMargins(11, 11, 11, 11);
					textesize=20;
				}
				if(myServices.withSc<=2000 && myServices.withSc>1000 && inches2 >=4.0 && inches2<=4.5 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  80 ,
							  80);
					paramsToSelect.setMargins(10, 10, 10, 10);
					textesize=20;
				}
				if(myServices.withSc<=2000 && myServices.withSc>1500 && inches2 >=4.2 && inches2<=4.4 )
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  120 ,
							  120);
					paramsToSelect.setMargins(10, 10, 10, 10);
					textesize=20;
				}
				if(myServices.withSc<=1000 && myServices.withSc>600 && inches2 >=4.0 && inches2<=4.5)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				} 
				if(myServices.withSc<=800 && myServices.withSc>400 && inches2 >=3.5 && inches2<=4.0)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
				if(myServices.withSc<=1500 && myServices.withSc>1000 && inches2 >=6.0 && inches2<=7.0)
				{
					paramsToSelect = new LinearLayout.LayoutParams(
							  60 ,
							  60);
					paramsToSelect.setMargins(8, 8, 8, 8);
					textesize=20;
				}
			}
			final Button btn = new Button(this);
			Drawable d = getResources().getDrawable(R.drawable.rounded_corner_button2);
			for (Element_EP_Detail ele : myApplication.getInstance().myEP_Detail_Files )
			{
				i++;
				final String curentNBR=""+i;
				Button btn0 = new Button(this);
				btn0.setId(i);
				btn0.setText(i+"");
				btn0.setTextSize(textesize);
				btn0.setGravity(Gravity.CENTER);
				btn0.setTextColor(Color.WHITE);
				btn0.setBackgroundDrawable(d);
				btn0.setBackgroundResource(R.drawable.rounded_corner_button2);
				// Every rebuild moves the selection back to the first element.
				if (i==1) {
					onClick_btn(curentNBR); 
					btn0.setBackgroundResource(R.drawable.rounded_corner_button2);
					btn0.setTextColor(Color.parseColor("#000000"));
					tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
					tv_Numero_Dossier.setText("Code : "+sCodeDossier);
					tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
					TextView tv_dossier_lib_act=(TextView) findViewById(R.id.tv_dossier_lib_act);
					tv_dossier_date_acte.setText(ele.getsDate_Acte());
					tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
					((TextView) findViewById(R.id.tv_dossier_nbr)).setText(ele.getiNombre()+"");
					((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsNombre_Montant_Base(),4));
					((TextView) findViewById(R.id.tv_dossier_observation)).setText(ele.getsObservation());
					((TextView) findViewById(R.id.tv_dossier_valeur)).setText(ele.getsValeur());
					((TextView) findViewById(R.id.tv_dossier_lettre_cle)).setText(ele.getsLettre_Cle());
					((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux()+" %");
					((TextView) findViewById(R.id.tv_dossier_act)).setText(ele.getsCode_Acte());
					((TextView) findViewById(R.id.tv_dossier_nbr_med_ctrl)).setText(ele.getsNombre_Medecin_Controleur());
					((TextView) findViewById(R.id.tv_dossier_nbr_med_trt)).setText(ele.getsNombre_Medecin_Traitant());
				}
				btn0.setOnClickListener(new View.OnClickListener()
				{
				    @Override
				    public void onClick(View v)
				    {
				    	onClick_btn(curentNBR);
				    	tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
						tv_Numero_Dossier.setText("Code : "+sCodeDossier);
						tv_dossier_date_acte = (TextView) findViewById(R.id.tv_dossier_date_acte);
						TextView tv_dossier_lib_act=(TextView) findViewById(R.id.tv_dossier_lib_act);
						tv_dossier_date_acte.setText(ele.getsDate_Acte());
						tv_dossier_lib_act.setText(ele.getsLibelle_Acte());
						((TextView) findViewById(R.id.tv_dossier_nbr)).setText(ele.getiNombre()+"");
						((TextView) findViewById(R.id.tv_dossier_montant_base)).setText(myServices.limitPrecision(ele.getsNombre_Montant_Base(),4));
						((TextView) findViewById(R.id.tv_dossier_observation)).setText(ele.getsObservation());
						((TextView) findViewById(R.id.tv_dossier_valeur)).setText(ele.getsValeur());
						((TextView) findViewById(R.id.tv_dossier_lettre_cle)).setText(ele.getsLettre_Cle());
						((TextView) findViewById(R.id.tv_dossier_taux)).setText(ele.getsTaux()+" %");
						((TextView) findViewById(R.id.tv_dossier_act)).setText(ele.getsCode_Acte());
						((TextView) findViewById(R.id.tv_dossier_nbr_med_ctrl)).setText(ele.getsNombre_Medecin_Controleur());
						((TextView) findViewById(R.id.tv_dossier_nbr_med_trt)).setText(ele.getsNombre_Medecin_Traitant());
				    }
				});
				linear_layout_pagination.addView(btn0, paramsToSelect);
			}
		} catch (Exception e) {
			Activity_Dossier_Sous_Detail_EP.this.finish();
		}
	}
	/**
	 * True only when an active network exists and reports itself connected. It does not test
	 * whether a remote host can be reached.
	 */
	public boolean isNetworkAvailable() 
	{
		// Reads mContext, so it must run after mContext has been assigned.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Does nothing when connected; otherwise shows a dialog that only its two buttons can close.
	 */
	private void isInternetActivated() {
		if (!isNetworkAvailable()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					mContext, AlertDialog.THEME_HOLO_LIGHT);
			alertDialogBuilder.setMessage(this.getString(R.string.message_internet_off));
			alertDialogBuilder.setTitle(getResources().getString(
					R.string.app_name));
			// Not cancelable, so back or an outside tap cannot dismiss it.
			alertDialogBuilder
			.setCancelable(false)
			.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Cancel opens Activity_Main on top without finishing this activity, so back
					// navigation can still return here.
					Intent myIntent = new Intent(
							mContext, Activity_Main.class);
					startActivity(myIntent);
				}
			})
			.setPositiveButton(this.getString(R.string.button_again),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) 
				{
					// Retry closes this dialog and checks again, so a fresh dialog appears for as
					// long as no network is connected.
					dialog.cancel();
					isInternetActivated();
				}

			});
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}
	}
	/**
	 * Marks the chosen button by text color only: the button whose id matches gets black text, the
	 * rest white, and all keep the same background. Any exception, such as a child that is not a
	 * Button, is swallowed, leaving the remaining buttons with their previous colors.
	 */
	public void onClick_btn(String curentNBR) {
		try {
			for (int i = 0; i < linear_layout_pagination.getChildCount(); i++) {
				Button btn = ((Button) linear_layout_pagination.getChildAt(i));
				// The id is compared as text, so "3" selects the button with id 3.
				if (("" + btn.getId()).equals(curentNBR)) {
					btn.setBackgroundResource(R.drawable.rounded_corner_button2);
					btn.setTextColor(Color.parseColor("#000000"));
				} else {
					btn.setBackgroundResource(R.drawable.rounded_corner_button2);
					btn.setTextColor(Color.WHITE);
				}
			}
		} catch (Exception e) {
			
		}
	}
	 
	// The acts downloaded by myEPS_Detail fill the row; a download without acts closes the screen.
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("success".equals(intent.getStringExtra("sStatu"))) verify_Inv(); else finish();
		}
	};
	@Override
	public void onResume() 
	{
		super.onResume();
		LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("EPS_Detail"));
	}
	@Override
	public void onPause() 
	{
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
	}
	/**
	 * Closes the screen. The View parameter gives it the signature Android requires for a click
	 * handler named in a layout.
	 */
	public void onClick_tv_retour (View v) {
		 finish();
	}
	@Override
	public void onBackPressed() {
	 	finish();
	}
}
