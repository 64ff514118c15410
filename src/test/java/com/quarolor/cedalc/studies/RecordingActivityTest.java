package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.SlidingDrawer;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.DeviceVisualizer;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;
import com.quarolor.cedalc.media.I5LPVoiceRecorder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceVisualizer.class)
public class RecordingActivityTest {

	private static final byte[] VOICE = { 0x23, 0x21, 0x41, 0x4d, 0x52, 0x0a, 1, 2, 3 };

	/** Recording row: record, play it back after the sentence, send: the upload is that recording; the count follows,
	 * and Interpretation's list still shows the sentence as not yet tried. */
	@Test
	public void recordPlayAndSendUploadsTheRecording() throws Exception {
		File uploaded = new File(System.getProperty("java.io.tmpdir"), "stubs-uploads/rec_918_5011_10111.mp3");
		uploaded.delete();
		StudyRun run = StudyRun.openSet(918).passTest();
		RecordingActivity screen = run.start("Recording", RecordingActivity.class);
		AppRun.tap(run.screen(), "10111");
		AppRun.settle(500);
		View record = screen.findViewById(R.id.imgBtnRecord);
		record.performClick();
		AppRun.settle(300);
		microphone(screen);
		screen.findViewById(R.id.imgBtnStop).performClick();
		screen.findViewById(R.id.imgBtnPlay).performClick();
		AppRun.settle(300);
		StudyRun.later(2000); // the sentence (0-1800 ms) plays, then the recording, with its animation
		View wave = screen.findViewById(R.id.llRecordVisualizerLayout);
		assertTrue(AppRun.waitFor(() -> wave.getBackground() instanceof AnimationDrawable && !record.isEnabled(), 5000));
		StudyRun.later(7000);
		assertTrue(AppRun.waitFor(record::isEnabled, 5000));
		screen.findViewById(R.id.imgBtnSend).performClick();
		run.waitShown("I drink a glass of water first.");
		assertArrayEquals(VOICE, Files.readAllBytes(uploaded.toPath()));
		run.back();
		assertEquals("1/5", run.count("Recording"));
		run.start("Interpretation", RecordingActivity.class);
		assertEquals("recorded, never interpreted", "Not yet", DictationActivityTest.status(run, "10111"));
	}

	/** A take belongs to its sentence: once another sentence is picked, Send and Play wait for a new one. */
	@Test
	public void anotherSentenceWaitsForItsOwnRecording() throws Exception {
		StudyRun run = StudyRun.openSet(923).passTest();
		RecordingActivity screen = run.start("Recording", RecordingActivity.class);
		AppRun.tap(run.screen(), "10111");
		AppRun.settle(500);
		InterpretationTest.press(screen, R.id.imgBtnRecord);
		AppRun.settle(300);
		microphone(screen);
		InterpretationTest.press(screen, R.id.imgBtnStop);
		((SlidingDrawer) screen.findViewById(R.id.slidingDrawer)).open();
		AppRun.tap(run.screen(), "10112");
		AppRun.settle(300);
		assertFalse(screen.findViewById(R.id.imgBtnSend).isEnabled());
		assertFalse(screen.findViewById(R.id.imgBtnPlay).isEnabled());
	}

	/** The host stands in for the microphone: it writes the recorder's output file, where a recorder can write. */
	private static void microphone(RecordingActivity screen) throws Exception {
		Field field = RecordingActivity.class.getDeclaredField("voiceRecorder");
		field.setAccessible(true);
		File out = ((I5LPVoiceRecorder) field.get(screen)).getAudioTempFile();
		if (out.getParentFile().isDirectory())
			Files.write(out.toPath(), VOICE);
	}
}
