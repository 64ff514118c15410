/*
 * Runs a listening test screen that goes through a shared question list one question at a time: it
 * plays each question's audio segment, shows its picture and choices, and sends the chosen answer
 * to the server. startTest builds the screen for iCurrentQuestionIndex. It gathers the matching
 * sentences, extracts the picture and audio from the set's zip into the cache, and fills the
 * option buttons. The confirm/next image then alternates between handing the answer to save and
 * calling nextQuestion. In test mode a countdown of about ten seconds starts after the segment has
 * played twice, and it saves a wrong answer when it runs out; in review mode (STUDY_TYPE 1) scores
 * and timer are hidden, the correct choice and the script are shown, and next wraps to the first
 * question. save updates counters and icons and passes the result to SaveTestTask, which posts it
 * in the background and re-enables next; onStop releases the player and onResume rebuilds it.
 */
package com.quarolor.cedalc.CedaTests;

import android.app.Activity;
import android.content.DialogInterface;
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.quarolor.cedalc.CedaModels.Option;
import com.quarolor.cedalc.CedaModels.Question;
import com.quarolor.cedalc.CedaModels.Sentence;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.MenuActivitiy;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.media.MediaPlayerSTS;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;

/**
 * Relies on CommonValues already holding the question and sentence lists for the current set, and
 * on the starting intent carrying the counters read in initVariables.
 */
public class ListeningTestActivity extends Activity {

    private ImageView mivBack;
    private TableLayout mtblChoices;
    private ImageView mivXO;
    private ImageView mivXOText;
    private ImageView mivXOHands;
    private ImageView mivImageQuestion;
    private TextView mtvQuestion;
    private TextView mtvTimer;
    private TextView mtvQuestionCount;
    private TextView mtvCorrect;
    private TextView mtvWrong;
    private ImageView mivCorrectScore;
    private ImageView mivWrongScore;
    private Button mbtn1;
    private Button mbtn2;
    private Button mbtn3;
    private Button mbtn4;
    private Button mbtn5;
    private ImageView mivNext;
    private ImageView mivTimer;
    private ImageView mivTitleColor;
    private TextView mtvTitleText;
    private ImageView mivZoomImage;
    private TextView mtvScriptEng;
    private TextView mtvScriptKor;
    private ImageView mivScript;
    private ImageView mivList;
    private ImageView mivOut;
    private AutofitTextView mtvAcademyName;
    private AutofitTextView mtvStudentName;

    /**
     * study_count is both the index of the first question shown and the number of answers saved so
     * far, which save compares with iTestCount. corCount and wrongCount start from the intent and
     * are sent with each save, while POINTS counts only correct answers given on this screen. The
     * = 0 initializer applies only to POINTS; the other ints start at 0 as Java fields.
     */
    private int study_count, fiTestStudyCnt, corCount, wrongCount, fiContentId,
            iCurrentQuestionIndex, POINTS = 0, TYPE;

    /**
     * These values serve as the TYPE intent default and as the isNull flag passed to save:
     * TYPE_CONFIRM for a confirmed choice, TYPE_TIMER for a timeout.
     */
    private static final int TYPE_CONFIRM = 0, TYPE_TIMER = 1;

    /**
     * A sentence belongs to a question when its getFiTestIndex equals the question's getFiQNo;
     * iCurrentQuestionIndex indexes falQuestions.
     */
    private ArrayList<Question> falQuestions;
    private ArrayList<Sentence> falSentences;

    /**
     * Hold the English and translated lines of the current question's sentences, one per line;
     * startTest replaces them each time and review mode shows them in the script views.
     */
    StringBuilder scriptEng;
    StringBuilder scriptKor;

    /**
     * playCount counts how many times the player has reported reaching the end of the current
     * segment.
     */
    private int playCount, confirmCounter = 0;

    private MediaPlayerSTS mMediaPlayerSTS;
    /**
     * True once a player has been set up for the current question; stopMediaPlayerSTS and the
     * seek-end callback act only while it is set, and onStop clears it after releasing the player.
     */
    private boolean boolPlay;
    private LCApplication lcApp;
    /**
     * Holds the latest countdown so pauseTimer can cancel it; it stays null until StartTimer first
     * runs.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * Created along with the activity on the UI thread, so the delayed save it posts runs there
     * and may touch views.
     */
    Handler handler = new Handler();

    /**
     * Start of the first and end of the last sentence matching the current question, passed to
     * MediaPlayerSTS.seekTo to bound the segment.
     */
    private int AUDIO_START = 0, AUDIO_STOP = 0;
    /**
     * MAX_QUESTIONS is the last valid index of falQuestions, e.g. 9 for ten questions; iTestCount
     * caps how many answers save records; fiStudyType 0 is the test and 1 the review.
     */
    private int MAX_QUESTIONS, iTestCount, fiStudyType;

