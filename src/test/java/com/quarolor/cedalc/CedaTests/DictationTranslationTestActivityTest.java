/*
 * Two tests, each opening DictationTranslationTestActivity from its own menu. The dictation test
 * builds an answer, undoes a word, gets one wrong, then answers all five sentences until the
 * screen announces the end and closes. The translation test shows the model answer and posts the
 * grade the learner gives themselves. Both check the posted sentence records and the day's points,
 * and redWords reads which answer words were marked wrong.
 */
package com.quarolor.cedalc.CedaTests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Dictation (TYPE 3) and Translation (TYPE 5) from MenuActivitiy, against stubs/ (set 101: five sentences in two passages). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictationTranslationTestActivityTest {

	/**
	 * The five sentences in the order the screen asks for them. Dictation types each in turn, and
	 * translation shows the first as its guide.
	 */
	private static final String[] ENGLISH = { "I wake up at seven every morning.", "I drink a glass of water first.",
			"Then I eat toast with my sister.", "I take the bus to school.", "The ride takes twenty minutes." };

	/**
	 * Runs before each test. Every media source reports 5400 ms of audio with no preparation
	 * delay.
	 */
	@Before
	public void media() {
		// The host's part: the passages' audio has a length, though nothing plays it.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5400, 0));
	}

	/**
	 * Runs after each test, whether it passed or failed.
	 */
	@After
	public void leave() {
		MenuRun.leaveScreens();
	}

	@Test
	public void dictationBuildsUndoesMarksAndPostsEachSentenceToTheEnd() throws Exception {
		// Both test questions are answered before opening, unlike the composition test. That is
		// why this run can post all five sentences and reach the end.
		MenuRun.answerTest(7301, 5011, 2);
		MenuRun.answerTest(7301, 5012, 1);
		DictationTranslationTestActivity d = MenuRun.open(MenuRun.openMenu(7301).get(), R.id.ivDictation, DictationTranslationTestActivity.class);
		TextView answer = d.findViewById(R.id.tvAnswer), count = d.findViewById(R.id.tvQuestionCount);
		View confirm = d.findViewById(R.id.ivConfirm);
		assertEquals("1/5", count.getText().toString());
		MenuRun.tapWords(d, "I wake up at seven every");
		assertEquals("I wake up at seven every", answer.getText().toString().trim());
		// Tapping the answer drops the last word, "every".
		answer.performClick();
		assertEquals("I wake up at seven", answer.getText().toString().trim());
		// Confirm is off at five words and comes on at seven, as many as the sentence has.
		assertFalse(confirm.isEnabled());
		MenuRun.tapWords(d, "morning. every");
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertEquals("[morning., every]", redWords(answer));
		// The misplaced word's choice button also changes its background to the wrong-word
		// drawable.
		assertEquals(R.drawable.ceda_wrong_word_icon, shadowOf(AppRun.find(d.findViewById(R.id.tblChoices), "every").getBackground()).getCreatedFromResId());
		// Wrong: posted as a trial, with no point; the same sentence comes again.
		assertTrue(AppRun.waitFor(() -> answer.length() == 0, 10000));
		assertEquals("1/5", count.getText().toString());
		// The wrong try is posted as DC="0" with DCTRL="1", and the counter stays at 1/5.
		assertTrue(MenuRun.sentenceRecord(7301, 10111).contains(" DC=\"0\" DCTRL=\"1\""));
		for (int i = 0; i < ENGLISH.length; i++) {
			MenuRun.tapWords(d, ENGLISH[i]);
			confirm.performClick();
			assertEquals("[]", redWords(answer));
			String next = (i + 2) + "/5";
			// After the fifth sentence the counter never reaches "6/5". The end toast shows
			// instead, so either condition ends the wait.
			assertTrue(next, AppRun.waitFor(() -> ShadowToast.shownToastCount() > 0 || count.getText().toString().equals(next), 10000));
		}
		// It ends at the test count: the toast, then the screen closes.
		assertEquals(d.getString(R.string.test_finished), ShadowToast.getTextOfLatestToast());
		// Advancing the main looper by a second lets the closing step scheduled after the toast
		// run.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(d.isFinishing());
		// The last sentence, answered right at the first go, is posted with DC="1".
		assertTrue(MenuRun.sentenceRecord(7301, 10122).contains(" DC=\"1\""));
		// One point per right sentence, five in all; the wrong try earned none.
		assertEquals("5", MenuRun.pointsToday(7301));
	}

	@Test
	public void translationShowsTheModelAnswerAndPostsTheLearnersGrade() throws Exception {
		// Only the first question is answered, which is enough for the first sentence that this
		// test grades.
		MenuRun.answerTest(7302, 5011, 2);
		DictationTranslationTestActivity t = MenuRun.open(MenuRun.openMenu(7302).get(), R.id.ivTranslation, DictationTranslationTestActivity.class);
		TextView guide = t.findViewById(R.id.tvQuestionGuide), model = t.findViewById(R.id.tvModelAnswer);
		TextView count = t.findViewById(R.id.tvQuestionCount);
		assertEquals(ENGLISH[0], guide.getText().toString());
		// The same sentence is answered twice: graded wrong in round 0, so it comes back, and
		// graded right in round 1.
		for (int round = 0; round < 2; round++) {
			MenuRun.tapWords(t, "일곱 시에 나는 매일 아침 일어난다.");
			t.findViewById(R.id.ivConfirm).performClick();
			// Confirm shows the model answer and hides the word choices until the learner grades.
			assertTrue(model.isShown());
			assertEquals("나는 매일 아침 일곱 시에 일어난다.", model.getText().toString());
			assertFalse(t.findViewById(R.id.svChoices).isShown());
			t.findViewById(round == 0 ? R.id.ivTranWrong : R.id.ivTranCorrect).performClick();
			// Grading hides the model answer again once the post has finished.
			assertTrue(AppRun.waitFor(() -> !model.isShown(), 10000));
		}
		assertEquals("2/5", count.getText().toString());
		// One wrong grade and then a right one leave TRN="1" with TRNTRL="1" and a single point.
		assertTrue(MenuRun.sentenceRecord(7302, 10111).contains(" TRN=\"1\" TRNTRL=\"1\""));
		assertEquals("1", MenuRun.pointsToday(7302));
	}

	/** The words the answer shows in red. */
	static String redWords(TextView answer) {
		// The string starts as "[", so a length above 1 means a word is already in it and a
		// separator is needed.
		StringBuilder out = new StringBuilder("[");
		CharSequence text = answer.getText();
		// Text without spans, or with no red spans, gives "[]".
		if (text instanceof Spanned)
			for (ForegroundColorSpan span : ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class))
				if (span.getForegroundColor() == Color.RED)
					out.append(out.length() > 1 ? ", " : "").append(text.subSequence(((Spanned) text).getSpanStart(span), ((Spanned) text).getSpanEnd(span)));
		// Only spans whose colour is exactly Color.RED are listed, each as the text it covers.
		return out.append("]").toString();
	}
}
