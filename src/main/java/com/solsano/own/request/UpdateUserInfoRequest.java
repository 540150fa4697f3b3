/*
 * Sends the JSONObject in the first parameter to the user-info update endpoint and returns the
 * reply, or null on failure.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 *更新用户信息
 */
public class UpdateUserInfoRequest extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = new MyHttpAPI(
			CommonRequestUrl.UpdateUserInfoService);

	public UpdateUserInfoRequest(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json_return = null;
		try {
			JSONObject json = (JSONObject) params[0];
			// The body is sent as passed; nothing here checks which fields it holds.
			json_return = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_return;
	}
}
