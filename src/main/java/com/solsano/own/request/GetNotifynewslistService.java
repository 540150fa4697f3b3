/*
 * Sends the request JSONObject from the first parameter through a helper bound to the news-list
 * URL and returns the response or the exception raised on the way.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 * 获取新闻列表接口
 */
public class GetNotifynewslistService extends BaseRequestAsyncTask {
	/**
	 * Bound to the same URL constant as the news-list task, so both classes send to one endpoint
	 * and behave alike.
	 */
	private MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetNewsListService);

	public GetNotifynewslistService(Context context,	RequestServerListener requestServerListener) {
		super(context, requestServerListener);

	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			JSONObject json = (JSONObject) params[0];
			result = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
