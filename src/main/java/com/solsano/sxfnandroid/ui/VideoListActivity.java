/*
 * Shows a paged list of videos for one category and plays the first video link of a tapped row.
 * initData must run before initView, because initView reads the category and list that initData
 * sets. onRefreshData and onLoadMore build a JSON request holding the category id, a 1-based page
 * index and a page size of 8, then run a new GetVideoList task. That task's listener replaces or
 * appends rows and moves the footer between states. Four shared fields keep requests from
 * overlapping or running past the end: isLoading, isEnd, isClear and pageIndex.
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
import com.solsano.own.bean.NewsVideoBean;
import com.solsano.own.bean.TVideoclassBean;
import com.solsano.own.common.CommonData;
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

/**
 * 视频列表界面
 *
 */
public class VideoListActivity extends BaseActivity {
	
	private TextView tvCenterTitle;
	private Button btnLeft;
	
	private RelativeLayout reLayoutLoading;
	private RelativeLayout reLayoutReload;
	/** 刷新控件 */
	private PullToRefreshListView mPullRefreshListView;
	/** List */
	private ListView videoListView;
	/** 显示的数据列表 */
	private List<BaseBean> videoList;
	/** adapter */
	private VideoListAdapter videoListAdapter;
	
	/** 底部分页按钮 */
	private RelativeLayout loadingFooter;
	
	/**记录刷新时间，通过SharedPreferences保存*/
	private String refreshTimeKey = "videolist";
	
	/**图片下载**/
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	private DisplayImageOptions optionspic;
	
	/**
	 * The 1-based index of the page last requested; a refresh resets it to 1, and each load-more
	 * raises it by one.
	 */
	private int pageIndex=1;
	
	private boolean showPic = true;
	/**
	 * Set true by a refresh so the next successful result clears the held rows instead of
	 * appending to them.
	 */
	private boolean isClear = false;
	/** 列表请求进行中 */
	private boolean isLoading = false;
	/** 已加载到最后一页 */
	private boolean isEnd = false;

	private ImageView videoclassimageview;
	
