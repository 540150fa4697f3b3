/*
 * User centre: wires each row to a page, a dialog or a stored setting. onResume re-reads the login
 * user and the stored settings each time the page comes back into view, so changes made on other
 * pages show up. The font size, push and traffic-saving choices are stored in the
 * CommonData.SPSETTINGNAME preferences, and sign-in reports back through signHandler so the points
 * can be redrawn.
 */
package com.solsano.sxfnandroid.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsano.own.base.BaseActivity;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.common.PointUtil;
import com.solsano.own.tools.UtilTools;
import com.solsano.own.tools.ViewTools;
import com.solsano.own.update.UpdateManager;
import com.solsano.sxfnandroid.R;

/**
 * 用户中心：用户信息、签到、我的评论/爆料/收藏、推送记录、搜索、设置、更新、反馈、关于
 */
public class UserActivity extends BaseActivity {

	private Button btnLeft;
	private TextView tvCenterTitle;
	private TextView tvUserName;
	private TextView tvScore;
	private ImageView ivNotify;
	private TextView tvSubTypeface;
	private CheckBox cbSwitchFeeds;
	private CheckBox cbSwitchTraffic;

	/**
	 * Indexes line up with CommonStaticData.fontSizes: the label at i names the size stored at i.
	 */
	private final String[] fontNames = { "小", "中", "大" };

	// 签到结束后刷新积分
	private Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bindUser();
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.activity_user);
		btnLeft = (Button) findViewById(R.id.btnLeft);
		tvCenterTitle = (TextView) findViewById(R.id.tvCenterTitle);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvScore = (TextView) findViewById(R.id.tvScore);
		ivNotify = (ImageView) findViewById(R.id.ivNotify);
		tvSubTypeface = (TextView) findViewById(R.id.tvSubTypeface);
		cbSwitchFeeds = (CheckBox) findViewById(R.id.cbSwitchFeeds);
		cbSwitchTraffic = (CheckBox) findViewById(R.id.cbSwitchTraffic);

		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCenterTitle.setVisibility(View.VISIBLE);
		tvCenterTitle.setText("用户中心");

		findViewById(R.id.LlUserName).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (UtilTools.isLogin()) {
					startActivity(new Intent(aContext, UserInfoActivity.class));
				} else {
					startActivity(new Intent(aContext, LoginActivity.class));
				}
			}
		});
		findViewById(R.id.LlQiandao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PointUtil.SignIn(aContext, signHandler);
			}
		});
		// Only comments and reports require login; the other rows open even when logged out.
		startOnClick(R.id.RlComment, MyCommentActivity.class, true);
		startOnClick(R.id.RlBroken, MyBrokenActivity.class, true);
		startOnClick(R.id.RlStore, UserStoreActivity.class, false);
		startOnClick(R.id.RlFeedsHistory, NotifyListHistoryActivity.class, false);
		startOnClick(R.id.LlSearch, SearchActivity.class, false);
		startOnClick(R.id.RlFeedBack, FeedBackActivity.class, false);
		startOnClick(R.id.RlAbout, AboutActivity.class, false);

		// 正文字号
		findViewById(R.id.RlTypeface).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(aContext).setTitle("正文字号")
						.setSingleChoiceItems(fontNames, getFontIndex(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getSharedPreferences(CommonData.SPSETTINGNAME, MODE_PRIVATE).edit()
										.putInt(CommonData.SPFONTSIZE, CommonStaticData.fontSizes[which]).commit();
								tvSubTypeface.setText(fontNames[which]);
								dialog.dismiss();
							}
						}).show();
			}
		});
		// 推送开关
		findViewById(R.id.RlFeedsSwitch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checkbox is toggled first, so the new state is what gets applied.
				cbSwitchFeeds.setChecked(!cbSwitchFeeds.isChecked());
				UtilTools.switchForFeeds(aContext, cbSwitchFeeds.isChecked());
			}
		});
		// 省流量：非wifi下不显示图片
		findViewById(R.id.RlTrafficConserved).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The new state is stored and read back in onResume with false as the default.
				cbSwitchTraffic.setChecked(!cbSwitchTraffic.isChecked());
				UtilTools.setBooleanSharedPreferences(aContext, CommonData.SPSETTINGNAME,
						CommonData.SPTRAFFICMODE, cbSwitchTraffic.isChecked());
			}
		});
		// 功能引导
		findViewById(R.id.LlSettings).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(aContext, AppGuideActivity.class);
				intent.putExtra("fromsetting", true);
				startActivity(intent);
			}
		});
		// 检查更新
		findViewById(R.id.LlUpdate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager.update(new UpdateManager.UpdateListener() {
					@Override
					public void onIsHasUpdate(boolean isHasUpdate) {
						// Only the no-update answer shows anything here.
						if (!isHasUpdate) {
							ViewTools.showShortToast(aContext, "当前已是最新版本");
						}
					}
				});
			}
		});
	}

	/**
	 * 点击打开某页面，needLogin为true时未登录则打开登录页
	 */
	private void startOnClick(int viewId, final Class<?> cls, final boolean needLogin) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (needLogin && !UtilTools.isLogin()) {
					startActivity(new Intent(aContext, LoginActivity.class));
				} else {
					startActivity(new Intent(aContext, cls));
				}
			}
		});
	}

	/**
	 * Maps the stored font size back to an index: a stored value equal to fontSizes[2] gives 2,
	 * and an absent or unknown value falls back to 1, the middle size.
	 */
	private int getFontIndex() {
		int size = UtilTools.getIntSharedPreferences(aContext, CommonData.SPSETTINGNAME,
				CommonData.SPFONTSIZE, CommonStaticData.fontSizes[1]);
		for (int i = 0; i < CommonStaticData.fontSizes.length; i++) {
			if (CommonStaticData.fontSizes[i] == size) {
				return i;
			}
		}
		return 1;
	}

	private void bindUser() {
		if (UtilTools.isLogin()) {
			LoginUserBean user = BaseApplication.getLoginUserBean();
			// An empty nickname falls back to the username; a logged-out user sees a login prompt
			// and a blank score.
			tvUserName.setText(UtilTools.isNullOrEmpty(user.getNickname()) ? user.getUsername() : user.getNickname());
			tvScore.setText("实惠豆：" + user.getPoint());
		} else {
			tvUserName.setText("点击登录");
			tvScore.setText("");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		bindUser();
		// The red dot follows the stored my-comment notification flag, which defaults to hidden.
		ivNotify.setVisibility(UtilTools.getBooleanSharedPreferences(aContext, CommonData.SP_NOTIFY,
				CommonData.KEY_NOTIFY_MYCOMMENT, false) ? View.VISIBLE : View.GONE);
		tvSubTypeface.setText(fontNames[getFontIndex()]);
		// Push defaults to on and traffic saving defaults to off when nothing is stored.
		cbSwitchFeeds.setChecked(UtilTools.getBooleanSharedPreferences(aContext, CommonData.SPSETTINGNAME,
				CommonData.SPFEEDSMODE, true));
		cbSwitchTraffic.setChecked(UtilTools.getBooleanSharedPreferences(aContext, CommonData.SPSETTINGNAME,
				CommonData.SPTRAFFICMODE, false));
	}

	@Override
	protected void initData() {
	}
}
