/*
 * Drives the profile, detailed profile, e-mail change, about, legal notice and FAQ screens under
 * Robolectric against the server that AppTest starts, reusing the request, typing, toast and
 * intent helpers of AreaASignInTest. Most tests sign in first, build each screen with Robolectric,
 * follow the intents it starts through nextStarted, and check the texts the screens fill in from
 * member 100234's data. The e-mail test changes server data and puts it back in a finally block,
 * so later tests still find the member's original address.
 */
package com.tallaren.mobile;

import static com.tallaren.mobile.AreaASignInTest.http;
import static com.tallaren.mobile.AreaASignInTest.started;
import static com.tallaren.mobile.AreaASignInTest.toast;
import static com.tallaren.mobile.AreaASignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import classes.Element_User;
import services.myFAQs;
import services.myServices;

/** Jobs 9-14 of jobs.md: profile, detailed profile, change of e-mail, about, legal notice, FAQ. */
public class AreaAProfileTest extends AppTest {

	/**
	 * Reads a TextView's current text by id; a view of another type throws ClassCastException, and
	 * an id the activity lacks ends in a NullPointerException.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the profile (which waits on the member infos on the main thread) once they are loaded. */
	static Activity_Profil profile() {
		// The infos must already be loaded when the activity is built, because the profile holds
		// the main thread until they are; the name check after setup then polls, since the fields
		// may be filled on a later looper pass.
		waitFor("the member infos", () -> myApplication.getInstance().USER_HTTP_OK);
		Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
		waitFor("the member's name", () -> "Bennani Karim".equals(text(profil, R.id.tv_profil_nom_prenom)));
		return profil;
	}

	/** Opened while the member infos are still loading (here: until a stand-in request ends), the profile shows them once loaded. */
	@Test
	public void profileShowsTheMemberInfos() throws Exception {
		signIn();
		myApplication app = myApplication.getInstance();
		// Clearing the flag and the user makes the profile see infos still loading; the thread
		// below takes the place of a pending request and sets the flag back after 5 s.
		app.USER_HTTP_OK = false;
		app.CurrentUSER = new Element_User();
		Thread loading = new Thread(() -> {
			try { Thread.sleep(5000); } catch (InterruptedException e) { }
			app.USER_HTTP_OK = true;
		});
		loading.start();
		Activity_Profil profil = Robolectric.buildActivity(Activity_Profil.class).setup().get();
		// Setup returning while the 5 s thread is still asleep shows the profile did not block the
		// main thread until the flag came back; the message names the case that fails.
		assertTrue("the profile waited for the member infos on the main thread", loading.isAlive());
		// The catch is empty, so an interrupted sleep goes straight on to set USER_HTTP_OK, and
		// the name shows without the full 5 s wait.
		loading.interrupt();
		waitFor("the member's name", () -> "Bennani Karim".equals(text(profil, R.id.tv_profil_nom_prenom)));
		// The profile adds the "Mat : " prefix to the matricule; the other fields are the member's
		// values as the server returns them.
		assertEquals("Mat : 100234", text(profil, R.id.tv_profil_matricule));
		assertEquals("BK123456", text(profil, R.id.tv_profil_cin));
		assertEquals("12/04/1982", text(profil, R.id.tv_profil_birthdate));
		assertEquals("01/09/2008", text(profil, R.id.tv_profil_dateadd));
		assertEquals("110023444", text(profil, R.id.tv_profil_cnss));
	}

	@Test
	public void detailedProfileAndItsAldLink() throws Exception {
		signIn();
		Activity_Profil profil = profile();
		profil.onClick_tv_Profil_Info(null);
		Activity_Profil_Info info = Robolectric.buildActivity(Activity_Profil_Info.class, nextStarted(profil)).setup().get();
		assertEquals("Karim", text(info, R.id.tv_profil_prenom));
		assertEquals("Banque Populaire", text(info, R.id.tv_profil_banque));
		assertEquals("01/03/2024", text(info, R.id.tv_profil_date_mod));
		assertEquals("-", text(info, R.id.tv_profil_fax));
		info.onClick_tv_ALD(null);
		Intent ald = nextStarted(info);
		// The link must open the files screen without a "pos" extra.
		assertEquals(Activity_Mes_Dossiers.class.getName(), started(ald));
		assertFalse(ald.hasExtra("pos"));
	}

