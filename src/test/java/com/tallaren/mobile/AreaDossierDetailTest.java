/*
 * Robolectric tests that drive the file detail screen, its act sub-screens, the motif dialogs, the
 * image viewer and its download, and the PDF and Imp screens against the test server that AppTest
 * provides. Screens and services download in the background, so each check polls with waitFor
 * instead of asserting at once. The before-method signs in, puts fresh detail services in
 * Activity_Menu_Principal's static fields and starts the three list downloads, so each test begins
 * with filled FDS, PEC and EP lists. Failure cases point a Context at OtherServer, either refusing
 * or answering a fixed body, and read the statuses it records per service name.
 */
package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import services.myEPS;
import services.myEPS_Detail;
import services.myFDS;
import services.myFDS_Detail;
import services.myFDS_Motif;
import services.myPECS;
import services.myPECS_Detail;
import services.myPECS_Motif_Annule;
import services.myPECS_Motif_Rejete;

/** Jobs 26-30: a file's detail, its acts, the motif dialogs, the image viewer and download, the PDF and Imp screens. */
public class AreaDossierDetailTest extends AppTest {

	/**
	 * The application singleton whose lists the services fill; the tests read and clear these
	 * lists directly.
	 */
	private myApplication app;

	@Before
	public void memberWithFiles() throws Exception {
		signIn();
		app = myApplication.getInstance();
		// what the home screen leaves behind: the detail services and the downloaded lists
		Activity_Menu_Principal.myFDSFILE = new myFDS_Detail(app);
		// The tests below call these same static instances to fetch acts again, so they must be
		// set before any screen is built.
		Activity_Menu_Principal.myPECSFILE = new myPECS_Detail(app);
		Activity_Menu_Principal.myEPSFILE = new myEPS_Detail(app);
		// Each list service starts its download when constructed; the instance is dropped and the
		// result is read from app's lists.
		new myFDS(app);
		new myPECS(app);
		new myEPS(app);
		waitFor("the file lists", () -> app.currentDossierFDS.size() > 0 && app.currentDossierPECS.size() > 0 && app.currentDossierEPS.size() > 0);
	}

