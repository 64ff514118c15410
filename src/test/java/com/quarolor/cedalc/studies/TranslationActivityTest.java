package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TranslationActivityTest {

	/** Translation row: a wrong order is a trial and the sentence starts again; the right one is posted. */
	@Test
	public void translationRetriesAWrongOrderThenPosts() {
		StudyRun run = StudyRun.openSet(915).passTest();
		run.start("Translation", TranslationActivity.class);
		AppRun.tap(run.screen(), "10111");
		run.answer("매일 나는 아침 일곱 시에 일어난다.");
		run.waitShown("The words are in the wrong order. Please try again.");
		AppRun.tap(run.screen(), "OK");
		run.answer("나는 매일 아침 일곱 시에 일어난다.");
		run.waitShown("I drink a glass of water first.");
		run.back();
		assertEquals("1/5", run.count("Translation"));
	}

	/** With nothing left after the current sentence, the search wraps round to the one just before it; once that is
	 * the only one left, Next stays on it. */
	@Test
	public void nextSentenceWrapsToTheOneBeforeTheCurrent() {
		StudyRun run = StudyRun.openSet(916).passTest();
		run.start("Translation", TranslationActivity.class);
		AppRun.tap(run.screen(), "10111");
		run.answer("나는 매일 아침 일곱 시에 일어난다.");
		run.waitShown("I drink a glass of water first.");
		run.answer("나는 먼저 물 한 잔을 마신다.");
		run.waitShown("Then I eat toast with my sister.");
		run.answer("그다음 나는 여동생과 토스트를 먹는다.");
		run.waitShown("I take the bus to school.");
		StudyRun.later(600);
		AppRun.tap(run.screen(), "Next");
		run.waitShown("The ride takes twenty minutes.");
		run.answer("가는 데 이십 분이 걸린다.");
		run.waitShown("I take the bus to school.");
		StudyRun.later(600);
		AppRun.tap(run.screen(), "Next");
		run.answer("나는 버스를 타고 학교에 간다.");
		run.waitShown("You have completed this study.");
	}
}
