/*
 * Binds an array of study-part labels to list rows. Each row shows a name, a "done/total" count, a
 * progress bar and a start button, with the counts taken from UserSets entries. Tapping the button
 * notifies an optional listener and stores a navigation title in CommonValues.Navigation[4]. If
 * the button reads "Restudy", the user is asked to confirm and a background task posts a clear
 * request for that part, then opens the part's activity on a reply of "1". Otherwise the activity
 * opens directly with the stored progress. The set and content ids are static fields shared by
 * every instance and both tasks, and constructing an adapter overwrites fiSetId.
 */
package com.quarolor.cedalc.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarolor.cedalc.R;
import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Dialog;
import com.quarolor.cedalc.holder.UserSets;
import com.quarolor.cedalc.studies.CompositionActivity;
import com.quarolor.cedalc.studies.DictationActivity;
import com.quarolor.cedalc.studies.FIBTestActivity;
import com.quarolor.cedalc.studies.GrammarTestActivity;
import com.quarolor.cedalc.studies.MultipleChoiceTestActivity;
import com.quarolor.cedalc.studies.RecordingActivity;
import com.quarolor.cedalc.studies.TranslationActivity;
import com.quarolor.cedalc.studies.WAQActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * getView matches each row's label against fixed English strings to pick its counters, button
 * state and click target, so any label outside those strings gets only the visibility rules and no
 * click action.
 */
public class PartAdapter extends BaseAdapter {

    /**
     * Type codes for each part. They are sent as the TYP query value of the clear request and are
     * passed back to onPostExecute to choose which activity to open.
     */
    private static final int DICTATION          = 3;
    private static final int COMPOSITION_L      = 6;
    private static final int COMPOSITION_M      = 7;
    private static final int COMPOSITION_H      = 8;
    private static final int INTERPRET_EK       = 9;
    private static final int RECORD             = 10;
    private static final int TRANSLATION        = 5;
    private static final int LISTENING_TEST     = 2;
    private static final int GRAMMAR_TEST       = 12;
    private static final int FILL_IN            = 13;

    private String mPassageIds;
    private Context context;
    /**
     * Row labels, one per row. getCount returns their length. getView compares them exactly
     * against the label strings, while the click handler compares them ignoring case.
     */
    private String[] items;
    /**
     * Chooses the visibility rule near the end of getView. 1 hides the counters only for "Voca", 2
     * and 3 always show them, and any other value shows them only for "Wrong Answer".
     */
    private int part;
    /**
     * Progress entries from which rows read their counts. Enable checks and launch extras always
     * use index 0, so the list must hold at least one entry before a row with a matching label is
     * drawn or clicked.
     */
    private ArrayList<UserSets> user_sets;
    /**
     * Static, so the value from the most recent constructor call is the one every adapter and
     * every task sends as SID and as the iSetId extra.
     */
    public static int fiSetId;
    /**
     * Passed unchanged as the iContentId extra. The code shown here only reads it and never
     * assigns it.
     */
    public static int fiContentId;
    /**
     * Set to true both on construction and on every button click, before any activity is started.
     */
    public static boolean fromPartAdapter;

    /**
     * The listener starts out null, so clicks only navigate until setOnStartStudyListener is
     * called.
     */
    public PartAdapter(Context context, ArrayList<UserSets> user_sets, String[] items, int part, int fiSetId, String passageIds){
        this.context    = context;
        this.user_sets  = user_sets;
        this.items      = items;
        this.part       = part;
        PartAdapter.fiSetId = fiSetId;
        PartAdapter.fromPartAdapter = true;
        this.mPassageIds = passageIds;
        this.onStartStudyListener = null;
    }

    /**
     * Holds a row's child views and is stored as the row's tag, so a recycled row is rebound
     * without another findViewById lookup.
     */
    class ViewHolder {
        TextView tvTextName;
        TextView tvTextNumber;
        ProgressBar pbProgress;
        Button btnStart;
    }

    /**
     * Clears progress for one of the sentence-based parts (dictation, translation, recording,
     * interpretation, composition L/M/H). On a reply of "1" it reopens that part's activity. Any
     * other reply shows a save error.
     */
    private class RestudySentenceTask extends AsyncTask<Integer, Void, Integer>
    {
        /**
         * Stays empty if the request throws, so onPostExecute treats a network failure the same
         * way as a refusal from the server.
         */
        private String result = "";

