/*
 * Horizontal image pager that, on every intercept check, asks its parent chain to stop
 * intercepting, so a swipe stays with the pager even inside a scrolling list or ScrollView. Page
 * handling itself is left to ViewPager.
 */
package com.solsano.own.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 头条大图：在列表或ScrollView里也能横滑，手指按下后父视图不再拦截
 */
public class TopPicViewPager extends ViewPager {

	public TopPicViewPager(Context context) {
		super(context);
	}

	public TopPicViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (getParent() != null) {
			// This is repeated on every event because ViewGroup clears the disallow flag when a
			// new ACTION_DOWN arrives.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(event);
	}
}
