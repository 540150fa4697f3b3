// Stands in for the Sina Weibo SDK's OpenAPI base: a sign-in service that contacts nothing.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Without a valid token a request is refused through onError("not signed in"). With one it still
 * fetches nothing real: onComplete gets back only the request it was asked to send
 * ("METHOD url?query").
 */
public abstract class AbsOpenAPI {

	protected Oauth2AccessToken mAccessToken;

	public AbsOpenAPI(Oauth2AccessToken accessToken) {
		mAccessToken = accessToken;
	}

	protected void request(String url, WeiboParameters params, String method, RequestListener listener) {
		if (mAccessToken == null || !mAccessToken.isSessionValid()) {
			listener.onError("not signed in");
			return;
		}
		listener.onComplete(method + " " + url + "?" + params);
	}
}
