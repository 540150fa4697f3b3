/*
 * Shows one news article, fetched by id, and lets the reader act on it. loadData sends the detail
 * request, or the live-news request, and on success bindNews fills the header, then AddContentView
 * splits the body on inline tags into WebViews and picture, video and vote views. bindNews also
 * starts a three-comment preview and, for ordinary articles, a related-news list. Panels for
 * comments, lotteries, orders and welfare each send their own request and wait for its answer.
 * Favorites, votes and lotteries are remembered in SharedPreferences as comma-framed id strings,
 * and share results come back through handler to handleMessage.
 */
package com.solsano.sxfnandroid.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.DiscCacheUtil;
import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseBean;
import com.solsano.own.base.BaseRequestAsyncTask.RequestServerListener;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.NCommentBean;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.bean.NOptionBean;
import com.solsano.own.bean.NVoteBean;
import com.solsano.own.bean.NewsPictureBean;
import com.solsano.own.bean.NewsVideoBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.common.JumpTools;
import com.solsano.own.common.PointUtil;
import com.solsano.own.request.AddCommentRequest;
import com.solsano.own.request.AddGiftServiceRequest;
import com.solsano.own.request.AddGroupRequest;
import com.solsano.own.request.AddLotteryServiceRequest;
import com.solsano.own.request.AddVoteServiceRequest;
import com.solsano.own.request.GetCommentService;
import com.solsano.own.request.GetNewsDetailService;
import com.solsano.own.request.GetNotifynewsService;
import com.solsano.own.request.GetRelatedNewsService;
import com.solsano.own.tools.DateHelper;
import com.solsano.own.tools.FileHelper;
import com.solsano.own.tools.LocationHelper;
import com.solsano.own.tools.NStringTools;
import com.solsano.own.tools.NetTools;
import com.solsano.own.tools.PhoneTools;
import com.solsano.own.tools.UserInfoTools;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.view.ListViewInScroll;
import com.solsano.own.view.TextProgressBar;
import com.solsano.sxfnandroid.R;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener so share results come back to this activity, and
 * Handler.Callback so handleMessage can turn those results into toasts through handler.
 */
