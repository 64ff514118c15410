/*
 * Holds two point counts, fiToday and fiTotal. Both are zero until set through the two-argument
 * constructor or the setters.
 */
package com.quarolor.cedalc.holder;

public class Points {
    private int fiToday;
    private int fiTotal;

    public Points() {}

    public Points(int fiToday, int fiTotal) {
        this.fiToday = fiToday;
        this.fiTotal = fiTotal;
    }

    public void setFiToday(int fiToday) {
        this.fiToday = fiToday;
    }

    public void setFiTotal(int fiTotal) {
        this.fiTotal = fiTotal;
    }

    public int getFiToday() {
        return fiToday;
    }

    public int getFiTotal() {
        return fiTotal;
    }
}
