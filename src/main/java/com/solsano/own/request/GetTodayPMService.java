/*
 * Calls the PM endpoint with a plain HTTP GET instead of the shared request helper, passing the
 * city from the first parameter as a URL-encoded query, and returns the parsed JSON body or the
 * exception thrown.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*****
 * 获取今日PM2.5
 * 
 */
public class GetTodayPMService extends BaseRequestAsyncTask {
	private MyHttpAPI myHttpAPI = null;

	public GetTodayPMService(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);
	}

	@Override
	protected Object doInBackground(Object... params) {
		Object result = null;
		try {
			String mCityName = params[0].toString();
			// An empty name makes the substring end index -1, which throws and is returned as the
			// exception; a three-character name is sent as its first two characters.
			if (mCityName != null) {
				// 去掉城市名的最后一个字符
				mCityName = mCityName.substring(0, mCityName.length() - 1);
				// The city is URL-encoded into the query.
				HttpGet request = new HttpGet(CommonRequestUrl.GetTodayPMService + "?city="
						+ URLEncoder.encode(mCityName, "UTF-8"));
				
				HttpClient httpClient = new DefaultHttpClient();
				// 执行httpget连接
				HttpResponse response = httpClient.execute(request);
				String backstr = EntityUtils.toString(response.getEntity());
				// A body that is not valid JSON throws here and also comes back as the exception.
				result = new JSONObject(backstr);
				return result;
			}
		} catch (Exception e) {
			result = e;
			e.printStackTrace();
		}
		return result;
	}
}
