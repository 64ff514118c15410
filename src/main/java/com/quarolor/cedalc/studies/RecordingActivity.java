/*
 * Runs a recording study over a list of sentences: the sentences sit in a sliding drawer list, and
 * choosing one (or closing the drawer the first time) plays that sentence's slice of audio and
 * fills the answer box. The model audio comes from the set's zip archive and plays through
 * MediaPlayerIrender, whose seek-end callback replays it until playCounter stops it. The user
 * records with I5LPVoiceRecorder, can hear the model audio followed by the recording, and sends.
 * Sending uploads the recorded file, posts the typed answer, and advances to the next unfinished
 * sentence. Fields such as iCurrentSentencePosition, playCounter, boolPlay, playRecord and file
 * are shared by the callbacks, so startStudy must set them before any control or player event uses
 * them.
 */
package com.quarolor.cedalc.studies;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quarolor.cedalc.LCActivity;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.adapters.AdapterSentenceList;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.HTTPLib;
import com.quarolor.cedalc.commons.RecordVisualizer;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.commons.VisualizerView;
import com.quarolor.cedalc.controls.ControlsManager;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.holder.Sentence;
import com.quarolor.cedalc.holder.UserSentences;
import com.quarolor.cedalc.libs.media.MediaPlayerIrender;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.media.I5LPMediaPlayer;
import com.quarolor.cedalc.media.I5LPVoiceRecorder;
import com.quarolor.cedalc.parser.UserSentencesHandler;
import com.quarolor.cedalc.parser.androidXMLParser;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class RecordingActivity extends LCActivity {

	private ListView lvSentenceList;
	private SlidingDrawer slidingDrawer;
	
	private TextView tvDictationGuide;
	private EditText etDictGuideAnswers;
	

	/* Audio and Visualizer */
	private LinearLayout llVisualizerLayout, llRecordVisualizerLayout;
	
	private VisualizerView fvvVisualizerView;
	private RecordVisualizer frvVisualizer;
	private Visualizer fvVisualizer;
	private Visualizer fvRecordVisualizer;
	private RelativeLayout llDictationControlsWrapper;
	
	private MediaPlayerIrender mMediaPlayerSTS;

	private ProgressDialog pdProgDialog;
	/**
	 * Static, so the adapter can be reached from outside this activity; it is rebuilt in
	 * initVariables over falSentences.
	 */
	public static AdapterSentenceList fAdapterSentenceList;

	/**
	 * Taken from CommonValues.study in initVariables; status 1 marks a finished sentence
	 * throughout this class.
	 */
	private List<Sentence> falSentences;

	private ArrayList<Integer> iArrListSelectedWordsIndex;
	
	/**
	 * fiSetId comes from the "iSetId" extra and picks the zip archive and the server rows.
	 * iPrevContentId holds the passage id of the sentence just left, starting at -1, so
	 * prepareAudioFileCache can reuse loaded audio when the passage is the same.
	 */
	private int fiSetId, iPrevContentId, sentenceId;
	/**
	 * Index into falSentences of the sentence being studied; every player, recorder and save call
	 * reads the current sentence through it.
	 */
	private int iCurrentSentencePosition;
	private int fiRecDoneCnt, fiContentId;

	/**
	 * True until the first list pick; while true, a click does not copy the current passage into
	 * iPrevContentId.
	 */
	private boolean boolFirstClick;
	/**
	 * Lets onResume run initVariables only once, after onCreate has built the views.
	 */
	private boolean fbFirstRun;
	
	/**
	 * Ids for showDialog; onCreateDialog has cases for 1, 3 and 5 and returns null for the others.
	 */
	public static final int DIALOG_WRONG_ANSWER = 1, DIALOG_NO_DATA_FOUND = 2, 
			DIALOG_STUDY_COMPLETE = 3, DIALOG_NOT_SAVE = 4, 
			DIALOG_STUDY_STATUS = 5;

	private StorageLib fStorageLib;
	private LinearLayout llHeaderWrapper;

	private Timer timer;

	/**
	 * Passed to saveAnswer as the middle field of the answer record; it is set to "" in
	 * initVariables.
	 */
	private String sHintUse;
	
	private HTTPLib httpLib;

	private String sNav = "";

	/**
	 * nextItem reads it to choose between the STUDY_STATUS and STUDY_COMPLETE dialogs.
	 */
	private boolean boolStudyComplete = false;
	
	/**
	 * Read from the "TYPE" extra, default 0. Value 10 shows the English text and uses the
	 * recording directories; any other value shows the masked sentence and uses the interpret
	 * directories.
	 */
	public static int STUDY_TYPE;

	private HeaderManager mHeaderMgr;
	private ControlsManager mControlsMgr;

	/**
	 * True while the model audio is in its replay cycle; onSeekReachEnd replays only while it is
	 * set, and stopMediaPlayerSTS acts only when it is set.
	 */
	private boolean boolPlay;
	private Context context;
	/**
	 * Runs each time the player reaches the end of the sentence's range. With boolPlay set and
	 * playRecord clear, the ends at counts 0 and 1 each replay the sentence and the end at count 2
	 * stops it. With playRecord set, the first end (count 0) switches to playing the user's
	 * recording instead.
	 */
	private MediaPlayerIrender.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerIrender.OnSeekReachEndListener() {
		
		@Override
		public void onSeekReachEnd(int playedCurrent) {
			Log.e("sdgsdg", "playCount: " + playCounter + "   boolPlay: " + boolPlay + " playRecord: " + playRecord);
			if(playCounter >= 2) {
				boolPlay = false;
				mControlsMgr.mediaStoped();
				mMediaPlayerSTS.stop();
			}
			if(playRecord && playCounter == 0) {
				boolPlay = false;
				playRecording();
			} else if (boolPlay) {
				if(playCounter >= 2) {
					boolPlay = false;
					mControlsMgr.mediaStoped();
					mMediaPlayerSTS.stop();
				} else
					prepareAudioFileCache(falSentences.get(iCurrentSentencePosition)
						.getPassageID(), fiSetId);
			}
			
			// Incremented after the checks, so each check above sees the count of ends before this
			// one.
			playCounter++;
		}
	};
	
	private int playCounter = 0;
	/**
	 * Clicks on finished sentences (status 1) are ignored.
	 */
	private AdapterView.OnItemClickListener onSentenceItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			if (falSentences.get(position).getStatus() != 1) {
				// startStudy closes the drawer itself, so this stops the drawer-close listener
				// from starting the study a second time.
				boolCloseDrawer = false;
				fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
				fAdapterSentenceList.notifyDataSetChanged();
				if (!boolFirstClick)
					iPrevContentId = falSentences.get(iCurrentSentencePosition).getPassageID();
								
				// The pick is allowed when the user has test-study credit, when the sentence's
				// test index is within the user's test level, or when saving is off; otherwise
				// nothing happens.
				if ((LCMain.falUserSets.get(0).getFiTestStudyCnt() > 0)
						|| falSentences.get(position).getTestIndex() <= LCMain.falUserSets.get(0).getFiTest()
						|| !CommonValues.SAVE_ENABLE) {
					
					startStudSentClick(position);
				}
			}
		}
	};

	private boolean boolCloseDrawer = true;

	/**
	 * Starts the study from the clicked sentence.
	 * @param iPosition
	 */
	
	private void startStudSentClick(int iPosition) {
		boolFirstClick = false;
		iCurrentSentencePosition = iPosition;
		fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
		fAdapterSentenceList.notifyDataSetChanged();
		startStudy();
	}

	/**
	 * Start Study here
	 */
	private void startStudy() {
		if (falSentences.get(iCurrentSentencePosition).getStatus() != 1) {
			fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
			fAdapterSentenceList.notifyDataSetChanged();
			if(slidingDrawer.isOpened()) {
				 slidingDrawer.animateClose();
			}
		
			stopMediaPlayerSTS();
			// Resets the replay cycle so onSeekReachEnd counts this sentence's plays from zero.
			playCounter = 0; 
			boolPlay  = true;
			playRecord = false;
			// The last recording is another sentence's: send and play wait for a new one.
			mControlsMgr.disableSendButton();
			mControlsMgr.disablePlayButton();
			if (prepareAudioFileCache(falSentences.get(
					iCurrentSentencePosition).getPassageID(), fiSetId)) {
				boolPlay = true;							
			}
						
			
			// Type 10 puts the English text in the answer box; other types put the masked sentence
			// there for the user to complete.
			if(STUDY_TYPE == 10)
			{
				etDictGuideAnswers.setText(falSentences.get(
						iCurrentSentencePosition).getEnglish());
				etDictGuideAnswers.setEnabled(true);
			} else {
				etDictGuideAnswers.setText(falSentences.get(
						iCurrentSentencePosition).getMaskedSentence());
				etDictGuideAnswers.setEnabled(true);
			}
		} else
			nextItem();
	}	
	
	/* ---------------------- Call Backs ------------------------------------- */

	// Sentence status 1 = finished

	/**
	 * Handles the audio, record, play, stop and send controls.
	 */
	
	public ControlsManager.OnControlsListener onStudyControlsClick = new ControlsManager.OnControlsListener() {
		
		@Override
		public void onUndoClick() {
		}
		
		@Override
		public void onStopClick() {
			stopRecording();	
		}
		
		@Override
		public void onSendClick() {
			// Blank or whitespace-only answers are not sent.
			if(!etDictGuideAnswers.getText().toString().trim().equals(""))
				saveAnswer(sHintUse);
			
		}
		
		@Override
		public void onResetClick() {
		}
		
		@Override
		public void onRecordClick() {
			// Model audio is stopped first so it does not play during recording.
			if(mMediaPlayerSTS.isPlaying())
				mMediaPlayerSTS.stop();
			mControlsMgr.mediaStoped();
			startRecording();
			
		}
		
		@Override
		public void onPlayClick() {
			// Plays the model audio once, then onSeekReachEnd (count 0 with playRecord set) hands
			// over to playRecording.
			playCounter = 0; 
			playRecord = true;
			prepareAudioFileCache(falSentences.get(
					iCurrentSentencePosition).getPassageID(), fiSetId);		
			
		}
		
		@Override
		public void onNextClick() {
		}
		
		@Override
		public void onHintClick() {
		}
		
		@Override
		public void onCheckClick() {
		}
		
		@Override
		public void onAudioClick() {
			// Toggles the model audio: starts a new three-play cycle when idle, stops it
			// otherwise.
			if(!boolPlay) {
				prepareAudioFileCache(falSentences.get(
						iCurrentSentencePosition).getPassageID(), fiSetId);
				playCounter = 0; boolPlay  = true;
				mControlsMgr.mediaPlaying();
			} else {
				mMediaPlayerSTS.stop();
				boolPlay = false;
				mControlsMgr.mediaStoped();
				
			}
		}
	};
	public HeaderManager.OnHeaderButtonClickListener headerButtonClick = new HeaderManager.OnHeaderButtonClickListener() {
		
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
	};

	/* ---------------------- Activity Life Cycle Functions --------------- */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studies_layout);
		
		// Both extras default to 0 when missing.
		STUDY_TYPE = getIntent().getIntExtra("TYPE", 0);
		fiSetId = getIntent().getIntExtra("iSetId", 0);
		
		fbFirstRun = true;
		
		context = this;
		initViews();
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// Views exist by now because onCreate ran initViews, so initVariables can bind adapters
		// and listeners to them.
		if(fbFirstRun) {
			fbFirstRun = false;
			initVariables();
			
			mHeaderMgr.updateUserPoints();
		}			
		// onStop releases the player, so a new one is built on each resume; on the first resume
		// this replaces the one initVariables made.
		mMediaPlayerSTS = new MediaPlayerIrender();
		mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
	}
	
	@Override
	protected void onStop() {
		// Releases the player and cancels both timers when the activity leaves the screen.
		if (mMediaPlayerSTS != null)
			mMediaPlayerSTS.release();

		if (timer != null)
			timer.cancel();
		mControlsMgr.cancelTimer();
		super.onStop();
	}

	/**
	 * Same release as onStop without cancelling the controls timer.
	 */
	public void stop() {
		if (mMediaPlayerSTS != null)
			mMediaPlayerSTS.release();

		if (timer != null)
			timer.cancel();
	}
	
	/**
	 * With saving on, marks the sentence finished, counts a trial and sends "answer|hint|status"
	 * in the background; for answer "hello" and empty hint this gives "hello| |1", since
	 * updateStatus(1) ran first. With saving off it just moves on.
	 */
	private void saveAnswer(String sHintUse)
	{
		if(CommonValues.SAVE_ENABLE) {
			falSentences.get(iCurrentSentencePosition).updateStatus(1);
			falSentences.get(iCurrentSentencePosition).incrementTrial();
			fAdapterSentenceList.notifyDataSetChanged();
			
			// An empty hint becomes a space, so the middle field is never empty. Reassigning the
			// parameter leaves the field unchanged.
			if(sHintUse.equals("")) 
				sHintUse = " ";
			
			String answerData = etDictGuideAnswers.getText().toString().trim()+"|"
					+ sHintUse + "|"
					+ falSentences.get(iCurrentSentencePosition).getStatus(); 
			
			new SaveRecordingTask().execute(answerData);
		} else {
			nextItem();
		}
	}

	/**
	 * Uploads the last recording, then posts the answer record; on success it also posts a day
	 * point. The result string drives onPostExecute.
	 */
	private class SaveRecordingTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Dialog.ShowProgressSpinner(RecordingActivity.this, getString(R.string.saving));
		}

		@Override
		protected String doInBackground(String... params) {
			// file is the recording captured by stopRecording; any upload exception leaves bResult
			// false.
			boolean bResult = false;
			try {
				bResult = httpLib.uploadRecordFile("https://www.lcserver.example/~lc_file/uploaduserfile.php", file);
			} catch (Exception e) {
				
			}

			// "-1" stays the result when the upload fails or the post throws, and onPostExecute
			// shows the save-failed alert for it.
			String sc = "-1";

			if (bResult) {
				ArrayList<NameValuePair> arrPost = new ArrayList<NameValuePair>();
				arrPost.add(new BasicNameValuePair("UID", "" + CommonValues.UID));
				arrPost.add(new BasicNameValuePair("SID", "" + fiSetId));
				arrPost.add(new BasicNameValuePair("CID", ""
						+ falSentences.get(iCurrentSentencePosition).getPassageID()));
				arrPost.add(new BasicNameValuePair("TYP", "" + STUDY_TYPE));
				arrPost.add(new BasicNameValuePair("SenID", ""
						+ falSentences.get(iCurrentSentencePosition).getId()));
				// Counted after saveAnswer set the current sentence to 1, so the current sentence
				// is included.
				arrPost.add(new BasicNameValuePair("SenDoneCnt", ""
						+ getSentenceDoneCount()));
				arrPost.add(new BasicNameValuePair("SenCnt", ""
						+ falSentences.size()));
				arrPost.add(new BasicNameValuePair("Data", params[0]));
				arrPost.add(new BasicNameValuePair("Point", "1"));

				try {
					HttpPost httpost = new HttpPost(
							"https://www.lcserver.example/~lc_link/LC/updateusersentences.php");

					HttpClient httpcleint = new DefaultHttpClient();

					httpost.setEntity(new UrlEncodedFormEntity(arrPost));
					HttpResponse response = httpcleint.execute(httpost);
					HttpEntity httpresponseEntity = response.getEntity();
					sc = CommonValues.convertStreamToString(
							httpresponseEntity.getContent()).trim();

					// A body of "1" means the answer was stored; only then is the point request
					// sent.
					if (sc.trim().equals("1")) {
						HttpPost httPost = new HttpPost(
								String.format(
										"https://www.lcserver.example/~lc_login/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s",
										CommonValues.UID,
										Constants.PROGRAM_ID, 1));
						httpcleint = new DefaultHttpClient();
						response = httpcleint.execute(httPost);
						httpresponseEntity = response.getEntity();
						httpresponseEntity.getContent();

					}
					httpcleint.getConnectionManager().shutdown();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return sc;
		}

		/**
		 * Counts sentences whose status is 1; for statuses [1,0,1] it returns 2.
		 */
		private int getSentenceDoneCount() {
			int iCnt = 0;

			for (Sentence s : falSentences) {
				if (s.getStatus() == 1)
					iCnt++;
			}

			return iCnt;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Dialog.DismissProgressSpinner();

			// Only "1" advances the study and refreshes points; results other than "1" and "-1"
			// change nothing.
			if (result.trim().equals("1")) {

				if (falSentences.get(iCurrentSentencePosition).getStatus() == 1) {
					nextItem();
					mHeaderMgr.updateUserPoints();
				}
			} else if (result.trim().equals("-1"))
				Dialog.AlertMe(RecordingActivity.this, "",
						getString(R.string.saving_unsuccess), null);
		}

	}

	/**
	 * Move to the next sentence for study. Status 1=finished
	 */
	private void nextItem() {
		int iNextSentencePos = -1;

		// check if there are any sentences which are not completed (status != 1)
		iNextSentencePos = getNextSentenceIndex();

		if (iNextSentencePos != -1) {
			// There is uncompleted study
			fAdapterSentenceList.setItemBg(iCurrentSentencePosition);
			fAdapterSentenceList.notifyDataSetChanged();

			iPrevContentId = falSentences.get(iCurrentSentencePosition)
					.getPassageID();

			iCurrentSentencePosition = iNextSentencePos;

			stopMediaPlayerSTS();

			try {
				// Waits 500 ms on the calling thread after stopping playback and before loading
				// the next audio.
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Within the user's test level the study starts at once; beyond it, with saving on,
			// the user is told to take more tests and stays put.
			if (falSentences.get(iCurrentSentencePosition).getTestIndex() <= LCMain.falUserSets.get(0)
					.getFiTest()) {
				startStudy();
				
			} else {
				if (CommonValues.SAVE_ENABLE)
					Dialog.AlertMe(context, "",
							getString(R.string.take_more_test), null);
				else
					startStudy();
			}
		} else {
			if (boolStudyComplete)
				showDialog(DIALOG_STUDY_STATUS);
			else
				showDialog(DIALOG_STUDY_COMPLETE);
		}
	}
	
	/**
	 * Scans forward from the sentence after the current one, then wraps to the start. With
	 * statuses [0,1,1,0,1] and current 3, index 4 is finished, the end is hit, and the wrap
	 * returns 0. The current sentence itself is never checked, and -1 means every other sentence
	 * is finished.
	 */
	private int getNextSentenceIndex() {
		int nextSentencePosition = iCurrentSentencePosition +1;
		while(true) {
			if(nextSentencePosition>= falSentences.size()){
				nextSentencePosition = -1;
				break;
			}
			else if(falSentences.get(nextSentencePosition).getStatus() != 1) {
				break;
			} 
			else {
				nextSentencePosition +=1;
			}
		}
		
		// wrap around and look at the sentences before the current one
		if(nextSentencePosition == -1) {				
			for(int i =0; i< iCurrentSentencePosition;i++) {
				if(falSentences.get(i).getStatus() != 1) {
					nextSentencePosition = i;
					break;
				} 
			}
		}
		
		return nextSentencePosition;
	}

	private void initViews() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		fStorageLib = new StorageLib(this);

		llHeaderWrapper = (LinearLayout) findViewById(R.id.rlHeaderWrapper);

		mHeaderMgr = new HeaderManager(RecordingActivity.this, llHeaderWrapper);

		// Setting the Interface .......
		mHeaderMgr.setOnHeaderButtonClickListener(headerButtonClick);

		String str = "";
		// Joins every Navigation entry but the last; ["A","B","C"] gives "AB".
		for (int i = 0; i < CommonValues.Navigation.length - 1; i++)
			str += CommonValues.Navigation[i];

		mHeaderMgr.setNavigation(str);

		lvSentenceList = (ListView) findViewById(R.id.lvSentenceList);
		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer);
		
		tvDictationGuide = (TextView)findViewById(R.id.tvDictationGuideRec);
		
		etDictGuideAnswers = (EditText) findViewById(R.id.etDictGuideAnswers);
		
		llVisualizerLayout = (LinearLayout) findViewById(R.id.llVisualizerLayout);		
		llRecordVisualizerLayout  = (LinearLayout) findViewById(R.id.llRecordVisualizerLayout);

		// The playback visualizer is 50 dp high, converted to pixels with the screen density; at
		// density 2.0 that is 100 px.
		fvvVisualizerView = new VisualizerView(this);
		fvvVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (50 * getResources()
						.getDisplayMetrics().density)));

		llVisualizerLayout.addView(fvvVisualizerView);

		frvVisualizer = new RecordVisualizer(this);
		frvVisualizer.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (50 * getResources()
						.getDisplayMetrics().density)));
		
		llRecordVisualizerLayout.setBackgroundResource(R.drawable.m0);

		tvDictationGuide.setVisibility(View.INVISIBLE);
		
		
		// Order matters: initControls needs the layout set above and runs last.
		pdProgDialog = new ProgressDialog(this);
		
		initControls();
	}
	
	/**
	 * Builds the controls bar in its recording layout: audio controls shown, recording buttons
	 * hidden, and the media state set to stopped.
	 */
	private void initControls() {		
		llDictationControlsWrapper = (RelativeLayout) findViewById(R.id.rlLayoutWrapper);	
		mControlsMgr = new ControlsManager(llDictationControlsWrapper);
		
		// Setting the Interface .......
		mControlsMgr.setOnControlsListener(onStudyControlsClick);
		mControlsMgr.hideHRUButtonsForRecording();
		mControlsMgr.mediaStoped();
		mControlsMgr.showAudioControls();
		
		mControlsMgr.hideRecordingButtons();
		mControlsMgr.showDictGuide2(this, false);	
	}

	/**
	 * Loads the sentences, binds the list and drawer, creates the player and starts the progress
	 * download; any exception is printed and the rest is skipped.
	 */
	private void initVariables() {
		try {
			httpLib = new HTTPLib(RecordingActivity.this);

			falSentences = new ArrayList<Sentence>();
			falSentences = CommonValues.study.getSentences();
			
			
			if(STUDY_TYPE == 10)
				fAdapterSentenceList = new AdapterSentenceList(RecordingActivity.this,
					falSentences, true, true);
			else 
				fAdapterSentenceList = new AdapterSentenceList(RecordingActivity.this,
						falSentences, true, true);

			
			
			lvSentenceList.setAdapter(fAdapterSentenceList);
			lvSentenceList.setOnItemClickListener(onSentenceItemClick);
			
			// The drawer starts open. Its first close, made by the user, starts the study at
			// position 0, and then boolCloseDrawer is cleared so later closes do nothing.
			slidingDrawer.animateOpen();
			slidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener(){

				@Override
				public void onDrawerClosed() {
					if(boolCloseDrawer) {
						 startStudy();
						 
					}
					  boolCloseDrawer = false;
				}
				
			});

			mMediaPlayerSTS = new MediaPlayerIrender();
			mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
			
			iArrListSelectedWordsIndex = new ArrayList<Integer>();
			fiRecDoneCnt = LCMain.falUserSets.get(0).getFiRec();
			
			boolFirstClick = true;
			iPrevContentId = -1;
					
			// The study starts at the first sentence unless the user picks another.
			iCurrentSentencePosition = 0;
			sHintUse = "";
			new GetUserSentencesTask().execute();
	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Streams the user's saved progress: the parser calls publishProgress for each parsed record,
	 * so status and trial counts update on the UI thread while parsing goes on.
	 */
	private class GetUserSentencesTask extends
			AsyncTask<Void, UserSentences, String> {
		/**
		 * Makes only the first record set the highlighted row.
		 */
		private boolean setFirstSentenceHighlighted = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Dialog.ShowProgressSpinner(RecordingActivity.this, getString(R.string.gather_data));
		}

		@Override
		protected String doInBackground(Void... params) {
			// This method parses the user sentences progress
			try {
				androidXMLParser androidXMLParser = new androidXMLParser();

				UserSentencesHandler userSentencesHandler = new UserSentencesHandler();
				userSentencesHandler
						.setOnItemParsed(new UserSentencesHandler.OnItemParsed() {

							@Override
							public void onItemParse(UserSentences user) {
								publishProgress(user);
							}
						});

				URL url = new URL(String.format("https://www.lcserver.example/~lc_link/LC/usersentences.php?UID=%d&SID=%d",
						CommonValues.UID, fiSetId));

				androidXMLParser.ParseMe(url, userSentencesHandler,
						((LCApplication) RecordingActivity.this.getApplication()));

			} catch (MalformedURLException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(UserSentences... us) {
			super.onProgressUpdate(us);
			CommonValues.study.updateSentencesStatus(us[0]);
			CommonValues.study.updateSentencesTrialCount(us[0]);

			if (setFirstSentenceHighlighted == false) {
				// Highlights the first unfinished sentence once, after the first record has
				// updated the statuses.
				AdapterSentenceList.selected = CommonValues.study.getIndexOfFirstNotDoneSentence();
				setFirstSentenceHighlighted = true;
			}
			fAdapterSentenceList.notifyDataSetChanged();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Dialog.DismissProgressSpinner();
		}

	}
	
	/*---------------Controler Function ------------------------------------*/

	@Override
	protected android.app.Dialog onCreateDialog(int id) {
		switch (id) {

		case DIALOG_WRONG_ANSWER:
			return new AlertDialog.Builder(RecordingActivity.this)
					.setCancelable(false)
					.setTitle(getString(R.string.app_name))
					.setMessage(getString(R.string.wrong_answer))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Restarts the current sentence after a wrong answer.
							startStudy();
						}
					}).create();

		case DIALOG_STUDY_COMPLETE:

			return new AlertDialog.Builder(RecordingActivity.this)
					.setCancelable(false)
					.setTitle(getString(R.string.app_name))
					.setMessage(getString(R.string.study_complete))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create();

		case DIALOG_STUDY_STATUS:

			return new AlertDialog.Builder(RecordingActivity.this)
					.setCancelable(false)
					.setTitle(getString(R.string.app_name))
					.setMessage(getString(R.string.study_complete))
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Shuts the controls down and sets boolStudyComplete.
							mControlsMgr.disableBtnCheck();
							
							mControlsMgr.mediaStoped();
							mControlsMgr.performStopClick();
							
							boolStudyComplete = true;
							
							dialog.dismiss();
						}
					}).create();

		}		
		return null;
	}

	/*--------------------Controlar Function End ---------------------------*/
	
	/*--------------------------- Audio and Recording Start ----------------------------------------------------*/
	
	private I5LPMediaPlayer mediaPlayer;
	private I5LPVoiceRecorder voiceRecorder;
	private File file;

	private boolean boolMediaPlaying, boolDoneRecording, boolMediaRecording;
	
	/**
	 * Builds the directory and file path from the user id, passage id and sentence id, creating
	 * the directory if needed. It then starts a new recorder and feeds it to the record
	 * visualizer, leaving only the stop button enabled.
	 */
	private void startRecording() {
		String sRecordingPath = String.format(fStorageLib.recording_study_dir(), CommonValues.UID, CommonValues.UID);
		if(STUDY_TYPE != 10)		
			sRecordingPath = String.format(fStorageLib.interpret_study_dir(), CommonValues.UID, CommonValues.UID);
		
		if (!new File(sRecordingPath).exists())
			new File(sRecordingPath).mkdirs();
		
		if(frvVisualizer != null)
			frvVisualizer.setEnabled(false);
		
		voiceRecorder = new I5LPVoiceRecorder(RecordingActivity.this);
		voiceRecorder.setTempFilePath(String.format(fStorageLib.recording_study_file(), CommonValues.UID,
				CommonValues.UID, CommonValues.UID,falSentences.get(iCurrentSentencePosition).getPassageID(), 
				falSentences.get(iCurrentSentencePosition).getId()));
		
		// For types other than 10 this replaces the path set just above.
		if(STUDY_TYPE != 10)		
			voiceRecorder.setTempFilePath(String.format(fStorageLib.interpret_study_file(), CommonValues.UID,
					CommonValues.UID, CommonValues.UID,falSentences.get(iCurrentSentencePosition).getPassageID(), 
					falSentences.get(iCurrentSentencePosition).getId()));
		
		voiceRecorder.start(20000, fiSetId, falSentences.get(iCurrentSentencePosition).getPassageID(), falSentences.get(iCurrentSentencePosition).getId());
		frvVisualizer.setRecorder(voiceRecorder);
		frvVisualizer.setEnabled(true);
		frvVisualizer.invalidate();
		frvVisualizer.postInvalidate();
		boolMediaRecording = true;
		// Button and background changes are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				llRecordVisualizerLayout.setBackgroundResource(R.drawable.fake_record);
				((AnimationDrawable)llRecordVisualizerLayout.getBackground()).start();
				
				mControlsMgr.disableRecordButton();
				mControlsMgr.disableSendButton();
				mControlsMgr.enableStopButton();
				mControlsMgr.disablePlayButton();
			}});
		
	}
	
	/**
	 * Captures the recorded file before stopping so SaveRecordingTask and playRecording can use
	 * it. If nothing is recording, it stops the recording playback instead. All buttons are
	 * re-enabled afterwards.
	 */
	private void stopRecording() {
		if(boolMediaRecording){
			try {
				file = voiceRecorder.getAudioTempFile();
				voiceRecorder.stop();
				voiceRecorder.processAudioFile();
				boolDoneRecording = true;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else if(mediaPlayer != null){
			mediaPlayer.stop();
		}
		boolMediaPlaying = false;
		boolMediaRecording = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				llRecordVisualizerLayout.setBackgroundResource(R.drawable.m0);
				
				mControlsMgr.enableRecordButton();
				mControlsMgr.enableSendButton();
				mControlsMgr.enableStopButton();
				mControlsMgr.enablePlayButton();
			}});
		
	}
	
	/**
	 * Set by onPlayClick, read by onSeekReachEnd, and cleared by playRecording and startStudy.
	 */
	private boolean playRecord = false;
	/**
	 * Plays the file from the last stopRecording unless a recording or a playback is in progress.
	 * If no recording exists, file is null; the exception is printed and nothing plays. When
	 * playback ends, mediaEnd calls stopMediaRecorded.
	 */
	private void playRecording() {
		if (!boolMediaRecording && !boolMediaPlaying){
			try {
				playRecord = false;
				mediaPlayer = new I5LPMediaPlayer();
				mediaPlayer.setOnMediaEndListener(mediaEnd);
				
				if(file.getAbsoluteFile().toString()!=null) {
					mediaPlayer.play(file.getAbsolutePath());
					boolMediaPlaying = true;
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {			
					llRecordVisualizerLayout.setBackgroundResource(R.drawable.fake_record);
					((AnimationDrawable)llRecordVisualizerLayout.getBackground()).start();
					
					mControlsMgr.disableRecordButton();
					mControlsMgr.disableSendButton();
					mControlsMgr.enableStopButton();
					mControlsMgr.disablePlayButton();
					mControlsMgr.mediaStoped();
					
				}
			});
		}
	}
	
	/**
	 * Runs when recording playback ends. It resets playCounter so the next model play starts a
	 * fresh cycle, stops the recorder or player, and re-enables the buttons.
	 */
	private void stopMediaRecorded() {
		playCounter = 0;
		if(boolMediaRecording){
			try {
				file = voiceRecorder.getAudioTempFile();
				voiceRecorder.stop();
				voiceRecorder.processAudioFile();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} else {
			mediaPlayer.stop();
		}
		boolMediaPlaying = false;
		boolMediaRecording = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				llRecordVisualizerLayout.setBackgroundResource(R.drawable.m0);
				mControlsMgr.enableRecordButton();
				mControlsMgr.enableSendButton();
				mControlsMgr.enableStopButton();
				mControlsMgr.enablePlayButton();
			}});
		
	}
	

	
	/**
	 * If the passage matches iPrevContentId, the loaded audio is only seeked to the sentence's
	 * range. Otherwise the entry "<setId>_<passageId>.mp3" is read from "<setId as 6 digits>.zip";
	 * set 42, passage 7 gives 000042.zip and 42_7.mp3. That entry is copied to a cache file and
	 * opened as a new player. Returns true only when the zip entry was found.
	 */
	private boolean prepareAudioFileCache(int passageId, int setId) {
		boolean fbStatus = false;

		try {
			mMediaPlayerSTS.stop();

			if (iPrevContentId == passageId) {
				mMediaPlayerSTS.seekTo(falSentences.get(
						iCurrentSentencePosition).getAudioStart(), falSentences
						.get(iCurrentSentencePosition).getAudioEnd());
				
				mControlsMgr.mediaPlaying();
				
				
			} 
			else {
				// Sentence audio is read from the set's zip archive
				InputStream isSentence = CommonValues.getFileInputStream(
						new File(fStorageLib.set_zip_dir() + "/"
								+ String.format("%06d.zip", setId)), String
								.format("%d_%d.mp3", setId, 
										falSentences.get(
												iCurrentSentencePosition).getPassageID()));

				if (isSentence != null) {
					CommonValues.streamToCache(this, isSentence);

					fileDescriptor = (new FileInputStream(new File(
							getCacheDir() + "/gccollect911.mp3")))
							.getFD();

					if (mMediaPlayerSTS.newMediaPlayer(fileDescriptor)) {
						mMediaPlayerSTS.seekTo(falSentences.get(
								iCurrentSentencePosition).getAudioStart(),
								falSentences
										.get(iCurrentSentencePosition)
										.getAudioEnd());

						mControlsMgr.mediaPlaying();
						
					}
					// Set even if newMediaPlayer fails, since it tracks only whether the entry was
					// found.
					fbStatus = true;
				}
			}
			
			Log.e("recording", "start:"+falSentences.get(
							iCurrentSentencePosition).getAudioStart()+"\nend:"+falSentences
							.get(iCurrentSentencePosition).getAudioEnd());
			// Runs on both paths so the waveform view follows the current player.
			setupVisualizerFxAndUI();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return fbStatus;
	}
	
	/**
	 * Holds the descriptor of the cached sentence audio for the player.
	 */
	FileDescriptor fileDescriptor;
	
	/**
	 * Builds the waveform visualizer once, on the audio session of the player at that time. It
	 * uses the largest capture size and half the maximum rate, with waveform data only; later
	 * calls just re-enable it.
	 */
	private void setupVisualizerFxAndUI() {
		// Create the Visualizer object and attach it to our media player.
		if(fvVisualizer == null) {
			fvVisualizer = new Visualizer(mMediaPlayerSTS.getAudioSessionId());

			fvVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			fvVisualizer.setDataCaptureListener(
					new Visualizer.OnDataCaptureListener() {
						public void onWaveFormDataCapture(Visualizer visualizer,
								byte[] bytes, int samplingRate) {
							fvvVisualizerView.updateVisualizer(bytes);
						}

						public void onFftDataCapture(Visualizer visualizer,
								byte[] bytes, int samplingRate) {
						}
					}, Visualizer.getMaxCaptureRate() / 2, true, false);
		}	
		fvVisualizer.setEnabled(true);
	}

	/**
	 * Stops the model audio only while a replay cycle is running, and clears that cycle.
	 */
	private void stopMediaPlayerSTS() {
		if (boolPlay) {
			mMediaPlayerSTS.stop();
			boolPlay = false;
			mControlsMgr.mediaStoped();
		}
	}
	
	/**
	 * Fires when the user's recording finishes playing back.
	 */
	private I5LPMediaPlayer.onMediaEndListener mediaEnd = new I5LPMediaPlayer.onMediaEndListener() {
		@Override
		public void onMediaEnd() {
			mControlsMgr.autoDisPlay();
			stopMediaRecorded();
			
		}
	};

}
