package com.quarolor.cedalc.security;

/**
 * The app key is the MD5 of the app name, so the same name always gives the same key and the
 * server can work it out again from the name alone.
 */
public class CedaWebKeyGeneratorImpl implements KeyGenerator {

	private final String fsAppName;

	public CedaWebKeyGeneratorImpl(String appName) {
		this.fsAppName = appName;
	}

	@Override
	public String generate() {
		return SecurityHelper.MD5(fsAppName);
	}
}
