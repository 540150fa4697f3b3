// Stands in for the Vitamio player: keeps the address it is given and plays nothing, so no stream is opened.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

/** The calls RadioService makes; prepare() reports prepared on the main looper, as the player's events come; track and quality choices are ignored. */
public class MediaPlayer {

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private Uri mUri;
	private boolean mPlaying;
	private OnPreparedListener mPrepared;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(Context context, Uri uri) throws IOException {
		if (uri == null)
			throw new IOException("no data source");
		mUri = uri;
	}

	public void selectTrack(int index) {
	}

	public void setVideoQuality(int quality) {
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mPrepared = listener;
	}

	/**
	 * The completion and error listeners are dropped, so neither ever fires here, unlike Vitamio,
	 * which reports the end of a stream and playback errors.
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
	}

	public void setOnErrorListener(OnErrorListener listener) {
	}

	public void prepare() throws IOException {
		if (mUri == null)
			throw new IllegalStateException("prepare before setDataSource");
		Log.i("vitamio-stand-in", "prepared " + mUri);
		if (mPrepared != null)
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					mPrepared.onPrepared(MediaPlayer.this);
				}
			});
	}

	public void start() {
		mPlaying = true;
	}

	public void pause() {
		mPlaying = false;
	}

	public void stop() {
		mPlaying = false;
	}

	public void release() {
		mPlaying = false;
		mUri = null;
	}

	public boolean isPlaying() {
		return mPlaying;
	}
}
