/*
 * Runs a timed listening quiz over a pool of questions. For each question it extracts an image and
 * an audio clip from the set's zip archive into the cache and plays the passage's span of the
 * clip. When that span has reached its end twice, a background thread starts a ten-second
 * countdown. Confirming a choice, or the countdown reaching zero, goes through save(), which
 * grades the checked option. A correct answer is posted by SaveTestTask and removed from the pool,
 * while wrong or timed-out questions come round again. When the pool empties, a done dialog
 * finishes the activity.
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
import com.quarolor.cedalc.holder.WAQTest;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.media.MediaPlayerSTS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import roboguice.inject.InjectView;

public class WAQActivity extends LCActivity {

    @InjectView(R.id.act_mc_radgroup)   private RadioGroup rg_choices;
    @InjectView(R.id.act_mc_btn_confirm) private Button btn_confirm;
    @InjectView(R.id.act_mc_iv_image)   private ImageView iv_image;
    @InjectView(R.id.act_mc_tv_question)private TextView tv_question;
    @InjectView(R.id.act_mc_tv_timer)   private TextView tv_timer;

    private ArrayList<RadioButton> alRadioBtns = new ArrayList<RadioButton>();
    private List<Question> falQuestions;
    private List<Sentence> falSentences;
    /**
     * iCurrentQuestionIndex indexes falQuestions, and MAX_QUESTIONS is reset to the pool size
     * whenever a question leaves it. POINTS is 1 after a correct answer and 0 otherwise.
     */
    private int iCurrentQuestionIndex, MAX_QUESTIONS, POINTS = 0;
    /**
     * corCount and study_count start from intent extras and each grows by one per correct answer.
     * fiContentId is the passage ID of the shown question, which SaveTestTask uses to find the
     * question to drop.
     */
    private int fiSetId, corCount, study_count = 0, fiContentId, fiTestStudyCnt;
    private Context context;
    private boolean fbFirstRun;
    private MediaPlayerSTS mMediaPlayerSTS;
    private LinearLayout main_header;
    private HeaderManager mHeaderMgr;
    private StorageLib fStorageLib;
    /**
     * Seconds left, decremented by the countdown thread and reset by startTest on the UI thread;
     * volatile so each thread sees the other's writes.
     */
    private volatile int time = 9;
    /**
     * Gates the countdown: onSeekReachEnd sets it, while startTest, onStop and stop() clear it.
     */
    private volatile boolean startCD = false;
    private Timer timer;
    boolean fromZero = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiplechoice);

        // The set ID names both the zip archive and its entries, and is 0 when the extra is
        // absent.
        fiSetId = getIntent().getIntExtra("iSetId", 0);
        context = this;
        initViews();

    }

    /**
     * initVariables already runs from onCreate through initViews; here it runs again only when
     * fbFirstRun is set.
     */
    protected void onResume() {
        if( fbFirstRun ) {
            fbFirstRun = false;
            initVariables();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // boolPlay is cleared with the release so that stopMediaPlayerSTS and onSeekReachEnd leave
        // the released player alone.
        if(mMediaPlayerSTS != null){
            mMediaPlayerSTS.release();
            boolPlay = false;
        }

        if(timer != null){
            timer.cancel();
        }

        if(timerThread.isAlive()){
            try{ timerThread.stop(); }catch(Exception e){}
        }

        // With startCD false the countdown thread posts no more ticks, so the handler cannot fire
        // save(true) while the activity is stopped.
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
     * Performs the same teardown as onStop without going through the activity lifecycle.
     */
    public void stop(){
        if(mMediaPlayerSTS != null){
            mMediaPlayerSTS.release();
            boolPlay = false;
        }

        if(timer != null){
            timer.cancel();
        }

        if(timerThread.isAlive()){
            try{ timerThread.stop(); }catch(Exception e){}
        }

        startCD = false;
    }

    /**
     * While startCD is true, it waits one second, posts the current time, then decrements it. The
     * first message therefore shows 9 a second after the start. It runs until interrupted. The tick
     * and startTest's reset take turns, and a tick whose countdown was stopped while it slept is
     * dropped.
     */
    private Thread timerThread = new Thread() {

        @Override
        public void run() {
            while(!isInterrupted()) {
                try {
                    if (startCD) {
                        // The message is built before the one-second sleep, and is only sent if
                        // the countdown is still on after it.
                        Message msg = new Message();
                        Thread.sleep(1000);
                        synchronized (WAQActivity.this) {
                            if (startCD) {
                                msg.obj = time;
                                timerHandler.sendMessage(msg);
                                time--;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    return;
                } catch (Exception e) {}
            }
        }
    };

    /**
     * Created on the main thread, so handleMessage runs there and may touch views and call save().
     * A tick of 5 shows "00:05", a tick of 0 is a timeout that calls save(true), and the negative
     * ticks that follow it are ignored.
     */
    private Handler timerHandler = new Handler() {

        public void handleMessage(Message msg) {
            int time = (Integer)msg.obj;

            if(time == 0){
                save(true);
            } else {
                if(time > 0) {
                    // The "00:0" prefix fits because ticks never exceed 9.
                    tv_timer.setText(String.format("00:0%d", (Integer)msg.obj));
                }
            }
        }
    };

    private View.OnClickListener confirmOnClickListener = new Button.OnClickListener() {

        public void onClick(View v) {
            save(false);
        }
    };

    /**
     * Builds the header path by joining all but the last Navigation entry with no separator;
     * entries A, B and C give "AB".
     */
    private void initViews() {

        main_header = (LinearLayout) findViewById(R.id.act_wv_ll_header);
        mHeaderMgr = new HeaderManager(this, main_header);
        addHeaderListeners();
        String navigation = "";
        for(int i = 0; i < CommonValues.Navigation.length - 1; i++){
            navigation = navigation + CommonValues.Navigation[i];
        }
        mHeaderMgr.setNavigation(navigation);

        btn_confirm.setOnClickListener(confirmOnClickListener);
        initVariables();
    }

    /**
     * Called after save() has advanced iCurrentQuestionIndex, or kept it on an empty confirm. A pool
     * of one always goes back to index 0, and an empty pool shows the done dialog. When the timer
     * has not run out and nothing is checked, the question is not redrawn. Otherwise startTest()
     * runs, and an index past the end wraps to 0.
     */
    private void nextQuestion(boolean isTimerOn){

        // With a pool of one, every call returns to index 0, whatever save() did to the index.
        if(falQuestions.size() == 1){
            iCurrentQuestionIndex = 0;
        } else if(falQuestions.size() == 0){
            Dialog.AlertMe(WAQActivity.this, "", getString(R.string.test_done), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
            mMediaPlayerSTS.stop();
        }
        boolean selected = false;

        // Only a checked option, or a timeout, lets the question move on.
        for(int i = 0; i < alRadioBtns.size(); i++){
            if(alRadioBtns.get(i).isChecked()) {
                selected = true;
                break;
            }
        }

        if(!isTimerOn && !selected){
            // save() left the index on the shown question; it is wrapped here should it reach
            // MAX_QUESTIONS.
            if(iCurrentQuestionIndex == MAX_QUESTIONS && MAX_QUESTIONS > 0){
                iCurrentQuestionIndex = 0;
            }

            // startTest resets confirmCounter, so the choose-one alert shows only on the first
            // empty confirm for each question.
            if(confirmCounter == 0) {
                Dialog.AlertMe(this, "", getString(R.string.choose_one), null);
            }
            confirmCounter++;

        } else {
            // The old clip is stopped before startTest prepares the next one.
            stopMediaPlayerSTS();
            try{
                startTest();
            }catch (IndexOutOfBoundsException iobe){
                MAX_QUESTIONS = falQuestions.size();
                if(MAX_QUESTIONS > 0) {
                    iCurrentQuestionIndex = 0;
                    startTest();
                }else{
                    Dialog.AlertMe(this, "", getString(R.string.test_done), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    });
                    mMediaPlayerSTS.stop();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Tears down the audio and the countdown before the activity finishes.
        onStop();
        super.onBackPressed();
    }

    private void initVariables(){

        // The pool is limited to the content IDs listed in LCMain.falWAQ.
        ArrayList<Integer> alIds = gatherWAQData();
        falQuestions = ((WAQTest)CommonValues.study).getWAQQuestions(alIds);
        falSentences = CommonValues.study.getWAQSentences(alIds);

        // With saving disabled, the full study question and sentence lists are used instead of the
        // filtered pool.
        if(!CommonValues.SAVE_ENABLE){
            falQuestions = CommonValues.study.getQuestions();
            falSentences = CommonValues.study.getSentences();
        }

        // corCount and the two study counts come from the launching intent and default to 0.
        MAX_QUESTIONS = falQuestions.size();
        corCount = this.getIntent().getIntExtra("iCorCount", 0);
        study_count = this.getIntent().getIntExtra("iStdyCnt", 0);
        fiTestStudyCnt = this.getIntent().getIntExtra("iTestStdyCnt", 0);
        iCurrentQuestionIndex = 0;

        fStorageLib = new StorageLib(this);
        // The player is created before startTest, because prepareAudioFileCache loads the clip
        // into it.
        mMediaPlayerSTS = new MediaPlayerSTS();
        mMediaPlayerSTS.setOnSeekReachEnd(onSeekReachEnd);

        mHeaderMgr.updateUserPoints();

        rg_choices.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                ((RadioButton)findViewById(checkedId)).setChecked(true);
            }

        });

        startTest();
    }

    /**
     * Collects the content ID of each LCMain.falWAQ entry in order, and returns an empty list when
     * there are none.
     */
    private ArrayList<Integer> gatherWAQData(){

        ArrayList<Integer> alIds = new ArrayList<Integer>();

        for(int i = 0; i < LCMain.falWAQ.size(); i++){
            alIds.add(LCMain.falWAQ.get(i).getContent_id());
        }

        return alIds;
    }

    private void save(boolean isTimerOn){

        if(CommonValues.SAVE_ENABLE){
            // The first user set caps how many correct answers this screen may record; once
            // study_count reaches that cap, a confirm does nothing.
            if(study_count < LCMain.falUserSets.get(0).getFiWaqCnt()){
                int UID = CommonValues.UID;
                int SID = fiSetId;
                int CID = fiContentId;
                int Type = 17;
                POINTS = 0;
                int SenCnt = falSentences.size();
                int TestStudyCnt = fiTestStudyCnt;
                int QCnt = falQuestions.size();
                int i = 0;

                String Result = "";
                String value = "";

                // The checked button's 1-based position is compared as text with the stored
                // answer: checking the third button gives "3", which matches an answer of "3".
                for(i = 0; i < alRadioBtns.size(); i++){
                    if(alRadioBtns.get(i).isChecked()){
                        value = (i+1)+"";

                        if(value.equals(falQuestions.get(iCurrentQuestionIndex).getFsAnswer())){
                            Result = "O";
                            POINTS = 1;
                            corCount++;
                            study_count++;
                        } else {
                            Result = "X";
                        }

                        break;
                    }
                }

                // Sent as question ID, choice and mark, for example "42|3|O"; a timeout with
                // nothing checked gives "42||".
                String Data = falQuestions.get(iCurrentQuestionIndex).getFiId()+"|"+value+"|"+Result;

                // Only correct answers are posted, and they advance in onPostExecute. Wrong answers
                // and a timeout advance here straight away; an empty confirm stays on the question.
                if(Result.equals("O")){

                    new SaveTestTask().execute(""+UID,""+SID,""+CID,""+Type,
                            ""+study_count,""+corCount,""+POINTS,""+SenCnt,""+TestStudyCnt,
                            ""+QCnt,""+Data,""+1);
                } else {
                    if(isTimerOn || !Result.equals(""))
                        iCurrentQuestionIndex++;

                    nextQuestion(isTimerOn);
                }
            }
        } else {
            // With saving disabled, each call simply moves to the next question.
            iCurrentQuestionIndex++;

            nextQuestion(true);
        }

    }

    /**
     * Set by startTest from the passage's sentences, and used by prepareAudioFileCache as the
     * playback span.
     */
    private int AUDIO_START = 0, AUDIO_STOP = 0;

    /**
     * The UI work is posted through runOnUiThread; when the caller is already on the UI thread it
     * runs at once, so an index error propagates to the caller.
     */
    private void startTest() throws IndexOutOfBoundsException{

        // Update UI
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                confirmCounter = 0;
                // The label shows 00:10 while time is set to 9, so the first tick, one second
                // later, shows 00:09.
                tv_timer.setText("00:10");
                synchronized (WAQActivity.this) {
                    startCD = false;
                    time = 9;
                }
                if(timerThread.isAlive()){
                    try{ timerThread.stop(); }catch(Exception e){}
                }

                boolean fBoolStart = false;

                try{
                    // AUDIO_START comes from the first sentence of the question's passage and
                    // AUDIO_STOP from the last. Sentences at 1200–3400 and 3500–6100 give a span
                    // of 1200 to 6100. If no sentence matches, the previous span is kept.
                    for(int i = 0; i < falSentences.size(); i++){
                        if(falSentences.get(i).getPassageID() == falQuestions.get(iCurrentQuestionIndex).getFiId()){
                            fiContentId = falSentences.get(i).getPassageID();

                            if(!fBoolStart){
                                fBoolStart = true;
                                AUDIO_START = falSentences.get(i).getAudioStart();
                            }

                            AUDIO_STOP = falSentences.get(i).getAudioEnd();
                        }
                    }
                } catch (IndexOutOfBoundsException iobe){
                    throw iobe;
                }

                // Removes the previous question's options so that alRadioBtns matches the group.
                rg_choices.removeAllViews();
                alRadioBtns.clear();
                System.gc();

                // The speaker icon stays in place when the question has no image:
                // prepareImageFileCache then returns null, getFD() throws, and the catch puts the
                // icon back.
                final Drawable d = getResources().getDrawable(R.drawable.lc_speaker);

                iv_image.setImageDrawable(d);
                BitmapFactory.Options bo = new BitmapFactory.Options();
                // A sample size of 2 decodes the image at half its width and height.
                bo.inSampleSize = 2;

                try{
                    Bitmap bmp = BitmapFactory.decodeFileDescriptor(
                            prepareImageFileCache(
                                    falQuestions.get(iCurrentQuestionIndex).getFiId()
                                    , fiSetId).getFD()
                            , null, bo);
                    iv_image.setImageBitmap(bmp);
                }catch(Exception e){
                    iv_image.setImageDrawable(d);
                }

                // This runs after the span loop, because the clip is seeked to AUDIO_START and
                // AUDIO_STOP.
                prepareAudioFileCache(falQuestions.get(iCurrentQuestionIndex).getFiId(), fiSetId);
                tv_question.setText(falQuestions.get(iCurrentQuestionIndex).getFiQNo()+". "+falQuestions.get(iCurrentQuestionIndex).getFsQuestion());

                // Option i becomes button i, and save() reports it as choice i+1.
                for(int i=0;i<falQuestions.get(iCurrentQuestionIndex).getFalOptions().size();i++)
                {
                    RadioButton rb_option = new RadioButton(context);
                    rb_option.setText((i+1)+". "+falQuestions.get(iCurrentQuestionIndex).getFalOptions().get(i).getfOption());
                    rg_choices.addView(rb_option);
                    alRadioBtns.add(rb_option);
                }
            }
        });
    }

    private int confirmCounter = 0;

    /**
     * For SID 42 and content 7 it reads entry "42_7.jpg" from "000042.zip" in the set zip
     * directory. The entry is copied to one fixed cache file, so each call overwrites the last
     * image. Returns null when the entry is missing or an error is caught.
     */
    private FileInputStream prepareImageFileCache(int contentid, int SID){
        FileInputStream fs = null;

        try{

            InputStream instream = CommonValues.getFileInputStream(new File(String.format("%s/%s", fStorageLib.set_zip_dir(), String.format("%06d.zip", SID))),String.format("%d_%d.jpg", SID, contentid));

            if(instream != null){
                CommonValues.streamImageToCache(this,instream);

                File saveFile = new File(getCacheDir()+"/gccollect911.jpg");
                fs = new FileInputStream(saveFile);
                fs.getFD();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fs;
    }

    private boolean boolPlay;
    private int playCount;
    /**
     * Extracts "SID_content.mp3" the same way and loads it into the player. Resetting playCount
     * makes the countdown wait for two ends of the new clip. It returns true once the entry was
     * found, even if newMediaPlayer reports failure.
     */
    private boolean prepareAudioFileCache(int contentid, int SID){

        playCount = 0;
        boolean prepared = false;
        InputStream instream;

        try {

            instream = CommonValues.getFileInputStream(new File(String.format("%s/%s", fStorageLib.set_zip_dir(), String.format("%06d.zip", SID))),String.format("%d_%d.mp3", SID, contentid));

            if(instream != null){
                CommonValues.streamToCache(this,instream);

                File saveFile = new File(getCacheDir()+"/gccollect911.mp3");
                FileInputStream fs = new FileInputStream(saveFile);

                // The span is applied only when the new player was created.
                if( mMediaPlayerSTS.newMediaPlayer(fs.getFD()) ) {
                    mMediaPlayerSTS.seekTo(AUDIO_START, AUDIO_STOP);
                }

                prepared = true;

                boolPlay = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return prepared;
    }

    /**
     * Stops playback only if a clip was loaded, and clears boolPlay so that later seek ends are
     * ignored.
     */
    private void stopMediaPlayerSTS(){
        if(boolPlay){
            mMediaPlayerSTS.stop();
            boolPlay = false;
        }
    }

    private MediaPlayerSTS.OnSeekReachEndListener
            onSeekReachEnd = new MediaPlayerSTS.OnSeekReachEndListener() {
        @Override
        public void onSeekReachEnd() {

            // Seek ends arriving after the clip was stopped or released are not counted.
            if( boolPlay ) {

                playCount++;

                // Start the countdown after the audio has played twice
                if(playCount == 2){
                    startCD = true;
                    // The thread is started only once; on later questions, setting startCD alone
                    // resumes the ticks.
                    if(!timerThread.isAlive()){
                        timerThread.start();
                    }
                }

                // onStop and stop() cancel whichever Timer was created last.
                timer = new Timer();
            }
        }

    };

    /* Initialize header listeners */
    public void addHeaderListeners() {

        // All header buttons are given empty handlers.
        mHeaderMgr.setOnHeaderButtonClickListener(new HeaderManager.OnHeaderButtonClickListener() {

            @Override
            public void onPointsClick() {}

            @Override
            public void onReportClick() {}

            @Override
            public void onQnAClick() {}

            @Override
            public void onLangSettClick() {}

            @Override
            public void onHomeClick() {}

            @Override
            public void onBackClick() {}

            @Override
            public void onBugClick() {}
        });
    }

    /**
     * Reads the stream line by line and appends a newline to each line, so a body of "1" becomes
     * "1\n"; doInBackground trims the result before comparing it. A read error leaves the lines
     * gathered so far.
     */
    private String convertStreamToString(InputStream is){
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {

            while((line = reader.readLine()) != null){
                sb.append(line+"\n");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * onPreExecute drops the answered question from the pool on the UI thread, doInBackground
     * posts the result off it, and onPostExecute moves to the next question.
     */
    private class SaveTestTask extends AsyncTask<String, Void, String>{

        @Override
        protected void onPreExecute() {

            Dialog.ShowProgressSpinner(WAQActivity.this, getString(R.string.saving_));

            // With the pool [A, B, C] and B answered at index 1, B is removed and the index drops
            // to 0. onPostExecute then raises it to 1, which shows C.
            for(int i = 0; i < falQuestions.size(); i++){

                // Remove the answered question from the pool
                if(falQuestions.get(i).getFiId() == fiContentId){

                    falQuestions.remove(i);
                    MAX_QUESTIONS = falQuestions.size();
                    // The next question moved into its place: onPostExecute's increment reaches it.
                    if(i <= iCurrentQuestionIndex)
                        iCurrentQuestionIndex--;
                }
            }

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Stays "-1" when saving is off or a request fails; onPostExecute advances whatever
            // the result.
            String result = "-1";


            if( CommonValues.SAVE_ENABLE ) {

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // params follow the order of save()'s execute call, but the UID is read from
                // CommonValues rather than from params[0].
                nameValuePairs.add(new BasicNameValuePair("UID", "" + CommonValues.UID));
                nameValuePairs.add(new BasicNameValuePair("SID", "" + params[1]));
                nameValuePairs.add(new BasicNameValuePair("CID", "" + params[2]));
                nameValuePairs.add(new BasicNameValuePair("TYP", "" + params[3]));
                nameValuePairs.add(new BasicNameValuePair("SCnt", "" + params[4]));
                nameValuePairs.add(new BasicNameValuePair("CorCnt", "" + params[5]));
                nameValuePairs.add(new BasicNameValuePair("Point", "" + params[6]));
                nameValuePairs.add(new BasicNameValuePair("SenCnt", "" + params[7]));
                nameValuePairs.add(new BasicNameValuePair("TestStudyCnt", "" + params[8]));
                nameValuePairs.add(new BasicNameValuePair("QCnt", "" + params[9]));
                nameValuePairs.add(new BasicNameValuePair("Data", "" + params[10]));
                nameValuePairs.add(new BasicNameValuePair("WrongTest", "" + params[11]));
                try {

                    HttpPost httppost = new HttpPost("https://learning.example/LC/updateusertestquestions.php");
                    HttpClient httpclient = new DefaultHttpClient();
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = httpclient.execute(httppost);
                    InputStream is = response.getEntity().getContent();
                    result = convertStreamToString(is);

                    // The points request is sent only when the first server reply is exactly "1",
                    // and it carries the point value from params[6].
                    if (result.trim().equals("1")) {
                        String fsUrl = "https://points.example/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s";

                        HttpPost points_sync = new HttpPost(String.format(fsUrl, CommonValues.UID, Constants.PROGRAM_ID, params[6]));
                        httpclient = new DefaultHttpClient();
                        HttpResponse response_points = httpclient.execute(points_sync);
                        response_points.getEntity().getContent();
                    }

                    // Shuts down the client that was assigned last.
                    httpclient.getConnectionManager().shutdown();

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            WAQActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog.DismissProgressSpinner();
                }
            });

            // Together with the decrement in onPreExecute, this lands on the question that
            // followed the removed one.
            iCurrentQuestionIndex++;

            nextQuestion(true);
            mHeaderMgr.updateUserPoints();
        }

    }

}
