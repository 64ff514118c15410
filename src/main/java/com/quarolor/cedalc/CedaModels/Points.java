/*
 * Holds two point counts, today's and a total; the no-argument constructor leaves both at zero,
 * and each is set on its own with no link between them.
 */
package com.quarolor.cedalc.CedaModels;

public class Points {
    private int fiToday;
    private int fiTotal;

    public Points () {};

    public Points (int fiToday, int fiTotal) {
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
