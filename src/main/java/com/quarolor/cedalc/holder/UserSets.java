/*
 * Holds a flat record of int counters and String date values grouped by study activity, with one
 * getter and one setter per field. Nothing is computed here: each getter returns its field
 * unchanged and each setter overwrites it without checks, so callers can fill and read the object
 * in any order. Most groups follow a pattern of an int value, one or two count fields, a study
 * count and a date string, but the exact fields differ from group to group. No constructor,
 * validation or synchronization is declared, so any coordination between threads must happen
 * outside this class.
 */
package com.quarolor.cedalc.holder;

public class UserSets {
    /**
     * Identifier of the record. Like every int here it reads 0 until its setter is called, because
     * the class declares no constructor or field initializers.
     */
    private int fiId;
    /**
     * The Sp group is split. fiSp and fiSpCnt are declared here, while fiSpcCnt, fiSpStudyCnt and
     * fiSpDate come further down after the Dic group.
     */
    private int fiSp;
    private int fiSpCnt;
    /**
     * Two standalone counters with no date field of their own. Values are stored exactly as given,
     * so negative numbers are accepted too.
     */
    private int fiSencnt;
    private int fiPsgcnt;
    /**
     * Dates are kept as String rather than a date type, so no format is parsed or enforced here.
     * Each one stays null until its setter is called.
     */
    private String fiCurrdate;
    /**
     * The Test group holds three separate counts besides its value and date. No setter derives one
     * count from another, so callers must update each of them explicitly.
     */
    private int fiTest;
    private int fiTestCnt;
    private int fiTestCCnt;
    private int fiTestStudyCnt;
    private String fiTestDate;
    /**
     * Rbc, like Test and Wrtspk, carries both a plain Cnt and a cCnt field, while most other
     * groups have only the cCnt form.
     */
    private int fiRbc;
    private int fiRbcCnt;
    private int fiRbccCnt;
    private int fiRbcStudyCnt;
    private String fiRbcDate;
    /**
     * Dic has a cCnt but no plain Cnt field, so code that walks the groups cannot assume every
     * group exposes the same set of accessors.
     */
    private int fiDic;
    private int fiDiccCnt;
    private int fiDicStudyCnt;
    private String fiDicDate;
    /**
     * Remaining Sp fields, which pair with fiSp and fiSpCnt declared near the top.
     */
    private int fiSpcCnt;
    private int fiSpStudyCnt;
    private String fiSpDate;
    /**
     * Tran follows the common four-field layout of value, cCnt, study count and date string.
     */
    private int fiTran;
    private int fiTrancCnt;
    private int fiTranStudyCnt;
    private String fiTranDate;
    /**
     * Coml, Comm and Comh are three independent groups with the same four-field layout. Each
     * setter writes only its own field, so updating one group never changes another.
     */
    private int fiComl;
    private int fiComlcCnt;
    private int fiComlStudyCnt;
    private String fiComlDate;
    private int fiComm;
    private int fiCommcCnt;
    private int fiCommStudyCnt;
    private String fiCommDate;
    private int fiComh;
    private int fiComhcCnt;
    private int fiComhStudyCnt;
    private String fiComhDate;
    /**
     * Rec uses the same four-field layout as Tran.
     */
    private int fiRec;
    private int fiReccCnt;
    private int fiRecStudyCnt;
    private String fiRecDate;
    /**
     * Spdrc uses the same four-field layout, with its own study count.
     */
    private int fiSpdrc;
    private int fiSpdrccCnt;
    private int fiSpdrcStudyCnt;
    private String fiSpdrcDate;
    /**
     * Spdlc has a value, a cCnt and a date, but no study count field, unlike its neighbouring
     * groups.
     */
    private int fiSpdlc;
    private int fiSpdlccCnt;
    private String fiSpdlcDate;
    /**
     * Interpret uses the common four-field layout.
     */
    private int fiInterpret;
    private int fiInterpretcCnt;
    private int fiInterpretStudyCnt;
    private String fiInterpretDate;
    /**
     * Wrtspk has five fields, holding both a plain Cnt and a cCnt alongside its study count and
     * date.
     */
    private int fiWrtspk;
    private int fiWrtspkCnt;
    private int fiWrtspkcCnt;
    private int fiWrtspkStudyCnt;
    private String fiWrtspkDate;
    /**
     * Grammar has the common four fields, plus fiGrammarCnt and fiGrammarTrlCnt declared after its
     * date.
     */
    private int fiGrammar;
    private int fiGrammarcCnt;
    private int fiGrammarStudyCnt;
    private String fiGrammarDate;
    private int fiGrammarCnt;
    private int fiGrammarTrlCnt;
    /**
     * Fib mirrors Grammar: its four common fields come first, then a plain Cnt and a TrlCnt.
     */
    private int fiFib;
    private int fiFibcCnt;
    private int fiFibStudyCnt;
    private String fiFibDate;
    private int fiFibCnt;
    private int fiFibTrlCnt;
    /**
     * Waq has a value and two counts, but neither a study count nor a date field.
     */
    private int fiWaq;
    private int fiWaqcCnt;
    private int fiWaqCnt;

