/*
 * Shows one channel's news as a pull-to-refresh list whose first row is a looping picture banner
 * and whose footer loads further pages of eight items. onCreateView builds the views and the
 * shared banner header, and onActivityCreated binds the adapter, wires the listeners and starts
 * onRefreshData. onRefreshData sends a banner request (GetToppic) and a first-page list request
 * (GetNewsList), and onLoadMore sends later pages. pageIndex, isClear, isLoading and isEnd are
 * shared between those methods and the GetNewsList callback, which appends or replaces rows and
 * sets the footer state. NewsAdapter hands out the banner view as row 0 and the news items after
 * it.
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
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.TopPicViewPager;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活频道新闻列表
 */
@SuppressLint("ValidFragment")
public class FragmentLifePhotoItem extends BaseFragment {
    /**
     * 下拉列表
     */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * list
     */
    private ListView newmainlist;
    /**
     * list适配器
     */
    private NewsAdapter newsAdapter;
    /**
     * 列表底部加载更多视图
     */
    private RelativeLayout loadingFooter;
    /**
     * 没有网络时加载视图
     */
    private RelativeLayout reLayoutReload;
    /**
     * 加载中视图
     */
    private RelativeLayout reLayoutLoading;
    /**
     * 传过来的值
     */
    public static final String ARG_OBJECT = "object";
    /**
     * 列表
     */
    private List<BaseBean> newsList;
    /**
     * 顶部图列表
     */
    private List<BaseBean> topNewsList;
    /**
     * 顶部图片轮播
     */
    private ViewPager toppicPager;
    /**
     * 滚动列中的点点
     */
    private LinearLayout llIndicator;
    /**
     * 顶部视图滚动图
     */
    private ToppicViewPagerAdapter picViewPagerAdapter;
    /**
     * 请求索引页
     */
    private int pageIndex = 1;
    /**
     * 是否清除列表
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
     * 请求的id
     */
    private String requestClassid;
    /**
     * 视图
     */
    private View convert;

    /**
     * 展示图片
     */
    private boolean showPic = true;
    /**
     * 列表中图片缓存,用于展示新闻条中的图片
     */
    DisplayImageOptions optionslist;
    /**
     * 显示顶部topic图片缓存
     */
    DisplayImageOptions optionstoppic;
    /**
     * 图片展示
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     *初始化请求的id
     * @param mClassifyid        请求的ID
     */
    public FragmentLifePhotoItem(String mClassifyid) {
        // Stores the class id sent with every request, but onCreateView later overwrites it with
        // the ARG_OBJECT argument, so the argument bundle decides the channel.
        requestClassid = mClassifyid;
    }

