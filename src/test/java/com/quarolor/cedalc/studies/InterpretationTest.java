/*
 * Checks the Interpretation part of set 1003. It stays locked until both Listening Test questions
 * are answered through MenuRun and a tap on "Set 1" reloads the lists. Then a take is recorded by
 * writing bytes into the recorder's output file, stopped and sent, and the guide moves on to the
 * next sentence while the count goes to 1/5. press asserts that a button is shown and enabled
 * before clicking it, and names the button's resource entry when that fails.
 */
package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.DeviceVisualizer;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;
import com.quarolor.cedalc.media.I5LPVoiceRecorder;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class InterpretationTest {

	/** A tap on a button the user sees enabled. */
	static void press(Activity screen, int id) {
		View button = screen.findViewById(id);
		assertTrue(screen.getResources().getResourceEntryName(id), button.isShown() && button.isEnabled());
		button.performClick();
	}

	@Test
	public void interpretationRowUnlocksAfterTheTestAndCountsARecordedSentence() throws Exception {
		StudyRun run = StudyRun.openSet(1003);
		assertEquals("0/5", run.count("Interpretation"));
		assertFalse("locked until the test is done", run.button("Interpretation").isEnabled());
		// MenuRun.answerTest is expected to return "1" for each stored answer.
		assertEquals("1", MenuRun.answerTest(1003, 5011, 2));
		assertEquals("1", MenuRun.answerTest(1003, 5012, 1));
		assertTrue(AppRun.tap(run.mainView(), "Set 1"));
		// The reload is asynchronous, so the test waits until the Listening Test row exists and
		// reads 2/2.
		assertTrue(AppRun.waitFor(() -> run.rowOf("Listening Test") != null && "2/2".equals(run.count("Listening Test")), 15000));
		AppRun.settle(500);
		assertTrue(run.button("Interpretation").isEnabled());

		Activity screen = run.start("Interpretation", RecordingActivity.class);
		assertTrue(AppRun.tap(screen.getWindow().getDecorView(), "10111"));
		AppRun.settle(300);
		assertEquals("I **** ** ** ***** ***** *******.", ((TextView) screen.findViewById(R.id.etDictGuideAnswers)).getText().toString());
		press(screen, R.id.imgBtnRecord);
		AppRun.settle(300);
		// the microphone's part: the recorder's output file, in the folder the screen made for it
		File recorded = ((I5LPVoiceRecorder) ReflectionHelpers.getField(screen, "voiceRecorder")).getAudioTempFile();
		assertTrue(recorded.getParent(), recorded.getParentFile().isDirectory());
		// Three bytes written into the file stand as the recorded take before Stop and Send.
		Files.write(recorded.toPath(), new byte[] { 1, 2, 3 });
		press(screen, R.id.imgBtnStop);
		press(screen, R.id.imgBtnSend);
		assertTrue(AppRun.waitFor(() -> ((TextView) screen.findViewById(R.id.etDictGuideAnswers)).getText().toString()
				.equals("I ***** * ***** ** ***** *****."), 15000));

		run.back();
		assertEquals("1/5", run.count("Interpretation"));
	}
}
