/*
 * Tests LCMain's header against the stub server. The cases cover the points shown after day points
 * are inserted, the four report buttons with the ReportActivity each starts, and the close button.
 * The close button's confirm dialog starts LCMain in a new task and kills the process. Each test
 * launches LCMain through StudyRun for its own learner id. HeaderManager.CLICK_STAT is static, so
 * setUp zeroes it before every test.
 */
package com.quarolor.cedalc.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.webkit.WebView;
import android.widget.TextView;

import com.quarolor.cedalc.AppRun;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.main.ReportActivity;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** LCMain's header: the learner's points, the report pages and closing the app. */
@RunWith(RobolectricTestRunner.class)
public class HeaderManagerTest {

	@Before
	public void setUp() {
		AppRun.startServer();
		// CLICK_STAT outlives a test; resetting it keeps a value left by an earlier test from
		// changing how the header handles clicks.
		HeaderManager.CLICK_STAT = 0;
	}

	@Test
	public void showsTodaysAndTotalPointsOfTheLearner() throws Exception {
		// Two day points, 3 and 4, are inserted with GET requests before the launch, so both
		// today's points and the total must read 7.
		for (int point : new int[] { 3, 4 })
			try (InputStream in = new URL("https://points.example/~login/program_link/point_insert.php?user_id=811&program_id=8000&day_point=" + point).openStream()) {
				in.readAllBytes();
			}
		LCMain main = StudyRun.launch(811).get();
		// The points arrive after launch, so the total is polled for up to 10 s. Once it reads 7,
		// today's points are read at once.
		assertTrue(AppRun.waitFor(() -> ((TextView) main.findViewById(R.id.tvTotalPoints)).getText().toString().equals("7"), 10000));
		assertEquals("7", ((TextView) main.findViewById(R.id.tvDailyPoints)).getText().toString());
	}

	@Test
	public void headerButtonsOpenTheirReportPage() throws Exception {
		LCMain main = StudyRun.launch(812).get();
		// Each row pairs a header button with the REPORT_TYPE its intent must carry; captions and
		// urls use the same index.
		int[][] pages = { { R.id.imgBtnPoints, ReportActivity.POINTS_REPORT }, { R.id.imgBtnBug, ReportActivity.BUG_REPORT },
				{ R.id.imgBtnReport, ReportActivity.REPORT_REPORT }, { R.id.imgBtnQnA, ReportActivity.QnA_REPORT } };
		String[] captions = { "POINTS", "BUG", "REPORT", "Q&A" };
		String[] urls = { "point_view_detailV2.php?user_id=812", "reportBug.php?user_id=812", "reportCatNow.php?user_id=812",
				"reportQnA_list.php?user_id=812" };
		for (int i = 0; i < pages.length; i++) {
			main.findViewById(pages[i][0]).performClick();
			Intent next = Shadows.shadowOf(main).getNextStartedActivity();
			assertEquals(pages[i][1], next.getIntExtra("REPORT_TYPE", -1));
			// While a report shows, the header opens nothing more.
			main.findViewById(pages[(i + 1) % pages.length][0]).performClick();
			assertNull(Shadows.shadowOf(main).getNextStartedActivity());
			// The report is built from the header's intent, so its caption and loaded page follow
			// that intent's REPORT_TYPE.
			Activity report = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
			assertEquals(captions[i], ((TextView) report.findViewById(R.id.arl_headerCaption)).getText().toString());
			String url = Shadows.shadowOf((WebView) report.findViewById(R.id.webReport)).getLastLoadedUrl();
			assertTrue(url, url.contains(urls[i]));
			// Opening the loaded URL fails the test if the stub server cannot serve it.
			new URL(url).openStream().close();
			report.findViewById(R.id.imgBtnClose).performClick();
			// After the report closes, the next pass clicks another header button and expects an
			// intent. So each close must leave the header taking clicks again.
			assertTrue(report.isFinishing());
		}
	}

	@Test
	public void closeAsksThenEndsTheApp() {
		LCMain main = StudyRun.launch(813).get();
		main.findViewById(R.id.imgBtnClose).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to close the application?", Shadows.shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(200);
		// The positive button does more than dismiss: it starts LCMain again with an exit intent.
		Intent exit = Shadows.shadowOf(main).getNextStartedActivity();
		// A new task in place of the old one: nothing of the app stays on the back stack.
		int clear = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
		// Masking with the three flags ignores any others on the intent while requiring all three
		// to be set.
		assertEquals(clear, exit.getFlags() & clear);
		LCMain closing = Robolectric.buildActivity(LCMain.class, exit).setup().get();
		// The LCMain built from that intent finishes itself, and Robolectric's ShadowProcess
		// records that the current process was killed.
		assertTrue(closing.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
