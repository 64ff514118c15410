/*
 * Runs a sentence composition study in which the user rebuilds an English sentence by tapping word
 * buttons laid out in a grid, then checks the result. On the first resume it loads the study's
 * sentences into a list inside a sliding drawer and fetches the user's per-sentence progress in
 * the background. Closing the drawer the first time starts the study. startStudy fills the guide
 * texts and word grid for the current position, the word buttons build the answer, and the check
 * control grades it and posts it through SaveCompositionTask. A correct, successful save moves on
 * with nextItem, which searches circularly for the next sentence not yet done and shows a
 * completion dialog when none remain. The listeners and tasks all read the same current index,
 * sentence list and pick list.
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
import com.quarolor.cedalc.holder.CompositionH;
import com.quarolor.cedalc.holder.CompositionL;
import com.quarolor.cedalc.holder.CompositionM;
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
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * <p/>
 * CompositionActivity<br/>
 * <p/>
 * This activity runs Composition with different levels (1,2,3)<br/>
 */
public class CompositionActivity extends LCActivity {

    /**
     * Application instance, passed to the XML parser when user sentences are fetched.
     */
    LCApplication lcApplication;
    /**
     * Sentences of the current study as returned by CommonValues.study; navigation, grading and
     * saving all index into it with iCurrentSentencePosition.
     */
    private List<Sentence> falSentences;
    /**
     * Adapter behind the drawer list; it is notified after every status or selection change so the
     * rows redraw.
     */
    public static AdapterSentenceList fAdapterSentenceList;

    // user data
    private int userId = 1;
    /**
     * fiSetId comes from the "iSetId" intent extra (0 if absent); sentenceId follows the sentence
     * currently being studied.
     */
    private int fiSetId, sentenceId;
    private ListView lvSentenceList;

    /**
     * Holds the sentence list; it is opened in initVariables, and its first close starts the
     * study.
     */
    private SlidingDrawer slidingDrawer;
    private RelativeLayout llDictationControlsWrapper;
    private TextView tvDictationGuide, tvDictationGuide2;
    private View rlDictGuide2;
    private ControlsManager mControlsMgr;
    /**
     * Set in onCreate and cleared on the first onResume, so initVariables runs once per activity
     * instance rather than on every resume.
     */
    private boolean fbFirstRun;
    /**
     * Words of the current sentence as shown on the buttons; its length is the number of picks
     * needed before Check is enabled.
     */
    private String[] sArrJumbleSentence;
    private Context context;

    /**
     * Ids of the tapped word buttons in tap order; these equal word indexes into
     * sArrJumbleSentence, and undo pops the last one.
     */
    private ArrayList<Integer> iArrListSelectedWordsIndex;

    /**
     * Stays true until the first pick from the list; until then list clicks do not record
     * iPrevContentId.
     */
    private boolean boolFirstClick;
    /**
     * iCurrentSentencePosition indexes falSentences; iPrevContentId keeps the id of the sentence
     * most recently left.
     */
    private int iCurrentSentencePosition, iPrevContentId;
    /**
     * Set when the user confirms the first completion dialog; after that, a nextItem call that
     * finds nothing shows the dialog that finishes the activity.
     */
    private boolean boolStudyComplete = false;

    // scoring vars
    public static int compopoint, compotrials;
    /**
     * studyId is replaced in onCreate by the shared study's id; contentId holds the passage id of
     * the current sentence.
     */
    private int answerStatus, studyId = 6, contentId;

    /**
     * Accumulates the picked words separated by single spaces; its trimmed text is what Check
     * grades.
     */
    private EditText etAnswer;

    private String sHintUse;

    private LinearLayout main_header;

    private TableLayout tblTextLayout;

    /**
     * Created in initVariables and released on stop.
     */
    private MediaPlayerSTS mMediaPlayerSTS;

    // level constant identifies the level of the study ie: 1(basic), 2(intermediate) or 3(advanced)
    private final int level = 1;

    // fiCompoDoneCnt var handles count of sentences marked done
    private int fiCompoDoneCnt = 0;

    private Timer timer;

    private HeaderManager mHeaderMgr;