    /**
     * The accessors below are not in field order. Each one is a single read or write of one field,
     * with no side effects.
     */
    public int getFiId() {
        return fiId;
    }

    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public int getFiSpCnt() { return fiSpCnt; }

    public void setFiSpCnt(int fiSpCnt) { this.fiSpCnt = fiSpCnt; }

    public int getFiSencnt() { return fiSencnt; }

    public void setFiSencnt(int fiSencnt) { this.fiSencnt = fiSencnt; }

    public int getFiPsgcnt() { return fiPsgcnt; }

    public void setFiPsgcnt(int fiPsgcnt) { this.fiPsgcnt = fiPsgcnt; }

    /**
     * Returns the stored string as is, or null if it was never set, so callers comparing dates
     * must handle null themselves.
     */
    public String getFiCurrdate() { return fiCurrdate; }

    public void setFiCurrdate(String fiCurrdate) { this.fiCurrdate = fiCurrdate; }

    public int getFiTest() { return fiTest; }

    public void setFiTest(int fiTest) { this.fiTest = fiTest; }

    public int getFiTestCnt() { return fiTestCnt; }

    public void setFiTestCnt(int fiTestCnt) { this.fiTestCnt = fiTestCnt; }

    public int getFiTestCCnt() { return fiTestCCnt; }

    public void setFiTestCCnt(int fiTestCCnt) { this.fiTestCCnt = fiTestCCnt; }

    public int getFiTestStudyCnt() { return fiTestStudyCnt; }

    public void setFiTestStudyCnt(int fiTestStudyCnt) { this.fiTestStudyCnt = fiTestStudyCnt; }

    public String getFiTestDate() { return fiTestDate; }

    public void setFiTestDate(String fiTestDate) { this.fiTestDate = fiTestDate; }

    public int getFiRbcCnt() { return fiRbcCnt; }

    public void setFiRbcCnt(int fiRbcCnt) { this.fiRbcCnt = fiRbcCnt; }

    public int getFiTrancCnt() { return fiTrancCnt; }

    public int getFiDic() { return fiDic; }

    public void setFiDic(int fiDic) { this.fiDic = fiDic; }

    public int getFiDiccCnt() { return fiDiccCnt; }

    public void setFiDiccCnt(int fiDiccCnt) { this.fiDiccCnt = fiDiccCnt; }

    public int getFiDicStudyCnt() { return fiDicStudyCnt; }

    public void setFiDicStudyCnt(int fiDicStudyCnt) { this.fiDicStudyCnt = fiDicStudyCnt; }

    public String getFiDicDate() { return fiDicDate; }

    public void setFiDicDate(String fiDicDate) { this.fiDicDate = fiDicDate; }

    public int getFiSp() { return fiSp; }

    public void setFiSp(int fiSp) { this.fiSp = fiSp; }

    public int getFiSpcCnt() { return fiSpcCnt; }

    public void setFiSpcCnt(int fiSpcCnt) { this.fiSpcCnt = fiSpcCnt; }

    public int getFiSpStudyCnt() { return fiSpStudyCnt; }

    public void setFiSpStudyCnt(int fiSpStudyCnt) { this.fiSpStudyCnt = fiSpStudyCnt; }

    public String getFiSpDate() { return fiSpDate; }

    public void setFiSpDate(String fiSpDate) { this.fiSpDate = fiSpDate; }

    public int getFiTran() { return fiTran; }

    public void setFiTran(int fiTran) { this.fiTran = fiTran; }

    public int getFiTranCnt() { return fiTrancCnt; }

    public void setFiTrancCnt(int fiTrancCnt) { this.fiTrancCnt = fiTrancCnt; }

    public int getFiTranStudyCnt() { return fiTranStudyCnt; }

    public void setFiTranStudyCnt(int fiTranStudyCnt) { this.fiTranStudyCnt = fiTranStudyCnt; }

    public String getFiTranDate() { return fiTranDate; }

    public void setFiTranDate(String fiTranDate) { this.fiTranDate = fiTranDate; }

    public int getFiComl() { return fiComl; }

    public void setFiComl(int fiComl) { this.fiComl = fiComl; }

    public int getFiComlcCnt() { return fiComlcCnt; }

