/*
 * Loads the news classes for the type given in the launching intent and shows them as pages of a
 * view pager with a scrolling tab strip. initData reads the type id and title from the intent.
 * initView finds the views and hides the pager and tabs, and loadData sends a GetNewsclassList
 * request. Its callback either binds the returned classes to the pager and tabs, or shows the
 * reload panel, whose click sends the request again. showLoading, showReload and hiddenLoadReload
 * switch between the loading, reload and content states.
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
import com.solsano.own.common.CommonData;
import com.solsano.own.request.GetNewsclassListService;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.view.CustomViewPager;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.adapter.FragmentNewsPagerAdapter;
import com.solsano.sxfnandroid.adapter.ScrollingTabsAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 新闻导航类 **/
public class PublicNavigationActivity extends BaseFragmentActivity {

	private RelativeLayout reLayoutReload, reLayoutLoading;
	private CustomViewPager mPager;
	private ScrollingTabsView mScrollingTabs;
	private PagerAdapter mPagerAdapter;
	private TabsAdapter mScrollingTabsAdapter;
	private Button btnLeft;
	private View loadHint;
	private List<BaseBean> newsClasslist;
	private TextView tvCenterTitle;
	/**
	 * Sent as typeid in the request and handed to the pager adapter with the class list.
	 */
	private String newsType;
	private String newsTypeName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sent after super.onCreate, since the request needs newsType from initData and the
		// callback needs the views from initView.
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

	/** 初始化数据 **/
	@Override
	protected void initData() {
		// initView sets the title from newsTypeName, so these extras must be read before initView
		// runs.
		newsType = getIntent().getStringExtra(CommonData.INTENT_NEWS_TYPE);
		newsTypeName = getIntent().getStringExtra(
				CommonData.INTENT_NEWS_TYPE_NAME);
	}

	private void loadData() {
		JSONObject params = new JSONObject();
		try {
			params.put("typeid", newsType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new GetNewsclassList().execute(params);
	}

	/** 初始化控件 **/
	@Override
	protected void initView() {
		setContentView(R.layout.activity_newsnavigation);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		tvCenterTitle.setText(newsTypeName);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		reLayoutReload = (RelativeLayout) findViewById(R.id.reLayoutReload);
		reLayoutLoading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
		loadHint = findViewById(R.id.loadHint);
		mPager = (CustomViewPager) findViewById(R.id.pager);
		mPager.setChildId(R.id.toppicPager);
		mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
		btnLeft.setVisibility(View.VISIBLE);
		// Pager and tabs stay hidden until a class list is bound.
		mPager.setVisibility(View.GONE);
		mScrollingTabs.setVisibility(View.GONE);
	}

	private void bindPagerData(List<BaseBean> list) {
		// Pages and tabs are built from the same list; the tab strip is linked to the pager so
		// selecting one moves the other.
		mPagerAdapter = new FragmentNewsPagerAdapter(
				((FragmentActivity) aContext).getSupportFragmentManager(),
				list, newsType);
		mPager.setAdapter(mPagerAdapter);
		mScrollingTabsAdapter = new ScrollingTabsAdapter(aContext, list);
		mScrollingTabs.setAdapter(mScrollingTabsAdapter);
		mScrollingTabs.setViewPager(mPager);
		mPager.setVisibility(View.VISIBLE);
		// Exactly one class hides the tab strip; a null list or any other size, zero included,
		// shows it.
		if (list != null && list.size() == 1) {
			mScrollingTabs.setVisibility(View.GONE);
		} else {
			mScrollingTabs.setVisibility(View.VISIBLE);
		}
		hiddenLoadReload();
	}

	/**
	 * Reload state: hint area shown with the reload panel instead of the loading panel.
	 */
	private void showReload() {
		loadHint.setVisibility(View.VISIBLE);
		reLayoutLoading.setVisibility(View.GONE);
		reLayoutReload.setVisibility(View.VISIBLE);
	}

	/**
	 * Loading state, shown when each request begins.
	 */
	private void showLoading() {
		loadHint.setVisibility(View.VISIBLE);
		reLayoutLoading.setVisibility(View.VISIBLE);
		reLayoutReload.setVisibility(View.GONE);
	}

	/**
	 * Content state: the whole hint area is hidden once the pager is bound.
	 */
	private void hiddenLoadReload() {
		loadHint.setVisibility(View.GONE);
		reLayoutLoading.setVisibility(View.GONE);
		reLayoutReload.setVisibility(View.GONE);
	}

	private class GetNewsclassList extends GetNewsclassListService {

		public GetNewsclassList() {
			super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					showLoading();
				}

				@Override
				public void onRequestServerEnd(Object result) {
					try {
						// A null result, a result other than "1", or any parse or cast failure all
						// end on the reload panel.
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {
								 newsClasslist = UtilTools
										.getListFromJSONArray(
												jsonObject.getJSONArray("list"),
												new NNewsclassBean(),
												NNewsclassBean.class);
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
}
