/*
 * Shows news categories as scrolling tabs over a pager, all of type CommonNewsType.News. loadData
 * uses the category list cached in CommonStaticData when it is non-empty, and otherwise requests
 * it with typeid "1". A successful response fills that cache and calls bindPagerData, which
 * reveals the pager and the tabs. The loading, reload and hint views are switched together by
 * showLoading, showReload and hiddenLoadReload, and the reload panel's click runs loadData again.
 */
package com.solsano.sxfnandroid.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.viewpager.extensions.ScrollingTabsView;
import com.astuetz.viewpager.extensions.TabsAdapter;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseFragmentActivity;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsclassBean;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.request.GetNewsclassListService;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.view.CustomViewPager;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.adapter.FragmentNewsPagerAdapter;
import com.solsano.sxfnandroid.adapter.ScrollingTabsAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻页
 */
public class NewsNavigationActivity extends BaseFragmentActivity{
	
	private PagerAdapter mPagerAdapter;
    private CustomViewPager mPager;
    private List<BaseBean> newsClasslist;

    private TabsAdapter mScrollingTabsAdapter;
    private ScrollingTabsView mScrollingTabs;
    
    private RelativeLayout reLayoutReload;
	private RelativeLayout reLayoutLoading;
    private View loadHint;
    //返回按钮
    private Button btnLeft;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadData();
		//爆料
		BrokenPhone();

        btnLeft.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
       	   		NewsNavigationActivity.this.aContext.finish();
            }
        });
        
        reLayoutReload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	@Override
	protected void initData() {
	}
	
	/**
	 * 读取数据
	 */
	@SuppressWarnings("deprecation")
	private void loadData() {
		// An empty cached list counts as missing, so it leads to a fresh request; a non-empty
		// cache is bound at once without showing any loading panel.
		if (CommonStaticData.newsClasslist!=null && CommonStaticData.newsClasslist.size()!=0) {
			bindPagerData(CommonStaticData.newsClasslist);
		} else {
			JSONObject jsonObject = new JSONObject();
			try{
				jsonObject.put("typeid", "1");
			}catch (JSONException e) {
				e.printStackTrace();
			}
			new GetNewsclassList().execute(jsonObject);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_newsnavigation);
		TextView tv = (TextView)findViewById(R.id.tvCenterTitle);
        tv.setText("新闻");
		btnLeft = (Button) findViewById(R.id.btnLeft);
		reLayoutReload = (RelativeLayout)findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout)findViewById(R.id.reLayoutLoading);
        loadHint = findViewById(R.id.loadHint);
        mPager = (CustomViewPager) findViewById(R.id.pager);
        mPager.setChildId(R.id.toppicPager);
        mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
        
        btnLeft.setVisibility(View.VISIBLE);
        // Pager and tabs stay hidden until bindPagerData gives them adapters, leaving only the
        // loading views visible.
        mPager.setVisibility(View.GONE);
        mScrollingTabs.setVisibility(View.GONE);
	}
	
	/**
	 * 绑定分类数据
	 * @param mClasslist
	 */
	private void bindPagerData(List<BaseBean> mClasslist) {
		// aContext must be a FragmentActivity for this cast to succeed; the category list and the
		// News type code are both handed to the pager adapter.
		mPagerAdapter = new FragmentNewsPagerAdapter(((FragmentActivity)aContext).getSupportFragmentManager(), mClasslist, String.valueOf(CommonNewsType.News));
        mPager.setAdapter(mPagerAdapter);
        
        mScrollingTabsAdapter = new ScrollingTabsAdapter(aContext, mClasslist);
        mScrollingTabs.setAdapter(mScrollingTabsAdapter);
        // Linking the tabs to the pager keeps the selected tab and the shown page in step.
        mScrollingTabs.setViewPager(mPager);
        
        mPager.setVisibility(View.VISIBLE);
        mScrollingTabs.setVisibility(View.VISIBLE);
        // This is the only path that hides the loading panel after a success, whether the data
        // came from the cache or from the request.
        hiddenLoadReload();
	}

	/**
     * 请求分类列表
     *
     */
    private class GetNewsclassList extends GetNewsclassListService {
		
		public GetNewsclassList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
				showLoading();
			}
			
			@Override
			public void onRequestServerEnd(Object result) {
		
				//解析并显示
				try {
					if(result!=null) {
						JSONObject jsonObject = (JSONObject) result;
						
						//返回结果正确
						if(UtilTools.getJSONString("result", jsonObject).equals("1")) {
							
							//转换成本地列表显示字符串
							newsClasslist = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsclassBean(), NNewsclassBean.class);
								
							// The list is stored in the static cache, so any later loadData, here
							// or in a new instance of this screen, binds it without a request.
							CommonStaticData.newsClasslist = newsClasslist;
							bindPagerData(newsClasslist);
						} 
						// 返回结果错误
						else { 		
							// A result code other than "1", a null result or a parse failure all
							// end in the reload panel, whose click retries through loadData.
							showReload();
						}
					} else {
						showReload();
					}
				} catch (Exception e) {
					showReload();
					e.printStackTrace();
				}
			}
		});
    }
}
    
    /**
     * 显示加载失败，重新加载
     */
	private void showReload() {
		loadHint.setVisibility(View.VISIBLE);
		reLayoutLoading.setVisibility(View.GONE);
		reLayoutReload.setVisibility(View.VISIBLE);
	}
	
    /**
     * 显示加载等待
     */
	private void showLoading() {
		loadHint.setVisibility(View.VISIBLE);
		reLayoutLoading.setVisibility(View.VISIBLE);
		reLayoutReload.setVisibility(View.GONE);
	}
    
    /**
     * 隐藏加载和重新加载图片
     */
	private void hiddenLoadReload() {
		loadHint.setVisibility(View.GONE);
		reLayoutLoading.setVisibility(View.GONE);
		reLayoutReload.setVisibility(View.GONE);
	}
}
