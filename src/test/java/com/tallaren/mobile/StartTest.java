/*
 * Robolectric tests of the launcher activity Activity_Main: with no session it opens the login
 * screen, its status check does not hold up setup, and a token check that fails with 500 offers a
 * retry dialog whose positive button leads to the home menu.
 */
package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsSplashThenLogin() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		Intent next = nextStarted(main);
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
	}

	/** The splash waits for a slow status off the main thread; a token check answered 500 offers the retry. */
	@Test
	public void splashWaitsForTheStatusOffTheMainThreadAndRetriesAServerError() throws Exception {
		// The try-with-resources closes this answerer when the block ends, so only the checks
		// inside it meet the slow "status" answer.
		try (ServerSocket slow = AreaASignInTest.answer("status", 200, 2000)) {
			Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
			// stateAPI is still empty right after setup, which shows that setup did not wait for
			// the status answer.
			assertEquals("the splash waited for the status on the main thread", "", myApplication.getInstance().stateAPI);
			assertEquals(Activity_Login.class.getName(), nextStarted(main).getComponent().getClassName());
		}
		signIn();
		Activity_Main main;
		try (ServerSocket error = AreaASignInTest.answer("mobile/api/token/verify", 500, 0)) {
			main = Robolectric.buildActivity(Activity_Main.class).setup().get();
			waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		}
		// The button is pressed after the try block has closed the 500 answerer, so the retry no
		// longer meets that error. The splash then goes to the home menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Activity_Menu_Principal.class.getName(), nextStarted(main).getComponent().getClassName());
	}

}
