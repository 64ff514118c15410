package com.quarolor.cedalc;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsTheLearnerAndTheServersCategories() {
		AppRun.startServer();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.putExtra("user_id", 31);
		intent.putExtra("user_type", 1);
		intent.putExtra("student_name", "Jun Seo");
		intent.putExtra("center_name", "North Center");
		intent.putExtra("user_name", "junseo");
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		assertTrue(AppRun.waitFor(() -> AppRun.texts(activity.getWindow().getDecorView()).contains("Travel English"), 10000));
		List<String> texts = AppRun.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("North Center", "Jun Seo", "Everyday English")));
	}
}