    /**
     * Used when the fragment is created without a class id; requestClassid then comes only from
     * the ARG_OBJECT argument read in onCreateView.
     */
    public FragmentLifePhotoItem() {
    }
    /**
     * 初始化
     */
    @Override
    public void initData() {
        // Must run before the views are built, because onCreateView hands topNewsList to the
        // banner adapter and onActivityCreated binds newsAdapter, so both lists and the adapter
        // have to exist first.
        newsList = new ArrayList<>();
        topNewsList = new ArrayList<>();
        // A single empty bean keeps the banner list non-empty before GetToppic answers, so the
        // pager starts with a count of 9999 and the modulo in onPageSelected has a non-zero
        // divisor.
        topNewsList.add(new NNewsBean());
        //初始化列表适配器
        newsAdapter = new NewsAdapter(aContext, newsList);
        // Banner images use the large placeholder while loading, for empty URLs and on failure;
        // RGB_565 stores two bytes per pixel instead of four, halving the memory of each cached
        // bitmap.
        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_big_image)
                .showImageForEmptyUri(R.drawable.load_big_image)
                .showImageOnFail(R.drawable.load_big_image).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Same caching rules as the banner options but with the small placeholder, for the
        // thumbnail in each list row.
        optionslist = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_small_image)
                .showImageForEmptyUri(R.drawable.load_small_image)
                .showImageOnFail(R.drawable.load_small_image).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * 创建内部视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //初始化
        initData();
        //拿到传过来的值
        requestClassid = getArguments().getString(ARG_OBJECT);
        //初始化控件
        View rootView = inflater.inflate(R.layout.fragment_list_news, container, false);
        reLayoutReload = (RelativeLayout) rootView.findViewById(R.id.reLayoutReload);
        reLayoutLoading = (RelativeLayout) rootView.findViewById(R.id.reLayoutLoading);
        mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_refresh_list);
        //不显示刷新指示图标
        mPullRefreshListView.setShowIndicator(false);
        // The inner ListView is where the adapter, the footer and the item click listener are
        // attached; the pull-to-refresh wrapper handles the gesture and the header label.
        newmainlist = mPullRefreshListView.getRefreshableView();
        //列表框的边缘
        newmainlist.setFadingEdgeLength(0);

        // This header view is inflated once and kept in the convert field, and NewsAdapter returns
        // this same instance for row 0, so the banner is never rebuilt by list recycling. It
        // starts hidden, and GetToppic shows it once banner data arrives.
        convert = mInflater.inflate(R.layout.layout_news_viewpager, null);
        toppicPager = (TopPicViewPager) convert.findViewById(R.id.toppicPager);

        //设置topic视图
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
        // Gives the pager a 2:1 shape from the display width, e.g. a 1080 pixel wide screen makes
        // it 1080 by 540; instantiateItem sizes each image the same way.
        toppicPager.setLayoutParams(lp);
        convert.setVisibility(View.GONE);
        toppicPager.setVisibility(View.GONE);

        llIndicator = (LinearLayout) convert
                .findViewById(R.id.llIndicator);

        // The adapter is built on the placeholder list from initData; GetToppic replaces both the
        // list and the adapter when real data comes.
        picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
        toppicPager.setAdapter(picViewPagerAdapter);

        //设置列表底部视图
        loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
        // The footer is added here, before onActivityCreated sets the adapter; its click is wired
        // there to onLoadMore.
        newmainlist.addFooterView(loadingFooter);
        // Makes the bottom bar visible; its ivTel icon passes a fixed number and dialog labels to
        // PhoneTools.callSomeone.
        rootView.findViewById(R.id.cellbottom).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.ivTel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拨打电话
                PhoneTools.callSomeone(aContext, "拨打电话", "02900000000", "确定", "取消");
            }
        });
        return rootView;
    }

    /**
     * 初始化事件
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is bound here and onRefreshData starts the first load right after, so the
        // list stays empty until GetNewsList answers.
        newmainlist.setAdapter(newsAdapter);
        onRefreshData();

        //重新加载事件
        reLayoutReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading overlay again before retrying; the GetNewsList callback hides
                // it when the request ends, whatever the result.
                reLayoutLoading.setVisibility(View.VISIBLE);
                onRefreshData();
            }
        });

        //加载更多事件
        loadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same path as reaching the last row; onLoadMore ignores the tap while a request
                // runs or after the last page.
                onLoadMore();
            }
        });

        newmainlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 0为下拉头部，1为顶部图片视图
                if (position == 0 || position == 1) {
                } else {
                    // Positions 0 and 1 hold no news, so position p maps to newsList index p minus
                    // 2; e.g. tapping position 5 opens newsList.get(3).
                    JumpTools.JumpToShowView(aContext, null,
                            (NNewsBean) newsList.get(position - 2), 0);
                    //更改读取状态
                    UtilTools.addReadId(aContext, ((NNewsBean) newsList.get(position -
                            2)).getId().toString());
                    // The id is recorded as read before notifying, so the redraw shows the title
                    // in the read colour chosen by NewsAdapter.
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });

        /**
         * 设置触摸事件
         */
        mPullRefreshListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The key and the file name are both SPREFRESHTIME plus the class id, so each
                // channel keeps its own last-refresh time; the default text is used until the
                // first successful refresh saves one.
                String oldRefreshTime = UtilTools
                        .getStringSharedPreferences(
                                aContext,
                                CommonData.SPREFRESHTIME + requestClassid,
                                CommonData.SPREFRESHTIME + requestClassid,
                                "从未刷新");
                mPullRefreshListView
                        .getLoadingLayoutProxy()
                        .setLastUpdatedLabel(
                                DateHelper.cntTimeDifference(oldRefreshTime, "前"));
                // Returning false leaves the event unconsumed so the pull gesture and scrolling
                // still work; the listener only refreshes the header label on each touch.
                return false;
            }
        });
        /**
         * 设置下拉刷新监听
         */
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull restarts from page 1 through the same path as the first load and the
                // reload button.
                onRefreshData();
            }
        });

        /**
         * 监听pullbottom
         */
        mPullRefreshListView
                .setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
                    @Override
                    public void onLastItemVisible() {
                        // Fires when the last row scrolls into view, giving automatic paging
                        // without tapping the footer.
                        onLoadMore();
                    }
                });
        /**
         * viewpage的切换事件，用于控制顶部大图轮换的
         */
        toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The pager reports virtual pages up to size times 9999, so the modulo folds them back
            // onto the dots; e.g. with 3 banners, page 7 focuses dot 1.
            @Override
            public void onPageSelected(int position) {
                // 把圆点全部切换为未选中的状态。
                for (int i = 0; i < llIndicator.getChildCount(); i++) {
                    // Every dot is reset first because the previously focused dot is not tracked;
                    // only the new page's dot is then focused.
                    llIndicator.getChildAt(i).
                            setBackgroundResource(R.drawable.dot_normal);
                }
                // 将选中页对应的圆点切换为选中状态。
                llIndicator.getChildAt((position % topNewsList.size())).
                        setBackgroundResource(R.drawable.dot_focused);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 刷新列表
     */
    public void onRefreshData() {
        //获取是否展示图片
        showPic = NetTools.checkOutShowPic(aContext);
        //条幅数据
        BindGallery();
        // Sets the flags for a fresh first page: isClear makes the callback empty newsList before
        // adding, and clearing isEnd lets onLoadMore work again after an earlier last page.
        isClear = true;
        pageIndex = 1;
        isEnd = false;
        //列表数据
        JSONObject params = new JSONObject();
        // Page size is fixed at 8 here and in onLoadMore; the end of the list is decided by
        // comparing allcount with the rows held, not by the page size.
        try {
            params.put("newsclassid", requestClassid);
            params.put("pageindex", pageIndex);
            params.put("pagesize", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The banner request sent by BindGallery and this list request each get their own task and
        // their own callback.
        new GetNewsList().execute(params);
    }

    /**
     * 加载更多数据
     */
    public void onLoadMore() {
        // A load-more while another request runs would share isClear and pageIndex with it, and
        // none is sent once the last page is in.
        if (isLoading || isEnd) {
            return;
        }
        //获取是否展示图片
        showPic = NetTools.checkOutShowPic(aContext);
        // isClear false makes the callback append the new page instead of replacing the rows.
        isClear = false;
        JSONObject params = new JSONObject();
        try {
            // Moves forward before the request is sent. GetNewsList moves the page back when the
            // result is null, an error or "2", or parsing fails, so the next try asks for the same
            // page again.
            pageIndex += 1;
            params.put("newsclassid", requestClassid);
            params.put("pageindex", pageIndex);
            params.put("pagesize", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetNewsList().execute(params);
    }

    /**
     * 获取topic数据信息
     */
    private void BindGallery() {
        JSONObject params = new JSONObject();
        try {
            // newsclassid ties the banner to the same channel as the list; the Life type constant
            // is sent negated as newstypeid.
            params.put("newstypeid", -CommonNewsType.Life);
            params.put("newsclassid", requestClassid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure building the params is only printed, and the request is sent anyway with
        // whatever was put.
        new GetToppic().execute(params);
    }

    /**
     * 顶部图片滚动视图适配器
     */
    public class ToppicViewPagerAdapter extends PagerAdapter {

        /**
         * Holds the list the adapter was built with; when banner data changes, GetToppic builds a
         * new adapter rather than changing this one.
         */
        private List<BaseBean> list;

        public ToppicViewPagerAdapter(List<BaseBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // Multiplying by 9999 gives enough virtual pages for the banners to repeat as the user
            // keeps swiping forward; e.g. 3 banners give 29997 pages, and page 4 shows banner 1.
            return list != null ? list.size() * 9999 : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so pages the pager releases leave the
            // container.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a new view and none is reused across pages, so destroyItem only
            // has to drop it.
            View convertView = mInflater.inflate(R.layout.item_new_toppic, null);
            ViewHold holder = new ViewHold();
            holder.ivPic = (ImageView) convertView.findViewById(R.id.ivToppic);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTopnews);
            // Same 2:1 size as the pager itself, so the image fills the page.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                    getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
            holder.ivPic.setLayoutParams(lp);

            if (list != null && list.size() > 0) {
                // Folds the virtual position onto the real list, as onPageSelected does for the
                // dots.
                final NNewsBean bean = (NNewsBean) list.get(position % list.size());
                holder.tvTitle.setText(bean.getNewstitle());
                // In no-picture mode the image is not requested, but the title and the click
                // handler are still set.
                if (showPic)//判断是否是无图模式
                imageLoader.displayImage(bean.getListpicurl(), holder.ivPic, optionstoppic);
                holder.ivPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bean is final, so the click opens the banner item this page was bound
                        // to.
                        JumpTools.JumpToShowView(aContext, null, bean, 0);
                    }
                });
            }

            // The page must be attached here, since the pager takes the returned view as the page
            // key and destroyItem later removes it.
            container.addView(convertView);
            return convertView;
        }

        private class ViewHold {
            private ImageView ivPic;
            private TextView tvTitle;
        }
    }

    /**
     * 获取列表数据的实现
     */
    private class GetNewsList extends GetNewsListService {
        public GetNewsList() {
            // The two listener methods bracket every list request: the begin side sets isLoading
            // so onLoadMore waits, and the end side clears it before looking at the result, so no
            // outcome leaves it set.
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerBegin() {
                    // Hides the reload view at the start of any request; the exception path below
                    // shows it again only when no rows are held.
                    reLayoutReload.setVisibility(View.GONE);
                    ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
                    isLoading = true;
                }

                @Override
                public void onRequestServerEnd(Object result) {
                    isLoading = false;
                    // Ends the pull animation whatever started the request, and puts the footer
                    // back to state 2 before the result decides its final state.
                    mPullRefreshListView.onRefreshComplete();
                    reLayoutLoading.setVisibility(View.GONE);
                    ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
                    try {
                        if (result != null) {
                            JSONObject jsonObject = (JSONObject) result;
                            if (UtilTools.getJSONString("result", jsonObject)
                                    .equals("1")) {
                                // On a refresh the old rows go first, so the size check below sees
                                // an empty list and takes the replace branch.
                                if (isClear)
                                    newsList.clear();
                                if (newsList != null && newsList.size() != 0) {
                                    newsList.addAll(UtilTools
                                            .getListFromJSONArray(jsonObject
                                                    .getJSONArray("list"), new NNewsBean(),
                                                    NNewsBean.class));
                                } else {
                                    // The parsed list replaces the field, and the old adapter
                                    // would still point at the old list, so a new NewsAdapter is
                                    // made and bound. Only this branch, taken whenever newsList is
                                    // empty here as after a refresh, saves the refresh time shown
                                    // in the pull header.
                                    newsList = UtilTools.getListFromJSONArray(
                                            jsonObject.getJSONArray("list"), new NNewsBean(),
                                            NNewsBean.class);
                                    newsAdapter = new NewsAdapter(aContext,
                                            newsList);
                                    newmainlist
                                            .setAdapter(newsAdapter);
                                    UtilTools.setStringSharedPreferences(aContext,
                                            CommonData.SPREFRESHTIME + requestClassid,
                                            CommonData.SPREFRESHTIME + requestClassid,
                                            DateHelper.getNow());
                                }
                                // Needed for the append branch, where the list changed under the
                                // existing adapter.
                                newsAdapter.notifyDataSetChanged();

                                /*列表总记录*/
                                if (jsonObject.getInt("allcount") >
                                        newsList.size()) {
                                    // Example with allcount 20: after pages one and two there are
                                    // 16 rows and the footer stays in state 2; page three brings
                                    // the count to 20, the comparison fails, isEnd is set and the
                                    // footer goes to state 4.
                                    ViewTools.getMoreFooterView(aContext, 2,
                                            loadingFooter);
                                } else {
                                    // Once isEnd is set, onLoadMore sends nothing until
                                    // onRefreshData clears it.
                                    isEnd = true;
                                    ViewTools.getMoreFooterView(aContext, 4,
                                            loadingFooter);
                                }
                            } else if (UtilTools.getJSONString("result", jsonObject)
                                    .equals("2")) {
                                // A result of "2" (past the end) shows the footer's end state
                                // without touching the list, and steps the page back.
                                isEnd = true;
                                // The guard keeps pageIndex from going below 1.
                                if (pageIndex > 1) {
                                    pageIndex--;
                                }
                                ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
                            } else if (pageIndex > 1) {
                                // any other result code (an error): the same page again next time
                                pageIndex--;
                            }
                        } else {
                            // A null result counts as a failure for paging, so the page number
                            // steps back and the same page is asked for next time.
                            if (pageIndex > 1) pageIndex--;
                        }
                    } catch (Exception e) {
                        // Also catches a missing list or allcount field and a result that is not a
                        // JSONObject; the page steps back as in the other failure branches.
                        if (pageIndex > 1) pageIndex--;
                        // The reload view is only shown when no row is held. With rows the list
                        // stays visible and only a toast is shown.
                        if (newsList.size() > 0) reLayoutReload.setVisibility(View.GONE);
                        else reLayoutReload.setVisibility(View.VISIBLE);
                        ViewTools.showShortToast(aContext, "获取数据失败");
                        e.printStackTrace();
                    }
                }

            });
        }
    }

    /**
     * 获取topic实现类
     */
    private class GetToppic extends GetNewsListService {
        public GetToppic() {
            // Begin does nothing here: the banner request shows no loading state and does not
            // touch isLoading, so it never holds back list paging.
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerBegin() {
                }

                @Override
                public void onRequestServerEnd(Object result) {
                    // A null result leaves the banner as it was, visible or hidden.
                    if (result != null) {
                        try {
                            JSONObject jsonObject = (JSONObject) result;
                            if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
                                /*获取topic列表*/
                                topNewsList = UtilTools
                                        .getListFromJSONArray(jsonObject
                                                        .getJSONArray("list"),
                                                new NNewsBean(), NNewsBean.class);
                                // Only a non-empty list shows the header; an empty list or any
                                // result other than "1" hides both the header view and the pager.
                                if (newsList != null && topNewsList.size() != 0) {
                                    convert.setVisibility(View.VISIBLE);
                                    toppicPager.setVisibility(View.VISIBLE);
                                    // A new adapter is needed because the field now holds a new
                                    // list object, while the old adapter still refers to the
                                    // previous one.
                                    picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
                                    toppicPager.setAdapter(picViewPagerAdapter);
                                    // Old dots are removed first so a refresh does not add a
                                    // second set; one dot is then made per banner, so dot i
                                    // matches the page showing banner i.
                                    llIndicator.removeAllViews();
                                    for (int i = 0; i < topNewsList.size(); i++) {
                                        // Sizes are raw pixels, not dp: each dot is 10 by 10 with
                                        // a 5 pixel margin on every side.
                                        LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(10, 10);
                                        View dotview = mInflater.inflate(R.layout.dot, null);
                                        dotview.setId(i);
                                        dotview.setTag(i);
                                        llLayout.setMargins(5, 5, 5, 5);
                                        dotview.setLayoutParams(llLayout);
                                        // Page 0 is shown right after setAdapter, so its dot
                                        // starts focused; the others keep the dot layout's own
                                        // background.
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
                            // Parse errors are only printed, and the banner keeps the state it had
                            // before.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * 列表适配器
     */
    public class NewsAdapter extends BaseAdapter {

        /**
         * Row 0 uses TYPE_1, the shared banner header, and every other row uses TYPE_2, the news
         * item, so recycled item views are never handed back for the header.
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
            return position == 0 ? TYPE_1 : TYPE_2;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getCount() {
            // Adds one row for the banner header, e.g. 8 items give 9 rows; with no news the count
            // is 0, so the banner row is not shown either.
            return list != null && list.size() > 0 ? list.size() + 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            int type = getItemViewType(position);
            // A new TYPE_2 row inflates the item layout and caches its views in a ViewHolder; a
            // recycled one gets that holder back from its tag.
            if (convertView == null) {

                ViewHolder1 holder1;
                switch (type) {
                    case TYPE_1:
                        holder1 = new ViewHolder1();
                        holder1.convert = convert;
                        // The header row is always the single convert instance from onCreateView,
                        // never an inflated copy.
                        convertView = convert;
                        convertView.setTag(holder1);
                        break;
                    case TYPE_2:
                        holder = new ViewHolder();
                        convertView = mInflater.inflate(
                                R.layout.item_news_news, null, false);
                        holder.newsPic = (ImageView) convertView
                                .findViewById(R.id.newsPic);
                        holder.ivMark = (ImageView) convertView
                                .findViewById(R.id.ivMark);
                        holder.picsmark = (ImageView) convertView
                                .findViewById(R.id.picsmark);
                        holder.newstitle = (TextView) convertView
                                .findViewById(R.id.newstitle);
                        holder.newsCommentnum = (TextView) convertView
                                .findViewById(R.id.newsCommentnum);
                        holder.newsCommentnumPic = (ImageView) convertView
                                .findViewById(R.id.newsCommentnumPic);
                        convertView.setTag(holder);
                        break;

                    default:
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_1:
                        ViewHolder1 tag = (ViewHolder1) convertView.getTag();
                        convertView = convert;
                        break;
                    case TYPE_2:
                        holder = (ViewHolder) convertView.getTag();
                        break;

                    default:
                        break;
                }
            }

            // Binding comes after both branches, so new and recycled rows go through the same
            // code.
            switch (type) {
                case TYPE_1:
                    convertView = convert;
                    break;
                case TYPE_2:
                    if (list != null && list.size() > 0) {
                        // Adapter position p shows list index p minus 1 because row 0 is the
                        // header; e.g. row 3 shows list index 2.
                        NNewsBean bean = (NNewsBean) list.get(position - 1);
                        // The read check uses the fragment's newsList while the text uses list;
                        // both are the same object, since every NewsAdapter is built on newsList.
                        if (UtilTools.isRead(aContext, ((NNewsBean) newsList
                                .get(position - 1)).getId().toString())) {
                            holder.newstitle.setTextColor(aContext
                                    .getResources().getColor(
                                            R.color.listnewstitle_read));
                        } else {
                            holder.newstitle.setTextColor(aContext
                                    .getResources().getColor(
                                            R.color.listnewstitle_normal));
                        }
                        holder.newstitle.setText(bean.getNewstitle());
                        if (showPic)
                        imageLoader.displayImage(bean.getListpicurl(), holder.newsPic, optionslist);

                        // The mark shows for a video URL or for a type id containing the Pic
                        // constant; when both hold, the picture mark is set second and wins.
                        // Visibility is set in every case, so a recycled row never keeps a mark it
                        // no longer needs.
                        if (!NStringTools.isNullorEmpty(bean.getNewsvideourl())
                                || (bean.getNewstypeid().contains(
                                String.valueOf(CommonNewsType.Pic)))) {
                            if (!NStringTools.isNullorEmpty(bean.getNewsvideourl())) {
                                holder.ivMark
                                        .setBackgroundResource(R.drawable.mark_video);
                            }
                            if (bean.getNewstypeid().contains(
                                    String.valueOf(CommonNewsType.Pic)))
                                holder.ivMark
                                        .setBackgroundResource(R.drawable.picsbroken_mark);
                            holder.ivMark.setVisibility(View.VISIBLE);
                        } else {
                            holder.ivMark.setVisibility(View.GONE);
                        }

                        // A null comment count clears the text and hides the icon with INVISIBLE,
                        // which keeps its space in the row layout.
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
            // 新闻图片，标记图标，图集标记，评论数图标，新闻标题，新闻评论数
            ImageView newsPic, ivMark, picsmark, newsCommentnumPic;
            TextView newstitle, newsCommentnum;

        }

        /**
         * Tag for the header row; it holds only the shared convert view.
         */
        private class ViewHolder1 {
            View convert;
        }
    }
}
