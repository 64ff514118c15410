/*
 * Pairs a block of script text with the questions that go with it; Content holds these in its
 * grammar and fill-in-the-blank lists.
 */
package com.quarolor.cedalc.CedaModels;

import java.util.ArrayList;

public class Script {

    private String fsScript;
    private ArrayList<Question> falQuestions;


    public Script () {
        this.fsScript = "";
        this.falQuestions = new ArrayList<>();
    }


    /**
     * Keeps the given question list by reference, so a null list makes addQuestion throw
     * NullPointerException.
     */
    public Script (String fsScript, ArrayList<Question> falQuestions) {
        this.fsScript = fsScript;
        this.falQuestions = falQuestions;
    }

    public void setFsScript(String fsScript) {
        this.fsScript = fsScript;
    }

    public void setFalQuestions(ArrayList<Question> falQuestions) {
        this.falQuestions = falQuestions;
    }

    public String getFsScript() {
        return fsScript;
    }

    public ArrayList<Question> getFalQuestions() {
        return falQuestions;
    }

    public void addQuestion(Question oQuestion){this.falQuestions.add(oQuestion);}
}
