/*
 * Robolectric tests for the four file lists of Activity_Mes_Dossiers, chosen by the "pos" extra
 * ("0" FDS, "1" PEC, "2" EP, none ALD): the member's files, the search and status filters, the
 * start-date filter, the PDF export and a row opening its detail. The before-method signs in,
 * grants camera and storage permissions and installs the detail services the detail screen
 * expects. Helpers open a list, count its adapter rows, pick a spinner entry and change the
 * application's list in memory to mimic forgetting it, downloading it again or dating a file
 * later. Other tests cover list downloads that fail and the ALD and EP tables after an insert
 * without a date.
 */
package com.tallaren.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import classes.Element_ALDS;
import classes.Element_EP;

import database.alds.BDD_ALDS_ACCESS;
import database.eps.BDD_EPS_ACCESS;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import services.myALDS;
import services.myEPS;
import services.myEPS_Detail;
import services.myFDS;
import services.myFDS_Detail;
import services.myPECS;
import services.myPECS_Detail;

/** Jobs 23-26: the file lists chosen by "pos", their filters, the PDF export, and a row opening its detail. */
public class AreaDossiersTest extends AppTest {

	@Before
	public void member() throws Exception {
		signIn();
		// Granted before any screen opens, so the list screen finds them already held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the detail services the home screen leaves for Activity_Dossier_Detail
		myApplication app = myApplication.getInstance();
		Activity_Menu_Principal.myFDSFILE = new myFDS_Detail(app);
		Activity_Menu_Principal.myPECSFILE = new myPECS_Detail(app);
		// Activity_Dossier_Detail, opened from a row below, reads these static fields.
		Activity_Menu_Principal.myEPSFILE = new myEPS_Detail(app);
	}

