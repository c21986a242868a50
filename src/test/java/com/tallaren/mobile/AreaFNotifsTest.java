/*
 * Robolectric tests of the notification paths: the services the home screen starts, the sync
 * service that posts system notifications, push messages, the notifications list with its adapter,
 * and the detail screen of one notification. Effects on the server are checked with a plain GET to
 * the address env() gives, sent with the bearer token that signIn returns. serverStatus reads the
 * member's notification list there and picks one NOTIF_STATUS by id. The tests assume that server
 * state carries over between them, and some also read the application singleton's ResultNotifAll
 * list after background work fills it.
 */
package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adapters.ListAdapter_Notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import classes.Element_NOTIF;
import classes.MyFireBaseInstanceID;
import classes.MyFireBaseMessagingService;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import services.KillNotificationService;
import services.MyBackgroundService;
import services.OnClearFromRecentService;
import services.myNotifs;

/** Jobs 18-21: the home screen's services, push messages, the notifications list and one notification. */
public class AreaFNotifsTest extends AppTest {

	/**
	 * Returns the HTTP status. The body is appended only when the status is 200 and a builder is
	 * given. The "\\A" delimiter matches only at the start of input, so next() returns the whole
	 * body as one token. Passing null, as the logout check does, reads just the code.
	 */
	private static int get(String path, String token, StringBuilder body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(env() + path).openConnection();
		http.setRequestProperty("Authorization", "Bearer " + token);
		int code = http.getResponseCode();
		if (code == 200 && body != null) body.append(new Scanner(http.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		return code;
	}

	/** The status that the server holds for the member's notification. */
	private static String serverStatus(String token, int id) {
		try {
			StringBuilder b = new StringBuilder();
			get("mobile/api/adherents/" + MATRICULE + "/notifications", token, b);
			// A non-200 answer leaves b empty, so the JSONObject constructor throws and the catch
			// turns that into an AssertionError. When no entry has this id, the method returns
			// null, which a waitFor condition treats as not yet read.
			JSONArray data = new JSONObject(b.toString()).getJSONArray("DATA");
			for (int i = 0; i < data.length(); i++)
				if (data.getJSONObject(i).getInt("NOTIF_ID") == id) return data.getJSONObject(i).getString("NOTIF_STATUS");
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The row of the list that shows this notification. */
	private static View row(ListView list, int id) {
		// Only the rows currently laid out count as children. A row is matched when its tv_Numero
		// text equals the id, so an id whose row is not laid out ends in the AssertionError.
		for (int i = 0; i < list.getChildCount(); i++)
			if (String.valueOf(id).equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_Numero)).getText().toString()))
				return list.getChildAt(i);
		throw new AssertionError("no row " + id);
	}


	@Test
	public void homeServicesRunAndASystemNotificationOpensTheAppOnIt() throws Exception {
		String token = signIn();
		Activity_Menu_Principal menu = startHome();
		// getNextStartedService hands back the started intents in start order, so the test assumes
		// the sync service, then the notification killer, then the recents service.
		Intent sync = shadowOf(menu).getNextStartedService();
		Intent kill = shadowOf(menu).getNextStartedService();
		Intent recent = shadowOf(menu).getNextStartedService();
		// The sync service gets the session token in its intent under "sToken".
		assertEquals(token, sync.getStringExtra("sToken"));

		// the sync service keeps the unread notifications and posts one system notification each (3 is left unread by the other tests)
		ServiceController<MyBackgroundService> service = Robolectric.buildService(MyBackgroundService.class, sync).create().startCommand(0, 1);
		waitFor("notification 3 posted", () -> shadowOf(notifications()).getNotification(3) != null);
		// The system notification is posted under the notification's own id, so id 1, which is
		// read on the server, has none.
		assertEquals(null, shadowOf(notifications()).getNotification(1));
		Notification n = shadowOf(notifications()).getNotification(3);
		assertEquals("Demande traitée", shadowOf(n).getContentTitle().toString());

		// its tap opens the app, which marks it read on the server and keeps it for the notifications screen,
		// also when the sync service has gone and no longer refills the unread list
		service.destroy();
		// getSavedIntent gives the intent wrapped in the notification's PendingIntent, which must
		// target the launcher activity.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Activity_Main.class.getName(), open.getComponent().getClassName());
		Activity_Main main = Robolectric.buildActivity(Activity_Main.class, open).setup().get();
		waitFor("notification 3 read on the server", () -> "READED".equals(serverStatus(token, 3)));
		// Once the launcher has handled the tap, it moves on to the home menu.
		assertEquals(Activity_Menu_Principal.class.getName(), nextStarted(main).getComponent().getClassName());
		// The list screen is opened only after ResultNotifAll has been filled, because its setup
		// relies on that list.
		waitFor("the notifications loaded", () -> !myApplication.getInstance().ResultNotifAll.isEmpty());
		Activity_Mes_Notifs list = Robolectric.buildActivity(Activity_Mes_Notifs.class).setup().get();
		// At setup the list screen starts the detail screen by itself, passing the tapped
		// notification's id 3 under "id_Notif_info".
		Intent info = nextStarted(list);
		assertEquals(Activity_Notif_Infos.class.getName(), info.getComponent().getClassName());
		assertEquals(3, info.getExtras().getInt("id_Notif_info"));

		// the killer clears the app's notifications when it goes; swiping the app from the recents logs out
		ServiceController<KillNotificationService> killer = Robolectric.buildService(KillNotificationService.class, kill).create().startCommand(0, 2);
		killer.destroy();
		// Destroying the killer service must cancel every notification the app posted, leaving the
		// manager with none.
		assertEquals(0, shadowOf(notifications()).size());
		// onTaskRemoved is called directly, with a null task intent, to simulate swiping the app
		// out of the recents.
		Robolectric.buildService(OnClearFromRecentService.class, recent).create().startCommand(0, 3).get().onTaskRemoved(null);
		// The logout counts as done once the old token is refused with 401. Connection errors
		// count as "not yet" so that waitFor keeps polling.
		waitFor("the logout", () -> { try { return get("mobile/api/token/verify", token, null) == 401; } catch (Exception e) { return false; } });
	}

	/** An answer that is not JSON, then a creation date in another form, crash nothing: that date and time read "-". */
	@Test
	public void oddNotificationAnswersCrashNothing() throws Exception {
		// The first request gets "<html>", which is not JSON. Every later one gets the JSON list,
		// whose creation date is "yyyy-MM-dd HH:mm:ss" instead of the form the app expects. The
		// wrapped context points the services at this server.
		Context c = OtherServer.at(OtherServer.answering("<html>", "{\"TOTAL\":1,\"DATA\":[{\"NOTIF_ID\":9,\"NOTIF_ID_USER\":\"100234\","
				+ "\"NOTIF_SENDER\":\"Service Prestations\",\"NOTIF_TITLE\":\"Dossier payé\",\"NOTIF_MESSAGE\":\"Votre dossier a été payé.\","
				+ "\"NOTIF_EXPIATION_DATE\":null,\"NOTIF_STATUS\":\"UNREADED\",\"NOTIF_CREATION_DATE\":\"2024-02-20 14:05:09\",\"NOTIF_CHANG_STATUS_DATE\":null}]}"));
		// Crashes on background threads reach the default handler from those threads, so the list
		// has to tolerate writes from several threads.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
		try {
			// The first pass meets the HTML answer. The second pass meets the JSON answer, which
			// repeats because it is the last body.
			for (int i = 0; i < 2; i++) {
				new myNotifs(c);
				// Only threads whose class is nested in myNotifs are joined. This lets each pass
				// finish, and its crash be recorded, before the next pass or the checks.
				for (Thread t : Thread.getAllStackTraces().keySet())
					if (t.getClass().getName().startsWith("services.myNotifs$")) t.join();
			}
		} finally {
			// The previous handler is restored even if a join fails, so later tests are not left
			// with this one.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(Collections.emptyList(), crashes);
		// The entry comes from the second pass. Its unreadable creation date must give "-" for
		// both the date and the hour, hence "- -".
		Element_NOTIF n = myApplication.getInstance().ResultNotifAll.get(0);
		assertEquals("- -", n.getNOTIF_CREATION_DATE() + " " + n.getHEURE());
	}

	@Test
	public void pushMessagePostsANotificationOpeningTheAppAndTokenRefreshRuns() {
		// a data-only message (no notification part) shows nothing
		Robolectric.buildService(MyFireBaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(null, null));
		assertEquals(0, shadowOf(notifications()).size());
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MyFireBaseMessagingService.class)
				.putExtra("title", "Dossier payé").putExtra("body", "Votre dossier a été payé.");
		// Starting the service with "title" and "body" extras makes it receive a RemoteMessage
		// built from them.
		Robolectric.buildService(MyFireBaseMessagingService.class, push).create().startCommand(0, 1);
		// A push notification is posted under id 0.
		Notification n = shadowOf(notifications()).getNotification(0);
		assertEquals("Dossier payé", shadowOf(n).getContentTitle().toString());
		assertEquals("Votre dossier a été payé.", shadowOf(n).getContentText().toString());
		assertEquals(Activity_Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		Robolectric.buildService(MyFireBaseInstanceID.class, new Intent()).create().startCommand(0, 1);
		// Starting the instance-ID service triggers onTokenRefresh once. The refresh must log the
		// current token under the tag REG_TOKEN.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), ShadowLog.getLogsForTag("REG_TOKEN").get(0).msg);
	}

	@Test
	public void listShowsTheNotificationsAndATapOpensItAndMarksItRead() throws Exception {
		String token = signIn();
		ActivityController<Activity_Mes_Notifs> screen = Robolectric.buildActivity(Activity_Mes_Notifs.class).setup();
		Activity_Mes_Notifs activity = screen.get();
		// The view is checked for null first because the screen may not have inflated the list
		// yet. A count of three is the member's full notification list.
		waitFor("the list", () -> activity.findViewById(R.id.myFiles) != null && ((ListView) activity.findViewById(R.id.myFiles)).getChildCount() == 3);
		ListView list = activity.findViewById(R.id.myFiles);
		assertEquals("READED", ((TextView) row(list, 1).findViewById(R.id.tv_Etat)).getText().toString());
		// ivDossier is the unread marker, hidden for a read notification such as 1.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.ivDossier).getVisibility());

		// Clicking LinearDossier in row 2 must both open the detail screen with id 2 and mark
		// notification 2 read on the server.
		row(list, 2).findViewById(R.id.LinearDossier).performClick();
		Intent info = nextStarted(activity);
		assertEquals(2, info.getExtras().getInt("id_Notif_info"));
		waitFor("notification 2 read on the server", () -> "READED".equals(serverStatus(token, 2)));
		Activity_Notif_Infos infos = Robolectric.buildActivity(Activity_Notif_Infos.class, info).setup().get();
		assertEquals("Dossier rejeté", ((TextView) infos.findViewById(R.id.tv_notif_titre)).getText().toString());
		assertEquals("Service Prestations", ((TextView) infos.findViewById(R.id.tv_notif_expediteur)).getText().toString());
		// The expected text is day/month/year, then the time with minutes and seconds that have no
		// leading zeros.
		assertEquals("20/02/2024 14:5:9", ((TextView) infos.findViewById(R.id.tv_notif_date)).getText().toString());

		// back on the list, the row shows it read
		screen.pause().resume();
		waitFor("the list again", () -> ((ListView) activity.findViewById(R.id.myFiles)).getChildCount() == 3);
		View again = row(activity.findViewById(R.id.myFiles), 2);
		assertEquals("READED", ((TextView) again.findViewById(R.id.tv_Etat)).getText().toString());
		assertEquals(View.INVISIBLE, again.findViewById(R.id.ivDossier).getVisibility());
	}

	@Test
	public void aRecycledRowOfAnUnreadNotificationShowsItsDot() {
		// The two entries differ only in NOTIF_STATUS, so any difference between their rows comes
		// from the status alone.
		Element_NOTIF lue = new Element_NOTIF(), nonLue = new Element_NOTIF();
		for (Element_NOTIF e : Arrays.asList(lue, nonLue)) {
			e.setNOTIF_TITLE("Titre");
			e.setNOTIF_MESSAGE("Message");
			e.setNOTIF_CREATION_DATE("01/03/2024");
		}
		lue.setNOTIF_STATUS("READED");
		nonLue.setNOTIF_STATUS("UNREADED");
		Context context = RuntimeEnvironment.getApplication();
		ListAdapter_Notif adapter = new ListAdapter_Notif(context, R.layout.listview_mesnotifs, Arrays.asList(lue, nonLue));
		FrameLayout parent = new FrameLayout(context);
		View view = adapter.getView(0, null, parent);
		assertEquals(View.INVISIBLE, view.findViewById(R.id.ivDossier).getVisibility());
		// The read row's view is passed back in as convertView. The adapter must therefore set the
		// marker back to VISIBLE rather than keep the INVISIBLE state left by the read row.
		assertEquals(View.VISIBLE, adapter.getView(1, view, parent).findViewById(R.id.ivDossier).getVisibility());
	}
}
