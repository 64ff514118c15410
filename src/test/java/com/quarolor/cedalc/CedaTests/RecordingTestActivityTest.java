package com.quarolor.cedalc.CedaTests;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.DeviceVisualizer;
import com.quarolor.cedalc.MenuRun;
import com.quarolor.cedalc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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

	/**
	 * Record, speak, Stop. The host stands in for the microphone: MediaRecorder writes nothing here, so the run writes
	 * the voice to the recorder's output file (where the recorder can write: it makes no folders).
	 */
	private static byte[] record(RecordingTestActivity r, String said) throws Exception {
		r.findViewById(R.id.iBtnRecord).performClick();
		AppRun.settle(200);
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(r, "voiceRecorder"), "recorder");
		ShadowMediaRecorder mic = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, mic.getState());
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
