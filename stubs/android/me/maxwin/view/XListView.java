// Stands in for the XListView waterfall list (me.maxwin.view on the PLA library): a small working two-column list with pull to refresh and load more.
package me.maxwin.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Position 0 is the pull header; adapter row i is position i + 1 and goes into the column with
 * fewer shown rows. Pulling down from the top asks the listener to refresh; tapping the footer,
 * or scrolling to the end, asks it to load more (when enabled), until stopRefresh/stopLoadMore.
 */
public class XListView extends PLA_AdapterView<ListAdapter> {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private PullToRefreshScrollView mPull;
	/**
	 * Always two columns, where the PLA multi-column list takes its column count from layout
	 * attributes.
	 */
	private LinearLayout[] mColumns = new LinearLayout[2];
	private TextView mFooter;
	private ListAdapter mAdapter;
	private IXListViewListener mListener;
	private OnTouchListener mOnTouchListener;
	private boolean mPullLoadEnable;
	private boolean mLoadingMore;
	private List<View> mItemViews = new ArrayList<View>();
	private List<Integer> mItemTypes = new ArrayList<Integer>();

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutItems();
		}

		@Override
		public void onInvalidated() {
			layoutItems();
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPull = new PullToRefreshScrollView(context);
		mPull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (mListener != null) {
					mListener.onRefresh();
				}
			}
		});
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		LinearLayout row = new LinearLayout(context);
		for (int i = 0; i < mColumns.length; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			row.addView(mColumns[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		}
		body.addView(row);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
		mFooter.setVisibility(View.GONE);
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		body.addView(mFooter);
		mPull.addView(body);
		addView(mPull);
		final ScrollView scrollView = mPull.getRefreshableView();
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (scrollView.getScrollY() > 0 && scrollView.getScrollY() + scrollView.getHeight() >= scrollView.getChildAt(0).getHeight()) {
					loadMore();
				}
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mItemViews.clear();
		mItemTypes.clear();
		layoutItems();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooter.setText("查看更多");
		mFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mPull.getLoadingLayoutProxy().setLastUpdatedLabel(time);
	}

	public void stopRefresh() {
		mPull.onRefreshComplete();
	}

	public void stopLoadMore() {
		mLoadingMore = false;
		mFooter.setText("查看更多");
	}

	/** The touch listener sees every touch, as it would on a list that handles its own touches. */
	@Override
	public void setOnTouchListener(OnTouchListener listener) {
		mOnTouchListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnTouchListener != null && mOnTouchListener.onTouch(this, ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void loadMore() {
		if (!mPullLoadEnable || mLoadingMore || mListener == null) {
			return;
		}
		mLoadingMore = true;
		mFooter.setText("正在加载...");
		mListener.onLoadMore();
	}

	/**
	 * Every adapter row gets a view on each data change, unlike the PLA list, which makes views
	 * only for rows on screen and recycles them; here an old view is passed back only for the same
	 * index and view type.
	 */
	private void layoutItems() {
		int[] shown = new int[mColumns.length];
		for (LinearLayout column : mColumns) {
			column.removeAllViews();
		}
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		List<View> views = new ArrayList<View>();
		List<Integer> types = new ArrayList<Integer>();
		for (int i = 0; i < count; i++) {
			int type = mAdapter.getItemViewType(i);
			View convertView = i < mItemViews.size() && mItemTypes.get(i) == type ? mItemViews.get(i) : null;
			// Picks the column with fewer shown rows, not the one that is shorter in pixels as the
			// PLA multi-column list does, so with rows of unequal height the columns can end up
			// uneven.
			int column = shown[1] < shown[0] ? 1 : 0;
			final View view = mAdapter.getView(i, convertView, mColumns[column]);
			final int position = i + 1;
			final long id = mAdapter.getItemId(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(view, position, id);
				}
			});
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mColumns[column].addView(view);
			if (view.getVisibility() != View.GONE) {
				shown[column]++;
			}
			views.add(view);
			types.add(type);
		}
		mItemViews = views;
		mItemTypes = types;
	}
}
