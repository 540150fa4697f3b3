/*
 * Requests the class structure from its endpoint, sending a JSON body only when the caller passes
 * one, and returns null instead of the exception when anything fails.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 * 获取栏目和点播型节目分类结构
 */
public class GetOnlineAndVideoClassRequest extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetOnlineAndVideoClassService);

	public GetOnlineAndVideoClassRequest(Context context, RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json_return = null;
		try {

			// With no parameters the no-argument request is used; a first parameter that is not a
			// JSONObject throws a cast exception and the task returns null.
			if (params.length > 0) {
				JSONObject json = (JSONObject) params[0];
				json_return = myHttpAPI.requestForJson(json);
			} else {
				json_return = myHttpAPI.requestForJson();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_return;
	}
}
