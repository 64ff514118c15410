package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultipleChoiceTestActivityTest {

	/** Listening Test row: each answer is posted, the last one ends the test, and the part list follows. */
	@Test
	public void listeningTestEndsAfterTheLastAnswer() {
		StudyRun run = StudyRun.openSet(911);
		assertEquals("0/2", run.count("Listening Test"));
		run.takeTest("2. At seven", "3. On foot");
		assertEquals("2/2", run.count("Listening Test"));
		assertEquals("Done", run.button("Listening Test").getText().toString());
		assertEquals("0/1", run.count("Wrong Answer"));
	}

	/** Test Review row: each question with its answer checked and locked; Confirm moves on. */
	@Test
	public void testReviewShowsTheAnswers() {
		StudyRun run = StudyRun.openSet(912).passTest();
		run.start("Test Review", MultipleChoiceTestActivity.class);
		RadioButton answer = (RadioButton) AppRun.find(run.screen(), "2. At seven");
		assertTrue(answer.isChecked());
		assertFalse(answer.isEnabled());
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("2. How does the speaker go to school?");
		assertTrue(((RadioButton) AppRun.find(run.screen(), "1. By bus")).isChecked());
	}

	/** Left for Home and come back to, the test goes on: Confirm saves and asks the next question. */
	@Test
	public void testGoesOnAfterHome() {
		StudyRun run = StudyRun.openSet(926);
		run.start("Listening Test", MultipleChoiceTestActivity.class);
		run.study.pause().stop();
		run.study.restart().start().resume();
		AppRun.tap(run.screen(), "2. At seven");
		AppRun.tap(run.screen(), "Confirm");
		run.waitShown("2. How does the speaker go to school?");
		run.back();
	}
}
