package com.quarolor.cedalc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ListView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.adapters.PartAdapter;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.studies.DictationActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** main.LCMain from its launcher entry against stubs/: the lists, a set's part lists, restudy, and the start without an id. */
@RunWith(RobolectricTestRunner.class)
public class LCMainTest {

	@Before
	public void setUp() {
		AppRun.startServer();
		// A fresh process: no part list has been built yet.
		PartAdapter.fromPartAdapter = false;
	}

	/** LCMain from its launcher entry as learner uid; the user taps category, level and set 101. */
	private static ActivityController<LCMain> openSet(int uid) {
		ActivityController<LCMain> controller = Robolectric.buildActivity(LCMain.class, new Intent(Intent.ACTION_MAIN)
				.putExtra("ID", uid).putExtra("NAME", "Mina Park").putExtra("USERNAME", "mina")).setup();
		View root = controller.get().getWindow().getDecorView();
		for (String tap : new String[] { "Everyday English", "Starter", "Set 1" })
			assertTrue(tap, AppRun.waitFor(() -> AppRun.tap(root, tap), 15000));
		assertTrue(AppRun.waitFor(() -> AppRun.find(root, "Wrong Answer") != null, 20000));
		return controller;
	}

	/** The texts of one part-list row. */
	private static List<String> row(LCMain main, int list, int position) {
		return AppRun.texts(((ListView) main.findViewById(list)).getChildAt(position));
	}

	/** Stores what a study screen sends for set 101 (updateusersentences.php, updateusertestquestions.php). */
	private static void send(String page) throws Exception {
		try (InputStream in = new URL("https://www.lcserver.example/~app_LINK/LC/" + page + "&SID=101").openStream()) {
			in.readAllBytes();
		}
	}

	@Test
	public void setTapDownloadsTheSetAndShowsTheLearnersPartLists() throws Exception {
		send("updateusersentences.php?UID=801&TYP=3&SenID=10111&Point=1");
		send("updateusertestquestions.php?UID=801&TYP=2&Data=5011%7C1%7CX");
		LCMain main = openSet(801).get();
		assertTrue(new File(String.format(new StorageLib(main).set_zip_file(), 101)).length() > 0);
		assertEquals(Arrays.asList("Listening Test", "1/2", "Start"), row(main, R.id.list_test, 0));
		assertEquals(Arrays.asList("Dictation", "1/5", "Start"), row(main, R.id.list_basic_study, 0));
		assertEquals(Arrays.asList("Recording", "0/5", "Start"), row(main, R.id.list_further_study, 0));
		assertEquals(Arrays.asList("Wrong Answer", "0/1", "Start"), row(main, R.id.list_review, 0));
		assertEquals(5011, LCMain.falWAQ.get(0).getContent_id());
	}

	@Test
	public void restudyClearsThePartOpensItsScreenAndTheListReloadsOnReturn() throws Exception {
		for (int sentence : new int[] { 10111, 10112, 10113, 10121, 10122 })
			send("updateusersentences.php?UID=802&TYP=3&Point=1&SenID=" + sentence);
		send("updateusertestquestions.php?UID=802&TYP=2&Data=5011%7C2%7CO");
		ActivityController<LCMain> controller = openSet(802);
		LCMain main = controller.get();
		assertEquals(Arrays.asList("Dictation", "5/5", "Restudy"), row(main, R.id.list_basic_study, 0));

		((ListView) main.findViewById(R.id.list_basic_study)).getChildAt(0).findViewById(R.id.btnStart).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_restudy), Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppRun.waitFor(() -> Shadows.shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent study = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(DictationActivity.class.getName(), study.getComponent().getClassName());
		assertEquals(101, study.getIntExtra("iSetId", 0));

		// Back from the study screen, the lists are read again: the part starts over.
		controller.pause().resume();
		assertTrue(AppRun.waitFor(() -> row(main, R.id.list_basic_study, 0).equals(Arrays.asList("Dictation", "0/5", "Start")), 20000));
	}

	@Test
	public void withoutTheLauncherIdItAsksForTheMainLauncherAndCloses() {
		LCMain main = Robolectric.buildActivity(LCMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please use the main launcher", Shadows.shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppRun.settle(200);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
