/*
 * Pairs a content_id with a questions number, both starting at 0, with no checks in either setter.
 */
package com.quarolor.cedalc.CedaModels;

public class WAQ {

    private int content_id      = 0;
    private int questions       = 0;

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public int getQuestions() {
        return questions;
    }

    public void setQuestions(int questions) {
        this.questions = questions;
    }
}
