/*
 * Shows one news category as a pull-to-refresh list whose first row is a swipeable strip of
 * headline pictures. onCreateView reads the category ids from the arguments and builds the shared
 * header view; onActivityCreated wires the listeners and starts the first refresh. onRefreshData
 * and onLoadMore build paged JSON requests for GetNewsList, whose end callback merges results into
 * newsList and updates the footer, while BindGallery sends a GetToppic request that fills
 * topNewsList and the indicator dots. pageIndex, isClear, isLoading and isEnd are the state these
 * request paths share.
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
 * 头条点击某个item的主fragment
 */
@SuppressLint("ValidFragment")
public class FragmentNewsItem extends BaseFragment {
	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * 显示的列表控件
	 */
	private ListView newmainlist;
	/**
	 * listview数据适配器
	 */
	private NewsAdapter newsAdapter;
	/**
	 * 新闻类别id
	 */
	private String requestClassid;
	/**
	 * Read from the NEWSTYPE argument; BindGallery sends its negated numeric value as newstypeid
	 * for the picture strip.
	 */
	private String requestNewsTypeid;
	/**
	 * 第一条的特殊布局 包括头图等
	 */
	private View convert;
	/**
	 * 列表刷新第一次加载时的显示界面
	 */
	private RelativeLayout reLayoutLoading;
	/**
	 * 列表刷新第一次加载时的显示界面 加载失败时的刷新按钮
	 */
	private RelativeLayout reLayoutReload;
	/**
	 * 列表底部的加载更多按钮
	 */
	private RelativeLayout loadingFooter;
	/**
	 * 新闻列表集合
	 */
	private List<BaseBean> newsList;
	/**
	 * Starts with one empty placeholder bean, so before any top-picture response the pager adapter
	 * and the modulo in onPageSelected see at least one element; GetToppic replaces the whole list
	 * on success.
	 */
	private List<BaseBean> topNewsList;
	/**
	 * 用于加载和缓存image对象
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 当前页数
     */
    private int pageIndex = 1;
    /**
     * 是否清空新闻列表，下拉刷新时为true
     */
    private boolean isClear = false;
    /**
     * 是否有列表请求进行中
     */
    private boolean isLoading = false;
    /**
     * 是否已加载到最后一页
     */
    private boolean isEnd = false;
    /**
     * viewpager头图
     */
    private ViewPager toppicPager;
    /**
     * Recreated each time a top-picture response arrives, because the list it wraps is replaced
     * rather than changed in place.
     */
    private ToppicViewPagerAdapter picViewPagerAdapter;
    /**
     * Refreshed from NetTools.checkOutShowPic at the start of every refresh and load-more; when
     * false, both adapters skip loading images.
     */
    private boolean showPic = true;
    /**
     * Holds one dot view per top-picture item, rebuilt by GetToppic; onPageSelected highlights one
     * of them.
     */
    private LinearLayout llIndicator;

    /**
     * Argument keys: ARG_OBJECT carries the news class id and NEWSTYPE the news type id, both read
     * as strings.
     */
    public final static String ARG_OBJECT = "object";
    public final static String NEWSTYPE = "NEWSTYPE";

