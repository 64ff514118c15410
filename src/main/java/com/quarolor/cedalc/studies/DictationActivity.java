/*
 * Runs a dictation exercise in which the learner hears one sentence's audio clip and rebuilds the
 * sentence by tapping its jumbled word buttons in order. Sentences come from CommonValues.study.
 * GetUserSentencesTask fetches the user's earlier statuses and trial counts from the server and
 * applies them to the list. Check and Hint both score the answer and call save, which posts the
 * result through SaveDictationTask; a correct Check then advances through nextItem, which wraps
 * around to the first unfinished sentence. The word buttons, undo, hint and audio code all read
 * iCurrentSentencePosition and iArrListSelectedWordsIndex, and initVariables must run on the first
 * onResume before any sentence or audio is started.
 */
package com.quarolor.cedalc.studies;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.commons.VisualizerView;
import com.quarolor.cedalc.controls.ControlsManager;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.holder.Sentence;
import com.quarolor.cedalc.holder.UserSentences;
import com.quarolor.cedalc.libs.media.MediaPlayerIrender;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.parser.UserSentencesHandler;
import com.quarolor.cedalc.parser.androidXMLParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DictationActivity extends LCActivity
{
	/**
	 * Dialog ids passed to showDialog; onCreateDialog builds dialogs for 1, 3 and 5 and returns
	 * null for any other id.
	 */
	public static final int DIALOG_WRONG_SEQUENCE = 1;
	public static final int DIALOG_NO_DATA_FOUND = 2;
	public static final int DIALOG_STUDY_COMPLETE = 3;
	public static final int DIALOG_NOT_SAVE = 4;
	public static final int DIALOG_STUDY_TO_STATUS = 5;
	/**
	 * Set to true only by the OK handler of DIALOG_STUDY_COMPLETE; once set, nextItem shows
	 * DIALOG_STUDY_TO_STATUS instead.
	 */
	private boolean boolStudyComplete = false;

	private MediaPlayerIrender mMediaPlayerSTS;
	private LinearLayout main_header;
	private ControlsManager mControlsMgr;
	private List<Sentence> falSentences;
	private TableLayout tblTextLayout;
	private EditText etAnswer;
	private boolean boolPlay;
	/**
	 * Ids of the tapped word buttons, in tap order. Its size is the number of answer words placed
	 * so far, which drives the masked sentence, needHint and the Check button, and its last
	 * element is the button that undo restores.
	 */
	private ArrayList<Integer> iArrListSelectedWordsIndex;
	public int point;
	public static int dicttrials;
	/**
	 * Hint word written between the pipes of the saved Data string; an empty value is replaced by
	 * a single space before use.
	 */
	private String sHintUse;
	/**
	 * Sentence id of the sentence studied before the current one, or -1 at start;
	 * prepareAudioFileCache only reseeks the loaded player when this equals the requested id.
	 */
	private int iPrevContentId;
	private int iCurrentSentencePosition;
	/**
	 * Stays true until the first list tap; while true, list taps leave iPrevContentId unchanged.
	 */
	private boolean boolFirstClick;
	private View rlDictGuide2;
	private TextView tvDictationGuide;
	private RelativeLayout llDictationControlsWrapper;
	public static AdapterSentenceList fAdapterSentenceList;
	private ListView lvSentenceList;
	/**
	 * Shuffled words of the current sentence; Check is enabled once as many buttons as this array
	 * holds have been tapped.
	 */
	private String[] sArrJumbleSentence;
	private Timer timer;
	/**
	 * Makes onResume run initVariables only once per activity instance.
	 */
	private boolean fbFirstRun;
	private int fiDicDoneCnt = 0;
	private StorageLib fStorageLib;
	private int fiSetId; /* Set ID wherein these sentences were collected */
	private SlidingDrawer slidingDrawer;
	/**
	 * The first drawer close starts the study while this is true; a list tap clears it, so later
	 * closes do not restart the study.
	 */
	private boolean boolCloseDrawer = true;
	private Visualizer fvVisualizer;
	private VisualizerView fvvVisualizerView;
	private LinearLayout llVisualizerLayout;
	private Context context;

	private final int userId = 1;
	private int contentId;
	private int studyId = 3; /* Default study id */
	private int sentenceId;

	private final int level = 1;
	private int answerStatus;
	public int doneCount;
	private LayoutInflater layouter_header;
	private HeaderManager mHeaderMgr;
	/**
	 * Read by SaveDictationTask.onPostExecute; when true, a successful save does not advance to
	 * the next sentence.
	 */
	private boolean fromHint = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studies_layout);
		fbFirstRun = true;
		context = this;
		// CommonValues.study must already be set when this activity is created, since studyId and
		// the sentence list both come from it.
		studyId = CommonValues.study.getStudyId();
		initViews();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume also runs each time the activity returns to the front; the guard keeps the
		// sentence list, adapter and player from being rebuilt.
		if (fbFirstRun)
		{
			fbFirstRun = false;
			initVariables();
			mHeaderMgr.updateUserPoints();
		}
	}

	@Override
	protected void onStop()
	{
		// Releases the player and cancels the timer of a pending hint, so a scheduled hint task
		// does not run after the activity stops.
		if (mMediaPlayerSTS != null)
			mMediaPlayerSTS.release();

		if (timer != null)
			timer.cancel();
		
		super.onStop();
	}

	/**
	 * Does the same cleanup as onStop without going through the lifecycle.
	 */
	public void stop()
	{
		if (mMediaPlayerSTS != null)
			mMediaPlayerSTS.release();

		if (timer != null)
			timer.cancel();
	}

	/**
	 * Starts the current sentence, or moves on to the next one if it is already done.
	 */
	private void startStudy()
	{
		/* Hides logo from the answer section */
		mControlsMgr.hideAnswerLogo();

		// Status 1 marks a finished sentence, as set by save on a correct answer; a finished
		// sentence is skipped through nextItem.
		boolean isNotDoneYet = falSentences.get(iCurrentSentencePosition).getStatus() != 1;
		if (isNotDoneYet)
		{
			fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
			fAdapterSentenceList.notifyDataSetChanged();// highlight item at adapter index

			if (slidingDrawer.isOpened())
				slidingDrawer.animateClose();// close list

			// Resets the controls for a fresh attempt: Check stays off until every word is placed
			// and Undo until one is.
			mControlsMgr.disableBtnCheck();
			mControlsMgr.enableNextButton();
			mControlsMgr.disableUndoButton();
			etAnswer.setText("");

			// select array from selected row and put jumbledWords on an array
			sArrJumbleSentence = falSentences.get(iCurrentSentencePosition).getJumbledSentence();

			// initTable also clears iArrListSelectedWordsIndex, so the masked sentence on the next
			// line is built with zero words placed.
			initTable(sArrJumbleSentence); // initialize the text table
			tvDictationGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
			prepareAudioFileCache(falSentences.get(iCurrentSentencePosition).getId(), fiSetId); // cache and prepare the audio file

			// The hint button is offered only when the next expected word does not start with a
			// capital letter.
			if (needHint())
				mControlsMgr.enableBtnHint(); // enable the hint button.
			else
				mControlsMgr.disableBtnHint();
		}
		else
		{
			nextItem();
		}
	}

	/**
	 * Called from the onItemClick of the sentences list.
	 * 
	 * @param iPosition
	 *            index of the clicked sentence
	 */
	private void startStudSentClick(int iPosition)
	{
		// After the first list tap, later taps record the outgoing sentence in iPrevContentId.
		boolFirstClick = false;
		iCurrentSentencePosition = iPosition;
		fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
		fAdapterSentenceList.notifyDataSetChanged();
		// contentId and sentenceId are set before startStudy because the Check and Hint handlers
		// pass them to save.
		contentId = falSentences.get(iPosition).getPassageID();
		sentenceId = falSentences.get(iPosition).getId();
		startStudy();
	}

	/**
	 * Scores the answer by exact string comparison with the sentence's English text and posts the
	 * result. On a match the sentence is marked done and the post carries point "1"; otherwise the
	 * trial count is stored and the post carries point "0". Data arrives as answer|hint| and gets
	 * the new status appended, e.g. "a b|go|" becomes "a b|go|1".
	 */
	private void save(String sAnswerDataToPost, int Type, int fiSetId, int ContentId, int StudyId, int SentenceId, int SenDoneCnt, int SenCnt, int mUID, int Level, String Data, int gePoint, boolean boolFromHint)
	{

		// A sentence whose test index is above the first user set's fiTest is blocked and only an
		// alert is shown.
		if (falSentences.get(iCurrentSentencePosition).getTestIndex() <= LCMain.falUserSets.get(0).getFiTest())// if test has been taken !
		{
			/* If save flag is ON */
			if (CommonValues.SAVE_ENABLE)
			{
				// The answer is made of the button texts joined by single spaces and trimmed, so
				// case, punctuation and word order must all match exactly.
				if (falSentences.get(iCurrentSentencePosition).getEnglish().equals(sAnswerDataToPost))
				{
					falSentences.get(iCurrentSentencePosition).updateStatus(1);
					// Computed from the stored fiDic each time, not by incrementing the field, so
					// every correct save sends that stored count plus one.
					fiDicDoneCnt = LCMain.falUserSets.get(0).getFiDic() + 1;
					fAdapterSentenceList.notifyDataSetChanged();
					Data = Data + falSentences.get(iCurrentSentencePosition).getStatus();
					// Arguments are read by position in SaveDictationTask: index 1 set id, 3 study
					// id (sent as TYP), 4 sentence id, 6 sentence count, 7 MUID, 9 Data, 10 point.
					new SaveDictationTask().execute("" + Type, "" + fiSetId, "" + ContentId, "" + StudyId, "" + falSentences.get(iCurrentSentencePosition).getId(), "" + fiDicDoneCnt, "" + SenCnt, "" + mUID, "" + Level, Data, 1 + "");
					mControlsMgr.correctOrWrong(1); /* shows correct indicator */
				}
				else
				{
					// The current trial count is kept in the static dicttrials and written back
					// with updateTrialCount.
					dicttrials = falSentences.get(iCurrentSentencePosition).getTrial();
					falSentences.get(iCurrentSentencePosition).updateStatus(0);/* trial clicks */
					falSentences.get(iCurrentSentencePosition).updateTrialCount(dicttrials);/* trial counts */
					fAdapterSentenceList.notifyDataSetChanged();
					Data = Data + falSentences.get(iCurrentSentencePosition).getStatus();
					// Setting fromHint here stops onPostExecute from advancing after a wrong
					// answer; the learner retries through the dialog's OK, which restarts this
					// sentence.
					fromHint = true;
					new SaveDictationTask().execute(Type + "", fiSetId + "", ContentId + "", StudyId + "", falSentences.get(iCurrentSentencePosition).getId() + "", fiDicDoneCnt + "", falSentences.size() + "", mUID + "", Level + "", Data, 0 + "");
					// A hint-triggered save shows no wrong-sequence dialog or wrong indicator.
					if (!boolFromHint)
					{
						showDialog(DIALOG_WRONG_SEQUENCE);
						mControlsMgr.correctOrWrong(0); /* shows that the answer was wrong */
					}
				}
			}
			else
			{
				// With saving disabled, the answer is not scored and the study simply moves on.
				nextItem();
			}
		}
		else
		{
			Dialog.AlertMe(context, getString(R.string.dictation), getString(R.string.take_more_test), null);
		}
	}

	/**
	 * Plays the current sentence's window of its passage audio. The audio comes from the set's
	 * zip, named by the zero-padded set id, e.g. set 42 reads "000042.zip" entry
	 * "42_<passageId>.mp3". Returns true only when audio was extracted on this call; the reseek
	 * path and all failures return false.
	 */
	private boolean prepareAudioFileCache(int currentId, int setId)
	{
		boolean readyToPlay = false;
		try
		{
			// Stops any playing segment before reseeking or swapping the source.
			mMediaPlayerSTS.stop();
			if (iPrevContentId == currentId)
			{
				// Each sentence is a start/end window inside the passage file; reaching the end
				// triggers onSeekReachEnd.
				mMediaPlayerSTS.seekTo(falSentences.get(iCurrentSentencePosition).getAudioStart(), falSentences.get(iCurrentSentencePosition).getAudioEnd());
				mControlsMgr.mediaPlaying();
				boolPlay = true;
			}
			else
			{
				// A null stream means nothing is played and the method returns false.
				InputStream stream = CommonValues.getFileInputStream(new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", setId)), String.format("%d_%d.mp3", setId, falSentences.get(iCurrentSentencePosition).getPassageID()));

				if (stream != null)
				{
					// the passage audio is copied to a cache file and played from there
					CommonValues.streamToCache(this, stream);

					fileDescriptor = new FileInputStream(new File(getCacheDir() + "/gccollect911.mp3")).getFD();
					if (mMediaPlayerSTS.newMediaPlayer(fileDescriptor))
					{
						mMediaPlayerSTS.seekTo(falSentences.get(iCurrentSentencePosition).getAudioStart(), falSentences.get(iCurrentSentencePosition).getAudioEnd());
						mControlsMgr.mediaPlaying();
						boolPlay = true;
					}
					// Set once the file is extracted, whatever newMediaPlayer returned.
					readyToPlay = true;
				}
			}

			Log.e("dictation", "start:" + falSentences.get(iCurrentSentencePosition).getAudioStart() + "\nend:" + falSentences.get(iCurrentSentencePosition).getAudioEnd());
			
			// Runs after every prepare; the visualizer is only created once and is re-enabled on
			// later calls.
			setupVisualizerFxAndUI();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return readyToPlay;
	}

	/**
	 * Replays the sentence each time its segment ends while boolPlay is true, so audio loops until
	 * stopMediaPlayerSTS or the audio button clears the flag.
	 */
	private MediaPlayerIrender.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerIrender.OnSeekReachEndListener()
	{

		@Override
		public void onSeekReachEnd(int seekedPosition)
		{
			if (boolPlay)
				prepareAudioFileCache(falSentences.get(iCurrentSentencePosition).getId(), fiSetId); // replay the sentence audio of this set
		}
	};
	FileDescriptor fileDescriptor;

	/**
	 * Stops the sentence audio if it is playing.
	 */
	private void stopMediaPlayerSTS()
	{
		// Only acts while playing; clearing boolPlay also ends the replay loop in onSeekReachEnd.
		if (boolPlay)
		{
			mMediaPlayerSTS.stop();
			boolPlay = false;
			mControlsMgr.mediaStoped();
		}
	}

	private void nextItem()
	{
		// -1 means every sentence has status 1.
		int position = getNextSentenceIndex();
		Log.e("position", position + "");
		if (position != -1)
		{
			// Records the outgoing sentence id before the position changes.
			iPrevContentId = falSentences.get(iCurrentSentencePosition).getId();
			iCurrentSentencePosition = position;
			// Audio is stopped first so the replay listener cannot restart the old sentence, then
			// the calling thread pauses 500 ms.
			stopMediaPlayerSTS();
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			sentenceId = falSentences.get(iCurrentSentencePosition).getId();
			contentId = falSentences.get(iCurrentSentencePosition).getPassageID();

			// Applies the same test-index gate as save before opening the next sentence.
			if (falSentences.get(iCurrentSentencePosition).getTestIndex() <= LCMain.falUserSets.get(0).getFiTest())// if test has been taken !
			{
				startStudy();
			}
			else
			{
				Dialog.AlertMe(context, getString(R.string.dictation), getString(R.string.take_more_test), null);
			}
		}
		else
		{
			if (boolStudyComplete)
			{
				showDialog(DIALOG_STUDY_TO_STATUS);
			}
			else
			{
				showDialog(DIALOG_STUDY_COMPLETE);
			}
		}
	}

	/**
	 * Searches forward from the sentence after the current one, then wraps from 0 up to and
	 * including the current one. Example: 5 sentences, current 3, statuses [0,1,1,1,1]: index 4 is
	 * done, the wrap finds 0. If only the current sentence is unfinished, its own index is
	 * returned.
	 */
	private int getNextSentenceIndex()
	{
		int iLastIndex = falSentences.size() - 1;// get last index

		int iNewIndex = -1;
		for (int i = iCurrentSentencePosition + 1; i < iLastIndex + 1; i++)
		{
			int status = falSentences.get(i).getStatus();
			if (status != 1)
			{
				iNewIndex = i;// update current index
				break;
			}
		}

		if (iNewIndex == -1)
		{
			for (int i = 0; i <= iCurrentSentencePosition; i++)
			{
				int status = falSentences.get(i).getStatus();
				if (status != 1)
				{
					iNewIndex = i;// update current index
					break;
				}
			}
		}
		return iNewIndex;
	}

	/**
	 * The next expected word is taken from the English text at the index equal to the number of
	 * placed words, after collapsing runs of spaces. Example "Tom likes tea": with 0 placed the
	 * word is "Tom", so no hint; with 1 placed it is "likes", so a hint is offered. No hint once
	 * every word is placed.
	 */
	private boolean needHint()
	{
		boolean hint = false;
		int iDiff = iArrListSelectedWordsIndex.size();
		if ((iArrListSelectedWordsIndex.size() < sArrJumbleSentence.length))
		{
			String[] words = falSentences.get(iCurrentSentencePosition).getEnglish().replaceAll("[ ]+", " ").split(" ");
			hint = !Character.isUpperCase(words[iDiff].charAt(0));
		}

		return hint;
	}

	/**
	 * Rebuilds the word grid: five buttons per row, each button's id being its index in the
	 * jumbled array.
	 */
	private void initTable(String[] jumbledWords)
	{
		tblTextLayout.removeAllViews();
		iArrListSelectedWordsIndex.clear();

		// Shared by all word buttons: appends the word to the answer, hides its button and records
		// its id.
		View.OnClickListener defListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Button clickedBtn = (Button) view;
				clickedBtn.setEnabled(false);

				String sAnswer = etAnswer.getText().toString();
				String sSelectedWord = clickedBtn.getText().toString();
				sAnswer = sAnswer + " " + sSelectedWord;
				// Trimming drops the leading space added to the first word when the answer was
				// empty.
				sAnswer = sAnswer.trim();

				etAnswer.setText(sAnswer);
				etAnswer.setSelection(etAnswer.getText().length());
				iArrListSelectedWordsIndex.add(view.getId());
				tvDictationGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
				// INVISIBLE rather than GONE keeps the grid slot, so the remaining buttons do not
				// shift.
				clickedBtn.setVisibility(View.INVISIBLE);

				mControlsMgr.enableUndoButton();
				// Check becomes available once the placed count reaches the jumbled word count.
				if (iArrListSelectedWordsIndex.size() >= sArrJumbleSentence.length)
					mControlsMgr.enableBtnCheck();
				if (needHint())
					mControlsMgr.enableBtnHint();
				else
					mControlsMgr.disableBtnHint();

			}
		};

		// Swaps the background while pressed; returning false lets the click listener still
		// receive the tap.
		View.OnTouchListener touchListener = new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{

				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					v.setBackgroundResource(R.drawable.btn_texts_);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					v.setBackgroundResource(R.drawable.btn_texts);
				}
				return false;
			}
		};

		// With no words the table stays empty after the clearing above.
		if (jumbledWords == null)
			return;
		TableLayout.LayoutParams tlRowLayoutParams = new TableLayout.LayoutParams(tblTextLayout.getLayoutParams());
		tlRowLayoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		TableRow.LayoutParams trCellLayoutParams = new TableRow.LayoutParams();
		trCellLayoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

		// Row count is length / 5 + 1, e.g. 7 words give 2 rows of 5 and 2; 10 words give 3 rows,
		// the last with no cells.
		int layoutRows = jumbledWords.length / 5 + 1;

		/* layout rows */
		for (int rows = 0; rows < layoutRows; rows++)
		{
			/* create table rows */
			TableRow tRow = new TableRow(this);

			tRow.setLayoutParams(tlRowLayoutParams);

			int jumbledWordsLength = jumbledWords.length;
			int rowCellsMax = 5;
			// Cells in this row are the words left after earlier rows, capped at five.
			int currCellLength = jumbledWordsLength - rowCellsMax * rows;
			if (currCellLength > rowCellsMax)
				currCellLength = rowCellsMax;

			/* adds cells to the row */
			for (int cell = 0; cell < currCellLength; cell++)
			{
				Button newBtn = new Button(this); // create buttons

				/*
				 * Buttons' ids are based on their index in the word array, so equal words in different positions stay distinct.
				 */
				int id = cell + rows * rowCellsMax;
				// The id is the word's array index, e.g. row 1, cell 2 gives 7, so repeated words
				// still get distinct buttons.
				newBtn.setText(jumbledWords[id]);
				newBtn.setTextColor(Color.WHITE); // set text color to white
				newBtn.setBackgroundResource(R.drawable.btn_texts); // set background
				newBtn.setLayoutParams(trCellLayoutParams); // set button layout
				newBtn.setOnClickListener(defListener);
				newBtn.setOnTouchListener(touchListener);
				// UndoFunction finds the button again through this id with
				// tblTextLayout.findViewById.
				newBtn.setId(id); // set id
				newBtn.setTextSize(18);

				tRow.addView(newBtn); // add button to the row
			}

			/* add row to the table */
			tblTextLayout.addView(tRow);
		}
	}

	private void initViews()
	{
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		main_header = (LinearLayout) findViewById(R.id.rlHeaderWrapper);
		mHeaderMgr = new HeaderManager(this, main_header);
		addHeaderListeners();

		fStorageLib = new StorageLib(this);

		// The header navigation is every Navigation entry except the last, concatenated with no
		// separator.
		String nav = "";
		for (int i = 0; i < CommonValues.Navigation.length - 1; i++)
			nav = nav + CommonValues.Navigation[i];

		mHeaderMgr.setNavigation(nav);

		lvSentenceList = (ListView) findViewById(R.id.lvSentenceList);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		tvDictationGuide = (TextView) findViewById(R.id.etDictGuideAnswers);
		etAnswer = (EditText) findViewById(R.id.etAnswer);
		tblTextLayout = (TableLayout) findViewById(R.id.tblTextLayout);

		/* Wires the visualizer view to the screen */
		llVisualizerLayout = (LinearLayout) findViewById(R.id.llVisualizerLayout);

		fvvVisualizerView = new VisualizerView(this);
		// The visualizer is 50 dp tall, converted to pixels with the screen density.
		fvvVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) (50 * getResources().getDisplayMetrics().density)));
		llVisualizerLayout.addView(fvvVisualizerView);

		rlDictGuide2 = findViewById(R.id.rlDictGuide2);
		rlDictGuide2.setVisibility(View.GONE);
		initControls();
	}

	private void initControls()
	{
		llDictationControlsWrapper = (RelativeLayout) findViewById(R.id.rlLayoutWrapper);
		// The controls start disabled and only open up once a sentence starts.
		mControlsMgr = new ControlsManager(llDictationControlsWrapper);
		mControlsMgr.setOnControlsListener(onStudyControlsClick);
		mControlsMgr.setOnSettingsListener(onStudySettingsClick);
		mControlsMgr.disableBtnCheck();
		mControlsMgr.disableBtnHint();
		mControlsMgr.mediaStoped();
		mControlsMgr.showStudySettings(); // Showing <On | Off> <Easy | Medium | Hard> drawer section
		mControlsMgr.showAudioControls(); // showing the audio controls section
		mControlsMgr.disableButtons(this);
	}

	/*
	 * [NOTE] Set the values of the variables
	 */
	private void initVariables()
	{
		try
		{
			// Set id comes from the "iSetId" intent extra, 0 when absent; it picks the audio zip
			// and is sent to the server.
			fiSetId = getIntent().getIntExtra("iSetId", 0);
			falSentences = new ArrayList<Sentence>();

			falSentences = CommonValues.study.getSentences();
			// The adapter is built over falSentences, so marking statuses and calling
			// notifyDataSetChanged refreshes the list.
			fAdapterSentenceList = new AdapterSentenceList(this, falSentences, true, false);
			lvSentenceList.setAdapter(fAdapterSentenceList);

			lvSentenceList.setOnItemClickListener(onSentenceItemClick);

			// The list opens first; the first close of the drawer starts the study at position 0.
			slidingDrawer.animateOpen();// open list
			slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener()
			{
				@Override
				public void onDrawerClosed()
				{
					if (boolCloseDrawer)
						startStudy();
					boolCloseDrawer = false;
				}
			});

			// The player exists only after this point, so prepareAudioFileCache and the audio
			// controls depend on initVariables having run.
			mMediaPlayerSTS = new MediaPlayerIrender();
			mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);

			iArrListSelectedWordsIndex = new ArrayList<Integer>();

			boolFirstClick = true;
			iPrevContentId = -1;
			iCurrentSentencePosition = 0;
			sHintUse = "";
			// Done count starts from the first user set's stored dictation count.
			fiDicDoneCnt = LCMain.falUserSets.get(0).getFiDic(); /* count of the user's done dictations */

			// Fetches the user's statuses asynchronously; the list is updated as each item is
			// parsed.
			new GetUserSentencesTask().execute();

			mControlsMgr.disableNextButton();
			mControlsMgr.disableUndoButton();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * showDialog creates each id's dialog here once and reuses it afterwards.
	 */
	@Override
	protected android.app.Dialog onCreateDialog(int iId)
	{
		switch (iId)
		{
		case DIALOG_WRONG_SEQUENCE:
			// Not cancelable; OK restarts the current sentence with a cleared answer.
			return new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.wrong_sequence)).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							startStudy();
						}
					}).create();

		case DIALOG_STUDY_TO_STATUS:
			return new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.study_complete)).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							finish();
						}
					}).create();

		case DIALOG_STUDY_COMPLETE:
			// After confirming, the study is marked complete and the activity closes.
			return new AlertDialog.Builder(this).setCancelable(false).setTitle(getString(R.string.app_name)).setMessage(getString(R.string.study_complete)).setPositiveButton(getString(R.string.ok),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							mControlsMgr.disableBtnCheck();
							mControlsMgr.mediaStoped();
							mControlsMgr.performStopClick();
							boolStudyComplete = true;
							dialog.dismiss();
							finish();
						}
					}).create();
		}
		return null;
	}

	/* All event handlers */
	public ControlsManager.OnControlsListener onStudyControlsClick = new ControlsManager.OnControlsListener()
	{
		@Override
		public void onUndoClick()
		{
			// An empty selection makes UndoFunction throw, which is caught here; the button states
			// below are recomputed either way.
			try
			{
				UndoFunction();
			}
			catch (Exception e)
			{
			}

			if (iArrListSelectedWordsIndex.size() < sArrJumbleSentence.length)
			{
				/* after UndoFunction, disable btncheck if not all words were answered */
				mControlsMgr.disableBtnCheck();
			}
			if (iArrListSelectedWordsIndex.size() == 0)
				mControlsMgr.disableUndoButton();
			tvDictationGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
		}

		@Override
		public void onStopClick()
		{
		}

		@Override
		public void onSendClick()
		{
		}

		@Override
		public void onResetClick()
		{
		}

		@Override
		public void onRecordClick()
		{
		}

		@Override
		public void onPlayClick()
		{
		}

		@Override
		public void onNextClick()
		{
			nextItem();
		}

		@Override
		public void onHintClick()
		{
			// A new Timer per hint; the field keeps only the latest one for onStop to cancel.
			timer = new Timer();
			// Shows the hint form of the sentence for the next word position for three seconds.
			tvDictationGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getHintSentence(iArrListSelectedWordsIndex.size())));
			mControlsMgr.disableBtnHint();
			sHintUse = falSentences.get(iCurrentSentencePosition).getHintWord(iArrListSelectedWordsIndex.size());
			// if hint word is empty
			if (sHintUse.equals(""))
				sHintUse = " ";
			// update status
			falSentences.get(iCurrentSentencePosition).updateStatusByEnglish(etAnswer.getText().toString().trim());
			falSentences.get(iCurrentSentencePosition).incrementTrial();

			fAdapterSentenceList.notifyDataSetChanged();
			fromHint = true;

			// show the hint for 3 seconds, then restore the masked sentence and save
			timer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							tvDictationGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getUnderLinedMaskedSentence(iArrListSelectedWordsIndex.size())));
							mControlsMgr.enableBtnHint();
							// Save to database
							save(etAnswer.getText().toString().trim(), 1, fiSetId, contentId, studyId, sentenceId, doneCount, falSentences.size(), 0, 1, etAnswer.getText().toString().trim() + "|" + sHintUse + "|", point, true);
						}
					});

				}
			}, 3000);
			sHintUse = " ";

		}

		@Override
		public void onCheckClick()
		{
			// A blank hint becomes a single space, so Data reads e.g. "a b c| |".
			if (sHintUse.equals(""))
				sHintUse = " ";
			// update status
			falSentences.get(iCurrentSentencePosition).updateStatusByEnglish(etAnswer.getText().toString().trim());
			falSentences.get(iCurrentSentencePosition).incrementTrial();

			fAdapterSentenceList.notifyDataSetChanged();
			// Clearing fromHint lets a successful save advance to the next sentence.
			fromHint = false;
			// Save to database
			save(etAnswer.getText().toString().trim(), 1, fiSetId, contentId, studyId, sentenceId, doneCount, falSentences.size(), 0, 1, etAnswer.getText().toString().trim() + "|" + sHintUse + "|", point, false);
		}

		@Override
		public void onAudioClick()
		{
			// Toggles playback: starts the sentence's segment when stopped, stops it otherwise.
			if (!boolPlay)
			{
				prepareAudioFileCache(falSentences.get(iCurrentSentencePosition).getId(), fiSetId); // preparing english audio from the set directory
				mControlsMgr.mediaPlaying();
			}
			else
			{
				mMediaPlayerSTS.stop();
				boolPlay = false;
				mControlsMgr.mediaStoped();
			}
		}
	};

	/**
	 * Creates the Visualizer once on the player's audio session, with the largest capture size and
	 * half the maximum capture rate; only waveform data is requested and forwarded to the view.
	 */
	private void setupVisualizerFxAndUI()
	{
		if (fvVisualizer == null)
		{
			// Create the Visualizer object and attach it to our media player.
			fvVisualizer = new Visualizer(mMediaPlayerSTS.getAudioSessionId());
			fvVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			fvVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener()
			{
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate)
				{
					fvvVisualizerView.updateVisualizer(bytes);
				}

				public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate)
				{
				}
			}, Visualizer.getMaxCaptureRate() / 2, true, false);
		}
		fvVisualizer.setEnabled(true);
	}

	public void addHeaderListeners()
	{
		// Registers a header listener whose handlers take no action.
		mHeaderMgr.setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener()
		{
			@Override
			public void onPointsClick()
			{

			}

			@Override
			public void onLangSettClick()
			{

			}

			@Override
			public void onHomeClick()
			{
			}

			@Override
			public void onBackClick()
			{

			}

			@Override
			public void onBugClick()
			{
			}

			@Override
			public void onQnAClick()
			{
			}

			@Override
			public void onReportClick()
			{
			}
		});
	}

	/**
	 * Settings callbacks take no action.
	 */
	public ControlsManager.OnSettingsListener onStudySettingsClick = new ControlsManager.OnSettingsListener()
	{
		@Override
		public void onOnClick()
		{
		}

		@Override
		public void onOffClick()
		{
		}

		@Override
		public void onDiffLClick()
		{

		}

		@Override
		public void onDiffMClick()
		{

		}

		@Override
		public void onDiffHClick()
		{

		}
	};

	/**
	 * Undoes the last selected word: shows its button again and removes the word from the answer.
	 * 
	 * @throws IndexOutOfBoundsException
	 */
	public void UndoFunction() throws IndexOutOfBoundsException
	{
		try
		{

			// The last tapped button's id; an empty list throws IndexOutOfBoundsException, which
			// is passed on to the caller.
			int lastIndex = iArrListSelectedWordsIndex.get(iArrListSelectedWordsIndex.size() - 1);
			Button undobtn = (Button) tblTextLayout.findViewById(lastIndex);
			undobtn.setVisibility(View.VISIBLE);
			undobtn.setEnabled(true);

			String sTxtBtn = undobtn.getText().toString().trim();
			String texts = etAnswer.getText().toString();
			// Blanks the last occurrence of the word, searching from the end, so with repeats the
			// most recently added copy goes, e.g. "the cat the" becomes "the cat".
			String[] astext = texts.split(" ");
			for (int i = astext.length - 1; i >= 0; i--)
			{
				String sText = astext[i];
				if (sText.equals(sTxtBtn))
				{
					astext[i] = "";
					break;
				}
			}

			texts = StringUtils.join(astext, " ");
			etAnswer.setText(texts.trim());
			etAnswer.setSelection(etAnswer.getText().length());// set text cursor to right

			// The id is removed only after the text is updated, so needHint then sees the reduced
			// count.
			iArrListSelectedWordsIndex.remove(iArrListSelectedWordsIndex.size() - 1);
			if (needHint())
				mControlsMgr.enableBtnHint();// restore btnHint
			else
				mControlsMgr.disableBtnHint();

		}
		catch (IndexOutOfBoundsException e)
		{
			throw e;// rethrows the exception
		}
	}

	/**
	 * Only unfinished sentences react. A tap starts the sentence when the user's test-study count
	 * is positive, when its test index is within fiTest, or when saving is disabled.
	 */
	private AdapterView.OnItemClickListener onSentenceItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> selectedView, View view, int position, long arg3)
		{
			if (falSentences.get(position).getStatus() != 1)
			{
				// Cleared so that the drawer closing when the sentence starts does not call
				// startStudy a second time.
				boolCloseDrawer = false;
				ImageView ivAudio = (ImageView) ((Activity) context).findViewById(R.id.imgAudio);
				ivAudio.setEnabled(true);
				fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
				fAdapterSentenceList.notifyDataSetChanged();// highlight item at adapter index
				if (!boolFirstClick)
					iPrevContentId = falSentences.get(iCurrentSentencePosition).getId();

				if ((LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0) ||
				(falSentences.get(position).getTestIndex() <= LCMain.falUserSets.get(0).getFiTest())
				|| !CommonValues.SAVE_ENABLE)
					startStudSentClick(position);
			}
		}
	};

	/* Get the collection of the user's sentences */
	private class GetUserSentencesTask extends AsyncTask<Void, UserSentences, String>
	{
		/**
		 * Makes sure only the first published item sets the initially selected list entry.
		 */
		private boolean setFirstSentenceHighlighted = false;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Dialog.ShowProgressSpinner(DictationActivity.this, getString(R.string.gather_data));
		}

		@Override
		protected String doInBackground(Void... params)
		{
			try
			{
				androidXMLParser parser = new androidXMLParser();
				UserSentencesHandler userSentencesHandler = new UserSentencesHandler();

				userSentencesHandler.setOnItemParsed(new UserSentencesHandler.OnItemParsed()
				{
					@Override
					public void onItemParse(UserSentences item)
					{
						// Each parsed item goes to onProgressUpdate on the UI thread.
						publishProgress(item);
					}
				});

				// Requests the user's sentence records for this user id and set id and parses them
				// as they stream in.
				parser.ParseMe(new URL(String.format("https://www.learning-server.example/~link/LC/usersentences.php?UID=%d&SID=%d", CommonValues.UID, fiSetId)), userSentencesHandler, (LCApplication) getApplication());
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(UserSentences... userSentences)
		{
			super.onProgressUpdate(userSentences);
			// Applies the server's status and trial count for this item to the shared study.
			CommonValues.study.updateSentencesStatus(userSentences[0]);
			CommonValues.study.updateSentencesTrialCount(userSentences[0]);
			if (!setFirstSentenceHighlighted)
			{
				// Highlights the first unfinished sentence once, on the first update.
				AdapterSentenceList.selected = CommonValues.study.getIndexOfFirstNotDoneSentence();
				setFirstSentenceHighlighted = true;
			}
			fAdapterSentenceList.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			Dialog.DismissProgressSpinner();
		}
	}

	/* Saves the user's study result */
	private class SaveDictationTask extends AsyncTask<String, Void, String>
	{

		@Override
		protected void onPreExecute()
		{
			Dialog.ShowProgressSpinner(DictationActivity.this, getString(R.string.saving_));
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Stays "0" if any request fails, which onPostExecute reports as an unsuccessful save.
			String result_status = 0 + "";
			List<NameValuePair> request_params = new ArrayList<NameValuePair>();

			request_params.add(new BasicNameValuePair("UID", CommonValues.UID + ""));
			request_params.add(new BasicNameValuePair("SID", params[1] /* Set ID */));
			// CID is read from the current sentence when the task runs, and SenDoneCnt is
			// recounted from the list.
			request_params.add(new BasicNameValuePair("CID", falSentences.get(iCurrentSentencePosition).getPassageID() + ""));
			request_params.add(new BasicNameValuePair("TYP", params[3] + ""));
			request_params.add(new BasicNameValuePair("SenID", params[4] + ""));
			request_params.add(new BasicNameValuePair("SenDoneCnt", getSentenceDoneCount() + ""));
			request_params.add(new BasicNameValuePair("SenCnt", params[6] + ""));
			request_params.add(new BasicNameValuePair("MUID", params[7] + ""));
			// Level is always sent as "1".
			request_params.add(new BasicNameValuePair("Level", "1"));
			request_params.add(new BasicNameValuePair("Data", params[9] + ""));
			// Point is "1" for a correct answer and "0" otherwise, as passed by save.
			request_params.add(new BasicNameValuePair("Point", params[10] + ""));

			try
			{
				HttpPost httppost = new HttpPost("https://www.learning-server.example/~link/LC/updateusersentences.php");
				HttpClient httpclient = new DefaultHttpClient();
				httppost.setEntity(new UrlEncodedFormEntity(request_params, "UTF-8"));

				HttpResponse response = httpclient.execute(httppost);

				HttpEntity entity = response.getEntity();

				InputStream in = entity.getContent();

				String result = CommonValues.convertStreamToString(in);
				// A reply of "1" counts as success.
				result_status = result.trim();

				/** Update the user's points */
				if (result_status.trim().equals("1"))
				{
					// On success a second request sends the same point value as the day's points;
					// its content is opened but not read.
					httppost = new HttpPost(String.format("https://www.learning-server.example/~login/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s", CommonValues.UID, Constants.PROGRAM_ID, params[10]));

					httpclient = new DefaultHttpClient();

					response = httpclient.execute(httppost);

					entity = response.getEntity();

					entity.getContent();
				}
				httpclient.getConnectionManager().shutdown();

			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return result_status;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);

			Dialog.DismissProgressSpinner();

			// Success advances only after a correct Check, since the wrong-answer branch of save
			// and the hint path both leave fromHint true.
			if (!result.trim().equals("1"))// update unsuccessful
			{
				Dialog.AlertMe(DictationActivity.this, getString(R.string.dictation), getString(R.string.saving_unsuccess), null);
			}
			else
			{
				if (fromHint == false)
				{
					mHeaderMgr.updateUserPoints();
					nextItem();
				}
			}
		}

		/**
		 * Counts the sentences with status 1 in the current list.
		 */
		private int getSentenceDoneCount()
		{
			int doneCount = 0;
			Iterator<Sentence> i = falSentences.iterator();

			while (i.hasNext())
			{
				Sentence s = i.next();
				if (s.getStatus() == 1)
				{
					doneCount++;
				}
			}
			return doneCount;
		}
	}

	/**
	 * Joins the stream's lines with a trailing newline after each; read errors are printed and
	 * whatever was read so far is returned.
	 */
	private String convertStreamToString(InputStream is)
	{

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();

		String line = null;

		try
		{

			while ((line = reader.readLine()) != null)
			{

				sb.append(line + "\n");

			}

		}
		catch (Exception e)
		{

			e.printStackTrace();

		}

		return sb.toString();

	}
}
