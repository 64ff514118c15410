/*
 * Holds one sentence of study content, its English text and translation plus ids, audio bounds and
 * per-user progress, and is built only through the nested Builder. The answer checks and the init
 * and update methods change status, points and trial count in place. The text helpers derive word
 * arrays and masked or HTML-highlighted strings from the stored text on each call. Every helper
 * splits the same way, trimming and collapsing runs of spaces, so a word index means the same
 * thing in getHintWord, getHintSentence and getUnderLinedMaskedSentence.
 */
package com.quarolor.cedalc.holder;

/**
 * This class is a blueprint for sentence object that will be derived from various
 * activities.
 *
 */
public class Sentence {
    /**
     * fiStatus starts at -1 from the Builder, and the answer checks set it to 1 on a match and 0
     * otherwise; fiPoints is only ever raised to 1 there, and a later wrong answer leaves it at 1.
     */
    private int fiId, fiContentId, fiPassageID, fiAudioStart, fiAudioEnd, fiTrial, fiStatus, fiPoints, fiTestIndex;
    private String fsEnglish, fsTranslation;

    private Sentence(Builder builder) {
        this.fiId = builder.fiSentenceId;
        this.fiContentId = builder.fiContentId;
        this.fiPassageID = builder.fiPassageID;
        this.fiAudioStart = builder.fiAudioStart;
        this.fiAudioEnd = builder.fiAudioEnd;
        this.fiTrial = builder.fiTrial;
        this.fiStatus = builder.fiStatus;
        this.fiPoints = builder.fiPoints;
        this.fiTestIndex = builder.fiTestIndex;
        this.fsEnglish = builder.fsEnglish;
        this.fsTranslation = builder.fsTranslation;
    }

    /**
     * Both sides are trimmed before comparing, so " Hi " matches "Hi", but case and inner spacing
     * must match exactly; the answer and the English text must be non-null.
     */
    public void updateStatusByEnglish(String answer) {

        if (answer.trim().equals(this.fsEnglish.trim())) {
            fiStatus = 1;
            fiPoints = 1;
        } else {
            fiStatus = 0;
        }
    }

    /**
     * Same rule as the English check, applied to the translation, which must have been set on the
     * Builder.
     */
    public void updateStatusByTranslation(String answer) {

        if (answer.trim().equals(this.fsTranslation.trim())) {
            fiStatus = 1;
            fiPoints = 1;
        } else {
            fiStatus = 0;
        }
    }

    public void incrementTrial() {
        fiTrial++;
    }

    public String getHintWord(int pIndex) {
        // Runs of spaces collapse, so "  The  cat sat" gives ["The","cat","sat"] and index 1 gives
        // "cat"; an index outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        String[] sentence = fsEnglish.trim().replaceAll("[ ]+", " ").split(" ");
        return sentence[pIndex];
    }

    public String getHintSentence(int pIndex) {
        String[] original = fsEnglish.trim().replaceAll("[ ]+", " ").split(" ");
        String maskedString = "";

        for (int i = 0; i < original.length; ++i) {
            String letter = original[i];

            // The chosen word stays readable inside the font tags. Other words that start in lower
            // case get only a-z replaced by '*', so punctuation and capitalized words stay
            // visible: for "The cat sat." with index 2 the result is "The *** " followed by the
            // highlighted "sat." and a trailing space.
            if (i == pIndex) {
                letter = "<font color=\"white\"><b><u>" + letter + "</u></b></font>";
            } else {
                if (!Character.isUpperCase(letter.charAt(0))) {
                    letter = original[i].replaceAll("[a-z]", "*");
                }
            }
            maskedString = maskedString + letter + " ";
        }
        return maskedString;
    }

    public String getUnderLinedMaskedSentence(int pIndex) {
        String[] original = fsEnglish.trim().replaceAll("[ ]+", " ").split(" ");
        String maskedString = "";

        for (int i = 0; i < original.length; i++) {
            String letter = original[i];
            if (!Character.isUpperCase(letter.charAt(0))) {
                letter = original[i].replaceAll("[a-z]", "*");
            }
            // Unlike getHintSentence, masking runs before the highlight, so the chosen word is
            // wrapped already starred, and "cat" appears as "***" inside the tags.
            if (i == pIndex) {
                letter = "<font color=\"white\"><b><u>" + letter + "</u></b></font>";
            }
            maskedString = maskedString + letter + " ";
        }

        return maskedString;
    }

