/*
 * Holds one record of int values and String dates, arranged in groups that share a name stem, with
 * a plain getter and setter for each value and no logic, validation or derived state. Every int
 * starts at 0 and every String starts at null until its setter runs, so reading a value that was
 * never set returns those defaults rather than failing. Most groups pair a base int with one or
 * more counters and a String date, but the groups differ in which members they have, so code that
 * maps them by name must check each group separately.
 */
package com.quarolor.cedalc.CedaModels;

/**
 * No constructor is declared, so only the implicit no-argument one exists and every value has to
 * be filled in through the setters after creation.
 */
public class UserSets {
    /**
     * Set only through setFiId; nothing here enforces uniqueness, a positive value or that it is
     * set at all, so an unset id reads as 0.
     */
    private int fiId;
    /**
     * Differs from fiSpcCnt only by the case of one letter. Its accessors are getFiSpCnt and
     * setFiSpCnt, while fiSpcCnt uses getFiSpcCnt and setFiSpcCnt, so a mistyped accessor compiles
     * and silently reads or writes the other counter.
     */
    private int fiSpCnt;
    private int fiSencnt;
    private int fiPsgcnt;

    /**
     * Kept as a String, like every date field in the class: no format is enforced and nothing is
     * parsed, so any text, including null or an empty string, is accepted, and sorting or
     * comparing these values is plain string comparison.
     */
    private String fiCurrdate;

    /**
     * Opens the fiTest group, which has a base int, three counters and a String date. Several
     * later groups drop one or more of these members, as noted at each group.
     */
    private int fiTest;
    private int fiTestCnt;
    /**
     * The capital C makes the JavaBeans property name fiTestCCnt, unlike the lowercase c in names
     * such as fiRbccCnt or fiDiccCnt, so any mapper or reflection that matches names as text must
     * use this exact case.
     */
    private int fiTestCCnt;
    private int fiTestStudyCnt;
    private String fiTestDate;

    /**
     * The accessors for this group are split: getFiRbcCnt and setFiRbcCnt come early in the class,
     * while those for fiRbc, fiRbccCnt, fiRbcStudyCnt and fiRbcDate come after the fiRec group.
     */
    private int fiRbc;
    private int fiRbcCnt;
    private int fiRbccCnt;
    private int fiRbcStudyCnt;
    private String fiRbcDate;

    private int fiDic;
    /**
     * Declared among the fiDic fields, but it is read by both getFiTrancCnt and getFiTranCnt and
     * written only by setFiTrancCnt. The fiDic group's own c counter is fiDiccCnt on the next
     * line.
     */
    private int fiTrancCnt;
    private int fiDiccCnt;
    private int fiDicStudyCnt;
    private String fiDicDate;

    private int fiSp;
    private int fiSpcCnt;
    private int fiSpStudyCnt;
    private String fiSpDate;

    /**
     * The fiTran group declares no counter of its own here; its counter accessors both go to
     * fiTrancCnt, which is declared inside the fiDic group above.
     */
    private int fiTran;
    private int fiTranStudyCnt;
    private String fiTranDate;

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

    private int fiRec;
    private int fiReccCnt;
    private int fiRecStudyCnt;
    private String fiRecDate;

    private int fiSpdrc;
    private int fiSpdrccCnt;
    private int fiSpdrcStudyCnt;
    private String fiSpdrcDate;

    /**
     * The fiSpdlc group has no StudyCnt field and no accessors for one, unlike the fiSpdrc group
     * above.
     */
    private int fiSpdlc;
    private int fiSpdlccCnt;
    private String fiSpdlcDate;

    private int fiInterpret;
    private int fiInterpretcCnt;
    private int fiInterpretStudyCnt;
    private String fiInterpretDate;

    private int fiWrtspk;
    private int fiWrtspkCnt;
    private int fiWrtspkcCnt;
    private int fiWrtspkStudyCnt;
    private String fiWrtspkDate;

    private int fiGrammar;
    private int fiGrammarCnt;
    private int fiGrammarcCnt;
    /**
     * fiGrammar and fiFib are the only groups with a Trl counter, which gives them five ints each
     * plus a date.
     */
    private int fiGrammarTrlCnt;
    private int fiGrammarStudyCnt;
    private String fiGrammarDate;

