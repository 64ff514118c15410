/*
 * Reuses the grammar test screen as is, adding no behavior of its own.
 */
package com.quarolor.cedalc.studies;

import android.os.Bundle;

public class FIBTestActivity extends GrammarTestActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
