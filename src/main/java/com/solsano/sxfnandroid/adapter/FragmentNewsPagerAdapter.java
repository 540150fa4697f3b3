/*
 * Creates a FragmentNewsItem for each column bean. Each page receives the column id as a string
 * and the same newsType given at construction, so every page of one adapter shares that type.
 */
package com.solsano.sxfnandroid.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solsano.own.base.BaseBean;
import com.solsano.own.bean.NNewsclassBean;
import com.solsano.sxfnandroid.fragmentitem.FragmentNewsItem;

import java.util.List;

/**
 * 新闻栏目页：每个栏目一个FragmentNewsItem
 */
public class FragmentNewsPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseBean> list;
	private String newsType;

	public FragmentNewsPagerAdapter(FragmentManager fm, List<BaseBean> list, String newsType) {
		super(fm);
		this.list = list;
		this.newsType = newsType;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = new FragmentNewsItem();
		Bundle args = new Bundle();
		// The id is stringified; list items must be NNewsclassBean or the cast throws.
		args.putString(FragmentNewsItem.ARG_OBJECT, String.valueOf(((NNewsclassBean) list.get(position)).getId()));
		args.putString(FragmentNewsItem.NEWSTYPE, newsType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
