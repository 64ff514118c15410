/*
 * Binds the study screen's views, found under one parent layout, and puts a small control layer
 * over them. Button clicks are forwarded to two listener interfaces: one for hint, reset, answer,
 * audio and recording actions, and one for the repeat and difficulty settings. Public methods let
 * the owning screen enable, disable, show, hide or restyle individual controls. The recording
 * buttons carry their own state. A record click starts a 20-second countdown that blinks the
 * record icon and drains the progress bar. When the countdown finishes, it clicks stop, so that
 * path runs through the same stop handler as a user tap. Both listeners should be set before the
 * user can click, because the handlers call them directly.
 */
package com.quarolor.cedalc.controls;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.studies.DictationActivity;
import com.quarolor.cedalc.studies.RecordingActivity;

public class ControlsManager {

    //hint, reset
    private OnControlsListener onControlsListener;

    /**
     * Holds a single listener; a later call replaces the earlier one rather than adding to it.
     */
    public void setOnControlsListener (OnControlsListener l) {
        onControlsListener = l;
    }

    /**
     * Receives the repeat on/off and low/mid/high difficulty clicks; it is kept apart from
     * onControlsListener, so each must be set separately.
     */
    private OnSettingsListener onSettingsListener;

    public void setOnSettingsListener (OnSettingsListener l) {
        onSettingsListener = l;
    }

    private TextView tvInstruction;
    private Button btnHint;
    private Button btnReset;

    //study settings
    private LinearLayout llControlWrapper;

    private EditText etSpeed;
    private CheckBox cbOn;
    private CheckBox cbOff;

    private EditText etSelect;
    private CheckBox cbL;
    private CheckBox cbM;
    private CheckBox cbH;

    //Audio Controls
    private RelativeLayout rlAudioControlContentWrapper;
    private ImageView imgAudio;
    private LinearLayout llVisualizerLayout;

    //dictation controls
    private RelativeLayout rlDictGuideWrapper;
    private TextView tvDictationGuide;
    private EditText etAnswer;
    private ImageView imgvAnswerStatus;
    private Button btnCheck;
    private RelativeLayout rlDictAnswerWrapper;
    private RelativeLayout rlDictWordsParentWrapper;

    //recording controls
    private RelativeLayout rlAudioGuide;
    private LinearLayout llRecordVisualizerLayout;
    private Button btnNext;
    private Button btnUndo;
    private ImageButton imgBtnPlay;
    private ImageButton imgBtnRecord;
    private ImageButton imgBtnStop;
    private ImageButton imgBtnSend;

    //dictation and recording common controls
    private RelativeLayout rlDictAnswerControlWrapper;
    private RelativeLayout rlInstruction;

    //animation controls for recording
    private LinearLayout llRecordingButtonsHidden;

    private ProgressBar recProgress;
    /**
     * Holds the most recent recording countdown; it stays null until the first record click, which
     * is why cancelTimer checks for null.
     */
    private CountDownTimer timer;
    private ImageView imgRecord;

    private boolean boolRecordOn;

    /**
     * Leaves every view field null, so only the listener setters and cancelTimer can be used on an
     * instance built this way; the other methods need the layout constructor.
     */
    public ControlsManager (){}

