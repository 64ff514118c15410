/*
 * Composition study with id 6 over the set's sentences: each sentence is split into words and
 * shuffled for the learner to reorder, and its hint lists every word in shuffled order. Status and
 * trial values come from the Composition L fields of a UserSentences record and are applied to
 * every sentence, after which getIndexOfFirstNotDoneSentence gives the resume point. The counter,
 * user-id, answer-writing, start and save methods hold nothing and return 0 or empty lists.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CompositionL extends Study {

    public CompositionL(Set set) {
        super(set);
    }

    @Override
    public void setUserId(int userId) {
    }

    @Override
    public int getUserId() {
        return 0;
    }

    @Override
    public int getStudyId() {
        return 6;
    }

    @Override
    public String getName() {
        return "Composition";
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
        // Stops at the first sentence whose status is not 1. If all five of five sentences have
        // status 1, the result is 5, one past the last index.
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
    public void updateSentencesTrialCount(UserSentences userSentences) {
        for (Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initTrialCount(userSentences.getFiComLTrial(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {

        for (Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initStatus(userSentences.getFiComL(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public String[] getUnJumbledString(String sentence) {
        // Only runs of spaces are collapsed, so a tab stays inside a word.
        String sanitized = sentence.trim().replaceAll("[ ]+", " ");
        return sanitized.split(" ");
    }

    @Override
    public String[] getJumbledString(String sentence) {
        String sanitized = sentence.trim().replaceAll("[ ]+", " ");
        List<String> splits = Arrays.asList(sanitized.split(" "));
        for (int i = 0; i < splits.size(); i ++) {
            // Each pass swaps position i with a random position from i to the end, which shuffles
            // the words without bias, in place on the list view of the split array.
            int r = i + (int) (Math.random() * (splits.size() - i));
            Collections.swap(splits, i, r);
        }
        return splits.toArray(new String[0]);
    }

    @Override
    public String getHintString(String sentence) {
        return StringUtils.join(getJumbledString(sentence), " / ");
    }

    @Override
    public int getCorrectCount() {
        return 0;
    }

    @Override
    public void setCorrectCount(int count) {

    }
}
