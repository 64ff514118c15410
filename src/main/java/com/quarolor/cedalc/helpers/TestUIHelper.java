/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.quarolor.cedalc.helpers;

public interface TestUIHelper {

}