    // boolCloseDrawer decides whether closing the sliding drawer starts the study
    private boolean boolCloseDrawer = true;

    // following final static constants hold the ids of the dialogs
    public final static int DIALOG_WRONG_SEQUENCE = 1, DIALOG_NO_DATA_FOUND = 2, DIALOG_STUDY_COMPLETE = 3,
            DIALOG_NOT_SAVE = 4, DIALOG_STUDY_TO_STATUS = 5;

    /**
     * Inflates the layout, captures the application and the study id, and builds the views; data
     * loading waits for the first onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_studies_layout);
        lcApplication = (LCApplication) getApplication();
        fbFirstRun = true;
        context = this;

        // CommonValues.study must already be set when this activity starts; startStudy also
        // branches on its concrete class.
        studyId = CommonValues.study.getStudyId();

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the data only once, then refreshes the header points.
        if (fbFirstRun) {
            fbFirstRun = false;
            initVariables();
            mHeaderMgr.updateUserPoints();
        }
    }


    /**
     * Releases the player and cancels the timer when each is set, before the superclass stops.
     */
    @Override
    protected void onStop() {
        if (mMediaPlayerSTS != null)
            mMediaPlayerSTS.release();

        if (timer != null)
            timer.cancel();

        super.onStop();
    }

    // releases the media player and cancels the timer without stopping the activity
    public void stop() {
        if (mMediaPlayerSTS != null)
            mMediaPlayerSTS.release();

        if (timer != null)
            timer.cancel();
    }

    /**
     * Wires the header, looks up the views used later and then sets up the study controls, which
     * need the layout to be inflated first.
     */
    private void initViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        main_header = (LinearLayout) findViewById(R.id.rlHeaderWrapper);
        mHeaderMgr = new HeaderManager(this, main_header);
        addHeaderListeners();

        String allNavs = "";
        // Header navigation set
        for (int forCount = 0; forCount < CommonValues.Navigation.length - 1; forCount++) {
            allNavs += CommonValues.Navigation[forCount];
        }

        mHeaderMgr.setNavigation(allNavs);

        lvSentenceList = (ListView) findViewById(R.id.lvSentenceList);
        slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
        tvDictationGuide = (TextView) findViewById(R.id.etDictGuideAnswers);
        tvDictationGuide2 = (TextView) findViewById(R.id.etDictGuideAnswers2);
        rlDictGuide2 = findViewById(R.id.rlDictGuide2);
        etAnswer = (EditText) findViewById(R.id.etAnswer);

        tblTextLayout = (TableLayout) findViewById(R.id.tblTextLayout);

