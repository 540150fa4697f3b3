// Stands in for the Handmark PullToRefresh library's PullToRefreshBase: a small working pull-to-refresh container, written from the app's calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A header above the refreshable view T. Pulling T down from its top shows the header; letting
 * go once it is fully shown starts a refresh, which lasts until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** The header: the pull state and the "last updated" label. */
	public static class LoadingLayout extends FrameLayout {
		private LinearLayout mContent;
		private TextView mState;
		private TextView mLastUpdated;

		public LoadingLayout(Context context) {
			super(context);
			mContent = new LinearLayout(context);
			mContent.setOrientation(VERTICAL);
			mContent.setGravity(Gravity.CENTER);
			mState = new TextView(context);
			mState.setGravity(Gravity.CENTER);
			mLastUpdated = new TextView(context);
			mLastUpdated.setGravity(Gravity.CENTER);
			mLastUpdated.setVisibility(View.GONE);
			mContent.addView(mState);
			mContent.addView(mLastUpdated);
			addView(mContent, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, Gravity.BOTTOM));
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			mLastUpdated.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}

		void show(int height, String state) {
			mState.setText(state);
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mContent.getLayoutParams();
			lp.height = Math.max(0, height);
			mContent.setLayoutParams(lp);
		}

		int getShownHeight() {
			return mContent.getLayoutParams().height;
		}
	}

	protected T mRefreshableView;
	private LoadingLayout mHeader;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mDragging;
	private boolean mRefreshing;
	private float mInitialY;
	private int mTouchSlop;
	private int mHeaderHeight;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		mHeader = new LoadingLayout(context);
		addLoadingLayout(mHeader);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when T shows its top, so a pull down means refresh rather than scroll. */
	protected abstract boolean isReadyForPull();

	/** Puts the header above T; a list puts it in as its own header row. */
	protected void addLoadingLayout(LoadingLayout header) {
		super.addView(header, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Children given in layout XML go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	/** The edge indicators are not drawn: every caller turns them off. */
	public void setShowIndicator(boolean showIndicator) {
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		// The header snaps shut here, while the library scrolls it back smoothly.
		mHeader.show(0, "");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfPulled(ev);
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE:
				startDragIfPulled(ev);
				if (mDragging) {
					int height = (int) ((ev.getY() - mInitialY) / 2);
					mHeader.show(height, height >= mHeaderHeight ? "松开刷新" : "下拉刷新");
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					mDragging = false;
					if (mHeader.getShownHeight() >= mHeaderHeight) {
						mRefreshing = true;
						mHeader.show(mHeaderHeight, "正在刷新...");
						if (mOnRefreshListener != null) {
							// The listener is told at once on release, while the library first
							// scrolls the header into place and then tells it.
							mOnRefreshListener.onRefresh(this);
						}
					} else {
						mHeader.show(0, "");
					}
				}
				return true;
		}
		return false;
	}

	private void startDragIfPulled(MotionEvent ev) {
		if (!mDragging && !mRefreshing && ev.getY() - mInitialY > mTouchSlop && isReadyForPull()) {
			mDragging = true;
		}
	}
}
