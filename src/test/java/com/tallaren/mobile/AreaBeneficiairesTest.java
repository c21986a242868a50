/*
 * Drives the profile's family screens, the form that declares a dependant and the form that asks
 * for a data update, checking what each screen shows and what the server then holds. Each test
 * signs in, builds the next activity from the intent the previous screen started, and fills fields
 * and picks files with the helpers of AreaDemandesTest. Results are read through toasts, the
 * pager's tab strip and its fragments, and through the stored request found by its unique message.
 * Both form tests first attach a file on a visit they leave, so a later send that carries one file
 * proves only that visit's files go out.
 */
package com.tallaren.mobile;

import static com.tallaren.mobile.AreaDemandesTest.demande;
import static com.tallaren.mobile.AreaDemandesTest.fichier;
import static com.tallaren.mobile.AreaDemandesTest.parMessage;
import static com.tallaren.mobile.AreaDemandesTest.pick;
import static com.tallaren.mobile.AreaDemandesTest.select;
import static com.tallaren.mobile.AreaDemandesTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import services.myConjointInfo;
import services.myEnfantInfo;

/** Jobs 37-40: spouses, children, declaring a dependant, asking for a data update. */
public class AreaBeneficiairesTest extends AppTest {

	@Test
	public void spousesAndChildrenHaveATabPerPersonAndLeadToEachOther() throws Exception {
		signIn();
		Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
		// The profile loads the family in the background, so the test waits until the application
		// holds one spouse and two children before following the spouse link.
		waitFor("the family", () -> myApplication.getInstance().myConjoint.size() == 1 && myApplication.getInstance().myEnfant.size() == 2);
		profil.findViewById(R.id.tv_conjoints).performClick();
		// The intent the profile started is kept and used to build the spouse screen directly.
		Intent ecran = nextStarted(profil);
		// Opened while the spouse request has not answered (here: until a stand-in request ends), the screen
		// shows the spouses once it has.
		myApplication.getInstance().Conjoint_HTTP_OK = false;
		// The thread sets the flag only after its 5 s sleep; the interrupt further down ends the
		// sleep at once, and since the catch swallows it, the flag is still set.
		Thread loading = new Thread(() -> {
			try { Thread.sleep(5000); } catch (InterruptedException e) { }
			myApplication.getInstance().Conjoint_HTTP_OK = true;
		});
		loading.start();
		Activity_Mes_Conjoint conjoints = Robolectric.buildActivity(Activity_Mes_Conjoint.class, ecran).setup().get();
		// Had setup waited on the flag, it could only have returned after the thread ended, so a
		// live thread proves the screen was built first.
		assertTrue("the screen waited for the spouses on the main thread", loading.isAlive());
		loading.interrupt();
		waitFor("the spouses' tabs", () -> "[Salma]".equals(onglets(conjoints).toString()));
		// Position 0 of the pager is the first spouse's page.
		View salma = page(conjoints, 0);
		assertEquals("Salma", text(salma, R.id.tv_conjoint_prenom));
		assertEquals("23/06/1985", text(salma, R.id.tv_conjoint_date_naissance));
		assertEquals("Oui", text(salma, R.id.tv_conjoint_act_mar));
		assertEquals("Non", text(salma, R.id.tv_conjoint_cert_amo));

		salma.findViewById(R.id.tv_enfant).performClick();
		// The children screen is built from the intent the spouse page's child link started, with
		// one tab per child in order.
		Activity_Mes_Enfants enfants = Robolectric.buildActivity(Activity_Mes_Enfants.class, nextStarted(conjoints)).setup().get();
		assertEquals("[Yassine, Lina]", onglets(enfants).toString());
		View lina = page(enfants, 1);
		assertEquals("Lina", text(lina, R.id.tv_enfant_prenom));
		assertEquals("03/10/2016", text(lina, R.id.tv_enfant_date_naissance));
		assertEquals("Oui", text(lina, R.id.tv_enfant_scolarise));
		lina.findViewById(R.id.tv_conjoint).performClick();
		assertEquals(Activity_Mes_Conjoint.class.getName(), nextStarted(enfants).getComponent().getClassName());
		// Back from the children screen starts the profile rather than returning to the spouse
		// screen.
		enfants.onBackPressed();
		assertEquals(Activity_Profil.class.getName(), nextStarted(enfants).getComponent().getClassName());
	}

