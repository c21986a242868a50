package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import classes.Element_Statistics;
import classes.Element_User;
import classes.Element_Var;
import services.myUserInfos;

import services.myStatisticsEP;
import services.myStatisticsFDS;
import services.myStatisticsPEC;


/** Jobs 15-17 and 22: the home screen's counts, its panels and tiles, its drawer, and the older home screen. */
public class AreaBMenuTest extends AppTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws the screen frame by frame (as the display would) until the condition holds: the drawer slides. */
	private static void frames(Activity a, BooleanSupplier until) {
		View root = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			root.draw(canvas);
		}
		assertEquals(true, until.getAsBoolean());
	}

	/** Taps the clickable block that holds the view with this id (a panel or a tile). */
	private static Intent tap(Activity a, int id) {
		View v = a.findViewById(id);
		while (!v.isClickable()) v = (View) v.getParent();
		v.performClick();
		return nextStarted(a);
	}

	/** Opens the drawer with the menu button, taps the row with this label and returns the screen it opens. */
	private static Intent drawer(Activity a, String label) {
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		ListView list = a.findViewById(R.id.left_drawer);
		a.findViewById(R.id.button_menu).performClick();
		frames(a, () -> drawer.isDrawerOpen(Gravity.LEFT));
		for (int i = 0; i < list.getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (label.equals(((TextView) row.findViewById(R.id.element)).getText().toString()) && row.findViewById(R.id.layout_func).getVisibility() == View.VISIBLE) {
				list.performItemClick(row, i, i);
				frames(a, () -> !drawer.isDrawerOpen(Gravity.LEFT));
				return nextStarted(a);
			}
		}
		throw new AssertionError("no drawer row " + label);
	}

	/** Taps the "Menu" label beside the menu button twice: the drawer opens, then closes. */
	private static void menuLabel(Activity a) {
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		View label = ((ViewGroup) a.findViewById(R.id.button_menu).getParent()).getChildAt(1);
		shown(label).performClick();
		frames(a, () -> drawer.isDrawerOpen(Gravity.LEFT));
		label.performClick();
		frames(a, () -> !drawer.isDrawerOpen(Gravity.LEFT));
	}

	/**
	 * Frees a UI thread held by a wait: after 15 s it runs the release (what the wait is for) and notes it. Started once
	 * the home screen's classes are loaded (a first home screen), as loading them may take longer.
	 */
	private static class Guard extends Thread {
		private final Runnable release;
		private volatile boolean fired;

		Guard(Runnable release) {
			this.release = release;
			start();
		}

		@Override
		public void run() {
			try { sleep(15000); } catch (InterruptedException e) { return; }
			fired = true;
			release.run();
		}

		/** Whether the UI thread was still held when the 15 s ran out. */
		boolean held() throws InterruptedException {
			interrupt();
			join();
			return fired;
		}
	}

	private static Activity_Menu_Principal home() throws Exception {
		signIn();
		Activity_Menu_Principal menu = startHome();
		waitFor("the counts", () -> menu.findViewById(R.id.fds_layout).getVisibility() == View.VISIBLE && !"".equals(text(menu, R.id.sumEP)));
		return menu;
	}

	@Test
	public void homeShowsTheMembersCounts() throws Exception {
		Activity_Menu_Principal menu = home();
		// counted from stubs/server/data.json by the statistics calls
		int[] ids = {R.id.sumFDS, R.id.PayeFDS, R.id.EnCoursFDS, R.id.RejterFDS, R.id.sumPEC, R.id.PayePEC, R.id.EnCoursPEC,
				R.id.RejterPEC, R.id.sumEP, R.id.PayeEP, R.id.EnCoursEP, R.id.RejterEP};
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) shown[i] = text(menu, ids[i]);
		assertEquals(Arrays.asList("5", "1", "3", "1", "6", "1", "3", "2", "4", "1", "1", "2"), Arrays.asList(shown));
	}

	/** Without a server, or with one not answering JSON, the counts report "failed"; so do EP counts lacking a key. */
	@Test
	public void countsReportAFailure() throws Exception {
		List<String> statuses = OtherServer.statuses("FDS");
		for (String address : new String[]{OtherServer.REFUSING, OtherServer.answering("<html>")}) {
			Context c = OtherServer.at(address);
			statuses.clear();
			new myStatisticsFDS(c);
			new myStatisticsPEC(c);
			new myStatisticsEP(c);
			waitFor("failed from " + address, () -> Collections.frequency(statuses, "failed") == 3);
		}
		statuses.clear();
		new myStatisticsEP(OtherServer.at(OtherServer.answering("{\"all\":\"4\",\"rejected\":\"2\",\"inProgress\":\"1\"}")));
		waitFor("failed", () -> statuses.contains("failed"));
	}

	@Test
	public void panelsAndTilesOpenTheFileListPreselected() throws Exception {
		Activity_Menu_Principal menu = home();
		myApplication app = myApplication.getInstance();
		Intent i = tap(menu, R.id.sumPEC);
		assertEquals(Activity_Mes_Dossiers.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("pos"));
		assertEquals("0", tap(menu, R.id.PayeFDS).getStringExtra("pos"));
		assertEquals(Arrays.asList("Payé"), app.choixStatutfds);
		assertEquals("0", tap(menu, R.id.EnCoursFDS).getStringExtra("pos"));
		assertEquals(Arrays.asList("Traité", "Déposé", "En cours de paiement"), app.choixStatutfds);
		assertEquals("1", tap(menu, R.id.RejterPEC).getStringExtra("pos"));
		assertEquals(Arrays.asList("Rejeté", "Annulé"), app.choixStatutpec);
		assertEquals("2", tap(menu, R.id.PayeEP).getStringExtra("pos"));
		assertEquals(Arrays.asList("Traité"), app.choixStatutep);
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		Activity_Menu_Principal menu = home();
		// the member's row: name and type from the server, and no restart of the home screen
		ListView list = menu.findViewById(R.id.left_drawer);
		View user = list.getAdapter().getView(1, null, list);
		assertEquals("Karim Bennani", ((TextView) user.findViewById(R.id.USER_name)).getText().toString());
		assertEquals("Statut : Actif", ((TextView) user.findViewById(R.id.iv_UserStatu)).getText().toString());
		assertNull(shadowOf(menu).getNextStartedActivity());

		Object[][] entries = {{"Mon Profil", Activity_Profil.class}, {"Déposer une demande", Activity_Deposer_Dossier.class},
				{"Suivre mes demandes", Activity_Mes_Demandes.class}, {"Saisir une réclamation", Activity_Saisie_Reclamations.class},
				{"Suivre mes réclamations", Activity_Mes_Reclamation.class}, {"Mes notifications", Activity_Mes_Notifs.class},
				{"Foire aux questions", Activity_FAQ.class}, {"Mentions légales", Activity_Mentions_Legales.class},
				{"À propos", Activity_A_Propos.class}};
		for (Object[] e : entries)
			assertEquals((String) e[0], ((Class<?>) e[1]).getName(), drawer(menu, (String) e[0]).getComponent().getClassName());
	}

	@Test
	public void olderHomeScreenWorksWhenStarted() throws Exception {
		signIn();
		Activity_Menu_Principal2 menu = Robolectric.buildActivity(Activity_Menu_Principal2.class).setup().get();
		waitFor("the counts", () -> menu.findViewById(R.id.fds_layout).getVisibility() == View.VISIBLE && "5".equals(text(menu, R.id.sumFDS)));
		assertEquals("4", text(menu, R.id.sumEP));
		assertEquals("0", tap(menu, R.id.RejterFDS).getStringExtra("pos"));
		assertEquals(Arrays.asList("Rejeté"), myApplication.getInstance().choixStatutfds);
		assertEquals(Activity_Profil.class.getName(), drawer(menu, "Profil").getComponent().getClassName());
	}

	/** 1080x1920 at density 3.0, a 4.59" screen: both home screens use the base layout. */
	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void menuLabelTogglesTheDrawerOnA459InchScreen() throws Exception {
		menuLabel(home());
		Activity_Menu_Principal2 older = Robolectric.buildActivity(Activity_Menu_Principal2.class).setup().get();
		waitFor("the counts", () -> older.findViewById(R.id.fds_layout).getVisibility() == View.VISIBLE);
		menuLabel(older);
	}

	/** A session the server no longer accepts: the counts never come, and every pass of both home screens leaves the UI thread free. */
	@Test
	public void homeScreensStayFreeWhileTheCountsAreRefused() throws Exception {
		home();
		endHome();
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit().putString("sToken", "expired").commit();
		myApplication app = myApplication.getInstance();
		Guard guard = new Guard(() -> {
			app.StatisticsFDS_HTTP_OK = app.StatisticsPEC_HTTP_OK = app.StatisticsEP_HTTP_OK = true;
			myApplication.sumState = 3;
		});
		Activity_Menu_Principal menu = startHome();
		endHome(); // the timers post their passes now: first entry, 3 s, 9 s and 15 s
		menu.findViewById(R.id.button_menu).performClick();
		frames(menu, () -> ((DrawerLayout) menu.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
		assertFalse("a pass of the home screen held the UI thread", guard.held());

		// the counts as a login leaves them (Activity_Login), before the statistics calls answer
		Element_Var.mylResultFDS = new Element_Statistics();
		Element_Var.mylResultPEC = new Element_Statistics();
		Element_Var.mylResultEP = new Element_Statistics();
		Guard older = new Guard(() -> Element_Var.mylResultFDS = Element_Var.mylResultPEC = Element_Var.mylResultEP = new Element_Statistics("0", "0", "0", "0"));
		Robolectric.buildActivity(Activity_Menu_Principal2.class).setup();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor("the 4 s pass", () -> !loading.isShowing());
		assertFalse("the 4 s pass of the older home screen held the UI thread", older.held());
	}

	/** The member is unknown (the older home screen's logout) until a sign-in loads it: both home screens open, and fill their drawer then. */
	@Test
	public void homeScreensWaitForTheMemberOffTheUiThread() throws Exception {
		home();
		endHome();
		myApplication app = myApplication.getInstance();
		Element_User member = app.CurrentUSER;
		app.CurrentUSER = null;
		Guard guard = new Guard(() -> app.CurrentUSER = member);
		Activity_Menu_Principal menu = startHome();
		Activity_Menu_Principal2 older = Robolectric.buildActivity(Activity_Menu_Principal2.class).setup().get();
		assertFalse("a home screen waited for the member on the UI thread", guard.held());
		new myUserInfos(app);
		for (Activity a : new Activity[]{menu, older}) {
			ListView list = a.findViewById(R.id.left_drawer);
			waitFor("the drawer", () -> list.getAdapter() != null);
			assertEquals("Karim Bennani", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.USER_name)).getText().toString());
		}
	}

	/** The member's type not loaded yet (the start value of the session): the drawer's member row starts no new home screen. */
	@Test
	public void memberRowWithoutTypeStartsNoNewHomeScreen() throws Exception {
		signIn();
		myApplication.getInstance().CurrentUSER = new Element_User();
		Activity_Menu_Principal menu = startHome();
		Activity_Menu_Principal2 older = Robolectric.buildActivity(Activity_Menu_Principal2.class).setup().get();
		for (Activity a : new Activity[]{menu, older}) {
			ListView list = a.findViewById(R.id.left_drawer);
			waitFor("the drawer", () -> list.getAdapter() != null);
			list.getAdapter().getView(1, null, list);
			assertNull("a new home screen started", shadowOf(a).getNextStartedActivity());
		}
	}
}
