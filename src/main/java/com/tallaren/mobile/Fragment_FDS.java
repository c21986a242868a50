/*
 * Lists records read through BDD_FDS_ACCESS in a ListView, filtered by search text, a date range
 * and a status, and exports the displayed list as a PDF that it then offers to open. The search
 * box, status spinner, date pickers, a delayed start-up thread and a local "FDS" broadcast all
 * update the shared filter fields and call ShowData, which rebuilds listFDS and the adapter. The
 * export click handler clears the output directory, sets dossier plus folder or dir, then calls
 * createPDF. createPDF reads listFDS, so it prints exactly what the last ShowData call loaded.
 * ShowData also depends on myApplication's choixStatutfds and currentDossierFDS.
 */
package com.tallaren.mobile;

import adapters.ListAdapter_FDS;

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

import classes.Element_FDS;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import database.fds.BDD_FDS_ACCESS;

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

@SuppressWarnings("ALL")
public class Fragment_FDS extends Fragment {

	private static final String TAG = "EXAMPLEORG";
	private Context mContext;
	private Activity mActivity;
	private EditText edtRecherche, edtDate_Debut, edtDate_Fin;
	private TextView Filter_Txt, ed_Imp;
	private ImageView Filter_icon;
	/**
	 * Sleeps 2000 ms off the UI thread, then runs ShowData once on the UI thread, so the list is
	 * filled even if no filter ever changes.
	 */
	private Thread loadThread;
	private LinearLayout LinearLayout_Imp, Linear_Data, Linear_Filter, Linear_Box;
	private Spinner spEtat;
	private ArrayAdapter<String> adGender;
	/**
	 * animation1 fades the filter panel in over 1000 ms; animation2 has zero duration, so hiding
	 * is immediate. Both keep their final alpha through fillAfter.
	 */
	private AlphaAnimation animation1, animation2;
	private ListView lvFILES;
	private ListAdapter_FDS adapter;
	/**
	 * Replaced by a new list on every ShowData call. The export handler and createPDF read it, so
	 * ShowData must have run before an export.
	 */
	private List<Element_FDS> listFDS;
	/**
	 * Holds "folder" or "dir" and tells createPDF which directory field to write the file into.
	 */
	private String dossier;
	/**
	 * folder and dir are the candidate export directories; file is the PDF most recently written
	 * by createPDF, and the viewer intent uses it.
	 */
	private File dir, folder, file;
	private String path;
	private Image bgImage;
	/**
	 * Reused builder for every cell in createPDF; each block reassigns it before adding it to a
	 * table.
	 */
	private PdfPCell cell;
	private BaseColor myColor = WebColors.getRGBColor("#ffffff");
	/**
	 * Background colour for the PDF column-header cells.
	 */
	private BaseColor myColor1 = WebColors.getRGBColor("#53b5fd");
	/**
	 * Current filter values passed to ShowData. An empty string means no filter; both date fields
	 * hold yyyy/MM/dd text, not the dd/MM/yyyy shown in the edit boxes.
	 */
	private String sRecherche = "", sEtat = "", sDateDebut = "", sDateFin = "";
	private SharedPreferences preferences;
	/**
	 * Shared by both date pickers, so either picker opens on the last date chosen in either one.
	 */
	private Calendar myCalendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both fields hold the hosting activity from onCreate; the listeners, the receiver,
		// ShowData and the preference helpers use them.
		mContext = getActivity();
		mActivity = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View V = inflater.inflate(R.layout.fragment_files, container, false);

		Linear_Data = (LinearLayout) V.findViewById(R.id.Linear_Data);
		LinearLayout_Imp = (LinearLayout) V.findViewById(R.id.LinearLayout_Imp);
		lvFILES = (ListView) V.findViewById(R.id.myFiles);
		edtRecherche = (EditText) V.findViewById(R.id.ed_Recherche);
		edtDate_Debut = (EditText) V.findViewById(R.id.ed_DateDebut);
		edtDate_Fin = (EditText) V.findViewById(R.id.ed_DateFin);
		Filter_icon = (ImageView) V.findViewById(R.id.Filter_icon);
		Filter_Txt = (TextView) V.findViewById(R.id.Filter_Txt);
		animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation2 = new AlphaAnimation(1.0f, 0.0f);
		Linear_Filter = (LinearLayout) V.findViewById(R.id.Linear_Filter);
		ed_Imp = (TextView) V.findViewById(R.id.ed_Imp);
		Linear_Box = (LinearLayout) V.findViewById(R.id.Linear_Box);