	@Override
	public void initData() {
		// Creates the lists and the list adapter, and builds the two image option sets used by the
		// adapters.
		newsList = new ArrayList<BaseBean>();
		topNewsList = new ArrayList<BaseBean>();
		topNewsList.add(new NNewsBean());
		newsAdapter = new NewsAdapter(aContext, newsList);
		optionstoppic = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_big_image)
				.showImageForEmptyUri(R.drawable.load_big_image)
				.showImageOnFail(R.drawable.load_big_image)
				.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		optionslist = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.load_small_image)
				.showImageForEmptyUri(R.drawable.load_small_image)
				.showImageOnFail(R.drawable.load_small_image).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
    /**
     * Runs initData first, so the lists and newsAdapter exist before any view or adapter is bound
     * to them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	initData();
    	//获取分类
        Bundle args = getArguments();
        requestClassid = args.getString(ARG_OBJECT);
        requestNewsTypeid = args.getString(NEWSTYPE);
        View rootView = inflater.inflate(R.layout.fragment_list_news, container, false);
        reLayoutReload = (RelativeLayout) rootView.findViewById(R.id.reLayoutReload);
        reLayoutLoading  = (RelativeLayout) rootView.findViewById(R.id.reLayoutLoading);
        mPullRefreshListView = (PullToRefreshListView)rootView.findViewById(R.id.pull_refresh_list);
	    mPullRefreshListView.setShowIndicator(false);
	    newmainlist = mPullRefreshListView.getRefreshableView();
	    newmainlist.setFadingEdgeLength(0);
		// The header is inflated once and is not added to rootView; NewsAdapter returns this same
		// view for list row 0, so only one header instance ever exists.
		convert = mInflater.inflate(R.layout.layout_news_viewpager, null);
		toppicPager =  (TopPicViewPager)convert.findViewById(R.id.toppicPager);
		// The pager is given the screen width and half of it as height, e.g. a 1080-pixel-wide
		// display gives 1080 by 540.
		RelativeLayout.LayoutParams lp =new RelativeLayout.LayoutParams(FragmentNewsItem.this.getActivity().getWindowManager().getDefaultDisplay().getWidth(), FragmentNewsItem.this.getActivity().getWindowManager().getDefaultDisplay().getWidth()*1/2);
		toppicPager.setLayoutParams(lp);
		// Header and pager stay hidden until a top-picture response returns at least one item.
		convert.setVisibility(View.GONE);
		toppicPager.setVisibility(View.GONE);
		llIndicator = (LinearLayout)convert.findViewById(R.id.llIndicator);
		picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
        toppicPager.setAdapter(picViewPagerAdapter);
		// The footer is added here, before setAdapter runs in onActivityCreated; older ListView
		// versions reject addFooterView after an adapter is set.
		loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
		newmainlist.addFooterView(loadingFooter);
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attaches the adapter and immediately starts the first-page and top-picture requests; the
        // listeners are registered afterwards.
        newmainlist.setAdapter(newsAdapter);
        // 刷新数据
        onRefreshData();
        reLayoutReload.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				reLayoutLoading.setVisibility(View.VISIBLE);
				onRefreshData();
			}       	
        });
        loadingFooter.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				onLoadMore();
			}        	
        });
      //新闻listview listitem点击事件跳转
	    newmainlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are not news items and are ignored; any other position p maps
				// to newsList index p-2, e.g. position 2 opens newsList[0].
				if(position != 0 && position !=1){
					JumpTools.JumpToShowView(aContext,null,(NNewsBean)newsList.get(position-2),0);
					// Records the item as read so that the notifyDataSetChanged below redraws its
					// title in the read color.
					UtilTools.addReadId(aContext,((NNewsBean)newsList.get(position-2)).getId().toString());

					// 添加已读后刷新列表
					newsAdapter.notifyDataSetChanged();
				}
			}	  
	    });
	    // On every touch, the stored time of the last successful refresh for this class id (or a
	    // default text when none is stored) is turned into the pull header's "last updated" label.
	    mPullRefreshListView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//显示“上次刷新”时间
				String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext, CommonData.SPREFRESHTIME+requestClassid,CommonData.SPREFRESHTIME+requestClassid, "从未刷新");
				mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateHelper.cntTimeDifference(oldRefreshTime, "前"));
				// Returning false leaves the touch unconsumed, so pulling and scrolling still
				// work.
				return false;
			}       	
	    });
	    
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshData();
			}
		});
		// Reaching the last row triggers the same load-more path as tapping the footer; the guard
		// in onLoadMore drops it while a request runs or after the end.
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {		
			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
		});
		
		toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}

			@Override
			public void onPageSelected(int position) {	
				for (int i = 0; i < llIndicator.getChildCount(); i++) {
					llIndicator.getChildAt(i).setBackgroundResource(
							R.drawable.dot_normal);
				}
				// The focused dot is chosen by position modulo the item count, matching the
				// cycling in ToppicViewPagerAdapter, e.g. page 7 of 3 items highlights dot 1.
				llIndicator.getChildAt((position%topNewsList.size()))
						.setBackgroundResource(R.drawable.dot_focused);
			}
			
		});
    }
	/**
	 * 下拉刷新第一页，isClear为true，即清空子级集合，重加载数据
	 */
	public void onRefreshData() {
		// Each refresh also reloads the picture strip and resets paging: page 1, size 8, and
		// isClear so the result replaces the old list.
		showPic = NetTools.checkOutShowPic(aContext);
		BindGallery();
		isClear = true;
		pageIndex = 1;
		isEnd = false;
		JSONObject mItem = new JSONObject();
		try {		
			mItem.put("newsclassid", requestClassid);
			mItem.put("pageindex", pageIndex);
			mItem.put("pagesize", 8);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    new GetNewsList().execute(mItem);
	}
	/**
	 * 上拉刷新第pageIndex页，isClear为false，即向子级集合添加数据
	 */
	public void onLoadMore() {
		// A load-more while another request runs would share isClear and pageIndex with it, and
		// none is sent once the last page is in.
		if (isLoading || isEnd) {
			return;
		}
		// isClear false makes the response append; pageIndex is advanced before sending and
		// stepped back by the end callback when the page fails.
		showPic = NetTools.checkOutShowPic(aContext);
    	isClear = false ;
		JSONObject mItem = new JSONObject();
		try {
			pageIndex ++ ;
			mItem.put("newsclassid", requestClassid);
			mItem.put("pageindex", pageIndex);
			mItem.put("pagesize", 8);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	    new GetNewsList().execute(mItem);
	}
	
    /**
     * Builds the top-picture request from the class id and the negated type id, e.g. a type id of
     * "3" is sent as -3.
     */
    private void BindGallery() {

		JSONObject mItem = new JSONObject();
		try {
			// A type id that is not a number throws here, the catch skips the newsclassid put as
			// well, and the request is sent with whatever the JSON holds.
			mItem.put("newstypeid", -Integer.valueOf(requestNewsTypeid));
			mItem.put("newsclassid", requestClassid);

		} catch (Exception e) {
			e.printStackTrace();
		}
		new GetToppic().execute(mItem);
	}
  
    /**
     * 新闻listview Adapter，第一条是特殊布局
     */
    public class NewsAdapter extends BaseAdapter {
    	/**
    	 * Holds the list given at construction; when GetNewsList replaces newsList it also builds
    	 * a new adapter, so the two stay the same object.
    	 */
    	private Context context;
    	private List<BaseBean> list;
    	public NewsAdapter(Context context,List<BaseBean> list){
    		this.context= context;
    		this.list = list;
    	}
    	//设置当前item类型
    	private final int TYPE_1 = 0;//0表示头图类型
		private final int TYPE_2 = 1;//1表示其他类型
		@Override
		public int getItemViewType(int position) {
			// Row 0 is the header layout; every later row is a news item.
			return position == 0 ? TYPE_1 : TYPE_2;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}
    		
    	@Override
    	public int getCount() {
    		//数据集长度为实际集合长度加1，是因为第一条是特殊布局
    		return list != null && list.size()>0 ? list.size()+1 : 0;
    	}
    	
    	@Override
    	public Object getItem(int position) {		
    		return list.get(position);
    	}
    	
    	@Override
    	public long getItemId(int position) {
    		return position;
    	}
    	/**
    	 * Row 0 always returns the shared header view; a news row p reuses or inflates
    	 * item_news_news and fills it from list[p-1].
    	 */
    	@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			ViewHolder1 holder1 = null;
			int TYPE = getItemViewType(position);

			if (convertView == null) {
				switch (TYPE) {
				case TYPE_1:
					holder1 = new ViewHolder1();
					holder1.convert = convert;
					convertView = convert;
					// The tag lets the else branch recognise a recycled header view, though the
					// shared view is returned either way.
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.item_news_news,null, false);
					holder.newsPic = (ImageView) convertView.findViewById(R.id.newsPic);
					holder.ivMark = (ImageView) convertView.findViewById(R.id.ivMark);
					holder.picsmark  = (ImageView) convertView.findViewById(R.id.picsmark);
					holder.newstitle = (TextView) convertView.findViewById(R.id.newstitle);
					holder.newsCommentnum = (TextView) convertView.findViewById(R.id.newsCommentnum);
					holder.newsCommentnumPic = (ImageView) convertView.findViewById(R.id.newsCommentnumPic);
					convertView.setTag(holder);
					break;
				}
			} else {
				switch (TYPE) {
				case TYPE_1:			
					holder1 = (ViewHolder1) convertView.getTag();
					convertView = convert;
					break;
				case TYPE_2:
					holder = (ViewHolder) convertView.getTag();
					break;
				}
			}

			switch (TYPE) {
			case TYPE_1:
				// 头图布局
				convertView = convert;
				break;
			case TYPE_2:
				//新闻文章等新闻item的资源加载
				if(list !=null && list.size()>0){
					NNewsBean news = (NNewsBean) list.get(position -1);
					// Title color depends on whether the item's id was stored as read by the item
					// click listener.
					if(UtilTools.isRead(aContext,((NNewsBean) newsList.get(position - 1))
							.getId().toString())){
						holder.newstitle.setTextColor(aContext.getResources().getColor( R.color.listnewstitle_read));
					}else{
						holder.newstitle.setTextColor(aContext.getResources().getColor( R.color.listnewstitle_normal));
					}
				holder.newstitle.setText(news.getNewstitle());
				if(showPic) imageLoader.displayImage(news.getListpicurl(), holder.newsPic, optionslist);
				// The mark is hidden only when the item has no video URL and its type id string
				// does not contain the picture-set type; when both apply, the picture mark wins
				// because it is set last.
				if (NStringTools.isNullorEmpty(news.getNewsvideourl())
						&& !(news.getNewstypeid().contains(String
								.valueOf(CommonNewsType.Pic)))) {// 不是图集也不是视频
					holder.ivMark.setVisibility(View.GONE);
				} else {
					if (!NStringTools.isNullorEmpty(news.getNewsvideourl()))
						holder.ivMark
								.setBackgroundResource(R.drawable.mark_video);
					if (news.getNewstypeid().contains(
							String.valueOf(CommonNewsType.Pic))) {
						holder.ivMark
								.setBackgroundResource(R.drawable.picsbroken_mark);
					}
					holder.ivMark.setVisibility(View.VISIBLE);
				}
				// With no comment count the text is cleared and the icon made invisible, which
				// keeps its space in the layout.
				if (news.getCommentnum() == null) {
					holder.newsCommentnum.setText("");
					holder.newsCommentnumPic.setVisibility(View.INVISIBLE);
				} else {
					holder.newsCommentnum
							.setText(news.getCommentnum().toString());
					holder.newsCommentnumPic.setVisibility(View.VISIBLE);
				}
				}
				break;
			}
			return convertView;
		}
		private class ViewHolder {
			ImageView newsPic;
			ImageView ivMark;
			ImageView picsmark;
			ImageView newsCommentnumPic;
			TextView newstitle;
			TextView newsCommentnum;
		}
		private class ViewHolder1 {
			View convert;
		}    	
    }
	    

    /**
     * Runs one news-list page request; the begin callback marks a request in progress, which makes
     * onLoadMore return early until the end callback clears it.
     */
    private class GetNewsList extends GetNewsListService {
        /**
         * 初始化数据
         */
        public GetNewsList(){
            super(aContext, new BaseRequestAsyncTask.RequestServerListener(){
                @Override
                public void onRequestServerBegin(){
                	reLayoutReload.setVisibility(View.GONE);
					// Footer state 1 is shown while the request runs and state 2 again once it
					// ends.
					ViewTools.getMoreFooterView(aContext, 1,
							loadingFooter);
					isLoading = true;
                }
                @SuppressWarnings({ "unchecked", "rawtypes" })
                @Override
                public void onRequestServerEnd(Object object){
                	isLoading = false;
                	// Stops the pull animation and hides the first-load panel before the response
                	// is looked at, so both end even on failure.
                	mPullRefreshListView.onRefreshComplete();
                	reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(aContext, 2,
							loadingFooter);
                	try {
                		if (object != null) {
							JSONObject jsonObject = (JSONObject) object;
							// Result "1" carries a page of items; "2" means no more pages; other
							// codes or a null response roll pageIndex back so the same page is
							// asked for next.
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {	
								if(isClear){//下拉刷新时清空列表
									newsList.clear();
								}
								// After a clear, or on the first load, the parsed list and a new
								// adapter replace the old ones and the refresh time is stored;
								// otherwise the page is appended.
								if (newsList == null || newsList.size() == 0) {
									newsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
									newsAdapter = new NewsAdapter(aContext,newsList);
									newmainlist.setAdapter(newsAdapter);
									UtilTools.setStringSharedPreferences(aContext,
											CommonData.SPREFRESHTIME+ requestClassid,
											CommonData.SPREFRESHTIME+requestClassid, DateHelper.getNow());
								} else {
									newsList.addAll(UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class));
								}
								// allcount is the total on the server: with allcount 20 and 16
								// items loaded more remains, while after 20 are loaded isEnd is
								// set and footer state 4 shows everything is loaded.
								newsAdapter.notifyDataSetChanged();
								//判断是否显示加载更多
								if (jsonObject.getInt("allcount") > newsList.size()) {
									//显示更多
									ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
								} else {
									//显示已全部加载完毕
									isEnd = true;
									ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
								}
							}else if(UtilTools.getJSONString("result", jsonObject).equals("2")){
								// the page asked for is past the end
								isEnd = true;
								// A page-1 request is never rolled back below 1.
								if(pageIndex>1){
									pageIndex--;
								}
								ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
							}else if(pageIndex>1){
								// any other result code (an error): the same page again next time
								pageIndex--;
							}
                		}else{
                			if(pageIndex > 1){
                				pageIndex --;
                			}
                		}                      		
                	}catch (Exception e) {
                		// Any exception, including a malformed response or missing list, rolls
                		// pageIndex back and shows a short failure toast.
                		if(pageIndex > 1){
                				pageIndex --;
            			}
                		// The reload panel is shown only when no item is loaded, so a failed
                		// load-more keeps the existing list on screen.
                		if(newsList.size()>0){   			
                			reLayoutReload.setVisibility(View.GONE);
                		}else{
                			reLayoutReload.setVisibility(View.VISIBLE);
                		}
                    	ViewTools.showShortToast(aContext, "获取数据失败");
                        e.printStackTrace();
                    }
                }
           });
        }
    }
    
    /**
     * Loads the headline pictures; on result "1" with at least one item it shows the header,
     * replaces the pager adapter and rebuilds one dot per item, and otherwise hides the header.
     */
    private class GetToppic extends GetNewsListService {
		public GetToppic() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
				}

				@SuppressWarnings({ "rawtypes", "unchecked" })
				@Override
				public void onRequestServerEnd(Object object) {
					if (object != null) {
						try {
							JSONObject jsonObject = (JSONObject) object;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {

								topNewsList = UtilTools.getListFromJSONArray(
										jsonObject.getJSONArray("list"),
										new NNewsBean(), NNewsBean.class);
								if (newsList == null || topNewsList.size() == 0) {
									convert.setVisibility(View.GONE);
									toppicPager.setVisibility(View.GONE);
								} else {
									convert.setVisibility(View.VISIBLE);
									toppicPager.setVisibility(View.VISIBLE);
                            picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
                            toppicPager.setAdapter(picViewPagerAdapter);
                            
                            // Old dots are removed first, so the dot count always equals the new
                            // item count.
                            llIndicator.removeAllViews();
                            

                            for(int i = 0; i < topNewsList.size(); i++)
                    		{
                    			// Each dot is 10 by 10 pixels with a 5-pixel margin; its id and
                    			// tag are its index, and only dot 0 starts focused.
                    			LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(10, 10);  

                    			View dotview = mInflater.inflate(R.layout.dot, null);
                    			dotview.setId(i);
                    			dotview.setTag(i);
                    			llLayout.setMargins(5, 5, 5, 5);
                    			dotview.setLayoutParams(llLayout);
                    			if(i==0)
                    				dotview.setBackgroundResource(R.drawable.dot_focused);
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
    
	/**
	 * Makes a finite list look endless by reporting many pages and mapping each page back to an
	 * item by modulo.
	 */
	public class ToppicViewPagerAdapter extends PagerAdapter {

		private List<BaseBean> list;

		public ToppicViewPagerAdapter(List<BaseBean> list) {
			this.list = list;
		}

		/**
		 * A page that the pager lets go of is removed from the container again.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container,
				 int position) {
			// Each page is newly inflated, sized like the pager at screen width by half width, and
			// bound to list[position % size].
			View convertView = mInflater.inflate(R.layout.item_new_toppic, null);
			ViewHold holder = new ViewHold();
			holder.ivPic = (ImageView) convertView.findViewById(R.id.ivToppic);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTopnews);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FragmentNewsItem.this.getActivity().getWindowManager().getDefaultDisplay().getWidth(), FragmentNewsItem.this.getActivity().getWindowManager().getDefaultDisplay().getWidth()*1/2);
			holder.ivPic.setLayoutParams(lp);
			if (list != null && list.size() > 0) {
				final NNewsBean item = (NNewsBean) list.get(position
						% list.size());
				//写入数据
				holder.tvTitle.setText(item.getNewstitle());
				if(showPic) imageLoader
						.displayImage(item.getListpicurl(), holder.ivPic, optionstoppic);

				//添加点击事件
				holder.ivPic.setOnClickListener(new View.OnClickListener() {  
		                @Override
		                public void onClick(View v) {  
		                	//点击进入详情   
		                	
		                	JumpTools.JumpToShowView(aContext, null,
									item, 0);
		                }  
		            });
			}

			// 将pager加入到ViewPager中
			container.addView(convertView);
			return convertView;
		}

		@Override
		public int getCount() {
			// The count is the item count times 9999, e.g. 3 items give 29997 pages, and page 4
			// shows item 1.
			return list != null ? list.size() * 9999 : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key returned by instantiateItem is the page view itself.
			return view == object;
		}

		private class ViewHold {
			private ImageView ivPic;
			private TextView tvTitle;
		}

	}
    /**
     * Built in initData: the top-picture options use the large placeholder image and the list
     * options the small one, both cached in memory and on disk and decoded as RGB_565.
     */
    DisplayImageOptions optionstoppic;// 头图下载图片时的设置
	DisplayImageOptions optionslist;// 列表图片

}
