/*
 * Each start command sends one notification request with empty JSON parameters and hands the
 * result, as a string, to NotifyTools to show. The service offers no binding, and repeated starts
 * are meant to come from the alarm set up in PushUtils.
 */
package com.solsano.sxfnandroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solsano.own.base.BaseRequestAsyncTask.RequestServerListener;
import com.solsano.own.common.NotifyTools;
import com.solsano.own.request.GetNotifyService;

import org.json.JSONObject;

/*****
 * 轮询推送服务：每次启动向服务器取一次通知
 */
public class PushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new GetNotifyService(this, new RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				try {
					// Any exception here, including one from a null result, is only printed, so a
					// failed poll shows nothing.
					NotifyTools.showPushNotify(PushService.this, result.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute(new JSONObject());
		// With START_NOT_STICKY, the system does not restart a killed service unless a new start
		// intent is pending.
		return START_NOT_STICKY;
	}
}
