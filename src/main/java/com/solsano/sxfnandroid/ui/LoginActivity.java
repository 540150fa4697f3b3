/*
 * Login page: validates the fields, posts username and password through LoginRequest, and handles
 * the reply in loginListener. On success, loginListener stores the user, registers the push token
 * user, and sends users without a phone number on to complete their profile. The Sina Weibo button
 * only copies the account nickname into the username field, and a registration that returns result
 * code 1 closes this page too.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.push.manager.XmppManager;
import com.solsano.own.request.LoginRequest;
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sinaweibo.AccountRequest;
import com.solsano.sxfnandroid.R;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

	private Button btnLeft;
	private TextView tvCenterTitle;
	private EditText etUserName;
	private EditText etPassword;
	private Button btnLogin;
	private Button btnRegister;
	private Button btnGetPassword;
	private Button ibtnSinaLogin;

	/**
	 * Assigned in onRequestServerBegin and dismissed in onRequestServerEnd, so the begin callback
	 * must run before the end callback.
	 */
	ProgressDialog progressDialog;

	// 新浪微博授权令牌，授权后才有效
	Oauth2AccessToken accessToken = new Oauth2AccessToken();

	@Override
	protected void initView() {
		setContentView(R.layout.activity_login);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnGetPassword = (Button) findViewById(R.id.btnGetPassword);
		ibtnSinaLogin = (Button) findViewById(R.id.ibtnSinaLogin);

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("登   录");
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ViewTools.validateDataIsNull(aContext, etUserName, "用户名")
						|| ViewTools.validateDataIsNull(aContext, etPassword, "密码")) {
					return;
				}
				try {
					JSONObject params = new JSONObject();
					params.put("username", etUserName.getText().toString());
					params.put("password", etPassword.getText().toString());
					// The request runs asynchronously; its reply arrives in loginListener.
					new LoginRequest(aContext, loginListener).execute(params);
				} catch (Exception e) {
					e.printStackTrace();
					ViewTools.showShortToast(aContext, "网络错误");
				}
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 0; the outcome is read in onActivityResult by result code only.
				startActivityForResult(new Intent(aContext, RegisterActivity.class), 0);
			}
		});
		btnGetPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(aContext, ForgetPasswordActivity.class));
			}
		});
		// 新浪微博登录：取得微博账号的昵称填入用户名
		ibtnSinaLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The uid comes from the token; the response's screen_name is written into the
				// username field, and the password is not filled in.
				new AccountRequest(accessToken).request(aContext, accessToken.getUid(), new RequestListener() {
					@Override
					public void onComplete(final String response) {
						// The Weibo callbacks update views, so they hop onto the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
									etUserName.setText(new JSONObject(response).getString("screen_name"));
								} catch (Exception e) {
									e.printStackTrace();
									ViewTools.showShortToast(aContext, "新浪微博登录失败");
								}
							}
						});
					}

					@Override
					public void onError(final String message) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ViewTools.showShortToast(aContext, "新浪微博登录失败：" + message);
							}
						});
					}
				});
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功，已登录
		if (resultCode == 1) {
			finish();
		}
	}

	BaseRequestAsyncTask.RequestServerListener loginListener = new BaseRequestAsyncTask.RequestServerListener() {

		@Override
		public void onRequestServerBegin() {
			progressDialog = ViewTools.showLoading(aContext, "登录中...");
		}

		@Override
		public void onRequestServerEnd(Object result) {
			progressDialog.dismiss();
			JSONObject jsonResult = (JSONObject) result;
			try {
				// "1" is success, while "2" and "3" show the server's message. A null reply or any
				// other code only dismisses the dialog, and a missing "result" key throws, which
				// is caught below.
				if (jsonResult != null && "1".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, "登录成功");
					//将用户信息保存在application和sp中
					UtilTools.setLoginUserBean(jsonResult);
					UtilTools.setSPFromLoginUserJson(aContext, jsonResult);
					//登录成功，增加令牌用户，开启推送服务
					XmppManager.addXmppTokenUser(aContext, PhoneTools.getPhoneInfo().getPhoneIMEI());
					// 没有手机号码的用户需完善资料
					if (UtilTools.isNullOrEmpty(UtilTools.getJSONString("phonenum", jsonResult))) {
						// The username and password come from the still-filled fields so the next
						// page can use them.
						Intent intent = new Intent(aContext, RegisterNextActivity.class);
						intent.putExtra("userid", BaseApplication.getLoginUserBean().getUserid().intValue());
						intent.putExtra("username", etUserName.getText().toString());
						intent.putExtra("password", etPassword.getText().toString());
						intent.putExtra("nickname", UtilTools.getJSONString("nickname", jsonResult));
						startActivity(intent);
					}
					// This page closes either way, even when the profile page has just been
					// opened.
					aContext.finish();
				} else if (jsonResult != null && "2".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, jsonResult.getString("message"));
				} else if (jsonResult != null && "3".equals(jsonResult.getString("result"))) {
					ViewTools.showShortToast(aContext, jsonResult.getString("message"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
