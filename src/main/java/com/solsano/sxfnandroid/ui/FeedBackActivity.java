/*
 * Collects a feedback message with optional email and phone, checks that the message is not empty,
 * and posts it through SubmitFeedbackRequest as a JSON object. The inputs and the submit button
 * are disabled while the request runs and re-enabled when it ends. A result of "1" closes the
 * screen. Anything else shows a failure toast and leaves the form open for another try.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.request.SubmitFeedbackRequest;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.update.UpdateManager;
import com.solsano.sxfnandroid.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	private EditText etFeedBack;
	private EditText etEmail;
	private EditText etPhone;
	private Button btnSubmit;
	private TextView tvCenterTitle;
	private Button btnLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);

	}

	/**
	 * Hides the soft keyboard using the feedback field's window token before finishing, so the
	 * keyboard does not stay on screen after the activity closes.
	 */
	protected void handlerTitleBarEvent(final int iSelectedViewId) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 隐藏键盘
		imm.hideSoftInputFromWindow(etFeedBack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		aContext.finish();
	}

	public boolean validate() {
		// Only an exactly empty string fails here. Text made only of spaces passes and is sent.
		if (etFeedBack.getText().toString().equals("")) {
			ViewTools.showShortToast(aContext, "请输入您要反馈的内容");
			return false;
		}
		return true;
	}

	@Override
	protected void initView() {
		etFeedBack = (EditText) findViewById(R.id.etFeedback);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnLeft = (Button) findViewById(R.id.btnLeft);

		btnSubmit.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (validate()) {
					JSONObject jsonparams = new JSONObject();
					try {
						// Builds the content from this prefix, then "-" and the version name when
						// one exists, then ":" and the typed text. With version "2.0" and text
						// "ok" it becomes 来自android-2.0:ok.
						String content = "来自android";
						if (UpdateManager.getVersionName() != null) {
							content += "-" + UpdateManager.getVersionName();
						}
						content += ":" + etFeedBack.getText().toString();
						jsonparams.put("content", content);
						// Phone and email are sent as typed, empty strings included, because only
						// the feedback text is validated.
						jsonparams.put("phonenum", etPhone.getText().toString());
						jsonparams.put("email", etEmail.getText().toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new SubmitFeedbackRequest(aContext, new BaseRequestAsyncTask.RequestServerListener() {

						public void onRequestServerEnd(Object result) {
							// Inputs are re-enabled before the result is checked, so the form is
							// usable again after a failed or null response too.
							setIsEnable(true);
							try {
								if (result != null) {
									JSONObject jsonObject = (JSONObject) result;
									if ("1".equals(jsonObject.getString("result"))) {
										ViewTools.showShortToast(aContext, "反馈信息已提交");
										aContext.finish();
									} else {
										ViewTools.showShortToast(aContext, "反馈信息提交失败");
									}
								} else {
									ViewTools.showShortToast(aContext, "反馈信息提交失败");
								}
							} catch (JSONException e) {
								// A response without a "result" key ends up here: the inputs are
								// already re-enabled, but no toast is shown.
								e.printStackTrace();
							}
						}

						public void onRequestServerBegin() {
							// Disabling the submit button while the request runs keeps a second
							// tap from sending the same feedback twice.
							setIsEnable(false);
						}

					}).execute(jsonparams);
				}
			}
		});
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("意见反馈");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * The back button is not included, so the user can still leave while a request is pending.
	 */
	private void setIsEnable(boolean isEnable) {
		etFeedBack.setEnabled(isEnable);
		etEmail.setEnabled(isEnable);
		etPhone.setEnabled(isEnable);
		btnSubmit.setEnabled(isEnable);
		
	}

	@Override
	protected void initData() {

	}

}
