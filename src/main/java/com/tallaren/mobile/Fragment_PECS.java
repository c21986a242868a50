/*
 * Shows a filterable list of PECS records and exports that list as a PDF that the user can open in
 * a viewer app. Four filter fields (search text, start and end dates, status) are kept on the
 * fragment, and every filter change calls ShowData with them. ShowData refills a local database
 * from the application's current PECS records, queries it, rebuilds listPECS and swaps the
 * ListView adapter. The export button deletes and recreates the export folder, then has createPDF
 * write listPECS into a dated file and open it through a chooser. A first load runs two seconds
 * after the view is created, and a local broadcast named "PECS" triggers a reload while the
 * fragment is resumed.
 */
package com.tallaren.mobile;

import adapters.ListAdapter_PECS;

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
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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

import classes.Element_PECS;
import classes.Element_Var;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import database.pecs.BDD_PECS_ACCESS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import services.myServices;

public class Fragment_PECS extends Fragment {
	private Context mContext;
	private Activity mActivity;
	private TextView ed_Imp, Filter_Txt;
	private EditText edtRecherche, edtDate_Debut, edtDate_Fin;
	private Spinner spEtat;
	private ListView lvFILES;
	private Calendar myCalendar;
	private AlphaAnimation animation1, animation2;
	/**
	 * Rows currently on screen. ShowData replaces this list on every call, and createPDF reads it,
	 * so an export always matches the last filter applied.
	 */
	private List<Element_PECS> listPECS;
	private ListAdapter_PECS adapter;
	private ImageView Filter_icon;
	private ArrayAdapter<String> adGender;
	private LinearLayout  Linear_Filter, Linear_Data, LinearLayout_Imp, Linear_Box;
	private SharedPreferences preferences;
	/**
	 * createPDF writes into folder or dir depending on the dossier marker; file is the PDF it last
	 * wrote.
	 */
	private File folder, dir, file;
	/**
	 * dossier holds "folder" or "dir" to tell createPDF which directory to use; path is only
	 * assigned in the export fallback branch and is only logged.
	 */
	private String path,dossier;
	private Image bgImage;
	private PdfPCell cell;
	private BaseColor myColor = WebColors.getRGBColor("#ffffff");
	/**
	 * Background colour of the PDF column-header row and its wrapper cell.
	 */
	private BaseColor myColor1 = WebColors.getRGBColor("#53b5fd");
	/**
	 * Filter state passed to ShowData; an empty string means that criterion is not applied. Stored
	 * dates use yyyy/MM/dd, not the dd/MM/yyyy shown in the date fields.
	 */
	private String sRecherche = "";
	private String sEtat = "";
	private String sDateDebut = "";
	private String sDateFin = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both fields hold the same activity; listeners, the delayed loader thread and the
		// broadcast receiver use them after this point.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mActivity = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_files, container, false);
		// the last entry is a hint and is hidden from the drop-down
		adGender = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left2) {
			@Override
			public int getCount() {
				// Hides the last entry, the "Etat ... " hint, from the drop-down: with 8 labels
				// this returns 7, so only positions 0 to 6 can be picked.
				return super.getCount() - 1;
			}
		};
		adGender.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		adGender.clear();
		adGender.add("Payé");
		adGender.add("Rejeté");
		adGender.add("Annulé");
		adGender.add("Reçu");
		adGender.add("Livré");
		adGender.add("En cours");
		adGender.add("Tout");
		adGender.add("Etat ... ");

		spEtat = (Spinner) view.findViewById(R.id.sp_etat);
		spEtat.setAdapter(adGender);
		// getCount() returns 7 here, which is the index of the hidden hint, so the spinner starts
		// out showing "Etat ... " rather than a real status.
		spEtat.setSelection(adGender.getCount());

		// When exactly one status was preset in application state, the spinner is moved to that
		// label so it matches the preset filter.
		if (myApplication.getInstance().choixStatutpec.size() == 1) {
			int position;
			position = adGender.getPosition(myApplication.getInstance().choixStatutpec.get(0));
			spEtat.setSelection(position);

		}
		spEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {

				// Both "Tout" and the hint remove the status filter, but only "Tout" also clears
				// the application-wide preset status list that ShowData checks.
				if ("Etat ... ".equals(spEtat.getSelectedItem().toString())
						|| "Tout".equals(spEtat.getSelectedItem().toString())) {
					if ("Tout".equals(spEtat.getSelectedItem().toString())) {
						sEtat = "";
						myApplication.getInstance().choixStatutpec.clear();
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}

					else {
						sEtat = "";
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}
				} else {
					// For a real status, the search text is read again, the preset list is cleared
					// so ShowData uses only the query result, and the label becomes the status
					// filter.
					sRecherche = edtRecherche.getText().toString().trim();
					sEtat = spEtat.getSelectedItem().toString();
					myApplication.getInstance().choixStatutpec.clear();
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Linear_Data = (LinearLayout) view.findViewById(R.id.Linear_Data);
		LinearLayout_Imp = (LinearLayout) view.findViewById(R.id.LinearLayout_Imp);
		lvFILES = (ListView) view.findViewById(R.id.myFiles);

		edtRecherche = (EditText) view.findViewById(R.id.ed_Recherche);
		edtDate_Debut = (EditText) view.findViewById(R.id.ed_DateDebut);
		edtDate_Fin = (EditText) view.findViewById(R.id.ed_DateFin);
		Filter_icon = (ImageView) view.findViewById(R.id.Filter_icon);
		Filter_Txt = (TextView) view.findViewById(R.id.Filter_Txt);
		// animation1 fades the filter panel in over 1000 ms; animation2 hides it at once.
		// setFillAfter keeps the final alpha once each animation ends.
		animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation2 = new AlphaAnimation(1.0f, 0.0f);
		Linear_Filter = (LinearLayout) view.findViewById(R.id.Linear_Filter);
		Linear_Box = (LinearLayout) view.findViewById(R.id.Linear_Box);
		ed_Imp  = (TextView) view.findViewById(R.id.ed_Imp);
		// The filter panel starts hidden, so the first tap on any of the three toggles below shows
		// it.
		Linear_Filter.setVisibility(View.GONE);
		animation1.setDuration(1000);
		animation1.setFillAfter(true);
		animation2.setDuration(0);
		animation2.setFillAfter(true);

		// The filter label, the icon and the box all toggle the same panel with identical code;
		// the icon is swapped to reflect whether the panel is open.
		Filter_Txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {

				if (Linear_Filter.getVisibility() == View.VISIBLE) {
					Linear_Filter.startAnimation(animation2);
					Linear_Filter.setVisibility(View.GONE);
					Filter_icon.setImageResource(R.drawable.add_filter_icon);
				} else {
					Linear_Filter.startAnimation(animation1);
					Filter_icon.setImageResource(R.drawable.delete_filter_icon);
					Linear_Filter.setVisibility(View.VISIBLE);
				}

			}
		});
		Filter_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {

				if (Linear_Filter.getVisibility() == View.VISIBLE) {
					Linear_Filter.startAnimation(animation2);
					Linear_Filter.setVisibility(View.GONE);
					Filter_icon.setImageResource(R.drawable.add_filter_icon);
				} else {
					Linear_Filter.startAnimation(animation1);
					Filter_icon.setImageResource(R.drawable.delete_filter_icon);
					Linear_Filter.setVisibility(View.VISIBLE);
				}

			}
		});
		Linear_Box.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {

				if (Linear_Filter.getVisibility() == View.VISIBLE) {
					Linear_Filter.startAnimation(animation2);
					Linear_Filter.setVisibility(View.GONE);
					Filter_icon.setImageResource(R.drawable.add_filter_icon);
				} else {
					Linear_Filter.startAnimation(animation1);
					Filter_icon.setImageResource(R.drawable.delete_filter_icon);
					Linear_Filter.setVisibility(View.VISIBLE);
				}

			}
		});
		
		
		// Exports the rows currently shown. The export folder is deleted first, so it holds only
		// the new PDF. It is then recreated and createPDF is called. Any failure along the way
		// sets retry, which triggers exactly one more createPDF call.
		LinearLayout_Imp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View clicked) {
				boolean retry = false;
				if (listPECS != null && listPECS.size() > 0) {

					// Both File objects point to the same export folder, built in two ways, and
					// both are removed recursively before recreation.
					String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/La MAS/Fichiers PECS";
					File fichier = new File(filePath);
					File dossierPECS = new File(Environment.getExternalStorageDirectory() + File.separator
							+ "/La MAS/Fichiers PECS");
					deleteRecursive(dossierPECS);
					deleteRecursive(fichier);

					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/La MAS/Fichiers PECS");
					boolean success = true;
					if (!folder.exists()) {
						success = folder.mkdirs();
					}
					if (success) {
						// Tells createPDF to build the file inside folder.
						dossier = "folder";
						try {
							createPDF();
						} catch (FileNotFoundException e) {
							retry = true;
							e.printStackTrace();
						} catch (DocumentException e) {
							retry = true;
							e.printStackTrace();
						}
					} else {
						// Fallback when mkdirs failed: the same folder path is tried again through
						// dir, and on success createPDF writes there.
						path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/La MAS/Fichiers PECS";

						dir = new File(path);
						success = true;
						if (!dir.exists()) {
							success = dir.mkdirs();
						}
						if (success) {
							dossier = "dir";
							try {
								createPDF();
							} catch (FileNotFoundException e) {
								retry = true;
								e.printStackTrace();
							} catch (DocumentException e) {
								retry = true;
								e.printStackTrace();
							}
						} else {
							// No directory could be created; the retry below still calls createPDF
							// once.
							retry = true;
						}

					}
					
					// retry once when the first attempt failed
					if (retry == true) {
						// Second and last attempt; this time errors are shown to the user as
						// toasts rather than being retried.
						try {
							createPDF();
						} catch (FileNotFoundException e) {
							Toast.makeText(mContext, "FileNotFoundException:" + e, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (DocumentException e) {
							Toast.makeText(mContext, "DocumentException:" + e, Toast.LENGTH_LONG).show();
							e.printStackTrace();
						}
					}
				
				}else {
					// Nothing to export when the list is empty or has not been loaded yet.
					Toast.makeText(mContext, "Aucun état à télécharger", Toast.LENGTH_SHORT).show();
				}

			}
		});

		edtRecherche.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every keystroke re-runs the query with the trimmed text, so leading and trailing
				// spaces never reach the filter.
				sRecherche = edtRecherche.getText().toString().trim();
				ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
			}

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

		});

		// One Calendar is shared by both pickers, so each dialog opens on the date last picked in
		// either of them.
		myCalendar = Calendar.getInstance();

		final DatePickerDialog.OnDateSetListener dateDebut = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
				// as given.
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateDebut();
			}
		};
		final DatePickerDialog.OnDateSetListener dateFin = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateFin();
			}
		};

		edtDate_Debut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cancelling the start-date dialog clears both the shown text and the stored start
				// bound, then reloads with the remaining filters.
				DatePickerDialog dia = new DatePickerDialog(mContext, dateDebut, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

				dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						edtDate_Debut.setText("");
						sDateDebut = "";
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}
				});

				dia.show();

			}
		});
		edtDate_Fin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same as the start picker, but cancelling clears the end bound instead.
				DatePickerDialog di = new DatePickerDialog(mContext, dateFin, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));

				di.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						edtDate_Fin.setText("");
						sDateFin = "";
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);

					}
				});

				di.show();

			}
		});

		// Delays the first load by 2 seconds on a worker thread, then posts ShowData to the UI
		// thread, because it replaces the ListView adapter.
		new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(2000);
					mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ShowData(sRecherche, sDateDebut, sDateFin, sEtat);

						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return view;
	}
	/**
	 * Formats the picked day twice: dd/MM/yyyy for the field and yyyy/MM/dd for the filter. For
	 * example, picking 5 March gives "05/03/yyyy" on screen and "yyyy/03/05" in sDateDebut.
	 */
	private void updateDateDebut() {

		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		String myFormat2 = "dd/MM/yyyy";
		SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.US);
		edtDate_Debut.setText(sdf2.format(myCalendar.getTime()));

		sDateDebut = sdf.format(myCalendar.getTime());

		ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
	}
	/**
	 * Same as updateDateDebut for the end bound. Both patterns are purely numeric, so the French
	 * locale gives the same digits as the US locale used for the start date.
	 */
	private void updateDateFin() {

		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);

		String myFormat2 = "dd/MM/yyyy";
		SimpleDateFormat sdf2 = new SimpleDateFormat(myFormat2, Locale.FRANCE);
		edtDate_Fin.setText(sdf2.format(myCalendar.getTime()));

		sDateFin = sdf.format(myCalendar.getTime());

		ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
	}
	/**
	 * Reloads the list when a "PECS" broadcast carries sStatu "success" or "nodata"; any other
	 * value is ignored. The work is posted to the UI thread because ShowData touches views.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle infos = intent.getExtras();
			final String sStatu = intent.getStringExtra("sStatu");

			mActivity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (sStatu.equals("success")) {
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					} else {
						if (sStatu.equals("nodata")) {
							ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
						}
					}

				}
			});

		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// The receiver is only registered between onResume and onPause, so broadcasts sent while
		// the fragment is paused are not seen.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("PECS"));
	};
	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
	}

	/**
	 * Reorders a yyyy/MM/dd text into dd/MM/yyyy, for example year Y, month 03, day 05 becomes
	 * "05/03/Y". The literal "null" in any letter case gives an empty string, and a text that
	 * fails to parse gives null because str stays unset.
	 */
	public String parseDate(String time) {
		if(!time.toLowerCase().equals("null")){
		String inputPattern = "yyyy/MM/dd";
		String outputPattern = "dd/MM/yyyy";
		SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
		SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);

		Date date = null;
		String str = null;

		try {
			date = inputFormat.parse(time);
			str = outputFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}else {
		return "";
	}
	}
	/**
	 * The parameters shadow the filter fields, so the bound filling below applies to this query
	 * only and never changes the stored filters.
	 */
	private void ShowData(String sRecherche, String sDateDebut, String sDateFin, String sEtat) {

		// A new list is created on every call, so an adapter built earlier keeps its own old list.
		listPECS = new ArrayList<Element_PECS>();
		listPECS.clear();

		// Open-ended ranges get both bounds: with only a start, the end becomes today; with only
		// an end, the start gets a fixed literal. The query therefore always receives both dates.
		if (sDateDebut != "" && sDateFin == "") {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// Today, in the yyyy/MM/dd layout of the start bound and the stored dates.
			sDateFin = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(cal.getTime());
		} else if (sDateFin != "" && sDateDebut == "") {
			sDateDebut = "01/01/1000";
		}

		BDD_PECS_ACCESS bdd_pec = new BDD_PECS_ACCESS(mContext);

		// Before querying, the removal call runs and then the application's current PECS records
		// are inserted, so the query sees the in-memory data as of this call.
		bdd_pec.openReadableDatabase();

		bdd_pec.removeEnregistrements();

		bdd_pec.insertEnregistrements(myApplication.getInstance().currentDossierPECS);

		Cursor c = bdd_pec.getPECS(sRecherche, sDateDebut, sDateFin, sEtat);

		// With preset statuses, a row is kept only if column 10 (status) equals one of them. A
		// status listed twice in the preset list adds the same row twice.
		if (myApplication.getInstance().choixStatutpec.size() > 0) {
			if (c != null && c.getCount() > 0) {

				// Resets to before the first row so that moveToNext visits every row, starting
				// with the first.
				c.moveToPosition(-1);
				while (c.moveToNext()) {

					for (String s : myApplication.getInstance().choixStatutpec) {

						if (c.getString(10).equals(s)) {

							String sCode_Dossier = c.getString(0);
							// Columns 0 to 11 map in order to the Element_PECS constructor
							// arguments; only the deposit date (column 1) is reformatted for
							// display.
							String sDate_Depot = parseDate(c.getString(1));
							String sTypeBeneficiaire = c.getString(2);
							String sBeneficiaire = c.getString(3);
							String sNature_PEC = c.getString(4);
							String sPrestataire = c.getString(5);
							String sDate_Traitement = c.getString(6);
							String sDate_PEC = c.getString(7);
							String sMontant_PEC = c.getString(8);
							String sDate_Reglement = c.getString(9);
							String sStatu_PEC = c.getString(10);
							String sMotif = c.getString(11);

							listPECS.add(new Element_PECS(sCode_Dossier, sDate_Depot, sTypeBeneficiaire, sBeneficiaire, sNature_PEC, sPrestataire,
									sDate_Traitement, sDate_PEC, sMontant_PEC, sDate_Reglement, sStatu_PEC, sMotif));

						}
					}

				}

				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
		}

		else if (c != null && c.getCount() > 0) {

			c.moveToPosition(-1);
			while (c.moveToNext()) {

				String sCode_Dossier = c.getString(0);
				String sDate_Depot = parseDate(c.getString(1));
				String sTypeBeneficiaire = c.getString(2);
				String sBeneficiaire = c.getString(3);
				String sNature_PEC = c.getString(4);
				String sPrestataire = c.getString(5);
				String sDate_Traitement = c.getString(6);
				String sDate_PEC = c.getString(7);
				String sMontant_PEC = c.getString(8);
				String sDate_Reglement = c.getString(9);
				String sStatu_PEC = c.getString(10);
				String sMotif = c.getString(11);

				listPECS.add(new Element_PECS(sCode_Dossier, sDate_Depot, sTypeBeneficiaire, sBeneficiaire, sNature_PEC, sPrestataire, sDate_Traitement,
						sDate_PEC, sMontant_PEC, sDate_Reglement, sStatu_PEC, sMotif));

			}

			if (c != null && !c.isClosed()) {
				c.close();
			}

		}

		// The database is closed only after both cursor branches finish reading.
		bdd_pec.close();

		// The row layout depends on myServices.withSc: below 500 uses listview_mesdossiers2,
		// otherwise listview_mesdossiers.
		if (myServices.withSc < 500) {
			adapter = new ListAdapter_PECS(mContext, R.layout.listview_mesdossiers2, listPECS);
		} else {
			adapter = new ListAdapter_PECS(mContext, R.layout.listview_mesdossiers, listPECS);
		}
		lvFILES.setAdapter(adapter);
	}

	/**
	 * Writes one string into the private "AppPreferences" file; commit() writes synchronously
	 * before returning.
	 */
	public void setPreferences(String key, String value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		Editor edit = preferences.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * value is the default returned when key is absent.
	 */
	public String getPreferences(String key, String value) {

		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getString(key, value);

	}
	/**
	 * Page is 595 by 842 points (A4) with margins of 15 left and right, 50 top and 0 bottom.
	 * Errors before the inner try, such as an unopenable output stream or a DocumentException,
	 * reach the caller and so trigger its retry. A RuntimeException is only printed.
	 */
	public void createPDF() throws FileNotFoundException, DocumentException {

		Document document;
		Rectangle rect = new Rectangle(595, 842);
		document = new Document(rect, 15, 15, 50, 0);

		try {

			// Single-column outer table. Every block (title, user details, column headers and one
			// nested table per record) becomes one cell of it, added to the document once at the
			// end.
			PdfPTable inner2 = new PdfPTable(1);
			inner2.setWidthPercentage(100);
			inner2.setWidths(new float[] { 100 });
			Log.e("PDFCreator", "PDF Path: " + path);

	
			DateFormat df = new SimpleDateFormat("ddMMyyyy");
			// The file name carries the date as ddMMyyyy, so exports made on the same day share a
			// name; dossier then picks folder or dir as the parent.
			file = new File(dir, "La MAS PDF" + df.format(Calendar.getInstance().getTime()) + ".pdf");
						if(dossier.equals("folder")){
						 file = new File(folder, "La MAS PDF" + df.format(Calendar.getInstance().getTime()) + ".pdf");
						}
						if(dossier.equals("dir")){
							 file = new File(dir, "La MAS PDF" + df.format(Calendar.getInstance().getTime()) + ".pdf");
							}

			// The writer must be attached before open(); the FileOutputStream creates or truncates
			// the file right away.
			PdfWriter.getInstance(document, new FileOutputStream(file));
			// open the document
			document.open();

			// create title and header
			PdfPTable title_table = new PdfPTable(3);
			title_table.setWidthPercentage(100.0f);
			title_table.setWidths(new float[] { 20, 60, 20f });

			cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);
			// insert an image
			Bitmap bitmap = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.lamas_logo01))
					.getBitmap();

			// The logo drawable is re-encoded as PNG bytes because iText's Image is built here
			// from an encoded byte array.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(CompressFormat.PNG, 100, stream);
			byte[] byte_array = stream.toByteArray();

			// add image to the title cell
			try {
				bgImage = Image.getInstance(byte_array);
				bgImage.setAbsolutePosition(330f, 642f);
				cell.addElement(bgImage);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				title_table.addCell(cell);

				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);

				Font f = new Font(FontFamily.UNDEFINED, 20.0f, Font.NORMAL, BaseColor.BLACK);
				Paragraph elementTitle = new Paragraph("Liste des Prise En Charges ", f);
				elementTitle.setAlignment(Element.ALIGN_CENTER);

				cell.addElement(elementTitle);

				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				title_table.addCell(cell);

				SimpleDateFormat Format = new SimpleDateFormat("dd/MM/yyyy");
				cell = new PdfPCell(new Paragraph("Le " + Format.format(Calendar.getInstance().getTime())));
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				title_table.addCell(cell);

				// The title table is nested in a borderless cell so it spans the single outer
				// column; the blank phrase cell that follows acts as vertical spacing.
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(1);
				cell.addElement(title_table);
				inner2.addCell(cell);

				cell = new PdfPCell(new Phrase(" "));
				cell.setColspan(1);
				cell.setBorder(Rectangle.NO_BORDER);
				inner2.addCell(cell);
				// User details go in two borderless columns (35/65): identity on the left, service
				// and bank on the right.
				PdfPTable inner_fill = new PdfPTable(2);
				inner_fill.setWidthPercentage(100);
				inner_fill.setWidths(new float[] { 35, 65 });

	
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);

				Paragraph para = new Paragraph("Matricule : " + myApplication.getInstance().CurrentUSER.getsMatricule());
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);
				para = new Paragraph("Nom : " + myApplication.getInstance().CurrentUSER.getsNom());
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);
				para = new Paragraph("Prénom  : " + myApplication.getInstance().CurrentUSER.getsPrenom());
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);
				para = new Paragraph("Date de naissance : " + myApplication.getInstance().CurrentUSER.getsDateNaissance());
				para.setAlignment(Element.ALIGN_LEFT);

				cell.addElement(para);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				inner_fill.addCell(cell);

			
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);

				para = new Paragraph("Service  : " + myApplication.getInstance().CurrentUSER.getsService());
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);

				para = new Paragraph("Nom Banque : " + myApplication.getInstance().CurrentUSER.getsBanque());
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);
				para = new Paragraph("Agence   : ");
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);
				para = new Paragraph("RIB  : " + myApplication.getInstance().CurrentUSER.getsRIB());
				para.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(para);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				inner_fill.addCell(cell);
			
				// Unlike the other wrapper cells, this one keeps its default border, so the
				// user-details block is drawn inside a box.
				cell = new PdfPCell();
				cell.setColspan(1);
				cell.addElement(inner_fill);
				inner2.addCell(cell);

				cell = new PdfPCell(new Phrase(" "));
				cell.setColspan(1);
				cell.setBorder(Rectangle.NO_BORDER);
				inner2.addCell(cell);

				Font f5 = new Font(FontFamily.TIMES_ROMAN, 10.0f, Font.NORMAL, BaseColor.BLACK);

				// column headers
				PdfPTable inner = new PdfPTable(10);
				inner.setWidthPercentage(100);
				inner.setWidths(new float[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 });

				Paragraph cellTitle_inner2 = new Paragraph("N dossier", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setBackgroundColor(myColor1);
				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Date dépot", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Type Bénéficiaire", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Bénéficiaire", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Nature PEC", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Prestataire", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Date Délivrance", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);
				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Montant PEC", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Date Réglement", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				inner.addCell(cell);

				cellTitle_inner2 = new Paragraph("Statut PEC", f5);
				cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(cellTitle_inner2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				inner.addCell(cell);

				cell = new PdfPCell();
				cell.setColspan(1);
				cell.addElement(inner);
				cell.setBackgroundColor(myColor1);

				inner2.addCell(cell);

				// Each record gets its own 10-column table with the header's widths, so values
				// line up under the headers. Prestataire and amount go through
				// myServices.limitPrecision with 4, and the payment date goes through
				// Element_Var.affectation3. The "Date Délivrance" column holds getsDate_PEC.
				for (int i = 0; i < listPECS.size(); i++) { 

					inner = new PdfPTable(10);
					inner.setWidthPercentage(100);
					inner.setWidths(new float[] { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 });
					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsCode_Dossier().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.NO_BORDER);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsDate_Depot().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsTypeBeneficiaire().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsBeneficiaire().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsNature_PEC().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(myServices.limitPrecision(listPECS.get(i).getsPrestataire().toString(), 4), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsDate_PEC().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(myServices.limitPrecision(listPECS.get(i).getsMontant_PEC().toString(), 4), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(Element_Var.affectation3(listPECS.get(i).getsDate_Reglement().toString()), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cellTitle_inner2 = new Paragraph(listPECS.get(i).getsStatu_PEC().toString(), f5);
					cellTitle_inner2.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(cellTitle_inner2));
					cell.setBorder(Rectangle.LEFT);
					inner.addCell(cell);

					cell = new PdfPCell();
					cell.setColspan(1);
					cell.addElement(inner);

					inner2.addCell(cell);

				}

				// The outer table is added in one call, after every row has been built.
				document.add(inner2);

				// open the generated PDF in a viewer chosen by the user
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");

				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Intent chooser = Intent.createChooser(intent, "Liste des Prise En Charges ");
				try {
					startActivity(chooser);
				} catch (ActivityNotFoundException ex) {
				}

			} catch (DocumentException de) {
				Log.e("PDFCreator", "DocumentException:" + de);
				throw de;
			} catch (IOException e) {
				Log.e("PDFCreator", "ioException:" + e);
			} finally {
				document.close();

			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Deletes depth-first, removing children before their directory, since a directory has to be
	 * empty to be deleted. Any exception is swallowed, so the caller cannot tell whether deletion
	 * succeeded.
	 */
	void deleteRecursive(File fileOrDirectory) {
	    try {   
	    if (fileOrDirectory.isDirectory())
	        for (File child : fileOrDirectory.listFiles())
	            deleteRecursive(child);

	    fileOrDirectory.delete();
	    }catch (Exception e) {
	    }
	}

}
