/*
 * Describes one question: ids, a question number, a type code and a time limit kept as plain ints,
 * the question text, a list of Option choices and the answer text. Content and Script keep lists
 * of these, and options are added one at a time with addOption. No code here checks an answer or
 * gives meaning to the type code or time limit; they are only stored and returned.
 */
package com.quarolor.cedalc.CedaModels;

import java.util.ArrayList;

public class Question {

    private int fiId;
    private int fiQNo;
    private int fiStudyId;
    private int fiQType;
    private int fiTimeLimit;
    private String fsQuestion;
    private ArrayList<Option> falOptions;
    private String fsAnswer;


    /**
     * Starts the option list empty and the strings empty, so addOption and string calls on a fresh
     * instance do not hit null.
     */
    public Question () {
        this.fiId = 0;
        this.fiQNo = 0;
        this.fiStudyId = 0;
        this.fiQType = 0;
        this.fiTimeLimit = 0;
        this.fsQuestion = "";
        this.falOptions = new ArrayList<>();
        this.fsAnswer = "";
    }


    /**
     * All arguments are stored as given, with the option list kept by reference, so a null list
     * makes addOption throw NullPointerException.
     */
    public Question(int fiId, int fiQNo, int fiStudyId, int fiQType, int fiTimeLimit, String fsQuestion, ArrayList<Option> falOptions, String fsAnswer) {
        this.fiId = fiId;
        this.fiQNo = fiQNo;
        this.fiStudyId = fiStudyId;
        this.fiQType = fiQType;
        this.fiTimeLimit = fiTimeLimit;
        this.fsQuestion = fsQuestion;
        this.falOptions = falOptions;
        this.fsAnswer = fsAnswer;
    }

    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public void setFiQNo(int fiQNo) {
        this.fiQNo = fiQNo;
    }

    public void setFiStudyId(int fiStudyId) {
        this.fiStudyId = fiStudyId;
    }

    public void setFiQType(int fiQType) {
        this.fiQType = fiQType;
    }

    public void setFiTimeLimit(int fiTimeLimit) {
        this.fiTimeLimit = fiTimeLimit;
    }

    public void setFsQuestion(String fsQuestion) {
        this.fsQuestion = fsQuestion;
    }

    public void setFalOptions(ArrayList<Option> falOptions) {
        this.falOptions = falOptions;
    }

    public void setFsAnswer(String fsAnswer) {
        this.fsAnswer = fsAnswer;
    }

    public int getFiId() {
        return fiId;
    }

    public int getFiQNo() {
        return fiQNo;
    }

    public int getFiStudyId() {
        return fiStudyId;
    }

    public int getFiQType() {
        return fiQType;
    }

    public int getFiTimeLimit() {
        return fiTimeLimit;
    }

    public String getFsQuestion() {
        return fsQuestion;
    }

    public ArrayList<Option> getFalOptions() {
        return falOptions;
    }

    public String getFsAnswer() {
        return fsAnswer;
    }

    public void addOption(Option oOption){this.falOptions.add(oOption);}
}