	/**
	 * Builds the detail screen with the two extras it reads, type and code, and runs it through
	 * create, start and resume before returning it.
	 */
	private static Activity_Dossier_Detail detail(String type, String code) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Dossier_Detail.class);
		i.putExtra("sTypeDossier", type).putExtra("sCodeDossier", code);
		return Robolectric.buildActivity(Activity_Dossier_Detail.class, i).setup().get();
	}

	@Test
	public void detailButtonOpensTheActsEvenBeforeTheyAreDownloaded() throws Exception {
		// Each row holds type, code, the sub-screen class the Détail button must open, and the
		// labels of the first and second act.
		Object[][] cases = {{"FDS", "FDS24001", Activity_Dossier_Sous_Detail.class, "Consultation spécialiste", "Analyses biologiques"},
				{"EPS", "EP24003", Activity_Dossier_Sous_Detail_EP.class, "Bridge trois éléments", "Inlay-core"},
				{"PEC", "PEC24001", Activity_Dossier_Sous_Detail_PEC.class, "Séjour hospitalier", "Actes chirurgicaux"}};
		for (Object[] c : cases) {
			String type = (String) c[0], code = (String) c[1];
			// Selects the app list that holds this type's acts; any type other than FDS or PEC
			// falls through to the EP list.
			List<?> acts = type.equals("FDS") ? app.myFDS_Detail_Files : type.equals("PEC") ? app.myPECS_Detail_files : app.myEP_Detail_Files;
			Activity_Dossier_Detail d = detail(type, code);
			assertEquals("N° : " + code, ((TextView) d.findViewById(R.id.tv_Numero_Dossier)).getText().toString());
			// The detail screen starts the act download itself, so the test waits for both acts
			// before emptying the list.
			waitFor(code + " acts", () -> acts.size() == 2);
			acts.clear(); // as when Détail is tapped before the acts have arrived
			d.findViewById(R.id.button_detail).performClick();
			Intent next = shadowOf(d).getNextStartedActivity();
			assertEquals(((Class<?>) c[2]).getName(), next.getComponent().getClassName());
			@SuppressWarnings("unchecked")
			Activity sub = Robolectric.buildActivity((Class<Activity>) c[2], next).setup().get();
			// Fetches the acts again while the sub-screen is open, so its list fills after it is
			// shown; the page bar must then grow to two children.
			if (type.equals("FDS")) Activity_Menu_Principal.myFDSFILE.getFDS_Detail(code);
			else if (type.equals("PEC")) Activity_Menu_Principal.myPECSFILE.getPECS_Detail(code);
			else Activity_Menu_Principal.myEPSFILE.getEPS_Detail(code);
			LinearLayout pages = sub.findViewById(R.id.linear_layout_pagination);
			waitFor(code + " pages", () -> pages.getChildCount() == 2);
			assertFalse(sub.isFinishing());
			TextView label = sub.findViewById(R.id.tv_dossier_lib_act);
			assertEquals(c[3], label.getText().toString());
			Thread.sleep(600); // past the screen's own rebuilds
			// Runs whatever the screen posted to the main looper, so the page click below lands on
			// the views that stay.
			shadowOf(Looper.getMainLooper()).idle();
			// The page buttons carry their page number as view id: id 2 is the second page, which
			// puts the second act's label in the same TextView.
			sub.findViewById(R.id.linear_layout_pagination).findViewById(2).performClick();
			assertEquals(c[4], label.getText().toString());
		}
	}

	@Test
	public void epActsThatCannotBeFetchedCloseTheirScreen() {
		Activity_Dossier_Detail d = detail("EPS", "EP24003");
		waitFor("EP24003 acts", () -> app.myEP_Detail_Files.size() == 2);
		app.myEP_Detail_Files.clear();
		d.findViewById(R.id.button_detail).performClick();
		Activity sub = Robolectric.buildActivity(Activity_Dossier_Sous_Detail_EP.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// The refetch goes through a fresh service pointed at a refusing server, so the
		// sub-screen, left with an empty list, must close.
		new myEPS_Detail(OtherServer.at(OtherServer.REFUSING)).getEPS_Detail("EP24003");
		waitFor("the acts screen to close", sub::isFinishing);
	}

	@Test
	public void rejectedOrCancelledFilesShowTheirMotifOthersNoDetails() {
		// Message for a file without details; the PEC24006 row expects this text and a hidden
		// Détail button.
		String none = "Le dossier ne contient pas de détails.";
		String[][] cases = {{"FDS", "FDS24002", "Ordonnance non signée par le médecin traitant."},
				{"PEC", "PEC24002", "Prestation non couverte par le régime."}, {"PEC", "PEC24003", "Annulée à la demande de l'adhérent."},
				{"EPS", "EP24001", "Devis incomplet."}, {"EPS", "EP24002", "Demande retirée par l'adhérent."},
				{"PEC", "PEC24006", none}};
		for (String[] c : cases) {
			Activity_Dossier_Detail d = detail(c[0], c[1]);
			// Détail is hidden only for the file that has no details, and visible for the rejected
			// and cancelled ones.
			assertEquals(none.equals(c[2]) ? View.GONE : View.VISIBLE, d.findViewById(R.id.button_detail).getVisibility());
			// The click is repeated on each poll because the motif comes from its own download;
			// until then the latest dialog may be missing or carry another message.
			waitFor(c[1] + " dialog", () -> { // the motif arrives with its own download
				d.findViewById(R.id.button_detail).performClick();
				AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
				return dlg != null && dlg.isShowing() && c[2].equals(shadowOf(dlg).getMessage().toString());
			});
			// A motif file shows a dialog and starts no sub-screen.
			assertNull(shadowOf(d).getNextStartedActivity());
		}
	}

	/** Without a server, or with one not answering JSON, acts and motifs report "failed"; a motif with more keys is one motif. */
	@Test
	public void actsAndMotifsReportAFailureAndAMotifOnce() throws Exception {
		// All three motif services report to the "FDS" status list, so the wait below expects
		// three "failed" entries there, one per motif service.
		List<String> motifs = OtherServer.statuses("FDS"), fds = OtherServer.statuses("FDS_Detail"), pec = OtherServer.statuses("PECS_Detail");
		// Two failing servers: one refusing the connection, one answering HTML where JSON is read.
		for (String address : new String[]{OtherServer.REFUSING, OtherServer.answering("<html>")}) {
			Context c = OtherServer.at(address);
			motifs.clear();
			fds.clear();
			pec.clear();
			new myFDS_Detail(c).getFDS_Detail("FDS24001");
			new myPECS_Detail(c).getPECS_Detail("PEC24001");
			new myFDS_Motif(c, "FDS24002");
			new myPECS_Motif_Rejete(c, "PEC24002");
			new myPECS_Motif_Annule(c, "PEC24003");
			waitFor("failed from " + address, () -> fds.contains("failed") && pec.contains("failed") && Collections.frequency(motifs, "failed") == 3);
		}
		// A JSON object with a DATE key beside OBJET; each motif list must still end with exactly
		// one entry.
		Context c = OtherServer.at(OtherServer.answering("{\"OBJET\":\"Devis incomplet.\",\"DATE\":\"2024-03-01\"}"));
		new myFDS_Motif(c, "FDS24002");
		new myPECS_Motif_Rejete(c, "PEC24002");
		new myPECS_Motif_Annule(c, "PEC24003");
		waitFor("the motifs", () -> !app.currentDossierFDS_Motif.isEmpty() && !app.currentDossierPECS_Motif_Rejete.isEmpty() && !app.currentDossierPECS_Motif_Annule.isEmpty());
		for (List<?> l : Arrays.asList(app.currentDossierFDS_Motif, app.currentDossierPECS_Motif_Rejete, app.currentDossierPECS_Motif_Annule))
			assertEquals(1, l.size());
	}

	@Test
	public void imageShowsAndItsTapDownloadsIt() {
		// The download writes to external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its SD card
		String url = env() + "files/101/attestation.png";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Image.class).putExtra("url", url).putExtra("jpg", "1");
		Activity_Image a = Robolectric.buildActivity(Activity_Image.class, i).setup().get();
		ImageView image = a.findViewById(R.id.ImageView01);
		// Waits until the view holds a decoded bitmap, not a placeholder drawable.
		waitFor("the image", () -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
		image.performClick();
		assertEquals("Ouvrir le fichier", nextStarted(a).getStringExtra(Intent.EXTRA_TITLE)); // then the folder
		// The second started intent is also a chooser; the file it offers is checked below.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals("Téléchargé avec succès ", ShadowToast.getTextOfLatestToast());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The download lands in the "La MAS" folder on external storage under the URL's file name.
		File saved = new File(Environment.getExternalStorageDirectory(), "La MAS/attestation.png");
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(saved.getPath(), view.getData().getPath());
		assertEquals("image/png", view.getType());
		// Same length as the file the stub server serves, so the whole body was written.
		assertEquals(new File("stubs/server/files/attestation.png").length(), saved.length());
	}

	/** A missing file, or an answer other than OK (a redirect): nothing is saved nor offered, and the dialog goes. */
	@Test
	public void aFailedDownloadEndsItsDialogAndSavesNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A local socket answers moved.png with status 301; try-with-resources closes it after
		// both URLs have been tried.
		try (ServerSocket moved = AreaASignInTest.answer("files/101/moved.png", 301, 0)) {
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			for (String url : new String[]{env() + "files/101/absent.png", env() + "files/101/moved.png"}) {
				// The task starts when constructed and shows a ProgressDialog, read back as the
				// latest dialog.
				new DownloadTask(a, url);
				ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
				waitFor(url + ": the dialog closed", () -> {
					// Each poll advances the main looper by 200 ms, so the end of the task posted
					// there can run and dismiss the dialog.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
					return !progress.isShowing();
				});
				// No success toast and no chooser for either URL.
				assertNull(url, ShadowToast.getTextOfLatestToast());
				assertNull(url, shadowOf(a).getNextStartedActivity());
			}
		}
	}

	@Test
	public void pdfScreenShowsItsLinkAndImpRuns() throws Exception {
		String link = env() + "files/105/attestation.png";
		Activity_pdf p = Robolectric.buildActivity(Activity_pdf.class,
				new Intent(RuntimeEnvironment.getApplication(), Activity_pdf.class).putExtra("link", link)).setup().get();
		assertEquals("PDF", ((TextView) p.findViewById(R.id.tv_curent_page)).getText().toString());
		// The WebView loads the link as given.
		assertEquals(link, shadowOf((WebView) p.findViewById(R.id.wvPDF)).getLastLoadedUrl());

		// its download address points at this machine
		java.lang.reflect.Field url = Activity_Imp.class.getDeclaredField("file_url");
		url.setAccessible(true);
		url.set(null, link);
		Robolectric.buildActivity(Activity_Imp.class).setup();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Downloading file. Please wait...", shadowOf(progress).getMessage().toString());
		// Only the closing of the dialog is checked; whether the download succeeded is not.
		waitFor("the Imp download to end", () -> !progress.isShowing());
	}
}
