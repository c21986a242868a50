/*
 * Shows a filterable list of the current user's long-term condition (ALD) declarations and can
 * export that list as a PDF. The search text, state spinner and start and end dates each update
 * one of four filter strings and then call ShowData. ShowData refills a local database table from
 * myApplication's current ALD records, queries it with the filters, and binds the result to the
 * list view. A reload also runs two seconds after the view is built, and whenever an "ALDS" local
 * broadcast arrives while the fragment is resumed. The print area rebuilds the export directory
 * and calls createPDF, which writes the rows currently held in listALDS and offers to open the
 * file.
 */
package com.tallaren.mobile;

import adapters.ListAdapter_ALDS;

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

import classes.Element_ALDS;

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

import database.alds.BDD_ALDS_ACCESS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import services.myServices;

public class Fragment_ALDS extends Fragment {
    private Context mContext;
    private Activity mActivity;
    private ImageView Filter_icon;
    private TextView Filter_Txt, ed_Imp;
    private SharedPreferences preferences;
    private Spinner spEtat;
    private ArrayAdapter<String> adGender;
    private EditText edtDate_Debut, edtDate_Fin, edtRecherche;
    private Calendar myCalendar;
    private AlphaAnimation animation1, animation2;
    private LinearLayout Linear_Data, Linear_Filter, Linear_Box, LinearLayout_Imp;
    /**
     * Static flag set true in onStart and cleared on each search edit, date pick or picker open;
     * it is shared by every instance of this fragment.
     */
    static boolean orientation;
    /**
     * Replaced by a new list on each ShowData call and read by createPDF, so the PDF always holds
     * the rows from the last reload; it stays null until the first reload has run.
     */
    private List<Element_ALDS> listALDS;
    private ListView lvFILES;
    private ListAdapter_ALDS adapter;
    /**
     * Current filter values passed to every ShowData call; "" means no filter on that field. The
     * dates are kept in yyyy/MM/dd, the form the query receives.
     */
    private String sEtat = "", sRecherche = "", sDateDebut = "", sDateFin = "";
    private static final String TAG = "LAMAS";
    /**
     * dossier is "folder" or "dir" and tells createPDF which of folder or dir to write into, so
     * the print handler must set it and the matching File before calling createPDF.
     */
    private String dossier, path;
    private File folder, dir;

    //PDF
    private File file;
    private PdfPCell cell;
    private Image bgImage;
    private BaseColor myColor = WebColors.getRGBColor("#ffffff");
    /**
     * Background colour for the PDF header row.
     */
    private BaseColor myColor1 = WebColors.getRGBColor("#53b5fd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is cached here because the delayed reload thread and the broadcast
        // receiver call runOnUiThread on it later.
        mContext = getActivity();
        mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //CHARGER LA VUE
        final View view = inflater.inflate(R.layout.fragment_files, container, false);


        // Spinner adapter that hides its last entry: getCount reports one fewer than it holds, so
        // the final "Etat ... " entry acts as a placeholder shown only when selected.
        adGender = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left2) {

            @Override
            public int getCount() {

                // With the five labels added below, super.getCount() is 5, so the dropdown lists
                // only the first 4.
                return super.getCount() - 1;
            }
        };
        adGender.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        adGender.clear();
        adGender.add("Traité");
        adGender.add("Validé");
        adGender.add("En cours");
        adGender.add("Tout");
        adGender.add("Etat ... ");
        spEtat = (Spinner) view.findViewById(R.id.sp_etat);
        spEtat.setAdapter(adGender);
        // getCount() returns 4 here, which is the index of the hidden "Etat ... " entry, so the
        // spinner opens on the placeholder.
        spEtat.setSelection(adGender.getCount());


