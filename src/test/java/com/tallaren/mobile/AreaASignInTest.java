/*
 * Plays the start, sign-in, password toggle, registration, password reset, token check, logout and
 * 401 flows of the app under Robolectric against the server that AppTest starts. Screens are built
 * with Robolectric, driven by clicks and typed text, and followed through the intents they start;
 * the server's side is checked with direct requests made by http. answer reroutes the app's
 * requests for one path to a local socket through the default ProxySelector, so a test can make
 * that path fail, answer late or return an error code. http, started, type and toast are
 * package-level, so AreaAProfileTest reuses them.
 */
package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import classes.Element_Menu;
import classes.Element_User;
import services.myFAQs;

/** Jobs 1-8 of jobs.md: start, sign in, password toggle, register, forgotten password, token check entry, log out, 401. */
public class AreaASignInTest extends AppTest {

	/** Sends a request to the stand-in server as a browser or another client would; returns {code, Location}. */
	static String[] http(String method, String path, String token, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(env() + path).openConnection();
		c.setRequestMethod(method);
		// Redirects are not followed, so a 302 and its Location come back to the caller; the
		// registration test hands that address to the page.
		c.setInstanceFollowRedirects(false);
		// A null token sends no Authorization header, and a null form sends no body.
		if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
		if (form != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) { out.write(form.getBytes("UTF-8")); }
		}
		// getResponseCode sends the request and reads the status; Location is null when the answer
		// has none.
		return new String[] {String.valueOf(c.getResponseCode()), c.getHeaderField("Location")};
	}

	/**
	 * Until the returned socket is closed, the app's requests for this path (e.g. "status") get, after the delay,
	 * this status from a local answerer instead of the stand-in server (0: the connection is closed unanswered).
	 */
	static ServerSocket answer(String path, int code, long delay) throws IOException {
		// Port 0 lets the system pick a free port, bound to loopback only, with a backlog of 50.
		ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// One connection is answered at a time; once the socket is closed, accept throws, the
			// exception is swallowed and the loop ends on its next check.
			while (!server.isClosed())
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads the request line and headers up to the blank line, so the reply
					// follows the whole header; a body is not read.
					for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) { }
					Thread.sleep(delay);
					// With code 0 nothing is written and try-with-resources closes the socket, so
					// the client sees the connection end without an answer.
					if (code > 0) s.getOutputStream().write(("HTTP/1.1 " + code + " X\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
				} catch (Exception ignored) { }
		}).start();
		// Replaces the process-wide default selector, which HttpURLConnection consults for each
		// URL: only a URL whose whole path equals "/" + path goes through the answerer as an HTTP
		// proxy while it is open, and every other URL connects directly. After close the selector
		// stays installed but routes every URL directly.
		ProxySelector.setDefault(new ProxySelector() {
			@Override public List<Proxy> select(URI uri) {
				return Collections.singletonList(!server.isClosed() && uri.getPath().equals("/" + path)
						? new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()) : Proxy.NO_PROXY);
			}
			@Override public void connectFailed(URI uri, SocketAddress address, IOException e) { }
		});
		return server;
	}

	static String started(Intent intent) {
		// Needs an explicit component in the intent, or it throws NullPointerException.
		return intent.getComponent().getClassName();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits for the main thread to have shown this toast. */
	static void toast(String text) {
		// Checks only the latest toast, so if that toast already has this text from an earlier
		// step, the wait returns at once.
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void startWithValidTokenOpensHomeOnceAndLoadsProfile() throws Exception {
		signIn();
		myApplication app = myApplication.getInstance();
		// Clearing the infos checks that a start with a valid token loads them again.
		app.USER_HTTP_OK = false;
		app.CurrentUSER = new Element_User();
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		assertEquals(Activity_Menu_Principal.class.getName(), started(nextStarted(main)));
		waitFor("the splash to end", main::isFinishing);
		// The extra half second and the idle leave time for a second start to appear; null shows
		// home was started only once.
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("a second screen opened", shadowOf(main).getNextStartedActivity());
		// profile() returns only once the member's name shows, which proves the start reloaded the
		// infos.
		AreaAProfileTest.profile();

		// An expired token leads to one login screen.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit().putString("sToken", "expired").commit();
		main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		assertEquals(Activity_Login.class.getName(), started(nextStarted(main)));
		waitFor("the splash to end", main::isFinishing);
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull("a second screen opened", shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void signInChecksFieldsAndCredentialsThenReachesHome() throws Exception {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		TextView connect = login.findViewById(R.id.button_connection);
		type(login, R.id.login_field, MATRICULE);
		connect.performClick();
		// With only the matricule typed, the toast is read right after the click with no wait, so
		// the refusal comes before any request.
		assertEquals(login.getString(R.string.message_connexion_ids), ShadowToast.getTextOfLatestToast());

		type(login, R.id.password_field, "wrong-" + PASSWORD);
		connect.performClick();
		// A wrong password is refused only by the server, so the toast is waited for.
		toast(login.getString(R.string.message_connexion_invalid_ids));

		type(login, R.id.password_field, PASSWORD);
		connect.performClick();
		Intent next = nextStarted(login);
		assertEquals(Activity_Main.class.getName(), started(next));
		String token = login.getPreferences("sToken", "None");
		// The token the login stored is accepted by the server's verify endpoint.
		assertEquals("200", http("GET", "mobile/api/token/verify", token, null)[0]);
		AreaAProfileTest.profile();

		// Replaying the started intent into Activity_Main must lead to home and leave the stored
		// token unchanged.
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, next).setup().get();
		assertEquals(Activity_Menu_Principal.class.getName(), started(nextStarted(main)));
		assertEquals(token, login.getPreferences("sToken", "None"));
	}

	/** The tap waits for the status off the main thread, and a status check that failed once is made again. */
	@Test
	public void connectChecksTheStatusOffTheMainThreadAndAgainAfterAFailure() throws Exception {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(login, R.id.login_field, MATRICULE);
		type(login, R.id.password_field, PASSWORD);
		// Code 0 ends the status request with a closed connection, which must bring the system
		// error dialog.
		try (ServerSocket down = answer("status", 0, 0)) {
			login.findViewById(R.id.button_connection).performClick();
			waitFor("the system error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		assertEquals("Erreur système .", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The status now comes 2 s late; an empty stateAPI right after the tap shows a new check
		// is pending and performClick did not wait for it, and the home start still follows once
		// the answer arrives.
		try (ServerSocket slow = answer("status", 200, 2000)) {
			login.findViewById(R.id.button_connection).performClick();
			assertEquals("no new status check, or one awaited on the main thread", "", myApplication.getInstance().stateAPI);
			assertEquals(Activity_Main.class.getName(), started(nextStarted(login)));
		}
	}

	@Test
	public void passwordIconShowsAndHidesThePassword() {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		EditText password = login.findViewById(R.id.password_field);
		ImageView icon = login.findViewById(R.id.pass_icon);
		// Each tap flips the field between shown and hidden text and swaps the icon: pwd92 while
		// shown, pwd9 while hidden.
		icon.performClick();
		assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		assertEquals(R.drawable.pwd92, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.drawable.pwd9, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	/** Register (job 4) and forgotten password (job 5) share the member they need: 100577, registered here. */
	@Test
	public void registerOnTheWebPageThenResetTheForgottenPassword() throws Exception {
		Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();
		login.findViewById(R.id.button_inscription).performClick();
		Intent next = nextStarted(login);
		ActivityController<Activity_Inscription> screen = Robolectric.buildActivity(Activity_Inscription.class, next).setup();
		Activity_Inscription page = screen.get();
		WebView web = page.findViewById(R.id.wvInscription);
		String link = login.getString(R.string.environnement2) + "inscription_mobile";
		// The page loads environnement2 followed by inscription_mobile.
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// leaving the page for a moment and coming back keeps it as it was, with what was typed
		screen.pause().stop().restart().start().resume();
		assertSame(web, page.findViewById(R.id.wvInscription));
		WebViewClient client = shadowOf(web).getWebViewClient();

		// The test plays the browser: it posts the page's form and hands the redirected address to the page.
		String[] answer = http("POST", "inscription_mobile", null, "matricule=100577&cin=XX000000&email=x%40example.ma&password=p");
		// Called directly with the Location the server returned, as the WebView would after
		// following the redirect.
		client.onPageFinished(web, answer[1]);
		assertEquals("Les informations saisies sont incorrectes !", ShadowToast.getTextOfLatestToast());
		answer = http("POST", "inscription_mobile", null, "matricule=100577&cin=AB654321&email=nadia.elidrissi%40example.ma&password=Nadia-2024");
		assertEquals("302", answer[0]);
		client.onPageFinished(web, answer[1]);
		// the page hands the main thread back at once; the login screen opens 3 s later
		assertNull(shadowOf(page).getNextStartedActivity());
		// Moves the main looper's clock 3 s forward, so the delayed start of the login screen
		// runs.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		next = shadowOf(page).getNextStartedActivity();
		assertEquals("success", next.getStringExtra("state"));
		login = Robolectric.buildActivity(Activity_Login.class, next).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Inscription terminée"));
		String grant = "grant_type=password&username=100577&password=Nadia-2024";
		// The new member's password works at the token endpoint; after the reset below, the same
		// grant gets 400, which shows the reset changed it.
		assertEquals("200", http("POST", "oauth/token", null, grant)[0]);

		login.findViewById(R.id.LinearPasswordForget).performClick();
		Activity_Update_Password reset = Robolectric.buildActivity(Activity_Update_Password.class, nextStarted(login)).setup().get();
		type(reset, R.id.matricul_field, "100577");
		// An address that does not match the member's must be refused with a toast.
		type(reset, R.id.email_field, "autre@example.ma");
		reset.findViewById(R.id.button_reinitialpassword).performClick();
		toast("Veuillez vous assurez que les informations saisis sont valide");
		type(reset, R.id.email_field, "nadia.elidrissi@example.ma");
		reset.findViewById(R.id.button_reinitialpassword).performClick();
		toast("Un e-mail a été envoyer a votre adresse.");
		// Only the accepted reset finishes the form.
		assertTrue(reset.isFinishing());
		assertEquals("400", http("POST", "oauth/token", null, grant)[0]);
	}

	@Test
	public void redirectEntryChecksTheTokenAndLoadsProfile() throws Exception {
		signIn();
		myApplication app = myApplication.getInstance();
		app.USER_HTTP_OK = false;
		app.CurrentUSER = new Element_User();
		Activity_Redirect redirect = Robolectric.buildActivity(Activity_Redirect.class).setup().get();
		assertEquals(Activity_Menu_Principal.class.getName(), started(nextStarted(redirect)));
		AreaAProfileTest.profile();
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit().putString("sToken", "expired").commit();
		redirect = Robolectric.buildActivity(Activity_Redirect.class).setup().get();
		assertEquals(Activity_Login.class.getName(), started(nextStarted(redirect)));
		// A server error or a failed request leads to the login screen as well.
		for (int code : new int[] {500, 0})
			try (ServerSocket error = answer("mobile/api/token/verify", code, 0)) {
				// A 500 and a connection closed unanswered (code 0) on the verify path must also
				// lead to login; each answerer is closed before the next one opens.
				Activity_Redirect r = Robolectric.buildActivity(Activity_Redirect.class).setup().get();
				assertEquals(Activity_Login.class.getName(), started(nextStarted(r)));
			}
	}

	@Test
	public void logoutFromTheDrawerEndsTheSession() throws Exception {
		String token = signIn();
		myApplication app = myApplication.getInstance();
		Activity_Menu_Principal menu = startHome();
		// The statistics must be loaded before endHome runs the timers' passes.
		waitFor("the counts", () -> app.StatisticsFDS_HTTP_OK && app.StatisticsPEC_HTTP_OK && app.StatisticsEP_HTTP_OK);
		// Stops the home timers now, before the drawer is used; the @After call then finds no
		// activities left.
		endHome();
		ListView list = menu.findViewById(R.id.left_drawer);
		DrawerLayout drawer = menu.findViewById(R.id.drawer_layout);
		// Logout is expected to be the last drawer item.
		int pos = list.getCount() - 1;
		assertEquals("Me Déconnecter", ((Element_Menu) list.getItemAtPosition(pos)).getsTxt01());
		// false skips the animation, so the drawer opens and closes at once.
		drawer.openDrawer(Gravity.LEFT, false);
		list.performItemClick(null, pos, pos);
		// The logout ends the process: here the exit is refused, so the test goes on.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(java.security.Permission p) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try {
			drawer.closeDrawer(Gravity.LEFT, false);
		} catch (SecurityException expected) {
		} finally {
			// Removed in finally, so the tests that follow run without it.
			System.setSecurityManager(null);
		}
		// The login screen was started before the exit.
		assertEquals(Activity_Login.class.getName(), started(shadowOf(menu).getNextStartedActivity()));
		// The server now refuses the old token with 401, which shows the session was ended on the
		// server as well.
		assertEquals("401", http("GET", "mobile/api/token/verify", token, null)[0]);
	}

	@Test
	public void aServiceAnswered401OpensTheLoginScreen() {
		Activity_A_Propos screen = Robolectric.buildActivity(Activity_A_Propos.class).setup().get();
		screen.getSharedPreferences("AppPreferences", 0).edit().putString("sToken", "expired").commit();
		// With an expired token the FAQ request gets 401, and the login screen must be started
		// from the screen passed as context.
		new myFAQs(screen);
		assertEquals(Activity_Login.class.getName(), started(nextStarted(screen)));
	}
}
