/*
 * Shows a paged list of user-submitted news items of type CommonNewsType.Broken, eight rows per
 * request, with pull-to-refresh, load-more (on reaching the last row or tapping the footer), and a
 * sliding drawer whose button leads to the submission screen for logged-in users or offers a login
 * prompt otherwise. onRefreshData and onLoadMore only build the request; the GetNewsList callback
 * does all list and view updates. They share pageIndex, isClear, isLoading and isEnd: the callback
 * reads isClear to choose between replacing and appending rows, and clears isLoading so the next
 * request may start. The adapter holds a reference to newsList, so the list and the adapter are
 * replaced together.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonIntentData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetNewsListService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.NStringTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 爆料列表页
 */

public class NewsBrokenListActivity extends BaseActivity{
	
	public static final String ARG_OBJECT = "object";

	/**
	 * Backing list for the adapter; it is swapped for a new list when a successful response
	 * arrives while it is empty, and appended to otherwise.
	 */
	private List<BaseBean> newsList;
	
	private ImageView ibtnwenzi;
	private Button btnLeft;
	private SlidingDrawer sdBroken;
	private ImageView pointFlag;
	
    private PullToRefreshListView mPullRefreshListView;
    private ListView newmainlist;
    private BrokenNewsAdapter newsAdapter;
    
    private String requestClassid;			// 请求的分类id
    
	private int pageIndex = 1;				// 默认请求第一页

	private RelativeLayout reLayoutReload;
	private RelativeLayout reLayoutLoading;
    private RelativeLayout loadingFooter;
	
	/**
	 * True for a refresh, false for a load-more; it is read only when a "1" response arrives, to
	 * decide whether the old rows are dropped first.
	 */
	private boolean isClear = false;
	private boolean isLoading = false;		// 列表请求进行中
	private boolean isEnd = false;			// 已加载到最后一页
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// newmainlist and newsAdapter must already exist here, which holds only if initView and
		// initData have run by the time super.onCreate returns; otherwise this line throws a
		// NullPointerException.
		newmainlist.setAdapter(newsAdapter);
		onRefreshData();

        btnLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
       	   		NewsBrokenListActivity.this.aContext.finish();
            }
        });
        
        reLayoutReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The loading panel shown here is hidden again in onRequestServerEnd, whatever the
				// outcome of the request.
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
        
        
        // 触摸时更新上次刷新时间提示
        mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
	    		// The key joins CommonData.SPREFRESHTIME with requestClassid, the same key the
	    		// response handler writes after a successful first page; "从未刷新" is the fallback
	    		// when nothing has been saved yet.
	    		String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext, CommonData.SPREFRESHTIME+requestClassid, CommonData.SPREFRESHTIME+requestClassid, "从未刷新");
	    		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateHelper.cntTimeDifference(oldRefreshTime, "前"));
				// Returning false leaves the event unconsumed, so the pull gesture and list
				// scrolling still receive it.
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
        
        // list点击事件
        newmainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position counts the header row that the pull-to-refresh list places above the
				// data, so position 1 maps to newsList index 0.
				JumpTools.JumpToShowView(aContext, null, (NNewsBean)newsList.get(position-1), 0);
			}
		});
        
        // The drawer starts opening as soon as the screen is created.
        sdBroken.animateOpen();
        
        sdBroken.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
			
			@Override
			public void onDrawerOpened() {
				// pointFlag's arrow image tracks the drawer state: dowmup while open and updown
				// while closed.
				pointFlag.setImageResource(R.drawable.dowmup);
			}
		});
        
        sdBroken.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
			
			@Override
			public void onDrawerClosed() {
				pointFlag.setImageResource(R.drawable.updown);
			}
		});
        
        sdBroken.setOnDrawerScrollListener(new SlidingDrawer.OnDrawerScrollListener() {
			
			@Override
			public void onScrollStarted() {
				
			}
			
			@Override
			public void onScrollEnded() {
				
			}
		});
		
        ibtnwenzi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		        //判断登陆
		        if(UtilTools.isLogin()){
		        	Intent intent = new Intent(NewsBrokenListActivity.this.aContext, NewsBrokenActivity.class);
		               intent.putExtra(CommonIntentData.BrokenType, CommonNewsType.Broken);
		               startActivity(intent);
		        }else{
		           
		           ViewTools.showConfirm(NewsBrokenListActivity.this.aContext,"提示信息","您尚未登录，是否登录？" , "是","否",new DialogInterface.OnClickListener() {
		
		              @Override
		              public void onClick(DialogInterface dialog, int which) {                         
		                   //进入登陆界面
								Intent intent =new Intent(NewsBrokenListActivity.this.aContext,LoginActivity.class);
					    	    startActivity(intent);
		                   }
		              },new DialogInterface.OnClickListener() {
		
		                     @Override
		                     public void onClick(DialogInterface dialog, int which) {
		                         dialog.cancel();
		                     }
		             });
		           }
			}
		});
        
	}
	
	@Override
	protected void initData() {
    	// The list and the adapter are created together, so the adapter holds this same list
    	// instance.
    	newsList = new ArrayList<BaseBean>();
    	newsAdapter = new BrokenNewsAdapter(aContext, newsList);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_brokennewslist);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        sdBroken = (SlidingDrawer)findViewById(R.id.slidingdrawerBroken);
		ibtnwenzi = (ImageView) findViewById(R.id.ibtnwenzi);
		pointFlag = (ImageView) findViewById(R.id.pointFlag);
		
		reLayoutReload = (RelativeLayout)findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout)findViewById(R.id.reLayoutLoading);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setShowIndicator(false);
        newmainlist = mPullRefreshListView.getRefreshableView();
        // The footer view is built once with code 2 and added below the rows; later calls to
        // getMoreFooterView pass this same view with code 1 when a request begins, 2 when it ends,
        // and 4 once the last page is reached.
        loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
        newmainlist.addFooterView(loadingFooter);
        TextView tv = (TextView)findViewById(R.id.tvCenterTitle);
        tv.setText("爆料平台");
	}
	
    
    // 刷新数据
    public void onRefreshData() {
    	// isClear tells the response handler to empty the list before adding the new rows.
    	// pageIndex is reset so that a later load-more continues from page 2. While a request
    	// runs nothing is sent: its end also closes the pull header.
    	if (isLoading) return;
    	isClear = true;
		pageIndex = 1;
		isEnd = false;
		JSONObject jsonObject = new JSONObject();
		try{
			jsonObject.put("newstypeid", CommonNewsType.Broken);
			jsonObject.put("pageindex", pageIndex);
			// Each page asks for eight rows; the end of the list is found not from a short page
			// but by comparing the server's allcount with the rows held.
			jsonObject.put("pagesize", 8);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(jsonObject);
    }
    
    // 加载更多
    public void onLoadMore() {
    	// pageIndex is increased before the request and decreased again on an error or "2" result
    	// code, a null result or an exception. Nothing is sent while a request is still running,
    	// nor once the last page is in.
    	if (isLoading || isEnd) return;
    	isClear = false;
		JSONObject jsonObject = new JSONObject();
		try{
			// Example: after the first page pageIndex is 1, so the first load-more asks for page
			// 2.
			pageIndex++;
			jsonObject.put("newstypeid", CommonNewsType.Broken);
			jsonObject.put("pageindex", pageIndex);
			jsonObject.put("pagesize", 8);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsList().execute(jsonObject);
    }

	/**
     * 请求新闻列表
     *
     */
    private class GetNewsList extends GetNewsListService {
		
		public GetNewsList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
				// isLoading is set here, when the task begins, and cleared at its end; the guards
				// in onRefreshData and onLoadMore rely on this pair.
				isLoading = true;
				reLayoutReload.setVisibility(View.GONE);
				ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
			}
			
			@Override
			public void onRequestServerEnd(Object result) {
				isLoading = false;
				// The pull header is closed on every outcome, including load-more and failed
				// requests, before the result is parsed.
				mPullRefreshListView.onRefreshComplete();
				reLayoutLoading.setVisibility(View.GONE);
				ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
				//解析并显示
				try {
					if(result!=null) {
						JSONObject jsonObject = (JSONObject) result;
						
						//返回结果正确
						if(UtilTools.getJSONString("result", jsonObject).equals("1")) {
							
							//清除已有数据
							if(isClear) {
								// On a refresh the rows are dropped here, so the empty-list branch
								// below installs the fresh page as a new list with a new adapter.
								newsList.clear();
							}
							//转换成本地列表显示字符串
							if (newsList==null || newsList.size() == 0) {
								newsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
								newsAdapter = new BrokenNewsAdapter(aContext, newsList);
								newmainlist.setAdapter(newsAdapter);
								//保存刷新时间
						    	UtilTools.setStringSharedPreferences(aContext, CommonData.SPREFRESHTIME+requestClassid, CommonData.SPREFRESHTIME+requestClassid, DateHelper.getNow());
							} else {
								newsList.addAll(UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class));
							}
							
							newsAdapter.notifyDataSetChanged();
	        				// Example with allcount 20: the first two pages bring the row count to
	        				// 8 and then 16, both below 20, so the footer keeps code 2. The third
	        				// page brings it to 20, which is not greater, so isEnd is set and the
	        				// footer gets code 4.
	        				if (jsonObject.getInt("allcount")>newsList.size()) {
	        					ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
	        				} else {
	        					isEnd = true;
	        					ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
	        				}
						} 
						// 返回数据为空
						else if(UtilTools.getJSONString("result", jsonObject).equals("2")) {
							// A "2" result means no rows for this page: load-more stops until the
							// next refresh, and the page number steps back so it matches the rows
							// held.
							isEnd = true;
							if (pageIndex>1) {
								pageIndex--;
							}
							ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
						}
						// Any other result code (an error) asks for the same page again next time.
						else if (pageIndex>1) {
							pageIndex--;
						}
					} else {
						if (pageIndex>1) {
							pageIndex--;
						}
					}
				} catch (Exception e) {
				if (pageIndex>1) {
					pageIndex--;
				}
					// The reload panel is shown only when the list has no row. With rows the
					// existing content stays visible and just the toast appears.
					if (newsList.size()>0) {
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

	/**
	 * Binds each NNewsBean to a row showing its title, its summary and an optional mark; rows are
	 * recycled through a ViewHolder stored as the view's tag.
	 */
	public class BrokenNewsAdapter extends BaseAdapter {

		@SuppressWarnings("unused")
		private Context context;
		private List<BaseBean> list;
	
		public BrokenNewsAdapter(Context context, List<BaseBean> blist) {
			this.context = context;
			this.list = blist;
		}
	
		@Override
		public int getCount() {
			return (list != null) ? list.size() : 0;
		}
	
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// The row id is just its position, so it does not stay with an item across refreshes.
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holdView;
			
			if (convertView == null) {
				holdView = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_brokennews_view, null,
						false);
				holdView.newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
				holdView.newsSummary = (TextView) convertView.findViewById(R.id.newsSummary);
				holdView.ivMark = (ImageView)convertView.findViewById(R.id.ivMark);
				
				convertView.setTag(holdView);
			} else {
				holdView = (ViewHolder) convertView.getTag();
			}
			// Every item in list is cast to NNewsBean, so only NNewsBean instances may be put in
			// it.
			if (list != null && list.size() > 0) {
				// 绑定数据
				NNewsBean nnewsBean = (NNewsBean) list.get(position);
	
				holdView.newsTitle.setText(nnewsBean.getNewstitle());
				holdView.newsSummary.setText(nnewsBean.getSummary());
				
				if(NStringTools.isNullorEmpty(nnewsBean.getNewspicurl())) {
					holdView.ivMark.setVisibility(View.VISIBLE);
				} else {
					holdView.ivMark.setVisibility(View.VISIBLE);
				}
				//设置标志
				if(NStringTools.isNullorEmpty(nnewsBean.getNewsvideourl()) && !nnewsBean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))) {
					holdView.ivMark.setVisibility(View.GONE);
				} else {// 为视频或组图
					if (!NStringTools.isNullorEmpty(nnewsBean.getNewsvideourl())) {
						
						holdView.ivMark.setBackgroundResource(R.drawable.mark_video);
					}
					if (nnewsBean.getNewstypeid().contains(String.valueOf(CommonNewsType.Pic))) {
						
						holdView.ivMark.setBackgroundResource(R.drawable.picsbroken_mark);
					}
					holdView.ivMark.setVisibility(View.VISIBLE);
				}
				
				
			}
	
			return convertView;
		}
	
		private class ViewHolder {
	
			/** 标记 */
			ImageView ivMark;
	
			/** 新闻标题 */
			TextView newsTitle;
	
			/** 新闻摘要 */
			TextView newsSummary;
		}
	}
}
