/*
 * Runs a translation drill in which the learner rebuilds a sentence's translation by tapping word
 * buttons in order, then checks it against the stored translation. The first onResume loads the
 * study's sentences into a list in a sliding drawer and starts a background fetch of each
 * sentence's status for the user; closing the drawer or picking a sentence leads to startStudy,
 * which builds the word table. Word taps and undo share iArrListSelectedWordsIndex and the answer
 * field, and the check button calls save, which marks the sentence and posts the result through
 * SaveTranslationTask. A successful save of a correct answer calls nextItem, which moves to the
 * next sentence not yet done or shows a completion dialog.
 */
package com.quarolor.cedalc.studies;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quarolor.cedalc.LCActivity;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.adapters.AdapterSentenceList;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.controls.ControlsManager;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.holder.Sentence;
import com.quarolor.cedalc.holder.UserSentences;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.media.MediaPlayerSTS;
import com.quarolor.cedalc.parser.UserSentencesHandler;
import com.quarolor.cedalc.parser.androidXMLParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Keeps all drill state in instance fields that the UI listeners and the two AsyncTask inner
 * classes read and change.
 */
public class TranslationActivity extends LCActivity{

	private HeaderManager mHeaderMgr;

	private LinearLayout main_header;

	private Context context;

	private SlidingDrawer slidingDrawer;
    private RelativeLayout llDictationControlsWrapper;
	private ControlsManager mControlsMgr;
    private ListView lvSentenceList;
    /**
     * Static, so the adapter built in initVariables can be reached without the instance; each
     * initVariables call replaces it.
     */
    public static AdapterSentenceList fAdapterSentenceList;

    private TextView tvDictationGuide;

    private EditText etAnswer;
    private TableLayout tblTextLayout;
    /**
     * Sentences of the current study, taken from CommonValues.study; a status of 1 marks a
     * sentence as done, and every way of moving between sentences skips such sentences.
     */
    private List<Sentence> falSentences;
    /**
     * Words of the current sentence as laid out in the table; its length is the number of taps
     * needed before the check button is enabled.
     */
    private String[] sArrJumbleSentence;

    private int contentId;
    private int sentenceId;
    public int doneCount;
    public int point;
    private int fiSetId;
    /**
     * Index into falSentences of the sentence being drilled; startStudy, save and the save task
     * all read it.
     */
    private int iCurrentSentencePosition;
    private int iPrevContentId;

    private boolean fbFirstRun;

    private boolean boolPlay;
    private MediaPlayerSTS mMediaPlayerSTS;
    private String sHintUse;
    private Timer timer;

    /**
     * Button ids, which equal word indexes, in tap order; used as a stack, where taps push and
     * UndoFunction pops the last one.
     */
    private ArrayList<Integer> iArrListSelectedWordsIndex;
    /**
     * Translation done count sent to the server; it is seeded from the first user set and set to
     * that value plus one on a correct answer.
     */
    private int fiTransDoneCnt = 0;
    private int answerStatus = 0;
    private boolean boolFirstClick;
    private boolean boolStudyComplete = false;
    /**
     * Trial count of the current sentence before the latest wrong answer; static, so it is shared
     * across instances.
     */
    public static int transtrials;

 // For the dialog
    public static final int DIALOG_WRONG_SEQUENCE = 1;
    /**
     * Only the wrong-sequence, study-complete and study-to-status ids are handled in
     * onCreateDialog; any other id makes it return null.
     */
    public static final int DIALOG_NO_DATA_FOUND = 2;
    public static final int DIALOG_STUDY_COMPLETE = 3;
    public static final int DIALOG_NOT_SAVE = 4;
    public static final int DIALOG_STUDY_TO_STATUS = 5;

    private final int userId = 1;
    private int studyId = 5;
    private final int level = 1;

    /**
     * Sets the layout and finds the views here, but leaves data loading to the first onResume, so
     * that initVariables runs with every view already found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
 	super.onCreate(savedInstanceState);

 	setContentView(R.layout.activity_studies_layout);
 	fbFirstRun = true;
 	context = this;
 	// Replaces the default study id of 5 with the shared study's id.
 	studyId = CommonValues.study.getStudyId();

 	initViews();
 }

 /**
  * The fbFirstRun flag makes the load in initVariables and the points refresh happen once per
  * instance, not on every return to the foreground.
  */
 @Override
 protected void onResume() {
 	super.onResume();

 	if (fbFirstRun){
 		fbFirstRun = false;
 		initVariables();
 		mHeaderMgr.updateUserPoints();
 	}
 }