	@Test
	public void familyDownloadsReportTheirEndOnce() throws Exception {
		signIn();
		// Each list gathers the status reports of its service key, so their length counts how
		// often a download reported its end.
		List<String> enfants = OtherServer.statuses("getchildrenInfo"), conjoints = OtherServer.statuses("CONJOINT_INFOS");
		new myEnfantInfo(RuntimeEnvironment.getApplication());
		waitFor("the children", () -> myApplication.getInstance().myEnfant.size() == 2 && !enfants.isEmpty());
		// The pause and the main-looper idle let any late second report land before the list is
		// checked for exactly one success.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[success]", enfants.toString());

		new myConjointInfo(OtherServer.at(OtherServer.REFUSING));
		new myEnfantInfo(OtherServer.at(OtherServer.REFUSING));
		// Each refused call adds one failure: the spouse list has only that, the children list
		// keeps its earlier success ahead of it.
		waitFor("the failures", () -> conjoints.size() == 1 && enfants.size() == 2);
		assertEquals("[failed] [success, failed]", conjoints + " " + enfants);
	}

	@Test
	public void declaringADependantSendsTheFilesOfThisVisitOnly() throws Exception {
		String token = signIn();
		Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
		cliquer(profil, "Déclarer un ayant droit");
		Intent ecran = nextStarted(profil);
		// A first visit attaches a file and leaves with the back control; the second visit, built
		// from the same intent, must not carry that file.
		Activity_Gerer_les_ayants_droits avant = Robolectric.buildActivity(Activity_Gerer_les_ayants_droits.class, ecran).setup().get();
		pick(avant, () -> avant.onClick_tv_files(null), fichier("ancien.pdf", 1000));
		assertEquals("1 fichier(s) sélectionné(s)", text(avant, R.id.nbrfiles));
		avant.onClick_tv_retour(null);

		Activity_Gerer_les_ayants_droits g = Robolectric.buildActivity(Activity_Gerer_les_ayants_droits.class, ecran).setup().get();
		View envoi = g.findViewById(R.id.tv_EnvoiDossier);
		// The send checks the subject, then the message, then the attachments, one toast per click
		// in that order.
		toast(envoi, "Veuillez choisir un Sujet.");
		select(g, R.id.sp_dec, "Déclarer un enfant");
		((TextView) g.findViewById(R.id.ed_Objet)).setText("Naissance");
		toast(envoi, "Le champ Message est obligatoire.");
		String message = "Naissance de Adam " + System.nanoTime();
		((TextView) g.findViewById(R.id.ed_Message)).setText(message);
		toast(envoi, "Les pièces jointes sont obligatoires.");

		pick(g, () -> g.onClick_tv_files(null), fichier("acte.pdf", 1000));
		toast(envoi, "Demande envoyé avec succés");
		// A successful send empties the attachment label.
		assertEquals("Aucun fichier choisi", text(g, R.id.nbrfiles));
		JSONObject d = parMessage(token, message);
		assertEquals("Déclarer Enfant", d.getString("TYPE"));
		assertEquals("Naissance", d.getString("OBJECT"));
		// A declaration is stored with an empty beneficiary.
		assertEquals("", d.getString("BENEFICIARY"));
		JSONArray fichiers = demande(token, d.getString("ADH_REQ_ID")).getJSONArray("FILES");
		// One stored file, the one picked on this visit, shows the first visit's file was dropped.
		assertEquals(1, fichiers.length());
		assertTrue(fichiers.getString(0).endsWith("/acte.pdf"));

		// a send that fails (here its attachment has gone from the storage) says so
		select(g, R.id.sp_dec, "Déclarer un enfant");
		((TextView) g.findViewById(R.id.ed_Objet)).setText("Naissance");
		((TextView) g.findViewById(R.id.ed_Message)).setText(message);
		File perdu = fichier("perdu.pdf", 1000);
		pick(g, () -> g.onClick_tv_files(null), perdu);
		// The file is deleted after it was picked, so reading it during the send fails.
		perdu.delete();
		toast(envoi, "Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
		assertEquals("Aucun fichier choisi", text(g, R.id.nbrfiles));
	}

	@Test
	public void dataUpdateSendsTheChosenPersonAndTheFilesOfThisVisitOnly() throws Exception {
		String token = signIn();
		Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
		cliquer(profil, "Mettre à jour mes données");
		Intent ecran = nextStarted(profil);
		Activity_Update_Infos avant = Robolectric.buildActivity(Activity_Update_Infos.class, ecran).setup().get();
		pick(avant, () -> avant.onClick_tv_files(null), fichier("ancien.png", 1000));
		avant.onClick_tv_retour(null);

		Activity_Update_Infos u = Robolectric.buildActivity(Activity_Update_Infos.class, ecran).setup().get();
		Spinner personnes = u.findViewById(R.id.sp_Beneficiaires);
		List<Object> offertes = new ArrayList<>();
		// The spinner offers the member first, then the spouse and the children.
		for (int i = 0; i < personnes.getCount(); i++) offertes.add(personnes.getItemAtPosition(i));
		assertEquals("[Bennani Karim, Bennani Salma, Bennani Yassine, Bennani Lina]", offertes.toString());
		View envoi = u.findViewById(R.id.tv_EnvoiDossier);
		// Here the object is checked first, then the beneficiary, then the attachments.
		toast(envoi, "Le champ Objet est obligatoire.");
		((TextView) u.findViewById(R.id.ed_Objet)).setText("Changement de CIN");
		toast(envoi, "Veuillez choisir un Bénéficiaire.");
		select(u, R.id.sp_Beneficiaires, "Bennani Lina");
		String message = "Nouvelle CIN " + System.nanoTime();
		((TextView) u.findViewById(R.id.ed_Message)).setText(message);
		toast(envoi, "Les pièces jointes sont obligatoires.");

		pick(u, () -> u.onClick_tv_files(null), fichier("cin.pdf", 1000));
		toast(envoi, "Votre demande a été envoyée !");
		JSONObject d = parMessage(token, message);
		assertEquals("MAJ Donnnées Personnelles", d.getString("TYPE"));
		assertEquals("Changement de CIN", d.getString("OBJECT"));
		assertEquals("Bennani Lina", d.getString("BENEFICIARY"));
		JSONArray fichiers = demande(token, d.getString("ADH_REQ_ID")).getJSONArray("FILES");
		assertEquals(1, fichiers.length());
		assertTrue(fichiers.getString(0).endsWith("/cin.pdf"));

		// a send that fails (here its attachment has gone from the storage) says so
		((TextView) u.findViewById(R.id.ed_Objet)).setText("Changement de CIN");
		select(u, R.id.sp_Beneficiaires, "Bennani Lina");
		((TextView) u.findViewById(R.id.ed_Message)).setText(message);
		File perdu = fichier("perdu.pdf", 1000);
		pick(u, () -> u.onClick_tv_files(null), perdu);
		perdu.delete();
		toast(envoi, "Impossible d'envoyer la Demande - Choisir les pièces joint à nouveau et réessayer s.v.p !!");
		assertEquals("Aucun fichier choisi", text(u, R.id.nbrfiles));
	}

	// ---------------------------------------------------------------- helpers

	static void toast(View envoi, String attendu) {
		envoi.performClick();
		waitFor(attendu, () -> attendu.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the view of the screen that shows that text. */
	static void cliquer(Activity a, String libelle) {
		// Searches the whole window depth first and clicks the first view whose text is exactly
		// the label, failing when there is none.
		View v = trouver(a.getWindow().getDecorView(), libelle);
		if (v == null) throw new AssertionError("no " + libelle);
		v.performClick();
	}

	private static View trouver(View v, String libelle) {
		// The view itself is tested before its children; a view that is not a ViewGroup ends the
		// loop at once.
		if (v instanceof TextView && libelle.equals(((TextView) v).getText().toString())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = trouver(((ViewGroup) v).getChildAt(i), libelle);
			if (r != null) return r;
		}
		return null;
	}

	static List<String> onglets(Activity a) {
		// The tab layout's first child holds one TextView per tab, in tab order.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0);
		List<String> r = new ArrayList<>();
		for (int i = 0; i < strip.getChildCount(); i++) r.add(((TextView) strip.getChildAt(i)).getText().toString());
		return r;
	}

	static View page(FragmentActivity a, int position) {
		Fragment[] f = new Fragment[1];
		// FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>"; the
		// one-element array carries the fragment out of the lambda, and this version returns the
		// page's view.
		waitFor("page " + position, () -> (f[0] = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)) != null && f[0].getView() != null);
		return f[0].getView();
	}
}
