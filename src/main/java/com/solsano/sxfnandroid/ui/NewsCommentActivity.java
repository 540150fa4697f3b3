/*
 * Shows the comment threads of one news item in a pull-to-refresh list, and lets a logged-in user
 * post, reply to, copy and up-vote comments. A refresh or load-more builds a paged request that
 * GetCommentlist sends. Its callback parses each thread into a reversed list of NCommentBean,
 * appends it to AllCommentsList and, on page one, calls LoadHotCom, whose callback puts the
 * recommended threads at the head of the same list. The fields pageIndex, isClear, isLoading and
 * isEnd are shared by the request builders and these callbacks, and they decide which page is
 * asked for and whether old rows are dropped. CommentAdapter draws each thread's last bean as the
 * main comment and nests the earlier beans as numbered floors. Tapping any comment text stores
 * that bean in currentCommBean and opens the QuickAction menu, whose actions and the reply panel
 * then act on it.
 */
package com.solsano.sxfnandroid.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.NCommentBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.common.PointUtil;
import com.solsano.own.request.AddCommentRequest;
import com.solsano.own.request.AddSupportCommentRequest;
import com.solsano.own.request.GetCommentService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.NStringTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.ActionItem;
import com.solsano.own.view.QuickAction;
import com.solsano.sxfnandroid.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻评论页
 */
public class NewsCommentActivity extends BaseActivity {

    private Intent intent;
    // 新闻id
    private String newsId;
    // 新闻标题
    private String newsTitle;
    //评论数据适配器
    private CommentAdapter commentAdapter;
    // 页码
    private int pageIndex = 1;
    // 是否清除
    private boolean isClear = false;
    //是否是首次加载
    private boolean isFirstLoad = false;
    // 评论列表请求进行中
    private boolean isLoading = false;
    // 已加载到最后一页
    private boolean isEnd = false;
    private Button btnLeft;
    private EditText etComConetnt;
    /**
     * Reply panel, shown by btnReply and the reply menu action and hidden on a list touch, on
     * cancel and on send.
     */
    private LinearLayout includeReply;
    /**
     * Shown only when a list request throws while no row is loaded.
     */
    private RelativeLayout rlreload;
    /**
     * Hidden at the end of every list request, whatever its result.
     */
    private RelativeLayout rlloading;
    /**
     * Shown when AllCommentsList is still empty after a successful list or hot result.
     */
    private RelativeLayout rldatahint;

    //下拉刷新列表
    private PullToRefreshListView mPullRefreshListView;
    private ListView commentListView;
    /**
     * Footer row added once in initView. ViewTools.getMoreFooterView switches its mode: 1 while a
     * list request runs, 2 after it, and 4 once isEnd is set. A click on it calls onLoadMore.
     */
    private RelativeLayout loadingFooter;
    private ImageButton btnReply;
    private ImageButton btnCancel;
    private ImageButton btnAddCom;
    /**
     * Ids given to the three QuickAction items and matched again in its click listener.
     */
    private static final int ID_DING = 1;
    private static final int ID_COPY = 2;
    private static final int ID_REPLY = 3;
    /**
     * One popup menu shared by all rows, anchored each time at the text view that was tapped.
     */
    private QuickAction mQuickAction;
    /**
     * Comment that the menu and the reply panel act on. It is set when a comment text is tapped,
     * and btnReply clears it so that a post made from there carries no parentid.
     */
    NCommentBean currentCommBean;
    int clickNewitem;

