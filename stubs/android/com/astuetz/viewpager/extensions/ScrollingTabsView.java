// Stands in for the astuetz ViewPagerExtensions ScrollingTabsView: a small working row of tabs bound to a ViewPager.
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * One tab from the adapter for each page of the pager. Tapping a tab shows its page; the page
 * shown has its tab selected (View.setSelected), underlined and scrolled into view.
 */
public class ScrollingTabsView extends HorizontalScrollView {

	private LinearLayout mContainer;
	private TabsAdapter mAdapter;
	private ViewPager mPager;
	private int mSelected;
	private Paint mIndicator = new Paint();

	public ScrollingTabsView(Context context) {
		this(context, null);
	}

	public ScrollingTabsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mIndicator.setColor(0xFFC8161D);
		mContainer = new LinearLayout(context);
		addView(mContainer, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabsAdapter adapter) {
		mAdapter = adapter;
		bindTabs();
	}

	public void setViewPager(ViewPager pager) {
		mPager = pager;
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		bindTabs();
	}

	private void bindTabs() {
		mContainer.removeAllViews();
		if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			final int position = i;
			View tab = mAdapter.getView(i);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mContainer.addView(tab);
		}
		selectTab(mPager.getCurrentItem());
	}

	private void selectTab(int position) {
		mSelected = position;
		invalidate();
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setSelected(i == position);
		}
		View tab = mContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mContainer.getChildAt(mSelected);
		if (tab != null) {
			float height = 3 * getResources().getDisplayMetrics().density;
			canvas.drawRect(tab.getLeft(), getHeight() - height, tab.getRight(), getHeight(), mIndicator);
		}
	}
}
