/*
 * Requests the video list by posting the first parameter's JSONObject to its endpoint, returning
 * the response or null when anything throws.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 * 获取点播节目列表
 */
public class GetVideoListRequest extends BaseRequestAsyncTask {

	private MyHttpAPI myHttpAPI = new MyHttpAPI(
			CommonRequestUrl.GetVideoListService);

	public GetVideoListRequest(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json_return = null;
		try {

			JSONObject json = (JSONObject) params[0];
			// If the request returns null without throwing, the receiver sees the same null as for
			// a failure.
			json_return = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_return;
	}
}
