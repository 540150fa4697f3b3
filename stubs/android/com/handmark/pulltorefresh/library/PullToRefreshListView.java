// Stands in for the Handmark PullToRefresh library's PullToRefreshListView: a ListView with pull to refresh and a last-item callback.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The pull header is the list's own header row, so the adapter's rows start at position 1.
 * When the user's scrolling stops with the last row in view, OnLastItemVisibleListener is told.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener mOnLastItemVisibleListener;
	private boolean mLastItemVisible;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
					mOnLastItemVisibleListener.onLastItemVisible();
				}
			}
		});
		return listView;
	}

	@Override
	protected void addLoadingLayout(LoadingLayout header) {
		mRefreshableView.addHeaderView(header, null, false);
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = mRefreshableView;
		// the pull header has no height while idle, so the list leaves it out and shows row 1 at the top
		return listView.getFirstVisiblePosition() <= 1
				&& (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getListPaddingTop());
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		mOnLastItemVisibleListener = listener;
	}
}
