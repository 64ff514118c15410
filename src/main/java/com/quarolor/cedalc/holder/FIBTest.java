package com.quarolor.cedalc.holder;

/**
 * Adds nothing to GrammarTest beyond passing the set to its constructor.
 */
public class FIBTest extends GrammarTest {
    public FIBTest(Set set) {
        super(set);
    }

}
