/*
 * Runs a multiple-choice listening test over the current study's questions. Each question's
 * picture and audio are copied from the set's zip into the cache, its choices become radio
 * buttons, and its passage's audio segment is played. After the segment ends twice, a background
 * thread counts down from 9 through a Handler, and reaching 0 in confirm mode saves the question
 * as a wrong timeout. Confirming grades the answer and posts it with running totals through
 * SaveTestTask; only a server reply of "1" moves on through nextQuestion and startTest. startTest,
 * the countdown thread and the Handler share time and startCD, which startTest resets under the
 * activity lock.
 */
package com.quarolor.cedalc.studies;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarolor.cedalc.LCActivity;
import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.commons.StorageLib;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.holder.Question;
import com.quarolor.cedalc.holder.Sentence;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.media.MediaPlayerSTS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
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

import roboguice.inject.InjectView;

public class MultipleChoiceTestActivity extends LCActivity {
// ======================================= CONSTANTS ===========================================
	
	private final static int TYPE_CONFIRM = 0;
	/**
	 * These tell save and SaveTestTask whether a save came from the confirm button or from the
	 * countdown reaching 0. STUDY_TYPE is also compared with TYPE_CONFIRM, while a STUDY_TYPE of 1
	 * shows the answer and starts no countdown.
	 */
	private final static int TYPE_TIMER		= 1;

// ====================================== VARIABLES / OBJECTS ==================================
	
	public static int STUDY_TYPE = -1;
	/**
	 * POINTS and corCount are running totals sent with every save; save raises them on a correct
	 * answer and onPostExecute lowers them again if the server does not reply "1".
	 */
	private int POINTS = 0;
	/**
	 * initVariables sets MAX_QUESTIONS to the last valid index (size minus one); the wrap-around
	 * paths in prevQuestion and nextQuestion overwrite it with the size.
	 */
	private int MAX_QUESTIONS, corCount;
	/**
	 * Seconds left, written by startTest on the UI thread and read and decremented by the
	 * countdown thread, hence volatile; starting at 9 shows 00:09 down to 00:01, then 0 triggers
	 * the timeout save.
	 */
	private volatile int time = 9;
	/**
	 * iCurrentQuestionIndex starts at study_count from the intent, so the test resumes after the
	 * questions already saved; study_count grows by one per save and is sent as SCnt.
	 */
	private int iCurrentQuestionIndex = 0, fiStudyType, study_count, fiContentId, fiSetId, fiTestStudyCnt;
	/**
	 * True once an audio file was loaded for the current question; it gates stopping the player
	 * and counting segment ends.
	 */
	private boolean boolPlay;
	
	private boolean fbFirstRun;

	private Context context;
	private StorageLib fStorageLib;
	private Timer timer;
	
	/**
	 * Countdown-running flag, set by onSeekReachEnd and cleared by startTest, stop and onStop.
	 */
	private volatile boolean startCD = false;
	private MediaPlayerSTS mMediaPlayerSTS;
	
	private List<Question> falQuestions;
	private List<Sentence> falSentences;
	
	/**
	 * Choice buttons of the current question in display order; index + 1 is the choice number
	 * compared with the stored answer.
	 */
	private ArrayList<RadioButton> alRadioBtns = new ArrayList<RadioButton>();

// ======================================= OVERRIDDEN = ========================================	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multiplechoice);
		context = this;
		initViews();
	}
	
	@Override
	protected void onResume() {
		if (fbFirstRun) {
			fbFirstRun = false;
			initVariables();
		}
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		
		if (mMediaPlayerSTS != null) {
			mMediaPlayerSTS.release();
			boolPlay = false;
		}
		
		if (timer != null)
			timer.cancel();
		
		if(timerThread.isAlive()){
			try {
				timerThread.stop();
			}catch (Exception e) {}
		}
		// Clearing startCD keeps the countdown thread from posting ticks while the activity is not
		// visible.
		startCD = false;
		super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop released the player: the questions go on with a new one.
		mMediaPlayerSTS = new MediaPlayerSTS();
		mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
	}
	
	@Override
	protected void onDestroy() {
		// Thread.stop() is unsupported: the countdown thread ends when interrupted.
		timerThread.interrupt();
		super.onDestroy();
	}
	
	/**
	 * Repeats onStop's teardown without the lifecycle call to super.
	 */
	public void stop() {
		if (mMediaPlayerSTS != null) {
			mMediaPlayerSTS.release();
			boolPlay = false;
		}
		
		if (timer != null)
			timer.cancel();
		
		if(timerThread.isAlive()){
			try {
				timerThread.stop();
			}catch (Exception e) {}
		}
		startCD = false;
	}
	
	
