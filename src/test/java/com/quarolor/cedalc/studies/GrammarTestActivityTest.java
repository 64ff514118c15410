/*
 * Runs the Grammar Test part of set 1001 and keeps the shared helpers that FIBTestActivityTest
 * also imports. vwFields holds one row per blank: child 0 of a row is the EditText and child 1 is
 * the mark ImageView. answer fills these rows from the first one, check taps Check only while it
 * is enabled, mark reads the drawable resource on a row, and testDone looks for the closing
 * dialog.
 */
package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GrammarTestActivityTest {

	/** Types answers into the screen's first fields. */
	static void answer(Activity screen, String... answers) {
		// Only as many rows as answers are filled; any later rows keep their text.
		ViewGroup fields = screen.findViewById(R.id.vwFields);
		for (int i = 0; i < answers.length; i++)
			((EditText) ((ViewGroup) fields.getChildAt(i)).getChildAt(0)).setText(answers[i]);
	}

	/** Taps Check, which a user can tap only once every blank of the content is answered. */
	static void check(Activity screen) {
		// Asserting first makes the test fail when blanks are still open, instead of clicking a
		// button a user could not tap.
		assertTrue("Check enabled", screen.findViewById(R.id.btnCheck).isEnabled());
		screen.findViewById(R.id.btnCheck).performClick();
	}

	static int mark(Activity screen, int row) {
		ViewGroup fields = screen.findViewById(R.id.vwFields);
		ImageView mark = (ImageView) ((ViewGroup) fields.getChildAt(row)).getChildAt(1);
		// getCreatedFromResId returns the resource id the drawable was made from, which the tests
		// compare with answer_status_correct or answer_status_wrong.
		return Shadows.shadowOf(mark.getDrawable()).getCreatedFromResId();
	}

	static boolean testDone() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// There is no dialog until one has been shown, so null means not done yet; String.valueOf
		// keeps a missing message from failing the comparison.
		return d != null && d.isShowing() && "Test Done".equals(String.valueOf(Shadows.shadowOf(d).getMessage()));
	}

	static String script(Activity screen) {
		return ((TextView) screen.findViewById(R.id.tvScript)).getText().toString();
	}

	@Test
	public void grammarTestRowRunsTheTestAndCountsItsAnswers() {
		StudyRun run = StudyRun.openSet(1001);
		assertEquals("0/4", run.count("Grammar Test"));
		Activity screen = run.start("Grammar Test", GrammarTestActivity.class);

		assertTrue(script(screen), script(screen).startsWith("Yesterday I (1) ____ up at seven."));
		String options = ((TextView) screen.findViewById(R.id.tvOptions)).getText().toString();
		// The regex accepts both orders of each pair, so the options may come shuffled; every line
		// ends with a newline.
		assertTrue(options, options.matches("1\\) (wake/woke|woke/wake)\n2\\) (drink/drank|drank/drink)\n"));
		answer(screen, "woke");
		// With one of the two blanks filled, Check must stay disabled.
		assertFalse("one of two answered", screen.findViewById(R.id.btnCheck).isEnabled());
		answer(screen, "woke", "drink");
		check(screen);
		assertEquals(R.drawable.answer_status_correct, mark(screen, 0));
		assertEquals(R.drawable.answer_status_wrong, mark(screen, 1));
		assertTrue(AppRun.waitFor(() -> script(screen).startsWith("Last week I (1) ____ the bus"), 15000));
		answer(screen, "took", "was");
		check(screen);
		assertTrue(AppRun.waitFor(GrammarTestActivityTest::testDone, 15000));

		run.back();
		assertEquals("4/4", run.count("Grammar Test"));
		// A finished 4/4 part offers Restudy on its button.
		assertEquals("Restudy", run.button("Grammar Test").getText().toString());
	}
}
