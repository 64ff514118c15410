package com.quarolor.cedalc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way to MenuActivitiy's screens: the launcher, Everyday English, Starter, Set 1 (set 101), then a menu button. */
public final class MenuRun {

	/** The screens open() started since the last launch. */
	private static final List<ActivityController<?>> opened = new ArrayList<>();

	private MenuRun() {
	}

	/** A server call as the app makes it: a form POST; the reply's text. */
	public static String post(String url, String form) throws Exception {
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
	public static String answerTest(int uid, int qid, int option) throws Exception {
		return post("https://www.learnserver.example/~app_LINK/LC/updateusertestquestions.php",
				"UID=" + uid + "&SID=101&CID=0&TYP=2&Data=" + qid + "%7C" + option + "%7CO");
	}

	/** Learner uid's record of sentence senId in set 101 as usersentences.php gives it ("" if none). */
	public static String sentenceRecord(int uid, int senId) throws Exception {
		Matcher m = Pattern.compile("<SEN_" + senId + " [^>]*>").matcher(post("https://www.learning-center.example/~app_LINK/LC/usersentences.php", "UID=" + uid + "&SID=101"));
		return m.find() ? m.group() : "";
	}

	/** Learner uid's points today, as get_point_ranking.php gives them. */
	public static String pointsToday(int uid) throws Exception {
		return post("https://points.example/~login/program_link/get_point_ranking.php", "UID=" + uid + "&program_id=8000").split("\\|")[0];
	}

	/** Taps the word buttons of words, in turn. */
	public static void tapWords(Activity screen, String words) {
		for (String word : words.split(" "))
			assertTrue(word, AppRun.tap(screen.findViewById(R.id.tblChoices), word));
	}

	/** MainActivity as the launcher starts it for learner uid, once its categories show. */
	public static MainActivity launch(int uid) {
		AppRun.startServer();
		opened.clear();
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("user_id", uid).putExtra("user_type", 1)
				.putExtra("student_name", "Mina Park").putExtra("center_name", "Harbor English Center").putExtra("user_name", "mina");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(AppRun.waitFor(() -> grid(main).size() > 0, 20000));
		return main;
	}

	/** The names the grid shows. */
	public static List<String> grid(MainActivity main) {
		return AppRun.texts(main.findViewById(R.id.gvSets));
	}

	/** Taps the grid items named in turn; the last one is a set: returns the activity MainActivity starts then. */
	public static Intent openSet(MainActivity main, String... names) {
		tap(main, names);
		return AppRun.next(main);
	}

	/** Taps the grid items named in turn, each once the grid shows it. */
	public static void tap(MainActivity main, String... names) {
		for (String name : names) {
			assertTrue(name, AppRun.waitFor(() -> AppRun.find(main.findViewById(R.id.gvSets), name) != null, 20000));
			AppRun.tap(main.findViewById(R.id.gvSets), name);
		}
	}

	/** From the launcher to set 1's menu as learner uid, its summary loaded. */
	public static ActivityController<MenuActivitiy> openMenu(int uid) {
		return openMenu(launch(uid), "Everyday English", "Starter", "Set 1");
	}

	/** Taps the grid items named in turn, the last a set, and opens the menu MainActivity starts, its summary loaded. */
	public static ActivityController<MenuActivitiy> openMenu(MainActivity main, String... names) {
		Intent intent = openSet(main, names);
		assertNotNull("menu", intent);
		ActivityController<MenuActivitiy> menu = Robolectric.buildActivity(MenuActivitiy.class, intent).setup();
		waitForSummary(menu.get());
		return menu;
	}

	/** Waits for the summary the menu reads on resume, and for the buttons it sets from it. */
	public static void waitForSummary(MenuActivitiy menu) {
		assertTrue("progress", AppRun.waitFor(() -> menu.falUserSets != null && !menu.falUserSets.isEmpty(), 20000));
		AppRun.settle(300);
	}

	/** Taps a menu button and opens the screen it starts, as the system would. */
	public static <T extends Activity> T open(MenuActivitiy menu, int buttonId, Class<T> screen) {
		View button = menu.findViewById(buttonId);
		assertTrue("unlocked", AppRun.waitFor(button::isEnabled, 10000));
		button.performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertTrue(intent != null && screen.getName().equals(intent.getComponent().getClassName()));
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		opened.add(controller);
		AppRun.settle(200);
		return controller.get();
	}

	/** The learner leaves the screens open() started, which stops their players: none plays on into the next test. */
	public static void leaveScreens() {
		for (ActivityController<?> screen : opened)
			screen.pause().stop().destroy();
		opened.clear();
	}
}