    private int fiFib;
    private int fiFibCnt;
    private int fiFibcCnt;
    private int fiFibTrlCnt;
    private int fiFibStudyCnt;
    private String fiFibDate;

    /**
     * The fiWaq group ends the fields with three ints only: it has no StudyCnt and no date.
     */
    private int fiWaq;
    private int fiWaqCnt;
    private int fiWaqcCnt;


    public int getFiId() {
        return fiId;
    }

    /**
     * Overwrites the id with no check; zero and negative values are stored as given.
     */
    public void setFiId(int fiId) {
        this.fiId = fiId;
    }

    public int getFiSpCnt() {
        return fiSpCnt;
    }

    public void setFiSpCnt(int fiSpCnt) {
        this.fiSpCnt = fiSpCnt;
    }

    public int getFiSencnt() {
        return fiSencnt;
    }

    public void setFiSencnt(int fiSencnt) {
        this.fiSencnt = fiSencnt;
    }

    public int getFiPsgcnt() {
        return fiPsgcnt;
    }

    public void setFiPsgcnt(int fiPsgcnt) {
        this.fiPsgcnt = fiPsgcnt;
    }

    public String getFiCurrdate() {
        return fiCurrdate;
    }

    /**
     * Stores the reference as given, with no trimming or format check, and passing null clears the
     * date.
     */
    public void setFiCurrdate(String fiCurrdate) {
        this.fiCurrdate = fiCurrdate;
    }

    public int getFiTest() {
        return fiTest;
    }

    public void setFiTest(int fiTest) {
        this.fiTest = fiTest;
    }

    public int getFiTestCnt() {
        return fiTestCnt;
    }

    public void setFiTestCnt(int fiTestCnt) {
        this.fiTestCnt = fiTestCnt;
    }

    public int getFiTestCCnt() {
        return fiTestCCnt;
    }

    public void setFiTestCCnt(int fiTestCCnt) {
        this.fiTestCCnt = fiTestCCnt;
    }

    public int getFiTestStudyCnt() {
        return fiTestStudyCnt;
    }

    public void setFiTestStudyCnt(int fiTestStudyCnt) {
        this.fiTestStudyCnt = fiTestStudyCnt;
    }

    public String getFiTestDate() {
        return fiTestDate;
    }

    public void setFiTestDate(String fiTestDate) {
        this.fiTestDate = fiTestDate;
    }

    public int getFiRbcCnt() {
        return fiRbcCnt;
    }

    public void setFiRbcCnt(int fiRbcCnt) {
        this.fiRbcCnt = fiRbcCnt;
    }

    /**
     * Returns fiTrancCnt, the same field that getFiTranCnt reads further down. This getter has no
     * setter at this position; the only setter for that field is setFiTrancCnt.
     */
    public int getFiTrancCnt() {
        return fiTrancCnt;
    }

    public int getFiDic() {
        return fiDic;
    }

    public void setFiDic(int fiDic) {
        this.fiDic = fiDic;
    }

    public int getFiDiccCnt() {
        return fiDiccCnt;
    }

    public void setFiDiccCnt(int fiDiccCnt) {
        this.fiDiccCnt = fiDiccCnt;
    }

    public int getFiDicStudyCnt() {
        return fiDicStudyCnt;
    }

    public void setFiDicStudyCnt(int fiDicStudyCnt) {
        this.fiDicStudyCnt = fiDicStudyCnt;
    }

    public String getFiDicDate() {
        return fiDicDate;
    }

    public void setFiDicDate(String fiDicDate) {
        this.fiDicDate = fiDicDate;
    }

    public int getFiSp() {
        return fiSp;
    }

    public void setFiSp(int fiSp) {
        this.fiSp = fiSp;
    }

    public int getFiSpcCnt() {
        return fiSpcCnt;
    }

    public void setFiSpcCnt(int fiSpcCnt) {
        this.fiSpcCnt = fiSpcCnt;
    }

    public int getFiSpStudyCnt() {
        return fiSpStudyCnt;
    }

