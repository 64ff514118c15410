/*
 * Interpretation study mode over a set's sentence questions. Per-user sentence records feed each
 * sentence's trial count and status through the interpretation fields. The resume point is the
 * length of the leading run of finished sentences. Answering, saving, user counters and navigation
 * do nothing, and their getters return 0, empty values or null.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is to implement interpretation study.
 */
public class Interpretation extends Study {
    /**
     * Instantiates a new Interpretation.
     *
     * @param set the lc set
     */
    public Interpretation(Set set) {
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
        return 9;
    }

    @Override
    public String getName() {
        return "Interpretation";
    }

    @Override
    public void updateSentencesTrialCount(UserSentences userSentences) {
        // Hands the record's interpretation trial value, content id and record id to every
        // sentence of the set through initTrialCount.
        for(Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initTrialCount(userSentences.getFiInterTrial(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {
        // Hands the record's interpretation status value, content id and record id to every
        // sentence through initStatus.
        for(Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initStatus(userSentences.getFiInter(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public int getIndexOfFirstNotDoneSentence() {
        // Counts only the leading run of finished sentences: statuses 1, 1, 0, 1 give 2. An
        // all-finished list gives its size, one past the last index.
        int index = 0;
        // status 1 marks a finished sentence
        for(Sentence sentence : getSet().getSentenceQuestions()) {
            if(sentence.getStatus() == 1)
                ++index;
            else
                break;
        }
        return index;
    }

    @Override
    public String[] getJumbledString(String s) { return new String[0]; }

    @Override
    public String[] getUnJumbledString(String s) { return new String[0]; }

    @Override
    public String getHintString(String content) {
        return new String("");
    }

    @Override
    public List<Sentence> getSentences() {
        return getSet().getSentenceQuestions();
    }

    @Override
    public List<Question> getQuestions() {
        return new ArrayList<>();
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
        return 0;
    }

    @Override
    public ArrayList<String> getItems() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }
}
