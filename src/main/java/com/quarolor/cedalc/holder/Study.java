/*
 * Abstract base for a study activity over one Set, which is its only state; subclasses supply
 * counters, user id, navigation, answer writing, hint and jumble helpers, and the question or
 * sentence lists. The two updateSentences methods take one saved UserSentences record, so a
 * subclass can push stored status and trial counts into the sentences of its set.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a blueprint for study objects that will be derived from various activities.
 */
public abstract class Study {

    /**
     * Fixed at construction; subclasses reach the content only through getSet.
     */
    private final Set set;

    public Study(Set set) {
        this.set = set;
    }

    public Set getSet() {
        return set;
    }

    public abstract void setStudyCount(int liStudyCount);

    public abstract void setTestStudyCount(int liCount);

    public abstract int getStudyCount();

    public abstract int getTestStudyCount();

    public abstract void setCorrectCount(int liCorrectCount);

    public abstract int getCorrectCount();

    public abstract void setUserId(int liUserId);

    public abstract int getUserId();

    public abstract void save();

    public abstract void start(int liContentId);

    public abstract String getName();

    public abstract List<Sentence> getSentences();

    public abstract ArrayList<String> getItems();

    public abstract String[] getJumbledString(String pString);

    public abstract String[] getUnJumbledString(String pString);

    public abstract String getHintString(String pString);

    public abstract void writeAnswer(int pIndex, String pString);

    public abstract int next();

    public abstract int getIndexOfFirstNotDoneSentence();

    public abstract List<Question> getQuestions();

    public abstract List<Sentence> getWAQSentences(ArrayList<Integer> pPassageId);

    public abstract int getStudyId();

    public abstract void updateSentencesTrialCount(UserSentences userSentences);

    public abstract void updateSentencesStatus(UserSentences userSentences);

}
