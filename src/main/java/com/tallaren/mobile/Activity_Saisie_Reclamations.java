/*
 * Lets a member build a claim: pick a beneficiary and a claim type from two spinners, write a
 * message, attach photos from the camera or files from a picker, then post everything as one
 * multipart HTTP request. Attachment state lives in the application singleton (PathHolder,
 * FileSizeList, curentFile, FileSize, onActiv), so it survives the activity being recreated while
 * the camera or picker is open, and onCreate clears it only on a fresh entry. onClick_EnvoiDossier
 * validates the form and copies its values into static fields, which sendAPI reads on a worker
 * thread before reporting the HTTP status on the UI thread through affMsg. Spinner choices are
 * saved as strings by aff when the activity leaves the foreground and restored by value in onStart
 * and onResume.
 */
package com.tallaren.mobile;

import adapters.MyCustomAdapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import services.FilenameUtils;
import services.myConjointInfo;
import services.myEnfantInfo;
import services.myServices;

public class Activity_Saisie_Reclamations extends Activity {

    /**
     * Tag for the info and debug lines logged with TAG; other log calls in this class use their
     * own ad hoc tags.
     */
    private static final String TAG = "LAMAS";
    private Context mContext;

    private TextView tv_date_aujourd_hui;
    private TextView tv_curent_page;

    private myEnfantInfo myEnfantInfo;
    private myConjointInfo myConjointInfo;

    private LinearLayout tv_EnvoiDossier;
    /**
     * Beneficiary adapter: the user's own name first, then the names from
     * myServices.getBenificaire(), then an empty hint entry hidden by its getCount override.
     */
    private ArrayAdapter<String> adBeneficiaires;
    /**
     * Claim-type adapter: four fixed types followed by the same hidden empty hint entry.
     */
    private ArrayAdapter<String> adTypes;
    private Spinner spBeneficiaires;
    private EditText message;

    /**
     * Static so the worker thread started by sendAPI reads what onClick_EnvoiDossier stored just
     * before starting it; being static, they are shared by every instance of this activity.
     */
    private static String matricule, token, tp, obj, msg, ben;


    private TextView nbrFiles;
    private ImageView tv_files;

    private RelativeLayout footer;
    private TextView footer_text;

    private SharedPreferences preferences;
    private Spinner type_rec;