        initControls();
    }

    /**
     * Binds the sentence list, arms the drawer, creates the player, resets the navigation state
     * and starts fetching user progress. Any exception is only printed, which can leave later
     * fields unset.
     */
    private void initVariables() {
        try {
            fiSetId = getIntent().getIntExtra("iSetId", 0);

            falSentences = new ArrayList<Sentence>();
            falSentences = CommonValues.study.getSentences();

            fAdapterSentenceList = new AdapterSentenceList(this, falSentences, false, true);
            lvSentenceList.setAdapter(fAdapterSentenceList);

            lvSentenceList.setOnItemClickListener(onSentenceItemClick);

            // The drawer starts open so the user first sees the sentence list.
            slidingDrawer.animateOpen();

            slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                @Override
                public void onDrawerClosed() {
                    // Only the first close starts the study; the flag is then cleared, so later
                    // closes, including startStudy's own animateClose, do not restart it. A list
                    // click clears the flag beforehand for the same reason.
                    if (boolCloseDrawer)
                        startStudy();

                    boolCloseDrawer = false;
                }
            });

            // current media player
            mMediaPlayerSTS = new MediaPlayerSTS();
            mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);

            iArrListSelectedWordsIndex = new ArrayList<Integer>();

            // Seeds the done count from the first user set, so LCMain.falUserSets must hold at
            // least one entry.
            fiCompoDoneCnt = LCMain.falUserSets.get(0).getFiComl();

            boolFirstClick = true;
            iPrevContentId = -1;
            iCurrentSentencePosition = 0;

            sHintUse = "";
            // Started after the adapter is attached, because each progress update notifies it.
            new GetUserSentencesTask().execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the three non-cancelable dialogs by id. Ids without a case, such as
     * DIALOG_NO_DATA_FOUND and DIALOG_NOT_SAVE, return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog ad = null;
        switch (id) {
            // Shown after a wrong answer; OK re-runs startStudy on the same sentence, which clears
            // the answer and rebuilds the word grid.
            case DIALOG_WRONG_SEQUENCE:

                ad = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.wrong_sequence)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface d, final int which) {
                                startStudy();
                            }
                        }).create();

                break;
            // First completion notice; OK only sets boolStudyComplete, so the next empty search in
            // nextItem shows DIALOG_STUDY_TO_STATUS instead.
            case DIALOG_STUDY_COMPLETE:

                ad = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.study_complete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface d, final int which) {
                                boolStudyComplete = true;
                                d.dismiss();
                            }
                        }).create();
                break;
            // Second completion notice; OK closes the activity.
            case DIALOG_STUDY_TO_STATUS:

                ad = new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.app_name))
                        .setMessage(getString(R.string.study_complete)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface d, final int which) {
                                finish();
                            }
                        }).create();
                break;
            default:
                ad = null;
        }
        return ad;
    }

    /**
     * ControlsManager<br/>
     * <p/>
     * Sets up the study controls and their initial state
     *
     * @see ControlsManager
     **/
    private void initControls() {
        llDictationControlsWrapper = (RelativeLayout) findViewById(R.id.rlLayoutWrapper);
        mControlsMgr = new ControlsManager(llDictationControlsWrapper);
        mControlsMgr.setOnControlsListener(onStudyControlsClick);
        mControlsMgr.setOnSettingsListener(onStudySettingsClick);

        // Check, hint, next and undo start disabled until a sentence is shown, and the audio
        // controls are hidden.
        mControlsMgr.disableBtnCheck();
        mControlsMgr.disableBtnHint();

        mControlsMgr.mediaStoped();

        mControlsMgr.disableNextButton();
        mControlsMgr.disableUndoButton();

        mControlsMgr.showStudySettings();

        mControlsMgr.hideAudioControls();
    }

    /**
     * Only the next, undo and check callbacks act; the others are empty.
     */
    public ControlsManager.OnControlsListener onStudyControlsClick = new ControlsManager.OnControlsListener() {

        public void onStopClick() {
        }

        public void onSendClick() {
        }

        public void onResetClick() {
        }

        public void onRecordClick() {
        }

        public void onPlayClick() {
        }

        public void onNextClick() {
            nextItem();
        }

        public void onHintClick() {
        }

        public void onUndoClick() {
            // Exceptions from UndoFunction are swallowed, for example when there is no pick left
            // to undo.
            try {
                UndoFunction();
            } catch (Exception e) {
            }
            // Needs startStudy to have set sArrJumbleSentence. Check stays enabled only while
            // every word is picked, and undo is disabled once no picks remain.
            if (iArrListSelectedWordsIndex.size() < sArrJumbleSentence.length)
                mControlsMgr.disableBtnCheck();

            if (iArrListSelectedWordsIndex.size() == 0) {
                mControlsMgr.disableUndoButton();
            }
        }

        public void onAudioClick() {
        }

        public void onCheckClick() {
            // Updates the sentence's status from the answer text and counts a trial before save
            // does the exact-match grading and posting.
            falSentences.get(iCurrentSentencePosition).updateStatusByEnglish(etAnswer.getText().toString().trim());
            falSentences.get(iCurrentSentencePosition).incrementTrial();
            fAdapterSentenceList.notifyDataSetChanged();

            save(etAnswer.getText().toString().trim(), userId, fiSetId, contentId, studyId, sentenceId, fiCompoDoneCnt,
                    falSentences.size(), 0, 1, etAnswer.getText().toString().trim(), compopoint, answerStatus);
        }
    };

    /**
     * The settings callbacks do nothing in this activity.
     */
    public ControlsManager.OnSettingsListener onStudySettingsClick = new ControlsManager.OnSettingsListener() {

        public void onOnClick() {
        }

        public void onOffClick() {
        }

        public void onDiffLClick() {
        }

        public void onDiffMClick() {
        }

        public void onDiffHClick() {
        }
    };

    /**
     * Sets up the current sentence if its status is not 1 (done); a done sentence is skipped
     * through nextItem instead.
     */
    private void startStudy() {
        mControlsMgr.hideAnswerLogo();

        if (falSentences.get(iCurrentSentencePosition).getStatus() != 1) {

            fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
            fAdapterSentenceList.notifyDataSetChanged();

            // Closing here does not re-enter startStudy, because boolCloseDrawer is already false
            // by the time this runs.
            if (slidingDrawer.isOpened())
                slidingDrawer.animateClose();

            mControlsMgr.disableBtnCheck();
            // Next is enabled at once so the user can skip; Check waits until all words are
            // picked.
            mControlsMgr.enableNextButton();
            mControlsMgr.disableUndoButton();

            // The answer must be cleared before the new grid is built, because the buttons append
            // to it.
            etAnswer.setText("");
            tvDictationGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getTranslation()));

            // Levels L and M show a hint built from the English sentence, level H shows a fixed
            // text, and any other study class leaves the previous text in place.
            if (CommonValues.study instanceof CompositionL || CommonValues.study instanceof CompositionM) {

                tvDictationGuide2.setText(Html.fromHtml(CommonValues.study.getHintString(falSentences.get(iCurrentSentencePosition).getEnglish())));
            }

            if (CommonValues.study instanceof CompositionH) {

                tvDictationGuide2.setText("없음");
            }

            // In mode 2 the buttons show the words in their original order; otherwise they show
            // them jumbled.
            if (Constants.mode == 2) {
                sArrJumbleSentence = CommonValues.study.getUnJumbledString(falSentences.get(iCurrentSentencePosition).getEnglish());
            } else {
                sArrJumbleSentence = CommonValues.study.getJumbledString(falSentences.get(iCurrentSentencePosition).getEnglish());
            }

            initTable(sArrJumbleSentence);

        } else {
            nextItem();
        }
    }

    /**
     * Moves to the next sentence that is not done, records the one left behind and applies the
     * test gate before starting it. If none is left, it shows the completion dialog that matches
     * boolStudyComplete.
     */
    private void nextItem() {
        int index = getNextSentenceIndex();

        if (index != -1) {
            iPrevContentId = falSentences.get(iCurrentSentencePosition).getId();
            iCurrentSentencePosition = index;

            fAdapterSentenceList.setItemBg(index);
            fAdapterSentenceList.notifyDataSetChanged();

            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            sentenceId = falSentences.get(iCurrentSentencePosition).getId();
            fAdapterSentenceList.notifyDataSetChanged();
            contentId = falSentences.get(iCurrentSentencePosition).getPassageID();
            // The gate opens when the first user set's test-study count is positive, or when the
            // sentence's test index is at most getFiTest. For example, with fiTest 2 a sentence
            // with test index 3 is blocked and an alert asks for more tests, although the position
            // has already moved to it.
            if (LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0) {
                startStudy();
            } else {
                if (falSentences.get(iCurrentSentencePosition).getTestIndex() <= LCMain.falUserSets.get(0)
                        .getFiTest()) {
                    startStudy();
                } else {
                    if (CommonValues.SAVE_ENABLE)
                        com.quarolor.cedalc.commons.Dialog.AlertMe(context, getString(R.string.composition), getString(R.string.take_more_test), null);
                }
            }
            // With saving disabled the gate is bypassed and the sentence always starts.
            if (!CommonValues.SAVE_ENABLE) {
                startStudy();
            }
        } else {
            if (boolStudyComplete) {
                showDialog(DIALOG_STUDY_TO_STATUS);
            } else {
                showDialog(DIALOG_STUDY_COMPLETE);
            }
        }
    }

    /**
     * Searches forward from the sentence after the current one, then wraps around from 0 up to and
     * including the current one. For example, with statuses [1,0,1,1,1] and current 3, index 4 is
     * done, the wrap finds 1 and returns it. It returns -1 only when every sentence has status 1.
     */
    private int getNextSentenceIndex() {
        int idx = -1;
        for (int iCount = iCurrentSentencePosition + 1; iCount < falSentences.size(); iCount++) {
            if (falSentences.get(iCount).getStatus() != 1) {
                idx = iCount;
                return idx;
            }
        }

        // this will execute only if reached end of the list. Now search from the start
        if (idx == -1) {
            // will start searching from the first sentence up to the one we face
            for (int iCount = 0; iCount <= iCurrentSentencePosition; iCount++) {
                if (falSentences.get(iCount).getStatus() != 1) {
                    idx = iCount;
                    return idx;
                }
            }
        }
        return idx;
    }

    /**
     * Rebuilds the word grid with five buttons per row, one button per word, each with the word's
     * index as its view id.
     */
    private void initTable(String[] tableRows) {
        // Clears the old buttons and picks so that undo and Check only count the new sentence.
        tblTextLayout.removeAllViews();
        iArrListSelectedWordsIndex.clear();

        // A tapped word is disabled and hidden so it can be picked only once, and its text is
        // appended to the answer.
        View.OnClickListener onButtonClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Button btn = (Button) v;
                btn.setEnabled(false);

                String oldText = etAnswer.getText().toString();
                // The trim drops the leading space on the first pick; for example "" + " " + "I"
                // gives "I".
                String newText = (oldText + " " + btn.getText().toString()).trim();
                etAnswer.setText(newText);
                etAnswer.setSelection(etAnswer.getText().length());
                iArrListSelectedWordsIndex.add(v.getId());
                mControlsMgr.enableUndoButton();
                btn.setVisibility(View.INVISIBLE);

                mControlsMgr.enableUndoButton();
                // check btn
                if (iArrListSelectedWordsIndex.size() >= sArrJumbleSentence.length) {
                    mControlsMgr.enableBtnCheck();
                } else {
                    mControlsMgr.disableBtnCheck();
                }
            }
        };

        // this listener changes bg of the pushed/clicked button
        View.OnTouchListener onButtonTouch = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackgroundResource(R.drawable.btn_texts_);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackgroundResource(R.drawable.btn_texts);
                }
                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the background swap.
                return false;
            }
        };

        // A null word array leaves the grid empty.
        if (tableRows != null) {

            // initializing layout params to wrap contents of the button
            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(tblTextLayout.getLayoutParams());
            // Converts 5dp to pixels for the current screen; for example, at density 2.0 this
            // gives 10 px.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                    .getDisplayMetrics());
            layoutParams.bottomMargin = margin;

            TableRow.LayoutParams btnParams = new TableRow.LayoutParams();
            margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
                    .getDisplayMetrics());
            btnParams.rightMargin = margin;

            // Row count is length/5 + 1; for example, 7 words give 2 rows.
            int iRowCount = (tableRows.length / 5) + 1;

            for (int i = 0; i < iRowCount; i++) {
                TableRow tableRow = new TableRow(this);
                tableRow.setLayoutParams(layoutParams);

                // Counts the words still left for this row, capped at five; for example, with 7
                // words row 1 gets 7 - 5 = 2.
                int iTmpCount = tableRows.length - (i * 5);
                if (iTmpCount > 5)
                    iTmpCount = 5;

                for (int j = 0; j < iTmpCount; j++) {
                    Button btn = new Button(this);
                    int index = (i * 5) + j;
                    btn.setText(tableRows[index]);
                    btn.setTextColor(Color.WHITE);
                    btn.setBackgroundResource(R.drawable.btn_texts);

                    // setting params to new button that wraps child contents
                    btn.setLayoutParams(btnParams);

                    btn.setOnClickListener(onButtonClick);
                    btn.setOnTouchListener(onButtonTouch);
                    // Using the word index as the id lets UndoFunction find the button again with
                    // findViewById.
                    btn.setId(index);
                    btn.setTextSize(18);
                    tableRow.addView(btn);
                }
                tblTextLayout.addView(tableRow);
            }
        }
    }

    /**
     * With saving enabled, grades the answer against the current sentence's English and posts the
     * result; with saving disabled it just advances.
     */
    private void save(String english, int uid, int setId, int contentId, int studyId, int sentenceId, int doneCnt,
                      int senCnt, int mUid, int level, String response, int point, int status) {
        if (CommonValues.SAVE_ENABLE) {
            // Exact, case-sensitive equality between the stored English and the trimmed answer
            // text.
            if (falSentences.get(iCurrentSentencePosition).getEnglish().equals(english)) {

                // On a correct answer the status becomes 1, the done count becomes the user set's
                // count plus one, and the point becomes 1. The post carries the "next" tag so a
                // successful save advances.
                falSentences.get(iCurrentSentencePosition).updateStatus(1);
                fiCompoDoneCnt = LCMain.falUserSets.get(0).getFiComl() + 1;
                compopoint = 1;
                fAdapterSentenceList.notifyDataSetChanged();

                new SaveCompositionTask()
                        .execute("0", uid + "", setId + "", contentId + "", studyId + "", sentenceId + "", fiCompoDoneCnt
                                + "", senCnt + "", mUid + "", level + "", response, compopoint + "",
                                falSentences.get(iCurrentSentencePosition).getStatus() + "", "next");

                mControlsMgr.correctOrWrong(1);

            } else {

                // On a wrong answer the point becomes 0 and the status 0, and the trial count is
                // recorded. The "no" tag keeps onPostExecute from advancing; the wrong-sequence
                // dialog restarts the same sentence instead.
                compotrials = falSentences.get(iCurrentSentencePosition).getTrial();
                compopoint = 0;

                falSentences.get(iCurrentSentencePosition).updateStatus(0);
                falSentences.get(iCurrentSentencePosition).updateTrialCount(compotrials);
                fAdapterSentenceList.notifyDataSetChanged();

                new SaveCompositionTask()
                        .execute("0", uid + "", setId + "", contentId + "", studyId + "", sentenceId + "", fiCompoDoneCnt
                                + "", senCnt + "", mUid + "", level + "", response, compopoint + "",
                                falSentences.get(iCurrentSentencePosition).getStatus() + "", "no");

                showDialog(DIALOG_WRONG_SEQUENCE);

                mControlsMgr.correctOrWrong(0);
            }

        } else {
            nextItem();
        }

    }

    /**
     * Clicks on done sentences are ignored; any other sentence starts, subject to the same test
     * gate as nextItem but without the alert.
     */
    private AdapterView.OnItemClickListener onSentenceItemClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (falSentences.get(position).getStatus() != 1) {
                // Cleared so that the drawer closing from startStudy does not start the study a
                // second time.
                boolCloseDrawer = false;

                fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
                fAdapterSentenceList.notifyDataSetChanged();

                if (!boolFirstClick) {
                    iPrevContentId = falSentences.get(iCurrentSentencePosition).getId();
                }

                if (LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0) {
                    startStudSentClick(position);
                } else {
                    if (falSentences.get(position).getTestIndex() > LCMain.falUserSets.get(0).getFiTest()) {

                        // When the sentence is blocked by the test gate and saving is enabled, the
                        // click does nothing.
                        if (!CommonValues.SAVE_ENABLE) {
                            startStudSentClick(position);
                        }
                    } else {
                        startStudSentClick(position);
                    }
                }
            }
        }
    };

    /**
     * While boolPlay is true, reaching the seek end replays the current sentence's audio segment
     * from its start offset to its end offset.
     */
    private MediaPlayerSTS.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerSTS.OnSeekReachEndListener() {

        @Override
        public void onSeekReachEnd() {
            if (boolPlay) {
                mMediaPlayerSTS.seekTo(falSentences.get(iCurrentSentencePosition).getAudioStart(), falSentences.get(iCurrentSentencePosition)
                        .getAudioEnd());
            }
        }
    };

    private boolean boolPlay;

    /**
     * Makes the clicked position current, copies its passage and sentence ids and then starts it.
     */
    private void startStudSentClick(int position) {

        boolFirstClick = false;
        iCurrentSentencePosition = position;

        fAdapterSentenceList.setItemBg(position);
        fAdapterSentenceList.notifyDataSetChanged();

        contentId = falSentences.get(iCurrentSentencePosition).getPassageID();
        sentenceId = falSentences.get(iCurrentSentencePosition).getId();

        startStudy();
    }

    /**
     * Registers a header listener whose callbacks are all empty.
     */
    public void addHeaderListeners() {
        mHeaderMgr.setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener() {

            @Override
            public void onReportClick() {
            }

            @Override
            public void onQnAClick() {
            }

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
        });
    }

    public void UndoFunction() throws IndexOutOfBoundsException {
        try {
            int iPosition = iArrListSelectedWordsIndex.get(iArrListSelectedWordsIndex.size() - 1);

            Button btn = (Button) tblTextLayout.findViewById(iPosition);
            btn.setVisibility(View.VISIBLE);
            btn.setEnabled(true);
            String undoStr = btn.getText().toString().trim();
            String[] editWords = etAnswer.getText().toString().split(" ");

            // Scanning from the end removes the most recently appended copy of a repeated word.
            for (int iCount = editWords.length - 1; iCount >= 0; iCount--) {
                if (editWords[iCount].equals(undoStr)) {
                    editWords[iCount] = "";
                    break;
                }
            }

            etAnswer.setText(StringUtils.join(editWords, " ").trim());
            etAnswer.setSelection(etAnswer.getText().length());
            iArrListSelectedWordsIndex.remove(iArrListSelectedWordsIndex.size() - 1);
        } catch (IndexOutOfBoundsException e) {
            throw e;
        }
    }

    /**
     * Reads the stream line by line and ends each line with a newline; a read error is printed and
     * whatever was read so far is returned.
     */
    private String convertStreamToString(InputStream is) {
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

    /**
     * GetUserSentencesTask<br/>
     * <p/>
     * AsyncTask, that fetches userSentences and set the status of sentences<br/>
     */

    private class GetUserSentencesTask extends AsyncTask<Void, UserSentences, String> {
        /**
         * Makes only the first parsed item set the highlighted row.
         */
        private boolean setFirstSentenceHighlighted = false;

        protected void onPreExecute() {
            super.onPreExecute();
            com.quarolor.cedalc.commons.Dialog.ShowProgressSpinner(CompositionActivity.this, getString(R.string.gather_data));
        }

        /**
         * Parses the user's sentence progress for this set from the server, publishing each parsed
         * item to the UI thread as it arrives; the result is always null.
         */
        protected String doInBackground(Void... params) {
            try {
                androidXMLParser parser = new androidXMLParser();
                UserSentencesHandler handler = new UserSentencesHandler();
                handler.setOnItemParsed(new UserSentencesHandler.OnItemParsed() {

                    @Override
                    public void onItemParse(UserSentences sentences) {
                        publishProgress(sentences);
                    }
                });

                parser.ParseMe(
                        new URL(String.format("https://www.lcserver.example/~lc_link/LC/usersentences.php?UID=%d&SID=%d", CommonValues.UID,
                                fiSetId)), handler, lcApplication);

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            com.quarolor.cedalc.commons.Dialog.DismissProgressSpinner();
        }

        @Override
        protected void onProgressUpdate(UserSentences... values) {
            super.onProgressUpdate(values);
            CommonValues.study.updateSentencesStatus(values[0]);
            CommonValues.study.updateSentencesTrialCount(values[0]);

            if (!setFirstSentenceHighlighted) {
                AdapterSentenceList.selected = CommonValues.study.getIndexOfFirstNotDoneSentence();
                setFirstSentenceHighlighted = true;
            }

            fAdapterSentenceList.notifyDataSetChanged();

        }

    }

    /**
     * SaveCompositionTask<br/>
     * <p/>
     * SaveCompositionTask Saves Composition Answer to Server<br/>
     **/

    private class SaveCompositionTask extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            super.onPreExecute();
            com.quarolor.cedalc.commons.Dialog.ShowProgressSpinner(CompositionActivity.this, getString(R.string.saving_));
        }

        /**
         * Parameters are positional: index 2 is the set id, 4 the study id, 7 the sentence count,
         * 8 the mUid, 10 the response, 11 the point and 13 the "next" or "no" tag.
         */
        protected String doInBackground(String... param) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            String result = "0";

            for (int iCount = 0; iCount < param.length; iCount++) {
                switch (iCount) {

                    case 0:
                        break;
                    case 1:
                        break;
                    case 2:
                        break;
                    case 3:
                        break;
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        break;
                    case 7:
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                    case 10:
                        break;

                    default:
                        break;
                }
            }

            nameValuePairs
                    .add(new BasicNameValuePair("UID", CommonValues.UID + ""));
            nameValuePairs.add(new BasicNameValuePair("SID", param[2]));
            // CID and SenID come from the current sentence rather than from the parameters, and
            // Level is always "1".
            nameValuePairs.add(new BasicNameValuePair("CID", falSentences.get(iCurrentSentencePosition).getPassageID()
                    + ""));
            nameValuePairs.add(new BasicNameValuePair("TYP", param[4]));
            nameValuePairs.add(new BasicNameValuePair("SenID", falSentences.get(iCurrentSentencePosition).getId() + ""));
            // The done count is recounted from the sentence statuses instead of being taken from
            // parameter 6.
            nameValuePairs.add(new BasicNameValuePair("SenDoneCnt", getSentenceDoneCount() + ""));
            nameValuePairs.add(new BasicNameValuePair("SenCnt", param[7]));
            nameValuePairs.add(new BasicNameValuePair("MUID", param[8]));
            nameValuePairs.add(new BasicNameValuePair("Level", "1"));
            nameValuePairs.add(new BasicNameValuePair("Data", param[10] + "|"
                    + falSentences.get(iCurrentSentencePosition).getStatus() + "| "));
            nameValuePairs.add(new BasicNameValuePair("Point", param[11]));

            try {
                HttpPost httppost = new HttpPost("https://www.lcserver.example/~lc_link/LC/updateusersentences.php");
                HttpClient httpclient = new DefaultHttpClient();

                // Posts the fields as a UTF-8 URL-encoded form; the trimmed response body becomes
                // the result.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                result = CommonValues.convertStreamToString(response.getEntity().getContent()).trim();

                // Only when the server answers "1" is a second request sent to record the point
                // for the day.
                if (result.trim().equals("1")) {

                    StringBuilder sbURL = new StringBuilder();
                    sbURL.append("https://www.lcserver.example/~lc_login/program_link/point_insert.php?");
                    sbURL.append("user_id=" + CommonValues.UID + "&");
                    sbURL.append("program_id=" + Constants.PROGRAM_ID + "&");
                    sbURL.append("day_point=" + param[11]);

                    HttpPost httpPost = new HttpPost(sbURL.toString());
                    httpclient = new DefaultHttpClient();
                    HttpResponse response2 = httpclient.execute(httpPost);
                    InputStream in = response2.getEntity().getContent();

                }

                httpclient.getConnectionManager().shutdown();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Appends the tag to the body; for example "1next", "1no", or "0next" when a network
            // error leaves the result at "0".
            return result + param[13];
        }

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            com.quarolor.cedalc.commons.Dialog.DismissProgressSpinner();

            // Any "1" in the result counts as success. For example, "1next" advances and refreshes
            // the header points, "1no" only closes the spinner, and "0no" shows the save-failed
            // alert.
            if (!result.trim().contains("1"))
                com.quarolor.cedalc.commons.Dialog.AlertMe(CompositionActivity.this, getString(R.string.composition), getString(R.string.saving_unsuccess), null);
            else {
                if (result.trim().contains("next")) {
                    nextItem();
                    mHeaderMgr.updateUserPoints();
                }
            }
        }

        /**
         * Counts sentences with status 1; for example, statuses [1,0,1] give 2.
         */
        private int getSentenceDoneCount() {
            int dcount = 0;
            for (Sentence sentence : falSentences) {
                if (sentence.getStatus() == 1) {
                    dcount++;
                }
            }
            return dcount;
        }
    }
}
