/*
 * Runs a per-sentence speaking test: for each sentence it loops a slice of a prompt MP3 taken from
 * the set's zip file, records the learner's answer under a countdown, can play the take back, and
 * on Send uploads it and reports progress before moving to the next sentence. onResume builds the
 * screen once through initViews, then StartRecordingTest loads the sentence at
 * iCurrentSentencePosition and prepareAudioFileCache starts its prompt. Record, Stop, Play and
 * Send share the flags boolPlay, boolMediaRecording, boolMediaPlaying and boolDoneRecording, which
 * decide what each button and lifecycle callback may do. A successful save runs nextItem, which
 * either restarts the cycle on the next sentence or closes the activity after the last one.
 */
package com.quarolor.cedalc.CedaTests;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.audiofx.Visualizer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarolor.cedalc.CedaModels.Sentence;
import com.quarolor.cedalc.LCApplication;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.HTTPLib;
import com.quarolor.cedalc.commons.RecordVisualizer;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.commons.VisualizerView;
import com.quarolor.cedalc.libs.media.MediaPlayerIrender;
import com.quarolor.cedalc.media.I5LPMediaPlayer;
import com.quarolor.cedalc.media.I5LPVoiceRecorder;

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

public class RecordingTestActivity extends Activity {
	
	
	private AutofitTextView mtvAcademyName, mtvStudentName;
	private ImageButton mIBtnRecord, mIBTnStop, mIBtnPlay, mIBtnSend;
	/**
	 * Start and end of the current sentence's slice of the prompt audio, passed to seekTo;
	 * StartRecordingTest reloads them for each sentence.
	 */
	private int AUDIO_START = 0;
	private int AUDIO_STOP = 0;
	/**
	 * fiDoneCnt is the done count sent to the server as SenDoneCnt; it starts from the intent's
	 * iDoneCnt and goes up once per Send.
	 */
	private int fiDoneCnt, fiTest;
	private ImageView mivOut, mivList, mivBack, mivTitleText;
	private TextView mtvTimer;

	private LCApplication lcApp;
	private CountDownTimer mCountDownTimer;
	private boolean boolFirstClick;
	/**
	 * Only boolMediaRecording starts true, so playRecording does nothing until a take has been
	 * stopped.
	 */
	private boolean boolMediaPlaying, boolMediaRecording = true;
	private VisualizerView fvvVisualizerView;
	private RecordVisualizer frvVisualizer;
	private Visualizer fvVisualizer;
	private LinearLayout llVisualizerLayout, llRecordVisualizerLayout;
	
	private TextView mtvQuestionGuide, mtvQuestionCount;
	
	private ArrayList<Sentence> falSentences;
	private StorageLib fStorageLib;	
	private int contentId;
	private int sentenceId;

	private I5LPVoiceRecorder voiceRecorder;
	private File file;
	private I5LPMediaPlayer mediaPlayer;
	/**
	 * Index into falSentences for the sentence on screen; it only grows, in nextItem.
	 */
	private int iCurrentSentencePosition;
	private int iTestCount;
	
