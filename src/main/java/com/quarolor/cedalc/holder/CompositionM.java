/*
 * Composition study with id 7 over the set's sentences, built like the other composition studies
 * except that its hint reveals only about half the words. Sentences are split into words and
 * shuffled for reordering. Status and trial values from the Composition M fields of a
 * UserSentences record are applied to every sentence, and getIndexOfFirstNotDoneSentence finds the
 * resume point. The counter, user-id, answer-writing, start and save methods hold nothing and
 * return 0 or empty lists.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CompositionM extends Study {

    public CompositionM(Set set) {
        super(set);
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
        // Trimming and collapsing repeated spaces keeps empty strings out of the split: "a  b"
        // gives a, b.
        String sanitized = sentence.trim().replaceAll("[ ]+", " ");
        return sanitized.split(" ");
    }

    @Override
    public String[] getJumbledString(String sentence) {
        String sanitized = sentence.trim().replaceAll("[ ]+", " ");
        List<String> splits = Arrays.asList(sanitized.split(" "));
        for (int i = 0; i < splits.size(); i ++) {
            // r ranges from i to the last index, so each remaining word is equally likely to land
            // at position i.
            int r = i + (int) (Math.random() * (splits.size() - i));
            Collections.swap(splits, i, r);
        }
        return splits.toArray(new String[0]);
    }

    @Override
    public String getHintString(String sentence) {
        String[] splits = getJumbledString(sentence);
        // Integer division keeps the first half of a fresh shuffle, rounded down. Five words show
        // two, and a one-word sentence shows none, which joins to an empty string.
        int count = splits.length / 2;
        String[] result = new String[count];
        for (int i = 0; i < count; i ++) {
            result[i] = splits[i];
        }
        return StringUtils.join(result, " / ");
    }

    @Override
    public int getStudyId() {
        return 7;
    }

    @Override
    public String getName() {
        return "Composition M";
    }

    @Override
    public void setUserId(int aUserId) {

    }

    @Override
    public int getUserId() {
        return 0;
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
        // Index of the first sentence whose status is not 1, or the list size when every status is
        // 1.
        int index = 0;
        for (Sentence sentence : getSet().getSentenceQuestions()) {
            if (sentence.getStatus() != 1) return index;
            index ++;
        }
        return index;
    }

    @Override
    public void updateSentencesTrialCount(UserSentences userSentences) {
        for (Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initTrialCount(userSentences.getFiComMTrial(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {

        for (Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initStatus(userSentences.getFiComM(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }
}
