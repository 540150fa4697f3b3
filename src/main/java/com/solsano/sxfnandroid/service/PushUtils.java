/*
 * Schedules a repeating alarm that starts the given service class with the given action, first at
 * once and then every interval.
 */
package com.solsano.sxfnandroid.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/*****
 * 轮询推送：定时启动服务
 */
public class PushUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 with a matching intent yields the same PendingIntent, so calling again
		// replaces the earlier alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME does not wake the device, so polls wait until it is awake. seconds must
		// stay at or below 2147483 for the int product in milliseconds to stay positive.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000, pendingIntent);
	}
}
