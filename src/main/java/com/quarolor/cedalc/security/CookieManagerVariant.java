package com.quarolor.cedalc.security;

/**
 * Gives the session cookie that the sign-in left, which the XML requests hash into their KEY
 * header.
 */
public interface CookieManagerVariant {

	/**
	 * The cookies of the signed-in site as "name=value; name2=value2", or "" when there are none
	 * yet.
	 */
	String getCookie();
}