		// Seven items are added below, so getCount reports 6. The "Etat ... " hint at index 6
		// stays out of the dropdown but can still be selected in code.
		adGender = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left2) {
			@Override
			public int getCount() {
				return super.getCount() - 1; // Hide the last item (hint) from the list
			}
		};

		adGender.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		adGender.clear();
		adGender.add("Payé");
		adGender.add("Rejeté");
		adGender.add("Traité");
		adGender.add("Déposé");
		adGender.add("En cours");
		adGender.add("Tout");
		adGender.add("Etat ... ");

		spEtat = (Spinner) V.findViewById(R.id.sp_etat);
		spEtat.setAdapter(adGender);
		// select the hidden last item ("Etat ... ") as the initial hint
		spEtat.setSelection(adGender.getCount());

		// Preselects a status only when exactly one was chosen elsewhere. getPosition searches the
		// full item list, so it can find any of the seven labels. With several chosen statuses,
		// ShowData filters rows by the choixStatutfds list instead.
		if (myApplication.getInstance().choixStatutfds.size() == 1) {
			int spinnerPosition = adGender.getPosition(myApplication.getInstance().choixStatutfds.get(0));
			spEtat.setSelection(spinnerPosition);
		}

		spEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int p, long arg3) {

				// Three cases. A real status becomes sEtat and empties choixStatutfds, so only
				// sEtat filters from then on. "Tout" drops the status filter and also empties the
				// list. The hint drops sEtat but keeps choixStatutfds, so preselected statuses
				// still filter.
				if (!("Etat ... ".equals(spEtat.getSelectedItem().toString())) && !(
						"Tout".equals(spEtat.getSelectedItem().toString()))) {

					// The search text is re-read here so a status change uses the box's current
					// text even if no keystroke has updated sRecherche.
					sRecherche = edtRecherche.getText().toString().trim();
					sEtat = spEtat.getSelectedItem().toString();
					myApplication.getInstance().choixStatutfds.clear();
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				} else if (("Tout".equals(spEtat.getSelectedItem().toString()))) {
					sEtat = "";
					myApplication.getInstance().choixStatutfds.clear();
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				} else {
					sEtat = "";
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// The filter panel starts hidden, matching the initial add_filter_icon state.
		Linear_Filter.setVisibility(View.GONE);
		animation1.setDuration(1000);
		animation1.setFillAfter(true);
		animation2.setDuration(0);
		animation2.setFillAfter(true);

		// Filter_Txt, Filter_icon and Linear_Box carry identical toggle logic; change all three
		// together or the panel and icon state can disagree.
		Filter_Txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// When visible, the panel hides instantly and the icon switches to "add". When
				// hidden, it fades in over one second and the icon switches to "delete".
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
			public void onClick(View arg0) {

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
			public void onClick(View arg0) {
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

		LinearLayout_Imp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Exports only when the last ShowData call found rows; otherwise a toast reports
				// there is nothing to export.
				if (listFDS.size() > 0) {

					// Both File objects resolve to the same directory, since java.io.File
					// collapses the doubled separator in the second path.
					File exportDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Example Org/Fichiers FDS");
					File exportFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "/Example Org/Fichiers FDS");

					// Removes the export directory and its contents, so the new PDF is the only
					// file left after the directory is recreated below.
					deleteRecursive(exportFolder);
					deleteRecursive(exportDir);

					// set when the PDF has to be generated again after a failure
					boolean retry = false;

					// The first attempt uses folder; if it exists or mkdirs creates it, createPDF
					// writes there.
					folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/Example Org/Fichiers FDS");
					if (folder.exists() || folder.mkdirs()) {
						dossier = "folder";
						try {
							createPDF();
						} catch (FileNotFoundException e) {

							Toast.makeText(mContext, "FileNotFoundException:" + e, Toast.LENGTH_LONG).show();
							e.printStackTrace();
							retry = true;
						} catch (DocumentException e) {
							Toast.makeText(mContext, "DocumentException:" + e, Toast.LENGTH_LONG).show();
							e.printStackTrace();
							retry = true;
						}
					} else {
						// Fallback directory. Setting path here also feeds the path that createPDF
						// logs.
						path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Example Org/Fichiers FDS";

						dir = new File(path);
						if (dir.exists() || dir.mkdirs()) {
							dossier = "dir";
							try {
								createPDF();
							} catch (FileNotFoundException e) {

								Toast.makeText(mContext, "FileNotFoundException:" + e, Toast.LENGTH_LONG).show();
								e.printStackTrace();
								retry = true;
							} catch (DocumentException e) {
								Toast.makeText(mContext, "DocumentException:" + e, Toast.LENGTH_LONG).show();
								e.printStackTrace();
								retry = true;
							}

						} else {
							// No directory could be created. retry makes the block below call
							// createPDF once more, using whatever dossier, folder and dir already
							// hold.
							retry = true;
						}
					}

					// Second attempt after any failure above. Errors here are only reported as
					// toasts, so there is no third try.
					if (retry) {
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
				} else {
					Toast.makeText(mContext, "Aucun état à télécharger", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Every text change reruns the query with the trimmed text and the other current filters.
		edtRecherche.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				sRecherche = edtRecherche.getText().toString().trim();
				ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		myCalendar = Calendar.getInstance();
		// Stores the picked day in the shared calendar, then updateDateDebut formats it and
		// reloads. dateFin below does the same for the end date.
		final DatePickerDialog.OnDateSetListener dateDebut = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateDebut();
			}

		};

		final DatePickerDialog.OnDateSetListener dateFin = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
								  int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateFin();
			}

		};

		// Opens the picker on myCalendar's date. Cancelling clears the start-date box and filter,
		// then reloads the list.
		edtDate_Debut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickerDialog datePicker = new DatePickerDialog(mContext, dateDebut, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						edtDate_Debut.setText("");
						sDateDebut = "";
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}

				});

				datePicker.show();
			}

		});

		// Same as the start-date picker, but a cancel clears only the end-date filter.
		edtDate_Fin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickerDialog datePicker = new DatePickerDialog(mContext, dateFin, myCalendar
						.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));

				datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						edtDate_Fin.setText("");
						sDateFin = "";
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}

				});

				datePicker.show();
			}

		});

		loadThread = new Thread(new Runnable() {

			@Override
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
		});

		loadThread.start();

		return V;
	}

	/**
	 * Formats one calendar value two ways: dd/MM/yyyy for the edit box and yyyy/MM/dd for the
	 * filter. Calendar months count from zero while MM prints from one, so month index 2 appears
	 * as "03" in both.
	 */
	private void updateDateDebut() {
		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

		String myFormat1 = "dd/MM/yyyy";
		SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.US);

		edtDate_Debut.setText(sdf1.format(myCalendar.getTime()));
		sDateDebut = sdf.format(myCalendar.getTime());
		ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
	}

	/**
	 * Mirrors updateDateDebut for the end date. The patterns are numeric only, so Locale.FRANCE
	 * gives the same digits as Locale.US.
	 */
	private void updateDateFin() {
		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.FRANCE);

		String myFormat1 = "dd/MM/yyyy";
		SimpleDateFormat sdf1 = new SimpleDateFormat(myFormat1, Locale.FRANCE);

		edtDate_Fin.setText(sdf1.format(myCalendar.getTime()));
		sDateFin = sdf.format(myCalendar.getTime());
		ShowData(sRecherche, sDateDebut, sDateFin, sEtat);

	}

	/**
	 * Registering here and unregistering in onPause means "FDS" broadcasts only reload the list
	 * while the fragment is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Registering BroadcastReceiver
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mMessageReceiver, new IntentFilter("FDS"));
	}

	@Override
	public void onPause() {
		super.onPause();

		// Unregister while the fragment is paused.
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				mMessageReceiver);
	}

	/**
	 * Reads the "sStatu" extra and reloads the list on the UI thread for "success" or "nodata".
	 * Any other value is ignored.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			intent.getExtras();
			final String sStatu = intent.getStringExtra("sStatu");
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sStatu.equals("success")) {
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					} else if (sStatu.equals("nodata")) {
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
					}
				}
			});

		}
	};

	/**
	 * Reorders yyyy/MM/dd text into dd/MM/yyyy. The literal text "null" in any letter case gives
	 * "", and unparsable text is logged and gives null.
	 */
	public String parseDate(String date) {
		if (!date.toLowerCase().equals("null")) {
			SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			SimpleDateFormat outDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			Date inDate;
			String outDateString = null;
			try {
				inDate = inDateFormat.parse(date);
				outDateString = outDateFormat.format(inDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return outDateString;

		} else {
			return "";
		}
	}

	/**
	 * Rebuilds listFDS from the database with the given filters and installs a new adapter on
	 * lvFILES. Every caller passes the shared filter fields, and reassigning the parameters here
	 * leaves those fields unchanged.
	 */
	private void ShowData(String sRecherche, String sDateDebut, String sDateFin,
						  String sEtat) {
		// The spinner label "En cours" is widened to the full status value "En cours de paiement"
		// before the query.
		if ("En cours".equals(sEtat)) {
			sEtat = "En cours de paiement";
		}

		// A fresh list per call, so an adapter from an earlier call keeps its own old list.
		listFDS = new ArrayList<Element_FDS>();
		listFDS.clear();

		// A start date alone gets today's date as its end, formatted yyyy/MM/dd. An end date alone
		// gets the fixed start "01/01/1000".
		if (sDateDebut != "" && sDateFin == "") {
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String date = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(calendar.getTime());

			sDateFin = date;

		} else if (sDateFin != "" && sDateDebut == "") {
			sDateDebut = "01/01/1000";
		}

		// Each call clears the helper's stored records and re-inserts currentDossierFDS before
		// querying, so results always reflect the in-memory data.
		BDD_FDS_ACCESS bdd_FDS_ACCESS = new BDD_FDS_ACCESS(mContext);
		bdd_FDS_ACCESS.openReadableDatabase();

		bdd_FDS_ACCESS.removeEnregistrements();
		bdd_FDS_ACCESS.insertEnregistrements(myApplication.getInstance().currentDossierFDS);

		// Cursor columns 0 to 10 feed the Element_FDS constructor in order. Column 1 is the
		// deposit date and goes through parseDate; column 6 is the status.
		Cursor c = bdd_FDS_ACCESS.getFDS(sRecherche, sDateDebut, sDateFin, sEtat);
		String sNumDossier = null, sDatedepot = null, sBeneficiaire2 = null, sType = null, sNature2 = null, sMontantEngage = null,
				sStatu2 = null, sDateTraitement = null, sDateReglement = null, sMontantRembourse = null, sElement = null;

		// When statuses are preselected, a row is kept only if column 6 equals an entry. A label
		// listed twice adds the matching row twice, since each match adds an element.
		if (myApplication.getInstance().choixStatutfds.size() > 0) {
			if ((c != null) && (c.getCount() > 0)) {
				// Placing the cursor before the first row lets the while loop's moveToNext visit
				// every row starting with the first.
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					for (String s : myApplication.getInstance().choixStatutfds) {
						if (c.getString(6).equals(s)) {
							sNumDossier = c.getString(0);
							sDatedepot = parseDate(c.getString(1));
							sBeneficiaire2 = c.getString(2);
							sType = c.getString(3);
							sNature2 = c.getString(4);
							sMontantEngage = c.getString(5);
							sStatu2 = c.getString(6);
							sDateTraitement = c.getString(7);
							sDateReglement = c.getString(8);
							sMontantRembourse = c.getString(9);
							sElement = c.getString(10);
							listFDS.add(new Element_FDS(sNumDossier, sDatedepot,
									sBeneficiaire2, sType, sNature2,
									sMontantEngage, sStatu2, sDateTraitement,
									sDateReglement, sMontantRembourse, sElement));

						}
					}
				}
				c.close();
			}
		} else {
			if ((c != null) && (c.getCount() > 0)) {
				c.moveToPosition(-1);
				while (c.moveToNext()) {
					sNumDossier = c.getString(0);
					sDatedepot = parseDate(c.getString(1));
					sBeneficiaire2 = c.getString(2);
					sType = c.getString(3);
					sNature2 = c.getString(4);
					sMontantEngage = c.getString(5);
					sStatu2 = c.getString(6);
					sDateTraitement = c.getString(7);
					sDateReglement = c.getString(8);
					sMontantRembourse = c.getString(9);
					sElement = c.getString(10);
					listFDS.add(new Element_FDS(sNumDossier, sDatedepot, sBeneficiaire2, sType, sNature2, sMontantEngage, sStatu2, sDateTraitement,
							sDateReglement, sMontantRembourse, sElement));
				}
				c.close();
			}
		}
		bdd_FDS_ACCESS.close();
		// Picks the row layout from myServices.withSc: below 500 uses listview_mesdossiers2,
		// otherwise listview_mesdossiers.
		if (myServices.withSc < 500) {
			adapter = new ListAdapter_FDS(mContext, R.layout.listview_mesdossiers2, listFDS);
		} else {
			adapter = new ListAdapter_FDS(mContext, R.layout.listview_mesdossiers, listFDS);
		}
		lvFILES.setAdapter(adapter);
	}


	/**
	 * All four preference helpers use the private "AppPreferences" file. commit writes
	 * synchronously, and its result is ignored.
	 */
	public void setPreferences(String key, String value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor app = preferences.edit();
		app.putString(key, value);
		app.commit();
	}

	/**
	 * Returns value as the default when key is absent; getIntPreferences does the same for ints.
	 */
	public String getPreferences(String key, String value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getString(key, value);
	}

	public void setIntPreferences(String key, int value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor app = preferences.edit();
		app.putInt(key, value);
		app.commit();
	}

	public int getIntPreferences(String key, int value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getInt(key, value);
	}

	// List the file names of a local directory

	public ArrayList<String> GetFiles(String DirectoryPath) {

		// mkdirs creates the directory first, so listing does not fail on a missing path. The
		// result holds bare names, not full paths.
		ArrayList<String> MyFiles = new ArrayList<String>();
		File f = new File(DirectoryPath);
		f.mkdirs();
		File[] files = f.listFiles();

		// An empty directory returns null rather than an empty list, so callers must check for
		// null.
		if (files.length == 0)
			return null;
		else {
			for (int i = 0; i < files.length; i++) {
				MyFiles.add(files[i].getName());
			}

		}
		return MyFiles;
	}

	/**
	 * Builds a 595 by 842 point page with 15-point side margins, a 50-point top margin and no
	 * bottom margin. A one-column outer table stacks a header table (logo, title, date), a
	 * user-details table, a column-header table and one table per listFDS entry. The result is
	 * written into folder or dir as dossier selects, then a chooser offers to open it.
	 */
	public void createPDF() throws FileNotFoundException, DocumentException {

		Document document = new Document(new Rectangle(595, 842), 15, 15, 50, 0);

		try {
			// Create a PdfPTable with one column
			PdfPTable pdfTable = new PdfPTable(1);
			// Set Column widths
			pdfTable.setWidthPercentage(100);
			pdfTable.setWidths(new float[]{100});

			Log.e("PDFCreator", "PDF Path: " + path);

			// The file name ends with today's date as ddMMyyyy.
			SimpleDateFormat fileDateFormat = new SimpleDateFormat("ddMMyyyy");
			String date = fileDateFormat.format(Calendar.getInstance().getTime());

			// Defaults to dir, then the dossier checks below override it; if dossier matches
			// neither value, the file goes into dir.
			file = new File(dir, "Example Org PDF" + date + ".pdf");

			if (dossier.equals("folder")) {
				file = new File(folder, "Example Org PDF" + date + ".pdf");
			}

			if (dossier.equals("dir")) {
				file = new File(dir, "Example Org PDF" + date + ".pdf");
			}

			// The writer must be attached before document.open, or nothing is written to the file.
			PdfWriter.getInstance(document, new FileOutputStream(file));

			// Open to write
			document.open();

			PdfPTable Head = new PdfPTable(3);

			Head.setWidthPercentage(100);
			Head.setWidths(new float[]{20, 60, 20});

			cell = new PdfPCell();
			cell.setBorder(Rectangle.NO_BORDER);

			// The logo drawable is compressed to PNG bytes so Image.getInstance can read it. PNG
			// is lossless, so the quality argument 100 has no effect.
			Bitmap bm = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.lamas_logo01)).getBitmap();

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] byteArray = stream.toByteArray();

			try {
				// Image
				bgImage = Image.getInstance(byteArray);
				bgImage.setAbsolutePosition(330, 642);
				cell.addElement(bgImage);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				Head.addCell(cell);

				// Add Title row
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				Font idFont = new Font(
						Font.FontFamily.UNDEFINED, 20, Font.NORMAL,
						BaseColor.BLACK);
				Paragraph paraTitle = new Paragraph("Liste des Feuilles De Soins", idFont);
				paraTitle.setAlignment(Element.ALIGN_CENTER);
				cell.addElement(paraTitle);
				cell.setHorizontalAlignment(Element.ALIGN_CENTER);
				Head.addCell(cell);

				// Add Date row
				SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM/yyyy");
				String date1 = dayFormat.format(Calendar.getInstance().getTime());

				cell = new PdfPCell(new Paragraph("Le " + date1));
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
				Head.addCell(cell);

				// The three-column header table is nested in one borderless cell so it fills the
				// outer table's single column.
				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setColspan(1);
				cell.addElement(Head);

				pdfTable.addCell(cell);

				// Single-space borderless cells act as vertical spacers between sections.
				cell = new PdfPCell(new Phrase(" "));
				cell.setColspan(1);
				cell.setBorder(Rectangle.NO_BORDER);
				pdfTable.addCell(cell);

				PdfPTable Bene = new PdfPTable(2);

				Bene.setWidthPercentage(100);
				Bene.setWidths(new float[]{35, 65});

				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);

				// The user details come from myApplication's CurrentUSER; the "Agence" line is
				// printed with no value.
				Paragraph chunk1 = new Paragraph("Matricule : " + myApplication.getInstance().CurrentUSER.getsMatricule());
				chunk1.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk1);

				Paragraph chunk2 = new Paragraph("Nom : " + myApplication.getInstance().CurrentUSER.getsNom());
				chunk2.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk2);

				Paragraph chunk5 = new Paragraph("Prénom  : " + myApplication.getInstance().CurrentUSER.getsPrenom());
				chunk5.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk5);

				Paragraph chunk6 = new Paragraph("Date de naissance : " + myApplication.getInstance().CurrentUSER.getsDateNaissance());
				chunk6.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk6);
				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				Bene.addCell(cell);

				cell = new PdfPCell();
				cell.setBorder(Rectangle.NO_BORDER);

				Paragraph chunk12 = new Paragraph("Service  : " + myApplication.getInstance().CurrentUSER.getsService());
				chunk12.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk12);

				Paragraph chunk16 = new Paragraph("Nom Banque : " + myApplication.getInstance().CurrentUSER.getsBanque());
				chunk16.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk16);

				Paragraph chunk17 = new Paragraph("Agence   : ");
				chunk17.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk17);

				Paragraph chunk18 = new Paragraph("RIB  : " + myApplication.getInstance().CurrentUSER.getsRIB());
				chunk18.setAlignment(Element.ALIGN_LEFT);
				cell.addElement(chunk18);

				cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				Bene.addCell(cell);

				// Unlike the header cell, this one keeps the default border, so the user block is
				// framed.
				cell = new PdfPCell();
				cell.setColspan(1);
				cell.addElement(Bene);

				pdfTable.addCell(cell);

				cell = new PdfPCell(new Phrase(" "));
				cell.setColspan(1);
				cell.setBorder(Rectangle.NO_BORDER);
				pdfTable.addCell(cell);

				Font idFont2 = new Font(
						Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL,
						BaseColor.BLACK);

				// Ten equal widths of 10 give each column a tenth of the row. Only the first cell
				// has no border; the rest draw a left border as column separators.
				PdfPTable Liste = new PdfPTable(10);

				Liste.setWidthPercentage(100);
				Liste.setWidths(new float[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10});

				Paragraph parax1 = new Paragraph("N dossier", idFont2);
				parax1.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax1));
				cell.setBorder(Rectangle.NO_BORDER);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax2 = new Paragraph("Date dépot", idFont2);
				parax2.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax2));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax212 = new Paragraph("Type Bénéficiaire", idFont2);
				parax212.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax212));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax213 = new Paragraph("Bénéficiaire", idFont2);
				parax213.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax213));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax3 = new Paragraph("Nature Dossier", idFont2);
				parax3.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax3));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax4 = new Paragraph("Montant Engagé", idFont2);
				parax4.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax4));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax5 = new Paragraph("Statut Dossier", idFont2);
				parax5.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax5));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax6 = new Paragraph("Date Traitement", idFont2);
				parax6.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax6));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax7 = new Paragraph("Date Règlement", idFont2);
				parax7.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax7));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				Paragraph parax8 = new Paragraph("Montant Remboursé", idFont2);
				parax8.setAlignment(Element.ALIGN_CENTER);
				cell = new PdfPCell(new Phrase(parax8));
				cell.setBorder(Rectangle.LEFT);
				cell.setBackgroundColor(myColor1);

				Liste.addCell(cell);

				cell = new PdfPCell();
				cell.setColspan(1);
				cell.addElement(Liste);
				cell.setBackgroundColor(myColor1);

				pdfTable.addCell(cell);

				// Each record gets its own ten-column table with the same widths array, so its
				// cells line up under the header. Cell order must match the header's order.
				for (int i = 0; i < listFDS.size(); i++) {
					PdfPTable Liste1 = new PdfPTable(10);

					Liste1.setWidthPercentage(100);
					Liste1.setWidths(new float[]{10, 10, 10, 10, 10, 10, 10, 10, 10, 10});

					Paragraph parax11 = new Paragraph(listFDS.get(i).getsCode_Dossier().toString(), idFont2);
					parax11.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax11));
					cell.setBorder(Rectangle.NO_BORDER);

					Liste1.addCell(cell);

					Paragraph parax21 = new Paragraph(listFDS.get(i).getsDate_Depot().toString(), idFont2);
					parax21.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax21));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax2121 = new Paragraph(listFDS.get(i).getsTypeBeneficiaire().toString(), idFont2);
					parax2121.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax2121));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax2131 = new Paragraph(listFDS.get(i).getsBeneficiaire().toString(), idFont2);
					parax2131.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax2131));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax31 = new Paragraph(listFDS.get(i).getsNature().toString(), idFont2);
					parax31.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax31));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					// Both amount columns pass through myServices.limitPrecision with 4 before
					// printing; the other columns print their stored text.
					Paragraph parax41 = new Paragraph(myServices.limitPrecision(listFDS.get(i).getsMontant_Engage().toString(), 4), idFont2);
					parax41.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax41));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax51 = new Paragraph(listFDS.get(i).getsStatu().toString(), idFont2);
					parax51.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax51));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax61 = new Paragraph(listFDS.get(i).getsDate_Traitement().toString(), idFont2);
					parax61.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax61));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax71 = new Paragraph(listFDS.get(i).getsDate_Reglement().toString(), idFont2);
					parax71.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax71));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					Paragraph parax81 = new Paragraph(myServices.limitPrecision(listFDS.get(i).getsMontant_Rembourse().toString(), 4), idFont2);
					parax81.setAlignment(Element.ALIGN_CENTER);
					cell = new PdfPCell(new Phrase(parax81));
					cell.setBorder(Rectangle.LEFT);

					Liste1.addCell(cell);

					cell = new PdfPCell();
					cell.setColspan(1);
					cell.addElement(Liste1);

					pdfTable.addCell(cell);
				}
				// The whole outer table is added in one call, so nothing reaches the document body
				// before this point.
				document.add(pdfTable);

				// Asks for an app that views PDFs through a file URI. NO_HISTORY keeps the viewer
				// off the back stack, and a missing viewer is silently ignored.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

				Intent objIntent = Intent.createChooser(intent, "Liste des Feuilles De Soins");

				try {
					startActivity(objIntent);
				} catch (ActivityNotFoundException e) {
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
	 * Deletes children before their directory because File.delete fails on a non-empty directory.
	 * Any exception is swallowed, so a failed delete just leaves files behind; a missing path does
	 * nothing.
	 */
	void deleteRecursive(File fileOrDirectory) {
		try {
			if (fileOrDirectory.isDirectory()) {
				for (File child : fileOrDirectory.listFiles()) {
					deleteRecursive(child);
				}
			}
			fileOrDirectory.delete();
		} catch (Exception e) {

		}
	}

}
