/*
 * A language picker dialog that switches the app between code 0 (locale "en") and code 1 (locale
 * "kr") by replacing the process default Locale and the resources' Configuration, then rewrites
 * the visible labels that were inflated under the old locale. Checking a radio button applies the
 * locale at once and relabels only the dialog itself as a preview. OK stores the choice in
 * Constants.languageCode and relabels the host screen plus the header layout passed in, while
 * Cancel reapplies the stored code. Both buttons reset HeaderManager.CLICK_STAT to 0 after
 * dismissing. reloadViews picks which views to touch from the exact runtime class of the context,
 * so the context must be the Activity that owns those views.
 */
package com.quarolor.cedalc.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.controls.HeaderManager;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.studies.CompositionActivity;
import com.quarolor.cedalc.studies.DictationActivity;
import com.quarolor.cedalc.studies.MultipleChoiceTestActivity;
import com.quarolor.cedalc.studies.RecordingActivity;
import com.quarolor.cedalc.studies.TranslationActivity;
import com.quarolor.cedalc.studies.WAQActivity;

import java.util.Locale;

public class SettingsDialog extends Dialog {
	
	private Button btnOk;
	private Button btnCancel;
	private RadioGroup radioGroup;
	private RadioButton radioEng;
	private RadioButton radioKor;
	
	private Context context;
	/**
	 * Pending selection, 0 or 1, kept apart from Constants.languageCode until OK commits it;
	 * Cancel discards it.
	 */
	private int langCode;
	/**
	 * Header bar supplied by the caller; reloadViews finds its caption, points, welcome and
	 * navigation labels through this layout rather than through the activity.
	 */
	private LinearLayout rlHeaderLayout;
	
