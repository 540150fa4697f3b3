/*
 * Opens a SQLite database at a given path, first copying the bundled regioncode raw resource there
 * when no file exists yet.
 */
package com.solsano.own.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solsano.sxfnandroid.R;

/**
 * 打包的地区数据库（res/raw/regioncode）
 */
public class DBManager {

	// 应用的数据目录
	public static String DB_PATH;

	private Context context;

	public DBManager(Context context) {
		this.context = context;
		// DB_PATH is static, so each new instance overwrites it with the parent of the app's files
		// directory.
		DB_PATH = context.getFilesDir().getParent();
	}

	/**
	 * 没有数据库文件时先从raw拷贝，再打开
	 */
	public SQLiteDatabase openDatabase(String path) {
		File file = new File(path);
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream is = context.getResources().openRawResource(R.raw.regioncode);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[4096];
				int count;
				// Copies the resource in 4096-byte chunks until read returns -1 at the end of the
				// stream.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If the copy threw, the error is only printed, and this call opens or creates whatever
		// file is at the path.
		return SQLiteDatabase.openOrCreateDatabase(path, null);
	}

}