	@Test
	public void emailChangeFromTheProfileRow() throws Exception {
		String token = signIn();
		// nanoTime makes the address differ on every run, so the server never already holds it
		// from an earlier run.
		String fresh = "karim." + System.nanoTime() + "@example.ma";
		try {
			Activity_Profil profil = profile();
			((View) profil.findViewById(R.id.tv_profil_mail).getParent()).performClick();
			Activity_Update_Email form = Robolectric.buildActivity(Activity_Update_Email.class, nextStarted(profil)).setup().get();
			// Each case is an address typed in both fields and the toast it must bring: the
			// member's current address, an address held by another member, then the fresh one,
			// which is accepted.
			for (String[] c : new String[][] {
					{"karim.bennani@example.ma", "La nouvelle adresse e-mail est la même que l'existant."},
					{"nadia.elidrissi@example.ma", "Adresse Mail existante! Veuillez saisir une autre."},
					{fresh, "E-mail a été modifier."}}) {
				type(form, R.id.email_field, c[0]);
				type(form, R.id.email_field2, c[0]);
				form.onClick_tv_update_email(null);
				toast(c[1]);
			}
			// Only the accepted change leads back to the profile.
			assertEquals(Activity_Profil.class.getName(), started(nextStarted(form)));
			HttpURLConnection get = (HttpURLConnection) new URL(env() + "mobile/api/adherents/" + MATRICULE).openConnection();
			get.setRequestProperty("Authorization", "Bearer " + token);
			// Reads the member straight from the API with the signed-in token, so the check covers
			// what the server stored and not what the screen shows.
			assertEquals(fresh, new JSONObject(new Scanner(get.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("ADH_EMAIL"));
		} finally {
			// Runs even after a failed assertion, putting the original address back for the other
			// tests.
			http("PUT", "mobile/api/adherents/" + MATRICULE, token, "{\"ADH_EMAIL\":\"karim.bennani@example.ma\"}");
		}
	}

	@Test
	public void aboutAndLegalNoticeShowTheirTexts() {
		Activity_A_Propos about = Robolectric.buildActivity(Activity_A_Propos.class).setup().get();
		assertEquals("1.0", text(about, R.id.tv_appID));
		// Compared with the app's own date function, so the test holds on any day.
		assertEquals(myServices.date_aujourd_hui(), text(about, R.id.tv_date_aujourd_hui));
		about.onClick_tv_retour(null);
		// The back tap only finishes the screen, so isFinishing is the sign it worked.
		assertTrue(about.isFinishing());
		Activity_Mentions_Legales legal = Robolectric.buildActivity(Activity_Mentions_Legales.class).setup().get();
		assertEquals(myServices.date_aujourd_hui(), text(legal, R.id.tv_date_aujourd_hui));
	}

	@Test
	public void faqFiltersByTypeAndOpensAnswers() throws Exception {
		signIn();
		List<String> statuts = OtherServer.statuses("FDS");
		new myFAQs(RuntimeEnvironment.getApplication());
		// Both must be true: the five FAQs and a first recorded status come from background work
		// and may arrive at different times.
		waitFor("the FAQs", () -> myApplication.getInstance().lResultFAQs.size() == 5 && !statuts.isEmpty());
		Activity_FAQ faq = Robolectric.buildActivity(Activity_FAQ.class).setup().get();
		Spinner types = shown(faq.findViewById(R.id.sp_type));
		LinearLayout list = faq.findViewById(R.id.linear_layout);
		// 15 children for 5 FAQs means three views per FAQ: question, answer, then a third view;
		// the filtered list's 6 children are two FAQs.
		assertEquals(15, list.getChildCount());
		int remboursement = -1;
		// The position is looked up by label, so the test does not depend on the order of the
		// types.
		for (int i = 0; i < types.getCount(); i++) if ("Remboursement".equals(types.getItemAtPosition(i))) remboursement = i;
		types.setSelection(remboursement);
		// The spinner's selection listener runs through the main looper, so it must be idled
		// before the count is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, list.getChildCount());
		TextView question = (TextView) list.getChildAt(0), answer = (TextView) list.getChildAt(1);
		assertEquals(" >   Comment déposer un dossier de soins ?", question.getText().toString());
		assertEquals(View.GONE, answer.getVisibility());
		question.performClick();
		assertEquals(View.VISIBLE, answer.getVisibility());
		// An open question's marker changes from " >   " to " v   ".
		assertTrue(question.getText().toString().startsWith(" v   "));
		((TextView) list.getChildAt(3)).performClick();
		// Opening the second question (index 3) closes the first answer (index 1) and shows its
		// own (index 4).
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(4).getVisibility());

		// one "success" once the list is stored; "failed" when the server cannot be reached
		new myFAQs(OtherServer.at(OtherServer.REFUSING));
		// size() > 1 waits for the second status; the exact list then shows that one success and
		// one failure were recorded, in that order.
		waitFor("the FAQs' failure", () -> statuts.size() > 1);
		assertEquals("[success, failed]", statuts.toString());
	}
}