	private String sNav = "";
	/**
	 * Static, so the value read in initViews stays visible to every instance; 9 sets the
	 * interpretation title and 10 selects the recording directories.
	 */
	public static int TYPE;
	/**
	 * True while the prompt player is running; clearing it ends the prompt loop driven by
	 * onSeekReachEnd.
	 */
	private boolean boolPlay;
	private MediaPlayerIrender mMediaPlayerSTS;
	/**
	 * Set by stopRecording and cleared by nextItem, so Send only works after a take on the current
	 * sentence.
	 */
	private boolean boolDoneRecording = false;
	private boolean boolStudyComplete = false;
	private boolean fromRecording;
	private HTTPLib httpLib;
	private int playCount;
	private boolean playRecord = false;
	/**
	 * Created with the activity and used only to delay finish after the last sentence.
	 */
	Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_recording_test);
		new CommonValues.getServerDate().execute(new String[0]);
		// Views and test state are built in onResume, which always follows onCreate.
		fStorageLib = new StorageLib(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// The prompt player and countdown stop here as in onPause, which has already ended a
		// running take.
		if (boolPlay) {
			stopMediaPlayerSTS();
		}
		pauseTimer();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (boolPlay) {
			stopMediaPlayerSTS();
		}
		pauseTimer();
		// The countdown that would end a running take is cancelled, so the take ends here.
		if (voiceRecorder != null && boolMediaRecording)
			stopRecording();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume sets the screen up at the intent's iDoneCnt. A later one keeps the
		// position and plays the current sentence's prompt again, which onPause stopped.
		if (falSentences == null)
			initViews();
		else
			prepareAudioFileCache(contentId, Constants.SetID);
	}

	private void initViews() {
		httpLib = new HTTPLib(this);
		mtvQuestionGuide = (TextView) findViewById(R.id.tvQuestionGuide);
		mIBtnRecord = (ImageButton) findViewById(R.id.iBtnRecord);
		mIBTnStop = (ImageButton) findViewById(R.id.iBtnStop);
		mIBtnPlay = (ImageButton) findViewById(R.id.iBtnPlay);
		mIBtnSend = (ImageButton) findViewById(R.id.iBtnSend);
		mtvQuestionCount = (TextView) findViewById(R.id.tvQuestionCount);
		mivTitleText = (ImageView) findViewById(R.id.ivTitleText);
		mtvTimer = (TextView) findViewById(R.id.tvTimer);
		

		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivList = (ImageView) findViewById(R.id.ivList);
		mivOut = (ImageView) findViewById(R.id.ivOut);
		

		lcApp = (LCApplication) getApplication();
		
		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation button stops the prompt first; otherwise onSeekReachEnd would
				// keep restarting it after the user leaves.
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

				CommonValues.ShowExitDialog(RecordingTestActivity.this);

			}
		});
		mtvAcademyName = (AutofitTextView) findViewById(R.id.tvAcademyName);
		mtvStudentName = (AutofitTextView) findViewById(R.id.tvStudentName);
		
		mtvAcademyName.setText(Constants.mCenterName);
		mtvStudentName.setText(Constants.mStudentName);

		llVisualizerLayout = (LinearLayout) findViewById(R.id.llVisualizerLayout);
		
		fvvVisualizerView = new VisualizerView(this);
        // The visualizer height is 50 dp converted to pixels; at density 2.0 that is 100 px.
        fvvVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * getResources().getDisplayMetrics().density)));
        llVisualizerLayout.addView(fvvVisualizerView);
        
        llRecordVisualizerLayout = (LinearLayout) findViewById(R.id.llRecordVisualizerLayout);
		
        frvVisualizer = new RecordVisualizer(this);
        frvVisualizer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(50 * getResources().getDisplayMetrics().density)));
        llRecordVisualizerLayout.setBackgroundResource(R.drawable.m0);
        
        // Without the extra, TYPE is 0: startRecording then uses the interpretation directories,
        // the title stays unchanged and dailyInsert sends no type field.
        TYPE = getIntent().getIntExtra("TYPE", 0);
        fiTest = getIntent().getIntExtra("iStdyCnt", 0);
		iTestCount = getIntent().getIntExtra("iTestCnt", 0);
		// The test resumes after sentences already done; with iDoneCnt 3 it starts at index 3 and
		// shows "4/N".
		iCurrentSentencePosition = fiDoneCnt = getIntent().getIntExtra("iDoneCnt", 0);
		
		falSentences = new ArrayList<Sentence>();
		falSentences = CommonValues.getSentences();
		
		StartRecordingTest();
        
      
	}


	

	private void StartRecordingTest() {
		mIBtnRecord.setOnClickListener(onClickListener);
		mIBTnStop.setOnClickListener(onClickListener);
		mIBtnPlay.setOnClickListener(onClickListener);
		mIBtnSend.setOnClickListener(onClickListener);
		// A new player is made per sentence, so nextItem sets fvVisualizer to null to make
		// setupVisualizerFxAndUI attach a new Visualizer to this player's audio session.
		mMediaPlayerSTS = new MediaPlayerIrender();
		mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
		
		// iCurrentSentencePosition must be below the list's size, or get throws; nextItem keeps it
		// below iTestCount.
		contentId = falSentences.get(iCurrentSentencePosition).getFiPassageID();
		sentenceId = falSentences.get(iCurrentSentencePosition).getFiId();
		AUDIO_START = falSentences.get(iCurrentSentencePosition).getFiAudioStart();
		AUDIO_STOP = falSentences.get(iCurrentSentencePosition).getFiAudioEnd();
		
		// Position 0 with iTestCount 5 shows "1/5".
		mtvQuestionCount.setText((iCurrentSentencePosition+1) + "/" + iTestCount);
		mtvQuestionGuide.setText(Html.fromHtml(falSentences.get(iCurrentSentencePosition).getFsEnglish()));
		
		if(TYPE==9){
			mivTitleText.setImageResource(R.drawable.ceda_interpretation_title);
		}
		
		// The return value only reports whether the sentence's prompt was found in the set's zip.
		if (prepareAudioFileCache(contentId, Constants.SetID))
			fromRecording = false;
		

	}
	
	@SuppressWarnings("resource")
	private boolean prepareAudioFileCache(int contentId, int setID) {
		boolean _return = false;
		playCount = 0;
		try {
			// Set 42 and content 7 give the zip "000042.zip" and the entry "42_7.mp3".
			File f = new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", setID));
			InputStream in = CommonValues.getFileInputStream(f, String.format("%d_%d.mp3", setID, contentId));

			// With no entry, nothing plays, boolPlay is left as it was and the method returns
			// false.
			if (in != null) {
				// The player gets a file descriptor opened on this fixed cache path after
				// streamToCache has consumed the entry stream.
				String path = RecordingTestActivity.this.getCacheDir() + "/gccollect911.mp3";
				CommonValues.streamToCache(RecordingTestActivity.this, in);
				FileInputStream fis = new FileInputStream(new File(path));
				FileDescriptor fd = fis.getFD();
				// The slice is only set when the player was created; boolPlay and the true result
				// follow either way.
				if (mMediaPlayerSTS.newMediaPlayer(fd)) {
					mMediaPlayerSTS.seekTo(AUDIO_START, AUDIO_STOP);
				}
				_return = true;
				boolPlay = true;		
			}
			// Runs even when the entry was missing, attaching to whatever session the player
			// reports.
			setupVisualizerFxAndUI();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return _return;

	}
	
	private void setupVisualizerFxAndUI() {
		// The Visualizer is built once per sentence and only re-enabled on later calls, such as
		// the loop restarts.
		if (fvVisualizer == null) {
			fvVisualizer = new Visualizer(mMediaPlayerSTS.getAudioSessionId());
			// getCaptureSizeRange returns the minimum and maximum sizes, so index 1 asks for the
			// largest waveform capture.
			fvVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
			fvVisualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
					fvvVisualizerView.updateVisualizer(bytes);
				}

				public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
				}
			}, Visualizer.getMaxCaptureRate() / 2, true, false);
		}
		
		fvVisualizer.setEnabled(true);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iBtnRecord:

				// The prompt is stopped before the microphone opens so it does not keep looping
				// while the answer is recorded.
				stopMediaPlayerSTS();
				startRecording();
				StartTimer();

				break;
			case R.id.iBtnStop:
				stopRecording();
				pauseTimer();

				break;
			case R.id.iBtnPlay:
				playRecording();
				break;
			case R.id.iBtnSend:
			

				// Presses before any take on this sentence are ignored.
				if (boolDoneRecording) {
					saveAnswer("");
				}
				break;
			}

		}
	};
	
	private MediaPlayerIrender.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerIrender.OnSeekReachEndListener() {
		@Override
		public void onSeekReachEnd(int mCurrentPosition) {
			// Reaching the end of the slice restarts the prompt from the cached file, so it
			// repeats until stopped.
			if (boolPlay) {
				prepareAudioFileCache(contentId, Constants.SetID);
			}
		}
	};
	
	private void stopMediaPlayerSTS() {
		if (boolPlay) {
			mMediaPlayerSTS.stop();
			boolPlay = false;
			
		}
	}
	
	private void startRecording() {
		boolMediaRecording = true;
		String voiceDir="";
		// TYPE 10 stores takes under the recording study directory; any other type uses the
		// interpretation directory.
		if (TYPE == 10) {
			voiceDir = String.format(fStorageLib.recording_study_dir(), Constants.USERID, Constants.USERID);
		} else
			voiceDir = String.format(fStorageLib.interpret_study_dir(), Constants.USERID, Constants.USERID);

		// The directory is made, with its parents, before the recorder writes its temp file there.
		if(!new File(voiceDir).exists()) new File(voiceDir).mkdirs();

				if (frvVisualizer != null)
					frvVisualizer.setEnabled(false);
				// The previous recorder (still recording when Record is pressed again) gives the
				// microphone back before it is replaced.
				if (voiceRecorder != null)
					voiceRecorder.release();
				voiceRecorder = new I5LPVoiceRecorder(this);
				if (TYPE == 10)
					voiceRecorder.setTempFilePath(String.format(fStorageLib.recording_study_file(), Constants.USERID, Constants.USERID, Constants.USERID, contentId, sentenceId));
				else
					voiceRecorder.setTempFilePath(String.format(fStorageLib.interpret_study_file(), Constants.USERID, Constants.USERID, Constants.USERID, contentId, sentenceId));

				// The recorder gets its own limit here, and StartTimer runs a separate countdown
				// that calls stopRecording when it ends.
				voiceRecorder.start(20000, Constants.SetID, contentId, sentenceId);
				// The record visualizer is pointed at the new recorder each take, since the old
				// one was released.
				frvVisualizer.setRecorder(voiceRecorder);
				frvVisualizer.setEnabled(true);
				frvVisualizer.invalidate();
				frvVisualizer.postInvalidate();

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						llRecordVisualizerLayout.setBackgroundResource(R.drawable.fake_record);
						AnimationDrawable fAnimationDrawable = (AnimationDrawable) llRecordVisualizerLayout.getBackground();
						fAnimationDrawable.start();
				}
			});
	}
	

	private void stopRecording() {
		// Only a running take is stopped and kept as file; otherwise only the flags and background
		// reset.
		if (boolMediaRecording) {
			try {
				file = voiceRecorder.getAudioTempFile();
				voiceRecorder.stop();
				// Set once the recorder is stopped; the Send button checks it. The media store may
				// refuse to register the file (newer platforms refuse its path): it is sent all the same.
				boolDoneRecording = true;
				voiceRecorder.processAudioFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Both flags are cleared whatever happened above, which is what lets Play start.
		boolMediaPlaying = false;
		boolMediaRecording = false;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				llRecordVisualizerLayout.setBackgroundResource(R.drawable.m0);
			}
		});
	
	}
	
	private void playRecording() {
		// Play is refused while recording or while a playback is still running; mediaEnd clears
		// the playing flag.
		if (!boolMediaRecording && !boolMediaPlaying) {
			try {
				mediaPlayer = new I5LPMediaPlayer();
				mediaPlayer.setOnMediaEndListener(mediaEnd);
				// file holds the take saved by the last stopRecording.
				if (file.getAbsoluteFile().toString() != null) {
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
					AnimationDrawable fAnimationDrawable = (AnimationDrawable) llRecordVisualizerLayout.getBackground();
					fAnimationDrawable.start();
				}
			});
		}
	}
	
	private I5LPMediaPlayer.onMediaEndListener mediaEnd = new I5LPMediaPlayer.onMediaEndListener() {
		// Clearing the flag lets Play start again once this playback ends.
		public void onMediaEnd() {
			boolMediaPlaying = false;
			mediaPlayer.stop();
			llRecordVisualizerLayout.setBackgroundResource(R.drawable.m0);
		}
	};

	private void nextItem() {
		// Setting this to null makes the next sentence's setup build a Visualizer on the new
		// player's session.
		fvVisualizer = null;
		boolDoneRecording = false;
		iCurrentSentencePosition++;
		try {
			// This waits 500 ms on the calling thread, the UI thread when called from
			// onPostExecute or saveAnswer.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The test ends at iTestCount, not at the size of falSentences.
		if (iCurrentSentencePosition < iTestCount) {
			StartRecordingTest();
		} else {
			Toast.makeText(lcApp, R.string.test_finished, Toast.LENGTH_LONG).show();
			// The activity closes 1000 ms after the finished toast is shown.
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
					
				}
			}, 1000);
		}
	}
	
	
	/**
	 * With SAVE_ENABLE off, nothing is uploaded and the test just advances. Otherwise status and
	 * fiDoneCnt change before the upload; onPostExecute takes fiDoneCnt back if it fails.
	 */
	private void saveAnswer(String answer) {
		if (CommonValues.SAVE_ENABLE) {
			falSentences.get(iCurrentSentencePosition).setFiStatus(1);
			falSentences.get(iCurrentSentencePosition).incrementTrial();
			fiDoneCnt++;
			// An empty answer becomes one space so the middle field of the "guide|answer|status"
			// string is never empty.
			if (answer.equals(""))
				answer = " ";
			String[] dat = { mtvQuestionGuide.getText().toString().trim() + "|" + answer + "|" + falSentences.get(iCurrentSentencePosition).getFiStatus() };
			new SaveRecordingTask().execute(dat);

		} else {
			nextItem();
		}
	}
	
    private class SaveRecordingTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Dialog.ShowProgressSpinner(RecordingTestActivity.this, getString(R.string.saving));
		}

		@Override
		protected String doInBackground(String... sParam) {
			// msg stays "-1" when the upload fails or throws, which onPostExecute reports as an
			// unsuccessful save.
			boolean _return = false;
			String msg = "-1";
			try {
				// The sentence record is posted only after the take itself has been uploaded.
				_return = httpLib.uploadRecordFile("https://www.lc-server.example/~lc_file/uploaduserfile.php", file);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (_return) {

				ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("UID", "" + Constants.USERID));
				params.add(new BasicNameValuePair("SID", "" + Constants.SetID));
				params.add(new BasicNameValuePair("CID", "" + contentId));
				params.add(new BasicNameValuePair("TYP", "" + TYPE));
				params.add(new BasicNameValuePair("SenID", "" + sentenceId));
				// fiDoneCnt was already raised in saveAnswer, so the count sent includes this
				// sentence.
				params.add(new BasicNameValuePair("SenDoneCnt", "" + fiDoneCnt));
				params.add(new BasicNameValuePair("SenCnt", "" + falSentences.size()));
				params.add(new BasicNameValuePair("Data", "1"));
				params.add(new BasicNameValuePair("Point", "1"));
				

				try {
					HttpPost httppost = new HttpPost("https://www.lc-server.example/~lc_link/LC/updateusersentences.php");

					HttpClient client1 = new DefaultHttpClient();
					httppost.setEntity(new UrlEncodedFormEntity(params));

					HttpResponse response1 = client1.execute(httppost);
					msg = CommonValues.convertStreamToString(response1.getEntity().getContent()).trim();
					// Only a reply of exactly "1" after trimming leads to the point and
					// daily-study posts.
					if (msg.trim().equals("1")) {
						final String siteLink = String.format("https://www.lc-server.example/~lc_login/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s", Constants.USERID, Constants.PROGRAM_ID, 1);
						HttpPost pointPost = new HttpPost(siteLink);

						client1 = new DefaultHttpClient();
						HttpResponse response2 = client1.execute(pointPost);
						response2.getEntity().getContent();
						dailyInsert("1");
					}
					// Shuts down the last client used: the point client when the reply was "1",
					// the first one otherwise.
					client1.getConnectionManager().shutdown();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Returns "-1" or the trimmed server reply; an exception after the upload leaves "-1"
			// too.
			return msg;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Dialog.DismissProgressSpinner();
			// Not saved: the done count goes back, so Send again counts this sentence once.
			if (!result.trim().equals("1"))
				fiDoneCnt--;
			// Status was set to 1 in saveAnswer, so a "1" reply moves on to the next sentence.
			if (result.trim().equals("1")) {
				Sentence sent = falSentences.get(iCurrentSentencePosition);
				if (sent.getFiStatus() == 1) {
					nextItem();
				
				}
			} else if(result.trim().equals("-1")){
				Dialog.AlertMe(RecordingTestActivity.this, "", getString(R.string.saving_unsuccessful), null);
			}
		}
		
		/**
		 * Counts the sentences whose status is 1 by walking the whole list.
		 */
		private int getSentenceDoneCount() {
			int _return = 0;
			for (Sentence sent : falSentences) {
				if (sent.getFiStatus() == 1)
					_return++;
			}
			return _return;
		}

		/**
		 * Posts the day's study record with the set and category ids; failures are only logged.
		 */
		private void dailyInsert(String s) {

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("user_id", String.valueOf(Constants.USERID)));
			params.add(new BasicNameValuePair("program_id", String.valueOf(Constants.PROGRAM_ID)));
			params.add(new BasicNameValuePair("set_id", String.valueOf(Constants.SetID)));
			params.add(new BasicNameValuePair("category_id", String.valueOf(Constants.CategoryID)));
			try {
				// If encoding throws, the category_title field is left out of the form.
				params.add(new BasicNameValuePair("category_title", URLEncoder.encode(Constants.CatTitle, "utf-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params.add(new BasicNameValuePair("start_date", CommonValues.getdate()));

			// TYPE 10 reports the value as "recording" and 9 as "interpretation"; any other type
			// sends neither field.
			if (TYPE == 10) {
				params.add(new BasicNameValuePair(("recording"), s));
			} else if (TYPE == 9) {
				params.add(new BasicNameValuePair(("interpretation"), s));
			}

			try {
				HttpPost httppost = new HttpPost("https://www.lc-server.example/~lc_login/program_link/study_daily_insert.php");

				HttpClient client2 = new DefaultHttpClient();

				httppost.setEntity(new UrlEncodedFormEntity(params));

				HttpResponse response2 = client2.execute(httppost);
				response2.getEntity().getContent();
				client2.getConnectionManager().shutdown();

			} catch (Exception e) {

				e.printStackTrace();

			}
		}
		
	}
    
    private void StartTimer() {
 
        // The countdown is built on the main looper so its ticks and onFinish run on the main
        // thread, where they touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
 
            public void run() {
            	// A countdown left from an earlier Record is cancelled, so only this take's one
            	// runs and stops it.
            	pauseTimer();
            	// The 20500 ms countdown ticks every second; the extra 500 ms lets the first tick
            	// show 20 seconds.
            	mCountDownTimer = new CountDownTimer(20500, 1000) {

                    public void onTick(long millisUntilFinished) {
                        // Integer division turns 20500 ms into "20" and 999 ms into "0".
                        mtvTimer.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                    public void onFinish() {
                        mtvTimer.setText("0");
                        // An unstopped take ends here when time runs out.
                        stopRecording();
                    }
                }.start();
 
            }
 
        });
 
    }
    private void pauseTimer() {
		// Cancelling leaves the field set, so a later pauseTimer cancels the same timer again.
		if (mCountDownTimer != null)
			mCountDownTimer.cancel();
	}
}