        // Setting the adapter and selection also causes one call to this listener once layout
        // runs, so one reload happens as soon as the view is built.
        spEtat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {

                // The placeholder and "Tout" both clear the state filter; only a real state label
                // becomes the filter.
                if ("Etat ... ".equals(spEtat.getSelectedItem().toString())
                        || "Tout".equals(spEtat.getSelectedItem().toString())) {

                    if ("Tout".equals(spEtat.getSelectedItem().toString())) {
                        sEtat = "";
                        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
                    } else {
                        sEtat = "";
                        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
                    }
                }
                //mettre les données à comparer pour l'affichage
                else {
                    // The search text is read again here so the state filter and the current
                    // search box text are applied together.
                    sRecherche = edtRecherche.getText().toString().trim();
                    sEtat = spEtat.getSelectedItem().toString();
                    ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
                }

            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        Linear_Data = (LinearLayout) view.findViewById(R.id.Linear_Data);
        LinearLayout_Imp = (LinearLayout) view.findViewById(R.id.LinearLayout_Imp);
        lvFILES = view.findViewById(R.id.myFiles);
        edtRecherche = (EditText) view.findViewById(R.id.ed_Recherche);
        edtDate_Debut = (EditText) view.findViewById(R.id.ed_DateDebut);
        edtDate_Fin = (EditText) view.findViewById(R.id.ed_DateFin);
        Filter_icon = (ImageView) view.findViewById(R.id.Filter_icon);
        Filter_Txt = (TextView) view.findViewById(R.id.Filter_Txt);
        animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation2 = new AlphaAnimation(1.0f, 0.0f);
        Linear_Filter = (LinearLayout) view.findViewById(R.id.Linear_Filter);
        Linear_Box = (LinearLayout) view.findViewById(R.id.Linear_Box);
        ed_Imp = (TextView) view.findViewById(R.id.ed_Imp);

        Linear_Filter.setVisibility(View.GONE);

        // Fade-in over one second; fillAfter keeps the final alpha after the animation ends.
        animation1.setDuration(1000);
        animation1.setFillAfter(true);
        // Zero-length fade-out, so hiding the filter panel is immediate.
        animation2.setDuration(0);
        animation2.setFillAfter(true);

        // The label, the icon and the box all run the same toggle: show the panel with a fade-in
        // and the delete icon, or hide it and show the add icon.
        Filter_Txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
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
            public void onClick(View v) {
                // Nothing is exported while the list is empty.
                if (listALDS.size() > 0) {

                    String directoryPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/La MAS/Fichiers ALDS";
                    File myDirectory = new File(directoryPath);

                    // Both File objects point at the same directory, so the export directory and
                    // any earlier PDFs in it are deleted before a new one is written.
                    File dossdoc = new File(Environment.getExternalStorageDirectory() + File.separator + "/La MAS/Fichiers ALDS");
                    deleteRecursive(dossdoc);
                    deleteRecursive(myDirectory);

                    folder = new File(Environment.getExternalStorageDirectory() + File.separator + "/La MAS/Fichiers ALDS" );
                    int Exist = 0;
                    boolean success = true;
                    // mkdirs can fail, for example without storage access; success then stays
                    // false and the second branch tries the same path again through dir.
                    if (!folder.exists()) {
                        success = folder.mkdirs();
                    }

                    // On success createPDF writes into folder; any exception it throws marks the
                    // attempt as failed.
                    if (success) {
                        dossier = "folder";
                        try {
                            createPDF();
                        } catch (FileNotFoundException e) {
                            Toast.makeText(mContext, "FileNotFoundException:" + e, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            Exist = 1;
                        } catch (DocumentException e) {
                            Toast.makeText(mContext, "DocumentException:" + e, Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                            Exist = 1;
                        }

                    } else {
                        // Same directory as above, held in path and dir; createPDF also logs path.
                        path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                + "/La MAS/Fichiers ALDS";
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
                                Toast.makeText(mContext, "FileNotFoundException:" + e, Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                Exist = 1;
                            } catch (DocumentException e) {
                                Toast.makeText(mContext, "DocumentException:" + e, Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                                Exist = 1;
                            }

                        } else {
                            Exist = 1;
                        }
                    }

                    // After a failed attempt, createPDF runs once more with whatever dossier and
                    // directory were last set; errors from this retry are only shown as toasts.
                    if (Exist == 1) {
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
                }
            }
        });


        // Each keystroke triggers a full reload, since ShowData rebuilds the local table and runs
        // the query on every call.
        edtRecherche.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                orientation = false;
                sRecherche = edtRecherche.getText().toString().trim();
                ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        //DATE PICKER
        myCalendar = Calendar.getInstance();
        // Both pickers write into the one shared myCalendar, so the end picker opens on the date
        // last picked in either picker.
        final DatePickerDialog.OnDateSetListener dateDebut = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                orientation = false;
                // Copies the picked date into the start field and the start filter, then reloads.
                updateDateDebut();
            }

        };

