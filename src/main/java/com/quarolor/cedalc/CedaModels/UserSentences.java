/*
 * Holds a record of integer counters: an id, fiCid, and seven pairs of a value field and a
 * matching trial field named for dictation, ComL, ComM, ComH, Trans, Rec and Inter. It has no
 * logic of its own; every field is read and written through getters and setters, and nothing here
 * ties a value to its trial count.
 */
package com.quarolor.cedalc.CedaModels;

public class UserSentences {
    private int fiId;
    private int fiCid;
    private int fiDictation;
    /**
     * Accessors for this field keep the same name, getFiDicationTrial and setFiDicationTrial, so
     * search for that spelling when tracing its use.
     */
    private int fiDicationTrial;
    private int fiComL;
    private int fiComLTrial;
    private int fiComM;
    private int fiComMTrial;
    private int fiComH;
    private int fiComHTrial;
    private int fiTrans;
    private int fiTransTrial;
    private int fiRec;
    private int fiRecTrial;
    private int fiInter;
    private int fiInterTrial;


    /**
     * Sets all sixteen fields to zero explicitly, which matches what Java would give int fields
     * anyway.
     */
    public UserSentences() {
        fiId = 0;
        fiCid = 0;
        fiDictation=0;
        fiDicationTrial = 0;
        fiComL = 0;
        fiComLTrial = 0;
        fiComM = 0;
        fiComMTrial = 0;
        fiComH = 0;
        fiComHTrial = 0;
        fiTrans = 0;
        fiTransTrial = 0;
        fiRec = 0;
        fiRecTrial = 0;
        fiInter = 0;
        fiInterTrial = 0;
    }

    /**
     * Takes fifteen ints covering every field except fiCid, which stays 0 until setFiCid is
     * called. Since every parameter is an int, arguments passed in the wrong order compile without
     * error, so callers must follow the value-then-trial order shown: dictation, ComL, ComM, ComH,
     * Trans, Rec, Inter.
     */
    public UserSentences(int fiId, int fiDictation, int fiDicationTrial, int fiComL, int fiComLTrial, int fiComM, int fiComMTrial, int fiComH, int fiComHTrial, int fiTrans, int fiTransTrial, int fiRec, int fiRecTrial, int fiInter, int fiInterTrial) {
        this.fiId = fiId;
        this.fiDictation = fiDictation;
        this.fiDicationTrial = fiDicationTrial;
        this.fiComL = fiComL;
        this.fiComLTrial = fiComLTrial;
        this.fiComM = fiComM;
        this.fiComMTrial = fiComMTrial;
        this.fiComH = fiComH;
        this.fiComHTrial = fiComHTrial;
        this.fiTrans = fiTrans;
        this.fiTransTrial = fiTransTrial;
        this.fiRec = fiRec;
        this.fiRecTrial = fiRecTrial;
        this.fiInter = fiInter;
        this.fiInterTrial = fiInterTrial;
    }


    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public void setFiDictation(int fiDictation) {
        this.fiDictation = fiDictation;
    }

    public void setFiDicationTrial(int fiDicationTrial) {
        this.fiDicationTrial = fiDicationTrial;
    }

    public void setFiComL(int fiComL) {
        this.fiComL = fiComL;
    }

    public void setFiComLTrial(int fiComLTrial) {
        this.fiComLTrial = fiComLTrial;
    }

    public void setFiComM(int fiComM) {
        this.fiComM = fiComM;
    }

    public void setFiComMTrial(int fiComMTrial) {
        this.fiComMTrial = fiComMTrial;
    }

    public void setFiComH(int fiComH) {
        this.fiComH = fiComH;
    }

    public void setFiComHTrial(int fiComHTrial) {
        this.fiComHTrial = fiComHTrial;
    }

    public void setFiTrans(int fiTrans) {
        this.fiTrans = fiTrans;
    }

    public void setFiTransTrial(int fiTransTrial) {
        this.fiTransTrial = fiTransTrial;
    }

    public void setFiRec(int fiRec) {
        this.fiRec = fiRec;
    }

    public void setFiRecTrial(int fiRecTrial) {
        this.fiRecTrial = fiRecTrial;
    }

    public int getFiId() {
        return fiId;
    }

    public int getFiDictation() {
        return fiDictation;
    }

    public int getFiDicationTrial() {
        return fiDicationTrial;
    }

    public int getFiComL() {
        return fiComL;
    }

    public int getFiComLTrial() {
        return fiComLTrial;
    }

    public int getFiComM() {
        return fiComM;
    }

    public int getFiComMTrial() {
        return fiComMTrial;
    }

    public int getFiComH() {
        return fiComH;
    }

    public int getFiComHTrial() {
        return fiComHTrial;
    }

    public int getFiTrans() {
        return fiTrans;
    }

    public int getFiTransTrial() {
        return fiTransTrial;
    }

    public int getFiRec() {
        return fiRec;
    }

    public int getFiRecTrial() {
        return fiRecTrial;
    }

    /**
     * The Inter pair's getters and setters sit here together, after the other accessors, rather
     * than with the other setters above.
     */
    public int getFiInter() {
        return fiInter;
    }

    public void setFiInter(int fiInter) {
        this.fiInter = fiInter;
    }

    public int getFiInterTrial() {
        return fiInterTrial;
    }

    public void setFiInterTrial(int fiInterTrial) {
        this.fiInterTrial = fiInterTrial;
    }


    /**
     * fiCid can only be given a value through this setter, since the full constructor does not
     * take it.
     */
    public int getFiCid() {
        return fiCid;
    }

    public void setFiCid(int fiCid) {
        this.fiCid = fiCid;
    }
}
