/*
 * Requests one Weibo user's profile from the users/show endpoint, using the access token given to
 * the constructor. The result is delivered to the supplied listener.
 */
package com.solsano.sinaweibo;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.AbsOpenAPI;
import com.solsano.own.tools.ViewTools;

public class AccountRequest extends AbsOpenAPI {
	private final String ACCOUNT_URL = "https://api.weibo.com/2/users/show.json";

	public AccountRequest(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	public void request(Context ctx,String uid,RequestListener listener) {
		// A null or empty uid sends no request; a toast is shown instead, and the listener is
		// never called.
		if (!TextUtils.isEmpty(uid)) {
			WeiboParameters params = new WeiboParameters();
			params.add("uid", uid);
			request(ACCOUNT_URL, params, "GET", listener);
		}else {
			ViewTools.showShortToast(ctx, "error:uid isEmpty");
		}
	}
}
