/*
 * Holds the text of one answer choice; the no-argument constructor starts it as an empty string,
 * not null.
 */
package com.quarolor.cedalc.holder;

public class Option {
    private String fOption;

    public Option() {
        fOption = "";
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
