/*
 * Shows the study menu for one set: it fetches the user's progress summary, enables or greys out
 * each study button, swaps its image between learning, restudy and done, and opens the matching
 * test screen on a click. onResume starts GetUserSets, which empties falUserSets, parses the
 * summary off the UI thread and then calls initStudyStatus. The click listener and TestsIntents
 * read that list and the per-type restudy flags that initStudyStatus sets. A click on a finished
 * study asks for confirmation and runs RestudyTestTask, which posts a clear request for that type.
 * An empty reply sets fromRestudy and testType and starts a new fetch, and that fetch's completion
 * opens the test.
 */
package com.quarolor.cedalc;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.cedalc.CedaModels.UserSets;
import com.quarolor.cedalc.CedaTests.CompositionTestActivity;
import com.quarolor.cedalc.CedaTests.DictationTranslationTestActivity;
import com.quarolor.cedalc.CedaTests.ListeningTestActivity;
import com.quarolor.cedalc.CedaTests.RecordingTestActivity;
import com.quarolor.cedalc.CedaTests.WAQActivity;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.CedaHandlers.UserSetsHandler;
import com.quarolor.cedalc.parser.androidXMLParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import me.grantland.widget.AutofitTextView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.helpers.DefaultHandler;

/**
 * All state lives on the instance: the summary list, the restudy flags, and the
 * fromRestudy/testType pair that links the clear task to the fetch that follows it.
 */
public class MenuActivitiy extends Activity{

	private LCApplication lcApp;
	private AutofitTextView mtvAcademyName;
	private AutofitTextView mtvStudentName;
	private ImageView mivBack;
	private ImageView mivList;
	private ImageView mivOut;
	private ImageView mivTestStudy;
	private ImageView mivDictation;
	private ImageView mivTranslation;
	private ImageView mivCompositionL;
	private ImageView mivInterpret;
	private ImageView mivRecording;
	private ImageView mivWAQ;
	private ImageView mivReview;
	private TextView mtvName;

	//test
	private static final int TEST = 2;
	/**
	 * Like TEST, each code is the TYPE extra handed to the test screen and the TYP value sent with
	 * a clear request, and it picks the branch in TestsIntents and in GetUserSets.onPostExecute.
	 */
	private static final int DICTATION = 3;
	private static final int TRANSLATION = 5; 
	private static final int CompositionL = 6;
	private static final int RECORD = 10; 
	private static final int InterpretEK = 9; 
	private static final int WAQ = 17;
	private static final int REVIEW = 18; 

	/**
	 * Set to 1 by initStudyStatus when the summary shows that study done, and back to 0 on each
	 * refresh, so a click asks for the restudy only while the study is done.
	 */
	private int TestRestudy = 0;
	private int DictationRestudy = 0;
	private int TranslationRestudy = 0;
	private int CompositionRestudy = 0;
	private int RecordRestudy = 0;
	private int InterpretRestudy = 0;

	/**
	 * fromRestudy is true only between a successful clear and the end of the next summary load.
	 * onResume sets it back to false so that returning to the menu does not reopen a test.
	 * testType holds the code that the cleared study should open with.
	 */
	private boolean fromRestudy;
	private int testType;

