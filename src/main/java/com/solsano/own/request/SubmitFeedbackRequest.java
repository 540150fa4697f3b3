/*
 * Posts the feedback JSON from the first parameter to the reply-adding URL and returns the JSON
 * response, or null after logging any exception.
 */
package com.solsano.own.request;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.net.MyHttpAPI;

import org.json.JSONObject;

/*****
 * 提交反馈意见
 */
public class SubmitFeedbackRequest extends BaseRequestAsyncTask {
	/**
	 * The target is the add-reply URL constant, so feedback goes out through that endpoint.
	 */
	private MyHttpAPI myHttpAPI = new MyHttpAPI(
			CommonRequestUrl.AddReplyService);

	public SubmitFeedbackRequest(Context context,
			RequestServerListener requestServerListener) {
		super(context, requestServerListener);

	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json_return = null;
		try {
			JSONObject json = (JSONObject) params[0];
			json_return = myHttpAPI.requestForJson(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json_return;
	}
}
