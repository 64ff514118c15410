package com.quarolor.cedalc.security;

/**
 * Makes the app key that is sent as Auth and mixed into the sign-in password.
 */
public interface KeyGenerator {
	String generate();
}
