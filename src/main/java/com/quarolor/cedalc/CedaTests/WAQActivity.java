/*
 * Runs a retry quiz over questions the user previously answered wrongly. GetWAQTask fetches the
 * wrong-answer content ids in the background, and its onPostExecute binds the views, after which
 * initVariables loads the questions and sentences for those ids and startTest shows the first one.
 * Each question gets its image and audio clip from the set's zip and up to five option buttons; in
 * study type 0 the player's second end-of-segment callback starts a 10-second timer. The Next
 * image toggles between confirm (tag 1), which grades the answer through save, and next (tag 2),
 * which moves on through nextQuestion. A correct answer is posted by SaveTestTask, which first
 * drops the matching question, so the quiz cycles through what is left until the list is empty and
 * the activity returns to the menu.
 */
package com.quarolor.cedalc.CedaTests;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.cedalc.CedaHandlers.WAQHandler;
import com.quarolor.cedalc.CedaModels.Option;
import com.quarolor.cedalc.CedaModels.Question;
import com.quarolor.cedalc.CedaModels.Sentence;
import com.quarolor.cedalc.CedaModels.WAQ;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.MenuActivitiy;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.media.MediaPlayerSTS;
import com.quarolor.cedalc.parser.androidXMLParser;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.xml.sax.helpers.DefaultHandler;

public class WAQActivity extends Activity {
	
	//region "Common Variables"
	Handler handler = new Handler();
	/**
	 * Created in initVariables and created again in onResume, because onStop releases it.
	 */
	private MediaPlayerSTS mMediaPlayerSTS;
	/**
	 * Questions still to answer; SaveTestTask removes entries, so its size and MAX_QUESTIONS
	 * shrink during the quiz.
	 */
	private ArrayList<Question> falQuestions;
	/**
	 * Sentences give each question its passage id and the audio start and end positions, matched
	 * by question number against test index.
	 */
	private ArrayList<Sentence> falSentences;
	private StorageLib fStorageLib;

	/**
	 * Tag of the chosen option as a string, "1" to "5", compared in save against the question's
	 * answer string.
	 */
	private String answerTag;

	/**
	 * Position in falQuestions; it can sit at -1 after SaveTestTask removes the current question,
	 * so the next increment lands on the question that moved into its slot.
	 */
	private int iCurrentQuestionIndex;
	/**
	 * Last valid index, size minus one, so -1 for an empty list.
	 */
	private int MAX_QUESTIONS;

	private LCApplication lcApp;

	/**
	 * Set by an option click or by the timer running out; confirm refuses to grade until it is
	 * true, and startTest clears it.
	 */
	private boolean finishAnswer = false;
	//endregion

	//region "Layout"
	private TextView mtvQuestion;
	private TextView mtvQuestionCount;

	private TableLayout mtblChoices;
	private Button mbtn1;
	private Button mbtn2;
	private Button mbtn3;
	private Button mbtn4;
	private Button mbtn5;

	private ImageView mivBack;
	private ImageView mivList;
	private ImageView mivOut;
	private ImageView mivNext;

	/**
	 * Result overlay: hidden by startTest, shown by save with either the correct set or the wrong
	 * set of images.
	 */
	private ImageView mivXO, mivXOText, mivXOHands;
	private AutofitTextView mtvAcademyName, mtvStudentName;
	//endregion

	//region "Test variables"
	private int fiStudyType;
	/**
	 * Correct answers so far, seeded from the intent and raised on each correct save.
	 */
	private int corCount;
	/**
	 * Raised on each correct save; once it reaches iTestCount, save stops grading.
	 */
	private int study_count;
	private int fiTestStudyCnt;
	/**
	 * Upper bound on study_count, taken from the intent extra "iTestCnt".
	 */
	private int iTestCount;
	/**
	 * Passage id of the current question; it names the image and mp3 inside the zip and is sent as
	 * CID.
	 */
	private int fiContentId;

	//endregion

	//region "Timing Variables"
	private boolean boolPlay;
	private CountDownTimer mCountDownTimer;
	/**
	 * Reset to 0 each time audio is prepared; the timer starts when this reaches 2.
	 */
	private int playCount;

	//endregion
	
