/*
 * Builds one page per column bean: columns whose name contains the snapshot keyword get the
 * waterfall FragmentLifeHandsItem, and all others get FragmentLifePhotoItem. Every item must be an
 * NNewsclassBean.
 */
package com.solsano.sxfnandroid.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsano.own.base.BaseBean;
import com.solsano.own.bean.NNewsclassBean;
import com.solsano.sxfnandroid.fragmentitem.FragmentLifeHandsItem;
import com.solsano.sxfnandroid.fragmentitem.FragmentLifePhotoItem;

import java.util.List;

/**
 * 随手拍栏目页：随手拍栏目用瀑布流FragmentLifeHandsItem，其他用FragmentLifePhotoItem
 */
public class FragmentLifePagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseBean> list;

	public FragmentLifePagerAdapter(FragmentManager fm, List<BaseBean> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		NNewsclassBean bean = (NNewsclassBean) list.get(position);
		String name = bean.getNewsclassname();
		Fragment fragment = name.contains("随手拍") ? new FragmentLifeHandsItem() : new FragmentLifePhotoItem();
		Bundle args = new Bundle();
		// Both fragment types receive the column id under FragmentLifeHandsItem.ARG_OBJECT,
		// whichever type was created.
		args.putString(FragmentLifeHandsItem.ARG_OBJECT, String.valueOf(bean.getId()));
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
