/*
 * Dictation study with id 3 over the set's sentences, with no word splitting, shuffling or hints:
 * those methods return an empty array or an empty string. Status and trial values come from the
 * dictation fields of a UserSentences record and are applied to every sentence, and
 * getIndexOfFirstNotDoneSentence finds where to resume. The counter, user-id, answer-writing,
 * start and save methods hold nothing and return 0 or empty lists.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

public class Dictation extends Study {

    public Dictation(Set set) {
        super(set);
    }

    @Override
    public int getStudyId() {
        return 3;
    }

    @Override
    public String getName() {
        return "Dictation";
    }

    @Override
    public List<Sentence> getSentences() {
        return getSet().getSentenceQuestions();
    }

    @Override
    public List<Question> getQuestions() {
        return new ArrayList<Question>();
    }

    @Override
    public List<Sentence> getWAQSentences(ArrayList<Integer> selected) {
        return new ArrayList<Sentence>();
    }


    @Override
    public int getIndexOfFirstNotDoneSentence() {
        // Counts sentences until one has a status other than 1. Statuses 1, 0, 1 give 1, and all
        // 1s give the list size.
        int index = 0;
        for (Sentence sentence : getSet().getSentenceQuestions()) {
            if (sentence.getStatus() != 1) return index;
            index ++;
        }
        return index;
    }

    @Override
    public int next() {
        return 0;
    }

    @Override
    public ArrayList<String> getItems() {
        return new ArrayList<String>();
    }

    @Override
    public void writeAnswer(int id, String answer) {

    }

    @Override
    public void start(int id) {

    }

    @Override
    public void save() {

    }

    @Override
    public int getCorrectCount() {
        return 0;
    }

    @Override
    public void setCorrectCount(int aCorrectAnswerCount) {

    }

    @Override
    public int getStudyCount() {
        return 0;
    }

    @Override
    public void setStudyCount(int aStudyCount) {

    }

    @Override
    public int getTestStudyCount() {
        return 0;
    }

    @Override
    public void setTestStudyCount(int aTestStudyCount) {

    }

    @Override
    public String[] getUnJumbledString(String sentence) {
        // An empty array gives callers no words to arrange for this study.
        return new String[0];
    }

    @Override
    public String[] getJumbledString(String sentence) {
        return new String[0];
    }

    @Override
    public String getHintString(String sentence) {
        return new String("");
    }

    @Override
    public void setUserId(int aUserId) {

    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public void updateSentencesTrialCount(UserSentences userSentences) {
        for (Sentence sentence : getSet().getSentenceQuestions()) {
            // Every sentence is passed the same dictation trial value together with the record's
            // cid and id.
            sentence.initTrialCount(userSentences.getFiDictationTrial(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {

        for (Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initStatus(userSentences.getFiDictation(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }
}
