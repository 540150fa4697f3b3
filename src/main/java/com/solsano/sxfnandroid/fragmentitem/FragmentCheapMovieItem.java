/*
 * Shows one class of cheap-film news as a pull-to-refresh list, fetched eight rows a page, with a
 * looping banner pager as the first list row. onActivityCreated wires the listeners and calls
 * onRefreshData, which starts two requests: GetToppic fills the banner and its indicator dots, and
 * GetNewsList fills newsList. Paging state lives in pageIndex, isClear, isLoading and isEnd.
 * onRefreshData resets it, onLoadMore advances it, and GetNewsList's callbacks confirm it or roll
 * it back. The banner view convert is shared by the pager code and the list adapter, and initData
 * must run before onCreateView hands the lists and adapters to the views.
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
import com.solsano.own.tools.NStringTools;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.TopPicViewPager;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *便宜电影列表的Item页面
 */
@SuppressLint("ValidFragment")
public class FragmentCheapMovieItem extends BaseFragment {
	//当前页面
	private int pageIndex = 1;
	//数据清空参数
	private boolean isClear = false;
	//是否有列表请求进行中
	private boolean isLoading = false;
	//是否已加载到最后一页
	private boolean isEnd = false;
	//是否显示图片
	private boolean showPic = true;
	
	//新闻列表数据源
	private List<BaseBean> newsList;
	//图片加载器
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	//显示图片参考
	DisplayImageOptions optionstoppic;
	//非Pager显示图片参考
	DisplayImageOptions optionslist;
	//顶部滚动图
	private ViewPager toppicPager;
	//toppic数据源
	private List<BaseBean> topNewsList;
	/**
	 * Rebuilt by GetNewsList whenever newsList is replaced by a new list object, because the
	 * adapter keeps its own reference to the list it was given.
	 */
	private NewsAdapter newsAdapter;
	//toppic适配器
	private ToppicViewPagerAdapter picViewPagerAdapter;
	//标识图片
	private LinearLayout llIndicator;
	
	/**
	 * Hosts newmainlist; its refresh gesture, last-item callback and last-updated label are wired
	 * in onActivityCreated.
	 */
	private PullToRefreshListView mPullRefreshListView;
	
