/*
 * Loads the image named by the "path" extra, lets the user apply an oil-painting filter, and on
 * confirm writes the current bitmap to a new JPEG in the upload directory. The new file's path
 * goes back as the "path" extra with RESULT_OK; cancel returns without a result.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.selnolix.imagefilter.api.OilFilter;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.ImageTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import java.io.File;
import java.io.FileOutputStream;

/***
 * 图片编辑页面：油画滤镜，完成后返回新图片路径
 */
public class EditImageActivity extends BaseActivity {

	private ImageView cropImage;
	private String path;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editimage);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
		// initView shows this bitmap and the handlers replace it, so it must be loaded before
		// initView runs.
		path = getIntent().getStringExtra("path");
		bitmap = ImageTools.getimage(path);
	}

	@Override
	protected void initView() {
		cropImage = (ImageView) findViewById(R.id.crop_image);
		cropImage.setImageBitmap(bitmap);
		findViewById(R.id.LLFilter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap filters the already filtered bitmap, so the effect builds up with
				// repeated taps.
				bitmap = OilFilter.changeToOil(bitmap);
				cropImage.setImageBitmap(bitmap);
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 保存为上传目录下新的jpg文件，返回其路径
				File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + CommonData.UPLOADIMAGEPATH);
				// The return value is ignored; an existing directory is fine, and a missing one
				// surfaces as an exception when the stream opens.
				dir.mkdirs();
				// Naming files by the current millisecond keeps repeated edits from overwriting
				// each other.
				File file = new File(dir, "edit_" + System.currentTimeMillis() + ".jpg");
				try {
					FileOutputStream out = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
					out.close();
				} catch (Exception e) {
					ViewTools.showShortToast(aContext, "保存图片失败");
					return;
				}
				Intent data = new Intent();
				data.putExtra("path", file.getAbsolutePath());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
