/*
 * Fetches weekly weather for the city in the first parameter by building a helper on the weather
 * URL with the city as an encoded query, returning the JSON response or the exception.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import java.net.URLEncoder;

/*****
 * 获取周天气
 * 
 */
public class GetWeekWeatherService extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = null;

	public GetWeekWeatherService(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			String mCityName = params[0].toString();
			if (mCityName != null) {
				// The full city name is encoded as given; nothing is trimmed from it first.
				myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetWeatherService
						+ "?city=" + URLEncoder.encode(mCityName, "UTF-8"));
				result = myHttpAPI.requestForJson();
			}

		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
