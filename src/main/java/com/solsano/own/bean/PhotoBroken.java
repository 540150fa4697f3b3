/*
 * Holder for one report attachment: its file path, a Bitmap and a flag marking it as a video.
 */
package com.solsano.own.bean;

import android.graphics.Bitmap;

import com.solsano.own.base.BaseBean;

/**
 * 报料附件：图片或视频
 */
public class PhotoBroken extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String path;
	private Bitmap bitmap;
	private boolean isVideo;

	/**
	 * All three values are fixed here, since the class has no setters.
	 */
	public PhotoBroken(String path, Bitmap bitmap, boolean isVideo) {
		this.path = path;
		this.bitmap = bitmap;
		this.isVideo = isVideo;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean getIsVideo() {
		return isVideo;
	}

}
