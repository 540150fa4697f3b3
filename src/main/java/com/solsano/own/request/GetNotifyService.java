/*
 * Fetches the notification list: the request JSONObject in the first parameter goes to the notify
 * endpoint, and the result is the response or the exception caught on the way.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 * 获取通知列表接口
 */
public class GetNotifyService extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetNotifyService);

	public GetNotifyService(Context context,	RequestServerListener requestServerListener) {
		super(context, requestServerListener);

	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			JSONObject json = (JSONObject) params[0];
			// Any exception from the cast or the request replaces the result, so the returned
			// Object has to be type-checked by whoever receives it.
			result = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
