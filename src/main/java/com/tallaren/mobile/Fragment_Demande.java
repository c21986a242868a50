/*
 * Shows a filterable list of requests for one type and object pair, taken from the shared
 * myApplication.getInstance().currentDemande list. The search box, the state spinner and the start
 * and end date pickers each write into the sRecherche, sEtat, sDateDebut and sDateFin fields and
 * then call ShowData. ShowData rebuilds listDemande from those four values and installs a fresh
 * ListAdapter_Demande on the list view. The same rebuild runs when the view is created, again two
 * seconds later from a background thread, and whenever a local "FDS" broadcast reports success
 * while the fragment is resumed. Small helpers convert dates between the yyyy/MM/dd form used for
 * filtering and the dd/MM/yyyy form shown on screen, and wrap SharedPreferences access.
 */
package com.tallaren.mobile;

import adapters.ListAdapter_Demande;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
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

import classes.Element_demande;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import services.myServices;

/**
 * Each instance is bound to one type and objet pair, and every filter branch below keeps only
 * entries whose getTYPE and getOBJECT equal these two fields exactly.
 */
public class Fragment_Demande extends Fragment {
	private static final String TAG = "LAMAS";

	private Context mContext;
	private Activity mActivity;
	private SharedPreferences preferences;
	/**
	 * Current filter values, where an empty string means that filter is off. The two date fields
	 * hold yyyy/MM/dd text, not the dd/MM/yyyy text shown in the edit boxes.
	 */
	private String sEtat = "";
	private String sRecherche = "";
	private String sDateDebut = "";
	private String sDateFin = "";
	/**
	 * Compared with getTYPE and getOBJECT of each request. The default "" remains only if neither
	 * the constructor nor the saved bundle sets them.
	 */
	private String type = "";
	private String objet = "";

	private ListView lvFILES;
	private EditText edtRecherche;
	private EditText edtDate_Debut;
	private EditText edtDate_Fin;
	private Spinner spEtat;
	private ImageView Filter_icon;
	private TextView Filter_Txt;
	private LinearLayout Linear_Data;
	private LinearLayout Linear_Filter;
	private LinearLayout Linear_Box;
	/**
	 * Shared by both date pickers, so each dialog opens on whichever date was picked last, start
	 * or end, or on today before any pick.
	 */
	private Calendar myCalendar;
	/**
	 * animation1 fades the filter panel in over one second. animation2 has zero duration, so
	 * hiding is immediate. Both keep their end state because fillAfter is set.
	 */
	private AlphaAnimation animation1;
	private AlphaAnimation animation2;
	/**
	 * Replaced with a new list on every ShowData call, then reversed before it is handed to the
	 * adapter.
	 */
	private List<Element_demande> listDemande;

	private ListAdapter_Demande adapter;
	private ArrayAdapter<String> adEtat;

	/**
	 * Turns the short labels "Demande" and "MAJ Donnnées" into the full type strings that requests
	 * carry in getTYPE, and keeps any other value as given. Type must not be null, because equals
	 * is called on it.
	 */
	public Fragment_Demande(Context context, String Type, String Objet) {
		this.mContext = context;
		this.type = Type;
		this.objet = Objet;
		if (Type.equals("Demande")) {
			this.type = "Déposer une demande";
		}
		if (Type.equals("MAJ Donnnées")) {
			this.type = "MAJ Donnnées Personnelles";
		}
	}

	// Used by the system when it recreates the fragment; onCreate then takes back the type and
	// objet saved by onSaveInstanceState.
	public Fragment_Demande() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The attached activity replaces the constructor context, so the no-argument path also
		// gets a context. mActivity is later used to post list refreshes to the UI thread.
		mContext = this.getActivity();
		mActivity = this.getActivity();
		// A null bundle means a first creation, where the constructor has already set type and
		// objet.
		if (savedInstanceState != null) {
			type = savedInstanceState.getString("type");
			objet = savedInstanceState.getString("objet");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same keys that onCreate reads, so a recreated fragment filters for the
		// same pair.
		outState.putString("type", type);
		outState.putString("objet", objet);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_demandes, container,
				false);

