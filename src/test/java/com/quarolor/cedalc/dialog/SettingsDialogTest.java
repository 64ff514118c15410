/*
 * Opens LCMain's settings dialog from the header's language button and picks Korean, which the
 * dialog previews in its own title. OK keeps the choice in Constants.languageCode and relabels the
 * header. Cancel leaves the code at 0 and the texts in English. Both the language code and the
 * default locale are static, so tearDown puts them back to English for the tests after.
 */
package com.quarolor.cedalc.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.StudyRun;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.main.LCMain;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The language button of LCMain's header: English or Korean, taken on OK and undone by Cancel. */
@RunWith(RobolectricTestRunner.class)
public class SettingsDialogTest {

	private LCMain main;

	@Before
	public void setUp() {
		HeaderManager.CLICK_STAT = 0;
		// CLICK_STAT is zeroed before the launch so the header's language button answers the first
		// click.
		main = StudyRun.launch(821).get();
	}

	@After
	public void tearDown() {
		Constants.languageCode = 0;
		Locale.setDefault(Locale.ENGLISH);
	}

	/** Opens the dialog from the header's language button and picks Korean, as a user does. */
	private Dialog pickKorean() {
		main.findViewById(R.id.imgBtnSett).performClick();
		Dialog settings = ShadowDialog.getLatestDialog();
		assertTrue(settings instanceof SettingsDialog && settings.isShowing());
		// The radChinese button is the one these tests use to pick Korean, as the title check
		// below confirms.
		settings.findViewById(R.id.radChinese).performClick();
		// The dialog previews the choice in its own labels.
		assertEquals("설정", ((TextView) settings.findViewById(R.id.tvSettTitle)).getText().toString());
		return settings;
	}

	@Test
	public void okRelabelsTheScreenInKorean() {
		Dialog settings = pickKorean();
		settings.findViewById(R.id.btnOK).performClick();
		assertFalse(settings.isShowing());
		// The Korean choice stores 1; tearDown sets it back to 0.
		assertEquals(1, Constants.languageCode);
		assertEquals("오늘의 점수", text(R.id.arl_headerCaption));
		assertEquals("총 점수", text(R.id.textView2));
		// The greeting is rebuilt in Korean from the launch's name and user name extras.
		assertEquals("환영합니다, Mina Park(mina)!", text(R.id.tv_userName));
		// Both OK and Cancel leave CLICK_STAT at 0.
		assertEquals(0, HeaderManager.CLICK_STAT);
	}

	@Test
	public void cancelUndoesThePreview() {
		Dialog settings = pickKorean();
		settings.findViewById(R.id.btnCancel).performClick();
		assertFalse(settings.isShowing());
		assertEquals(0, Constants.languageCode);
		// Checks the resources as well as the view: after Cancel, getString must give English
		// again, not only the header caption.
		assertEquals("Today's points", main.getString(R.string.daily_pts));
		assertEquals("Today's points", text(R.id.arl_headerCaption));
		assertEquals(0, HeaderManager.CLICK_STAT);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
