/*
 * Runs a sentence-composition test: for each sentence in a shared list, the jumbled words are
 * shown as a grid of buttons, and the learner taps them in order to rebuild the English sentence.
 * Tapping a word appends it to the answer and disables its button. Tapping the answer text removes
 * the last word. Once as many words are placed as the correct sentence has, confirm unlocks. On
 * confirm, wrong words are marked red, the result is posted to the server on a background task,
 * and a successful save either retries the same sentence (wrong answer) or advances to the next
 * one until the test count is reached.
 */
package com.quarolor.cedalc.CedaTests;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class CompositionTestActivity extends Activity {
	/**
	 * Trial count read from the current sentence just before a wrong answer is recorded; static,
	 * so it is shared by every instance of this activity.
	 */
	public static int comptrials;
	private boolean fromHint = false;

	private AutofitTextView mtvAcademyName, mtvStudentName;
	private ImageView mivBack, mivOut, mivList, mivConfirm, mivDialogHand, mivDialogText;

	private ArrayList<Sentence> falSentences;
	private String[] sArrJumbleSentence, sArrCorrectSentence;

	/**
	 * Words chosen so far, in tap order; kept in step with the selected-index list below, which
	 * holds each chosen button's id.
	 */
	private ArrayList<String> sArrAnswerSentence;
	private ArrayList<Integer> iArrListSelectedWordsIndex;

	private LCApplication lcApp;
	private TextView mtvQuestionCount, mtvAnswer, mtvQuestionGuide;
	/**
	 * Taken from the "iStdyCnt" extra; saveComposition only records a sentence whose test index is
	 * at most this value.
	 */
	private int fiTest;
	/**
	 * iCurrentSentencePosition indexes falSentences and starts at the done count, so a test
	 * resumes where it stopped; fiDoneCnt rises by one for each correct answer and is what the
	 * server receives as the done count.
	 */
	private int iTestCount, iCurrentSentencePosition, fiDoneCnt = 0, TYPE,
			contentId, sentenceId, answerStatus, point;
	private final int level = 1;
	public int doneCount;
	private LinearLayout mDialogCW;

	/**
	 * wrongSequence records whether the last confirmed answer was wrong and decides retry versus
	 * advance in nextItem. finishAnswer is true once every word slot is filled, and a successful
	 * save only advances while it is still true.
	 */
	private boolean wrongSequence = false, finishAnswer = false;

	private TableLayout mtblChoices;
	private StringBuilder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composition_test);
		new CommonValues.getServerDate().execute();
		initViews();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Number of words placed in the current answer; compared with the correct sentence's word
	 * count to unlock confirm.
	 */
	private int counter = 0;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to the activity rebuilds the current sentence and
		// discards any partly built answer.
		StartCompositionTest();
	}

	private void initViews() {
		mtblChoices = (TableLayout) findViewById(R.id.tblChoices);
		mtvAnswer = (TextView) findViewById(R.id.tvAnswer);
		mtvQuestionGuide = (TextView) findViewById(R.id.tvQuestionGuide);
		mtvQuestionCount = (TextView) findViewById(R.id.tvQuestionCount);
		mtvAcademyName = (AutofitTextView) findViewById(R.id.tvAcademyName);
		mtvStudentName = (AutofitTextView) findViewById(R.id.tvStudentName);
		mivBack = (ImageView) findViewById(R.id.ivBack);
		mivList = (ImageView) findViewById(R.id.ivList);
		mivOut = (ImageView) findViewById(R.id.ivOut);
		mivConfirm = (ImageView) findViewById(R.id.ivConfirm);
		mDialogCW = (LinearLayout) findViewById(R.id.correctWrongDialog);
		mivDialogHand = (ImageView) findViewById(R.id.ivDialogHand);
		mivDialogText = (ImageView) findViewById(R.id.ivDialogText);

		mtvAcademyName.setText(Constants.mCenterName);
		mtvStudentName.setText(Constants.mStudentName);

		lcApp = ((LCApplication) getApplication());

		mivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		mivList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				lcApp.home();
			}
		});

		mivOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CommonValues.ShowExitDialog(CompositionTestActivity.this);
			}
		});

		mtvAnswer.setOnClickListener(tvAnswerClickListener);

		sArrAnswerSentence = new ArrayList<String>();
		iArrListSelectedWordsIndex = new ArrayList<Integer>();
		falSentences = new ArrayList<Sentence>();

		// The field is replaced at once by the shared sentence list, so the empty list created
		// just above is not used.
		falSentences = CommonValues.getSentences();
		TYPE = getIntent().getIntExtra("TYPE", 0);
		fiTest = getIntent().getIntExtra("iStdyCnt", 0);
		fiDoneCnt = getIntent().getIntExtra("iDoneCnt", 0);
		iTestCount = getIntent().getIntExtra("iTestCnt", 0);
		// For example, an "iDoneCnt" extra of 3 starts at the fourth sentence and shows "4/"
		// followed by the test count.
		iCurrentSentencePosition = fiDoneCnt;

	}

	private View.OnClickListener tvAnswerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// A confirmed answer stays as sent until its save returns: no undo meanwhile.
			if (finishAnswer && !mivConfirm.isEnabled())
				return;
			// Undo only when at least one word is placed; the last selected id is passed so that
			// button is re-enabled and the last word dropped.
			if (!iArrListSelectedWordsIndex.isEmpty()
					&& !sArrAnswerSentence.isEmpty())
				enableButton(iArrListSelectedWordsIndex
						.get(iArrListSelectedWordsIndex.size() - 1));
			// Any undo leaves the answer incomplete, so confirm is locked again.
			mivConfirm.setEnabled(false);
			finishAnswer = false;
		}
	};

	private void StartCompositionTest() {
		// Content and sentence ids are cached here because the confirm handler passes them to the
		// save.
		contentId = falSentences.get(iCurrentSentencePosition).getFiPassageID();
		sentenceId = falSentences.get(iCurrentSentencePosition).getFiId();
		mtvQuestionCount.setText((iCurrentSentencePosition + 1) + "/" + iTestCount);
		mtvAnswer.setText("");
		mtvQuestionGuide.setText(Html.fromHtml(falSentences.get(
				iCurrentSentencePosition).getFsTranslation()));
		sArrJumbleSentence = falSentences.get(iCurrentSentencePosition)
				.getJumbledSentence();
		// The correct sentence split on single spaces; its word count sets how many taps fill the
		// answer, and checkSentenceAnswer compares word by word.
		sArrCorrectSentence = falSentences.get(iCurrentSentencePosition)
				.getFsEnglish().split(" ");

		initTable(sArrJumbleSentence);
		// Hides the right/wrong panel left over from the previous answer.
		mDialogCW.setVisibility(View.GONE);

	}

	private void initTable(String[] sArrQuizWords) {
		// Resets the answer state so a retry of the same sentence starts empty.
		counter = 0;
		builder = new StringBuilder();
		finishAnswer = false;

		mtblChoices.removeAllViews();
		sArrAnswerSentence.clear();
		iArrListSelectedWordsIndex.clear();
		if (sArrQuizWords != null) {

			final TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(
					mtblChoices.getLayoutParams());
			trParams.bottomMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());

			TableRow.LayoutParams params = new TableRow.LayoutParams(
					TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT, 1);
			params.rightMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, getResources()
							.getDisplayMetrics());

			// Rows of five buttons: 7 words give 7/5+1 = 2 rows and 10 slots, and 10 words give 3
			// rows, the last one made entirely of placeholders.
			int x = sArrQuizWords.length / 5 + 1;

			TableRow tableRow;
			for (int i = 0; i < x; i++) {
				tableRow = new TableRow(this);
				tableRow.setLayoutParams(trParams);
				for (int j = 0; j < 5; j++) {
					final Button mbButton = new Button(this);
					int index = i * 5 + j;
					// Slots past the last word make the array index throw; the catch turns them
					// into invisible, disabled placeholders so every row keeps five equal-weight
					// columns.
					try {

						mbButton.setText(sArrQuizWords[index]);
						mbButton.setTextColor(Color.BLACK);
						mbButton.setBackgroundResource(R.drawable.ceda_word_icon);
						mbButton.setLayoutParams(params);
						mbButton.setOnClickListener(buttonListener);
						// The button id is its index in the jumbled array, which enableButton
						// matches on and changeToWrongButton reproduces by counting.
						mbButton.setId(index);
						mbButton.setTextSize(14);

					} catch (IndexOutOfBoundsException e) {
						mbButton.setEnabled(false);
						mbButton.setVisibility(View.INVISIBLE);
						mbButton.setLayoutParams(params);
					} finally {
						tableRow.addView(mbButton);
					}
				}
				mtblChoices.addView(tableRow);
			}
		}
		// Confirm stays locked until every word is placed. A new listener is attached each time
		// the table is built.
		mivConfirm.setEnabled(false);
		mivConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Disabled before the save starts, so repeated taps do not send the answer twice,
				// and the answer-text listener refuses undo while confirm is off after a full
				// answer.
				mivConfirm.setEnabled(false);
				checkSentenceAnswer();

				// The answer is read after checkSentenceAnswer rewrote it; toString drops the red
				// styling, so the plain words joined by spaces and trimmed are compared with the
				// English sentence.
				saveComposition(mtvAnswer.getText().toString().trim(),
						Constants.USERID, Constants.SetID, contentId, TYPE,
						sentenceId, doneCount, falSentences.size(), 0, level,
						mtvAnswer.getText().toString().trim(), point,
						answerStatus);
			}
		});

	}

	/*
	 * check given sentence
	 */
	private void checkSentenceAnswer() {
		mtvAnswer.setText("");
		// Position i of the answer is compared with word i of the correct sentence. Confirm only
		// unlocks when counter equals that sentence's length, so i stays in range.
		for (int i = 0; i < counter; i++) {
			if (!sArrCorrectSentence[i].equals(sArrAnswerSentence.get(i))) {
				String wrongWord = "<font color=\"red\"><b>"
						+ sArrAnswerSentence.get(i) + "</b></font>";
				mtvAnswer.append(Html.fromHtml(wrongWord + " "));
				// The wrong word's button is found through the id recorded when it was tapped.
				changeToWrongButton(iArrListSelectedWordsIndex.get(i));
			} else
				mtvAnswer.append(sArrAnswerSentence.get(i) + " ");
		}
	}

	private void changeToWrongButton(int index) {
		// Buttons are added row by row in index order, so the running count over all rows equals a
		// button's id; e.g. index 6 is the second button of the second row.
		int count = 0;
		for (int i = 0; i < mtblChoices.getChildCount(); i++) {
			View v = mtblChoices.getChildAt(i);
			if (v instanceof TableRow) {
				TableRow row = (TableRow) v;
				for (int j = 0; j < row.getChildCount(); j++) {
					Button button = (Button) row.getChildAt(j);
					if (count == index) {
						button.setBackgroundResource(R.drawable.ceda_wrong_word_icon);
						return;
					}
					count++;
				}
			}
		}
	}

	private void enableButton(int ind) {
		for (int i = 0; i < mtblChoices.getChildCount(); i++) {
			View v = mtblChoices.getChildAt(i);
			if (v instanceof TableRow) {
				TableRow row = (TableRow) v;
				for (int j = 0; j < row.getChildCount(); j++) {
					Button button = (Button) row.getChildAt(j);
					if (button.getId() == ind) {
						// Matches the button by id, so placeholders, which also carry default ids,
						// are not the ones matched here; counter and both lists shrink together to
						// stay aligned.
						counter--;
						button.setBackgroundResource(R.drawable.ceda_word_icon);
						button.setEnabled(true);
						sArrAnswerSentence.remove(sArrAnswerSentence.size() - 1);
						iArrListSelectedWordsIndex
								.remove(iArrListSelectedWordsIndex.size() - 1);

						builder.delete(0, builder.length());
						for (String str : sArrAnswerSentence) {
							builder.append(str).append(" ");
						}
						mtvAnswer.setText(builder);

						// Only type 3 redraws the guide, as a masked sentence built from how many
						// words remain selected.
						if (TYPE == 3) {
							mtvQuestionGuide
									.setText(Html.fromHtml(falSentences
											.get(iCurrentSentencePosition)
											.getUnderLinedMaskedSentence(
													iArrListSelectedWordsIndex
															.size())));
						}
					}
				}
			}
		}
	}

	private void saveComposition(String answer, int userID, int setId,
			int contentID, int type, int SenID, int SenDonCount, int Sencount,
			int mtaUserId, int level, String Data, int Point, int corAnswer) {
		// A sentence is recorded only when its test index is within the allowed study count;
		// otherwise nothing is saved and the screen stays as it is.
		if (falSentences.get(iCurrentSentencePosition).getFiTestIndex() <= fiTest) {
			if (falSentences.get(iCurrentSentencePosition).getFsEnglish()
					.equals(answer)) {
				falSentences.get(iCurrentSentencePosition).setFiStatus(1);
				// The incremented done count, not the passed-in count, is what the task sends.
				fiDoneCnt++;
				new SaveCompositionTask().execute("" + userID, "" + setId, ""
						+ contentID, "" + type, "" + SenID, fiDoneCnt + "", ""
						+ Sencount, "" + mtaUserId, "" + level, Data
						+ "|"
						+ falSentences.get(iCurrentSentencePosition)
								.getFiStatus() + "|", 1 + "" /* Point */, "next");
				wrongSequence = false;
				showPositiveToast();
			} else {
				comptrials = falSentences.get(iCurrentSentencePosition).getFiTrial();
				falSentences.get(iCurrentSentencePosition).setFiStatus(0);
				// A wrong answer sets status 0 and raises the sentence's trial count by one, e.g.
				// from 2 to 3, before sending point 0 with the suffix "no".
				falSentences.get(iCurrentSentencePosition).setFiTrial(comptrials+1);
				new SaveCompositionTask().execute("" + userID, "" + setId, ""
						+ contentID, "" + type, "" + SenID, fiDoneCnt + "", ""
						+ Sencount, "" + mtaUserId, "" + level, Data
						+ "|"
						+ falSentences.get(iCurrentSentencePosition)
								.getFiStatus() + "|", 0 + "" /* Point */, "no");
				wrongSequence = true;
				showNegativeToast();
			}
		} else
			Toast.makeText(CompositionTestActivity.this, "Take more tests!",
					Toast.LENGTH_SHORT).show();
	}

	private class SaveCompositionTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "0" if any request throws, so the returned string then lacks the server's "1"
			// and the caller shows the failure alert.
			String result = "0";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// UID comes from Constants.USERID rather than params[0]; params[1] to params[10] map
			// in order to the remaining form fields.
			nameValuePairs.add(new BasicNameValuePair("UID", "" + Constants.USERID));
			nameValuePairs.add(new BasicNameValuePair("SID", "" + params[1]));
			nameValuePairs.add(new BasicNameValuePair("CID", "" + params[2]));
			nameValuePairs.add(new BasicNameValuePair("TYP", "" + params[3]));
			nameValuePairs.add(new BasicNameValuePair("SenID", params[4] + ""));
			nameValuePairs.add(new BasicNameValuePair("SenDoneCnt", params[5]
					+ ""));
			nameValuePairs
					.add(new BasicNameValuePair("SenCnt", "" + params[6]));
			nameValuePairs.add(new BasicNameValuePair("MUID", "" + params[7]));
			nameValuePairs.add(new BasicNameValuePair("Level", "" + params[8]));
			nameValuePairs.add(new BasicNameValuePair("Data", "" + params[9]));
			nameValuePairs.add(new BasicNameValuePair("Point", "" + params[10]));

			try {
				HttpPost httppost = new HttpPost(
						"https://www.study-server.example/~app_LINK/LC/updateusersentences.php");
				HttpClient httpclient = new DefaultHttpClient();
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"UTF-8"));
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				result = CommonValues.convertStreamToString(is).trim();

				// The point and daily-study records are posted only after the sentence update
				// returned exactly "1".
				if (result.trim().equals("1")) {
					HttpPost post = new HttpPost(String.format(
							"https://www.study-server.example/~app_LOGIN/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s",
							Constants.USERID, Constants.PROGRAM_ID, params[10]));
					httpclient = new DefaultHttpClient();
					response = httpclient.execute(post);
					entity = response.getEntity();
					is = entity.getContent();
					dailyInsert(params[10]);
				}
				httpclient.getConnectionManager().shutdown();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The save reply followed by "next" or "no", e.g. "1next" after a saved correct answer
			// or "0no" after a failed request.
			return result + params[11];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Treated as saved when the string contains "1". After a save, the test moves on only
			// if the answer is still complete, because an undo clears finishAnswer.
			if (!result.trim().contains("1")) {
				// Not saved: the answer can be undone and sent again.
				finishAnswer = false;
				Dialog.AlertMe(CompositionTestActivity.this,
						getString(R.string.composition),
						getString(R.string.saving_unsuccessful), null);
			} else if (finishAnswer)
				nextItem();
		}

		/**
		 * Counts sentences in the list whose status is 1, i.e. marked correct.
		 */
		private int getSentenceDoneCount() {
			int count = 0;
			for (Sentence sentence : falSentences) {
				if (sentence.getFiStatus() == 1)
					count += 1;
			}
			return count;
		}
		
		/**
		 * Posts the day's study record: user, program, set and category ids, the category title
		 * URL-encoded as UTF-8, the start date from CommonValues, and the point under
		 * "compositionL". The reply body is read but not used, and any exception is only printed.
		 */
		private void dailyInsert(String result) {
			String url = "https://www.study-server.example/~app_LOGIN/program_link/study_daily_insert.php";
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("user_id", String
					.valueOf(Constants.USERID)));
			pairs.add(new BasicNameValuePair("program_id", String
					.valueOf(Constants.PROGRAM_ID)));
			pairs.add(new BasicNameValuePair("set_id", String
					.valueOf(Constants.SetID)));
			pairs.add(new BasicNameValuePair("category_id", String
					.valueOf(Constants.CategoryID)));

			try {
				pairs.add(new BasicNameValuePair("category_title", URLEncoder
						.encode(Constants.CatTitle, "utf-8")));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			pairs.add(new BasicNameValuePair("start_date", CommonValues
					.getdate()));

			pairs.add(new BasicNameValuePair("compositionL", result));
			try {
				HttpPost http = new HttpPost(url);
				DefaultHttpClient client = new DefaultHttpClient();
				HttpEntity entity = null;
				http.setEntity(new UrlEncodedFormEntity(pairs));

				HttpResponse response = client.execute(http);
				entity = response.getEntity();
				entity.getContent();
				client.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void nextItem() {
		// A wrong answer reloads the same sentence, which rebuilds the grid and clears the red
		// marks.
		if (wrongSequence)
			StartCompositionTest();
		else {
			iCurrentSentencePosition++;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Ends the test after the last counted sentence: a toast, then finish after one second
			// through the main-thread handler.
			if (iCurrentSentencePosition < iTestCount)
				StartCompositionTest();
			else {
				Toast.makeText(lcApp, R.string.test_finished,
						Toast.LENGTH_LONG).show();
				handler.postDelayed(new Runnable() {
					public void run() {
						finish();

					}
				}, 1000);
			}
		}
	}

	/*
	 * button clicks
	 */
	View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Button button = (Button) view;
			// A chosen word cannot be picked twice until undo re-enables it.
			button.setEnabled(false);
			iArrListSelectedWordsIndex.add(view.getId());
			button.setBackgroundResource(R.drawable.ceda_select_icon);
			sArrAnswerSentence.add(button.getText().toString());
			builder.delete(0, builder.length());
			for (String str : sArrAnswerSentence) {
				builder.append(str).append(" ");
			}
			mtvAnswer.setText(builder);

			counter++;
			// E.g. a four-word sentence unlocks confirm on the fourth tap.
			if (counter == sArrCorrectSentence.length) {
				finishAnswer = true;
				mivConfirm.setEnabled(true);
			}
		}
	};

	/**
	 * Created with the activity, so it posts to the main thread; nextItem uses it to delay finish.
	 */
	Handler handler = new Handler();

	/**
	 * Shows the feedback panel with the correct-answer images; StartCompositionTest hides it
	 * again.
	 */
	private void showPositiveToast() {
		mDialogCW.setVisibility(View.VISIBLE);
		mivDialogText.setImageResource(R.drawable.ceda_best_text);
		mivDialogHand.setImageResource(R.drawable.ceda_best_hand);
	}

	/**
	 * Same panel as showPositiveToast, but with the wrong-answer images.
	 */
	private void showNegativeToast() {
		mDialogCW.setVisibility(View.VISIBLE);
		mivDialogText.setImageResource(R.drawable.ceda_wrong_text);
		mivDialogHand.setImageResource(R.drawable.ceda_wrong_hand);
	}

}
