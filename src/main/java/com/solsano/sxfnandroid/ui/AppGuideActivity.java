/*
 * Shows the guide pages once per app version. When the stored version differs from the current
 * one, it fills the pager with the four guide images, adds one indicator dot per image and saves
 * the current version, so the next launch skips the guide. If the version is unchanged, the guide
 * shows again only when the intent carries the fromsetting extra; otherwise checkFirst opens
 * WelcomeActivity and closes this screen. Each page's button, and a tap on the last image, leaves
 * the same way, or simply finishes when the screen was opened from settings.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.common.CommonData;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.update.UpdateManager;
import com.solsano.sxfnandroid.R;

/***
 * 应用引导图
 * 
 * 
 */
public class AppGuideActivity extends BaseActivity {
	private static final int[] pics = { R.drawable.app_guide1,
			R.drawable.app_guide2, R.drawable.app_guide3, R.drawable.app_guide4 };

	private LinearLayout llIndicator;
	private ViewPager pager;
	boolean isFromSetting = false;

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_guide);
		pager = (ViewPager) findViewById(R.id.pager);
		llIndicator = (LinearLayout) findViewById(R.id.llIndicator);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = UpdateManager.getVersionName();
		// The default "-1" stands for no saved version, so a first launch never matches and the
		// guide is shown.
		String oldversion = UtilTools.getStringSharedPreferences(aContext,
				CommonData.SPVERSION, CommonData.SPVERSION, "-1");

		if (!version.equals(oldversion)) {
			ViewPagerAdapter aPagerAdapter = new ViewPagerAdapter(pics);

			for (int i = 0; i < pics.length; i++) {
				// Dots are added in page order, one per image, so page position n maps to child n
				// of llIndicator; only dot 0 starts focused, matching the pager's first page.
				LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(
						10, 10);
				View dotview = mInflater.inflate(R.layout.dot, null);
				dotview.setId(i);
				dotview.setTag(i);
				llLayout.setMargins(10, 10, 10, 10);
				dotview.setLayoutParams(llLayout);
				if (i == 0)
					dotview.setBackgroundResource(R.drawable.dot_focused);
				llIndicator.addView(dotview);
			}

			pager.setAdapter(aPagerAdapter);
			// The version is saved as soon as the guide appears, so quitting part way through
			// still skips the guide on the next launch.
			UtilTools.setStringSharedPreferences(aContext,
					CommonData.SPVERSION, CommonData.SPVERSION, version);

			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Every dot is reset and then the selected one is focused; for example, moving
					// to page 2 leaves only child 2 with dot_focused.
					for (int i = 0; i < llIndicator.getChildCount(); i++) {
						llIndicator.getChildAt(i).setBackgroundResource(
								R.drawable.dot_normal);
					}
					if (pics.length > 0)
						llIndicator.getChildAt(position)
								.setBackgroundResource(R.drawable.dot_focused);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} else {
			Intent intent = getIntent();
			// The fromsetting path sets only the adapter and never builds dots or a page listener,
			// so no indicator is shown on it.
			isFromSetting = intent.hasExtra("fromsetting");
			intent.removeExtra("fromsetting");

			if (isFromSetting) {
				ViewPagerAdapter aPagerAdapter = new ViewPagerAdapter(pics);
				pager.setAdapter(aPagerAdapter);
				intent.removeExtra("fromsetting");
			} else {
				checkFirst(aContext);
			}
		}
	}

	public void checkFirst(Context context) {
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.putExtra(CommonData.SPWELCOME, "guide");
		context.startActivity(intent);
		aContext.finish();
	}

	/***
	 * 图片导航适配器
	 * 
	 * 
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		private int[] imagesRsId;

		public ViewPagerAdapter(int[] imagesRsId) {
			this.imagesRsId = imagesRsId;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fresh view is inflated for each position and returned as the page key, which is
			// why isViewFromObject compares by identity and destroyItem removes that same view.
			View convertView = mInflater.inflate(R.layout.item_vp_guide, null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.givPic);
			holder.goBtn = (Button) convertView.findViewById(R.id.goBtn);

			if (imagesRsId != null && imagesRsId.length > 0) {
				holder.ivPic.setImageResource(imagesRsId[position]);
			}

			// Only the last image responds to taps; on earlier pages, goBtn is the only way out.
			if (position == imagesRsId.length - 1) {
				holder.ivPic.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isFromSetting)
							aContext.finish();
						else
							checkFirst(aContext);
					}
				});
			}

			holder.goBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isFromSetting)
						aContext.finish();
					else
						checkFirst(aContext);
				}
			});
			container.addView(convertView);
			return convertView;
		}

		@Override
		public int getCount() {
			return imagesRsId.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/***
		 * Viewpager容器
		 * 
		 * 
		 */
		private class ViewHold {
			private ImageView ivPic;
			private Button goBtn;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
