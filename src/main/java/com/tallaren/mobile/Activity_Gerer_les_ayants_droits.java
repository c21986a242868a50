/*
 * Collects a declaration of a dependant (a child or a spouse), with a subject, a message and
 * attached files, and uploads it as one multipart POST on a background thread. Paths picked in the
 * file picker come back through onActivityResult and pile up in the static PathHolder.
 * onClick_EnvoiDossier validates the form, copies the values into static fields (tp, obj, msg,
 * matricule, token) and then calls sendAPI, whose worker thread reads those fields and PathHolder.
 * When a status code comes back, the UI thread clears the attachments and reports the result.
 * Connectivity is checked at startup, with a retry dialog.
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
import android.util.Log;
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

public class Activity_Gerer_les_ayants_droits extends FragmentActivity {

    private SharedPreferences preferences;
	private Context mContext;

    private TextView tv_date_aujourd_hui;
    private TextView tv_curent_page;
    private TextView tv_EnvoiDossier;
    private EditText objet,
            message;

    /**
     * Adapter whose last item serves as the hint; its overridden getCount keeps that item out of
     * the dropdown.
     */
    private ArrayAdapter<String> adDeclaration;
    private Spinner sp_dec;

    /**
     * Static so the worker thread started by sendAPI reads the values that onClick_EnvoiDossier
     * assigned just before the call; every instance of this activity shares them.
     */
    private static String
            matricule,
            tp,
            obj,
            msg,
            token;

    private static final String TAG = "LAMAS";

	/**
	 * Static, but emptied in onCreate, so each visit starts with no picked paths. It is also
	 * cleared on the UI thread once the server has answered with a status code.
	 */
	private static List<String> PathHolder = new ArrayList<String>();

    private myEnfantInfo myEnfantInfo;
    private myConjointInfo myConjointInfo;

    private TextView statusDmd;
	private TextView nbrFiles;
	/**
	 * Number shown for the next picked file; it goes up by one per pick and is reset to 1 in
	 * onCreate and after a send.
	 */
	private int curentFile = 1 ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_gerer_les_ayants_droit);

            mContext = this;
            ScreenResize.assistActivity(Activity_Gerer_les_ayants_droits.this);
		    curentFile = 1 ;
		    PathHolder.clear();

            // Storage permission exists as a runtime permission only from API 23; the request is
            // made and setup continues without waiting for the answer.
            if (Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ) {
                    requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },10001);
                }
            }
            statusDmd = ((TextView)findViewById(R.id.statusDmd));
			nbrFiles = ((TextView)findViewById(R.id.nbrfiles));

            // If the class cannot be loaded, the error is only logged and the field stays null.
            try{
                myEnfantInfo = new myEnfantInfo(mContext);
            }
            catch(NoClassDefFoundError ex){
                Log.i(TAG,"Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
            }


            try{
                myConjointInfo = new myConjointInfo(mContext);
            }
            catch(NoClassDefFoundError ex){
                Log.i(TAG,"Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
            }

            tv_date_aujourd_hui = (TextView) findViewById(R.id.tv_date_aujourd_hui);
            tv_date_aujourd_hui.setText(myServices.date_aujourd_hui());

            tv_curent_page = (TextView) findViewById(R.id.tv_curent_page);
            tv_EnvoiDossier = (TextView) findViewById(R.id.tv_EnvoiDossier);

            objet = (EditText) findViewById(R.id.ed_Objet);
            message = (EditText) findViewById(R.id.ed_Message);

            // The last entry is the hint shown as the initial selection, hidden from the list
            adDeclaration = new ArrayAdapter<String>(
                    mContext, R.layout.spinner_texte_left) {
                // Hides the last item: with the three items added below, getCount returns 2, so
                // the dropdown lists only the two real choices.
                public int getCount() {
                    return super.getCount() - 1;
                }
            };
            adDeclaration.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            adDeclaration.clear();
            adDeclaration.add("Déclarer un enfant");
            adDeclaration.add("Déclarer un conjoint");
            adDeclaration.add("Bénéficiaire *");

            sp_dec = (Spinner) findViewById(R.id.sp_dec);
            sp_dec.setAdapter(adDeclaration);
            // getCount() is 2 here, so index 2 is selected, which is the hidden "Bénéficiaire *"
            // hint.
            sp_dec.setSelection(adDeclaration.getCount());

            // Keeps the soft keyboard from opening over the form on entry.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(objet.getWindowToken(), 0);

		}
		catch (Exception ex){
		}


        // Runs outside the try block, so the connectivity check happens even if setup failed.
        isInternetActivated();
	}
	
	 /**
	  * True only when an active network exists and reports itself connected; relies on mContext,
	  * which onCreate sets.
	  */
	 public boolean isNetworkAvailable() {
		    ConnectivityManager connectivityManager 
		          = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	 }
	 
	 /**
	  * The dialog cannot be dismissed by tapping outside it. Cancel opens Activity_Main. Retry
	  * closes the dialog and calls this method again, which shows a fresh dialog for as long as
	  * the device stays offline.
	  */
	 private void isInternetActivated() {
		 
		 if (!isNetworkAvailable()) {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT);
				builder.setMessage(getString(R.string.message_internet_off));
				builder.setTitle(getResources().getString(R.string.app_name));
	            builder.setCancelable(false)
	            .setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		        	  Intent intent = new Intent(mContext, Activity_Main.class);
				      startActivity(intent);
		          }
		        })
                .setPositiveButton(getString(R.string.button_again), new DialogInterface.OnClickListener() {
		          public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		                isInternetActivated();
		          }
		        });
	            AlertDialog alert = builder.create();
	            alert.show();
			}
	 }

	/**
	 * Must run after onClick_EnvoiDossier has set matricule, token, tp, obj and msg, because the
	 * thread reads the statics when it runs. The caller returns at once and all results arrive
	 * later through runOnUiThread.
	 */
	public void sendAPI(){

		new Thread () {
			public void run () {
				try {
					//====== create a new Client===========
					HttpClient httpclient = new DefaultHttpClient();
					// The same boundary goes into the Content-type header and into the builder, so
					// the server splits the body on the string the header declares.
					String boundaryString = "-------------" + System.currentTimeMillis();

					//=======create a new HttpPost with the call URL==========
					HttpPost httppost = new HttpPost(mContext.getResources().getString(R.string.environnement) + "mobile/api/adherents/"+matricule+"/requests");
					httppost.setHeader("Content-type", "multipart/form-data; boundary=" + boundaryString);
					httppost.addHeader("Authorization","Bearer "+token);

					//=======create a list of all files===========
					List<File> myFiles = new ArrayList<File>();
					for(int i=0;i<PathHolder.size();i++)
					{
						myFiles.add(new File(PathHolder.get(i)));
					}

					//=============setup the builder ===============

					//=======use a multipart entity=========
					MultipartEntityBuilder builder = MultipartEntityBuilder.create();
					// The text fields are sent as parts typed application/json, and beneficiaire
					// always goes as an empty part.
					StringBody sbType = new StringBody(tp, ContentType.APPLICATION_JSON);
					StringBody sbObj = new StringBody(obj, ContentType.APPLICATION_JSON);
					StringBody sbMsg = new StringBody(msg, ContentType.APPLICATION_JSON);
					StringBody sbNull = new StringBody("", ContentType.APPLICATION_JSON);

					builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
					builder.setBoundary(boundaryString);
					builder.addPart("type", sbType);
					builder.addPart("objet", sbObj);
					builder.addPart("message", sbMsg);
					builder.addPart("beneficiaire", sbNull);


					// Each file is added under the same repeated field name "files[]", in the
					// order it was picked.
					for(int i=0;i<PathHolder.size();i++)
					{
						addFileMultipartEntity(builder, "files[]", myFiles.get(i));
					}


					httppost.setEntity(builder.build());

					//==========try to send========
					try {
						//======== get the status code===========
						final int statusCode = httpclient.execute(httppost).getStatusLine().getStatusCode();

						final TextView statusValue = ((TextView)findViewById(R.id.statusDmd));

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// The attachments are dropped whatever the status, so a failed
								// send needs the files picked again, as the messages tell the
								// user.
								PathHolder.clear();
								nbrFiles.setText("Aucun fichier choisi");
								curentFile = 1 ;

								// 200 means success and 413 means the attachments were too large.
								// Any other code, 401 included, shows the generic failure text. A
								// 401 then also opens Activity_Login.
								if(statusCode == 200){
									statusValue.setText("Demande envoyé avec succés");
									Toast.makeText(mContext, statusValue.getText(), Toast.LENGTH_LONG).show();
								}
								else if(statusCode == 413){
									statusValue.setText("Pièces jointe trop grande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
									Toast.makeText(mContext, statusValue.getText(), Toast.LENGTH_LONG).show();
								}
								else{
									statusValue.setText("Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
									Toast.makeText(mContext, statusValue.getText(), Toast.LENGTH_LONG).show();
								}

								if(statusCode == 401){
									Intent intent = new Intent(mContext, Activity_Login.class);
									startActivity(intent);
								}
							}
						});
						Log.d(TAG, "statusCode - " + statusCode);
					}
					catch(Exception ex){
						Log.d("response", " " + ex.getMessage());
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								PathHolder.clear();
								nbrFiles.setText("Aucun fichier choisi");
								curentFile = 1 ;
								((TextView)findViewById(R.id.statusDmd)).setText("Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
								Toast.makeText(mContext, "Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!", Toast.LENGTH_LONG).show();
							}
						});
					}

				}
				catch(Exception ex){
					Log.d("all", " " + ex.getMessage());
				}
			}
		}.start();

	}

	/**
	 * Picks the MIME type from the lowercased extension. For example, "Scan.PDF" gives "pdf", so
	 * the file is sent as application/pdf under the name Scan.PDF. Unlisted extensions go through
	 * FileBody with its default content type.
	 */
	private static void addFileMultipartEntity(MultipartEntityBuilder Builder,String field,File file) {

		switch (FilenameUtils.getExtension(file.getName()).toLowerCase()) {

			case "jpg":
			case "jpeg":
				Builder.addBinaryBody(field, file, ContentType.create("image/jpeg"), file.getName());
				break;
			case "mp3":
				Builder.addBinaryBody(field, file, ContentType.create("audio/mpeg3"), file.getName());
				break;
			case "png":
				Builder.addBinaryBody(field, file, ContentType.create("image/png"), file.getName());
				break;
			case "gif":
				Builder.addBinaryBody(field, file, ContentType.create("image/gif"), file.getName());
				break;
			case "mp4":
				Builder.addBinaryBody(field, file, ContentType.create("video/mp4"), file.getName());
				break;
			case "pdf":
				Builder.addBinaryBody(field, file, ContentType.create("application/pdf"), file.getName());
				break;
			case "doc":
				Builder.addBinaryBody(field, file, ContentType.create("application/msword"), file.getName());
				break;
			case "xls":
				Builder.addBinaryBody(field, file, ContentType.create("application/vnd.ms-excel"), file.getName());
				break;
			case "rtf":
				Builder.addBinaryBody(field, file, ContentType.create("application/rtf"), file.getName());
				break;
			case "zip":
				Builder.addBinaryBody(field, file, ContentType.create("application/zip"), file.getName());
				break;
			case "wav":
				Builder.addBinaryBody(field, file, ContentType.create("audio/wav"), file.getName());
				break;
			default:
				Builder.addPart(field, new FileBody(file));
				break;
		}


	}

	 /**
	  * Sends only when the subject, the message, a real beneficiary choice and at least one
	  * attachment are all present. Otherwise the else-if chain reports just the first missing
	  * item, in the order choice, subject, message, attachments.
	  */
	 public void onClick_EnvoiDossier(View v) { 
		 
		 TextView statusValue = ((TextView)findViewById(R.id.statusDmd));
		 statusValue.setText("");
		 
		 if ( !"".equals(objet.getText().toString()) &&
              !"".equals(message.getText().toString()) &&
              !"Bénéficiaire *".equals(sp_dec.getSelectedItem().toString()) &&
				  PathHolder.size() > 0
                 ){

			 // Any choice other than the child entry is sent as a spouse declaration.
			 if("Déclarer un enfant".equals(sp_dec.getSelectedItem().toString())){
				 tp = "Déclarer Enfant";
			 }
			 else{
				 tp = "Déclarer Conjoint";
			 }

			 Toast.makeText(mContext, "Veuillez patienter SVP", Toast.LENGTH_LONG).show();

             // Both values come from "AppPreferences". If a key is absent, "none" goes into the
             // URL or the Bearer header.
             matricule = getPreferences("sMatricul", "none");
             token = getPreferences("sToken", "none");

			 obj = objet.getText().toString();
			 msg = message.getText().toString();

			 // sendAPI returns before the upload ends, so the form fields are cleared below while
			 // the thread still holds the copied values and the shared PathHolder.
			 sendAPI();

			 objet.setText("");
			 message.setText("");
             // Puts the spinner back on the hidden hint, so the next send needs a new choice.
             sp_dec.setSelection(adDeclaration.getCount());

		 }
		 else if(  "Bénéficiaire *".equals(sp_dec.getSelectedItem().toString())) {
			 Toast.makeText( mContext,"Veuillez choisir un Sujet." , Toast.LENGTH_SHORT ).show();
		 }
		 else if( "".equals(objet.getText().toString())) {
			 Toast.makeText( mContext,"Le champ Objet est obligatoire." , Toast.LENGTH_SHORT ).show();
		 }
		 else if("".equals(message.getText().toString())) {
			 Toast.makeText( mContext,"Le champ Message est obligatoire." , Toast.LENGTH_SHORT ).show();
		 }
		 else if(PathHolder.size() <= 0) {
			 Toast.makeText( mContext,"Les pièces jointes sont obligatoires." , Toast.LENGTH_SHORT ).show();
		 }
	 }

	 /**
	  * Writes to the private "AppPreferences" file; commit saves the value synchronously before
	  * returning.
	  */
	 public void setPreferences(String key, String value) {
	     preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = preferences.edit();
	     editor.putString(key, value);
	     editor.commit(); // Very important
	 }

	 /**
	  * Returns the given default when the key has never been stored.
	  */
	 public String getPreferences(String key, String value) {
	     preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     String result = value;

		 if (preferences.contains(key)) {
	         result = preferences.getString(key, value);
	     }
	     return result;
	 }

	 public void setIntPreferences(String key, int value) {
	     preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     SharedPreferences.Editor editor = preferences.edit();
	     editor.putInt(key, value);
	     editor.commit(); // Very important
	 }

	 /**
	  * Integer counterpart of getPreferences, with the same default rule.
	  */
	 public int getIntPreferences(String key, int value) {
	     preferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE);
	     int result = value;
	     if (preferences.contains(key)) {
	         result = preferences.getInt(key, value);
	     }
	     return result;
	 }


    /**
     * Request code 1000 must match the one passed to the picker in onClick_tv_files. Each accepted
     * file is appended and the same path may be added twice. The label shows the count before the
     * increment: the first pick shows "1 fichier(s) sélectionné(s)" and curentFile becomes 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == RESULT_OK) {

            // When the result is RESULT_OK, data is expected to carry the path under
            // "result_file_path".
            String filePath = data.getStringExtra("result_file_path");
            PathHolder.add(filePath);

			nbrFiles.setText( curentFile+" fichier(s) sélectionné(s)");

			curentFile++;

        }

    }

    /**
     * Launches the picker with request code 1000 so its result reaches onActivityResult.
     */
    public void onClick_tv_files(View v) {
        new MaterialFilePicker()
                .withActivity(Activity_Gerer_les_ayants_droits.this)
                .withRequestCode(1000)
                .withHiddenFiles(true) // Show hidden files and folders
                .start();
    }


	/**
	 * Only closes the screen.
	 */
	public void onClick_tv_retour(View v) {
		finish();
	}

}
