// Stands in for the Sina Weibo SDK's sign-in token: not signed in until a caller (only a test) sets a token.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

	private String token;

	public void setToken(String token) {
		this.token = token;
	}

	private String uid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * There is no expiry check here, unlike the Weibo SDK token.
	 */
	public boolean isSessionValid() {
		return token != null && token.length() > 0;
	}
}
