/*
 * Shows the logged-in user's profile from the application-wide login bean and lets the user edit
 * it, change the password or log out. One title-bar button toggles between a read-only view and an
 * edit view. curMode records which view is active, and switchVisibleView swaps the label and input
 * widgets after copying the bean's values into the ones it shows. Profile and password saves
 * validate the input first, then send the bean's JSON through UpdateUserInfoRequest. Its listener
 * shows a loading dialog at begin, dismisses it at end and, on a "1" result, updates the in-memory
 * user and shared preferences.
 */
package com.solsano.sxfnandroid.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.request.UpdateUserInfoRequest;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

	private Button btnLeft;
	private Button btnRightText;
	private TextView tvCenterTitle;

	private TextView tvScore;
	private TextView tvNickName;
	private TextView tvSex;
	private TextView tvPhoneNum;
	private TextView tvEmail;
	private EditText etNickName;
	private RadioGroup rgSex;
	private EditText etPhoneNum;
	private EditText etEmail;

	private RelativeLayout RlDownPart;
	private LinearLayout LlBottomPart;
	private Button btnModifyPassword;
	private Button btnQuit;

	private ProgressDialog progressDialog;

	/**
	 * Two screen modes; curMode holds one of them and decides whether the right title button
	 * enters edit mode or saves.
	 */
	private final int MODE_DISABLE_EDIT = 0;
	private final int MODE_EDIT = 1;

	int curMode = MODE_DISABLE_EDIT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before anything else looks up views, and bindDataToView runs last
		// because it writes into text views that initView assigns.
		setContentView(R.layout.userinfo);
		super.onCreate(savedInstanceState);
		bindDataToView();
	}

	/**
	 * Edit mode labels the button "save" and view mode labels it "edit"; any other value leaves
	 * the text unchanged.
	 */
	private void switchTitlebarText(int mode) {
		if (mode == MODE_EDIT) {
			btnRightText.setText("保存");
		} else if (mode == MODE_DISABLE_EDIT) {
			btnRightText.setText("编辑");
		}
	}

	/**
	 * In edit mode the back button, the lower area and the bottom bar are hidden, so the title
	 * button (now "save") is the only title-bar action. Each branch reloads the visible widgets
	 * from the login bean first, so a cancelled edit never shows stale input.
	 */
	private void switchVisibleView(int mode) {
		switchTitlebarText(mode);
		if (mode == MODE_EDIT) {
			curMode = MODE_EDIT;
			bindDataToEdit();
			tvNickName.setVisibility(View.GONE);
			tvSex.setVisibility(View.GONE);
			tvPhoneNum.setVisibility(View.GONE);
			tvEmail.setVisibility(View.GONE);
			etNickName.setVisibility(View.VISIBLE);
			rgSex.setVisibility(View.VISIBLE);
			etPhoneNum.setVisibility(View.VISIBLE);
			etEmail.setVisibility(View.VISIBLE);
			RlDownPart.setVisibility(View.GONE);
			LlBottomPart.setVisibility(View.GONE);
			btnLeft.setVisibility(View.GONE);
		} else if (mode == MODE_DISABLE_EDIT) {
			curMode = MODE_DISABLE_EDIT;
			bindDataToView();
			tvNickName.setVisibility(View.VISIBLE);
			tvSex.setVisibility(View.VISIBLE);
			tvPhoneNum.setVisibility(View.VISIBLE);
			tvEmail.setVisibility(View.VISIBLE);
			etNickName.setVisibility(View.GONE);
			rgSex.setVisibility(View.GONE);
			etPhoneNum.setVisibility(View.GONE);
			etEmail.setVisibility(View.GONE);

			RlDownPart.setVisibility(View.VISIBLE);
			LlBottomPart.setVisibility(View.VISIBLE);
			btnLeft.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initView() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnRightText = (Button) findViewById(R.id.btnRightText);

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("用户中心");
		btnRightText.setVisibility(View.VISIBLE);
		btnRightText.setText("编辑");

		// The same button starts editing in view mode and calls saveData in edit mode. saveData
		// leaves edit mode only on a successful save.
		btnRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curMode == MODE_DISABLE_EDIT) {
					switchVisibleView(MODE_EDIT);
				} else if (curMode == MODE_EDIT) {
					saveData();
				}
			}
		});

		// 初始化控件
		tvScore = (TextView) findViewById(R.id.tvScore);
		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvSex = (TextView) findViewById(R.id.tvSex);
		tvPhoneNum = (TextView) findViewById(R.id.tvPhoneNum);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		etNickName = (EditText) findViewById(R.id.etNickName);
		rgSex = (RadioGroup) findViewById(R.id.rgSex);
		etPhoneNum = (EditText) findViewById(R.id.etPhoneNum);
		etEmail = (EditText) findViewById(R.id.etEmail);

		// The score is set once here and refreshed again in onResume.
		tvScore.setText(BaseApplication.getLoginUserBean().getPoint()
				.toString());

		RlDownPart = (RelativeLayout) this.findViewById(R.id.RlDownPart);
		LlBottomPart = (LinearLayout) this.findViewById(R.id.LlBottomPart);
		btnModifyPassword = (Button) this.findViewById(R.id.btnModifyPassword);
		btnQuit = (Button) this.findViewById(R.id.btnQuit);

		// 修改密码事件
		btnModifyPassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = getLayoutInflater();
				View view = layoutInflater.inflate(R.layout.view_modifypassword,
						null);
				final EditText etPwdNew = (EditText) view
						.findViewById(R.id.etPwdNew);
				final EditText etPwdRepeat = (EditText) view
						.findViewById(R.id.etPwdRepeat);
				// The password dialog's own layout supplies the two fields, so the inflate call
				// passes no parent.
				new AlertDialog.Builder(aContext)
						.setTitle("修改密码")
						.setView(view)
						.setPositiveButton("保存",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 保存密码
										if (validatePwd(etPwdNew, etPwdRepeat)) {
											// 得到当前登录用户
											LoginUserBean bean = BaseApplication
													.getLoginUserBean();
											// The old password is kept so the failure branches can
											// put it back on the login bean.
											final String oldPwd = bean
													.getPassword();
											// The new password goes on the bean before the
											// request, so getJsonObject sends it to the server.
											bean.setPassword(etPwdRepeat
													.getText().toString());

											try {
												new UpdateUserInfoRequest(
														aContext,
														new BaseRequestAsyncTask.RequestServerListener() {

															@Override
															public void onRequestServerBegin() {
																progressDialog = ViewTools
																		.showLoading(
																				aContext,
																				"提交数据中...");
															}

															@Override
															public void onRequestServerEnd(
																	Object result) {
																progressDialog
																		.dismiss();
																// The listener treats the result as a JSONObject; a
																// null result falls through to the final else
																// branch.
																JSONObject jsonResult = (JSONObject) result;
																try {
																	// Result "1" is success, "2" and "3" carry a server
																	// message, and any other value, or no answer, counts
																	// as not saved.
																	if (jsonResult != null
																			&& "1".equals(jsonResult
																					.getString("result"))) {
																		ViewTools
																				.showShortToast(
																						aContext,
																						"保存成功");
																		// 更新成功，修改暂存的内存user值和sp值
																		BaseApplication
																				.getLoginUserBean()
																				.setPassword(
																						jsonResult
																								.getString("password"));

																		// The stored password comes from the server's
																		// response, not from the dialog field.
																		UtilTools
																				.setStringSharedPreferences(
																						aContext,
																						CommonData.SP_USERINFO,
																						CommonData.KEY_USERPASSWORD,
																						jsonResult
																								.getString("password"));
																	} else if (jsonResult != null
																			&& "2".equals(jsonResult
																					.getString("result"))) {
																		// For result "2" the server's message is shown and
																		// the login bean gets its previous password back.
																		// Result "3" below does the same.
																		ViewTools.showShortToast(
																	            aContext,
																	            jsonResult.getString("message"));

																		// 重新赋值
																		BaseApplication
																				.getLoginUserBean()
																				.setPassword(
																						oldPwd);
																	} else if (jsonResult != null
																			&& "3".equals(jsonResult
																					.getString("result"))) {
																		ViewTools.showShortToast(
																	            aContext,
																	            jsonResult.getString("message"));

																		// 重新赋值
																		BaseApplication
																				.getLoginUserBean()
																				.setPassword(
																						oldPwd);
																	} else {
																		// No answer or another result: the password was not saved
																		BaseApplication
																				.getLoginUserBean()
																				.setPassword(
																						oldPwd);
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}
														}).execute(
														bean.getJsonObject());
											} catch (Exception e) {
												e.printStackTrace();
												// If building or starting the request throws, the
												// bean gets its previous password back and a network
												// error toast appears.
												bean.setPassword(oldPwd);
												ViewTools
														.showShortToast(
																aContext,
																"网络错误");
											}
										}
									}
								}).setNegativeButton("取消", null).show();
			}
		}

		);

		// 退出登录事件
		btnQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewTools.showConfirm(aContext, "提示", "您确定退出登录吗？", "确定", "取消",
						new DialogInterface.OnClickListener() {// 确定监听
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Logout clears the user preferences file, replaces the login bean
								// with an empty one, then closes this screen.
								UtilTools.clearSharedPreferences(aContext,
										CommonData.SP_USERINFO);
								BaseApplication
										.setLoginUserBean(new LoginUserBean());
								aContext.finish();
							}
						}, new DialogInterface.OnClickListener() {// 取消监听
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});

			}

		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The score is re-read on every resume, so a change made while the screen was in the
		// background appears on return.
		tvScore.setText(BaseApplication.getLoginUserBean().getPoint()
				.toString());
	}

	@Override
	protected void initData() {
	}

	/**
	 * Fills the read-only labels from the login bean. Sex 0 shows female; null or any other value
	 * shows male.
	 */
	private void bindDataToView() {
		tvNickName
				.setText(BaseApplication.getLoginUserBean().getNickname());
		tvPhoneNum
				.setText(BaseApplication.getLoginUserBean().getPhonenum());
		tvEmail.setText(BaseApplication.getLoginUserBean().getEmail());
		if (BaseApplication.getLoginUserBean().getSex() != null
				&& BaseApplication.getLoginUserBean().getSex() == 0) {
			tvSex.setText("女");
		} else {
			tvSex.setText("男");
		}
	}

	/**
	 * Fills the edit widgets from the login bean with the same sex rule: 0 checks the female
	 * button, anything else checks the male one.
	 */
	private void bindDataToEdit() {
		etNickName
				.setText(BaseApplication.getLoginUserBean().getNickname());
		etPhoneNum
				.setText(BaseApplication.getLoginUserBean().getPhonenum());
		etEmail.setText(BaseApplication.getLoginUserBean().getEmail());
		if (BaseApplication.getLoginUserBean().getSex() != null
				&& BaseApplication.getLoginUserBean().getSex() == 0) {
			rgSex.check(R.id.rbFemale);
		} else {
			rgSex.check(R.id.rbMale);
		}
	}

	/**
	 * Builds a new bean from the edited fields and sends it. Nothing is sent if validate fails,
	 * and validate has already shown the reason.
	 */
	private void saveData() {
		boolean validate = validate();
		try {
			if (validate) {
				// The user id, username and password are copied from the current login bean, so
				// the request identifies the user. The edited email, phone, nickname and sex then
				// overwrite their own fields.
				LoginUserBean userBean = UtilTools
						.getLocationBean(new LoginUserBean());
				// 先把之前的值赋值过去
				userBean.setUserid(BaseApplication.getLoginUserBean().getUserid());
				userBean.setUsername(BaseApplication.getLoginUserBean()
						.getUsername());
				userBean.setPassword(BaseApplication.getLoginUserBean()
						.getPassword());
				userBean.setEmail(etEmail.getText().toString());
				userBean.setPhonenum(etPhoneNum.getText().toString());
				userBean.setNickname(etNickName.getText().toString());
				// The male button maps to 1 and any other state, including no selection, maps to
				// 0. This matches the 0 check in the bind methods.
				if (rgSex.getCheckedRadioButtonId() == R.id.rbMale) {
					userBean.setSex(1);
				} else {
					userBean.setSex(0);
				}

				new UpdateUserInfoRequest(aContext,
						new BaseRequestAsyncTask.RequestServerListener() {

							@Override
							public void onRequestServerBegin() {
								progressDialog = ViewTools.showLoading(aContext,
										"提交数据中...");
							}

							@Override
							public void onRequestServerEnd(Object result) {
								progressDialog.dismiss();
								JSONObject jsonResult = (JSONObject) result;
								try {
									if (jsonResult != null
											&& "1".equals(jsonResult
													.getString("result"))) {
										// On success the current point is added to the response
										// before it is passed to setLoginUserBean. The new bean is
										// also written to shared preferences.
										ViewTools.showShortToast(aContext,
												"保存成功");
										// 更新成功，修改暂存的内存user值和sp值
										jsonResult.put("point", BaseApplication
												.getLoginUserBean().getPoint());
										UtilTools.setLoginUserBean(jsonResult);
										// 重新赋值
										UtilTools.setSPFromLoginUserBean(aContext,
												userBean);

										// Returning to view mode reloads the labels from the
										// updated login bean and restores the hidden parts.
										switchVisibleView(MODE_DISABLE_EDIT);
									} else if (jsonResult != null
											&& "2".equals(jsonResult
													.getString("result"))) {
										// On result "2" the server message is shown and the screen
										// stays in edit mode. Other results change nothing.
										ViewTools.showShortToast(aContext,
												jsonResult.getString("message"));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).execute(userBean.getJsonObject());
			}
		} catch (Exception e) {
			// Any exception from building or sending the request ends with a network error toast,
			// and the screen stays in edit mode.
			e.printStackTrace();
			ViewTools.showShortToast(aContext, "网络错误");
		}
	}

	/**
	 * 校验，true为校验通过
	 */
	public boolean validate() {
		// Checks run in order and stop at the first failure with a toast. The phone must be
		// non-empty and exactly 11 characters, so "1380013800" (10 characters) is rejected.
		if (validateDataIsNull(etPhoneNum, "手机号码")) {
			return false;
		} else if (etPhoneNum.getText().toString().length() != 11) {
			ViewTools.showShortToast(aContext,
					"请输入11位有效手机号码");
			return false;
		} else if (!("".equals(etEmail.getText().toString())) && !(UtilTools.isEmail(etEmail.getText().toString()))) {
			ViewTools.showShortToast(aContext,
					"邮箱地址格式不正确");
			return false;
		}

		return true;
	}

	/**
	 * 校验空值方法
	 */
	private boolean validateDataIsNull(EditText editText, String name) {
		// Returns true when the field is empty, the reverse of a pass flag. In that case it also
		// names the field in a toast and moves focus there.
		if (UtilTools.isNullOrEmpty(editText.getText().toString())) {
			ViewTools.showShortToast(aContext, name + "不能为空");
			editText.requestFocus();
			return true;
		}
		return false;
	}

	/**
	 * 校验密码方法
	 */
	public boolean validatePwd(EditText etNew, EditText etRepeat) {
		// Both fields must be non-empty, each 6 to 20 characters long, and equal. For example
		// "abc12" (5 characters) fails the minimum check, while "abc123" in both fields passes.
		if (validateDataIsNull(etNew, "密码")) {
			return false;
		} else if (validateDataIsNull(etRepeat, "确认密码")) {
			return false;
		} else if (etNew.getText().toString().length() < 6) {
			ViewTools.showShortToast(aContext, "密码至少需要6位");
			return false;
		} else if (etRepeat.getText().toString().length() < 6) {
			ViewTools.showShortToast(aContext, "确认密码至少需要6位");
			return false;
		} else if (etNew.getText().toString().length() > 20) {
			ViewTools.showShortToast(aContext, "密码最多20位");
			return false;
		} else if (etRepeat.getText().toString().length() > 20) {
			ViewTools.showShortToast(aContext, "确认密码最多20位");
			return false;
		} else if (!etNew.getText().toString()
				.equals(etRepeat.getText().toString())) {
			ViewTools.showShortToast(aContext, "两次输入的密码不一致");
			return false;
		}

		return true;
	}
}
