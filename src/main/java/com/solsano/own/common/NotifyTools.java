/*
 * Turns a pushed JSON message into a status-bar notification. showPushNotify parses the response
 * and acts only on result "1" with a suitable uptime. It then either notifies about a news item,
 * skipping ids already listed by addNotifiedId, or tells a logged-in user about a comment reply.
 * addNotifiedId keeps the ids already shown as a comma-delimited string in shared preferences.
 */
package com.solsano.own.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.ui.MyCommentActivity;
import com.solsano.sxfnandroid.ui.NewsDetailActivity;

import org.json.JSONObject;

public class NotifyTools {
	
	public static void showPushNotify(Context context, String response)
			throws Exception {
		
		JSONObject messageJSON = new JSONObject(response);
		String result = UtilTools.getJSONString("result", messageJSON);
		if (result.equals("1")) {
			String uptime = UtilTools.getJSONString("uptime", messageJSON);
			
			// A message without uptime, or one for which DateHelper.timeCompare(now, uptime)
			// returns anything but -1, is dropped without notice.
			if (uptime != null && DateHelper.timeCompare(DateHelper.getNow(), uptime)==-1) {
				if (messageJSON.has("newsid")) {
					String newsid = UtilTools.getJSONString("newsid", messageJSON);
					String summary = UtilTools.getJSONString("summary", messageJSON);
					String title = UtilTools.getJSONString("title", messageJSON);
					
					Intent intent = new Intent(context,
							NewsDetailActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra(CommonData.INTENT_NEWS_ID, newsid);
					intent.putExtra(CommonData.INTENT_NEWS_TITLE, title);
					
					SharedPreferences sp = context.getSharedPreferences(
							CommonData.SPNOTIFYSETTINGNAME, Context.MODE_PRIVATE);
					String ids = sp.getString(CommonData.SPNOTIFIEDID, null);
					// Each id is wrapped in commas before the search, so id 12 does not match a
					// stored 123. A notification is also held back when the feeds-mode setting is
					// off; that setting defaults to on.
					if ((ids == null || !ids.contains("," + newsid + ","))
							&& UtilTools.getBooleanSharedPreferences(context,
									CommonData.SPSETTINGNAME,
									CommonData.SPFEEDSMODE, true)) {
							// The news id is also used as the notification id, so it must parse as
							// an Integer; a non-numeric id throws out of this method.
							UtilTools.startNotify(context,
									R.drawable.ic_launcher, title, summary,
									Integer.valueOf(newsid), intent, true, true,
									true);
					}

					// The id is recorded even when the notification was held back.
					addNotifiedId(context, CommonData.SPNOTIFIEDID,
							newsid.toString());
				} else if (messageJSON.has("commentid")) {
					if(UtilTools.isLogin()) {
						String title = "《第1新闻》提示";
						String summary = "您有一条新的消息，请查看“我的评论”。";
						Intent intent = new Intent(context, MyCommentActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra(CommonData.INTENT_NOTIFICATION, true);
						// All comment notices use id 0, so a new one replaces the previous notice
						// instead of stacking. The stored flag marks that MyCommentActivity has
						// something new to show.
						int id = 0;
						
						UtilTools.startNotify(context,
								R.drawable.ic_launcher, title, summary,
								id, intent,
								true, true,
								true);
						UtilTools.setBooleanSharedPreferences(context,
								CommonData.SP_NOTIFY,
								CommonData.KEY_NOTIFY_MYCOMMENT,
								true);
						
					}
				}
			}

		}

	}
	
	/*
	 * 将newsid,itemid或commentid添加到SharedPreferences里
	 * 在系统条中显示notify时判断该newsid,itemid或commentid是否已经被显示过
	 */
	public static boolean addNotifiedId(Context aContext, String spname,
			String newsid) {
		SharedPreferences sp = aContext.getSharedPreferences(
				CommonData.SPNOTIFYSETTINGNAME, Context.MODE_PRIVATE);
		// Example: with nothing stored, id 12 gives ",12,", and adding 34 then gives ",12,34,".
		// Once the string is longer than 50 characters, the next new id starts the list over,
		// giving for example ",99,". The method returns true only for an id already present, and
		// then writes nothing; otherwise it writes the list and returns false.
		String ids = sp.getString(spname, null);
		if (ids != null) {
			if (ids.contains("," + newsid + ",")) {
				return true;
			} else {
				if (ids.length() > 50) {// 记录过长时清空重新记录
					ids = ",";
				}
				ids = ids + newsid + ",";
			}
		} else {
			ids = "," + newsid + ",";
		}
		SharedPreferences.Editor e = sp.edit();
		e.putString(spname, ids);
		e.commit();
		return false;
	}

}
