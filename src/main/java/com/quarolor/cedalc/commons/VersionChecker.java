package com.quarolor.cedalc.commons;

/**
 * Interface for version checkers.
 */

public interface VersionChecker {
	/**
	 * GooglePlayVersionChecker returns null when its request fails.
	 */
	String getVersion();
}
