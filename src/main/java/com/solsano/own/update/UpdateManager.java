/*
 * Checks a remote service for a newer build and, when there is one, offers or forces a download.
 * update() stores the current activity, version code, package name, progress dialog and download
 * handler in static fields, then starts an UpdateRequest. The task queries the service off the UI
 * thread and keeps the reply in a static field. Its UI-thread callback reads that reply and those
 * fields, so update() must run first. UtilTools.isStop is set to false when a download starts and
 * to true when the dialog is cancelled.
 */
package com.solsano.own.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;

import com.solsano.own.base.PhoneInfoBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.common.CommonResult;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.net.MyHttpAPI;
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;

import org.json.JSONObject;

/**
 * 应用更新管理类
 */
public class UpdateManager {
	/**
	 * String.replace works on literal text here, so the handler file name becomes
	 * "com_solsano_sxfnandroid.apk".
	 */
	private static String appPackage = "com.solsano.sxfnandroid";// 当前应用的包名，用于下载后命名文件所用

	/**
	 * Written by doInBackground and read by onPostExecute and the download threads.
	 */
	private static JSONObject jsonObject;

	private static ProgressDialog progressDialog;
	
	private static Activity mActivity;
	
	private static Handler handler;
	
	private static MyHttpAPI myHttpAPI = new MyHttpAPI(CommonRequestUrl.GetUpdateInfoService);
	
	private static String clientName;
	
	
	/**
	 * Compared with the server's version to decide whether an update exists.
	 */
	public static Integer nowVersionCode;  // 当前应用的版本号  android:versionCode 

