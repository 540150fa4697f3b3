/*
 * Shows a splash picture for a fixed delay, then opens MainActivity and finishes itself. The
 * picture URL saved in shared preferences is shown at once, while a background task fetches the
 * current URL from CommonRequestUrl.loadPicUrl, shows it in a second view and saves it for the
 * next launch. onCreate also passes the device IMEI to XmppManager.addXmppTokenUser, and the back
 * key ends the whole process.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.push.manager.XmppManager;
import com.solsano.own.tools.FileHelper;
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.R;

/**
 * 欢迎页面activity
 */
public class WelcomeActivity extends BaseActivity {
	/**
	 * Delay before the move to MainActivity, in milliseconds: 3000 ms is three seconds.
	 */
	private static long sleepTime = 3000;
	/** Runs the hand-over to MainActivity; onDestroy drops it if this screen goes first. */
	private Handler handler = new Handler();
	private ImageView ivLoad, ivLoadCache;
	DisplayImageOptions optionspic;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// super.onCreate has run initData, so optionspic is set before LoadData displays.
		LoadData();
		XmppManager.addXmppTokenUser(aContext, PhoneTools.getPhoneInfo()
				.getPhoneIMEI());// 添加用户

		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(aContext, MainActivity.class);
				startActivity(intent);
				// Finishing here keeps back from MainActivity from returning to the splash screen.
				aContext.finish();
			}
		}, sleepTime);

	}

	@Override
	protected void initData() {
		// Loading, empty-URI and failure states all show the transparent drawable, so a missing or
		// broken URL shows nothing; images are cached in memory and on disc and decoded as
		// RGB_565.
		optionspic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.transparent)
				.showImageForEmptyUri(R.drawable.transparent)
				.showImageOnFail(R.drawable.transparent).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_welcome);
		ivLoad = (ImageView) findViewById(R.id.ivLoad);
		ivLoadCache = (ImageView) findViewById(R.id.ivLoadCache);
	}

	/**
	 * 加载数据
	 * */
	private void LoadData() {
		// Null when no URL has been saved yet, as on the first launch.
		String loadurl = UtilTools.getStringSharedPreferences(aContext,
				CommonData.SP_LOADURL, CommonData.SP_LOADURL, null);
		if (loadurl != null) {
			// ivLoad 显示上次，加载图片，在显示之前加载
			imageLoader.displayImage(loadurl,ivLoad,optionspic);
		}
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected Object doInBackground(Object... params) {
				// Runs off the main thread; the fetched text itself is the picture URL, and a null
				// or empty result makes onPostExecute do nothing.
				return FileHelper.getText(CommonRequestUrl.loadPicUrl, "utf-8");
			}

			@Override
			protected void onPostExecute(Object result) {// result
															// 是从网络请求过来的数据
				if (result != null && result.toString() != null
						&& !result.toString().equals("")) {
					// ivLoadCache 显示自动刷新的图片
					imageLoader.displayImage(result.toString(), ivLoadCache,
							optionspic);  //加载缓存，如果网络包错误，这时在缓冲数据中读出，原来的。
					//第一次进入的情况
					if(UtilTools.getStringSharedPreferences(aContext,CommonData.SP_LOADURL, CommonData.SP_LOADURL, null)==null)
					{
						// The preference is read before it is overwritten below, so this branch
						// runs only when no URL was saved earlier, filling ivLoad as well on the
						// first launch.
						imageLoader.displayImage(result.toString(), ivLoad,optionspic);
					}
					
					//刷新本地
					UtilTools.setStringSharedPreferences(aContext, CommonData.SP_LOADURL, CommonData.SP_LOADURL, result.toString());
					}
				}
		}.execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back calls mApp.exit and then kills this process; returning false for every key leaves
		// all other keys unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mApp.exit();
			int id = android.os.Process.myPid();
			android.os.Process.killProcess(id);
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