    public void setFiComlcCnt(int fiComlcCnt) { this.fiComlcCnt = fiComlcCnt; }

    public int getFiComlStudyCnt() { return fiComlStudyCnt; }

    public void setFiComlStudyCnt(int fiComlStudyCnt) { this.fiComlStudyCnt = fiComlStudyCnt; }

    public String getFiComlDate() { return fiComlDate; }

    public void setFiComlDate(String fiComlDate) { this.fiComlDate = fiComlDate; }

    public int getFiComm() { return fiComm; }

    public void setFiComm(int fiComm) { this.fiComm = fiComm; }

    public int getFiCommcCnt() { return fiCommcCnt; }

    public void setFiCommcCnt(int fiCommcCnt) { this.fiCommcCnt = fiCommcCnt; }

    public int getFiCommStudyCnt() { return fiCommStudyCnt; }

    public void setFiCommStudyCnt(int fiCommStudyCnt) { this.fiCommStudyCnt = fiCommStudyCnt; }

    public String getFiCommDate() { return fiCommDate; }

    public void setFiCommDate(String fiCommDate) { this.fiCommDate = fiCommDate; }

    public int getFiComh() { return fiComh; }

    public void setFiComh(int fiComh) { this.fiComh = fiComh; }

    public int getFiComhcCnt() { return fiComhcCnt; }

    public void setFiComhcCnt(int fiComhcCnt) { this.fiComhcCnt = fiComhcCnt; }

    public int getFiComhStudyCnt() { return fiComhStudyCnt; }

    public void setFiComhStudyCnt(int fiComhStudyCnt) { this.fiComhStudyCnt = fiComhStudyCnt; }

    public String getFiComhDate() { return fiComhDate; }

    public void setFiComhDate(String fiComhDate) { this.fiComhDate = fiComhDate; }

    public int getFiRec() { return fiRec; }

    public void setFiRec(int fiRec) { this.fiRec = fiRec; }

    public int getFiReccCnt() { return fiReccCnt; }

    public void setFiReccCnt(int fiReccCnt) { this.fiReccCnt = fiReccCnt; }

    public int getFiRecStudyCnt() { return fiRecStudyCnt; }

    public void setFiRecStudyCnt(int fiRecStudyCnt) { this.fiRecStudyCnt = fiRecStudyCnt; }

    public String getFiRecDate() { return fiRecDate; }

    public void setFiRecDate(String fiRecDate) { this.fiRecDate = fiRecDate; }

    public int getFiRbc() { return fiRbc; }

    public void setFiRbc(int fiRbc) { this.fiRbc = fiRbc; }

    public int getFiRbccCnt() { return fiRbccCnt; }

    public void setFiRbccCnt(int fiRbccCnt) { this.fiRbccCnt = fiRbccCnt; }

    public int getFiRbcStudyCnt() { return fiRbcStudyCnt; }

    public void setFiRbcStudyCnt(int fiRbcStudyCnt) { this.fiRbcStudyCnt = fiRbcStudyCnt; }

    public String getFiRbcDate() { return fiRbcDate; }

    public void setFiRbcDate(String fiRbcDate) { this.fiRbcDate = fiRbcDate; }

    public int getFiSpdrc() { return fiSpdrc; }

    public void setFiSpdrc(int fiSpdrc) { this.fiSpdrc = fiSpdrc; }

    public int getFiSpdrccCnt() { return fiSpdrccCnt; }

    public void setFiSpdrccCnt(int fiSpdrccCnt) { this.fiSpdrccCnt = fiSpdrccCnt; }

    public int getFiSpdrcStudyCnt() { return fiSpdrcStudyCnt; }

    public void setFiSpdrcStudyCnt(int fiSpdrcStudyCnt) { this.fiSpdrcStudyCnt = fiSpdrcStudyCnt; }

    public String getFiSpdrcDate() { return fiSpdrcDate; }

    public void setFiSpdrcDate(String fiSpdrcDate) { this.fiSpdrcDate = fiSpdrcDate; }

    public int getFiSpdlc() { return fiSpdlc; }

    public void setFiSpdlc(int fiSpdlc) { this.fiSpdlc = fiSpdlc; }

    public int getFiSpdlccCnt() { return fiSpdlccCnt; }

    public void setFiSpdlccCnt(int fiSpdlcCCnt) { this.fiSpdlccCnt = fiSpdlcCCnt; }

    public String getFiSpdlcDate() { return fiSpdlcDate; }

    public void setFiSpdlcDate(String fiSpdlcDate) { this.fiSpdlcDate = fiSpdlcDate; }

    public int getFiInterpret() { return fiInterpret; }

