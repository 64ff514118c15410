package com.quarolor.cedalc.security;

/**
 * What a request to the learning server carries: the sign-in form (path, username, password) and
 * the values the XML requests send as headers (User-Agent, Salt, Auth, Referer, Authorization).
 */
public interface RequestInfo {

	/**
	 * The sign-in address, e.g. web_login.php.
	 */
	String getPath();

	String getUsername();

	/**
	 * The MD5 that LCApplication builds. The XML requests also mix it into their KEY header.
	 */
	String getPassword();

	/**
	 * The User-Agent header value.
	 */
	String getUserAgent();

	String getSalt();

	String getAuth();

	String getReferer();

	/**
	 * A complete Authorization header value, see SecurityHelper.encodeAuth.
	 */
	String getAuthorization();
}
