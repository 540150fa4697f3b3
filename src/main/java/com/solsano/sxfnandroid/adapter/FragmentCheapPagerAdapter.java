/*
 * Supplies one page per column bean, choosing the fragment type by substring match on the column
 * name and passing the column id as a string. The list is read on each call and not copied, and
 * each item must be an NNewsclassBean or the cast throws.
 */
package com.solsano.sxfnandroid.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsano.own.base.BaseBean;
import com.solsano.own.bean.NNewsclassBean;
import com.solsano.sxfnandroid.fragmentitem.FragmentCheapEatItem;
import com.solsano.sxfnandroid.fragmentitem.FragmentCheapMovieItem;
import com.solsano.sxfnandroid.fragmentitem.FragmentCheapShopItem;

import java.util.List;

/**
 * 实惠栏目页：美食栏目用FragmentCheapEatItem，电影栏目用FragmentCheapMovieItem，其他用FragmentCheapShopItem
 */
public class FragmentCheapPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseBean> list;

	public FragmentCheapPagerAdapter(FragmentManager fm, List<BaseBean> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		NNewsclassBean bean = (NNewsclassBean) list.get(position);
		String classid = String.valueOf(bean.getId());
		String name = bean.getNewsclassname();
		// The food check runs first, so a name containing both keywords gets the food page.
		if (name.contains("美食")) {
			// The food and movie pages receive the id through their constructors, while the shop
			// page receives it through its arguments Bundle.
			return new FragmentCheapEatItem(classid);
		}
		if (name.contains("电影")) {
			return new FragmentCheapMovieItem(classid);
		}
		Fragment fragment = new FragmentCheapShopItem();
		Bundle args = new Bundle();
		args.putString(FragmentCheapShopItem.ARG_OBJECT, classid);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count follows the live list size.
		return list.size();
	}
}
