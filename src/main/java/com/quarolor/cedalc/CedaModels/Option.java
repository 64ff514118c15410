/*
 * Wraps a single option string for a Question; the no-argument constructor sets it to empty rather
 * than null.
 */
package com.quarolor.cedalc.CedaModels;

public class Option {
    private String fOption;


    public Option() {
        this.fOption = "";
    }

    public Option(String fOption) {
        this.fOption = fOption;
    }

    public void setfOption(String fOption) {
        this.fOption = fOption;
    }

    public String getfOption() {
        return fOption;
    }

}
