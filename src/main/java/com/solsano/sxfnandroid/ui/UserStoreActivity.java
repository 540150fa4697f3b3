/*
 * Shows the user's saved news items as a pull-to-refresh list that loads 8 items per page, and
 * lets the user open or delete them. The saved ids live in shared preferences as one comma-wrapped
 * string. Each refresh or load-more re-reads that string and sends it with a page number to a
 * news-list request. The request's callback then replaces or extends newsList, updates the footer
 * and sets isEnd. A long press removes an id from the stored string and the item from newsList, so
 * the adapter must always hold that same list object.
 */
package com.solsano.sxfnandroid.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import com.solsano.own.request.GetNewsListService;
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

public class UserStoreActivity extends BaseActivity {

	private TextView tvCenterTitle;
	private Button btnLeft;
	private StoredNewsAdapter newsAdapter;
	private RelativeLayout loadingFooter;
	private ProgressDialog progressDialog;
	private PullToRefreshListView mPullRefreshListView;
	private ListView storedNewsList;
	private RelativeLayout rlreload, rlloading;
	private List<BaseBean> newsList;
	/**
	 * Suffix for the preference file and key that keep the last refresh time of this screen.
	 */
	private String store = "store";
	/**
	 * Page last requested. Load-more raises it before sending, and the callback lowers it again
	 * when that page fails.
	 */
	private int pageIndex = 1;
	/**
	 * Set by a refresh and cleared by load-more; the callback reads it to decide whether to drop
	 * the old items first.
	 */
	private boolean isClear = false;
	/** True once the last page is in; load-more sends nothing until a refresh. */
	private boolean isEnd = false;
	private String storedNewsIds = null;
	/**
	 * Read again at each request start; getView loads list pictures only while it is true.
	 */
	private boolean showPic = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate; the view fields used below are filled by
		// initView and initData rather than in this method.
		setContentView(R.layout.activity_userstore);
		super.onCreate(savedInstanceState);
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("我的收藏");
		btnLeft.setVisibility(View.VISIBLE);

		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				aContext.finish();
			}
		});
		// Wraps the list object that initData created; the long-press handler edits newsList
		// directly and relies on the adapter seeing the same object.
		newsAdapter = new StoredNewsAdapter(aContext, newsList);
		// The footer goes in before the adapter: before Android 4.4 a later one throws.
		storedNewsList.addFooterView(loadingFooter);
		storedNewsList.setAdapter(newsAdapter);

		storedNewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are one ahead of newsList indices, so position 0 is skipped and
				// position 3 opens newsList.get(2).
				if (position != 0) {
					JumpTools.JumpToShowView(aContext, null, (NNewsBean) UserStoreActivity.this.newsList.get(position - 1), 0);
				}
			}
		});
		storedNewsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Same one-step offset as the item click: long-pressing position 1 deletes
				// newsList index 0.
				final int pos = position - 1;
				ViewTools.showConfirm(aContext, "提示信息", "确定要删除此收藏吗？", "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						progressDialog = ViewTools.showLoading(aContext, null, "正在删除中...");
						if (newsList.size() > 0) {
							try {
								NNewsBean bean = (NNewsBean) newsList.get(pos);
								String ids = UtilTools.getStringSharedPreferences(aContext, CommonData.SPNEWSSTORE, CommonData.SP_IDS, null);
								String idDel = bean.getId().toString();
								if (ids != null) {
									// Each id sits between commas, so removing 34 from ",12,34,"
									// gives ",12,", and removing 12 from that gives ",".
									ids = ids.replace("," + idDel + ",", ",");
								}
								// Removing the last id leaves just ","; that is stored as null so
								// getStoredIdsFromSP reports no favourites instead of returning an
								// empty id string.
								if (ids.equals(",")) {
									ids = null;
								}
								UtilTools.setStringSharedPreferences(aContext, CommonData.SPNEWSSTORE, CommonData.SP_IDS, ids);
								// Removing locally avoids a new request; notifyDataSetChanged
								// below redraws from this same list.
								newsList.remove(pos);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						progressDialog.dismiss();
						UserStoreActivity.this.newsAdapter.notifyDataSetChanged();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Returning true consumes the long press, so the item click does not fire too.
				return true;
			}
		});
		loadingFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		rlreload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rlloading.setVisibility(View.VISIBLE);
				onRefreshData();
			}
		});

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Runs on every touch so the pull header shows the time since the last successful
				// refresh, or a default label if none was saved.
				String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext,
						CommonData.SPREFRESHTIME + store, CommonData.SPREFRESHTIME + store, "从未刷新");
				mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(
						DateHelper.cntTimeDifference(oldRefreshTime, "前"));
				return false;
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshData();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
		});
		// The first page is loaded at once; there is no cached copy of the list.
		onRefreshData();

	}

	@Override
	protected void initData() {
		storedNewsIds = getStoredIdsFromSP();
		newsList = new ArrayList<BaseBean>();
		// The same placeholder covers loading, empty url and failure. RGB_565 uses 2 bytes per
		// pixel instead of 4, which halves bitmap memory for list thumbnails.
		optionslist = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load_small_image).showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image)
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	protected void initView() {
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		rlreload = (RelativeLayout) findViewById(R.id.reLayoutReload);
		rlloading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
		// Builds the load-more footer with code 2; the request callback later switches it between
		// codes 1, 2 and 4.
		loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);
		storedNewsList = mPullRefreshListView.getRefreshableView();

	}

	// Stored ids are kept as ",id1,id2,"; strip the leading and trailing comma
	public String getStoredIdsFromSP() {
		SharedPreferences sp = aContext.getSharedPreferences(CommonData.SPNEWSSTORE, MODE_PRIVATE);
		String ids = sp.getString(CommonData.SP_IDS, null);
		if (ids != null) {
			// For example ",12,34," becomes "12,34", which is sent as the "ids" parameter.
			ids = ids.substring(1, ids.length() - 1);
		} else {
			// Shown on every call with no ids, including each pull-to-refresh and load-more.
			ViewTools.showShortToast(aContext, "没有任何收藏信息！");
		}
		return ids;
	}

	public void onRefreshData() {
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = true;
		pageIndex = 1;
		isEnd = false;
		// Read fresh each time so ids deleted by a long press are no longer requested.
		storedNewsIds = getStoredIdsFromSP();
		if (storedNewsIds != null) {
			JSONObject params = new JSONObject();
			try {
				params.put("ids", storedNewsIds);
				params.put("pageindex", pageIndex);
				// Page size 8 must match the count used when pageIndex steps; the server's
				// allcount decides when paging ends.
				params.put("pagesize", 8);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new GetStoredNewsList().execute(params);
		} else {
			// No favourites, no request: the refresh and the loading view end here.
			mPullRefreshListView.onRefreshComplete();
			rlloading.setVisibility(View.GONE);
		}
	}

	public void onLoadMore() {
		// After the last page, scrolling to the bottom or tapping the footer sends nothing until
		// onRefreshData clears isEnd.
		if (isEnd) {
			return;
		}
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = false;
		storedNewsIds = getStoredIdsFromSP();
		if (storedNewsIds != null) {
			JSONObject params = new JSONObject();
			try {
				// Raised before the request is sent; if the request fails, the callback lowers it
				// so the next load-more asks for the same page again.
				pageIndex++;
				params.put("ids", storedNewsIds);
				params.put("pageindex", pageIndex);
				params.put("pagesize", 8);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new GetStoredNewsList().execute(params);
		}
	}

	private class GetStoredNewsList extends GetNewsListService {

		public GetStoredNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					rlreload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// Stops the pull animation and hides the loading view whatever the result, so
					// a failed request does not leave them showing.
					mPullRefreshListView.onRefreshComplete();
					rlloading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
					try {
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								// A refresh empties the list, so the branch below then builds a
								// new list instead of appending to the old one.
								if (isClear) {
									newsList.clear();
								}
								// The parsed page becomes a new list object, so the adapter is
								// rebuilt around it and the refresh time is saved. Only first
								// loads and refreshes reach this branch.
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
									newsAdapter = new StoredNewsAdapter(aContext, newsList);
									storedNewsList.setAdapter(newsAdapter);
									UtilTools.setStringSharedPreferences(aContext, CommonData.SPREFRESHTIME + store,
											CommonData.SPREFRESHTIME + store, DateHelper.getNow());
								} else {
									newsList.addAll(UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class));
								}
								newsAdapter.notifyDataSetChanged();
								// With allcount 20, pages 1 and 2 give 16 items, so more remain.
								// Page 3 adds 4 more, reaching 20, which sets isEnd.
								if (jsonObject.getInt("allcount") > newsList.size()) {
									ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
								} else {
									isEnd = true;
									ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
								}
							} else if (UtilTools.getJSONString("result", jsonObject).equals("2")) {
								isEnd = true;
								ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
							}
							// Any other result loaded no page either, so the increment is undone.
							if (!UtilTools.getJSONString("result", jsonObject).equals("1") && pageIndex > 1) {
								pageIndex--;
							}
						} else {
							// A null result means no page arrived, so a load-more's increment is
							// undone. Page 1 stays, since refresh sets it directly.
							if (pageIndex > 1) {
								pageIndex--;
							}
						}
					} catch (Exception e) {
						if (pageIndex > 1) {
							pageIndex--;
						}
						e.printStackTrace();
					}
				}
			});
		}
	}

	public class StoredNewsAdapter extends BaseAdapter {
		private Context context;
		private List<BaseBean> list;

		public StoredNewsAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list, so the ListView can draw with only its footer.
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_news_news, null, false);
				holder.newsPic = (ImageView) convertView.findViewById(R.id.newsPic);
				holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
				holder.picsmark = (ImageView) convertView.findViewById(R.id.picsmark);
				holder.newstitle = (TextView) convertView.findViewById(R.id.newstitle);
				holder.newsCommentnum = (TextView) convertView.findViewById(R.id.newsCommentnum);
				holder.newsCommentnumPic = (ImageView) convertView.findViewById(R.id.newsCommentnumPic);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The read check uses newsList rather than this adapter's list. Both give the same
			// item only while they are the same object.
			if (list != null && list.size() > 0) {
				NNewsBean bean = (NNewsBean) list.get(position);
				if (UtilTools.isRead(aContext, ((NNewsBean) newsList.get(position)).getId().toString())) {
					holder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_read));
				} else {
					holder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_normal));
				}
				holder.newstitle.setText(bean.getNewstitle());
				if (showPic) {
					imageLoader.displayImage(bean.getListpicurl(), holder.newsPic, optionslist);
				}
				// The mark is hidden only when there is no video url and the type ids lack the
				// picture type. When both apply, the picture-set mark wins because it is set last.
				if (NStringTools.isNullorEmpty(bean.getNewsvideourl()) && !bean.getNewstypeid().contains(
						String.valueOf(CommonNewsType.Pic))) {
					holder.ivMark.setVisibility(View.GONE);
				} else {
					if (!NStringTools.isNullorEmpty(bean.getNewsvideourl())) {
						holder.ivMark.setBackgroundResource(R.drawable.mark_video);
					}
					if (bean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))) {
						holder.ivMark.setBackgroundResource(R.drawable.picsbroken_mark);
					}
					holder.ivMark.setVisibility(View.VISIBLE);
				}
				// A null count clears the text and makes the icon INVISIBLE rather than GONE, so
				// the row keeps its layout.
				if (bean.getCommentnum() == null) {
					holder.newsCommentnum.setText("");
					holder.newsCommentnumPic.setVisibility(View.INVISIBLE);
				} else {
					holder.newsCommentnum.setText(bean.getCommentnum().toString());
					holder.newsCommentnumPic.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		/**
		 * Cached in the row's tag so recycled rows skip the findViewById lookups.
		 */
		private class ViewHolder {
			ImageView newsPic;
			ImageView ivMark;
			ImageView picsmark;
			TextView newstitle;
			TextView newsCommentnum;
			ImageView newsCommentnumPic;
		}
	}

	/**
	 * The library's shared loader instance; optionslist below is built in initData and passed with
	 * each displayImage call.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions optionslist;
}