public class NewsDetailActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	/** The base URL of the content WebViews; a news link resolves to it followed by the news id. */
	private static final String NEWS_LINK_BASE = "example-app://example.co.uk/";
	private String newsId;
	private String newsTitle;
	private int notifyFlag;
	private String cnwestnewsurl;
	/**
	 * Set by bindNews from the detail response and null until the first successful load, which is
	 * why Share and the favorite handlers check it before use.
	 */
	private NNewsBean nnewsBean;// 新闻实体
	/**
	 * Set in initData from the network check. When false, image views are still laid out but no
	 * image request is made for them.
	 */
	private boolean showPic = true;// 是否显示图片
	/**
	 * Starts true. AddContentView clears it when the body holds a video tag, so bindNews skips the
	 * header video block and the video is shown inline instead.
	 */
	private boolean isHasVideo = true;// 判断是否有视频

	private NVoteBean voteBean;
	/**
	 * Vote options parsed in bindNews before the body is built, because a vote tag in the body
	 * passes this list and voteBean to initVoteData.
	 */
	List<BaseBean> votecontentList;
	VoteContentAdapter contentAdapter;

	/**
	 * Built from the picture title, URL and summary fields. Picture tags in the body index it from
	 * zero, and the header image uses its first one or two entries.
	 */
	private List<BaseBean> newsPicslist;
	/**
	 * Video tags in the body number videos from 1, so this list is read at n - 1; the header play
	 * button re-parses the video field itself.
	 */
	private List<BaseBean> newsVideolist;// 视频列表

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built in initData and used for every image load here: the placeholder drawable shows while
	 * loading, for an empty URL and on failure.
	 */
	DisplayImageOptions optionstoppic;

	private ScrollView scvMain;
	private Button btnRightComment;
	private TextView btnRightCommentNum;
	private Button btnLeft;
	private TextView tvNewsFrom;
	private TextView tvNewsTitle;
	private TextView tvNewsAuthor;
	private TextView tvNewsCreateTime;
	private ImageButton btnShare;
	private ImageButton btnFuliShare;
	private ImageButton btnReply;

	private ImageButton btnCancel;
	private LinearLayout includeReply;
	private ImageButton btnAddCom;
	private EditText etComConetnt;

	private ImageView ivNewsPic;
	private TextView tvPicfirstDescription;

	private ProgressDialog progressDialog;

	private ImageView ivPlayVideoPic;
	private ImageButton ibPlayVideo;
	private RelativeLayout rlplayview;
	private CheckBox cbFavorite, cbFuliFavorite;
	private LinearLayout LlRelatedNews;
	private ListView contentlv;
	private Button btnvoteSubmit;

	private RelativeLayout rlloading;
	private ImageButton ibReloading;

	/**
	 * Overlay above the header image. The pre-draw listener in onCreate pads it so it covers only
	 * the part of the view the picture actually fills.
	 */
	private RelativeLayout RlNewsPicMark;// 图片标签遮罩管理类
	/**
	 * When true, the vote adapter shows result bars instead of checkboxes. It is set once a vote
	 * for this id is found in preferences or the server accepts one.
	 */
	private boolean isShowPercent = false;// 是否显示percent
	private LinearLayout llnewsContent;
	/**
	 * Used only for articles that carry a forum URL. bindNews loads it, and the back, forward and
	 * refresh buttons wired in initDiscuz move through its history.
	 */
	private WebView webViewShanxi;
	/**
	 * Share template downloaded in initData. It stays null if the download returns nothing, and
	 * Share then builds a fixed text instead.
	 */
	private String sampleShare;

	private LinearLayout includeLottery;
	private ImageButton btnLotteryAdd;
	private ImageButton btnLotteryCancel;
	private ImageButton btnLotteryCommit;
	private EditText etRealName;
	private EditText etPhoneNum;

	private RelativeLayout rlNewdetailBottom, rldiscuz;
	/**
	 * Font size from the settings, written into the font tag that ReplaceNewsMark wraps around
	 * every body segment.
	 */
	int fontsize;

	private RelativeLayout rlGroupOrder;
	private ImageView ivGroupOrder;

	private RelativeLayout rlFuliJoin;
	private ImageView ivJoin;

	/** 订购布局 */
	private View includeOrder;
	/** 取消订购 */
	private ImageButton btnOrderCancel;
	/** 提交订购 */
	private ImageButton btnOrderCommit;

	/** 收件人姓名 */
	private EditText orderName;
	/** 收件人电话 */
	private EditText orderPhone;
	/** 收件人地址 */
	private EditText orderAddress;

	private View includeFuliJoin;
	/** 取消参与福利 */
	private ImageButton btnJoinCancel;
	/** 提交参与福利 */
	private ImageButton btnJoinCommit;

	/** 收件人姓名 */
	private EditText joinName;
	/** 收件人电话 */
	private EditText joinPhone;
	/** 收件人地址 */
	private EditText joinAddress;

	/**
	 * Created in onCreate, so it belongs to the main thread; the share callbacks post to it, and
	 * handleMessage then shows the toasts on that thread.
	 */
	private Handler handler = null;// 分享监听
	/**
	 * Holds the comment preview rows that GetCommentlist adds. It stays hidden until at least one
	 * row arrives, and a tap on it opens the full comment page.
	 */
	private LinearLayout moreComent;// 评论容器

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the reply,
		// lottery and order panels stay above it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// loadData reads newsId, notifyFlag and the favorite checkboxes, so initData and initView
		// must have filled them before this point.
		loadData();
		// Must exist before any share can finish, since onComplete, onError and onCancel all send
		// to it.
		handler = new Handler(this);

		// 重新请求
		ibReloading.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shown only after a failed load. It repeats the same request with the same id and
				// live flag.
				loadData();
			}
		});
		// 屏幕点击，隐藏输入法
		scvMain.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the page hides the keyboard and closes the reply and welfare
				// panels. Returning false lets the scroll view still handle the touch and scroll.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
				includeReply.setVisibility(View.GONE);
				includeFuliJoin.setVisibility(View.GONE);
				return false;
			}
		});
		// 分享按钮
		btnShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// false builds the share text with a shortened summary. The welfare button below
				// passes true, which leaves the summary out.
				Share(false);
			}

		});
		btnFuliShare.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Share(true);
			}

		});
		// 弹出评论框
		btnReply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests get a confirm dialog that can open the login page. The reply panel opens
				// only for a logged-in user.
				if (!UtilTools.isLogin()) {
					ViewTools.showConfirm(aContext, "", "登录后才能发表评论哦", "登录", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(aContext, LoginActivity.class);
							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
					return;
				}
				includeReply.setVisibility(View.VISIBLE);
				includeReply.setFocusable(true);
			}
		});
		btnRightComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the full comment page with this article's id, title and live flag, the
				// same as a tap on the comment preview.
				startActivity(goToNext());
			}
		});
		// Behaves like the Back key in onKeyDown: it starts the main screen through
		// UtilTools.startApp and then closes this page.
		btnLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回退到首页
				UtilTools.startApp(aContext, MainActivity.class.getName(), "com.solsano.sxfnandroid", "com.solsano.sxfnandroid.ui.AppGuideActivity");
				aContext.finish();

			}
		});
		// 取消评论
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
				includeReply.setVisibility(View.GONE);
				includeReply.setFocusable(false);
			}
		});
		// An empty box stops the send. userid and name are added only when logged in, and the
		// location comes from the shared static location fields, which may be empty.
		btnAddCom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, etComConetnt, "评论内容")) {
					return;
				}
				// 参数
				JSONObject params = new JSONObject();
				try {
					if (UtilTools.isLogin()) {
						// 个人信息
						LoginUserBean userBean = mApp.getLoginUserBean();

						params.put("userid", userBean.getUserid());
						params.put("name", userBean.getUsername());
					}

					params.put("coordinate", CommonStaticData.LOCATION_COORDINATE);
					params.put("location", CommonStaticData.LOCATION_ADDRESS);
					params.put("newsid", newsId);
					params.put("newstitle", newsTitle);
					params.put("isnotify", notifyFlag);

					params.put("content", etComConetnt.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The request runs in the background and the panel closes at once. The text is
				// cleared only on success in AddOneComment, so a failed send keeps the draft.
				new AddOneComment().execute(params);

				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
				// 防止重复提交
				btnAddCom.setClickable(false);
				includeReply.setVisibility(View.GONE);

			}
		});
		// 取消抽奖
		btnLotteryCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
				includeLottery.setVisibility(View.GONE);
				includeLottery.setFocusable(false);
			}
		});
		// 抽奖提交
		btnLotteryCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Passing false only checks. The news id is recorded only after a successful
				// response in AddLotteryService, so a failed try can be repeated.
				if (isLottery(false, newsId)) {
					ViewTools.showLongToast(aContext, "您已经参与了此次抽奖,不必重复参与");
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, etRealName, "姓名")) {
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, etPhoneNum, "电话")) {
					return;
				}
				// Name and phone are saved before sending, so btnLotteryAdd can prefill the form
				// next time even if this request fails.
				UtilTools.setStringSharedPreferences(aContext, CommonData.SPLOTTERY_INFO, CommonData.SPLOTTERY_NAME, etRealName.getText().toString());
				UtilTools.setStringSharedPreferences(aContext, CommonData.SPLOTTERY_INFO, CommonData.SPLOTTERY_PHONE, etPhoneNum.getText().toString());
				// 参数
				JSONObject params = new JSONObject();
				try {
					params.put("newsid", newsId);
					params.put("phonenum", etPhoneNum.getText().toString());
					params.put("realname", etRealName.getText().toString());
					params.put("platform", "android");
					// 获取本地手机信息
					params.put("imei", PhoneTools.getPhoneInfo().getPhoneIMEI());
					if (UtilTools.isLogin()) {
						params.put("userid", mApp.getLoginUserBean().getUserid());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The commit button stays unclickable until AddLotteryService's response sets it
				// back, so one tap sends one request.
				new AddLotteryService().execute(params);

				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etComConetnt.getWindowToken(), 0);
				// 防止重复提交
				btnLotteryCommit.setClickable(false);

			}
		});
		// 查看大图

		ivNewsPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the gallery with the whole picture list and no start index. Inline picture
				// tags do pass one, so the gallery opens on the tapped picture.
				Intent mIntent = new Intent(aContext, ShowPicsActivity.class);
				mIntent.putExtra(CommonData.INTENT_NEWS_ID, newsId);
				mIntent.putExtra(CommonData.INTENT_NEWS_TITLE, newsTitle);
				mIntent.putExtra(CommonData.INTENT_PICS, (Serializable) newsPicslist);
				mIntent.putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_NEWDETAIL);
				mIntent.putExtra(CommonData.INTENT_NEWS_CNWESTNEWSURL, cnwestnewsurl);
				startActivity(mIntent);
			}
		});
		// 视频播放
		ibPlayVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A video field that contains "{$}" holds several URLs, and this header button
				// always plays the first. Otherwise the whole field is used as the URL.
				if (nnewsBean.getNewsvideourl().contains("{$}")) {
					newsVideolist = UtilTools.getVideoUrls(nnewsBean.getNewsvideourl());
					JumpTools.JumpToPlayVideo(aContext, ((NewsVideoBean) newsVideolist.get(0)).getUrl(), newsTitle);
				} else {
					JumpTools.JumpToPlayVideo(aContext, nnewsBean.getNewsvideourl(), newsTitle);

				}
			}
		});
		moreComent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(goToNext());

			}
		});
		// 抽奖参与
		btnLotteryAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The same check as on commit, so the form does not open for a lottery this device
				// already joined.
				if (isLottery(false, newsId)) {
					ViewTools.showLongToast(aContext, "您已经参与了此次抽奖,不必重复参与");
					return;
				}
				// Fills the form from the values the last commit saved, or leaves it empty if
				// nothing was saved.
				etRealName.setText(UtilTools.getStringSharedPreferences(aContext, CommonData.SPLOTTERY_INFO, CommonData.SPLOTTERY_NAME, ""));
				etPhoneNum.setText(UtilTools.getStringSharedPreferences(aContext, CommonData.SPLOTTERY_INFO, CommonData.SPLOTTERY_PHONE, ""));
				includeLottery.setVisibility(View.VISIBLE);
				includeLottery.setFocusable(true);
			}

		});
		// 点击订购
		ivGroupOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// No login check here. AddGroupService is sent with a userid only when one is
				// logged in.
				includeOrder.setVisibility(View.VISIBLE);

			}
		});
		// 取消订购
		btnOrderCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(orderName.getWindowToken(), 0);
				includeOrder.setVisibility(View.GONE);

			}
		});

		// 提交订购信息
		btnOrderCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, orderName, "姓名")) {
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, orderPhone, "电话")) {
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, orderAddress, "地址")) {
					return;
				}
				// 参数
				JSONObject params = new JSONObject();
				try {
					params.put("newsid", newsId);
					params.put("username", orderName.getText().toString());
					params.put("phonenum", orderPhone.getText().toString());
					params.put("address", orderAddress.getText().toString());

					if (UtilTools.isLogin()) {
						params.put("userid", mApp.getLoginUserBean().getUserid());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after name, phone and address are all non-empty. The commit button stays
				// unclickable until AddGroupService's response sets it back.
				new AddGroupService().execute(params);

				// 隐藏输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(orderName.getWindowToken(), 0);
				// 防止重复提交
				btnOrderCommit.setClickable(false);

			}
		});

		// 取消参与福利
		btnJoinCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Any view in this window gives the same window token, so orderName's token also
				// closes the keyboard for the welfare form.
				imm.hideSoftInputFromWindow(orderName.getWindowToken(), 0);
				includeFuliJoin.setVisibility(View.GONE);

			}
		});

		// 点击参与福利
		ivJoin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing false only checks. AddGiftService records the news id with true after a
				// successful response.
				if (UtilTools.isGift(aContext, false, newsId)) {
					ViewTools.showLongToast(aContext, "您已经参与了此次福利,不必重复参与");
					return;
				}
				includeFuliJoin.setVisibility(View.VISIBLE);

			}
		});

		// 提交参与福利
		btnJoinCommit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UtilTools.isGift(aContext, false, newsId)) {
					ViewTools.showLongToast(aContext, "您已经参与了此次福利,不必重复参与");
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, joinName, "姓名")) {
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, joinPhone, "电话")) {
					return;
				}
				// 非空验证
				if (ViewTools.validateDataIsNull(aContext, joinAddress, "地址")) {
					return;
				}
				// Login is checked only after the form is valid. Guests get the login dialog, and
				// the form stays open with its input.
				if (UtilTools.isLogin()) {
					LoginUserBean userBean = mApp.getLoginUserBean();
					// 参数
					JSONObject params = new JSONObject();
					try {
						params.put("newsid", newsId);
						params.put("username", joinName.getText().toString());
						params.put("phonenum", joinPhone.getText().toString());
						params.put("address", joinAddress.getText().toString());
						params.put("userid", userBean.getUserid());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new AddGiftService().execute(params);

					// 隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(joinAddress.getWindowToken(), 0);
					// 防止重复提交
					btnJoinCommit.setClickable(false);
					// The panel closes at once. btnJoinCommit becomes clickable again only in
					// AddGiftService's response.
					includeFuliJoin.setVisibility(View.GONE);
				} else {
					ViewTools.showConfirm(aContext, "", "登录后才能参与福利哦!", "登录", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(aContext, LoginActivity.class);
							startActivity(intent);
						}
					}, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
				}
			}
		});

		/** 按图片实际显示区域调整遮罩的边距 */
		ViewTreeObserver vto = ivNewsPic.getViewTreeObserver();
		// Runs before every draw of the header image, so the overlay padding follows the loaded
		// picture and any layout change.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int finalHeight = ivNewsPic.getMeasuredHeight();
				int finalWidth = ivNewsPic.getMeasuredWidth();

				Rect rect = ivNewsPic.getDrawable().getBounds();
				float rectHeight = rect.bottom;
				float rectWidth = rect.right;

				// The drawable bounds are zero until a picture is set, and the view size is zero
				// before layout. In both cases the padding is left alone.
				if (rectHeight != 0 && rectWidth != 0 && finalHeight != 0 && finalWidth != 0) {
					// A picture narrower than the view leaves space at the right. Example: a
					// 400x300 picture in an 800x400 view has ratio 1.33 < 2, so the width is
					// 400/300*400 = 533 and the right padding is (800-533)/2 = 133.
					if (rectWidth / rectHeight < (float) finalWidth / (float) finalHeight) {
						int paddingRight = (finalWidth - (int) (rectWidth / rectHeight * (float) finalHeight)) / 2;
						RlNewsPicMark.setPadding(0, 0, paddingRight, 0);
					} else {
						// Otherwise the space is at the bottom. Example: a 400x100 picture in an
						// 800x400 view is 100/400*800 = 200 high, so the bottom padding is
						// (400-200)/2 = 100.
						int paddingBottom = (finalHeight - (int) (rectHeight / rectWidth * (float) finalWidth)) / 2;
						RlNewsPicMark.setPadding(0, 0, 0, paddingBottom);
					}
				}

				// Returning true lets the frame draw; the padding change applies from the next
				// layout.
				return true;
			}
		});
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// 请求参数
		JSONObject params = new JSONObject();
		try {

			// An entry from a lottery carries a lottery id, and then both it and the news id are
			// sent. Otherwise the news id goes under "id".
			if (getIntent().hasExtra(CommonData.INTENT_LOTTERYID)) {
				params.put("lotteryid", getIntent().getSerializableExtra(CommonData.INTENT_LOTTERYID).toString());
				params.put("newsid", newsId);
			} else {
				params.put("id", newsId);// 新闻ID
			}
			params.put("version", 1.2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Flag 1 marks live news. Favorites are hidden, another service is called, and bindNews
		// later gets flag 1, which skips related news.
		if (notifyFlag == 1) {
			cbFavorite.setVisibility(View.INVISIBLE);
			cbFuliFavorite.setVisibility(View.INVISIBLE);
			new GetNotifynews().execute(params);

		} else {
			cbFavorite.setVisibility(View.VISIBLE);
			cbFuliFavorite.setVisibility(View.VISIBLE);
			// Favorite listeners exist only for ordinary articles. A retry through ibReloading
			// attaches them again, which replaces the earlier ones.
			setCbFavoriteListener();
			new GetNewsDetail().execute(params);
		}
	}

	/**
	 * 跳转到评论页
	 * 
	 * @return
	 */
	private Intent goToNext() {
		// Shared by the title-bar comment button and the comment preview. The live flag lets the
		// comment page query the matching list.
		Intent intent = new Intent(aContext, NewsCommentActivity.class);
		intent.putExtra(CommonData.INTENT_NEWS_ID, newsId);
		intent.putExtra(CommonData.INTENT_NEWS_TITLE, newsTitle);
		intent.putExtra(CommonData.INTENT_ISNOTIFY, notifyFlag);
		return intent;
	}

	@Override
	protected void initData() {
		// RGB_565 halves the memory of each decoded bitmap compared with ARGB_8888. Pictures are
		// cached both in memory and on disc, and showShare later looks up the disc copy.
		optionstoppic = new DisplayImageOptions.Builder().showStubImage(R.drawable.load_big_image).showImageForEmptyUri(R.drawable.load_big_image).showImageOnFail(R.drawable.load_big_image).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
		// 新闻的ID
		newsId = getIntent().getSerializableExtra(CommonData.INTENT_NEWS_ID).toString();
		// 新闻的标题
		newsTitle = getIntent().getSerializableExtra(CommonData.INTENT_NEWS_TITLE).toString();
		// A missing flag means 0, an ordinary article; 1 sends loadData down the live-news path.
		notifyFlag = getIntent().getIntExtra(CommonData.INTENT_ISNOTIFY, 0);
		showPic = NetTools.checkOutShowPic(aContext);

		/* 分享文本 */
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Object doInBackground(Object... params) {
				// The template is read as GBK text. A null result leaves sampleShare null, and
				// Share then uses its fixed fallback text.
				return FileHelper.getText(CommonRequestUrl.sharedTextUrl, "GBK");
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					sampleShare = result.toString();
				}
				super.onPostExecute(result);
			}
		}.execute();
		// Falls back to the second entry of fontSizes when the user never changed the setting.
		fontsize = UtilTools.getIntSharedPreferences(aContext, CommonData.SPSETTINGNAME, CommonData.SPFONTSIZE, CommonStaticData.fontSizes[1]);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_newsdetail);
		// 标题
		tvNewsTitle = (TextView) findViewById(R.id.tvNewsTitle);
		// 新闻来源
		tvNewsFrom = (TextView) findViewById(R.id.tvNewsFrom);
		tvNewsAuthor = (TextView) findViewById(R.id.tvNewsAuthor);

		btnRightComment = (Button) findViewById(R.id.btnRightComment);
		btnRightComment.setVisibility(View.VISIBLE);

		btnRightCommentNum = (TextView) findViewById(R.id.btnRightCommentNum);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnShare = (ImageButton) findViewById(R.id.btnShare);// 分享按钮
		btnFuliShare = (ImageButton) findViewById(R.id.btnFuliShare);// 福利详情分享按钮
		btnReply = (ImageButton) findViewById(R.id.btnReply);// 评论按钮

		btnCancel = (ImageButton) findViewById(R.id.btnCancel);// 取消评论
		includeReply = (LinearLayout) findViewById(R.id.includeReply);
		btnAddCom = (ImageButton) findViewById(R.id.btnAddCom);// 提交评论
		etComConetnt = (EditText) findViewById(R.id.etComConetnt);// 评论内容

		ivNewsPic = (ImageView) findViewById(R.id.ivNewsPic);
		tvPicfirstDescription = (TextView) findViewById(R.id.tvPicfirstDescription);
		ivPlayVideoPic = (ImageView) findViewById(R.id.ivPlayVideoPic);
		ibPlayVideo = (ImageButton) findViewById(R.id.ibPlayVideo);
		rlplayview = (RelativeLayout) findViewById(R.id.rlplayview);
		scvMain = (ScrollView) findViewById(R.id.scvMain);

		rlloading = (RelativeLayout) findViewById(R.id.rlloading);

		cbFavorite = (CheckBox) findViewById(R.id.cbFavorite);
		cbFuliFavorite = (CheckBox) findViewById(R.id.cbFuliFavorite);
		tvNewsCreateTime = (TextView) findViewById(R.id.tvNewsCreateTime);

		moreComent = (LinearLayout) findViewById(R.id.moreComent);
		LlRelatedNews = (LinearLayout) findViewById(R.id.LlRelatedNews);
		ibReloading = (ImageButton) findViewById(R.id.ibReloading);

		// 图片标签遮罩管理类
		RlNewsPicMark = (RelativeLayout) findViewById(R.id.RlNewsPicMark);
		llnewsContent = (LinearLayout) findViewById(R.id.llnewsContent);
		webViewShanxi = (WebView) findViewById(R.id.webViewShanxi);
		btnLotteryAdd = (ImageButton) findViewById(R.id.btnLotteryAdd);// 添加参与抽奖
		includeLottery = (LinearLayout) findViewById(R.id.includeLottery);// 抽奖

		btnLotteryCancel = (ImageButton) findViewById(R.id.btnLotteryCancel);// 取消抽奖
		btnLotteryCommit = (ImageButton) findViewById(R.id.btnLotteryCommit);// 提交抽奖
		etRealName = (EditText) findViewById(R.id.realName);// 真实姓名
		etPhoneNum = (EditText) findViewById(R.id.phoneNum);// 电话号码

		rlNewdetailBottom = (RelativeLayout) findViewById(R.id.rlNewdetailBottom);
		// The bottom bar stays hidden until bindNews decides between it, the welfare bar or the
		// forum view.
		rlNewdetailBottom.setVisibility(View.GONE);
		initDiscuz();
		rlGroupOrder = (RelativeLayout) findViewById(R.id.rlGroupOrder);
		ivGroupOrder = (ImageView) findViewById(R.id.ivGroupOrder);
		includeOrder = findViewById(R.id.includeOrder);
		btnOrderCancel = (ImageButton) findViewById(R.id.btnOrderCancel);
		btnOrderCommit = (ImageButton) findViewById(R.id.btnOrderCommit);
		orderName = (EditText) findViewById(R.id.orderName);
		orderPhone = (EditText) findViewById(R.id.orderPhone);
		orderAddress = (EditText) findViewById(R.id.orderAddress);

		rlFuliJoin = (RelativeLayout) findViewById(R.id.rlFuliJoin);
		ivJoin = (ImageView) findViewById(R.id.ivJoin);
		includeFuliJoin = findViewById(R.id.includeFuliJoin);
		btnJoinCancel = (ImageButton) findViewById(R.id.btnJoinCancel);
		btnJoinCommit = (ImageButton) findViewById(R.id.btnJoinCommit);
		joinName = (EditText) findViewById(R.id.joinName);
		joinPhone = (EditText) findViewById(R.id.joinPhone);
		joinAddress = (EditText) findViewById(R.id.joinAddress);

		// 订购类新闻
		if (getIntent().hasExtra(CommonData.INTENT_NEWSTYPE) && getIntent().getIntExtra(CommonData.INTENT_NEWSTYPE, 0) == 5) {
			// Type 5 in the intent shows the order entry. Type 11 below shows the welfare entry,
			// and bindNews may also show that entry from the response.
			rlGroupOrder.setVisibility(View.VISIBLE);
		}
		// 福利类新闻
		if (getIntent().hasExtra(CommonData.INTENT_NEWSTYPE) && getIntent().getIntExtra(CommonData.INTENT_NEWSTYPE, 0) == 11) {
			rlFuliJoin.setVisibility(View.VISIBLE);

		}
		tvNewsTitle.setText(newsTitle);
		// Every link in the forum view loads inside it, so the back and forward buttons can walk
		// its history.
		webViewShanxi.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
	}

	private void initDiscuz() {
		// Wires the navigation bar of the forum view. rldiscuz stays hidden until bindNews finds a
		// forum URL.
		rldiscuz = (RelativeLayout) findViewById(R.id.rldiscuz);
		findViewById(R.id.imageButtonback).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				webViewShanxi.goBack();
			}
		});
		findViewById(R.id.imageButtongo).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				webViewShanxi.goForward();
			}
		});
		findViewById(R.id.imageButtonrefresh).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				webViewShanxi.reload();
			}
		});
	}

	/**
	 * 绑定新闻对象
	 * 
	 * @param jsonObject
	 *            新闻数据
	 * @param flag
	 *            0 普通新闻，1 直播新闻
	 * @throws Exception
	 */
	private void bindNews(JSONObject jsonObject, int flag) throws Exception {
		// flag is 0 for ordinary news and 1 for live news; the only difference here is whether
		// related news is requested.
		scvMain.setVisibility(View.VISIBLE);
		btnRightComment.setVisibility(View.VISIBLE);
		nnewsBean = new NNewsBean();

		nnewsBean.setJsonObject(jsonObject);
		cnwestnewsurl = nnewsBean.getCnwestnewsurl();
		// An article with a forum URL shows only that page with its navigation bar. The body,
		// header media, comment preview and related news are not built.
		if (nnewsBean.getBbsurl() != null && !nnewsBean.getBbsurl().equals("")) {
			webViewShanxi.loadUrl(nnewsBean.getBbsurl());
			webViewShanxi.setVisibility(View.VISIBLE);
			rlNewdetailBottom.setVisibility(View.GONE);
			btnRightComment.setVisibility(View.GONE);
			rldiscuz.setVisibility(View.VISIBLE);
		} else {
			// These are substring tests on the id strings. A match on either one shows the welfare
			// bar instead of the normal bottom bar.
			if (nnewsBean.getNewstypeid() != null && (nnewsBean.getNewstypeid().contains("11"))) {// 有福利
				rlFuliJoin.setVisibility(View.VISIBLE);
			} else if (nnewsBean.getNewsclassid() != null && (nnewsBean.getNewsclassid().contains("64"))) {// 有福利
				rlFuliJoin.setVisibility(View.VISIBLE);
			} else {
				rlNewdetailBottom.setVisibility(View.VISIBLE);
			}

			// Parsed before initNewsContent, because a vote tag inside the body needs voteBean and
			// votecontentList to be ready.
			if (UtilTools.getJSONString("vote", jsonObject) != null) {
				JSONObject jsonObjectVote = new JSONObject(UtilTools.getJSONString("vote", jsonObject));
				votecontentList = UtilTools.getListFromJSONArray(jsonObjectVote.getJSONArray("list"), new NOptionBean(), NOptionBean.class);
				voteBean = UtilTools.getBeanFromJSONObject(jsonObjectVote, NVoteBean.class);
			}
			// Also parsed before the body, because picture tags in AddContentView index this list.
			if (nnewsBean.getNewspicurl() != null && !nnewsBean.getNewspicurl().equals("")) {
				// 解析图片列表
				newsPicslist = UtilTools.getPicUrls(nnewsBean.getNewspictitle(), nnewsBean.getNewspicurl(), nnewsBean.getNewspicsummary());

			}
			if (!NStringTools.isNullorEmpty(nnewsBean.getNewsvideourl())) {
				newsVideolist = UtilTools.getVideoUrls(nnewsBean.getNewsvideourl());
			}
			// Must run after the lists are parsed and before the header media checks below, since
			// a video tag in the body clears isHasVideo.
			initNewsContent(nnewsBean);// 初始化内容
			// The server title replaces the intent title, which may be empty for in-body links.
			// Comments, sharing and the gallery use this value.
			newsTitle = nnewsBean.getNewstitle();
			tvNewsTitle.setText(nnewsBean.getNewstitle());

			tvNewsCreateTime.setText(DateHelper.getNewsTime(nnewsBean.getCreatetime()));
			if (!NStringTools.isNullorEmpty(nnewsBean.getNewsfrom())) {
				tvNewsFrom.setText(nnewsBean.getNewsfrom());
			} else {
				tvNewsFrom.setText("");
			}
			if (!NStringTools.isNullorEmpty(nnewsBean.getEditor())) {
				tvNewsAuthor.setText("编辑： " + nnewsBean.getEditor());
			} else {
				tvNewsAuthor.setVisibility(View.GONE);
			}

			// 评论总数
			if (nnewsBean.getCommentnum() == null) {
				btnRightCommentNum.setText("0");
			} else {
				btnRightCommentNum.setText("" + nnewsBean.getCommentnum());
			}
			// The stored favorites are framed by commas, for example ",12,34,", so ",34," matches
			// only the whole id 34 and not 134.
			if (nnewsBean != null && nnewsBean.getId() != null) {
				String newId = nnewsBean.getId().toString();
				SharedPreferences sp = aContext.getSharedPreferences(CommonData.SPNEWSSTORE, Context.MODE_PRIVATE);
				String ids = sp.getString(CommonData.SP_IDS, null);
				if (ids != null) {
					if (ids.contains("," + newId + ",")) {
						cbFavorite.setChecked(true);
						cbFuliFavorite.setChecked(true);
					} else {
						cbFavorite.setChecked(false);
						cbFuliFavorite.setChecked(false);
					}
				} else {
					cbFavorite.setChecked(false);
					cbFuliFavorite.setChecked(false);
				}
			}
			// Header media: with a video, one picture becomes the video cover, and with more the
			// second picture goes above and the first is the cover. Without a video, the first
			// picture is shown.
			if (newsPicslist != null && newsPicslist.size() > 0) {// 至少一张图片
				if (isHasVideo && newsVideolist != null && newsVideolist.size() > 0) {// 有视频
					rlplayview.setVisibility(View.VISIBLE);
					// With one picture and a video, the picture appears only as the video cover,
					// and ivNewsPic stays as the layout left it.
					if (newsPicslist.size() == 1) {// 只有一张
						if (showPic)
							imageLoader.displayImage(((NewsPictureBean) newsPicslist.get(0)).getUrl(), ivPlayVideoPic, optionstoppic);
					} else if (newsPicslist.size() > 1) {
						if (showPic) {
							imageLoader.displayImage(((NewsPictureBean) newsPicslist.get(1)).getUrl(), ivNewsPic, optionstoppic);
							imageLoader.displayImage(((NewsPictureBean) newsPicslist.get(0)).getUrl(), ivPlayVideoPic, optionstoppic);
						}
						ivNewsPic.setVisibility(View.VISIBLE);
						if (!NStringTools.isNullorEmpty(((NewsPictureBean) newsPicslist.get(0)).getTitle())) {
							tvPicfirstDescription.setText(((NewsPictureBean) newsPicslist.get(0)).getTitle());
							tvPicfirstDescription.setVisibility(View.VISIBLE);
						}
					}

				} else {// 没有视频
					if (newsPicslist.size() == 1) {// 只有一张

						if (showPic)
							imageLoader.displayImage(((NewsPictureBean) newsPicslist.get(0)).getUrl(), ivNewsPic, optionstoppic);

					} else if (newsPicslist.size() > 1) {
						if (showPic) {
							imageLoader.displayImage(((NewsPictureBean) newsPicslist.get(0)).getUrl(), ivNewsPic, optionstoppic);

						}
					}
					// Shown for one or more pictures even when showPic is false, in which case no
					// image is requested.
					ivNewsPic.setVisibility(View.VISIBLE);
					if (!NStringTools.isNullorEmpty(((NewsPictureBean) newsPicslist.get(0)).getTitle())) {
						tvPicfirstDescription.setText(((NewsPictureBean) newsPicslist.get(0)).getTitle());
						tvPicfirstDescription.setVisibility(View.VISIBLE);
					}
				}
			}

			// 获取评论列表
			JSONObject params = new JSONObject();
			try {

				params.put("newsid", newsId);
				params.put("isnotify", notifyFlag);
				params.put("pageindex", 1);
				params.put("pagesize", 3);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new GetCommentlist().execute(params);
			// 直播不显示相关新闻
			if (flag == 0) {
				// Sent for ordinary news only; live news calls with flag 1.
				JSONObject params1 = new JSONObject();
				try {

					params1.put("newsid", newsId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				new GetRelatedNewslist().execute(params1);
			}
		}

	}

	/**
	 * 加载内容
	 * 
	 * @param newsBean
	 */
	private void initNewsContent(NNewsBean newsBean) {

		// The return value of AddContentView is not needed here, since it adds its views straight
		// to llnewsContent.
		AddContentView(newsBean.getContent());

	}

	@SuppressLint("NewApi")
	private String AddContentView(String otherstr) {
		String s;
		int indexStart = 0;
		// Content is split at the first "{$mark:" tag: the text before it, the tag itself, and the
		// rest, which is handled by a recursive call.
		int indexMarkStart = otherstr.indexOf("{$mark:");

		if (indexMarkStart != -1) {
			// 图片标签分割
			String temp = otherstr.substring(indexStart, indexMarkStart);
			String other = otherstr.substring(indexMarkStart, otherstr.length());
			// other starts at indexMarkStart and temp.length() equals indexMarkStart, so this maps
			// back to otherstr just past "$}". Example: "ab{$mark:pic0$}cd" gives 11+2+2 = 15,
			// markstr "{$mark:pic0$}" and the rest "cd".
			int indexMarkEnd = other.indexOf("$}") + temp.length() + "$}".length();// 属性标签结束地址
			String markstr = otherstr.substring(indexMarkStart, indexMarkEnd);// 获取标签内容

			String otherresult = otherstr.substring(indexMarkEnd, otherstr.length());// 另外的内容
			if (temp != null) {
				// The text before the tag gets its own WebView, also when that text is empty.
				View view = mInflater.inflate(R.layout.newsdetail_content_webview, null);
				WebView webView = (WebView) view.findViewById(R.id.mywebView);
				webView.setBackgroundColor(Color.TRANSPARENT); // 背景色透明

				webView.setBackgroundResource(R.color.content_bg);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// From API 11, software rendering is set on each content WebView.
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				// The base URL makes the bare ids that ReplaceNewsMark writes into href resolve
				// under it, which the link handler below depends on.
				webView.loadDataWithBaseURL(NEWS_LINK_BASE, ReplaceNewsMark(temp), "text/html", "UTF-8", null);

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// ReplaceNewsMark puts the id of the "{$news:...$}" tag into href, and the
						// WebView resolves it against the base URL, so the id that follows the
						// base is passed on as the news id of a new NewsDetailActivity. Any other
						// link opens in the browser. The title is an empty string so that
						// initData's toString() does not run on null.
						if (!url.startsWith(NEWS_LINK_BASE)) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
						Intent intent = new Intent(aContext, NewsDetailActivity.class);
						intent.putExtra(CommonData.INTENT_NEWS_ID, url.substring(NEWS_LINK_BASE.length()));
						intent.putExtra(CommonData.INTENT_NEWS_TITLE, "");
						// 跳转到新闻详情
						startActivity(intent);
						return true;
					}
				});
				webView.setBackgroundResource(R.color.content_bg);
				llnewsContent.addView(view);
			}

			// 判断标签类型
			if (markstr != null) {
				if (markstr.contains("mark:pic")) {// 图片标签
					// The picture index sits between the "c" of "pic" and the closing "$": in
					// "{$mark:pic0$}" start is 10 and end 11, so the index is "0", read from zero.
					int start = markstr.indexOf("c") + 1;
					int end = markstr.lastIndexOf("$");
					View picview = mInflater.inflate(R.layout.newsdetail_content_pic, null);
					ImageView markImage = (ImageView) picview.findViewById(R.id.ivNewsPic);// 图片
					ImageView ivNewsPicGif = (ImageView) picview.findViewById(R.id.ivNewsPicGif);// 图片
					TextView markText = (TextView) picview.findViewById(R.id.tvPicfirstDescription);// 标签
					// 图片序号在列表范围内
					if (newsPicslist.size() - 1 >= Integer.valueOf(markstr.substring(start, end))) {
						if (showPic)
							imageLoader.displayImage(((NewsPictureBean) newsPicslist.get(Integer.valueOf(markstr.substring(start, end)))).getUrl(), markImage, optionstoppic);

						if (((NewsPictureBean) newsPicslist.get(Integer.valueOf(markstr.substring(start, end)))).getTitle() != null && !((NewsPictureBean) newsPicslist.get(Integer.valueOf(markstr.substring(start, end)))).getTitle().equals("")) {
							markText.setVisibility(View.VISIBLE);
							markText.setText(((NewsPictureBean) newsPicslist.get(Integer.valueOf(markstr.substring(start, end)))).getTitle());
						} else {
							markText.setVisibility(View.GONE);
						}
						// A URL ending in ".gif" shows the extra marker view on the picture.
						if (((NewsPictureBean) newsPicslist.get(Integer.valueOf(markstr.substring(start, end)))).getUrl().endsWith(".gif")) {
							ivNewsPicGif.setVisibility(View.VISIBLE);
						}
						llnewsContent.addView(picview);

						// 图片标签点击事件
						markImage.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent mIntent = new Intent(aContext, ShowPicsActivity.class);
								mIntent.putExtra(CommonData.INTENT_NEWS_ID, newsId);
								mIntent.putExtra(CommonData.INTENT_NEWS_TITLE, newsTitle);
								mIntent.putExtra(CommonData.INTENT_PICS, (Serializable) newsPicslist);
								// Passes the tapped picture's index so the gallery opens on it
								// rather than on the first picture.
								mIntent.putExtra(CommonData.INTENT_PICSSELECT, Integer.valueOf(markstr.substring(start, end)));
								mIntent.putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_NEWDETAIL);
								mIntent.putExtra(CommonData.INTENT_NEWS_CNWESTNEWSURL, cnwestnewsurl);
								startActivity(mIntent);
							}
						});
					}
				}
				if (markstr.contains("mark:video")) {// 视频标签,有视频则不显示头图视频
					isHasVideo = false;
					// The video number lies between the "o" of "video" and the last comma, and the
					// cover URL between that comma and the last "$". Example:
					// "{$mark:video1,pic.jpg$}" gives number "1" and cover "pic.jpg".
					int start = markstr.indexOf("o") + 1;
					int end = markstr.lastIndexOf(",");
					int endall = markstr.lastIndexOf("$");
					String.valueOf(markstr.substring(start, end));
					String videoPicUrl = markstr.substring(end + 1, endall);
					View videoview = mInflater.inflate(R.layout.newsdetail_content_pic, null);
					ImageView markImage = (ImageView) videoview.findViewById(R.id.ivNewsPic);// 视频图片
					ImageButton ibPicPlayVideo = (ImageButton) videoview.findViewById(R.id.ibPicPlayVideo);// 图片
					ibPicPlayVideo.setVisibility(View.VISIBLE);
					// The number counts from 1, so it passes while it is at most the list size,
					// and the players below read entry number - 1.
					if (newsVideolist != null)
						if (Integer.valueOf(markstr.substring(start, end)) <= newsVideolist.size()) {
							if (showPic) {
								imageLoader.displayImage(videoPicUrl, markImage, optionstoppic);
							}

							llnewsContent.addView(videoview);
							// 视频播放
							markImage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {

									if (newsVideolist != null)
										if (Integer.valueOf(markstr.substring(start, end)) <= newsVideolist.size()) {
											// Several URLs joined by "{$}" are re-parsed and the
											// tagged one is played; a single URL field is played
											// as it is.
											if (nnewsBean.getNewsvideourl().contains("{$}")) {
												newsVideolist = UtilTools.getVideoUrls(nnewsBean.getNewsvideourl());
												JumpTools.JumpToPlayVideo(aContext, ((NewsVideoBean) newsVideolist.get(Integer.valueOf(markstr.substring(start, end)) - 1)).getUrl(), newsTitle);
											} else {
												JumpTools.JumpToPlayVideo(aContext, nnewsBean.getNewsvideourl(), newsTitle);

											}
										}
								}
							});
							ibPicPlayVideo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									if (newsVideolist != null)
										if (Integer.valueOf(markstr.substring(start, end)) <= newsVideolist.size()) {
											if (nnewsBean.getNewsvideourl().contains("{$}")) {
												newsVideolist = UtilTools.getVideoUrls(nnewsBean.getNewsvideourl());
												JumpTools.JumpToPlayVideo(aContext, ((NewsVideoBean) newsVideolist.get(Integer.valueOf(markstr.substring(start, end)) - 1)).getUrl(), newsTitle);
											} else {
												JumpTools.JumpToPlayVideo(aContext, nnewsBean.getNewsvideourl(), newsTitle);

											}
										}
								}
							});
						}
				}
				// Builds the vote block at the tag's place in the body; initVoteData returns
				// without adding anything when the article has no vote data.
				if (markstr.contains("mark:vote")) {
					initVoteData(voteBean, votecontentList);
				}
			}

			// Recursion consumes one tag per call until no tag is left. That final call takes the
			// else branch and returns null, so every call returns null.
			s = AddContentView(otherresult);
		} else {
			// The text after the last tag, or the whole body when it has no tag, becomes the last
			// WebView.
			if (otherstr != null) {
				View view = mInflater.inflate(R.layout.newsdetail_content_webview, null);
				WebView webView = (WebView) view.findViewById(R.id.mywebView);
				webView.setBackgroundColor(Color.TRANSPARENT); // 背景色透明

				webView.setBackgroundResource(R.color.content_bg);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}

				webView.loadDataWithBaseURL(NEWS_LINK_BASE, ReplaceNewsMark(otherstr), "text/html", "UTF-8", null);

				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Same routing as in the WebView above: base-URL links open another detail
						// page, and any other link goes to an outside viewer.
						if (!url.startsWith(NEWS_LINK_BASE)) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							return true;
						}
						Intent intent = new Intent(aContext, NewsDetailActivity.class);
						intent.putExtra(CommonData.INTENT_NEWS_ID, url.substring(NEWS_LINK_BASE.length()));
						intent.putExtra(CommonData.INTENT_NEWS_TITLE, "");
						// 跳转到新闻详情
						startActivity(intent);
						return true;
					}
				});
				webView.setBackgroundResource(R.color.content_bg);
				llnewsContent.addView(view);
			}

			s = null;
		}
		return s;
	}

	// 新闻标签转换为链接
	private String ReplaceNewsMark(String str) {

		// 通过正则表达式获取新闻标签
		Pattern pattern = Pattern.compile("(\\{\\$news:(.+?)\\$\\})");
		// Prepares one body segment as a full HTML page and turns "{$news:title,id$}" tags into
		// links.
		String temp = str;
		// Only the first leading newline is dropped, so a segment that follows a tag does not
		// start with an empty line.
		if (temp.startsWith("\n"))
			temp = temp.replaceFirst("\n", "");
		// Whitespace is converted before the HTML wrapper is added, so the spaces inside the
		// wrapper and the link markup stay untouched.
		temp = temp.replace("\r\n", "<br>").replace("\n", "<br>").replace("\t", "&nbsp;&nbsp;").replace(" ", "&nbsp;");
		// 完整的Content
		temp = "<html> \n" + "<head> \n" + "<style type=\"text/css\"> \n" + "body {text-align:left; color:'#212121';line-height:1.5;letter-spacing:0.5px;}\n" + "</style> \n" + "</head> \n" + "<body><font size='" + fontsize + "' color='#212121'" + "face=微软雅黑>" + temp + "</font></body> \n" + " </html>";

		// The matcher scans the wrapped text as it was at this point. Replacements build new
		// strings, so they do not affect the scan.
		Matcher matcher = pattern.matcher(temp);
		List<String> list = new LinkedList<String>();
		while (matcher.find()) {
			// String.replace swaps every copy of a tag at once, so a tag seen again is skipped.
			if (!list.contains(matcher.group())) {
				/** 新闻标签实例 {$news:标题, 地址id$} */
				int start = matcher.group().indexOf(":") + 1;
				int end = matcher.group().lastIndexOf("$");
				// Example: "{$news:Weather,123$}" gives the title "Weather" and the id "123",
				// which becomes the href. A comma inside the title would move the split.
				String[] arrystr = matcher.group().substring(start, end).split(",");
				// 文字内容转换成链接
				temp = temp.replace(matcher.group(), "<a style=\"color:  #006dd2;TEXT-DECORATION:none;\" href=\"" + arrystr[1] + "\">" + arrystr[0] + "</a>");
			}
			list.add(matcher.group());
		}
		return temp;
	}

	/**
	 * 初始化调查
	 * 
	 * @param votebean
	 * @param voteContentList
	 */
	private void initVoteData(final NVoteBean votebean, final List<BaseBean> voteContentList) {
		// Nothing is added when the article has no vote or no options, so a vote tag without data
		// leaves no gap.
		if (votebean == null || voteContentList == null) {
			return;
		}

		View voteView = mInflater.inflate(R.layout.vote_more, null);
		contentlv = (ListViewInScroll) voteView.findViewById(R.id.contentlv);
		TextView voteTitle = (TextView) voteView.findViewById(R.id.voteTitle);
		btnvoteSubmit = (Button) voteView.findViewById(R.id.btnvoteSubmit);
		voteTitle.setText(votebean.getTitle());
		// 是否可以多选
		if (votebean.getIsmultiple() == 1) {
			btnvoteSubmit.setVisibility(View.VISIBLE);
		} else {
			btnvoteSubmit.setVisibility(View.GONE);
		}
		// Single-choice votes send on a tap and have no submit button. Multiple-choice votes
		// collect checkboxes and send through btnvoteSubmit.
		contentAdapter = new VoteContentAdapter(voteContentList, votebean.getIsmultiple());

		contentlv.setAdapter(contentAdapter);

		// The list sits inside a ScrollView, so its height is set from its rows to show every
		// option.
		ViewTools.setListViewHeightBasedOnChildren(contentlv);
		llnewsContent.addView(voteView);
		contentlv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// For multiple choice, a tap only toggles the checkbox and stores its state in the
				// adapter's map under the row position.
				if (votebean.getIsmultiple() == 1) {
					CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxVote);
					checkBox.toggle();
					contentAdapter.map.put(position, checkBox.isChecked());
				} else {
					/* 参数 */
					JSONObject params = new JSONObject();

					((NOptionBean) voteContentList.get(position)).setVotenum(((NOptionBean) voteContentList.get(position)).getVotenum() + 1);
					// The tapped option's count was raised just above, so the list shows the new
					// count before the server answers.
					contentAdapter.notifyDataSetChanged();

					try {

						params.put("voteid", votebean.getId());
						params.put("optionids", ((NOptionBean) voteContentList.get(position)).getId());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new AddVoteService().execute(params);
				}

			}
		});
		btnvoteSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String optionids = null;
				// Positions are joined in order. Example: rows 0 and 2 checked with option ids 7
				// and 9 give "7,9", and both local counts go up by one.
				for (int i = 0; i < contentAdapter.map.size(); i++) {
					if (contentAdapter.map.get(i)) {
						optionids = (optionids == null ? "" : optionids + ",") + ((NOptionBean) voteContentList.get(i)).getId();
						((NOptionBean) voteContentList.get(i)).setVotenum(((NOptionBean) voteContentList.get(i)).getVotenum() + 1);
					}
				}
				// Nothing checked leaves optionids null, so only a toast is shown and nothing is
				// sent.
				if (optionids == null) {
					ViewTools.showShortToast(aContext, "请您选择投票选项");
				} else {
					/* 参数 */
					JSONObject params = new JSONObject();
					try {

						params.put("voteid", votebean.getId());
						params.put("optionids", optionids);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					new AddVoteService().execute(params);

				}

			}
		});
		// A vote this device already sent shows the results at once and disables further voting.
		if (isVoted(false, voteBean.getId() + "")) {
			contentlv.setEnabled(false);
			btnvoteSubmit.setVisibility(View.GONE);
			isShowPercent = true;
			contentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Both checkboxes share one store, so bindNews sets both from the same favorites check.
	 */
	public void setCbFavoriteListener() {
		cbFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFavoriteClickListener(cbFavorite);
			}

		});
		cbFuliFavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setFavoriteClickListener(cbFuliFavorite);
			}

		});
	}

	public void setFavoriteClickListener(CheckBox checkbox) {
		// A CheckBox toggles before its click listener runs, so isChecked here is the new state
		// the user asked for.
		if (checkbox.isChecked()) {

			if (nnewsBean != null && nnewsBean.getId() != null) {
				String newId = nnewsBean.getId().toString();
				SharedPreferences sp = aContext.getSharedPreferences(CommonData.SPNEWSSTORE, Context.MODE_PRIVATE);
				String ids = sp.getString(CommonData.SP_IDS, null);
				if (ids != null) {
					if (ids.contains("," + newId + ",")) {
						ViewTools.showShortToast(aContext, "已经添加到收藏");
						return;
					} else {
						// Appending keeps the framing. Example: ",12,34," with 56 added becomes
						// ",12,34,56,".
						ids = ids + newId + ",";
					}
				} else {
					ids = "," + newId + ",";
				}
				SharedPreferences.Editor e = sp.edit();
				e.putString(CommonData.SP_IDS, ids);
				e.commit();
				ViewTools.showShortToast(aContext, "收藏此新闻成功");
			}

		} else {

			try {
				if (nnewsBean != null && nnewsBean.getId() != null) {
					String ids = UtilTools.getStringSharedPreferences(aContext, CommonData.SPNEWSSTORE, CommonData.SP_IDS, null);
					String idDel = nnewsBean.getId().toString();
					if (ids != null) {
						// Example: removing 34 from ",12,34,56," leaves ",12,56,". Removing the
						// last id leaves ",", which is stored as null.
						ids = ids.replace("," + idDel + ",", ",");
					}
					if (ids.equals(",")) {
						ids = null;
					}
					UtilTools.setStringSharedPreferences(aContext, CommonData.SPNEWSSTORE, CommonData.SP_IDS, ids);
					ViewTools.showShortToast(aContext, "取消收藏此新闻成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Forwards touches that reach the activity to the scroll view.
		try {
			// 调用ScrollView的onTouchEvent(event)方法
			scvMain.onTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 
	 * @param isadd
	 *            是否需要将该voteid添加到本地
	 * @param voteid
	 * @return 本地是否有该voteid
	 */
	public boolean isVoted(Boolean isadd, String voteid) {
		// Checks the device-local list of voted ids. With isadd true, an id that is not yet there
		// is appended in the same comma-framed format.
		SharedPreferences sp = aContext.getSharedPreferences(CommonData.SPVOTE, Context.MODE_PRIVATE);
		String ids = sp.getString(CommonData.SPVOTE_IDS, null);
		if (ids != null) {
			if (ids.contains("," + voteid + ",")) {
				return true;

			} else {
				ids = ids + voteid + ",";
			}
		} else {
			ids = "," + voteid + ",";
		}
		if (isadd) {
			SharedPreferences.Editor e = sp.edit();
			e.putString(CommonData.SPVOTE_IDS, ids);
			e.commit();
		}
		return false;
	}

	/**
	 * 
	 * @param isadd
	 *            是否需要将该newsid添加到本地
	 * @param newsid
	 * @return 本地是否有该newsid
	 */
	public boolean isLottery(Boolean isadd, String newsid) {
		// Same scheme as isVoted, but keyed by news id in the lottery store.
		SharedPreferences sp = aContext.getSharedPreferences(CommonData.SPLOTTERY, Context.MODE_PRIVATE);
		String ids = sp.getString(CommonData.SPLOTTERY_IDS, null);
		if (ids != null) {
			if (ids.contains("," + newsid + ",")) {
				return true;

			} else {
				ids = ids + newsid + ",";
			}
		} else {
			ids = "," + newsid + ",";
		}
		if (isadd) {
			SharedPreferences.Editor e = sp.edit();
			e.putString(CommonData.SPLOTTERY_IDS, ids);
			e.commit();
		}
		return false;
	}

	private void Share(boolean isFuli) {
		// Nothing is shared before the article has loaded.
		if (nnewsBean == null) {
			return;
		}
		String sharedContent = "";
		String limitedSummary = "";
		if (nnewsBean != null && nnewsBean.getSummary() != null) {

			// 限定显示新闻摘要字数
			limitedSummary = nnewsBean.getSummary();
			// Summaries longer than 10 characters are cut to 10 and followed by "...".
			if (limitedSummary != null && limitedSummary.length() > 10) {
				limitedSummary = limitedSummary.substring(0, 10);
				limitedSummary += "...";
			}

		}

		// Placeholders of the form "{$}name{$}" are replaced, and a missing field becomes empty.
		// The welfare share always leaves the summary empty.
		if (sampleShare != null && !sampleShare.equals("")) {
			if (isFuli) {
				sharedContent = sampleShare.replace("{$}title{$}", nnewsBean.getNewstitle() == null ? "" : nnewsBean.getNewstitle()).replace("{$}summary{$}", "").replace("{$}createtime{$}", nnewsBean.getCreatetime() == null ? "" : nnewsBean.getCreatetime()).replace("{$}newsfrom{$}", nnewsBean.getNewsfrom() == null ? "" : nnewsBean.getNewsfrom()).replace("{$}editor{$}", nnewsBean.getEditor() == null ? "" : nnewsBean.getEditor()).replace("{$}author{$}", nnewsBean.getAuthor() == null ? "" : nnewsBean.getAuthor()).replace("{$}newsurl{$}", nnewsBean.getCnwestnewsurl() == null ? "" : nnewsBean.getCnwestnewsurl());

			} else {
				sharedContent = sampleShare.replace("{$}title{$}", nnewsBean.getNewstitle() == null ? "" : nnewsBean.getNewstitle()).replace("{$}summary{$}", nnewsBean.getSummary() == null ? "" : limitedSummary).replace("{$}createtime{$}", nnewsBean.getCreatetime() == null ? "" : nnewsBean.getCreatetime()).replace("{$}newsfrom{$}", nnewsBean.getNewsfrom() == null ? "" : nnewsBean.getNewsfrom()).replace("{$}editor{$}", nnewsBean.getEditor() == null ? "" : nnewsBean.getEditor()).replace("{$}author{$}", nnewsBean.getAuthor() == null ? "" : nnewsBean.getAuthor()).replace("{$}newsurl{$}", nnewsBean.getCnwestnewsurl() == null ? "" : nnewsBean.getCnwestnewsurl());

			}

		} else {
			if (isFuli) {
				// Without a template, the text is built from the title, the short summary for
				// normal shares, and the client download address.
				sharedContent = "#第1新闻#" + nnewsBean.getNewstitle() + "\r\n" + "第1新闻客户端下载地址:" + CommonRequestUrl.CLIENTDOWNLOADURL;
			} else {
				sharedContent = "#第1新闻#" + nnewsBean.getNewstitle() + "\r\n" + limitedSummary + "\r\n" + "第1新闻客户端下载地址:" + CommonRequestUrl.CLIENTDOWNLOADURL;

			}
		}
		if (sharedContent == null) {
			ViewTools.showShortToast(aContext, "未获取到新闻信息");
		} else {
			showShare(false, null, nnewsBean, sharedContent);

		}

	}

	/**
	 * 调用sharesdk 分享按钮
	 * 
	 * @param silent
	 *            是否启用快捷分享
	 * @param platform
	 *            分享的平台
	 * @param bean
	 *            分享的新闻bean
	 * @param sharedContent
	 *            分享文本
	 **/
	private void showShare(boolean silent, String platform, NNewsBean bean, String sharedContent) {
		// The image is taken from the first URL in the picture field. A copy in the image loader's
		// disc cache is also given as a local file path.
		File discCache = null;
		// 获取图片路径
		String url = bean.getNewspicurl();
		List<String> picstrs;
		if (url != null && !url.equals("")) {
			// The picture field can hold several URLs joined by "{$}"; only the first is used.
			picstrs = NStringTools.nSplit(url, "{$}");

			if (picstrs != null && picstrs.size() > 0) {
				url = picstrs.get(0);
			} else {
				url = null;
			}

		}

		if (url != null && !url.equals("")) {
			try {
				discCache = DiscCacheUtil.findInCache(url, ImageLoader.getInstance().getDiscCache());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		final OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		String newstitle = bean.getNewstitle();
		// Titles longer than 29 characters are cut to 25 and followed by "...". Example: a
		// 30-character title becomes 25 characters plus "...".
		if (newstitle != null && newstitle.length() > 29) {
			newstitle = newstitle.substring(0, 25);
			newstitle += "...";
		}
		// title标题，印象笔记、邮箱、信息、微信、人人网、QQ和QQ空间使用
		oks.setTitle(newstitle);

		// text是分享文本，所有平台都需要这个字段
		oks.setText(sharedContent);

		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment("来自第1新闻客户端");

		// 启用图片路径
		if (discCache != null) {
			oks.setImagePath(discCache.getAbsolutePath());
		}
		// Without an article picture, the shared logo URL is used so the share always carries an
		// image.
		if (url != null && !url.equals("")) {
			// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
			oks.setImageUrl(url);

		} else {
			// 默认地址
			oks.setImageUrl(CommonRequestUrl.sharedLogoUrl);
		}
		if (bean.getCnwestnewsurl() != null && !bean.getCnwestnewsurl().equals("")) {
			// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
			oks.setUrl(bean.getCnwestnewsurl());

			// url仅在微信（包括好友和朋友圈）中使用
			oks.setTitleUrl(bean.getCnwestnewsurl());
		} else {
			// Without an article URL, a fixed site address fills both link fields.
			oks.setUrl("http://www.news-portal.example/");
			oks.setTitleUrl("http://www.news-portal.example/");
		}

		// 获取坐标位置
		String latitude = LocationHelper.getLatitude();
		String longitude = LocationHelper.getLongitude();
		// Location is attached only when both coordinates are known; each is parsed from its
		// string form.
		if (latitude != null && longitude != null) {
			// location是分享时的地理位置
			oks.setLatitude(Float.parseFloat(latitude));
			oks.setLongitude(Float.parseFloat(longitude));
		}

		// 快捷分享
		oks.setSilent(silent);

		if (platform != null) {
			// platform是要分享到的平台
			oks.setPlatform(platform);
		}

		// Results come back through onComplete, onError and onCancel on this activity.
		oks.setCallback(this);
		oks.show(this);

	}

	/*
	 * 拦截返回键
	 * 
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always starts the main screen through UtilTools.startApp and closes this page, and
		// the key is then still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			UtilTools.startApp(aContext, MainActivity.class.getName(), "com.solsano.sxfnandroid", "com.solsano.sxfnandroid.ui.AppGuideActivity");
			aContext.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 内容适配器
	 * 
	 * 
	 */
	private class VoteContentAdapter extends BaseAdapter {
		/**
		 * Holds the vote options. map keeps checkbox states by row position, because getView
		 * builds every row new.
		 */
		private List<BaseBean> list;
		private int multi;// 1多选
		// 用来控制CheckBox的选中状况
		private Map<Integer, Boolean> map;

		public VoteContentAdapter(List<BaseBean> list, int multi) {
			this.multi = multi;
			this.list = list;
			// Every position starts unchecked, so btnvoteSubmit's loop can read map.get(i) for
			// every row.
			map = new HashMap<Integer, Boolean>();
			for (int i = 0; i < list.size(); i++) {
				map.put(i, false);
			}
		}

		@Override
		public int getCount() {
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
		public View getView(int position, View view, ViewGroup parent) {
			// A new row is inflated on every call and the recycled view is ignored, so the row
			// state always comes from map and isShowPercent.
			view = mInflater.inflate(R.layout.item_vote_content, null, false);
			LinearLayout llvoteContent = (LinearLayout) view.findViewById(R.id.llvoteContent);
			CheckBox checkBoxVote = (CheckBox) view.findViewById(R.id.checkBoxVote);
			TextView tvVoteContent = (TextView) view.findViewById(R.id.tvVoteContent);
			RelativeLayout llpercent = (RelativeLayout) view.findViewById(R.id.llpercent);
			TextProgressBar percent_progress = (TextProgressBar) view.findViewById(R.id.percent_progress);
			// 显示投票百分比
			if (isShowPercent) {
				llpercent.setVisibility(View.VISIBLE);
				checkBoxVote.setVisibility(View.GONE);
				llvoteContent.setBackgroundResource(R.color.white);
			} else {
				llpercent.setVisibility(View.GONE);
				// 单选和多选
				if (multi == 1) {
					checkBoxVote.setVisibility(View.VISIBLE);
				} else {
					checkBoxVote.setVisibility(View.GONE);
				}
			}
			tvVoteContent.setText((position + 1) + "." + ((NOptionBean) list.get(position)).getTitle());

			// Percentages use the sum of all counts, and a sum of 0 becomes 1 to avoid division by
			// zero. Example: counts 3, 1 and 0 give 75.0%, 25.0% and 0%, with bars at 75 and 25.
			int votenumall = 0;
			for (int i = 0; i < list.size(); i++) {
				votenumall += ((NOptionBean) list.get(i)).getVotenum();
			}
			if (votenumall == 0) {
				votenumall = 1;
			}
			percent_progress.setTextSize(18);
			if (((NOptionBean) list.get(position)).getVotenum() == 0) {
				percent_progress.setProgress(0);
				percent_progress.setText(0 + "%");
			} else {
				percent_progress.setProgress(((NOptionBean) list.get(position)).getVotenum() * 100 / votenumall);
				percent_progress.setText(new DecimalFormat("#.0").format(((NOptionBean) list.get(position)).getVotenum() * 100.0 / votenumall) + "%");
			}
			checkBoxVote.setChecked(map.get(position));
			return view;
		}

	}

	/**
	 * Result codes shared by the submit services here: "1" success, "2" a message from the server,
	 * "3" a server error. A null result shows nothing.
	 */
	private class AddVoteService extends AddVoteServiceRequest {
		public AddVoteService() {
			super(aContext, new RequestServerListener() {
				@Override
				public void onRequestServerBegin() {
					progressDialog = ViewTools.showLoading(aContext, "正在投票...");

				}

				@Override
				public void onRequestServerEnd(Object result) {
					progressDialog.dismiss();
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								ViewTools.showShortToast(aContext, "投票成功");

								contentlv.setEnabled(false);
								btnvoteSubmit.setVisibility(View.GONE);
								isShowPercent = true;

								contentAdapter.notifyDataSetChanged();
								// Recorded only after the server accepts the vote, so the results
								// view returns when the page is opened again.
								isVoted(true, voteBean.getId() + "");
							}
							if (UtilTools.getJSONString("result", jsonObject).equals("2")) {

								ViewTools.showShortToast(aContext, jsonObject.getString("message"));

							}
							if (UtilTools.getJSONString("result", jsonObject).equals("3")) {
								ViewTools.showShortToast(aContext, "服务器错误");

							}
						} catch (Exception e) {
							ViewTools.showShortToast(aContext, "投票失败,请检查网络");
							e.printStackTrace();
						}
					}
				}
			});

		}

	}

	/*
	 * 新闻福利 提交
	 */
	private class AddGiftService extends AddGiftServiceRequest {

		public AddGiftService() {
			super(aContext, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					progressDialog = ViewTools.showLoading(aContext, "参与...");
				}

				@Override
				public void onRequestServerEnd(Object result) {
					progressDialog.dismiss();
					// The button is re-enabled on every answer, so a failed try can be repeated.
					btnJoinCommit.setClickable(true);
					// 判断result是否为空
					if (result != null) {
						try {

							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {// 成功
								// Records the news id in the welfare store, so the joined check
								// then stops another try from this device.
								UtilTools.isGift(aContext, true, newsId);
								// Shows the points spent from "changepoint" and stores the new
								// balance from "point". A missing or non-numeric value throws and
								// leads to the failure toast.
								ViewTools.showLongToast(aContext, "消耗" + Integer.parseInt(jsonObject.getString("changepoint")) + "实惠豆");
								// 在本地更新实惠豆
								UserInfoTools.updatePoint(aContext, Integer.parseInt(jsonObject.getString("point")));
							}
							if (UtilTools.getJSONString("result", jsonObject).equals("2")) {

								ViewTools.showShortToast(aContext, UtilTools.getJSONString("message", jsonObject));

							}
							if (UtilTools.getJSONString("result", jsonObject).equals("3")) {
								// 服务器错误
								ViewTools.showShortToast(aContext, "服务器错误");

							}
						} catch (Exception e) {
							ViewTools.showShortToast(aContext, "参与失败,请检查网络");
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/*
	 * 新闻订购 提交
	 */
	private class AddGroupService extends AddGroupRequest {

		public AddGroupService() {
			super(aContext, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					progressDialog = ViewTools.showLoading(aContext, "参与订购...");
				}

				@Override
				public void onRequestServerEnd(Object result) {
					progressDialog.dismiss();
					btnOrderCommit.setClickable(true);
					// 判断result是否为空
					if (result != null) {
						try {

							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {// 成功
								// On success the form closes and its fields are cleared. On any
								// other answer the form keeps its input.
								includeOrder.setVisibility(View.GONE);
								ViewTools.showShortToast(aContext, "参与订购成功");
								orderName.setText("");
								orderPhone.setText("");
								orderAddress.setText("");
							}
							if (UtilTools.getJSONString("result", jsonObject).equals("2")) {

								ViewTools.showShortToast(aContext, UtilTools.getJSONString("message", jsonObject));

							}
							if (UtilTools.getJSONString("result", jsonObject).equals("3")) {
								// 服务器错误
								ViewTools.showShortToast(aContext, "服务器错误");

							}
						} catch (Exception e) {
							ViewTools.showShortToast(aContext, "参与订购失败,请检查网络");
							e.printStackTrace();
						}
					}
				}
			});
		}

	}

	/**
	 * 抽奖提交
	 * 
	 * 
	 */
	private class AddLotteryService extends AddLotteryServiceRequest {

		public AddLotteryService() {
			super(aContext, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					progressDialog = ViewTools.showLoading(aContext, "参与抽奖...");
				}

				@Override
				public void onRequestServerEnd(Object result) {
					progressDialog.dismiss();
					btnLotteryCommit.setClickable(true);
					// 判断result是否为空
					if (result != null) {
						try {

							JSONObject jsonObject = (JSONObject) result;
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {// 成功
								includeLottery.setVisibility(View.GONE);
								ViewTools.showShortToast(aContext, "参与抽奖成功");
								// The news id is stored only on success, so the joined check then
								// blocks another entry.
								isLottery(true, newsId);
								UtilTools.switchForFeeds(aContext, true);
							}
							if (UtilTools.getJSONString("result", jsonObject).equals("2")) {

								ViewTools.showShortToast(aContext, UtilTools.getJSONString("message", jsonObject));

							}
							if (UtilTools.getJSONString("result", jsonObject).equals("3")) {
								// 服务器错误
								ViewTools.showShortToast(aContext, "服务器错误");

							}
						} catch (Exception e) {
							ViewTools.showShortToast(aContext, "参与抽奖失败,请检查网络");
							e.printStackTrace();
						}
					}
				}
			});

		}
	}

	/**
	 * 添加评论
	 * 
	 * 
	 */
	private class AddOneComment extends AddCommentRequest {

		public AddOneComment() {
			super(aContext, new RequestServerListener() {
				@Override
				public void onRequestServerBegin() {

				}

				@Override
				public void onRequestServerEnd(Object result) {
					// Re-enabled on every answer, including a null one.
					btnAddCom.setClickable(true);
					if (result != null) {
						JSONObject jsonObject = (JSONObject) result;
						if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
							ViewTools.showShortToast(aContext, "添加评论成功");
							if (UtilTools.isLogin()) {
								// Points are added only for a logged-in user.
								PointUtil.addPoint(aContext, "留言");
							}

							includeReply.setVisibility(View.GONE);
							etComConetnt.setText("");

						}

						if (UtilTools.getJSONString("result", jsonObject).equals("2")) {
							// 显示服务器返回的提示
							ViewTools.showLongToast(aContext, UtilTools.getJSONString("message", jsonObject));
						}
						if (UtilTools.getJSONString("result", jsonObject).equals("3")) {// 服务器错误
							ViewTools.showShortToast(aContext, "服务器错误");
						}
					}

				}

			});

		}

	}

	/**
	 * 加载评论列表
	 * 
	 * 
	 */
	private class GetCommentlist extends GetCommentService {

		public GetCommentlist() {
			super(aContext, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {

				}

				@Override
				public void onRequestServerEnd(Object result) {

					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;

							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								// Each comment is added as a row at the end of moreComent. A
								// reload adds new rows after the old ones.
								List<BaseBean> commentList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NCommentBean(), NCommentBean.class);
								for (int i = 0; i < commentList.size(); i++) {
									View comment = mInflater.inflate(R.layout.new_comment_more, null);
									TextView tvComCreatetime = (TextView) comment.findViewById(R.id.tvComCreatetime);
									TextView tvFromWho = (TextView) comment.findViewById(R.id.tvFromWho);
									TextView tvComSupport = (TextView) comment.findViewById(R.id.tvComSupport);
									TextView tvComLocation = (TextView) comment.findViewById(R.id.tvComLocation);
									TextView tvComContent = (TextView) comment.findViewById(R.id.tvComContent);
									NCommentBean bean = (NCommentBean) commentList.get(i);

									tvComContent.setText(bean.getContent());
									// Shows the time since the comment was created, with "前" as
									// the suffix.
									tvComCreatetime.setText(DateHelper.cntTimeDifference(bean.getCreatetime(), "前"));
									tvFromWho.setText(bean.getName());
									if (bean.getLocation() == null || bean.getLocation().equals("")) {
										tvComLocation.setVisibility(View.GONE);
									} else {
										tvComLocation.setText(bean.getLocation());
									}

									tvComSupport.setText(bean.getSupport().toString() + "顶");
									moreComent.addView(comment);
								}
								if (commentList != null && commentList.size() > 0) {
									moreComent.setVisibility(View.VISIBLE);
								}
							} else {
								if (UtilTools.getJSONString("result", jsonObject).equals("2")) {
									// 对本新闻的评论为0
								}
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
	 * 加载相关新闻
	 * 
	 * 
	 */
	private class GetRelatedNewslist extends GetRelatedNewsService {

		public GetRelatedNewslist() {
			super(aContext, new RequestServerListener() {
				@Override
				public void onRequestServerBegin() {

				}

				@Override
				public void onRequestServerEnd(Object result) {
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;

							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								// Copied into a final local so the row listeners can use it.
								final Context context = aContext;
								List<BaseBean> newsList;
								// A success with a missing or empty list adds nothing and leaves
								// the block hidden.
								if (jsonObject.has("list") && jsonObject.getJSONArray("list").length() != 0) {
									newsList = UtilTools.getListFromJSONArray(jsonObject.getJSONArray("list"), new NNewsBean(), NNewsBean.class);
									for (int i = 0; i < newsList.size(); i++) {
										View view = mInflater.inflate(R.layout.item_newsdetail_relatednews, null);
										TextView tvRelatedNewsTitle = (TextView) view.findViewById(R.id.tvRelatedNewsTitle);
										final NNewsBean bean = (NNewsBean) newsList.get(i);
										tvRelatedNewsTitle.setText(bean.getNewstitle());
										view.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												JumpTools.JumpToShowView(context, null, bean, 0);

											}
										});
										LlRelatedNews.addView(view);
									}
									if (newsList != null && newsList.size() > 0) {
										LlRelatedNews.setVisibility(View.VISIBLE);
									}
								}
							} else {
								if (UtilTools.getJSONString("result", jsonObject).equals("2")) {
									// 无相关新闻
								}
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
	 * 加载直播新闻
	 * 
	 * 
	 */
	private class GetNotifynews extends GetNotifynewsService {

		public GetNotifynews() {
			super(aContext, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					rlloading.setVisibility(View.VISIBLE);
					ibReloading.setVisibility(View.GONE);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					rlloading.setVisibility(View.GONE);
					try {
						// A null result, a non-"1" result or a bind failure shows the reload
						// button.
						if (result != null) {
							JSONObject jsonObject = (JSONObject) result;

							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								bindNews(jsonObject, 1);
							} else {
								ibReloading.setVisibility(View.VISIBLE);
							}
						} else {
							ibReloading.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						ibReloading.setVisibility(View.VISIBLE);
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * 新闻详细
	 * 
	 * 
	 */
	private class GetNewsDetail extends GetNewsDetailService {

		public GetNewsDetail() {
			super(aContext, new RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
					rlloading.setVisibility(View.VISIBLE);
					ibReloading.setVisibility(View.GONE);
				}

				@Override
				public void onRequestServerEnd(Object result) {
					rlloading.setVisibility(View.GONE);

					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;

							// Any result other than "1", or an exception while binding, shows the
							// reload button.
							if (UtilTools.getJSONString("result", jsonObject).equals("1")) {
								bindNews(jsonObject, 0);
							} else {
								ibReloading.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							ibReloading.setVisibility(View.VISIBLE);
							e.printStackTrace();
						}
					}
				}
			});
		}
	}

	/**
	 * arg1 carries the outcome set by the share callbacks: 1 complete, 2 error, 3 cancel. Only a
	 * completed share adds points.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// 分享结果
		switch (msg.arg1) {
			case 1 :
				ViewTools.showShortToast(aContext, "分享成功");
				PointUtil.addPoint(aContext, "分享");
				break;
			case 2 :
				ViewTools.showShortToast(aContext, "分享失败");
				break;
			case 3 :
				ViewTools.showShortToast(aContext, "分享取消");
				break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		// Each callback packs the outcome code, the action and the platform into a Message for
		// handler.
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);

	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> map) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);

	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();

		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);

	}
}
