package com.quarolor.cedalc.security;

import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Signs in by posting the RequestInfo's login to its path. A 200 answer that sets at least one
 * cookie counts as success, and its cookies are kept in the CookieManager for that path, where
 * CookieManagerVariant.getCookie finds them for the KEY header of the XML requests. The callback
 * always runs on the main thread, success or not.
 */
public class CedaWebAuthenticatorImpl implements Authenticator {

	private final RequestInfo fRequestInfo;
	private final Handler fMainHandler;

	/**
	 * The connection of the sign-in under way, so that close() can end it. Null before and after.
	 */
	private volatile HttpURLConnection fConnection;

	public CedaWebAuthenticatorImpl(RequestInfo requestInfo) {
		this.fRequestInfo = requestInfo;
		this.fMainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void execute(final AuthenticatorCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean bSuccess = signIn();
				fMainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinish(fRequestInfo, bSuccess);
					}
				});
			}
		}).start();
	}

	@Override
	public void close() {
		HttpURLConnection connection = fConnection;
		if (connection != null) {
			connection.disconnect();
		}
	}

	/**
	 * Runs on the worker thread. Any failure (no request info yet, no network, another status,
	 * no cookie) gives false.
	 */
	private boolean signIn() {
		HttpURLConnection connection = null;
		try {
			String path = fRequestInfo.getPath();
			byte[] body = (field("username", fRequestInfo.getUsername())
					+ "&" + field("password", fRequestInfo.getPassword())
					+ "&" + field("auth", fRequestInfo.getAuth())
					+ "&" + field("salt", fRequestInfo.getSalt())).getBytes(StandardCharsets.UTF_8);

			connection = (HttpURLConnection) new URL(path).openConnection();
			fConnection = connection;
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setFixedLengthStreamingMode(body.length);
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			setHeader(connection, "User-Agent", fRequestInfo.getUserAgent());
			setHeader(connection, "Referer", fRequestInfo.getReferer());
			setHeader(connection, "Authorization", fRequestInfo.getAuthorization());

			OutputStream out = connection.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}

			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}

			// Header 0 is the status line. The loop reads every header by index, so that each
			// Set-Cookie line is seen whatever case the server writes its name in.
			boolean bCookie = false;
			CookieManagerUsingCookieManager cookieManager = CookieManagerUsingCookieManager.getInstance();
			for (int i = 1; connection.getHeaderField(i) != null; i++) {
				if ("Set-Cookie".equalsIgnoreCase(connection.getHeaderFieldKey(i))) {
					cookieManager.setCookie(path, connection.getHeaderField(i));
					bCookie = true;
				}
			}
			return bCookie;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			fConnection = null;
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String field(String name, String value) throws UnsupportedEncodingException {
		return name + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	/**
	 * A header whose value is null is left out rather than sent empty.
	 */
	private static void setHeader(HttpURLConnection connection, String name, String value) {
		if (value != null) {
			connection.setRequestProperty(name, value);
		}
	}
}
