/*
 * Drives CompositionTestActivity, opened from menu 7303, under Robolectric with native graphics.
 * Tapping words builds the answer and tapping the answer takes its last word off. A wrong confirm
 * marks the misplaced words red and keeps the same sentence. Right answers advance the counter and
 * post records and points. A sentence from a passage not yet tested only raises a toast.
 */
package com.quarolor.cedalc.CedaTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Composition (TYPE 6) from MenuActivitiy, against stubs/: the English words ordered against the translation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompositionTestActivityTest {

	@Test
	public void composesAgainstTheTranslationPostsAndStopsBeyondTheTestedPassages() throws Exception {
		// The learner has tried the first of the two test questions: only the first passage's sentences count.
		MenuRun.answerTest(7303, 5011, 1);
		CompositionTestActivity c = MenuRun.open(MenuRun.openMenu(7303).get(), R.id.ivCompositionL, CompositionTestActivity.class);
		TextView guide = c.findViewById(R.id.tvQuestionGuide), answer = c.findViewById(R.id.tvAnswer);
		TextView count = c.findViewById(R.id.tvQuestionCount);
		View confirm = c.findViewById(R.id.ivConfirm);
		assertEquals("나는 매일 아침 일곱 시에 일어난다.", guide.getText().toString());
		MenuRun.tapWords(c, "I wake up at");
		answer.performClick();
		assertEquals("I wake up", answer.getText().toString().trim());
		MenuRun.tapWords(c, "seven at every morning.");
		confirm.performClick();
		assertEquals("[seven, at]", DictationTranslationTestActivityTest.redWords(answer));
		// waitFor runs the main looper while the post goes on in the background, for up to 10
		// seconds, until the answer is cleared.
		assertTrue(AppRun.waitFor(() -> answer.length() == 0, 10000));
		// Still 1/5: the wrong answer brings back the same sentence.
		assertEquals("1/5", count.getText().toString());
		String[] english = { "I wake up at seven every morning.", "I drink a glass of water first.", "Then I eat toast with my sister." };
		for (int i = 0; i < english.length; i++) {
			MenuRun.tapWords(c, english[i]);
			confirm.performClick();
			// After right answer i the counter should read i+2: i=0 gives "2/5", and the last of
			// the three gives "4/5".
			String next = (i + 2) + "/5";
			assertTrue(next, AppRun.waitFor(() -> count.getText().toString().equals(next), 10000));
		}
		// The first sentence, tried wrong once and then right, is expected with CMLTRL="1". The
		// third, right at the first go, is expected with CMLTRL="0".
		assertTrue(MenuRun.sentenceRecord(7303, 10111).contains(" CML=\"1\" CMLTRL=\"1\""));
		assertTrue(MenuRun.sentenceRecord(7303, 10113).contains(" CML=\"1\" CMLTRL=\"0\""));
		// Three right sentences give 3 points; the wrong try adds none.
		assertEquals("3", MenuRun.pointsToday(7303));
		// The next sentence is in the passage not yet tested: a toast, nothing posted.
		assertEquals("나는 버스를 타고 학교에 간다.", guide.getText().toString());
		MenuRun.tapWords(c, "I take the bus to school.");
		confirm.performClick();
		// The toast shows only after the main looper has run, so settle waits until it has stayed
		// idle for 300 ms.
		AppRun.settle(300);
		assertEquals("Take more tests!", ShadowToast.getTextOfLatestToast());
		// An empty record means nothing was posted for that sentence.
		assertEquals("", MenuRun.sentenceRecord(7303, 10121));
	}
}
