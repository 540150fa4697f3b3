/*
 * Posts the JSONObject in the first parameter to the program-list endpoint and returns the
 * response, or the exception object when the cast or request throws.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 * 获取节目列表
 */
public class GetProgramListRequest extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = new MyHttpAPI(
			CommonRequestUrl.GetProgramListService);

	public GetProgramListRequest(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			JSONObject json = (JSONObject) params[0];
			result = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			// The exception is returned as well as printed, so the receiver can report the
			// failure; an empty parameter list ends here as an index exception.
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
