/*
 * Runs the Fill In The Blanks part of set 1002 with the helpers from GrammarTestActivityTest. The
 * first item shows its blanks and lists no options; one right and one wrong answer get their
 * marks; the second item follows, and its Check ends the test. Back on the list, the part reads
 * 4/4 while Grammar Test stays at 0/4.
 */
package com.quarolor.cedalc.studies;

import static com.quarolor.cedalc.studies.GrammarTestActivityTest.answer;
import static com.quarolor.cedalc.studies.GrammarTestActivityTest.check;
import static com.quarolor.cedalc.studies.GrammarTestActivityTest.mark;
import static com.quarolor.cedalc.studies.GrammarTestActivityTest.script;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FIBTestActivityTest {

	@Test
	public void fillInRowAsksTheSetsBlanksAndCountsThemAsFillIn() {
		StudyRun run = StudyRun.openSet(1002);
		assertEquals("0/4", run.count("Fill In The Blanks"));
		Activity screen = run.start("Fill In The Blanks", FIBTestActivity.class);

		assertTrue(script(screen), script(screen).startsWith("I wake up at (1) ____ every morning."));
		// Fill-in items list no word choices, which is where this screen differs from Grammar
		// Test.
		assertEquals("", ((TextView) screen.findViewById(R.id.tvOptions)).getText().toString());
		answer(screen, "seven", "milk");
		check(screen);
		assertEquals(R.drawable.answer_status_correct, mark(screen, 0));
		assertEquals(R.drawable.answer_status_wrong, mark(screen, 1));
		// The next item follows Check after a delay, so the test polls for up to 15 s.
		assertTrue(AppRun.waitFor(() -> script(screen).startsWith("I take the (1) ____ to school."), 15000));
		answer(screen, "bus", "twenty");
		check(screen);
		assertTrue(AppRun.waitFor(GrammarTestActivityTest::testDone, 15000));

		run.back();
		assertEquals("4/4", run.count("Fill In The Blanks"));
		assertEquals("0/4", run.count("Grammar Test"));
	}
}
