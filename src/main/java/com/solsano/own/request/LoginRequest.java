/*
 * Submits the login JSON from the first task parameter to the login endpoint and returns the
 * response, or null when the cast or request throws.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/***
 *登录用户
 */
public class LoginRequest extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.LoginService);

	public LoginRequest(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json_return = null;
		try {
			JSONObject json = (JSONObject) params[0];
			// The exception is printed and dropped, so the receiver gets no detail about why the
			// login call failed.
			json_return = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_return;
	}
}
