/*
 * Wraps android.util.Log so that debug, info and error messages are printed only while
 * CommonData.isTest is true, and are dropped silently otherwise.
 */
package com.solsano.own.tools;

import android.util.Log;

import com.solsano.own.common.CommonData;

/**
 * 日志工具类
 */
public class UtilLog {

	public static void d(String tag, String msg) {
		if (!CommonData.isTest) {
			// 发布模式
		} else {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (!CommonData.isTest) {
			// 发布模式
		} else {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (!CommonData.isTest) {
			// 发布模式
		} else {
			Log.e(tag, msg);
		}
	}

}
