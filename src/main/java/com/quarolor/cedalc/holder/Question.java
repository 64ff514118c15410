/*
 * Question record built through the nested Builder. The builder collects id, content id, number,
 * study id, type, time limit, text, options and answer, and build() copies them into a new
 * Question. Question has getters but no setters, so after building only the options list can
 * change, through createOption.
 */
package com.quarolor.cedalc.holder;

import java.util.List;

public class Question{
    private int fiId;
    private final int fiContentId;
    private int fiQNo;
    private int fiStudyId;
    private int fiQType;
    private int fiTimeLimit;
    private String fsQuestion;
    private List<Option> falOptions;
    private String fsAnswer;

    private Question(Builder questionBuilder) {
        this.fiId = questionBuilder.fiQuestionId;
        this.fiContentId = questionBuilder.fiContentId;
        this.fiQNo = questionBuilder.fiQuestionNum;
        this.fiStudyId = questionBuilder.fiStudyId;
        this.fiQType = questionBuilder.fiQType;
        this.fiTimeLimit = questionBuilder.fiTimeLimit;
        this.fsQuestion = questionBuilder.fsQuestion;
        // The options list is stored as given, not copied, so the caller's list and this question
        // share any later additions.
        this.falOptions = questionBuilder.falOptions;
        this.fsAnswer = questionBuilder.fsAnswer;
    }

    public int getFiId() {
        return fiId;
    }

    public int getFiContentId() {
        return fiContentId;
    }

    public int getFiQNo() {
        return fiQNo;
    }

    public int getStudyId() {
        return fiStudyId;
    }

    public int getQType() {
        return fiQType;
    }

    public int getTimeLimit() {
        return fiTimeLimit;
    }

    public String getFsQuestion() {
        return fsQuestion;
    }

    public List<Option> getFalOptions() {
        return falOptions;
    }

    public String getFsAnswer() {
        return fsAnswer;
    }

    /**
     * Appends to the list given through setOptions. If the builder never received a list, the
     * field is null and this throws NullPointerException.
     */
    public void createOption(String option) {
        falOptions.add(new Option(option));
    }

    public static class Builder {

        private int fiQuestionId;
        private int fiContentId;
        private int fiQuestionNum;
        private int fiStudyId;
        private int fiQType;
        private int fiTimeLimit;
        private String fsQuestion;
        private List<Option> falOptions;
        private String fsAnswer;


        /**
         * Only the question id is required. Every other field keeps its Java default, 0 or null,
         * unless its setter is called before build().
         */
        public Builder(int questionId) {
            fiQuestionId = questionId;
        }

        public Builder setQuestionNumber(int questionNum) {
            fiQuestionNum = questionNum;
            return this;
        }

        public Builder setStudyId(int studyId) {
            fiStudyId = studyId;
            return this;
        }

        public Builder setQType(int qType) {
            this.fiQType = qType;
            return this;
        }

        public Builder setTimeLimit(int timeLimit) {
            fiTimeLimit = timeLimit;
            return this;
        }

        public Builder setQuestion(String question) {
            fsQuestion = question;
            return this;
        }

        public Builder setAnswer(String answer) {
            fsAnswer = answer;
            return this;
        }

        public Builder setOptions(List<Option> option) {
            falOptions = option;
            return this;
        }

        /**
         * Each call makes a new Question from the builder's current values. Several questions
         * built from one builder share the same options list.
         */
        public Question build() {
            return new Question(this);
        }

        public Builder setContentId(int contentId) {
            fiContentId = contentId;
            return this;
        }
    }
}
