/*
 * Holds one passage's study material: an id, the passage id, a media string, the passage's
 * sentences, and five further lists of Question or Script items kept apart by kind. Callers either
 * build it empty and fill it through the add methods, or set everything at once through the full
 * constructor or the setters. Getters return the stored list objects themselves, so changes made
 * through a returned list show up in this Content.
 */
package com.quarolor.cedalc.CedaModels;

import java.util.ArrayList;

public class Content {


    private int fiId;
    private int fiPassageId;
    private String fsMedia;
    private ArrayList<Sentence> falSentences;
    private ArrayList<Question> falQuestions;
    /**
     * Sentence patterns use Question, the same type as the plain question list, whereas the
     * grammar and FIB lists below hold Script objects that bundle text with their own questions.
     */
    private ArrayList<Question> falSentencePattern;
    private ArrayList<Script> falGrammar;
    private ArrayList<Script> falFIB;
    private ArrayList<Question> falSpeakWrite;



    /**
     * Starts every list empty rather than null, so each add method can be called straight away on
     * a new instance.
     */
    public Content() {
        this.fiId = 0;
        this.fiPassageId = 0;
        this.fsMedia = "";
        this.falSentences = new ArrayList<>();
        this.falQuestions = new ArrayList<>();
        this.falSentencePattern = new ArrayList<>();
        this.falGrammar= new ArrayList<>();
        this.falFIB = new ArrayList<>();
        this.falSpeakWrite = new ArrayList<>();
    }

    /**
     * Stores the given lists by reference without checks; a null passed here makes the matching
     * add method throw NullPointerException, and later changes to a caller's list are seen by this
     * object.
     */
    public Content(int fiId, int fiPassageId, String fsMedia, ArrayList<Sentence> falSentences, ArrayList<Question> falQuestions, ArrayList<Question> falSentencePattern, ArrayList<Script> falGrammar, ArrayList<Script> falFIB, ArrayList<Question> falSpeakWrite) {
        this.fiId = fiId;
        this.fiPassageId = fiPassageId;
        this.fsMedia = fsMedia;
        this.falSentences = falSentences;
        this.falQuestions = falQuestions;
        this.falSentencePattern = falSentencePattern;
        this.falGrammar = falGrammar;
        this.falFIB = falFIB;
        this.falSpeakWrite = falSpeakWrite;
    }

    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public void setFiPassageId(int fiPassageId) {
        this.fiPassageId = fiPassageId;
    }

    public void setFsMedia(String fsMedia) {
        this.fsMedia = fsMedia;
    }

    public void setFalSentences(ArrayList<Sentence> falSentences) {
        this.falSentences = falSentences;
    }

    public void setFalQuestions(ArrayList<Question> falQuestions) {
        this.falQuestions = falQuestions;
    }

    public void setFalSentencePattern(ArrayList<Question> falSentencePattern) {
        this.falSentencePattern = falSentencePattern;
    }

    public void setFalGrammar(ArrayList<Script> falGrammar) {
        this.falGrammar = falGrammar;
    }

    public void setFalFIB(ArrayList<Script> falFIB) {
        this.falFIB = falFIB;
    }

    public void setFalSpeakWrite(ArrayList<Question> falSpeakWrite) {
        this.falSpeakWrite = falSpeakWrite;
    }

    public int getFiId() {
        return fiId;
    }

    public int getFiPassageId() {
        return fiPassageId;
    }

    public String getFsMedia() {
        return fsMedia;
    }

    public ArrayList<Sentence> getFalSentences() {
        return falSentences;
    }

    public ArrayList<Question> getFalQuestions() {
        return falQuestions;
    }

    public ArrayList<Question> getFalSentencePattern() {
        return falSentencePattern;
    }

    public ArrayList<Script> getFalGrammar() {
        return falGrammar;
    }

    public ArrayList<Script> getFalFIB() {
        return falFIB;
    }

    public ArrayList<Question> getFalSpeakWrite() {
        return falSpeakWrite;
    }

    /**
     * Each add method appends to whichever list is currently stored, including one handed in
     * through a setter, and keeps insertion order and duplicates.
     */
    public void addSentence(Sentence oSentence){this.falSentences.add(oSentence);}
    public void addQuestion(Question oQuestion){this.falQuestions.add(oQuestion);}
    public void addSentencePattern(Question oQuestion){this.falSentencePattern.add(oQuestion);}
    public void addGrammar(Script oScript){this.falGrammar.add(oScript);}
    public void addFillInTheBlank(Script oScript){this.falFIB.add(oScript);}
    public void addSpeakWrite(Question oQuestion){this.falSpeakWrite.add(oQuestion);}




}
