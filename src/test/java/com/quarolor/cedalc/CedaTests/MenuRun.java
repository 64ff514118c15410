package com.quarolor.cedalc.CedaTests;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.MainActivity;
import com.quarolor.cedalc.MenuActivitiy;
import com.quarolor.cedalc.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;

/** The way to MenuActivitiy's screens: the launcher, Everyday English, Starter, Set 1 (set 101), then a menu button. */
final class MenuRun {

	private MenuRun() {
	}

	/** A server call as the app makes it: a form POST; the reply's text. */
	static String post(String url, String form) throws Exception {
		AppRun.startServer();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** The learner answers listening-test question qid of set 101 (as its test screen posts it), which unlocks the studies. */
	static void answerTest(int uid, int qid, int option) throws Exception {
		post("https://www.learnserver.example/~app_LINK/LC/updateusertestquestions.php",
				"UID=" + uid + "&SID=101&CID=0&TYP=2&Data=" + qid + "%7C" + option + "%7CO");
	}

	/** Learner uid's record of sentence senId in set 101 as usersentences.php gives it ("" if none). */
	static String sentenceRecord(int uid, int senId) throws Exception {
		Matcher m = Pattern.compile("<SEN_" + senId + " [^>]*>").matcher(post("https://www.learning-center.example/~app_LINK/LC/usersentences.php", "UID=" + uid + "&SID=101"));
		return m.find() ? m.group() : "";
	}

	/** Learner uid's points today, as get_point_ranking.php gives them. */
	static String pointsToday(int uid) throws Exception {
		return post("https://points.example/~login/program_link/get_point_ranking.php", "UID=" + uid + "&program_id=8000").split("\\|")[0];
	}

	/** Taps the word buttons of words, in turn. */
	static void tapWords(Activity screen, String words) {
		for (String word : words.split(" "))
			assertTrue(word, AppRun.tap(screen.findViewById(R.id.tblChoices), word));
	}

	/** From the launcher to set 1's menu as learner uid, its progress loaded. */
	static MenuActivitiy openMenu(int uid) {
		AppRun.startServer();
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("user_id", uid).putExtra("user_type", 1)
				.putExtra("student_name", "Mina Park").putExtra("center_name", "Harbor English Center").putExtra("user_name", "mina");
		Activity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		for (String name : new String[] { "Everyday English", "Starter", "Set 1" }) {
			assertTrue(name, AppRun.waitFor(() -> AppRun.find(main.getWindow().getDecorView(), name) != null, 20000));
			AppRun.tap(main.getWindow().getDecorView(), name);
		}
		Intent[] next = new Intent[1];
		assertTrue("menu", AppRun.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 20000));
		MenuActivitiy menu = Robolectric.buildActivity(MenuActivitiy.class, next[0]).setup().get();
		assertTrue("progress", AppRun.waitFor(() -> !menu.falUserSets.isEmpty(), 20000));
		return menu;
	}

	/** Taps a menu button and opens the screen it starts, as the system would. */
	static <T extends Activity> T open(MenuActivitiy menu, int buttonId, Class<T> screen) {
		View button = menu.findViewById(buttonId);
		assertTrue("unlocked", AppRun.waitFor(button::isEnabled, 10000));
		button.performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertTrue(intent != null && screen.getName().equals(intent.getComponent().getClassName()));
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		AppRun.settle(200);
		return activity;
	}
}
