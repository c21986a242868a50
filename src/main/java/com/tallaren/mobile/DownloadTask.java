/*
 * Downloads a file over HTTP into the "La MAS" folder on external storage, then lets the user open
 * it. Constructing DownloadTask derives the file name from the URL and starts the inner AsyncTask
 * at once. onPreExecute shows a progress dialog, and doInBackground streams the response into the
 * file. onPostExecute then either opens the file and folder through chooser dialogs or dismisses
 * the dialog after a delay. The two phases share outputFile, which is non-null only after a
 * complete write.
 */
package com.tallaren.mobile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask {

	private Context context;
	/**
	 * Both are fixed by the constructor and read by the background task; the file name is reused
	 * when the downloaded file is opened.
	 */
	private String downloadUrl = "", downloadFileName = "";
	private ProgressDialog progressDialog;

	/**
	 * Builds and starts the download immediately, so it must be constructed on the main thread,
	 * where AsyncTask.execute has to be called.
	 */
	public DownloadTask(Context context, String downloadUrl) {
		this.context = context;

		this.downloadUrl = downloadUrl;

		// The substring starts at the last slash and keeps it: a URL ending in /docs/a.pdf gives
		// "/a.pdf".
		downloadFileName = downloadUrl.substring(downloadUrl.lastIndexOf('/'),downloadUrl.length());//Create file name by picking download file name from URL
		Log.e(TAG, downloadFileName);

		//Start Downloading Task
		new DownloadingTask().execute();
	}

	private class DownloadingTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Written in doInBackground and read in onPostExecute; outputFile stays null on a non-200
		 * response and is reset to null after an exception, which onPostExecute treats as failure.
		 */
		File downloadFolder = null;
		File outputFile = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog=new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
			progressDialog.setMessage("Téléchargement...");
			progressDialog.setTitle(context.getResources().getString(R.string.app_name)) ;
			progressDialog.show();
		}

		/**
		 * Maps the URL's extension to a MIME type; when the extension is missing or unknown the
		 * result is null and the view intent carries no type.
		 */
		public String get_mime_type(String URL) {
			String type = null;
			String extension = MimeTypeMap.getFileExtensionFromUrl(URL);
			if (extension != null) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				type = mime.getMimeTypeFromExtension(extension);
			}
			return type;
		}

		public void open_file(String Nom){
			// URI of the file in <external>/La MAS, where doInBackground wrote it
			Uri selectedUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/La MAS", Nom)).normalizeScheme();

			String fileUrl = selectedUri.toString();
			String mimeType = get_mime_type(fileUrl);

			Intent newIntent = new Intent();
			newIntent.setAction(Intent.ACTION_VIEW);
			// Lets the chosen viewer app read the file URI passed in the intent.
			newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			newIntent.setDataAndType(selectedUri, mimeType);

			context.startActivity(Intent.createChooser(newIntent, "Ouvrir le fichier avec")) ;
		}

		/**
		 * Offers apps able to handle a GET_CONTENT request pointed at the download folder,
		 * accepting any type.
		 */
		public void openFolder() {
			Intent myIntent = new Intent(Intent.ACTION_GET_CONTENT);
			Uri myUri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/La MAS/");
			myIntent.setDataAndType(myUri, "*/*");
			context.startActivity(Intent.createChooser(myIntent, "Ouvrir le fichier")) ;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// On success the progress dialog closes first, then the file chooser and the
				// folder chooser are started in that order.
				if (outputFile != null) {
					progressDialog.dismiss();

					Toast.makeText(context, "Téléchargé avec succès ", Toast.LENGTH_SHORT).show();

					open_file(downloadFileName);
					openFolder() ;
				} else {

					// On failure the progress dialog stays up for 3000 ms before closing.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
						}
					}, 3000);

					Log.e(TAG, "Échec du téléchargement");
				}
			} catch (Exception e) {
				e.printStackTrace();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				}, 3000);

				Log.e(TAG, "Téléchargement a échoué avec exception - " +
						e.getLocalizedMessage());
			}

			super.onPostExecute(result);
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				URL url = new URL(downloadUrl);//Create Download URl
				HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
				c.setRequestMethod("GET");//Set Request Method to "GET" since we are getting data
				c.connect();//connect the URL Connection

				// Any status other than 200 ends the task before a file is created, leaving
				// outputFile null.
				if (c.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e(TAG, "Server returned HTTP " + c.getResponseCode()
							+ " " + c.getResponseMessage());
					return null;
				}


				CheckForSDCard isSDPresent = new CheckForSDCard();    

				if (isSDPresent.isSDCardPresent()) {						
					downloadFolder = new File(
							Environment.getExternalStorageDirectory() + "/La MAS");
				}
				else
					Toast.makeText(context, "Oops!! Il n'y a pas de carte SD.", Toast.LENGTH_SHORT).show();

				// mkdir creates only the last folder level, so the external storage root has to
				// exist.
				if (!downloadFolder.exists()) {
					downloadFolder.mkdir();
					Log.e(TAG, "Directory Created.");
				}

				outputFile = new File(downloadFolder, downloadFileName);//Create Output file in Main File

				//Create New File if not present
				if (!outputFile.exists()) {
					outputFile.createNewFile();
					Log.e(TAG, "File Created");
				}

				// FileOutputStream truncates an existing file, so downloading the same name again
				// replaces the earlier content.
				FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location

				InputStream  is = c.getInputStream();//Get InputStream for connection

				// Copies the response in chunks of up to 1024 bytes, writing only the bytes each
				// read returned, until read signals end of stream with -1.
				byte[] buffer = new byte[1024];//Set buffer type
				int len1 = 0;//init length
				while ((len1 = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len1);//Write new file
				}

				//Close all connection after doing task
				fos.close();
				is.close();

			} catch (Exception e) {

				//Read exception if something went wrong
				e.printStackTrace();
				// Marks the download as failed for onPostExecute even if the file was partly
				// written.
				outputFile = null;
				Log.e(TAG, "Download Error Exception " + e.getMessage());
			}

			return null;
		}
	}

	/**
	 * Static, so the constructor can log with it before any instance field is set.
	 */
	private static final String TAG = "Download Task";
}
