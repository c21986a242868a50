package com.tallaren.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import services.myServices;
import services.myUserInfos;

/** Base of the app's tests: the stand-in server runs once for the whole run; the main looper is idled while waiting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.ensureStarted();
	}

	/** Member 1 of stubs/server/data.json, registered. */
	protected static final String MATRICULE = "100234", PASSWORD = "Azerty2024";

	/**
	 * Signs the member in as a finished login leaves the app: the token and matricule in the preferences,
	 * loginAgain set, and the member infos loaded by the app's myUserInfos.
	 */
	protected static String signIn() throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(env() + "oauth/token").openConnection();
		http.setRequestMethod("POST");
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("grant_type=password&username=" + MATRICULE + "&password=" + PASSWORD).getBytes("UTF-8"));
		}
		String token = new JSONObject(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("access_token");
		RuntimeEnvironment.getApplication().getSharedPreferences("AppPreferences", 0).edit()
				.putString("sToken", token).putString("sMatricul", MATRICULE).commit();
		myApplication app = myApplication.getInstance();
		app.loginAgain = true;
		new myUserInfos(app);
		waitFor("the member infos", () -> app.USER_HTTP_OK && MATRICULE.equals(app.CurrentUSER.getsMatricule()));
		return token;
	}

	protected static String env() {
		return RuntimeEnvironment.getApplication().getString(R.string.environnement);
	}

	private static final List<Activity> started = new ArrayList<>();

	/**
	 * Starts the home screen as in a new process (each test has a new application): the statics that outlive a test
	 * are put back to their start values.
	 */
	static Activity_Menu_Principal startHome() {
		myApplication.sumState = 0;
		myServices.Menu = false;
		myServices.MenuNull = false;
		Activity_Menu_Principal.orientation = false;
		Activity_Menu_Principal menu = Robolectric.buildActivity(Activity_Menu_Principal.class).setup().get();
		started.add(menu);
		return menu;
	}

	/**
	 * The home screen's timers (threads sleeping up to 20 s) would post their passes into a later test, whose new
	 * application has not loaded the statistics: they are woken and their passes run now, while this test's has.
	 */
	@After
	public void endHome() throws Exception {
		List<Thread> threads = new ArrayList<>();
		for (Activity a : started)
			for (Field f : a.getClass().getDeclaredFields())
				if (f.getType() == Thread.class) {
					f.setAccessible(true);
					threads.add((Thread) f.get(a));
				}
		started.clear();
		for (Thread t : threads) t.interrupt();
		waitFor("the home screen's timers", () -> threads.stream().noneMatch(Thread::isAlive));
		for (Thread t : threads) t.interrupt();
		waitFor("the home screen's timers", () -> threads.stream().noneMatch(Thread::isAlive));
	}

	/** Runs the main looper until the condition holds (background threads run for real meanwhile). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
			try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
	}

	/** Checks that a user sees the view, shown with a height, before a test taps or chooses it; returns it. */
	protected static <V extends View> V shown(V v) {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(v + " shown with a height", v.isShown() && v.getHeight() > 0);
		return v;
	}

	/** Waits for the activity to start another screen and returns its intent. */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}
}
