/*
 * Represents one sentence of a passage with its English text, translation, audio start and end
 * marks, and progress values: trial count, status and points. It checks typed answers against
 * either text and builds display forms of the English: masked, hinted with one word underlined in
 * HTML font tags, or shuffled into random order. Every method that works on words first splits the
 * trimmed text on runs of spaces, so word positions count from zero over that split.
 */
package com.quarolor.cedalc.CedaModels;

public class Sentence {

    private int fiId;
    private int fiAudioStart;
    private int fiAudioEnd;
    private String fsEnglish;
    private String fsTranslation;
    private int fiTrial;
    /**
     * Status starts at -1 in both constructors; the update methods set it to 1 on a match and 0
     * otherwise.
     */
    private int fiStatus;
    private int fiPassageID;
    private int fiTestIndex;
    private int fiPoints;

    public Sentence() {
        this.fiId = 0;
        this.fiAudioStart = 0;
        this.fiAudioEnd = 0;
        this.fsEnglish = "";
        this.fsTranslation = "";
        this.fiTrial = 0;
        this.fiStatus = -1;
        this.fiPassageID = 0;
        this.fiTestIndex = 0;
    }

    public Sentence(int fiId, int fiAudioStart, int fiAudioEnd, String fsEnglish, String fsTranslation) {

        this.fiId = fiId;
        this.fiAudioStart = fiAudioStart;
        this.fiAudioEnd = fiAudioEnd;
        this.fsEnglish = fsEnglish;
        this.fsTranslation = fsTranslation;
        this.fiTrial = 0;
        this.fiStatus = -1;
        this.fiPoints = 0;
    }

    /**
     * Compares with both sides trimmed and case kept, so " Hello " matches "Hello" but "hello"
     * does not; a mismatch sets status 0 but leaves fiPoints as it was, and a null input throws
     * NullPointerException.
     */
    public void updateStatusByEnglish(String userinput)
    {
        if(userinput.trim().equals(this.fsEnglish.trim()))
        {
            this.fiStatus = 1;
            this.fiPoints = 1;
        }
        else
            this.fiStatus = 0;
    }

    public void updateStatusByTranslation(String userinput)
    {
        if(userinput.trim().equals(this.fsTranslation.trim()))
        {
            this.fiStatus = 1;
            this.fiPoints = 1;
        }
        else
            this.fiStatus = 0;
    }

    public void incrementTrial()
    {
        this.fiTrial++;
    }

    public String getHintWord(int wordpos)
    {
        // wordpos must lie from 0 to the word count minus one, else the array access throws
        // ArrayIndexOutOfBoundsException; for "The  cat" position 1 gives "cat".
        String[] sentenceword = this.fsEnglish.trim().replaceAll("[ ]+"," ").split(" ");
        return sentenceword[wordpos];
    }

   public String getHintSentence(int wordpos)
    {
        String[] sentenceword = this.fsEnglish.trim().replaceAll("[ ]+"," ").split(" ");
        String finalresult = "";
        int i = 0;
        while(i < sentenceword.length)
        {
            String result;
            // The chosen word is shown unmasked inside the tags; for "The cat sat" with wordpos 1
            // the result is "The", the tagged "cat", then "***", each followed by a space.
            if(i == wordpos)
                result = "<font color=\"white\"><b><u>"+sentenceword[i]+"</u></b></font>";
            else
            {
                    // Words that begin with an uppercase letter are shown whole; otherwise only
                    // lowercase a to z become stars, so "sat." turns into "***." and digits and
                    // punctuation stay. An empty text splits into one empty word, and charAt then
                    // throws StringIndexOutOfBoundsException.
                    if (!Character.isUpperCase(sentenceword[i].charAt(0)))
                        result = sentenceword[i].replaceAll("[a-z]", "*");
                    else
                        result = sentenceword[i];
            }
            finalresult += result + " ";
            i++;
        }
        return finalresult;
    }

    public String getUnderLinedMaskedSentence(int wordpos)
    {
        String[] sentenceword = this.fsEnglish.trim().replaceAll("[ ]+"," ").split(" ");
        int i = 0;
        String finalresult = "";
        while(i < sentenceword.length)
        {
            String result;
                    if (!Character.isUpperCase(sentenceword[i].charAt(0)))
                        result = sentenceword[i].replaceAll("[a-z]", "*");
                    else
                        result = sentenceword[i];

                    // Here masking comes first and the tags wrap the masked word, so position 1 of
                    // "The cat sat" yields "***" inside the tags; a wordpos outside the range
                    // simply underlines nothing.
                    if(i == wordpos)
                    result = "<font color=\"white\"><b><u>"+result+"</u></b></font>";

            finalresult += result + " ";
            i++;
        }

        return finalresult;
    }

