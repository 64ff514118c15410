package com.quarolor.cedalc;

import android.app.Activity;
import android.content.Intent;

import com.quarolor.cedalc.main.LCMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Robolectric as the host opens the app from a launcher entry with the launcher's extras,
 * lets its start-up run against stubs/, then prints each screen's texts and saves it under target/screens/.
 * -Dtaps="A,B,..." taps the views showing those texts in turn, as a user would, showing the screen after each.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void mainActivity() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("user_id", Integer.getInteger("user_id", 7));
		intent.putExtra("user_type", 1);
		intent.putExtra("student_name", System.getProperty("student_name", "Mina Park"));
		intent.putExtra("center_name", System.getProperty("center_name", "Harbor English Center"));
		intent.putExtra("user_name", System.getProperty("user_name", "mina"));
		run(MainActivity.class, intent);
	}

	@Test
	public void lcMain() throws Exception {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("ID", Integer.getInteger("user_id", 7));
		intent.putExtra("NAME", System.getProperty("student_name", "Mina Park"));
		intent.putExtra("USERNAME", System.getProperty("user_name", "mina"));
		run(LCMain.class, intent);
	}

	private void run(Class<? extends Activity> launcher, Intent intent) throws Exception {
		AppRun.startServer();
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		AppRun.settle(1500);
		AppRun.show(activity, "0-start");
		String taps = System.getProperty("taps", "");
		int step = 0;
		for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
			step++;
			if (!AppRun.tap(AppRun.screen(activity), text.trim()))
				System.out.println("   (nothing shows \"" + text.trim() + "\")");
			AppRun.settle(1500);
			activity = follow(activity);
			AppRun.show(activity, step + "-" + text.trim().replaceAll("\\W+", "_"));
		}
	}

	/** The activity the last one started, if any, created and shown as the system would. */
	private Activity follow(Activity activity) {
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		if (next == null || next.getComponent() == null)
			return activity;
		try {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity started = Robolectric.buildActivity(cls, next).setup().get();
			AppRun.settle(1500);
			return started;
		} catch (ClassNotFoundException e) {
			return activity;
		}
	}
}
