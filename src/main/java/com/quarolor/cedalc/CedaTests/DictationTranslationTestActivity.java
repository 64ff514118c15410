/*
 * Runs a word-ordering quiz over a list of sentences in one of two modes, picked by the intent's
 * TYPE extra: 3 is dictation, where the learner arranges jumbled English words while the
 * sentence's audio clip plays, and 5 is translation, where the learner arranges jumbled translated
 * words and then grades themselves against a model answer. initViews reads the views and intent
 * counters, and onResume starts the chosen mode at the current sentence position. The Start
 * methods load that sentence and build a grid of word buttons through initTable. Word taps append
 * to shared answer lists, and tapping the answer text undoes the last pick. Once every word is
 * placed, confirm either grades the answer (dictation) or reveals the model answer (translation).
 * The save methods post the result in SaveDictationTask, and after a successful reply nextItem
 * repeats the sentence after a wrong answer or moves on, closing the screen after iTestCount
 * questions.
 */
package com.quarolor.cedalc.CedaTests;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.cedalc.CedaModels.Sentence;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.libs.media.MediaPlayerIrender;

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
import org.apache.http.protocol.HTTP;

public class DictationTranslationTestActivity extends Activity {

    private StorageLib fStorageLib;
    private TableLayout mtblChoices;
    private TextView mtvAnswer;
    private TextView mtvQuestionGuide;
    private ImageView mivMuteButton;
    private TextView mtvQuestionCount;

    public int point;
    private int answerStatus;
    public int doneCount;
    private int sentenceId;
    private int contentId;
    private String[] sArrJumbleSentence;
    private String[] sArrCorrectSentence;
    /**
     * Words picked so far, in tap order. This list is kept parallel with
     * iArrListSelectedWordsIndex, so entry i in both refers to the same tap, and undo always
     * removes the last entry of each.
     */
    private ArrayList<String> sArrAnswerSentence;
    /**
     * Button ids of the picked words. These ids equal the words' positions in the jumbled array,
     * and changeToWrongButton and enableButton find buttons by this value.
     */
    private ArrayList<Integer> iArrListSelectedWordsIndex;
    private ArrayList<Sentence> falSentences;

    private ImageView mivTitleText;
    private ImageView mivBack;
    private ImageView mivList;
    private ImageView mivOut;

    private int iCurrentSentencePosition;
    private int playCount;
    private MediaPlayerIrender mMediaPlayerSTS;
    private int TYPE;

    private ScrollView msvChoices;
    private TextView mtvModelAnswer;
    private ImageView mivTranCorrect;
    private ImageView mivTranWrong;
    private ImageView mivConfirm;

    private boolean fromHint = false;
    private LinearLayout mDialogCW;
    private ImageView mivDialogHand, mivDialogText;
    /**
     * Starts as the intent's done count and is raised on each correct save. It sets the starting
     * sentence position and is sent to the server as the done count.
     */
    private int fiDoneCnt = 0;
    /**
     * Number of questions in this session. Once the position reaches this value, nextItem ends the
     * screen instead of loading another sentence.
     */
    private int iTestCount;
    private final int level =1;
    /**
     * Highest test index that may be saved. Both save methods do nothing for a sentence whose test
     * index is greater than this.
     */
    private int fiTest = 0;
    private String sHintUse = "";
    /**
     * True once an audio clip has been set up. It gates both stopping and the end-of-clip replay,
     * and it keeps stop from reaching the player before any Start method has created one.
     */
    private boolean boolPlay;

    private View viewLayout;
    private AutofitTextView mtvAcademyName, mtvStudentName;
    private LCApplication lcApp;
    private boolean isMute = false;
    private boolean wrongSequence = false;
    /**
     * Set only when every word has been placed. A successful save moves on to nextItem only while
     * this is true.
     */
    private boolean finishAnswer = false;
    /**
     * Number of words placed. It equals the size of both pick lists and is compared with the
     * correct sentence length to unlock confirm.
     */
    private int counter = 0;
    private StringBuilder builder;

