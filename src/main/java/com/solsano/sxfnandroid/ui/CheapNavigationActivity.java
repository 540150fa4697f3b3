/*
 * Shows the "cheap" news categories as a swipeable pager with scrolling tabs. loadData reuses the
 * category list cached in CommonStaticData.cheapClasslist when it is non-empty; otherwise it sends
 * a request with the Cheap typeid, and a "1" result caches the parsed list and binds it.
 * bindPagerData hands one list to both the pager adapter and the tabs adapter, then links the tabs
 * to the pager. The loading, reload and hidden states of the load hint are switched by three
 * helpers, and tapping the reload area calls loadData again.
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
import com.solsano.sxfnandroid.adapter.FragmentCheapPagerAdapter;
import com.solsano.sxfnandroid.adapter.ScrollingTabsAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最实惠
 */
public class CheapNavigationActivity extends BaseFragmentActivity {
	private Button btnLeft;
	private CustomViewPager mPager;
	private PagerAdapter mPagerAdapter;
	// 滑动选择卡
	private ScrollingTabsView mScrollingTabs;
	private TabsAdapter mScrollingTabsAdapter;
	private RelativeLayout reLayoutReload;
	private RelativeLayout reLayoutLoading;
	private View loadHint;
	private List<BaseBean> newsClasslist;

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_cheapnavigation);
		TextView tvCenterTitle = (TextView)findViewById(R.id.tvCenterTitle);
		tvCenterTitle.setText("实惠地");
		btnLeft=(Button)findViewById(R.id.btnLeft);
		reLayoutReload = (RelativeLayout) findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
		loadHint = findViewById(R.id.loadHint);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		mPager.setChildId(R.id.toppicPager);
		mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);

		btnLeft.setVisibility(View.VISIBLE);
		// The pager and tabs stay hidden until bindPagerData has a list to show.
		mPager.setVisibility(View.GONE);
		mScrollingTabs.setVisibility(View.GONE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listeners set below use btnLeft and reLayoutReload, so these views must already be
		// assigned when super.onCreate returns.
		loadData();
		BrokenPhone();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aContext.finish();
			}
		});
		reLayoutReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
	}

	/**
	 * The cache is a static field, so once a fetch succeeds, later visits skip the network. A null
	 * cache and an empty cache are both treated as missing.
	 */
	private void loadData() {
		if (CommonStaticData.cheapClasslist != null
				&& CommonStaticData.cheapClasslist.size() != 0) {
			bindPagerData(CommonStaticData.cheapClasslist);
		} else {
			JSONObject obj = new JSONObject();
			try {
				// If put throws, the exception is only printed and the request is still sent.
				obj.put("typeid", CommonNewsType.Cheap);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new GetNewsclassList().execute(obj);
		}
	}

	/**
	 * 获取栏目列表
	 */
	private class GetNewsclassList extends GetNewsclassListService {
		public GetNewsclassList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					showLoading();
				}

				@Override
				public void onRequestServerEnd(Object object) {
					try {
						// A null response, a result other than "1", or any exception while
						// parsing, such as a missing "list" array, all end in the reload state.
						if (object != null) {
							JSONObject obj = (JSONObject) object;
							String result = UtilTools.getJSONString("result",
									obj);
							if (result.equals("1")) {
								newsClasslist = UtilTools
										.getListFromJSONArray(obj
												.getJSONArray("list"),
												new NNewsclassBean(),
												NNewsclassBean.class);

								// 初始化最实惠列表
								CommonStaticData.cheapClasslist = newsClasslist;
								// The list goes to the shared cache before binding, so a failure
								// during binding still leaves the cache filled.
								bindPagerData(newsClasslist);
							} else {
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
	 * Both adapters are built from the same list on every call. Calling it again, for example
	 * after a reload, replaces both adapters.
	 */
	private void bindPagerData(List<BaseBean> list) {
		mPagerAdapter = new FragmentCheapPagerAdapter(
				((FragmentActivity) aContext).getSupportFragmentManager(), list);
		mPager.setAdapter(mPagerAdapter);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(aContext, list);
		mScrollingTabs.setAdapter(mScrollingTabsAdapter);
		// setViewPager is called after both adapters are set, so the tabs follow the pager that
		// already holds its pages.
		mScrollingTabs.setViewPager(mPager);

		mPager.setVisibility(View.VISIBLE);
		mScrollingTabs.setVisibility(View.VISIBLE);
		// Clears whichever loading or reload panel is showing once the pages are visible.
		hiddenLoadReload();
	}

	/**
	 * 显示加载网络失败
	 */
	private void showReload() {
		loadHint.setVisibility(View.VISIBLE);
		reLayoutLoading.setVisibility(View.GONE);
		reLayoutReload.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示加载网络图标
	 */
	private void showLoading() {
		loadHint.setVisibility(View.VISIBLE);
		reLayoutLoading.setVisibility(View.VISIBLE);
		reLayoutReload.setVisibility(View.GONE);
	}

	/**
	 * 隐藏加载网络控件
	 */
	private void hiddenLoadReload() {
		loadHint.setVisibility(View.GONE);
		reLayoutLoading.setVisibility(View.GONE);
		reLayoutReload.setVisibility(View.GONE);
	}

}
