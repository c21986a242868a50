/*
 * Tests the request and claim screens: their tabbed lists and filters, the detail, cancelling,
 * depositing with attachments, entering a claim, and the failure reports of the request services.
 * Tests drive the screens through Robolectric, then read the server over HTTP with the member's
 * bearer token (get, demande, parMessage), or create requests on it directly (deposer). Files are
 * picked through the real FilePickerActivity built from the intent the screen started, and its
 * result is handed back to that screen. occuper holds the server's one connection open so that the
 * screens' calls are answered late. Several helpers here are also used by AreaBeneficiairesTest.
 */
package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nbsp.materialfilepicker.FilePickerActivity;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import services.myDEMANDE;
import services.myDEMANDE_Detail;

/** Jobs 31-36: requests and claims (lists, detail, cancel, deposit, claim). */
public class AreaDemandesTest extends AppTest {

	/**
	 * Passed with GRANTED to onRequestPermissionsResult, each permission matching the result at
	 * the same index.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
	private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};

	@Test
	public void requestsListFiltersByTabStatusSearchAndDates() throws Exception {
		signIn();
		ActivityController<Activity_Mes_Demandes> screen = Robolectric.buildActivity(Activity_Mes_Demandes.class).setup();
		Activity_Mes_Demandes md = screen.get();
		assertEquals("Demandes", text(md, R.id.tv_curent_page));
		// Each tab's page lists only its own requests: 101, 106 and 103 each show in one page.
		Fragment_Demande adh = page(md, 0);
		waitFor("the requests", () -> numeros(adh).contains("101"));
		assertTrue(numeros(page(md, 1)).contains("106"));
		assertTrue(numeros(page(md, 2)).contains("103"));
		// 102 is listed by the claims screen, not by any request tab.
		assertFalse(numeros(adh).contains("102"));
		View row = row(adh, "101");
		assertEquals("Traitée", ((TextView) row.findViewById(R.id.tv_Etat)).getText().toString());
		assertEquals("05/01/2024", ((TextView) row.findViewById(R.id.tv_Date_Depot)).getText().toString());
		assertEquals("08/01/2024", ((TextView) row.findViewById(R.id.tv_Date_Traitement)).getText().toString());

		shown(adh.getView().findViewById(R.id.Linear_Box)).performClick();
		Spinner etat = shown(adh.getView().findViewById(R.id.sp_etat));
		// Status entry 1 hides 101 and entry 0 brings it back; entry 2 is left set before the
		// search checks.
		etat.setSelection(1);
		waitFor("the status filter", () -> !numeros(adh).contains("101"));
		etat.setSelection(0);
		waitFor("the status Traitée", () -> numeros(adh).contains("101"));
		etat.setSelection(2);

		TextView recherche = adh.getView().findViewById(R.id.ed_Recherche);
		// The search is trimmed and matched against part of the number, so " 01 " finds 101 while
		// a name does not.
		recherche.setText("Lina");
		assertFalse(numeros(adh).contains("101"));
		recherche.setText(" 01 ");
		assertTrue(numeros(adh).contains("101"));
		recherche.setText("");

		// the range is inclusive on both bounds; cancelling a picker clears its bound
		date(adh, R.id.ed_DateDebut, 2024, 0, 5);
		assertEquals("05/01/2024", text(adh.getView(), R.id.ed_DateDebut));
		date(adh, R.id.ed_DateFin, 2024, 0, 5);
		assertEquals("[101]", numeros(adh).toString());
		date(adh, R.id.ed_DateDebut, 2024, 0, 6);
		assertFalse(numeros(adh).contains("101"));
		adh.getView().findViewById(R.id.ed_DateDebut).performClick();
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		assertEquals("", text(adh.getView(), R.id.ed_DateDebut));
		assertTrue(numeros(adh).contains("101"));

		// a granted permission result asks for nothing more
		Object last = shadowOf(md).getLastRequestedPermission();
		// Request code 0 with both permissions granted must not lead to a new permission request.
		md.onRequestPermissionsResult(0, PERMISSIONS, GRANTED);
		assertSame(last, shadowOf(md).getLastRequestedPermission());

		// a rotation rebuilds the screen, each tab with its own requests
		screen.recreate();
		assertFalse(screen.get().isFinishing());
		Fragment_Demande adh2 = page(screen.get(), 0);
		waitFor("the requests after a rotation", () -> numeros(adh2).contains("101"));
		assertFalse(numeros(adh2).contains("106"));
	}

	@Test
	public void detailShowsItsOwnRequestAndOpensItsFiles() throws Exception {
		signIn();
		// the screen opens while the server has not answered yet, and shows the detail once it has
		boolean[] ouvert = {false};
		// The server is held until the screen is built, so an empty object field after setup shows
		// setup did not wait for the answer.
		occuper(() -> ouvert[0]);
		Activity_Demande_Detail dd = ouvrir("Déposer une demande", "101");
		ouvert[0] = true;
		assertEquals("the detail was awaited on the main thread", "", text(dd, R.id.tv_dossier_objet));
		waitFor("the detail", () -> !text(dd, R.id.tv_date_trait).isEmpty());
		assertEquals("N° : 101", text(dd, R.id.tv_Numero_Dossier));
		assertEquals("ADHÉSION", text(dd, R.id.tv_dossier_objet));
		assertEquals("Traitée", text(dd, R.id.tv_dossier_statu));
		assertEquals("Attestation envoyée par courrier.", text(dd, R.id.tv_dossier_commentaire));
		assertEquals("1 fichier(s) attaché(s)", text(dd, R.id.fichiers));
		assertEquals(View.GONE, dd.findViewById(R.id.annuler).getVisibility());
		TextView bouton = (TextView) ((ViewGroup) dd.findViewById(R.id.linear_layout_pagination)).getChildAt(0);
		assertEquals("attestation.png", bouton.getText().toString());
		bouton.performClick();
		Intent image = nextStarted(dd);
		assertEquals(Activity_Image.class.getName(), image.getComponent().getClassName());
		// The file button opens the image screen with the server's base address, "files/", the
		// request number and the file name.
		assertEquals(env() + "files/101/attestation.png", image.getStringExtra("url"));

		dd.findViewById(R.id.fichiers).performClick();
		ListView liste = dd.findViewById(R.id.my_listview);
		assertEquals(View.VISIBLE, liste.getVisibility());
		assertEquals("attestation.png", liste.getAdapter().getItem(0));

		// a second request shows its own fields, files and status, not those of the first, also
		// when the server answers later than the screen's one-second progress
		occuper(() -> myApplication.getInstance().lResultDemandeDetail.getADH_REQ_ID() == null);
		Activity_Demande_Detail autre = detail("Déposer une demande", "103");
		assertEquals("PRISE EN CHARGE", text(autre, R.id.tv_dossier_objet));
		assertEquals("Annulée", text(autre, R.id.tv_dossier_statu));
		assertEquals("0 fichier(s) attaché(s)", text(autre, R.id.fichiers));
		// A request without files gets no file buttons.
		assertEquals(0, ((ViewGroup) autre.findViewById(R.id.linear_layout_pagination)).getChildCount());
	}

	@Test
	public void cancellingARequestThenAClaim() throws Exception {
		String token = signIn();
		// A fresh request is created on the server so cancelling leaves the fixed requests as they
		// are.
		String demande = deposer(token, "Déposer une demande", "ADHÉSION");
		Activity_Demande_Detail dd = detail("Déposer une demande", demande);
		annuler(dd, "La demande a été annulée.");
		assertEquals("Annulée", demande(token, demande).getString("STATUS"));
		assertEquals(Activity_Mes_Demandes.class.getName(), nextStarted(dd).getComponent().getClassName());

		String reclamation = deposer(token, "Réclamation", "CAID");
		Activity_Demande_Detail dr = detail("Réclamation", reclamation);
		shown(dr.findViewById(R.id.annuler)).performClick();
		// The negative button of the confirmation leaves the claim's status untouched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("En cours de traitement", demande(token, reclamation).getString("STATUS"));
		annuler(dr, "La réclamation a été annulée.");
		assertEquals(Activity_Mes_Reclamation.class.getName(), nextStarted(dr).getComponent().getClassName());
		Activity_Mes_Reclamation mr = Robolectric.buildActivity(Activity_Mes_Reclamation.class).setup().get();
		// Page 3 of the claims screen is the tab of the claim's objet, CAID.
		Fragment_Demande caid = page(mr, 3);
		waitFor("the cancelled claim", () -> numeros(caid).contains(reclamation));
		assertEquals("Annulée", ((TextView) row(caid, reclamation).findViewById(R.id.tv_Etat)).getText().toString());
	}

	@Test
	public void depositSendsTheFormAndItsFilesThenTheListShowsIt() throws Exception {
		String token = signIn();
		// Permissions are granted before the screen is built, so the attach control works from the
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		Activity_Deposer_Dossier dp = Robolectric.buildActivity(Activity_Deposer_Dossier.class).setup().get();
		select(dp, R.id.sp_Beneficiaires, "Bennani Salma");
		select(dp, R.id.ed_Objet, "PRISE EN CHARGE");
		String message = "Prise en charge " + System.nanoTime();
		((TextView) dp.findViewById(R.id.ed_Message)).setText(message);

		pick(dp, () -> dp.findViewById(R.id.tv_files).performClick(), fichier("ordonnance.pdf", 200 * 1024));
		// 200 × 1024 = 204800 bytes shows as 0.2 Mo.
		assertEquals("1 fichier(s) attaché(s) \n0.2 Mo", text(dp, R.id.nbrfiles));
		dp.onClick_tv_files1(null);
		Intent camera = nextStarted(dp);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera runs, so the test writes a 100 KiB photo at the path the camera intent names
		// and then returns RESULT_OK.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		ecrire(photo, 100 * 1024);
		shadowOf(dp).receiveResult(camera, Activity.RESULT_OK, null);
		pick(dp, () -> dp.findViewById(R.id.tv_files).performClick(), fichier("brouillon.png", 100 * 1024));
		// 200 + 100 + 100 KiB give three files and 0.4 Mo.
		assertEquals("3 fichier(s) attaché(s) \n0.4 Mo", text(dp, R.id.nbrfiles));

		// the attachment list, and its delete
		dp.findViewById(R.id.nbrfiles).performClick();
		ListView liste = dp.findViewById(R.id.my_listview);
		assertEquals(View.VISIBLE, liste.getVisibility());
		assertEquals(3, liste.getAdapter().getCount());
		assertEquals("brouillon.png", liste.getAdapter().getItem(2));
		// Deleting row 2 leaves two files; once back closes the list, the label shows 300 KiB as
		// 0.3 Mo.
		liste.getAdapter().getView(2, null, liste).findViewById(R.id.delete_btn).performClick();
		assertEquals(2, liste.getAdapter().getCount());
		dp.onBackPressed();
		assertEquals("2 fichier(s) attaché(s) \n0.3 Mo", text(dp, R.id.nbrfiles));

		dp.findViewById(R.id.tv_EnvoiDossier).performClick();
		waitFor("the sent message", () -> "Votre demande a été envoyée !".equals(text(dp, R.id.footer_text)));
		assertEquals("0 fichier(s) attaché(s)", text(dp, R.id.nbrfiles));
		JSONObject envoyee = parMessage(token, message);
		assertEquals("Déposer une demande", envoyee.getString("TYPE"));
		assertEquals("PRISE EN CHARGE", envoyee.getString("OBJECT"));
		assertEquals("Bennani Salma", envoyee.getString("BENEFICIARY"));
		String id = envoyee.getString("ADH_REQ_ID");
		JSONArray fichiers = demande(token, id).getJSONArray("FILES");
		// The stored files keep the order in which they were attached.
		assertEquals(2, fichiers.length());
		assertTrue(fichiers.getString(0).endsWith("/ordonnance.pdf"));
		assertTrue(fichiers.getString(1).endsWith("/" + photo.getName()));

		Activity_Mes_Demandes md = Robolectric.buildActivity(Activity_Mes_Demandes.class).setup().get();
		Fragment_Demande pec = page(md, 2);
		// Page 2 is the PRISE EN CHARGE tab, where the new request shows as in progress.
		waitFor("the new request in its tab", () -> numeros(pec).contains(id));
		assertEquals("En cours", ((TextView) row(pec, id).findViewById(R.id.tv_Etat)).getText().toString());
	}

	@Test
	public void depositChecksEachFieldThenTheSize() throws Exception {
		String token = signIn();
		Activity_Deposer_Dossier dp = Robolectric.buildActivity(Activity_Deposer_Dossier.class).setup().get();
		// on a first launch the first of the overlapping requests (10001) is answered: its grant enables attaching
		assertFalse(dp.findViewById(R.id.tv_files).isEnabled());
		// Only request code 10001 with both granted enables the attach control.
		dp.onRequestPermissionsResult(10001, PERMISSIONS, GRANTED);
		assertTrue(dp.findViewById(R.id.tv_files).isEnabled());
		// Granting to the application lets the picker and the send read the storage.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
		View envoi = dp.findViewById(R.id.tv_EnvoiDossier);
		// The send checks the beneficiary, the type, the message, the attachments and then the
		// total size, one footer message per click.
		envoyer(dp, envoi, "Veuillez choisir un Bénéficiaire.");
		select(dp, R.id.sp_Beneficiaires, "Bennani Karim");
		envoyer(dp, envoi, "Veuillez choisir un Type de Demande");
		select(dp, R.id.ed_Objet, "ADHÉSION");
		envoyer(dp, envoi, "Le champ Message est obligatoire.");
		String message = "Trop lourd " + System.nanoTime();
		((TextView) dp.findViewById(R.id.ed_Message)).setText(message);
		envoyer(dp, envoi, "Les pièces jointes sont obligatoires.");
		// A file of exactly 10 × 1024 × 1024 bytes is already refused as over 10 Mo.
		pick(dp, () -> dp.findViewById(R.id.tv_files).performClick(), fichier("scan.pdf", 10 * 1024 * 1024));
		envoyer(dp, envoi, "La taille totale des pièces jointes est supérieure à 10 Mo");

		// a send that fails (here its attachment has gone from the storage) says so and frees the button
		dp.findViewById(R.id.nbrfiles).performClick();
		((ListView) dp.findViewById(R.id.my_listview)).getAdapter().getView(0, null, null).findViewById(R.id.delete_btn).performClick();
		dp.onBackPressed();
		File perdu = fichier("perdu.pdf", 1000);
		pick(dp, () -> dp.findViewById(R.id.tv_files).performClick(), perdu);
		perdu.delete();
		// The file was deleted after picking, so the send fails; the button must be enabled again
		// and nothing stored under this message.
		envoyer(dp, envoi, "Impossible d'envoyer la Demande !!");
		assertTrue(envoi.isEnabled());
		assertNull(parMessage(token, message));
	}

	@Test
	public void claimIsSentThenListedWithItsChecks() throws Exception {
		String token = signIn();
		ActivityController<Activity_Saisie_Reclamations> ecran = Robolectric.buildActivity(Activity_Saisie_Reclamations.class).setup();
		Activity_Saisie_Reclamations sr = ecran.get();
		// on a first launch the first of the overlapping requests (10001) is answered: its grant enables attaching
		assertFalse(sr.findViewById(R.id.tv_files).isEnabled());
		sr.onRequestPermissionsResult(10001, PERMISSIONS, GRANTED);
		assertTrue(sr.findViewById(R.id.tv_files).isEnabled());
		// a granted permission result asks for nothing more and enables the attach button
		Object last = shadowOf(sr).getLastRequestedPermission();
		// Request code 0 granted asks for nothing more and leaves the attach control enabled.
		sr.onRequestPermissionsResult(0, PERMISSIONS, GRANTED);
		assertSame(last, shadowOf(sr).getLastRequestedPermission());
		assertTrue(sr.findViewById(R.id.tv_files).isEnabled());

		View envoi = sr.findViewById(R.id.tv_EnvoiDossier);
		select(sr, R.id.sp_Beneficiaires, "Bennani Yassine");
		envoyer(sr, envoi, "Veuillez choisir un Type de Réclamation.");
		select(sr, R.id.type_rec, "SOINS AMBULATOIRES");
		String message = "Remboursement en retard " + System.nanoTime();
		((TextView) sr.findViewById(R.id.ed_Message)).setText(message);
		// Claims refuse the same total size as deposits.
		pick(sr, () -> sr.findViewById(R.id.tv_files).performClick(), fichier("facture.pdf", 10 * 1024 * 1024));
		envoyer(sr, envoi, "La taille totale des pièces jointes est supérieure à 10 Mo");
		sr.findViewById(R.id.nbrfiles).performClick();
		((ListView) sr.findViewById(R.id.my_listview)).getAdapter().getView(0, null, null).findViewById(R.id.delete_btn).performClick();
		sr.onBackPressed();

		// a send that fails (here its attachment has gone from the storage) says so and frees the button
		File perdue = fichier("perdue.pdf", 200 * 1024);
		pick(sr, () -> sr.findViewById(R.id.tv_files).performClick(), perdue);
		perdue.delete();
		envoyer(sr, envoi, "Impossible d'envoyer la Réclamation - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
		assertTrue(envoi.isEnabled());
		sr.findViewById(R.id.nbrfiles).performClick();
		((ListView) sr.findViewById(R.id.my_listview)).getAdapter().getView(0, null, null).findViewById(R.id.delete_btn).performClick();
		sr.onBackPressed();

		// With both files removed the send goes through, so a claim can be sent without
		// attachments.
		envoi.performClick();
		waitFor("the sent claim", () -> "Votre Réclamation a été envoyée !".equals(text(sr, R.id.footer_text)));
		JSONObject envoyee = parMessage(token, message);
		assertEquals("Réclamation", envoyee.getString("TYPE"));
		assertEquals("SOINS AMBULATOIRES", envoyee.getString("OBJECT"));
		assertEquals("Bennani Yassine", envoyee.getString("BENEFICIARY"));
		assertEquals(0, demande(token, envoyee.getString("ADH_REQ_ID")).getJSONArray("FILES").length());

		Activity_Mes_Reclamation mr = Robolectric.buildActivity(Activity_Mes_Reclamation.class).setup().get();
		// Page 2 of the claims screen is the Soins Ambulatoires tab.
		Fragment_Demande soins = page(mr, 2);
		waitFor("the new claim in its tab", () -> numeros(soins).contains(envoyee.optString("ADH_REQ_ID")));

		// a photo confirmed after the screen was recreated behind the camera is attached
		try {
			sr.onClick_tv_files1(null);
		} catch (NullPointerException e) {
			// Robolectric's MediaStore cannot scan the photo's file, after the camera intent is recorded
		}
		Intent camera = nextStarted(sr);
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		ecrire(photo, 100 * 1024);
		// The result is delivered to the recreated screen, as when it was rebuilt behind the
		// camera: 100 KiB shows as 0.1 Mo.
		Activity_Saisie_Reclamations recree = ecran.recreate().get();
		shadowOf(recree).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals("1 fichier(s) attaché(s) \n0.1 Mo", text(recree, R.id.nbrfiles));
	}

	@Test
	public void claimsListShowsOnlyClaimsPerObjet() throws Exception {
		signIn();
		Activity_Mes_Reclamation mr = Robolectric.buildActivity(Activity_Mes_Reclamation.class).setup().get();
		assertEquals("Réclamations", text(mr, R.id.tv_curent_page));
		ViewGroup onglets = (ViewGroup) ((ViewGroup) mr.findViewById(R.id.tabs)).getChildAt(0);
		// The claims screen has four tabs, one per objet.
		assertEquals(4, onglets.getChildCount());
		assertEquals("Soins Ambulatoires", ((TextView) onglets.getChildAt(2)).getText().toString());
		Fragment_Demande caid = page(mr, 3);
		waitFor("the claims", () -> numeros(caid).contains("107"));
		assertTrue(numeros(page(mr, 2)).contains("102"));
		// Request 101 does not show on the first claims tab.
		assertFalse(numeros(page(mr, 0)).contains("101"));
		// A row's LinearDossier opens the detail with the type and number extras that ouvrir also
		// sets.
		row(caid, "107").findViewById(R.id.LinearDossier).performClick();
		Intent detail = nextStarted(mr);
		assertEquals(Activity_Demande_Detail.class.getName(), detail.getComponent().getClassName());
		assertEquals("Réclamation", detail.getStringExtra("sTypeDemande"));
		assertEquals("107", detail.getStringExtra("sCodeDemande"));
	}

	// ---------------------------------------------------------------- helpers

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the detail of the request and waits for it to be shown. */
	static Activity_Demande_Detail detail(String type, String code) {
		// The treatment date is filled from the server's answer, so a non-empty one marks the
		// detail as shown.
		Activity_Demande_Detail dd = ouvrir(type, code);
		waitFor("the detail", () -> !text(dd, R.id.tv_date_trait).isEmpty());
		return dd;
	}

