/*
 * Static helpers shared across the app: typed SharedPreferences access, reflection-based filling
 * of beans from JSON through their public setters, saving and restoring the logged-in user and
 * location between SharedPreferences and the static holders in BaseApplication and
 * CommonStaticData, comma-wrapped id sets for read news and gifts, notifications on one channel,
 * and a file download. The download is three pieces used together: a progress dialog, a
 * main-looper Handler reacting to the DOWN_* messages, and a blocking downloader that posts those
 * messages and watches isStop.
 */
package com.solsano.own.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.NewsPictureBean;
import com.solsano.own.bean.NewsVideoBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonStaticData;

/**
 * 通用工具：SharedPreferences、json转bean、登录信息、已读标记、定位信息、通知、下载
 */
public class UtilTools {
	// 下载中置为true则停止下载
	public static boolean isStop = false;

	/**
	 * SPREADNEWS and SPGIFT are separate preference files, each keeping one ",id1,id2," string
	 * under the key SP_IDS.
	 */
	private static final String SPREADNEWS = "spreadnews";// 已读新闻id
	private static final String SPGIFT = "spgift";// 已参与的福利id
	private static final String SP_IDS = "ids";
	private static final String SPLOCATION = "splocation";// 定位信息
	/**
	 * Keys in CommonData.SP_USERINFO; setSPFromLoginUserBean and initLoginUserBeanFromSP must use
	 * the same ones.
	 */
	private static final String KEY_USERID = "key_userid";
	private static final String KEY_USERNAME = "key_username";
	private static final String KEY_NICKNAME = "key_nickname";
	private static final String KEY_PHONENUM = "key_phonenum";
	private static final String KEY_EMAIL = "key_email";
	private static final String KEY_USERSEX = "key_usersex";
	/**
	 * Channel id for every notification built here on API 26 and later.
	 */
	private static final String CHANNEL_ID = "sxfn";
	/**
	 * Separator inside multi-value strings; NStringTools.nSplit matches it literally.
	 */
	private static final String SPLIT = "{$}";

	// 下载的消息
	private static final int DOWN_UPDATE = 1;
	/**
	 * Message what values exchanged between downLoadWithHandlerFromUrl and the handler from
	 * getDownLoadHandler.
	 */
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = -1;

	/******************** SharedPreferences ********************/