    /**
     * Static, so these values outlive this screen. Each holds a sentence's trial count as read
     * just before a wrong answer increments it.
     */
    public static int dicttrials, transtrials;
    /**
     * Created with the screen on the main thread, so the delayed finish posted in nextItem runs
     * there.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictation_test);
        // Fetches the server date in the background. This screen does not wait for the result.
        new CommonValues.getServerDate().execute();
        // Views and intent extras must be read here, before onResume, because onResume depends on
        // TYPE and the sentence list.
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // When muted, the mute button has already stopped playback, so only an audible session
        // needs stopping here.
        if(!isMute)
        stopMediaPlayerSTS();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!isMute)
        stopMediaPlayerSTS();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume restarts the current sentence, which rebuilds the word grid and discards any
        // partly built answer. A TYPE other than 3 or 5 starts nothing.
        if(TYPE == 3){
            StartDictationTest();
        }else if(TYPE == 5){
            mivTitleText.setImageResource(R.drawable.ceda_translation_title);
            StartTranslationTest();
        }
    }

    private void initViews(){
        mtblChoices = (TableLayout) findViewById(R.id.tblChoices);
        mtvAnswer = (TextView) findViewById(R.id.tvAnswer);
        mtvQuestionGuide = (TextView) findViewById(R.id.tvQuestionGuide);
        mivMuteButton = (ImageView) findViewById(R.id.ivMuteButton);
        mtvQuestionCount = (TextView) findViewById(R.id.tvQuestionCount);
        mivTitleText = (ImageView) findViewById(R.id.ivTitleText);
        mivBack = (ImageView) findViewById(R.id.ivBack);
        mivList = (ImageView) findViewById(R.id.ivList);
        mivOut = (ImageView) findViewById(R.id.ivOut);

        msvChoices = (ScrollView) findViewById(R.id.svChoices);
        mtvModelAnswer = (TextView) findViewById(R.id.tvModelAnswer);
        mivTranCorrect = (ImageView) findViewById(R.id.ivTranCorrect);
        mivTranWrong = (ImageView) findViewById(R.id.ivTranWrong);
        mivConfirm = (ImageView)findViewById(R.id.ivConfirm);

        mDialogCW = (LinearLayout)findViewById(R.id.correctWrongDialog);
        mivDialogHand = (ImageView)findViewById(R.id.ivDialogHand);
        mivDialogText = (ImageView)findViewById(R.id.ivDialogText);

        lcApp = (LCApplication)getApplication();
        fStorageLib = new StorageLib(this);
        mivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMediaPlayerSTS();
                onBackPressed();
            }
        });
        mivList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMediaPlayerSTS();
                lcApp.home();
            }
        });
        mivOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopMediaPlayerSTS();
                CommonValues.ShowExitDialog(DictationTranslationTestActivity.this);
            }
        });
        mtvAcademyName = (AutofitTextView)findViewById(R.id.tvAcademyName);
        mtvStudentName = (AutofitTextView)findViewById(R.id.tvStudentName);

        mtvAcademyName.setText(Constants.mCenterName);
        mtvStudentName.setText(Constants.mStudentName);

        mivMuteButton.setOnClickListener(onClickListener);

        sArrAnswerSentence = new ArrayList<String>();
        iArrListSelectedWordsIndex = new ArrayList<Integer>();
        falSentences = new ArrayList<Sentence>();
        // The empty list made on the line above is replaced by the list from CommonValues. Every
        // sentence position below indexes into this list.
        falSentences = CommonValues.getSentences();

        // Selects the mode: 3 runs dictation and 5 runs translation. Missing extras default to 0.
        TYPE = getIntent().getIntExtra("TYPE", 0);
        fiTest = getIntent().getIntExtra("iStdyCnt", 0);
        fiDoneCnt = getIntent().getIntExtra("iDoneCnt", 0);
        iTestCount = getIntent().getIntExtra("iTestCnt", 0);

        // The session resumes at the first sentence not yet done. For example, iDoneCnt 3 starts
        // at position 3, which is shown as question 4.
        iCurrentSentencePosition = fiDoneCnt;
    }

    /**
     * Loads the current sentence for dictation. Answer words come from the jumbled English,
     * grading compares against the English split on single spaces, and the guide shows the masked
     * sentence for zero picks. A new player is made on each call, and audio starts unless muted.
     */
    @SuppressWarnings("ConstantConditions")
    private void StartDictationTest(){
        mtvAnswer.setOnClickListener(tvAnswerClickListener);
        mMediaPlayerSTS = new MediaPlayerIrender();
        mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
        contentId = falSentences.get(iCurrentSentencePosition).getFiPassageID();
        sentenceId = falSentences.get(iCurrentSentencePosition).getFiId();
        sArrJumbleSentence = falSentences.get(iCurrentSentencePosition).getJumbledSentence();
        sArrCorrectSentence = falSentences.get(iCurrentSentencePosition).getFsEnglish().split(" ");
        initTable(sArrJumbleSentence);
        // Positions are zero-based, so position 2 out of 10 questions shows "3/10".
        mtvQuestionCount.setText(iCurrentSentencePosition + 1 +"/"+ iTestCount);
        mtvAnswer.setText("");
        mtvQuestionGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
        mDialogCW.setVisibility(View.GONE);
        if (!isMute)
        prepareAudioFileCache(contentId, Constants.SetID);
    }

