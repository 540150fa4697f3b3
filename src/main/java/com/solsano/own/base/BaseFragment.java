/*
 * Abstract fragment base: onCreate stores the host activity and a LayoutInflater built from it,
 * then calls the subclass hook initData.
 */
package com.solsano.own.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

/**
 * fragment基类
 */
public abstract class BaseFragment extends Fragment {

	//获取某个context
	public Activity aContext;

	protected LayoutInflater mInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		aContext = getActivity();
		mInflater = LayoutInflater.from(aContext);
		// initData runs only after both fields are set, so subclasses can use aContext and
		// mInflater there, but no view exists yet at this point.
		initData();
	}

	public abstract void initData();

}