	//region "WAQ Variables"
	private ArrayList<WAQ> falWAQ;
	private TextView mtvTimer;
	private ImageView mivZoomImage;
	private ImageView mivImageQuestion;
	private int wrongCount;
	/**
	 * Mode read from the intent, defaulting to TYPE_CONFIRM, and sent to the server as TYP.
	 */
	private int TYPE;
	/**
	 * Values of save's saveType argument; TYPE is read into a separate field.
	 */
	private static final int TYPE_CONFIRM = 0;
	private static final int TYPE_TIMER = 1;
	//endregion


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waq);

		CommonValues.getServerDate task = new CommonValues.getServerDate();

		task.execute();

		// Missing extras default to 0, which also makes fiStudyType 0 and turns the timer on.
		TYPE = getIntent().getIntExtra("TYPE", TYPE_CONFIRM);
		fiStudyType = getIntent().getIntExtra("STUDY_TYPE", 0);
		corCount = getIntent().getIntExtra("iCorCount", 0);
		study_count = getIntent().getIntExtra("iStdyCnt", 0);
		fiTestStudyCnt = getIntent().getIntExtra("iTestStdyCnt", 0);
		iTestCount = getIntent().getIntExtra("iTestCnt", 0);

		// Views are bound only in this task's onPostExecute, so nothing on screen is wired up
		// until the fetch returns.
		new GetWAQTask().execute();

	}

	/**
	 * Binds views and toolbar listeners on the UI thread after GetWAQTask, then loads and starts
	 * the quiz through initVariables.
	 */
	private void initViews(){
		mtblChoices = (TableLayout) findViewById(R.id.tblChoices);
		mivXO=(ImageView)findViewById(R.id.ivXO);
		mivXOText=(ImageView)findViewById(R.id.ivXOText);
		mivXOHands=(ImageView)findViewById(R.id.ivXOHands);
		mivImageQuestion=(ImageView)findViewById(R.id.ivImageQuestion);
		mtvQuestion=(TextView)findViewById(R.id.tvQuestion);
		mtvTimer =(TextView)findViewById(R.id.tvTimer);
		mtvQuestionCount=(TextView)findViewById(R.id.tvQuestionCount);
		mivZoomImage=(ImageView)findViewById(R.id.ivZoomImage);
		mbtn1=(Button)findViewById(R.id.btn1);
		mbtn2=(Button)findViewById(R.id.btn2);
		mbtn3=(Button)findViewById(R.id.btn3);
		mbtn4=(Button)findViewById(R.id.btn4);
		mbtn5=(Button)findViewById(R.id.btn5);

		mivBack=(ImageView)findViewById(R.id.ivBack);
		mivList=(ImageView)findViewById(R.id.ivList);
		mivOut=(ImageView)findViewById(R.id.ivOut);
		mivNext=(ImageView)findViewById(R.id.ivNext);

		lcApp = ((LCApplication)getApplication());

		// Each toolbar action stops the audio first, so no clip keeps playing after leaving the
		// screen.
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopMediaPlayerSTS();
				finish();
				onBackPressed();
			}
		});

		mivList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopMediaPlayerSTS();
				lcApp.home();
			}
		});

		mivOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopMediaPlayerSTS();
				CommonValues.ShowExitDialog(WAQActivity.this);
			}
		});

		mivNext.setOnClickListener(confirmNextListener);

		mtvAcademyName=(AutofitTextView)findViewById(R.id.tvAcademyName);
		mtvStudentName=(AutofitTextView)findViewById(R.id.tvStudentName);

		mtvAcademyName.setText(Constants.mCenterName);
		mtvStudentName.setText(Constants.mStudentName);

		initVariables();
	}


	/**
	 * Turns the fetched content ids into questions and sentences, resets to the first question and
	 * builds a player whose end-of-segment callback drives the timer.
	 */
	private void initVariables(){

		ArrayList<Integer> contentID = gatherWAQData();

		String _contentID = "";
		// Joins the ids with tabs for the log, so ids 12 and 40 give "12\t40\t".
		for (Integer value : contentID) { _contentID += value+"\t";}
		Log.d("donskie1:",_contentID);

		iCurrentQuestionIndex = 0;
		falQuestions = CommonValues.getWAQQuestions(contentID);
		falSentences = CommonValues.getWAQSentenceQuestions(contentID);
		// With 3 questions this is 2; with none it is -1, which sends nextQuestion to its
		// finishing branch.
		MAX_QUESTIONS = falQuestions.size()-1;
		mMediaPlayerSTS = new MediaPlayerSTS();
		mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);


		fStorageLib = new StorageLib(WAQActivity.this);

		startTest();
	}

	/**
	 * Shows the question at iCurrentQuestionIndex: it resets the answer state, finds the audio
	 * range and passage, loads the image and audio, and fills the text and options.
	 */
	private void startTest(){
		// With no wrong answers to go over (none left, or the fetch failed), it ends as after the
		// last one.
		if(falQuestions.isEmpty()){
			nextQuestion();
			return;
		}

		// Both flags are cleared here so onResume and confirm treat the new question as unanswered
		// and unsaved.
		finishAnswer = false;
		isFinishSaving = false;

		mivXOText.setVisibility(View.INVISIBLE);
		mivXO.setVisibility(View.INVISIBLE);
		mivXOHands.setVisibility(View.INVISIBLE);

		mbtn1.setEnabled(true);
		mbtn2.setEnabled(true);
		mbtn3.setEnabled(true);
		mbtn4.setEnabled(true);
		mbtn5.setEnabled(true);

			boolean foundstart=false;

			try{


				// AUDIO_START comes from the first matching sentence and AUDIO_STOP from the last,
				// so the clip spans every sentence of the question; fiContentId takes the last
				// match. With no match, all three keep the previous question's values.
				for(int i = 0; i<falSentences.size();i++){
					if(falQuestions.get(iCurrentQuestionIndex).getFiQNo()==falSentences.get(i).getFiTestIndex()){
						fiContentId=falSentences.get(i).getFiPassageID();
						if(!foundstart){
							AUDIO_START=falSentences.get(i).getFiAudioStart();
							foundstart=true;
						}
						 AUDIO_STOP=falSentences.get(i).getFiAudioEnd();

					}
				}

			}catch(IndexOutOfBoundsException e){
				throw e;
			}

			////////////////////////////
			// -- load image question from the set's zip
			////////////////////////////
		Drawable iqImage = getResources().getDrawable(R.drawable.lc_speaker);
		// The speaker icon is shown first and stays as the fallback.
		mivImageQuestion.setImageDrawable(iqImage);
		Bitmap iqBitmap;
		final BitmapFactory.Options options;
		options = new BitmapFactory.Options();
		options.inSampleSize = 1;

		try {
			// If the zip entry is missing, prepareImageFileCache returns null and getFD throws;
			// the catch below then restores the speaker icon.
			iqBitmap = BitmapFactory.decodeFileDescriptor(prepareImageFileCache(fiContentId, Constants.SetID).getFD(), null, options);
			mivImageQuestion.setImageBitmap(iqBitmap);
			mivImageQuestion.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mivZoomImage.setImageBitmap(iqBitmap);
			mivZoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mivImageQuestion.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mivZoomImage.setVisibility(View.VISIBLE);
				}
			});
			mivZoomImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mivZoomImage.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			// Without an image the tap-to-zoom listener is removed, so the icon cannot open a
			// stale zoom image.
			mivImageQuestion.setImageDrawable(iqImage);
			mivImageQuestion.setScaleType(ImageView.ScaleType.CENTER);
			mivImageQuestion.setOnClickListener(null);
		}

		Log.d("donskie:",String.valueOf(iCurrentQuestionIndex));
		Log.d("donskie:",String.valueOf(falQuestions.size()));

		////////////////////////////
		// -- load content + question + options
		////////////////////////////


		mtvQuestionCount.setText((iCurrentQuestionIndex+1) + "/" + falQuestions.size());
		// This also resets playCount and the timer text, and it sets boolPlay whenever the mp3
		// exists.
		prepareAudioFileCache(fiContentId, Constants.SetID);
		String q ="";
		// Jsoup keeps only the text of the stored question HTML, so markup does not reach the
		// TextView.
		org.jsoup.nodes.Document doc = Jsoup.parse(falQuestions.get(iCurrentQuestionIndex).getFsQuestion());
		q = doc.text();

		// Shows the question number rather than the list position, for example "7. text".
		mtvQuestion.setText(String.format("%d. %s", falQuestions.get(iCurrentQuestionIndex).getFiQNo(), q));
		initTable(falQuestions.get(iCurrentQuestionIndex).getFalOptions());
	}
	
	/**
	 * Marks the button whose tag string is "1" to "5" with the correct-answer background; any
	 * other string changes nothing.
	 */
	private void check(String answer){
		switch (answer){
			case "1":
				mbtn1.setBackgroundResource(R.drawable.ceda_correct_answer);
				break;
			case "2":
				mbtn2.setBackgroundResource(R.drawable.ceda_correct_answer);
				break;
			case "3":
				mbtn3.setBackgroundResource(R.drawable.ceda_correct_answer);
				break;
			case "4":
				mbtn4.setBackgroundResource(R.drawable.ceda_correct_answer);
				break;
			case "5":
				mbtn5.setBackgroundResource(R.drawable.ceda_correct_answer);
				break;
		}

	}
	
	/**
	 * Hides all five buttons first, so a question with fewer options leaves no stale buttons from
	 * the previous one.
	 */
	private void initTable(ArrayList<Option> falOptions){
		mtblChoices.removeAllViews();
		mbtn1.setVisibility(View.GONE);
		mbtn2.setVisibility(View.GONE);
		mbtn3.setVisibility(View.GONE);
		mbtn4.setVisibility(View.GONE);
		mbtn5.setVisibility(View.GONE);
		for (int j = 0; j < falOptions.size(); j++) {
			addOptions(j, falOptions.get(j).getfOption());
		}
	}
	
	/**
	 * Maps option position 0 to 4 onto buttons 1 to 5 and resets each button's look and click
	 * handler.
	 */
	private void addOptions(int index, String sOptions){

		switch(index){
			case 0:
				mbtn1.setVisibility(View.VISIBLE);
				mbtn1.setText(String.format("%s",sOptions));
				mbtn1.setPadding(100, 0, 0, 0);
				mbtn1.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
				mbtn1.setTextColor(Color.BLACK);
				mbtn1.setBackgroundResource(R.drawable.ceda_test_right_answer);
				mbtn1.setOnClickListener(buttonListener);
				// The tag is position plus one, so the third option gets 3, which becomes
				// answerTag "3".
				mbtn1.setTag(index+1);
				mbtn1.setTextSize(12);
				mbtn1.setScroller(new Scroller(this));
				mbtn1.setHorizontallyScrolling(true);
				mbtn1.setMovementMethod(new ScrollingMovementMethod());
				break;
			case 1:
				mbtn2.setVisibility(View.VISIBLE);
				mbtn2.setText(String.format("%s",sOptions));
				mbtn2.setPadding(100, 0, 0, 0);
				mbtn2.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
				mbtn2.setTextColor(Color.BLACK);
				mbtn2.setBackgroundResource(R.drawable.ceda_test_right_answer);
				mbtn2.setOnClickListener(buttonListener);
				mbtn2.setTag(index+1);
				mbtn2.setTextSize(12);
				mbtn2.setScroller(new Scroller(this));
				mbtn2.setHorizontallyScrolling(true);
				mbtn2.setMovementMethod(new ScrollingMovementMethod());
				break;
			case 2:
				mbtn3.setVisibility(View.VISIBLE);
				mbtn3.setText(String.format("%s",sOptions));
				mbtn3.setPadding(100, 0, 0, 0);
				mbtn3.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
				mbtn3.setTextColor(Color.BLACK);
				mbtn3.setBackgroundResource(R.drawable.ceda_test_right_answer);
				mbtn3.setOnClickListener(buttonListener);
				mbtn3.setTag(index+1);
				mbtn3.setTextSize(12);
				mbtn3.setScroller(new Scroller(this));
				mbtn3.setHorizontallyScrolling(true);
				mbtn3.setMovementMethod(new ScrollingMovementMethod());
				break;
			case 3:
				mbtn4.setVisibility(View.VISIBLE);
				mbtn4.setText(String.format("%s",sOptions));
				mbtn4.setPadding(100, 0, 0, 0);
				mbtn4.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
				mbtn4.setTextColor(Color.BLACK);
				mbtn4.setBackgroundResource(R.drawable.ceda_test_right_answer);
				mbtn4.setOnClickListener(buttonListener);
				mbtn4.setTag(index+1);
				mbtn4.setTextSize(12);
				mbtn4.setScroller(new Scroller(this));
				mbtn4.setHorizontallyScrolling(true);
				mbtn4.setMovementMethod(new ScrollingMovementMethod());
				break;
			case 4:
				mbtn5.setVisibility(View.VISIBLE);
				mbtn5.setText(String.format("%s",sOptions));
				mbtn5.setPadding(100, 0, 0, 0);
				mbtn5.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
				mbtn5.setTextColor(Color.BLACK);
				mbtn5.setBackgroundResource(R.drawable.ceda_test_right_answer);
				mbtn5.setOnClickListener(buttonListener);
				mbtn5.setTag(index+1);
				mbtn5.setTextSize(12);
				mbtn5.setScroller(new Scroller(this));
				mbtn5.setHorizontallyScrolling(true);
				mbtn5.setMovementMethod(new ScrollingMovementMethod());
				break;
			// A sixth or later option has no button and is dropped.
			default:
		}

	}
	
	/**
	 * Shows only the clicked button as selected and records its tag; it does not grade, that waits
	 * for confirm.
	 */
	private View.OnClickListener buttonListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Button btn = (Button)v;
			mbtn1.setBackgroundResource(R.drawable.ceda_test_right_answer);
			mbtn2.setBackgroundResource(R.drawable.ceda_test_right_answer);
			mbtn3.setBackgroundResource(R.drawable.ceda_test_right_answer);
			mbtn4.setBackgroundResource(R.drawable.ceda_test_right_answer);
			mbtn5.setBackgroundResource(R.drawable.ceda_test_right_answer);
			btn.setBackgroundResource(R.drawable.ceda_test_right_correct_answer);
			answerTag = String.valueOf(btn.getTag());
			finishAnswer = true;
		}
	};

	/**
	 * Counts end-of-segment callbacks while audio is active.
	 */
	private MediaPlayerSTS.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerSTS.OnSeekReachEndListener() {
		@Override
		public void onSeekReachEnd() {
			if(boolPlay){
				playCount++;
				// Only the second callback starts the timer, so later callbacks do not restart it;
				// with a study type other than 0 there is no timer.
				if(playCount == 2){
					if(fiStudyType == 0) {
						StartTimer();
					}
				}
			}
		}

	};

	/**
	 * Audio range for the current question, set in startTest and passed to seekTo.
	 */
	private int AUDIO_START = 0, AUDIO_STOP = 0;
	/**
	 * Sent as Point; only a correct answer sets it, to 1.
	 */
	private int POINTS = 0;

	/**
	 * Set in onStop so onResume knows whether to rebuild the player and the screen.
	 */
	private boolean fromStop = false;
	
	
	/**
	 * Moves to the next remaining question, wrapping to the start, or returns to the menu once the
	 * list is empty.
	 */
	private void nextQuestion(){
		// wrap around to the first question after the last one
		if(iCurrentQuestionIndex == MAX_QUESTIONS){
			iCurrentQuestionIndex = -1;
		}
		// Trace with 3 questions: index 2 equals MAX 2, becomes -1, then 0, so the quiz restarts
		// from the first remaining question.
		if(iCurrentQuestionIndex < MAX_QUESTIONS){
			iCurrentQuestionIndex++;
			stopMediaPlayerSTS();
			startTest();
		}
		else{
			// This branch is reached only when the index is above MAX_QUESTIONS, for example index
			// -1 or 0 with an empty list and MAX -1.
			if(falQuestions.size() == 1){
				iCurrentQuestionIndex = 0;
				stopMediaPlayerSTS();
				startTest();
			}else if(falQuestions.size() == 0){
				Toast.makeText(lcApp, R.string.test_finished, Toast.LENGTH_SHORT).show();
				// The one-second delay keeps the finished toast on screen before the menu replaces
				// this activity; CLEAR_TOP drops the activities above an existing menu.
				handler.postDelayed(new Runnable() {
					public void run() {
						Intent i = new Intent(WAQActivity.this, MenuActivitiy.class);
						i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(i);
						WAQActivity.this.finish();
					}
				}, 1000);

				stopMediaPlayerSTS();

			}
		}
	}
	
	private int confirmCounter = 0;
	/**
	 * True once the current answer is confirmed; onResume then advances instead of showing the
	 * same question again.
	 */
	boolean isFinishSaving = false;

	/**
	 * Reads the Next image's tag to decide between confirming (1) and advancing (2); the tag is
	 * parsed as an int, so it must be numeric.
	 */
	private View.OnClickListener confirmNextListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ImageView btn = (ImageView) v;
			int _tag = Integer.parseInt(v.getTag().toString());
			switch (_tag) {
				case 1:
					// Confirming locks the options and Next, then stops the timer and audio, so
					// neither a timeout nor a second click can grade the question twice.
					if (finishAnswer) {

						isFinishSaving = true;

						mbtn1.setEnabled(false);
						mbtn2.setEnabled(false);
						mbtn3.setEnabled(false);
						mbtn4.setEnabled(false);
						mbtn5.setEnabled(false);
						mivNext.setEnabled(false);

						pauseTimer();

						stopMediaPlayerSTS();

						// The save runs 500 ms later; Next stays disabled until save or
						// SaveTestTask enables it again.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								save(TYPE_CONFIRM, answerTag);
							}
						}, 500);

						btn.setImageResource(R.drawable.mobile_ceda_learning_program_next);
						// The tag switches before the save runs, so the next click, once enabled,
						// advances.
						btn.setTag(2);
					} else {
						Dialog.AlertMe(WAQActivity.this, "", getString(R.string.choose_answer), null);
					}
					break;
				case 2:

					// Advancing calls startTest, which resets finishAnswer and isFinishSaving for
					// the new question.
					nextQuestion();

					// Only study type 0 switches back to confirm; otherwise the tag stays 2 and
					// later clicks advance without grading.
					if(fiStudyType == 0){
						btn.setImageResource(R.drawable.ceda_confirm_button);
						btn.setTag(1);
					}

					break;
			}
		}
	};
	
	/**
	 * saveType 0 means a checked answer and 1 means the timer ran out. this.TYPE, the mode from
	 * the intent, is sent as TYP, and saveType is sent last as params[12]. Nothing is shown or
	 * sent once study_count reaches iTestCount; Next, which confirm disabled, then comes back at
	 * once.
	 */
	private void save(int saveType, String cchoice){
		if(study_count<iTestCount){

			int userID = Constants.USERID;
			int contentId  = fiContentId;
			// Sent as SenCnt; it is the number of sentences loaded for all fetched ids, not only
			// this question's.
			int fiStudyCount = falSentences.size();
			int totalStudyCount = fiTestStudyCnt;
			int QCount = falQuestions.size();

			mivXOText.setVisibility(View.VISIBLE);
			mivXO.setVisibility(View.VISIBLE);
			mivXOHands.setVisibility(View.VISIBLE);

			// TYPE_CONFIRM has no case label, so it and any value other than TYPE_TIMER take the
			// grading branch.
			switch (saveType){
				default:
					try{
						// The string compare needs the stored answer in the same form as the
						// button tag, for example "3".
						if(cchoice.equals(falQuestions.get(iCurrentQuestionIndex).getFsAnswer())){
							POINTS = 1;
							corCount++;
							study_count++;
							mivXOHands.setImageResource(R.drawable.ceda_best_hand);
							mivXO.setImageResource(R.drawable.ceda_o_icon);
							mivXOText.setImageResource(R.drawable.ceda_best_text);
							// Built from the question id, the choice and "O", for example
							// "57|3|O"; SaveTestTask posts a point only when the last character is
							// "O".
							String data = falQuestions.get(iCurrentQuestionIndex).getFiId()+"|"+cchoice+"|O";

							SaveTestTask saveTestTask = new SaveTestTask();
							// The order must match the params indexes read in doInBackground;
							// params[0] is passed but UID is taken from Constants there.
							saveTestTask.execute(
									""+ userID,
									""+Constants.SetID,
									""+contentId,
									""+this.TYPE,
									""+study_count,
									""+corCount,
									""+POINTS,
									""+fiStudyCount,
									""+totalStudyCount,
									""+QCount,
									""+data,
									""+1,
									"" + saveType
							);
						}else{

							// A wrong answer sends nothing and removes nothing, so the question
							// comes back on a later pass.
							mivNext.setEnabled(true);
							mivXOHands.setImageResource(R.drawable.ceda_wrong_hand);
							mivXO.setImageResource(R.drawable.ceda_x_icon);
							mivXOText.setImageResource(R.drawable.ceda_wrong_text);
						}
					} catch (ArrayIndexOutOfBoundsException e){
						// The toast shows the exception message, and the activity then returns to
						// the menu after one second.
						Toast.makeText(lcApp, e.getMessage()+"", Toast.LENGTH_SHORT).show();
						handler.postDelayed(new Runnable() {
							public void run() {
								Intent i = new Intent(WAQActivity.this, MenuActivitiy.class);
								i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(i);
								WAQActivity.this.finish();
							}
						}, 1000);

						stopMediaPlayerSTS();

					}
				break;
				// A timeout counts as wrong and posts nothing; it switches Next straight to
				// advance mode, and the option buttons stay enabled.
				case TYPE_TIMER:
					mivXOHands.setImageResource(R.drawable.ceda_wrong_hand);
					mivXO.setImageResource(R.drawable.ceda_x_icon);
					mivXOText.setImageResource(R.drawable.ceda_wrong_text);
					mivNext.setImageResource(R.drawable.mobile_ceda_learning_program_next);
					mivNext.setTag(2);
					break;
			}

		}else{
			// Next was disabled by confirm and is enabled here again.
			mivNext.setEnabled(true);
		}

	}


	/**
	 * Acts only while boolPlay is set, so repeat calls, or calls after onStop, do nothing.
	 */
	private void stopMediaPlayerSTS(){
		if(boolPlay){
			mMediaPlayerSTS.stop();
			boolPlay = false;
		}
	}

	/**
	 * Extracts the "SetID_contentID.jpg" entry from the set's zip into the cache and opens it; it
	 * returns null when the entry is missing or any step throws.
	 */
	private FileInputStream prepareImageFileCache(int mContentID, int SetID){
		File fil;
		InputStream ins;
		FileInputStream fis = null;
		try{
			// The zip name is the set id padded to six digits, so set 42 reads "000042.zip" with
			// entry "42_1203.jpg" for content 1203.
			fil = new File(this.fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", SetID));
			ins = CommonValues.getFileInputStream(fil, String.format("%d_%d.jpg", SetID, mContentID));
			if(ins != null){
				CommonValues.streamImageToCache(WAQActivity.this, ins);
				// Every question reads back through this fixed cache path.
				fis = new FileInputStream(new File(getCacheDir() + "/gccollect911.jpg"));
				fis.getFD();
			}

		}catch(Exception e){
			e.printStackTrace();
		}

		return fis;
	}

	/**
	 * Extracts the question's mp3 from the set's zip, loads it into the player and seeks to the
	 * sentence range; the result is true when the entry was found.
	 */
	private boolean prepareAudioFileCache(int mContentID, int SetID) {
		boolean return_value = false;
		File fil;
		InputStream ins;
		// Reset here so each question needs its own two end-of-segment callbacks before the timer
		// starts.
		playCount = 0;
		try {
			fil = new File(this.fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", SetID));
			ins = CommonValues.getFileInputStream(fil, String.format("%d_%d.mp3", SetID, mContentID));
			if (ins != null) {
				CommonValues.streamToCache(WAQActivity.this, ins);
				FileInputStream fis = new FileInputStream(new File(getCacheDir() + "/gccollect911.mp3"));
				FileDescriptor fd = fis.getFD();
				// The range is set only when the player accepted the file; boolPlay is set either
				// way.
				if(mMediaPlayerSTS.newMediaPlayer(fd)){
					mMediaPlayerSTS.seekTo(AUDIO_START, AUDIO_STOP);
				}
				boolPlay = true;
				return_value = true;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Resets the timer display to 10 even when no audio was found.
		mtvTimer.setText("10");

		return return_value;
	}

	/**
	 * Posts a correct answer to the server and, when the server accepts it, a day point and a
	 * daily study record.
	 */
	private class SaveTestTask extends AsyncTask<String, Void, String> {
		private int type=-1;

		@Override
		protected void onPreExecute() {


			Dialog.ShowProgressSpinner(WAQActivity.this, getString(R.string.saving));
			super.onPreExecute();
			// A save due after onStop finds the player released and boolPlay cleared.
			stopMediaPlayerSTS();
			// Removes the question whose id equals the current content id and lowers the index by
			// one for each removal, so nextQuestion's increment lands on the following question.
			for(int i = 0; i<falQuestions.size(); i++){
				if(falQuestions.get(i).getFiId()==fiContentId){
					falQuestions.remove(i);
					MAX_QUESTIONS = falQuestions.size()-1;
					// Example: 3 questions, index 1 removed, leaves 2 questions, MAX 1 and index
					// 0; Next then moves to index 1, the former third question.
					iCurrentQuestionIndex--;
				}
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The result stays "-1" if the request throws before a response is read.
			String return_value = "-1";
			String data = params[10];
					// Create a new HttpClient and Post Header
            // Add your data
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // UID comes from Constants, not from params[0].
            nameValuePairs.add(new BasicNameValuePair("UID", "" + Constants.USERID));
            nameValuePairs.add(new BasicNameValuePair("SID", params[1]));
            nameValuePairs.add(new BasicNameValuePair("CID", params[2]));
            nameValuePairs.add(new BasicNameValuePair("TYP", params[3]));
            nameValuePairs.add(new BasicNameValuePair("SCnt", params[4]));
            nameValuePairs.add(new BasicNameValuePair("CorCnt", params[5]));
            nameValuePairs.add(new BasicNameValuePair("Point", params[6]));
            nameValuePairs.add(new BasicNameValuePair("SenCnt", params[7]));
            nameValuePairs.add(new BasicNameValuePair("TestStudyCnt", params[8]));
            nameValuePairs.add(new BasicNameValuePair("QCnt", params[9]));
            nameValuePairs.add(new BasicNameValuePair("Data", params[10]));
            nameValuePairs.add(new BasicNameValuePair("WrongTest", params[11]));
			// Stored in type but not sent to the server.
			type = Integer.parseInt(params[12]);

            try {

                HttpPost httppost = new HttpPost("https://www.lcserver.example/~lc_LINK/LC/updateusertestquestions.php");
                HttpClient httpclient = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));


	            // Execute HTTP Post Request
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                return_value = CommonValues.convertStreamToString(is).trim();

                // Only a response of "1" leads on to the point and daily posts.
                if(return_value.trim().equals("1")){
	                if (data.substring(data.length() - 1, data.length()).equals("O")) {
                            //////////////////////
                            // -- save point
                            //////////////////////
                            HttpPost httpPointPost = new HttpPost(String.format("https://www.lcserver.example/~lc_LOGIN/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s", Constants.USERID, Constants.PROGRAM_ID, 1));
                            // This replaces the first client, so the shutdown below closes only
                            // the point-request client on this path.
                            httpclient = new DefaultHttpClient();
                            HttpResponse resPoint = httpclient.execute(httpPointPost);
                            resPoint.getEntity().getContent();
                            // Runs on this background thread, after the point request.
                            dailyInsert();
                        }
					}
				// Exceptions skip this shutdown and are only printed.
				httpclient.getConnectionManager().shutdown();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

			return return_value;
		}

		@Override
		protected void onPostExecute(String result) {
			// The result is ignored; the spinner always closes and Next is enabled again, even
			// after a failed post.
			super.onPostExecute(result);

			Dialog.DismissProgressSpinner();
			mivNext.setEnabled(true);
		}

		/**
		 * Posts a daily study record flagged as a wrong-answer retry ("wrongansweredQS" = 1);
		 * failures are only printed.
		 */
		private void dailyInsert(){
			List<NameValuePair> nameValuePairs = new ArrayList<>();

			nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(Constants.USERID)));
			nameValuePairs.add(new BasicNameValuePair("program_id", String.valueOf(Constants.PROGRAM_ID)));
			nameValuePairs.add(new BasicNameValuePair("set_id", String.valueOf(Constants.SetID)));
			nameValuePairs.add(new BasicNameValuePair("category_id", String.valueOf(Constants.CategoryID)));

				try {
					// The title is URL-encoded before it goes into the form, and if encoding fails
					// the field is left out.
					nameValuePairs.add(new BasicNameValuePair("category_title", URLEncoder.encode(Constants.CatTitle, "utf-8")));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				nameValuePairs.add(new BasicNameValuePair("start_date", CommonValues.getdate()));

			nameValuePairs.add(new BasicNameValuePair("wrongansweredQS", "1"));

			try{
				HttpPost httppost = new HttpPost("https://www.lcserver.example/~lc_LOGIN/program_link/study_daily_insert.php");
				HttpClient httpclient = new DefaultHttpClient();
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				httpclient.getConnectionManager().shutdown();

			}catch(Exception e){
				e.printStackTrace();
			}
		}

	}



	@Override
	protected void onStop() {
		// Release frees the player, so onResume must build a new one; clearing boolPlay stops
		// later stop calls from touching it.
		if(mMediaPlayerSTS!=null){
			mMediaPlayerSTS.release();
			boolPlay = false;
		}
		// Only a screen already set up is rebuilt on resume; until then GetWAQTask sets it up.
		fromStop = falQuestions != null;

		// Cancelling the timer stops a timeout from grading while the activity is stopped; the
		// timer restarts only through new audio callbacks.
		pauseTimer();
		super.onStop();
	}



	/**
	 * Rebuilds the player and screen after a stop: it advances past a confirmed question,
	 * otherwise shows the current question again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// fromStop is false on the first resume after onCreate, so this block runs only when
		// returning from the background to a screen GetWAQTask has set up.
		if(fromStop){
			// A fresh player replaces the released one before startTest prepares audio.
			mMediaPlayerSTS = new MediaPlayerSTS();
			mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
			// The confirmed question has been graded, so it moves on and resets Next to confirm
			// for study type 0.
			if(isFinishSaving){
				nextQuestion();
				if(fiStudyType == 0){
					mivNext.setImageResource(R.drawable.ceda_confirm_button);
					mivNext.setTag(1);
				}
			}else{
				// Shows the same question again, clearing any chosen answer.
				startTest();
			}

			fromStop = false;
		}
	}

	/**
	 * Fetches the list of wrongly answered content for the user and set, then hands over to
	 * initViews on the UI thread.
	 */
	private class GetWAQTask extends AsyncTask<Integer, Integer, Void> {
		@Override
		protected void onPreExecute() {
			Log.v("GetWAQTask", "accessed");
			super.onPreExecute();
			// Starts empty so a failed fetch still leaves a usable list for gatherWAQData.
			falWAQ = new ArrayList<>();

		}

		@Override
		protected Void doInBackground(Integer... params) {

			try {
				Log.v("GetWAQTask", "doInBackground");
				androidXMLParser parser = new androidXMLParser();
				URL postURL = null;

				Log.v("GetWAQTask", "https://www.lcserver.example/~lc_LINK/LC/userwronganswered.php?UID=%d&SID=%d");
				Log.v("GetWAQTask", Integer.toString(Constants.USERID));
				// The user id and set id come from Constants and fill the query string.
				postURL = new URL(String.format("https://www.lcserver.example/~lc_LINK/LC/userwronganswered.php?UID=%d&SID=%d", Constants.USERID, Constants.SetID));

				DefaultHandler waqHandler = parser.ParseMe(postURL, new WAQHandler(), (LCApplication)getApplication());

				// Any exception leaves falWAQ as the empty list from onPreExecute.
				falWAQ = ((WAQHandler) waqHandler).getWAQList();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.v("GetWAQTask", "onPostExecute");
			// initViews runs in every case, even when the fetch failed.
			initViews();
			super.onPostExecute(result);
		}
	}

	/**
	 * Copies each fetched item's content id in order, keeping duplicates.
	 */
	private ArrayList<Integer> gatherWAQData(){
		ArrayList<Integer> contentID = new ArrayList<>();
		for(int i = 0; i<falWAQ.size(); i++){
			contentID.add(falWAQ.get(i).getContent_id());
		}

		for(int i = 0; i<contentID.size(); i++){
			int value = contentID.get(i);
		}

		return contentID;
	}

	/**
	 * Starts a countdown that grades the question as timed out when it ends.
	 */
	private void StartTimer(){

		// Posting to the main looper creates the CountDownTimer on the UI thread, whichever thread
		// the audio callback arrives on.
		new Handler(Looper.getMainLooper()).post(new Runnable
				() {
			@Override
			public void run() {
				// Ticks show whole seconds from 10500 ms by integer division, so the first tick
				// reads 10 (10500/1000).
				mCountDownTimer = new CountDownTimer(10500, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						mtvTimer.setText(String.valueOf(millisUntilFinished/1000));
					}
					@Override
					public void onFinish() {
						mtvTimer.setText("0");
						// finishAnswer is set so confirm would not ask for a choice; save then
						// marks the question wrong with choice "-1".
						finishAnswer = true;
						save(TYPE_TIMER, "-1");
					}
				}.start();
			}
		});


	}
	
	/**
	 * Cancels the countdown but keeps the reference; a cancelled timer will not call onFinish.
	 */
	private void pauseTimer(){
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
		}
	}
}
