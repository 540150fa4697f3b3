/*
 * First registration step: validate() checks username, password, repeated password and phone.
 * Those values plus the nickname then go to RegisterNextActivity, and when that page reports
 * result code 1 this page returns the same code to its caller and closes.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

/**
 * 注册第一步：用户名、密码、昵称、手机号码，下一步填写邮箱
 */
public class RegisterActivity extends BaseActivity {

	private Button btnLeft;
	private TextView tvCenterTitle;
	private EditText etUserName;
	private EditText etPassword;
	private EditText etRepeat;
	private EditText etNickName;
	private EditText etPhone;
	private Button btnRegister;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_register);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		etUserName = (EditText) findViewById(R.id.etUserName);
		etPassword = (EditText) findViewById(R.id.etPassword);
		etRepeat = (EditText) findViewById(R.id.etRepeat);
		etNickName = (EditText) findViewById(R.id.etNickName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("注   册");
		btnRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validate()) {
					Intent intent = new Intent(aContext, RegisterNextActivity.class);
					intent.putExtra("username", etUserName.getText().toString());
					intent.putExtra("password", etPassword.getText().toString());
					intent.putExtra("nickname", etNickName.getText().toString());
					intent.putExtra("phone", etPhone.getText().toString());
					// The request code is 0; only the result code is checked on return.
					startActivityForResult(intent, 0);
				}
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 注册成功
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	}

	/**
	 * 校验，true为校验通过
	 */
	private boolean validate() {
		// Each field is checked in order and the first failure stops the chain. The nickname is
		// never checked, so it may be empty.
		if (ViewTools.validateDataIsNull(aContext, etUserName, "用户名")
				|| ViewTools.validateDataIsNull(aContext, etPassword, "密码")
				|| ViewTools.validateDataIsNull(aContext, etRepeat, "确认密码")
				|| ViewTools.validateDataIsNull(aContext, etPhone, "手机号码")) {
			return false;
		} else if (etUserName.getText().toString().length() < 6) {
			ViewTools.showShortToast(aContext, "用户名至少需要6位");
			return false;
		} else if (etUserName.getText().toString().length() > 20) {
			ViewTools.showShortToast(aContext, "用户名最多20位");
			return false;
		} else if (etPassword.getText().toString().length() < 6) {
			ViewTools.showShortToast(aContext, "密码至少需要6位");
			return false;
		} else if (etPassword.getText().toString().length() > 20) {
			ViewTools.showShortToast(aContext, "密码最多20位");
			return false;
		} else if (!etPassword.getText().toString().equals(etRepeat.getText().toString())) {
			ViewTools.showShortToast(aContext, "两次输入的密码不一致");
			return false;
		} else if (etPhone.getText().toString().length() != 11) {
			ViewTools.showShortToast(aContext, "请输入11位有效手机号码");
			return false;
		}
		return true;
	}
}
