/*
 * Shows one local image, decoded by ImageTools from the path passed in the
 * CommonData.INTENT_PHOTOPATH extra.
 */
package com.solsano.sxfnandroid.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.ImageTools;
import com.solsano.sxfnandroid.R;

/***
 * 查看本地图片页面
 */
public class ShowLocalPicsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so it is already in place when initView looks
		// up ivLocalPic.
		setContentView(R.layout.activity_localpics);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		((ImageView) findViewById(R.id.ivLocalPic)).setImageBitmap(
				ImageTools.getimage(getIntent().getStringExtra(CommonData.INTENT_PHOTOPATH)));
	}
}
