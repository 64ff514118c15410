/*
 * Study for the translation activity, whose sentences come straight from the Set; the counters,
 * user id, answer writing, hints and jumbling are no-ops that return 0, empty values or null.
 * Progress is restored by applying the translation fields of a UserSentences record to every
 * sentence of the set. getIndexOfFirstNotDoneSentence then finds where to resume.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

public class Translation extends Study {

    /**
     * @param set The set in which this passage belongs
     */
    public Translation(Set set) {
        super(set);
    }

    @Override
    public void writeAnswer(int pIndex, String pString) {

    }

    @Override
    public String getHintString(String original) {
        return new String("");
    }

    @Override
    public void save() {
    }

    @Override
    public String[] getUnJumbledString(String original) {
        return new String[0];
    }

    @Override
    public void start(int liContentId) {

    }

    @Override
    public List<Sentence> getSentences() {
        return getSet().getSentenceQuestions();
    }

    @Override
    public String[] getJumbledString(String original) {
        return new String[0];
    }

    @Override
    public void setStudyCount(int liStudyCount) {
    }

    @Override
    public void setTestStudyCount(int liCount) {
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
    public String getName() {
        return "Translation";
    }

    @Override
    public ArrayList<String> getItems() {
        // Returns null rather than an empty list, so callers must check before iterating.
        return null;
    }

    @Override
    public int next() {
        return 0;
    }

    @Override
    public List<Question> getQuestions() {
        return new ArrayList<Question>();
    }

    @Override
    public List<Sentence> getWAQSentences(ArrayList<Integer> pPassageId) {
        return new ArrayList<Sentence>();
    }

    @Override
    public int getStudyId() {
        return 5;
    }

    @Override
    public void updateSentencesTrialCount(UserSentences userSentences) {
        // Each sentence checks the content and sentence ids of the record itself, so only the
        // matching one takes the stored translation trial count; the content id of the record must
        // have been set, since the full UserSentences constructor leaves it at 0.
        for(Sentence sent : getSet().getSentenceQuestions()) {
            sent.initTrialCount(userSentences.getFiTransTrial(),userSentences.getFiCid(),userSentences.getFiId());
        }
    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {
        for(Sentence sent : getSet().getSentenceQuestions()) {
            // Same matching as the trial update, copying the stored translation status.
            sent.initStatus(userSentences.getFiTrans(),userSentences.getFiCid(),userSentences.getFiId());
        }
    }

    @Override
    public int getIndexOfFirstNotDoneSentence() {
        int res = 0;
        // Counts the leading run of sentences with status 1: statuses 1,1,0,1 give 2, and when all
        // are done the result is the list size, one past the last index.
        List<Sentence> sents = getSet().getSentenceQuestions();

        for(Sentence sent : sents) {
            if(sent.getStatus() == 1) res++;
            else break;
        }
        return res;
    }

    @Override
    public int getCorrectCount() {
        return 0;
    }

    @Override
    public void setCorrectCount(int liCorrectCount) {

    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public void setUserId(int liUserId) {

    }

}