    public void setFiSpStudyCnt(int fiSpStudyCnt) {
        this.fiSpStudyCnt = fiSpStudyCnt;
    }

    public String getFiSpDate() {
        return fiSpDate;
    }

    public void setFiSpDate(String fiSpDate) {
        this.fiSpDate = fiSpDate;
    }

    public int getFiTran() {
        return fiTran;
    }

    public void setFiTran(int fiTran) {
        this.fiTran = fiTran;
    }

    /**
     * Reads fiTrancCnt even though its name suggests fiTranCnt, and no field with that name
     * exists. Under JavaBeans naming this getter defines a property fiTranCnt with no setter,
     * while setFiTrancCnt defines a separate property fiTrancCnt. A mapper that pairs getters with
     * setters by name may therefore treat the two as different values.
     */
    public int getFiTranCnt() {
        return fiTrancCnt;
    }

    /**
     * The only way to change fiTrancCnt. After setFiTrancCnt(3), both getFiTrancCnt() and
     * getFiTranCnt() return 3.
     */
    public void setFiTrancCnt(int fiTrancCnt) {
        this.fiTrancCnt = fiTrancCnt;
    }

    public int getFiTranStudyCnt() {
        return fiTranStudyCnt;
    }

    public void setFiTranStudyCnt(int fiTranStudyCnt) {
        this.fiTranStudyCnt = fiTranStudyCnt;
    }

    public String getFiTranDate() {
        return fiTranDate;
    }

    public void setFiTranDate(String fiTranDate) {
        this.fiTranDate = fiTranDate;
    }

    public int getFiComl() {
        return fiComl;
    }

    public void setFiComl(int fiComl) {
        this.fiComl = fiComl;
    }

    public int getFiComlcCnt() {
        return fiComlcCnt;
    }

    public void setFiComlcCnt(int fiComlcCnt) {
        this.fiComlcCnt = fiComlcCnt;
    }

    public int getFiComlStudyCnt() {
        return fiComlStudyCnt;
    }

    public void setFiComlStudyCnt(int fiComlStudyCnt) {
        this.fiComlStudyCnt = fiComlStudyCnt;
    }

    public String getFiComlDate() {
        return fiComlDate;
    }

    public void setFiComlDate(String fiComlDate) {
        this.fiComlDate = fiComlDate;
    }

    public int getFiComm() {
        return fiComm;
    }

    public void setFiComm(int fiComm) {
        this.fiComm = fiComm;
    }

    public int getFiCommcCnt() {
        return fiCommcCnt;
    }

    public void setFiCommcCnt(int fiCommcCnt) {
        this.fiCommcCnt = fiCommcCnt;
    }

    public int getFiCommStudyCnt() {
        return fiCommStudyCnt;
    }

    public void setFiCommStudyCnt(int fiCommStudyCnt) {
        this.fiCommStudyCnt = fiCommStudyCnt;
    }

    public String getFiCommDate() {
        return fiCommDate;
    }

    public void setFiCommDate(String fiCommDate) {
        this.fiCommDate = fiCommDate;
    }

    public int getFiComh() {
        return fiComh;
    }

    public void setFiComh(int fiComh) {
        this.fiComh = fiComh;
    }

    public int getFiComhcCnt() {
        return fiComhcCnt;
    }

    public void setFiComhcCnt(int fiComhcCnt) {
        this.fiComhcCnt = fiComhcCnt;
    }

    public int getFiComhStudyCnt() {
        return fiComhStudyCnt;
    }

    public void setFiComhStudyCnt(int fiComhStudyCnt) {
        this.fiComhStudyCnt = fiComhStudyCnt;
    }

    public String getFiComhDate() {
        return fiComhDate;
    }

    public void setFiComhDate(String fiComhDate) {
        this.fiComhDate = fiComhDate;
    }

    public int getFiRec() {
        return fiRec;
    }

    public void setFiRec(int fiRec) {
        this.fiRec = fiRec;
    }

    public int getFiReccCnt() {
        return fiReccCnt;
    }

    public void setFiReccCnt(int fiReccCnt) {
        this.fiReccCnt = fiReccCnt;
    }

