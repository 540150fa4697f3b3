/*
 * Decodes an image file twice: once for its bounds only, then scaled down by a power-of-two sample
 * size.
 */
package com.solsano.own.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片工具
 */
public class ImageTools {

	/**
	 * 按比例缩小读入图片文件，长边不超过800像素；读不出时返回null
	 */
	public static Bitmap getimage(String srcPath) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, opts);
		int sampleSize = 1;
		int max = Math.max(opts.outWidth, opts.outHeight);
		// Doubles until the long side divided by it is at most 800: 3000 goes 1, 2, then 4 (750).
		// An unreadable file reports sizes not above 800, so the loop is skipped.
		while (max / sampleSize > 800) {
			sampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(srcPath, opts);
	}
}
