package com.quarolor.cedalc.CedaTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.MainActivity;
import com.quarolor.cedalc.MenuActivitiy;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** MenuActivitiy's Listening Test (TYPE 2) and Review (TYPE 18) on ListeningTestActivity, against stubs/ (Set 1: two questions). */
@RunWith(RobolectricTestRunner.class)
public class ListeningTestActivityTest {

	static MainActivity main;
	static ActivityController<? extends Activity> screen;

	@Before
	public void setUp() {
		AppRun.startServer();
		// The host's part: every clip the app hands MediaPlayer lasts 6 s (Set 1's passages end by 5.4 s).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
	}

	@After
	public void tearDown() {
		// Stopping releases the player, which ends MediaPlayerSTS's position-tracking thread.
		if (screen != null && !screen.get().isDestroyed())
			screen.pause().stop().destroy();
		screen = null;
	}

	@Test
	public void listeningTestPostsAnswersAndTimeoutsAndEndsAtTheMenu() throws Exception {
		ActivityController<MenuActivitiy> menu = openMenu(601);
		Activity test = open(menu, R.id.ivTestStudy);
		Intent intent = test.getIntent();
		assertEquals(2, intent.getIntExtra("TYPE", -1));
		assertEquals(2, intent.getIntExtra("iTestCnt", -1));
		assertEquals("1. What time does the speaker wake up?", text(test, R.id.tvQuestion));
		assertEquals("1/2", text(test, R.id.tvQuestionCount));
		assertNotNull(AppRun.find(test.getWindow().getDecorView(), "At seven"));
		// The passage's picture from the set's zip, not the speaker icon.
		assertTrue(((ImageView) test.findViewById(R.id.ivImageQuestion)).getDrawable() instanceof BitmapDrawable);

		// Confirm without a choice asks for one.
		test.findViewById(R.id.ivNext).performClick();
		assertEquals(test.getString(R.string.choose_answer), dialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		answer(test, "At seven");
		assertEquals("1", text(test, R.id.tvCorrectScore));
		assertEquals(R.drawable.ceda_o_icon, imageRes(test, R.id.ivXO));
		assertEquals("1|1|", stub("get_point_ranking.php?UID=601"));
		assertTrue(stub("reportBug.php?user_id=601").contains("listeningtest=1"));

		test.findViewById(R.id.ivNext).performClick();
		assertEquals("2/2", text(test, R.id.tvQuestionCount));
		// The clip plays to its end twice, then the 10 s timer runs out: posted as a wrong answer.
		for (int s = 0; s < 40 && !test.findViewById(R.id.ivXO).isShown(); s++)
			idle(1000);
		assertTrue(AppRun.waitFor(() -> test.findViewById(R.id.ivNext).isEnabled(), 10000));
		assertEquals("1", text(test, R.id.tvWrongScore));
		assertEquals(R.drawable.ceda_x_icon, imageRes(test, R.id.ivXO));
		assertEquals("1|1|", stub("get_point_ranking.php?UID=601"));

		test.findViewById(R.id.ivNext).performClick();
		assertEquals(test.getString(R.string.test_finished), dialogMessage());
		AppRun.tap(AppRun.screen(test), test.getString(R.string.ok));
		backToMenu(menu, test);
		// The summary: both questions answered, one wrong to review.
		assertEquals(2, menu.get().falUserSets.get(0).getFiTest());
		assertEquals(1, menu.get().falUserSets.get(0).getFiWaqCnt());
		assertFalse(menu.get().findViewById(R.id.ivTestStudy).isEnabled());
		assertEquals(R.drawable.ceda_done_button, imageRes(menu.get(), R.id.ivTestStudy));
		assertTrue(menu.get().findViewById(R.id.ivWAQ).isEnabled());
	}

	@Test
	public void testLeftHalfwayResumesAtTheNextQuestionWithItsCounts() throws Exception {
		ActivityController<MenuActivitiy> menu = openMenu(602);
		Activity test = open(menu, R.id.ivTestStudy);
		answer(test, "At six");
		test.findViewById(R.id.ivBack).performClick();
		screen.pause().stop().destroy();
		menu.restart().resume();
		MenuRun.waitForSummary(menu.get());

		test = open(menu, R.id.ivTestStudy);
		assertEquals("2/2", text(test, R.id.tvQuestionCount));
		assertEquals("0", text(test, R.id.tvCorrectScore));
		assertEquals("1", text(test, R.id.tvWrongScore));
	}

	@Test
	public void aTimeoutLeftAndReturnedToMovesOnToTheNextQuestion() throws Exception {
		ActivityController<MenuActivitiy> menu = openMenu(618);
		Activity test = open(menu, R.id.ivTestStudy);
		for (int s = 0; s < 40 && !test.findViewById(R.id.ivXO).isShown(); s++)
			idle(1000);
		AppRun.settle(300);
		// The timed-out question was saved as wrong: coming back goes on to the next one.
		screen.pause().stop().restart().resume();
		assertEquals("2/2", text(test, R.id.tvQuestionCount));
		answer(test, "By bus");
		assertEquals("1", text(test, R.id.tvCorrectScore));
		assertEquals("1", text(test, R.id.tvWrongScore));
	}

	@Test
	public void anAnswerConfirmedJustBeforeLeavingIsSavedAndTheTestGoesOn() throws Exception {
		ActivityController<MenuActivitiy> menu = openMenu(648);
		Activity test = open(menu, R.id.ivTestStudy);
		assertTrue(AppRun.tap(test.getWindow().getDecorView(), "At seven"));
		test.findViewById(R.id.ivNext).performClick();
		// The learner leaves the app within the half second before the save goes out.
		screen.pause().stop();
		idle(500);
		AppRun.settle(300);
		screen.restart().resume();
		assertEquals("2/2", text(test, R.id.tvQuestionCount));
		assertEquals("1|1|", stub("get_point_ranking.php?UID=648"));
	}

	@Test
	public void reviewShowsAnswersAndScriptsAndWrapsWithoutPosting() throws Exception {
		ActivityController<MenuActivitiy> menu = takeTest(603, "At seven", "By bus");
		// Back to the set list and into the set again, where Review is open once the test is done.
		menu.get().findViewById(R.id.ivBack).performClick();
		menu = MenuRun.openMenu(main, "Set 1");
		Activity review = open(menu, R.id.ivReview);
		assertEquals(18, review.getIntent().getIntExtra("TYPE", -1));
		assertEquals("테스트리뷰", text(review, R.id.tvTitleText));
		assertEquals(View.GONE, review.findViewById(R.id.tvTimer).getVisibility());
		assertEquals("1/2", text(review, R.id.tvQuestionCount));
		View right = review.findViewById(R.id.btn2);
		assertEquals(R.drawable.ceda_correct_answer, shadowOf(right.getBackground()).getCreatedFromResId());
		assertFalse(right.isEnabled());

		View script = review.findViewById(R.id.ivScript);
		script.performClick();
		assertTrue(review.findViewById(R.id.tvScriptEng).isShown());
		assertTrue(text(review, R.id.tvScriptEng).startsWith("I wake up at seven every morning.\n"));
		script.performClick();
		assertFalse(review.findViewById(R.id.tvScriptEng).isShown());

		review.findViewById(R.id.ivNext).performClick();
		assertEquals("2. How does the speaker go to school?", text(review, R.id.tvQuestion));
		review.findViewById(R.id.ivNext).performClick();
		assertEquals("1/2", text(review, R.id.tvQuestionCount));
		AppRun.settle(500);
		assertEquals("2|2|", stub("get_point_ranking.php?UID=603"));
	}

	// The path a user takes, shared with WAQActivityTest.

	/** MainActivity from the launcher for this learner, then Everyday English > Starter > Set 1: the menu, its summary loaded. */
	static ActivityController<MenuActivitiy> openMenu(int userId) {
		main = MenuRun.launch(userId);
		return MenuRun.openMenu(main, "Everyday English", "Starter", "Set 1");
	}

	/** Taps the menu's enabled start image and shows the screen it starts, the menu going to the background. */
	static Activity open(ActivityController<MenuActivitiy> menu, int button) {
		assertTrue(menu.get().findViewById(button).isEnabled());
		menu.get().findViewById(button).performClick();
		Intent next = shadowOf(menu.get()).getNextStartedActivity();
		menu.pause().stop();
		Class<? extends Activity> cls = next.getComponent().getClassName().endsWith("WAQActivity") ? WAQActivity.class : ListeningTestActivity.class;
		screen = Robolectric.buildActivity(cls, next).setup();
		AppRun.settle(500);
		return screen.get();
	}

	/** Takes Set 1's listening test from the menu with these choices and returns to the refreshed menu. */
	static ActivityController<MenuActivitiy> takeTest(int userId, String... choices) {
		ActivityController<MenuActivitiy> menu = openMenu(userId);
		Activity test = open(menu, R.id.ivTestStudy);
		for (String choice : choices) {
			answer(test, choice);
			test.findViewById(R.id.ivNext).performClick();
		}
		AppRun.tap(AppRun.screen(test), test.getString(R.string.ok));
		backToMenu(menu, test);
		return menu;
	}

	/** Taps the choice, then confirm; the save goes out 0.5 s later and confirm turns into next once it is done. */
	static void answer(Activity test, String choice) {
		assertTrue(AppRun.tap(test.getWindow().getDecorView(), choice));
		test.findViewById(R.id.ivNext).performClick();
		idle(500);
		assertTrue(AppRun.waitFor(() -> test.findViewById(R.id.ivNext).isEnabled(), 10000));
		AppRun.settle(200);
	}

	/** Lets ms of the app's clock pass (delayed posts, timers, playback), then a moment for its threads. */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		AppRun.waitFor(() -> false, 30);
	}

	/** The screen went back to the menu (CLEAR_TOP, so the same one comes to the front) and the menu refreshed. */
	static void backToMenu(ActivityController<MenuActivitiy> menu, Activity from) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent back = shadowOf(from).getNextStartedActivity();
		assertEquals(MenuActivitiy.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertTrue(from.isFinishing());
		screen.pause().stop().destroy();
		menu.restart().resume();
		MenuRun.waitForSummary(menu.get());
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int imageRes(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String dialogMessage() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** A page of the stub server, as the app's own hosts reach it. */
	static String stub(String page) throws Exception {
		try (InputStream in = new URL("https://points.example/" + page).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}
}
