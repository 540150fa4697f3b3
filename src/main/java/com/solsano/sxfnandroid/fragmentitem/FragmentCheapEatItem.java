/*
 * Shows a pull-to-refresh list of news items for one class id, with a swipeable strip of top
 * pictures above it, and loads both from the server. onRefreshData resets paging and sends two
 * requests: GetToppic for the picture strip and GetNewsList for page 1 of eight items. onLoadMore
 * asks for the next page when the footer is tapped or the last row comes into view. The fields
 * isClear, pageIndex, isEnd and isLoading are shared between these callers and the GetNewsList
 * listener, which uses them to decide whether results replace or extend newsList and whether more
 * pages remain. NewsAdapter puts the shared header view convert at position 0 and the news rows
 * after it, and ToppicViewPagerAdapter feeds the picture pager.
 */
package com.solsano.sxfnandroid.fragmentitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseFragment;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetNewsListService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.TopPicViewPager;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentCheapEatItem extends BaseFragment {
	public static final String ARG_OBJECT = "object";
	private PullToRefreshListView mPullRefreshListView;
	private ListView newmainlist;
	private List<BaseBean> newsList;
	/**
	 * True for a refresh, so the list listener clears newsList before adding the page; false for a
	 * load-more, which appends.
	 */
	private boolean isClear = false;
	/**
	 * Set when a list request starts and cleared when it ends; onLoadMore returns early while it
	 * is true.
	 */
	private boolean isLoading = false;
	/**
	 * Set once allcount is reached or the server reports a page past the end; only onRefreshData
	 * resets it.
	 */
	private boolean isEnd = false;
	private NewsAdapter newsAdapter;
	private RelativeLayout loadingFooter;
	/**
	 * One-based number of the last page asked for; moved back by one when a load-more fails.
	 */
	private int pageIndex = 1;
	private ViewPager toppicPager;
	private ToppicViewPagerAdapter picViewPagerAdapter;
	/**
	 * Starts with one empty bean so the pager has a page before GetToppic returns. Each successful
	 * GetToppic replaces it, and onPageSelected reads it to map pager positions to dots.
	 */
	private List<BaseBean> topNewsList;
	private String requestClassid;
	private RelativeLayout reLayoutLoading;
	private RelativeLayout reLayoutReload;
	/**
	 * Read again from NetTools on each refresh and load-more; both adapters skip loading images
	 * while it is false.
	 */
	private boolean showPic = true;
	private LinearLayout llIndicator;
	/**
	 * Header holding the picture pager and its dots. NewsAdapter returns this one view for
	 * position 0, so it is never inflated per row.
	 */
	private View convert;

	public FragmentCheapEatItem() {
	}

	@SuppressLint("ValidFragment")
	public FragmentCheapEatItem(String requestClassid) {
		super();
		this.requestClassid = requestClassid;
	}

	@Override
	public void initData() {
		// Must run before any adapter draws, because it builds the image options the adapters pass
		// to the image loader; onCreateView calls it first for that reason.
		newsList = new ArrayList<BaseBean>();
		topNewsList = new ArrayList<BaseBean>();
		topNewsList.add(new NNewsBean());
		newsAdapter = new NewsAdapter(aContext, newsList);
		optionstoppic = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_big_image).showImageForEmptyUri(R.drawable.load_big_image)
				.showImageOnFail(R.drawable.load_big_image).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		optionslist = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.load_small_image).showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		initData();
		View rootView = inflater.inflate(R.layout.fragment_list_shop, container, false);
		reLayoutReload = (RelativeLayout) rootView.findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) rootView.findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);
		newmainlist = mPullRefreshListView.getRefreshableView();
		newmainlist.setFadingEdgeLength(0);
		// Inflated here and shown later as NewsAdapter's position 0, not added as a ListView
		// header.
		convert = mInflater.inflate(R.layout.layout_news_viewpager, null);
		toppicPager = (TopPicViewPager) convert.findViewById(R.id.toppicPager);
		// The pager spans the full screen width and is half as tall; 720 px wide gives 360 px
		// high.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity()
				.getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
		toppicPager.setLayoutParams(lp);
		// Both stay hidden until GetToppic returns at least one picture.
		convert.setVisibility(View.GONE);
		toppicPager.setVisibility(View.GONE);
		llIndicator = (LinearLayout) convert.findViewById(R.id.llIndicator);
		picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
		toppicPager.setAdapter(picViewPagerAdapter);
		// Footer state 2 is the one used between requests; the listener switches it to 1 while
		// loading and to 4 once the last page is in.
		loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);

		// The footer is added here, before onActivityCreated sets the adapter; on older Android
		// releases addFooterView must come before setAdapter.
		newmainlist.addFooterView(loadingFooter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		newmainlist.setAdapter(newsAdapter);
		// The first load starts as soon as the activity exists, without waiting for a pull.
		onRefreshData();
		reLayoutReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reLayoutLoading.setVisibility(View.VISIBLE);
				onRefreshData();
			}
		});
		loadingFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		newmainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header, position 1 the top picture pager
				if (position == 0 || position == 1) {
					return;
				}
				JumpTools.JumpToShowView(aContext, null, (NNewsBean) newsList.get(position - 2), 0);
				UtilTools.addReadId(aContext, ((NNewsBean) newsList.get(position - 2)).getId().toString());
				// Notifying a change makes getView run again, so the tapped title switches to the
				// read colour.
				newsAdapter.notifyDataSetChanged();
			}
		});

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Refreshes the pull header's last-updated label from the time saved after the
				// last page-1 load. The key is built from the class id, so each class keeps its
				// own time, and a fixed default text is used when none is saved. Returning false
				// lets the list still handle the touch.
				String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext, CommonData.SPREFRESHTIME + requestClassid, CommonData.SPREFRESHTIME + requestClassid, "从未刷新");
				mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateHelper.cntTimeDifference(oldRefreshTime, "前"));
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

		toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < llIndicator.getChildCount(); i++) {
					llIndicator.getChildAt(i).setBackgroundResource(R.drawable.dot_normal);
				}
				// The pager position grows without wrapping, so it is reduced by the picture
				// count; with 3 pictures, position 7 focuses dot 1.
				llIndicator.getChildAt(position % topNewsList.size()).setBackgroundResource(R.drawable.dot_focused);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void onRefreshData() {
		// Reloads the picture strip as well, then starts again from page 1; isClear makes the
		// response replace the list rather than extend it.
		showPic = NetTools.checkOutShowPic(aContext);
		BindGallery();
		isClear = true;
		pageIndex = 1;
		isEnd = false;
		JSONObject params = new JSONObject();
		try {
			params.put("newsclassid", requestClassid);
			params.put("pageindex", pageIndex);
			params.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(params);
	}

	public void onLoadMore() {
		// A load-more while another request runs would share isClear and pageIndex with it, and
		// none is sent once the last page is in.
		if (isLoading || isEnd) {
			return;
		}
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = false;
		JSONObject params = new JSONObject();
		try {
			// pageIndex moves forward before the request is sent, and the listener moves it back
			// by one on any failure so the same page is asked for next time.
			pageIndex++;
			params.put("newsclassid", requestClassid);
			params.put("pageindex", pageIndex);
			params.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(params);
	}

	private void BindGallery() {
		JSONObject params = new JSONObject();
		try {
			// Sends the negated CommonNewsType.Cheap value as the type id, together with the class
			// id.
			params.put("newstypeid", -CommonNewsType.Cheap);
			params.put("newsclassid", requestClassid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetToppic().execute(params);
	}

	private class GetToppic extends GetNewsListService {
		public GetToppic() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {

				}

				@Override
				public void onRequestServerEnd(Object result) {
					// A null result leaves the strip as it was, while a result code other than 1
					// hides it.
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								topNewsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
								// An empty picture list hides the whole header.
								if (newsList == null || topNewsList.size() == 0) {
									convert.setVisibility(View.GONE);
									toppicPager.setVisibility(View.GONE);
								} else {
									convert.setVisibility(View.VISIBLE);
									toppicPager.setVisibility(View.VISIBLE);
									// A new adapter is set rather than the old one notified,
									// because the old one keeps the list it was built with and
									// topNewsList has just been replaced.
									picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
									toppicPager.setAdapter(picViewPagerAdapter);
									// One 10 by 10 dot is rebuilt per picture, with the first
									// focused to match the pager's starting page.
									llIndicator.removeAllViews();
									for (int i = 0; i < topNewsList.size(); i++) {
										LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(10, 10);
										View dotview = mInflater.inflate(R.layout.dot, null);
										dotview.setId(i);
										dotview.setTag(i);
										llLayout.setMargins(5, 5, 5, 5);
										dotview.setLayoutParams(llLayout);
										if (i == 0) {
											dotview.setBackgroundResource(R.drawable.dot_focused);
										}
										llIndicator.addView(dotview);
									}
								}
							} else {
								convert.setVisibility(View.GONE);
								toppicPager.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	private class GetNewsList extends GetNewsListService {
		public GetNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// At the start of a list request the reload overlay hides, the footer switches
					// to loading state 1, and isLoading blocks further load-mores.
					reLayoutReload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
					isLoading = true;
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// Every end, success or not, clears isLoading, stops the pull animation and
					// hides the loading overlay before the result is read.
					isLoading = false;
					mPullRefreshListView.onRefreshComplete();
					reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
					try {
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								if (isClear) {
									newsList.clear();
								}
								// The list is empty after a refresh or on the very first load. In
								// that case the parsed list replaces newsList, a new adapter is
								// bound to it and this class's refresh time is saved for the touch
								// listener to show. A load-more with items already present appends
								// instead.
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
									newsAdapter = new NewsAdapter(aContext, newsList);
									newmainlist.setAdapter(newsAdapter);
									UtilTools.setStringSharedPreferences(aContext, CommonData.SPREFRESHTIME + requestClassid, CommonData.SPREFRESHTIME + requestClassid, DateHelper.getNow());
								} else {
									newsList.addAll(UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class));
								}

								newsAdapter.notifyDataSetChanged();
								// allcount is the server's total. With 20 in all, the list holds
								// 16 after page 2, so more remain; page 3 brings it to 20 and
								// isEnd is set.
								if (jsonObject.getInt("allcount") > newsList.size()) {
									ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
								} else {
									isEnd = true;
									ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
								}
							} else if (UtilTools.getJSONString("result", jsonObject).equals("2")) {
								// the page asked for is past the end
								isEnd = true;
								// Page 1 stays at 1, while a later page is given back so pageIndex
								// names the last page that had data.
								if (pageIndex > 1) {
									pageIndex--;
								}
								ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
							} else if (pageIndex > 1) {
								// any other result code (an error): the same page again next time
								pageIndex--;
							}
						} else {
							// A null result counts as a failure, so a load-more's page number is
							// given back; it never goes below 1.
							if (pageIndex > 1) {
								pageIndex--;
							}
						}
					} catch (Exception e) {
						// A parse or cast failure is treated like a failed request: the page
						// number is given back and a toast is shown.
						if (pageIndex > 1) {
							pageIndex--;
						}
						// The reload overlay appears only when no item is held. Otherwise the
						// existing list stays visible and only the toast is shown.
						if (newsList.size() > 0) {
							reLayoutReload.setVisibility(View.GONE);
						} else {
							reLayoutReload.setVisibility(View.VISIBLE);
						}
						ViewTools.showShortToast(aContext, "获取数据失败");
						e.printStackTrace();
					}
				}
			});
		}
	}

	public class NewsAdapter extends BaseAdapter {
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;

		private Context context;
		private List<BaseBean> list;

		public NewsAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is the picture header; every other position is a news row.
			if (position == 0) {
				return TYPE_1;
			} else {
				return TYPE_2;
			}
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getCount() {
			if (list == null || list.size() <= 0) {
				return 0;
			}
			// One more than the item count, for the header at position 0; an empty list shows no
			// header either.
			return list.size() + 1;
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
			ViewHolder holder = null;
			ViewHolder1 holder1 = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					holder1 = new ViewHolder1();
					// TYPE_1 always hands back the single shared convert view, whatever view was
					// offered for reuse.
					holder1.convert = convert;
					convertView = convert;
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_news_eat, null, false);
					holder.newsPic = (ImageView) convertView.findViewById(R.id.newsPic);
					holder.newstitle = (TextView) convertView.findViewById(R.id.newsTitle);
					holder.newsSummary = (TextView) convertView.findViewById(R.id.newsSummary);
					// Row pictures span the screen width at a 16:9 ratio; 720 px wide gives 405 px
					// high.
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity()
							.getWindowManager().getDefaultDisplay().getWidth() * 9 / 16);
					holder.newsPic.setLayoutParams(lp);
					convertView.setTag(holder);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (ViewHolder1) convertView.getTag();
					convertView = convert;
					break;
				case TYPE_2:
					holder = (ViewHolder) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_1:
				convertView = convert;
				break;
			case TYPE_2:
				if (list != null && list.size() > 0) {
					// Adapter position p shows item p-1 because the header takes position 0.
					NNewsBean bean = (NNewsBean) list.get(position - 1);
					// The title colour marks items whose id UtilTools has recorded as read, which
					// the list's click handler does.
					if (UtilTools.isRead(aContext, ((NNewsBean) newsList.get((position - 1))).getId().toString())) {
						holder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_read));
					} else {
						holder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_normal));
					}
					holder.newstitle.setText(bean.getNewstitle());
					holder.newsSummary.setText(bean.getSummary());
					if (showPic) {
						imageLoader.displayImage(bean.getListpicurl(), holder.newsPic, optionslist);
					}
				}
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView newsPic;
			TextView newstitle;
			TextView newsSummary;
		}

		private class ViewHolder1 {
			View convert;
		}
	}

	public class ToppicViewPagerAdapter extends PagerAdapter {
		private List<BaseBean> list;

		public ToppicViewPagerAdapter(List<BaseBean> list) {
			this.list = list;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's own view is returned as its key, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A page is inflated afresh for each position and removed again in destroyItem; no
			// page view is reused.
			View convertView = mInflater.inflate(R.layout.item_new_toppic, null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivToppic);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTopnews);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(), getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
			holder.ivPic.setLayoutParams(lp);
			if (list != null && list.size() > 0) {
				// The virtual position is reduced by the list size; with 4 pictures, position 9
				// shows picture 1.
				final NNewsBean bean = (NNewsBean) list.get(position % list.size());
				holder.tvTitle.setText(bean.getNewstitle());
				if (showPic) {
					imageLoader.displayImage(bean.getListpicurl(), holder.ivPic, optionstoppic);
				}
				// Tapping the picture opens the same news view that the list rows open.
				holder.ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpTools.JumpToShowView(aContext, null, bean, 0);
					}
				});
			}
			container.addView(convertView);
			return convertView;
		}

		// Large virtual page count so the pictures appear to loop endlessly
		@Override
		public int getCount() {
			// With 3 pictures the pager has 29997 pages; a null list gives 0.
			return list != null ? list.size() * 9999 : 0;
		}

		private class ViewHold {
			private ImageView ivPic;
			private TextView tvTitle;
		}
	}

	/**
	 * Built in initData: one set for the header pictures with the big placeholder, and one for the
	 * rows with the small placeholder.
	 */
	DisplayImageOptions optionstoppic;
	DisplayImageOptions optionslist;
	/**
	 * Single loader instance shared by both adapters.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
