/*
 * Abstract base for plain activities. On creation it caches the layout inflater and itself,
 * records itself as CommonData.currentActivity, sets the window to pan and keep the soft keyboard
 * hidden, then runs the subclass hooks. Resume and pause are reported to GFAgent, and resume
 * records the activity as current again.
 */
package com.solsano.own.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.gfan.sdk.statitistics.GFAgent;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.PhoneTools;
import com.solsano.sxfnandroid.R;

/**
 * activity基类
 */
public abstract class BaseActivity extends Activity {
	
	//获取某个context
	public Activity aContext;

	// 系统级
	protected BaseApplication mApp = BaseApplication.getSelf();
	protected LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = getLayoutInflater();
		aContext = this;
		CommonData.currentActivity = this;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initData runs before initView, so views built in initView can use whatever data initData
		// prepared.
		initData();
		initView();
	}

	protected abstract void initData();

	protected abstract void initView();

	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
		// Set again on resume because another activity's onCreate or onResume may have replaced it
		// while this one was hidden.
		CommonData.currentActivity = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
		GFAgent.onPause(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * 故障拨打电话的点击事件
	 */
	public void BrokenPhone() {

		// Call only after the layout holding ivTel is set; if ivTel is absent, findViewById
		// returns null and this line throws.
		findViewById(R.id.ivTel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneTools.callSomeone(aContext, "拨打电话", "02900000000", "确定",
						"取消");
			}
		});

	}

}
