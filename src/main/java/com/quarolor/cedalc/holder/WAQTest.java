/*
 * Adapts a Set to the Study contract for a wrong-answer test. Question and sentence lookups are
 * forwarded to the Set returned by getSet(). Most other overrides return fixed empty or zero
 * values or do nothing, so progress, counts and answers are not kept by this class.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

public class WAQTest extends Study {
    /**
     * The set is passed up to Study, and each forwarding method below reads it back through
     * getSet().
     */
    public WAQTest(Set set) { super(set); }

    @Override
    public String getHintString(String sentence) {
        return new String("");
    }

    @Override
    public List<Sentence> getSentences() {
        return new ArrayList<>();
    }

    @Override
    public List<Question> getQuestions() { return getSet().getMultipleChoiceQuestions(); }

    @Override
    public List<Sentence> getWAQSentences(ArrayList<Integer> studyMap) {
        // studyMap is passed through unchanged, so the Set decides how its integers select
        // sentences.
        return getSet().getWAQSentenceQuestions(studyMap);
    }

    /**
     * Works like getWAQSentences but returns questions, and it is not an override.
     */
    public List<Question> getWAQQuestions(ArrayList<Integer> studyMap) {
        return getSet().getWAQQuestions(studyMap);
    }

    @Override
    public ArrayList<String> getItems() { return new ArrayList<>(); }

    @Override
    public int getCorrectCount() { return 0; }

    @Override
    public void setCorrectCount(int correctCount) {}

    @Override
    public int getIndexOfFirstNotDoneSentence() { return 0; }

    @Override
    public String[] getJumbledString(String sentence) { return new String[0]; }

    @Override
    public String getName() { return "Wrong Answer"; }

    @Override
    public int getStudyCount() { return 0; }

    @Override
    public void setStudyCount(int count) { }

    @Override
    public int getUserId() { return 0; }
    
    /**
     * A fixed id returned regardless of the set or user.
     */
    @Override
    public int getStudyId() { return 17; }

    @Override
    public void updateSentencesStatus(UserSentences s) { }

    @Override
    public void updateSentencesTrialCount(UserSentences s) {}

    @Override
    public String[] getUnJumbledString(String sentence) { return new String[0]; }

    @Override
    public void setUserId(int userId) {}

    @Override
    public int getTestStudyCount() { return 0; }

    @Override
    public void setTestStudyCount(int count) {}

    @Override
    public int next() { return 0; }

    @Override
    public void save() {}

    @Override
    public void start(int contentIndex) {}

    @Override
    public void writeAnswer(int questionId, String answer) {}
}