        @Override
        protected void onPreExecute ()
        {
            super.onPreExecute();

            // The spinner appears on the UI thread before doInBackground starts and stays up until
            // onPostExecute dismisses it.
            Dialog.ShowProgressSpinner(context.getApplicationContext(),
                    context.getString(R.string.restudy));
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            // The single argument is one of the type codes. Click handlers pass only the seven
            // sentence codes to this task.
            int nPart = params[0];

            HttpPost request = null;

            // Every case builds the same request: UID from CommonValues, SID from fiSetId and TYP
            // from the code. For example, UID 7, set 42 and DICTATION give UID=7&SID=42&TYP=3.
            switch (nPart)
            {
                case DICTATION:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;

                case TRANSLATION:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;
                case RECORD:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));

                    break;

                case INTERPRET_EK:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;

                case COMPOSITION_L:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;

                case COMPOSITION_M:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;

                case COMPOSITION_H:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;
            }

            // Protocol and I/O errors are printed and swallowed, so doInBackground still returns
            // the part code and the result stays empty.
            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(request);
                HttpEntity resultEntity = response.getEntity();

                InputStream in = resultEntity.getContent();

                // Trimming lets a reply such as "1" followed by a newline still match the success
                // check.
                result 		= CommonValues.convertStreamToString(in).trim();
                CommonValues.convertStreamToString(in).trim();

