/*
 * Study with id 8 over the set's sentence questions; each sentence is split into words and
 * shuffled for rearranging, with an empty hint and no multiple-choice questions. Progress comes
 * from a UserSentences record: its Composition H status and trial values are pushed into every
 * sentence, and getIndexOfFirstNotDoneSentence then finds where to resume. The counter, user-id,
 * answer and lifecycle methods keep no state and return 0 or empty lists.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CompositionH extends Study{

    public CompositionH(Set set) {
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
        return 8;
    }

    @Override
    public String getName() {
        return "Composition H";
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
        // Returns the position of the first sentence whose status is not 1, or the list size when
        // every status is 1. Statuses 1, 1, 0 give 2, and an empty list gives 0.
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
            sentence.initTrialCount(userSentences.getFiComHTrial(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public void updateSentencesStatus(UserSentences userSentences) {

        for (Sentence sentence : getSet().getSentenceQuestions()) {
            sentence.initStatus(userSentences.getFiComH(), userSentences.getFiCid(), userSentences.getFiId());
        }
    }

    @Override
    public String[] getUnJumbledString(String sentence) {
        // Trims, then collapses runs of spaces so the split yields no empty words: "  I  am here "
        // gives I, am, here. Only spaces are collapsed, so a tab stays inside a word.
        String sanitized = sentence.trim().replaceAll("[ ]+", " ");
        return sanitized.split(" ");
    }

    @Override
    public String[] getJumbledString(String sentence) {
        String sanitized = sentence.trim().replaceAll("[ ]+", " ");
        List<String> splits = Arrays.asList(sanitized.split(" "));
        for (int i = 0; i < splits.size(); i ++) {
            // Fisher-Yates step: r is drawn from i to the last index, so every word is equally
            // likely to end at each position. Arrays.asList writes the swaps straight through to
            // the split array.
            int r = i + (int) (Math.random() * (splits.size() - i));
            Collections.swap(splits, i, r);
        }
        return splits.toArray(new String[0]);
    }

    @Override
    public String getHintString(String sentence) {
        return new String("");
    }

    @Override
    public int getCorrectCount() {
        return 0;
    }

    @Override
    public void setCorrectCount(int count) {

    }
}
