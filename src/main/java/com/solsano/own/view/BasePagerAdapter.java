/*
 * ViewPager adapter base holding a context and item list; the page count follows the list, and
 * subclasses build and remove the page views.
 */
package com.solsano.own.view;

import java.util.List;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.solsano.own.base.BaseBean;

/**
 * 一页对应列表中一项的PagerAdapter，子类建页和删页
 */
public class BasePagerAdapter extends PagerAdapter {
	protected Context mContext;
	protected List<BaseBean> mItems;

	public BasePagerAdapter(Context context, List<BaseBean> items) {
		this.mContext = context;
		this.mItems = items;
	}

	@Override
	public int getCount() {
		// A null list means zero pages.
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, so subclasses' instantiateItem must return the page View itself as the
		// key.
		return view == object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
