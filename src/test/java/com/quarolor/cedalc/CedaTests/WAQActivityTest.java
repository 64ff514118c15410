package com.quarolor.cedalc.CedaTests;

import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.answer;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.backToMenu;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.idle;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.imageRes;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.open;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.stub;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.takeTest;
import static com.quarolor.cedalc.CedaTests.ListeningTestActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.MenuActivitiy;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** MenuActivitiy's Wrong answers (TYPE 17) on CedaTests.WAQActivity, after Set 1's listening test against stubs/. */
@RunWith(RobolectricTestRunner.class)
public class WAQActivityTest {

	private final ListeningTestActivityTest host = new ListeningTestActivityTest();

	@Before
	public void setUp() {
		host.setUp();
	}

	@After
	public void tearDown() {
		host.tearDown();
	}

	@Test
	public void rightAnswersArePostedAndTakenOffUntilTheListIsEmpty() throws Exception {
		ActivityController<MenuActivitiy> menu = takeTest(605, "At six", "By bike");
		Activity waq = open(menu, R.id.ivWAQ);
		assertEquals(17, waq.getIntent().getIntExtra("TYPE", -1));
		assertTrue(AppRun.waitFor(() -> text(waq, R.id.tvQuestionCount).equals("1/2"), 10000));
		assertEquals("1. What time does the speaker wake up?", text(waq, R.id.tvQuestion));
		assertTrue(((ImageView) waq.findViewById(R.id.ivImageQuestion)).getDrawable() instanceof BitmapDrawable);

		// A wrong answer is marked and posts nothing.
		answer(waq, "At eight");
		assertEquals(R.drawable.ceda_x_icon, imageRes(waq, R.id.ivXO));
		assertEquals("0|0|", stub("get_point_ranking.php?UID=605"));
		waq.findViewById(R.id.ivNext).performClick();
		assertEquals("2/2", text(waq, R.id.tvQuestionCount));

		// A right one is posted with TYP 17 (the server puts it right and adds a point) and leaves the list.
		answer(waq, "By bus");
		assertEquals(R.drawable.ceda_o_icon, imageRes(waq, R.id.ivXO));
		assertEquals("1|1|", stub("get_point_ranking.php?UID=605"));
		assertFalse(stub("userwronganswered.php?UID=605&SID=101").contains("5012"));
		waq.findViewById(R.id.ivNext).performClick();
		assertEquals("1/1", text(waq, R.id.tvQuestionCount));
		assertEquals("1. What time does the speaker wake up?", text(waq, R.id.tvQuestion));

		// The clip plays to its end twice, then the 10 s timer runs out: marked wrong, nothing posted, and Next comes
		// back round to the same question.
		for (int s = 0; s < 40 && !waq.findViewById(R.id.ivXO).isShown(); s++)
			idle(1000);
		assertEquals(R.drawable.ceda_x_icon, imageRes(waq, R.id.ivXO));
		AppRun.settle(300);
		assertEquals("1|1|", stub("get_point_ranking.php?UID=605"));
		waq.findViewById(R.id.ivNext).performClick();
		assertEquals("1/1", text(waq, R.id.tvQuestionCount));
		assertFalse(waq.findViewById(R.id.ivXO).isShown());

		answer(waq, "At seven");
		waq.findViewById(R.id.ivNext).performClick();
		assertEquals(waq.getString(R.string.test_finished), ShadowToast.getTextOfLatestToast());
		idle(1000);
		backToMenu(menu, waq);
		assertEquals(2, menu.get().falUserSets.get(0).getFiWaq());
		assertFalse(menu.get().findViewById(R.id.ivWAQ).isEnabled());
		assertEquals(R.drawable.ceda_done_button, imageRes(menu.get(), R.id.ivWAQ));
	}

	@Test
	public void aRightAnswerConfirmedJustBeforeLeavingIsSaved() throws Exception {
		ActivityController<MenuActivitiy> menu = takeTest(658, "At six", "By bus");
		Activity waq = open(menu, R.id.ivWAQ);
		assertTrue(AppRun.waitFor(() -> text(waq, R.id.tvQuestionCount).equals("1/1"), 10000));
		assertTrue(AppRun.tap(waq.getWindow().getDecorView(), "At seven"));
		waq.findViewById(R.id.ivNext).performClick();
		// The learner leaves the app within the half second before the save goes out.
		ListeningTestActivityTest.screen.pause().stop();
		idle(500);
		AppRun.settle(300);
		assertEquals("2|2|", stub("get_point_ranking.php?UID=658"));
	}

	@Test
	public void noWrongAnswersLeftEndsAtTheMenu() throws Exception {
		ActivityController<MenuActivitiy> menu = takeTest(628, "At seven", "By bike");
		// The wrong answer is put right elsewhere (as the other flow's review posts it) while the menu still offers it.
		MenuRun.post("https://www.learnserver.example/~app_LINK/LC/updateusertestquestions.php", "UID=628&SID=101&CID=0&TYP=17&Data=5012%7C1%7CO");
		Activity waq = open(menu, R.id.ivWAQ);
		assertEquals(waq.getString(R.string.test_finished), ShadowToast.getTextOfLatestToast());
		idle(1000);
		backToMenu(menu, waq);
	}

	@Test
	public void leftBeforeTheWrongAnswersArriveShowsThemOnReturn() throws Exception {
		ActivityController<MenuActivitiy> menu = takeTest(638, "At six", "By bus");
		// The host holds the screen's background work until the learner has left and come back.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		Activity waq = open(menu, R.id.ivWAQ);
		ListeningTestActivityTest.screen.pause().stop().restart().resume();
		background.runAll();
		assertTrue(AppRun.waitFor(() -> text(waq, R.id.tvQuestionCount).equals("1/1"), 10000));
		assertEquals("1. What time does the speaker wake up?", text(waq, R.id.tvQuestion));
	}
}
