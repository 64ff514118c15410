/*
 * Builds and runs the header bar that an activity puts at the top of its screen. The constructor
 * inflates R.layout.header into the caller's LinearLayout, looks up its buttons and text views,
 * and wires click listeners. It then sets instruction text and panel visibility according to the
 * exact class of the context. Each header button except close first calls the registered
 * OnHeaderButtonClickListener, then does its own action: finish the activity, open ReportActivity,
 * show SettingsDialog, or confirm exit. GetUserPointsTask fetches points in the background and
 * writes them into the header on the UI thread. changeLanguage switches the resource locale, and
 * reloadViews rereads strings into the current activity's views.
 */
package com.quarolor.cedalc.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.adapters.PartAdapter;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;
import com.quarolor.cedalc.dialog.SettingsDialog;
import com.quarolor.cedalc.holder.Points;
import com.quarolor.cedalc.main.LCMain;
import com.quarolor.cedalc.main.ReportActivity;
import com.quarolor.cedalc.studies.CompositionActivity;
import com.quarolor.cedalc.studies.DictationActivity;
import com.quarolor.cedalc.studies.MultipleChoiceTestActivity;
import com.quarolor.cedalc.studies.RecordingActivity;
import com.quarolor.cedalc.studies.TranslationActivity;
import com.quarolor.cedalc.studies.WAQActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class HeaderManager 
{
	private TextView tvTotalPoints, tvDailyPoints, tvStudyType, tvNavigation;
	private ImageButton imgBtnClose, imgBtnLangSett, imgBtnPoints, imgBtnHome, imgBtnBack,imgBtnBug,imgBtnQnA,imgBtnReport;
	/**
	 * Static, so it is shared by every HeaderManager instance. The points, bug, report, QnA and
	 * settings listeners act only while it is 0, and each increments it after acting. This class
	 * never sets it back to 0, so after the first such action none of them opens anything again
	 * from any header.
	 */
	public static int CLICK_STAT=0;
	private LayoutInflater liHeader;
	private LinearLayout llHeaderContent;
	/**
	 * This is the parent passed to the constructor, not the inflated header itself. Every header
	 * lookup searches from here, so it can also find views in the parent that lie outside the
	 * header.
	 */
	private LinearLayout rlHeaderLayout;
	/**
	 * Null until setOnHeaderButtonClickListener is called. Every button listener except close
	 * calls it without a check, so it must be set before any of those buttons can be clicked.
	 */
	private OnHeaderButtonClickListener headerButtonClick;
	
	/**
	 * Several methods cast this to Activity, so it must be an Activity. The class checks use exact
	 * class equality, so a subclass of a listed activity matches no branch.
	 */
	private Context context;
	private TextView tv_userName;
	
	/**
	 * Each callback runs before the header performs its own action for that button, so the
	 * activity sees the click while it is still running.
	 */
	public interface OnHeaderButtonClickListener
	{
		public void onPointsClick();
		public void onHomeClick();
		public void onBackClick();
		public void onLangSettClick();
		public void onBugClick();
		public void onQnAClick();
		public void onReportClick();
	}
	
	/**
	 * Inflates the header into the given layout and sets up the instruction texts.
	 * @param context the activity that shows the header
	 * @param rlParent the layout the header is added to
	 */
	public HeaderManager(Context context, LinearLayout rlParent)
	{
		// The header views must exist before changeInstructions runs. For the study activities,
		// the activity's own layout with tvInstruction and the guide panels must already be set,
		// because changeInstructions reads those views through the activity.
		this.context = context;
		this.rlHeaderLayout = rlParent;
		prepareHeader();
		changeInstructions();
	}
	/**
	 * Use to hide the Back button.
	 */
	public void hideBackBtn()
	{
		// This hides only a VISIBLE button, so a button that is already INVISIBLE stays INVISIBLE
		// rather than becoming GONE.
		if ( imgBtnBack.getVisibility() == View.VISIBLE )
			imgBtnBack.setVisibility( View.GONE );
	}
	
	/**
	 * Use to hide the Home button.
	 */
	public void hideHomeBtn()
	{
		// Same guard as hideBackBtn: only a VISIBLE home button is changed to GONE.
		if ( imgBtnHome.getVisibility() == View.VISIBLE )
			imgBtnHome.setVisibility( View.GONE );
	}
	/**
	 * Use to hide the Bug button.
	 */
	public void hideBugBtn()
	{
		// This is unconditional, so an INVISIBLE bug button also becomes GONE and stops taking
		// layout space.
		imgBtnBug.setVisibility(View.GONE);
	}
	/**
	 * Use to hide the QnA button.
	 */
	public void hideQnABtn()
	{
		imgBtnQnA.setVisibility(View.GONE);
	}
	/**
	 * Use to hide the Report button.
	 */
	public void hideReportBtn()
	{
		imgBtnReport.setVisibility(View.GONE);
	}
	/**
	 * Use to hide the Points button.
	 */
	public void hideBtnPoints()
	{
		// Unconditional, unlike hidePointsBtn below, which changes only a VISIBLE button.
		imgBtnPoints.setVisibility(View.GONE);
	}
	/**
	 * Use to hide the Points button.
	 */
	public void hidePointsBtn()
	{
		// Only a VISIBLE points button is switched to GONE; INVISIBLE is left alone.
		if ( imgBtnPoints.getVisibility() == View.VISIBLE )
			imgBtnPoints.setVisibility( View.GONE );
	}
	/**
	 * Use to hide the Setting button.
	 */
	public void hideSettingsBtn()
	{
		imgBtnLangSett.setVisibility( View.GONE );
	}
	
	/**
	 * Prepare and controlled the header manager behavior and how it will interact with the other activities.
	 */
	private void prepareHeader() 
	{
		// The header is inflated with a null root and then added to the parent. Because of the
		// null root, layout attributes on the header's root element are not applied as layout
		// params.
		liHeader = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		llHeaderContent = (LinearLayout)liHeader.inflate(R.layout.header, null);
		rlHeaderLayout.addView(llHeaderContent);
	    
		//Layout Display, range score.
		imgBtnPoints = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnPoints);
		//Home & Back button
		imgBtnHome = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnHome);
		imgBtnBug = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnBug);
		imgBtnQnA = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnQnA);
		imgBtnReport = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnReport);
		imgBtnBack = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnBack);
		//Language Settings
		imgBtnLangSett = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnSett);
		//TextView Navigation,object
		tvNavigation = (TextView)rlHeaderLayout.findViewById(R.id.tvHeadName);
		imgBtnClose = (ImageButton)rlHeaderLayout.findViewById(R.id.imgBtnClose);
		tvTotalPoints = (TextView)rlHeaderLayout.findViewById(R.id.tvTotalPoints);
		tvDailyPoints = (TextView)rlHeaderLayout.findViewById(R.id.tvDailyPoints);
		tv_userName=(TextView)rlHeaderLayout.findViewById(R.id.tv_userName);
		// Only the welcome string is wrapped in the white font tag; the username is appended after
		// the closing tag and keeps the view's default color. Html.fromHtml parses the whole
		// string, so any markup inside USERNAME is interpreted too.
		tv_userName.setText(Html.fromHtml("<font color=\"white\">"+context.getString(R.string.welcome)+"</font>"+CommonValues.USERNAME));
		tvStudyType = (TextView)rlHeaderLayout.findViewById(R.id.textView4);
		
		//Set object listener ...
		imgBtnPoints.setOnClickListener(onPointsButtonClick);
		imgBtnHome.setOnClickListener(onHomeButtonClick);
		imgBtnBack.setOnClickListener(onBackButtonClick);
		imgBtnLangSett.setOnClickListener(onLangSettButtonClick);
		imgBtnBug.setOnClickListener(onBugButtonClick);
		imgBtnQnA.setOnClickListener(onQnAButtonClick);
		imgBtnReport.setOnClickListener(onReportButtonClick);
		imgBtnClose.setOnClickListener(onCloseButtonClick);
	}
	
	public void setNavigation(String navigation) 
	{
		tvNavigation.setText(navigation);
		// Index 4 is read before the LCMain check, so Navigation needs at least five entries even
		// when the context is LCMain.
		tvStudyType.setText(CommonValues.Navigation[4].toString());
		// On the main screen both values set above are overwritten: the study type shows the
		// categories label and the navigation text is cleared.
		if ( context.getClass() == LCMain.class)
		{
			tvStudyType.setText(context.getString(R.string.categories));
			tvNavigation.setText("");
		}
	}
	
	public void updateUserPoints()
	{
		// Each call starts a new task. The points arrive later, so the text views still show their
		// old values when this method returns.
		new GetUserPointsTask().execute();
	}

	/**
	 * The parsed points are delivered through publishProgress rather than as the task result. That
	 * is why onProgressUpdate does the UI write and onPostExecute adds nothing.
	 */
	private class GetUserPointsTask extends AsyncTask<Void, Points, Void>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The user id comes from CommonValues.UID, and the program id is Constants.PROGRAM_ID.
			String URL = String.format("https://points.example/~login/program_link/get_point_ranking.php?UID=%d&program_id=%d",CommonValues.UID, Constants.PROGRAM_ID);
    		HttpURLConnection urlconnection = null;
    		try 
    		{
    			urlconnection = (HttpURLConnection)(new URL(URL).openConnection());
    			
    			// The whole response body is read into one string before any parsing starts.
    			String response = CommonValues.convertStreamToString(urlconnection.getInputStream());
    			
    			// Response format: "<today>|<total>"
    			Points pointRecord = new Points();
    			// The pipe is escaped because split takes a regex. For example, "12|340" gives
    			// today 12 and total 340; trim lets " 12 | 340\n" parse the same way; "1|2|3"
    			// gives 1 and 2 and ignores the rest. A body with no pipe, or non-numeric parts,
    			// raises an exception that is caught below, so nothing is published and the views
    			// keep their previous values.
    			pointRecord.setFiToday(Integer.parseInt(response.split("\\|")[0].trim()));
	    		pointRecord.setFiTotal(Integer.parseInt(response.split("\\|")[1].trim()));	    		
	    		publishProgress(pointRecord);
    		} catch (MalformedURLException e) {
    			e.printStackTrace();
    		} catch (IOException e) {
    			e.printStackTrace();
    		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
    			e.printStackTrace();
    		}
    		finally
    		{
    			// This runs in finally, so the connection is released after success and after
    			// every caught failure.
    			if ( urlconnection != null)
    				urlconnection.disconnect();
    		}
			return null;
		}

		@Override
		protected void onProgressUpdate(Points... values) {
			super.onProgressUpdate(values);
			// This runs on the UI thread. The ints are turned into strings first because
			// TextView.setText(int) would treat the number as a string resource id.
			tvDailyPoints.setText( values[0].getFiToday() + "" );
			tvTotalPoints.setText( values[0].getFiTotal() + "" );
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
		}
	}
	
	public void setOnHeaderButtonClickListener(OnHeaderButtonClickListener headerButtonClick)
	{
		this.headerButtonClick = headerButtonClick;
	}
	
	public void performBackClick()
	{
		// The click goes through onBackButtonClick, so the listener callback runs and the activity
		// finishes, just as with a real tap.
		imgBtnBack.performClick();
	}
	
	public String getNavigationText()
	{
		return tvNavigation.getText().toString();
	}
	
	public View.OnClickListener onPointsButtonClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The callback and the PartAdapter.fromPartAdapter update happen on every click, even
			// when CLICK_STAT blocks opening the report. The static flag is false when clicked
			// from LCMain and true from any other activity.
			headerButtonClick.onPointsClick();
			if(context.getClass()==LCMain.class)
			{
				PartAdapter.fromPartAdapter=false;
			}
			else
			{
				PartAdapter.fromPartAdapter=true;
			}
			if(CLICK_STAT==0){
				// REPORT_TYPE tells ReportActivity which report to show; this button passes
				// POINTS_REPORT.
				context.startActivity(new Intent(context, ReportActivity.class).putExtra("REPORT_TYPE",ReportActivity.POINTS_REPORT));
				CLICK_STAT++;
			}
		}
	};

	public View.OnClickListener onHomeButtonClick = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			// Home and back take the same action here, finishing the current activity. They differ
			// only in which callback the activity receives.
			headerButtonClick.onHomeClick();
			((Activity)context).finish();
		}
	};
	
	
	public View.OnClickListener onBackButtonClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			headerButtonClick.onBackClick();
			((Activity)context).finish();
		}
	};
	
	
	public View.OnClickListener onLangSettButtonClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			headerButtonClick.onLangSettClick();
			// Shares the CLICK_STAT gate with the report buttons, so opening settings once also
			// stops the report screens from opening, and the reverse.
			if(CLICK_STAT==0){
				SettingsDialog dialog = new SettingsDialog(context, rlHeaderLayout);
				// Because the dialog is not cancelable, the back key and outside taps do not close
				// it; it has to be dismissed by its own controls.
				dialog.setCancelable(false);
				dialog.show();
				CLICK_STAT++;
			}
		}
	};
	
	public View.OnClickListener onBugButtonClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			headerButtonClick.onBugClick();
			if(context.getClass()==LCMain.class)
			{
				PartAdapter.fromPartAdapter=false;
			}
			else
			{
				PartAdapter.fromPartAdapter=true;
			}
			// Same gate as the points button, but REPORT_TYPE is BUG_REPORT.
			if(CLICK_STAT==0){
				context.startActivity(new Intent(context, ReportActivity.class).putExtra("REPORT_TYPE",ReportActivity.BUG_REPORT));
				CLICK_STAT++;
			}
		}
	};
	
	public View.OnClickListener onReportButtonClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			headerButtonClick.onReportClick();
			if(context.getClass()==LCMain.class)
			{
				PartAdapter.fromPartAdapter=false;
			}
			else
			{
				PartAdapter.fromPartAdapter=true;
			}
			// Same gate and fromPartAdapter rule, with REPORT_TYPE set to REPORT_REPORT.
			if(CLICK_STAT==0){
				context.startActivity(new Intent(context, ReportActivity.class).putExtra("REPORT_TYPE",ReportActivity.REPORT_REPORT));
				CLICK_STAT++;
			}
		}
	};
	
	public View.OnClickListener onQnAButtonClick=new View.OnClickListener()
	{
		@Override
		public void onClick(View view) 
		{
			headerButtonClick.onQnAClick();
			
			if(context.getClass()==LCMain.class)
			{
				PartAdapter.fromPartAdapter=false;
			}
			else
			{
				PartAdapter.fromPartAdapter=true;
			}
			
			// Same gate and fromPartAdapter rule, with REPORT_TYPE set to QnA_REPORT.
			if(CLICK_STAT==0){
				context.startActivity(new Intent(context, ReportActivity.class).putExtra("REPORT_TYPE",ReportActivity.QnA_REPORT));
				CLICK_STAT++;
			}
		}
	};
	
	public View.OnClickListener onCloseButtonClick = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Unlike the other buttons, close calls no OnHeaderButtonClickListener callback and
			// goes straight to the confirmation dialog.
			exitProgram();
		}
	};
	
	public void exitProgram()
	{
		// The negative button has a null listener, so choosing no only dismisses the dialog and
		// nothing else changes.
		new AlertDialog.Builder(context)
		.setTitle(context.getString(R.string.confirm))
		.setMessage(context.getString(R.string.Close_App_confirmation))
		.setPositiveButton(context.getString(R.string.yes), new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{   
				Intent intent = new Intent( context,LCMain.class);
				intent.putExtra("EXIT", 1);
				// setFlags replaces any existing flags and addFlags then ORs in more. CLEAR_TASK
				// together with NEW_TASK clears the whole task before LCMain starts, so every
				// activity in it finishes and LCMain receives EXIT set to 1.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity( intent );
			}
		})
		.setNegativeButton(context.getString(R.string.no), null)
		.show();
	}
	
	public void changeLanguage(int language)
	{
		// English is the fallback, so any language value other than 0 or 1 ends up as English; for
		// example, 1 gives Locale("kr").
		Locale locale = new Locale("en");
		// The configuration is copied from the current one, so only the locale changes and every
		// other setting is kept.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		switch(language)
		{
		case 0:
			locale = new Locale("en");
			break;
		case 1:
			locale = new Locale("kr");
			break;
		}
		
		Locale.setDefault(locale);
		config.locale = locale;
		// Only later resource lookups return the new language; text already on screen stays
		// unchanged until reloadViews rereads the strings.
		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
	}
	
	public void reloadViews()
	{
		// Dispatches on the exact activity class, and each branch expects views from that
		// activity's layout. A class that matches no branch changes nothing.
		if(context.getClass() == LCMain.class)
		{
			((TextView)rlHeaderLayout.findViewById(R.id.arl_headerCaption)).setText(context.getString(R.string.daily_pts));
			((TextView)rlHeaderLayout.findViewById(R.id.textView2)).setText(context.getString(R.string.total_pts));
			((TextView)((Activity)context).findViewById(R.id.TextView03)).setText(context.getString(R.string.part1));
			((TextView)((Activity)context).findViewById(R.id.TextView02)).setText(context.getString(R.string.part2));
			((TextView)((Activity)context).findViewById(R.id.TextView09)).setText(context.getString(R.string.part4));
			
			((TextView)((Activity)context).findViewById(R.id.chooseTopic)).setText(context.getString(R.string.choosetopic));
			((TextView)((Activity)context).findViewById(R.id.chooseBook)).setText(context.getString(R.string.choose_a_book));
			((TextView)((Activity)context).findViewById(R.id.chooseLevel)).setText(context.getString(R.string.choose_a_level));
			((TextView)((Activity)context).findViewById(R.id.chooseSet)).setText(context.getString(R.string.choose_a_sets));
			((TextView)((Activity)context).findViewById(R.id.passageStudy)).setText(context.getString(R.string.part3));
			tvStudyType.setText(context.getString(R.string.categories));
			tvNavigation.setText(context.getString(R.string.please_choose_learning_material));
			((TextView)((Activity)context).findViewById(R.id.study)).setText(context.getString(R.string.study));
			((TextView)rlHeaderLayout.findViewById(R.id.tv_userName)).setText(Html.fromHtml("<font color=\"white\">"+context.getString(R.string.welcome)+"</font>"+CommonValues.USERNAME));
		}
		else if(context.getClass() == CompositionActivity.class | context.getClass() == TranslationActivity.class | context.getClass() == RecordingActivity.class | context.getClass() == DictationActivity.class)
		{
			// Notifying the adapter makes the sentence list rebind its rows, so their text is
			// rebuilt after the locale change.
			if (context.getClass() == DictationActivity.class)
				DictationActivity.fAdapterSentenceList.notifyDataSetChanged(); 
					
			((Button)((Activity)context).findViewById(R.id.btnNext)).setText(context.getString(R.string.next));
			((Button)((Activity)context).findViewById(R.id.btnUndo)).setText(context.getString(R.string.undo));
			((Button)((Activity)context).findViewById(R.id.btnReset)).setText(context.getString(R.string.reset));
			((Button)((Activity)context).findViewById(R.id.btnHint)).setText(context.getString(R.string.hint));
			// Found once here and given a different instruction string in each activity branch
			// below.
			TextView textView = (TextView)((Activity)context).findViewById(R.id.tvInstruction);
			((TextView)((Activity)context).findViewById(R.id.tvDictationGuideRec)).setText(context.getString(R.string.guide));
			((EditText)((Activity)context).findViewById(R.id.etAnswer)).setHint(context.getString(R.string.answer_here));
			((Button)((Activity)context).findViewById(R.id.btnCheck)).setText(context.getString(R.string.check));
			((EditText)((Activity)context).findViewById(R.id.etDictGuideAnswers)).setHint(context.getString(R.string.guide));
			((TextView)((Activity)context).findViewById(R.id.tvChapter)).setText(context.getString(R.string.chapter));
			((TextView)((Activity)context).findViewById(R.id.tvLine)).setText(context.getString(R.string.line));
			((TextView)((Activity)context).findViewById(R.id.tvSentence)).setText(context.getString(R.string.sentence));
			((TextView)((Activity)context).findViewById(R.id.tvTrials)).setText(context.getString(R.string.trialstest));
			((TextView)((Activity)context).findViewById(R.id.tvStatus)).setText(context.getString(R.string.status));
			String navigation = "";
			
			// The loop joins every Navigation entry except the last, with no separator. For
			// example, ["A","B","C","D","E"] gives "ABCD", and the translation branch then
			// produces "ABCD > " followed by the translation label.
			for(int i = 0; i < CommonValues.Navigation.length - 1; i++)
				navigation = navigation + CommonValues.Navigation[i];
			
			if(context.getClass() == CompositionActivity.class)
			{
				textView.setText(context.getString(R.string.composition_dir_l));
				navigation = navigation + " > " + context.getString(R.string.compositionl);
				tvNavigation.setText(navigation);
				tvStudyType.setText(context.getString(R.string.compositionl));
			}
			else if(context.getClass() == TranslationActivity.class)
			{
				textView.setText(context.getString(R.string.translation_dir));
				navigation = navigation + " > " + context.getString(R.string.translation);
				tvNavigation.setText(navigation);
				tvStudyType.setText(context.getString(R.string.translation));
			}
			else if(context.getClass() == DictationActivity.class)
			{
				textView.setText(context.getString(R.string.dictation_dir));
				navigation = navigation + " > " + context.getString(R.string.dictation);
				tvNavigation.setText(navigation);
				tvStudyType.setText(context.getString(R.string.dictation));
			}
			else if(context.getClass() == RecordingActivity.class)
			{
				textView.setText(context.getString(R.string.recording_dir));
				navigation = navigation + " > " + context.getString(R.string.recording);
				tvNavigation.setText(navigation);
				tvStudyType.setText(context.getString(R.string.recording));
			}
		}
		
		else if(context.getClass() == MultipleChoiceTestActivity.class | context.getClass() == WAQActivity.class)
		{
			((TextView)((Activity)context).findViewById(R.id.mChoiceIntructions)).setText(context.getString(R.string.test_instruc));
			((TextView)((Activity)context).findViewById(R.id.media)).setText(context.getString(R.string.media));
			((TextView)((Activity)context).findViewById(R.id.questions)).setText(context.getString(R.string.questions));
			((Button)((Activity)context).findViewById(R.id.act_mc_btn_prev)).setText(context.getString(R.string.previous));
			// Built the same way as in the branch above, without the last Navigation entry.
			String navigation = "";
			for(int i = 0; i < CommonValues.Navigation.length - 1; i++)
				navigation = navigation + CommonValues.Navigation[i];
			if(context.getClass() == MultipleChoiceTestActivity.class)
			{	
				// The multiple-choice label comes from CommonValues.study rather than a string
				// resource, so it does not change with the locale.
				navigation = navigation + " > " + CommonValues.study.getName();
				tvNavigation.setText(navigation);
				tvStudyType.setText(CommonValues.study.getName());
			}
			else if(context.getClass() == WAQActivity.class)
			{
				// WAQ is a literal string, so it reads the same in every language.
				navigation = navigation + " > " + "WAQ";
				tvNavigation.setText(navigation);
				tvStudyType.setText("WAQ");
			}
		}
	}
	
	/**
	 * Called once, from the constructor, to set each activity's initial instruction text and panel
	 * visibility. reloadViews later resets only the texts, not these visibilities.
	 */
	private void changeInstructions()
	{
		// Looked up for every class, but used only by the composition, translation, dictation and
		// recording branches.
		TextView textView = (TextView)((Activity)context).findViewById(R.id.tvInstruction);
		if(context.getClass() == CompositionActivity.class)
		{
			textView.setText(context.getString(R.string.composition_dir_l));
			((RelativeLayout)((Activity)context).findViewById(R.id.rlAudioGuide)).setVisibility(View.VISIBLE);
			((RelativeLayout)((Activity)context).findViewById(R.id.rlDictGuideParentWrapper)).setVisibility(View.GONE);
		}
		else if (context.getClass() == TranslationActivity.class)
		{
			textView.setText(context.getString(R.string.translation_dir));
			((RelativeLayout)((Activity)context).findViewById(R.id.rlAudioGuide)).setVisibility(View.VISIBLE);
			((RelativeLayout)((Activity)context).findViewById(R.id.rlDictGuideParentWrapper)).setVisibility(View.GONE);
			
			EditText etDictGuideAnswers = (EditText)((Activity)context).findViewById(R.id.etDictGuideAnswers);
		}
		else if (context.getClass() == DictationActivity.class)
		{
			textView.setText(context.getString(R.string.dictation_dir));
			((RelativeLayout)((Activity)context).findViewById(R.id.rlAudioGuide)).setVisibility(View.VISIBLE);
			((RelativeLayout)((Activity)context).findViewById(R.id.rlDictGuideParentWrapper)).setVisibility(View.GONE);
			((ImageView)((Activity)context).findViewById(R.id.imgAudio)).setEnabled(false);
		}
		else if (context.getClass() == RecordingActivity.class)
		{
			textView.setText(context.getString(R.string.recording_dir));
			((RelativeLayout)((Activity)context).findViewById(R.id.rlDictAnswer)).setVisibility(View.GONE);
			((ProgressBar)((Activity)context).findViewById(R.id.pb_recording_progress)).setVisibility(View.VISIBLE);
		}
		else if (context.getClass() == MultipleChoiceTestActivity.class)
		{
			TextView tvMCInstruction = (TextView)((Activity)context).findViewById(R.id.mChoiceIntructions);
			// STUDY_TYPE 1 shows the review instructions; any other value shows the test
			// instructions.
			if(MultipleChoiceTestActivity.STUDY_TYPE == 1)
			{
				tvMCInstruction.setText(context.getString(R.string.review_instructions));
			}
			else
			{
				tvMCInstruction.setText(context.getString(R.string.test_instruc));
			}
		}
		else if(context.getClass() == WAQActivity.class)
		{
			TextView tvMCInstruction = (TextView)((Activity)context).findViewById(R.id.mChoiceIntructions);
			tvMCInstruction.setText(context.getString(R.string.test_instruc));
		}
		else if (context.getClass() == LCMain.class)
		{
			// On the main screen, catLogo is looked up from the header's parent and made visible.
			ImageView catLogo = (ImageView)rlHeaderLayout.findViewById(R.id.catLogo);
			catLogo.setVisibility(View.VISIBLE);
		}
	}
}