	static Activity_Demande_Detail ouvrir(String type, String code) {
		// These two extras choose which request the detail screen loads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Demande_Detail.class)
				.putExtra("sTypeDemande", type).putExtra("sCodeDemande", code);
		return Robolectric.buildActivity(Activity_Demande_Detail.class, i).setup().get();
	}

	static void annuler(Activity_Demande_Detail dd, String attendu) {
		shown(dd.findViewById(R.id.annuler)).performClick();
		// The positive button confirms the cancel; the footer then shows the given outcome.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(attendu, () -> attendu.equals(text(dd, R.id.footer_text)));
	}

	/** The pager's page at that position, once its view exists. */
	static Fragment_Demande page(android.support.v4.app.FragmentActivity a, int position) {
		Fragment_Demande[] f = new Fragment_Demande[1];
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>"; the
		// one-element array carries the fragment out of the lambda.
		waitFor("page " + position, () -> (f[0] = (Fragment_Demande) a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)) != null && f[0].getView() != null);
		return f[0];
	}

	/** The numbers shown by the rows of a page. */
	static List<String> numeros(Fragment_Demande f) {
		ListView lv = f.getView().findViewById(R.id.myFiles);
		List<String> r = new ArrayList<>();
		Adapter a = lv.getAdapter();
		// Rows are built through the adapter rather than read from the ListView, so rows off
		// screen count too; a list with no adapter yet gives an empty list.
		for (int i = 0; a != null && i < a.getCount(); i++) r.add(text(a.getView(i, null, lv), R.id.tv_Numero));
		return r;
	}

	static View row(Fragment_Demande f, String numero) {
		ListView lv = f.getView().findViewById(R.id.myFiles);
		// Unlike numeros, this needs the adapter to be set, and fails when no row has that number.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View v = lv.getAdapter().getView(i, null, lv);
			if (numero.equals(text(v, R.id.tv_Numero))) return v;
		}
		throw new AssertionError("no row " + numero);
	}

	/** Opens the date picker of the field, sets the date and confirms it. */
	static DatePickerDialog date(Fragment_Demande f, int champ, int an, int mois, int jour) {
		f.getView().findViewById(champ).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based; the positive button and the main-looper idle let the field's
		// listener apply the date.
		d.updateDate(an, mois, jour);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return d;
	}

	static void select(Activity a, int id, String valeur) {
		Spinner s = shown(a.findViewById(id));
		for (int i = 0; i < s.getCount(); i++) {
			// Items are compared with equals, so the spinner must hold the strings themselves;
			// idling runs the posted selection listener before returning.
			if (valeur.equals(s.getItemAtPosition(i))) {
				s.setSelection(i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError(valeur + " not offered");
	}

	static void envoyer(Activity a, View envoi, String attendu) {
		// Clicks, then waits for the footer to show the text; a footer already showing it matches
		// at once.
		envoi.performClick();
		waitFor(attendu, () -> attendu.equals(text(a, R.id.footer_text)));
	}

	/** A file of that size in the external storage that the picker lists. */
	static File fichier(String nom, int taille) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), nom);
		f.getParentFile().mkdirs();
		ecrire(f, taille);
		return f;
	}

	static void ecrire(File f, long taille) throws Exception {
		try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
			// setLength gives the file exactly that many bytes without writing them.
			r.setLength(taille);
		}
	}

	/** Opens the picker with the screen's own control, taps the file in it, and hands its answer back. */
	static void pick(Activity a, Runnable ouvrir, File f) {
		// Opens the picker through the screen's own control, then idles so the start is recorded
		// before it is read.
		ouvrir.run();
		ShadowLooper.idleMainLooper();
		Intent demande = nextStarted(a);
		// The for-result record of the same start is dropped too.
		shadowOf(a).getNextStartedActivityForResult();
		FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, demande).setup().get();
		// The picker's list is the first child of its content view.
		ListView lv = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Every row named like the file is clicked; a single click makes the picker finish
			// with its result.
			if (f.getName().equals(lv.getAdapter().getItem(i))) lv.performItemClick(null, i, i);
		}
		assertTrue(picker.isFinishing());
		// The picker's result code and intent are handed to the screen as the answer to the intent
		// it started.
		shadowOf(a).receiveResult(demande, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void requestsThatCannotReachTheServerReportFailed() throws Exception {
		signIn();
		// Both request services report under the "FDS" key, so one list collects the two failures.
		List<String> statuts = OtherServer.statuses("FDS");
		new myDEMANDE(OtherServer.at(OtherServer.REFUSING));
		waitFor("the requests' failure", () -> statuts.size() == 1);
		new myDEMANDE_Detail(OtherServer.at(OtherServer.REFUSING), "101");
		waitFor("the detail's failure", () -> statuts.size() == 2);
		assertEquals("[failed, failed]", statuts.toString());
	}

	// ---------------------------------------------------------------- the server, with the member's token

	/**
	 * Keeps the server busy (it answers one call at a time) with a request whose body comes late:
	 * until the condition holds, at most 8 s.
	 */
	static void occuper(BooleanSupplier jusqua) throws Exception {
		// The request headers announce a 1-byte body that is held back, so the server keeps
		// reading this call and the screens' calls wait.
		Socket s = new Socket("127.0.0.1", new URL(env()).getPort());
		s.getOutputStream().write("POST /oauth/token HTTP/1.1\r\nHost: x\r\nContent-Length: 1\r\n\r\n".getBytes("UTF-8"));
		new Thread(() -> {
			try (Socket c = s) {
				// Polls every 20 ms until the condition holds or 8 s have passed, then sends the
				// byte and reads the start of the answer before the socket closes.
				for (long fin = System.currentTimeMillis() + 8000; !jusqua.getAsBoolean() && System.currentTimeMillis() < fin; ) Thread.sleep(20);
				c.getOutputStream().write('x');
				c.getInputStream().read();
			} catch (Exception ignored) { }
		}).start();
		// The pause gives the server time to take this connection before the test goes on.
		Thread.sleep(100);
	}

	static String get(String token, String chemin) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(env() + "mobile/api/adherents/" + MATRICULE + "/" + chemin).openConnection();
		http.setRequestProperty("Authorization", "Bearer " + token);
		// The \A delimiter makes the whole body one token; a status that HttpURLConnection treats
		// as an error throws from getInputStream instead.
		return new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static JSONObject demande(String token, String id) throws Exception {
		return new JSONObject(get(token, "requests/" + id));
	}

	/** The member's request with that message, or null. */
	static JSONObject parMessage(String token, String message) throws Exception {
		JSONArray l = new JSONArray(get(token, "requests"));
		// The first request whose message matches is returned; messages carry System.nanoTime so
		// each test's are distinct.
		for (int i = 0; i < l.length(); i++) if (message.equals(l.getJSONObject(i).getString("MESSAGE"))) return l.getJSONObject(i);
		return null;
	}

	/** A new request of the member, stored by the server as a sent form; returns its number. */
	static String deposer(String token, String type, String objet) throws Exception {
		// A boundary from System.nanoTime is not likely to occur in the fields' values.
		String b = "b" + System.nanoTime();
		HttpURLConnection http = (HttpURLConnection) new URL(env() + "mobile/api/adherents/" + MATRICULE + "/requests").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		http.setRequestProperty("Authorization", "Bearer " + token);
		http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		StringBuilder s = new StringBuilder();
		String[] champs = {"type", type, "objet", objet, "message", "À annuler", "beneficiaire", "Bennani Karim"};
		// Names and values alternate in the array, one form-data part per pair, closed by the
		// final boundary.
		for (int i = 0; i < champs.length; i += 2)
			s.append("--").append(b).append("\r\nContent-Disposition: form-data; name=\"").append(champs[i]).append("\"\r\n\r\n").append(champs[i + 1]).append("\r\n");
		s.append("--").append(b).append("--\r\n");
		try (OutputStream out = http.getOutputStream()) {
			out.write(s.toString().getBytes("UTF-8"));
		}
		// The server answers with the stored request as JSON; its ADH_REQ_ID is the number
		// returned.
		return new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("ADH_REQ_ID");
	}
}
