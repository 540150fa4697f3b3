/*
 * Shows a paged list of life news for one news class in a pull-to-refresh list, with a hidden
 * header holding a looping top-picture pager, and a sliding drawer whose button opens the photo
 * report screen or offers a login. onCreateView builds the views and reads the class id, then
 * onActivityCreated attaches the adapter, wires the listeners and starts the first refresh.
 * Pull-down and reload go through onRefreshData and pull-up through onLoadMoreData; both send a
 * JSON page request through GetNewsList, whose callback clears isLoading, stops the matching list
 * indicator and merges the parsed page into newsList. pageIndex, isClear, isLoading and mType are
 * fields shared by the listeners and that callback, so a reply is handled with the values they
 * hold when it arrives.
 */
package com.solsano.sxfnandroid.fragmentitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.dodowaterfall.widget.ScaleImageView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseFragment;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonIntentData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.JumpTools;
import com.solsano.own.request.GetNewsListService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.TopPicViewPager;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.ui.LoginActivity;
import com.solsano.sxfnandroid.ui.NewsBrokenActivity;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's ValidFragment check is silenced because of the constructor that takes a class id; the
 * class id actually used comes from the arguments bundle read in onCreateView.
 */
@SuppressLint("ValidFragment")
public class FragmentLifeHandsItem extends BaseFragment {
    /**
     * Key of the arguments entry holding the news class id, which is sent as newsclassid and is
     * part of the refresh-time preference key.
     */
    public static final String ARG_OBJECT = "object";

    private XListView waterfall_1;

    /**
     * Page number of the last request, starting at 1; load-more raises it before sending and a
     * failed reply lowers it again, but never below 1.
     */
    private int pageIndex = 1;

    /**
     * Set to 1 by a pull-down and to 2 by an accepted pull-up; the request callback reads it to
     * choose which list indicator to stop.
     */
    public int mType;

    /**
     * True for a refresh and false for a load-more; tells the callback whether to empty newsList
     * before adding the received page.
     */
    private boolean isClear = false;

    /**
     * Set when a request begins and cleared when its reply is handled, so onLoadMore can drop
     * pull-ups while a request is running.
     */
    private boolean isLoading = false;

    private NewsAdapter newsAdapter;

    // 数据集合
    private List<BaseBean> newsList;

    /**
     * Items for the top picture pager; initData puts one empty NNewsBean in it, so the pager count
     * is 9999 and the modulo in onPageSelected and instantiateItem has a divisor of at least 1.
     */
    private List<BaseBean> topNewsList;

    /**
     * reLayoutReload is shown when a failed reply leaves the list empty and restarts the refresh
     * when tapped; reLayoutLoading covers the screen during that reload and is hidden in the
     * request callback.
     */
    private RelativeLayout reLayoutReload, reLayoutLoading;

    private ViewPager toppicPager;

    private ToppicViewPagerAdapter picViewPagerAdapter;

    /**
     * Whether list and top pictures are loaded; re-read from NetTools before every request, so it
     * follows the network setting at that time.
     */
    private boolean showPic = true;

    /** 图片展示条目种类的pic */
    DisplayImageOptions optionslist;

    /** 图片展示顶部new的pic */
    DisplayImageOptions optionstoppic;

    /** 顶部导航圆点 */
    private LinearLayout llIndicator;

    private SlidingDrawer sdBroken;

    private ImageView ibtnwenzi;

    /**
     * Arrow icon beside the drawer, swapped between two drawables by the drawer's open and close
     * listeners.
     */
    private ImageView pointFlag;

    /**
     * Header view holding the top picture pager and its dots; NewsAdapter returns this one
     * instance for adapter position 0.
     */
    private View convert;

    /**
     * 获得加载Image的ImageLoader对象
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * News class id for the requests; onCreateView overwrites it with the value from the
     * arguments.
     */
    private String requestClassid;

    /**
     * No-argument constructor the framework uses when it re-creates the fragment; the class id
     * then comes only from the arguments.
     */
    public FragmentLifeHandsItem() {

    }

    public FragmentLifeHandsItem(String classid) {
        requestClassid = classid;
    }

