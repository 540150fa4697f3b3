// Stands in for the Sina Weibo SDK's OpenAPI base: a sign-in service that contacts nothing.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * Without a valid token a request is refused through onError("not signed in"). With one it still
 * fetches nothing: onComplete gets the account asked for by its uid, as users/show names it.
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
		String uid = params.get("uid");
		listener.onComplete("{\"idstr\":\"" + uid + "\",\"screen_name\":\"微博用户" + uid + "\"}");
	}
}
