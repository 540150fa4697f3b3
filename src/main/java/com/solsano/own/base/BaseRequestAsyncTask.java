/*
 * Base for server requests. Before the subclass's background work, a listener given to the
 * constructor is told that the request began. After it, the listener gets the raw result; with no
 * listener, the result is read as a JSON object and a message is shown to the user.
 */
package com.solsano.own.base;

import android.content.Context;
import android.os.AsyncTask;

import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonResult;
import com.solsano.own.tools.ViewTools;

import org.json.JSONObject;

public abstract class BaseRequestAsyncTask extends AsyncTask<Object, Object, Object> {
	protected RequestServerListener requestServerListener;
	protected Context context;
	public interface RequestServerListener {
		public void onRequestServerBegin();
		public void onRequestServerEnd(Object result);
	}
	
	/**
	 * Leaves listener and context null, so results always go through the default handling below.
	 */
	public BaseRequestAsyncTask() {
	
	}
	
	public BaseRequestAsyncTask(Context context,RequestServerListener requestServerListener) {
		this.requestServerListener = requestServerListener;
		this.context = context;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (requestServerListener != null) {
			requestServerListener.onRequestServerBegin();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			if (requestServerListener != null){
				requestServerListener.onRequestServerEnd(result);
			}else {
				// A success result does nothing. A MESSAGE result shows the server's message text.
				// Any other value, null included, shows a network error.
				if (result != null && ((JSONObject)result).get("result").equals(CommonResult.SUCCESS)) {
					
				}else if(result != null && ((JSONObject)result).getString("result").equals(CommonResult.MESSAGE)){
					// Shows the message only if the requesting screen is still the current
					// activity, so it does not appear over another screen.
					if (context == CommonData.currentActivity) {
						ViewTools.showMessage(CommonData.currentActivity, ((JSONObject)result).getString("message"));
					}
				}else{
					if (context == CommonData.currentActivity) {
						ViewTools.showMessage(CommonData.currentActivity, "网络错误");
					}
				}
			}
		} catch (Exception e) {
			// A result that is not a JSONObject, or lacks a result or message key, fails here and
			// is only printed.
			e.printStackTrace();
		}
	}

}
