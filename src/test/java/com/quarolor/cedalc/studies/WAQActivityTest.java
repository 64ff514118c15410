package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WAQActivityTest {

	/** Wrong Answer row: only the question missed in the test, asked again until right; then the row is done. */
	@Test
	public void wrongAnswerAsksTheMissedQuestionUntilRight() {
		StudyRun run = StudyRun.openSet(913).takeTest("2. At seven", "3. On foot");
		run.start("Wrong Answer", WAQActivity.class);
		assertNull(AppRun.find(run.screen(), "1. What time does the speaker wake up?"));
		AppRun.tap(run.screen(), "2. By bike");
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("2. How does the speaker go to school?");
		AppRun.tap(run.screen(), "1. By bus");
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("The test is done.");
		AppRun.tap(run.screen(), "OK");
		run.back();
		assertEquals("-/-", run.count("Wrong Answer"));
		assertEquals("Restudy", run.button("Listening Test").getText().toString());
	}

	/** Confirm with no choice keeps the question: the answer then given is graded against the one shown. */
	@Test
	public void emptyConfirmKeepsTheQuestion() {
		StudyRun run = StudyRun.openSet(924).takeTest("1. At six", "3. On foot");
		run.start("Wrong Answer", WAQActivity.class);
		run.waitShown("1. What time does the speaker wake up?");
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("Please choose one answer.");
		AppRun.tap(run.screen(), "OK");
		run.waitShown("2. At seven");
		AppRun.tap(run.screen(), "2. At seven");
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("2. How does the speaker go to school?");
		run.back();
	}

	/** Left for Home and come back to, the review goes on: a wrong answer asks the question again. */
	@Test
	public void reviewGoesOnAfterHome() {
		StudyRun run = StudyRun.openSet(927).takeTest("2. At seven", "3. On foot");
		run.start("Wrong Answer", WAQActivity.class);
		run.study.pause().stop();
		run.study.restart().start().resume();
		AppRun.tap(run.screen(), "2. By bike");
		AppRun.tap(run.screen(), "Confirm");
		AppRun.tap(run.screen(), "1. By bus");
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("The test is done.");
		AppRun.tap(run.screen(), "OK");
		run.back();
	}
}
