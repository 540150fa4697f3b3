/*
 * ViewPager that stops intercepting touches landing on a chosen child view inside any page, so
 * that child receives horizontal swipes instead of the pager turning.
 */
package com.solsano.own.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 页里id为childId的子视图（如头条大图）上的横滑交给子视图，不翻页
 */
public class CustomViewPager extends ViewPager {
	/**
	 * 0 turns the check off; set it with setChildId before use.
	 */
	private int childId = 0;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setChildId(int id) {
		this.childId = id;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (childId > 0) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				// Searches every attached page, not only the current one; the match must be shown
				// and visible on screen.
				View child = getChildAt(i).findViewById(childId);
				if (child != null && child.isShown() && child.getGlobalVisibleRect(rect)
						&& rect.contains((int) event.getRawX(), (int) event.getRawY())) {
					// Returning false leaves this event to the child.
					return false;
				}
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