    /**
     * All views are looked up under parentLayout, so that layout must contain every id
     * used here. Each hide or enable call below runs only after the view it touches has been
     * found.
     */
    public ControlsManager (RelativeLayout parentLayout) {
            //Instruction
            tvInstruction = (TextView) parentLayout.findViewById(R.id.tvInstruction);

            //HRU buttons
            btnHint = (Button) parentLayout.findViewById(R.id.btnHint);
            // Each click listener is attached right after its lookup, so the button is live as
            // soon as the constructor returns.
            btnHint.setOnClickListener(onHintClick);

            btnReset = (Button) parentLayout.findViewById(R.id.btnReset);
            btnReset.setOnClickListener(onResetClick);

            //setting wrapper
            llControlWrapper = (LinearLayout) parentLayout.findViewById(R.id.llControlWrapper);
            // The settings panel starts GONE, taking no space, until showStudySettings is called.
            hideStudySettings();

            etSpeed = (EditText) parentLayout.findViewById(R.id.etSpeed);
            cbOn = (CheckBox) parentLayout.findViewById(R.id.cbOn);
            cbOn.setOnClickListener(onRepeatOnClick);
            cbOff = (CheckBox) parentLayout.findViewById(R.id.cbOff);
            cbOff.setOnClickListener(onRepeatOffClick);

            etSelect = (EditText) parentLayout.findViewById(R.id.etSelect);
            cbL = (CheckBox) parentLayout.findViewById(R.id.cbL);
            cbL.setOnClickListener(onDifficultyLowClick);
            cbM = (CheckBox) parentLayout.findViewById(R.id.cbM);
            cbM.setOnClickListener(onDifficultyMidClick);
            cbH = (CheckBox) parentLayout.findViewById(R.id.cbH);
            cbH.setOnClickListener(onDifficultyHighClick);

            //audio controls
            rlAudioControlContentWrapper = (RelativeLayout) parentLayout.findViewById(R.id.rlAudioControlsWrapper);
            // Audio controls also start GONE, but the audio image inside them is left enabled so
            // it responds once they are shown.
            hideAudioControls();
            imgAudio = (ImageView) parentLayout.findViewById(R.id.imgAudio);
            imgAudio.setOnClickListener(onAudioClick);
            enableBtnAudio();

            llVisualizerLayout = (LinearLayout) parentLayout.findViewById(R.id.llVisualizerLayout);

            //dictation controls
            tvDictationGuide = (TextView) parentLayout.findViewById(R.id.tvDictationGuideRec);
            etAnswer = (EditText) parentLayout.findViewById(R.id.etAnswer);
            imgvAnswerStatus = (ImageView) parentLayout.findViewById(R.id.imgvAnswerStatus);
            // INVISIBLE rather than GONE keeps the status icon's space reserved, so the layout
            // does not shift when correctOrWrong shows it.
            imgvAnswerStatus.setVisibility(View.INVISIBLE);
            btnCheck = (Button) parentLayout.findViewById(R.id.btnCheck);
            btnCheck.setOnClickListener(onCheckClick);

            //recording controls
            llRecordVisualizerLayout = (LinearLayout) parentLayout.findViewById(R.id.llRecordVisualizerLayout);
            btnNext = (Button) parentLayout.findViewById(R.id.btnNext);
            btnNext.setOnClickListener(onNextClick);
            btnUndo = (Button) parentLayout.findViewById(R.id.btnUndo);
            btnUndo.setOnClickListener(onUndoClick);
            imgBtnPlay = (ImageButton) parentLayout.findViewById(R.id.imgBtnPlay);
            imgBtnPlay.setOnClickListener(onPlayClick);
            // Play, stop and send start disabled while record stays enabled, so a fresh screen can
            // only begin by recording.
            imgBtnPlay.setEnabled(false);
            imgBtnRecord = (ImageButton) parentLayout.findViewById(R.id.imgBtnRecord);
            imgBtnRecord.setOnClickListener(onRecordClick);
            imgBtnStop = (ImageButton) parentLayout.findViewById(R.id.imgBtnStop);
            imgBtnStop.setOnClickListener(onStopClick);
            imgBtnStop.setEnabled(false);
            imgBtnSend = (ImageButton) parentLayout.findViewById(R.id.imgBtnSend);
            imgBtnSend.setOnClickListener(onSendClick);
            imgBtnSend.setEnabled(false);

            //dictation and recording common controls
            rlDictAnswerControlWrapper = (RelativeLayout) parentLayout.findViewById(R.id.rlDictAnswerControlWrapper);
            rlDictWordsParentWrapper = (RelativeLayout) parentLayout.findViewById(R.id.rlDictWordsParentWrapper);
            rlInstruction = (RelativeLayout) parentLayout.findViewById(R.id.rlInstruction);

            //recording button animation
            imgRecord = (ImageView) parentLayout.findViewById(R.id.imgRecord);
            llRecordingButtonsHidden = (LinearLayout) parentLayout.findViewById(R.id.llRecordingButtonsHidden);

            //dictation
            rlDictAnswerWrapper = (RelativeLayout) parentLayout.findViewById(R.id.rlDictAnswerWrapper);
            rlDictGuideWrapper = (RelativeLayout) parentLayout.findViewById(R.id.rlDictGuideWrapper);

            //recording
            rlAudioGuide = (RelativeLayout) parentLayout.findViewById(R.id.rlAudioGuide);

            //recording progress
            recProgress = (ProgressBar) parentLayout.findViewById(R.id.pb_recording_progress);
        }