    /**
     * Creates the empty list shared with the first adapter and two image option sets: big
     * placeholders for the top pager, small ones for list rows, both cached in memory and on disk
     * and decoded as RGB_565.
     */
    @Override
    public void initData() {
        newsList = new ArrayList<BaseBean>();
        topNewsList = new ArrayList<BaseBean>();
        topNewsList.add(new NNewsBean());
        newsAdapter = new NewsAdapter(aContext, newsList);

        optionstoppic = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_big_image)
                .showImageForEmptyUri(R.drawable.load_big_image)
                .showImageOnFail(R.drawable.load_big_image).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // 图片展示条目种类的pic
        optionslist = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.load_small_image)
                .showImageForEmptyUri(R.drawable.load_small_image)
                .showImageOnFail(R.drawable.load_small_image).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initData();
        // Runs after initData and before any request, so the class id in the arguments replaces
        // one given to the constructor.
        requestClassid = getArguments().getString(ARG_OBJECT);
        View rootView = inflater.inflate(R.layout.fragment_list_hands,
                container, false);
        reLayoutReload = (RelativeLayout) rootView
                .findViewById(R.id.reLayoutReload);
        reLayoutLoading = (RelativeLayout) rootView
                .findViewById(R.id.reLayoutLoading);
        sdBroken = (SlidingDrawer) rootView
                .findViewById(R.id.slidingdrawerBroken);
        pointFlag = (ImageView) rootView.findViewById(R.id.pointFlag);
        ibtnwenzi = (ImageView) rootView.findViewById(R.id.ibtnwenzi);

        waterfall_1 = (XListView) rootView.findViewById(R.id.waterfall_1);
        waterfall_1.setPullLoadEnable(true);
        // The header is inflated without a parent so that NewsAdapter can hand out this same view
        // for position 0 every time.
        convert = mInflater.inflate(R.layout.layout_news_viewpager, null);
        // 顶部轮播展示
        toppicPager = (TopPicViewPager) convert.findViewById(R.id.toppicPager);
        // The pager spans the screen width and half of it in height, for example 1080 by 540
        // pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                getActivity().getWindowManager().getDefaultDisplay()
                        .getWidth(),
                getActivity().getWindowManager().getDefaultDisplay()
                        .getWidth()
                        * 1
                        / 2);
        toppicPager.setLayoutParams(lp);
        // Header and pager both start hidden, and no code in this class sets them visible again.
        convert.setVisibility(View.GONE);
        toppicPager.setVisibility(View.GONE);
        llIndicator = (LinearLayout) convert.findViewById(R.id.llIndicator);

        //添加顶部viewpager

        picViewPagerAdapter = new ToppicViewPagerAdapter(topNewsList);
        toppicPager.setAdapter(picViewPagerAdapter);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is attached before the first refresh, so the callback's notifyDataSetChanged
        // reaches a list that is already showing it.
        waterfall_1.setAdapter(newsAdapter);

        // 初始化刷新
        onRefreshData();


        // The report drawer starts opening as the screen appears; the open and close listeners
        // below keep pointFlag in step with its state.
        sdBroken.animateOpen();
        sdBroken.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {

            @Override
            public void onDrawerOpened() {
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
                // Only logged-in users reach the report screen, with the report type set to hand
                // photos; others get a yes/no dialog whose yes opens the login screen and whose no
                // just closes it.
                if (UtilTools.isLogin()) {
                    Intent intent = new Intent(aContext, NewsBrokenActivity.class);
                    intent.putExtra(CommonIntentData.BrokenType, CommonNewsType.HandPhoto);
                    startActivity(intent);
                } else {
                    ViewTools.showConfirm(aContext, "提示信息", "您尚未登录，是否登录？", "是", "否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(aContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                }
            }
        });


        // 重新加载
        reLayoutReload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The loading overlay stays until the request callback hides it, whatever the
                // result.
                reLayoutLoading.setVisibility(View.VISIBLE);
                onRefreshData();
            }
        });

        // 切换时更新指示圆点
        toppicPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // All dots are reset first so exactly one ends up focused; with size * 9999 pages,
                // position % size gives the item, e.g. page 10 of a three-item list focuses dot 1.
                for (int i = 0; i < llIndicator.getChildCount(); i++) {
                    llIndicator.getChildAt(i).setBackgroundResource(
                            R.drawable.dot_normal);
                }
                llIndicator.getChildAt(position % topNewsList.size()).setBackgroundResource(
                        R.drawable.dot_focused);

            }

            @Override
            public void onPageScrolled(int arg, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg) {
            }
        });


        // 设置监听器
        waterfall_1.setXListViewListener(new InnerIXListViewListener());
        // On each touch the pull header's time label is rebuilt from the time saved after the last
        // refresh that filled the list, or from the never-refreshed text if none was saved.
        waterfall_1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 更新刷新时间
                String oldRefreshTime = UtilTools.getStringSharedPreferences(
                        aContext, CommonData.SPREFRESHTIME + requestClassid,
                        CommonData.SPREFRESHTIME + requestClassid, "从未刷新");
                waterfall_1.setRefreshTime(DateHelper
                        .cntTimeDifference(oldRefreshTime, "前"));
                // Returning false lets the list keep handling the touch, so scrolling and pulling
                // still work.
                return false;
            }
        });

        waterfall_1.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks on list positions 0 and 1 are ignored; from position 2 on, position p
                // opens newsList item p - 2 (position 2 opens the first item) and that item's id
                // is stored as read.
                if (position != 0 && position != 1) {
                    JumpTools.JumpToShowView(aContext, null,
                            (NNewsBean) newsList.get(position - 2), 0);
                    UtilTools.addReadId(aContext, ((NNewsBean) newsList.get(position - 2)).getId()
                            .toString());
                    // Notifying a change makes every visible row rebind, so the row just opened is
                    // repainted in the read colour.
                    newsAdapter.notifyDataSetChanged();
                }

            }
        });


    }


    /**
     * 刷新接口
     */
    class InnerIXListViewListener implements XListView.IXListViewListener {

        /**
         * A pull-down is not blocked by a running request; it always restarts at page 1.
         */
        public void onRefresh() {
            mType = 1;
            onRefreshData();
        }

        public void onLoadMore() {
            // A load-more while another request runs would share isClear and pageIndex with it.
            // It is dropped here, before mType changes, so the running request stops its own
            // indicator.
            if (isLoading) {
                waterfall_1.stopLoadMore();
                return;
            }
            mType = 2;
            onLoadMoreData();
        }
    }

    /**
     * 下拉刷新
     */
    public void onRefreshData() {
        // 设置当前屏幕和显示方式
        showPic = NetTools.checkOutShowPic(aContext);

        // A refresh restarts at page 1 and marks the list to be emptied when its reply arrives.
        isClear = true;
        pageIndex = 1;
        JSONObject sendJsonObj = new JSONObject();
        try {
            sendJsonObj.put("newstypeid", CommonNewsType.Life);
            sendJsonObj.put("newsclassid", requestClassid);
            sendJsonObj.put("pageindex", pageIndex);
            sendJsonObj.put("pagesize", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetNewsList().execute(sendJsonObj);
    }

    /**
     * 上拉加载
     */
    public void onLoadMoreData() {
        // 设置当前屏幕和显示方式
        showPic = NetTools.checkOutShowPic(aContext);

        isClear = false;
        JSONObject sendJsonObj = new JSONObject();
        try {
            // The page number goes up before sending; if the reply fails, the callback lowers it
            // again, so a failed page 3 is asked for again on the next pull-up.
            pageIndex++;
            sendJsonObj.put("newstypeid", CommonNewsType.Life);
            sendJsonObj.put("newsclassid", requestClassid);
            sendJsonObj.put("pageindex", pageIndex);
            sendJsonObj.put("pagesize", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetNewsList().execute(sendJsonObj);
    }

    // 获取新闻列表
    private class GetNewsList extends GetNewsListService {
        /**
         * Each instance sends one request; the listener works on the fragment's own fields, so
         * isClear, pageIndex and mType are read when the reply is handled, not when it was sent.
         */
        public GetNewsList() {
            super(FragmentLifeHandsItem.this.aContext, new BaseRequestAsyncTask.RequestServerListener() {

                public void onRequestServerEnd(Object result) {

                    // 赋值操作
                    isLoading = false;
                    reLayoutLoading.setVisibility(View.GONE);
                    // mType records whether the last request came from pull-down (1) or pull-up
                    // (2), so the matching indicator is stopped, whatever the result. It stays 0
                    // for the initial load and for reloads.
                    if (mType == 1) {
                        waterfall_1.stopRefresh();
                    } else if (mType == 2) {
                        waterfall_1.stopLoadMore();
                    }
                    try {
                        // A null result, a result code other than 1 or 2, or any exception while
                        // parsing counts as a failure and lowers pageIndex; result 2 leaves list
                        // and page unchanged.
                        if (result != null) {
                            JSONObject jsonObject = (JSONObject) result;
                            if (UtilTools.getJSONString("result", jsonObject)
                                    .equals("1")) {
                                // After a refresh the list is now empty, so the branch below
                                // replaces it, builds a new adapter and saves the refresh time; a
                                // load-more meets a non-empty list and appends.
                                if (isClear) {
                                    newsList.clear();
                                }
                                if (newsList != null && newsList.size() != 0) {
                                    newsList.addAll(UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"),
                                            new NNewsBean(), NNewsBean.class));
                                } else {
                                    // Replacing newsList with the parsed list leaves the old
                                    // adapter pointing at the old list, which is why a new
                                    // NewsAdapter is made and set on the list right after.
                                    newsList = UtilTools
                                            .getListFromJSONArray(jsonObject
                                                            .getJSONArray("list"),
                                                    new NNewsBean(),
                                                    NNewsBean.class);
                                    // 第一次的时候才可以更换adapter
                                    newsAdapter = new NewsAdapter(FragmentLifeHandsItem.this.aContext, newsList);
                                    waterfall_1.setAdapter(newsAdapter);
                                    // 保存数据
                                    UtilTools
                                            .setStringSharedPreferences(
                                                    FragmentLifeHandsItem.this.aContext,
                                                    CommonData.SPREFRESHTIME
                                                            + requestClassid,
                                                    CommonData.SPREFRESHTIME
                                                            + requestClassid,
                                                    DateHelper.getNow());
                                }
                                // Redraws the rows in both branches; in the append case this is
                                // what makes the new page appear.
                                newsAdapter.notifyDataSetChanged();
                            } else if (UtilTools.getJSONString("result",
                                    jsonObject).equals("2")) {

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
                        // The page counter goes back, and the reload view appears only when there
                        // is nothing in the list to show.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        // 当前是没有数据的状态
                        if (newsList.size() > 0) {
                            reLayoutReload.setVisibility(View.GONE);
                        } else {
                            reLayoutReload.setVisibility(View.VISIBLE);
                        }
                        ViewTools.showShortToast(FragmentLifeHandsItem.this.aContext, "获取数据失败");
                        e.printStackTrace();
                    }

                }

                @Override
                public void onRequestServerBegin() {

                    // Hides any earlier reload view and blocks further pull-ups until
                    // onRequestServerEnd clears the flag.
                    reLayoutReload.setVisibility(View.GONE);
                    isLoading = true;
                }

            });
        }
    }


    /**
     * Row views kept in each news row's tag, so a recycled row skips the findViewById calls.
     */
    private class ViewHolder {
        ScaleImageView newsPic;

        TextView newstitle, newsSummary;
        LinearLayout LLMain;
    }

    /**
     * Adapter for the news list: position 0 is the header view and position p shows newsList item
     * p - 1.
     */
    public class NewsAdapter extends BaseAdapter {
        private Context context;

        private List<BaseBean> list;
        final int TYPE_1 = 0;
        final int TYPE_2 = 1;

        /**
         * The header gets its own view type, so the list does not pass the header back as
         * convertView for a news row, where getView would find no ViewHolder in its tag.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_1 : TYPE_2;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        private class ViewHolder1 {
            View convert;
        }

        public NewsAdapter(Context aContext, List<BaseBean> items) {
            this.context = aContext;
            list = items;
        }

        /**
         * Adds one row for the header, but returns 0, header included, while there are no news
         * items; e.g. 8 items give 9 rows.
         */
        @Override
        public int getCount() {
            return list != null && list.size() > 0 ? list.size() + 1 : 0;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View mCurrentView = null;
            ViewHolder mCurrentHolder = null;

            // The shared header instance is returned as is, with no holder and no binding.
            if (position == 0) {
                // 顶部
                mCurrentView = convert;
            } else {
                if (convertView == null) {
                    mCurrentHolder = new ViewHolder();
                    convertView = mInflater
                            .inflate(R.layout.item_news_hands, null, false);
                    mCurrentHolder.newsPic = (ScaleImageView) convertView
                            .findViewById(R.id.iv_fall);
                    mCurrentHolder.newstitle = (TextView) convertView
                            .findViewById(R.id.newsTitle);
                    mCurrentHolder.newsSummary = (TextView) convertView
                            .findViewById(R.id.newsSummary);
                    mCurrentHolder.LLMain = (LinearLayout) convertView
                            .findViewById(R.id.LLMain);
                    convertView.setTag(mCurrentHolder);
                } else {
                    mCurrentHolder = (ViewHolder) convertView.getTag();
                }
                mCurrentView = convertView;
                // Titles of items whose ids the click listener stored as read get the read colour;
                // all others get the normal colour.
                if (list != null && list.size() > 0) {
                    final NNewsBean bean = (NNewsBean) list.get(position - 1);
                    if (UtilTools.isRead(aContext, ((NNewsBean) newsList.get(position - 1))
                            .getId().toString())) {
                        mCurrentHolder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_read));
                    } else {
                        mCurrentHolder.newstitle.setTextColor(aContext.getResources().getColor(R.color.listnewstitle_normal));
                    }
                    mCurrentHolder.newstitle.setText(bean.getNewstitle());
                    mCurrentHolder.newsSummary.setText(bean.getSummary());

                    // 获取当前手机的宽度
                    if (showPic) {
                        // The holder is copied into a final local so the load listener can size
                        // this row's picture once the bitmap has arrived.
                        final ViewHolder mThisHolder = mCurrentHolder;
                        imageLoader.displayImage(bean.getListpicurl(),
                                mCurrentHolder.newsPic, optionslist,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(
                                            String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(
                                            String imageUri, View view,
                                            FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        // The user may have left the screen while the picture
                                        // loaded; the fragment has no activity and no rows then.
                                        if (getActivity() == null) {
                                            return;
                                        }
                                        DisplayMetrics dm = new DisplayMetrics();
                                        getActivity().getWindowManager().getDefaultDisplay()
                                                .getMetrics(dm);
                                        float scale = dm.density;
                                        // Width of one of two columns after taking off 8 dp; e.g.
                                        // 1080 pixels at density 3 give (1080 - 24) / 2 = 528.
                                        int width_display = (int) ((dm.widthPixels - 4 * 2 * scale) / 2);
                                        try {
                                            // 判断图片是否存在
                                            mThisHolder.newsPic
                                                    .setImageWidth(width_display);
                                            // Height keeps the bitmap's aspect ratio in integer
                                            // math: an 800 by 600 bitmap at width 528 gets 600 *
                                            // 528 / 800 = 396.
                                            mThisHolder.newsPic
                                                    .setImageHeight(loadedImage
                                                            .getHeight()
                                                            * width_display
                                                            / loadedImage
                                                            .getWidth());
                                        } catch (Exception e) {
                                            // On any exception, such as a zero-width bitmap
                                            // causing a division by zero, the picture falls back
                                            // to a 2:1 shape, e.g. 528 by 264.
                                            mThisHolder.newsPic
                                                    .setImageWidth(width_display);
                                            mThisHolder.newsPic
                                                    .setImageHeight(width_display / 2);
                                        }

                                    }

                                    @Override
                                    public void onLoadingCancelled(
                                            String imageUri, View view) {

                                    }
                                });
                    }
                }
            }

            return mCurrentView;
        }

    }

    /**
     * Pager adapter for the top pictures; it reports 9999 copies of its list so swiping seems
     * endless, and maps each page back to an item with position % list size.
     */
    public class ToppicViewPagerAdapter extends PagerAdapter {
        private List<BaseBean> list;

        public ToppicViewPagerAdapter(List<BaseBean> items) {
            super();
            this.list = items;
        }

        @Override
        public int getCount() {
            // With the single placeholder bean this gives 9999 pages; a null list gives 0.
            return list != null ? list.size() * 9999 : 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Pages are keyed by their own view, the object instantiateItem returns.
            return arg0 == arg1;
        }


        private class ViewHold {

            private ImageView ivPic;

            private TextView tvTitle;
        }

        /**
         * Removes the page view that instantiateItem added, since the key object is that view.
         */
        @Override
        public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
            arg0.removeView((View) arg2);
        }

        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Each page is inflated fresh with its own holder; page views are not reused.
            View v = mInflater.inflate(R.layout.item_new_toppic, null);
            ViewHold holder = new ViewHold();

            holder.ivPic = (ImageView) v.findViewById(R.id.ivToppic);
            holder.tvTitle = (TextView) v.findViewById(R.id.tvTopnews);
            // The picture is sized like the pager itself, screen width by half the width.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    getActivity().getWindowManager().getDefaultDisplay().getWidth(),
                    getActivity().getWindowManager().getDefaultDisplay().getWidth() * 1 / 2);
            holder.ivPic.setLayoutParams(lp);
            if (list != null && list.size() > 0) {
                // The page maps back to a list item, e.g. page 7 of a three-item list shows item
                // 1; tapping the picture opens that item.
                final NNewsBean bean = (NNewsBean) list.get(position % list.size());
                holder.tvTitle.setText(bean.getNewstitle());
                if (showPic) {
                    imageLoader.displayImage(bean.getListpicurl(),
                            holder.ivPic, optionstoppic);
                }
                holder.ivPic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        JumpTools.JumpToShowView(aContext, null, bean, 0);
                    }
                });
            }
            // Every page view is added to the container and returned as its own key, which is what
            // isViewFromObject compares against; destroyItem removes it again.
            container.addView(v);
            return v;
        }
    }

}
