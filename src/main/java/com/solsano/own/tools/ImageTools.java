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
		int be = 1;
		int max = Math.max(opts.outWidth, opts.outHeight);
		while (max / be > 800) {
			be *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = be;
		return BitmapFactory.decodeFile(srcPath, opts);
	}
}