    /**
     * 评论数据（全部、最热、最新）
     */
    private List<List<BaseBean>> AllCommentsList = null;
    /**
     * Each inner list is one thread of NCommentBean, reversed after parsing so the comment shown
     * is last. AllCommentsList backs the adapter and holds the hot threads first, then the pages
     * of latest threads. AllHotCommentsList holds only the hot threads, and AllNewsCommentsList
     * the threads of the first page.
     */
    private List<List<BaseBean>> AllHotCommentsList = null;
    private List<List<BaseBean>> AllNewsCommentsList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initBindData below reads commentListView and AllCommentsList, which in this class only
        // initView and initData assign, so both must have run by the time it is called.
        super.onCreate(savedInstanceState);
        //默认隐藏输入法，并调整布局大小，不遮挡输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        initBindData();
        // Asks for page one; a successful result then also requests the hot threads.
        onRefreshData();
        initQuickAction();

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aContext.finish();
            }
        });
        // This view is visible only after a failed load with no rows. A click shows the loading
        // view, which the list callback hides again when the request ends.
        rlreload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlloading.setVisibility(View.VISIBLE);
                onRefreshData();
            }
        });
        // A footer click and reaching the last row both go through onLoadMore, whose guard drops
        // the call while a request runs or after the last page.
        loadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore();
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                onRefreshData();
            }
        });
        commentListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reads the time that the list callback stores after each successful load, under a
                // key built per news item; '从未刷新' is the fallback when nothing is stored yet.
                String oldRefreshTime = UtilTools.getStringSharedPreferences(aContext, CommonData.SPREFRESHTIME + "comment" + newsId, CommonData.SPREFRESHTIME + "comment" + newsId, "从未刷新");
                mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(DateHelper.cntTimeDifference(oldRefreshTime, "前"));
                //隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
                includeReply.setVisibility(View.GONE);
                // Returning false leaves the touch to the list, so scrolling and pull-to-refresh
                // still work after the keyboard and panel are hidden.
                return false;
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                onLoadMore();
            }
        });
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UtilTools.isLogin()) {
                    ViewTools.showConfirm(aContext, "", "请登录后评论并赢取实惠豆", "登录", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到登录页面
                            Intent intent = new Intent(aContext,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    // Null marks the post as top-level: the send handler adds parentid only when
                    // this bean is set.
                    currentCommBean = null;
                    includeReply.setVisibility(View.VISIBLE);
                    includeReply.requestFocus();
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏输入法
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
                includeReply.setVisibility(View.GONE);
                // Focus is dropped along with the panel, so a hidden panel does not keep the input
                // focus.
                includeReply.setFocusable(false);
            }
        });
        btnAddCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilTools.isLogin()) {
                    // 内容为空判断
                    if (!ViewTools.validateDataIsNull(aContext, etComConetnt, "评论内容")) {
                        JSONObject params = new JSONObject();
                        try {
                            // Read only after isLogin has passed, so a logged-in user bean is
                            // expected here.
                            LoginUserBean bean = BaseApplication.getLoginUserBean();
                            params.put("userid", bean.getUserid());
                            params.put("name", bean.getUsername());
                            // Location values come from static fields and are sent exactly as they
                            // are found at the moment of sending.
                            params.put("coordinate", CommonStaticData.LOCATION_COORDINATE);
                            params.put("location", CommonStaticData.LOCATION_ADDRESS);
                            params.put("newsid", newsId);
                            params.put("newstitle", newsTitle);
                            params.put("content", etComConetnt.getText().toString());
                            // A bean left in currentCommBean by the reply menu action turns this
                            // post into a reply to that comment.
                            if (currentCommBean != null) {
                                params.put("parentid", currentCommBean.getId());
                            }
                        } catch (JSONException e) {
                            // If a put throws, the fields after it are left out, and the request
                            // below is still sent with what was added.
                            e.printStackTrace();
                        }
                        // 提交评论
                        new AddOneComment().execute(params);
                        //隐藏输入法
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
                        // Blocks a second submit until AddOneComment's callback makes the button
                        // clickable again.
                        btnAddCom.setClickable(false);
                        includeReply.setVisibility(View.GONE);
                    }
                } else {
                    ViewTools.showConfirm(aContext, "", "登录后才能发表评论哦!", "去登录", "不需要", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // 跳转到登录页面
                                    Intent intent = new Intent(aContext,
                                            LoginActivity.class);
                                    startActivity(intent);
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        });
    }

    /**
     * 初始化进入本Activity的数据
     */
    @Override
    protected void initData() {
        intent = getIntent();
        // Both extras must be present: getSerializableExtra returns null for a missing one, and
        // toString then throws here.
        newsId = intent.getSerializableExtra(CommonData.INTENT_NEWS_ID).toString();
        newsTitle = intent.getSerializableExtra(CommonData.INTENT_NEWS_TITLE).toString();

        // The lists are created here, not at declaration, so the adapter built in initBindData
        // gets non-null lists.
        AllCommentsList = new ArrayList<List<BaseBean>>();
        AllNewsCommentsList = new ArrayList<List<BaseBean>>();
        AllHotCommentsList = new ArrayList<List<BaseBean>>();
    }

    /**
     * 初始化快速菜单
     */
    public void initQuickAction() {
        ActionItem dingItem = new ActionItem(ID_DING, "顶",
                getResources().getDrawable(R.drawable.ic_add));
        ActionItem copyItem = new ActionItem(ID_COPY, "复制",
                getResources().getDrawable(R.drawable.ic_accept));
        ActionItem replyItem = new ActionItem(ID_REPLY, "回复",
                getResources().getDrawable(R.drawable.ic_up));

        mQuickAction = new QuickAction(this);

        //add action items into QuickAction
        mQuickAction.addActionItem(dingItem);
        mQuickAction.addActionItem(copyItem);
        mQuickAction.addActionItem(replyItem);
        mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_DING) {
                    //是否已经顶过
                    if (addCommentId(aContext, currentCommBean.getId().toString())) {
                        ViewTools.showLongToast(aContext, "您已经顶过此条跟帖了...");
                    } else {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("id", currentCommBean.getId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new AddSupportComment().execute(params);
                    }
                } else if (actionId == ID_COPY) {
                    // android.text.ClipboardManager; the text is set first and then read back to
                    // choose the toast.
                    ClipboardManager cmb = (ClipboardManager) aContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(currentCommBean.getContent());
                    if (cmb.getText().toString() != null) {
                        ViewTools.showShortToast(aContext, "复制成功");
                    } else {
                        ViewTools.showShortToast(aContext, "复制失败");
                    }
                } else if (actionId == ID_REPLY) {
                    if (!UtilTools.isLogin()) {
                        ViewTools.showConfirm(aContext, "", "请登录后评论并赢取实惠豆", "登录", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 跳转到登录页面
                                Intent intent = new Intent(aContext,
                                        LoginActivity.class);
                                startActivity(intent);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // currentCommBean still points at the tapped comment, so the next send
                        // carries its id as parentid.
                        includeReply.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_comments);
        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tvCenterTitle)).setText("跟帖");
        // 下拉刷新
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Hides the library's scroll indicator on the list.
        mPullRefreshListView.setShowIndicator(false);
        rlreload = (RelativeLayout) findViewById(R.id.rlreload);
        rlloading = (RelativeLayout) findViewById(R.id.rlloading);
        rldatahint = (RelativeLayout) findViewById(R.id.rldatahint);
        // 滚动为ListView
        commentListView = mPullRefreshListView.getRefreshableView();
        // loadingFooter is still null here, so the returned view becomes the footer. Later calls
        // pass it back with other modes and ignore the return value.
        loadingFooter = ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
        // Added before initBindData sets the adapter, which is the order older ListView versions
        // require for footer views.
        commentListView.addFooterView(loadingFooter);
        // 回复按钮
        btnReply = (ImageButton) findViewById(R.id.btnReply);
        // 评论布局
        btnCancel = (ImageButton) findViewById(R.id.btnCancel);
        includeReply = (LinearLayout) findViewById(R.id.includeReply);
        btnAddCom = (ImageButton) findViewById(R.id.btnAddCom);
        etComConetnt = (EditText) findViewById(R.id.etComConetnt);

    }

    /**
     * 评论数据绑定
     */
    private void initBindData() {
        // The adapter keeps a reference to AllCommentsList, so the callbacks change that list in
        // place and then call notifyDataSetChanged.
        commentAdapter = new CommentAdapter(aContext, AllCommentsList);
        commentListView.setAdapter(commentAdapter);
    }

    /**
     * 下拉刷新的方法
     */
    public void onRefreshData() {
        // Nothing is sent while a page request runs; its end also closes the pull header.
        if (isLoading) return;
        // 从第一页开始加载
        pageIndex = 1;
        // isClear makes the list callback empty all three lists only once the new page one
        // arrives, so the old rows stay visible until then.
        isClear = true;
        isEnd = false;
        isFirstLoad = true;
        JSONObject params = new JSONObject();
        try {
            params.put("newsid", newsId);
            params.put("pageindex", pageIndex);
            // Both list requests send hasfloor 1 and pagesize 8, so pages from refresh and
            // load-more line up.
            params.put("hasfloor", 1);
            params.put("pagesize", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetCommentlist().execute(params);
    }

    /**
     * 最热评论
     */
    public void LoadHotCom() {
        // No page fields are sent; the whole hot result is read at once and inserted ahead of the
        // latest threads.
        JSONObject params = new JSONObject();
        try {
            params.put("newsid", newsId);
            params.put("hasfloor", 1);
            params.put("isrecommend", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetHotCommentlist().execute(params);
    }

    /**
     * 点击或上拉加载
     */
    public void onLoadMore() {
        // Nothing is sent while a request runs, nor once the last page is in.
        if (isLoading || isEnd) return;
        // Appending mode: the list callback adds this page's threads after the existing rows
        // without clearing.
        isClear = false;
        isFirstLoad = false;

        JSONObject params = new JSONObject();
        try {
            // The page is advanced before the request. The handler steps it back on an error or
            // "2" result code, a null result or an exception, so the next load-more asks for the
            // same page again.
            pageIndex = pageIndex + 1;
            params.put("newsid", newsId);
            params.put("hasfloor", 1);
            params.put("pageindex", pageIndex);
            params.put("pagesize", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetCommentlist().execute(params);
    }

    /**
     * 顶过的评论编号以逗号分隔保存在SharedPreferences里面，已顶过时返回true
     */
    public boolean addCommentId(Context aContext, String commentId) {
        // Ids are stored as one string wrapped in commas, e.g. ',12,34,'. Searching for ',34,'
        // then matches 34 but not 134 or 345.
        SharedPreferences sp = aContext.getSharedPreferences(CommonData.SPNOTIFYSETTINGNAME, Context.MODE_PRIVATE);
        String ids = sp.getString(CommonData.COMMENTID,null);
        if (ids!=null){
            if (ids.contains(","+commentId+",")) {
                return true;
            }
            //超过200个字符时清空重新记录
            if (ids.length() > 200) ids = ",";
            ids = ids + commentId + ",";
        } else {
            ids = ","+commentId + ",";
        }
        SharedPreferences.Editor e = sp.edit();
        e.putString(CommonData.COMMENTID, ids);
        // commit writes synchronously, so the id is stored before the vote request is built.
        e.commit();
        return false;
    }


    /**
     * 评论数据适配器
     */
    public class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<List<BaseBean>> comments;
        /**
         * Padding in pixels added around every nested floor box.
         */
        private int pad = 5;

        public CommentAdapter(Context context, List<List<BaseBean>> comments) {
            this.context = context;
            this.comments = comments;
        }

        @Override
        public int getCount() {
            // A null list gives an empty adapter, so the list shows only its footer.
            return comments != null ? comments.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return comments.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position is used as the id, since threads carry no stable key here.
            return i;
        }

        @Override
        public View getView(int i, View view, final ViewGroup viewGroup) {
            ViewHolder holder;

            // Views are reused through ViewHolder, so every field below is set on every bind.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_comment_all, null);
                holder.rlCommentMark = (RelativeLayout) view.findViewById(R.id.rlCommentMark);
                holder.layout = (LinearLayout) view.findViewById(R.id.main_linearLayout);
                holder.tvCommentMark = (TextView) view.findViewById(R.id.tvCommentMark);
                holder.tvUserName = (TextView) view.findViewById(R.id.tvUserName);
                holder.tvContent = (TextView) view.findViewById(R.id.tvContent);
                holder.tvDingNum = (TextView) view.findViewById(R.id.tvDingNum);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Threads are reversed after parsing, so the last bean is the one shown as the main
            // comment and the earlier beans become floors.
            final List<BaseBean> list = comments.get(i);
            final NCommentBean lastBean = (NCommentBean) list.get(list.size() - 1);
            // Header rules: without hot threads, only row 0 shows '最新跟帖'. With N hot threads, row
            // 0 shows '最热跟帖' and row N, the first latest thread, shows '最新跟帖'. For N=3, headers
            // appear on rows 0 and 3.
            if (AllHotCommentsList == null || AllHotCommentsList.size() == 0) {
                if (i == 0) {
                    holder.rlCommentMark.setVisibility(View.VISIBLE);
                    holder.tvCommentMark.setText("最新跟帖");
                } else {
                    holder.rlCommentMark.setVisibility(View.GONE);
                }
            } else {
                if (i == 0) {
                    holder.rlCommentMark.setVisibility(View.VISIBLE);
                    holder.tvCommentMark.setText("最热跟帖");
                } else if (i == AllHotCommentsList.size()) {
                    holder.rlCommentMark.setVisibility(View.VISIBLE);
                    holder.tvCommentMark.setText("最新跟帖");
                } else {
                    holder.rlCommentMark.setVisibility(View.GONE);
                }
            }
            holder.tvUserName.setText(lastBean.getName());
            holder.tvContent.setText(lastBean.getContent());
            holder.tvDingNum.setText(NStringTools.GetResultString(lastBean.getSupport().toString(), "0") + "顶");
            // A recycled row may still hold the floors of another thread, so the layout is emptied
            // in both branches.
            if (list.size() >= 2) {
                holder.layout.removeAllViews();
                // Floors start from index size-2, the bean just before the main one. With 4 beans,
                // floors 1 to 3 are built, and floor 1 is innermost.
                holder.layout.addView(add(context, list.size() - 2, pad, list));
            } else {
                holder.layout.removeAllViews();
            }
            // The listener is set again on every bind, so a recycled row acts on its current bean.
            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // currentCommBean is set right after the menu opens and before any of its
                    // items can be tapped.
                    mQuickAction.show(view);
                    currentCommBean = lastBean;
                }
            });
            return view;
        }

        /**
         * Builds the floor box for list[i] recursively: the box first holds the box for i-1, down
         * to 0, and then this floor's own view, so the oldest floor sits innermost at the top.
         * Example with i=2: box(box(box(floor 1), floor 2), floor 3). Each level adds its own
         * bordered background and pad padding, so the nesting depth is i+1.
         */
        private LinearLayout add(Context context, final int i,int pad,List<BaseBean> list) {
            LinearLayout linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_comment_single, null);
            TextView name = (TextView) linear.findViewById(R.id.tvUserName);
            TextView floor = (TextView) linear.findViewById(R.id.tvFloor);
            TextView comment = (TextView) linear.findViewById(R.id.tvContent);

            final NCommentBean commentBean = (NCommentBean) list.get(i);
            name.setText(commentBean.getName());
            // Floors are numbered from 1, so index 0 is labelled '1'.
            floor.setText(i + 1 +"");
            comment.setText(commentBean.getContent());

            LinearLayout newLinear = new LinearLayout(context);
            newLinear.setOrientation(LinearLayout.VERTICAL);
            newLinear.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.comment_bg_bound));
            newLinear.setPadding(pad,pad,pad,pad);

            // Each floor's text opens the same menu as the main comment, targeting that floor's
            // bean.
            comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mQuickAction.show(view);
                    currentCommBean = commentBean;
                }
            });

            // Recursion stops at index 0, the oldest bean in the thread.
            if (i != 0) {
                newLinear.addView(add(context, i-1,pad,list));
            }
            newLinear.addView(linear);
            return newLinear;
        }

        /**
         * Caches the row's sub-views so that recycled rows skip findViewById.
         */
        private class ViewHolder {
            public RelativeLayout rlCommentMark;
            public LinearLayout layout;
            public TextView tvCommentMark;
            public TextView tvUserName;
            public TextView tvContent;
            public TextView tvDingNum;
        }

    }

    /**
     * 评论获取线程类
     */
    private class GetCommentlist extends GetCommentService {

        /**
         * Every refresh and load-more creates a new instance, since each execute needs its own
         * task object.
         */
        public GetCommentlist() {
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerBegin() {
                    // isLoading blocks onRefreshData and onLoadMore until onRequestServerEnd
                    // clears it.
                    isLoading = true;
                    rlreload.setVisibility(View.GONE);
                    ViewTools.getMoreFooterView(aContext, 1, loadingFooter);
                }

                @Override
                public void onRequestServerEnd(Object result) {
                    // These resets run for every outcome, success or failure, before the result is
                    // read.
                    isLoading = false;
                    mPullRefreshListView.onRefreshComplete();
                    rlloading.setVisibility(View.GONE);
                    ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
                    try {
                        if (result != null) {
                            JSONObject mJsonObjects = (JSONObject) result;
                            // Only result code "1" carries a 'list' and an 'allcount' to read.
                            if (UtilTools.getJSONString("result", mJsonObjects)
                                    .equals("1")) {
                                //保存最后更新的时间
                                UtilTools.setStringSharedPreferences(
                                        aContext,
                                        CommonData.SPREFRESHTIME + "comment"
                                                + newsId,
                                        CommonData.SPREFRESHTIME + "comment"
                                                + newsId,
                                        DateHelper.getNow());
                                // 是否清除数据
                                if (isClear) {
                                    // Clearing happens only when the new page one arrives, so a
                                    // failed refresh keeps the old rows.
                                    AllCommentsList.clear();
                                    AllNewsCommentsList.clear();
                                    AllHotCommentsList.clear();
                                }
                                // 最热评论
                                if (pageIndex == 1) {
                                    // Page one also fetches the hot threads. That request runs on
                                    // its own, and its callback puts them in front after the rows
                                    // below are already added.
                                    LoadHotCom();
                                }
                                // After a clear the list is empty, so page one goes through this
                                // branch and is also copied into AllNewsCommentsList. Later pages
                                // take the else branch and go into AllCommentsList only.
                                if (AllCommentsList==null || AllCommentsList.size() == 0) {
                                    AllNewsCommentsList.clear();
                                    JSONArray jsonArray = mJsonObjects.getJSONArray("list");
                                    for (int i = 0;i<jsonArray.length();i++) {
                                        // Each element of 'list' is itself an array holding one
                                        // thread, re-parsed from its string form into NCommentBean
                                        // objects.
                                        List<BaseBean> beans = UtilTools.getListFromJSONArray(new JSONArray(jsonArray.get(i).toString()), new NCommentBean(), NCommentBean.class);
                                        // Reversing puts the comment that is shown as the main one
                                        // last, which is where getView reads it.
                                        Collections.reverse(beans);
                                        AllNewsCommentsList.add(beans);
                                    }
                                    AllCommentsList.addAll(AllNewsCommentsList);
                                } else {
                                    JSONArray jsonArray = mJsonObjects.getJSONArray("list");
                                    for (int i = 0;i<jsonArray.length();i++) {
                                        List<BaseBean> beans = UtilTools.getListFromJSONArray(new JSONArray(jsonArray.get(i).toString()), new NCommentBean(), NCommentBean.class);
                                        Collections.reverse(beans);
                                        AllCommentsList.add(beans);
                                    }
                                }
                                commentAdapter.notifyDataSetChanged();
                                //加载更多 (the hot rows at the head of the list are not counted)
                                if (mJsonObjects.getInt("allcount") > AllCommentsList.size() - AllHotCommentsList.size()) {
                                    ViewTools.getMoreFooterView(aContext, 2, loadingFooter);
                                } else {
                                    // 到底了
                                    isEnd = true;
                                    ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
                                }
                                if (AllCommentsList == null || AllCommentsList.size() == 0) {
                                    rldatahint.setVisibility(View.VISIBLE);
                                } else {
                                    rldatahint.setVisibility(View.GONE);
                                }
                            } else if (UtilTools.getJSONString("result",
                                    mJsonObjects).equals("2")) {
                                // 到底了: the page asked for is past the end
                                isEnd = true;
                                // Stepping back keeps pageIndex at the last page that loaded, and
                                // isEnd stops onLoadMore from asking again until a refresh.
                                if (pageIndex > 1) {
                                    pageIndex = pageIndex - 1;
                                }
                                ViewTools.getMoreFooterView(aContext, 4, loadingFooter);
                            } else if (pageIndex > 1) {
                                // any other result code (an error): the same page again next time
                                pageIndex = pageIndex - 1;
                            }
                        } else {
                            // A null result is treated like a failed page: the index steps back
                            // and the rows stay as they are.
                            if (pageIndex > 1) {
                                pageIndex = pageIndex - 1;
                            }
                        }
                    } catch (Exception e) {
                        if (pageIndex > 1) {
                            pageIndex = pageIndex - 1;
                        }
                        // The reload view is shown only when no row is loaded; otherwise the list
                        // stays in place and a toast reports the failure.
                        if (AllCommentsList.size() > 0) {
                            rlreload.setVisibility(View.GONE);
                        } else {
                            rlreload.setVisibility(View.VISIBLE);
                        }
                        ViewTools.showShortToast(aContext, "获取数据失败");
                        e.printStackTrace();
                    }
                }
            }
            );
        }
    }

    /**
     * 热门评论获取线程类
     */
    private class GetHotCommentlist extends GetCommentService {

        /**
         * Started only from the list callback after page one succeeds. It leaves isLoading and the
         * footer alone.
         */
        public GetHotCommentlist() {
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerBegin() {
                }

                @Override
                public void onRequestServerEnd(Object result) {
                    // A null result or any code other than "1" changes nothing: the list keeps
                    // only the latest threads, and row 0 shows '最新跟帖'.
                    if (result != null) {
                        JSONObject mJsonObjects = null;
                        try {
                            mJsonObjects = (JSONObject) result;
                            if (UtilTools.getJSONString("result", mJsonObjects).equals("1")) {
                                //判断是否清除集合数据
                                if (isClear) {
                                    // isClear is read when this result arrives. On a refresh, the
                                    // list callback has already cleared all three lists before
                                    // calling LoadHotCom.
                                    AllHotCommentsList.clear();
                                }
                                // 评论列表
                                JSONArray jsonArray = mJsonObjects.getJSONArray("list");
                                for (int i = 0;i<jsonArray.length();i++) {
                                    List<BaseBean> beans = UtilTools.getListFromJSONArray(new JSONArray(jsonArray.get(i).toString()), new NCommentBean(), NCommentBean.class);
                                    Collections.reverse(beans);
                                    AllHotCommentsList.add(beans);
                                }
                                // Hot threads go in front of the latest ones.
                                // AllHotCommentsList.size() then marks the row where the adapter
                                // puts the '最新跟帖' header.
                                AllCommentsList.addAll(0,AllHotCommentsList);
                                // The new adapter wraps the same AllCommentsList and replaces the
                                // one from initBindData; getView reads AllHotCommentsList directly
                                // for its headers.
                                commentAdapter = new CommentAdapter(aContext, AllCommentsList);
                                commentListView.setAdapter(commentAdapter);
                                commentAdapter.notifyDataSetChanged();
                                if (AllCommentsList == null || AllCommentsList.size() == 0) {
                                    rldatahint.setVisibility(View.VISIBLE);
                                } else {
                                    rldatahint.setVisibility(View.GONE);
                                }
                            } else if (UtilTools.getJSONString("result", mJsonObjects).equals("2")) {

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            );
        }
    }

    /**
     * 评论线程类
     */
    private class AddOneComment extends AddCommentRequest {

        /**
         * Sent from the send button. It posts one comment, or a reply when the params carry a
         * parentid.
         */
        public AddOneComment() {
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

                @Override
                public void onRequestServerBegin() {
                }

                @Override
                public void onRequestServerEnd(Object result) {
                    // Re-enabled first, so a failed or null result still lets the user send again.
                    btnAddCom.setClickable(true);
                    if (result != null) {
                        // 根据服务器返回结果提示
                        JSONObject mJsonObjects = (JSONObject) result;
                        // Result codes: '1' is success, '2' shows the server's message and '3' a
                        // generic server-error toast. Other codes and a null result show nothing.
                        // The list is not reloaded, so the new comment appears only after a
                        // refresh.
                        if (UtilTools.getJSONString("result", mJsonObjects).equals("1")) {
                            ViewTools.showShortToast(aContext, "添加评论成功");
                            //评论送积分
                            if (UtilTools.isLogin()) {
                                // Points are added under the '留言' label only while a user is still
                                // logged in.
                                PointUtil.addPoint(aContext, "留言");
                            }
                            includeReply.setVisibility(View.GONE);
                            // The text is cleared only on success, so the draft survives any other
                            // result.
                            etComConetnt.setText("");
                        }
                        if (UtilTools.getJSONString("result", mJsonObjects).equals("2")) {
                            // 显示服务器返回数据
                            ViewTools.showLongToast(aContext, UtilTools.getJSONString("message", mJsonObjects));

                        }
                        if (UtilTools.getJSONString("result", mJsonObjects).equals("3")) {
                            ViewTools.showShortToast(aContext, "服务器错误");
                        }
                    }
                }
            }
            );
        }
    }

    /**
     * 顶一下线程类
     */
    private class AddSupportComment extends AddSupportCommentRequest {

        /**
         * Sent from the vote menu action after addCommentId has already recorded the id locally.
         */
        public AddSupportComment() {
            super(aContext, new BaseRequestAsyncTask.RequestServerListener() {

                @Override
                public void onRequestServerBegin() {
                }

                @Override
                public void onRequestServerEnd(Object result) {
                    if (result != null) {
                        // 根据服务器返回结果提示
                        JSONObject mJsonObjects = (JSONObject) result;
                        // '1' only shows '+1'; the count shown in the row stays the same until the
                        // list is loaded again.
                        if (UtilTools.getJSONString("result", mJsonObjects).equals("1")) {
                            ViewTools.showShortToast(aContext, "+1");
                        }
                        if (UtilTools.getJSONString("result", mJsonObjects).equals("2")) {
                            // 显示服务器返回数据
                            ViewTools.showShortToast(aContext, UtilTools.getJSONString("message", mJsonObjects));

                        }
                        if (UtilTools.getJSONString("result", mJsonObjects).equals("3")) {
                            ViewTools.showShortToast(aContext, "服务器错误");
                        }
                    }
                }
            }
            );
        }
    }
}
