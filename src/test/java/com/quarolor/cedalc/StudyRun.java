package com.quarolor.cedalc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarolor.cedalc.adapters.PartAdapter;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.studies.MultipleChoiceTestActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The path to a study screen as the user takes it: LCMain as its launcher entry starts it, category, level and set,
 * then a part row's Start button; back to LCMain as the system returns to it. The host's part: media info for the
 * players' data sources (MediaPlayer plays nothing under Robolectric).
 */
public final class StudyRun {

	public final ActivityController<LCMain> main;
	public ActivityController<? extends Activity> study;

	private StudyRun(ActivityController<LCMain> main) {
		this.main = main;
	}

	/** LCMain as its launcher entry starts it for this learner, once its categories show. */
	public static ActivityController<LCMain> launch(int userId) {
		AppRun.startServer();
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ID", userId).putExtra("NAME", "Mina Park")
				.putExtra("USERNAME", "mina");
		// As in a new process: nothing loaded yet, not back from a part row.
		LCMain.falWAQ = null;
		PartAdapter.fromPartAdapter = false;
		ActivityController<LCMain> main = Robolectric.buildActivity(LCMain.class, intent).setup();
		assertTrue(AppRun.waitFor(() -> AppRun.find(AppRun.screen(main.get()), "Everyday English") != null, 20000));
		return main;
	}

	/** LCMain for this learner with Set 1's part lists showing. */
	public static StudyRun openSet(int userId) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
		StudyRun run = new StudyRun(launch(userId));
		for (String text : new String[] { "Everyday English", "Starter", "Set 1" }) {
			assertTrue(text, AppRun.waitFor(() -> AppRun.find(run.mainView(), text) != null, 20000));
			AppRun.settle(300);
			assertTrue(text, AppRun.tap(run.mainView(), text));
		}
		run.waitForParts();
		return run;
	}

	public View mainView() {
		return AppRun.screen(main.get());
	}

	private void waitForParts() {
		assertTrue(AppRun.waitFor(() -> AppRun.find(mainView(), "Listening Test") != null && LCMain.falWAQ != null, 20000));
		AppRun.settle(500);
	}

	/** Takes the listening test through its screen with these choices, and comes back. */
	public StudyRun takeTest(String first, String second) {
		start("Listening Test", MultipleChoiceTestActivity.class);
		AppRun.tap(screen(), first);
		AppRun.tap(screen(), "Confirm");
		waitShown(second);
		AppRun.tap(screen(), second);
		AppRun.tap(screen(), "Confirm");
		waitShown("The test is done.");
		AppRun.tap(screen(), "OK");
		back();
		return this;
	}

	/** Both answers right: every study row and sentence unlocks. */
	public StudyRun passTest() {
		return takeTest("2. At seven", "1. By bus");
	}

	/** Taps the word buttons in this order, then Check. */
	public void answer(String words) {
		waitShown(words.split(" ")[0]); // a dialog or spinner may still be in front
		for (String word : words.split(" "))
			AppRun.tap(screen(), word);
		later(600); // Check ignores a tap within 500 ms of the last one
		AppRun.tap(screen(), "Check");
	}

	public void waitShown(String text) {
		if (!AppRun.waitFor(() -> AppRun.find(screen(), text) != null, 15000))
			throw new AssertionError("not shown: " + text + " in " + AppRun.texts(screen()));
	}

	/** The row's shown count, e.g. "0/2". */
	public String count(String row) {
		return ((TextView) rowOf(row).findViewById(R.id.txtNumber)).getText().toString();
	}

	public Button button(String row) {
		return (Button) rowOf(row).findViewById(R.id.btnStart);
	}

	/** The part list row showing this name, or null. */
	public View rowOf(String row) {
		View name = AppRun.find(mainView(), row);
		return name == null ? null : (View) name.getParent();
	}

	/** Taps the row's Start button and opens the screen it starts, as the system would. */
	public <T extends Activity> T start(String row, Class<T> screen) {
		assertTrue(row, button(row).performClick());
		AppRun.settle(300);
		Intent next = shadowOf(main.get()).getNextStartedActivity();
		assertTrue(row + " started " + next, next != null && next.getComponent().getClassName().equals(screen.getName()));
		main.pause();
		ActivityController<T> started = Robolectric.buildActivity(screen, next).setup();
		study = started;
		main.stop();
		AppRun.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing()), 15000);
		AppRun.settle(500);
		return started.get();
	}

	/** The study screen has finished (or the user went back): LCMain comes back and reloads its parts. */
	public void back() {
		study.pause();
		LCMain.falWAQ = null;
		main.restart().start().resume();
		study.stop().destroy();
		AppRun.settle(300);
		waitForParts();
	}

	public View screen() {
		return AppRun.screen(study.get());
	}

	/** Lets the app's delayed UI work (e.g. a button's 500 ms guard) come due. */
	public static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
