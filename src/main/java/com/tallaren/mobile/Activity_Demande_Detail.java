/*
 * Shows the detail of one request, identified by the code passed in the launching Intent, and lets
 * the user open its attached files or cancel it. onCreate resets shared application state and
 * constructs a myDEMANDE_Detail for the code. Two background threads then coordinate through the
 * volatile progressStatus counter: one raises it to 100 once the detail has an ADH_REQ_ID, and the
 * other waits for 100 and fills the fields and file buttons on the UI thread. onClick_tv_fichiers
 * and onBackPressed swap between the detail scroll view and a file list. Cancelling sends a
 * multipart PUT from a worker thread, shows the outcome in a footer for three seconds, then opens
 * the matching list screen.
 */
package com.tallaren.mobile;

import adapters.MyCustomAdapter2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import services.FilenameUtils;
import services.myDEMANDE_Detail;
import services.myServices;

public class Activity_Demande_Detail extends FragmentActivity {
    private static final String TAG = "LAMAS";
    private TextView tv_curent_page,fichiers;
    private TextView tv_date_aujourd_hui, tv_dossier_objet,tv_dossier_statu,tv_Numero_Dossier,tv_dossier_message,tv_dossier_type_ben,tv_dossier_ben,tv_date_trait,tv_date_depot;
    private SharedPreferences preferences;
    private Button annuler;
    private String sTypeDemande, sCodeDemande;
    private ProgressDialog progressDialog;
    private LinearLayout linear_layout_all,linearLayout2,my_LinearLayout,tv_titre;
    private ListView lView;
    private Context mContext;
    private ScrollView myScrollView;
    /**
     * Created while the activity is being initialised on the main thread, so every runnable posted
     * to it by the worker runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private RelativeLayout footer;
    private TextView footer_text;
    /**
     * Reset to 0 on the main thread before either worker starts, then written only by the first
     * worker and read by the second worker and by the posted runnables; volatile makes each
     * increment visible to those other threads.
     */
    private volatile int progressStatus = 0;
    /**
     * The list is refilled in place and never replaced, because the adapter was given this object
     * when the field was initialised.
     */
    final ArrayList<String> list = new ArrayList<>();
    final MyCustomAdapter2 adapter = new MyCustomAdapter2(list,this);
    private ListView lvFILES;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only exceptions thrown on the main thread during setup reach the catch below, which
        // closes the screen; exceptions inside the started threads or runnables are not caught
        // here.
        try {
        super.onCreate(savedInstanceState);

        //Attributs
        mContext = this;
        Intent intent = getIntent();
        sCodeDemande = intent.getStringExtra("sCodeDemande");
        // Both extras may be null if the caller did not set them; a null type makes the equals
        // call below throw, and the activity then finishes through the outer catch.
        sTypeDemande = intent.getStringExtra("sTypeDemande");
        setContentView(R.layout.layout_demande_detail);

        LinearLayout my_linear_layout = (LinearLayout ) findViewById(R.id.linear_layout_pagination);
        my_linear_layout.removeAllViews();
        //Services
        myApplication.getInstance().lResultDemandeDetail = new classes.Element_demande();
        // The instance is not kept; the rest of the class reads the result only through
        // myApplication.getInstance().lResultDemandeDetail.
        new myDEMANDE_Detail(mContext, sCodeDemande);
         linearLayout2 = (LinearLayout)findViewById(R.id.linearLayout2);
         fichiers = (TextView)findViewById(R.id.fichiers);
         myScrollView = (ScrollView) findViewById(R.id.ScrollView);
         lView = (ListView) findViewById(R.id.my_listview);
         my_LinearLayout = (LinearLayout)findViewById(R.id.my_LinearLayout);
         tv_titre = (LinearLayout)findViewById(R.id.tv_titre);
        footer_text = (TextView) findViewById(R.id.footer_text);
        footer = (RelativeLayout) findViewById(R.id.footer);
        // With the count at 0, a tap on the file label does nothing until the detail has been
        // filled in below.
        myApplication.getInstance().curentFile = 0;
        myApplication.getInstance().PathHolder.clear();
        my_linear_layout.removeAllViews();
        progressStatus = 0;
        linear_layout_all = (LinearLayout) findViewById(R.id.linear_layout_all);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setTitle("ProgressDialog");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Not cancellable, so the back key cannot dismiss it; the first worker dismisses it once
        // the counter has reached 100.
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {

                // The worker thread waits until lResultDemandeDetail has an ADH_REQ_ID, then
                // raises progressStatus by 1 every 10 ms. After the ID appears, it reaches 100 in
                // about 100 × 10 ms = 1 s. The value 100 is the signal the waiting thread below and
                // the posted runnable both test.
                while (progressStatus < 100) {
                    // attendre le chargement du détail de la demande
                    while (myApplication.getInstance().lResultDemandeDetail.getADH_REQ_ID() == null) {

                    }
                    progressStatus += 1;

                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A check is posted on every iteration and reads the counter when it runs, not
                    // when it was posted. A check posted earlier that runs after the counter
                    // reaches 100 also passes, so the block may run more than once; that is
                    // harmless because it only sets a text and a visibility.
                    handler.post(new Runnable() {
                        public void run() {
                            if (progressStatus == 100) {
                                // Shows the zero-file label as soon as the detail is ready, before
                                // the second worker rebuilds the file area.
                                if (myApplication.getInstance().lResultDemandeDetail.getFILES().size() == 0) {
                                    fichiers.setText("0 fichier(s) attaché(s)");
                                }
                                linear_layout_all.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
                progressDialog.dismiss();
            }
        }).start();
        tv_date_aujourd_hui = findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());
        tv_curent_page = findViewById(R.id.tv_curent_page);
        TextView tv_type = (TextView) findViewById(R.id.tv_type);
        // The label switches to "Type" for every request type except the personal-data update.
        if (!sTypeDemande.equals("MAJ Donnnées Personnelles") ) {
            tv_type.setText("Type");
        }

        tv_Numero_Dossier = (TextView) findViewById(R.id.tv_Numero_Dossier);
        // For a code of 123 the header reads "N° : 123".
        tv_Numero_Dossier.setText("N° : "+sCodeDemande);
        tv_dossier_type_ben = (TextView) findViewById(R.id.tv_dossier_type_ben);
        tv_dossier_ben = (TextView) findViewById(R.id.tv_dossier_ben);
        tv_dossier_statu = (TextView) findViewById(R.id.tv_dossier_statu);
        tv_date_depot = (TextView) findViewById(R.id.tv_date_depot);
        tv_date_trait = (TextView) findViewById(R.id.tv_date_trait);
        tv_dossier_objet = (TextView) findViewById(R.id.tv_dossier_objet);
        tv_dossier_message = (TextView) findViewById(R.id.tv_dossier_message);
            TextView tv_dossier_ben2 = (TextView) findViewById(R.id.tv_dossier_ben2);
            TextView tv_dossier_commentaire = (TextView) findViewById(R.id.tv_dossier_commentaire);
            // Both beneficiary rows start visible; once the detail is filled in they may be hidden
            // again for an empty beneficiary or for the two declaration types.
            tv_dossier_ben.setVisibility(View.VISIBLE);
            tv_dossier_ben2.setVisibility(View.VISIBLE);

        // The detail is waited for off the main thread. The fields and file buttons are then filled
        // once on the UI thread, with the detail as it stands when the worker reaches 100.
        new Thread(new Runnable() {
            public void run() {
                // Polls every 10 ms, so the fields are filled within about 10 ms of the first
                // worker reaching 100.
                while (progressStatus != 100) {
                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        tv_dossier_objet.setText(myApplication.getInstance().lResultDemandeDetail.getOBJECT());
                        tv_dossier_message.setText(myApplication.getInstance().lResultDemandeDetail.getMESSAGE());
                        tv_dossier_type_ben.setText(myApplication.getInstance().lResultDemandeDetail.getTYPE());
                        tv_dossier_ben.setText(myApplication.getInstance().lResultDemandeDetail.getBENEFICIARY());
                        tv_date_trait.setText(myApplication.getInstance().lResultDemandeDetail.getPROCCESSING_DATE());
                        tv_date_depot.setText(myApplication.getInstance().lResultDemandeDetail.getCREATION_DATE());
                        tv_dossier_statu.setText(myApplication.getInstance().lResultDemandeDetail.getSTATUS());
                        tv_dossier_commentaire.setText(myApplication.getInstance().lResultDemandeDetail.getCOMMENTAIRE());
                        // getDimension returns pixels; the value is later divided by 6 with
                        // integer division, so 64 becomes 10, and that number is treated as sp.
                        int iTextSize = (int) getResources().getDimension(R.dimen.texte_xl);
                        // Cleared again so that the buttons below are the only children, even if
                        // this block runs after other views were added.
                        my_linear_layout.removeAllViews();
                        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        lparams.setMargins(5, 5, 5, 5);


                        TextView valueTV = new TextView(mContext);
                        // Counts files from 1; the same number prefixes the text label and becomes
                        // the button id, so the buttons get ids 1, 2, 3 in file order.
                        final int[] i = {0};
                        // Each element is a file URL string from the detail; an empty list adds no
                        // buttons and leaves the label to the zero-file branch below.
                        for (String ele : myApplication.getInstance().lResultDemandeDetail.getFILES()){
                            i[0]++;
                            valueTV = new TextView(mContext);
                            Button linkB = new Button(mContext);
                            valueTV.setText(i[0] +" : "+fileName(ele));
                            valueTV.setClickable(true);
                            valueTV.setTextColor(Color.WHITE);
                            valueTV.setPadding(0,8,0,0);
                            valueTV.setTextSize(convertSpToPixels(iTextSize/6, getApplicationContext()));
                            linkB.setId(i[0]);
                            // The label is the last path segment with every % replaced by a space,
                            // so "dir/a%b.pdf" shows as "a b.pdf".
                            linkB.setText(fileName(ele).replace("%", " "));
                            linkB.setGravity(Gravity.CENTER);
                            linkB.setTextColor(Color.BLACK);
                            linkB.setBackgroundResource(R.drawable.rounded_corner_button);
                            linkB.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // ele is a fresh variable on each loop pass, so each listener
                                    // opens its own file, not the last one.
                                    Uri uri = Uri.parse(ele);
                                    String extension = FilenameUtils.getExtension(fileName(ele));
                                    // Lowercasing the extension already makes the first four tests
                                    // case-insensitive. Image files open in Activity_Image with
                                    // both the full URL and its path. Any other extension is sent
                                    // to ACTION_VIEW so that the system picks an app for the URL.
                                    if ("jpg".equals(extension.toLowerCase()) || "jpeg".equals(extension.toLowerCase()) || "gif".equals(extension.toLowerCase()) || "png".equals(extension.toLowerCase()) || "JPG".equals(extension.toUpperCase()) || "JPEG".equals(extension.toUpperCase()) || "GIF".equals(extension.toUpperCase()) || "PNG".equals(extension.toUpperCase())) {
                                        Intent intent = new Intent(mContext, Activity_Image.class);
                                        intent.putExtra("url", uri.toString());
                                        intent.putExtra("jpg", uri.getPath());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                        startActivity(intent);
                                    }
                                }
                            });
                            valueTV.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    Uri uri = Uri.parse(ele);
                                    String extension = FilenameUtils.getExtension(fileName(ele));
                                    if ("jpg".equals(extension.toLowerCase()) || "jpeg".equals(extension.toLowerCase()) || "gif".equals(extension.toLowerCase()) || "png".equals(extension.toLowerCase())) {
                                        Intent intent = new Intent(mContext, Activity_Image.class);
                                        intent.putExtra("url", uri.toString());
                                        intent.putExtra("jpg", uri.getPath());
                                        startActivity(intent);
                                    } else if ("pdf".equals(extension.toLowerCase())) {
                                        Intent intent = new Intent(mContext, Activity_Image.class);
                                        intent.putExtra("url", uri.toString());
                                        intent.putExtra("pdf", uri.getPath());
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                        startActivity(intent);
                                    }
                                }
                            });

                            // Only the buttons are added to the pagination layout, each with 5 px
                            // margins on every side and full width.
                            my_linear_layout.addView(linkB, lparams);
                        }
                        // The file count and paths are taken once, after the wait ends. PathHolder was
                        // cleared earlier in onCreate, so reopening the screen does not duplicate entries.
                        myApplication.getInstance().curentFile = myApplication.getInstance().lResultDemandeDetail.getFILES().size();
                        myApplication.getInstance().PathHolder.addAll(myApplication.getInstance().lResultDemandeDetail.getFILES());
                        if (myApplication.getInstance().curentFile != 0) {
                            fichiers.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s)");
                        }
                        if (myApplication.getInstance().curentFile == 0) {
                            fichiers.setText("0 fichier(s) attaché(s)");
                        }
                        // The text views are compared after being filled, so the beneficiary rows
                        // hide when the beneficiary is empty or the type is one of the two
                        // declaration types.
                        if (tv_dossier_ben.getText().toString().equals("") || tv_dossier_type_ben.getText().equals("Déclarer Conjoint") || tv_dossier_type_ben.getText().equals("Déclarer Enfant")) {
                            tv_dossier_ben.setVisibility(View.GONE);
                            tv_dossier_ben2.setVisibility(View.GONE);
                        }
                        // Either spelling of the processed status hides the cancel button, so a
                        // finished request cannot be cancelled from here.
                        if (tv_dossier_statu.getText().equals("Traitée")  || tv_dossier_statu.getText().equals("Traité")) {
                            annuler = (Button) findViewById(R.id.annuler);
                            annuler.setVisibility(View.GONE);
                        }
                        // An empty processing date gets a placeholder; the view looked up here has
                        // the same id as the field, so it is the same view.
                        if (tv_date_trait.getText().equals("")) {
                            TextView tv_date_trait = (TextView) findViewById(R.id.tv_date_trait);
                            tv_date_trait.setText("-/-/--");
                        }
                        // The network check runs only after the detail has been shown, so the
                        // offline dialog appears on top of the filled screen.
                        isInternetActivated();
                    }
                });
            }
        }).start();
       } catch (Exception e) {
            finish();
    	}
    }

    public void onClick_tv_fichiers(View v) {
        // The count rounded to one decimal is non-zero only when there is at least one file, so
        // with no files the tap does nothing.
        if (toBeTruncated(myApplication.getInstance().curentFile) != 0) {
            tv_titre.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            list.clear();
            // The display names come from PathHolder, which the detail fill-in loaded from the
            // same file list as the buttons.
            list.addAll(getFileList());
            myScrollView.setVisibility(View.GONE);
            my_LinearLayout.setVisibility(View.VISIBLE);
            lView.setVisibility(View.VISIBLE);
            // The scroll view is hidden here, and onBackPressed uses that hidden state to tell
            // that the file list is showing.
            lView.setAdapter(adapter);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports itself connected; a network
        // that is still connecting counts as unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void isInternetActivated() {
        if (!isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            // The dialog cannot be dismissed by back or an outside tap, so the user has to choose
            // one of its two buttons.
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Opens the main screen without finishing this one, so it stays on the
                            // back stack.
                            Intent intent = new Intent(mContext, Activity_Main.class);
                            startActivity(intent);
                        }
                    })
                    .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.cancel();
                            // Calling the check again re-shows the dialog for as long as the
                            // device stays offline, and shows nothing once it is back online.
                            isInternetActivated();
                        }
                    });
            builder.create().show();
        }
    }
    @Override
    public void onBackPressed() {
        try{
        // A hidden scroll view means the file list is showing, so back returns to the detail view
        // instead of leaving the screen.
        if (myScrollView.getVisibility() == View.GONE) {
            // The label is refreshed with the count; the zero branch just after makes sure an
            // empty count always reads "0 fichier(s) attaché(s)".
            if (toBeTruncated(myApplication.getInstance().FileSize) != 0 || myApplication.getInstance().curentFile !=0) {
                fichiers.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s)");
            }
            if (myApplication.getInstance().curentFile == 0) {
                fichiers.setText("0 fichier(s) attaché(s)");
            }
            linearLayout2.setVisibility(View.VISIBLE);
            lView.setVisibility(View.GONE);
            my_LinearLayout.setVisibility(View.GONE);
            myScrollView.setVisibility(View.VISIBLE);
            tv_titre.setVisibility(View.GONE);
        } else {
            finish();
        }
        } catch (Exception e) {

    	}
    }


    public static float convertSpToPixels(float sp, Context context) {
        // The result depends on the display density and the user's font scale; 10 sp at scale 2
        // gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }
    public void onClick_tv_retour(View v) {
        // Sends the tap through the same path as the back key, so it either closes the file list
        // or finishes the screen.
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Sends the cancellation as a PUT to the environnement base URL plus
     * "mobile/api/adherents/{matricule}/requests/{code}", using the matricule and token from
     * preferences. A missing preference sends the literal "none". The network call runs on a new
     * thread because it blocks.
     */
    public void sendAPI() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient httpclient = new DefaultHttpClient();
                    // The boundary includes the current time in milliseconds, so every request
                    // uses a different separator.
                    String boundary = "-------------" + System.currentTimeMillis();
                    HttpPut httpPut = new HttpPut(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/" + getPreferences("sMatricul", "none") + "/requests/" + sCodeDemande);
                    httpPut.addHeader("Authorization", "Bearer " + getPreferences("sToken", "none"));

                    MultipartEntityBuilder builder = MultipartEntityBuilder.create();

                    try {
                        StringBody sBody_matricule = new StringBody(getPreferences("sMatricul", "none"), ContentType.APPLICATION_JSON);
						StringBody sBody_object = new StringBody( myApplication.getInstance().lResultDemandeDetail.getTYPE(), ContentType.APPLICATION_JSON);
						StringBody sBody_code = new StringBody( sCodeDemande, ContentType.APPLICATION_JSON);
						StringBody sBody_statut = new StringBody( "Annulée", ContentType.APPLICATION_JSON);
                        // The three added parts are the matricule, the request code as "vid" and
                        // the status "Annulée", each sent as a text body with a JSON content type.
                        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                        builder.setBoundary(boundary);
                        builder.addPart("matricule", sBody_matricule);
						builder.addPart("vid", sBody_code);
						builder.addPart("status", sBody_statut);
                    } catch (Exception e) {
                        Log.d("builder", " " + e.getMessage());
                    }
                    httpPut.setEntity(builder.build());
                    try {
                        HttpResponse response = httpclient.execute(httpPut);
                        // EntityUtils.toString reads the response body in full for the log and
                        // releases its connection.
                        Log.d(TAG, "content - " + EntityUtils.toString(response.getEntity()));
                        Log.d(TAG, "response - " + response);
                        final int statusCode = response.getStatusLine().getStatusCode();
                        // The view is only looked up on this thread; its text is set inside the
                        // UI-thread runnable.
                        final TextView statusDmd = (TextView) findViewById(R.id.statusDmd);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // 200 shows the success text and then moves to the list after
                                // three seconds. 413 asks the user to pick the attachments again.
                                // Every other code shows the failure text, which depends on
                                // whether the type is a réclamation.
                                if (statusCode == 200) {
                                    if (!"Réclamation".equals(myApplication.getInstance().lResultDemandeDetail.getTYPE())) {
                                        statusDmd.setText("La demande a été annulée.");
                                    } else {
                                        statusDmd.setText("La réclamation a été annulée.");
                                    }
                                    affMsg(statusDmd.getText().toString());
                                    close();
                                } else {
                                    if (statusCode == 413) {
                                        statusDmd.setText("Pièces jointe trop grande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                                        affMsg(statusDmd.getText().toString());

                                    } else {
                                        if (!"Réclamation".equals(myApplication.getInstance().lResultDemandeDetail.getTYPE())) {
                                            statusDmd.setText("Impossible d'annuler la Demande réessayer s.v.p !!");
                                        } else {
                                            statusDmd.setText("Impossible d'annuler la Réclamation réessayer s.v.p !!");
                                        }
                                        affMsg(statusDmd.getText().toString());
                                    }
                                }
                                // A 401 also gets the failure message above, and then opens the
                                // login screen.
                                if (statusCode == 401) {
                                    // 401 Unauthorized
                                    Intent intent = new Intent(mContext, Activity_Login.class);
                                    startActivity(intent);

                                }
                            }
                        });
                        Log.d(TAG, "statusCode - " + statusCode);
                    } catch (Exception e) {
                        Log.d("response", " " + e.getMessage());
                    }
                } catch (Exception e) {
                    Log.d("allall", " " + e.getMessage());
                }
            }
        }).start();
    }
    public void onClick_tv_annuler(View v) {
        try {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            aBuilder.setTitle("Attention !");
            // The wording depends on the loaded type, so it reads "réclamation" only for that
            // exact type string.
            if (!"Réclamation".equals(myApplication.getInstance().lResultDemandeDetail.getTYPE())) {
                aBuilder.setMessage("Êtes-vous sûr de vouloir annuler cette demande?");
            } else {
                aBuilder.setMessage("Êtes-vous sûr de vouloir annuler cette réclamation?");
            }
            aBuilder.setCancelable(false);
            aBuilder.setPositiveButton("Oui", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // The waiting text is shown before the request starts, and the response
                    // message replaces it when it arrives.
                    affMsg("Veuillez patienter SVP");
                    sendAPI();
                }
            });
            aBuilder.setNegativeButton("Non", new DialogInterface.OnClickListener() {
                // Choosing "Non" only closes the dialog.
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            aBuilder.show();
        } catch (Exception e) {

        }


    }

    //Preferences
    public void setPreferences(String index, String value) {
        // Every preference helper reopens the same private "AppPreferences" file and stores it in
        // the field; commit writes synchronously, and its boolean result is not checked.
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(index, value);
        editor.commit();
    }

    public String getPreferences(String index, String defaut) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // Returns defaut when the key was never stored, which is how the API calls get "none".
        return preferences.getString(index, defaut);
    }

    //Preferences
    public void setIntPreferences(String index, int value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(index, value);
        editor.commit();
    }

    public int getIntPreferences(String index, int defaut) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        // Reads the int under the same private file as the string helpers, with defaut when the
        // key is missing.
        return preferences.getInt(index, defaut);
    }


    public double toBeTruncated(double number) {
        // BigDecimal.valueOf uses the double's shortest decimal form, so 2.25 rounds half up to
        // 2.3 and 0.04 rounds to 0.0. A value below 0.05 therefore counts as zero in the callers.
        BigDecimal bd = BigDecimal.valueOf(number);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        number = bd.doubleValue();
        return number;

    }
    /**
     * Builds a new list on every call, so the caller can copy it into the adapter's list without
     * aliasing PathHolder.
     */
    private static ArrayList<String> getFileList() {
        final ArrayList<String> list = new ArrayList<>();

        for (String ele : myApplication.getInstance().PathHolder) {
            // Uses the same name transform as the file buttons, so the list and the buttons show
            // the same labels.
            list.add(fileName(ele).replace("%", " "));
        }
        return list;
    }
    public static String fileName(String ele) {
        // Keeps the text after the last '/', so "dir/sub/b.pdf" gives "b.pdf". With no '/',
        // lastIndexOf returns -1 and the whole string is kept. A null argument throws.
        return ele.substring(ele.lastIndexOf('/') + 1, ele.length());
    }

    // affiche le message dans le pied de page pendant 3 secondes
    protected void affMsg(final String message) {
        // The three-second wait runs on its own thread so that the UI thread is never blocked; an
        // interrupt ends the wait early and the footer is still hidden.
        Thread th = new Thread() {
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            footer.setVisibility(View.VISIBLE);
                            footer_text.setText(message);
                        }
                    });
                    sleep(3000);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        footer.setVisibility(View.GONE);
                    }
                });
            }
        };
        th.start();

    }

    protected void close() {
        // The three-second delay matches the footer time, so the success message stays visible
        // before the next screen opens.
        Thread th = new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A réclamation returns to the réclamation list and every other type to
                        // the request list; this activity is not finished here.
                        if ("Réclamation".equals(myApplication.getInstance().lResultDemandeDetail.getTYPE())) {
                            Intent intent = new Intent(mContext, Activity_Mes_Reclamation.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mContext, Activity_Mes_Demandes.class);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        th.start();

    }
}
