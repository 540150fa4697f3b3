/*
 * Entry page with a back button and two buttons that open the live TV page or the broadcast page,
 * each pushed on top of this one.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.sxfnandroid.R;

/***
 * 电视和广播入口页面
 */
public class TVAndBroadcastActivity extends BaseActivity {

	private TextView tvCenterTitle;
	private Button btnLeft;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist when initView looks them up.
		setContentView(R.layout.activity_tvandbroadcast);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle.setText("电视广播");
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back closes only this page; the TV and broadcast pages each open as a new
				// activity above it.
				aContext.finish();
			}
		});
		findViewById(R.id.btnTV).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(aContext, LiveMainActivity.class));
			}
		});
		findViewById(R.id.btnBroadcast).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(aContext, BroadcastActivity.class));
			}
		});
	}

	@Override
	protected void initData() {
	}
}