	/**
	 * Read from the intent extra "videoclass"; its id goes into every request and its name becomes
	 * the title.
	 */
	private TVideoclassBean tVideoclassBean;
    
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_videolist);
        super.onCreate(savedInstanceState);
    }
	
	@Override
	protected void initView() {
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		
		tvCenterTitle.setVisibility(View.VISIBLE);
		// Throws if initData did not find the "videoclass" extra, since tVideoclassBean is still
		// null then.
		tvCenterTitle.setText(tVideoclassBean.getNewsclassname());
		
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {			
				aContext.finish();
			}
		});
		
		reLayoutReload = (RelativeLayout) findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setShowIndicator(false);
		videoListView = mPullRefreshListView.getRefreshableView();
		
		// 去除拉动背景
		videoListView.setFadingEdgeLength(0);
		// 设置底部加载更多按钮
		loadingFooter = ViewTools.getMoreFooterView(aContext, 2,loadingFooter);
		// 初始化数据
		videoListAdapter = new VideoListAdapter(aContext, videoList);
		// The footer is added before setAdapter: before Android 4.4 a later one throws.
		videoListView.addFooterView(loadingFooter);
		// 数据适配
		videoListView.setAdapter(videoListAdapter);
		// 开始加载
		onRefreshData();
		
		//重载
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
		
		// 设置监听器
		videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// List positions run one ahead of videoList, so position 0 is ignored and position
				// n reads row n-1; for example, position 3 reads videoList.get(2).
				if(0==position){
					//不处理
				}else {
					NNewsBean newsBean = (NNewsBean) videoList.get(position-1);
					if(!NStringTools.isNullorEmpty(newsBean.getNewsvideourl())){
						// Only a link containing "{$}" is split by UtilTools.getVideoUrls and
						// plays its first entry. An empty link, a link without the marker, or a
						// split with no entries shows the same toast.
						if(newsBean.getNewsvideourl().contains("{$}")){
							List<BaseBean> list = UtilTools.getVideoUrls(newsBean.getNewsvideourl());
							if(null!=list&&list.size()>0){
								JumpTools.JumpToPlayVideo(aContext, ((NewsVideoBean)list.get(0)).getUrl(), newsBean.getNewstitle());
							}else {
								ViewTools.showShortToast(aContext, "视频暂时无法播放");
							}
						}else {
							ViewTools.showShortToast(aContext, "视频暂时无法播放");
						}
					}else {
						ViewTools.showShortToast(aContext, "视频暂时无法播放");
					}
				}
			}
		});
		
		mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 查询上次刷新时间
				String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext,CommonData.SPREFRESHTIME+refreshTimeKey, CommonData.SPREFRESHTIME+refreshTimeKey, "从未刷新");
				mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateHelper.cntTimeDifference(oldRefreshTime,"前"));
				return false;
			}
		});
        
        
		// 设置回调
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				onRefreshData();
			}
		});

		// 增加列表滚动到低部监听事件
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				onLoadMore();
			}
		});
		
		/**图片下载**/ 
		optionspic = new DisplayImageOptions.Builder() 
				.showImageOnLoading(R.drawable.load_small_image)			//加载过程中显示的图片
				.showImageForEmptyUri(R.drawable.load_small_image) 		//在URL地址无效时加载的图片
				.showImageOnFail(R.drawable.load_small_image) 			//在加载url失败图片时显示的图片
				.cacheInMemory(true) 								//设置缓存在内存
				.cacheOnDisc(true) 									//设置缓存在磁盘
				.considerExifParams(true) 							//考虑Exif参数
				.bitmapConfig(Bitmap.Config.RGB_565)				//使用Bitmap的解码类型 
				.build();  
	}
	
	@Override
	protected void initData() {
		
		videoList = new ArrayList<BaseBean>();
		// 获取传入的视频分类
		 tVideoclassBean = (TVideoclassBean) getIntent().getExtras().getSerializable("videoclass");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	/**
	 * Starts over from page 1 and clears isEnd, so a list that had reached its end can page again.
	 * Setting isClear makes the result replace the rows.
	 */
	public void onRefreshData(){
		// Nothing is sent while a page request runs; its end also closes the pull header.
		if (isLoading) return;
		// 检查是否开启加载图片
		showPic = NetTools.checkOutShowPic(aContext);
		
		isClear = true;
		isEnd = false;
		pageIndex = 1;
		JSONObject object = new JSONObject();
		try {
			object.put("newsclassid", tVideoclassBean.getId());
			object.put("pageindex", pageIndex);
			object.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetVideoList().execute(object);
	}
	
	/**
	 * Asks for the page after pageIndex, for example 2 becomes 3. If that page fails,
	 * onRequestServerEnd puts the index back to 2 so the next call asks for 3 again.
	 */
	public void onLoadMore(){
		// Nothing is sent while a request runs, nor once the last page is in.
		if (isLoading || isEnd) return;
		// 检查是否开启加载图片
		showPic = NetTools.checkOutShowPic(aContext);
		
		isClear = false;
		
		JSONObject object = new JSONObject();
		try {
			// pageIndex is advanced before the request goes out and is decremented again in
			// onRequestServerEnd when the result is null, cannot be parsed, or is "2" or "3".
			pageIndex++;
			object.put("newsclassid", tVideoclassBean.getId());
			object.put("pageindex", pageIndex);
			object.put("pagesize", 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetVideoList().execute(object);
	}
	
	/**
	 * Each request is a fresh task, because onRefreshData and onLoadMore both call new
	 * GetVideoList().execute. The listener it passes to GetNewsListService reports the start and
	 * the JSON result back to this activity.
	 */
	private class GetVideoList extends GetNewsListService{

		@SuppressWarnings("unchecked")
		public GetVideoList() {
			super(VideoListActivity.this.aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					// Holding isLoading until the end callback stops pulls, footer taps and
					// scroll-to-bottom events from sending overlapping page requests.
					isLoading = true;
					reLayoutReload.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(VideoListActivity.this.aContext, 1, loadingFooter);
				}
				@Override
				public void onRequestServerEnd(Object result) {
					isLoading = false;
					// The pull header is closed for every outcome, whether success, error code,
					// null or exception.
					mPullRefreshListView.onRefreshComplete();
					//隐藏加载数据动画
					reLayoutLoading.setVisibility(View.GONE);
					ViewTools.getMoreFooterView(VideoListActivity.this.aContext, 2, loadingFooter);
					try {
						if (result != null) {
							JSONObject jsonResult = ((JSONObject) result);
							if ("1".equals(jsonResult.getString("result"))) {
								// Clearing first makes a refresh fall into the branch below. That
								// branch builds a new list and adapter and stores the refresh time
								// shown by the touch listener.
								if (isClear) {
									videoList.clear();
								}
								if (videoList == null || videoList.size() == 0) {
									// The field now points at a new list, and the new adapter is
									// built on that same list. So a later addAll on videoList
									// shows up in the adapter.
									videoList = UtilTools.getListFromJSONArray( jsonResult.getJSONArray("list"), new NNewsBean(),NNewsBean.class);
									videoListAdapter = new VideoListAdapter(VideoListActivity.this.aContext, videoList);
									// 数据适配
									videoListView.setAdapter(videoListAdapter);
									//最新刷新时间
									UtilTools.setStringSharedPreferences(VideoListActivity.this.aContext,CommonData.SPREFRESHTIME+refreshTimeKey, CommonData.SPREFRESHTIME+refreshTimeKey, DateHelper.getNow());
								} else {
									// Later pages are appended to the held list, in the order the
									// server returns them.
									videoList.addAll( UtilTools.getListFromJSONArray(jsonResult.getJSONArray("list"), new NNewsBean(),NNewsBean.class));
								}
								videoListAdapter.notifyDataSetChanged();
								
								// With allcount 20, holding 16 rows leaves the footer at state 2,
								// while holding 20 sets isEnd and state 4. After that only a
								// refresh can load again.
								if (jsonResult.getInt("allcount") > videoList.size()) {
									ViewTools.getMoreFooterView(VideoListActivity.this.aContext, 2, loadingFooter);
								} else {
									isEnd = true;
									ViewTools.getMoreFooterView(VideoListActivity.this.aContext, 4, loadingFooter);
								}
								
							} else if ("2".equals(jsonResult.getString("result"))) {
								// the page asked for is past the end
								isEnd = true;
								// pageIndex never goes below 1, so a refresh on page 1 that gets
								// "2" or "3" keeps asking for page 1.
								if (pageIndex > 1) {
									pageIndex--;
								}
								ViewTools.showShortToast(VideoListActivity.this.aContext, jsonResult.getString("message"));
								ViewTools.getMoreFooterView(VideoListActivity.this.aContext, 4, loadingFooter);
							} else if ("3".equals(jsonResult.getString("result"))) {
								// a server error: the same page again next time
								if (pageIndex > 1) {
									// Only "3" leaves isEnd untouched, so load-more may retry the
									// same page. The footer is still set to state 4, as it is for
									// "2".
									pageIndex--;
								}
								ViewTools.showShortToast(VideoListActivity.this.aContext, jsonResult.getString("message"));
								ViewTools.getMoreFooterView(VideoListActivity.this.aContext, 4, loadingFooter);
							}
						} else {
							// A null result, such as a failed request, only rolls back the page
							// index. The held rows and isEnd stay unchanged.
							if (pageIndex > 1) {
								pageIndex--;
							}
						}
					} catch (Exception e) {
						// Missing keys, unexpected types or a cast failure in the result end here.
						// The page index rolls back as it does for the error codes.
						if (pageIndex > 1) {
							pageIndex--;
						}
						// The reload view is shown only when no row is held; with rows it stays
						// hidden and the list is left as is.
						if (videoList.size() > 0) {
							reLayoutReload.setVisibility(View.GONE);
						} else {
							reLayoutReload.setVisibility(View.VISIBLE);
						}
						e.printStackTrace();
					}
					
				}
			});
		}

	}
	
	/**
	 * 视频列表适配
	 */
	public class VideoListAdapter extends BaseAdapter {
		/**
		 * Holds the list it is given rather than a copy, so changes to that list show after
		 * notifyDataSetChanged.
		 */
		private List<BaseBean> list;
		private Context context;

		public VideoListAdapter(Context context, List<BaseBean> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the view shows no rows instead of throwing.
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
		public View getView(int position, View convertView,ViewGroup parent) {
			final ViewHolder holder; 
			if (convertView == null) {
				holder = new ViewHolder();
				convertView =mInflater.inflate(R.layout.item_videolist, null, false);
				holder.ivVideoPic = (ImageView) convertView.findViewById(R.id.ivVideoPic);
				holder.tvVideoName = (TextView) convertView.findViewById(R.id.tvVideoName);
				holder.tvVideoCreateTime = (TextView) convertView.findViewById(R.id.tvVideoCreateTime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows are only bound when the list has entries; every entry is cast to NNewsBean,
			// which is what the requests parse.
			if (list != null && list.size() > 0) {
				NNewsBean bean = (NNewsBean) list.get(position);
				imageLoader.displayImage(bean.getListpicurl(), holder.ivVideoPic, optionspic);
				holder.tvVideoName.setText(bean.getNewstitle());
				holder.tvVideoCreateTime.setText(DateHelper.getNewsCreateTime(bean.getCreatetime()));
			}
			return convertView;
		}

		/**
		 * Cached on each row view's tag so that a recycled row skips findViewById and only rebinds
		 * image, title and time.
		 */
		private class ViewHolder {
			ImageView ivVideoPic;
			TextView tvVideoName;
			TextView tvVideoCreateTime;
		}
	}
	
}
