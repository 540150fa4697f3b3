/*
 * Builds a fresh request helper on each run, with the city from the first parameter as an encoded
 * query in its URL, then returns the JSON response or the caught exception.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import java.net.URLEncoder;

/*****
 * 获取今日天气
 */
public class GetTodayWeatherService extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = null;

	public GetTodayWeatherService(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			String mCityName = params[0].toString();
			if (mCityName != null) {
				// UTF-8 URL encoding turns spaces into plus signs and escapes non-ASCII bytes, so
				// "New York" becomes city=New+York; the field is overwritten on each run.
				myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetTodayWeatherService
						+ "?city=" + URLEncoder.encode(mCityName, "UTF-8"));
				result = myHttpAPI.requestForJson();
				return result;
			}
		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