    public void setFiInterpret(int fiInterpret) { this.fiInterpret = fiInterpret; }

    public int getFiInterpretcCnt() { return fiInterpretcCnt; }

    public void setFiInterpretcCnt(int fiInterpretcCnt) { this.fiInterpretcCnt = fiInterpretcCnt; }

    public int getFiInterpretStudyCnt() { return fiInterpretStudyCnt; }

    public void setFiInterpretStudyCnt(int fiInterpretStudyCnt) { this.fiInterpretStudyCnt = fiInterpretStudyCnt; }

    public String getFiInterpretDate() { return fiInterpretDate; }

    public void setFiInterpretDate(String fiInterpretDate) { this.fiInterpretDate = fiInterpretDate; }

    public int getFiWrtspk() { return fiWrtspk; }

    public void setFiWrtspk(int fiWrtspk) { this.fiWrtspk = fiWrtspk; }

    public int getFiWrtspkCnt() { return fiWrtspkCnt; }

    public void setFiWrtspkCnt(int fiWrtspkCnt) { this.fiWrtspkCnt = fiWrtspkCnt; }

    public int getFiWrtspkcCnt() { return fiWrtspkcCnt; }

    public void setFiWrtspkcCnt(int fiWrtspkcCnt) { this.fiWrtspkcCnt = fiWrtspkcCnt; }

    public int getFiWrtspkStudyCnt() { return fiWrtspkStudyCnt; }

    public void setFiWrtspkStudyCnt(int fiWrtspkStudyCnt) { this.fiWrtspkStudyCnt = fiWrtspkStudyCnt; }

    public String getFiWrtspkDate() { return fiWrtspkDate; }

    public void setFiWrtspkDate(String fiWrtspkDate) { this.fiWrtspkDate = fiWrtspkDate; }

    public int getFiGrammar() { return fiGrammar; }

    public void setFiGrammar(int fiGrammar) { this.fiGrammar = fiGrammar; }

    public int getFiGrammarCnt() { return fiGrammarCnt; }

    public void setFiGrammarCnt(int fiGrammarCnt) { this.fiGrammarCnt = fiGrammarCnt; }

    public int getFiGrammarcCnt() { return fiGrammarcCnt; }

    public void setFiGrammarcCnt(int fiGrammarcCnt) { this.fiGrammarcCnt = fiGrammarcCnt; }

    /**
     * Among all the groups, only Grammar and Fib have a Trl counter.
     */
    public int getFiGrammarTrlCnt() { return  fiGrammarTrlCnt; }

    public void setFiGrammarTrlCnt(int fiGrammarTrlCnt) { this.fiGrammarTrlCnt = fiGrammarTrlCnt; }

    public int getFiGrammarStudyCnt() { return fiGrammarStudyCnt; }

    public void setFiGrammarStudyCnt(int fiGrammarStudyCnt) { this.fiGrammarStudyCnt = fiGrammarStudyCnt; }

    public String getFiGrammarDate() { return fiGrammarDate; }

    public void setFiGrammarDate(String fiGrammarDate) { this.fiGrammarDate = fiGrammarDate; }

    public int getFiFib() { return fiFib; }

    public void setFiFib(int fiFib) { this.fiFib = fiFib; }

    public int getFiFibCnt() { return fiFibCnt; }

    public void setFiFibCnt(int fiFibCnt) { this.fiFibCnt = fiFibCnt; }

    public int getFiFibcCnt() { return fiFibcCnt; }

    public void setFiFibcCnt(int fiFibcCnt) { this.fiFibcCnt = fiFibcCnt; }

    public int getFiFibTrlCnt() { return fiFibTrlCnt; }

    public void setFiFibTrlCnt(int fiFibTrlCnt) { this.fiFibTrlCnt = fiFibTrlCnt; }

    public int getFiFibStudyCnt() { return fiFibStudyCnt; }

    public void setFiFibStudyCnt(int fiFibStudyCnt) { this.fiFibStudyCnt = fiFibStudyCnt; }

    public String getFiFibDate() { return fiFibDate; }

    public void setFiFibDate(String fiFibDate) { this.fiFibDate = fiFibDate; }

    public int getFiWaq() { return fiWaq; }

    public void setFiWaq(int fiWaq) { this.fiWaq = fiWaq; }

    public int getFiWaqCnt() { return fiWaqCnt; }

    public void setFiWaqCnt(int fiWaqCnt) { this.fiWaqCnt = fiWaqCnt; }

    public int getFiWaqcCnt() { return  fiWaqcCnt; }

    public void setFiWaqcCnt(int fiWaqcCnt) { this.fiWaqcCnt = fiWaqcCnt; }

}
