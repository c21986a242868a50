/*
 * Shows a filterable list of Element_EP records read from a local database and exports the current
 * list to a PDF file. onCreateView wires a status spinner, a search box, two date pickers and a
 * collapsible filter panel. Every filter change stores its value in one of four string fields
 * (sRecherche, sDateDebut, sDateFin, sEtat) and calls ShowData with all four. ShowData reloads the
 * database table from myApplication's current data, queries it, optionally keeps only rows whose
 * status is in the shared choixStatutep list, rebuilds the list adapter and leaves the rows in
 * listEPS, which the export button checks and createPDF renders. Local "EPS" broadcasts, received
 * between onResume and onPause, and a thread that fires once after two seconds also trigger
 * ShowData.
 */
package com.tallaren.mobile;

import adapters.ListAdapter_EPS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import classes.Element_EP;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import database.eps.BDD_EPS_ACCESS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import services.myServices;

public class Fragment_EPS extends Fragment{

	/**
	 * Both set to the host activity in onCreate, which runs before onCreateView, so every listener
	 * built there can rely on them.
	 */
	private Context mContext;
	private Activity mActivity;

	private EditText edtRecherche;
	/**
	 * These boxes show dates as dd/MM/yyyy, while sDateDebut and sDateFin hold the same dates as
	 * yyyy/MM/dd for the query.
	 */
	private EditText edtDate_Debut, edtDate_Fin;
	private final static String TAG = "LAMAS";

	/**
	 * Replaced by a new adapter on every ShowData call.
	 */
	private ListAdapter_EPS adapter;
	private ListView lvFILES;
	private Spinner spEtat;

	/**
	 * Shared by both date pickers: each picker opens on the date last chosen in either one, and
	 * each onDateSet overwrites it before it is formatted.
	 */
	private Calendar myCalendar;

	/**
	 * Replaced by a fresh list on every ShowData call, so the export click and createPDF always
	 * work on the result of the most recent query.
	 */
	private List<Element_EP> listEPS;

	private ImageView Filter_icon;
	private TextView Filter_Txt;
	/**
	 * animation1 fades the filter panel in over 1000 ms; animation2 is a zero-length fade-out;
	 * both keep their end state (fillAfter).
	 */
	private AlphaAnimation animation1;
	private AlphaAnimation animation2;
	/**
	 * Linear_Filter is the panel that is shown and hidden; LinearLayout_Imp is the export button.
	 */
	private LinearLayout Linear_Filter, LinearLayout_Imp, Linear_Box, Linear_Data;
	private TextView ed_Imp;

	private SharedPreferences preferences;

	/**
	 * path, dir, folder and dossier are set by the export click; dossier ("folder" or "dir") tells
	 * createPDF which of folder and dir to put the file in.
	 */
	private String path;
	private File file;
	private BaseColor myColor = WebColors.getRGBColor("#ffffff");
	/**
	 * Background colour of the PDF column-header cells and of the cell that wraps them.
	 */
	private BaseColor myColor1 = WebColors.getRGBColor("#53b5fd");


	private Image bgImage;
	/**
	 * Reused by createPDF as the cell currently being built; each new cell overwrites it.
	 */
	private PdfPCell cell;
	private File folder;
	private File dir;
	private String dossier;

