/*
 * Shows a paged, pull-to-refresh list of pushed news items, requested with newstypeid 12 and eight
 * per page, and opens the detail view for a tapped row. onRefreshData starts over at page 1, and
 * onLoadMore asks for the next page; it runs when the last row becomes visible or the footer is
 * tapped. Both send a GetFeedsHistoryList request. Its end callback merges the returned list into
 * newsList, sets the footer and isEnd, and rolls pageIndex back when nothing usable came. The
 * fields pageIndex, isClear, isLoading and isEnd are shared between these entry points and the
 * callback, while FeedsHistoryAdapter draws the rows of newsList.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetNotifynewslistService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.NStringTools;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyListHistoryActivity extends BaseActivity {
	private RelativeLayout reLayoutReload, reLayoutLoading;
	private PullToRefreshListView mPullRefreshListView;
	private ListView feedsHistoryList;
	private FeedsHistoryAdapter feedsAdapter;
	private RelativeLayout loadingFooter;
	/**
	 * Rows on screen; replaced by a freshly parsed list whenever a good response arrives while it
	 * is empty, and appended to otherwise.
	 */
	private List<BaseBean> newsList;
	DisplayImageOptions optionslist;
	private Button btnLeft;
	private TextView tvCenterTitle;
	/**
	 * Suffix of the shared-preferences name and key that store the time of the last first-page
	 * load.
	 */
	private final String feedshistory = "feedshistory";

	/**
	 * Page last requested, starting at 1; onLoadMore raises it before sending and the callback
	 * lowers it again on failure, never below 1.
	 */
	private int pageIndex = 1;
	/**
	 * Set by onRefreshData so the callback empties newsList before adding the new page; onLoadMore
	 * clears it so the page is appended.
	 */
	private boolean isClear = false;
	/**
	 * Re-read from NetTools before every request; getView loads thumbnails only while it is true.
	 */
	private boolean showPic = true;
	/** True while a list request runs; load-more waits for it to end. */
	private boolean isLoading = false;
	/** True once the last page is in; load-more sends nothing until a refresh. */
	private boolean isEnd = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the lines after it use views and newsList
		// assigned in initView and initData, so those hooks must have run by then.
		setContentView(R.layout.activity_userstore);
		super.onCreate(savedInstanceState);
		feedsAdapter = new FeedsHistoryAdapter(aContext, newsList);
		// Footer is added before setAdapter; before Android 4.4 a footer added after the adapter
		// throws.
		feedsHistoryList.addFooterView(loadingFooter);
		feedsHistoryList.setAdapter(feedsAdapter);
		feedsHistoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the pull-to-refresh header
				if (position != 0) {
					// Subtracting 1 skips the header row, so position 1 maps to newsList index 0.
					NNewsBean bean = (NNewsBean) newsList.get(position - 1);
					if (bean != null) {
						JumpTools.JumpToShowView(aContext, null, bean, 1);
					}
				}
			}
		});
		// First load, which also sets isClear so the list starts empty.
		onRefreshData();
	}

	/** 初始化数据 **/
	@Override
	protected void initData() {
		newsList = new ArrayList<BaseBean>();
		// The same placeholder is shown while loading, for an empty URL and on failure; RGB_565
		// uses two bytes per pixel instead of four.
		optionslist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_small_image)
				.showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();// 构建完成

	}

	/** 初始化控件 **/
	@Override
	protected void initView() {
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);

		btnLeft.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aContext.finish();
			}
		});

		tvCenterTitle.setText("推送记录");
		reLayoutReload = (RelativeLayout) findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);
		feedsHistoryList = mPullRefreshListView.getRefreshableView();
		// The footer starts in state 2, the same state the callback restores after each request.
		loadingFooter = ViewTools
				.getMoreFooterView(aContext, 2, loadingFooter);
		reLayoutReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLayoutLoading.setVisibility(View.VISIBLE);
				onRefreshData();
			}
		});
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Each touch reloads the stored time of the last first-page load and shows how
				// long ago it was in the pull header; returning false lets the list handle the
				// touch as usual.
				String oldRefreshTime = UtilTools.getStringSharedPreferences(
						aContext, CommonData.SPREFRESHTIME + feedshistory,
						CommonData.SPREFRESHTIME + feedshistory, "从未刷新");
				mPullRefreshListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(
								DateHelper.cntTimeDifference(oldRefreshTime,
										"前"));

				return false;
			}
		});
		// 加载数据
		// 往下拉
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						onRefreshData();
					}
				});
		// ListView滚动到底时，请求更多数据
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						onLoadMore();
					}
				});
		loadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
	}

	/**
	 * Runs whether or not a request is in flight; clearing isEnd re-enables load-more after the
	 * last page was reached.
	 */
	public void onRefreshData() {
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = true;
		pageIndex = 1;
		isEnd = false;
		JSONObject params = new JSONObject();
		try {
			params.put("pageindex", pageIndex);
			params.put("pagesize", 8);
			params.put("newstypeid", 12);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetFeedsHistoryList().execute(params);
	}

	public void onLoadMore() {
		// Skips while a request is running or after the last page, so repeated last-item events
		// send no duplicate or useless requests.
		if (isLoading || isEnd) {
			return;
		}
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = false;
		JSONObject params = new JSONObject();
		try {
			// Raised before sending, e.g. from 2 to 3; the callback lowers it back to 2 if that
			// page fails.
			pageIndex = pageIndex + 1;
			params.put("pageindex", pageIndex);
			params.put("pagesize", 8);
			params.put("newstypeid", 12);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetFeedsHistoryList().execute(params);
	}

	/** 推送历史列表显示请求网络数据接口 **/
	private class GetFeedsHistoryList extends GetNotifynewslistService {

		public GetFeedsHistoryList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// Blocks onLoadMore until onRequestServerEnd runs, and puts the footer in
					// state 1 for the duration.
					isLoading = true;
					reLayoutReload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					isLoading = false;
					// The pull animation and loading panel are ended first, whatever the outcome
					// below.
					mPullRefreshListView.onRefreshComplete();
					reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
					try {
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {
								// After a refresh the list is emptied, so the branch below builds
								// a new list and a new adapter; load-more responses append to the
								// list the current adapter already holds.
								if (isClear) {
									newsList.clear();
								}
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(
											jsonObject.getJSONArray("list"),
											new NNewsBean(), NNewsBean.class);
									feedsAdapter = new FeedsHistoryAdapter(
											aContext, newsList);
									feedsHistoryList.setAdapter(feedsAdapter);
									// The refresh time is stored only in this branch, that is when
									// the list was empty before the response.
									UtilTools
											.setStringSharedPreferences(
													aContext,
													CommonData.SPREFRESHTIME
															+ feedshistory,
													CommonData.SPREFRESHTIME
															+ feedshistory,
													DateHelper.getNow());
								} else {
									newsList.addAll(UtilTools
											.getListFromJSONArray(
													jsonObject
															.getJSONArray("list"),
													new NNewsBean(),
													NNewsBean.class));
								}
								feedsAdapter.notifyDataSetChanged();
								// With allcount 20 and pages of 8, sizes 8 and 16 keep the footer
								// in state 2; the third page makes 20, which is not greater, so
								// isEnd is set and the footer shows state 4.
								if (jsonObject.getInt("allcount") > newsList
										.size()) {
									ViewTools.getMoreFooterView(aContext, 2,
											loadingFooter);
								} else {
									isEnd = true;
									ViewTools.getMoreFooterView(aContext, 4,
											loadingFooter);
								}
							} else if (UtilTools.getJSONString("result",
									jsonObject).equals("2")) {
								// A result of "2" stops further load-more until the next refresh.
								isEnd = true;
								ViewTools.getMoreFooterView(aContext, 4,
										loadingFooter);
								// No page came, so the load-more increment is undone.
								if (pageIndex > 1) {
									pageIndex = pageIndex - 1;
								}
							} else {
								// Any other result code is thrown so the catch block treats it as
								// a failure.
								throw new JSONException("result "
										+ UtilTools.getJSONString("result", jsonObject));
							}
						} else {
							// A null result rolls the page back silently: no toast and no change
							// to the reload panel.
							if (pageIndex > 1) {
								pageIndex = pageIndex - 1;
							}
						}
					} catch (Exception e) {
						// The counter is rolled back on any failure too, including a bad cast,
						// missing "list"/"allcount" keys or an error result, so pages are not
						// skipped.
						if (pageIndex > 1) {
							pageIndex = pageIndex - 1;
						}
						// The reload panel appears only when no item is listed; otherwise the
						// existing rows stay in view.
						if (newsList.size() > 0) {
							reLayoutReload.setVisibility(View.GONE);
						} else {
							reLayoutReload.setVisibility(View.VISIBLE);
						}
						ViewTools
								.showShortToast(aContext, "获取数据失败");
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Keeps the list reference it is given, so appends to that same list appear after
	 * notifyDataSetChanged; when newsList is replaced the callback builds a new adapter.
	 */
	public class FeedsHistoryAdapter extends BaseAdapter {

		private Context context;
		private List<BaseBean> list;

		public FeedsHistoryAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as no rows instead of throwing.
			return list != null ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when none is recycled; the holder stored as its tag
			// saves the findViewById lookups on reuse.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_news, null,
						false);
				holder.newsPic = (ImageView) convertView
						.findViewById(R.id.newsPic);
				holder.ivMark = (ImageView) convertView
						.findViewById(R.id.ivMark);
				holder.picsmark = (ImageView) convertView
						.findViewById(R.id.picsmark);
				holder.newstitle = (TextView) convertView
						.findViewById(R.id.newstitle);
				holder.newsCommentnum = (TextView) convertView
						.findViewById(R.id.newsCommentnum);
				holder.newsCommentnumPic = (ImageView) convertView
						.findViewById(R.id.newsCommentnumPic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Binding is skipped when the list is null or empty, returning the bare row.
			if (list != null && list.size() > 0) {
				NNewsBean bean = (NNewsBean) list.get(position);
				// The title colour comes from whether this item's id is marked as read.
				if (UtilTools.isRead(
						aContext,
						((NNewsBean) newsList.get(position)).getId()
								.toString())) {
					holder.newstitle.setTextColor(aContext.getResources()
							.getColor(R.color.listnewstitle_read));// 已读
				} else {
					holder.newstitle.setTextColor(aContext.getResources()
							.getColor(R.color.listnewstitle_normal));// 未读
				}
				holder.newstitle.setText(bean.getNewstitle());
				if (showPic)
					imageLoader.displayImage(bean.getListpicurl(),
							holder.newsPic, optionslist);
				// A video URL sets the video mark and a newstypeid containing the Pic type sets
				// the picture mark; when both hold, the picture mark wins because it is set
				// second.
				if (!NStringTools.isNullorEmpty(bean.getNewsvideourl()) || bean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))) {
					if (!NStringTools.isNullorEmpty(bean.getNewsvideourl())){
						holder.ivMark.setBackgroundResource(R.drawable.mark_video);
					}
					if (bean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))) {
						holder.ivMark.setBackgroundResource(R.drawable.picsbroken_mark);
					}
					holder.ivMark.setVisibility(View.VISIBLE);
				} else {
					holder.ivMark.setVisibility(View.GONE);
				}
				// With no comment count the text is blanked and the icon is made INVISIBLE, so it
				// still keeps its space in the row.
				if (bean.getCommentnum() == null) {
					holder.newsCommentnum.setText("");
					holder.newsCommentnumPic.setVisibility(View.INVISIBLE);
				} else {
					holder.newsCommentnum
							.setText(bean.getCommentnum().toString());
					holder.newsCommentnumPic.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		private class ViewHolder {

			private TextView newstitle, newsCommentnum;
			private ImageView newsPic, newsCommentnumPic, ivMark, picsmark;

		}

	}
}
