/*
 * Lets a member send a personal-data update request, with attachments, to the server. onCreate
 * fills the beneficiary spinner and checks connectivity. onClick_tv_files opens a file picker, and
 * onActivityResult appends each picked path to the static PathHolder list. onClick_EnvoiDossier
 * validates the form, then copies the inputs and the stored matricule and token into static fields
 * before calling sendAPI. sendAPI reads those fields and PathHolder on a background thread, posts
 * one multipart request, and then on the UI thread clears the attachments and reports the status
 * code.
 */
package com.tallaren.mobile;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nbsp.materialfilepicker.MaterialFilePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import services.FilenameUtils;
import services.myConjointInfo;
import services.myEnfantInfo;
import services.myServices;

import utils.ScreenResize;

public class Activity_Update_Infos extends FragmentActivity
{
    private TextView tv_date_aujourd_hui,tv_EnvoiDossier,nbrFiles;
    private EditText objet,message;
    private Context mContext;
    private static final String TAG = "LAMAS";
    private SharedPreferences preferences;
    private TextView tv_curent_page;
    private ArrayAdapter<String> adBeneficiaires;
    private Spinner spBeneficiaires;
    /**
     * Static so the background thread in sendAPI can read the values set by onClick_EnvoiDossier;
     * every send overwrites them.
     */
    private static String matricule,token,obj,msg,ben,tp;
    private myEnfantInfo myEnfantInfo;
    private myConjointInfo myConjointInfo;
    /**
     * Paths of picked attachments. The list is static; onCreate empties it, and so does the
     * response handler in sendAPI.
     */
    private static List<String> PathHolder =  new ArrayList<String>();
    /**
     * One-based number shown in the count label; it goes up after each pick and is set back to 1
     * after a send gets a response.
     */
    private int curentFile = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_update_infos);

        mContext = this;

        ScreenResize.assistActivity(this);

        curentFile = 1;
        PathHolder.clear();
        // Storage permission is requested at runtime only on API 23 and later, where it is not
        // granted at install.
        if (Build.VERSION.SDK_INT >=23 && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED )
            {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10001);
            }

        nbrFiles = (TextView) findViewById(R.id.nbrfiles);

        // If either class cannot be loaded, the error is swallowed and the matching field stays
        // null, so later users of these fields must allow for null.
        try
        {
            myEnfantInfo = new myEnfantInfo(mContext);
        }
        catch (java.lang.NoClassDefFoundError Ignore){}

        try
        {
            myConjointInfo = new myConjointInfo(mContext);
        }
        catch (java.lang.NoClassDefFoundError Ignore){}

        tv_date_aujourd_hui = (TextView)findViewById(R.id.tv_date_aujourd_hui);

        tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

        tv_curent_page = (TextView)findViewById(R.id.tv_curent_page);

        tv_EnvoiDossier = (TextView) findViewById(R.id.tv_EnvoiDossier);

        objet = (EditText)findViewById(R.id.ed_Objet);
        message = (EditText)findViewById(R.id.ed_Message);

        // the last item is the hint and is hidden from the dropdown
        adBeneficiaires = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left)
        {
            @Override
            public int getCount()
            {
                // Hides the trailing hint from the dropdown: with the user, two beneficiaries and
                // the hint (4 items), the spinner sees only 3.
                return super.getCount() - 1;
            }
        };

        adBeneficiaires.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        adBeneficiaires.clear();
        // The current user is always the first choice and the beneficiaries from myServices
        // follow; the hint must be added last for getCount to hide it.
        adBeneficiaires.add(myApplication.getInstance().CurrentUSER.getsNom() + " " + myApplication.getInstance().CurrentUSER.getsPrenom());
        for(String beneficiaire : myServices.getBenificaire())
        {
            adBeneficiaires.add(beneficiaire);
        }

        adBeneficiaires.add("Bénéficiaire *");
        spBeneficiaires = (Spinner)findViewById(R.id.sp_Beneficiaires);

        spBeneficiaires.setAdapter(adBeneficiaires);
        // Selecting index getCount() points at the hidden hint: in the 4-item example getCount()
        // is 3 and item 3 is the hint, so the spinner opens on the placeholder.
        spBeneficiaires.setSelection(adBeneficiaires.getCount());

        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(objet.getWindowToken(), 0);

        // Hides the keyboard again for whichever view holds focus, in case it is not objet.
        View view = getCurrentFocus();
        if (view != null)
        {
            ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        // Runs last so the offline dialog appears over a fully built screen.
        isInternetActivated();
    }

    public boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when there is no active network and when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
    private void isInternetActivated()
    {
        if (!isNetworkAvailable())
        {
            // The dialog cannot be dismissed by back or outside taps. Cancel opens Activity_Main
            // without finishing this activity. Retry closes the dialog and calls this method
            // again, which shows a new dialog for as long as the network stays down.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
            builder.setMessage(getString(R.string.message_internet_off));
            builder.setTitle(getResources().getString(R.string.app_name));
            builder.setCancelable(false).setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialogInterface, int id)
                {
                    Intent intent = new Intent(mContext,Activity_Main.class);
                    startActivity(intent);
                }
            }).setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                    isInternetActivated();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public void sendAPI()
    {
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The same boundary is put in the Content-type header and given to the entity
                    // builder, so the declared and actual separators match; the timestamp makes it
                    // vary per request.
                    String boundary = "-------------" + System.currentTimeMillis();
                    // The base URL comes from a string resource and the matricule forms part of
                    // the path. If the preferences lack a matricule or a token, the value none is
                    // sent instead.
                    HttpPost httpPost = new HttpPost(mContext.getResources().getString(R.string.environnement)+ "mobile/api/adherents/"+matricule+"/requests");

                    httpPost.setHeader("Content-type", "multipart/form-data; boundary=" + boundary);
                    httpPost.addHeader("Authorization", "Bearer " + token);

                    List<File>  files=  new ArrayList<>();
                    try
                    {
                        // Turns each stored path into a File in the same order, so that
                        // files.get(i) below matches PathHolder index i.
                        for(int j = 0;j<PathHolder.size();j++)
                        {
                            files.add(new File(PathHolder.get(j)));
                        }
                    }
                    catch (Exception fe)
                    {
                    }

                    // Each text field is sent as its own part with a JSON content type; type is
                    // fixed for this screen and the rest come from the static fields.
                    StringBody type = new StringBody("MAJ Donnnées Personnelles", ContentType.APPLICATION_JSON);
                    StringBody objt = new StringBody(obj, ContentType.APPLICATION_JSON);
                    StringBody msge = new StringBody(msg, ContentType.APPLICATION_JSON);
                    StringBody benef = new StringBody(ben, ContentType.APPLICATION_JSON);

                    MultipartEntityBuilder reqEntity = MultipartEntityBuilder.create();
                    reqEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
                    reqEntity.setBoundary(boundary);

                    reqEntity.addPart("type", type);
                    reqEntity.addPart("objet", objt);
                    reqEntity.addPart("message", msge);
                    reqEntity.addPart("beneficiaire", benef);

                    // Every attachment goes under the same field name, files[], so the server
                    // receives them as one array.
                    for (int i = 0; i < PathHolder.size(); i++)
                    {
                        addFileMultipartEntity(reqEntity, "files[]", files.get(i));
                    }

                    httpPost.setEntity(reqEntity.build());

                    // This call blocks until the server answers, which is why sendAPI uses its own
                    // thread; only the status code is used.
                    HttpResponse postResponse = httpClient.execute(httpPost);
                    final int statusCode = postResponse.getStatusLine().getStatusCode();
                    final TextView statusDmd=(TextView)findViewById(R.id.statusDmd);

                    // Views may only be changed on the UI thread, so the result handling is posted
                    // there.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Whatever the outcome, the attachment list and counter are reset, so
                            // a retry needs the files chosen again, as the error texts ask.
                            PathHolder.clear();
                            nbrFiles.setText("Aucun fichier choisi");
                            curentFile=1;

                            // 200 reports success and 413 a payload that is too large. Every other
                            // code, 401 included, shows the generic failure text.
                            if(statusCode == 200)
                            {
                                statusDmd.setText("Votre demande a été envoyée !");
                                Toast.makeText(mContext, statusDmd.getText(), Toast.LENGTH_LONG).show();
                            }
                            else
                                if(statusCode == 413)
                                {
                                    statusDmd.setText("Pièces jointe trop grande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                                    Toast.makeText(mContext, statusDmd.getText(), Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    statusDmd.setText("Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                                    Toast.makeText(mContext, statusDmd.getText(), Toast.LENGTH_LONG).show();
                                }

                            // A 401 also opens the login screen, on top of the failure message set
                            // above.
                            if(statusCode== 401)
                            {
                                Intent intent = new Intent(mContext,Activity_Login.class);
                                startActivity(intent);
                            }
                        }
                    });
                }
                catch (Exception ex)
                {
                    // A failed send is reported as the generic failure above, with the same reset.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            PathHolder.clear();
                            nbrFiles.setText("Aucun fichier choisi");
                            curentFile=1;
                            ((TextView)findViewById(R.id.statusDmd)).setText("Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
                            Toast.makeText(mContext, "Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Adds one file part under the given field name, with the file's own name as the sent file
     * name. The content type is picked from the lowercased extension, so PHOTO.JPG and photo.jpeg
     * both go as image/jpeg. An extension outside the list falls to a plain FileBody with that
     * class's default content type.
     */
    private static void addFileMultipartEntity(MultipartEntityBuilder reqEntity, String name, File file)
    {
        String extension = FilenameUtils.getExtension(file.getName()).toLowerCase();
        switch (extension)
        {
            case "jpg":
            case "jpeg":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("image/jpeg"),file.getName());
                break;
            }

            case "png":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("image/png"),file.getName());
                break;
            }

            case "gif":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("image/gif"),file.getName());
                break;
            }

            case "rtf":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("application/rtf"),file.getName());
                break;
            }

            case "wav":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("audio/wav"),file.getName());
                break;
            }

            case "mp3":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("audio/mpeg3"),file.getName());
                break;
            }

            case "mp4":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("video/mp4"),file.getName());
                break;
            }

            case "pdf":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("application/pdf"),file.getName());
                break;
            }

            case "doc":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("application/msword"),file.getName());
                break;
            }

            case "xls":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("application/vnd.ms-excel"),file.getName());
                break;
            }

            case "zip":
            {
                reqEntity.addBinaryBody(name,file, ContentType.create("application/zip"),file.getName());
                break;
            }

            default:
            {
                reqEntity.addPart(name, new FileBody(file));
            }
        }
    }

    public void onClick_EnvoiDossier(View view)
    {
        final TextView statusDmd=(TextView)findViewById(R.id.statusDmd);
        statusDmd.setText("");

        // An empty objet or message, the hint still selected, or no attachment blocks the send.
        // Only one message is then shown, checked in the order objet, beneficiary, message,
        // attachments, so fixing one field may reveal the next.
        if(("".equals(objet.getText().toString()))||("".equals(message.getText().toString()))||("Bénéficiaire *".equals(spBeneficiaires.getSelectedItem().toString()))||(PathHolder.size()<=0)  )
        {

            if("".equals(objet.getText().toString()))
            {
                Toast.makeText(mContext, "Le champ Objet est obligatoire.", Toast.LENGTH_SHORT).show();
            }
            else
                if("Bénéficiaire *".equals(spBeneficiaires.getSelectedItem().toString()))
                {
                    Toast.makeText(mContext, "Veuillez choisir un Bénéficiaire.", Toast.LENGTH_SHORT).show();
                }
                else
                    if("".equals(message.getText().toString()))
                    {
                        Toast.makeText(mContext, "Le champ Message est obligatoire.", Toast.LENGTH_SHORT).show();
                    }
                    else
                        if(PathHolder.size() <= 0)
                        {
                            Toast.makeText(mContext, "Les pièces jointes sont obligatoires.", Toast.LENGTH_SHORT).show();
                        }
        }
        else
          {
            Toast.makeText(mContext, "Veuillez patienter SVP", Toast.LENGTH_LONG).show();

            // The stored credentials and current inputs are copied into the static fields before
            // sendAPI starts, because its thread reads them from there.
            matricule = getPreferences("sMatricul", "none");
            token = getPreferences("sToken", "none");
            obj = objet.getText().toString();
            msg = message.getText().toString();
            ben = spBeneficiaires.getSelectedItem().toString();

            sendAPI();

            // Clearing the form right after starting the thread leaves the request unchanged,
            // since the strings were already copied; the spinner goes back to the hidden hint.
            objet.setText("");
            message.setText("");
            spBeneficiaires.setSelection(adBeneficiaires.getCount());
          }

    }

    public void setPreferences(String sField,String sValue)
    {
        // Each helper reopens the private AppPreferences file; commit writes synchronously and its
        // boolean result is ignored.
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(sField, sValue);
        editor.commit();
    }

    public String getPreferences(String sField,String sdefaultValue)
    {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getString(sField, sdefaultValue);
    }

    /**
     * Same pattern as setPreferences, for int values in the same file.
     */
    public void setIntPreferences(String sField,int iValue)
    {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(sField, iValue);
        editor.commit();
    }

    public int getIntPreferences(String sField,int iDefaultValue)
    {
        preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
        return preferences.getInt(sField, iDefaultValue);
    }

    public void onClick_tv_files(View view)
    {
        // Request code 1000 ties the picker's answer to the check in onActivityResult; hidden
        // files are listed too.
        new MaterialFilePicker().withActivity(this).withRequestCode(1000).withHiddenFiles(true).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful pick with code 1000 adds a path, and cancelling leaves the list as it
        // was. After the first pick the label reads 1 fichier(s) sélectionné(s) and curentFile
        // becomes 2.
        if (requestCode == 1000 && resultCode == RESULT_OK)
        {
            String filePath = data.getStringExtra("result_file_path");
            PathHolder.add(filePath);
            nbrFiles.setText(curentFile + " fichier(s) sélectionné(s)");
            curentFile++;
        }
    }

    /**
     * Closes this screen.
     */
    public void onClick_tv_retour(View view) {finish();}
}
