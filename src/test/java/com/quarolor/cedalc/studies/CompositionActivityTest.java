package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompositionActivityTest {

	/**
	 * Composition row: the translation with the shuffled words, each sentence posted; with nothing left after the
	 * current sentence the search wraps round to the one just before it; once that is the only one left, Next stays
	 * on it; the count follows.
	 */
	@Test
	public void compositionPostsAndWrapsToTheSentenceBeforeTheCurrent() {
		StudyRun run = StudyRun.openSet(917).passTest();
		run.start("Composition", CompositionActivity.class);
		AppRun.tap(run.screen(), "10111");
		run.answer("I wake up at seven every morning.");
		run.waitShown("나는 먼저 물 한 잔을 마신다.");
		run.answer("I drink a glass of water first.");
		run.waitShown("그다음 나는 여동생과 토스트를 먹는다.");
		run.answer("Then I eat toast with my sister.");
		run.waitShown("나는 버스를 타고 학교에 간다.");
		StudyRun.later(600);
		AppRun.tap(run.screen(), "Next");
		run.waitShown("가는 데 이십 분이 걸린다.");
		run.answer("The ride takes twenty minutes.");
		run.waitShown("나는 버스를 타고 학교에 간다.");
		StudyRun.later(600);
		AppRun.tap(run.screen(), "Next");
		run.answer("I take the bus to school.");
		run.waitShown("You have completed this study.");
		run.back();
		assertEquals("5/5", run.count("Composition"));
	}
}
