/*
 * Sends the JSON query in the first parameter to the related-news endpoint in the background and
 * returns the response, or the exception if it fails.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/**** 获取相关新闻列表 */
public class GetRelatedNewsService extends BaseRequestAsyncTask {
	
	private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetRelatedNewsService);
	
	public GetRelatedNewsService(Context context,	RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			JSONObject json = (JSONObject) params[0];
			// A JSON answer and a failure can't be told apart by nullness alone; the receiver has
			// to check whether the result is an Exception.
			result = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
