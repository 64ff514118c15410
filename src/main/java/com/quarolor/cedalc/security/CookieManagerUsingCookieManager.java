package com.quarolor.cedalc.security;

import android.webkit.CookieManager;

/**
 * A CookieManagerVariant kept in android.webkit.CookieManager. The authenticator stores the
 * sign-in's cookies through setCookie, and getCookie reads them back for that same address.
 */
public class CookieManagerUsingCookieManager implements CookieManagerVariant {

	private static CookieManagerUsingCookieManager sInstance;

	/**
	 * The address the last cookies were stored for. Null until a sign-in has stored one.
	 */
	private volatile String fsUrl;

	private CookieManagerUsingCookieManager() {
	}

	public static synchronized CookieManagerUsingCookieManager getInstance() {
		if (sInstance == null) {
			sInstance = new CookieManagerUsingCookieManager();
		}
		return sInstance;
	}

	/**
	 * Stores one Set-Cookie header value for url, and makes url the address getCookie reads.
	 */
	public void setCookie(String url, String cookie) {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
		cookieManager.flush();
		fsUrl = url;
	}

	@Override
	public String getCookie() {
		String url = fsUrl;
		if (url == null) {
			return "";
		}
		String cookie = CookieManager.getInstance().getCookie(url);
		return cookie == null ? "" : cookie;
	}
}
