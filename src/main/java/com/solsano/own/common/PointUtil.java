/*
 * Handles the points ("实惠豆") that a logged-in user earns. SignIn checks login, then compares
 * today's date with the date saved per user by saveSignInSP and read by getSignInFromSP. It sends
 * an AddPointRequest only when the two differ, and saves the date once the server accepts. The two
 * addPoint overloads send the same request with either a point count or an action type. Every
 * server reply is handled the same way: result "1" updates the shown points through UserInfoTools,
 * while "2" and "3" show the server's message.
 */
package com.solsano.own.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.request.AddPointRequest;
import com.solsano.own.tools.UserInfoTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.ui.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分公用方法类
 */
public class PointUtil {
	/*
	 * 签到增加积分
	 */
	public static void SignIn(Context context, Handler handler) {
		// These are final copies so the anonymous listener below can use them.
		final Context mContext = context;
		final Handler mHandler = handler;
		//1.判断是否已经登陆了。
		if (!UtilTools.isLogin()) {
			// 提示登陆框
			showLoginDialog(context);
			// 通知点击成功，开启登陆页面
			Message msg = new Message();
			// Even when the user is not logged in, the handler gets an empty Message after the
			// login prompt so the caller can stop waiting. Each path of SignIn ends with one such
			// message when a handler is given; the request path sends it from its callback.
			if (mHandler != null) {
				mHandler.sendMessage(msg);
			}
		}else{
			// 获取当前用户ID
			LoginUserBean userBean = BaseApplication.getLoginUserBean();
			// 获取是否以日为单位记录签到
			SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
			// Dates are compared as "yyyy-MM-dd" strings in the device's default time zone, so the
			// user can sign in again after local midnight.
			String todayDate = sdfDate.format(new Date());
			String mSignInStr = getSignInFromSP(mContext, userBean.getUserid().toString());
			// An empty stored value means this user has never signed in on this device.
			if (!mSignInStr.equals("") && mSignInStr.equals(todayDate)) {
				ViewTools.showShortToast(mContext, "亲,今天已经签到了,明天别忘了哦!");
				if (mHandler != null) {
					Message msg = new Message();
					mHandler.sendMessage(msg);
				}
			} else {
				// The date is captured now, so a reply that arrives after midnight still records
				// the day the request was sent.
				final String mSignInDate = todayDate;
				JSONObject params = new JSONObject();
				try {
					params.put("userid", userBean.getUserid());
					// The type tells the server which action earns the points; here it is the
					// login action.
					params.put("type", "登录");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 发送签到请求
				AddPointRequest pointRequest = new AddPointRequest(mContext,
						new BaseRequestAsyncTask.RequestServerListener() {
							@Override
							public void onRequestServerBegin() {
							}

							@Override
							public void onRequestServerEnd(Object result) {
								JSONObject jsonResult = (JSONObject) result;
								Message msg = new Message();
								try {
									// Any other result value, or a null reply, shows nothing and
									// saves no sign-in, so the user can try again the same day.
									if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {
										// 更新当前显示积分
										UserInfoTools.updatePoint(mContext, Integer.parseInt(jsonResult.getString("point")));
										ViewTools.showLongToast(mContext, "签到成功，实惠豆+" + jsonResult.getString("changepoint"));
										// 以日为单位记录用户签到，写入本地SP
										PointUtil.saveSignInSP(mContext, userBean.getUserid().toString(), mSignInDate);
									} else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
										ViewTools.showShortToast(mContext, jsonResult.getString("message"));
									} else if (jsonResult != null && "3".equals(jsonResult.getString("result"))) {
										ViewTools.showShortToast(mContext, jsonResult.getString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// Sent after every reply, whether or not it succeeded.
								if (mHandler != null) {
									mHandler.sendMessage(msg);
								}
							}
						});
				pointRequest.execute(params);
			}
		}
	}

	/*
	 * 增加积分
	 */
	public static void addPoint(Context context, int douTotal,final Boolean flag) {
		final Context mContext = context;
		// 先检测是否已经登陆
		if (!UtilTools.isLogin()) {
			// A user who is not logged in gets a toast here, unlike the type-based overload.
			ViewTools.showShortToast(mContext, "您还没有登录哦");
		} else {
			LoginUserBean userBean = BaseApplication.getLoginUserBean();
			JSONObject params = new JSONObject();
			try {
				params.put("userid", userBean.getUserid());
				// The amount goes in the "point" field instead of an action type.
				params.put("point", douTotal);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 发送加积分请求
			AddPointRequest pointRequest = new AddPointRequest(mContext,
					new BaseRequestAsyncTask.RequestServerListener() {
						@Override
						public void onRequestServerBegin() {
						}

						@Override
						public void onRequestServerEnd(Object result) {
							JSONObject jsonResult = (JSONObject) result;
							try {
								if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {
									// 更新当前显示积分
									UserInfoTools.updatePoint(mContext, Integer.parseInt(jsonResult.getString("point")));
									// flag is a Boolean object and is unboxed here; a null flag
									// throws inside the try, where the exception is only printed.
									if(flag){// 由flag决定是否弹出积分提示
									ViewTools.showLongToast(mContext,"+"
											+ Integer.parseInt(jsonResult.getString("changepoint")) + "实惠豆");}
								} else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
									ViewTools.showShortToast(mContext, jsonResult.getString("message"));
								} else if (jsonResult != null && "3".equals(jsonResult.getString("result"))) {
									ViewTools.showShortToast(mContext, jsonResult.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			pointRequest.execute(params);
		}
	}
	
	/*
	 * 增加积分
	 */
	public static void addPoint(Context context,final String type) {
		final Context mContext = context;		
		// 先检测是否已经登陆
		if (UtilTools.isLogin()) {
			LoginUserBean userBean = BaseApplication.getLoginUserBean();
			JSONObject params = new JSONObject();
			try {
				params.put("userid", userBean.getUserid());
				params.put("type", type);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// 发送加积分请求
			AddPointRequest pointRequest = new AddPointRequest(mContext,
					new BaseRequestAsyncTask.RequestServerListener() {
						@Override
						public void onRequestServerBegin() {
						}

						@Override
						public void onRequestServerEnd(Object result) {
							JSONObject jsonResult = (JSONObject) result;
							try {
								if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {
									// 更新当前显示积分
									UserInfoTools.updatePoint(mContext, Integer.parseInt(jsonResult.getString("point")));
									// The success toast is always shown here; for example, a
									// changepoint of 5 reads "+5实惠豆".
									ViewTools.showLongToast(mContext,"+"
											+ Integer.parseInt(jsonResult.getString("changepoint")) + "实惠豆");
								} else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
									ViewTools.showShortToast(mContext, jsonResult.getString("message"));
								} else if (jsonResult != null && "3".equals(jsonResult.getString("result"))) {
									ViewTools.showShortToast(mContext, jsonResult.getString("message"));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			pointRequest.execute(params);
		}
	}

	/*
	 * 记录签到至本地
	 */
	public static void saveSignInSP(Context context, String uid, String signInStr) {
		SharedPreferences sp = context.getSharedPreferences(CommonData.SP_POINT, Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		// Each user has its own key, KEY_POINT_USERID followed by the id, so several users on one
		// device each sign in separately.
		e.putString(CommonData.KEY_POINT_USERID + uid, signInStr);
		e.commit();
	}

	/*
	 * 从本地获取用户签到信息
	 */
	public static String getSignInFromSP(Context context, String uid) {
		SharedPreferences sp = context.getSharedPreferences(CommonData.SP_POINT, Context.MODE_PRIVATE);
		// Returns "" when this user has no stored sign-in.
		String signInStr = sp.getString(CommonData.KEY_POINT_USERID + uid, "");
		return signInStr;
	}

	/*
	 * 对话框提示非登录用户登陆
	 */
	protected static void showLoginDialog(final Context context) {
		// The dialog can be cancelled. "是" opens LoginActivity, and "否" only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("您还没有登录,无法累计实惠豆,是否现在登录?").setTitle("提示登录:").setCancelable(true)
				.setPositiveButton("是",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// 跳转至登录界面
								Intent intent = new Intent(context,
										LoginActivity.class);
								context.startActivity(intent);
							}
						})
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