// ======================================= METHODS / FUNCTIONS =================================	

	/*
	 *  Initialize views
	 */
	@InjectView(R.id.act_mc_tv_question) private TextView tv_question;
	@InjectView(R.id.act_mc_btn_confirm) private Button btn_confirm;
	@InjectView(R.id.act_mc_btn_prev) private TextView btn_previous;
	@InjectView(R.id.act_mc_radgroup) private RadioGroup rg_choices;
	@InjectView(R.id.act_mc_tv_timer) private TextView tv_timer;		
	@InjectView(R.id.act_mc_iv_image) private ImageView iv_image;
	private LinearLayout main_header;
	
	private void initViews() {
		main_header = (LinearLayout)findViewById(R.id.act_wv_ll_header);
		
		mHeaderMgr = new HeaderManager(this, main_header);
	    addHeaderListeners();
	    
	    String s = "";
	    
	    // Joins every navigation entry except the last into the header text, e.g. entries A, B, C
	    // give "AB".
	    for(int ix = 0;ix < CommonValues.Navigation.length-1;ix++){
	    	s = s + CommonValues.Navigation[ix];
	    }
	    
	    mHeaderMgr.setNavigation(s);
	    
		btn_confirm.setOnClickListener(confirmOnClickListener);
		btn_previous.setOnClickListener(previousOnClickListener);

		initVariables();
	}

	/**
	 * Steps back one question; stepping before the first (index -1) makes startTest throw, and the
	 * catch jumps to the last question, or ends the test if there are none.
	 */
	private void prevQuestion(){
		iCurrentQuestionIndex--;
		stopMediaPlayerSTS();
		// Callers run on the UI thread, so runOnUiThread in startTest runs its body at once and an
		// out-of-range index reaches this catch as IndexOutOfBoundsException.
		try {
			startTest();
		} catch (IndexOutOfBoundsException e) {
			MAX_QUESTIONS = falQuestions.size();
			if(MAX_QUESTIONS > 0) {
				iCurrentQuestionIndex = MAX_QUESTIONS-1;
				startTest();
			} else 	endTest();
		}
	}
	
	/**
	 * Shows the completion alert; confirming it finishes the activity.
	 */
	private void endTest(){
		Dialog.AlertMe(this, "", getString(R.string.test_done), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}
	
	/**
	 * fIsSkip lets the move happen without a checked choice, as for a timeout or with saving off.
	 */
	private void nextQuestion(boolean fIsSkip) {
		boolean fIsAnswered = false;
		
		for (int ix = 0;ix < alRadioBtns.size();ix++) {
			if(alRadioBtns.get(ix).isChecked()) {
				fIsAnswered = true;
				break;
			}
		}

		if(STUDY_TYPE == TYPE_CONFIRM){
			if(!fIsSkip && !fIsAnswered) {
				// Only the first unanswered confirm press per question shows the alert; startTest
				// resets confirmCounter to 0.
				if(confirmCounter == 0) {
					Dialog.AlertMe(this, "", getString(R.string.choose_one), null);
				}
				++confirmCounter;
			} else {
				// Confirm mode does not wrap: with 5 questions MAX_QUESTIONS is 4, so at index 4
				// the test ends.
				if(iCurrentQuestionIndex < MAX_QUESTIONS) {
					++iCurrentQuestionIndex;
					stopMediaPlayerSTS();
					startTest();
				} else endTest();
			}
		} else {
			// Other modes cycle: moving past the end makes startTest throw, and the catch restarts
			// at question 0.
			++iCurrentQuestionIndex;
			stopMediaPlayerSTS();
			try {
				startTest();
			} catch (IndexOutOfBoundsException e) {
				MAX_QUESTIONS = falQuestions.size();
				if(MAX_QUESTIONS > 0) {
					iCurrentQuestionIndex = 0;
					startTest();
				} else endTest();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		onStop();		
		super.onBackPressed();
	}
	
	/*
	 *  Initialize variables
	 */
	private void initVariables() {
		// CommonValues.study must already hold the loaded study before this activity starts.
		falQuestions = CommonValues.study.getQuestions();
		falSentences = CommonValues.study.getSentences();

		MAX_QUESTIONS = falQuestions.size() - 1;
		
		fiSetId = getIntent().getIntExtra("iSetId", 0);
		fiStudyType = getIntent().getIntExtra("STUDY_TYPE", 0);
		corCount = getIntent().getIntExtra("iCorCount", 0);
		study_count = getIntent().getIntExtra("iStdyCnt", 0);
		fiTestStudyCnt = getIntent().getIntExtra("iTestStdyCnt", 0);
		
		iCurrentQuestionIndex = study_count;
		
		STUDY_TYPE = fiStudyType;
		fStorageLib = new StorageLib(this);
		
		mMediaPlayerSTS = new MediaPlayerSTS();
		mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);
		
		mHeaderMgr.updateUserPoints();
		
		// Checks the button whose id the group reports as checked.
		rg_choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) findViewById(checkedId);
				rb.setChecked(true);
			}
		});
		
		startTest();
	}
	
	/*
	 * Save test to server
	 */
	private void save(int type) {
		// Saves only while study_count is below the test count of the first user set; otherwise
		// the call does nothing.
		if(CommonValues.SAVE_ENABLE){
			if(study_count < LCMain.falUserSets.get(0).getFiTestCnt()) {
				int uid = CommonValues.UID;
				int sid = fiSetId;
				int cid = fiContentId;
				int styp = fiStudyType;
				int sentcnt = falSentences.size();
				int qcnt = falQuestions.size();
				String result = "";
				String answer = "";
				
				// A timeout is saved as wrong below, so it is not graded here.
				for(int ix = 0;type != TYPE_TIMER && ix < alRadioBtns.size();ix++) {
					if (alRadioBtns.get(ix).isChecked()) {
						// answer is the 1-based number of the first checked button as text, e.g.
						// the third button gives "3", compared as a string with the question's
						// answer.
						answer += "" + (ix + 1);
						
						if(answer.equals(falQuestions.get(iCurrentQuestionIndex).getFsAnswer())) {
							result = "O";
							POINTS++;
							corCount++;
						} else result = "X";

						break;
					}
				}
				
				/*
				 * for timer save
				 */
				if(type == TYPE_TIMER) {
					answer = "-1";
					result = "X";
				}

				// Question id, answer and O/X joined by '|', e.g. "57|3|O", or "57|-1|X" for a
				// timeout; SaveTestTask reads its last character for points and for the rollback.
				String data = falQuestions.get(iCurrentQuestionIndex).getFiId() + "|" + answer + "|" + result;
				// An empty result means nothing was checked on confirm: nothing is saved and the
				// question stays.
				if(!result.equals("")) {
					// Raised before the task runs so SCnt includes this question; onPostExecute
					// undoes it when the save fails.
					study_count++;
					// SaveTestTask reads these by position: index 10 is data, 12 is the save type,
					// and the "0" goes out as WrongTest.
					new SaveTestTask().execute(""+uid, ""+sid, ""+cid, ""+styp, ""+study_count, ""+corCount, ""+POINTS, ""+sentcnt, ""+fiTestStudyCnt, ""+qcnt, data, "0", ""+type);		
				}
			}
		}else{
			// With saving off, only the countdown reaches here, since the confirm listener calls
			// nextQuestion itself; skip lets it move on unanswered.
			nextQuestion(true);
		}
	}

	/*
	 * Start the test
	 */
	private int confirmCounter = 0;
	private void startTest() throws IndexOutOfBoundsException {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				confirmCounter = 0;
				// Pairs with the lock in the countdown thread, so a tick already sleeping sees
				// startCD false and is dropped instead of sending the previous question's time.
				synchronized (MultipleChoiceTestActivity.this) {
					startCD = false;
					time = 9;
				}
				if(timerThread.isAlive()){
					try {
						timerThread.stop();
					}catch (Exception e) {}
				}
				boolean check_play = false;
				try {
					// The passage is every sentence whose passage id equals the question id; the
					// first match gives AUDIO_START and the last AUDIO_STOP, so segments 1000–2000
					// and 2000–3500 play from 1000 to 3500.
					for(int ix = 0;ix < falSentences.size();ix++){
						if(falSentences.get(ix).getPassageID() == falQuestions.get(iCurrentQuestionIndex).getFiId()){
							fiContentId = falSentences.get(ix).getPassageID();
							
							if(!check_play){
								AUDIO_START = falSentences.get(ix).getAudioStart();
								check_play = true;
							}
							AUDIO_STOP = falSentences.get(ix).getAudioEnd();
						}
					}
				} catch (IndexOutOfBoundsException e) {
					throw e;
				}
				
				System.gc();
				Drawable image = getResources().getDrawable(R.drawable.lc_speaker);
				iv_image.setImageDrawable(image);

				rg_choices.removeAllViews();
				alRadioBtns.clear();
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at half width and height, a quarter of the pixels, e.g. 800x600 becomes
				// 400x300.
				options.inSampleSize = 2;

				try {
					// A missing picture yields a null stream, so getFD throws and the catch keeps
					// the speaker icon.
					FileInputStream stream = prepareImageFileCache(falQuestions.get(iCurrentQuestionIndex).getFiId(), fiSetId);
					Bitmap imageBitmap = BitmapFactory.decodeFileDescriptor(stream.getFD(), null, options);
					iv_image.setImageBitmap(imageBitmap);
				} catch (Exception e) {
					iv_image.setImageDrawable(image);
				}
				
				// Loads and positions the audio; its readiness result is not used here.
				prepareAudioFileCache(falQuestions.get(iCurrentQuestionIndex).getFiId(), fiSetId);
				
				tv_question.setText(falQuestions.get(iCurrentQuestionIndex).getFiQNo() + ". " + falQuestions.get(iCurrentQuestionIndex).getFsQuestion());

				/*
				 * Set choices' text
				 */
				for (int ix = 0;ix < falQuestions.get(iCurrentQuestionIndex).getFalOptions().size();ix++) {
					RadioButton rb = new RadioButton(context);
					rb.setText((ix+1) + ". " + falQuestions.get(iCurrentQuestionIndex).getFalOptions().get(ix).getfOption());
					
					// Study type 1 shows the answer: choices are disabled and the one matching the
					// stored answer is pre-checked.
					if( STUDY_TYPE == 1 ) {
						rb.setEnabled(false);
					}
					
					rg_choices.addView(rb);
					alRadioBtns.add(rb);
				}
				
				if( STUDY_TYPE == 1 ) {
			    	for(int ix = 0;ix < alRadioBtns.size();ix++){
						// The trimmed stored answer is compared with "1", "2", … in order, and the
						// first match is checked.
						if(("" + (ix+1)).equalsIgnoreCase(falQuestions.get(iCurrentQuestionIndex).getFsAnswer().toString().trim())){
							alRadioBtns.get(ix).setChecked(true);
							break;
						}
					}
				}
			}
		});
	}
	
	/*
	 * Temporary write lesson to storage
	 */
	private FileInputStream prepareImageFileCache(int id, int setID) {
		InputStream inpStream = null;
		FileInputStream cacheStream = null;
		try {
			File setzip = new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", setID));
			inpStream = CommonValues.getFileInputStream(setzip, String.format("%d_%d.jpg", setID, id));
			
			if (inpStream != null) {
		        CommonValues.streamImageToCache(this, inpStream);
		        File gccollect_img = new File(this.getCacheDir()+"/gccollect911.jpg");
		        cacheStream 	= new FileInputStream(gccollect_img);
		        cacheStream.getFD();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return cacheStream;
	}
	
	/*
	 * Temporary write lesson to storage
	 */
	private int playCount;
	private int AUDIO_START = 0;
	private int AUDIO_STOP = 0;
	/**
	 * Same zip and cache pattern as the picture, with a .mp3 entry, then loads the file into the
	 * player.
	 */
	private boolean prepareAudioFileCache(int id, int setID) {
		InputStream inpStream = null;
		boolean fIsReady = false;
		playCount = 0;
		
		try {
			File setzip = new File(fStorageLib.set_zip_dir() + "/" + String.format("%06d.zip", setID));
			inpStream = CommonValues.getFileInputStream(setzip, String.format("%d_%d.mp3", setID, id));
			
			if (inpStream != null) {
		        CommonValues.streamToCache(this, inpStream);
		        File gccollect_mp3 = new File(this.getCacheDir()+"/gccollect911.mp3");
		        FileInputStream fis = new FileInputStream(gccollect_mp3);
				FileDescriptor fd = fis.getFD();
				// Seeks to the passage bounds only when the player accepted the file; boolPlay is
				// set either way.
				if(mMediaPlayerSTS.newMediaPlayer(fd)){
					mMediaPlayerSTS.seekTo(AUDIO_START, AUDIO_STOP);
				}
				fIsReady = true;
				boolPlay = true;
				fIsReady = true;
			}
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Resets the label for the new question; the first tick shows 00:09.
		tv_timer.setText("00:10");
		return fIsReady;
	}
	
	/**
	 * Stops only when a file was loaded, then marks nothing as playing.
	 */
	private void stopMediaPlayerSTS() {
		if (boolPlay) {
			mMediaPlayerSTS.stop();
			boolPlay = false;
		}
	}

	/**
	 * Reads line by line and ends each line with a newline, so "a\r\nb" gives "a\nb\n"; a read
	 * error returns what was read so far.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
// ======================================= LISTENERS / WATCHERS ================================	
	      
	public void addHeaderListeners(){
	    // Every header callback is empty, so the header buttons trigger nothing on this screen.
	    mHeaderMgr.setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener(){
		    public void onHomeClick(){}
		    public void onPointsClick(){}
		    public void onReportClick(){}
		    public void onLangSettClick(){}
		    public void onBugClick(){}
		    public void onBackClick(){}
		    public void onQnAClick(){}
	    });
	   }

	private MediaPlayerSTS.OnSeekReachEndListener onSeekReachEnd = new MediaPlayerSTS.OnSeekReachEndListener() {
		
		@Override
		public void onSeekReachEnd() {
			// The countdown starts when the segment ends the second time; the thread is started if
			// not already running, and not in study type 1.
			if(boolPlay) {
				playCount++;
				if(playCount == 2){
					startCD = true;
					if(!timerThread.isAlive() && STUDY_TYPE != 1){
							timerThread.start();
					}
				}
				timer = new Timer();
			}
		}
	};
	
	/**
	 * Polls startCD; while it is set, it sleeps a second, posts time and decrements, so 9 posts 9,
	 * 8, … 0 and then negative values the handler ignores. Interruption ends the loop.
	 */
	private Thread timerThread = new Thread() {
		public void run() {
			while (!isInterrupted()) {
				if (startCD) {
					try {
						Message timerMsg = new Message();
						Thread.sleep(1000);
						// The tick and startTest's reset take turns; a tick whose countdown was
						// stopped while it slept is dropped.
						synchronized (MultipleChoiceTestActivity.this) {
							if (startCD) {
								timerMsg.obj = time;
								timerHandler.sendMessage(timerMsg);
								--time;
							}
						}
					} catch (InterruptedException e) {
						return;
					} catch (Exception e) {
					}
				}
			}
		}
	};
	
	/**
	 * Created with the activity, it handles ticks on the main thread: positive values update the
	 * label, 0 saves a timeout in confirm mode, and negative values are ignored.
	 */
	private Handler timerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int i = (Integer)msg.obj;
			
			if(i == 0) {
				if(STUDY_TYPE == TYPE_CONFIRM){
					save(TYPE_TIMER);
				}
			} else if(i > 0){
				tv_timer.setText(String.format("00:0%d", (Integer)msg.obj));
			}
		}
	};
	
	/**
	 * Created in initViews before initVariables calls updateUserPoints on it.
	 */
	private HeaderManager mHeaderMgr;
	
	
// ======================================= INNER CLASSES =======================================	

	private View.OnClickListener previousOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			prevQuestion();
		}
	};
	
	private View.OnClickListener confirmOnClickListener = new View.OnClickListener() {
	
		@Override
		public void onClick(View v) {
			// With saving on, the answer is graded and the move waits for the server; with it off,
			// nextQuestion checks that a choice was made.
			if(CommonValues.SAVE_ENABLE){
				save(TYPE_CONFIRM);
			}else{
				nextQuestion(false);
			}
		}
	};
	/*
	 * Save test to server
	 */
	private class SaveTestTask extends AsyncTask<String, Void, String> {
		/**
		 * Kept from doInBackground so onPostExecute can choose how to advance or what to roll
		 * back.
		 */
		private int type = -1;
		private String data;
		
		@Override
		protected void onPreExecute() {
			
			Dialog.ShowProgressSpinner(MultipleChoiceTestActivity.this, getString(R.string.saving_));
			super.onPreExecute();
			// Stops the question audio while the save is pending.
			mMediaPlayerSTS.stop();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "-1" if a request fails, which onPostExecute treats as not saved.
			String result = "-1";
			String urlServerDeploy = "https://www.lc-service.example/~link/LC/updateusertestquestions.php";
			data = params[10];
			HttpClient client;
			HttpPost post;
					
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// UID is read from CommonValues again, so params[0] is not sent.
			nameValuePairs.add(new BasicNameValuePair("UID", ""+CommonValues.UID));			
			nameValuePairs.add(new BasicNameValuePair("SID", params[1]));	
			nameValuePairs.add(new BasicNameValuePair("CID", params[2]));		
			nameValuePairs.add(new BasicNameValuePair("TYP", params[3]));		
			nameValuePairs.add(new BasicNameValuePair("SCnt", params[4]));	
			nameValuePairs.add(new BasicNameValuePair("CorCnt", params[5]));	
			nameValuePairs.add(new BasicNameValuePair("Point", params[6]));			
			nameValuePairs.add(new BasicNameValuePair("SenCnt", params[7]));	
			nameValuePairs.add(new BasicNameValuePair("TestStudyCnt", params[8]));
			nameValuePairs.add(new BasicNameValuePair("QCnt", params[9]));		
			nameValuePairs.add(new BasicNameValuePair("Data", data));		
			nameValuePairs.add(new BasicNameValuePair("WrongTest", params[11]));
			type = Integer.parseInt(params[12]);
			
			try {
				post = new HttpPost(urlServerDeploy);
				client = new DefaultHttpClient();
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				HttpResponse response = client.execute(post);
				result = CommonValues.convertStreamToString(response.getEntity().getContent()).trim();
				
				// check points
				if(result.trim().equals("1")){	
					// This local char shadows the type field only inside this block; the field
					// keeps the save type for onPostExecute.
					char type = 0; 
					type =  data.substring(data.length()-1, data.length()).toCharArray()[0];
					if(type == 'O'){
						// A saved correct answer adds one day point through a second request.
						String urls = "https://www.lc-service.example/~login/program_link/point_insert.php?user_id=" + CommonValues.UID + "&program_id=" + Constants.PROGRAM_ID + "&day_point=" + 1;
						
						post = new HttpPost(urls);
						client = new DefaultHttpClient();
						response = client.execute(post);
						
						HttpEntity entity = response.getEntity();
						entity.getContent();
					}
				}
				client.getConnectionManager().shutdown();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}
		
		@Override
		protected void onPostExecute(String s){
			super.onPostExecute(s);
				
			Dialog.DismissProgressSpinner();
			
			if(s.equals("1")){
				mHeaderMgr.updateUserPoints();
				// A confirm save has a checked choice, so nextQuestion advances; a timeout save
				// advances as a skip.
				if(type == TYPE_CONFIRM){
					nextQuestion(false);
				}else{
					nextQuestion(true);
				}
			}else{
				// Not saved: the question is asked again, so save() counts it again.
				study_count--;
				if(data.endsWith("O")){
					POINTS--;
					corCount--;
				}
			}
		}
	}
}
