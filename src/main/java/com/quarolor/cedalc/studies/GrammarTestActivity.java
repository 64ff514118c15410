/*
 * Drives a grammar or fill-in test stored in the shared CommonValues.study, which must already
 * hold a GrammarTest when the screen is created. A GrammarTestUIHelper draws the screen and
 * reports user taps back to this activity, which passes them to the study. The study reports
 * progress through a test listener that updates the helper. The study, not this activity class,
 * decides whether the fill-in layout is used. A check saves the study, and a successful save
 * selects the next item.
 */
package com.quarolor.cedalc.studies;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarolor.cedalc.LCActivity;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.helpers.GrammarTestUIHelper;
import com.quarolor.cedalc.holder.Content;
import com.quarolor.cedalc.holder.FIBTest;
import com.quarolor.cedalc.holder.GrammarTest;

public class GrammarTestActivity extends LCActivity {

	public static int STUDY_TYPE = -1;

	private LinearLayout main_header;
	private HeaderManager mHeaderMgr;

	private GrammarTestUIHelper  uiHelper;
	private GrammarTest test;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast fails if the shared study is not a GrammarTest.
		test = (GrammarTest) CommonValues.study;
		test.setUserId(CommonValues.UID);

		uiHelper = new GrammarTestUIHelper(this, R.layout.activity_grammar_test, null);
		uiHelper.setGrammarUIHelperListener(new GrammarTestUIHelper.GrammarTestUIHelperListener(){

			@Override
			public void onTapCheck() {
				// Checking locks the fields and checking before saving, so answers cannot change
				// while they are being saved.
				uiHelper.showCheckMarks();
				uiHelper.setEnableChecking(false);
				uiHelper.setEnableFields(false);
				CommonValues.study.save();
			}

			@Override
			public void onTapNext() {
				uiHelper.selectItem(CommonValues.study.next());
			}

			@Override
			public void onSelectItem(int position) {
				CommonValues.study.start(position);
			}

			@Override
			public void onAnswerChanged(String answer, int position) {
				CommonValues.study.writeAnswer(position, answer);
			}

			@Override
			public void onShowMark(ImageView view) {
				// The tag must be the Integer question index, because it is used for both the
				// question lookup and the answer lookup.
				Integer tag = (Integer) view.getTag();

				String fsAnswer = ((GrammarTest)CommonValues.study).getQuestion(tag).getFsAnswer();
				String answer = ((GrammarTest)CommonValues.study).getAnswer(tag);

				// The icon is set to wrong first and changes to correct only on an exact string
				// match, so "Went" and "went" are marked wrong.
				view.setImageResource( R.drawable.answer_status_wrong );
				if( answer.equals(fsAnswer) ) {
					view.setImageResource( R.drawable.answer_status_correct  );
				}
			}
		});

		STUDY_TYPE = getIntent().getIntExtra("STUDY_TYPE", -1);

		// header
		main_header = (LinearLayout) this.findViewById(R.id.act_wv_ll_header);
		mHeaderMgr = new HeaderManager(this, main_header);
		addHeaderListeners();

		String navigation = "";
		// Joins every navigation entry except the last with no separator, so {"A","B","C"} gives
		// "AB" and an empty array gives "".
		for (int i = 0; i < CommonValues.Navigation.length - 1; i++) {
			navigation += CommonValues.Navigation[i];
		}

		mHeaderMgr.setNavigation(navigation);
		mHeaderMgr.updateUserPoints();
		
		GrammarTest  grammarTest = (GrammarTest) CommonValues.study;
		grammarTest.setTestStudyListener(new GrammarTest.OnTestStudyListener(){

			@Override
			public void onStartTest(Content content) {
				// The fill-in test shows its own script; its blanks have no options.
				if (test instanceof FIBTest) {
					uiHelper.showScript(content.getFillInScript());
				} else {
					uiHelper.showScript(content.getGrammarScript());
					uiHelper.showOptions(content.getGrammarQuestions());
				}
				uiHelper.showAnswerFields(test.getQuestions(content));
				uiHelper.setEnableFields(true);
			}

			@Override
			public void onEndTest() {
				AlertDialog.Builder alert =  new AlertDialog.Builder(GrammarTestActivity.this);
				alert.setMessage("Test Done");
				alert.show();
			}

			@Override
			public void onFinishedAnswering(boolean completed) {
				// Checking is enabled only after the study reports that all questions are
				// answered.
				uiHelper.setEnableChecking(completed);
			}

			@Override
			public void onSave() {
				Dialog.ShowProgressSpinner(GrammarTestActivity.this, getString(R.string.saving_));
			}

			@Override
			public void onFinishedSaving(boolean success) {
				Dialog.DismissProgressSpinner();
				// The spinner closes even when saving fails, but the screen moves on only after a
				// successful save.
				if (success) {
					mHeaderMgr.updateUserPoints();
					uiHelper.selectItem(CommonValues.study.next());
				}
			}
			
		});

		// Starting comes after the listener is registered, so the listener is in place for any
		// callbacks from the study.
		CommonValues.study.start(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Item list is refreshed each time the activity resumes, not only on creation.
		uiHelper.showItems(CommonValues.study.getItems());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/*
	 * Event Handlers
	 */
	public void addHeaderListeners() {
		// Every header button handler is empty, so these taps do nothing.
		mHeaderMgr.setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener() {
			@Override
			public void onHomeClick() {
			}

			@Override
			public void onPointsClick() {
			}

			@Override
			public void onBackClick() {
			}

			@Override
			public void onLangSettClick() {
			}

			@Override
			public void onBugClick() {
			}

			@Override
			public void onQnAClick() {
			}

			@Override
			public void onReportClick() {
			}
		});
	}
}