    public int getFiRecStudyCnt() {
        return fiRecStudyCnt;
    }

    public void setFiRecStudyCnt(int fiRecStudyCnt) {
        this.fiRecStudyCnt = fiRecStudyCnt;
    }

    public String getFiRecDate() {
        return fiRecDate;
    }

    public void setFiRecDate(String fiRecDate) {
        this.fiRecDate = fiRecDate;
    }

    public int getFiRbc() {
        return fiRbc;
    }

    public void setFiRbc(int fiRbc) {
        this.fiRbc = fiRbc;
    }

    public int getFiRbccCnt() {
        return fiRbccCnt;
    }

    public void setFiRbccCnt(int fiRbccCnt) {
        this.fiRbccCnt = fiRbccCnt;
    }

    public int getFiRbcStudyCnt() {
        return fiRbcStudyCnt;
    }

    public void setFiRbcStudyCnt(int fiRbcStudyCnt) {
        this.fiRbcStudyCnt = fiRbcStudyCnt;
    }

    public String getFiRbcDate() {
        return fiRbcDate;
    }

    public void setFiRbcDate(String fiRbcDate) {
        this.fiRbcDate = fiRbcDate;
    }

    public int getFiSpdrc() {
        return fiSpdrc;
    }

    public void setFiSpdrc(int fiSpdrc) {
        this.fiSpdrc = fiSpdrc;
    }

    public int getFiSpdrccCnt() {
        return fiSpdrccCnt;
    }

    public void setFiSpdrccCnt(int fiSpdrccCnt) {
        this.fiSpdrccCnt = fiSpdrccCnt;
    }

    public int getFiSpdrcStudyCnt() {
        return fiSpdrcStudyCnt;
    }

    public void setFiSpdrcStudyCnt(int fiSpdrcStudyCnt) {
        this.fiSpdrcStudyCnt = fiSpdrcStudyCnt;
    }

    public String getFiSpdrcDate() {
        return fiSpdrcDate;
    }

    public void setFiSpdrcDate(String fiSpdrcDate) {
        this.fiSpdrcDate = fiSpdrcDate;
    }

    public int getFiSpdlc() {
        return fiSpdlc;
    }

    public void setFiSpdlc(int fiSpdlc) {
        this.fiSpdlc = fiSpdlc;
    }

    public int getFiSpdlccCnt() {
        return fiSpdlccCnt;
    }

    public void setFiSpdlccCnt(int fiSpdlccCnt) {
        this.fiSpdlccCnt = fiSpdlccCnt;
    }

    public String getFiSpdlcDate() {
        return fiSpdlcDate;
    }

    public void setFiSpdlcDate(String fiSpdlcDate) {
        this.fiSpdlcDate = fiSpdlcDate;
    }

    public int getFiInterpret() {
        return fiInterpret;
    }

    public void setFiInterpret(int fiInterpret) {
        this.fiInterpret = fiInterpret;
    }

    public int getFiInterpretcCnt() {
        return fiInterpretcCnt;
    }

    public void setFiInterpretcCnt(int fiInterpretcCnt) {
        this.fiInterpretcCnt = fiInterpretcCnt;
    }

    public int getFiInterpretStudyCnt() {
        return fiInterpretStudyCnt;
    }

    public void setFiInterpretStudyCnt(int fiInterpretStudyCnt) {
        this.fiInterpretStudyCnt = fiInterpretStudyCnt;
    }

    public String getFiInterpretDate() {
        return fiInterpretDate;
    }

    public void setFiInterpretDate(String fiInterpretDate) {
        this.fiInterpretDate = fiInterpretDate;
    }

    public int getFiWrtspk() {
        return fiWrtspk;
    }

    public void setFiWrtspk(int fiWrtspk) {
        this.fiWrtspk = fiWrtspk;
    }

    public int getFiWrtspkCnt() {
        return fiWrtspkCnt;
    }

    public void setFiWrtspkCnt(int fiWrtspkCnt) {
        this.fiWrtspkCnt = fiWrtspkCnt;
    }

    public int getFiWrtspkcCnt() {
        return fiWrtspkcCnt;
    }

