package com.solsano.sxfnandroid.receiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.tools.DateHelper;
import com.solsano.sxfnandroid.R;

/**
 * 闹钟数据接收类
 * 
 */
@SuppressLint("SimpleDateFormat")
public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Kept only so showProgramNotification can reach the system services of the current
	 * broadcast.
	 */
	private Context context;

	/**
	 * 闹钟到点时，查询当前日期和提醒时间对应的节目，逐条发出提醒。
	 */
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		//查询数据库中当前日期、当前时间需要提醒的节目，逐条发出通知
		{
			String strnowday=DateHelper.getNowDate();
			String strnowtime=DateHelper.getNowHHmm();
			// Rows match only on exact string equality, so stored datetime and notifytime must use
			// the same formats as DateHelper's current date and HH:mm values.
			String where="datetime=? and notifytime=?";
			String[] args={strnowday,strnowtime};
			Cursor cursor=BaseApplication.getSelf().getYGDbHelper().select(where,args);
			int id_ntime=cursor.getColumnIndex("notifytime");
			int id_station=cursor.getColumnIndex("station");
			int id_programname=cursor.getColumnIndex("program");
			// i becomes both the notification id and the PendingIntent request code, so each row
			// in this alarm gets a distinct notification; ids restart at 0 on every alarm and
			// replace earlier notifications that used the same numbers.
			int i=0;
			while(cursor.moveToNext()){
				String notifyTime=cursor.getString(id_ntime);
				String stationname=cursor.getString(id_station);
				String programname=cursor.getString(id_programname);
				showProgramNotification(notifyTime, stationname,programname,i);
				i++;
			}
			// Closed only after the loop; an exception while reading rows or notifying would leave
			// the cursor open.
			cursor.close();
		}
	}
	
	/***
	 * 显示收听节目提醒信息：在状态栏弹出提醒内容，点击后在NotifyDialogActivity界面以窗口模式完整提醒
	 * @param time 时间
	 * @param stationName 频道名称
	 * @param programName 节目名称
	 * @param idNumber 通知编号
	 */
	private void showProgramNotification(String time,String stationName,String programName,int idNumber){
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); 
		// 定义Notification的各种属性
		Notification notification = new Notification(); 
		notification.icon = R.drawable.ic_launcher;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		String tickerText = "示例频道客户端提示-您预定的节目：《"+programName+"》开始了";
				
		notification.tickerText = tickerText; 
		String title="节目预定提醒：";
		String contentText=stationName+"-"+time+"-"+programName+"开始了";
		notification.defaults = Notification.DEFAULT_SOUND;  
		notification.audioStreamType= Notification.STREAM_DEFAULT;
		
		try {
			// The activity is looked up by name, so renaming or moving NotifyDialogActivity fails
			// silently here and no notification is shown.
			Intent intent=new Intent(context, Class.forName("com.solsano.sxfnandroid.ui.NotifyDialogActivity"));
			intent.putExtra("programName", programName);
			intent.putExtra("stationName", stationName);
			// NEW_TASK is required because the activity is started from a receiver context, not
			// from an activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// A distinct request code per idNumber keeps the PendingIntents of one alarm separate;
			// UPDATE_CURRENT gives a later alarm's PendingIntent of the same number its own
			// extras; ONE_SHOT lets each be used once.
			PendingIntent pendingIntent=PendingIntent.getActivity(context, idNumber, intent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setLatestEventInfo(context, title,contentText, pendingIntent);
			notificationManager.notify(idNumber, notification);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} 
	}
}
