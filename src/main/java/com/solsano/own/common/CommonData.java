/*
 * Holds app-wide mutable state and the string constants used as directory names, Intent extra
 * keys, and SharedPreferences file and key names. currentActivity, isTest and isUploading are
 * shared mutable statics with no locking, so every reader sees whatever value was last written
 * from any thread.
 */
package com.solsano.own.common;

import android.app.Activity;

/*****
 * 常量：Intent和SharedPreferences的key
 */
public class CommonData {
	public static Activity currentActivity;// 当前的activity
	public static boolean isTest = false;
	/**
	 * Starts false. Code that sets it true must set it back when the upload ends, or it stays true
	 * for the rest of the process.
	 */
	public static boolean isUploading = false;// 报料正在上传

	// 目录
	public static final String BASE_DIR = "sxfn";
	/**
	 * IMAGES is a bare folder name like BASE_DIR, while UPLOADIMAGEPATH starts with a slash and
	 * already contains the base directory, so prepending BASE_DIR to it would double that
	 * directory.
	 */
	public static final String IMAGES = "images";
	public static final String UPLOADIMAGEPATH = "/sxfn/upload";

	// Intent
	public static final String INTENT_ACTIVITY = "intent_activity";
	/**
	 * Each key must be the same string where an extra is put and where it is read; changing a
	 * value here breaks that link for both sides.
	 */
	public static final String INTENT_PICITEM = "intent_picitem";
	public static final String INTENT_NEWDETAIL = "intent_newdetail";
	public static final String INTENT_ISNOTIFY = "intent_isnotify";
	public static final String INTENT_NEWS_ID = "intent_news_id";
	public static final String INTENT_NEWS_TITLE = "intent_news_title";
	public static final String INTENT_NEWS_TYPE = "intent_news_type";
	public static final String INTENT_NEWS_TYPE_NAME = "intent_news_type_name";
	public static final String INTENT_NEWSTYPE = "intent_newstype";
	public static final String INTENT_NEWS_CNWESTNEWSURL = "intent_news_cnwestnewsurl";
	public static final String INTENT_NOTIFICATION = "intent_notification";
	public static final String INTENT_PICS = "intent_pics";
	public static final String INTENT_PICSSELECT = "intent_picsselect";
	public static final String INTENT_PHOTOPATH = "intent_photopath";
	public static final String INTENT_LOTTERYID = "intent_lotteryid";
	public static final String INTENT_BROADCASTURL = "intent_broadcasturl";

	// SharedPreferences
	public static final String SPREFRESHTIME = "sprefreshtime";
	/**
	 * Some of these constants name a preferences file and others name a key inside one. Renaming
	 * any of them makes previously saved values unreadable.
	 */
	public static final String SPSETTINGNAME = "spsetting";
	public static final String SPFONTSIZE = "spfontsize";
	public static final String SPFEEDSMODE = "spfeedsmode";
	public static final String SPTRAFFICMODE = "sptrafficmode";// 省流量模式
	public static final String SPNOTIFYSETTINGNAME = "spnotifysetting";
	public static final String SPNOTIFIEDID = "spnotifiedid";
	public static final String SPNEWSSTORE = "spnewsstore";
	public static final String SP_IDS = "ids";
	public static final String SPVOTE = "spvote";
	public static final String SPVOTE_IDS = "spvote_ids";
	public static final String SPLOTTERY = "splottery";
	public static final String SPLOTTERY_IDS = "splottery_ids";
	public static final String SPLOTTERY_INFO = "splottery_info";
	public static final String SPLOTTERY_NAME = "splottery_name";
	public static final String SPLOTTERY_PHONE = "splottery_phone";
	public static final String SPVERSION = "spversion";
	public static final String SPWELCOME = "spwelcome";
	public static final String SP_LOADURL = "sp_loadurl";
	public static final String SP_NOTIFY = "sp_notify";
	public static final String KEY_NOTIFY_MYCOMMENT = "key_notify_mycomment";
	public static final String SP_POINT = "sp_point";
	public static final String KEY_POINT_USERID = "key_point_userid";
	public static final String SP_USERINFO = "sp_userinfo";
	public static final String KEY_USERPOINT = "key_userpoint";
	public static final String KEY_USERPASSWORD = "key_userpassword";
	public static final String COMMENTID = "commentid";
}