    public void setFiWrtspkcCnt(int fiWrtspkcCnt) {
        this.fiWrtspkcCnt = fiWrtspkcCnt;
    }

    public int getFiWrtspkStudyCnt() {
        return fiWrtspkStudyCnt;
    }

    public void setFiWrtspkStudyCnt(int fiWrtspkStudyCnt) {
        this.fiWrtspkStudyCnt = fiWrtspkStudyCnt;
    }

    public String getFiWrtspkDate() {
        return fiWrtspkDate;
    }

    public void setFiWrtspkDate(String fiWrtspkDate) {
        this.fiWrtspkDate = fiWrtspkDate;
    }

    public int getFiGrammar() {
        return fiGrammar;
    }

    public void setFiGrammar(int fiGrammar) {
        this.fiGrammar = fiGrammar;
    }

    public int getFiGrammarCnt() {
        return fiGrammarCnt;
    }

    public void setFiGrammarCnt(int fiGrammarCnt) {
        this.fiGrammarCnt = fiGrammarCnt;
    }

    public int getFiGrammarcCnt() {
        return fiGrammarcCnt;
    }

    public void setFiGrammarcCnt(int fiGrammarcCnt) {
        this.fiGrammarcCnt = fiGrammarcCnt;
    }

    public int getFiGrammarTrlCnt() {
        return fiGrammarTrlCnt;
    }

    public void setFiGrammarTrlCnt(int fiGrammarTrlCnt) {
        this.fiGrammarTrlCnt = fiGrammarTrlCnt;
    }

    public int getFiGrammarStudyCnt() {
        return fiGrammarStudyCnt;
    }

    public void setFiGrammarStudyCnt(int fiGrammarStudyCnt) {
        this.fiGrammarStudyCnt = fiGrammarStudyCnt;
    }

    public String getFiGrammarDate() {
        return fiGrammarDate;
    }

    public void setFiGrammarDate(String fiGrammarDate) {
        this.fiGrammarDate = fiGrammarDate;
    }

    public int getFiFib() {
        return fiFib;
    }

    public void setFiFib(int fiFib) {
        this.fiFib = fiFib;
    }

    public int getFiFibCnt() {
        return fiFibCnt;
    }

    public void setFiFibCnt(int fiFibCnt) {
        this.fiFibCnt = fiFibCnt;
    }

    public int getFiFibcCnt() {
        return fiFibcCnt;
    }

    public void setFiFibcCnt(int fiFibcCnt) {
        this.fiFibcCnt = fiFibcCnt;
    }

    public int getFiFibTrlCnt() {
        return fiFibTrlCnt;
    }

    public void setFiFibTrlCnt(int fiFibTrlCnt) {
        this.fiFibTrlCnt = fiFibTrlCnt;
    }

    public int getFiFibStudyCnt() {
        return fiFibStudyCnt;
    }

    public void setFiFibStudyCnt(int fiFibStudyCnt) {
        this.fiFibStudyCnt = fiFibStudyCnt;
    }

    public String getFiFibDate() {
        return fiFibDate;
    }

    public void setFiFibDate(String fiFibDate) {
        this.fiFibDate = fiFibDate;
    }

    /**
     * fiWaq and its two counters are ints with no bounds, so a setter accepts negative values and
     * nothing keeps the counters consistent with each other or with fiWaq.
     */
    public int getFiWaq() {
        return fiWaq;
    }

    public void setFiWaq(int fiWaq) {
        this.fiWaq = fiWaq;
    }

    public int getFiWaqCnt() {
        return fiWaqCnt;
    }

    public void setFiWaqCnt(int fiWaqCnt) {
        this.fiWaqCnt = fiWaqCnt;
    }

    public int getFiWaqcCnt() {
        return fiWaqcCnt;
    }

    /**
     * Like every setter here it replaces the previous value without checking it, so a caller that
     * wants to add to a counter must read it, add, and write it back. Two such sequences running
     * at once on a shared instance can lose an update, because nothing here synchronises access.
     */
    public void setFiWaqcCnt(int fiWaqcCnt) {
        this.fiWaqcCnt = fiWaqcCnt;
    }
}