 /**
  * Releases the media player and cancels the timer before the superclass stop; stop() below does
  * the same for callers outside the lifecycle.
  */
 @Override
 protected void onStop() {
 	if(mMediaPlayerSTS != null) mMediaPlayerSTS.release();
 	if(timer != null) timer.cancel();
 	super.onStop();
 }

 public void stop() {
 	if(mMediaPlayerSTS != null) mMediaPlayerSTS.release();
 	if(timer != null) timer.cancel();
 }

 /**
  * initViews is used to find the references of Views which are part of
  *          this Activity and assigning necessary listeners wherever needed.
  */
 private void initViews() {
 	LinearLayout.LayoutParams lpParent = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
 	
 	main_header = (LinearLayout)findViewById(R.id.rlHeaderWrapper);
 	mHeaderMgr = new HeaderManager(this, main_header);
 	addHeaderListeners();
 	// Joins every navigation entry except the last, with no separator; for the entries A, B, C the
 	// header shows "AB".
 	String naviStr = "";
 	for (int i = 0; i < CommonValues.Navigation.length - 1; i++) {
 		naviStr += CommonValues.Navigation[i];
 	}
 	
 	mHeaderMgr.setNavigation(naviStr);
 	
 	lvSentenceList = (ListView) findViewById(R.id.lvSentenceList);
 	slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
 	tvDictationGuide = (TextView) findViewById(R.id.etDictGuideAnswers);
 	etAnswer = (EditText) findViewById(R.id.etAnswer);
 	tblTextLayout = (TableLayout) findViewById(R.id.tblTextLayout);

 	// Controls are set up last, after the views around them are found.
 	initControls();
 }

