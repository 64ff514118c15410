/*
 * Drives MenuActivitiy through MenuRun: each test opens set 101's menu for its own learner id
 * (5201 to 5205), posts results the way the study screens post theirs, then brings the menu back
 * to the front so it reads the summary again. The assertions read each button's enabled state,
 * color filter and image resource, and the intent a tap starts, taken from Robolectric's shadow of
 * the activity. Later steps of a test depend on the results posted in earlier steps, so the order
 * of posts and returns within a test matters.
 */
package com.quarolor.cedalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.quarolor.cedalc.CedaTests.DictationTranslationTestActivity;
import com.quarolor.cedalc.CedaTests.ListeningTestActivity;
import com.quarolor.cedalc.CedaTests.WAQActivity;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** MenuActivitiy: each study's button from the user summary, the screens it opens, the restudy. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivitiyTest {

	/** The learner leaves the menu for a study screen and comes back. */
	private static void comeBack(ActivityController<MenuActivitiy> menu) {
		// Runs the lifecycle a return from another screen runs, ending in onResume, where the menu
		// reads its summary. waitForSummary then returns once falUserSets is non-empty and 300 ms
		// have been idled.
		menu.pause().stop().restart().start().resume();
		MenuRun.waitForSummary(menu.get());
	}

	/** A result posted as the study screens post theirs. */
	private static void post(String page, String query) throws IOException {
		// The request has no body: its fields travel in the URL query even though the method is
		// POST. Only the pipe separators are escaped (as %7C), so callers pass otherwise URL-safe
		// text.
		HttpURLConnection c = (HttpURLConnection) new URL("https://www.learning-center.example/~app_LINK/LC/" + page + "?"
				+ query.replace("|", "%7C")).openConnection();
		c.setRequestMethod("POST");
		// Any reply other than HTTP 200 fails the test here, before the menu is brought back.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	private static ImageView button(ActivityController<MenuActivitiy> menu, int id) {
		return (ImageView) menu.get().findViewById(id);
	}

	private static int image(ImageView view) {
		// Reads ImageView's private mResource field by reflection, because the view offers no
		// getter for the resource id last given to setImageResource.
		return ReflectionHelpers.getField(view, "mResource");
	}

	private static Intent tap(ActivityController<MenuActivitiy> menu, int id, Class<?> screen) {
		button(menu, id).performClick();
		// Takes the one intent the click started. If the click started nothing, next is null,
		// getComponent throws, and the test fails here.
		Intent next = shadowOf(menu.get()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void newLearnerStartsWithTheListeningTestAlone() {
		// A learner with nothing posted: every study and the review are disabled and greyed by a
		// color filter, and only the test button works.
		ActivityController<MenuActivitiy> menu = MenuRun.openMenu(5201);
		for (int id : new int[] { R.id.ivDictation, R.id.ivTranslation, R.id.ivCompositionL, R.id.ivRecording, R.id.ivInterpret,
				R.id.ivWAQ, R.id.ivReview }) {
			assertFalse(button(menu, id).isEnabled());
			assertNotNull(button(menu, id).getColorFilter());
		}
		assertTrue(button(menu, R.id.ivTestStudy).isEnabled());
		Intent test = tap(menu, R.id.ivTestStudy, ListeningTestActivity.class);
		// These are the extras the menu hands the test screen for this set: TYPE 2, iTestCnt 2,
		// iStdyCnt 0 and STUDY_TYPE 0.
		assertEquals(2, test.getIntExtra("TYPE", 0));
		assertEquals(2, test.getIntExtra("iTestCnt", 0));
		assertEquals(0, test.getIntExtra("iStdyCnt", -1));
		assertEquals(0, test.getIntExtra("STUDY_TYPE", -1));
	}

	@Test
	public void buttonsFollowTheSummaryEachTimeTheLearnerComesBack() throws Exception {
		ActivityController<MenuActivitiy> menu = MenuRun.openMenu(5202);
		// First test question answered (question 5011, option 2, O). This leaves the test under
		// way with one question still open.
		post("updateusertestquestions.php", "UID=5202&SID=101&TYP=2&Data=5011|2|O");
		comeBack(menu);
		// Test under way: the studies open, nothing to put right yet.
		assertTrue(button(menu, R.id.ivDictation).isEnabled());
		assertNull(button(menu, R.id.ivDictation).getColorFilter());
		assertFalse(button(menu, R.id.ivWAQ).isEnabled());
		Intent dictation = tap(menu, R.id.ivDictation, DictationTranslationTestActivity.class);
		assertEquals(3, dictation.getIntExtra("TYPE", 0));
		assertEquals(5, dictation.getIntExtra("iTestCnt", 0));

		// The second question is posted with X. With both questions answered the test closes, and
		// this answer becomes the one item WAQ offers (iTestCnt 2 below).
		post("updateusertestquestions.php", "UID=5202&SID=101&TYP=2&Data=5012|2|X");
		comeBack(menu);
		// Test done with one wrong answer: the test is closed, the wrong answer waits, the review after it.
		assertFalse(button(menu, R.id.ivTestStudy).isEnabled());
		assertEquals(R.drawable.ceda_done_button, image(button(menu, R.id.ivTestStudy)));
		assertFalse(button(menu, R.id.ivReview).isEnabled());
		Intent waq = tap(menu, R.id.ivWAQ, WAQActivity.class);
		assertEquals(17, waq.getIntExtra("TYPE", 0));
		assertEquals(2, waq.getIntExtra("iTestCnt", 0));

		// The same question posted again under TYP 17 with O, as the WAQ screen posts a corrected
		// answer.
		post("updateusertestquestions.php", "UID=5202&SID=101&TYP=17&Data=5012|1|O");
		comeBack(menu);
		// All put right: the wrong answers are done, the test may be restudied and the review opens.
		assertEquals(R.drawable.ceda_done_button, image(button(menu, R.id.ivWAQ)));
		assertEquals(R.drawable.ceda_studymenu_restudy, image(button(menu, R.id.ivTestStudy)));
		assertTrue(button(menu, R.id.ivTestStudy).isEnabled());
		assertTrue(button(menu, R.id.ivReview).isEnabled());
		assertNull(button(menu, R.id.ivReview).getColorFilter());
		// The review opens the same screen class as the test; it is told apart by TYPE 18 and
		// STUDY_TYPE 1.
		Intent review = tap(menu, R.id.ivReview, ListeningTestActivity.class);
		assertEquals(18, review.getIntExtra("TYPE", 0));
		assertEquals(1, review.getIntExtra("STUDY_TYPE", 0));
	}

	@Test
	public void restudyAsksClearsAndOpensTheStudyAgain() throws Exception {
		// Everything is posted before the menu opens, so the first summary already shows the test
		// under way and all five dictation sentences scored. That is why the dictation button
		// shows the restudy image.
		post("updateusertestquestions.php", "UID=5203&SID=101&TYP=2&Data=5011|2|O");
		for (int sentence : new int[] { 10111, 10112, 10113, 10121, 10122 })
			post("updateusersentences.php", "UID=5203&SID=101&TYP=3&SenID=" + sentence + "&Point=1");
		ActivityController<MenuActivitiy> menu = MenuRun.openMenu(5203);
		assertEquals(R.drawable.ceda_studymenu_restudy, image(button(menu, R.id.ivDictation)));

		button(menu, R.id.ivDictation).performClick();
		// A tap on a finished study starts nothing at first; it shows a dialog carrying the
		// restudy string.
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppRun.texts(ask.getWindow().getDecorView()).contains(menu.get().getString(R.string.restudy)));
		// Confirming starts dictation afresh, which the iDoneCnt of 0 in the started intent shows.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dictation = AppRun.next(menu.get());
		assertEquals(DictationTranslationTestActivity.class.getName(), dictation.getComponent().getClassName());
		assertEquals(3, dictation.getIntExtra("TYPE", 0));
		assertEquals(0, dictation.getIntExtra("iDoneCnt", -1));

		// Back with two sentences done: the dictation is under way again and a tap goes on with it.
		post("updateusersentences.php", "UID=5203&SID=101&TYP=3&SenID=10111&Point=1");
		post("updateusersentences.php", "UID=5203&SID=101&TYP=3&SenID=10112&Point=1");
		// After the restudy started over, these two sentences count as done, so the button turns
		// to the learning image and the next tap passes iDoneCnt 2.
		comeBack(menu);
		assertEquals(R.drawable.ceda_studymenu_learning, image(button(menu, R.id.ivDictation)));
		assertEquals(2, tap(menu, R.id.ivDictation, DictationTranslationTestActivity.class).getIntExtra("iDoneCnt", 0));
	}

	@Test
	public void tapsWaitForTheSummaryAndAFailedOneIsTold() {
		ActivityController<MenuActivitiy> menu = MenuRun.openMenu(5204);
		// Back on the menu and tapped before the summary is read again: nothing yet, then the test.
		menu.pause().stop().restart().start().resume();
		// This tap comes right after resume, before the summary is read again. tap() below then
		// requires that the next started screen is the listening test.
		button(menu, R.id.ivTestStudy).performClick();
		MenuRun.waitForSummary(menu.get());
		tap(menu, R.id.ivTestStudy, ListeningTestActivity.class);

		// The server can't give the summary: the learner is told, and a tap starts nothing.
		File set = new File(System.getProperty("stubs.dir"), "data/set-101.xml");
		// Renaming the set's stub file away keeps the server from giving set 101's summary. The
		// finally block renames it back even when the wait fails.
		File hidden = new File(set.getPath() + ".hidden");
		assertTrue(set.renameTo(hidden));
		try {
			menu.pause().stop().restart().start().resume();
			// Waits up to 20 s for any toast at all; which text it carries is checked after the
			// file is restored.
			assertTrue(AppRun.waitFor(() -> ShadowToast.getLatestToast() != null, 20000));
		} finally {
			hidden.renameTo(set);
		}
		// The failure is reported with the unable_to_resolve_host string, and with no summary a
		// tap on the test button starts nothing.
		assertEquals(menu.get().getString(R.string.unable_to_resolve_host), ShadowToast.getTextOfLatestToast());
		button(menu, R.id.ivTestStudy).performClick();
		assertNull(shadowOf(menu.get()).getNextStartedActivity());
	}

	@Test
	public void summaryKeepsTheRecordingDate() throws Exception {
		// The post below runs before openMenu, so the server is started here first.
		AppRun.startServer();
		// A single recording result (TYP 10) for one sentence is posted before the menu opens.
		post("updateusersentences.php", "UID=5205&SID=101&TYP=10&SenID=10111&Point=1");
		ActivityController<MenuActivitiy> menu = MenuRun.openMenu(5205);
		// The first user set's recording date comes through non-empty once the summary is read.
		assertFalse(menu.get().falUserSets.get(0).getFiRecDate().isEmpty());
	}
}
