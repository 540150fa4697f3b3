/*
 * Abstract base for fragment-hosting activities, doing the same set-up as the plain activity base.
 * onCreate caches the inflater and itself, marks itself current in CommonData, sets the soft input
 * mode and calls initData then initView. onResume and onPause report to GFAgent, and onResume
 * marks the activity current again. BrokenPhone wires the ivTel view to a confirm-and-call dialog.
 */
package com.solsano.own.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.gfan.sdk.statitistics.GFAgent;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.PhoneTools;
import com.solsano.sxfnandroid.R;

/**
 * FragmentActivity基类
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	public Activity aContext; // 上下文
	// 系统级
	protected BaseApplication mApp = BaseApplication.getSelf();
	protected LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mInflater = getLayoutInflater();
		aContext = this;
		CommonData.currentActivity = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Order matters: initView may use fields that initData filled.
		initData();
		initView();

	}

	protected abstract void initData();

	protected abstract void initView();

	@Override
	protected void onResume() {
		super.onResume();
		GFAgent.onResume(this);
		// Restores this activity as current after another screen replaced it, so shared code
		// reaches the visible screen.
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

		// ivTel must be in the layout already set by the subclass, or findViewById returns null
		// and this throws.
		findViewById(R.id.ivTel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneTools.callSomeone(aContext, "拨打电话", "02900000000", "确定",
						"取消");
			}
		});

	}
}
