/*
 * Shared static fields for location details, two SharedPreferences names, cached column lists,
 * font sizes and a notice flag, all readable and writable from anywhere.
 */
package com.solsano.own.common;

import java.util.List;

import com.solsano.own.base.BaseBean;

/*****
 * 运行时共享的数据
 */
public class CommonStaticData {
	// 定位信息
	public static String LOCATION_PROVINCE;
	public static String LOCATION_CITY;
	public static String LOCATION_DISTRICT;
	public static String LOCATION_ADDRESS;
	public static String LOCATION_COORDINATE;// "纬度,经度"
	public static String LOCATION_PM;

	public static final String SPPMINFO = "pminfo";
	public static final String SPPMAQI = "pmaqi";

	// 栏目缓存
	public static List<BaseBean> newsClasslist;
	/**
	 * The column lists start as null until some code fills them, so readers need a null check.
	 */
	public static List<BaseBean> cheapClasslist;
	public static List<BaseBean> lifeClasslist;

	// 正文字号（小、中、大）
	public static final int[] fontSizes = { 2, 3, 4 };

	public static boolean isBrokenNoticeShowed = false;
}
