/*
 * Groups content items under one set id and name, and flattens their question and sentence lists
 * into new lists, content by content in list order. The content list is the one handed to
 * Builder.setContents, stored as the same reference, so every aggregate method needs it set before
 * use. getWAQQuestions and getWAQSentenceQuestions keep only the contents whose passage id appears
 * in the given list.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

public class Set {
    private int fiCategoryId;
    private String fsSetName;
    private int fiSetId;
    /**
     * Null if setContents was never called, and then every loop over getContents throws
     * NullPointerException.
     */
    private ArrayList<Content> falContents;
    private List<Question> WAQQuestions;

    private Set(Builder builder) {
        this.fiSetId = builder.fiSetId;
        this.fsSetName = builder.fiSetName;
        this.fiCategoryId = builder.fiCategoryId;
        this.falContents = builder.falContents;
    }

    public int getId() {
        return fiSetId;
    }

    public List<Content> getContents() {
        return falContents;
    }

    /**
     * Joins passage ids with commas, e.g. ids 3 and 7 give "3,7", and the substring drops the
     * trailing comma. With no contents the result is "".
     */
    public String getPassageIds() {
        StringBuilder lsPassageIds = new StringBuilder("");
        for (Content content : this.getContents()) {
            lsPassageIds.append(content.getPassageId() + ",");
        }
        // This guard keeps the substring below from getting an end index of -1.
        if (lsPassageIds.length() == 0)
            return "";
        return lsPassageIds.toString().substring(0, lsPassageIds.toString().length() - 1);
    }

    public List<Question> getMultipleChoiceQuestions() {
        List<Question> res = new ArrayList<Question>();
        for (Content content : this.getContents()) {
            res.addAll(content.getMultipleChoiceQuestions());
        }
        return res;
    }

    public List<Question> getWAQQuestions(List<Integer> pExclude) {
        List<Question> res = new ArrayList<Question>();
        for (Content content : this.getContents()) {
            // A content is kept when its passage id is in the list, so an empty list returns
            // nothing; the list must be non-null.
            if (pExclude.contains(content.getPassageId())) {
                res.addAll(content.getWAQQuestions());
            }
        }
        return res;
    }

    public List<Sentence> getSentenceQuestions() {
        List<Sentence> res = new ArrayList<Sentence>();

        for (Content content : this.getContents()) {
            res.addAll(content.getSentenceQuestions());
        }
        return res;
    }

    public List<Question> getGrammarQuestions() {
        List<Question> res = new ArrayList<Question>();
        for (Content content : this.getContents()) {
            res.addAll(content.getGrammarQuestions());
        }
        return res;
    }

    public List<Sentence> getWAQSentenceQuestions(ArrayList<Integer> pExclude) {
        ArrayList<Sentence> res = new ArrayList<>();

        for (Content content : this.getContents()) {
            // Same inclusion rule as getWAQQuestions, applied here to sentence lists.
            if (pExclude.contains(content.getPassageId())) {
                res.addAll(content.getSentenceQuestions());
            }
        }
        return res;
    }

    public List<Question> getFillInQuestions() {
        List<Question> res = new ArrayList<Question>();
        for (Content content : this.getContents()) {
            res.addAll(content.getFibQuestions());
        }
        return res;
    }

    public static class Builder {
        private int fiSetId;
        private String fiSetName;
        private int fiCategoryId;
        private ArrayList<Content> falContents;

        public Builder(int pfiSetId, String pfiSetName) {
            this.fiSetId = pfiSetId;
            this.fiSetName = pfiSetName;
        }

        public Builder setCategoryId(int pfiCategoryId) {
            this.fiCategoryId = pfiCategoryId;
            return this;
        }

        public Builder setContents(ArrayList<Content> palContents) {
            // Stored as given, so later changes the caller makes to this list show through
            // getContents.
            this.falContents = palContents;
            return this;
        }

        public Set build() {
            return new Set(this);
        }
    }
}