    /**
     * Request code of the second SDK-23 camera permission request; onRequestPermissionsResult
     * reacts only to codes 0 and 10001, so results for this code change nothing.
     */
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    private ListView lView;
    private ScrollView myScrollView;
    private LinearLayout my_LinearLayout;
    /**
     * Target file handed to the camera app; kept in a field because onActivityResult does not read
     * a path from the camera result and instead checks that this file now exists. Static, so an
     * instance recreated while the camera is open still has it.
     */
    private static File imageFile;


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 0 || requestCode == 10001) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                tv_files.setEnabled(true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {


            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_saisie_reclamations);
            mContext = this;
            lView = (ListView) findViewById(R.id.my_listview);
            myScrollView = (ScrollView) findViewById(R.id.ScrollView);
            nbrFiles = (TextView) findViewById(R.id.nbrfiles);
            tv_files = (ImageView) findViewById(R.id.tv_files);
            my_LinearLayout = (LinearLayout) findViewById(R.id.my_LinearLayout);


            // Footer
            footer_text = (TextView) findViewById(R.id.footer_text);
            footer = (RelativeLayout) findViewById(R.id.footer);


            // onActiv is false only on entry from outside (back or retour from the form view
            // clears it), so attachments gathered before the activity was recreated around the
            // camera or picker are kept.
            if (!myApplication.getInstance().onActiv) {
                myApplication.getInstance().curentFile = 0;
                myApplication.getInstance().FileSize = 0.0;
                myApplication.getInstance().PathHolder.clear();
                myApplication.getInstance().FileSizeList.clear();
                nbrFiles.setText("0 fichier(s) attaché(s)");
            }


            // Three overlapping permission requests follow; the one with code 0 is the only one
            // that disables tv_files, and the result of the first one made (10001, else 0) in
            // onRequestPermissionsResult enables it again.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, 10001);
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                tv_files.setEnabled(false);
            }
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_CAMERA_REQUEST_CODE);
            }


            // The same list object backs the adapter, so the click handler refills it in place and
            // reattaches the adapter to show the current file names.
            final ArrayList<String> list = new ArrayList<String>();
            final MyCustomAdapter adapter = new MyCustomAdapter(list, this);


            // Shows the list of attached files instead of the form
            nbrFiles.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Compared after rounding to one decimal, so attachments totalling under 0.05
                    // Mo (for example 0.04, which rounds to 0.0) do not open the list.
                    if (toBeTruncated(myApplication.getInstance().FileSize) != 0) {
                        list.clear();
                        list.addAll(getFileList());
                        // Swaps the form out for the file list; onBackPressed and
                        // onClick_tv_retour recognise this state by the scroll view being GONE.
                        myScrollView.setVisibility(View.GONE);
                        my_LinearLayout.setVisibility(View.VISIBLE);
                        lView.setVisibility(View.VISIBLE);
                        lView.setAdapter(adapter);
                    }
                }
            });


            if (!myApplication.getInstance().onActiv) {


                try {
                    // These loads run only on a fresh entry; a NoClassDefFoundError is logged and
                    // the field is left null.
                    myEnfantInfo = new myEnfantInfo(mContext);

                } catch (NoClassDefFoundError e) {
                    Log.i(TAG, "Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
                }

                try {
                    myConjointInfo = new myConjointInfo(mContext);
                } catch (NoClassDefFoundError e) {
                    Log.i(TAG, "Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
                }
            }

            tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

            tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

            tv_EnvoiDossier = (LinearLayout) findViewById(R.id.tv_EnvoiDossier);
            tv_EnvoiDossier.setEnabled(true);

            message = (EditText) findViewById(R.id.ed_Message);

            // Hint trick: the adapter reports one item fewer than it holds, so the trailing empty
            // string never shows in the dropdown, and setSelection(getCount()) selects that hidden
            // entry. Example: own name plus 2 beneficiaries plus "" is 4 items, getCount() returns
            // 3, setSelection(3) picks "".
            adBeneficiaires = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
                @Override
                public int getCount() {
                    return super.getCount() - 1; // you dont display last item. It is used as hint.
                }

            };
            adBeneficiaires.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            adBeneficiaires.clear();


            // The logged-in user is always the first beneficiary; if CurrentUSER is null the
            // NullPointerException lands in the catch below and finishes the activity.
            adBeneficiaires.add(myApplication.getInstance().CurrentUSER.getsNom() + " " + myApplication.getInstance().CurrentUSER.getsPrenom());

            for (String beneficiaire : myServices.getBenificaire()) {
                adBeneficiaires.add(beneficiaire);
            }


            // Must stay last: the getCount override hides exactly the final item, and
            // onClick_EnvoiDossier treats an empty selected string as nothing chosen.
            adBeneficiaires.add("");

            spBeneficiaires = (Spinner) findViewById(R.id.sp_Beneficiaires);
            spBeneficiaires.setAdapter(adBeneficiaires);
            spBeneficiaires.setSelection(adBeneficiaires.getCount());


            adTypes = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
                @Override
                public int getCount() {
                    return super.getCount() - 1; // you dont display last item. It is used as hint.
                }

            };
            adTypes.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

            adTypes.clear();

            adTypes.add("ADHÉSION");
            adTypes.add("PRISE EN CHARGE");
            adTypes.add("SOINS AMBULATOIRES");
            adTypes.add("CAID");

            // Same hidden hint entry as the beneficiary spinner; it must also be the last item
            // added.
            adTypes.add("");

            type_rec = (Spinner) findViewById(R.id.type_rec);
            type_rec.setAdapter(adTypes);
            type_rec.setSelection(adTypes.getCount());

            // Set only once the form is fully built, so later re-creations keep the attachment
            // state instead of resetting it.
            myApplication.getInstance().onActiv = true;

            // Runs last so the offline dialog appears over a complete form.
            isInternetActivated();
        } catch (Exception e) {
            this.finish();
        }
    }


    /**
     * True only when an active network exists and reports connected; no active network at all
     * gives false.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * While offline, shows a non-cancellable dialog. Retry re-runs this check, so the dialog
     * returns until a network is up; the cancel button opens Activity_Main without finishing this
     * activity. When online nothing is shown.
     */
    private void isInternetActivated() {
        if (!isNetworkAvailable()) {

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setCancelable(false)
                    .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = new Intent(mContext, Activity_Main.class);
                            startActivity(i);
                        }
                    })
                    .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            isInternetActivated();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }


    /**
     * Hides the soft keyboard from the focused view, if any, and sets this window to keep it
     * hidden.
     */
    public void ctrl_View(View view) {

        View v = this.getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    @Override
    public void onBackPressed() {

        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // FileSize is recomputed from FileSizeList rather than read as stored; every method that
        // uses the total does the same first.
        myApplication.getInstance().FileSize = 0;
        for (Double size : myApplication.getInstance().FileSizeList) {
            myApplication.getInstance().FileSize = myApplication.getInstance().FileSize + size;
        }

        if (myScrollView.getVisibility() == View.GONE) {

            // Two-step label: the first test writes count and rounded size, the second overwrites
            // with zero when the exact size or the count is zero. Example: 2 files totalling 1.75
            // Mo give "2 fichier(s) attaché(s) \n1.8 Mo"; 2 files totalling 0.03 Mo pass neither
            // test (rounded 0.0, exact size not 0), so the label keeps its previous text.
            if (toBeTruncated(myApplication.getInstance().FileSize) != 0 || myApplication.getInstance().curentFile == 0) {
                nbrFiles.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s) \n" + toBeTruncated(myApplication.getInstance().FileSize) + " Mo");
            }

            if (myApplication.getInstance().FileSize == 0 || myApplication.getInstance().curentFile == 0) {
                nbrFiles.setText("0 fichier(s) attaché(s)");
            }

            lView.setVisibility(View.GONE);
            my_LinearLayout.setVisibility(View.GONE);
            myScrollView.setVisibility(View.VISIBLE);

        } else {
            myApplication.getInstance().onActiv = false;
            finish();
        }
    }


    /**
     * Posts the claim on a new worker thread. The send area is disabled first so a second tap
     * cannot start a parallel request; it is re-enabled in the UI-thread result or failure handler
     * or by onResume. Reads the static matricule, token, obj, msg and ben, so onClick_EnvoiDossier must
     * set them before calling.
     */
    public void sendAPI() {

        tv_EnvoiDossier.setEnabled(false);

        Thread thread = new Thread() {


            @Override
            public void run() {
                try {

                    HttpClient httpClient = new DefaultHttpClient();
                    // The same boundary string goes into the Content-type header here and into the
                    // builder below; the two must match for the server to split the parts.
                    String boundary = "-------------" + System.currentTimeMillis();
                    // Base URL comes from the environnement string resource; the member's
                    // matricule is a path segment and source=A a query parameter.
                    String uri = mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/" + matricule + "/requests?source=A";
                    HttpPost httppost = new HttpPost(uri);
                    httppost.setHeader("Content-type", "multipart/form-data; boundary=" + boundary);
                    httppost.addHeader("Authorization", "Bearer " + token);


                    // Files are built from PathHolder in order, matching the FileSizeList entries
                    // that were added alongside each path.
                    List<File> fileList = new ArrayList<File>();
                    try {

                        for (int k = 0; k < myApplication.getInstance().PathHolder.size(); k++) {
                            fileList.add(new File(myApplication.getInstance().PathHolder.get(k)));
                        }

                    } catch (Exception e) {
                        Log.d("forfor", " " + e.getMessage());
                    }

                    MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder.create();
                    try {
                        // Every text part carries a JSON content type; type is always the fixed
                        // value Réclamation and objet holds the chosen claim type.
                        StringBody type = new StringBody("Réclamation", ContentType.APPLICATION_JSON);
                        StringBody objet = new StringBody(obj, ContentType.APPLICATION_JSON);
                        StringBody message = new StringBody(msg, ContentType.APPLICATION_JSON);
                        StringBody beneficiaire = new StringBody(ben, ContentType.APPLICATION_JSON);

                        multipartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                        multipartEntityBuilder.setBoundary(boundary);
                        multipartEntityBuilder.addPart("type", type);
                        multipartEntityBuilder.addPart("objet", objet);
                        multipartEntityBuilder.addPart("message", message);
                        multipartEntityBuilder.addPart("beneficiaire", beneficiaire);

                    } catch (Exception e) {
                        Log.d("builder", " " + e.getMessage());
                    }


                    // Each attachment goes under the repeated field name files[], with a MIME type
                    // picked from its extension.
                    for (int j = 0; j < myApplication.getInstance().PathHolder.size(); j++) {
                        addFileMultipartEntity(multipartEntityBuilder, "files[]", fileList.get(j));
                    }


                    httppost.setEntity(multipartEntityBuilder.build());


                    try {
                        //Send Request
                        HttpResponse httpResponse = httpClient.execute(httppost);
                        final HttpEntity resEntity = httpResponse.getEntity();
                        final String responseContent = EntityUtils.toString(resEntity);
                        Log.d(TAG, "content - " + responseContent);
                        Log.d(TAG, "response - " + httpResponse);
                        final int statusCode = httpResponse.getStatusLine().getStatusCode();

                        // Looked up here but only written inside the runnable, on the UI thread.
                        final TextView statusDmd = (TextView) findViewById(R.id.statusDmd);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                // 200 resets the form: both spinners back to their hidden hint,
                                // message cleared and all global attachment state emptied, so the
                                // next claim starts with no files.
                                if (statusCode == 200) {
                                    statusDmd.setText("Votre Réclamation a été envoyée !");
                                    affMsg(statusDmd.getText().toString());
                                    type_rec.setSelection(adTypes.getCount());
                                    message.setText("");
                                    spBeneficiaires.setSelection(adBeneficiaires.getCount());
                                    myApplication.getInstance().PathHolder.clear();
                                    myApplication.getInstance().FileSizeList.clear();
                                    nbrFiles.setText("0 fichier(s) attaché(s)");
                                    myApplication.getInstance().curentFile = 0;
                                    myApplication.getInstance().FileSize = 0.0;
                                    tv_EnvoiDossier.setEnabled(true);
                                } else if (statusCode == 413) {
                                    tv_EnvoiDossier.setEnabled(true);
                                    statusDmd.setText("Pièces jointe trop grande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                                    affMsg(statusDmd.getText().toString());
                                } else {
                                    tv_EnvoiDossier.setEnabled(true);
                                    statusDmd.setText("Impossible d'envoyer la Réclamation - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                                    affMsg(statusDmd.getText().toString());
                                }

                                // Checked after the chain above, so a 401 first shows the generic
                                // failure message and then opens Activity_Login over this screen.
                                if (statusCode == 401) {

                                    tv_EnvoiDossier.setEnabled(true);

                                    Intent i = new Intent(mContext, Activity_Login.class);
                                    startActivity(i);
                                }
                            }
                        });

                        Log.d(TAG, "statusCode - " + statusCode);

                    } catch (Exception e) {
                        Log.d("response", " " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            public void run() {
                                tv_EnvoiDossier.setEnabled(true);
                                ((TextView) findViewById(R.id.statusDmd)).setText("Impossible d'envoyer la Réclamation - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                                affMsg("Impossible d'envoyer la Réclamation - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.d("allall", " " + e.getMessage());
                }
            }
        };
        thread.start();
    }

    /**
     * Adds one file as a binary part whose MIME type follows its extension, lowercased first so
     * "JPG" and "jpg" share a case. The part's file name is the bare name without directories.
     * Unlisted extensions fall back to a FileBody with its default content type.
     */
    private static void addFileMultipartEntity(MultipartEntityBuilder multipartEntityBuilder, String name, File file) {
        String extension = FilenameUtils.getExtension(file.getName());
        switch (extension.toLowerCase()) {
            case "png":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("image/png"), file.getName());
                break;
            case "jpg":
            case "jpeg":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("image/jpeg"), file.getName());
                break;
            case "gif":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("image/gif"), file.getName());
                break;
            case "mp3":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("audio/mpeg3"), file.getName());
                break;
            case "mp4":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("video/mp4"), file.getName());
                break;
            case "wav":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("audio/wav"), file.getName());
                break;
            case "pdf":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("application/pdf"), file.getName());
                break;
            case "doc":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("application/msword"), file.getName());
                break;
            case "zip":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("application/zip"), file.getName());
                break;
            case "xls":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("application/vnd.ms-excel"), file.getName());
                break;
            case "rtf":
                multipartEntityBuilder.addBinaryBody(name, file, ContentType.create("application/rtf"), file.getName());
                break;
            default:
                multipartEntityBuilder.addPart(name, new FileBody(file));
        }
    }


    /**
     * Validates the form, then hands off to sendAPI. Sending needs a type, a non-empty message, a
     * beneficiary and a total under 10 Mo; otherwise the else-if chain reports one problem in the
     * order beneficiary, type, message, size. Example: every field filled with 12.4 Mo attached
     * gives the size message; no beneficiary and no type gives only the beneficiary message.
     */
    public void onClick_EnvoiDossier(View view) {

        try {
            final TextView statusDmd = (TextView) findViewById(R.id.statusDmd);
            // Cleared first so an earlier result does not show while a new request runs.
            statusDmd.setText("");

            // Total size of attachments, limited to 10 Mo
            myApplication.getInstance().FileSize = 0;
            // Summed from FileSizeList at each tap, so the 10 Mo test reflects files added since
            // the last recount.
            for (Double size : myApplication.getInstance().FileSizeList) {
                myApplication.getInstance().FileSize = myApplication.getInstance().FileSize + size;
            }


            if (!"".equals(type_rec.getSelectedItem().toString()) && !"".equals(message.getText().toString()) && !"".equals(spBeneficiaires.getSelectedItem().toString()) && myApplication.getInstance().FileSize < 10) {

                affMsg("Veuillez patienter SVP");

                // Credentials come from the AppPreferences file; a missing key yields the literal
                // "none", which is then placed in the URL and the bearer header.
                matricule = getPreferences("sMatricul", "none");
                token = getPreferences("sToken", "none");

                obj = type_rec.getSelectedItem().toString();
                msg = message.getText().toString();
                ben = spBeneficiaires.getSelectedItem().toString();

                // Must come after the static fields above are set, because the worker thread reads
                // them.
                sendAPI();

            } else if ("".equals(spBeneficiaires.getSelectedItem().toString())) {
                affMsg("Veuillez choisir un Bénéficiaire.");
            } else if ("".equals(type_rec.getSelectedItem().toString())) {
                affMsg("Veuillez choisir un Type de Réclamation.");
            } else if ("".equals(message.getText().toString())) {
                affMsg("Le champ Message est obligatoire.");
            } else if (myApplication.getInstance().FileSize >= 10) {
                affMsg("La taille totale des pièces jointes est supérieure à 10 Mo");
            }

        } catch (Exception e) {
            // Any exception during validation or setup is reported with the attachment message,
            // whatever its cause.
            Log.d("Exception", "Pièce joint n'est pas valide. " + e.getMessage());
            affMsg("Pièce joint n'est pas valide.");
        }

    }

    /**
     * All four preference helpers use the private AppPreferences file and refresh the preferences
     * field on each call; the setters use commit, which writes synchronously before returning.
     */
    public void setPreferences(String key, String value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public String getPreferences(String key, String defaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public void setIntPreferences(String key, int value) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getIntPreferences(String key, int defaultValue) {
        preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }


    /**
     * Opens the file picker with request code 1000, handled in onActivityResult. Hidden files are
     * left out and only names ending in jpg, png, gif, jpeg or pdf in lower, upper or capitalised
     * case are listed, so a mixed case such as "jPg" is filtered out.
     */
    public void onClick_tv_files(View view) {
        new MaterialFilePicker()
                .withActivity(this)
                .withRequestCode(1000)
                .withHiddenFiles(false)
                .withFilter(Pattern.compile(".*\\.(jpg|png|gif|jpeg|pdf|JPG|PNG|GIF|JPEG|PDF|Jpg|Png|Gif|Jpeg|Pdf)$"))
                .start();
    }


    /**
     * Same behaviour as onBackPressed: close the attachment list if it is shown, otherwise clear
     * onActiv and finish.
     */
    public void onClick_tv_retour(View view) {


        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        myApplication.getInstance().FileSize = 0;
        for (Double size : myApplication.getInstance().FileSizeList) {
            myApplication.getInstance().FileSize = myApplication.getInstance().FileSize + size;
        }

        if (myScrollView.getVisibility() == View.GONE) {

            if (toBeTruncated(myApplication.getInstance().FileSize) != 0 || myApplication.getInstance().curentFile == 0) {
                nbrFiles.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s) \n" + toBeTruncated(myApplication.getInstance().FileSize) + " Mo");
            }

            if (myApplication.getInstance().FileSize == 0 || myApplication.getInstance().curentFile == 0) {
                nbrFiles.setText("0 fichier(s) attaché(s)");
            }

            lView.setVisibility(View.GONE);
            my_LinearLayout.setVisibility(View.GONE);
            myScrollView.setVisibility(View.VISIBLE);

        } else {
            myApplication.getInstance().onActiv = false;
            finish();
        }


    }

    /**
     * Starts the camera with request code 0, asking it to store the picture at a timestamped path
     * under the public Pictures directory.
     */
    public void onClick_tv_files1(View view) {

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Second-resolution timestamp keeps successive photos from sharing a name unless taken
        // within the same second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + timeStamp + ".jpg");
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        startActivityForResult(cameraIntent, 0);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The camera can report success without writing the file; nothing is recorded
                // then.
                if (imageFile.exists()) {

                    myApplication.getInstance().curentFile++;
                    String path = imageFile.getPath();
                    myApplication.getInstance().PathHolder.add(path);
                    File file = new File(path);
                    myApplication.getInstance().FileSizeList.add(getFileSizeMegaBytes(file));

                    // Summed from scratch over the whole list rather than incremented, the same
                    // way every other method derives the total.
                    myApplication.getInstance().FileSize = 0;
                    for (Double size : myApplication.getInstance().FileSizeList) {
                        myApplication.getInstance().FileSize = myApplication.getInstance().FileSize + size;
                    }


                    nbrFiles.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s) \n" + toBeTruncated(myApplication.getInstance().FileSize) + " Mo");

                }
            }
        }


        if (requestCode == 1000 && resultCode == RESULT_OK) {

            myApplication.getInstance().curentFile++;

            // The picker returns the chosen path in the result_file_path extra.
            String filePath = data.getStringExtra("result_file_path");
            myApplication.getInstance().PathHolder.add(filePath);
            File file = new File(filePath);
            myApplication.getInstance().FileSizeList.add(getFileSizeMegaBytes(file));


            myApplication.getInstance().FileSize = 0;
            for (Double size : myApplication.getInstance().FileSizeList) {
                myApplication.getInstance().FileSize = myApplication.getInstance().FileSize + size;
            }


            nbrFiles.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s) \n" + toBeTruncated(myApplication.getInstance().FileSize) + " Mo");

        }


    }

    /**
     * Builds display names for the attachment list from PathHolder in order; any % in a name is
     * shown as a space.
     */
    private static ArrayList<String> getFileList() {
        ArrayList<String> list = new ArrayList<String>();
        for (String path : myApplication.getInstance().PathHolder) {
            list.add(fileName(path).replace("%", " "));
        }
        return list;
    }

    /**
     * Returns the text after the last '/', e.g. "/sdcard/Pictures/IMG_1.jpg" gives "IMG_1.jpg";
     * with no slash lastIndexOf gives -1 and the whole string comes back.
     */
    public static String fileName(String path) {
        int slashIndex = path.lastIndexOf('/');
        return path.substring(slashIndex + 1);
    }

    /**
     * Bytes divided by 1,048,576, e.g. 5,242,880 bytes gives 5.0 Mo; a missing file gives 0
     * because File.length returns 0 for it.
     */
    private double getFileSizeMegaBytes(File file) {
        return (double) file.length() / (1024 * 1024);

    }

    /**
     * Rounds half up to one decimal; BigDecimal.valueOf uses the double's shortest decimal form,
     * so 2.35 gives 2.4, 2.349 gives 2.3 and 0.04 gives 0.0.
     */
    public double toBeTruncated(double d) {
        BigDecimal bd = BigDecimal.valueOf(d);
        bd = bd.setScale(1, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }


    @Override
    protected void onResume() {


        lView = (ListView) findViewById(R.id.my_listview);
        myScrollView = (ScrollView) findViewById(R.id.ScrollView);
        nbrFiles = (TextView) findViewById(R.id.nbrfiles);
        tv_files = (ImageView) findViewById(R.id.tv_files);
        my_LinearLayout = (LinearLayout) findViewById(R.id.my_LinearLayout);


        tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);

        tv_EnvoiDossier = (LinearLayout) findViewById(R.id.tv_EnvoiDossier);
        // Re-enabling here is what frees the send area after a request that failed before its
        // result handler ran.
        tv_EnvoiDossier.setEnabled(true);

        message = (EditText) findViewById(R.id.ed_Message);


        myApplication.getInstance().FileSize = 0;
        for (Double size : myApplication.getInstance().FileSizeList) {
            myApplication.getInstance().FileSize = myApplication.getInstance().FileSize + size;
        }

        // Same two-step label rule as in onBackPressed.
        if (toBeTruncated(myApplication.getInstance().FileSize) != 0 || myApplication.getInstance().curentFile == 0) {
            nbrFiles.setText(myApplication.getInstance().curentFile + " fichier(s) attaché(s) \n" + toBeTruncated(myApplication.getInstance().FileSize) + " Mo");
        }

        if (myApplication.getInstance().FileSize == 0 || myApplication.getInstance().curentFile == 0) {
            nbrFiles.setText("0 fichier(s) attaché(s)");
        }


        // Recreated on every resume, so the beneficiary names from myServices.getBenificaire() are
        // refreshed each time.
        adBeneficiaires = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

        };
        adBeneficiaires.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        adBeneficiaires.clear();
        adBeneficiaires.add(myApplication.getInstance().CurrentUSER.getsNom() + " " + myApplication.getInstance().CurrentUSER.getsPrenom());

        for (String beneficiaire : myServices.getBenificaire()) {
            adBeneficiaires.add(beneficiaire);
        }

        adBeneficiaires.add("");

        spBeneficiaires = (Spinner) findViewById(R.id.sp_Beneficiaires);
        spBeneficiaires.setAdapter(adBeneficiaires);
        spBeneficiaires.setSelection(adBeneficiaires.getCount());


        adTypes = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
            @Override
            public int getCount() {
                return super.getCount() - 1; // you dont display last item. It is used as hint.
            }

        };
        adTypes.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        adTypes.clear();

        adTypes.add("ADHÉSION");
        adTypes.add("PRISE EN CHARGE");
        adTypes.add("SOINS AMBULATOIRES");
        adTypes.add("CAID");

        adTypes.add("");
        type_rec = (Spinner) findViewById(R.id.type_rec);
        type_rec.setAdapter(adTypes);
        type_rec.setSelection(adTypes.getCount());

        // An empty saved value means nothing was chosen, so the hint selection stays.
        if (!"".equals(myApplication.getInstance().positionType_rec)) {
            selectSpinnerItemByValue(type_rec, myApplication.getInstance().positionType_rec);
        }

        if (!"".equals(myApplication.getInstance().positionSpBeneficiaires)) {
            selectSpinnerItemByValue(spBeneficiaires, myApplication.getInstance().positionSpBeneficiaires);
        }

        // Called last, after the views and adapters are rebuilt.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        aff();
        super.onDestroy();
    }

    /**
     * Selects the first position whose item equals value. spnr.getCount() comes from the adapter's
     * override, so the hidden hint is never matched; an unknown value leaves the current selection
     * untouched.
     */
    public static void selectSpinnerItemByValue(Spinner spnr, String value) {
        for (int position = 0; position < spnr.getCount(); position++) {
            if (spnr.getItemAtPosition(position).equals(value)) {
                spnr.setSelection(position);
                return;
            }
        }
    }

    @Override
    protected void onStart() {

        if (!"".equals(myApplication.getInstance().positionType_rec)) {
            selectSpinnerItemByValue(type_rec, myApplication.getInstance().positionType_rec);
        }

        if (!"".equals(myApplication.getInstance().positionSpBeneficiaires)) {
            selectSpinnerItemByValue(spBeneficiaires, myApplication.getInstance().positionSpBeneficiaires);
        }

        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onPause() {
        // onPause, onStop and onDestroy all save the spinner values, so the latest selection is
        // stored whenever the activity leaves the foreground.
        aff();
        super.onPause();
    }

    @Override
    protected void onStop() {
        aff();
        super.onStop();
    }

    /**
     * Stores the selected strings, not positions, in the application singleton so they can be
     * matched by value after the adapters are rebuilt; the hidden hint is stored as "".
     */
    protected void aff() {
        myApplication.getInstance().positionType_rec = type_rec.getSelectedItem().toString();
        myApplication.getInstance().positionSpBeneficiaires = spBeneficiaires.getSelectedItem().toString();
    }


    /**
     * Shows str in the footer for about four seconds, using a throwaway thread so the sleep never
     * blocks the UI thread; both view changes go through runOnUiThread. Each call hides the footer
     * four seconds after its own start, so when two calls overlap the first timer hides the second
     * message early; an interrupt skips the wait and hides at once.
     */
    protected void affMsg(final String str) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    Activity_Saisie_Reclamations.this.runOnUiThread(new Runnable() {
                        public void run() {
                            footer.setVisibility(View.VISIBLE);
                            footer_text.setText(str);
                        }
                    });
                    Thread.sleep(4000);
                } catch (InterruptedException e) {
                }

                Activity_Saisie_Reclamations.this.runOnUiThread(new Runnable() {
                    public void run() {
                        footer.setVisibility(View.GONE);
                    }
                });
            }
        };
        thread.start();
    }


}