        /**
         * Callbacks for the main study actions; each method is called from the matching click
         * handler below, after any debounce.
         */
        public interface OnControlsListener {
            void onHintClick();
            void onResetClick();
            void onCheckClick();
            void onUndoClick();
            void onNextClick();
            void onPlayClick();
            void onStopClick();
            void onRecordClick();
            void onSendClick();
            void onAudioClick();
        }

        /**
         * Callbacks for the settings checkboxes; the handlers only forward the click, so any check
         * state handling belongs to the implementer.
         */
        public interface OnSettingsListener {
            void onDiffLClick();
            void onDiffMClick();
            void onDiffHClick();
            void onOnClick();
            void onOffClick();
        }

        private View.OnClickListener onHintClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onHintClick();
            }
        };

        private View.OnClickListener onResetClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onResetClick();
            }
        };

        //ignores repeated clicks within 500 ms
        private boolean isCheckClickable = true;

        /**
         * Forwards only the first click in each 500 ms window. For example, taps at 0 ms and 300
         * ms forward once, and a tap at 600 ms forwards again. The reset Runnable is posted to the
         * clicked view, so the flag is read and written on the UI thread.
         */
        private View.OnClickListener onCheckClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isCheckClickable) {
                    isCheckClickable = false;
                    onControlsListener.onCheckClick();

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isCheckClickable = true;
                        }
                    }, 500);
                }
            }
        };

        private View.OnClickListener onUndoClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onUndoClick();
            }
        };

        //ignores repeated clicks within 500 ms, as in onCheckClick
        private boolean isNextClickable = true;

        /**
         * Same 500 ms guard as onCheckClick, with its own flag, so a check click and a next click
         * do not block each other.
         */
        private View.OnClickListener onNextClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isNextClickable) {
                    isNextClickable = false;
                    onControlsListener.onNextClick();

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isNextClickable = true;
                        }
                    }, 500);
                }
            }
        };

        /**
         * After forwarding, only stop stays usable during playback; play, record and send are
         * disabled, and the caller must turn them back on through the enable methods.
         */
        private View.OnClickListener onPlayClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onPlayClick();
                enableStopButton();
                disablePlayButton();
                disableRecordButton();
                disableSendButton();
                imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play_);
            }
        };

        /**
         * Restores the idle backgrounds of record and play, stops any running countdown and resets
         * the blinking icon; enabled states are left for the listener to set.
         */
        private View.OnClickListener onStopClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onStopClick();
                imgBtnRecord.setBackgroundResource(R.drawable.recording_btn_record);
                imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play);
                cancelTimer();
                imgRecord.setImageResource(R.drawable.recording_disabled);
            }
        };

        /**
         * Shows the pressed record background and starts the 20-second countdown; the listener is
         * told first, so it runs before the timer starts.
         */
        private View.OnClickListener onRecordClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onRecordClick();
                imgBtnRecord.setBackgroundResource(R.drawable.recording_btn_record_);
                imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play);
                changeRecordLogo();
            }
        };

        /**
         * Refills the progress bar and turns off send and play, so a clip cannot be sent or
         * replayed twice without the caller enabling them again.
         */
        private View.OnClickListener onSendClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onSendClick();
                recProgress.setProgress(100); //reset progress to full
                disableSendButton();
                disablePlayButton();
            }
        };

        private View.OnClickListener onAudioClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onControlsListener.onAudioClick();
            }
        };

        /**
         * The settings handlers assume onSettingsListener has been set; none of them guards
         * against null.
         */
        private View.OnClickListener onRepeatOnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsListener.onOnClick();
            }
        };

        private View.OnClickListener onRepeatOffClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsListener.onOffClick();
            }
        };

        private View.OnClickListener onDifficultyLowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsListener.onDiffLClick();
            }
        };

        private View.OnClickListener onDifficultyMidClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsListener.onDiffMClick();
            }
        };

        private View.OnClickListener onDifficultyHighClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingsListener.onDiffHClick();
            }
        };

        /**
         * Enable or disable buttons
         * @ enable btnHint
         */
        public void enableBtnHint() {
            // The text buttons pair the enabled flag with a background and text colour, black for
            // enabled and gray for disabled, so each enable/disable pair should be kept in step.
            btnHint.setEnabled(true);
            btnHint.setBackgroundResource(R.drawable.btn_selector);
            btnHint.setTextColor(Color.BLACK);
        }

        /**
         * @ enable btnReset
         */
        public void enableBtnReset() {
            // Reset only changes its enabled flag; its background and text colour stay as they
            // are.
            btnReset.setEnabled(true);
        }

        /**
         * @ enable btnCheck
         */
        public void enableBtnCheck() {
            btnCheck.setEnabled(true);
            btnCheck.setBackgroundResource(R.drawable.btn_selector);
            btnCheck.setTextColor(Color.BLACK);
        }

        /**
         * @ enable imgBtnAudio
         */
        public void enableBtnAudio() {
            // Only the enabled flag changes; the audio image itself is swapped by mediaPlaying and
            // mediaStoped.
            imgAudio.setEnabled(true);
        }

        /**
         * @ disable btnHint
         */
        public void disableBtnHint() {
            // Uses the same gray background and text as the other disabled text buttons.
            btnHint.setEnabled(false);
            btnHint.setBackgroundResource(R.drawable.btn_voca_confirming);
            btnHint.setTextColor(Color.GRAY);

        }

        /**
         * @ disable btnReset
         */
        public void disableBtnReset() {
            btnReset.setEnabled(false);
        }

        /**
         * @ disable btnCheck
         */
        public void disableBtnCheck() {
            btnCheck.setEnabled(false);
            btnCheck.setBackgroundResource(R.drawable.btn_voca_confirming);
            btnCheck.setTextColor(Color.GRAY);
        }

        /**
         * @ disable imgBtnAudio
         */
        public void disableBtnAudio() {
            imgAudio.setEnabled(false);
        }

        /**
         * show or hide study settings
         */
        public void showStudySettings() {
            // VISIBLE here undoes the GONE set in the constructor.
            llControlWrapper.setVisibility(View.VISIBLE);
        }

        public void showAudioControls() {

            // Shows the wrapper; whether the audio image inside it reacts still depends on
            // enableBtnAudio and disableBtnAudio.
            rlAudioControlContentWrapper.setVisibility(View.VISIBLE);
        }

        public void hideStudySettings() {
            llControlWrapper.setVisibility(View.GONE);
        }

        public void hideAudioControls() {
            rlAudioControlContentWrapper.setVisibility(View.GONE);
        }

        /**
         * Media has stared playing. switch the logo of audio Image
         */
        public void mediaPlaying() {
            // Only swaps the icon; playback itself is handled by the listener.
            imgAudio.setImageResource(R.drawable.audio_enabled);
        }

        /**
         * Media has stopped. switch the logo of audio Image
         */
        public void mediaStoped() {
            imgAudio.setImageResource(R.drawable.audio_disabled);
        }

        public void performStopClick() {
            // Triggers imgAudio's click listener, so the call reaches
            // onControlsListener.onAudioClick just as a user tap would.
            imgAudio.performClick();
        }

        public void hideHRUButtonsForRecording() {
            // GONE removes these four buttons from the layout, so the views around them can take
            // their space.
            btnHint.setVisibility(View.GONE);
            btnReset.setVisibility(View.GONE);
            btnUndo.setVisibility(View.GONE);
            btnNext.setVisibility(View.GONE);
        }

        public void disableUndoButton() {
            btnUndo.setEnabled(false);
            btnUndo.setBackgroundResource(R.drawable.btn_voca_confirming);
            btnUndo.setTextColor(Color.GRAY);
        }

        public void enableUndoButton() {
            btnUndo.setEnabled(true);
            btnUndo.setBackgroundResource(R.drawable.btn_selector);
            btnUndo.setTextColor(Color.BLACK);
        }

        public void disableNextButton() {
            btnNext.setEnabled(false);
            btnNext.setBackgroundResource(R.drawable.btn_voca_confirming);
            btnNext.setTextColor(Color.GRAY);
        }

        public void enableNextButton() {
            btnNext.setEnabled(true);
            btnNext.setBackgroundResource(R.drawable.btn_selector);
            btnNext.setTextColor(Color.BLACK);
        }

        /**
         * The image-button toggles below change only the enabled flag; the matching on/off
         * selector methods change only the background.
         */
        public void disablePlayButton() {
            imgBtnPlay.setEnabled(false);
        }

        public void enablePlayButton() {
            imgBtnPlay.setEnabled(true);
        }

        public void disableStopButton() {
            imgBtnStop.setEnabled(false);
        }

        public void enableStopButton() {
            imgBtnStop.setEnabled(true);
        }

        public void disableRecordButton() {
            imgBtnRecord.setEnabled(false);
        }

        public void enableRecordButton() {
            imgBtnRecord.setEnabled(true);
        }

        public void disableSendButton() {
            imgBtnSend.setEnabled(false);
        }

        public void enableSendButton() {
            imgBtnSend.setEnabled(true);
        }

        /**
         * The trailing underscore resource is the pressed look that the click handlers also use;
         * these methods never touch the enabled state.
         */
        public void onSelectorPlayButton() {
            imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play_);
        }

        public void offSelectorPlayButton() {
            imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play);
    }

        public void onSelectorStopButton() {
            imgBtnStop.setBackgroundResource(R.drawable.recording_btn_stop_);
        }

        public void offSelectorStopButton() {
            imgBtnStop.setBackgroundResource(R.drawable.recording_btn_stop);
        }

        public void onSelectorRecordButton() {
            imgBtnRecord.setBackgroundResource(R.drawable.recording_btn_record_);
        }

        public void offSelectorRecordButton() {
            imgBtnRecord.setBackgroundResource(R.drawable.recording_btn_record);
        }

        public void onSelectorSendButton() {
            imgBtnSend.setBackgroundResource(R.drawable.recording_btn_send_);
        }

        public void offSelectorSendButton() {
            imgBtnSend.setBackgroundResource(R.drawable.recording_btn_send);
        }

        //switches the layout to the recording mode
        public void hideRecordingButtons() {
            //hide word list

            rlDictWordsParentWrapper.setVisibility(View.GONE);
            // The word list is removed, and the instruction block is shown at full width.
            rlInstruction.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // New LayoutParams replace the old ones, so any rules or margins set on rlInstruction
            // in XML are dropped.
            rlInstruction.setLayoutParams(param);

            // The recording icon and recording button row become visible; despite the method's
            // name, nothing is hidden here.
            imgRecord.setVisibility(View.VISIBLE);
            llRecordingButtonsHidden.setVisibility(View.VISIBLE);

            //place the answer controls below the recording buttons
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The answer controls are anchored below the recording row; because the params are
            // new, any previous positioning rules on this wrapper are lost.
            params.addRule(RelativeLayout.BELOW, R.id.llRecordingButtonsHidden);
            rlDictAnswerControlWrapper.setLayoutParams(params);

            // Check, answer status and hint are removed, since recording mode does not use typed
            // answers.
            btnCheck.setVisibility(View.GONE);
            imgvAnswerStatus.setVisibility(View.GONE);
            btnHint.setVisibility(View.GONE);
            //dictation answer
            rlDictAnswerWrapper.setVisibility(View.GONE);
            //audio guide
            rlAudioGuide.setVisibility(View.VISIBLE);
        }

        /**
         * show or hide the second dict guide
         */
        public void showDictGuide2(Activity activity, boolean recordingMode) {
            // The guide is looked up in the activity's own view tree, not under parentLayout, so
            // the activity must contain rlDictGuide2.
            View rlDictGuide2 = activity.findViewById(R.id.rlDictGuide2);

            if (recordingMode) {
                rlDictGuide2.setVisibility(View.VISIBLE);
        } else {
                rlDictGuide2.setVisibility(View.GONE);
            }
        }

        /**
         *  toggles the background of the clicked recording button
         */
        private void OnRecord(View v){
            if(v.getId() == R.id.imgBtnRecord){
                if(imgBtnRecord.getBackground().equals(R.drawable.recording_btn_record)){
                    imgBtnRecord.setBackgroundResource(R.drawable.recording_btn_record_);
                }else
                    imgBtnRecord.setBackgroundResource(R.drawable.recording_btn_record);
            }else if(v.getId() == R.id.imgBtnStop){
                if(imgBtnStop.getBackground().equals(R.drawable.recording_btn_stop)){
                    imgBtnStop.setBackgroundResource(R.drawable.recording_btn_stop_);
                }else
                    imgBtnStop.setBackgroundResource(R.drawable.recording_btn_stop);
            }else if(v.getId() == R.id.imgBtnSend){
                if(imgBtnSend.getBackground().equals(R.drawable.recording_btn_send)){
                    imgBtnSend.setBackgroundResource(R.drawable.recording_btn_send_);
                }else
                    imgBtnSend.setBackgroundResource(R.drawable.recording_btn_send);
            }else if(v.getId() == R.id.imgBtnPlay){
                if(imgBtnPlay.getBackground().equals(R.drawable.recording_btn_play)){
                    imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play_);
                }else
                    imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play);
            }
        }

        /**
         * disable the hint, next, reset and undo buttons
         */
        public void disableButtons(Context context) {
            // Only the enabled flags change; the gray disabled styling from the other disable
            // methods is not applied here.
            btnHint.setEnabled(false);
            btnNext.setEnabled(false);
            btnReset.setEnabled(false);
            btnUndo.setEnabled(false);

            // This is an exact class comparison, so a subclass of either activity takes neither
            // branch and only the four buttons are disabled.
            if (context.getClass() == DictationActivity.class) {
                btnHint.setVisibility(View.VISIBLE);
            } else if (context.getClass() == RecordingActivity.class) {
                //hide control wrapper
                rlDictAnswerControlWrapper.setVisibility(View.GONE);
                rlDictWordsParentWrapper.setVisibility(View.GONE);
                rlDictGuideWrapper.setVisibility(View.VISIBLE);
            }
        }

        public void autoDisPlay(){
            // Restores the idle play background and a full progress bar without cancelling the
            // countdown or changing enabled states.
            imgBtnPlay.setBackgroundResource(R.drawable.recording_btn_play);
            recProgress.setProgress(100);
        }

        private void changeRecordLogo() {
            // The bar starts full, and onTick counts it down from there.
            recProgress.setProgress(100);
           // The countdown runs 20000 ms in total and ticks every 500 ms; the new timer replaces
           // the reference in the timer field.
           timer = new CountDownTimer(20000, 500) {
                // Toggle state for the blink; it lives in the anonymous timer, so each new
                // countdown starts from 0.
                int changId = 0;

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division turns the remaining time into whole 2-second steps, each
                    // worth 10 percent. For example, 20000 ms gives 10*100/10 = 100, 19500 ms
                    // gives 9*100/10 = 90, and anything under 2000 ms gives 0.
                    recProgress.setProgress((int)((millisUntilFinished/2000)*100/10));
                    // Alternates the icon on every tick, so it blinks on and off every 500 ms.
                    if (changId == 0) {
                        imgRecord.setImageResource(R.drawable.recording_enabled);
                        changId = 1;
                    } else {
                        imgRecord.setImageResource(R.drawable.recording_disabled);
                        changId = 0;
                    }
                }

                @Override
                public void onFinish() {
                    //reset timer & recording logo
                    timer.cancel();
                    // The icon is reset before the stop click, and onStopClick then sets the same
                    // image again.
                    imgRecord.setImageResource(R.drawable.recording_disabled);
                    // Ends the recording through the stop button's own handler, so the listener
                    // gets onStopClick just as if the user had tapped it.
                    imgBtnStop.performClick();
                }
            }.start();
        }

        public void cancelTimer() {
            // A null timer means no recording has started yet, so there is nothing to cancel.
            if (timer != null) {
                timer.cancel();
            }
        }

/**
         * Check the result of answer. 1 for correct, anything else wrong
         *
         * @param result the answer result
         */
        public void correctOrWrong(int result) {
            // The icon is made visible first, so an earlier hideAnswerLogo does not keep the new
            // result hidden.
            imgvAnswerStatus.setVisibility(View.VISIBLE);

            if (result == 1) {
                imgvAnswerStatus.setImageResource(R.drawable.answer_status_correct);
            } else {
                imgvAnswerStatus.setImageResource(R.drawable.answer_status_wrong);
            }
        }

        public void hideAnswerLogo() {
            // INVISIBLE keeps the icon's space, matching its initial state in the constructor.
            imgvAnswerStatus.setVisibility(View.INVISIBLE);
        }
}
