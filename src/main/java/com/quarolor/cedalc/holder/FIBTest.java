package com.quarolor.cedalc.holder;

import java.util.List;

/**
 * The grammar test's flow over the set's fill-in questions, saved as study 13.
 */
public class FIBTest extends GrammarTest {
    public FIBTest(Set set) {
        super(set);
    }

    @Override
    public int getStudyId() {
        return 13;
    }

    @Override
    public List<Question> getQuestions() {
        return getSet().getFillInQuestions();
    }

    @Override
    public List<Question> getQuestions(Content content) {
        return content.getFibQuestions();
    }

}
