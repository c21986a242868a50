/*
 * Lets a member file a request: pick a beneficiary and a request type from two spinners, type a
 * message, attach files from a file picker or the camera, and post it all as one multipart HTTP
 * request. The attachment state lives in the myApplication singleton, so it outlives this activity
 * and is shared by onCreate, onResume, onBackPressed, onActivityResult and the send path. That
 * state is the path list, the per-file sizes in MB, the file count and the total size.
 * onClick_EnvoiDossier validates the form and copies its values into static fields. sendAPI then
 * posts them on a worker thread and returns the outcome to the UI thread, which shows it in the
 * footer banner through affMsg. The lifecycle callbacks save the two spinner selections with aff
 * and restore them with selectSpinnerItemByValue.
 */
package com.tallaren.mobile;

import adapters.MyCustomAdapter;

import android.Manifest;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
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

/**
 * Binds to layout_deposer_dossier and switches between two views of one screen: the form, inside
 * myScrollView, and the attachment list, inside my_LinearLayout and lView.
 */
public class Activity_Deposer_Dossier extends FragmentActivity {

	private Context mContext;
	private myEnfantInfo myEnfantInfo;
	private myConjointInfo myConjointInfo;
	/**
	 * spBeneficiaires lists the beneficiaries and ed_Objet lists the request types; both hide a
	 * trailing empty hint item.
	 */
	private Spinner spBeneficiaires,ed_Objet;
	private EditText message;
    private LinearLayout tv_EnvoiDossier;
	/**
	 * Written by onClick_EnvoiDossier on the UI thread and read by the worker thread in sendAPI,
	 * so they must be set before sendAPI is called.
	 */
	private static String tp,matricule,token,obj,msg,ben; 
	private TextView tv_curent_page,tv_date_aujourd_hui;
	/**
	 * adBeneficiaires backs spBeneficiaires and adObjet backs ed_Objet; each reports one item fewer
	 * than it holds, which hides the last, empty entry.
	 */
	private ArrayAdapter<String> adBeneficiaires,adObjet;
	private TextView nbrFiles,tv_titre,footer_text;
	/**
	 * Target file for the camera capture; onActivityResult checks that it exists before recording
	 * it as an attachment. Static, so an instance recreated while the camera is open still has it.
	 */
	private static File             imageFile;
	private static final int MY_CAMERA_REQUEST_CODE = 100;
	private SharedPreferences       preferences;
	private static final String     TAG = "LAMAS";
	private ScrollView              myScrollView;
	private ImageView               tv_files;
	private ListView                lView;
	private LinearLayout            my_LinearLayout;
	private RelativeLayout          footer;

