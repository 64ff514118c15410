/*
 * Drives MainActivity through Robolectric against the stub server, using MenuRun to launch it for
 * a user id and walk the set grid, and AppRun to tap views by text and poll until the app's
 * background work lands. Tests cover browsing down and back up, the home and exit intents, caching
 * a set's zip against its stored MODIFIED_DATE_ preference, cleanup after a failed download, a
 * missing network, a missing app key and the update prompt. Dialogs are found by their visible
 * text through shownDialog rather than by reference. Two tests change shared state, renaming a
 * stub media folder or setting a system property, and restore it in a finally block so later tests
 * meet the stub server unchanged.
 */
package com.quarolor.cedalc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.main.LCMain;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MainActivity from the launcher: browsing, opening a set (zip download), the update prompt, leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFlowTest {

	/**
	 * Returns the first dialog Robolectric has recorded as shown that is still showing and whose
	 * view tree contains the text, or null, so callers can poll it inside AppRun.waitFor.
	 */
	private static Dialog shownDialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && AppRun.texts(d.getWindow().getDecorView()).contains(text))
				return d;
		return null;
	}

	@Test
	public void browsesDownAndBackUpThenGoesHomeOrLeaves() {
		MainActivity main = MenuRun.launch(5101);
		assertTrue(AppRun.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("Harbor English Center", "Mina Park")));
		assertEquals(Arrays.asList("Everyday English", "Travel English"), MenuRun.grid(main));
		AppRun.tap(main.findViewById(R.id.gvSets), "Everyday English");
		assertTrue(AppRun.waitFor(() -> MenuRun.grid(main).equals(Arrays.asList("Starter")), 5000));
		AppRun.tap(main.findViewById(R.id.gvSets), "Starter");
		assertTrue(AppRun.waitFor(() -> MenuRun.grid(main).equals(Arrays.asList("Set 1", "Set 2")), 5000));
		main.findViewById(R.id.ivBack).performClick();
		assertTrue(AppRun.waitFor(() -> MenuRun.grid(main).equals(Arrays.asList("Starter")), 5000));
		main.findViewById(R.id.ivBack).performClick();
		assertTrue(AppRun.waitFor(() -> MenuRun.grid(main).equals(Arrays.asList("Everyday English", "Travel English")), 5000));

		main.findViewById(R.id.ivHome).performClick();
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Checked as a bit mask, so other flags on the home intent don't fail the test.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		main.findViewById(R.id.ivOut).performClick();
		// The wait's result is ignored; if the dialog never appears, the cast on the next line
		// fails instead.
		AppRun.waitFor(() -> shownDialog("Close application") != null, 2000);
		((AlertDialog) shownDialog("Close application")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent exit = AppRun.next(main);
		assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
		assertTrue(exit.getBooleanExtra("EXIT", false));
		// Running only create on an activity built from the exit intent shows that the EXIT extra
		// alone makes MainActivity finish at once.
		assertTrue(Robolectric.buildActivity(MainActivity.class, exit).create().get().isFinishing());
	}

	@Test
	public void opensASetDownloadingItsZipWhenMissingOrNewer() throws Exception {
		MainActivity main = MenuRun.launch(5102);
		Intent menu = MenuRun.openSet(main, "Everyday English", "Starter", "Set 2");
		assertEquals(MenuActivitiy.class.getName(), menu.getComponent().getClassName());
		assertEquals(102, menu.getIntExtra("setid", 0));
		assertEquals(2, CommonValues.falContents.size());
		File zip = new File(String.format(new StorageLib(main).set_zip_file(), 102));
		// set_zip_file is a format pattern that takes the set id; the folder must hold exactly
		// this set's file, "000102.zip" for set 102.
		assertArrayEquals(new String[] { "000102.zip" }, zip.getParentFile().list());
		try (ZipFile z = new ZipFile(zip)) {
			assertNotNull(z.getEntry("102_5021.mp3"));
		}
		SharedPreferences prefs = ((LCApplication) main.getApplication()).getAppSharedPreferences();
		String serverDate = prefs.getString("MODIFIED_DATE_102", "");
		// The date the server reported is kept in yyyy-MM-dd HH:mm:ss form; the second and third
		// opens compare against it.
		assertTrue(serverDate, serverDate.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// Cached and not older than the server's: the menu opens on the zip at hand.
		Files.write(zip.toPath(), "cached".getBytes());
		assertNotNull(MenuRun.openSet(main, "Set 2"));
		assertEquals("cached", new String(Files.readAllBytes(zip.toPath())));

		// The server's set is newer than the stored date: downloaded again.
		prefs.edit().putString("MODIFIED_DATE_102", "2000-01-01 00:00:00").commit();
		assertEquals(MenuActivitiy.class.getName(), MenuRun.openSet(main, "Set 2").getComponent().getClassName());
		try (ZipFile z = new ZipFile(zip)) {
			assertNotNull(z.getEntry("102_5021.mp3"));
		}
		assertEquals(serverDate, prefs.getString("MODIFIED_DATE_102", ""));
	}

	@Test
	public void failedDownloadDeletesThePartialZipAndSaysSo() throws Exception {
		MainActivity main = MenuRun.launch(5103);
		// The server lacks the set's media, so its zip answers 404.
		File media = new File(System.getProperty("stubs.dir"), "data/media/201");
		File hidden = new File(media.getPath() + ".hidden");
		assertTrue(media.renameTo(hidden));
		try {
			MenuRun.tap(main, "Travel English", "Starter", "Set 1");
			assertTrue(AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 30000));
		} finally {
			hidden.renameTo(media);
		}
		assertEquals(main.getString(R.string.cannot_download_file), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// No menu is started, and no partial zip is left behind for a later open to mistake for a
		// cached one.
		assertFalse(new File(String.format(new StorageLib(main).set_zip_file(), 201)).exists());
	}

	@Test
	public void unreachableServerOffersToCloseTheApp() {
		AppRun.startServer();
		Context app = RuntimeEnvironment.getApplication();
		// With no active network the app shows the unable-to-resolve-host dialog; its negative
		// button exits through LCMain with the three clear flags.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("user_id", 5104)).setup().get();
		String message = main.getString(R.string.unable_to_resolve_host);
		assertTrue(AppRun.waitFor(() -> shownDialog(message) != null, 10000));
		((AlertDialog) shownDialog(message)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Intent exit = AppRun.next(main);
		assertEquals(LCMain.class.getName(), exit.getComponent().getClassName());
		assertEquals(1, exit.getIntExtra("EXIT", 0));
		int clear = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
		assertEquals(clear, exit.getFlags() & clear);
	}

	@Test
	public void aSetTappedBeforeTheAppKeyIsReadyLeavesTheScreenFree() {
		MainActivity main = MenuRun.launch(5106);
		// The app builds its key on a thread of its own at start; here it isn't there yet.
		ReflectionHelpers.setField(main.getApplication(), "mAuthAppKey", null);
		MenuRun.tap(main, "Everyday English", "Starter", "Set 1");
		assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 15000));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void promptsForTheUpdateOnlyWhenTheServerHasANewerVersion() {
		String title = RuntimeEnvironment.getApplication().getString(R.string.prompt_updateavailable);
		MenuRun.launch(5105);
		assertNull(shownDialog(title));
		// The first launch, without this property, showed no prompt; setting it changes the
		// version the stub server reports, and clearing it in finally keeps it from reaching other
		// tests.
		System.setProperty("stubs.version.name", "1.2");
		try {
			MenuRun.launch(5105);
			assertTrue(AppRun.waitFor(() -> shownDialog(title) != null, 5000));
		} finally {
			System.clearProperty("stubs.version.name");
		}
	}
}