        final DatePickerDialog.OnDateSetListener dateFin = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                orientation = false;
                // Copies the picked date into the end field and the end filter, then reloads.
                updateDateFin();
            }

        };

        edtDate_Debut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orientation = false;
                // The dialog opens on the date currently held in myCalendar, which is today until
                // a date has been picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, dateDebut, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {

                        // Cancelling the dialog removes the start bound altogether instead of
                        // keeping the previous date.
                        edtDate_Debut.setText("");
                        sDateDebut = "";
                        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);


                    }
                });

                datePickerDialog.show();
            }
        });

        edtDate_Fin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orientation = false;
                DatePickerDialog datePickerDialog = new DatePickerDialog(mContext, dateFin, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {

                        // Cancelling clears only the end bound; the start bound and the other
                        // filters stay as they are.
                        edtDate_Fin.setText("");
                        sDateFin = "";
                        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
                    }
                });

                datePickerDialog.show();
            }
        });
        // Background thread that waits two seconds and then reloads on the UI thread, since
        // ShowData touches views; an interrupt skips that reload.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2 * 1000);
                    mActivity.runOnUiThread(new Runnable() {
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

    private void updateDateDebut() {

        // The field shows dd/MM/yyyy while the filter keeps yyyy/MM/dd; a pick shown as 05/03/YYYY
        // is stored as YYYY/03/05.
        String myFormat = "yyyy/MM/dd";

        SimpleDateFormat df = new SimpleDateFormat(myFormat, Locale.US);
        String myFormat2 = "dd/MM/yyyy";

        SimpleDateFormat df2 = new SimpleDateFormat(myFormat2, Locale.US);
        edtDate_Debut.setText(df2.format(myCalendar.getTime()));
        sDateDebut = df.format(myCalendar.getTime());
        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);

    }

    private void updateDateFin() {

        String myFormat = "yyyy/MM/dd";

        // Same two formats as updateDateDebut, built with the French locale; both patterns are
        // numeric only.
        SimpleDateFormat df = new SimpleDateFormat(myFormat, Locale.FRANCE);
        String myFormat2 = "dd/MM/yyyy";

        SimpleDateFormat df2 = new SimpleDateFormat(myFormat2, Locale.FRANCE);

        edtDate_Fin.setText(df2.format(myCalendar.getTime()));
        sDateFin = df.format(myCalendar.getTime());
        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the fragment is paused do not reload the list.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("ALDS"));
    }

    @Override
    public void onStart() {
        // Marks the fragment as started before the user changes any filter.
        orientation = true;
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Turns a stored yyyy/MM/dd date into dd/MM/yyyy for display. The text "null" in any letter
     * case gives "", and text that fails to parse gives null after the stack trace is printed.
     */
    public String parseDate(String dateToParse) {
        if (!dateToParse.toLowerCase().equals("null")) {
            SimpleDateFormat fromUser = new SimpleDateFormat("yyyy/MM/dd");
            SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
            String reformattedStr = null;
            try {
                // Example: "2021/07/09" is parsed and then formatted again as "09/07/2021".
                reformattedStr = myFormat.format(fromUser.parse(dateToParse));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return reformattedStr;
        } else
            return "";

    }

    //Afficher les liste des bénéficiares qui ont la maladie
    private void ShowData(String sRecherche, String sDateDebut, String sDateFin, String sEtat) {

        // A fresh list is made on each call, so the adapter built below and the PDF export never
        // share a list with an earlier reload.
        listALDS = new ArrayList<Element_ALDS>();
        listALDS.clear();
        String sDateR, sDateD;
        // Only a start date set: the end bound becomes today in yyyy/MM/dd, so the query covers
        // the start date up to now.
        if (sDateDebut != "" && sDateFin == "") {
            Calendar cal = Calendar.getInstance();
            int year = cal.get(Calendar.YEAR);
            int Month = cal.get(Calendar.MONTH);
            sDateD = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(cal.getTime());
            sDateFin = sDateD;
        } else if (sDateFin != "" && sDateDebut == "") {
            sDateR = "01/01/1000";
            sDateDebut = sDateR;
        }

        // The local table is emptied and refilled from myApplication's currentDossierALDS before
        // each query, so results always reflect the records held in memory at that moment.
        BDD_ALDS_ACCESS bddALDS = new BDD_ALDS_ACCESS(mContext);
        bddALDS.openReadableDatabase();
        bddALDS.removeEnregistrements();
        bddALDS.insertEnregistrements(myApplication.getInstance().currentDossierALDS);
        Cursor cDATAS_ALDS = bddALDS.getALDS(sRecherche, sDateDebut, sDateFin, sEtat);

        if (cDATAS_ALDS != null && cDATAS_ALDS.getCount() > 0) {

            // Moves the cursor before the first row so that the first moveToNext lands on row 0.
            cDATAS_ALDS.moveToPosition(-1);
            String sBenef, sCodeDossier, sMaladie, sEtatDeclaration, sDateDeclaration, sDateRenouvellement;
            while (cDATAS_ALDS.moveToNext()) {

                sBenef = cDATAS_ALDS.getString(0);
                sCodeDossier = cDATAS_ALDS.getString(1);
                sMaladie = cDATAS_ALDS.getString(2);
                sEtatDeclaration = cDATAS_ALDS.getString(3);
                // Only the declaration date goes through parseDate; the renewal date from column 6
                // is shown exactly as stored, and column 5 is not read.
                sDateDeclaration = parseDate(cDATAS_ALDS.getString(4));
                sDateRenouvellement = cDATAS_ALDS.getString(6);

                listALDS.add(new Element_ALDS(sBenef, sCodeDossier, sMaladie, sEtatDeclaration,
                        sDateDeclaration, sDateRenouvellement));

            }
            cDATAS_ALDS.close();
        }


        bddALDS.close();

        // Picks the row layout from myServices.withSc: values below 500 use listview_mesdossiers2,
        // and any other value uses listview_mesdossiers.
        if (myServices.withSc < 500) {
            adapter = new ListAdapter_ALDS(mContext, R.layout.listview_mesdossiers2, listALDS);

        } else {
            adapter = new ListAdapter_ALDS(mContext, R.layout.listview_mesdossiers, listALDS);
        }
        // Replaces the adapter on every reload, so the list view always shows the newest list.
        lvFILES.setAdapter(adapter);

    }

    /**
     * Reacts to "ALDS" local broadcasts. An sStatu extra of "success" or "nodata" reloads with the
     * current filters, and any other value only gets logged.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            intent.getExtras();
            final String sStatu = intent.getStringExtra("sStatu");
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Log.d(TAG, "sStatu 2-  : " + sStatu);
                    if (sStatu.equals("success")) {

                        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
                    } else if (sStatu.equals("nodata")) {

                        ShowData(sRecherche, sDateDebut, sDateFin, sEtat);
                    }
                }
            });
        }
    };

    public void setPreferences(String key, String value) {

        // Each helper reopens the private "AppPreferences" file; the setters use commit, which
        // writes synchronously before returning.
        preferences = mContext.getSharedPreferences("AppPreferences", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreferences(String key, String value) {

        preferences = mContext.getSharedPreferences("AppPreferences", mContext.MODE_PRIVATE);
        return preferences.getString(key, value);
    }

    public void setIntPreferences(String key, int value) {

        preferences = mContext.getSharedPreferences("AppPreferences", mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntPreferences(String key, int value) {

        preferences = mContext.getSharedPreferences("AppPreferences", mContext.MODE_PRIVATE);
        return preferences.getInt(key, value);
    }

    //=====================================================================PDF===================================================
    public void createPDF() throws FileNotFoundException, DocumentException {


        // Page of 595 x 842 points (A4) with margins of 15 on the left and right, 50 on top and 0
        // at the bottom. Everything is collected in the one-column table and added at the end.
        Document document = new Document(new Rectangle(595, 842), 15, 15, 50, 0);
        try {


            PdfPTable table = new PdfPTable(1);
            table.setWidthPercentage(100);
            table.setWidths(new float[]{100});
            Log.e("PDFCreator", "PDF Path: " + path);


            // The file name carries today's date as ddMMyyyy, so a second export on the same day
            // uses the same name.
            SimpleDateFormat dt = new SimpleDateFormat("ddMMyyyy");
            file = new File(dir, "La MAS PDF" + dt.format(Calendar.getInstance().getTime()) + ".pdf");
            // dossier decides whether the file goes under folder or dir; any other value keeps the
            // dir default set just above.
            if (dossier.equals("folder")) {
                file = new File(folder, "La MAS PDF" + dt.format(Calendar.getInstance().getTime()) + ".pdf");
            }
            if (dossier.equals("dir")) {
                file = new File(dir, "La MAS PDF" + dt.format(Calendar.getInstance().getTime()) + ".pdf");
            }

            // Opening the stream creates or truncates the file; a FileNotFoundException here is an
            // IOException, so the catch below logs it.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Header row in three columns weighted 20/60/20: the logo, the title, and "Le"
            // followed by today's date.
            PdfPTable table1 = new PdfPTable(3);
            table1.setWidthPercentage(100);
            table1.setWidths(new float[]{20, 60, 20});
            cell = new PdfPCell();
            cell.setBorder(Rectangle.NO_BORDER);
            // The logo drawable is turned into PNG bytes because Image.getInstance takes image
            // data and not an Android Bitmap.
            Bitmap mybitmap = ((BitmapDrawable) getActivity().getResources().getDrawable(R.drawable.lamas_logo01)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            mybitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            try {
                bgImage = Image.getInstance(byteArray);
                bgImage.setAbsolutePosition(330, 642);

                cell.addElement(bgImage);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table1.addCell(cell);
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                Font titre = new Font(Font.FontFamily.UNDEFINED, 20f, Font.NORMAL, BaseColor.BLACK);
                Paragraph ph = new Paragraph("Liste des Affections de Longue Durée ", titre);
                ph.setAlignment(Paragraph.ALIGN_CENTER);
                cell.addElement(ph);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                table1.addCell(cell);

                SimpleDateFormat datebmf = new SimpleDateFormat("dd/MM/yyyy");
                PdfPCell bmf = new PdfPCell(new Paragraph("Le " + datebmf.format(Calendar.getInstance().getTime())));
                bmf.setBorder(Rectangle.NO_BORDER);
                bmf.setHorizontalAlignment(Element.ALIGN_RIGHT);
                table1.addCell(bmf);
                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setColspan(1);
                cell.addElement(table1);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(" "));
                cell.setColspan(1);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);
                // Two columns weighted 35/65 with the current user's details. The "Agence" line is
                // always written with no value after it.
                PdfPTable table2 = new PdfPTable(2);
                table2.setWidthPercentage(100);
                table2.setWidths(new float[]{35, 65});


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);


                Paragraph p3 = new Paragraph("Matricule : " + myApplication.getInstance().CurrentUSER.getsMatricule());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                p3 = new Paragraph("Nom : " + myApplication.getInstance().CurrentUSER.getsNom());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                p3 = new Paragraph("Prénom  : " + myApplication.getInstance().CurrentUSER.getsPrenom());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                p3 = new Paragraph("Date de naissance : " + myApplication.getInstance().CurrentUSER.getsDateNaissance());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table2.addCell(cell);


                cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                p3 = new Paragraph("Service  : " + myApplication.getInstance().CurrentUSER.getsService());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                p3 = new Paragraph("Nom Banque : " + myApplication.getInstance().CurrentUSER.getsBanque());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                p3 = new Paragraph("Agence   : ");
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);
                p3 = new Paragraph("RIB  : " + myApplication.getInstance().CurrentUSER.getsRIB());
                p3.setAlignment(Paragraph.ALIGN_LEFT);
                cell.addElement(p3);

                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                table2.addCell(cell);


                cell = new PdfPCell();
                cell.setColspan(1);
                cell.addElement(table2);
                table.addCell(cell);

                cell = new PdfPCell(new Phrase(" "));
                cell.setColspan(1);
                cell.setBorder(Rectangle.NO_BORDER);
                table.addCell(cell);


                Font fontTitre = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL, BaseColor.BLACK);

                // Column header row: six equal columns in the header colour, each cell after the
                // first with only a left border.
                PdfPTable table4 = new PdfPTable(6);
                table4.setWidthPercentage(100);
                table4.setWidths(new float[]{16, 16, 16, 16, 16, 16});
                Paragraph p1 = new Paragraph("Bénéficiaire", fontTitre);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                cell = new PdfPCell(new Phrase(p1));
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBackgroundColor(myColor1);
                table4.addCell(cell);

                p1 = new Paragraph("Code ALD", fontTitre);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                cell = new PdfPCell(new Phrase(p1));
                cell.setBorder(Rectangle.LEFT);
                cell.setBackgroundColor(myColor1);
                table4.addCell(cell);

                p1 = new Paragraph("ALD", fontTitre);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                cell = new PdfPCell(new Phrase(p1));
                cell.setBorder(Rectangle.LEFT);
                cell.setBackgroundColor(myColor1);
                table4.addCell(cell);

                p1 = new Paragraph("Etat de déclaration", fontTitre);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                cell = new PdfPCell(new Phrase(p1));
                cell.setBorder(Rectangle.LEFT);
                cell.setBackgroundColor(myColor1);
                table4.addCell(cell);

                p1 = new Paragraph("Date Première Déclaration", fontTitre);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                cell = new PdfPCell(new Phrase(p1));
                cell.setBorder(Rectangle.LEFT);
                cell.setBackgroundColor(myColor1);
                table4.addCell(cell);

                p1 = new Paragraph("Date Renouvellement", fontTitre);
                p1.setAlignment(Paragraph.ALIGN_CENTER);
                cell = new PdfPCell(new Phrase(p1));
                cell.setBorder(Rectangle.LEFT);
                cell.setBackgroundColor(myColor1);
                table4.addCell(cell);

                cell = new PdfPCell();
                cell.setColspan(1);
                cell.addElement(table4);
                cell.setBackgroundColor(myColor1);
                table.addCell(cell);

                // One six-column table per list entry, nested in its own cell of the outer table,
                // in the order of listALDS. Each getter result gets toString called on it, so
                // every field must be non-null.
                for (int i = 0; i < listALDS.size(); i++) {
                    PdfPTable table5 = new PdfPTable(6);
                    table5.setWidthPercentage(100);
                    table5.setWidths(new float[]{16, 16, 16, 16, 16, 16});
                    p1 = new Paragraph(listALDS.get(i).getsBeneficiaire().toString(), fontTitre);
                    p1.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(new Phrase(p1));
                    cell.setBorder(Rectangle.NO_BORDER);
                    table5.addCell(cell);

                    p1 = new Paragraph(listALDS.get(i).getsCode_Dossier().toString(), fontTitre);
                    p1.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(new Phrase(p1));
                    cell.setBorder(Rectangle.LEFT);
                    table5.addCell(cell);


                    p1 = new Paragraph(listALDS.get(i).getsMaladie().toString(), fontTitre);
                    p1.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(new Phrase(p1));
                    cell.setBorder(Rectangle.LEFT);
                    table5.addCell(cell);

                    p1 = new Paragraph(listALDS.get(i).getsEtat_Declaration().toString(), fontTitre);
                    p1.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(new Phrase(p1));
                    cell.setBorder(Rectangle.LEFT);
                    table5.addCell(cell);

                    p1 = new Paragraph(listALDS.get(i).getsDateDeclaration().toString(), fontTitre);
                    p1.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(new Phrase(p1));
                    cell.setBorder(Rectangle.LEFT);
                    table5.addCell(cell);

                    p1 = new Paragraph(listALDS.get(i).getsDateRenouvellement().toString(), fontTitre);
                    p1.setAlignment(Paragraph.ALIGN_CENTER);
                    cell = new PdfPCell(new Phrase(p1));
                    cell.setBorder(Rectangle.LEFT);
                    table5.addCell(cell);

                    cell = new PdfPCell();
                    cell.setColspan(1);
                    cell.addElement(table5);
                    table.addCell(cell);

                }

                // The whole layout is added in one call once all rows are built.
                document.add(table);
                // Asks for any app that can view PDFs through a chooser. NO_HISTORY keeps that
                // viewer out of the back stack once the user leaves it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Intent intent2 = Intent.createChooser(intent, "Liste des Affections de Longue Durée ");
                try {
                    // When no app can show the PDF, the file is kept and nothing is shown to the
                    // user.
                    startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    //No Application available to viewPDF
                }


            } catch (DocumentException dex) {

                Log.e("PDFCreator", "DocumentException:" + dex);
                // Rethrown so the print handler can show a toast and fall back to its retry.
                throw dex;
            } catch (IOException e) {
                Log.e("PDFCreator", "ioException:" + e);
            } finally {
                // The document is closed in every case, which completes the file written by
                // PdfWriter.
                document.close();
            }
        } catch (RuntimeException e) {
            // Runtime errors, such as a null field during layout, are only printed, and the caller
            // sees a normal return.
            e.printStackTrace();
        }

    }

    /**
     * Deletes a file, or a directory together with all of its contents.
     */
    void deleteRecursive(File fileOrDirectory) {
        try {
            // Children are removed first because File.delete does not remove a directory that
            // still has entries.
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            // Any exception, such as listFiles returning null for a path it cannot list, is
            // swallowed and the deletion stops at that point.
            fileOrDirectory.delete();
        } catch (Exception e) {
        }
    }

}
