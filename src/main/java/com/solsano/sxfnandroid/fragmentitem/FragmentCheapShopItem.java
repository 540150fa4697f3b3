/*
 * Shows one news class as a pull-to-refresh list of eight-item pages, with an optional looping
 * picture pager as its first row. onCreateView builds the views, and onActivityCreated wires the
 * listeners and starts the first refresh. Refresh, the retry panel, the footer and the last-item
 * callback all send GetNewsList tasks; a refresh also sends a GetToppic task. The task callbacks
 * update the shared paging flags (pageIndex, isClear, isLoading, isEnd), newsList and topNewsList,
 * then notify the two adapters. NewsAdapter reuses the one header view held in convert for row 0.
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
public class FragmentCheapShopItem extends BaseFragment {
	/**
	 * Key under which the caller's arguments Bundle carries the news class id; onCreateView reads
	 * it into requestClassid.
	 */
	public final static String ARG_OBJECT = "object";
	private String requestClassid;
	private NewsAdapter newsAdapter;
	private List<BaseBean> newsList;
	/**
	 * Page most recently requested, starting at 1; a refresh resets it, a load-more raises it, and
	 * a failed or past-the-end load lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * Set by onRefreshData and cleared by onLoadMore, so the next successful reply replaces the
	 * list rather than appending to it.
	 */
	private boolean isClear = false;
	private boolean isLoading = false;
	/**
	 * Once true, onLoadMore sends nothing until onRefreshData clears it.
	 */
	private boolean isEnd = false;
	private ViewPager toppicPager;
	private List<BaseBean> topNewsList;
	private LinearLayout llIndicator;
	private ListView newmainlist;
	private PullToRefreshListView mPullRefreshListView;
	private RelativeLayout reLayoutReload;
	private RelativeLayout reLayoutLoading;
	private RelativeLayout loadingFooter;
	/**
	 * Header view holding the picture pager and its dot row; NewsAdapter returns this same
	 * instance for row 0.
	 */
	private View convert;
	private ToppicViewPagerAdapter picViewPagerAdapter;

	/**
	 * Result of NetTools.checkOutShowPic, taken again before each request; when false, both
	 * adapters skip image loading.
	 */
	private boolean showPic = true;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void initData() {
		newsList = new ArrayList<BaseBean>();
		topNewsList = new ArrayList<BaseBean>();
		// A single empty bean, so the pager's first adapter has one entry to take modulo by before
		// any top news arrives.
		topNewsList.add(new NNewsBean());
		newsAdapter = new NewsAdapter(aContext, newsList);
		// Options for the wide top pictures: the large placeholder for loading, empty URI and
		// failure, with memory and disk caching.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_big_image)
				.showImageForEmptyUri(R.drawable.load_big_image)
				.showImageOnFail(R.drawable.load_big_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // saves memory
				.build();

		// Same options as the top pictures but with the small placeholder, used for the list row
		// thumbnails.
		optionslist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_small_image)
				.showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565) // saves memory
				.build();
	}

	DisplayImageOptions optionstoppic;
	DisplayImageOptions optionslist;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData runs here rather than once per fragment, so each new view gets fresh lists and
		// a fresh adapter.
		initData();
		requestClassid = getArguments().getString(ARG_OBJECT);
		View rootView = inflater.inflate(R.layout.fragment_list_shop,
				container, false);

		reLayoutReload = (RelativeLayout) rootView
				.findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) rootView
				.findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);

		newmainlist = mPullRefreshListView.getRefreshableView();
		newmainlist.setFadingEdgeLength(0);

		convert = mInflater.inflate(R.layout.layout_news_viewpager, null);
		toppicPager = (TopPicViewPager) convert.findViewById(R.id.toppicPager);
		// Pager is as wide as the screen and half as tall; for example, a width of 1080 gives a
		// height of 540.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				getActivity().getWindowManager().getDefaultDisplay()
						.getWidth(), getActivity().getWindowManager()
						.getDefaultDisplay().getWidth()
						* 1 / 2);
		toppicPager.setLayoutParams(lp);

		// Header and pager stay hidden until GetToppic receives at least one top item.
		convert.setVisibility(View.GONE);
		toppicPager.setVisibility(View.GONE);
		llIndicator = (LinearLayout) convert.findViewById(R.id.llIndicator);
		picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
		toppicPager.setAdapter(picViewPagerAdapter);

		// The footer doubles as a tap-to-load-more control; mode 2 here is the same mode set after
		// each finished request.
		loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
		newmainlist.addFooterView(loadingFooter);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is attached before the first refresh so that the reply's
		// notifyDataSetChanged reaches it.
		newmainlist.setAdapter(newsAdapter);
		onRefreshData();// first load

		reLayoutReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the loading panel while the retry runs; onRequestServerEnd hides it again.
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are not news rows, so the news index is position minus 2;
				// position 5 opens newsList item 3, records its id as read, and redraws so the row
				// takes the read title colour.
				if (position != 0 && position != 1) {
					JumpTools.JumpToShowView(aContext, null,
							(NNewsBean) newsList.get(position - 2), 0);
					UtilTools.addReadId(
							aContext,
							((NNewsBean) newsList.get(position - 2)).getId()
									.toString());
					newsAdapter.notifyDataSetChanged();
				}
			}
		});

		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reads the time of the last successful refresh of this class, which GetNewsList
				// stores under the same key, and shows the time since then as the pull label;
				// returning false lets the list go on handling the touch.
				String oldRefreshTime = UtilTools.getStringSharedPreferences(
						aContext, CommonData.SPREFRESHTIME + requestClassid,
						CommonData.SPREFRESHTIME + requestClassid, "\u4ece\u672a\u5237\u65b0");
				mPullRefreshListView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(DateHelper.cntTimeDifference(
								oldRefreshTime, "\u524d"));
				return false;
			}
		});

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						onRefreshData();
					}
				});

		// Add an end-of-list listener
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						onLoadMore();
					}
				});

		toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// reset all indicator dots, then highlight the selected one
				for (int i = 0; i < llIndicator.getChildCount(); i++) {
					llIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_normal);
				}
				// The pager counts its pages far beyond the number of top items, so the dot index
				// is the page modulo that number; with 3 items, page 7 lights dot 1.
				llIndicator.getChildAt(
						position % topNewsList.size()).setBackgroundResource(
						R.drawable.dot_focused);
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
		// The top pictures are requested again on every refresh, alongside page 1 of the list.
		showPic = NetTools.checkOutShowPic(aContext);
		BindGallery();
		// Sets isClear and resets pageIndex and isEnd before sending, so the reply rebuilds the
		// list from the first page; unlike onLoadMore, this runs even while another request is
		// still loading.
		isClear = true;
		pageIndex = 1;
		isEnd = false;
		JSONObject param = new JSONObject();
		try {
			param.put("newsclassid", requestClassid);
			param.put("pageindex", pageIndex);
			param.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(param);
	}

	public void onLoadMore() {
		// A load-more while another request runs would share isClear and pageIndex with it, and
		// none is sent once the last page is in.
		if (isLoading || isEnd)
			return;
		showPic = NetTools.checkOutShowPic(aContext);
		isClear = false;
		JSONObject param = new JSONObject();
		try {
			// pageIndex is raised before the request and lowered by the callback on failure, so a
			// failed page 3 is asked for again on the next load-more.
			pageIndex++;
			param.put("newsclassid", requestClassid);
			param.put("pageindex", pageIndex);
			param.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		new GetNewsList().execute(param);
	}

	// Requests the top picture news
	private void BindGallery() {
		JSONObject jsonObj = new JSONObject();
		try {
			// Sends the type id as the negative of CommonNewsType.Cheap, together with the class
			// id of this fragment.
			jsonObj.put("newstypeid", -CommonNewsType.Cheap);
			jsonObj.put("newsclassid", requestClassid);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetToppic().execute(jsonObj);
	}

	// Loads the news list
	private class GetNewsList extends GetNewsListService {

		/**
		 * Each instance serves one request; its callback works on the shared fields of the
		 * fragment, not on any data of its own.
		 */
		public GetNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					reLayoutReload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
					// Set only at the start of a request, so onLoadMore drops further triggers
					// until onRequestServerEnd clears the flag.
					isLoading = true;
				}

				@Override
				public void onRequestServerEnd(Object result) {
					isLoading = false;
					// Loading indicators are reset before the reply is parsed, so they end even
					// when parsing throws.
					mPullRefreshListView.onRefreshComplete();
					reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
					try {
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {

								// On a refresh the old items are dropped first, so the empty-list
								// branch below builds a new list and adapter and stores the
								// refresh time.
								if (isClear)
									newsList.clear();
								// When the list is empty, the parsed page becomes newsList and
								// gets its own new adapter; otherwise the page is appended to the
								// existing list.
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(
											jsonObject.getJSONArray("list"),
											new NNewsBean(), NNewsBean.class);
									newsAdapter = new NewsAdapter(aContext,
											newsList);
									newmainlist.setAdapter(newsAdapter);
									UtilTools.setStringSharedPreferences(
											aContext,
											CommonData.SPREFRESHTIME
													+ requestClassid,
											CommonData.SPREFRESHTIME
													+ requestClassid,
											DateHelper.getNow());
								} else {
									newsList.addAll(UtilTools
											.getListFromJSONArray(jsonObject
													.getJSONArray("list"),
													new NNewsBean(),
													NNewsBean.class));
								}
								newsAdapter.notifyDataSetChanged();

								// More pages remain while the server's allcount exceeds the items
								// held; with allcount 20, 16 items leaves the footer active, and
								// reaching 20 sets isEnd.
								if (jsonObject.getInt("allcount") > newsList
										.size()) {
									ViewTools.getMoreFooterView(aContext, 2,
											loadingFooter);
								} else {
									isEnd = true;
									ViewTools.getMoreFooterView(aContext, 4,
											loadingFooter);
								}
							} else if (UtilTools
									.getJSONString("result", jsonObject).equals(
											"2")) {
								// the page asked for is past the end
								isEnd = true;
								// Result code 2 ends paging and steps pageIndex back, so a later
								// refresh or load starts from the last page that was received.
								if (pageIndex > 1) {
									pageIndex--;
								}
								ViewTools.getMoreFooterView(aContext, 4,
										loadingFooter);
							} else if (pageIndex > 1) {
								// any other result code (an error): the same page again next time
								pageIndex--;
							}
						} else {
							if (pageIndex > 1) {
								pageIndex--;
							}
						}
					} catch (Exception e) {
						// Any exception during parsing also rolls the page back, and the user sees
						// a short toast.
						if (pageIndex > 1) {
							pageIndex--;
						}
						// The reload panel is shown only when no item is on screen; a list
						// stays visible after a failed request.
						if (newsList.size() > 0) {
							reLayoutReload.setVisibility(View.GONE);
						} else {
							reLayoutReload.setVisibility(View.VISIBLE);
						}
						ViewTools.showShortToast(aContext, "\u83b7\u53d6\u6570\u636e\u5931\u8d25");
						e.printStackTrace();
					}
				}

			});
		}

	}

	// Loads the top picture news data
	private class GetToppic extends GetNewsListService {

		public GetToppic() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerBegin() {

				}

				@Override
				public void onRequestServerEnd(Object result) {
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {

								// topNewsList is replaced outright, and a new pager adapter is
								// built from it; the adapter made in onCreateView keeps the first
								// list.
								topNewsList = UtilTools.getListFromJSONArray(
										jsonObject.getJSONArray("list"),
										new NNewsBean(), NNewsBean.class);
								if (newsList != null
										&& topNewsList.size() != 0) {
									convert.setVisibility(View.VISIBLE);
									toppicPager.setVisibility(View.VISIBLE);
									picViewPagerAdapter = new ToppicViewPagerAdapter(
											topNewsList);
									toppicPager.setAdapter(picViewPagerAdapter);

									llIndicator
											.removeAllViews();
									// One 10 by 10 dot per top item, with 5-pixel margins and id
									// and tag set to its index; dot 0 starts focused to match the
									// pager's first page.
									for (int i = 0; i < topNewsList.size(); i++) {
										LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(
												10, 10);
										View dotview = mInflater.inflate(
												R.layout.dot, null);
										dotview.setId(i);
										dotview.setTag(i);
										llLayout.setMargins(5, 5, 5, 5);
										dotview.setLayoutParams(llLayout);
										if (i == 0)
											dotview.setBackgroundResource(R.drawable.dot_focused);
										llIndicator.addView(dotview);
									}
								} else {
									// With no top items, or a result code other than 1, the header
									// is hidden; a null reply or an exception leaves it as it was.
									convert.setVisibility(View.GONE);
									toppicPager.setVisibility(View.GONE);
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

	/**
	 * Builds a fresh view for each page, with no recycling, and maps every page back onto the top
	 * news list by modulo.
	 */
	public class ToppicViewPagerAdapter extends PagerAdapter {

		private List<BaseBean> list;

		public ToppicViewPagerAdapter(List<BaseBean> list) {
			this.list = list;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View convertView = mInflater.inflate(R.layout.item_new_toppic,
					null);
			ViewHold viewHold = new ViewHold();

			viewHold.ivPic = (ImageView) convertView
					.findViewById(R.id.ivToppic);

			viewHold.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTopnews);

			// Picture sized to the screen width by half of it, matching the pager's own size.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					getActivity().getWindowManager().getDefaultDisplay()
							.getWidth(), getActivity().getWindowManager()
							.getDefaultDisplay().getWidth()
							* 1 / 2);
			viewHold.ivPic.setLayoutParams(lp);

			if (list != null && list.size() > 0) {
				// Any page index maps to an item by modulo; with 3 items, page 4 shows item 1, and
				// clicking it opens that item.
				final NNewsBean bean = (NNewsBean) list.get(position
						% list.size());
				viewHold.tvTitle.setText(bean.getNewstitle());
				if (showPic)
					imageLoader.displayImage(bean.getListpicurl(),
							viewHold.ivPic, optionstoppic);
				viewHold.ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpTools.JumpToShowView(aContext, null, bean, 0);
					}
				});
			}
			container.addView(convertView);

			return convertView;
		}

		@Override
		public int getCount() {
			// Reports 9999 pages per item so the user can keep swiping in one direction through
			// the looping items.
			return (list != null ? list.size() * 9999 : 0);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the inflated view itself as the page key, so the key and the
			// view are compared by identity.
			return view == object;
		}

		private class ViewHold {
			private ImageView ivPic;
			private TextView tvTitle;

		}
	}

	// Adapter for the news list; position 0 is the top picture pager
	public class NewsAdapter extends BaseAdapter {

		private Context context;

		private List<BaseBean> list;
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;

		public NewsAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemViewType(int position) {
			// Two row types keep the header from being recycled as a news row, or a news row as
			// the header.
			return (position == 0 ? TYPE_1 : TYPE_2);

		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			// One extra row for the header, but only when news exists; an empty list shows no rows
			// at all, header included.
			return (list != null && list.size() > 0 ? list.size() + 1 : 0);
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
			int type = getItemViewType(position);

			// New header rows reuse the one convert view rather than inflating; new news rows
			// inflate the cheap-news layout and keep their child views in a ViewHolder tag.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					ViewHolder1 holder1 = new ViewHolder1();
					holder1.convert = convert;
					convertView = convert;
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_news_cheap,
							null, false);
					holder.newsPic = (ImageView) convertView
							.findViewById(R.id.newsPic);
					holder.newstitle = (TextView) convertView
							.findViewById(R.id.newstitle);
					holder.newsSummary = (TextView) convertView
							.findViewById(R.id.newsSummary);
					holder.newsCommentnum = (TextView) convertView
							.findViewById(R.id.newsCommentnum);
					holder.newsCommentnumPic = (ImageView) convertView
							.findViewById(R.id.newsCommentnumPic);
					convertView.setTag(holder);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					ViewHolder1 holder1 = (ViewHolder1) convertView.getTag();
					convertView = convert;
					break;
				case TYPE_2:
					holder = (ViewHolder) convertView.getTag();
					break;
				}
			}

			switch (type) {
			case TYPE_1:
				// Whatever view was passed in, row 0 always returns the same header instance.
				convertView = convert;
				break;
			case TYPE_2:
				if (list != null && list.size() > 0) {
					// Row 3 shows list item 2; the read check uses the same index to pick the
					// title colour.
					final NNewsBean bean = (NNewsBean) list.get(position - 1);

					if (UtilTools
							.isRead(aContext, ((NNewsBean) newsList
									.get(position - 1)).getId().toString()))
						holder.newstitle.setTextColor(aContext.getResources()
								.getColor(R.color.listnewstitle_read));
					else
						holder.newstitle.setTextColor(aContext.getResources()
								.getColor(R.color.listnewstitle_normal));

					holder.newstitle.setText(bean.getNewstitle());
					holder.newsSummary.setText(bean.getSummary());
					if (showPic)
						imageLoader.displayImage(bean.getListpicurl(),
								holder.newsPic, optionslist);

					// With no comment count, the text is cleared and the icon is made invisible,
					// so it still takes up space and the row layout does not shift.
					if (bean.getCommentnum() == null) {
						holder.newsCommentnum.setText("");
						holder.newsCommentnumPic.setVisibility(View.INVISIBLE);
					} else {
						holder.newsCommentnum.setText(bean.getCommentnum()
								.toString());
						holder.newsCommentnumPic.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView newsPic;
			TextView newstitle;
			TextView newsSummary;
			TextView newsCommentnum;
			ImageView newsCommentnumPic;
		}

		private class ViewHolder1 {
			View convert;
		}
	}
}