    public String getMaskedSentence() {
        String[] original = fsEnglish.trim().replaceAll("[ ]+", " ").split(" ");
        String maskedString = "";
        // With English text of only spaces, split yields one empty word and charAt(0) throws; the
        // catch prints it and the method returns "". The final trim drops the trailing space that
        // the highlighted variants keep.
        try {
            for (int i = 0; i < original.length; i++) {
                String letter = original[i];
                if (!Character.isUpperCase(letter.charAt(0))) {
                    letter = original[i].replaceAll("[a-z]", "*");
                }

                maskedString = maskedString + letter + " ";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return maskedString.trim();
    }

    public String[] getJumbledSentence() {
        String[] original = fsEnglish.trim().replaceAll("[ ]+", " ").split(" ");

        // Fisher-Yates shuffle on the fresh array from split, so the stored text is untouched;
        // Math.random() is below 1, so for 4 words and i=1, rand is 1 + floor(r*3), which lies in
        // 1..3.
        for (int i = 0; i < original.length; i++) {
            // Pick a random index from i to the last word
            int rand = i + (int) (Math.random() * (original.length - i));
            swap(original, i, rand);
        }

        return original;
    }

    public String[] getJumbledTranslation() {
        String[] original = fsTranslation.trim().replaceAll("[ ]+", " ").split(" ");

        // Same shuffle as getJumbledSentence, applied to the translation words.
        for (int i = 0; i < original.length; i++) {
            // Pick a random index from i to the last word
            int rand = i + (int) (Math.random() * (original.length - i));
            swap(original, i, rand);
        }

        return original;
    }

    private void swap(String[] a, int i, int j) {
        String temp = a[i];
        a[i] = a[j];
        a[j] = temp;
    }

    public int getContentId() {
        return fiContentId;
    }

    public int getId() {
        return fiId;
    }

    public int getAudioStart() {
        return fiAudioStart;
    }

    public int getAudioEnd() {
        return fiAudioEnd;
    }

    public String getEnglish() {
        return fsEnglish;
    }

    public String getTranslation() {
        return fsTranslation;
    }

    public int getTrial() {
        return fiTrial;
    }

    public int getStatus() {
        return fiStatus;
    }

    public int getPassageID() {
        return fiPassageID;
    }

    public int getTestIndex() {
        return fiTestIndex;
    }

    public int getPoints() {
        return fiPoints;
    }

    /**
     * Words in stored order, split the same way as the jumble, so it holds exactly the words
     * getJumbledSentence returns.
     */
    public String[] getUnJumbledSentence() {
        return fsEnglish.trim().replaceAll("[ ]+", " ").split(" ");
    }

    public String[] getUnJumbledTranslation() {
        return fsTranslation.trim().replaceAll("[ ]+", " ").split(" ");
    }

    /**
     * Applies only when both the content id and the sentence id match, so a caller can pass one
     * saved record to every sentence of a set and only the matching sentence changes.
     */
    public void initStatus(int fiStatus, int fiCid, int fiId) {
        if (this.fiContentId == fiCid && this.fiId == fiId) {
            this.fiStatus = fiStatus;
        }
    }

    /**
     * Same matching rule as initStatus, applied to the trial count.
     */
    public void initTrialCount(int fiTrial, int fiCid, int fiId) {
        if (this.fiContentId == fiCid && this.fiId == fiId) {
            this.fiTrial = fiTrial;
        }
    }

    /**
     * Unconditional, unlike initStatus.
     */
    public void updateStatus(int fiStatus) {
        this.fiStatus = fiStatus;
    }

    public void updateTrialCount(int fiTrial) {
        this.fiTrial = fiTrial;
    }

    /**
     * Unset fields keep Java defaults, 0 for ints and null for both texts, except status, which
     * the constructor sets to -1; setEnglish must be called before any text helper or English
     * check is used.
     */
    public static class Builder {

        private int fiSentenceId, fiContentId, fiPassageID, fiAudioStart, fiAudioEnd, fiTrial, fiStatus, fiPoints, fiTestIndex;
        private String fsEnglish, fsTranslation;

        public Builder(int pfiSentenceId) {
            fiSentenceId = pfiSentenceId;
            this.fiStatus = -1; //default to a not done
        }

        public Builder setPassageId(int fiPassageID) {
            this.fiPassageID = fiPassageID;
            return this;
        }

        public Builder setAudioStart(int fiAudioStart) {
            this.fiAudioStart = fiAudioStart;
            return this;
        }

        public Builder setAudioEnd(int fiAudioEnd) {
            this.fiAudioEnd = fiAudioEnd;
            return this;
        }

        public Builder setTrial(int fiTrial) {
            this.fiTrial = fiTrial;
            return this;
        }

        public Builder setContentId(int fiContentId) {
            this.fiContentId = fiContentId;
            return this;
        }

        public Builder setStatus(int fiStatus) {
            this.fiStatus = fiStatus;
            return this;
        }

        public Builder setPoints(int fiPoints) {
            this.fiPoints = fiPoints;
            return this;
        }

        public Builder setTestIndex(int fiTestIndex) {
            this.fiTestIndex = fiTestIndex;
            return this;
        }

        public Builder setEnglish(String fsEnglish) {
            this.fsEnglish = fsEnglish;
            return this;
        }

        public Builder setTranslation(String fsTranslation) {
            this.fsTranslation = fsTranslation;
            return this;
        }

        public Sentence build() {
            return new Sentence(this);
        }

    }

}
