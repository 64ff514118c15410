package com.quarolor.cedalc.CedaTests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.DeviceVisualizer;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Recording (TYPE 10) and Interpretation (TYPE 9) from MenuActivitiy, against stubs/: record, stop, play back, send. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DeviceVisualizer.class)
public class RecordingTestActivityTest {

	@Before
	public void media() {
		// The host's part: the passages' audio and the recording have a length, though nothing plays them.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5400, 0));
	}

	@After
	public void leave() {
		MenuRun.leaveScreens();
	}

	@Test
	public void recordingRecordsPlaysBackAndSendsTheFile() throws Exception {
		MenuRun.answerTest(7304, 5011, 2);
		RecordingTestActivity r = MenuRun.open(MenuRun.openMenu(7304).get(), R.id.ivRecording, RecordingTestActivity.class);
		TextView count = r.findViewById(R.id.tvQuestionCount);
		assertEquals("1/5", count.getText().toString());
		assertEquals("I wake up at seven every morning.", ((TextView) r.findViewById(R.id.tvQuestionGuide)).getText().toString());
		byte[] voice = record(r, "learner 7304, sentence 10111");
		r.findViewById(R.id.iBtnPlay).performClick();
		MediaPlayer player = ReflectionHelpers.getField(ReflectionHelpers.getField(r, "mediaPlayer"), "player");
		assertEquals(DataSource.toDataSource(ReflectionHelpers.<File>getField(r, "file").getAbsolutePath()), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
		r.findViewById(R.id.iBtnSend).performClick();
		assertTrue(AppRun.waitFor(() -> count.getText().toString().equals("2/5"), 15000));
		assertArrayEquals(voice, Files.readAllBytes(upload("rec_7304_5011_10111.mp3").toPath()));
		assertTrue(MenuRun.sentenceRecord(7304, 10111).contains(" REC=\"1\""));
		assertEquals("1", MenuRun.pointsToday(7304));
	}

	@Test
	public void interpretationSendsItsOwnRecording() throws Exception {
		MenuRun.answerTest(7305, 5011, 2);
		RecordingTestActivity r = MenuRun.open(MenuRun.openMenu(7305).get(), R.id.ivInterpret, RecordingTestActivity.class);
		byte[] voice = record(r, "learner 7305, sentence 10111");
		r.findViewById(R.id.iBtnSend).performClick();
		assertTrue(AppRun.waitFor(() -> ((TextView) r.findViewById(R.id.tvQuestionCount)).getText().toString().equals("2/5"), 15000));
		assertArrayEquals(voice, Files.readAllBytes(upload("iek_7305_5011_10111.mp3").toPath()));
		assertTrue(MenuRun.sentenceRecord(7305, 10111).contains(" INTERPRET=\"1\""));
	}

	@Test
	public void aFailedSendSentAgainCountsOnceAndABreakKeepsThePlace() throws Exception {
		MenuRun.answerTest(7318, 5011, 2);
		RecordingTestActivity r = MenuRun.open(MenuRun.openMenu(7318).get(), R.id.ivRecording, RecordingTestActivity.class);
		TextView count = r.findViewById(R.id.tvQuestionCount);
		byte[] voice = record(r, "learner 7318, sentence 10111");
		// The upload fails (the host takes the take away while it goes), then the learner sends again.
		File take = ReflectionHelpers.getField(r, "file");
		assertTrue(take.delete());
		r.findViewById(R.id.iBtnSend).performClick();
		String failed = r.getString(R.string.saving_unsuccessful);
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& failed.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 15000));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		Files.write(take.toPath(), voice);
		r.findViewById(R.id.iBtnSend).performClick();
		assertTrue(AppRun.waitFor(() -> count.getText().toString().equals("2/5"), 15000));
		assertEquals(1, (int) ReflectionHelpers.getField(r, "fiDoneCnt"));
		// The learner leaves the app and comes back: the same sentence, one visualizer.
		leaveAndReturn(r);
		assertEquals("2/5", count.getText().toString());
		assertEquals(1, (int) ReflectionHelpers.getField(r, "fiDoneCnt"));
		assertEquals(1, ((LinearLayout) r.findViewById(R.id.llVisualizerLayout)).getChildCount());
	}

	@Test
	public void recordAgainAndLeavingEndTheRunningTake() throws Exception {
		MenuRun.answerTest(7328, 5011, 2);
		RecordingTestActivity r = MenuRun.open(MenuRun.openMenu(7328).get(), R.id.ivRecording, RecordingTestActivity.class);
		ShadowMediaRecorder first = mic(r);
		ListeningTestActivityTest.idle(10000);
		// Record again mid-take: the first recorder lets the microphone go, the new take gets its own 20 s.
		ShadowMediaRecorder second = mic(r);
		assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, first.getState());
		ListeningTestActivityTest.idle(11000);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, second.getState());
		assertEquals("9", ((TextView) r.findViewById(R.id.tvTimer)).getText().toString());
		// The learner leaves the app while recording: the take ends.
		leaveAndReturn(r);
		AppRun.settle(200);
		assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, second.getState());
	}

	/** Taps Record; the recorder it starts. */
	private static ShadowMediaRecorder mic(RecordingTestActivity r) {
		r.findViewById(R.id.iBtnRecord).performClick();
		AppRun.settle(200);
		ShadowMediaRecorder mic = shadowOf(ReflectionHelpers.<MediaRecorder>getField(ReflectionHelpers.getField(r, "voiceRecorder"), "recorder"));
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
		return mic;
	}

	/** The learner leaves the app and comes back to the screen. */
	private static void leaveAndReturn(Activity a) {
		Instrumentation i = ReflectionHelpers.getField(a, "mInstrumentation");
		i.callActivityOnPause(a);
		i.callActivityOnStop(a);
		i.callActivityOnRestart(a);
		i.callActivityOnStart(a);
		i.callActivityOnResume(a);
	}

	/**
	 * Record, speak, Stop. The host stands in for the microphone: MediaRecorder writes nothing here, so the run writes
	 * the voice to the recorder's output file (where the recorder can write: it makes no folders).
	 */
	private static byte[] record(RecordingTestActivity r, String said) throws Exception {
		ShadowMediaRecorder mic = mic(r);
		byte[] voice = said.getBytes(StandardCharsets.UTF_8);
		try (FileOutputStream out = new FileOutputStream(mic.getOutputPath())) {
			out.write(voice);
		}
		r.findViewById(R.id.iBtnStop).performClick();
		AppRun.settle(200);
		return voice;
	}

	private static File upload(String name) {
		return new File(System.getProperty("java.io.tmpdir"), "stubs-uploads/" + name);
	}
}
