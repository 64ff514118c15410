/*
 * Holds one passage's content: its ids, media, two scripts and its question lists by kind. A
 * Content is made only through Builder, whose constructor takes the content and passage ids and
 * whose chained setters fill in the rest; any part never set stays null. The Content keeps the
 * very list objects the builder held, and its getters return them directly. A change a caller
 * makes to a returned list is therefore seen by every other reader.
 */
package com.quarolor.cedalc.holder;

import java.util.ArrayList;
import java.util.List;

public class Content {

    private int fiId;
    private int fiPassageId;
    private String fsMedia;
    private ArrayList<Sentence> falSentenceQuestions;
    private String fsGrammarScript;
    private String fsFillInScript;
    private ArrayList<Question> falMultipleChoiceQuestions;
    private ArrayList<Question> falGrammarQuestions;
    private ArrayList<Question> falFibQuestions;
    private ArrayList<Question> falSentencePatternQuestions;
    private ArrayList<Question> falWriteSpeakQuestions;
    private ArrayList<Question> falWAQQuestions;

    /**
     * Copies each field from the builder, so later builder changes do not affect this Content, but
     * the lists themselves are shared.
     */
    private Content(Builder builder) {
        this.fiId = builder.fiContentId;
        this.fiPassageId = builder.fiPassageId;
        this.fsMedia = builder.fsMedia;
        this.fsGrammarScript = builder.fsGrammarScript;
        this.fsFillInScript = builder.fsFillInScript;
        this.falSentenceQuestions = builder.falSentenceQuestions;
        this.falMultipleChoiceQuestions = builder.falMultipleChoiceQuestions;
        this.falGrammarQuestions = builder.falGrammarQuestions;
        // The builder's fill-in list becomes the list that getFibQuestions returns.
        this.falFibQuestions = builder.falFillInQuestions;
        this.falSentencePatternQuestions = builder.falSentencePatternQuestions;
        this.falWriteSpeakQuestions = builder.falWriteSpeakQuestions;
    }

    public int getContentId() {
        return fiId;
    }

    public int getPassageId() {
        return fiPassageId;
    }

    public String getMedia() {
        return fsMedia;
    }

    public String getFillInScript() {
        return fsFillInScript;
    }

    /**
     * Returns the stored list itself, or null if the builder never set it.
     */
    public ArrayList<Sentence> getSentenceQuestions() {
        return falSentenceQuestions;
    }

    public List<Question> getMultipleChoiceQuestions() {
        return falMultipleChoiceQuestions;
    }

    public List<Question> getGrammarQuestions() {
        return falGrammarQuestions;
    }


    public List<Question> getFibQuestions() {
        return falFibQuestions;
    }

    public ArrayList<Question> getWAQQuestions() {
        return falMultipleChoiceQuestions;
    }

    public String getGrammarScript() {
        return fsGrammarScript;
    }

    /**
     * Fluent builder: each setter returns this so calls can chain, as in new Builder(5,
     * 2).setMedia(m).setGrammarScript(s).build(). Calling a setter twice keeps the last value.
     */
    public static class Builder {

        private int fiContentId;
        private int fiPassageId;
        /**
         * These fields are public, so a caller may also assign them directly; build reads whatever
         * they hold at that moment.
         */
        public String fsMedia;
        public String fsGrammarScript;
        public String fsFillInScript;
        public ArrayList<Sentence> falSentenceQuestions;
        public ArrayList<Question> falMultipleChoiceQuestions;
        public ArrayList<Question> falGrammarQuestions;
        public ArrayList<Question> falFillInQuestions;
        public ArrayList<Question> falWriteSpeakQuestions;
        public ArrayList<Question> falSentencePatternQuestions;

        /**
         * The two ids are the only required values; they are private and have no setters.
         */
        public Builder(int contentId, int passageId) {
            this.fiContentId = contentId;
            this.fiPassageId =passageId;
        }

        public Builder setMedia(String media) {
            this.fsMedia = media;
            return this;
        }

        public Builder setGrammarScript(String gScript) {
            this.fsGrammarScript = gScript;
            return this;
        }

        public Builder setFillInScript(String fScript) {
            this.fsFillInScript = fScript;
            return this;
        }

        public Builder setSentenceQuestions(ArrayList<Sentence> sentences) {
            this.falSentenceQuestions = sentences;
            return this;
        }

        public Builder setSentencePatternQuestions(ArrayList<Question> spattern) {
            this.falSentencePatternQuestions = spattern;
            return this;
        }


        public Builder setGrammarQuestions(ArrayList<Question> grammarQuestions) {
            this.falGrammarQuestions = grammarQuestions;
            return this;
        }

        public Builder setFillInQuestions(ArrayList<Question> fibQuestions) {
            this.falFillInQuestions = fibQuestions;
            return this;
        }

        public Builder setWriteSpeakQuestions(ArrayList<Question> wsQuestions) {
            this.falWriteSpeakQuestions = wsQuestions;
            return this;
        }

        public Builder setMultipleChoiceQuestions(ArrayList<Question> mcQuestions) {
            this.falMultipleChoiceQuestions = mcQuestions;
            return this;
        }

        public Content build() {
            return new Content(this);
        }
    }
}
