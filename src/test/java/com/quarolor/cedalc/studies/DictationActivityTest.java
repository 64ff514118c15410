/*
 * Runs DictationActivity through StudyRun, with DeviceVisualizer installed as a shadow. One test
 * builds an answer with word buttons, Undo and Hint, moves on with Next, and on returning checks
 * the list count and the drawer's status and trial cells. A second test checks which word the next
 * sentence's guide underlines, and a third checks that Next keeps the last undone sentence rather
 * than ending the study. status, trials and cell read a sentence's row by finding the view that
 * shows the sentence line; status is package-visible because RecordingActivityTest uses it too.
 */
package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.DeviceVisualizer;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class DictationActivityTest {

	/** Dictation row: a sentence from the drawer, word buttons, Undo, Hint, Check, Next; the drawer shows the result. */
	@Test
	public void dictationPostsTheSentenceAndTheDrawerShowsIt() {
		StudyRun run = StudyRun.openSet(914).passTest();
		run.start("Dictation", DictationActivity.class);
		assertNotNull("the study settings show", AppRun.find(run.study.get().getWindow().getDecorView(), "On"));
		assertEquals("Not yet", status(run, "10112"));
		AppRun.tap(run.screen(), "10112");
		AppRun.tap(run.screen(), "I");
		AppRun.tap(run.screen(), "glass");
		AppRun.tap(run.screen(), "Undo");
		assertEquals("I", ((TextView) run.study.get().findViewById(R.id.etAnswer)).getText().toString());
		View hint = run.study.get().findViewById(R.id.btnHint);
		hint.performClick(); // shows the next word for 3 s, then posts a trial
		// The wait allows 5 s, which is longer than the 3 s the hint shows its word before the
		// button is enabled again.
		AppRun.waitFor(hint::isEnabled, 5000);
		run.answer("drink a glass of water first.");
		run.waitShown("Then");
		StudyRun.later(600);
		AppRun.tap(run.screen(), "Next");
		run.waitShown("bus");
		run.back();
		// Only the sentence that was finished counts, so the part reads 1/5 out of five.
		assertEquals("1/5", run.count("Dictation"));
		run.start("Dictation", DictationActivity.class);
		assertEquals("Done", status(run, "10112"));
		// The drawer row keeps the sentence's trial count, which is read here after reopening the
		// screen.
		assertEquals("1", trials(run, "10112"));
	}

	/** The next sentence's guide marks its first word, not the word after the last sentence's count. */
	@Test
	public void nextSentenceGuideMarksItsFirstWord() {
		StudyRun run = StudyRun.openSet(921).passTest();
		run.start("Dictation", DictationActivity.class);
		AppRun.tap(run.screen(), "10111");
		run.answer("I wake up at seven every morning.");
		run.waitShown("drink");
		Spanned guide = (Spanned) ((TextView) run.study.get().findViewById(R.id.etDictGuideAnswers)).getText();
		UnderlineSpan[] marked = guide.getSpans(0, guide.length(), UnderlineSpan.class);
		assertEquals(1, marked.length);
		assertEquals("I", guide.subSequence(guide.getSpanStart(marked[0]), guide.getSpanEnd(marked[0])).toString());
	}

	/** With every other sentence done, Next stays on the current undone one instead of ending the study. */
	@Test
	public void nextKeepsTheLastUndoneSentence() {
		StudyRun run = StudyRun.openSet(922).passTest();
		run.start("Dictation", DictationActivity.class);
		AppRun.tap(run.screen(), "10111");
		run.answer("I wake up at seven every morning.");
		run.answer("I drink a glass of water first.");
		run.answer("Then I eat toast with my sister.");
		run.answer("I take the bus to school.");
		// After four answers, "The ride takes twenty minutes." is the only undone sentence; Next
		// must stay on it, and answering it ends the study.
		run.waitShown("twenty");
		StudyRun.later(600);
		AppRun.tap(run.screen(), "Next");
		AppRun.settle(300);
		run.answer("The ride takes twenty minutes.");
		run.waitShown("You have completed this study.");
	}

	static String status(StudyRun run, String line) {
		return cell(run, line, R.id.tvSentenceStatus);
	}

	private static String trials(StudyRun run, String line) {
		return cell(run, line, R.id.tvSentenceTrials);
	}

	private static String cell(StudyRun run, String line, int id) {
		run.waitShown(line);
		// The sentence text sits in a view whose parent is the row, and the status and trial cells
		// are found by id within that row.
		View row = (View) AppRun.find(run.screen(), line).getParent();
		assertNotNull(row);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