    private StorageLib fStorageLib;

    /**
     * Tag of the chosen button as a string, "1" to "5", compared with the question's answer in
     * save.
     */
    private String answerTag;

    /**
     * Set once the current answer has gone to save, by confirm or timeout, so onResume advances
     * instead of rebuilding the same question.
     */
    boolean isFinishSaving = false;
    private boolean showScript = false;
    /**
     * Becomes true when a choice is tapped or the timer runs out; confirm refuses to save while it
     * is false.
     */
    private boolean finishAnswer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listening_test);

        // Launches the CommonValues.getServerDate task before the views are set up; the screen
        // does not wait for it.
        new CommonValues.getServerDate().execute();

        initViews();
    }

    private void initViews() {
        mtblChoices = findViewById(R.id.tblChoices);
        mivXO = findViewById(R.id.ivXO);
        mivXOText = findViewById(R.id.ivXOText);
        mivXOHands = findViewById(R.id.ivXOHands);
        mivImageQuestion = findViewById(R.id.ivImageQuestion);
        mtvQuestion = findViewById(R.id.tvQuestion);
        mtvTimer = findViewById(R.id.tvTimer);
        mtvQuestionCount = findViewById(R.id.tvQuestionCount);
        mtvCorrect = findViewById(R.id.tvCorrectScore);
        mtvWrong = findViewById(R.id.tvWrongScore);
        mivCorrectScore = findViewById(R.id.ivCorrectScore);
        mivWrongScore = findViewById(R.id.ivWrongScore);
        mivNext = findViewById(R.id.ivNext);
        mivTimer = findViewById(R.id.ivTimer);
        mivTitleColor = findViewById(R.id.ivTitleColor);
        mtvTitleText = findViewById(R.id.tvTitleText);
        mivZoomImage = findViewById(R.id.ivZoomImage);
        mtvScriptEng = findViewById(R.id.tvScriptEng);
        mtvScriptKor = findViewById(R.id.tvScriptKor);
        mivScript = findViewById(R.id.ivScript);
        mbtn1 = findViewById(R.id.btn1);
        mbtn2 = findViewById(R.id.btn2);
        mbtn3 = findViewById(R.id.btn3);
        mbtn4 = findViewById(R.id.btn4);
        mbtn5 = findViewById(R.id.btn5);
        mivBack = findViewById(R.id.ivBack);
        mivList = findViewById(R.id.ivList);
        mivOut = findViewById(R.id.ivOut);
        lcApp = ((LCApplication) getApplication());
        fStorageLib = new StorageLib(this);

        mivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        mivList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lcApp.home();
            }
        });

        mivOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonValues.ShowExitDialog(ListeningTestActivity.this);
            }
        });

        mtvAcademyName = findViewById(R.id.tvAcademyName);
        mtvStudentName = findViewById(R.id.tvStudentName);

        // Both names come from static fields in Constants, so these must be filled before this
        // screen starts.
        mtvAcademyName.setText(Constants.mCenterName);
        mtvStudentName.setText(Constants.mStudentName);

        initVariables();
    }

    private void initVariables() {
        // Every counter defaults to 0 when the intent lacks it, which starts at the first question
        // with empty scores.
        TYPE = getIntent().getIntExtra("TYPE", TYPE_CONFIRM);
        fiStudyType = getIntent().getIntExtra("STUDY_TYPE", 0);
        corCount = getIntent().getIntExtra("iCorCount", 0);
        wrongCount = getIntent().getIntExtra("iWaqCount", 0);
        study_count = getIntent().getIntExtra("iStdyCnt", 0);
        fiTestStudyCnt = getIntent().getIntExtra("iTestStdyCnt", 0);
        iTestCount = getIntent().getIntExtra("iTestCnt", 0);

        // Resumes after the questions already answered, e.g. iStdyCnt 3 starts at index 3, the
        // fourth question.
        iCurrentQuestionIndex = study_count;

        falQuestions = CommonValues.getQuestions();
        falSentences = CommonValues.getSentences();

        // Computed once here; nextQuestion in test mode compares the index against this value
        // rather than the list size.
        MAX_QUESTIONS = falQuestions.size() - 1;
        mtvCorrect.setText(String.valueOf(corCount));
        mtvWrong.setText(String.valueOf(wrongCount));

        // Review mode hides every score, feedback and timer view and tags the next image 2, so it
        // moves on without a confirm step; the tag is set back to 1 only when fiStudyType is 0.
        if (fiStudyType == 1) {
            mivXO.setVisibility(View.GONE);
            mivXOHands.setVisibility(View.GONE);
            mivXOText.setVisibility(View.GONE);
            mivWrongScore.setVisibility(View.GONE);
            mivCorrectScore.setVisibility(View.GONE);
            mtvCorrect.setVisibility(View.GONE);
            mtvWrong.setVisibility(View.GONE);
            mivTimer.setVisibility(View.GONE);
            mtvTimer.setVisibility(View.GONE);
            mivTitleColor.setImageResource(R.drawable.ceda_review_title_img);
            mtvTitleText.setText("테스트리뷰");
            mivNext.setImageResource(R.drawable.ceda_confirm_button);
            mivNext.setTag(2);
        } else {
            mtvTitleText.setText("듣기 시험");
        }

        // One listener handles both confirm and next by switching on this image's tag; in test
        // mode no tag is set here, so the first tap relies on the tag the view already has.
        mivNext.setOnClickListener(confirmNextListener);

        mMediaPlayerSTS = new MediaPlayerSTS();
        // The seek-end callback drives playCount and so the start of the countdown.
        mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);

        startTest();
    }

    private void startTest() {
        // Clears the per-question flags and scripts first so nothing from the previous question
        // carries into save or the script views.
        finishAnswer = false;
        isFinishSaving = false;
        scriptEng = new StringBuilder();
        scriptKor = new StringBuilder();

        // Stops the previous question's audio before a new player is prepared.
        stopMediaPlayerSTS();
        mivXOText.setVisibility(View.INVISIBLE);
        mivXO.setVisibility(View.INVISIBLE);
        mivXOHands.setVisibility(View.INVISIBLE);

        mbtn1.setEnabled(true);
        mbtn2.setEnabled(true);
        mbtn3.setEnabled(true);
        mbtn4.setEnabled(true);
        mbtn5.setEnabled(true);

        // The first matching sentence fixes AUDIO_START, and each later match moves AUDIO_STOP and
        // fiContentId, so the segment spans all matching sentences. E.g. matches with ranges
        // 1000–2500 and 2600–4000 give AUDIO_START 1000 and AUDIO_STOP 4000. With no match, all
        // three values keep the previous question's numbers.
        boolean valueSet = false;
        for (int i = 0; i < falSentences.size(); i++) {
            if (falQuestions.get(iCurrentQuestionIndex).getFiQNo() == falSentences.get(i).getFiTestIndex()) {
                fiContentId = falSentences.get(i).getFiPassageID();
                if (!valueSet) {
                    AUDIO_START = falSentences.get(i).getFiAudioStart();
                    valueSet = true;
                }
                AUDIO_STOP = falSentences.get(i).getFiAudioEnd();
                scriptEng.append(falSentences.get(i).getFsEnglish()).append("\n");
                scriptKor.append(falSentences.get(i).getFsTranslation()).append("\n");
            }
        }

        // The speaker icon is shown first and remains as the fallback when no picture can be
        // loaded.
        final Drawable imgDrawable = getResources().getDrawable(R.drawable.lc_speaker);

        mivImageQuestion.setImageDrawable(imgDrawable);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // BitmapFactory treats values below 1 as 1, so the picture is decoded at full size.
        options.inSampleSize = 0;
        try {
            // prepareImageFileCache returns null when the entry is missing or extraction fails;
            // getFD on null then throws a NullPointerException, which the catch turns into the
            // speaker fallback.
            FileInputStream image = this.prepareImageFileCache(fiContentId, Constants.SetID);
            FileDescriptor fd_img = image.getFD();

            Bitmap bm = BitmapFactory.decodeFileDescriptor(fd_img, null, options);
            mivImageQuestion.setImageBitmap(bm);
            mivImageQuestion.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mivZoomImage.setImageBitmap(bm);
            mivZoomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Tapping the question picture shows the same bitmap in the zoom view, and tapping
            // that view hides it again.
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
            // Also removes a picture click listener left over from an earlier question that had a
            // picture.
            mivImageQuestion.setImageDrawable(imgDrawable);
            mivImageQuestion.setScaleType(ImageView.ScaleType.CENTER);
            mivImageQuestion.setOnClickListener(null);
        }

        // Shows a 1-based position, e.g. index 2 of ten questions reads 3/10.
        mtvQuestionCount.setText((iCurrentQuestionIndex + 1) + "/" + falQuestions.size());

        // Must run after the sentence loop, because it seeks to the AUDIO_START and AUDIO_STOP
        // found there. It also resets playCount and shows "10" on the timer for the new question.
        this.prepareAudioFileCache(fiContentId, Constants.SetID);
        // Jsoup parses the stored question as HTML and keeps only its text, so markup is not
        // displayed.
        String question = Jsoup.parse(falQuestions.get(iCurrentQuestionIndex).getFsQuestion()).text();
        // Numbers the line with the question's own QNo, not its list position, e.g. QNo 7 gives
        // "7. " followed by the text.
        String t_question = String.format("%d. %s",falQuestions.get(iCurrentQuestionIndex).getFiQNo() ,question);
        mtvQuestion.setText(t_question);

        // Rebuilds the choice buttons from this question's options, which also resets any earlier
        // highlight.
        initTable(falQuestions.get(iCurrentQuestionIndex).getFalOptions());

        // In review mode the answer is shown instead of asked: any button in a table row whose tag
        // matches gets the correct-answer background, and each one is disabled.
        if (fiStudyType == 1) {
            /* 테스트 리뷰 */
            for (int i = 0; i < mtblChoices.getChildCount(); i++) {
                View tr = mtblChoices.getChildAt(i);
                if (tr instanceof TableRow) {
                    TableRow row = (TableRow) tr;
                    for (int j = 0; j < row.getChildCount(); j++) {
                        Button b = (Button) row.getChildAt(j);
                        // Tags are Integers set in addOptions, so "" + tag yields "1" to "5" for
                        // comparison with the stored answer string.
                        if (falQuestions.get(iCurrentQuestionIndex).getFsAnswer().equals("" + b.getTag())) {
                            b.setBackgroundResource(R.drawable.ceda_correct_answer);
                        }
                        b.setEnabled(false);
                        b.setFocusable(false);
                    }
                }
            }

            // Disables the five fixed buttons, which check then highlights by the answer code.
            mbtn1.setEnabled(false);
            mbtn2.setEnabled(false);
            mbtn3.setEnabled(false);
            mbtn4.setEnabled(false);
            mbtn5.setEnabled(false);
            check(falQuestions.get(iCurrentQuestionIndex).getFsAnswer());

            mivScript.setVisibility(View.VISIBLE);
            mtvScriptEng.setText(scriptEng.toString());
            mtvScriptKor.setText(scriptKor.toString());

            // showScript is not reset by startTest, so the shown or hidden state of the script
            // carries across questions while its text is replaced.
            mivScript.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScript = !showScript;
                    if(showScript){
                        mtvScriptEng.setVisibility(View.VISIBLE);
                        mtvScriptKor.setVisibility(View.VISIBLE);
                    }else{
                        mtvScriptEng.setVisibility(View.GONE);
                        mtvScriptKor.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Highlights the fixed button whose number equals the answer code; codes other than "1" to "5"
     * highlight nothing.
     */
    private void check(String s) {
        switch (s) {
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
     * Clears the table and hides all five buttons first, so a question with three options leaves
     * buttons 4 and 5 hidden.
     */
    private void initTable(ArrayList<Option> options) {
        mtblChoices.removeAllViews();
        mbtn1.setVisibility(View.GONE);
        mbtn2.setVisibility(View.GONE);
        mbtn3.setVisibility(View.GONE);
        mbtn4.setVisibility(View.GONE);
        mbtn5.setVisibility(View.GONE);
        // Options past the fifth reach no case in addOptions and get no button.
        for (int i = 0; i < options.size(); i++) {
            addOptions(i, options.get(i).getfOption());
        }
    }

    /**
     * Index 0 to 4 maps to mbtn1 to mbtn5. Each case sets the same look and the shared click
     * listener, plus a tag of index + 1 that save compares as the answer code.
     */
    private void addOptions(int index, String label) {
        switch (index) {
            case 0:
                mbtn1.setVisibility(View.VISIBLE);
                mbtn1.setText(String.format("%s", label));
                // Padding is in pixels: 100 on the left, none elsewhere.
                mbtn1.setPadding(100, 0, 0, 0);
                mbtn1.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mbtn1.setTextColor(Color.BLACK);
                mbtn1.setBackgroundResource(R.drawable.ceda_test_right_answer);
                mbtn1.setOnClickListener(buttonListener);
                mbtn1.setTag(index + 1);
                mbtn1.setTextSize(12);
                // A scroller with horizontal scrolling and ScrollingMovementMethod keeps a long
                // label on one line that scrolls sideways instead of wrapping.
                mbtn1.setScroller(new Scroller(this));
                mbtn1.setHorizontallyScrolling(true);
                mbtn1.setMovementMethod(new ScrollingMovementMethod());
                break;
            case 1:
                mbtn2.setVisibility(View.VISIBLE);
                mbtn2.setText(String.format("%s", label));
                mbtn2.setPadding(100, 0, 0, 0);
                mbtn2.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mbtn2.setTextColor(Color.BLACK);
                mbtn2.setBackgroundResource(R.drawable.ceda_test_right_answer);
                mbtn2.setOnClickListener(buttonListener);
                mbtn2.setTag(index + 1);
                mbtn2.setTextSize(12);
                mbtn2.setScroller(new Scroller(this));
                mbtn2.setHorizontallyScrolling(true);
                mbtn2.setMovementMethod(new ScrollingMovementMethod());
                break;
            case 2:
                mbtn3.setVisibility(View.VISIBLE);
                mbtn3.setText(String.format("%s", label));
                mbtn3.setPadding(100, 0, 0, 0);
                mbtn3.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mbtn3.setTextColor(Color.BLACK);
                mbtn3.setBackgroundResource(R.drawable.ceda_test_right_answer);
                mbtn3.setOnClickListener(buttonListener);
                mbtn3.setTag(index + 1);
                mbtn3.setTextSize(12);
                mbtn3.setScroller(new Scroller(this));
                mbtn3.setHorizontallyScrolling(true);
                mbtn3.setMovementMethod(new ScrollingMovementMethod());
                break;
            case 3:
                mbtn4.setVisibility(View.VISIBLE);
                mbtn4.setText(String.format("%s", label));
                mbtn4.setPadding(100, 0, 0, 0);
                mbtn4.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mbtn4.setTextColor(Color.BLACK);
                mbtn4.setBackgroundResource(R.drawable.ceda_test_right_answer);
                mbtn4.setOnClickListener(buttonListener);
                mbtn4.setTag(index + 1);
                mbtn4.setTextSize(12);
                mbtn4.setScroller(new Scroller(this));
                mbtn4.setHorizontallyScrolling(true);
                mbtn4.setMovementMethod(new ScrollingMovementMethod());
                break;
            case 4:
                mbtn5.setVisibility(View.VISIBLE);
                mbtn5.setText(String.format("%s", label));
                mbtn5.setPadding(100, 0, 0, 0);
                mbtn5.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                mbtn5.setTextColor(Color.BLACK);
                mbtn5.setBackgroundResource(R.drawable.ceda_test_right_answer);
                mbtn5.setOnClickListener(buttonListener);
                mbtn5.setTag(index + 1);
                mbtn5.setTextSize(12);
                mbtn5.setScroller(new Scroller(this));
                mbtn5.setHorizontallyScrolling(true);
                mbtn5.setMovementMethod(new ScrollingMovementMethod());
                break;
        }
    }

    /**
     * Only records a choice. Nothing is saved until confirm, so the user may change the choice
     * until confirm disables the buttons.
     */
    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Button tempAnsBtn = (Button) view;

            // Resets all five backgrounds so only the latest tap stays highlighted.
            mbtn1.setBackgroundResource(R.drawable.ceda_test_right_answer);
            mbtn2.setBackgroundResource(R.drawable.ceda_test_right_answer);
            mbtn3.setBackgroundResource(R.drawable.ceda_test_right_answer);
            mbtn4.setBackgroundResource(R.drawable.ceda_test_right_answer);
            mbtn5.setBackgroundResource(R.drawable.ceda_test_right_answer);

            tempAnsBtn.setBackgroundResource(R.drawable.ceda_test_right_correct_answer);

            // E.g. tapping the third button stores "3".
            answerTag = String.valueOf(tempAnsBtn.getTag());
            finishAnswer = true;
        }
    };

    /**
     * Shown when test mode passes the last question; confirming opens the menu activity and closes
     * this screen.
     */
    private void endTest() {
        Dialog.AlertMe(ListeningTestActivity.this, "", getString(R.string.test_finished), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent i = new Intent(ListeningTestActivity.this, MenuActivitiy.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing menu instance
                // instead of stacking a new one on top.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }

        });
    }

    /**
     * Moves to the following question, stopping audio before startTest builds it.
     */
    private void nextQuestion() {
        if (fiStudyType == 0) {
            // With ten questions, index 9 equals MAX_QUESTIONS, so a tap there ends the test
            // rather than advancing.
            if (iCurrentQuestionIndex < MAX_QUESTIONS) {
                iCurrentQuestionIndex++;
                stopMediaPlayerSTS();
                startTest();
            } else {
                endTest();
            }
        } else {
            // Review mode has no end. When the incremented index passes the last question,
            // falQuestions.get in startTest throws IndexOutOfBoundsException, and the catch starts
            // again from the first question.
            iCurrentQuestionIndex++;
            stopMediaPlayerSTS();
            try {
                startTest();
            } catch (IndexOutOfBoundsException e) {
                iCurrentQuestionIndex = 0;
                startTest();
            }
        }
    }

    // Tag 1: confirm the selected answer, tag 2: go to the next question
    private View.OnClickListener confirmNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ImageView iv = (ImageView) view;
            // Tags are set as Integer 1 or 2 and parsed back from their string form; other values
            // match no case and do nothing.
            switch (Integer.parseInt(view.getTag().toString())) {
                case 1:
                    // Confirm blocks further choices and the button itself, stops countdown and
                    // audio, then saves after 500 ms through the UI handler;
                    // SaveTestTask.onPostExecute enables the button again.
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
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                save(TYPE_CONFIRM, answerTag);
                            }
                        }, 500);

                        // The image becomes next at once but stays disabled until the save
                        // re-enables it.
                        iv.setImageResource(R.drawable.mobile_ceda_learning_program_next);
                        iv.setTag(2);
                    } else {
                        // Without a choice or timeout, confirm only asks for an answer and changes
                        // nothing.
                        Dialog.AlertMe(ListeningTestActivity.this, "", getString(R.string.choose_answer), null);
                    }
                    break;
                case 2:
                    // In test mode the icon and tag return to confirm for the new question; this
                    // also happens when nextQuestion shows the end dialog.
                    nextQuestion();
                    if (fiStudyType == 0) {
                        iv.setImageResource(R.drawable.ceda_confirm_button);
                        iv.setTag(1);
                    }
                    break;
            }
        }
    };

    /**
     * Scores the current question and sends it to the server. isNull TYPE_TIMER counts as wrong
     * without comparing, while TYPE_CONFIRM compares seleted_anscode with getFsAnswer. The
     * on-screen counters and study_count are updated before the request starts.
     */
    private void save(int isNull, String seleted_anscode) {
        // Answers are recorded only while fewer than iTestCount have been saved. After that,
        // neither the feedback icons nor the server request happen, and next, which confirm
        // disabled, comes back at once.
        if (study_count < iTestCount) {
            // Copied into locals for the request; fiStudyCount is the size of the whole sentence
            // list, not only this question's sentences.
            int fiContentId = this.fiContentId;
            int fiStudyCount = falSentences.size();
            int fiTestStudyCnt = this.fiTestStudyCnt;
            int fiQuestionCount = falQuestions.size();

            mivXOText.setVisibility(View.VISIBLE);
            mivXO.setVisibility(View.VISIBLE);
            mivXOHands.setVisibility(View.VISIBLE);
            // Starts as a wrong mark and becomes "O" only on a matching answer.
            String tmpOX = "X";
            // The timeout path switches the image to next itself, since the confirm listener did
            // not run.
            if (isNull == TYPE_TIMER) {
                wrongCount++;
                mivXOHands.setImageResource(R.drawable.ceda_wrong_hand);
                mivXO.setImageResource(R.drawable.ceda_x_icon);
                mivXOText.setImageResource(R.drawable.ceda_wrong_text);
                mivNext.setImageResource(R.drawable.mobile_ceda_learning_program_next);
                mivNext.setTag(2);

                // A timeout is sent as answer code -1.
                seleted_anscode = "-1";
            } else {
                // Compares strings, e.g. answer tag "2" against a stored answer "2".
                if (seleted_anscode.equals(falQuestions.get(iCurrentQuestionIndex).getFsAnswer())) {
                    POINTS++;
                    corCount++;
                    mivXOHands.setImageResource(R.drawable.ceda_best_hand);
                    mivXO.setImageResource(R.drawable.ceda_o_icon);
                    mivXOText.setImageResource(R.drawable.ceda_best_text);
                    tmpOX = "O";
                } else {
                    wrongCount++;
                    mivXOHands.setImageResource(R.drawable.ceda_wrong_hand);
                    mivXO.setImageResource(R.drawable.ceda_x_icon);
                    mivXOText.setImageResource(R.drawable.ceda_wrong_text);
                }
            }

            mtvCorrect.setText(String.valueOf(corCount));
            mtvWrong.setText(String.valueOf(wrongCount));

            // Packs question id, answer code and mark as id|code|mark, e.g. "57|3|O";
            // doInBackground reads the last character of this string to decide on the point
            // request.
            String testData = falQuestions.get(iCurrentQuestionIndex).getFiId() + "|" + seleted_anscode + "|" + tmpOX;
            // Incremented before sending, so SCnt includes this answer, e.g. the first save from 0
            // sends 1.
            study_count++;

            // Thirteen strings in fixed order, read by index in doInBackground: user, set,
            // content, TYPE, study count, correct count, points, sentence count, test study count,
            // question count, data, wrong-test flag and isNull.
            new SaveTestTask().execute(
                    Constants.USERID + "",
                    Constants.SetID + "",
                    fiContentId + "",
                    TYPE + "",
                    study_count + "",
                    corCount + "",
                    POINTS + "",
                    fiStudyCount + "",
                    fiTestStudyCnt + "",
                    fiQuestionCount + "",
                    testData,
                    "0",
                    isNull + "");
        } else {
            mivNext.setEnabled(true);
        }
    }

    /**
     * Calling this twice stops the player only once, since it clears boolPlay.
     */
    private void stopMediaPlayerSTS() {
        if (boolPlay) {
            mMediaPlayerSTS.stop();
            boolPlay = false;
        }
    }

    /**
     * Set by onStop so that onResume rebuilds the player only after the activity was actually
     * stopped, not on its first resume.
     */
    private boolean fromStop = false;

    /**
     * The countdown starts only in test mode and only at the second report; later reports still
     * raise playCount but start nothing.
     */
    private MediaPlayerSTS.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerSTS.OnSeekReachEndListener() {
        @Override
        public void onSeekReachEnd() {
            if (boolPlay) {
                playCount++;
                if (playCount == 2 && fiStudyType == 0) {
                    StartTimer();
                }
            }
        }
    };

    /**
     * Extracts the picture <SetID>_<contentId>.jpg from the set's zip into one fixed cache file,
     * overwritten by each question, and opens it. E.g. SetID 42 and content 1203 read entry
     * 42_1203.jpg from 000042.zip. Returns null on a missing entry or any exception.
     */
    private FileInputStream prepareImageFileCache(int fiContentId, int SetID) {
        FileInputStream imageFile = null;
        try {
            File zip_filename_jpg = new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", SetID));
            String filename_jpg = String.format("%d_%d.jpg", SetID, fiContentId);

            InputStream input = CommonValues.getFileInputStream(zip_filename_jpg, filename_jpg);
            if (input != null) {
                CommonValues.streamImageToCache(this, input);
                // The cache file name is fixed, so it must be opened after streamImageToCache for
                // the stream to hold this question's picture.
                imageFile = new FileInputStream(new File(this.getCacheDir() + "/gccollect911.jpg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageFile;
    }

    /**
     * Extracts <SetID>_<contentId>.mp3 the same way, opens it and builds a new player on its
     * descriptor. Returns true once the entry was found and opened, even if newMediaPlayer returns
     * false; on a missing entry or I/O error it returns false and leaves boolPlay as it was.
     */
    private boolean prepareAudioFileCache(int fiContentId, int SetID) {
        boolean ok = false;
        playCount = 0;
        try {
            File zip_filename_mp3 = new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", SetID));
            String filename_mp3 = String.format("%d_%d.mp3", SetID, fiContentId);

            InputStream input = CommonValues.getFileInputStream(zip_filename_mp3, filename_mp3);
            if (input != null) {
                CommonValues.streamToCache(this, input);
                FileInputStream mp3file = new FileInputStream(new File(this.getCacheDir() + "/gccollect911.mp3"));
                FileDescriptor fd = mp3file.getFD();

                // The segment is set only when the player was created.
                if (mMediaPlayerSTS.newMediaPlayer(fd)) {
                    mMediaPlayerSTS.seekTo(AUDIO_START, AUDIO_STOP);
                }
                ok = true;
                boolPlay = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mtvTimer.setText("10");

        return ok;
    }

    @Override
    protected void onStop() {
        if (mMediaPlayerSTS != null) {
            mMediaPlayerSTS.release();
            boolPlay = false;
        }
        // A countdown cancelled here is not resumed; onResume either advances or rebuilds the
        // question with a fresh count.
        fromStop = true;
        pauseTimer();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromStop) {
            mMediaPlayerSTS = new MediaPlayerSTS();
            mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
            if (isFinishSaving) {
                nextQuestion();
                if (fiStudyType == 0) {
                    mivNext.setImageResource(R.drawable.ceda_confirm_button);
                    mivNext.setTag(1);
                }
            } else {
                startTest();
            }
            fromStop = false;
        }
    }

    /**
     * Posting to the main looper builds the CountDownTimer on the UI thread, whose Looper its
     * internal Handler needs, whatever thread the seek-end callback arrives on.
     */
    private void StartTimer() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // 10500 ms with 1000 ms ticks: the first tick reads 10500 / 1000 = 10, later ones
                // 9 and lower, and onFinish sets 0 about 10.5 s after start.
                mCountDownTimer = new CountDownTimer(10500, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Shows whole seconds left by integer division, e.g. 6400 ms shows 6.
                        mtvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        mtvTimer.setText("0");
                        finishAnswer = true;
                        // A timeout is saved exactly like an answer, with isNull 1, and marked
                        // saved, so a return from the background moves on to the next question.
                        isFinishSaving = true;
                        save(TYPE_TIMER, "-1");
                    }
                }.start();
            }
        });
    }

    /**
     * Cancels the latest countdown if one was started, so its onFinish does not run afterward.
     */
    private void pauseTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Sends one saved answer on a background thread while a progress spinner covers the screen; a
     * correct answer the server accepts also triggers the point and daily requests.
     */
    private class SaveTestTask extends AsyncTask<String, Void, String> {

        /**
         * Holds the isNull flag taken from the last parameter.
         */
        private int type = -1;

        @Override
        protected void onPreExecute() {
            // The spinner appears before any network work and is removed in onPostExecute.
            Dialog.ShowProgressSpinner(ListeningTestActivity.this, getString(R.string.saving));
            super.onPreExecute();
            // Audio stops while the save runs. A save due after onStop finds the player released
            // and boolPlay cleared.
            stopMediaPlayerSTS();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "-1";

            String web_url = "https://www.learnserver.example/~app_LINK/LC/updateusertestquestions.php";

            // The id|code|mark string is kept to check its mark after the reply.
            String data = params[10];

            List<NameValuePair> urlParameters = new ArrayList<>();
            // UID is read from Constants.USERID directly; the first parameter from save carries
            // the same value.
            urlParameters.add(new BasicNameValuePair("UID", Constants.USERID + ""));
            urlParameters.add(new BasicNameValuePair("SID", params[1]));
            urlParameters.add(new BasicNameValuePair("CID", params[2]));
            urlParameters.add(new BasicNameValuePair("TYP", params[3]));
            urlParameters.add(new BasicNameValuePair("SCnt", params[4]));
            urlParameters.add(new BasicNameValuePair("CorCnt", params[5]));
            urlParameters.add(new BasicNameValuePair("Point", params[6]));
            urlParameters.add(new BasicNameValuePair("SenCnt", params[7]));
            urlParameters.add(new BasicNameValuePair("TestStudyCnt", params[8]));
            urlParameters.add(new BasicNameValuePair("QCnt", params[9]));
            urlParameters.add(new BasicNameValuePair("Data", params[10]));
            urlParameters.add(new BasicNameValuePair("WrongTest", params[11]));

            type = Integer.parseInt(params[12]);

            try {
                HttpPost post = new HttpPost(web_url);
                HttpClient client = new DefaultHttpClient();
                post.setEntity(new UrlEncodedFormEntity(urlParameters, "utf-8"));

                HttpResponse response = client.execute(post);
                InputStream inputStream = response.getEntity().getContent();
                result = CommonValues.convertStreamToString(inputStream).trim();

                // The follow-up requests run only when the reply is exactly 1 and the mark is "O";
                // any other reply ends the task with that reply as the result.
                if (result.trim().equals("1")) {
                    if (data.substring(data.length() - 1).equals("O")) {
                        // Requests a day point of 1 for the user and program, passed in the query
                        // string, then records the daily entry.
                        HttpPost insPost = new HttpPost(
                                String.format("https://www.learnserver.example/~app_LOGIN/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s",
                                        Constants.USERID, Constants.PROGRAM_ID, 1));
                        client = new DefaultHttpClient();
                        response = client.execute(insPost);
                        inputStream = response.getEntity().getContent();
                        dailyInsert();
                    }
                }
                client.getConnectionManager().shutdown();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException cpe) {
                cpe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Dialog.DismissProgressSpinner();
            mivNext.setEnabled(true);
        }

        /**
         * Posts user, program, set, category, title and date with the listening-test flag; any
         * failure is only printed.
         */
        private void dailyInsert() {
            String url = "https://www.learnserver.example/~app_LOGIN/program_link/study_daily_insert.php";

            List<NameValuePair> vars = new ArrayList<>();
            vars.add(new BasicNameValuePair("user_id", String.valueOf(Constants.USERID)));
            vars.add(new BasicNameValuePair("program_id", String.valueOf(Constants.PROGRAM_ID)));
            vars.add(new BasicNameValuePair("set_id", String.valueOf(Constants.SetID)));
            vars.add(new BasicNameValuePair("category_id", String.valueOf(Constants.CategoryID)));
            try {
                // Encoded with URLEncoder before being added; on an encoding error the title is
                // left out of the form.
                vars.add(new BasicNameValuePair("category_title", URLEncoder.encode(Constants.CatTitle, "utf-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The start date is whatever CommonValues.getdate returns when the request runs.
            vars.add(new BasicNameValuePair("start_date", CommonValues.getdate()));
            vars.add(new BasicNameValuePair("listeningtest", "1"));

            try {
                HttpPost post = new HttpPost(url);
                HttpClient client = new DefaultHttpClient();
                // Without a charset argument the form uses the entity's default encoding, unlike
                // the UTF-8 form in doInBackground.
                post.setEntity(new UrlEncodedFormEntity(vars));
                HttpResponse response = client.execute(post);
                InputStream inputStream = response.getEntity().getContent();
                client.getConnectionManager().shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
