package com.quarolor.cedalc.security;

/**
 * Signs in to the learning server with a RequestInfo.
 */
public interface Authenticator {

	interface AuthenticatorCallback {
		/**
		 * Called once on the main thread when the sign-in has finished, whether it worked or not.
		 */
		void onFinish(RequestInfo requestInfo, boolean bSuccess);
	}

	/**
	 * Starts the sign-in in the background and returns at once.
	 */
	void execute(AuthenticatorCallback callback);

	/**
	 * Ends a sign-in that is still under way; its callback then reports failure.
	 */
	void close();
}
