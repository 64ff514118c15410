package com.quarolor.cedalc.studies;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.adapters.PartAdapter;
import com.quarolor.cedalc.main.LCMain;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** LCMain from its launcher entry, opened at Everyday English > Starter > Set 1 as a user taps there. */
final class PartLists {

	private PartLists() {
	}

	static ActivityController<LCMain> openSet1(int userId) {
		AppRun.startServer();
		// a fresh start, as after the app's process starts: no earlier screen's return pending
		PartAdapter.fromPartAdapter = false;
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("ID", userId).putExtra("NAME", "Mina Park")
				.putExtra("USERNAME", "mina");
		ActivityController<LCMain> main = Robolectric.buildActivity(LCMain.class, intent).setup();
		for (String text : new String[] { "Everyday English", "Starter", "Set 1" }) {
			assertTrue(text, AppRun.waitFor(() -> AppRun.find(main.get().getWindow().getDecorView(), text) != null, 15000));
			AppRun.settle(300);
			assertTrue(text, AppRun.tap(main.get().getWindow().getDecorView(), text));
		}
		assertTrue(AppRun.waitFor(() -> row(main.get(), "Listening Test") != null, 15000));
		AppRun.settle(500);
		return main;
	}

	/** The part list row showing label, or null. */
	static View row(Activity main, String label) {
		View name = AppRun.find(main.getWindow().getDecorView(), label);
		return name == null ? null : (View) name.getParent();
	}

	static String number(Activity main, String label) {
		return ((TextView) row(main, label).findViewById(R.id.txtNumber)).getText().toString();
	}

	static Button start(Activity main, String label) {
		return (Button) row(main, label).findViewById(R.id.btnStart);
	}

	/** Taps the row's Start button and creates the screen it starts, as the system would. */
	static <T extends Activity> ActivityController<T> startStudy(Activity main, String label, Class<T> screen) {
		assertTrue(label, start(main, label).performClick());
		AppRun.settle(300);
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertTrue(label + " started " + next, next != null && next.getComponent().getClassName().equals(screen.getName()));
		ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
		AppRun.settle(500);
		return c;
	}

	/** Back on LCMain: it resumes and reloads the set's progress. */
	static void backTo(ActivityController<LCMain> main, String label, String number) {
		main.pause().resume();
		assertTrue(label + " " + number, AppRun.waitFor(() -> row(main.get(), label) != null && number.equals(number(main.get(), label)), 15000));
		AppRun.settle(300);
	}
}
