/*
 * Plays a radio stream in a started service and exposes the one player through static methods, so
 * BroadcastActivity can query, pause and resume it without binding. onStartCommand copies the
 * address from the intent extra into the static radioUrl, then a worker thread builds the Vitamio
 * MediaPlayer, attaches its listeners, prepares it and starts it. Readiness or a setup failure
 * posts message 0 to BroadcastActivity.okHandler, which closes that screen's loading dialog.
 * Completion or error stops the service and clears notifications, and onDestroy stops, releases
 * and nulls the shared player.
 */
package com.solsano.sxfnandroid.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.solsano.own.common.CommonData;
import com.solsano.own.tools.UtilLog;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.ui.BroadcastActivity;

import io.vov.vitamio.MediaPlayer;

/**
 * BroadcastActivity收听广播的Service
 * 
 */
public class RadioService extends Service {
	private static MediaPlayer myMediaPlayer;
	/**
	 * Public and static so BroadcastActivity.startPlay can tell whether a running service already
	 * plays the address it wants.
	 */
	public static String radioUrl;
	private Context mContext;

	/***
	 * 判断是否播放
	 * 
	 * @return 是否播放
	 */
	public static boolean isPlaying() {
		if (myMediaPlayer != null)
			return myMediaPlayer.isPlaying();
		else
			return false;
	}

	/**
	 * 暂停
	 */
	public static void pause() {
		if (myMediaPlayer != null && myMediaPlayer.isPlaying())
			myMediaPlayer.pause();
	}

	/**
	 * 开始播放
	 */
	public static void start() {
		if (myMediaPlayer != null && !myMediaPlayer.isPlaying())
			myMediaPlayer.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 初始化数据
	 * 
	 * @param intent
	 */
	protected void initData(Intent intent) {
		try {
			radioUrl = intent.getStringExtra(CommonData.INTENT_BROADCASTURL);
		} catch (Exception e) {
			// A null intent throws inside the try, and the service then stops itself.
			stopSelf();
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mContext = this;
		initData(intent);
		try {
			UtilLog.i("radioUrl", radioUrl);
			// prepare blocks until the stream is reachable, so all player setup runs on this
			// thread rather than the main thread.
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						myMediaPlayer = new MediaPlayer(RadioService.this);
						myMediaPlayer.setDataSource(RadioService.this,
								Uri.parse(radioUrl));
						myMediaPlayer.selectTrack(0);

						myMediaPlayer
								.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

									@Override
									public void onPrepared(MediaPlayer mp) {
										BroadcastActivity.okHandler
												.sendEmptyMessage(0);
									}
								});
						myMediaPlayer
								.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

									@Override
									public void onCompletion(MediaPlayer mp) {
										// Stopping the service leads to onDestroy, which releases
										// the player; clearing notifications also removes the
										// "playing" notice.
										stopSelf();
										UtilTools.clearAllNotify(mContext);
									}
								});
						myMediaPlayer
								.setOnErrorListener(new MediaPlayer.OnErrorListener() {

									@Override
									public boolean onError(MediaPlayer mp,
											int what, int extra) {
										stopSelf();
										UtilTools.clearAllNotify(mContext);
										return false;
									}
								});
						myMediaPlayer
								.setVideoQuality(16);

						myMediaPlayer.prepare();
						myMediaPlayer.start();
					} catch (Exception e) {
						e.printStackTrace();
						// Nothing will play: close the activity's loading dialog and stop.
						BroadcastActivity.okHandler.sendEmptyMessage(0);
						stopSelf();
					}
				}
			});
			thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the system kills the service, it is not recreated, so playback only resumes through a
		// new start from the activity.
		return START_NOT_STICKY;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public void onDestroy() {
		if (myMediaPlayer != null) {
			myMediaPlayer.stop();
			myMediaPlayer.release();
			// Nulling the static field makes isPlaying return false and start and pause do nothing
			// until a new service builds a player.
			myMediaPlayer = null;
		}
		super.onDestroy();
	}
}
