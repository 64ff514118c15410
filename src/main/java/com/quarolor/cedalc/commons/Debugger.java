package com.quarolor.cedalc.commons;

import android.util.Log;

/**
 * The Class Debugger.
 */
public class Debugger {

	/** The Constant Debug. */
	public static final boolean Debug = true;

	/**
	 * @param message
	 *            the message
	 * @param tag
	 *            the tag.
	 */
	public static void e(String tag, String message) {
		// Debug is a compile-time constant. Setting it to false drops these log calls from all
		// three methods.
		if (Debug)
			Log.e(tag, message);
	}

	/**
	 * @param message
	 *            the message
	 * @param tag
	 *            the tag.
	 */
	public static void d(String tag, String message) {
		if (Debug)
			Log.d(tag, message);
	}

	/**
	 * @param message
	 *            the message
	 * @param tag
	 *            the tag.
	 */
	public static void i(String tag, String message) {
		if (Debug)
			Log.i(tag, message);
	}

}
