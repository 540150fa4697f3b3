/*
 * Shows the life news categories as swipeable pages with a scrolling tab strip. The category list
 * is cached in CommonStaticData.lifeClasslist. When the cache has entries, the pager is bound at
 * once; otherwise GetNewsclassList requests the list for CommonNewsType.Life, stores it in the
 * cache and binds it. A loading panel shows while fetching, and a failed fetch shows a reload
 * panel whose tap calls loadData again. The pager and tabs stay hidden until bindPagerData runs.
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
import com.solsano.sxfnandroid.adapter.FragmentLifePagerAdapter;
import com.solsano.sxfnandroid.adapter.ScrollingTabsAdapter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LifeNavigationActivity extends BaseFragmentActivity {

    private View loadHint;
    private RelativeLayout reLayoutLoading;
    private RelativeLayout reLayoutReload;
    private Button btnLeft;
    private CustomViewPager mPager;
    private PagerAdapter mPagerAdapter;
    private ScrollingTabsView mScrollingTabs;
    private TabsAdapter mScrollingTabsAdapter;
    // 列表栏目
    private List<BaseBean> newsClasslist;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // btnLeft and reLayoutReload are used right after super.onCreate, so initView must already
        // have found them by this point.
        loadData();
        btnLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                aContext.finish();
            }
        });
        reLayoutReload.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                loadData();
            }
        });
    }

    protected void initData() {

    }

    private void loadData() {
        // A null or an empty cache both trigger a network request. Once a fetch has succeeded,
        // later visits reuse the cached list without a request for as long as that static field
        // keeps its entries.
        if (CommonStaticData.lifeClasslist == null || CommonStaticData.lifeClasslist.size() == 0) {
            JSONObject params = new JSONObject();
            try {
                params.put("typeid", CommonNewsType.Life);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs even if adding typeid failed, in which case the request goes out without it.
            new GetNewsclassList().execute(params);
        } else {
            bindPagerData(CommonStaticData.lifeClasslist);
        }
    }

    // 获取新闻栏目列表
    private class GetNewsclassList extends GetNewsclassListService {
        public GetNewsclassList() {
            super(LifeNavigationActivity.this.aContext, new BaseRequestAsyncTask.RequestServerListener() {

                public void onRequestServerBegin() {
                    showLoading();
                }

                public void onRequestServerEnd(Object result) {
                    try {
                        if (result != null) {
                            JSONObject jsonObject = (JSONObject) result;
                            // Only a result of "1" counts as success. Any other value, a null
                            // result, or an exception while reading "result" or parsing "list"
                            // shows the reload panel.
                            if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
                                newsClasslist = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsclassBean(), NNewsclassBean.class);
                                // The parsed list is stored in the shared cache before binding, so
                                // reopening the screen skips the request.
                                CommonStaticData.lifeClasslist = newsClasslist;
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

    @Override
    protected void initView() {
        setContentView(R.layout.activity_lifenavigation);
        ((TextView) findViewById(R.id.tvCenterTitle)).setText("随手拍");
        btnLeft = (Button) findViewById(R.id.btnLeft);
        reLayoutReload = (RelativeLayout) findViewById(R.id.reLayoutReload);
        reLayoutLoading = (RelativeLayout) findViewById(R.id.reLayoutLoading);
        loadHint = findViewById(R.id.loadHint);
        mPager = (CustomViewPager) findViewById(R.id.pager);
        mPager.setChildId(R.id.toppicPager);
        mScrollingTabs = (ScrollingTabsView) findViewById(R.id.scrolling_tabs);
        btnLeft.setVisibility(View.VISIBLE);
        // Pager and tabs start hidden, so only the loading or reload panel can be seen before data
        // arrives.
        mPager.setVisibility(View.GONE);
        mScrollingTabs.setVisibility(View.GONE);
    }

    private void bindPagerData(List<BaseBean> list) {
        // aContext is cast to FragmentActivity to get its support FragmentManager. A new adapter
        // is built on each call, so a successful reload replaces the previous pages.
        mPagerAdapter = new FragmentLifePagerAdapter(((FragmentActivity) aContext).getSupportFragmentManager(), list);
        mPager.setAdapter(mPagerAdapter);
        mScrollingTabsAdapter = new ScrollingTabsAdapter(aContext, list);
        mScrollingTabs.setAdapter(mScrollingTabsAdapter);
        mScrollingTabs.setViewPager(mPager);
        mPager.setVisibility(View.VISIBLE);
        mScrollingTabs.setVisibility(View.VISIBLE);
        // Hides loadHint along with both panels, leaving only the pager and tabs visible.
        hiddenLoadReload();
    }

    /**
     * showReload, showLoading and hiddenLoadReload keep loadHint and its two panels consistent: at
     * most one panel is visible at a time, and loadHint is hidden only once content is bound.
     */
    private void showReload() {
        loadHint.setVisibility(View.VISIBLE);
        reLayoutLoading.setVisibility(View.GONE);
        reLayoutReload.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        loadHint.setVisibility(View.VISIBLE);
        reLayoutLoading.setVisibility(View.VISIBLE);
        reLayoutReload.setVisibility(View.GONE);
    }

    private void hiddenLoadReload() {
        loadHint.setVisibility(View.GONE);
        reLayoutLoading.setVisibility(View.GONE);
        reLayoutReload.setVisibility(View.GONE);
    }
}