    /**
     * Works like the dictation loader, with three differences. Answer words come from the jumbled
     * translation, the guide shows the English sentence, and the model answer text is filled in
     * but stays hidden until confirm.
     */
    @SuppressWarnings("ConstantConditions")
    private void StartTranslationTest(){
        // Undoes the model-answer view left by the previous question, so the word grid is visible
        // again.
        hideModelAnswerandButtons();
        mtvAnswer.setOnClickListener(tvAnswerClickListener);
        mMediaPlayerSTS = new MediaPlayerIrender();
        mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
        contentId = falSentences.get(iCurrentSentencePosition).getFiPassageID();
        sentenceId = falSentences.get(iCurrentSentencePosition).getFiId();
        sArrJumbleSentence = falSentences.get(iCurrentSentencePosition).getJumbledTranslation();
        sArrCorrectSentence = falSentences.get(iCurrentSentencePosition).getFsTranslation().split(" ");
        initTable(sArrJumbleSentence);
        mtvQuestionCount.setText(iCurrentSentencePosition + 1 +"/"+iTestCount);
        mtvAnswer.setText("");
        mtvQuestionGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getFsEnglish()));
        mtvModelAnswer.setText(falSentences.get(iCurrentSentencePosition).getFsTranslation());
        mDialogCW.setVisibility(View.GONE);
        if (!isMute)
        prepareAudioFileCache(contentId, Constants.SetID);
    }

    /**
     * Rebuilds the word grid and resets all per-question answer state: counter, builder, both pick
     * lists and finishAnswer. A null word array leaves the grid empty, but confirm is still reset.
     */
    @SuppressWarnings("ConstantConditions")
    private void initTable(final String[] sSentence){
        counter = 0;
        builder = new StringBuilder();
        finishAnswer = false;
        mtblChoices.removeAllViews();
        sArrAnswerSentence.clear();
        iArrListSelectedWordsIndex.clear();
        if(sSentence != null) {
            Button button;
            final int NO_OF_BUTTONS_PER_ROW = 5;
            int index = 0;
            int i;

            TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(mtblChoices.getLayoutParams());
            tableRowParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            TableRow.LayoutParams params = new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            // One extra row; buttons past the last word are hidden placeholders
            int NO_OF_ROWS = (sSentence.length / NO_OF_BUTTONS_PER_ROW) + 1;
            for (int r = 0; r < NO_OF_ROWS; r++) {
                TableRow row = new TableRow(this);
                row.setLayoutParams(tableRowParams);
                for (i = 0; i < NO_OF_BUTTONS_PER_ROW; i++) {
                    button = new Button(this);
                    // Each button's id equals its word's index in sSentence. With 7 words there
                    // are 2 rows of 5, and indices 7 to 9 throw, becoming invisible, disabled
                    // placeholders. With 10 words a third row is made of placeholders only.
                    index = (r * NO_OF_BUTTONS_PER_ROW) + i;
                    try {

                        button.setText(sSentence[index]);
                        button.setTextColor(Color.BLACK);
                        button.setBackgroundResource(R.drawable.ceda_word_icon);
                        button.setLayoutParams(params);
                        button.setOnClickListener(buttonListener);
                        button.setId(index);
                        button.setTextSize(14);
                    } catch (IndexOutOfBoundsException e) {
                        button.setEnabled(false);
                        button.setVisibility(View.INVISIBLE);
                        button.setLayoutParams(params);
                    } finally {
                        // Added in finally so placeholders still fill their cells. This keeps
                        // every row at five buttons and makes layout order match index order,
                        // which changeToWrongButton relies on.
                        row.addView(button);
                    }
                }
                mtblChoices.addView(row);
            }
        }
        // Confirm stays off until the last word is placed. Its listener is replaced on every
        // rebuild.
        mivConfirm.setEnabled(false);
        mivConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mivConfirm.setEnabled(false);
                // Dictation grades and saves at once. Translation only reveals the model answer
                // and waits for the learner to grade themselves.
                if(TYPE == 3) {
                    fromHint = false;
                    checkSentenceAnswer();
                    // checkSentenceAnswer runs first and rewrites the answer text with the same
                    // words, so the trimmed text read here is what saveDictation compares with the
                    // stored English.
                    saveDictation(mtvAnswer.getText().toString().trim(), Constants.USERID, Constants.SetID, contentId, TYPE, sentenceId, doneCount, falSentences.size(), 0, 1, mtvAnswer.getText().toString().trim() + "|" + sHintUse + "|", point, false);
                } else {
                    showModelAnswerandButtons();
                }
            }
        });
    }

    private void checkSentenceAnswer() {
        mtvAnswer.setText("");
        for (int i = 0; i < counter; i++) {
            if (!sArrCorrectSentence[i].equals(sArrAnswerSentence.get(i))) {
                String val = "<font color=\"red\">" + "<b>" + sArrAnswerSentence.get(i) + "</b></font>";
                Spanned spanned = Html.fromHtml(val + " ");
                mtvAnswer.append(spanned);
                changeToWrongButton(iArrListSelectedWordsIndex.get(i));
            } else {
                mtvAnswer.append(sArrAnswerSentence.get(i) + " ");
            }
        }
    }

    /**
     * Walks all buttons in layout order, counting placeholders too, so the running count equals
     * the id given in initTable. It stops at the first match.
     */
    private void changeToWrongButton(int index) {
        int x = 0;
        for (int i = 0; i < mtblChoices.getChildCount(); i++) {
            View view = mtblChoices.getChildAt(i);
            if (view instanceof TableRow) {
                TableRow row = (TableRow) view;
                for (int j = 0; j < row.getChildCount(); j++) {
                    Button button = (Button) row.getChildAt(j);
                    if (x == index) {
                        button.setBackgroundResource(R.drawable.ceda_wrong_word_icon);
                        return;
                    }
                    x++;
                }

            }
        }
    }

    /**
     * Undo step. It resets the button whose id matches, then drops the last entry from both pick
     * lists and rebuilds the answer text from what remains. This assumes the id given is the last
     * pick, which tvAnswerClickListener ensures.
     */
    private void enableButton(int index) {
        for (int i = 0; i < mtblChoices.getChildCount(); i++) {
            View view = mtblChoices.getChildAt(i);
            if (view instanceof TableRow) {
                TableRow row = (TableRow) view;
                for (int j = 0; j < row.getChildCount(); j++) {
                    Button button = (Button) row.getChildAt(j);
                    if (button.getId() == index) {
                        counter--;
                        button.setBackgroundResource(R.drawable.ceda_word_icon);
                        button.setEnabled(true);
                        sArrAnswerSentence.remove(sArrAnswerSentence.size()-1);
                        iArrListSelectedWordsIndex.remove(iArrListSelectedWordsIndex.size()-1);
                        builder.delete(0, builder.length());
                        for (String word : sArrAnswerSentence) {
                            builder.append(word).append(" ");
                        }
                        mtvAnswer.setText(builder);
                        if(TYPE == 3) {
                            // In dictation, the guide is redrawn for the smaller number of picks.
                            mtvQuestionGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
                        }
                    }
                }
            }
        }
    }

    /**
     * Translation reveal. It hides the grid, shows the model answer and the two self-grade
     * buttons, and detaches undo so the answer can't change after confirm.
     */
    private void showModelAnswerandButtons() {
        mtvModelAnswer.setVisibility(View.VISIBLE);
        msvChoices.setVisibility(View.GONE);
        mivTranWrong.setVisibility(View.VISIBLE);
        mivTranCorrect.setVisibility(View.VISIBLE);
        mtvAnswer.setOnClickListener(null);
        mivTranCorrect.setOnClickListener(translationButtonListener);
        mivTranWrong.setOnClickListener(translationButtonListener);
    }

    private void hideModelAnswerandButtons() {
        mtvModelAnswer.setVisibility(View.GONE);
        msvChoices.setVisibility(View.VISIBLE);
        mivTranWrong.setVisibility(View.GONE);
        mivTranCorrect.setVisibility(View.GONE);
    }

    /**
     * Called when playback reaches the end position set by seekTo. Reloading the clip replays the
     * same sentence segment, so the audio loops until stopped or muted.
     */
    private MediaPlayerIrender.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerIrender.OnSeekReachEndListener() {
        @Override
        public void onSeekReachEnd(int iCurrentPosition) {

            // Replay the sentence audio while playing and not muted
            if (boolPlay && !isMute) {
                prepareAudioFileCache(contentId, Constants.SetID);
            }
        }
    };

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Button button = (Button) v;
            button.setEnabled(false);
            iArrListSelectedWordsIndex.add(v.getId());
            button.setBackgroundResource(R.drawable.ceda_select_icon);
            if(TYPE == 3) {
                mtvQuestionGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
            }
            sArrAnswerSentence.add(button.getText().toString());
            builder.delete(0, builder.length());
            for (String word : sArrAnswerSentence) {
                builder.append(word).append(" ");
            }
            mtvAnswer.setText(builder);
            counter++;

            if(counter == sArrCorrectSentence.length){
                finishAnswer = true;
                stopMediaPlayerSTS();
                mivConfirm.setEnabled(true);
            }

        }
    };

    private View.OnClickListener tvAnswerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Undoes the latest pick; the guard avoids removing from empty lists. Confirm is then
            // disabled because the answer is one word short.
            if (!iArrListSelectedWordsIndex.isEmpty() && !sArrAnswerSentence.isEmpty()) {
                enableButton(iArrListSelectedWordsIndex.get(iArrListSelectedWordsIndex.size() - 1));
            }
            mivConfirm.setEnabled(false);
        }
    };

    private View.OnClickListener translationButtonListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both buttons are disabled to block a second save. onPostExecute enables them again.
            mivTranCorrect.setEnabled(false);
            mivTranWrong.setEnabled(false);
            switch (v.getId()){
                // The "correct" self-grade passes isMore as true, which saveTranslation treats as
                // a right answer.
                case R.id.ivTranCorrect:
                    String ansText = mtvAnswer.getText().toString().trim();
                    saveTranslation(ansText, Constants.USERID, Constants.SetID, contentId, TYPE, sentenceId, doneCount, falSentences.size(), 0, 1, mtvAnswer.getText().toString().trim(), point, answerStatus, true);

                    break;
                case R.id.ivTranWrong:
                    String ansText2 = mtvAnswer.getText().toString().trim();
                    saveTranslation(ansText2, Constants.USERID, Constants.SetID, contentId, TYPE, sentenceId, doneCount, falSentences.size(), 0, 1, mtvAnswer.getText().toString().trim(), point, answerStatus, false);

                    break;
                default:
                    break;
            }

        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ivMuteButton:
                    // Muting stops the audio. Unmuting reloads the current sentence's clip and
                    // plays its range again.
                    if (!isMute) {
                        mivMuteButton.setImageResource(R.drawable.ceda_speaker_off_icon);
                        stopMediaPlayerSTS();
                        isMute = true;
                    } else {
                        isMute = false;
                        mivMuteButton.setImageResource(R.drawable.ceda_speaker_icon);
                        prepareAudioFileCache(contentId,Constants.SetID);
                    }
                    break;
            }
        }
    };

    /**
     * Grades a dictation answer by exact string match with the stored English, then saves. A
     * correct answer sets status 1, raises the done count and sends point "1". A wrong answer sets
     * status 0, increments the trial count, sets wrongSequence so nextItem repeats the sentence,
     * and sends point "0".
     */
    private void saveDictation(String sEnglish, int iUserWID, int iSetID, int iContentID, int iType, int iSentenceID, int iDoneCnt, int iCntr, int iStatus, int iLevel, String describe, int point, boolean isMore)
    {
            if(falSentences.get(iCurrentSentencePosition).getFiTestIndex() <= fiTest) {
                if(falSentences.get(iCurrentSentencePosition).getFsEnglish().equals(sEnglish)) {
                    falSentences.get(iCurrentSentencePosition).setFiStatus(1);
                    fiDoneCnt++;
                    // The data sent is describe followed by the status digit, so a correct
                    // answer's data ends in "|1".
                    String sAnswer = describe + falSentences.get(iCurrentSentencePosition).getFiStatus();
                    new SaveDictationTask().execute(iUserWID + "", iSetID + "", iContentID + "", iType + "", iSentenceID + "", fiDoneCnt + "", iCntr + "", iStatus + "", iLevel + "", sAnswer, 1+"");
                    wrongSequence = false;
                    showPositiveToast();
                } else {
                    dicttrials = falSentences.get(iCurrentSentencePosition).getFiTrial();
                    falSentences.get(iCurrentSentencePosition).setFiStatus(0);
                    falSentences.get(iCurrentSentencePosition).setFiTrial(dicttrials + 1);

                    String sAnswer = describe + falSentences.get(iCurrentSentencePosition).getFiStatus();
                    fromHint = true;
                    wrongSequence = true;
                    showNegativeToast();
                    new SaveDictationTask().execute(iUserWID + "", iSetID + "", iContentID + "", iType + "", iSentenceID + "", fiDoneCnt + "", iCntr + "", iStatus + "", iLevel + "", sAnswer, 0+"");
                }
            }
    }

    /**
     * Saves a self-graded translation; isMore is the learner's own choice, not a comparison.
     * Correct sends describe with the status between bars plus the suffix "next". Wrong sends
     * describe alone, with the status as an extra parameter that doInBackground appends to the
     * reply.
     */
    private void saveTranslation(String sEnglish, int iUserWID, int iSetID, int iContentID, int iType, int iSentenceID, int iDoneCnt, int iCntr, int iStatus, int iLevel, String describe, int point, int answerStatus, boolean isMore)
    {
        if(falSentences.get(iCurrentSentencePosition).getFiTestIndex() <= fiTest) {
            if(isMore) {
                falSentences.get(iCurrentSentencePosition).setFiStatus(1);
                fiDoneCnt++;
                String sAnswer = describe + "|" + falSentences.get(iCurrentSentencePosition).getFiStatus() + "|";
                new SaveDictationTask().execute(iUserWID + "", iSetID + "", iContentID + "", iType + "", iSentenceID + "", fiDoneCnt + "", iCntr + "", iStatus + "", iLevel + "", sAnswer, 1+"",
                        "next");
                wrongSequence = false;
                showPositiveToast();
            } else {
                transtrials = falSentences.get(iCurrentSentencePosition).getFiTrial();
                falSentences.get(iCurrentSentencePosition).setFiStatus(0);
                falSentences.get(iCurrentSentencePosition).setFiTrial(transtrials +1);
                new SaveDictationTask().execute(iUserWID + "", iSetID + "", iContentID + "", iType + "", iSentenceID + "", fiDoneCnt + "", iCntr + "", iStatus + "", iLevel + "", describe, 0+"",
                        falSentences.get(iCurrentSentencePosition).getFiStatus()+"","no");
               wrongSequence = true;
                showNegativeToast();
            }
        }
    }

    /**
     * Posts one answer result to the server and returns a string whose "1" tells onPostExecute the
     * save worked.
     */
    private class SaveDictationTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Defaults to "0", so any caught network failure reads as an unsuccessful save.
            String result = 0+"";
            ArrayList<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
            // UID is read from Constants rather than params[0]. The other params map as follows: 1
            // set, 2 content, 3 type, 4 sentence, 5 done count, 6 sentence count, 7 status, 8
            // level, 9 data, 10 point.
            nvPairs.add(new BasicNameValuePair("UID", Constants.USERID  + ""));
            nvPairs.add(new BasicNameValuePair("SID", params[1]));
            nvPairs.add(new BasicNameValuePair("CID", params[2]));
            nvPairs.add(new BasicNameValuePair("TYP", params[3]));
            nvPairs.add(new BasicNameValuePair("SenID", params[4]+""));
            nvPairs.add(new BasicNameValuePair("SenDoneCnt", params[5]+""));
            nvPairs.add(new BasicNameValuePair("SenCnt", params[6]));
            nvPairs.add(new BasicNameValuePair("MUID", params[7]));
            nvPairs.add(new BasicNameValuePair("Level", params[8]));
            nvPairs.add(new BasicNameValuePair("Data", params[9]));
            nvPairs.add(new BasicNameValuePair("Point", params[10]));

            try {
                HttpPost httppost = new HttpPost("https://www.learning-center.example/~app_LINK/LC/updateusersentences.php");
                HttpClient httpclient = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(nvPairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);
                result = CommonValues.convertStreamToString(response.getEntity().getContent());
                result = result.trim();

                // Only an exact "1" reply triggers the point insert and the daily record, both
                // carrying the point value. Neither reply is read.
                if (result.trim().equals("1")) {
                    String strPointAPI = String.format("https://www.learning-center.example/~app_LOGIN/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s", Constants.USERID, Constants.PROGRAM_ID, params[10]);
                    httppost = new HttpPost(strPointAPI);
                    httpclient = new DefaultHttpClient();
                    HttpResponse response2 = httpclient.execute(httppost);
                    InputStream ips = response2.getEntity().getContent();
                    dailyInsert(params[10]);
                }
                httpclient.getConnectionManager().shutdown();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Translation appends params[11] to the reply. A correct answer gives "1next", and a
            // wrong one gives the reply followed by status 0, for example "10". Dictation returns
            // the reply unchanged.
            if(TYPE == 3) {
                return result;
            }
            else{
                return result + params[11];
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            mivTranCorrect.setEnabled(true);
            mivTranWrong.setEnabled(true);
            // Any "1" counts as success. So a translation result of "10" (saved, but wrong) still
            // reaches nextItem, which repeats the sentence because wrongSequence is set.
            if (!result.trim().contains("1")) {
                if(TYPE == 3)
                Dialog.AlertMe(DictationTranslationTestActivity.this, getString(R.string.dictation), getString(R.string.saving_unsuccessful), null);
                else if(TYPE == 5)
                Dialog.AlertMe(DictationTranslationTestActivity.this, getString(R.string.translation), getString(R.string.saving_unsuccessful), null);
            } else {
                // Moves on only once the answer was completed with every word placed.
                if(finishAnswer)
                nextItem();
            }
        }

        /**
         * Counts the sentences with status 1 across the whole list.
         */
        private int getSentenceDoneCount(){
            int doneCount = 0;
            for(Sentence sentence: falSentences){
                if(sentence.getFiStatus() == 1){
                    doneCount++;
                }
            }
            return doneCount;
        }

        // Saves the daily study point
        private void dailyInsert(String point) {
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("user_id", String.valueOf(Constants.USERID)));
            parameters.add(new BasicNameValuePair("program_id", String.valueOf(Constants.PROGRAM_ID)));
            parameters.add(new BasicNameValuePair("set_id", String.valueOf(Constants.SetID)));
            parameters.add(new BasicNameValuePair("category_id", String.valueOf(Constants.CategoryID)));
            try
            {
                // The category title is URL-encoded as UTF-8 first. If encoding fails, the field
                // is left out.
                parameters.add(new BasicNameValuePair("category_title", URLEncoder.encode(Constants.CatTitle, "utf-8")));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            parameters.add(new BasicNameValuePair("start_date", CommonValues.getdate()));
            //Check the content type using type reference code
            if(TYPE == 3)
            {
                // The field name depends on the mode. Any other TYPE sends no point field.
                parameters.add(new BasicNameValuePair("dictation", point));
            }
            else
            if(TYPE == 5)
            {
                parameters.add(new BasicNameValuePair("translation", point));
            }

            try
            {
                HttpPost httppost = new HttpPost ("https://www.learning-center.example/~app_LOGIN/program_link/study_daily_insert.php");
                DefaultHttpClient client = new DefaultHttpClient();
                httppost.setEntity(new UrlEncodedFormEntity(parameters));
                HttpResponse response = client.execute(httppost);
                InputStream ips = response.getEntity().getContent();
                client.getConnectionManager().shutdown();
            } catch (Exception exception)
            {
                // Failures are printed and ignored, so the result returned to onPostExecute does
                // not depend on this call.
                exception.printStackTrace();
            }
        }
    }

    /**
     * Opens the set's zip in storage and reads this content's mp3. For example, set 42 with
     * content 7 reads "42_7.mp3" from "000042.zip". It copies the stream into the cache, opens the
     * fixed cache file and plays only the sentence's start-to-end range. A null stream plays
     * nothing and leaves boolPlay unchanged.
     */
    private void prepareAudioFileCache(int iContentID, int iSetID){
        playCount = 0;
        try {
            InputStream audioStream = CommonValues.getFileInputStream(new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", iSetID)), String.format("%d_%d.mp3", iSetID, iContentID));

            if (audioStream != null) {
                try
                {
                    CommonValues.streamToCache(this, audioStream);
                    InputStream is = new FileInputStream(new File(getCacheDir() + "/" + "gccollect911" + ".mp3"));
                    FileDescriptor fd = ((FileInputStream)is).getFD();
                    if (mMediaPlayerSTS.newMediaPlayer(fd)){
                        mMediaPlayerSTS.seekTo(falSentences.get(iCurrentSentencePosition).getFiAudioStart(), falSentences.get(iCurrentSentencePosition).getFiAudioEnd());
                    }
                    boolPlay = true;
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after a successful save. A wrong answer reloads the same sentence with a fresh grid and
     * player. A correct one advances, and past iTestCount it shows the finished toast and closes
     * the screen one second later.
     */
    private void nextItem(){
        if(wrongSequence == true){

            if(TYPE == 3){
                StartDictationTest();
            }else{
                StartTranslationTest();
            }

        }else{
            iCurrentSentencePosition ++;
            stopMediaPlayerSTS();

            try {
                // Half-second pause between stopping the audio and loading the next sentence.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (iCurrentSentencePosition < iTestCount) {

                if (TYPE == 3) {
                    StartDictationTest();
                } else {
                    StartTranslationTest();
                }
            } else {
                Toast.makeText(lcApp, R.string.test_finished, Toast.LENGTH_LONG).show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

        }
    }
    /**
     * Stop is sent only to a player that has been set up, and the flag is cleared so a second call
     * does nothing.
     */
    private void stopMediaPlayerSTS(){
        if(boolPlay) {
            mMediaPlayerSTS.stop();
            boolPlay = false;
        }
    }

    @SuppressWarnings("all")
    private int getNextSentenceIndex(){
        //First look for an unfinished item after the current one, then from the beginning of the list.
        int index = iCurrentSentencePosition+1;
        while (index < falSentences.size())
        { //Loop to check for unfinished item
            if (falSentences.get(index).getFiStatus() != 1) //1 is done/finished
                break;
            index++;
        }
        // No unfinished sentence was found after the current one; -1 triggers the wrap-around scan
        // below.
        if (index >= falSentences.size())
            index = -1;
        if(index == -1) {

            // The wrap-around scan covers positions 0 to current minus 2. For example, current 4
            // checks 0, 1 and 2, and -1 is returned if none is unfinished.
            for (int loopcntr = 0; loopcntr < iCurrentSentencePosition -1; loopcntr++) {
                if (falSentences.get(loopcntr).getFiStatus() != 1) //1 is done/finished
                    return loopcntr;
            }
        }
        return index;
    }

    /**
     * Shows the correct-answer overlay. The next Start method hides it again.
     */
    private void showPositiveToast(){
        mDialogCW.setVisibility(View.VISIBLE);
        mivDialogText.setImageResource(R.drawable.ceda_best_text);
        mivDialogHand.setImageResource(R.drawable.ceda_best_hand);
    }

    /**
     * Shows the wrong-answer overlay in the same place, hidden again when the sentence reloads.
     */
    private void showNegativeToast(){
        mDialogCW.setVisibility(View.VISIBLE);
        mivDialogText.setImageResource(R.drawable.ceda_wrong_text);
        mivDialogHand.setImageResource(R.drawable.ceda_wrong_hand);
    }


}
