/*
 * Classifies the active connection and uses it to decide whether images should load.
 */
package com.solsano.own.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsano.own.common.CommonData;

/**
 * 网络工具
 */
public class NetTools {
	/**
	 * Codes returned by getNetWorkType; callers compare against these numbers.
	 */
	private static final int NETTYPE_NONE = 0;
	private static final int NETTYPE_WIFI = 1;
	private static final int NETTYPE_MOBILE = 2;

	/**
	 * 当前网络类型：0 无网络，1 wifi，2 其他（手机网络）
	 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as none.
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NETTYPE_WIFI;
		}
		return NETTYPE_MOBILE;
	}

	/**
	 * 是否显示图片：wifi下总显示，否则看设置里的“省流量”开关
	 */
	public static boolean checkOutShowPic(Context context) {
		if (getNetWorkType(context) == NETTYPE_WIFI) {
			return true;
		}
		// Any non-wifi state, including no network, falls to the traffic-saving setting: with that
		// setting off (the default) this returns true.
		return !UtilTools.getBooleanSharedPreferences(context,
				CommonData.SPSETTINGNAME, CommonData.SPTRAFFICMODE, false);
	}
}
