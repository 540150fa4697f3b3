/*
 * Shows the about screen: initView sets the title and back button, and onCreate fetches the about
 * text from CommonRequestUrl.aboutUrl on a background task while a loading dialog is up. The text
 * then goes into tvAbout, or a network-error toast appears when the fetch returns null.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.tools.FileHelper;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

/***
 * 关于我们页面
 * 
 * 
 */
public class AboutActivity extends BaseActivity {

	private TextView tvCenterTitle;
	private Button btnLeft;
	private TextView tvAbout;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);

		new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
				// onPreExecute runs on the main thread before doInBackground, so the dialog is
				// showing before the fetch begins and is set before onPostExecute dismisses it.
				progressDialog = ViewTools.showLoading(aContext, "正在获取数据...");
			}

			@Override
			protected Object doInBackground(Object... params) {
				return FileHelper.getTextByline(CommonRequestUrl.aboutUrl,
						"utf-8");
			}

			@Override
			protected void onPostExecute(Object result) {
				// onPostExecute runs on the main thread, which is why it can touch tvAbout and the
				// dialog directly.
				progressDialog.dismiss();
				if (result != null)
					tvAbout.setText(result.toString());
				else
					ViewTools.showShortToast(aContext, "网络错误");
			}

		}.execute();
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvAbout = (TextView) findViewById(R.id.tvAbout);

		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("关于我们");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back only finishes this screen; the background task still completes and delivers
				// its result.
				aContext.finish();
			}
		});
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Left before the text came: the dialog goes with the screen, and the late dismiss does
		// nothing.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}
}