	private ArrayAdapter<String> adGender;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext=getActivity();
		mActivity=getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Current filter values shared by all listeners; each listener stores the literal "" when its
	 * filter is cleared and passes all four to ShowData.
	 */
	private String sRecherche="";
	private String sEtat="";
	private String sDateDebut="";
	private String sDateFin="";

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_files, container, false);

		//Spinner Etat
		adGender = new ArrayAdapter<String>(mContext,R.layout.spinner_texte_left2) {
			@Override
			public int getCount() {
				return super.getCount() - 1; // Hide the last item (hint)
			}
		};
		adGender.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		// The order matters: the hint must be added last for the getCount override to hide it.
		adGender.clear();
		adGender.add("Rejeté");
		adGender.add("Annulé");
		adGender.add("Traité");
		adGender.add("En cours");
		adGender.add("Tout");
		adGender.add("Etat ... ");

		spEtat = (Spinner) view.findViewById(R.id.sp_etat);
		spEtat.setAdapter(adGender);
		// getCount() is 5 here, which is the index of "Etat ... ", so the spinner starts on the
		// hint.
		spEtat.setSelection(adGender.getCount()); //display hint
		// When exactly one status was chosen elsewhere and stored in choixStatutep, the spinner
		// starts on it instead; getPosition looks it up among the six strings added above.
		if (myApplication.getInstance().choixStatutep.size() == 1) {
			int spinnerPosition = adGender.getPosition(myApplication.getInstance().choixStatutep.get(0));
			spEtat.setSelection(spinnerPosition);
		}


		spEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// The hint and "Tout" both clear sEtat; only "Tout" also empties choixStatutep, so
				// landing on the hint keeps any preselected statuses, which ShowData then applies
				// as its own row filter.
				if(("Etat ... ").equals(spEtat.getSelectedItem().toString()) || ("Tout").equals(spEtat.getSelectedItem().toString())) {

					if (("Tout").equals(spEtat.getSelectedItem().toString())) {
						sEtat = "";
						myApplication.getInstance().choixStatutep.clear();

						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}else {
						sEtat = "";
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}
				}else {
					// A concrete status also re-reads the search box and empties choixStatutep, so
					// from then on only sEtat filters by status, through the query.
					sRecherche = edtRecherche.getText().toString().trim();
					sEtat = spEtat.getSelectedItem().toString();
					myApplication.getInstance().choixStatutep.clear();
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});

		Linear_Data=(LinearLayout)view.findViewById(R.id.Linear_Data);
		LinearLayout_Imp = (LinearLayout) view.findViewById(R.id.LinearLayout_Imp);

		lvFILES = (ListView) view.findViewById(R.id.myFiles);
		edtRecherche = (EditText) view.findViewById(R.id.ed_Recherche);
		edtDate_Debut = (EditText) view.findViewById(R.id.ed_DateDebut);
		edtDate_Fin = (EditText) view.findViewById(R.id.ed_DateFin);

		Filter_icon=(ImageView)view.findViewById(R.id.Filter_icon);
		Filter_Txt=(TextView)view.findViewById(R.id.Filter_Txt);

		animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation2 = new AlphaAnimation(1.0f, 0.0f);

		Linear_Filter=(LinearLayout)view.findViewById(R.id.Linear_Filter);
		ed_Imp=(TextView)view.findViewById(R.id.ed_Imp);
		Linear_Box=(LinearLayout)view.findViewById(R.id.Linear_Box);


		// The filter panel starts hidden; the three click listeners below toggle it.
		Linear_Filter.setVisibility(View.GONE);
		animation1.setDuration(1000);
		animation1.setFillAfter(true);
		animation2.setDuration(0);
		animation2.setFillAfter(true);
		// Filter_Txt, Filter_icon and Linear_Box share the same toggle: hide with the zero-length
		// fade and the "add" icon, or fade in over a second with the "delete" icon.
		Filter_Txt.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				if( Linear_Filter.getVisibility()==View.VISIBLE)
				{
					Linear_Filter.startAnimation(animation2);
					Linear_Filter.setVisibility(View.GONE);
					Filter_icon.setImageResource(R.drawable.add_filter_icon);
				}
				else
				{
					Linear_Filter.startAnimation(animation1);
					Filter_icon.setImageResource(R.drawable.delete_filter_icon);
					Linear_Filter.setVisibility(View.VISIBLE);
				}

			}
		});
		Filter_icon.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				if( Linear_Filter.getVisibility()==View.VISIBLE)
				{
					Linear_Filter.startAnimation(animation2);
					Linear_Filter.setVisibility(View.GONE);
					Filter_icon.setImageResource(R.drawable.add_filter_icon);
				}
				else
				{
					Linear_Filter.startAnimation(animation1);
					Filter_icon.setImageResource(R.drawable.delete_filter_icon);
					Linear_Filter.setVisibility(View.VISIBLE);
				}

			}
		});
		Linear_Box.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) {
				if( Linear_Filter.getVisibility()==View.VISIBLE)
				{
					Linear_Filter.startAnimation(animation2);
					Linear_Filter.setVisibility(View.GONE);
					Filter_icon.setImageResource(R.drawable.add_filter_icon);
				}
				else
				{
					Linear_Filter.startAnimation(animation1);
					Filter_icon.setImageResource(R.drawable.delete_filter_icon);
					Linear_Filter.setVisibility(View.VISIBLE);
				}

			}
		});
		LinearLayout_Imp.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) {
				// Exports only when the last query returned rows; otherwise a toast is shown and
				// nothing is written.
				if(listEPS.size()>0) {
					boolean retry =false;

					// directoryPath and file2 name the same export folder; java.io.File collapses
					// the doubled separator in file2.
					String storagePath=Environment.getExternalStorageDirectory().getAbsolutePath();
					String directoryPath=storagePath+"/La MAS/Fichiers EPS";
					File directory=new File(directoryPath);

					File file2 = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "/La MAS/Fichiers EPS");

					// Removes the export folder and everything in it, so each export starts from
					// an empty folder.
					deleteRecursive(file2);
					deleteRecursive(directory);

					folder = new File(Environment.getExternalStorageDirectory()
							+ File.separator + "/La MAS/Fichiers EPS");
					// success stays true when the folder already exists; mkdirs is only tried when
					// it is missing.
					boolean success = true;
					if (!folder.exists()) {
						success = folder.mkdirs();
					}
					if (success) {
						// Makes createPDF write into folder.
						dossier = "folder";
						try {
							createPDF();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							retry=true;
						} catch (DocumentException e) {
							e.printStackTrace();
							retry=true;
						}
					} else {
						// When mkdirs fails, the same path is built again into dir and mkdirs is
						// tried once more; dossier then points createPDF at dir.
						path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/La MAS/Fichiers EPS";
						dir = new File(path);
						boolean success1 = true;
						if (!dir.exists()) {
							success1 = dir.mkdirs();
						}
						if (success1) {
							dossier = "dir";
							try {
								createPDF();
							} catch (FileNotFoundException e) {
								e.printStackTrace();
								retry=true;
							} catch (DocumentException e) {
								e.printStackTrace();
								retry=true;
							}
						}else{
							retry=true;
						}
					}
					// retry is set when any createPDF call above threw, or when neither directory
					// could be made; this last attempt reports its failure in a toast instead of
					// only logging it.
					if(retry==true){
						try {
							createPDF();
						} catch (FileNotFoundException e) {
							Toast.makeText(mContext,"FileNotFoundException:" + e,Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (DocumentException e) {
							Toast.makeText(mContext,"DocumentException:" + e,Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				}else{
					Toast.makeText(mContext,"Aucun état à télécharger",Toast.LENGTH_SHORT).show();
				}
			}
		});

		edtRecherche.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Runs on every character change, so each keystroke reruns the full query with the
				// trimmed text.
				sRecherche=edtRecherche.getText().toString().trim();
				ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Starts at the current date and time; the pickers open on it until a date is chosen.
		myCalendar = Calendar.getInstance();
		// Writes the picked date into the shared myCalendar, then formats it and reruns the query.
		final DatePickerDialog.OnDateSetListener dateDebut = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateDebut();
			}



		};
		final DatePickerDialog.OnDateSetListener dateFin = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateFin();
			}



		};

		edtDate_Debut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DatePickerDialog datedeb = new DatePickerDialog(mContext, dateDebut, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

				// Cancelling the picker clears the start-date filter, both in the box and in
				// sDateDebut, and reruns the query.
				datedeb.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {

						edtDate_Debut.setText("");
						sDateDebut = "";
						ShowData(sRecherche, sDateDebut, sDateFin,sEtat);
					}
				});
				datedeb.show();
			}
		});

		edtDate_Fin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DatePickerDialog datefin = new DatePickerDialog(mContext, dateFin, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

				// Cancelling clears the end-date filter the same way.
				datefin.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {

						edtDate_Fin.setText("");
						sDateFin = "";
						ShowData(sRecherche, sDateDebut, sDateFin,sEtat);
					}
				});
				datefin.show();
			}
		});

		Thread myThread;
		// Waits 2000 ms off the UI thread, then runs ShowData on the UI thread with whatever
		// filter values are set at that moment, so the list is filled even if no listener has
		// fired.
		myThread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(2000);
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							ShowData(sRecherche,sDateDebut, sDateFin,sEtat);

						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		myThread.start();
		return view;
	}

	/**
	 * Formats myCalendar twice: dd/MM/yyyy for the box and yyyy/MM/dd for sDateDebut; for example
	 * day 5 of the third month shows as 05/03/yyyy and is stored as yyyy/03/05.
	 */
	private void updateDateDebut() {
		String myFormat = "yyyy/MM/dd"; 
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		String myFormat2 = "dd/MM/yyyy"; 
		SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);
		edtDate_Debut.setText(sdf2.format(myCalendar.getTime()));
		sDateDebut=sdf.format(myCalendar.getTime());
		ShowData(sRecherche, sDateDebut, sDateFin,sEtat);

	}
	/**
	 * Same as updateDateDebut, but for the end-date box and sDateFin.
	 */
	private void updateDateFin() {
		String myFormat = "yyyy/MM/dd"; 
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);
		String myFormat2 = "dd/MM/yyyy"; 
		SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.FRANCE);
		edtDate_Fin.setText(sdf2.format(myCalendar.getTime()));
		sDateFin=sdf.format(myCalendar.getTime());
		ShowData(sRecherche, sDateDebut, sDateFin,sEtat);
	}
	@Override
	public void onResume() {
		super.onResume();

		// Registered only while the fragment is resumed; onPause removes it, so broadcasts sent
		// while paused are not seen.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,new IntentFilter("EPS"));
	}

	@Override
	public void onPause() {
		super.onPause();

		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	}

	// Handler for the "EPS" broadcasts: refreshes the list.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// Only the "sStatu" extra is read; "success" and "nodata" both rerun the query with
			// the current filters, and any other value does nothing.
			final String sStatu = intent.getStringExtra("sStatu");

			// ShowData replaces the ListView adapter, so it is posted to the UI thread.
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (sStatu.equals("success")) {

						ShowData(sRecherche, sDateDebut, sDateFin,sEtat);

					} else if (sStatu.equals("nodata")) {

						ShowData(sRecherche, sDateDebut, sDateFin,sEtat);
					}

				}
			});

		}
	};

	/**
	 * Converts yyyy/MM/dd to dd/MM/yyyy, for example "yyyy/03/05" to "05/03/yyyy". The text "null"
	 * in any letter case gives "", and a value that fails to parse is logged and gives null.
	 */
	public String parseDate(String time) {    
		if(!time.toLowerCase().equals("null")) {
			String inputPattern = "yyyy/MM/dd";
			String outputPattern = "dd/MM/yyyy";
			SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
			SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

			Date date ;
			String str = null;

			try {
				date = inputFormat.parse(time);
				str=outputFormat.format(date);
			}catch (ParseException e){

				e.printStackTrace();
			}
			return str;
		}else{
			return "";
		}    
	} 
	/**
	 * Rebuilds listEPS and the list adapter from a fresh query that uses the given filters.
	 */
	private void ShowData(String sRecherche,String sDateDebut,String sDateFin,String sEtat)
	{
		// A new list on every call, so the adapter and createPDF never see rows from an earlier
		// query.
		listEPS = new ArrayList<Element_EP>();
		listEPS.clear();
		String sDateDebut1 = sDateDebut;
		String sDateFin1 = sDateFin;

		// When only one date bound is set, the other gets a default: a missing end becomes today's
		// date, and a missing start becomes the fixed value below.
		if(sDateDebut1!="" && sDateFin1==""){
			// Today, in the "yyyy/MM/dd" layout stored by updateDateFin.
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) ;
			int day = c.get(Calendar.DAY_OF_MONTH) ;

			sDateFin1 = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(c.getTime());
		}else if(sDateFin1!="" && sDateDebut1==""){
			sDateDebut1 = "01/01/1000";
		}

		// Each call empties the stored records and reinserts myApplication's currentDossierEPS
		// before querying, so the table matches the in-memory data at the time of the query.
		BDD_EPS_ACCESS myBDD=new BDD_EPS_ACCESS(mContext);
		myBDD.openReadableDatabase();
		myBDD.removeEnregistrements();

		myBDD.insertEnregistrements(myApplication.getInstance().currentDossierEPS);

		// Columns 0 to 13 of this cursor are read by index below, in the same order as the
		// Element_EP constructor's arguments.
		Cursor myListEP =myBDD.getEPS(sRecherche,sDateDebut1, sDateFin1, sEtat);

		// When choixStatutep has entries, a row is kept only if its status (column 5) equals one
		// of them; if a status appears twice in choixStatutep, the row is added once per match.
		if(myApplication.getInstance().choixStatutep.size()>0) {

			if (myListEP != null) {
				if (myListEP.getCount() > 0) {
					// Puts the cursor before the first row, so the moveToNext loop starts at row
					// 0.
					myListEP.moveToPosition(-1);
					while (myListEP.moveToNext()) {
						for (String statut : myApplication.getInstance().choixStatutep) {
							if(myListEP.getString(5).equals(statut)) {
								String sCode_Dossier = myListEP.getString(0);
								String sTypeBeneficiaire = myListEP.getString(1);
								String sBeneficiaire = myListEP.getString(2);
								String sTypeEP = myListEP.getString(3);
								// The stored date is converted by parseDate to dd/MM/yyyy for
								// display and for the PDF.
								String sDateEP = parseDate(myListEP.getString(4));
								String sStatuEP = myListEP.getString(5);
								String sDateAcordeONE = myListEP.getString(6);
								String sStatuAcordeONE = myListEP.getString(7);
								String sMotifAcordeONE = myListEP.getString(8);
								String sDateAcordeTWO = myListEP.getString(9);
								String sStatuAcordeTWO = myListEP.getString(10);
								String sMotifAcordeTWO = myListEP.getString(11);
								int iNombreSemestre = myListEP.getInt(12);
								int iNombreSemestreAcorde = myListEP.getInt(13);

								listEPS.add(new Element_EP(sCode_Dossier, sTypeBeneficiaire, sBeneficiaire, sTypeEP, sDateEP, sStatuEP, sDateAcordeONE, sStatuAcordeONE, sMotifAcordeONE, sDateAcordeTWO, sStatuAcordeTWO, sMotifAcordeTWO, iNombreSemestre, iNombreSemestreAcorde));
							}
						}
					}
					myListEP.close();
				}
			}
		}else{
			// Without preselected statuses, every row returned by getEPS is kept.
			if(myListEP!=null){
				if(myListEP.getCount()>0){
					myListEP.moveToPosition(-1);
					while(myListEP.moveToNext()){


						String sCode_Dossier = myListEP.getString(0);
						String sTypeBeneficiaire = myListEP.getString(1);
						String sBeneficiaire = myListEP.getString(2);
						String sTypeEP = myListEP.getString(3);
						String sDateEP = parseDate(myListEP.getString(4));
						String sStatuEP = myListEP.getString(5);
						String sDateAcordeONE = myListEP.getString(6);
						String sStatuAcordeONE = myListEP.getString(7);
						String sMotifAcordeONE = myListEP.getString(8);
						String sDateAcordeTWO = myListEP.getString(9);
						String sStatuAcordeTWO = myListEP.getString(10);
						String sMotifAcordeTWO = myListEP.getString(11);
						int iNombreSemestre = myListEP.getInt(12);
						int iNombreSemestreAcorde = myListEP.getInt(13);

						listEPS.add(new Element_EP(sCode_Dossier,sTypeBeneficiaire, sBeneficiaire, sTypeEP, sDateEP, sStatuEP, sDateAcordeONE, sStatuAcordeONE, sMotifAcordeONE, sDateAcordeTWO, sStatuAcordeTWO, sMotifAcordeTWO, iNombreSemestre, iNombreSemestreAcorde));
					}
					myListEP.close();
				}
			}
		}
		myBDD.close();
		// When myServices.withSc is below 500 the listview_mesdossiers2 row layout is used,
		// otherwise listview_mesdossiers.
		if(myServices.withSc < 500) {
			adapter = new ListAdapter_EPS(mContext, R.layout.listview_mesdossiers2,listEPS);
		}else {
			adapter = new ListAdapter_EPS(mContext, R.layout.listview_mesdossiers,listEPS);
		}
		lvFILES.setAdapter(adapter);
	}
	/**
	 * The four preference helpers all use the private "AppPreferences" file; the setters use
	 * commit, which writes synchronously.
	 */
	public void setPreferences(String key,String value)
	{
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns defValue when the key is absent.
	 */
	public String getPreferences(String key,String defValue)
	{
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}

	public void setIntPreferences(String key,int iValue)
	{
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(key, iValue);
		editor.commit();
	}

	public int getIntPreferences(String key,int iDefValue)
	{
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getInt(key, iDefValue);
	}
	
	
	/**
	 * Writes listEPS to a PDF on an A4 page (595 x 842 points) with 15-point side margins, a
	 * 50-point top margin and no bottom margin, then offers the file to a viewer. The content is a
	 * single one-column table: a header row (logo, title, date), a spacer, the user's details, a
	 * spacer, the 14 column titles, then one row per element. FileNotFoundException from opening
	 * the file and DocumentException from building the tables reach the caller.
	 */
	public void createPDF() throws FileNotFoundException, DocumentException
	{
		Document doc = new Document(new Rectangle(595, 842), 15, 15, 50, 0);
		try {
			// Outer one-column table; every block below is added to it as one cell.
			PdfPTable table = new PdfPTable(1);
			table.setWidthPercentage(100);
			float[] columnWidths = new float[] { 100f };
			table.setWidths(columnWidths);



			Log.e("PDFCreator", "PDF Path: " + path);

			SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");


			// The file name ends with today's date as ddMMyyyy, so all exports on the same day use
			// the same name. dossier must already be set by the caller, because both checks below
			// call equals on it.
			file = new File( dir, "La MAS PDF"+format.format(Calendar.getInstance().getTime())+ ".pdf");
			if(dossier.equals("folder")) {
				file = new File(folder, "La MAS PDF" + format.format(Calendar.getInstance().getTime()) + ".pdf");
			}
			if(dossier.equals("dir")) {
				file = new File(dir, "La MAS PDF" + format.format(Calendar.getInstance().getTime()) + ".pdf");
			}
			// Binds doc to the output stream; if the file cannot be opened, FileNotFoundException
			// leaves this method before doc is opened.
			PdfWriter.getInstance(doc, new FileOutputStream(file));

			//open the document

			doc.open();



			// Header row with relative widths 20/60/20: logo, centred title, date on the right.
			PdfPTable table4 = new PdfPTable(3);
			table4.setWidthPercentage(100);
			float[] columnWidths4 = new float[] { 20f, 60f,20f };
			table4.setWidths(columnWidths4);

			cell = new PdfPCell();

			cell.setBorder(Rectangle.NO_BORDER);

			// The drawable's bitmap is re-encoded as PNG bytes, because iText's Image is built
			// from raw image data here.
			Bitmap bmp1 = ((BitmapDrawable)getActivity().getResources().getDrawable(R.drawable.lamas_logo01)).getBitmap();
			ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
			bmp1.compress(Bitmap.CompressFormat.PNG, 100, stream1);
			byte[] byteArray1 = stream1.toByteArray();
			try {
				bgImage = Image.getInstance(byteArray1);
				bgImage.setAbsolutePosition(330, 642);
				cell.addElement(bgImage);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);

				table4.addCell(cell);

				cell = new PdfPCell();

				cell.setBorder(Rectangle.NO_BORDER);

				com.itextpdf.text.Font grasD = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.UNDEFINED, 20, com.itextpdf.text.Font.NORMAL, BaseColor.BLACK);
				Paragraph paragraph5 = new Paragraph("Liste des Ententes préalables ", grasD);
				paragraph5.setAlignment(Element.ALIGN_CENTER);
				cell.addElement(paragraph5);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);

				table4.addCell(cell);

				// Right-hand header cell: "Le " followed by today's date as dd/MM/yyyy.
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd/MM/yyyy");
				cell = new PdfPCell(new Paragraph("Le "+sdf2.format(Calendar.getInstance().getTime())));
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);

				table4.addCell(cell);


				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(1);
				cell.addElement(table4);

				table.addCell(cell);

				// A cell holding a single space, used as a borderless spacer row.
				cell = new PdfPCell(new Phrase(" "));
				cell.setColspan(1);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);




				//Les informations du bénéficiaire
				PdfPTable table5 = new PdfPTable(2);
				// User details in two columns (widths 35/65), taken from CurrentUSER; every line
				// passes through myServices.Vide before it becomes a Paragraph.
				table5.setWidthPercentage(100);
				float[] columnWidths5 = new float[] { 35f,65f};
				table5.setWidths(columnWidths5);

				cell = new PdfPCell();

				cell.setBorder(Rectangle.NO_BORDER);

				Paragraph paragraph2 = new Paragraph(myServices.Vide("Matricule : "+myApplication.getInstance().CurrentUSER.getsMatricule()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);

				paragraph2 = new Paragraph(myServices.Vide("Nom : "+myApplication.getInstance().CurrentUSER.getsNom()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);
				paragraph2 = new Paragraph(myServices.Vide("Prénom  : "+myApplication.getInstance().CurrentUSER.getsPrenom()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);
				paragraph2 = new Paragraph(myServices.Vide("Date de naissance : "+myApplication.getInstance().CurrentUSER.getsDateNaissance()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);

				table5.addCell(cell);

				cell = new PdfPCell();

				cell.setBorder(Rectangle.NO_BORDER);
				paragraph2 = new Paragraph(myServices.Vide("Service  : "+myApplication.getInstance().CurrentUSER.getsService()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);
				paragraph2 = new Paragraph(myServices.Vide("Nom Banque : "+myApplication.getInstance().CurrentUSER.getsBanque()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);

				// The "Agence" line carries only its label; no user value is appended.
				paragraph2 = new Paragraph(myServices.Vide("Agence   : " ));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);

				paragraph2 = new Paragraph(myServices.Vide("RIB  : "+myApplication.getInstance().CurrentUSER.getsRIB()));
				paragraph2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(paragraph2);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);

				table5.addCell(cell);

				// This wrapping cell keeps the default PdfPCell border, unlike the header cells,
				// so the details block is boxed.
				cell = new PdfPCell();
				cell.setColspan(1);
				cell.addElement(table5);

				table.addCell(cell);

				cell = new PdfPCell(new Phrase(" "));
				cell.setColspan(1);
				cell.setBorder(Rectangle.NO_BORDER);
				table.addCell(cell);
				
				//Les informations de l'opération




				com.itextpdf.text.Font grasN7 = new com.itextpdf.text.Font(com.itextpdf.text.Font.FontFamily.TIMES_ROMAN, 7, com.itextpdf.text.Font.NORMAL, BaseColor.BLACK);

				//LES LIGNES DE L'OPERATION
				PdfPTable table7 = new PdfPTable(14);
				// Fourteen equal columns (only the ratios matter), one for each Element_EP value,
				// in 7-point Times Roman.
				table7.setWidthPercentage(100);
				float[] columnWidths7 = new float[] { 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f };
				table7.setWidths(columnWidths7);
				// The first column title has no border and the others have only a left border,
				// which draws vertical separators; every title cell uses myColor1 as its
				// background.
				Paragraph paragraph7 = new Paragraph("Num Entetnte", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Type Bénéficiaire", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Bénéficiaire", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Type Entente", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Date Entente", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Statut Entente", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Date 1er Accord", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Statut 1er Accord", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Motif 1er Accord", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Date 2ème Accord", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Statut 2ème Accord", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Motif 2ème Accord", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Semestre", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				paragraph7 = new Paragraph("Nbr  Semestre  Accordé", grasN7);
				paragraph7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(paragraph7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				table7.addCell(cell);

				// The header table is wrapped in a coloured cell, so the outer table's cell behind
				// it shares the same background.
				cell = new PdfPCell();
				cell.setColspan(1);
				cell.setBackgroundColor(myColor1);
				cell.addElement(table7);

				table.addCell(cell);

				// One 14-column table per element, with the same widths as the header, so values
				// line up under their titles; the value order matches the title order.
				for(int i=0;i<listEPS.size();i++){

					PdfPTable table8 = new PdfPTable(14);
					table8.setWidthPercentage(100);
					float[] columnWidths8 = new float[] { 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f, 7f };
					table8.setWidths(columnWidths8);

					Paragraph paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsCode_Dossier().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.NO_BORDER);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsTypeBeneficiaire().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsBeneficiaire().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsTypeEP().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsDateEP().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsStatuEP().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsDateAcordeONE().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsStatuAcordeONE().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsMotifAcordeONE().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsDateAcordeTWO().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsStatuAcordeTWO().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getsMotifAcordeTWO().toString()), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					// The two int counts are turned into strings by concatenation before being
					// passed to Vide.
					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getiNombreSemestre()+""), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);

					paragraph8 = new Paragraph(myServices.Vide(listEPS.get(i).getiNombreSemestreAcorde()+""), grasN7);
					paragraph8.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(paragraph8));
					cell.setBorder(Rectangle.LEFT);
					table8.addCell(cell);


					cell = new PdfPCell();
					cell.setColspan(1);
					cell.addElement(table8);

					table.addCell(cell);

				}

				// The whole outer table is added to the document in one call, after all rows are
				// built.
				doc.add(table);

				// Asks any app that handles application/pdf to open the file;
				// FLAG_ACTIVITY_NO_HISTORY keeps that viewer out of the back stack.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);


				Intent chooser = Intent.createChooser(intent, "Liste des Ententes préalables ");
				try {
					// startActivity returns without waiting for the viewer, and the finally block
					// below then closes doc, which finishes the file.
					startActivity(chooser);
				}
				catch (ActivityNotFoundException e) { 

				}
			} catch (DocumentException de) {
				// Rethrown so that the export click can count it as a failed attempt and retry.
				Log.e("PDFCreator", "DocumentException:" + de);
				throw de;
			} catch (IOException e) {
				// IOException, for example from reading the logo image bytes, is only logged, so
				// the caller does not retry.
				Log.e("PDFCreator", "ioException:" + e);
			}
			finally {
				// Runs on success and on failure, so the PDF document is always closed.
				doc.close();
			}

		}catch(RuntimeException e){e.printStackTrace();}
	}

	/**
	 * Deletes depth first: children are removed before their directory, because File.delete does
	 * not remove a non-empty directory. A path that does not exist falls through to delete, which
	 * returns false; the boolean results are ignored, and any exception is swallowed, so the
	 * caller goes on even if part of the tree remains.
	 */
	void deleteRecursive(File fileOrDirectory) {

		try {
			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {

					deleteRecursive(child);

				}
			}

			fileOrDirectory.delete();
		}catch (Exception e){}
	}

}