	public static String getStringSharedPreferences(Context context, String name, String key, String defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setStringSharedPreferences(Context context, String name, String key, String value) {
		// commit writes synchronously, so each setter here blocks until the value is stored.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean getBooleanSharedPreferences(Context context, String name, String key, boolean defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setBooleanSharedPreferences(Context context, String name, String key, boolean value) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public static int getIntSharedPreferences(Context context, String name, String key, int defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static void clearSharedPreferences(Context context, String name) {
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/******************** json ********************/

	/**
	 * json的字符串值，没有该字段或为null时返回null
	 */
	public static String getJSONString(String key, JSONObject json) {
		// isNull is true both for a missing key and for JSON null, so neither turns into text;
		// other values are coerced to strings by optString.
		return json.isNull(key) ? null : json.optString(key);
	}

	/**
	 * json数组转为bean列表：每个对象新建一个clazz，按setter名（setNewstitle对应newstitle）赋值
	 */
	public static List<BaseBean> getListFromJSONArray(JSONArray array, BaseBean bean, Class<?> clazz) throws JSONException {
		// clazz must be a BaseBean subtype or the cast throws ClassCastException; a JSONException
		// from any element aborts the whole list.
		List<BaseBean> list = new ArrayList<BaseBean>();
		for (int i = 0; i < array.length(); i++) {
			list.add((BaseBean) getBeanFromJSONObject(array.getJSONObject(i), clazz));
		}
		return list;
	}

	/**
	 * json对象转为bean，按setter名赋值，支持String、Integer、int字段
	 */
	public static <T> T getBeanFromJSONObject(JSONObject json, Class<T> clazz) throws JSONException {
		T bean;
		try {
			// Needs an accessible no-argument constructor; failure is rethrown as JSONException
			// naming the class.
			bean = clazz.newInstance();
		} catch (Exception e) {
			throw new JSONException("cannot create " + clazz.getName());
		}
		// getMethods also returns public setters declared in superclasses.
		for (Method method : clazz.getMethods()) {
			String key = getSetterKey(method);
			// Setters with no matching key, or whose value is JSON null, leave the bean's default.
			if (key == null || json.isNull(key)) {
				continue;
			}
			// Only String, Integer and int parameters are filled; other setter types are skipped.
			// getString turns numbers into text, while getInt accepts numeric strings and throws
			// JSONException, ending the whole conversion, when a value cannot be read as a number.
			Class<?> type = method.getParameterTypes()[0];
			if (type == String.class) {
				setValue(bean, method, json.getString(key));
			} else if (type == Integer.class || type == int.class) {
				setValue(bean, method, json.getInt(key));
			}
		}
		return bean;
	}

	/**
	 * setXxx(一个参数)对应的json字段名xxx，不是setter时返回null
	 */
	private static String getSetterKey(Method method) {
		String name = method.getName();
		if (!name.startsWith("set") || name.length() < 4 || method.getParameterTypes().length != 1) {
			return null;
		}
		// Only the fourth character is lowercased: setNewsTitle maps to newsTitle. Any
		// one-argument method starting with set counts, so setup(x) maps to up.
		return Character.toLowerCase(name.charAt(3)) + name.substring(4);
	}

	private static void setValue(Object bean, Method method, Object value) {
		try {
			// Invocation errors are printed and swallowed, leaving that field unset.
			method.invoke(bean, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把当前定位（坐标和地址）填入bean中名为coordinate、location的字段（有这些setter时）
	 */
	public static <T extends BaseBean> T getLocationBean(T bean) {
		// A bean with neither setter comes back unchanged; a setter whose type rejects the value
		// is skipped inside setValue.
		for (Method method : bean.getClass().getMethods()) {
			String key = getSetterKey(method);
			if ("coordinate".equals(key)) {
				setValue(bean, method, CommonStaticData.LOCATION_COORDINATE);
			} else if ("location".equals(key)) {
				setValue(bean, method, CommonStaticData.LOCATION_ADDRESS);
			}
		}
		return bean;
	}

	/**
	 * 图集：标题、地址、描述各用"{$}"连接，按位置对应成NewsPictureBean，空地址跳过
	 */
	public static List<BaseBean> getPicUrls(String titles, String urls, String descriptions) {
		List<BaseBean> list = new ArrayList<BaseBean>();
		// urls decides how many items exist; a null or empty urls gives an empty list, not null.
		List<String> urlList = NStringTools.nSplit(urls, SPLIT);
		if (urlList == null) {
			return list;
		}
		List<String> titleList = NStringTools.nSplit(titles, SPLIT);
		List<String> descriptionList = NStringTools.nSplit(descriptions, SPLIT);
		// Titles and descriptions stay aligned by index even when a url is skipped: urls
		// "u1{$}{$}u3" with titles "t1{$}t2" gives (u1,t1) and (u3,""), since index 2 has no
		// title.
		for (int i = 0; i < urlList.size(); i++) {
			if (urlList.get(i).equals("")) {
				continue;
			}
			NewsPictureBean bean = new NewsPictureBean();
			bean.setUrl(urlList.get(i));
			bean.setTitle(titleList != null && i < titleList.size() ? titleList.get(i) : "");
			bean.setDescription(descriptionList != null && i < descriptionList.size() ? descriptionList.get(i) : "");
			list.add(bean);
		}
		return list;
	}

	/**
	 * 视频地址用"{$}"连接，拆成NewsVideoBean，空地址跳过
	 */
	public static List<BaseBean> getVideoUrls(String urls) {
		List<BaseBean> list = new ArrayList<BaseBean>();
		List<String> urlList = NStringTools.nSplit(urls, SPLIT);
		if (urlList == null) {
			return list;
		}
		// Empty pieces come from consecutive separators, so "v1{$}{$}v2" yields two beans.
		for (String url : urlList) {
			if (!url.equals("")) {
				NewsVideoBean bean = new NewsVideoBean();
				bean.setUrl(url);
				list.add(bean);
			}
		}
		return list;
	}

	/******************** 登录用户 ********************/

	public static boolean isLogin() {
		// A user object without a userid does not count as logged in.
		return BaseApplication.getLoginUserBean() != null
				&& BaseApplication.getLoginUserBean().getUserid() != null;
	}

	/**
	 * 用服务器返回的用户json设置当前登录用户
	 */
	public static void setLoginUserBean(JSONObject json) throws JSONException {
		// Only changes the in-memory user; setSPFromLoginUserJson is the one that persists.
		BaseApplication.setLoginUserBean(getBeanFromJSONObject(json, LoginUserBean.class));
	}

	/**
	 * 保存登录用户到SP，为null的字段不改
	 */
	public static void setSPFromLoginUserBean(Context context, LoginUserBean bean) {
		// Null fields keep whatever the file already held, so a partial update does not erase
		// saved values; userid, sex and point are stored as ints.
		SharedPreferences.Editor e = context.getSharedPreferences(CommonData.SP_USERINFO, Context.MODE_PRIVATE).edit();
		if (bean.getUserid() != null)
			e.putInt(KEY_USERID, bean.getUserid());
		if (bean.getUsername() != null)
			e.putString(KEY_USERNAME, bean.getUsername());
		if (bean.getPassword() != null)
			e.putString(CommonData.KEY_USERPASSWORD, bean.getPassword());
		if (bean.getNickname() != null)
			e.putString(KEY_NICKNAME, bean.getNickname());
		if (bean.getPhonenum() != null)
			e.putString(KEY_PHONENUM, bean.getPhonenum());
		if (bean.getEmail() != null)
			e.putString(KEY_EMAIL, bean.getEmail());
		if (bean.getSex() != null)
			e.putInt(KEY_USERSEX, bean.getSex());
		if (bean.getPoint() != null)
			e.putInt(CommonData.KEY_USERPOINT, bean.getPoint());
		e.commit();
	}

	public static void setSPFromLoginUserJson(Context context, JSONObject json) throws JSONException {
		// Goes through getBeanFromJSONObject, so only fields present and non-null in the JSON are
		// written.
		setSPFromLoginUserBean(context, getBeanFromJSONObject(json, LoginUserBean.class));
	}

	/**
	 * 启动时从SP恢复登录用户，SP里没有用户时不登录
	 */
	public static void initLoginUserBeanFromSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(CommonData.SP_USERINFO, Context.MODE_PRIVATE);
		// KEY_USERID alone marks a saved login; the other fields fall back to null strings, sex 1
		// and point 0.
		if (!sp.contains(KEY_USERID)) {
			return;
		}
		LoginUserBean bean = new LoginUserBean();
		bean.setUserid(sp.getInt(KEY_USERID, 0));
		bean.setUsername(sp.getString(KEY_USERNAME, null));
		bean.setPassword(sp.getString(CommonData.KEY_USERPASSWORD, null));
		bean.setNickname(sp.getString(KEY_NICKNAME, null));
		bean.setPhonenum(sp.getString(KEY_PHONENUM, null));
		bean.setEmail(sp.getString(KEY_EMAIL, null));
		bean.setSex(sp.getInt(KEY_USERSEX, 1));
		bean.setPoint(sp.getInt(CommonData.KEY_USERPOINT, 0));
		BaseApplication.setLoginUserBean(bean);
	}

	/******************** 已读、福利 ********************/

	/**
	 * 记录已读的新闻id，记录超过2000个字符时清空重新记录
	 */
	public static void addReadId(Context context, String id) {
		// Ids are kept as ",a,b," so contains(",id,") matches whole ids only: ",12," does not
		// match id "2".
		String ids = getStringSharedPreferences(context, SPREADNEWS, SP_IDS, null);
		// Past 2000 characters the history is discarded and restarted with just the new id.
		if (ids == null || ids.length() > 2000) {
			ids = ",";
		}
		if (!ids.contains("," + id + ",")) {
			setStringSharedPreferences(context, SPREADNEWS, SP_IDS, ids + id + ",");
		}
	}

	public static boolean isRead(Context context, String id) {
		String ids = getStringSharedPreferences(context, SPREADNEWS, SP_IDS, null);
		// A null store means nothing has been read yet.
		return ids != null && ids.contains("," + id + ",");
	}

	/**
	 * 是否已参与过该福利；isadd为true时同时记下
	 */
	public static boolean isGift(Context context, boolean isadd, String newsid) {
		String ids = getStringSharedPreferences(context, SPGIFT, SP_IDS, null);
		// Same comma-wrapped format as the read ids, but with no size limit.
		if (ids != null && ids.contains("," + newsid + ",")) {
			return true;
		}
		if (isadd) {
			// With isadd the id is recorded and false is still returned, so the first call reports
			// not yet taken.
			setStringSharedPreferences(context, SPGIFT, SP_IDS, (ids == null ? "," : ids) + newsid + ",");
		}
		return false;
	}

	/**
	 * 推送开关
	 */
	public static void switchForFeeds(Context context, boolean isOpen) {
		setBooleanSharedPreferences(context, CommonData.SPSETTINGNAME, CommonData.SPFEEDSMODE, isOpen);
	}

	/******************** 定位信息 ********************/

	public static void setSPFromLocationData(Context context) {
		// Writes the current static location values; initLocationDataFromSP reads the same six
		// keys back, with null for any missing.
		context.getSharedPreferences(SPLOCATION, Context.MODE_PRIVATE).edit()
				.putString("province", CommonStaticData.LOCATION_PROVINCE)
				.putString("city", CommonStaticData.LOCATION_CITY)
				.putString("district", CommonStaticData.LOCATION_DISTRICT)
				.putString("address", CommonStaticData.LOCATION_ADDRESS)
				.putString("coordinate", CommonStaticData.LOCATION_COORDINATE)
				.putString("pm", CommonStaticData.LOCATION_PM).commit();
	}

	public static void initLocationDataFromSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SPLOCATION, Context.MODE_PRIVATE);
		CommonStaticData.LOCATION_PROVINCE = sp.getString("province", null);
		CommonStaticData.LOCATION_CITY = sp.getString("city", null);
		CommonStaticData.LOCATION_DISTRICT = sp.getString("district", null);
		CommonStaticData.LOCATION_ADDRESS = sp.getString("address", null);
		CommonStaticData.LOCATION_COORDINATE = sp.getString("coordinate", null);
		CommonStaticData.LOCATION_PM = sp.getString("pm", null);
	}

	/******************** 校验 ********************/

	public static boolean isEmail(String email) {
		return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	public static boolean isNullOrEmpty(String str) {
		// Unlike NStringTools.isNullorEmpty this trims first, so "  " counts as empty.
		return str == null || str.trim().equals("");
	}

	/******************** 服务、应用 ********************/

	/**
	 * 该服务是否在运行
	 */
	@SuppressWarnings("deprecation")
	public static boolean isRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			// Compares the full class name of each running service.
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * className的界面不在本应用的任务栈里时（如从通知直接打开），启动packageName的startClassName
	 */
	@SuppressWarnings("deprecation")
	public static void startApp(Context context, String className, String packageName, String startClassName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 tasks; className at the bottom or top of any of them means the app is
		// already open and nothing is started.
		for (ActivityManager.RunningTaskInfo task : am.getRunningTasks(100)) {
			if ((task.baseActivity != null && task.baseActivity.getClassName().equals(className))
					|| (task.topActivity != null && task.topActivity.getClassName().equals(className))) {
				return;
			}
		}
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, startClassName));
		// NEW_TASK lets a non-Activity context, such as a service or receiver, start the Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/******************** 通知 ********************/

	private static NotificationManager getNotificationManager(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification.Builder getBuilder(Context context, int icon, String title, int id, Intent intent) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationManager nm = getNotificationManager(context);
			// From API 26 notifications need a channel; it is created on first use and reused
			// afterwards.
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知", NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// The notification id doubles as the request code, so each id gets its own PendingIntent;
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
		PendingIntent pi = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		return builder.setSmallIcon(icon).setTicker(title).setContentTitle(title)
				.setWhen(System.currentTimeMillis()).setContentIntent(pi);
	}

	/**
	 * 发通知，点击打开intent
	 */
	public static void startNotify(Context context, int icon, String title, String text, int id, Intent intent,
			boolean autoCancel, boolean sound, boolean vibrate) {
		Notification.Builder builder = getBuilder(context, icon, title, id, intent).setContentText(text)
				.setAutoCancel(autoCancel);
		// Builds the defaults bitmask: sound and vibrate both true gives DEFAULT_SOUND |
		// DEFAULT_VIBRATE, both false gives 0.
		int defaults = 0;
		if (sound)
			defaults |= Notification.DEFAULT_SOUND;
		if (vibrate)
			defaults |= Notification.DEFAULT_VIBRATE;
		builder.setDefaults(defaults);
		// Reusing an id replaces the notification already shown under it.
		getNotificationManager(context).notify(id, builder.build());
	}

	/**
	 * 上传进度通知，内容为contentView；返回通知，调用者更新contentView后再notify
	 */
	public static Notification startUploadNotify(Context context, int icon, String ticker, String title, int id,
			Intent intent, RemoteViews contentView, boolean autoCancel, boolean sound) {
		// setTicker here replaces the title ticker set in getBuilder.
		Notification notification = getBuilder(context, icon, title, id, intent).setTicker(ticker)
				.setContent(contentView).setAutoCancel(autoCancel)
				.setDefaults(sound ? Notification.DEFAULT_SOUND : 0).build();
		getNotificationManager(context).notify(id, notification);
		// Returned so the caller can change contentView and notify again under the same id.
		return notification;
	}

	public static void clearNotify(Context context, int id) {
		getNotificationManager(context).cancel(id);
	}

	public static void clearAllNotify(Context context) {
		getNotificationManager(context).cancelAll();
	}

	/******************** 下载 ********************/

	private static File getDownloadFile(Context context, String fileName) {
		File dir = context.getExternalFilesDir(null);
		// Falls back to internal storage when external storage is unavailable; the downloader and
		// the install intent build the same path from fileName.
		return new File(dir != null ? dir : context.getFilesDir(), fileName);
	}

	/**
	 * 下载进度框，调用者show
	 */
	public static ProgressDialog getDownProgress(Activity activity, String title, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The max of 100 matches the percentages sent with DOWN_UPDATE.
		dialog.setMax(100);
		dialog.setCancelable(true);
		// Cancelling only runs cancelListener; stopping the transfer needs isStop set to true
		// there.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}

	/**
	 * 处理下载消息：更新进度，下载完后打开安装界面
	 */
	public static Handler getDownLoadHandler(final Activity activity, final String fileName,
			final ProgressDialog progressDialog) {
		// Bound to the main looper so the dialog and activity can be touched while the download
		// runs on another thread.
		return new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWN_UPDATE:
					// arg1 carries the percentage.
					progressDialog.setProgress(msg.arg1);
					break;
				case DOWN_OVER:
					progressDialog.dismiss();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Opens the file saved by downLoadWithHandlerFromUrl for installation.
					intent.setDataAndType(Uri.fromFile(getDownloadFile(activity, fileName)),
							"application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					break;
				case DOWN_ERROR:
					progressDialog.dismiss();
					ViewTools.showShortToast(activity, "下载失败");
					break;
				}
			}
		};
	}

	/**
	 * 在当前线程下载url到fileName，进度（百分比）发给handler；isStop为true时停止
	 */
	public static void downLoadWithHandlerFromUrl(Activity activity, String url, String fileName, Handler handler) {
		// Blocks the calling thread, so it must run off the main thread. The static isStop is
		// checked before each read; nothing here resets it, so it must be false again before the
		// next download.
		File file = getDownloadFile(activity, fileName);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the server sends no length; then no progress messages are posted.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count = 0;
			int numread;
			// read returns -1 at end of stream, which ends the loop.
			while (!isStop && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// The long multiply avoids int overflow: 30,000,000 of 60,000,000 bytes gives
					// 50, where count*100 in int would pass 2^31.
					handler.sendMessage(handler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0));
				}
			}
			fos.close();
			is.close();
			// A stopped download deletes the partial file and posts nothing, so the handler never
			// dismisses the dialog.
			if (isStop) {
				file.delete();
			} else {
				handler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an unreachable url, posts DOWN_ERROR.
			handler.sendEmptyMessage(DOWN_ERROR);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