	/**
	 * Handles request code 0, the compat request made in onCreate that also disables tv_files, and
	 * 10001, the request made before it, which is the one answered on a first launch.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
	    switch (requestCode) {
	        case 10001:
	        case 0: {
	            // The attach button comes back only when both CAMERA and WRITE_EXTERNAL_STORAGE,
	            // in that order, were granted.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
	            	tv_files.setEnabled(true);
	            }
	            return;
	        }
	    }
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup closes the activity through the catch at the end of this
		// method.
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_deposer_dossier);mContext = this;
            tv_titre = findViewById(R.id.tv_titre);
            nbrFiles = findViewById(R.id.nbrfiles);
            myScrollView = findViewById(R.id.ScrollView);
            lView = findViewById(R.id.my_listview);
            my_LinearLayout = findViewById(R.id.my_LinearLayout);
            tv_files = findViewById(R.id.tv_files);
            tv_EnvoiDossier = findViewById(R.id.tv_EnvoiDossier);
            footer_text = findViewById(R.id.footer_text);
            footer = findViewById(R.id.footer);

            tv_EnvoiDossier.setEnabled(true);

            // The first time this runs (onActiv is false), the shared attachment state is cleared.
            // The flag is set later in this method, so later creations keep files already picked.
            if(!myApplication.getInstance().onActiv){
				myApplication.getInstance().curentFile = 0;myApplication.getInstance().FileSize  =  0;
                myApplication.getInstance().PathHolder.clear();myApplication.getInstance().FileSizeList.clear();
				nbrFiles.setText( "0 fichier(s) attaché(s)" );
			}
						// Three permission requests follow with request codes 10001, 0 and 100;
						// codes 10001 and 0 are routed to onRequestPermissionsResult.
						if (Build.VERSION.SDK_INT >= 23) {

							if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

								requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},10001);
							}

						}

						if (ContextCompat.checkSelfPermission(this,
								Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {



							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
									0);

							// Attaching stays disabled until onRequestPermissionsResult sees both
							// permissions granted, for request 10001 or 0.
							tv_files.setEnabled(false);

						}

						if (Build.VERSION.SDK_INT >= 23) {

							if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
								requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE},
										MY_CAMERA_REQUEST_CODE);
							}

						}
            // One list instance is shared with the adapter, so clearing and refilling it in the
            // click handler updates the rows the adapter shows.
            final ArrayList<String> list = new ArrayList<String>();
            final MyCustomAdapter adapter = new MyCustomAdapter(list, this);
            nbrFiles.setOnClickListener( new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ctrl_View();
                    // The list opens only when the rounded total is non-zero; for example, a
                    // single 0.04 MB file rounds to 0.0 and the list stays closed.
                    if(toBeTruncated(myApplication.getInstance().FileSize)!=0) {
                        tv_titre.setText("Liste des fichiers attachés");
                        list.clear();
                        list.addAll(getFileList());

                        // Hiding the form is what onBackPressed later checks to decide whether to
                        // return to the form or close the screen.
                        myScrollView.setVisibility( View.GONE );
                        my_LinearLayout.setVisibility( View.VISIBLE );
                        lView.setVisibility( View.VISIBLE );

                        lView.setAdapter(adapter);
                    }
                }
            } );
			// Each helper is built in its own try, so if one class cannot load, only that field
			// stays null.
			try {
				myEnfantInfo              = new myEnfantInfo(mContext);
			}catch(NoClassDefFoundError e) {
				Log.i(TAG,"Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
			}
			try {
				myConjointInfo            = new myConjointInfo(mContext);  
			}catch(NoClassDefFoundError e) {
				Log.i(TAG,"Activity_Mes_Enfants - Activity_Mes_Enfants - NoClassDefFoundError");
			}
																									
			tv_date_aujourd_hui         = (TextView) findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText( myServices.date_aujourd_hui() );
			
			tv_curent_page              = (TextView) findViewById(R.id.tv_curent_page); 
			message                     = (EditText) findViewById(R.id.ed_Message);
	
			//======== Remplir CbxBeneficiaires ========//
			adBeneficiaires    = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
				/* Fonction remplacé pour cacher dernier item du Spinner avec l'atribut Hint */
				@Override
				public int getCount() {
					// With the owner, two beneficiaries and the hint, four items are held but
					// three are reported, so the hint at index 3 never shows in the dropdown.
					return super.getCount() - 1;
				}
			};
			adBeneficiaires.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			adBeneficiaires.clear();
			// The member's own name is always the first choice, followed by the names from
			// myServices.getBenificaire().
			adBeneficiaires.add(  myApplication.getInstance().CurrentUSER.getsNom()+" "+myApplication.getInstance().CurrentUSER.getsPrenom() );
			for(String beneficiaire : myServices.getBenificaire()) {
				adBeneficiaires.add(beneficiaire);
			}
			adBeneficiaires.add(""); // hint item, hidden by getCount()
			spBeneficiaires = (Spinner) findViewById(R.id.sp_Beneficiaires);
			spBeneficiaires.setAdapter(adBeneficiaires);
			// The argument equals the reported count, which is the index of the hidden empty item,
			// so nothing appears selected and validation sees "".
			spBeneficiaires.setSelection(adBeneficiaires.getCount()); //display hint
	
			//======== Remplir CbxObjet ========//
			adObjet    = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
				/* Fonction remplacé pour cacher dernier item du Spinner avec l'atribut Hint */
				@Override
				public int getCount() {
					return super.getCount() - 1;
				}
			};
			adObjet.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			adObjet.clear();
			adObjet.add(  "ADHÉSION" );
			adObjet.add(  "AFFECTIONS DE LONGUE DURÉE" );
			adObjet.add(  "PRISE EN CHARGE" );
			adObjet.add(""); // hint item, hidden by getCount()
			ed_Objet = (Spinner) findViewById(R.id.ed_Objet);
			ed_Objet.setAdapter(adObjet);
			// As with the beneficiaries, selecting index 3 shows the empty hint until the user
			// picks one of the three types.
			ed_Objet.setSelection(adObjet.getCount()); // display hint
			//======== Remplir CbxObjet ========//

			message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					// When the message field loses focus, the keyboard is hidden and the window's
					// soft-input state is set to always hidden.
					if (! hasFocus) {
					    ((InputMethodManager) mContext.getSystemService( Context.INPUT_METHOD_SERVICE )).
                            hideSoftInputFromWindow(v.getWindowToken(), 0);
						((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).
								toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					}
			   }
			});
			myApplication.getInstance().onActiv = true;
			// Runs last, so the offline dialog appears over a screen that is already built.
			isInternetActivated();
		}catch (Exception ex) {finish();}  // Gestion des Execptions 
	}

	
	public boolean isNetworkAvailable() {
			ConnectivityManager cm = (ConnectivityManager)
					mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// True only when there is an active network that reports itself connected; with no
			// active network the method returns false.
			return activeNetwork != null && // connected to the internet
					activeNetwork.isConnected();
	}

    private void isInternetActivated() {
		// The dialog cannot be dismissed by tapping outside it. "Cancel" leaves for Activity_Main,
		// and "Again" re-runs this check, which shows the dialog again while the device is still
		// offline.
		if (!isNetworkAvailable()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT);
			builder.setMessage(getString(R.string.message_internet_off));
			builder.setTitle(getResources().getString(R.string.app_name));

			builder.setCancelable(false)
            .setNegativeButton(getString(R.string.button_cancel),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
            		Intent i = new Intent(mContext, Activity_Main.class); 
                    startActivity(i);
                }
            } )
            .setPositiveButton(getString(R.string.button_again),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
               	   dialog.cancel();
               	   isInternetActivated();
                }
               }
            
            );
			AlertDialog alert = builder.create();
			alert.show();
			}
		}

       private double getFileSizeMegaBytes(File file) {
    	   // Converts bytes to binary megabytes; for example, 3,145,728 bytes / 1,048,576 gives
    	   // 3.0.
    	   return (double) file.length() / (1024 * 1024);
       }

    /**
     * Builds the display names for the attachment list from the shared paths, in the order the
     * files were attached.
     */
    private static ArrayList<String> getFileList() {
			final ArrayList<String> list = new ArrayList<String>();


      	  for(String path : myApplication.getInstance().PathHolder) {
    		  // Each entry keeps only the part after the last slash, and every "%" becomes a
    		  // space.
    		  list.add(fileName(path).replace("%", " "));
    	  }
       	    
		     return list;
    }

    public static String fileName(String path) {
        // Without a slash lastIndexOf returns -1 and substring starts at 0, so the whole string
        // comes back; "/a/b/c.pdf" gives "c.pdf".
        int i = path.lastIndexOf('/');
        path = path.substring(i + 1, path.length());
        return path;
    }

	/**
	 * The View parameter fits the layout's onClick wiring and delegates to the no-argument
	 * version.
	 */
	public void ctrl_View(View view) {
		ctrl_View();
	}

	/**
	 * Hides the keyboard for whichever view has focus, then keeps the window's soft-input state
	 * hidden.
	 */
	public void ctrl_View() {
		View view = this.getCurrentFocus();
		if(view != null) {
			((InputMethodManager) mContext.getSystemService( Context.INPUT_METHOD_SERVICE )).
					hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void onClick_tv_retour(View view) {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {	
	try{
		View view = this.getCurrentFocus();
		if(view != null) {
			((InputMethodManager) mContext.getSystemService( Context.INPUT_METHOD_SERVICE )).
					hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Recomputes the total from the per-file sizes rather than trusting the stored FileSize.
		myApplication.getInstance().FileSize = 0;
		for(Double i : myApplication.getInstance().FileSizeList ) {
			myApplication.getInstance().FileSize = i+myApplication.getInstance().FileSize;
		}
		// A GONE scroll view means the attachment list is showing. Back then returns to the form
		// and refreshes the label; when the form is already showing, the activity finishes.
		if(myScrollView.getVisibility() == View.GONE) {
			// The second test below runs after this one and overrides it, so a count or total of
			// zero always ends as the plain "0 fichier(s) attaché(s)" label.
			if(toBeTruncated(myApplication.getInstance().FileSize)!=0 || myApplication.getInstance().curentFile == 0) {
				nbrFiles.setText( myApplication.getInstance().curentFile + " fichier(s) attaché(s) \n"+toBeTruncated(myApplication.getInstance().FileSize)+ " Mo");
			}
			if(myApplication.getInstance().FileSize == 0 || myApplication.getInstance().curentFile == 0) {
				nbrFiles.setText( "0 fichier(s) attaché(s)" );
			}
			lView.setVisibility( View.GONE );
			my_LinearLayout.setVisibility( View.GONE );
			myScrollView.setVisibility( View.VISIBLE );
			tv_titre.setText("Déposer une demande");
		}
		else {
			finish();
		}
	}catch (Exception ignored) { }

	   }

		 public void sendAPI() {

			 // The send button stays disabled until the response handler re-enables it.
			 tv_EnvoiDossier.setEnabled(false);

			 Thread thread = new Thread() {
                 public void run() {
                     // a potentially time consuming task
                     try{
                         // One timestamped boundary is used both in the Content-type header and in
                         // the builder, so the header matches the body's part separators.
                         final String boundary = "-------------" + System.currentTimeMillis();
                         HttpClient httpClient = new DefaultHttpClient();
                         // The base URL comes from the environnement string resource; the member's
                         // matricule is put in the path, and source is fixed to "A".
                         String uri =mContext.getResources().getString(R.string.environnement)+"mobile/api/adherents/"+matricule+"/requests?source="+"A";
                         HttpPost httpPost = new HttpPost( uri );
                         httpPost.setHeader("Content-type", "multipart/form-data; boundary="+boundary);
                         // The token read from preferences in onClick_EnvoiDossier is sent as a
                         // bearer credential.
                         httpPost.addHeader("Authorization", "Bearer "+token);

                         final List<File> fileList =new ArrayList<File>();

                         try {
                         for(int i=0;i<myApplication.getInstance().PathHolder.size();i++) {
                             File file             =  new File(myApplication.getInstance().PathHolder.get(i));
                             fileList.add(file);
                         }
                     }catch (Exception ex) {Log.d("forfor"," "+ex.getMessage());}

                         // The four text parts come from the static fields and the constant title.
                         StringBody  t      = new StringBody( "Déposer une demande",  ContentType.APPLICATION_JSON);
                         StringBody  o      = new StringBody( obj,  ContentType.APPLICATION_JSON);
                         StringBody  mg     = new StringBody( msg,  ContentType.APPLICATION_JSON);
                         StringBody  be     = new StringBody( ben,  ContentType.APPLICATION_JSON);

                         MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                         builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

                         builder.setBoundary(boundary);
                         builder.addPart("type",                  t);
                         builder.addPart("objet",                 o);
                         builder.addPart("message",              mg);
                         builder.addPart("beneficiaire",         be);

                         // Each attachment becomes a separate "files[]" part, in the order the
                         // files were attached.
                         for(int i=0;i<myApplication.getInstance().PathHolder.size();i++) {
                             addFileMultipartEntity(builder,"files[]",fileList.get(i));
                         }
                         httpPost.setEntity(builder.build());

                         try {
                             // Runs the blocking request on this worker thread; widgets are
                             // touched only inside runOnUiThread.
                             HttpResponse response = httpClient.execute(httpPost);
                             final int statusCode = response.getStatusLine().getStatusCode();
                             final  TextView statusDmd      = (TextView) findViewById(R.id.statusDmd);

                               runOnUiThread(new Runnable() {
                                @Override
							    public void run() {
                                    // On 200 the form goes back to its hint selections and empty
                                    // message, and the shared attachment state is reset to no
                                    // files and 0 MB.
                                    if(statusCode == 200) {
                                        statusDmd.setText("Votre demande a été envoyée !"); 
                                        affMsg(statusDmd.getText().toString());
										ed_Objet.setSelection(adObjet.getCount());
										message.setText("");
										myApplication.getInstance().PathHolder.clear();
										myApplication.getInstance().FileSizeList.clear();
										nbrFiles.setText( "0 fichier(s) attaché(s)" );
										myApplication.getInstance().curentFile     = 0;
										myApplication.getInstance().FileSize       = 0;
										spBeneficiaires.setSelection(adBeneficiaires.getCount());
										tv_EnvoiDossier.setEnabled(true);
                                     }else if(statusCode == 413) {
										tv_EnvoiDossier.setEnabled(true);
                                        statusDmd.setText("Pièces jointe trop grande !!");
                                        affMsg(statusDmd.getText().toString());
                                     }else {
										tv_EnvoiDossier.setEnabled(true);
                                        statusDmd.setText("Impossible d'envoyer la Demande !!");
                                        affMsg(statusDmd.getText().toString());
                                     }
                                    // A 401 first shows the generic failure text from the branch
                                    // above, then opens the login screen.
                                    if(statusCode == 401 ) {
                                        Intent i = new Intent(mContext, Activity_Login.class);
                                        startActivity(i);
                                    }
                                }});
							Log.d(TAG,"statusCode - "+statusCode);
                         } catch (Exception ex) {
                             Log.d("response"," "+ex.getMessage());
                             runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_EnvoiDossier.setEnabled(true);
                                    ((TextView) findViewById(R.id.statusDmd)).setText("Impossible d'envoyer la Demande !!");
                                    affMsg("Impossible d'envoyer la Demande !!");
                                }});
                         }
                     } catch (Exception ex) {
                         Log.d("all"," "+ex.getMessage());
                     }
                 }
             };

             thread.start();


		}

	/**
	 * Picks a MIME type from the lowercased extension, so "PHOTO.JPG" is sent as image/jpeg.
	 * Extensions not in the switch fall back to a FileBody with its own default content type.
	 */
	private static void addFileMultipartEntity(MultipartEntityBuilder builder, String name, File file) {
		try{
		String extension =  FilenameUtils.getExtension( file.getName() ).toLowerCase();
		switch (extension) {
			case "jpg":
			case "jpeg":
				builder.addBinaryBody(name, file, ContentType.create("image/jpeg"), file.getName());
				break;
			case "png":
				builder.addBinaryBody(name, file, ContentType.create("image/png"), file.getName());
				break;
			case "gif":
				builder.addBinaryBody( name, file, ContentType.create("image/gif"), file.getName() );
				break;
			case "mp3":
				builder.addBinaryBody( name, file, ContentType.create("audio/mpeg3"), file.getName() );
				break;
			case "wav":
				builder.addBinaryBody( name, file, ContentType.create("audio/wav"), file.getName() );
				break;
			case "mp4":
				builder.addBinaryBody( name, file, ContentType.create("video/mp4"), file.getName() );
				break;
			case "doc":
				builder.addBinaryBody( name, file, ContentType.create("application/msword"), file.getName() );
				break;
			case "xls":
				builder.addBinaryBody( name, file, ContentType.create("application/vnd.ms-excel"), file.getName() );
				break;
			case "rtf":
				builder.addBinaryBody( name, file, ContentType.create("application/rtf"), file.getName() );
				break;
			case "pdf":
				builder.addBinaryBody( name, file, ContentType.create("application/pdf"), file.getName() );
				break;
			case "zip":
				builder.addBinaryBody( name, file, ContentType.create("application/zip"), file.getName() );
				break;
			default:
				builder.addPart(name, new FileBody(file));
				break;
		}
		}catch (Exception e) {
		Log.d("addFileMultipartEntity"," "+e.getMessage());
	}
	}

    public void onClick_EnvoiDossier(View view) {
		try{
			ctrl_View();

			final  TextView statusDmd = (TextView) findViewById(R.id.statusDmd);
			statusDmd.setText("");
			
			myApplication.getInstance().FileSize = 0;
			for(Double i : myApplication.getInstance().FileSizeList ) {
				myApplication.getInstance().FileSize = i+myApplication.getInstance().FileSize;
			}
            // Any empty field, no attachment, or a total of 10 MB or more blocks sending. The
            // chain below reports one problem at a time, checking the beneficiary, then the type,
            // message, attachments and size.
            if("".equals(ed_Objet.getSelectedItem().toString()) || "".equals(message.getText().toString())||"".equals(spBeneficiaires.getSelectedItem().toString()) ||
				myApplication.getInstance().PathHolder.size() <= 0  || myApplication.getInstance().FileSize >= 10) {
			if("".equals(spBeneficiaires.getSelectedItem().toString())){
				affMsg("Veuillez choisir un Bénéficiaire.");
			}
			else if("".equals(ed_Objet.getSelectedItem().toString())){
				affMsg("Veuillez choisir un Type de Demande");
			}
			else if("".equals(message.getText().toString())) {
				affMsg("Le champ Message est obligatoire.");
			}
			else if(myApplication.getInstance().PathHolder.size() <= 0) {
				affMsg("Les pièces jointes sont obligatoires.");
			}
			else if(myApplication.getInstance().FileSize >= 10) {
				affMsg("La taille totale des pièces jointes est supérieure à 10 Mo");
			}
			}
			else {
				// Both values fall back to "none" when the preference is missing.
				matricule    = getPreferences("sMatricul", "none");
				token        = getPreferences("sToken", "none");
				// Copies the chosen type into obj; past the validation the selection is always one
				// of these three strings.
				if("ADHÉSION".equals(ed_Objet.getSelectedItem().toString())){
					obj = "ADHÉSION";
				}
				else if("AFFECTIONS DE LONGUE DURÉE".equals(ed_Objet.getSelectedItem().toString())){
					obj = "AFFECTIONS DE LONGUE DURÉE";
				}
				else if("PRISE EN CHARGE".equals(ed_Objet.getSelectedItem().toString())){
					obj = "PRISE EN CHARGE";
				}
				affMsg("Veuillez patienter SVP");
				msg = message.getText().toString();
				ben = spBeneficiaires.getSelectedItem().toString();

				// Called only after matricule, token, obj, msg and ben are all set, because the
				// worker thread reads them.
				sendAPI();

			} 

			  }catch (Exception ignored) { }
	
	}

		public void setPreferences(String key, String val) {
			// Every preference helper reopens the private "AppPreferences" file. The setters use
			// commit, so the write finishes before they return.
			preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, val);
			editor.commit();
		}

		public String getPreferences(String key, String def) {
			preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
			return preferences.getString(key, def);
		}

		public void setIntPreferences(String key, int val) {
			preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(key, val);
			editor.commit();
		}

		public int getIntPreferences(String key, int def) {
			preferences = getSharedPreferences("AppPreferences", MODE_PRIVATE);
			return preferences.getInt(key, def);

		}

	public void onClick_tv_files(View view) {
		ctrl_View();

			// Request code 1000 routes the picked path to onActivityResult. The filter accepts
			// jpg, jpeg, png, gif and pdf in lower, upper or capitalised form only.
			new MaterialFilePicker().withActivity(this).withRequestCode(1000).withHiddenFiles(false)
                .withFilter(Pattern.compile(".*\\.(jpg|png|gif|jpeg|pdf|JPG|PNG|GIF|JPEG|PDF|Jpg|Png|Gif|Jpeg|Pdf)$"))
                .start();
	}

	public void onClick_tv_files1(View view) {
		try{
			ctrl_View();

			StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
			StrictMode.setVmPolicy(builder.build());

			Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// The timestamp, down to the second, gives each capture its own name in the public
			// Pictures folder.
			imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + timeStamp + ".jpg");

			i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
			i.putExtra(android.provider.MediaStore.EXTRA_VIDEO_QUALITY, 1);

			// Request code 0 selects the camera branch of onActivityResult.
			startActivityForResult(i,0);
		}catch (Exception ignored) { }
	 }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try{
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Nothing is recorded unless the camera actually wrote the file.
			if(imageFile.exists()) {
				myApplication.getInstance().curentFile = myApplication.getInstance().curentFile+1;
				String path =  imageFile.getPath();
                myApplication.getInstance().PathHolder.add(path);

				File file             =  new File(path);
                // Stores this file's size and then re-sums the list; for example, 1.2 and 2.15 MB
                // give 3.35, shown as "2 fichier(s) attaché(s)" and "3.4 Mo".
                myApplication.getInstance().FileSizeList.add(getFileSizeMegaBytes(file));
                myApplication.getInstance().FileSize = 0;
				for(Double i : myApplication.getInstance().FileSizeList ) {
					myApplication.getInstance().FileSize = i+myApplication.getInstance().FileSize;
				}
				nbrFiles.setText( myApplication.getInstance().curentFile+" fichier(s) attaché(s) \n"+toBeTruncated(myApplication.getInstance().FileSize)+ " Mo" );
			}
        }
		// The picker returns its choice in the "result_file_path" extra.
		if (requestCode == 1000 && resultCode == RESULT_OK) {
            String path = data.getStringExtra("result_file_path");
            FilenameUtils.getExtension( fileName(path) );
			myApplication.getInstance().curentFile = myApplication.getInstance().curentFile+1;
            myApplication.getInstance().PathHolder.add(path);

			File file             =  new File(path);
            myApplication.getInstance().FileSizeList.add(getFileSizeMegaBytes(file));
            myApplication.getInstance().FileSize = 0;
			for(Double i : myApplication.getInstance().FileSizeList ) {
				myApplication.getInstance().FileSize = i+myApplication.getInstance().FileSize;
			}
			nbrFiles.setText( myApplication.getInstance().curentFile+" fichier(s) attaché(s) \n"+toBeTruncated(myApplication.getInstance().FileSize)+ " Mo" );
        }
		}catch (Exception ignored) { }
	 }

    public double toBeTruncated(double d) {
		// Rounds to one decimal place, half up, through BigDecimal; 2.345 becomes 2.3 and 2.35
		// becomes 2.4.
		BigDecimal bd = BigDecimal.valueOf(d).setScale(1, RoundingMode.HALF_UP);
		return bd.doubleValue();
		} 

		  @Override
		 protected void onResume() {
			try{
   
			// Looks up the views again and rebuilds both spinners, which clears their selections,
			// before restoring the values saved by aff.
			tv_titre                    = (TextView) findViewById(R.id.tv_titre);  
           nbrFiles = findViewById(R.id.nbrfiles);
           myScrollView = findViewById(R.id.ScrollView);
           lView = findViewById(R.id.my_listview);
           my_LinearLayout = findViewById(R.id.my_LinearLayout);
           tv_files = findViewById(R.id.tv_files);
			
			tv_date_aujourd_hui         = (TextView) findViewById(R.id.tv_date_aujourd_hui);
			tv_date_aujourd_hui.setText( myServices.date_aujourd_hui() );
			
			tv_curent_page              = (TextView) findViewById(R.id.tv_curent_page);
			tv_EnvoiDossier = findViewById(R.id.tv_EnvoiDossier);
			tv_EnvoiDossier.setEnabled(true);
			message                     = (EditText) findViewById(R.id.ed_Message);

			myApplication.getInstance().FileSize = 0;
			for(Double i : myApplication.getInstance().FileSizeList ) {
				myApplication.getInstance().FileSize = i+myApplication.getInstance().FileSize;
			}
			// Same two-step labelling as in onBackPressed. With one 0.03 MB file both tests are
			// false and the label is left as it was.
			if(toBeTruncated(myApplication.getInstance().FileSize)!=0 || myApplication.getInstance().curentFile == 0) {
				nbrFiles.setText( myApplication.getInstance().curentFile+" fichier(s) attaché(s) \n"+toBeTruncated(myApplication.getInstance().FileSize)+ " Mo" );
			}
			if(myApplication.getInstance().FileSize == 0 || myApplication.getInstance().curentFile == 0) {
				nbrFiles.setText( "0 fichier(s) attaché(s)" );
			}
	//======== Remplir CbxBeneficiaires ========//
			adBeneficiaires.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			adBeneficiaires.clear();
			adBeneficiaires.add(  myApplication.getInstance().CurrentUSER.getsNom()+" "+myApplication.getInstance().CurrentUSER.getsPrenom() );
			for(String beneficiaire : myServices.getBenificaire()) {
				adBeneficiaires.add(beneficiaire);
			}
			adBeneficiaires.add(""); // hint item, hidden by getCount()
			spBeneficiaires = (Spinner) findViewById(R.id.sp_Beneficiaires);
			spBeneficiaires.setAdapter(adBeneficiaires);
			spBeneficiaires.setSelection(adBeneficiaires.getCount()); //display hint
	
			//======== Remplir CbxObjet ========//
			adObjet    = new ArrayAdapter<String>(mContext, R.layout.spinner_texte_left) {
				/* Fonction remplacé pour cacher dernier item du Spinner avec l'atribut Hint */
				@Override
				public int getCount() {
					return super.getCount() - 1;
				}
			};
			adObjet.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
			adObjet.clear();
			adObjet.add(  "ADHÉSION" );
			adObjet.add(  "AFFECTIONS DE LONGUE DURÉE" );
			adObjet.add(  "PRISE EN CHARGE" );
			adObjet.add(""); // hint item, hidden by getCount()
			ed_Objet = (Spinner) findViewById(R.id.ed_Objet);
			ed_Objet.setAdapter(adObjet);
			ed_Objet.setSelection(adObjet.getCount()); // display hint
			//======== Remplir CbxObjet ========//
					if (myApplication.getInstance().positionType_rec != null && !"".equals(myApplication.getInstance().positionType_rec)) selectSpinnerItemByValue(ed_Objet, myApplication.getInstance().positionType_rec);
					if (myApplication.getInstance().positionSpBeneficiaires != null && !"".equals(myApplication.getInstance().positionSpBeneficiaires)) selectSpinnerItemByValue(spBeneficiaires, myApplication.getInstance().positionSpBeneficiaires);
			// super.onResume comes after the rebuild and is skipped if any step above throws.
			super.onResume();
			}catch (Exception ex) {}
		 }

	    public static void selectSpinnerItemByValue(Spinner spnr, String value) {
	        // Loops to the spinner's count, which excludes the hidden hint. When no item equals
	        // the value, the selection is left unchanged.
	        for (int position = 0; position < spnr.getCount(); position++) {
	            if(spnr.getItemAtPosition(position).equals(value)) {
	                spnr.setSelection(position);
	                return;
	            }
	        }
	    }

		@Override
		protected void onStart() {  
			// Restores the selections saved by aff, using the item text rather than its position.
			if (myApplication.getInstance().positionType_rec != null && !"".equals(myApplication.getInstance().positionType_rec)) selectSpinnerItemByValue(ed_Objet, myApplication.getInstance().positionType_rec);
			if (myApplication.getInstance().positionSpBeneficiaires != null && !"".equals(myApplication.getInstance().positionSpBeneficiaires)) selectSpinnerItemByValue(spBeneficiaires, myApplication.getInstance().positionSpBeneficiaires);
			super.onStart();
		}

		@Override
		protected void onPause() {  
			// Saves the current spinner texts at each of pause, stop and destroy.
			aff();
			super.onPause();
		}

		@Override
		protected void onStop() {
			aff();
			super.onStop();
		}

		@Override
		protected void onDestroy() {     
			aff();
			super.onDestroy();
		}

		protected void aff() {
			// Stores the selected item texts; while a spinner shows its hint, the stored value is
			// "" and is skipped on restore.
			myApplication.getInstance().positionType_rec = ed_Objet.getSelectedItem().toString();
			myApplication.getInstance().positionSpBeneficiaires = spBeneficiaires.getSelectedItem().toString();
		}
		protected void affMsg(final String text) {
			// Shows the footer banner with the text right away. A background thread then waits 4
			// seconds and hides the footer on the UI thread.
			Thread thread = new Thread() {
				public void run() {
					try{
						runOnUiThread(new Runnable() {@Override public void run() {
							footer.setVisibility(View.VISIBLE);
							footer_text.setText(text);
						}});
						Thread.sleep(4000);
					}catch (InterruptedException ex) { }
					runOnUiThread(new Runnable() {@Override public void run() {
						footer.setVisibility(View.GONE);
					}});
				}
			};
			thread.start();
		}
}
