/*
 * Drives LCMain through Robolectric against the stub server that setUp starts before each test.
 * send() posts a learner's progress for set 101 to that server, so every send call has to come
 * before StudyRun.openSet, which then loads the lists built from that progress. The tests check
 * three things: the first row of each part list after opening a set, a restudy of a finished
 * Dictation part followed by the reload on return, and the refusal when LCMain starts from a bare
 * MAIN intent.
 */
package com.quarolor.cedalc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.widget.ListView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** main.LCMain from its launcher entry against stubs/: the lists, a set's part lists, restudy, and the start without an id. */
@RunWith(RobolectricTestRunner.class)
public class LCMainTest {

	@Before
	public void setUp() {
		// The server has to run before anything else, because both send() and the screen's own
		// downloads go to it.
		AppRun.startServer();
		// A fresh process: no part list has been built yet.
		PartAdapter.fromPartAdapter = false;
	}

	/** The texts of one part-list row. */
	private static List<String> row(LCMain main, int list, int position) {
		// getChildAt counts only the rows the ListView has laid out, so position 0 is the first
		// visible row; AppRun.texts then collects that row's texts in order.
		return AppRun.texts(((ListView) main.findViewById(list)).getChildAt(position));
	}

	/** Stores what a study screen sends for set 101 (updateusersentences.php, updateusertestquestions.php). */
	private static void send(String page) throws Exception {
		// The page already carries a query, so the set id is joined with '&'; the page string must
		// therefore contain '?'.
		try (InputStream in = new URL("https://www.lcserver.example/~app_LINK/LC/" + page + "&SID=101").openStream()) {
			// Reading the whole response makes the server finish storing the post before the test
			// goes on.
			in.readAllBytes();
		}
	}

	@Test
	public void setTapDownloadsTheSetAndShowsTheLearnersPartLists() throws Exception {
		// One sentence with a point gives Dictation 1/5; the test answer 5011|1|X (percent-encoded
		// pipes) gives Listening Test 1/2 and one entry in Wrong Answer.
		send("updateusersentences.php?UID=801&TYP=3&SenID=10111&Point=1");
		send("updateusertestquestions.php?UID=801&TYP=2&Data=5011%7C1%7CX");
		LCMain main = StudyRun.openSet(801).main.get();
		// set_zip_file() is a format pattern that is filled with the set id; a non-empty file
		// there shows that opening the set downloaded it.
		assertTrue(new File(String.format(new StorageLib(main).set_zip_file(), 101)).length() > 0);
		assertEquals(Arrays.asList("Listening Test", "1/2", "Start"), row(main, R.id.list_test, 0));
		assertEquals(Arrays.asList("Dictation", "1/5", "Start"), row(main, R.id.list_basic_study, 0));
		assertEquals(Arrays.asList("Recording", "0/5", "Start"), row(main, R.id.list_further_study, 0));
		assertEquals(Arrays.asList("Wrong Answer", "0/1", "Start"), row(main, R.id.list_review, 0));
		// The missed question 5011 is the first item of the static wrong-answer list that the
		// screen fills.
		assertEquals(5011, LCMain.falWAQ.get(0).getContent_id());
	}

	@Test
	public void restudyClearsThePartOpensItsScreenAndTheListReloadsOnReturn() throws Exception {
		// All five sentences are posted, so the part reads 5/5 and its button says Restudy instead
		// of Start.
		for (int sentence : new int[] { 10111, 10112, 10113, 10121, 10122 })
			send("updateusersentences.php?UID=802&TYP=3&Point=1&SenID=" + sentence);
		send("updateusertestquestions.php?UID=802&TYP=2&Data=5011%7C2%7CO");
		StudyRun run = StudyRun.openSet(802);
		LCMain main = run.main.get();
		assertEquals(Arrays.asList("Dictation", "5/5", "Restudy"), row(main, R.id.list_basic_study, 0));

		// On a finished part the button asks for confirmation first; only the positive answer
		// clears the part and opens its screen.
		run.button("Dictation").performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.prompt_restudy), Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent study = AppRun.next(main);
		assertNotNull(study);
		assertEquals(DictationActivity.class.getName(), study.getComponent().getClassName());
		assertEquals(101, study.getIntExtra("iSetId", 0));

		// Back from the study screen, the lists are read again: the part starts over.
		run.main.pause().resume();
		// The reload runs asynchronously, so the test polls for up to 20 s until the row reads 0/5
		// with Start.
		assertTrue(AppRun.waitFor(() -> row(main, R.id.list_basic_study, 0).equals(Arrays.asList("Dictation", "0/5", "Start")), 20000));
	}

	@Test
	public void withoutTheLauncherIdItAsksForTheMainLauncherAndCloses() {
		// A plain MAIN intent carries no launcher id extra, which is the case that makes the
		// screen refuse.
		LCMain main = Robolectric.buildActivity(LCMain.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please use the main launcher", Shadows.shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The 200 ms pause lets the dismissal work run before finishing and the process kill are
		// checked.
		AppRun.settle(200);
		assertTrue(main.isFinishing());
		// ShadowProcess records killProcess calls, so this checks that the app's own pid was
		// killed.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
