/*
 * Multiple-choice test mode that exposes the set's sentence questions, its multiple-choice
 * questions, a fixed study id and a name. Answering, saving, counters, sentence progress and
 * navigation do nothing. Their getters return 0, empty arrays or lists, or null.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is implementation of multiple choice test mode.
 */
public class MultipleChoiceTest extends Study {

    /**
     * Instantiates a new MultipleChoiceTest
     * @param set lc set
     */
    public MultipleChoiceTest(Set set) {
        super(set);
    }

    @Override
    public void writeAnswer(int questionId, String answer) {

    }

    @Override
    public void save() {

    }

    @Override
    public void setUserId(int userId) {

    }

    @Override
    public void setStudyCount(int studyCount) {

    }

    @Override
    public void setTestStudyCount(int testStudyCount) {

    }

    @Override
    public void setCorrectCount(int correctCount) {

    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public int getStudyCount() {
        return 0;
    }

    @Override
    public int getTestStudyCount() {
        return 0;
    }

    @Override
    public int getCorrectCount() {
        return 0;
    }

    @Override
    public int getStudyId() {
        // Fixed study id returned for this mode.
        return 2;
    }

    @Override
    public String getName() {
        return "Listening Test";
    }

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
        // Returns null instead of an empty value, unlike the other string getters here, so callers
        // must check before using it.
        return null;
    }

    @Override
    public List<Sentence> getSentences() {
        return getSet().getSentenceQuestions();
    }

    @Override
    public List<Question> getQuestions() {
        // The only list here specific to this mode; getSentences returns the set's sentence
        // questions as other modes do.
        return getSet().getMultipleChoiceQuestions();
    }

    @Override
    public List<Sentence> getWAQSentences(ArrayList<Integer> arrayList) {
        return new ArrayList<>();
    }

    @Override
    public void start(int contentIndex) {

    }

    @Override
    public int next() {
        // Returns 0 without moving to another content.
        return 0;
    }

    @Override
    public ArrayList<String> getItems() {
        return new ArrayList<>();
    }
}
