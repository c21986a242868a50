package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void launcherShowsSplashThenLogin() {
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class).setup().get();
		Intent next = nextStarted(main);
		assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
	}

}