	/**
	 * 不加自定义回调接口的更新方法
	 */
	public static void update() {
		try {
			// Every later step uses this activity, so CommonData.currentActivity must be set
			// before the call.
			mActivity = CommonData.currentActivity;// 获取当前的activity
			PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			nowVersionCode = pi.versionCode;// 获取版本号,对应AndroidManifest中的android:versionCode值
			addBaseInfo();// 添加下载更新时需要上传的信息
			clientName = pi.packageName;// 获取包名
			// Cancelling the progress dialog dismisses it, clears the shared handler and sets
			// UtilTools.isStop to true.
			progressDialog = UtilTools.getDownProgress(mActivity, "软件下载", "正在下载中，请稍后...", new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					arg0.dismiss();
					UpdateManager.handler = null;
					UtilTools.isStop = true;
				}
			});// 进度条对话框
			handler = UtilTools.getDownLoadHandler(mActivity, appPackage.replace(".", "_") + ".apk", progressDialog);// 下载后的操作
			UpdateRequest ur = new UpdateRequest();
			ur.execute();
		} catch (Exception e) {

		}
	}
	
	/**
	 * 自定义回调接口
	 * @param listener
	 */
	public static void update(UpdateListener listener) {
		// A null listener falls back to the plain update(); otherwise the same setup runs and the
		// listener is passed to the task.
		if(listener==null) {
			update();
		}else {
			try {
				mActivity = CommonData.currentActivity;// 获取当前的activity
				PackageInfo pi = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
				nowVersionCode = pi.versionCode;// 获取版本号,对应AndroidManifest中的android:versionCode值
				addBaseInfo();// 添加下载更新时需要上传的信息
				clientName = pi.packageName;// 获取包名
				progressDialog = UtilTools.getDownProgress(mActivity, "软件下载", "正在下载中，请稍后...", new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						arg0.dismiss();
						UpdateManager.handler = null;
						UtilTools.isStop = true;
					}
				});// 进度条对话框
				handler = UtilTools.getDownLoadHandler(mActivity, appPackage.replace(".", "_") + ".apk", progressDialog);// 下载后的操作
				UpdateRequest ur = new UpdateRequest(listener);
				ur.execute();
			} catch (Exception e) {

			}
		}
	}

	// 加载更新最新版本时所需要的其他必要信息
	public static void addBaseInfo() {
		try {
			// The fields are put into a local object, and any exception from put is printed.
			JSONObject jsonNew = new JSONObject();
			jsonNew.put("systemversion", Build.VERSION.RELEASE);// 系统版本号
			jsonNew.put("version", nowVersionCode);// 当前应用版本号
			jsonNew.put("imei", getPhoneInfo().getPhoneIMEI());// 手机唯一IMEI
			jsonNew.put("coordinate", CommonStaticData.LOCATION_COORDINATE);// 定位获取的经纬度坐标值
			jsonNew.put("location", CommonStaticData.LOCATION_ADDRESS);// 定位获取的地址名
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 手机唯一信息
	private static PhoneInfoBean getPhoneInfo() {
		PhoneInfoBean phoneInfo = PhoneTools.getPhoneInfo();
		return phoneInfo;
	}

	// 获取应用程序版本名字
	public static String getVersionName() {
		// This also overwrites the shared mActivity field as a side effect.
		mActivity = CommonData.currentActivity;// 获取当前的activity
		String version = null;
		try {
			PackageManager manager = mActivity.getPackageManager();
			PackageInfo info = manager.getPackageInfo(mActivity.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Stays null if the package lookup throws NameNotFoundException.
		return version;
	}

	//===============================自定义更新回调接口==================================

	// 自定义更新回调接口
	public interface UpdateListener {
		void onIsHasUpdate(boolean isHasUpdate);
	}

	//======================================检查更新任务类=====================================
	
	public static class UpdateRequest extends AsyncTask<Void, Void, Boolean> {
		
		/**
		 * Optional; it is left null by the no-argument constructor.
		 */
		UpdateListener l;
		public UpdateRequest() {
			
		}
		
		public UpdateRequest(UpdateListener l) {
			this.l = l;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject json = new JSONObject();
			try {
				json.put("planform", "android");
				json.put("version", nowVersionCode);
				// The request body sends the platform and the current version code.
				jsonObject = myHttpAPI.requestForJson(json);
				if (jsonObject != null && CommonResult.SUCCESS.equals(jsonObject.getString("result"))) {
					// 判断是否有更新
					try {
						// 如果应用更新版本为int型，则使用此种方法进行更新检测
						int version = Integer.parseInt(jsonObject.getString("version"));
						// A numeric server version gives an update only if it is larger: for
						// example, "12" against 11 returns true and "11" returns false.
						return version > nowVersionCode;
					} catch (Exception e) {// 如果应用的版本号不是int型，则使用此种方式进行检测
						// A non-numeric version such as "1.2" never equals the integer's text, so
						// it reports an update.
						if (nowVersionCode.toString().equals(jsonObject.getString("version"))) {
							return false;
						} else {
							return true;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when the reply is null, is not a success result, or an exception is thrown.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isHasUpdate) {
			// The listener gets the result first, before any dialog is shown.
			if(null!=l) {
				l.onIsHasUpdate(isHasUpdate);
			}
			// True is only returned when jsonObject was non-null, so reading its fields is safe
			// here.
			if (isHasUpdate) {
				// The value "0" shows a dialog with a cancel option, "1" shows an upgrade-only
				// dialog, and any other value shows nothing.
				try {
					// 一般升级
					if (jsonObject.getString("mustupdate").equals("0")) {
						// 弹出对话框，点击“取消”，则直接取消
						ViewTools.showConfirm(mActivity, "升级提示", "安装包大小:" + jsonObject.getString("updatesize") + "\n" + jsonObject.getString("describeinfo"), "升级", "取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// Clears the stop flag that an earlier cancel may have set, so a
								// new download can run.
								UtilTools.isStop = false;
								progressDialog.show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											// The download runs on its own thread with the handler
											// built in update(), and the file is named from the
											// package name with dots replaced by underscores.
											UtilTools.downLoadWithHandlerFromUrl(mActivity, jsonObject.getString("updateurl"), clientName.replace(".", "_") + ".apk", handler);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								arg0.dismiss();// 点击取消时直接关闭对话框
							}
						});
					}
					// 强制升级
					else if (jsonObject.getString("mustupdate").equals("1")) {
						// 弹出对话框，只能升级，按返回键则结束应用进程
						ViewTools.showMessage(mActivity, "升级提示", "安装包大小:" + jsonObject.getString("updatesize") + "\n" + jsonObject.getString("describeinfo"), "升级", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								UtilTools.isStop = false;
								progressDialog.show();
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											UtilTools.downLoadWithHandlerFromUrl(mActivity, jsonObject.getString("updateurl"), clientName.replace(".", "_") + ".apk", handler);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}, new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
								// In the forced dialog, the back key kills the app's own process
								// instead of closing the dialog.
								if (arg1 == KeyEvent.KEYCODE_BACK) {
									// 获取当前应用进程的ID
									int id = android.os.Process.myPid();
									// 根据获取得到的当前应用程序的进程ID来将进程销毁
									android.os.Process.killProcess(id);
								}
								// Other keys are not consumed.
								return false;
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}
}
