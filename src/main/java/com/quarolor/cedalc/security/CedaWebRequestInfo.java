/*
 * An unchangeable set of sign-in and header values: the Builder gathers up to eight strings, and
 * build() copies them into final fields through the private constructor. CedaWebAuthenticatorImpl
 * reads them back through the getters. It sends a null form value as an empty field and leaves out
 * any header whose value is null.
 */
package com.quarolor.cedalc.security;

/**
 * An unchangeable RequestInfo, made through its Builder. Values that are never set stay null.
 */
public class CedaWebRequestInfo implements RequestInfo {

	private final String fsPath;
	private final String fsAuth;
	private final String fsUsername;
	private final String fsPassword;
	private final String fsReferer;
	private final String fsUserAgent;
	private final String fsSalt;
	private final String fsAuthorization;

	/**
	 * Each builder field is copied once here. Setters called on the Builder after build() leave
	 * this instance unchanged, so one Builder can make several instances that differ only in the
	 * fields changed between calls.
	 */
	private CedaWebRequestInfo(Builder builder) {
		this.fsPath = builder.fsPath;
		this.fsAuth = builder.fsAuth;
		this.fsUsername = builder.fsUsername;
		this.fsPassword = builder.fsPassword;
		this.fsReferer = builder.fsReferer;
		this.fsUserAgent = builder.fsUserAgent;
		this.fsSalt = builder.fsSalt;
		this.fsAuthorization = builder.fsAuthorization;
	}

	/**
	 * The sign-in address, opened with new URL by the authenticator and also used as the address
	 * its cookies are stored under. A null path makes that sign-in report failure.
	 */
	@Override
	public String getPath() {
		return fsPath;
	}

	@Override
	public String getUsername() {
		return fsUsername;
	}

	@Override
	public String getPassword() {
		return fsPassword;
	}

	@Override
	public String getUserAgent() {
		return fsUserAgent;
	}

	@Override
	public String getSalt() {
		return fsSalt;
	}

	@Override
	public String getAuth() {
		return fsAuth;
	}

	@Override
	public String getReferer() {
		return fsReferer;
	}

	/**
	 * Sent as the Authorization header only when it is not null.
	 */
	@Override
	public String getAuthorization() {
		return fsAuthorization;
	}

	/**
	 * Each setter overwrites its own field and returns this, so calls chain. Setting a field twice
	 * keeps the last value, and a field never set reaches the built instance as null.
	 */
	public static class Builder {
		private String fsPath;
		private String fsAuth;
		private String fsUsername;
		private String fsPassword;
		private String fsReferer;
		private String fsUserAgent;
		private String fsSalt;
		private String fsAuthorization;

		public Builder() {
		}

		public Builder setPath(String fsPath) {
			this.fsPath = fsPath;
			return this;
		}

		public Builder setAuth(String fsAuth) {
			this.fsAuth = fsAuth;
			return this;
		}

		public Builder setUsername(String fsUsername) {
			this.fsUsername = fsUsername;
			return this;
		}

		public Builder setPassword(String fsPassword) {
			this.fsPassword = fsPassword;
			return this;
		}

		public Builder setReferer(String fsReferer) {
			this.fsReferer = fsReferer;
			return this;
		}

		public Builder setUserAgent(String fsUserAgent) {
			this.fsUserAgent = fsUserAgent;
			return this;
		}

		public Builder setSalt(String fsSalt) {
			this.fsSalt = fsSalt;
			return this;
		}

		public Builder setAuthorization(String fsAuthorization) {
			this.fsAuthorization = fsAuthorization;
			return this;
		}

		/**
		 * Every call makes a new instance from the Builder's current values.
		 */
		public CedaWebRequestInfo build() {
			return new CedaWebRequestInfo(this);
		}
	}
}