	/**
	 * Starts null. onResume's fetch replaces it in onPreExecute, which AsyncTask runs on the
	 * calling thread before execute returns, so it is already a list when the first click arrives.
	 */
	public ArrayList<UserSets> falUserSets;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_activitiy);
		initViews();

		// Joins the category path into the title. For names A and B the builder holds "A > B > "
		// (8 chars), and deleting indexes 5 and 6 leaves "A > B ". Constants.name needs at least
		// one entry, because with none the delete range starts at -3 and throws.
		StringBuilder catNames = new StringBuilder();
		for (String string : Constants.name)
		{
			catNames.append(string);
			catNames.append(" > ");
		}
		catNames.delete(catNames.length() - 3, catNames.length() - 1);
		Constants.CatTitle = catNames.toString();

		mtvName.setText(catNames);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		fromRestudy = false;
		// Refetches on every resume, so progress made in a test screen shows once the user comes
		// back to the menu.
		new GetUserSets().execute();
	}

	private void initViews() {

		mtvAcademyName = (AutofitTextView) findViewById(R.id.tvAcademyName);
		mtvStudentName = (AutofitTextView) findViewById(R.id.tvStudentName);
		mtvAcademyName.setText(Constants.mCenterName);
		mtvStudentName.setText(Constants.mStudentName);

		mivTestStudy = (ImageView) findViewById(R.id.ivTestStudy);
		mivDictation = (ImageView) findViewById(R.id.ivDictation);
		mivTranslation = (ImageView) findViewById(R.id.ivTranslation);
		mivCompositionL = (ImageView) findViewById(R.id.ivCompositionL);
		mivRecording = (ImageView) findViewById(R.id.ivRecording);
		mivInterpret = (ImageView) findViewById(R.id.ivInterpret);
		mivWAQ = (ImageView) findViewById(R.id.ivWAQ);
		mivReview = (ImageView) findViewById(R.id.ivReview);

		mtvName = (TextView) findViewById(R.id.tvSetname);

		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mivList = (ImageView) findViewById(R.id.ivList);
		mivList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// lcApp is assigned further down in this method, but this listener only runs on a
				// click, which comes after initViews has returned.
				lcApp.home();
			}
		});
		mivOut = (ImageView) findViewById(R.id.ivOut);
		mivOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				CommonValues.ShowExitDialog(MenuActivitiy.this);
			}
		});

		//other init
		lcApp = (LCApplication) getApplication();

		// All eight study buttons share one listener, which tells them apart by view id.
		mivTestStudy.setOnClickListener(testClickListeners);
		mivDictation.setOnClickListener(testClickListeners);
		mivTranslation.setOnClickListener(testClickListeners);
		mivCompositionL.setOnClickListener(testClickListeners);
		mivRecording.setOnClickListener(testClickListeners);
		mivInterpret.setOnClickListener(testClickListeners);
		mivWAQ.setOnClickListener(testClickListeners);
		mivReview.setOnClickListener(testClickListeners);
	}

	/**
	 * Sets every button from the summary rows. The flags and views are overwritten on each pass,
	 * so with several rows the last row decides them, while TestsIntents reads row 0. With no rows
	 * the loop does nothing, and the views keep their previous state.
	 */
	private void initStudyStatus()
	{
		int userSetsCnt = falUserSets.size();

		for (int i = 0; i < userSetsCnt; i++)
		{
			// Flags start at 0 for this pass, so a study is offered for restudy only if this row
			// shows it finished.
			TestRestudy = DictationRestudy = TranslationRestudy = CompositionRestudy = RecordRestudy = InterpretRestudy = 0;
			// When nothing has been tried and the test study count is 0, the six follow-up studies
			// are locked. The listening button and review are handled separately below.
			if ((falUserSets.get(i).getFiTest() == 0) && (falUserSets.get(i).getFiTestStudyCnt() == 0))
			{
				mivDictation.setEnabled(false);
				mivTranslation.setEnabled(false);
				mivCompositionL.setEnabled(false);
				mivRecording.setEnabled(false);
				mivInterpret.setEnabled(false);
				mivWAQ.setEnabled(false);

				grayscaleImage(mivDictation);
				grayscaleImage(mivTranslation);
				grayscaleImage(mivCompositionL);
				grayscaleImage(mivRecording);
				grayscaleImage(mivInterpret);
				grayscaleImage(mivWAQ);
			}
			else
			{
				mivDictation.setEnabled(true);
				mivTranslation.setEnabled(true);
				mivCompositionL.setEnabled(true);
				mivRecording.setEnabled(true);
				mivInterpret.setEnabled(true);
				mivWAQ.setEnabled(true);

				ungrayscaleImage(mivDictation);
				ungrayscaleImage(mivTranslation);
				ungrayscaleImage(mivCompositionL);
				ungrayscaleImage(mivRecording);
				ungrayscaleImage(mivInterpret);
				ungrayscaleImage(mivWAQ);
			}
			//WAQ, review
			if (falUserSets.get(i).getFiWaqCnt() == 0)
			{
				// WAQ is set again here from getFiWaqCnt() alone, which overrides the block above.
				// With a count of 0 it stays off even when the other studies were just enabled.
				mivWAQ.setEnabled(false);
				grayscaleImage(mivWAQ);
			}
			else
			{
				mivWAQ.setEnabled(true);
				ungrayscaleImage(mivWAQ);
			}

			if (falUserSets.get(i).getFiTest() != falUserSets.get(i).getFiTestCnt())
			{
				// Review opens only when both the test and WAQ are complete. For example,
				// getFiTest()=5, getFiTestCnt()=5, getFiWaq()=3, getFiWaqCnt()=3 enables it, and
				// getFiWaq()=2 greys it.
				mivReview.setEnabled(false);
				grayscaleImage(mivReview);
			}
			else if (falUserSets.get(i).getFiWaq() != falUserSets.get(i).getFiWaqCnt())
			{
				mivReview.setEnabled(false);
				grayscaleImage(mivReview);
			}
			else
			{
				mivReview.setEnabled(true);
				ungrayscaleImage(mivReview);
			}

			//Listening
			//Restudy 추가
			if ((falUserSets.get(i).getFiTest() == falUserSets.get(i).getFiTestCnt())
					&& (falUserSets.get(i).getFiWaq() == falUserSets.get(i).getFiWaqCnt()))
			{
				// Both parts finished: the button switches to restudy and is re-enabled, since the
				// done branch below may have disabled it on an earlier refresh.
				mivTestStudy.setImageResource(R.drawable.ceda_studymenu_restudy);
				mivTestStudy.setEnabled(true);
				TestRestudy = 1;
			}
			//Learning 추가
			else if ((falUserSets.get(i).getFiTest() < falUserSets.get(i).getFiTestCnt()) 
					&& (falUserSets.get(i).getFiTest() != 0))
			{
				// Covers 0 < getFiTest() < getFiTestCnt(). When getFiTest() is 0 no branch
				// matches, and the image and enabled state stay as the layout or the last refresh
				// left them.
				mivTestStudy.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//등록시작 추가
			else if ((falUserSets.get(i).getFiTest() == falUserSets.get(i).getFiTestCnt()) 
					&& (falUserSets.get(i).getFiWaq() < falUserSets.get(i).getFiWaqCnt()))
			{
				mivTestStudy.setEnabled(false); //disabled 라면 click이 안되겠지? ㅋㅋ
				mivTestStudy.setImageResource(R.drawable.ceda_done_button);
			}
			//Dictation
			//Learning
			if ((falUserSets.get(i).getFiDic() != 0) && (falUserSets.get(i).getFiDic() < falUserSets.get(i).getFiSencnt()))
			{
				// With getFiSencnt()=10, getFiDic() from 1 to 9 shows learning, 10 shows restudy,
				// and 0 leaves the image unchanged. When both are 0, the equality branch picks
				// restudy.
				mivDictation.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//Restudy
			else if (falUserSets.get(i).getFiDic() == falUserSets.get(i).getFiSencnt())
			{
				mivDictation.setImageResource(R.drawable.ceda_studymenu_restudy);
				DictationRestudy = 1;
			}

			//Translation
			//Learning
			if ((falUserSets.get(i).getFiTran() != 0) && (falUserSets.get(i).getFiTran() < falUserSets.get(i).getFiSencnt()))
			{
				// Same rule as dictation, applied to getFiTran().
				mivTranslation.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//Restudy
			else if (falUserSets.get(i).getFiTran() == falUserSets.get(i).getFiSencnt())
			{
				mivTranslation.setImageResource(R.drawable.ceda_studymenu_restudy);
				TranslationRestudy = 1;
			}

			//Compositions
			//Learning
			if ((falUserSets.get(i).getFiComl() != 0) && (falUserSets.get(i).getFiComl() < falUserSets.get(i).getFiSencnt()))
			{
				// Same rule as dictation, applied to getFiComl().
				mivCompositionL.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//Restudy
			else if (falUserSets.get(i).getFiComl() == falUserSets.get(i).getFiSencnt())
			{
				mivCompositionL.setImageResource(R.drawable.ceda_studymenu_restudy);
				CompositionRestudy = 1;
			}


			//Record
			//Learning
			if ((falUserSets.get(i).getFiRec() != 0) && (falUserSets.get(i).getFiRec() < falUserSets.get(i).getFiSencnt()))
			{
				// Same rule as dictation, applied to getFiRec().
				mivRecording.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//Restudy
			else if (falUserSets.get(i).getFiRec() == falUserSets.get(i).getFiSencnt())
			{
				mivRecording.setImageResource(R.drawable.ceda_studymenu_restudy);
				RecordRestudy = 1;
			}

			//Interpret
			//Learning
			if ((falUserSets.get(i).getFiInterpret() != 0) && (falUserSets.get(i).getFiInterpret() < falUserSets.get(i).getFiSencnt()))
			{
				// Same rule as dictation, applied to getFiInterpret().
				mivInterpret.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//Restudy
			else if (falUserSets.get(i).getFiInterpret() == falUserSets.get(i).getFiSencnt())
			{
				mivInterpret.setImageResource(R.drawable.ceda_studymenu_restudy);
				InterpretRestudy = 1;
			}

			//WAQ
			//Learning
			if ((falUserSets.get(i).getFiWaq() != 0) && (falUserSets.get(i).getFiWaq() < falUserSets.get(i).getFiWaqCnt()))
			{
				// WAQ follows the same pattern, but it is measured against getFiWaqCnt() and not
				// the sentence count.
				mivWAQ.setImageResource(R.drawable.ceda_studymenu_learning);
			}
			//등록시작 추가
			else if ((falUserSets.get(i).getFiWaq() == falUserSets.get(i).getFiWaqCnt()) && (falUserSets.get(i).getFiWaqCnt() != 0))
			{
				// Finished WAQ is not restudied from this button: it is disabled and shows done. A
				// WAQ count of 0 is kept out of this branch and was greyed out above.
				mivWAQ.setEnabled(false);
				mivWAQ.setImageResource(R.drawable.ceda_done_button);

			}

		}
	}

	private void grayscaleImage(ImageView view)
	{
		// Saturation 0 drops all color, so the icon shows in grey. A new filter is built on each
		// call.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);

		ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
		view.setColorFilter(filter);
	}

	private void ungrayscaleImage(ImageView view)
	{
		// A null filter restores the icon's own colors.
		view.setColorFilter(null);
	}

	/**
	 * Restudy flags are read at click time, so they reflect the most recent initStudyStatus run.
	 */
	private View.OnClickListener testClickListeners = new View.OnClickListener() { 
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
			case R.id.ivTestStudy:
				// A finished study first asks for confirmation. Only the positive answer clears
				// the record, and the test then opens from the fetch that follows a successful
				// clear, not from here.
				if (TestRestudy == 1)
				{
					// Dialog 출력해서 yes 누르면 학습 기록 초기화 요청
					Dialog.QuestionMe(MenuActivitiy.this, getString(R.string.restudy), getString(R.string.restudy_warning), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RestudyTestTask().execute(TEST);		
						}
					}, null);
				}
				else
					TestsIntents(TEST);
				break;
			case R.id.ivDictation: 
				if (DictationRestudy == 1)
				{
					Dialog.QuestionMe(MenuActivitiy.this, getString(R.string.restudy), getString(R.string.restudy_warning), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RestudyTestTask().execute(DICTATION);
						}
					}, null);
				}
				else
					TestsIntents(DICTATION);
				break;
			case R.id.ivTranslation: 
				if (TranslationRestudy == 1)
				{
					Dialog.QuestionMe(MenuActivitiy.this, getString(R.string.restudy), getString(R.string.restudy_warning), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RestudyTestTask().execute(TRANSLATION);
						}
					}, null);
				}
				else
					TestsIntents(TRANSLATION);
				break;
			case R.id.ivCompositionL:
				if (CompositionRestudy == 1)
				{
					Dialog.QuestionMe(MenuActivitiy.this, getString(R.string.restudy), getString(R.string.restudy_warning), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RestudyTestTask().execute(CompositionL);
						}
					}, null);
				}
				else
					TestsIntents(CompositionL);
				break;
			case R.id.ivRecording:
				if (RecordRestudy == 1)
				{
					Dialog.QuestionMe(MenuActivitiy.this, getString(R.string.restudy), getString(R.string.restudy_warning), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RestudyTestTask().execute(RECORD);
						}
					}, null);
				}
				else
					TestsIntents(RECORD);
				break;
			case R.id.ivInterpret:
				if (InterpretRestudy == 1)
				{
					Dialog.QuestionMe(MenuActivitiy.this, getString(R.string.restudy), getString(R.string.restudy_warning), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new RestudyTestTask().execute(InterpretEK);
						}
					}, null);
				}
				else
					TestsIntents(InterpretEK);
				break;
			case R.id.ivWAQ:
				// WAQ and review never prompt for restudy and always go straight to TestsIntents.
				TestsIntents(WAQ); 
				break;
			case R.id.ivReview: 
				TestsIntents(REVIEW);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every branch reads only falUserSets.get(0). While the list is empty (the summary not read
	 * yet, or its fetch failed) a click starts nothing. The "iStdyCnt" extra does not mean the
	 * same thing everywhere: it holds getFiTest() for DICTATION, TRANSLATION and CompositionL,
	 * getFiTestCnt() for RECORD and InterpretEK, getFiWaq() for WAQ, and a fixed 0 for REVIEW.
	 */
	private void TestsIntents(int status)
	{
		// Guards the get(0) calls below, since the list is emptied at the start of every fetch.
		if (falUserSets.isEmpty())
			return;
		switch (status) {
		case TEST:
			// TEST and REVIEW open the same screen. STUDY_TYPE tells them apart, and REVIEW also
			// sends no correct or WAQ counts.
			startActivity(new Intent(MenuActivitiy.this, ListeningTestActivity.class).putExtra("TYPE", status)
					.putExtra("iTestStdyCnt", falUserSets.get(0).getFiTestStudyCnt()) //전체문항수
					.putExtra("iCorCount", falUserSets.get(0).getFiTestCCnt()) // 전체 정답 문항 수
					.putExtra("iWaqCount", falUserSets.get(0).getFiWaqCnt())// 전체  WAQ 문항 수
					.putExtra("iStdyCnt", falUserSets.get(0).getFiTest())  //시도 문항 수
					.putExtra("iTestCnt", falUserSets.get(0).getFiTestCnt()) // 테스트 완료 수
					.putExtra("STUDY_TYPE", 0)); // 테스트(0)인지 리뷰(1)인지 
			break;
		case DICTATION:
			// DICTATION and TRANSLATION share a screen and differ in TYPE and in which done count
			// goes in iDoneCnt.
			startActivity(new Intent(MenuActivitiy.this, DictationTranslationTestActivity.class).putExtra("TYPE", status)
					.putExtra("iTestCnt", falUserSets.get(0).getFiSencnt()) //전체문항수
					.putExtra("iStdyCnt", falUserSets.get(0).getFiTest()) // 테스트 완료, 시작 수 
					.putExtra("iDoneCnt", falUserSets.get(0).getFiDic()));// 디액테이션 완료 수
			break;
		case TRANSLATION:
			startActivity(new Intent(MenuActivitiy.this, DictationTranslationTestActivity.class).putExtra("TYPE", status)
					.putExtra("iTestCnt", falUserSets.get(0).getFiSencnt()) // 전체문항수
					.putExtra("iStdyCnt", falUserSets.get(0).getFiTest()) // 테스트 완료 수
					.putExtra("iDoneCnt", falUserSets.get(0).getFiTran())); //번역 완료 수 
			break;
		case CompositionL:
			startActivity(new Intent(MenuActivitiy.this, CompositionTestActivity.class).putExtra("TYPE", status)
					.putExtra("iStdyCnt", falUserSets.get(0).getFiTest()) //테스트 수
					.putExtra("iDoneCnt", falUserSets.get(0).getFiComl()) // 복습 완료 수
					.putExtra("iTestCnt", falUserSets.get(0).getFiSencnt()));// 전체문항수 
			break;
		case RECORD:
			// RECORD and InterpretEK share a screen and pass the same three keys. Only iDoneCnt
			// differs, coming from getFiRec() or getFiInterpret().
			startActivity(new Intent(MenuActivitiy.this, RecordingTestActivity.class).putExtra("TYPE", status)
					.putExtra("iTestCnt", falUserSets.get(0).getFiSencnt()) //전체문항수(iTestCnt)
					.putExtra("iStdyCnt", falUserSets.get(0).getFiTestCnt()) //테스트 수
					.putExtra("iDoneCnt", falUserSets.get(0).getFiRec())); //녹음 완료 수
			break;
		case InterpretEK:
			startActivity(new Intent(MenuActivitiy.this, RecordingTestActivity.class).putExtra("TYPE", status)
					.putExtra("iTestCnt", falUserSets.get(0).getFiSencnt()) 
					.putExtra("iStdyCnt", falUserSets.get(0).getFiTestCnt())
					.putExtra("iDoneCnt", falUserSets.get(0).getFiInterpret()));
			break;
		case WAQ:
			// WAQ sends its own correct count, getFiWaqcCnt(), under the same key that TEST uses
			// for getFiTestCCnt().
			startActivity(new Intent(MenuActivitiy.this, WAQActivity.class).putExtra("TYPE", status)
					.putExtra("iTestStdyCnt", falUserSets.get(0).getFiTestStudyCnt()) //전체문항수
					.putExtra("iCorCount", falUserSets.get(0).getFiWaqcCnt()) // 정답수
					.putExtra("iStdyCnt", falUserSets.get(0).getFiWaq()) // 테스트 수
					.putExtra("iTestCnt", falUserSets.get(0).getFiTestCnt()) //전체문항 
					.putExtra("STUDY_TYPE", 0));
			break;

		case REVIEW:
			startActivity(new Intent(MenuActivitiy.this, ListeningTestActivity.class).putExtra("TYPE", status)
					.putExtra("iTestStdyCnt", falUserSets.get(0).getFiTestStudyCnt())
					.putExtra("iStdyCnt", 0) 
					.putExtra("iTestCnt", falUserSets.get(0).getFiTestCnt())
					.putExtra("STUDY_TYPE", 1)); 
			break;

		default:
			break;
		}	
	}

	/**
	 * Loads the progress summary. The list is emptied before the work starts and filled only when
	 * it ends, so the UI thread never reads a list that is still being built.
	 */
	private class GetUserSets extends AsyncTask<Void, Void, Void>
	{
		/** Read on the background thread; onPostExecute hands it to the activity on the UI thread. */
		private ArrayList<UserSets> fetched = new ArrayList<UserSets>();

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Emptying the list here makes clicks during the fetch start nothing, instead of
			// acting on old data.
			falUserSets = new ArrayList<UserSets>();
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				// The user and set are taken from the shared Constants at run time, so they must
				// be set before this menu resumes.
				URL url = new URL(String.format("https://www.learning-center.example/~app_LINK/LC/userset.php?UID=%d&SID=%d", Constants.USERID, Constants.SetID));

				androidXMLParser parser = new androidXMLParser();
				DefaultHandler handler = parser.ParseMe(url, new UserSetsHandler(), (LCApplication) getApplication());
				// The parser hands back the handler it was given, so the cast recovers the
				// UserSetsHandler and its collected rows.
				fetched = ((UserSetsHandler) handler).getAllUserSets();
			}
			catch (Exception e)
			{
				// Any failure leaves fetched as the empty list it started as, which onPostExecute
				// reports with a toast.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			
			// Only the UI thread assigns falUserSets, so every other reader of the list also runs
			// on the UI thread.
			falUserSets = fetched;
			if (falUserSets.isEmpty())
				Toast.makeText(MenuActivitiy.this, R.string.unable_to_resolve_host, Toast.LENGTH_SHORT).show();
			// Runs even on an empty result. The loop then does nothing, and the buttons keep their
			// earlier look.
			initStudyStatus();

			// Set only by a successful clear, so a plain resume never launches a test. If the new
			// summary is empty, TestsIntents returns and nothing opens.
			if (fromRestudy)
			{
				switch (testType) {
				case TEST:
					TestsIntents(TEST);
					break;
				case DICTATION:
					TestsIntents(DICTATION);
					break;
				case TRANSLATION:
					TestsIntents(TRANSLATION);
					break;
				case CompositionL:
					TestsIntents(CompositionL);
					break;
				case RECORD:
					TestsIntents(RECORD);
					break;
				case InterpretEK:
					TestsIntents(InterpretEK);
					break;
				default:
					break;
				}
			}			
		}
	}
	
	/**
	 * Posts a clear request for one study type and returns that type, so onPostExecute knows which
	 * study to reopen.
	 */
	private class RestudyTestTask extends AsyncTask<Integer, Void, Integer>
	{
		/**
		 * Starts as "1", so a request that throws keeps a non-empty value and is treated as not
		 * cleared.
		 */
		private String result = "1";
		
		@Override
		protected Integer doInBackground(Integer... params)
		{
			// Only the first parameter is used. Each caller passes exactly one code.
			Integer testType = params[0];

			try
			{
				HttpPost httpPost=new HttpPost(String.format("https://www.learning-center.example/~app_LINK/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
						Constants.USERID, Constants.SetID, testType));  
				HttpClient httpClient=new DefaultHttpClient();  
				HttpResponse response = httpClient.execute(httpPost); 
				
				HttpEntity httpEntity = response.getEntity();
				InputStream is = httpEntity.getContent();
				// The reply is trimmed, so a body made only of whitespace still counts as empty.
				result = CommonValues.convertStreamToString(is).trim();
				
				httpClient.getConnectionManager().shutdown();
			}			
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}			
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Returned even after a failure. onPostExecute decides what to do from result alone.
			return testType;
		}

		@Override
		protected void onPostExecute(Integer testType)
		{
			super.onPostExecute(testType);
			
			// an empty response means the study record was cleared
			if (result.equals(""))
			{
				// Both fields must be set before the fetch starts, because its onPostExecute reads
				// them to open the cleared study.
				fromRestudy = true;
				MenuActivitiy.this.testType= testType;
				new GetUserSets().execute();
			}
		}
	}
	
}