		// the last item ("Etat ... ") is the hint and is hidden from the dropdown
		adEtat = new ArrayAdapter<String>(mContext,
				R.layout.spinner_texte_left2) {
			public int getCount() {
				return super.getCount() - 1;
			}
		};
		adEtat.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		adEtat.clear();

		// These two strings are passed unchanged as the state filter, so they must match getSTATUS
		// exactly.
		adEtat.add("Traitée");
		adEtat.add("En cours de traitement");

		adEtat.add("Tout");
		adEtat.add("Etat ... ");

		spEtat = (Spinner) view.findViewById(R.id.sp_etat);
		spEtat.setAdapter(adEtat);
		// There are four items, but getCount reports 3, so index 3 is the hidden hint, which is
		// selected and shown as the initial text.
		spEtat.setSelection(adEtat.getCount());
		spEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A real state becomes the filter, and the search box is read again at the same
				// moment. "Tout" and the hint both clear the state filter. This callback reads
				// edtRecherche, which is assigned further down, so it must not run before that
				// assignment.
				if (!"Etat ... ".equals(spEtat.getSelectedItem().toString())
						&& !"Tout".equals(spEtat.getSelectedItem().toString())) {
					sRecherche = edtRecherche.getText().toString().trim();
					sEtat = spEtat.getSelectedItem().toString();
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				} else if ("Tout".equals(spEtat.getSelectedItem().toString())) {
					sEtat = "";
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				} else {
					sEtat = "";
					ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Linear_Data = (LinearLayout) view.findViewById(R.id.Linear_Data);
		lvFILES = (ListView) view.findViewById(R.id.myFiles);
		edtRecherche = (EditText) view.findViewById(R.id.ed_Recherche);
		edtDate_Debut = (EditText) view.findViewById(R.id.ed_DateDebut);
		edtDate_Fin = (EditText) view.findViewById(R.id.ed_DateFin);
		Filter_icon = (ImageView) view.findViewById(R.id.Filter_icon);
		Filter_Txt = (TextView) view.findViewById(R.id.Filter_Txt);
		animation1 = new AlphaAnimation(0.0f, 1.0f);
		animation2 = new AlphaAnimation(1.0f, 0.0f);
		Linear_Filter = (LinearLayout) view.findViewById(R.id.Linear_Filter);
		Linear_Box = (LinearLayout) view.findViewById(R.id.Linear_Box);

		// First build with no filters, which lists every request of this type and objet. lvFILES
		// and mContext must already be set, because ShowData installs the adapter on lvFILES.
		ShowData("", "", "", "");
		Linear_Filter.setVisibility(View.GONE);

		animation1.setDuration(1000);
		animation1.setFillAfter(true);
		animation2.setDuration(0);
		animation2.setFillAfter(true);

		// The text, the icon and the surrounding box all toggle the filter panel in the same way
		// and swap the icon between the add and delete images. The panel's visibility is the only
		// state the three listeners share.
		Filter_Txt.setOnClickListener(new View.OnClickListener() {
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

		Filter_icon.setOnClickListener(new View.OnClickListener() {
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

		// Every keystroke rebuilds the list with the trimmed text, so leading or trailing spaces
		// never change the result.
		edtRecherche.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				sRecherche = edtRecherche.getText().toString().trim();
				ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Create an OnDateSetListener
		myCalendar = Calendar.getInstance();
		// Both listeners write the chosen day into the shared myCalendar before formatting it.
		// monthOfYear is zero-based, which is what Calendar.MONTH expects.
		final DatePickerDialog.OnDateSetListener dateDebut = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateDebut();
			}
		};

		// Create an OnDateSetListener
		final DatePickerDialog.OnDateSetListener dateFin = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				myCalendar.set(Calendar.YEAR, year);
				myCalendar.set(Calendar.MONTH, monthOfYear);
				myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				updateDateFin();
			}
		};

		edtDate_Debut.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The dialog opens on myCalendar's current day. Cancelling it clears the start
				// filter and the box text, then refreshes the list.
				DatePickerDialog dateDialog = new DatePickerDialog(mContext,
						dateDebut, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				dateDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								edtDate_Debut.setText("");
								sDateDebut = "";
								ShowData(sRecherche, sDateDebut, sDateFin,
										sEtat);
							}
						});
				dateDialog.show();

			}
		});

		edtDate_Fin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Same as the start picker but for the end bound; cancelling clears only sDateFin.
				DatePickerDialog dateDialog = new DatePickerDialog(mContext,
						dateFin, myCalendar.get(Calendar.YEAR),
						myCalendar.get(Calendar.MONTH),
						myCalendar.get(Calendar.DAY_OF_MONTH));
				dateDialog
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								edtDate_Fin.setText("");
								sDateFin = "";
								ShowData(sRecherche, sDateDebut, sDateFin,
										sEtat);
							}
						});
				dateDialog.show();

			}
		});

		// refresh the list once more after a short delay
		Thread thr = new Thread(new Runnable() {
			// Runs off the UI thread and sleeps two seconds, then posts ShowData to the UI thread.
			// The rebuild therefore uses the filter fields as they are at that moment, and
			// whatever currentDemande holds by then.
			public void run() {
				try {
					Thread.sleep(2000);
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thr.start();
		return view;
	}

	/**
	 * Formats myCalendar twice: dd/MM/yyyy for the edit box, and yyyy/MM/dd for sDateDebut, which
	 * is the form that update_Days and parseDate2 parse in ShowData.
	 */
	private void updateDateDebut() {
		String myFormat = "yyyy/MM/dd";
		final SimpleDateFormat formatDb = new SimpleDateFormat(myFormat,
				Locale.US);
		myFormat = "dd/MM/yyyy";
		SimpleDateFormat formatDisplay = new SimpleDateFormat(myFormat,
				Locale.US);
		edtDate_Debut.setText(formatDisplay.format(myCalendar.getTime()));
		sDateDebut = formatDb.format(myCalendar.getTime());
		ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
	}

	/**
	 * Uses the same two patterns as updateDateDebut, for the end bound. With these all-digit
	 * patterns the locale does not change the output.
	 */
	private void updateDateFin() {
		String myFormat = "yyyy/MM/dd";
		final SimpleDateFormat formatDb = new SimpleDateFormat(myFormat,
				Locale.FRANCE);
		myFormat = "dd/MM/yyyy";
		SimpleDateFormat formatDisplay = new SimpleDateFormat(myFormat,
				Locale.FRANCE);
		edtDate_Fin.setText(formatDisplay.format(myCalendar.getTime()));
		sDateFin = formatDb.format(myCalendar.getTime());
		ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering on resume and unregistering on pause means broadcasts sent while the
		// fragment is in the background are not delivered to it.
		LocalBroadcastManager.getInstance(mContext).registerReceiver(
				mMessageReceiver, new IntentFilter("FDS"));
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
				mMessageReceiver);
	}

	/**
	 * Reads the "sStatu" extra and handles it on the UI thread. "success" rebuilds the list with
	 * the current filters, and "nodata" changes nothing. The extra must be present, because equals
	 * is called on it.
	 */
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extract data included in the Intent
			intent.getExtras();
			final String sStatu = intent.getStringExtra("sStatu");

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (sStatu.equals("success")) {
						ShowData(sRecherche, sDateDebut, sDateFin, sEtat);

						for (int i = 0; i < myApplication.getInstance().currentDemande
								.size(); i++) {
							if (type.equals(myApplication.getInstance().currentDemande
									.get(i).getTYPE())
									&& objet.equals(myApplication.getInstance().currentDemande
											.get(i).getOBJECT())) {
								break;
							}
						}

					} else if (sStatu.equals("nodata")) {
					}
				}
			});

		}
	};

	@SuppressLint("SimpleDateFormat")
	public String parseDate(String date) {
		if (!(date.toLowerCase().equals("null"))) {
			String format = "yyyy/MM/dd";
			SimpleDateFormat formatDb = new SimpleDateFormat(format);
			format = "dd/MM/yyyy";
			SimpleDateFormat formatDisplay = new SimpleDateFormat(format);
			String displayDate = null;
			try {
				displayDate = formatDisplay.format(formatDb.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return displayDate;
		} else {
			return "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	public String parseDate2(String date) {
		if (!(date.toLowerCase().equals("null"))) {
			String format = "yyyy/MM/dd";
			SimpleDateFormat formatDb = new SimpleDateFormat(format);
			format = "dd/MM/yyyy";
			SimpleDateFormat formatDisplay = new SimpleDateFormat(format);
			String displayDate = null;
			try {
				displayDate = formatDisplay.format(formatDb.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return displayDate;
		} else {
			return "";
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String update_Days(String date, int iDays) {

		String myFormat = "yyyy/MM/dd";
		final SimpleDateFormat formatDb = new SimpleDateFormat(myFormat);
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(formatDb.parse(date));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calendar.add(Calendar.DATE, iDays);
		date = formatDb.format(calendar.getTime());
		return date;

	}

	/**
	 * Chooses a branch by which filters are set: search text, state and date range. Every branch
	 * keeps only requests whose type and object equal this fragment's pair. A search matches when
	 * the text is a case-sensitive substring of getADH_REQ_ID or getBENEFICIARY, and a state must
	 * equal getSTATUS. Callers pass the current field values, which are used as given.
	 */
	private void ShowData(String Recherche, String DateDeb, String DateFin,
			String Etat) {

		// an open-ended range gets a far-away bound on the missing side
		if (DateDeb != "" && DateFin == "") {
			DateFin = "4000/12/26";
		} else if (DateFin != "" && DateDeb == "") {
			DateDeb = "1000/01/01";
		}
		// widen the range by one day so that both bounds are inclusive
		if (!"".equals(DateFin))
			DateFin = update_Days(DateFin, 1);
		if (!"".equals(DateDeb))
			DateDeb = update_Days(DateDeb, -1);
		listDemande = new ArrayList<Element_demande>();
		if ((("".equals(Recherche)) && (("".equals(DateDeb)) || ("".equals(DateFin))) && ("".equals(Etat)))) {
			// case 1 deb
			if ((!"".equals(DateDeb)) && (!"".equals(DateFin))) {
				for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
					if (type.equals(myApplication.getInstance().currentDemande
							.get(i).getTYPE())
							&& objet.equals(myApplication.getInstance().currentDemande
									.get(i).getOBJECT())) {
						// Both results start at 0, so the request is left out whenever parsing in
						// the block below throws, for example when a creation date is not in
						// dd/MM/yyyy form.
						int compare = 0;
						int compare2 = 0;
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"dd/MM/yyyy");
							Date date1 = sdf.parse(parseDate2(DateDeb));
							Date date2 = sdf.parse(parseDate2(DateFin));
							Date date3 = sdf
									.parse((myApplication.getInstance().currentDemande
											.get(i).getCREATION_DATE()));
							// Take a start of day 10 and an end of day 12. The bounds become day 9
							// and day 13. compare is -1 when the creation date is after day 9, and
							// compare2 is +1 when it is before day 13, so days 10 to 12 pass and
							// day 13 gives 0 and fails. Date.compareTo returns only -1, 0 or 1.
							compare = date1.compareTo(date3);
							compare2 = date2.compareTo(date3);
						} catch (Exception e) {
						}
						if ((compare == (-1)) && (compare2 == (+1)))
							listDemande
									.add(myApplication.getInstance().currentDemande
											.get(i));
					}
				}
			} else {
				// Without a date range, every request of this type and object is listed.
				for (int i = 0; i < myApplication.getInstance().currentDemande
						.size(); i++) {
					if (type.equals(myApplication.getInstance().currentDemande
							.get(i).getTYPE())
							&& objet.equals(myApplication.getInstance().currentDemande
									.get(i).getOBJECT()))
						listDemande
								.add(myApplication.getInstance().currentDemande
										.get(i));
				}
			}
			// case 1 fin
		} else if (("".equals(Recherche)) && ("".equals(Etat))
				&& (!"".equals(DateDeb)) && (!"".equals(DateFin))) {
			// case 2 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				// Dates only: type, object and the creation date inside the range decide.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())) {
					int compare = 0;
					int compare2 = 0;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						Date date1 = sdf.parse(parseDate2(DateDeb));
						Date date2 = sdf.parse(parseDate2(DateFin));
						Date date3 = sdf.parse((myApplication.getInstance().currentDemande.get(i).getCREATION_DATE()));
						compare = date1.compareTo(date3);
						compare2 = date2.compareTo(date3);
					} catch (Exception e) {
					}
					if ((compare == (-1)) && (compare2 == (+1)))
						listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 2 fin
		} else if ((!"".equals(Recherche)) && ("".equals(Etat))
				&& (!"".equals(DateDeb)) && (!"".equals(DateFin))) {
			// case 3 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				// Search with a range and no state: the text must match the request id or the
				// beneficiary, and the creation date must lie inside the range.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& ((myApplication.getInstance().currentDemande
								.get(i).getADH_REQ_ID().contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getBENEFICIARY()
										.contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getADH_REQ_ID()
										.equals(Recherche)) || (myApplication
								.getInstance().currentDemande.get(i)
								.getBENEFICIARY().equals(Recherche)))) {
					int compare = 0;
					int compare2 = 0;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd/MM/yyyy");
						Date date1 = sdf.parse(parseDate2(DateDeb));
						Date date2 = sdf.parse(parseDate2(DateFin));
						Date date3 = sdf
								.parse((myApplication.getInstance().currentDemande
										.get(i).getCREATION_DATE()));
						compare = date1.compareTo(date3);
						compare2 = date2.compareTo(date3);
					} catch (Exception e) {
					}
					if ((compare == (-1)) && (compare2 == (+1)))
						listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 3 fin
		} else if ((!"".equals(Recherche)) && (!"".equals(Etat))
				&& (!"".equals(DateDeb)) && (!"".equals(DateFin))) {
			// case 4 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				// All filters at once: type, object, exact state and a search match, followed by
				// the date range test.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& Etat.equals(myApplication.getInstance().currentDemande
								.get(i).getSTATUS())
						&& ((myApplication.getInstance().currentDemande
								.get(i).getADH_REQ_ID().contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getBENEFICIARY()
										.contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getADH_REQ_ID()
										.equals(Recherche)) || (myApplication
								.getInstance().currentDemande.get(i)
								.getBENEFICIARY().equals(Recherche)))) {
					int compare = 0;
					int compare2 = 0;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"dd/MM/yyyy");
						Date date1 = sdf.parse(parseDate2(DateDeb));
						Date date2 = sdf.parse(parseDate2(DateFin));
						Date date3 = sdf
								.parse((myApplication.getInstance().currentDemande
										.get(i).getCREATION_DATE()));
						compare = date1.compareTo(date3);
						compare2 = date2.compareTo(date3);
					} catch (Exception e) {
					}
					if ((compare == (-1)) && (compare2 == (+1)))
						listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 4 fin
		} else if ((("".equals(Recherche)) && (!"".equals(Etat)) && (!"".equals(DateDeb)))
				&& (!"".equals(DateFin))) {
			// case 5 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande
					.size(); i++) {
				// State and a date range, with no search text.
				if (type.equals(myApplication.getInstance().currentDemande.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande.get(i).getOBJECT())
						&& Etat.equals(myApplication.getInstance().currentDemande.get(i).getSTATUS())) {
					int compare = 0;
					int compare2 = 0;
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						Date date1 = sdf.parse(parseDate2(DateDeb));
						Date date2 = sdf.parse(parseDate2(DateFin));
						Date date3 = sdf.parse((myApplication.getInstance().currentDemande.get(i).getCREATION_DATE()));
						compare = date1.compareTo(date3);
						compare2 = date2.compareTo(date3);
					} catch (Exception e) {
					}
					if ((compare == (-1)) && (compare2 == (+1))) listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 5 fin
		} else if ((("".equals(Recherche)) && (!"".equals(Etat)) && (("".equals(DateDeb)) || ("".equals(DateFin))))) {
			// case 6 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				// State without search text and without a full range, so only type, object and
				// state are checked.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& Etat.equals(myApplication.getInstance().currentDemande
								.get(i).getSTATUS())) {
					listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 6 fin
		} else if ((!"".equals(Recherche)) && ("".equals(Etat)) && (("".equals(DateDeb)) || ("".equals(DateFin)))) {
			// case 7 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande
					.size(); i++) {
				// Search without a state and without a full range, so the date fields are not
				// consulted.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& ((myApplication.getInstance().currentDemande
								.get(i).getADH_REQ_ID().contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getBENEFICIARY()
										.contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getADH_REQ_ID()
										.equals(Recherche)) || (myApplication
								.getInstance().currentDemande.get(i)
								.getBENEFICIARY().equals(Recherche)))) {
					listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 7 fin
		} else if ((!"".equals(Recherche)) && (!"".equals(Etat)) && (("".equals(DateDeb)) || ("".equals(DateFin)))) {
			// case 8 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				// Search and state without a full range: type, object, exact state and a search
				// match decide.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& Etat.equals(myApplication.getInstance().currentDemande.get(i).getSTATUS())
						&& ((myApplication.getInstance().currentDemande.get(i).getADH_REQ_ID().contains(Recherche))
								|| (myApplication.getInstance().currentDemande.get(i).getBENEFICIARY().contains(Recherche))
								|| (myApplication.getInstance().currentDemande.get(i).getADH_REQ_ID().equals(Recherche)) 
								|| (myApplication.getInstance().currentDemande.get(i).getBENEFICIARY().equals(Recherche)))) {
					listDemande.add(myApplication.getInstance().currentDemande.get(i));
				}
			}
			// case 8 fin
		} else if ((!"".equals(Recherche)) && (!"".equals(Etat)) && (("".equals(DateDeb)) || ("".equals(DateFin)))) {
			// case 9 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& Etat.equals(myApplication.getInstance().currentDemande
								.get(i).getSTATUS())
						&& ((myApplication.getInstance().currentDemande
								.get(i).getADH_REQ_ID().contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getBENEFICIARY()
										.contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getADH_REQ_ID()
										.equals(Recherche)) || (myApplication
								.getInstance().currentDemande.get(i)
								.getBENEFICIARY().equals(Recherche)))) {
					listDemande
							.add(myApplication.getInstance().currentDemande
									.get(i));
				}
			}
			// case 9 fin
		} else {
			// case 10 deb
			for (int i = 0; i < myApplication.getInstance().currentDemande.size(); i++) {
				// Catch-all for any remaining combination: type, object, exact state and a search
				// match, with no date test.
				if (type.equals(myApplication.getInstance().currentDemande
						.get(i).getTYPE())
						&& objet.equals(myApplication.getInstance().currentDemande
								.get(i).getOBJECT())
						&& Etat.equals(myApplication.getInstance().currentDemande
								.get(i).getSTATUS())
						&& ((myApplication.getInstance().currentDemande
								.get(i).getADH_REQ_ID().contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getBENEFICIARY()
										.contains(Recherche))
								|| (myApplication.getInstance().currentDemande
										.get(i).getADH_REQ_ID()
										.equals(Recherche)) || (myApplication
								.getInstance().currentDemande.get(i)
								.getBENEFICIARY().equals(Recherche)))) {
					listDemande.add(myApplication.getInstance().currentDemande
							.get(i));
				}
			}
			// case 10 fin
		}
		// Reversal shows currentDemande's entries in the opposite order, with the last entry
		// first.
		Collections.reverse(listDemande);
		// A new adapter is built on every call, and the row layout depends on whether
		// myServices.withSc is below 500.
		if (myServices.withSc < 500) adapter = new ListAdapter_Demande(mContext, R.layout.listview_mesdemandes2, listDemande);
		else adapter = new ListAdapter_Demande(mContext, R.layout.listview_mesdemandes, listDemande);
		lvFILES.setAdapter(adapter);
	}

	/**
	 * Writes into the private "AppPreferences" file with commit, which finishes writing before it
	 * returns. mContext must be non-null here.
	 */
	public void setPreferences(String option, String value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(option, value); // value to store
		editor.commit();
	}

	/**
	 * Returns the stored string for option, or the value argument when nothing is stored under
	 * that key.
	 */
	public String getPreferences(String option, String value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getString(option, value);
	}

	/**
	 * Integer counterpart of setPreferences, using the same file and the same synchronous commit.
	 */
	public void setIntPreferences(String option, int value) {

		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(option, value); // value to store
		editor.commit();
	}

	/**
	 * Returns the stored int, or value when the key is absent.
	 */
	public int getIntPreferences(String option, int value) {
		preferences = mContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
		return preferences.getInt(option, value);
	}

}