	/** List View*/
    private ListView newmainlist;
    /** List View Footer*/
    private RelativeLayout loadingFooter;
    /**再次加载*/
    private RelativeLayout reLayoutReload;
    /**正在加载*/
    private RelativeLayout reLayoutLoading;
    //请求的nclassid
    private String requestClassid;
    //新闻类型转换的View
    private View convert;
    //用来表示Fragment的参数
    public static final String ARG_OBJECT = "object";
    /**
     * Leaves requestClassid null, and every request and the refresh-time preference key use it as
     * it stands.
     */
    public FragmentCheapMovieItem() {}
	@SuppressLint("ValidFragment")
	public FragmentCheapMovieItem(String requestClassid) {
		// The class id scopes both requests and the stored last-refresh time, so each instance
		// keeps its own list and timestamp.
		this.requestClassid = requestClassid;
		
	}
	@Override
	public void initData() {
		// Called from onCreateView, so every view creation starts with fresh empty lists and a new
		// adapter.
		newsList = new ArrayList<BaseBean>();
		topNewsList = new ArrayList<BaseBean>();
		// One blank bean gives the banner adapter and the dot-index modulo in onPageSelected a
		// non-zero size until GetToppic replaces the list.
		topNewsList.add(new NNewsBean());
		newsAdapter = new NewsAdapter(aContext, newsList);
		// Banner and list rows use separate placeholder drawables for loading, empty URI and
		// failure; both cache in memory and on disc and decode as RGB_565.
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_big_image)
				.showImageForEmptyUri(R.drawable.load_big_image)
				.showImageOnFail(R.drawable.load_big_image)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		optionslist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_movie_detail)
				.showImageForEmptyUri(R.drawable.load_movie_detail)
				.showImageOnFail(R.drawable.load_movie_detail)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData runs here, so the lists and adapters exist before the views below take them.
		initData();
		View rootView = inflater.inflate(R.layout.fragment_list_shop,
				container, false);

		reLayoutReload = (RelativeLayout) rootView.findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) rootView.findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);
		newmainlist = mPullRefreshListView.getRefreshableView();
		newmainlist.setFadingEdgeLength(0);
		// The banner header is inflated once and kept in convert; NewsAdapter returns this same
		// view for row 0 instead of creating one.
		convert = mInflater.inflate(R.layout.layout_news_viewpager, null);
		toppicPager = (TopPicViewPager) convert.findViewById(R.id.toppicPager);
		// Banner height is half the screen width, e.g. 1080 px wide gives 1080 * 1 / 2 = 540 px.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(),
				getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
		toppicPager.setLayoutParams(lp);
		// Both stay hidden until GetToppic returns at least one banner item.
		convert.setVisibility(View.GONE);
		toppicPager.setVisibility(View.GONE);
		llIndicator = (LinearLayout) convert.findViewById(R.id.llIndicator);
		picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
		toppicPager.setAdapter(picViewPagerAdapter);
		// The footer starts in state 2, the same state GetNewsList sets when more pages remain; it
		// is added here, before setAdapter runs in onActivityCreated.
		loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
		newmainlist.addFooterView(loadingFooter);
		return rootView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter is set before the first refresh, so the notifyDataSetChanged and setAdapter
		// calls in GetNewsList act on a list that is already bound.
		newmainlist.setAdapter(newsAdapter);
		onRefreshData();
		reLayoutReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The loading panel shown here is hidden again in GetNewsList's end callback.
				reLayoutLoading.setVisibility(View.VISIBLE);
				onRefreshData();
			}
		});

		// Footer taps and reaching the last row both go through onLoadMore, whose guard keeps them
		// from sending overlapping requests.
		loadingFooter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLoadMore();
			}
		});
		newmainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position p opens newsList[p - 2], e.g. position 2 opens the first film;
				// positions 0 and 1 hold no film and are ignored. getView reads newsList[p - 1] at
				// adapter position p, while this listener subtracts 2.
				if (position == 0 || position == 1) {
					return;
				}
				//收集点击的新闻的ID，用于标识视图
				JumpTools.JumpToShowView(aContext, null,(NNewsBean) newsList.get(position - 2),0);
				UtilTools.addReadId(aContext,((NNewsBean) newsList.get(position - 2)).getId().toString());
				newsAdapter.notifyDataSetChanged();
			}
		});
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On every touch the label is rebuilt from the time saved by the last load into an
				// empty list for this class id, falling back to a fixed text when none is stored.
				String oldRefreshTime = UtilTools.getStringSharedPreferences(
						aContext, CommonData.SPREFRESHTIME
						+ requestClassid,
						CommonData.SPREFRESHTIME
						+ requestClassid, "从未刷新");
				mPullRefreshListView
				.getLoadingLayoutProxy()
				.setLastUpdatedLabel(
						DateHelper
						.cntTimeDifference(
								oldRefreshTime, "前"));
				// Returning false leaves the touch to the pull-to-refresh view, so this listener
				// only updates the label.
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
		// 切换页面时更新指示点
		toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// All dots are reset before one is focused, since the previously focused dot is
				// not tracked.
				for (int i = 0; i < llIndicator.getChildCount(); i++) {
					llIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_normal);
				}
				// The pager has topNewsList.size() * 9999 pages, so the page number is reduced
				// modulo the banner count; with 3 banners, page 7 focuses dot 1.
				llIndicator.getChildAt(
						arg0 % topNewsList.size()).setBackgroundResource(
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
	/**
	 * 刷新时所作为
	 */
	public void onRefreshData() {
		// Whether pictures load is read again on each request and applies to rows and banners
		// drawn afterwards.
		showPic = NetTools.checkOutShowPic(aContext);
		// The banner request is sent before the list request, but their results can arrive in
		// either order.
		BindGallery();
		// isClear makes GetNewsList empty newsList before adding results, which sends it down the
		// branch that replaces the list and adapter. Unlike onLoadMore, this path has no isLoading
		// guard.
		isClear = true;
		pageIndex = 1;
		isEnd = false;
		JSONObject params = new JSONObject();
		try {
			params.put("newsclassid", requestClassid);
			params.put("pageindex", pageIndex);
			// Eight rows per page; onLoadMore uses the same size, so page n holds rows 8(n-1)+1 to
			// 8n.
			params.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(params);
	}

	/**
	 * 加载更多时所做为
	 */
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
			// pageIndex advances before sending; GetNewsList steps it back on failure, e.g. 3
			// becomes 2 and the next call asks for 3 again.
			pageIndex += 1;
			params.put("newsclassid", requestClassid);
			params.put("pageindex", pageIndex);
			params.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(params);
	}
	//获取首页滚动图
	private void BindGallery() {
		JSONObject params = new JSONObject();
		try {
			// The type id is sent negated; the class id matches the one used for the list.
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
				public void onRequestServerEnd(Object result) {
					// A null result leaves the banner as it was.
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							// Only result "1" can show banners; any other code hides the header
							// and the pager.
							if (UtilTools.getJSONString("result",
									jsonObject).equals("1")) {
								// The field itself is replaced, so onPageSelected's modulo uses
								// the new count.
								topNewsList = UtilTools.getListFromJSONArray(
										jsonObject.getJSONArray("list"),
										new NNewsBean(), NNewsBean.class);
								if (newsList != null
										&& topNewsList.size() != 0) {
									convert.setVisibility(View.VISIBLE);
									toppicPager.setVisibility(View.VISIBLE);
									// A new adapter is set because the previous one still holds
									// the previous list.
									picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
									toppicPager.setAdapter(picViewPagerAdapter);
									// Dots are rebuilt one per banner, 10 by 10 px with 5 px
									// margins, each given its index as id and tag; the first
									// starts focused to match page 0.
									llIndicator.removeAllViews();
									for (int i = 0; i < (topNewsList.size()); i++) {
										LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(10,	10);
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
								} else {
									convert.setVisibility(View.GONE);
									toppicPager.setVisibility(View.GONE);
								}
							} else {
								convert.setVisibility(View.GONE);
								toppicPager.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							// A failure part-way through leaves whatever visibility changes were
							// already made.
							e.printStackTrace();
						}
					} 
				}

				@Override
				public void onRequestServerBegin() {
				}
			});
		}

	}
	// 设置ListView各item显示样式
	public class NewsAdapter extends BaseAdapter {
		/**
		 * Row type 0 is the banner header and type 1 is a film row; getViewTypeCount returns 2 to
		 * match.
		 */
		final int TYPE_1 = 0;
		final int TYPE_2 = 1;
		private List<BaseBean> list;
		private Context context;

		public NewsAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemViewType(int position) {
			// Only position 0 is the banner type; every other row is a film row.
			return position == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getCount() {
			// One extra row for the banner, but only when there are films: 8 films give 9 rows and
			// no films give 0, so the banner never shows alone.
			return (list != null && list.size() > 0) ? list.size() + 1 : 0;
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
			// holder stays null for the banner row; only the film branch below uses it.
			ViewHolderFilm holder = null;
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					// The banner row always uses the shared convert view; its holder only carries
					// a reference to that view.
					ViewHolder1 hold1 = new ViewHolder1();
					hold1.convert = convert;
					convertView = convert;
					convertView.setTag(hold1);
					break;
				case TYPE_2:
					holder = new ViewHolderFilm();
					// A new film row looks up all its child views once and keeps them in the
					// holder for reuse.
					convertView = mInflater.inflate(R.layout.item_news_movie, null, false);
					holder.newsPic = (ImageView) convertView.findViewById(R.id.newsPic);
					holder.newstitle = (TextView) convertView.findViewById(R.id.newsTitle);
					holder.tvDirector = (TextView) convertView.findViewById(R.id.tvDirector);
					holder.tvActor = (TextView) convertView.findViewById(R.id.tvActor);
					holder.tvFilmType = (TextView) convertView.findViewById(R.id.tvFilmType);
					holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
					holder.newsCommentnum = (TextView) convertView.findViewById(R.id.newsCommentnum);
					holder.tvShowTime = (TextView) convertView.findViewById(R.id.tvShowTime);
					//增添简介TextView
					holder.tvSummary = (TextView) convertView.findViewById(R.id.tvSummary);
					
					convertView.setTag(holder);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					ViewHolder1 hold1 = (ViewHolder1) convertView.getTag();
					convertView = convert;
					break;
				case TYPE_2:
					// Recycled film rows reuse the holder saved when they were inflated.
					holder = (ViewHolderFilm) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_1:
				// Whatever view was passed in, the banner row is answered with convert.
				convertView = convert;
				break;
			case TYPE_2:
				// 设置新闻标题
				if (list != null && list.size() > 0) {
					// Row p shows newsList[p - 1], since row 0 is the banner; e.g. row 1 shows the
					// first film.
					final NNewsBean bean = (NNewsBean) list.get(position - 1);
					holder.newstitle.setText(bean.getNewstitle());
					// With pictures off, no image load is started for the row.
					if (showPic) {
						imageLoader.displayImage(bean.getListpicurl(), holder.newsPic, optionslist);
					}
					//判断是否带影片信息分割符
					//若带则按照分隔符提取出相关信息
					//若不带则直接把简介显示出来
					// A recycled row may still show another film's summary or details, so they
					// start hidden, as in a new row.
					holder.tvSummary.setVisibility(View.GONE);
					holder.tvDirector.setVisibility(View.GONE);
					holder.tvActor.setVisibility(View.GONE);
					holder.tvArea.setVisibility(View.GONE);
					holder.tvFilmType.setVisibility(View.GONE);
					holder.tvShowTime.setVisibility(View.GONE);
					// A null or empty summary leaves all detail views hidden after the reset
					// above.
					if (bean.getSummary() != null && !bean.getSummary().equals("")) {
						if (bean.getSummary().contains("{$}")) {
							holder.tvSummary.setVisibility(View.GONE);
							// Film details are packed into the summary with "{$}" separators; only
							// exactly five fields, in the order director, actor, area, type and
							// release time, are shown. Other counts leave those views hidden.
							List<String> l = NStringTools.nSplit(bean.getSummary(), "{$}");
							if (l != null && l.size() == 5) {
								holder.tvDirector.setText("导演：" + l.get(0));
								holder.tvActor.setText("主演：" + l.get(1));
								holder.tvArea.setText("地区：" + l.get(2));
								holder.tvFilmType.setText("类型：" + l.get(3));
								holder.tvShowTime.setText("上映时间：" + l.get(4));
								holder.tvDirector.setVisibility(View.VISIBLE);
								holder.tvActor.setVisibility(View.VISIBLE);
								holder.tvArea.setVisibility(View.VISIBLE);
								holder.tvFilmType.setVisibility(View.VISIBLE);
								holder.tvShowTime.setVisibility(View.VISIBLE);
							}
						} else {
							// A summary without separators is shown whole and the split fields
							// stay hidden.
							holder.tvSummary.setText(bean.getSummary());
							holder.tvSummary.setVisibility(View.VISIBLE);
							holder.tvDirector.setVisibility(View.GONE);
							holder.tvActor.setVisibility(View.GONE);
							holder.tvArea.setVisibility(View.GONE);
							holder.tvFilmType.setVisibility(View.GONE);
							holder.tvShowTime.setVisibility(View.GONE);
						}
					}
					//处理评论显示
					if (bean.getCommentnum() == null || bean.getCommentnum().equals("")) {
						holder.newsCommentnum.setText("0");
					} else {
						holder.newsCommentnum.setText(bean.getCommentnum() + "");
					}
				}
				break;
			}
			return convertView;
		}

		private class ViewHolder1 {
			View convert;
		}

		private class ViewHolderFilm {
			// 标题
			TextView newstitle;
			// 缩略图
			ImageView newsPic;
			//评论数
			TextView newsCommentnum;
			//显示导演信息
			TextView tvDirector;
			//显示演员信息
			TextView tvActor;
			//显示类型信息
			TextView tvFilmType;
			//显示地区信息
			TextView tvArea;
			//显示上映时间
			TextView tvShowTime;
			//显示简介
			TextView tvSummary;
		}
		
	}

	//获取新闻列表的全部内容
	private class GetNewsList extends GetNewsListService {

		public GetNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					// Begin hides the reload panel, puts the footer in state 1 and marks a request
					// as running so onLoadMore holds off.
					reLayoutReload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
					isLoading = true;
				}

				@Override
				public void onRequestServerEnd(Object result) {
					// These run first on every end, whatever the result, so the refresh spinner,
					// the loading panel and isLoading are cleared even when parsing fails.
					isLoading = false;
					mPullRefreshListView.onRefreshComplete();
					reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
					try {
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result",jsonObject).equals("1")) {
								// After a refresh clears it, the empty list leads into the replace
								// branch below.
								if (isClear) {
									newsList.clear();
								}
								// An empty list is replaced with a new parsed list object and a
								// new adapter, and this class's refresh time is saved; this also
								// covers the first load.
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(
											jsonObject.getJSONArray("list"),
											new NNewsBean(), NNewsBean.class);
									newsAdapter = new NewsAdapter(aContext, newsList);
									newmainlist.setAdapter(newsAdapter);
									UtilTools.setStringSharedPreferences(aContext, 
											CommonData.SPREFRESHTIME + requestClassid, 
											CommonData.SPREFRESHTIME + requestClassid, 
											DateHelper.getNow());
								} else {
									// Otherwise the page is appended to the rows already held.
									newsList.addAll(UtilTools.getListFromJSONArray(
											jsonObject.getJSONArray("list"),
											new NNewsBean(), NNewsBean.class));
								}
								newsAdapter.notifyDataSetChanged();
								// allcount is compared with the rows held: allcount 20 with 16
								// held leaves more pages, while 20 held sets isEnd and stops
								// further loads.
								if (jsonObject.getInt("allcount") > newsList.size()) {
									ViewTools.getMoreFooterView(aContext, 2,loadingFooter);
								} else {
									isEnd = true;
									ViewTools.getMoreFooterView(aContext, 4,loadingFooter);
								}
							} else if (UtilTools.getJSONString("result", jsonObject).equals("2")) {
								// the page asked for is past the end
								isEnd = true;
								if (pageIndex > 1) {
									pageIndex -= 1;
								}
								ViewTools.getMoreFooterView(aContext,4, loadingFooter);
							} else if (pageIndex > 1) {
								// any other result code (an error): the same page again next time
								pageIndex -= 1;
							}
						} else {
							// A null result also steps the page back, without any message.
							if (pageIndex > 1) {
								pageIndex -= 1;
							}
						}
					} catch (Exception e) {
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
						// The reload panel is shown only when the list holds no item, so a
						// failure on load-more keeps the existing rows visible.
						if (newsList.size() > 0) {
							reLayoutReload.setVisibility(View.GONE);
						} else {
							reLayoutReload.setVisibility(View.VISIBLE);
						}
						// The toast appears only for exceptions; other result codes and null
						// results pass silently.
						ViewTools.showShortToast(aContext, "获取数据失败");
						e.printStackTrace();
					}
				}
			});
		}
	}
	//Toppic滚动类
	public class ToppicViewPagerAdapter extends PagerAdapter {
		private List<BaseBean> list;

		public ToppicViewPagerAdapter(List<BaseBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			if (list != null) {
				// Each banner repeats 9999 times so the pager keeps scrolling in one direction; 3
				// banners give 29997 pages and a null list gives 0.
				return list.size() * 9999;
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are added to the container in instantiateItem and removed here when the pager
			// drops them.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// A new page view is inflated for each position; page views are not reused.
			View convert = mInflater.inflate( R.layout.item_new_toppic, null);
			ViewHold hold = new ViewHold();
			hold.ivPic = (ImageView) convert.findViewById(R.id.ivToppic);
			hold.tvTitle = (TextView) convert.findViewById(R.id.tvTopnews);
			
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(),
					getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
			hold.ivPic.setLayoutParams(lp); 
			if (list != null && list.size() > 0) {
				// The page position maps back to a banner by modulo, e.g. page 5 of 3 banners
				// shows banner 2.
				final NNewsBean bean = (NNewsBean) list.get(position	% list.size());
				hold.tvTitle.setText(bean.getNewstitle());
				if (showPic) {
					imageLoader.displayImage(bean.getListpicurl(),hold.ivPic,optionstoppic);
				}
				// The click captures this page's bean, so every repeat of a banner opens the same
				// item.
				hold.ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						JumpTools.JumpToShowView(aContext,null, bean,0);
					}
				});
			}
			container.addView(convert);
			return convert;
		}

		private class ViewHold {
			private ImageView ivPic;
			private TextView tvTitle;
		}
	}
}