    public String getMaskedSentence()
    {
        String[] sentenceword = this.fsEnglish.trim().replaceAll("[ ]+"," ").split(" ");
        String finalresult = "";
        // Any exception, such as the one from an empty text, is printed and the words built so far
        // are returned; the final trim drops the trailing space, so "The cat sat." gives "The ***
        // ***.".
        try {
            int i = 0;
            while (i < sentenceword.length) {
                String result;
                if (!Character.isUpperCase(sentenceword[i].charAt(0)))
                    result = sentenceword[i].replaceAll("[a-z]", "*");
                else
                    result = sentenceword[i];
                finalresult += result + " ";
                i++;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return finalresult.trim();
    }

    public String[] getJumbledSentence()
    {
        String[] sentenceword = this.fsEnglish.trim().replaceAll("[ ]+"," ").split(" ");

        for(int i = 0; i < sentenceword.length; i++)
        {
            double random = Math.random();
            int oldposition = i;
            // Math.random is below 1, so the new position lies from i to length minus one; with 4
            // words and i equal to 1, a random of 0.9 gives 2 plus 1, position 3. Each slot is
            // drawn from the words not yet placed, and the array comes from split, so fsEnglish is
            // unchanged.
            int newposition = (int)(random * (sentenceword.length - i)) + i;
            swap(sentenceword, oldposition, newposition);
        }
        return sentenceword;
    }

    public String[] getJumbledTranslation()
    {
        String[] translationword = this.fsTranslation.trim().replaceAll("[ ]+"," ").split(" ");
        for(int i = 0; i < translationword.length; i++)
        {
            double random = Math.random();
            int oldposition = i;
            int newposition = (int)(random * (translationword.length - i)) + i;
            swap(translationword, oldposition, newposition);
        }
        return translationword;
    }

    private void swap(String[] words, int oldpos, int newpos)
    {
        String temp = words[oldpos];
        words[oldpos] = words[newpos];
        words[newpos] = temp;
    }



    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public void setFiAudioStart(int fiAudioStart) {
        this.fiAudioStart = fiAudioStart;
    }

    public void setFiAudioEnd(int fiAudioEnd) {
        this.fiAudioEnd = fiAudioEnd;
    }

    public void setFsEnglish(String fsEnglish) {
        this.fsEnglish = fsEnglish;
    }

    public void setFsTranslation(String fsTranslation) {
        this.fsTranslation = fsTranslation;
    }

    public void setFiTrial(int fiTrial) {
        this.fiTrial = fiTrial;
    }

    public void setFiStatus(int fiStatus) {
        this.fiStatus = fiStatus;
    }

    public int getFiId() {
        return fiId;
    }

    public int getFiAudioStart() {
        return fiAudioStart;
    }

    public int getFiAudioEnd() {
        return fiAudioEnd;
    }

    public String getFsEnglish() {
        return fsEnglish;
    }

    public String getFsTranslation() {
        return fsTranslation;
    }

    public int getFiTrial() {
        return fiTrial;
    }

    public int getFiStatus() {
        return fiStatus;
    }


    public int getFiPassageID() {
        return fiPassageID;
    }

    public void setFiPassageID(int fiPassageID) {
        this.fiPassageID = fiPassageID;
    }

    public int getFiTestIndex() {
        return fiTestIndex;
    }

    public void setFiTestIndex(int fiTestIndex) {
        this.fiTestIndex = fiTestIndex;
    }

    public int getFiPoints() {
        return fiPoints;
    }

    public void setFiPoints(int fiPoints) {
        this.fiPoints = fiPoints;
    }

    /**
     * Splits exactly as getJumbledSentence does, so both arrays hold the same words and length,
     * differing only in order.
     */
    public String[] getUnJumbledSentence()
    {
        String[] sentenceword = this.fsEnglish.trim().replaceAll("[ ]+"," ").split(" ");
        return sentenceword;
    }

    public String[] getUnJumbledTranslation()
    {
        String[] translationword = this.fsTranslation.trim().replaceAll("[ ]+"," ").split(" ");

        return translationword;
    }



}