                // When HttpClient instance is no longer needed,
                // shut down the connection manager to ensure
                // immediate deallocation of all system resources
                httpClient.getConnectionManager().shutdown();

            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // The part code, not the reply, is returned so that onPostExecute knows which activity
            // to open. The reply travels separately in result.
            return nPart;
        }

        @Override
        protected void onPostExecute(Integer nPart)
        {
            // onPostExecute runs on the UI thread, which is why it can dismiss the spinner and
            // start activities.
            super.onPostExecute(nPart);

            // The spinner is dismissed before either branch, so it closes whether the clear
            // succeeded or not.
            Dialog.DismissProgressSpinner();

            // Only the exact text "1" counts as success. Anything else, including an empty reply,
            // falls through to the error alert.
            if (result.equals("1"))
            {
                switch (nPart)
                {
                    case DICTATION:
                        context.startActivity(new Intent(context, DictationActivity.class)
                                .putExtra("iSetId", fiSetId)
                                .putExtra("iContentId", fiContentId));
                        break;

                    case TRANSLATION:
                        context.startActivity(new Intent(context, TranslationActivity.class)
                                .putExtra("iSetId", fiSetId)
                                .putExtra("iContentId", fiContentId));
                        break;

                    // RECORD and INTERPRET_EK both open RecordingActivity. Only the TYPE extra
                    // tells them apart.
                    case RECORD:
                        context.startActivity(new Intent(context, RecordingActivity.class)
                                .putExtra("iSetId", fiSetId)
                                .putExtra("TYPE", RECORD)
                                .putExtra("iContentId", fiContentId));
                        break;

                    case INTERPRET_EK:
                        context.startActivity(new Intent(context, RecordingActivity.class)
                                .putExtra("iSetId", fiSetId)
                                .putExtra("TYPE", INTERPRET_EK)
                                .putExtra("iContentId", fiContentId));
                        break;

                    // All three composition levels open the same activity with just the set id and
                    // no content id or level.
                    case COMPOSITION_L:
                    case COMPOSITION_M:
                    case COMPOSITION_H:
                        context.startActivity(new Intent(context, CompositionActivity.class)
                                .putExtra("iSetId", fiSetId));
                        break;
                }
            }
            else
                Dialog.AlertMe(context, context.getString(R.string.error), context.getString(R.string.saving_unsuccess), null);

        }
    }

    /**
     * Sends a clear request for a test part. A reply of "1" opens that test from its first
     * question, and any other reply, including none, shows a save error.
     */
    private class RestudyTestTask extends AsyncTask<Integer, Void, Integer>
    {
        /**
         * Empty until doInBackground stores a trimmed reply, so a failed request leads to the
         * error alert.
         */
        private String result = "";

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            // Unlike the sentence task, this spinner is shown with the adapter's own context.
            Dialog.ShowProgressSpinner(context,
                    context.getString(R.string.restudy));
        }

        @Override
        protected Integer doInBackground(Integer... params) {

            // The part code chosen by the click handler: LISTENING_TEST, GRAMMAR_TEST or FILL_IN.
            int nPart = params[0];

            HttpPost request = null;

            // default shares the listening-test case, so any code not listed is cleared and later
            // opened as the listening test. All three cases build the same UID/SID/TYP request.
            switch (nPart)
            {
                case LISTENING_TEST:
                default:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;

                case GRAMMAR_TEST:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;

                case FILL_IN:
                    request = new HttpPost(String.format("https://learning.example/~app_link/LC/clearstudy.php?UID=%d&SID=%d&TYP=%d",
                            CommonValues.UID, fiSetId, nPart));
                    break;
            }

            try {
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(request);
                HttpEntity resultEntity = response.getEntity();

                // The content is read and trimmed in one call, and a trailing newline after "1"
                // still matches.
                result = CommonValues.convertStreamToString(resultEntity.getContent()).trim();

                // When HttpClient instance is no longer needed,
                // shut down the connection manager to ensure
                // immediate deallocation of all system resources
                httpClient.getConnectionManager().shutdown();

            } catch (ClientProtocolException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            // Returning the code lets onPostExecute pick the test activity. The reply itself stays
            // in result.
            return nPart;
        }

        @Override
        protected void onPostExecute(Integer nPart)
        {
            super.onPostExecute(nPart);

            // Dismissed first, so the spinner closes before either the test starts or the error
            // alert appears.
            Dialog.DismissProgressSpinner();

            Intent intent = null;

            // Picks the activity and sets iTestStdyCnt to the stored study count plus one. For
            // example, a grammar study count of 2 starts the new attempt as 3. Any code not listed
            // maps to MultipleChoiceTestActivity.
            switch (nPart)
            {
                case LISTENING_TEST:
                default:
                    intent = new Intent(context, MultipleChoiceTestActivity.class)
                            .putExtra("iTestStdyCnt", user_sets.get(0).getFiTestStudyCnt() + 1);
                    break;

                case GRAMMAR_TEST:
                    intent = new Intent(context, GrammarTestActivity.class)
                            .putExtra("iTestStdyCnt", user_sets.get(0).getFiGrammarStudyCnt() + 1);
                    break;

                case FILL_IN:
                    intent = new Intent(context, FIBTestActivity.class)
                            .putExtra("iTestStdyCnt", user_sets.get(0).getFiFibStudyCnt() + 1);
                    break;
            }

            // The activity starts only when the reply is exactly "1". Otherwise the prepared
            // intent is discarded and a save error is shown.
            if (intent != null && result.equals("1"))
            {
                // Progress extras start at zero here, while a plain start from the click handler
                // passes the stored counts instead.
                intent.putExtra("iSetId", fiSetId)
                        .putExtra("iContentId", fiContentId)
                        .putExtra("iCurrentQIndex", 0)
                        .putExtra("iCorCount", 0)
                        .putExtra("iStdyCnt", 0)
                        .putExtra("STUDY_TYPE", 0);

                context.startActivity(intent);
            }
            else
                Dialog.AlertMe(context, context.getString(R.string.error), context.getString(R.string.saving_unsuccess), null);

        }


    }

    /**
     * Binds one row. It sets the label, then derives counts, progress and button state from
     * user_sets, then applies visibility by part, attaches the click handler, and finally may
     * force the button on when saving is off.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent){

        View view = convertView;
        final ViewHolder holder;

        // A new row is inflated only when there is no recycled view. Otherwise the cached holder
        // is reused from the tag.
        if(view == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so layout parameters from the row's root are not
            // applied against the list.
            view = inflater.inflate(R.layout.main_footer_item, null);
            holder = new ViewHolder();
            holder.tvTextName   = (TextView) view.findViewById(R.id.txtName);
            holder.tvTextNumber = (TextView) view.findViewById(R.id.txtNumber);
            holder.pbProgress   = (ProgressBar) view.findViewById(R.id.pbStatus);
            holder.btnStart     = (Button) view.findViewById(R.id.btnStart);

            // Storing the holder as the tag is what lets the else branch recover it when this view
            // is recycled.
            view.setTag(holder);
        }
        else
        {
            holder =(ViewHolder)view.getTag();
        }

        // The label is set first, because every block below matches against the TextView's text
        // rather than against items directly.
        holder.tvTextName.setText(items[position].toString());

        // Each entry in user_sets runs through every block again. With several entries, the last
        // one's count text and progress remain, while checks that read index 0 give the same
        // result on every pass.
        for(int i = 0; i < user_sets.size(); i++)
        {
            // Shows listening-test progress, for example 4/10 with the bar at 4 of 10, and sets
            // the button from these counts and the wrong-answer counts.
            if(holder.tvTextName.getText().equals("Listening Test"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiTest() +
                        "/" + user_sets.get(i).getFiTestCnt());
                // The max is set before the progress because ProgressBar clamps progress to the
                // current max. Setting them the other way round could cut the value against an
                // older max.
                holder.pbProgress.setMax(user_sets.get(i).getFiTestCnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiTest());
                // With no listening-test questions at all, the button is disabled and greyed,
                // whatever the progress.
                if(user_sets.get(0).getFiTestCnt() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
                else if (holder.pbProgress.getProgress() == user_sets.get(i).getFiTestCnt() &&
                        (user_sets.get(i).getFiWaq() == user_sets.get(i).getFiWaqCnt()) )
                {
                    // All questions are done and every wrong answer has been reviewed, for example
                    // 10/10 with wrong answers at 3/3, so the button offers a restudy. Its text
                    // later routes the click to RestudyTestTask.
                    holder.btnStart.setText("Restudy");
                }
                else if(user_sets.get(i).getFiTest() == user_sets.get(i).getFiTestCnt() &&
                        (user_sets.get(i).getFiWaq() < user_sets.get(i).getFiWaqCnt()))
                {
                    // The test is done but wrong answers are still pending, for example 10/10 with
                    // 1/3, so the button is locked until the wrong-answer count reaches its total.
                    holder.btnStart.setText("Done");
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
            }
            // Same three-way rule as the listening test, but with grammar counts. It is still
            // gated on the shared wrong-answer counts.
            if(holder.tvTextName.getText().equals("Grammar Test"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiGrammar() +
                        "/" + user_sets.get(i).getFiGrammarCnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiGrammarCnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiGrammar());
                if(user_sets.get(0).getFiGrammarCnt() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
                else if (holder.pbProgress.getProgress() == user_sets.get(i).getFiGrammarCnt() &&
                        user_sets.get(i).getFiWaq() == user_sets.get(i).getFiWaqCnt())
                {
                    holder.btnStart.setText("Restudy");
                }
                else if(user_sets.get(i).getFiGrammar() == user_sets.get(i).getFiGrammarCnt() &&
                        (user_sets.get(i).getFiWaq() < user_sets.get(i).getFiWaqCnt()))
                {
                    holder.btnStart.setText("Done");
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
            }
            // Same rule with fill-in-the-blank counts. Completion also needs the wrong-answer
            // counts to be equal.
            if(holder.tvTextName.getText().equals("Fill In The Blanks"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiFib() +
                        "/" + user_sets.get(i).getFiFibCnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiFibCnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiFib());
                if(user_sets.get(0).getFiFibCnt() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
                else if (holder.pbProgress.getProgress() == user_sets.get(i).getFiFibCnt() &&
                        user_sets.get(i).getFiWaq() == user_sets.get(i).getFiWaqCnt())
                {
                    holder.btnStart.setText("Restudy");
                }
                else if(user_sets.get(i).getFiFib() == user_sets.get(i).getFiFibCnt() &&
                        (user_sets.get(i).getFiWaq() < user_sets.get(i).getFiWaqCnt()))
                {
                    holder.btnStart.setText("Done");
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
            }
            // Sentence-based parts all measure against the shared sentence total fiSencnt. For
            // example, 12 dictated sentences out of 20 show 12/20.
            if(holder.tvTextName.getText().equals("Dictation"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiDic() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiDic());
                // Reaching the sentence total switches the label to Restudy, which the click
                // handler checks to run RestudySentenceTask.
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                // Sentence parts are locked while the first entry has no listening-test progress.
                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                // This check runs after the lock above, so any recorded listening-test study count
                // re-enables the button. For example, fiTest 0 with a study count of 1 leaves it
                // enabled.
                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // Same rules as dictation, with translation progress against the sentence total.
            if(holder.tvTextName.getText().equals("Translation"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiTran() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiTran());
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // Same rules as dictation, with recording progress against the sentence total.
            if(holder.tvTextName.getText().equals("Recording"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiRec() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiRec());
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // Same rules as dictation, with interpretation progress against the sentence total.
            if(holder.tvTextName.getText().equals("Interpretation"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiInterpret() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiInterpret());
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // "Composition" is the L level. It follows the same rules as dictation, using the
            // getFiComl progress.
            if(holder.tvTextName.getText().equals("Composition"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiComl() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiComl());
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // Composition M follows the same rules, using the getFiComm progress against the
            // sentence total.
            if(holder.tvTextName.getText().equals("Composition M"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiComm() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiComm());
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // Composition H follows the same rules, using the getFiComh progress against the
            // sentence total.
            if(holder.tvTextName.getText().equals("Composition H"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiComh() +
                        "/" + user_sets.get(i).getFiSencnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiSencnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiComh());
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiSencnt())
                {
                    holder.btnStart.setText("Restudy");
                }

                if(user_sets.get(0).getFiTest() == 0)
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                if(user_sets.get(0).getFiTestStudyCnt() > 0)
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
            }
            // Shows wrong-answer review progress, for example 1/3.
            if(holder.tvTextName.getText().equals("Wrong Answer"))
            {
                holder.tvTextNumber.setText(user_sets.get(i).getFiWaq() +
                        "/" + user_sets.get(i).getFiWaqCnt());
                holder.pbProgress.setMax(user_sets.get(i).getFiWaqCnt());
                holder.pbProgress.setProgress(user_sets.get(i).getFiWaq());
                // When every wrong answer is reviewed, including the case of 0 out of 0, the row
                // shows "-/-" and a disabled Start button.
                if(holder.pbProgress.getProgress() == user_sets.get(i).getFiWaqCnt())
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                    holder.tvTextNumber.setText("-/-");
                    holder.btnStart.setText("Start");
                }
                else if(user_sets.get(i).getFiWaq() == user_sets.get(i).getFiWaqCnt())
                {
                    holder.btnStart.setText("Done");
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }

                // Runs last in this block, so an unfinished listening test locks the row even when
                // wrong answers remain, for example test 7/10 with 0/3.
                if(user_sets.get(i).getFiTest() != user_sets.get(i).getFiTestCnt())
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
            }
            // The review can be opened only once the listening-test count has reached its total.
            if(holder.tvTextName.getText().equals("Test Review"))
            {
                if(user_sets.get(i).getFiTest() == user_sets.get(i).getFiTestCnt())
                {
                    holder.btnStart.setEnabled(true);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
                }
                else
                {
                    holder.btnStart.setEnabled(false);
                    holder.btnStart.setBackgroundResource(R.drawable.btn_voca_confirming);
                }
            }
        }

        // Visibility is applied after the counters, so a hidden bar or count can still hold values
        // from the loop above.
        if(part == 1)
        {
            if(items[position].equalsIgnoreCase("Voca"))
            {
                holder.pbProgress.setVisibility(View.INVISIBLE);
                holder.tvTextNumber.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.pbProgress.setVisibility(View.VISIBLE);
                holder.tvTextNumber.setVisibility(View.VISIBLE);
            }
        }
        else if(part == 2)
        {
            holder.pbProgress.setVisibility(View.VISIBLE);
            holder.tvTextNumber.setVisibility(View.VISIBLE);
        }
        else if(part == 3)
        {
            holder.pbProgress.setVisibility(View.VISIBLE);
            holder.tvTextNumber.setVisibility(View.VISIBLE);
        }
        else
        {
            // Parts other than 1, 2 and 3 show counters only for the Wrong Answer row.
            if(items[position].equalsIgnoreCase("Wrong Answer"))
            {
                holder.pbProgress.setVisibility(View.VISIBLE);
                holder.tvTextNumber.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.pbProgress.setVisibility(View.INVISIBLE);
                holder.tvTextNumber.setVisibility(View.INVISIBLE);
            }
        }

        // A blank label hides the counters and the button as well, leaving an empty row that
        // cannot be clicked.
        if(items[position].equalsIgnoreCase(""))
        {
            holder.pbProgress.setVisibility(View.INVISIBLE);
            holder.tvTextNumber.setVisibility(View.INVISIBLE);
            holder.btnStart.setVisibility(View.INVISIBLE);
        }

        // A new listener is attached on every bind, capturing this position and holder, so a
        // recycled row always acts for the label it currently shows.
        holder.btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Notify the event dispatcher.
                if (onStartStudyListener != null) {
                    onStartStudyListener.onStartStudy(PartAdapter.this, position);
                }

                // Set before any activity or dialog starts, so it is already true when the
                // launched screen opens.
                PartAdapter.fromPartAdapter = true;

                if(v.getId() == holder.btnStart.getId())
                {
                    // Each branch stores the screen title in Navigation[4]. It then uses the
                    // button text written by getView to choose between the restudy dialog and a
                    // direct start.
                    if(items[position].equalsIgnoreCase("Dictation"))
                    {
                        CommonValues.Navigation[4] = context.getString(R.string.dictation);
                        // The choice rests on the text "Restudy" that getView set for a completed
                        // part. Any other text starts the part where it left off.
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            // The clear request runs only from the positive button. The null
                            // second listener means dismissing the dialog does nothing.
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudySentenceTask().execute(DICTATION);
                                        }
                                    },
                                    null);

                        }
                        else
                            context.startActivity(new Intent(context, DictationActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("iContentId", fiContentId));
                    }
                    else if(items[position].equalsIgnoreCase("Translation"))
                    {
                        // Same pattern as dictation, but with the translation code and
                        // TranslationActivity.
                        CommonValues.Navigation[4] = context.getString(R.string.translation);
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudySentenceTask().execute(TRANSLATION);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, TranslationActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("iContentId", fiContentId));
                    }
                    else if(items[position].equalsIgnoreCase("Composition") ||
                            items[position].equalsIgnoreCase("Composition M") ||
                            items[position].equalsIgnoreCase("Composition H"))
                    {
                        // All three composition rows store the same navigation title, taken from
                        // R.string.compositionl.
                        CommonValues.Navigation[4] = context.getString(R.string.compositionl);
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The level is chosen again from the label when the
                                            // dialog is confirmed, so each composition row clears
                                            // only its own type code.
                                            if(items[position].equalsIgnoreCase("Composition"))
                                                new RestudySentenceTask().execute(COMPOSITION_L);
                                            if(items[position].equalsIgnoreCase("Composition M"))
                                                new RestudySentenceTask().execute(COMPOSITION_M);
                                            if(items[position].equalsIgnoreCase("Composition H"))
                                                new RestudySentenceTask().execute(COMPOSITION_H);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, CompositionActivity.class)
                                    .putExtra("iSetId", fiSetId));
                    }
                    else if(items[position].equalsIgnoreCase("Recording"))
                    {
                        // The recording row sends TYPE RECORD to RecordingActivity, both directly
                        // and after a restudy.
                        CommonValues.Navigation[4] = context.getString(R.string.recording);
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudySentenceTask().execute(RECORD);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, RecordingActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("TYPE", RECORD)
                                    .putExtra("iContentId", fiContentId));
                    }
                    else if(items[position].equalsIgnoreCase("Interpretation"))
                    {
                        // The interpretation row uses the same RecordingActivity, told apart only
                        // by TYPE INTERPRET_EK.
                        CommonValues.Navigation[4] = context.getString(R.string.interpretation);
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudySentenceTask().execute(INTERPRET_EK);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, RecordingActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("TYPE", INTERPRET_EK)
                                    .putExtra("iContentId", fiContentId));
                    }
                    else if(items[position].equalsIgnoreCase("Listening Test"))
                    {
                        CommonValues.Navigation[4] = context.getString(R.string.listening_test);
                        // Restudy goes through RestudyTestTask, which starts the test with every
                        // progress extra at zero. A plain start passes the stored counts, with
                        // STUDY_TYPE 0, the test (1 is the review).
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudyTestTask().execute(LISTENING_TEST);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, MultipleChoiceTestActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("iContentId", fiContentId)
                                    .putExtra("iTestStdyCnt", user_sets.get(0).getFiTestStudyCnt())
                                    .putExtra("iCorCount", user_sets.get(0).getFiTestCCnt())
                                    .putExtra("iStdyCnt", user_sets.get(0).getFiTest())
                                    .putExtra("STUDY_TYPE", 0));
                    }
                    else if(items[position].equalsIgnoreCase("Grammar Test"))
                    {
                        // Same pattern as the listening test, with grammar study, correct and
                        // progress counts from the first entry.
                        CommonValues.Navigation[4] = context.getString(R.string.grammar_test);
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudyTestTask().execute(GRAMMAR_TEST);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, GrammarTestActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("iContentId", fiContentId)
                                    .putExtra("iTestStdyCnt", user_sets.get(0).getFiGrammarStudyCnt())
                                    .putExtra("iCorCount", user_sets.get(0).getFiGrammarcCnt())
                                    .putExtra("iStdyCnt", user_sets.get(0).getFiGrammar())
                                    .putExtra("STUDY_TYPE", 0));
                    }
                    else if(items[position].equalsIgnoreCase("Fill In The Blanks"))
                    {
                        // Same pattern, with fill-in-the-blank study, correct and progress counts
                        // from the first entry.
                        CommonValues.Navigation[4] = context.getString(R.string.fib_test);
                        if(holder.btnStart.getText().equals("Restudy"))
                        {
                            Dialog.QuestionMe(context,
                                    context.getString(R.string.restudy),
                                    context.getString(R.string.prompt_restudy),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            new RestudyTestTask().execute(FILL_IN);
                                        }
                                    },
                                    null);
                        }
                        else
                            context.startActivity(new Intent(context, FIBTestActivity.class)
                                    .putExtra("iSetId", fiSetId)
                                    .putExtra("iContentId", fiContentId)
                                    .putExtra("iTestStdyCnt", user_sets.get(0).getFiFibStudyCnt())
                                    .putExtra("iCorCount", user_sets.get(0).getFiFibcCnt())
                                    .putExtra("iStdyCnt", user_sets.get(0).getFiFib())
                                    .putExtra("STUDY_TYPE", 0));
                    }
                    else if(items[position].equalsIgnoreCase("Wrong Answer"))
                    {
                        // The title is a literal string, and this row has no restudy path. It
                        // always opens with the current reviewed count as iStdyCnt.
                        CommonValues.Navigation[4] = "Wrong Answer";
                        context.startActivity(new Intent(context, WAQActivity.class)
                                .putExtra("iSetId", fiSetId)
                                .putExtra("iStdyCnt", user_sets.get(0).getFiWaq()));
                    }
                    else if(items[position].equalsIgnoreCase("Test Review"))
                    {
                        // Test review opens the multiple-choice screen with STUDY_TYPE 1 and all
                        // counters at zero, and it never goes through a restudy dialog.
                        CommonValues.Navigation[4] = "Test Review";
                        context.startActivity(new Intent(context, MultipleChoiceTestActivity.class)
                                .putExtra("iSetId", fiSetId)
                                .putExtra("iContentId", fiContentId)
                                .putExtra("iTestStdyCnt", 0)
                                .putExtra("iCorCount", 0)
                                .putExtra("iStdyCnt", 0)
                                .putExtra("STUDY_TYPE", 1));
                    }

                }
            }
        });
        // This runs after every other rule, so when saving is off the button is enabled and
        // restyled even on rows locked above.
        if(!CommonValues.SAVE_ENABLE)
        {
            holder.btnStart.setEnabled(true);
            holder.btnStart.setBackgroundResource(R.drawable.btn_selector);
        }

        return view;
    }

    @Override
    public int getCount() {
        // One row per label, including blank labels, which getView renders empty.
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built from items and user_sets by position, not from this method's return
        // value.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }


    /**
     * Register a callback to be invoked when this footer item is start.
     *
     * @param onStartStudyListener The callback that will run
     */
    public void setOnStartStudyListener(OnStartStudyListener onStartStudyListener) {
        this.onStartStudyListener = onStartStudyListener;
    }
    /**
     * Public and null until set. The click handler checks for null before calling it.
     */
    public OnStartStudyListener onStartStudyListener;

    /**
     * Receives the adapter and the clicked row's position before the row decides on a dialog or an
     * activity.
     */
    public interface OnStartStudyListener {
        void onStartStudy(PartAdapter footerAdapter, int position);
    }

}