	public SettingsDialog(Context context, LinearLayout rlHeaderLayout){
		super(context);
		this.context = context;
		this.rlHeaderLayout = rlHeaderLayout;

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// The back key and outside touches cannot close the dialog, so closing goes through OK or
		// Cancel, each of which resets CLICK_STAT.
		setCancelable(false);
		setContentView(R.layout.dialog_language_settings);

		btnOk = (Button)findViewById(R.id.btnOK);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		
		radioGroup = (RadioGroup)findViewById(R.id.radGroupLangSett);
		radioEng = (RadioButton)findViewById(R.id.radEnglish);
		radioKor = (RadioButton)findViewById(R.id.radChinese);
		
		// Any stored code other than 0 checks the second button. The change listener is attached
		// further down, so this initial check does not trigger a locale switch.
		if(Constants.languageCode == 0){
			radioEng.setChecked(true);
		}else{
			radioKor.setChecked(true);
		}
		
		langCode = Constants.languageCode;
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The pending code is committed before it is applied, so a later Cancel in a new
				// dialog reverts to this choice.
				Constants.languageCode = langCode;
				changeLanguage(Constants.languageCode);
				// Runs after changeLanguage so that every getString inside reloadViews resolves
				// against the new locale.
				reloadViews();
				dismiss();
				HeaderManager.CLICK_STAT = 0;
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Checking a radio button already switched the resources, so Cancel reapplies the
				// stored code to undo that preview. The dialog's own relabelled text is left as is
				// because the dialog is dismissed.
				changeLanguage(Constants.languageCode);
				dismiss();
				HeaderManager.CLICK_STAT = 0;
			}
		});
		
		radioGroup.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener() {

					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// The language is chosen by the button's displayed text, compared with
						// origenglish resolved in the current locale. Any text that does not
						// match, including the second button's, maps to code 1.
						RadioButton rb = (RadioButton)findViewById(checkedId);
						CharSequence rbTag = rb.getText();
						
						if(rbTag.equals(context.getString(R.string.origenglish))){
							langCode = 0;
							changeLanguage(langCode);
							changeLangSettings();
						}else{
							langCode = 1;
							changeLanguage(langCode);
							changeLangSettings();
						}
					}
		});
		
		// The label joins the localized caption, a space and the package version name;
		// changeLangSettings rebuilds it the same way after a switch.
		TextView tvAppVersionLabel = (TextView)findViewById(R.id.tvAppVersionLabel);
		tvAppVersionLabel.setText(context.getString(R.string.app_version_label)+ " " + getVersionInfo());
		
	}
	
	public void changeLanguage(int langCode){
		
		// Starts as English, so a code other than 0 or 1 falls through the switch and applies
		// "en".
		Locale locale = new Locale("en");
		// Works on a copy of the current configuration, so only the locale differs when it is
		// handed back to updateConfiguration.
		Configuration config = new Configuration(context.getResources().getConfiguration());

		switch (langCode){
			case 0:{
				
				locale = new Locale("en");
				break;
				
			}
			case 1:{
				
				locale = new Locale("kr");
				break;
			}
		}
	
		// This changes the process-wide default locale as well as the app resources. Only the
		// locale of the current Configuration is changed.
		Locale.setDefault(locale);
		config.locale = locale;
		// Later getString calls see the new locale, but views already inflated keep their old
		// text, which is why reloadViews and changeLangSettings set each label again.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}	
	

	@SuppressWarnings("unused")
	public void reloadViews(){
		
		TextView tv = null;
		Button btn = null;
		TextView tvInst = null;
		
		//header
		TextView tvHeaderCaption = (TextView)rlHeaderLayout.findViewById(R.id.arl_headerCaption);
		tvHeaderCaption.setText(context.getString(R.string.daily_pts));
		
		TextView tvTotalPoints = (TextView)rlHeaderLayout.findViewById(R.id.textView2);
		tvTotalPoints.setText(context.getString(R.string.total_pts));
		
		TextView tvUserName = (TextView)rlHeaderLayout.findViewById(R.id.tv_userName);
		// Only the welcome text sits inside the white font tag. The user name is appended after
		// the closing tag, so it keeps the view's default colour.
		tvUserName.setText(Html.fromHtml("<font color=\"white\">"+ context.getString(R.string.welcome)+"</font>" + CommonValues.USERNAME));
		
	
		//check class
		if ((context.getClass() == LCMain.class) ) {// main screen//

			tv = (TextView) ((Activity) context).findViewById(R.id.TextView03);
			tv.setText(context.getString(R.string.part1));

			tv = (TextView) ((Activity) context).findViewById(R.id.TextView02);
			tv.setText(context.getString(R.string.part2));

			tv = (TextView) ((Activity) context).findViewById(R.id.TextView09);
			tv.setText(context.getString(R.string.part4));

			tv = (TextView) ((Activity) context).findViewById(R.id.chooseTopic);
			tv.setText(context.getString(R.string.choosetopic));

			tv = (TextView) ((Activity) context).findViewById(R.id.chooseBook);
			tv.setText(context.getString(R.string.choose_a_book));

			tv = (TextView) ((Activity) context).findViewById(R.id.chooseLevel);
			tv.setText(context.getString(R.string.choose_a_level));

			tv = (TextView) ((Activity) context).findViewById(R.id.chooseSet);
			tv.setText(context.getString(R.string.choose_a_sets));

			tv = (TextView) ((Activity) context).findViewById(R.id.passageStudy);
			tv.setText(context.getString(R.string.part3));
			
			
			tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
			tv.setText(context.getString(R.string.categories));

			tv = (TextView) ((Activity) context).findViewById(R.id.study);
			tv.setText(context.getString(R.string.study));
			
		}else if ((context.getClass() == CompositionActivity.class)
				| (context.getClass() == TranslationActivity.class)
				| (context.getClass() == RecordingActivity.class)
				| (context.getClass() == DictationActivity.class)) {//Composition, Translation, Interpretation and Dictation//
		    
		    String navigation = "";
		    
		    //Using sentence adapter
		    if((context.getClass() == CompositionActivity.class) ) {
		    	
		    	// The adapter is held in a static field and refreshed so that visible sentence
		    	// rows rebind and pick up strings in the new locale.
		    	CompositionActivity.fAdapterSentenceList.notifyDataSetChanged();
		    	
		    }else if((context.getClass() == TranslationActivity.class)) {
		    	
		    	TranslationActivity.fAdapterSentenceList.notifyDataSetChanged();
		    	
		    }else if((context.getClass() == RecordingActivity.class)) {
		    	
		    	RecordingActivity.fAdapterSentenceList.notifyDataSetChanged();
		    	
		    }else if((context.getClass() == DictationActivity.class)){
		    	
		    	DictationActivity.fAdapterSentenceList.notifyDataSetChanged();
		    	
		    }
		    
			btn = (Button) ((Activity) context).findViewById(R.id.btnNext);
			btn.setText(context.getString(R.string.next));

			btn = (Button) ((Activity) context).findViewById(R.id.btnUndo);
			btn.setText(context.getString(R.string.undo));

			btn = (Button) ((Activity) context).findViewById(R.id.btnReset);
			btn.setText(context.getString(R.string.reset));

			btn = (Button) ((Activity) context).findViewById(R.id.btnHint);
			btn.setText(context.getString(R.string.hint));
			
			// Kept here and filled further down with the instruction text for the specific
			// activity.
			tvInst = (TextView) ((Activity) context).findViewById(R.id.tvInstruction);
			
			tv = (TextView) ((Activity) context).findViewById(R.id.tvDictationGuideRec);
			tv.setText(context.getString(R.string.guide));
			
			EditText et;
			
			et = (EditText) ((Activity) context).findViewById(R.id.etAnswer);
			et.setHint(context.getString(R.string.answer_here));
			
			btn =(Button) ((Activity) context).findViewById(R.id.btnCheck);
			btn.setText(context.getString(R.string.check));
			
			EditText etGuide = (EditText)((Activity)context).findViewById(R.id.etDictGuideAnswers);
			etGuide.setHint(context.getString(R.string.guide));
			
			tv = (TextView)((Activity)context).findViewById(R.id.tvChapter);
			tv.setText(context.getString(R.string.chapter));
			
			tv = (TextView)((Activity)context).findViewById(R.id.tvLine);
			tv.setText(context.getString(R.string.line));
			
			tv = (TextView)((Activity)context).findViewById(R.id.tvSentence);
			tv.setText(context.getString(R.string.sentence));
			
			tv = (TextView)((Activity)context).findViewById(R.id.tvTrials);
			tv.setText(context.getString(R.string.trialstest));
			
			tv = (TextView)((Activity)context).findViewById(R.id.tvStatus);
			tv.setText(context.getString(R.string.status));
			
			// These header defaults are overwritten below for each of the four activities in this
			// branch.
			tv = (TextView)rlHeaderLayout.findViewById(R.id.textView4);
			tv.setText(context.getString(R.string.categories));
			
			tv = (TextView)rlHeaderLayout.findViewById(R.id.tvHeadName);
			tv.setText(context.getString(R.string.please_choose_learning_material));
			
			//change lang. navigation label//
			for(int i=0; i<CommonValues.Navigation.length-1; i++){
			    navigation = navigation + CommonValues.Navigation[i];
			}
			
			if ((context.getClass() == CompositionActivity.class) ) {// If verify CompositionActivity//
				
				
				tvInst.setText(context.getString(R.string.composition_dir_l));
				// At this point tv still refers to tvHeadName from above, so the navigation path
				// replaces the please-choose prompt.
				tv.setText(navigation);
				
				tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
				tv.setText(context.getString(R.string.compositionl));
				
			}else if ((context.getClass() == TranslationActivity.class) ) {// If verify Translation//
				
				tvInst.setText(context.getString(R.string.translation_dir));
				tv.setText(navigation);
				
				tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
				tv.setText(context.getString(R.string.translation));
				
			}else if ((context.getClass() == DictationActivity.class) ) {// If verify Dictation//
				
				tvInst.setText(context.getString(R.string.dictation_dir));
				tv.setText(navigation);
				
				tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
				tv.setText(context.getString(R.string.dictation));
				
			}else if ((context.getClass() == RecordingActivity.class) ) {// If verify interpretation//
				
				tvInst.setText(context.getString(R.string.recording_dir));
				// STUDY_TYPE 10 selects the recording caption and any other value the
				// interpretation caption; both put the navigation path in tvHeadName.
				if(RecordingActivity.STUDY_TYPE == 10){// If recording //
					
					tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
					tv.setText(context.getString(R.string.recording));
					
					tv = (TextView) rlHeaderLayout.findViewById(R.id.tvHeadName);
					tv.setText(navigation);
					
				}else{// else interpretation//
					
					tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
					tv.setText(context.getString(R.string.interpretation));
					
					tv = (TextView) rlHeaderLayout.findViewById(R.id.tvHeadName);
					tv.setText(navigation);
					
				}
			}
		}else if ((context.getClass() == MultipleChoiceTestActivity.class) | (context.getClass() == WAQActivity.class)){
			
			tv = (TextView) ((Activity) context).findViewById(R.id.mChoiceIntructions);
			tv.setText(context.getString(R.string.test_instruc));

			tv = (TextView) ((Activity) context).findViewById(R.id.media);
			tv.setText(context.getString(R.string.media));

			tv = (TextView) ((Activity) context).findViewById(R.id.questions);
			tv.setText(context.getString(R.string.questions));
			
			btn = (Button)((Activity) context).findViewById(R.id.act_mc_btn_prev);
			btn.setText(context.getString(R.string.previous));
			
			// The confirm button gets the next label only when
			// MultipleChoiceTestActivity.STUDY_TYPE is 1 and otherwise keeps its current text.
			// That flag is read even when the host is WAQActivity, whose button is then cleared by
			// the following check.
			btn = (Button)((Activity) context).findViewById(R.id.act_mc_btn_confirm);
			
			if(MultipleChoiceTestActivity.STUDY_TYPE == 1){
				btn.setText(context.getString(R.string.next));
			}
			
			if(context.getClass() == WAQActivity.class){
				btn.setText("");
			}
			
			tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
			tv.setText(context.getString(R.string.categories));

			tv = (TextView)rlHeaderLayout.findViewById(R.id.tvHeadName);
			tv.setText(context.getString(R.string.please_choose_learning_material));

			String navigation = "";

			//change lang. navigation label//
			for (int i = 0; i < CommonValues.Navigation.length - 1; i++) {
				navigation = navigation + CommonValues.Navigation[i];
			}
			
			if(context.getClass() ==  MultipleChoiceTestActivity.class){
				
				// STUDY_TYPE 0 shows the study's own name in the header. Any other value shows the
				// review caption and also replaces the test instructions set above with the review
				// instructions.
				if( MultipleChoiceTestActivity.STUDY_TYPE == 0){// study//
					
					tv = (TextView)rlHeaderLayout.findViewById(R.id.tvHeadName);
					tv.setText(navigation);
					
					tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
					tv.setText(CommonValues.study.getName());
					
				}else{// review//
					
					tv = (TextView)rlHeaderLayout.findViewById(R.id.tvHeadName);
					tv.setText(navigation);
					
					tv = (TextView) rlHeaderLayout.findViewById(R.id.textView4);
					tv.setText(context.getString(R.string.review));
					
					tv = (TextView)((Activity) context).findViewById(R.id.mChoiceIntructions);
					tv.setText(context.getString(R.string.review_instructions));
					
				}
				
			}else if(context.getClass() == WAQActivity.class){
				
				tv = (TextView)rlHeaderLayout.findViewById(R.id.tvHeadName);
				tv.setText(navigation);

				tv = (TextView)rlHeaderLayout.findViewById(R.id.textView4);
				// A literal rather than a resource string, so this caption reads the same in both
				// languages.
				tv.setText("WAQ");
			}
			
		}
	}
	
	/**
	 * To change settings language//
	 */
	private void changeLangSettings(){
		
		// Relabels the dialog's own views under the newly applied locale; only the radio listener
		// calls it, which gives a live preview before OK or Cancel.
		TextView tvDialogTitle = (TextView)findViewById(R.id.tvSettTitle);
		tvDialogTitle.setText(R.string.settings);
		
		TextView tvLangSettLabel = (TextView)findViewById(R.id.tvLangSettLabel);
		tvLangSettLabel.setText(R.string.language_settings);
		
		// This local shadows the field of the same name but looks up the same view.
		Button btnOk = (Button)findViewById(R.id.btnOK);
		btnOk.setText(R.string.ok);
		
		Button btnCancel = (Button)findViewById(R.id.btnCancel);
		btnCancel.setText(R.string.cancel);
		
		RadioButton radEng = (RadioButton)findViewById(R.id.radEnglish);
		radEng.setText(R.string.origenglish);
		
		RadioButton radKor = (RadioButton)findViewById(R.id.radChinese);
		radKor.setText(R.string.origkorean);
		
		TextView tvAppVersionLabel = (TextView)findViewById(R.id.tvAppVersionLabel);
		tvAppVersionLabel.setText(context.getString(R.string.app_version_label)+ " " + getVersionInfo());
	}
	
	/**
	 * To get the version name
	 */
	private String getVersionInfo(){
		
		 // Stays empty if the package lookup throws, leaving the version label ending in a space.
		 String version = "";
	        try {
	            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	            version = pInfo.versionName;
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	       return version;
	}

}