	/**
	 * With pos null no extra is put, which selects the ALD list.
	 */
	static Activity_Mes_Dossiers open(String pos) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Mes_Dossiers.class);
		if (pos != null) i.putExtra("pos", pos);
		return Robolectric.buildActivity(Activity_Mes_Dossiers.class, i).setup().get();
	}

	/**
	 * Returns -1 while no adapter is set, so "not loaded yet" differs from an empty list in the
	 * waits below.
	 */
	static int rows(Activity_Mes_Dossiers a) {
		ListView lv = a.findViewById(R.id.myFiles);
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/**
	 * Selects each index whose item equals the label, then idles the main looper so the selection
	 * listener runs and the list is filtered again.
	 */
	private static void pick(Spinner sp, String label) {
		ArrayAdapter<?> ad = (ArrayAdapter<?>) shown(sp).getAdapter();
		for (int i = 0; i <= ad.getCount(); i++) if (label.equals(ad.getItem(i))) sp.setSelection(i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** op 0: forget the list held in memory; 1: download it again; 2: date its first file in the future. */
	private static void on(String kind, int op, Activity_Mes_Dossiers a) {
		myApplication app = myApplication.getInstance();
		// A 2099 date stays after today, so a filter ending today leaves that file out.
		String future = "01/01/2099";
		switch (kind) {
			case "FDS": if (op == 0) app.currentDossierFDS = new ArrayList<>(); else if (op == 1) new myFDS(a); else app.currentDossierFDS.get(0).setsDate_Depot(future); break;
			case "PEC": if (op == 0) app.currentDossierPECS = new ArrayList<>(); else if (op == 1) new myPECS(a); else app.currentDossierPECS.get(0).setsDate_Depot(future); break;
			case "EP": if (op == 0) app.currentDossierEPS = new ArrayList<>(); else if (op == 1) new myEPS(a); else app.currentDossierEPS.get(0).setsDateEP(future); break;
			// Any kind other than FDS, PEC or EP acts on the ALD list.
			default: if (op == 0) app.currentDossierALDS = new ArrayList<>(); else if (op == 1) new myALDS(a); else app.currentDossierALDS.get(0).setsDateDeclaration(future);
		}
	}

	/** Real text metrics: the open filter panel is laid out as on a device, its status dropdown shown. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void eachListShowsTheMembersFilesFiltersThemAndOpensTheirDetail() {
		// pos, title, files on the server, "Karim"'s files, a status and its count, the detail of row 0, the tab's icon
		Object[][] kinds = {{"0", "FDS", 5, 2, "En cours", 1, "Statut : Payé", R.drawable.fdsfds}, {"1", "PEC", 6, 2, "Annulé", 1, "Statut : Payé", R.drawable.pecpec},
				{"2", "EP", 4, 1, "Traité", 1, "Statut : Rejeté", R.drawable.epep}, {null, "ALD", 3, 1, "Validé", 1, "ALD : Diabète insulino-dépendant", R.drawable.aldald}};
		for (Object[] k : kinds) {
			Activity_Mes_Dossiers a = open((String) k[0]);
			String kind = (String) k[1];
			int all = (Integer) k[2];
			assertEquals(kind, ((TextView) a.findViewById(R.id.titre)).getText().toString());
			// The icon is the first child of the first tab, compared by the drawable resource it
			// was created from.
			ImageView tab = (ImageView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(0);
			assertEquals(kind + " tab icon", k[7], shadowOf(tab.getDrawable()).getCreatedFromResId());
			waitFor(kind + " list", () -> rows(a) == all);
			// Permission results are only exercised on the ALD list, the row with no pos.
			if (k[0] == null) { // granted permissions are not asked for again
				a.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
				assertNull(shadowOf(a).getLastRequestedPermission());
				// refused for good (the system would not ask again): no new request either
				a.onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
						new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
				assertNull(shadowOf(a).getLastRequestedPermission());
				myApplication.getInstance().choixStatutfds.add("Payé"); // a FDS tile choice, not the ALD screen's
			}

			EditText search = a.findViewById(R.id.ed_Recherche);
			// Lower-case "karim" must still find the files of "Karim"; the count is checked at
			// once, so the filter runs on the text change.
			search.setText("karim");
			assertEquals(kind, k[3], rows(a));
			search.setText("");
			// Opens the filter panel so the status spinner is shown and can be picked.
			shown(a.findViewById(R.id.Linear_Box)).performClick();
			Spinner sp = a.findViewById(R.id.sp_etat);
			pick(sp, (String) k[4]);
			assertEquals(kind + " " + k[4], k[5], rows(a));
			// "Tout" clears the status filter and brings back every file.
			pick(sp, "Tout");
			assertEquals(all, rows(a));
			// On the ALD list the FDS choice added above is left as the only entry; it is cleared
			// after each kind so later rows start empty.
			if (k[0] == null) assertEquals(1, myApplication.getInstance().choixStatutfds.size());
			myApplication.getInstance().choixStatutfds.clear();

			ListView lv = a.findViewById(R.id.myFiles);
			// Builds row 0's view and clicks its LinearDossier, which starts the detail intent
			// read next.
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.LinearDossier).performClick();
			Intent detail = shadowOf(a).getNextStartedActivity();
			Activity_Dossier_Detail d = Robolectric.buildActivity(Activity_Dossier_Detail.class, detail).setup().get();
			assertEquals(k[6], ((TextView) d.findViewById(R.id.tv_Nature_Dossier)).getText().toString());

			// the list follows a download that ends while it shows
			on(kind, 0, a);
			// Setting the text again filters the now empty list, so zero rows show at once.
			search.setText("");
			assertEquals(0, rows(a));
			// A new download fills the application list; the open screen must refresh by itself
			// when it ends.
			on(kind, 1, a);
			waitFor(kind + " list after its download", () -> rows(a) == all);

			// a start date alone: up to today (not the file dated later)
			on(kind, 2, a);
			a.findViewById(R.id.ed_DateDebut).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePickerDialog counts months from zero, so this is 1 January 2023, shown as
			// 01/01/2023.
			picker.updateDate(2023, 0, 1);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("01/01/2023", ((TextView) a.findViewById(R.id.ed_DateDebut)).getText().toString());
			// Only the file moved to 2099 drops out, leaving all - 1 rows.
			assertEquals(kind + " from 2023", all - 1, rows(a));
		}
	}

	/** Without a server, or (FDS, PEC) with one not answering JSON, each list download reports "failed". */
	@Test
	public void listDownloadsReportAFailure() throws Exception {
		List<String> fds = OtherServer.statuses("FDS"), pec = OtherServer.statuses("PECS");
		// FDS and PEC are tried against both failing servers; ALD and EP below only against the
		// refusing one.
		for (String address : new String[]{OtherServer.REFUSING, OtherServer.answering("<html>")}) {
			Context c = OtherServer.at(address);
			fds.clear();
			pec.clear();
			new myFDS(c);
			new myPECS(c);
			waitFor("failed from " + address, () -> fds.contains("failed") && pec.contains("failed"));
		}
		List<String> ald = OtherServer.statuses("ALDS"), ep = OtherServer.statuses("EPS");
		new myALDS(OtherServer.at(OtherServer.REFUSING));
		new myEPS(OtherServer.at(OtherServer.REFUSING));
		// Exactly one status each, so a failing ALD or EP download reports once.
		waitFor("the failures", () -> ald.size() == 1 && ep.size() == 1);
		assertEquals("[failed] [failed]", ald + " " + ep);
	}

	@Test
	public void pdfExportWritesTheFilteredListAndOffersIt() throws Exception {
		Activity_Mes_Dossiers a = open("1");
		waitFor("PEC list", () -> rows(a) == 6);
		EditText search = a.findViewById(R.id.ed_Recherche);
		// The export writes only the rows the search leaves: PEC24001 and PEC24004, not PEC24002.
		search.setText("Karim");
		a.findViewById(R.id.LinearLayout_Imp).performClick();
		Intent chooser = nextStarted(a);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File pdf = new File(view.getData().getPath());
		// The PEC export goes in "La MAS/Fichiers PECS".
		assertTrue(pdf.getPath(), pdf.getParent().endsWith("La MAS/Fichiers PECS"));
		// iText reads back the text of page 1 to check the rows it holds.
		PdfReader reader = new PdfReader(pdf.getPath());
		String text = PdfTextExtractor.getTextFromPage(reader, 1);
		reader.close();
		assertTrue(text, text.contains("PEC24001") && text.contains("PEC24004") && !text.contains("PEC24002"));
		assertTrue("delivery date of PEC24001", text.contains("13/01/2024"));

		// A search matching nothing produces a toast in place of a file.
		search.setText("nobody");
		a.findViewById(R.id.LinearLayout_Imp).performClick();
		assertEquals("Aucun état à télécharger", ShadowToast.getTextOfLatestToast());
	}

	/** Storage where the export folder cannot be made: each list says so once its retry has failed too. */
	@Test
	public void pdfExportThatCannotWriteItsFileSaysSo() throws Exception {
		// The real storage folder, put back after each kind.
		Path storage = Environment.getExternalStorageDirectory().toPath();
		// A regular file used as the storage folder, so no folder can be created under it.
		Path blocked = Files.createTempFile("storage", ".txt"); // a plain file where the storage should be
		Object[][] kinds = {{"0", 5}, {"1", 6}, {"2", 4}, {null, 3}};
		for (Object[] k : kinds) {
			Activity_Mes_Dossiers a = open((String) k[0]);
			waitFor(k[0] + " list", () -> rows(a) == (Integer) k[1]);
			a.findViewById(R.id.LinearLayout_Imp).performClick();
			// A first export on the real storage succeeds, so the failure that follows comes from
			// the blocked storage alone.
			assertEquals(Intent.ACTION_CHOOSER, nextStarted(a).getAction());
			ShadowEnvironment.setExternalStorageDirectory(blocked);
			a.findViewById(R.id.LinearLayout_Imp).performClick();
			String toast = ShadowToast.getTextOfLatestToast();
			// The toast begins with the exception name the export reports.
			assertTrue(k[0] + ": " + toast, toast != null && toast.startsWith("FileNotFoundException:"));
			assertNull(shadowOf(a).getNextStartedActivity());
			// Clears the toast and restores storage so the next kind starts from a working export.
			ShadowToast.reset();
			ShadowEnvironment.setExternalStorageDirectory(storage);
		}
	}

	/** A file whose date could not be read fails its insert; the ALD and EP tables still take the next list. */
	@Test
	public void aFileWithoutItsDateLeavesTheTableUsable() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Both records start without a date; ep carries only its code.
		Element_ALDS ald = new Element_ALDS("ALD1", "Karim", "Asthme", "Validé", null, "");
		Element_EP ep = new Element_EP();
		ep.setsCode_Dossier("EP1");
		List<Boolean> stored = new ArrayList<>();
		// The inserts run on their own thread, joined before the check, as the download threads
		// do.
		Thread download = new Thread(() -> { // as the download threads store their list
			BDD_ALDS_ACCESS alds = new BDD_ALDS_ACCESS(context);
			alds.openWritableDatabase();
			stored.add(alds.insertEnregistrements(Arrays.asList(ald)));
			BDD_EPS_ACCESS eps = new BDD_EPS_ACCESS(context);
			eps.openWritableDatabase();
			stored.add(eps.insertEnregistrements(Arrays.asList(ep)));
		});
		download.start();
		download.join();
		// Both inserts report failure.
		assertEquals("[false, false]", stored.toString());

		// With a date set, the same records are inserted again on the test thread.
		ald.setsDateDeclaration("05/03/2021");
		ep.setsDateEP("05/03/2021");
		BDD_ALDS_ACCESS alds = new BDD_ALDS_ACCESS(context);
		alds.openReadableDatabase();
		// Emptying the table first makes the count below exactly the one record inserted; four
		// empty filters return every row.
		alds.removeEnregistrements();
		assertTrue(alds.insertEnregistrements(Arrays.asList(ald)));
		assertEquals(1, alds.getALDS("", "", "", "").getCount());
		alds.close();
		BDD_EPS_ACCESS eps = new BDD_EPS_ACCESS(context);
		eps.openReadableDatabase();
		// Same check for the EP table: cleared, one insert, one row back.
		eps.removeEnregistrements();
		assertTrue(eps.insertEnregistrements(Arrays.asList(ep)));
		assertEquals(1, eps.getEPS("", "", "", "").getCount());
		eps.close();
	}
}