 /**
  * initVariables is used for initializing all the variables associated
  *               with this Activity.
  */
 private void initVariables() {
 	try {
 		// The set id comes from the launching intent's "iSetId" extra, or 0 if it is absent; it
 		// keys both the status fetch and every save.
 		fiSetId = getIntent().getIntExtra("iSetId", 0);
 		falSentences = new ArrayList<Sentence>();
 		falSentences = CommonValues.study.getSentences();
 		fAdapterSentenceList = new AdapterSentenceList(this, falSentences, true,false);
 		lvSentenceList.setAdapter(fAdapterSentenceList);
 		lvSentenceList.setOnItemClickListener(onSentenceItemClick);
 		// The drawer opens so a sentence can be picked; its close listener starts the drill only
 		// while boolCloseDrawer is still true and then clears the flag, so later closes, such as
 		// the one startStudy triggers after a list pick, do not start it again.
 		slidingDrawer.animateOpen();
 		slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
 			
 			@Override
 			public void onDrawerClosed() {
 				if(boolCloseDrawer) startStudy();
 				boolCloseDrawer = false;
 			}
 		});
 		mMediaPlayerSTS = new MediaPlayerSTS();
 		mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);

 		iArrListSelectedWordsIndex = new ArrayList<Integer>();
 		// Seeds the done count from the first loaded user set; if LCMain.falUserSets is empty, the
 		// exception is caught below and the rest of this setup is skipped.
 		fiTransDoneCnt = LCMain.falUserSets.get(0).getFiTran();
 		boolFirstClick = true;
 		iPrevContentId = -1;
 		iCurrentSentencePosition = 0;
 		sHintUse = "";
 		
 		// Fetches the user's sentence status in the background; Next stays disabled until
 		// startStudy enables it.
 		new GetUserSentencesTask().execute();
 		mControlsMgr.disableNextButton();
 		
 	} catch (Exception e) {
 		// Any failure is printed and swallowed, so the fields after the failing step stay unset.
 		e.printStackTrace();
 	}
 }

 /**
  * True until the first drawer close or the first list pick; it decides whether a drawer close
  * starts the drill.
  */
 private boolean boolCloseDrawer = true;

 /**
  * Builds the non-cancelable dialogs by id: on OK, wrong sequence redraws the same sentence
  * through startStudy, study complete sets boolStudyComplete, and study-to-status finishes the
  * activity.
  */
 @Override
 protected Dialog onCreateDialog(int id) {
 	switch (id) {
 	case DIALOG_WRONG_SEQUENCE:
 		return new AlertDialog.Builder(this)
 				.setCancelable(false)
 				.setTitle(getString(R.string.app_name))
 				.setMessage(getString(R.string.wrong_sequence))
 				.setPositiveButton(getString(R.string.ok),
 						new DialogInterface.OnClickListener() {
 							@Override
 							public void onClick(DialogInterface dialog,
 									int which) {
 								startStudy();
 							}
 						}).create();

 	case DIALOG_STUDY_COMPLETE:
 		return new AlertDialog.Builder(this)
 				.setCancelable(false)
 				.setTitle(getString(R.string.app_name))
 				.setMessage(getString(R.string.study_complete))
 				.setPositiveButton(getString(R.string.ok),
 						new DialogInterface.OnClickListener() {
 							@Override
 							public void onClick(DialogInterface dialog,
 									int which) {
 								// Recording completion makes the next nextItem call that finds no
 								// open sentence show the finishing dialog instead of this one
 								// again.
 								boolStudyComplete = true;
 								dialog.dismiss();
 							}
 						}).create();

 	case DIALOG_STUDY_TO_STATUS:
 		return new AlertDialog.Builder(this)
 				.setCancelable(false)
 				.setTitle(getString(R.string.app_name))
 				.setMessage(getString(R.string.study_complete))
 				.setPositiveButton(getString(R.string.ok),
 						new DialogInterface.OnClickListener() {
 							@Override
 							public void onClick(DialogInterface dialog,
 									int which) {
 								finish();
 							}
 						}).create();

 	}

 	return null;
 }

 /**
  * initControls is used for initializing all the study controls and
  *              assigning necessary listeners wherever needed.
  */
 private void initControls() {
 	llDictationControlsWrapper = (RelativeLayout) findViewById(R.id.rlLayoutWrapper);

 	mControlsMgr = new ControlsManager(llDictationControlsWrapper);
 	mControlsMgr.setOnControlsListener(onStudyControlsClick);
 	mControlsMgr.setOnSettingsListener(onStudySettingsClick);

 	// Undo and Check start disabled; the tap listener in initTable enables them as words are
 	// chosen.
 	mControlsMgr.disableUndoButton();
 	mControlsMgr.disableBtnCheck();
 	mControlsMgr.disableBtnHint();

 	mControlsMgr.mediaStoped();
 	mControlsMgr.showStudySettings();
 	// translation page has no audio controls
 	mControlsMgr.hideAudioControls();

 }

 /**
  * startStudy is used for starting the study.
  */
 private void startStudy() {

 	mControlsMgr.hideAnswerLogo();
 	// A sentence already done (status 1) is not drilled again; control passes to nextItem, which
 	// only picks open sentences, so this call chain ends.
 	if (falSentences.get(iCurrentSentencePosition).getStatus() != 1) {
 		fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
 		fAdapterSentenceList.notifyDataSetChanged();
 		if (slidingDrawer.isOpened()) {
 			slidingDrawer.animateClose();
 		}
 		mControlsMgr.disableBtnCheck();
 		// Next is enabled so the learner can skip the sentence without answering.
 		mControlsMgr.enableNextButton();
 		mControlsMgr.disableUndoButton();
 		etAnswer.setText("");
 		// The English sentence is passed through Html.fromHtml, so its markup is rendered rather
 		// than shown as text.
 		tvDictationGuide.setText(Html.fromHtml(
 				falSentences.get(iCurrentSentencePosition).getEnglish()));
 		// Mode 2 lays out the words in translation order; any other mode uses the jumbled order.
 		if (Constants.mode == 2) {
 			sArrJumbleSentence = falSentences.get(
 					iCurrentSentencePosition).getUnJumbledTranslation();
 		} else {
 			sArrJumbleSentence = falSentences.get(
 					iCurrentSentencePosition).getJumbledTranslation();
 		}
 		initTable(sArrJumbleSentence);
 	}else{
 		nextItem();
 	}
 	
 }

 /**
  * nextItem is used for going to the next question available. If next
  *          question is not available a dialog will be shown according
  *          to the situation.
  */
 private void nextItem() {

 	// -1 means every sentence is done, which leads to the completion dialogs in the else branch.
 	int nextSelectionId = getNextSentenceIndex();
 	if (nextSelectionId != -1) {

 		iPrevContentId = falSentences.get(iCurrentSentencePosition).getId();
 		iCurrentSentencePosition = nextSelectionId;

 		try {
 			// Pauses the calling thread for 500 ms before the next sentence is loaded.
 			Thread.sleep(500);
 		} catch (InterruptedException e) {
 			e.printStackTrace();
 		}
 		
 		sentenceId = falSentences.get(iCurrentSentencePosition).getId();
 		contentId = falSentences.get(iCurrentSentencePosition).getPassageID();
 		// A positive test-study count on the first user set lets any sentence start; otherwise a
 		// sentence starts only when its test index is at most the user's test count, so a test
 		// index of 3 with 2 tests taken gives the take-more-tests alert instead.
 		if(LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0){
 			startStudy();
 		} else {
 			if (falSentences.get(iCurrentSentencePosition).getTestIndex() <= LCMain.falUserSets
 				.get(0).getFiTest()) {
 				startStudy();
 			} else {
 				if (CommonValues.SAVE_ENABLE)
 					com.quarolor.cedalc.commons.Dialog.AlertMe(context, getString(R.string.translation),
 						getString(R.string.take_more_test), null);
 			}
 		}

 		// With saving disabled, the sentence starts whatever the test gate decided.
 		if(!CommonValues.SAVE_ENABLE)
 			startStudy();
 		} else {
 			if (boolStudyComplete) {
 				showDialog(DIALOG_STUDY_TO_STATUS);
 			} else {
 				showDialog(DIALOG_STUDY_COMPLETE);
 			}

 		}
 	}

 /**
  * Searches forward from the position after the current one for a sentence whose status is not 1,
  * then wraps around and searches from 0 up to and including the current position. With statuses
  * [0,1,0,1,1] and current position 3, index 4 fails and the wrap finds 0. Returns -1 only when
  * every sentence is done; if the current sentence is the only open one, it is returned.
  */
 private int getNextSentenceIndex() {

 	int id = -1;
 	int begin = iCurrentSentencePosition + 1;

 	// Find after current position
 	for (int i = begin; i < falSentences.size(); i++) {
 		if (falSentences.get(i).getStatus() == 1) {
 			continue;
 		} else {
 			id = i;
 			break;
 		}

 	}

 	// If not found, find from the start up to the current position
 	if (id == -1) {
 		int end = iCurrentSentencePosition;

 		// The bound is inclusive, so the current sentence is checked last.
 		for (int i = 0; i <= end; i++) {
 			if (falSentences.get(i).getStatus() == 1) {
 				continue;
 			} else {
 				id = i;
 				break;
 			}
 		}
 	}
 	return id;
 }

 /**
  * initTable is used for initializing the table associate with
  *          this layout.
  *
  * @param sParagraphText : This holds the array of string needed
  *                         for creating the table.
  */
 private void initTable(String[] sParagraphText) {
 	// Clearing the table and the selection stack here keeps the button ids and the stack in step
 	// for each new sentence.
 	tblTextLayout.removeAllViews();
 	iArrListSelectedWordsIndex.clear();
 	// Each tap appends the word to the answer with one space, then disables and hides its button
 	// so it can't be used twice and pushes its id; once as many words are chosen as the sentence
 	// has, Check is enabled.
 	View.OnClickListener buttonClickListener = new View.OnClickListener() {

 		@Override
 		public void onClick(View v) {
 			Button b = (Button) v;
 			b.setEnabled(false);

 			String input = etAnswer.getText().toString();
 			input = input + " " + b.getText().toString();
 			etAnswer.setText(input.trim());

 			//Set the cursor to the  end of the input answer text
 			etAnswer.setSelection(etAnswer.getText().length());
 			// The id equals the word's index, which UndoFunction uses to find this button again.
 			iArrListSelectedWordsIndex.add(v.getId());
 			b.setVisibility(View.INVISIBLE);
 			mControlsMgr.enableUndoButton();
 			if(iArrListSelectedWordsIndex.size() >= sArrJumbleSentence.length){
 				mControlsMgr.enableBtnCheck();
 			}
 		}
 	};

 	// Swaps to the pressed background on touch down and back on release; returning false lets the
 	// click listener still fire.
 	View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {

 		@Override
 		public boolean onTouch(View v, MotionEvent event) {
 			if(event.getAction() == MotionEvent.ACTION_DOWN){
 				v.setBackgroundResource(R.drawable.btn_texts_);
 			} else if(event.getAction() == MotionEvent.ACTION_UP){
 				v.setBackgroundResource(R.drawable.btn_texts);
 			}
 			return false;
 		}
 	};

 	// A null word array leaves the table empty.
 	if (sParagraphText != null) {
 		// Converts 5 dp to pixels and truncates to int; at a density of 2.0 this gives 10 px, used
 		// as the row bottom margin and the button right margin.
 		float margin = (int) TypedValue.applyDimension(
 				TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
 		TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(tblTextLayout.getLayoutParams());
 		tableLayoutParams.bottomMargin = (int) margin;

 		TableRow.LayoutParams params = new TableRow.LayoutParams();
 		params.rightMargin = (int) margin;

 		// Places five buttons per row; 7 words give 2 rows, of 5 and 2 buttons, and 10 words give
 		// 3 rows, the last with no buttons.
 		int iRows = (sParagraphText.length / 5) + 1;
 		for (int i = 0; i < iRows; i++) {
 			TableRow tbrw = new TableRow(this);
 			tbrw.setLayoutParams(tableLayoutParams);
 			int iLength = sParagraphText.length - (i * 5);
 			if (iLength > 5)
 				iLength = 5;
 			for (int j = 0; j < iLength; j++) {
 				Button button = new Button(this);
 				int index = (i * 5) + j;
 				button.setText(sParagraphText[index]);
 				button.setTextColor(Color.WHITE);
 				button.setBackgroundResource(R.drawable.btn_texts);
 				button.setLayoutParams(params);
 				button.setOnClickListener(buttonClickListener);
 				button.setOnTouchListener(buttonTouchListener);
 				// Ids run from 0 to length-1 within the table, so findViewById on the table in
 				// UndoFunction maps an index back to its button.
 				button.setId(index);
 				button.setTextSize(18);
 				tbrw.addView(button);
 			}
 			tblTextLayout.addView(tbrw);
}
}
 }


 public ControlsManager.OnControlsListener onStudyControlsClick = new ControlsManager.OnControlsListener() {

	@Override
	public void onUndoClick() {
		// UndoFunction rethrows IndexOutOfBoundsException when nothing is selected; it is
		// swallowed here, and the button states below are still updated.
		try {
			UndoFunction();
		} catch (Exception e) {
		}
		// Check stays enabled only while every word is chosen, and Undo is disabled once the stack
		// is empty.
		if(iArrListSelectedWordsIndex.size() < sArrJumbleSentence.length){
			mControlsMgr.disableBtnCheck();
		}			
		if(iArrListSelectedWordsIndex.size() == 0){
			mControlsMgr.disableUndoButton();
		}
	}

	// The send, reset, hint and audio callbacks are empty on this page.
	@Override
    public void onSendClick() { }

	@Override
    public void onResetClick() { }

	@Override
    public void onHintClick() {  }

	@Override
    public void onPlayClick() { }

	@Override
    public void onStopClick() { }

	@Override
    public void onRecordClick() { }

	@Override
    public void onNextClick() {
        nextItem();
    }

	@Override
    public void onAudioClick() { }

	@Override
	public void onCheckClick() {

		
	// Sends the trimmed answer to save with type 1, muId 0 and level 1; save posts its own
	// fiTransDoneCnt and a point of 0 or 1 rather than the doneCount and point passed here.
	if(iArrListSelectedWordsIndex.size() < sArrJumbleSentence.length) mControlsMgr.disableBtnCheck();
		
	save("" + etAnswer.getText().toString().trim(),
			1,
			fiSetId,
			contentId,
			studyId,
			sentenceId,
			doneCount,
			falSentences.size(),
			0,
			1,
			etAnswer.getText().toString().trim(),
			point,
			answerStatus);
	}
};

 /**
  * All settings callbacks are empty on this page.
  */
 public ControlsManager.OnSettingsListener onStudySettingsClick = new ControlsManager.OnSettingsListener() {

	@Override
	public void onOnClick() {
	}

	@Override
	public void onOffClick() {
 }

 @Override
 public void onDiffLClick() {
 }

 @Override
 public void onDiffMClick() {
 }

 @Override
 public void onDiffHClick() {
 }
};

 /**
  * OnItemClickListener is used for finding when some item in the
  *                     list is clicked.
  */
 private AdapterView.OnItemClickListener onSentenceItemClick = new AdapterView.OnItemClickListener() {

 	// Ignores sentences already done. The background of the old position is set before the switch,
 	// and after the first pick iPrevContentId records the sentence being left. A pick starts under
 	// the same test gate as nextItem, or always when saving is disabled; clearing boolCloseDrawer
 	// keeps the drawer close from starting the drill a second time.
 	@Override
 	public void onItemClick(AdapterView<?> parent, View view, int position,
 			long id) {
 		if (falSentences.get(position).getStatus() != 1) {
 			boolCloseDrawer = false;
 			mControlsMgr.enableNextButton();
 			fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
 			fAdapterSentenceList.notifyDataSetChanged();
 			if (!boolFirstClick) {
 				iPrevContentId = falSentences.get(
 						iCurrentSentencePosition).getId();
 			}
 			
 			if(LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0 || falSentences.get(position).getTestIndex() <= LCMain.falUserSets.get(0).getFiTest() || !CommonValues.SAVE_ENABLE) {
 				startStudSentClick(position);
 			}
 			
 		}
 	}
 };

 /* Inner class Asynctask to save translation into server */
 private class SaveTranslationTask extends AsyncTask<String, Void, String> {

 	@Override
 	protected void onPreExecute() {
 		// Shows a saving spinner, which onPostExecute dismisses.
 		super.onPreExecute();
 		com.quarolor.cedalc.commons.Dialog.ShowProgressSpinner(TranslationActivity.this, getString(R.string.saving_));
 	}

 	@Override
 	protected String doInBackground(String... param) {
 		// Starts as "0", so a failed request leaves a reply without "1" and onPostExecute reports
 		// the save as unsuccessful.
 		String sResponse = "0";

 		for(int i=0; i<param.length; i++){
 		}

 		// Parameter indexes used: 2 set id, 4 study id, 7 sentence count, 8 muId, 10 answer text,
 		// 11 point, 12 status, 13 "next" or "no"; the sentence id, passage id and done count are
 		// read from the activity's state when the task runs.
 		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
 		nameValuePairs.add(new BasicNameValuePair("UID", "" + CommonValues.UID));
 		nameValuePairs.add(new BasicNameValuePair("SID", param[2]));	//fiSetId
 		nameValuePairs.add(new BasicNameValuePair("CID", "" + falSentences.get(iCurrentSentencePosition).getPassageID())); //contentId
 		nameValuePairs.add(new BasicNameValuePair("TYP", param[4]));  //studyId - typeId
 		nameValuePairs.add(new BasicNameValuePair("SenID", "" + falSentences.get(iCurrentSentencePosition).getId()));  //sentenceId
 		// Counts status-1 sentences when the task runs, so a sentence that save just marked
 		// correct is included.
 		nameValuePairs.add(new BasicNameValuePair("SenDoneCnt", "" + getSentenceDoneCount()));  // doneCount
 		nameValuePairs.add(new BasicNameValuePair("SenCnt", param[7]));  // sentenceCount
 		nameValuePairs.add(new BasicNameValuePair("MUID", param[8]));  // muId
 		nameValuePairs.add(new BasicNameValuePair("Level", "1"));  // notesTakenLevel
 		nameValuePairs.add(new BasicNameValuePair("Data", param[10] + "|" + param[12] + "|"));  // wordText
 		nameValuePairs.add(new BasicNameValuePair("Point", param[11]));  // point

 		try {
 			HttpPost httpPost = new HttpPost("https://lc-server.example/link/LC/updateusersentences.php");
 			HttpClient httpClient = new DefaultHttpClient();
 			// The form body is URL-encoded as UTF-8.
 			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
 			HttpResponse httpResponse = httpClient.execute(httpPost);
 			InputStream inputStream = httpResponse.getEntity().getContent();
 			sResponse = CommonValues.convertStreamToString(inputStream);
 			sResponse = sResponse.trim();

 			//If data saved successfully save the points as well
 			if(sResponse.trim().equals("1")){
 				String url = String.format("https://lc-server.example/login/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s", CommonValues.UID, Constants.PROGRAM_ID, param[11]);
 				httpPost = new HttpPost(url);
 				httpClient = new DefaultHttpClient();
 				httpResponse = httpClient.execute(httpPost);
 				inputStream = httpResponse.getEntity().getContent();
 			}

 			// Shuts down the connection manager of the client used last.
 			httpClient.getConnectionManager().shutdown();
 		} catch (UnsupportedEncodingException e) {
 			e.printStackTrace();
 		} catch (ClientProtocolException e) {
 			e.printStackTrace();
 		} catch (IOException e) {
 			e.printStackTrace();
 		}

 		// The suffix tells onPostExecute which kind of answer this was: a reply of "1" gives
 		// "1next" for a correct answer and "1no" for a wrong one.
 		sResponse = sResponse + param[13];

 		return sResponse;
 	}

 	@Override
 	protected void onPostExecute(String result) {
 		super.onPostExecute(result);
 		com.quarolor.cedalc.commons.Dialog.DismissProgressSpinner();
 		// "1next" refreshes the points and moves on; "1no" does nothing more, since save has
 		// already shown the wrong-sequence dialog; a reply without "1", such as "0next", shows the
 		// failure alert.
 		if(!result.trim().toString().contains("1")) {
 			com.quarolor.cedalc.commons.Dialog.AlertMe(TranslationActivity.this, getString(R.string.translation), getString(R.string.saving_unsuccess), null);
 		} else {
 			if(result.trim().toString().contains("next")) {
 				mHeaderMgr.updateUserPoints();
 				nextItem();
 			}
 		}
 	}

 	/**
 	 * Counts the sentences whose status is 1.
 	 */
 	private int getSentenceDoneCount() {
 		int count = 0;
 		for (Sentence sentence : falSentences) {
 			if(sentence.getStatus() == 1) count++;
 		}
 		return count;
 	}
 }

 /* Inner Class Async Task to get user sentences status from server */
 private class GetUserSentencesTask extends AsyncTask<Void, UserSentences, String>{

 	/**
 	 * Lets only the first parsed item set the list's highlighted row.
 	 */
 	private boolean setFirstSentenceHighlighted = false;

 	@Override
 	protected void onPreExecute() {
 		super.onPreExecute();

 		com.quarolor.cedalc.commons.Dialog.ShowProgressSpinner(TranslationActivity.this, TranslationActivity.this.getString(R.string.gather_data));
 	}

 	@Override
 	protected String doInBackground(Void... arg0) {
 		// Always returns null; results reach the UI only through publishProgress.
 		String response = null;

 		try {
 			androidXMLParser parser = new androidXMLParser();
 			UserSentencesHandler sentencesHandler = new UserSentencesHandler();
 			// Each item the handler parses is published at once, so the list updates while parsing
 			// goes on.
 			sentencesHandler.setOnItemParsed(new UserSentencesHandler.OnItemParsed() {

 				@Override
 				public void onItemParse(UserSentences sentence) {
 					publishProgress(sentence);
 				}
 			});

 			// Requests the status for this user and set; a malformed URL is printed and the task
 			// ends with no updates.
 			URL url = new URL(String.format("https://lc-server.example/link/LC/usersentences.php?UID=%d&SID=%d", CommonValues.UID, fiSetId));
 			parser.ParseMe(url, sentencesHandler, (LCApplication) TranslationActivity.this.getApplication());
 		} catch (MalformedURLException e) {
 			e.printStackTrace();
 		}
 		
 		return response;
 	}

 	@Override
 	protected void onProgressUpdate(UserSentences... values) {
 		super.onProgressUpdate(values);

 		// Runs on the UI thread; applies the item's status and trial count to the shared study,
 		// then redraws the list.
 		CommonValues.study.updateSentencesStatus(values[0]);
 		CommonValues.study.updateSentencesTrialCount(values[0]);
 		
 		if(!setFirstSentenceHighlighted) {
 			// Sets the static AdapterSentenceList.selected to the first sentence not done, as
 			// known after the first item's update.
 			AdapterSentenceList.selected = CommonValues.study.getIndexOfFirstNotDoneSentence();
 			setFirstSentenceHighlighted = true;
 		}
 		fAdapterSentenceList.notifyDataSetChanged();
 	}

 	@Override
 	protected void onPostExecute(String result) {
 		super.onPostExecute(result);

 		com.quarolor.cedalc.commons.Dialog.DismissProgressSpinner();
 	}

 }

 private MediaPlayerSTS.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerSTS.OnSeekReachEndListener() {

 	@Override
 	public void onSeekReachEnd() {
 		// While boolPlay is true, reaching the end of a seek range seeks back to the current
 		// sentence's audio start and end, repeating that span.
 		if(boolPlay){
 			mMediaPlayerSTS.seekTo(
 					falSentences.get(iCurrentSentencePosition).getAudioStart(),
 					falSentences.get(iCurrentSentencePosition).getAudioEnd()
 					);
 		}
 	}
 };

 /**
  * Reverses the last tap: pops the last chosen index, restores its button, and blanks the last
  * token of the answer that equals the button's trimmed text, scanning from the end so a repeated
  * word loses its latest copy. With the answer "the cat the" and a last tap on "the", the tokens
  * become "the", "cat", "" and the answer becomes "the cat". An empty stack makes the first get
  * throw IndexOutOfBoundsException, which is rethrown before anything changes.
  */
 public void UndoFunction() throws IndexOutOfBoundsException {

 	try {
 		// get the index of the selected word which should be removed from
 		// the input answer area
 		int iIndexOfSelectedWord = iArrListSelectedWordsIndex
 				.get(iArrListSelectedWordsIndex.size() - 1);

 		// get the instance of the respective button with the help of the
 		// iIndexOfSelectedWord
 		Button buttonwithID = (Button) tblTextLayout
 				.findViewById(iIndexOfSelectedWord);

 		// for changing the visibility and enability of Button
 		buttonwithID.setVisibility(View.VISIBLE);
 		buttonwithID.setEnabled(true);

 		// Store the respective Button's text in variable text
 		String text = buttonwithID.getText().toString().trim();

 		// get the answer text and split it by blank space
 		String[] sAnswerTokenArray = etAnswer.getText().toString()
 				.split(" ");

 		// Remove the respective word from the given input answer area.
 		for (int i = sAnswerTokenArray.length - 1; i >= 0; i--) {
 			if (sAnswerTokenArray[i].equals(text)) {
 				sAnswerTokenArray[i] = "";
 				break;
 			}
 		}

 		// Update the given input answer area.
 		String result = StringUtils.join(sAnswerTokenArray, " ");
 		etAnswer.setText(result.trim());
 		etAnswer.setSelection(etAnswer.getText().length());

 		// Remove the corresponding index of the word stored in
 		// arrSelectedWordsIndex
 		iArrListSelectedWordsIndex.remove(iArrListSelectedWordsIndex.size() - 1);

 	} catch (IndexOutOfBoundsException e) {
 		throw e;
 	}
 }

 /**
  * With saving enabled, compares the answer to the stored translation with exact, case-sensitive
  * equality. A match marks the sentence done, sets fiTransDoneCnt to the user set's count plus
  * one, posts point 1 with the suffix "next" and passes 1 to correctOrWrong; the task moves on
  * after a successful reply. A mismatch sets the status to 0, adds one trial, posts point 0 with
  * "no" and shows the wrong-sequence dialog. With saving disabled, nothing is posted and nextItem
  * is called.
  */
 private void save(String sTranslation, int type, int setId, int passageId, int studyId, int sentenceId, int doneCount,
 		int sentenceCount, int muId, int notesTakenLevel, String wordText, int point, int status) {
 	if(CommonValues.SAVE_ENABLE) {
 		
 		if (falSentences.get(iCurrentSentencePosition).getTranslation().equals(sTranslation)) {
 			falSentences.get(iCurrentSentencePosition).updateStatus(1);
 			fiTransDoneCnt = LCMain.falUserSets.get(0).getFiTran() + 1;
 			fAdapterSentenceList.notifyDataSetChanged();

 			new SaveTranslationTask().execute(
 				"0",
 				type + "",
 				setId + "",
 				passageId + "",
 				studyId + "",
 				sentenceId + "",
 				fiTransDoneCnt + "",
 				sentenceCount + "",
 				muId + "",
 				notesTakenLevel + "",
 				wordText,
 				1 + "",
 				falSentences.get(iCurrentSentencePosition).getStatus() + "",
 				"next"
 			);
 			mControlsMgr.correctOrWrong(1);
 		}else{
 			//If the answer is wrong we shall increase trial count & store in DB
 			transtrials = falSentences.get(iCurrentSentencePosition).getTrial();
 			falSentences.get(iCurrentSentencePosition).updateStatus(0);
 			falSentences.get(iCurrentSentencePosition).updateTrialCount(transtrials+1);
 			fAdapterSentenceList.notifyDataSetChanged();

 			//Save the wrong answers to DB also
 			new SaveTranslationTask().execute(
 				"0",
 				type + "",
 				setId + "",
 				passageId + "",
 				studyId + "",
 				sentenceId + "",
 				fiTransDoneCnt + "",
 				sentenceCount + "",
 				muId + "",
 				notesTakenLevel + "",
 				wordText,
 				0 + "",
 				falSentences.get(iCurrentSentencePosition).getStatus() + "",
 				"no"
 			);

 			showDialog(DIALOG_WRONG_SEQUENCE);
 			mControlsMgr.correctOrWrong(0);
 		}
 	} else {
 		nextItem();
 	}
 }

 /**
  * Moves to a picked sentence: clearing boolFirstClick makes later picks record the sentence left,
  * and the passage and sentence ids are refreshed before startStudy builds the table.
  */
 private void startStudSentClick(int iPosition) {
 	boolFirstClick = false;
 	iCurrentSentencePosition = iPosition;

 	fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
 	fAdapterSentenceList.notifyDataSetChanged();

 	contentId = falSentences.get(iCurrentSentencePosition).getPassageID();
 	sentenceId = falSentences.get(iCurrentSentencePosition).getId();
 	startStudy();
 }

 /**
  * Every header callback is empty, so the header buttons trigger nothing on this page.
  */
 public void addHeaderListeners() {
 	mHeaderMgr.setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener() {

 		@Override
 		public void onPointsClick() {
 		}

 		@Override
 		public void onLangSettClick() {
 		}

 		@Override
 		public void onHomeClick() {
 		}

 		@Override
 		public void onBugClick() {
 		}

 		@Override
 		public void onBackClick() {
 		}

 		@Override
 		public void onQnAClick() {

 		}

 		public void onReportClick() {
 		}

 	});
 }

 /**
  * This method is used for converting the InputStream to String.
  *
  * @return the content of the stream, one line per "\n".
  */
 private String convertStreamToString(InputStream is) {
 	// Reads with the platform default charset; a read error is printed and the text read so far is
 	// returned.
 	BufferedReader reader = new BufferedReader(new InputStreamReader(is));
 	StringBuilder sb = new StringBuilder();
 	String line = null;
 	try {
 		while ((line = reader.readLine()) != null) {
 			sb.append(line + "\n");
 		}
 	} catch (Exception e) {
 		e.printStackTrace();
 	}
 	return sb.toString();
 }
}
