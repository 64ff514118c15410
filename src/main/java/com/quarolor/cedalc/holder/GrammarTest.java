/*
 * Runs a grammar test over a set's contents, one content at a time. start(index) clears the
 * collected answers and tells the listener which content to show. writeAnswer records each answer
 * by question id and reports whether the current content is fully answered. save scores the
 * answers, serializes them and posts them to a server on a background AsyncTask. Every listener
 * call is skipped while no listener is set. currentIndex and mapAnswers are shared state, so a
 * save covers the answers written since the last start or next call, while fiStudyCount,
 * fiCorrectCount and fiTotalPoints keep growing across saves.
 */
package com.quarolor.cedalc.holder;

import android.os.AsyncTask;

import com.quarolor.cedalc.commons.CommonValues;
import com.quarolor.cedalc.commons.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class GrammarTest extends Study {
    /**
     * Answers for the current content, keyed by question id. A later write for the same id
     * replaces the earlier answer, and each start call that does not end the test empties the map.
     */
    private HashMap<Integer, String> mapAnswers;
    /**
     * Contents read from the set at construction; the index given to start and the value of
     * currentIndex refer into this list.
     */
    private final List<Content> listContents;
    private OnTestStudyListener testStudyListener;
    /**
     * Position in listContents of the content being answered. next() increments it before
     * starting, so after the last content it ends one past the last index.
     */
    private int currentIndex;
    /**
     * Running count of correct answers. save() adds to any value given through setCorrectCount and
     * sends the total.
     */
    private int fiCorrectCount;
    private int fiTestStudyCount;
    /**
     * Incremented once per save() call, just before it is sent as StudyCnt.
     */
    private int fiStudyCount;
    private int fiUserId;
    /**
     * Starts at zero and gains one per correct answer in each save. It has no setter and is never
     * reset, so it covers every save made by this object.
     */
    private int fiTotalPoints;

    /**
     * Callbacks that drive the test screen. onFinishedSaving comes from AsyncTask.onPostExecute on
     * the main thread; the others run on the thread that called the triggering method.
     */
    public interface OnTestStudyListener {
        void onStartTest(Content content);
        void onSave();
        void onFinishedSaving(boolean success);
        void onFinishedAnswering(boolean allAnswered);
        void onEndTest();
    }

    /**
     * Starts at index 0 with an empty answer map and no listener. start must be called before a
     * listener hears about the first content.
     */
    public GrammarTest(Set set) {
        super(set);
        currentIndex = 0;
        listContents = set.getContents();
        mapAnswers = new HashMap<>();
        testStudyListener = null;
    }

    @Override
    public void setUserId(int fiUserId) {
        this.fiUserId = fiUserId;
    }

    @Override
    public void setStudyCount(int fiStudyCount) {
        this.fiStudyCount = fiStudyCount;
    }

    @Override
    public void setTestStudyCount(int fiTestStudyCount) {
        this.fiTestStudyCount = fiTestStudyCount;
    }

    @Override
    public void setCorrectCount(int fiCorrectCount) {
        this.fiCorrectCount = fiCorrectCount;
    }

    @Override
    public int getUserId() {
        return fiUserId;
    }

    @Override
    public int getStudyCount() {
        return fiStudyCount;
    }

    @Override
    public int getTestStudyCount() {
        return fiTestStudyCount;
    }

    @Override
    public int getCorrectCount() {
        return fiCorrectCount;
    }

    /**
     * Fixed id that save() sends as the STUDY field.
     */
    @Override
    public int getStudyId() {
        return 12;
    }

    @Override
    public String getName() {
        return "Grammar Test";
    }

    /**
     * Does nothing in this mode, and neither does updateSentencesStatus.
     */
    @Override
    public void updateSentencesTrialCount(UserSentences userSentences) {

    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {

    }

    @Override
    public int getIndexOfFirstNotDoneSentence() {
        return 0;
    }

    @Override
    public String[] getJumbledString(String s) {
        return new String[0];
    }

    @Override
    public String[] getUnJumbledString(String s) {
        return new String[0];
    }

    @Override
    public String getHintString(String s) {
        return new String();
    }

    /**
     * Returns the set's sentence questions, whereas getQuestions returns its grammar questions,
     * which save() and getQuestion work on.
     */
    @Override
    public List<Sentence> getSentences() {
        return getSet().getSentenceQuestions();
    }

    @Override
    public List<Question> getQuestions() {
        return getSet().getGrammarQuestions();
    }

    @Override
    public List<Sentence> getWAQSentences(ArrayList<Integer> arrayList) {
        return new ArrayList<>();
    }

    /**
     * Passing null is allowed, since every notification checks the listener first.
     */
    public void setTestStudyListener(OnTestStudyListener listener) {
        this.testStudyListener = listener;
    }

    /**
     * An index past the last content only reports onEndTest and leaves answers and index
     * untouched. Otherwise it switches content and at once reports onFinishedAnswering, which is
     * true only when that content has no grammar questions. Example: with 3 contents, start(3)
     * ends the test and start(2) shows the third content.
     */
    @Override
    public void start(int contentIndex) {
        if(contentIndex > listContents.size() - 1) {
            if(testStudyListener != null) {
                testStudyListener.onEndTest();
            }
            return;
        }
        // Cleared so that answers from the previous content do not count toward the new one.
        mapAnswers.clear();
        currentIndex = contentIndex;

        if(testStudyListener != null) {
            testStudyListener.onStartTest(listContents.get(currentIndex));
            // Sent right after onStartTest so the screen can set its finish state before any
            // answer is written.
            testStudyListener.onFinishedAnswering(didAnswerAllItems(mapAnswers));
        }
    }

    /**
     * Advances first, so calling next() from the last content ends the test. With 3 contents at
     * index 2, it returns 3.
     */
    @Override
    public int next() {
        start(++currentIndex);
        return currentIndex;
    }

    /**
     * One label per content, numbered from 1: three contents give "Item 1", "Item 2" and "Item 3".
     */
    @Override
    public ArrayList<String> getItems() {
        ArrayList<String> items = new ArrayList<>();

        Set set = getSet();
        List<Content> contents = set.getContents();
        for (int i = 0; i < contents.size(); i++) {
            items.add("Item " + (i + 1));
        }

        return items;
    }

    /**
     * Stores or replaces the answer and then rechecks completeness. An empty string is kept in the
     * map but does not count as answered.
     */
    @Override
    public void writeAnswer(int questionId, String answer) {
        mapAnswers.put(questionId, answer);
        if(testStudyListener != null)
            testStudyListener.onFinishedAnswering(didAnswerAllItems(mapAnswers));
    }

    /**
     * Calls onSave first. Each stored answer is then scored by exact, case-sensitive String.equals
     * against the question's answer, the data string is built, and all fields go to SaveTestTask
     * as strings. The result arrives later through onFinishedSaving, and the answers stay in the
     * map after the call.
     */
    @Override
    public void save() {
        if(testStudyListener != null)
            testStudyListener.onSave();
        int userId = getUserId();
        int setId = getSet().getId();
        // Reads the content at currentIndex, so save needs a preceding start or next that did not
        // end the test.
        int contentId = listContents.get(currentIndex).getContentId();
        int studyId = getStudyId();
        // Counts all of the set's questions of this test, not only those of the current content.
        int questionCount = getQuestions().size();
        String data = "";

        // Entries are "questionId|correctAnswer|userAnswer|1|questionNo", joined by "|~|"
        for(HashMap.Entry<Integer, String> entry : mapAnswers.entrySet()) {
            String ans = entry.getValue();
            Question q = getQuestion(entry.getKey());
            // The match is exact, so a difference in case or surrounding spaces makes the answer
            // wrong.
            if(ans.equals(q.getFsAnswer())) {
                ++fiCorrectCount;
                ++fiTotalPoints;
            }
            // The separator is added only between entries. One answer gives no separator, and no
            // answers give an empty data string.
            if(data.length() == 0) {
                data += String.format("%d|%s|%s|%d|%d", entry.getKey(), q.getFsAnswer(), ans, 1, q.getFiQNo());
            } else {
                data += "|~|";
                data += String.format("%d|%s|%s|%d|%d", entry.getKey(), q.getFsAnswer(), ans, 1, q.getFiQNo());
            }
        }

        // The nine arguments must keep this order, because doInBackground reads them by index.
        // fiStudyCount is incremented before it is sent, so after setStudyCount(4) the first save
        // sends 5.
        new SaveTestTask().execute(String.valueOf(userId), String.valueOf(setId), String.valueOf(contentId), String.valueOf(studyId), String.valueOf(++fiStudyCount), String.valueOf(fiCorrectCount), String.valueOf(fiTotalPoints), String.valueOf(questionCount), data);
    }

    /**
     * The given content's questions of this test.
     */
    public List<Question> getQuestions(Content content) {
        return content.getGrammarQuestions();
    }

    /**
     * Linear search over the set's questions of this test. Returns null when no id matches.
     */
    public Question getQuestion(int questionId) {
        List<Question> questions = getQuestions();
        for(Question question : questions) {
            if(question.getFiId() == questionId) {
                return question;
            }
        }
        return null;
    }

    /**
     * Null when no answer for this id has been written since the last start.
     */
    public String getAnswer(Integer questionId) {
        return mapAnswers.get(questionId);
    }

    /**
     * Posts the scored result as a form and returns the trimmed server reply. The reply stays "-1"
     * if the first request fails before its reply is read, and onPostExecute treats only an exact
     * "1" as success.
     */
    private class SaveTestTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "-1";
            HttpClient httpclient;
            HttpPost httppost;
            ArrayList<NameValuePair> postParameters;
            InputStream is;
            HttpResponse httpResponse;



            // params[0] to params[8] map to these fields in the order save() passes them.
            postParameters = new ArrayList<NameValuePair>();
            postParameters.add(new BasicNameValuePair("UID", "" + params[0]));
            postParameters.add(new BasicNameValuePair("SID", params[1]));
            postParameters.add(new BasicNameValuePair("CID", params[2]));
            postParameters.add(new BasicNameValuePair("STUDY", params[3]));
            postParameters.add(new BasicNameValuePair("StudyCnt", params[4]));
            postParameters.add(new BasicNameValuePair("CorCnt", params[5]));
            postParameters.add(new BasicNameValuePair("Point", params[6]));
            postParameters.add(new BasicNameValuePair("QCnt", params[7]));
            postParameters.add(new BasicNameValuePair("Data", params[8]));
            try{
                String link = "https://www.learning.example/link/LC/updateuserfib.php";
                httpclient = new DefaultHttpClient();
                httppost = new HttpPost(link);
                // The form is encoded as UTF-8 so that non-ASCII answer text keeps its characters.
                httppost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
                httpResponse = httpclient.execute(httppost);
                is = httpResponse.getEntity().getContent();
                response = CommonValues.convertStreamToString(is);

                // Trimmed so that trailing whitespace or a newline in the reply does not stop it
                // from matching "1".
                response = response.trim();
                // Award a daily point once the result is saved and at least one answer was correct
                if(response.trim().equals("1")) {
                    // params[5] is the cumulative correct count from save(), so this branch runs
                    // whenever any save so far on this object had a correct answer.
                    if(Integer.parseInt(params[5]) > 0) {
                        // The reply stream of this request is opened but never read, and its
                        // outcome does not change the returned response.
                        String updatePointLink = String.format("https://www.learning.example/login/program_link/point_insert.php?user_id=%d&program_id=%d&day_point=%s", CommonValues.UID, Constants.PROGRAM_ID, 1);
                        httpclient = new DefaultHttpClient();
                        httppost = new HttpPost(updatePointLink);
                        httpResponse = httpclient.execute(httppost);
                        is = httpResponse.getEntity().getContent();
                    }
                }
                ClientConnectionManager manager = httpclient.getConnectionManager();
                manager.shutdown();
            }catch(UnsupportedEncodingException e){
                // Failures are only logged; the caller sees them because the returned response is
                // not "1".
                e.printStackTrace();
            }catch(ClientProtocolException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }

            return response;
        }

        /**
         * Runs on the main thread after doInBackground finishes. Any reply other than exactly "1",
         * including "-1" or empty text, is reported as a failed save.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(testStudyListener != null) {
                testStudyListener.onFinishedSaving(result.equals("1"));
            }
        }

    }

    /**
     * True when the number of non-empty answers equals the current content's question count
     * (getQuestions(Content)).
     */
    private boolean didAnswerAllItems(HashMap<Integer, String> map) {
        // Example: a content with 4 questions and answers "a", "", "b", "c" counts 3 answered and
        // returns false.
        int numQuestions = getQuestions(listContents.get(currentIndex)).size();
        int numAnswered = computeNumAnswered(map);
        return numAnswered == numQuestions;
    }

    /**
     * Counts the answer map's entries whose value is neither null nor empty. Map keys are unique,
     * so a question answered twice counts once.
     */
    private int computeNumAnswered(HashMap<Integer, String> map) {
        int counter = 0;
        for(HashMap.Entry<Integer, String> entry : mapAnswers.entrySet()) {
            String answers = entry.getValue();
            counter += (answers != null && answers.length() > 0? 1 : 0);
        }
        return counter;
    }
}
