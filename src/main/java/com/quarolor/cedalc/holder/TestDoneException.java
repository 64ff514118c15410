/*
 * A checked throwable with a message; it extends Throwable directly, so catch (Exception) misses
 * it.
 */
package com.quarolor.cedalc.holder;

public class TestDoneException extends Throwable {
    public TestDoneException(String msg) {
        super(msg);
    }
}
