/*
 * Plays the broadcast through RadioService and keeps a loading dialog in step with it. okHandler
 * is a static Handler that the service calls directly: message 0 closes the dialog, and message 1
 * opens it if it is not already showing. The pause button either stops the service or starts it
 * again through startPlay, which reuses a running service only when it already plays the same
 * address. Leaving by back or btnBack asks whether to keep listening in the background; wantOver
 * marks a chosen exit so that onStop doesn't post the playing notification as well.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.service.RadioService;

import io.vov.vitamio.LibsChecker;

/***
 * 收听广播Activity
 * 
 * 
 */
public class BroadcastActivity extends BaseActivity {
	private AudioManager mAudioManager;
	private String radioUrl, title, channelName;
	private static final int HIDEBAR = 0;
	private Button btnBack, btnPause;
	private static int hideBarTime = 5000;

	private ProgressDialog progressDialog;

	private Intent intentRadio;
	/**
	 * Static so RadioService can post to it without holding the activity; each onCreate that
	 * passes the library check replaces it.
	 */
	public static Handler okHandler;
	private boolean wantOver = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!LibsChecker.checkVitamioLibs(aContext))
			return;
		setListeners();
		okHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				case 1:
					if (progressDialog == null
							|| !progressDialog.isShowing()) {
						progressDialog = ViewTools.showLoading(aContext,
								"正在加载数据，请稍后...");
					}
					break;
				default:
					break;
				}
			}
		};
		showLoadingAndPlay();
	}

	/*
	 * 未主动退出时，在通知栏显示正在播放的提示
	 */
	@Override
	protected void onStop() {
		// Notification id 1 is shared with clearNotify in onResume and with the background-listen
		// choice. Only shown while playing or loading, not after pause stopped the service.
		if (!wantOver && (RadioService.isPlaying() || progressDialog != null && progressDialog.isShowing()))
			UtilTools.startNotify(aContext, R.drawable.notify_fm, title,
					"正在播放" + channelName + "...", 1, getIntent(), false,
					false, false);
		super.onStop();
	}

	/**
	 * 设置监听器
	 */
	private void setListeners() {
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showExit();
			}
		});
		btnPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while the loading dialog shows, so a second start cannot be
				// issued while one is still loading.
				if (progressDialog == null || !progressDialog.isShowing()) {
					if (RadioService.isPlaying()) {
						btnPause.setBackgroundResource(R.drawable.btn_broadcast_play);
						// Pausing stops the whole service, which releases the player; the next tap
						// builds a new player and reconnects to the stream.
						aContext.stopService(new Intent(aContext,
								RadioService.class));
					} else {
						if (progressDialog == null
								|| !progressDialog.isShowing()) {
							progressDialog = ViewTools.showLoading(aContext,
									"正在加载数据，请稍后...");
						}
						btnPause.setBackgroundResource(R.drawable.btn_broadcast_pause);
						startPlay();
					}
				}
			}
		});
	}

	/**
	 * 启动电台播放服务<br>
	 * 服务已在播放同一地址时只关闭加载提示，否则重新启动服务播放当前地址
	 */
	private void startPlay() {
		if (!UtilTools.isRunning(aContext, RadioService.class.getName())) {
			intentRadio = new Intent(aContext, RadioService.class);
			intentRadio.putExtra(CommonData.INTENT_BROADCASTURL, radioUrl);
			aContext.startService(intentRadio);
		} else {
			// Same address: the service keeps playing and only the dialog closes. A different
			// address stops the old service first, so the new one reads the new extra in initData.
			if (radioUrl != null && radioUrl.equals(RadioService.radioUrl))
				okHandler.sendEmptyMessage(0);
			else {
				aContext.stopService(new Intent(aContext, RadioService.class));
				intentRadio = new Intent(aContext, RadioService.class);
				intentRadio.putExtra(CommonData.INTENT_BROADCASTURL, radioUrl);
				aContext.startService(intentRadio);
			}
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		// Set in initData, which is expected to run before showLoadingAndPlay uses the address.
		radioUrl = "mms://203.0.113.10/city";
		title = "示例广播";
		channelName = "FM101.8";
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.activity_broadcast);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnPause = (Button) findViewById(R.id.btnPause);
	}

	/**
	 * 显示加载提示并开始播放电台
	 */
	private void showLoadingAndPlay() {
		if (radioUrl != null) {
			if (progressDialog == null || !progressDialog.isShowing()) {
				progressDialog = ViewTools.showLoading(aContext, "正在加载数据，请稍后...");
			}
			startPlay();
		}
	}

	@Override
	protected void onResume() {
		wantOver = false;
		// Removes the notification left by onStop or by the background-listen choice;
		// RadioService.start only resumes a player that exists and is not playing.
		UtilTools.clearNotify(aContext, 1);
		RadioService.start();
		super.onResume();
	}

	public void showExit() {
		if (RadioService.isPlaying()) {
			ViewTools.showConfirm(aContext, "提示信息", "您想后台收听还是退出收听呢？", "后台收听",
					"退出收听", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// This notification is posted here because wantOver, set next, stops
							// onStop from posting it.
							UtilTools.startNotify(aContext, R.drawable.notify_fm,
									title, "正在播放" + channelName + "...", 1,
									getIntent(), false, false, false);
							wantOver = true;
							aContext.finish();
						}
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							aContext.stopService(new Intent(aContext,
									RadioService.class));
							wantOver = true;
							aContext.finish();
						}
					});
		} else {
			// Not playing (possibly still loading): there is no prompt, and any starting service
			// is stopped before the screen closes.
			wantOver = true;
			aContext.stopService(new Intent(aContext, RadioService.class));
			aContext.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExit();
			// The key is consumed so the default back handling doesn't finish the screen; showExit
			// decides how to leave.
			handled = true;
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
