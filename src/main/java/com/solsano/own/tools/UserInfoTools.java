/*
 * Keeps the logged-in user's point count in step in two places: the in-memory LoginUserBean from
 * BaseApplication and the CommonData.SP_USERINFO private preferences. Both methods do nothing
 * unless UtilTools.isLogin() is true, and they report success through their boolean result.
 */
package com.solsano.own.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.common.CommonData;

/**
 * 修改用户相关信息工具类
 */
public class UserInfoTools {
	
	
	/**
	 * 更新积分值
	 * @param mContext
	 * @param value
	 * @return
     */
	public static boolean updatePoint(Context mContext,int value) {
		boolean isOK = false;
		// If no user is logged in, nothing is written and false is returned; otherwise the value
		// replaces the count in both the bean and the preferences.
		if (UtilTools.isLogin()) {
			LoginUserBean user = BaseApplication.getLoginUserBean();
			user.setPoint(value);
			SharedPreferences sps = mContext.getSharedPreferences(
					CommonData.SP_USERINFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sps.edit();
			editor.putInt(CommonData.KEY_USERPOINT, value);
			editor.commit();
			isOK = true;
		}
		return isOK;
	}
	
	/**
	 * 在原本积分值上累加数值，添加后保存
	 * @param mContext
	 * @param value
	 * @return
     */
	public static boolean addPoint(Context mContext,int value) {
		boolean isOK = false;
		if (UtilTools.isLogin()) {
			LoginUserBean user = BaseApplication.getLoginUserBean();
			SharedPreferences sps = mContext.getSharedPreferences(
					CommonData.SP_USERINFO, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sps.edit();
			// The base is read from the stored preference (default 0), not from the bean; for
			// example, stored 30 plus value 5 writes 35 to both places.
			int oldPoint = sps.getInt(CommonData.KEY_USERPOINT, 0);
			oldPoint=oldPoint+value;
			editor.putInt(CommonData.KEY_USERPOINT, oldPoint);
			editor.commit();
			user.setPoint(oldPoint);
			isOK = true;
		}
		return isOK;
	}
	
}
