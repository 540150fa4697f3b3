/*
 * Drives UserActivity, the user centre hub, and the screens reached from its rows, under
 * Robolectric against the Backend helper. setUp starts the Backend, and both setUp and tearDown
 * clear the static login user, so a test starts logged out and leaves no user behind; tests that
 * need one call loggedIn. open clicks a hub row, checks that the started intent names the expected
 * class and starts that screen from it. waitRows blocks until a list holds a given number of data
 * rows, and tests use it before reading rows that arrive from the server.
 */
package com.solsano.sxfnandroid.ui;

import static com.solsano.sxfnandroid.Screens.clickDialog;
import static com.solsano.sxfnandroid.Screens.lastStarted;
import static com.solsano.sxfnandroid.Screens.start;
import static com.solsano.sxfnandroid.Screens.text;
import static com.solsano.sxfnandroid.Screens.toast;
import static com.solsano.sxfnandroid.Screens.type;
import static com.solsano.sxfnandroid.ui.AccountTest.into;
import static com.solsano.sxfnandroid.ui.AccountTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.common.CommonData;
import com.solsano.own.request.AddCommentRequest;
import com.solsano.own.request.AddUploadnewsRequest;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre and the screens only it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

	@Before
	public void setUp() {
		Backend.start();
		BaseApplication.setLoginUserBean(null);
	}

	@After
	public void tearDown() {
		BaseApplication.setLoginUserBean(null);
	}

	/** Clicks a row of the hub and starts the screen it opened. */
	static <T extends Activity> T open(Activity hub, int rowId, Class<T> cls) {
		// The hub must already be started; the row click only records the intent, and start then
		// builds the screen from it.
		hub.findViewById(rowId).performClick();
		Intent intent = lastStarted();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	static void waitRows(final ListView list, final int rows) {
		// Header and footer views count in the adapter but are not data, so they are subtracted;
		// one header plus one item gives a count of 2 and matches rows 1. A null adapter keeps the
		// wait going.
		Backend.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
	}

	@Test
	public void hubOpensLoginWhenLoggedOutAndTheProfileWhenLoggedIn() throws Exception {
		UserActivity hub = start(UserActivity.class, null);
		assertEquals("点击登录", text(hub, R.id.tvUserName));
		// Logged out, the comment row also leads to login; it is only checked through lastStarted,
		// not started.
		hub.findViewById(R.id.RlComment).performClick();
		assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
		open(hub, R.id.LlUserName, LoginActivity.class);

		loggedIn("ucenter01", "13900000011");
		// A new hub is started after logging in so it reads the user, and its name row now leads
		// to the profile screen.
		hub = start(UserActivity.class, null);
		assertEquals("昵称ucenter01", text(hub, R.id.tvUserName));
		open(hub, R.id.LlUserName, UserInfoActivity.class);
	}

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		loggedIn("ucenter02", "13900000012");
		final UserActivity hub = start(UserActivity.class, null);
		hub.findViewById(R.id.LlQiandao).performClick();
		// The first sign-in of the day adds 5 points, shown once the server's answer updates the
		// score.
		Backend.waitUntil(() -> text(hub, R.id.tvScore).equals("实惠豆：5"));
		assertEquals("签到成功，实惠豆+5", ShadowToast.getTextOfLatestToast());
		hub.findViewById(R.id.LlQiandao).performClick();
		// The second tap the same day is refused from the date kept in SP_POINT.
		assertEquals("亲,今天已经签到了,明天别忘了哦!", ShadowToast.getTextOfLatestToast());
		// another device of the same user: the server refuses the second sign-in of the day
		hub.getSharedPreferences(CommonData.SP_POINT, 0).edit().clear().commit();
		hub.findViewById(R.id.LlQiandao).performClick();
		toast("今天已经签到过了");
		// The server's refusal leaves the score at 5.
		assertEquals("实惠豆：5", text(hub, R.id.tvScore));
	}

	@Test
	public void myCommentsListTheUsersCommentAndOpenItsNews() throws Exception {
		loggedIn("ucenter03", "13900000013");
		Object[] done = new Object[1];
		// The comment is posted through the app's own request class, and the wait below polls
		// done[0] until the request has finished.
		new AddCommentRequest(RuntimeEnvironment.getApplication(), into(done)).execute(new JSONObject()
				.put("userid", BaseApplication.getLoginUserBean().getUserid()).put("name", "ucenter03")
				.put("newsid", 12).put("newstitle", "要闻1：民生实事推进会召开").put("content", "我的第一条评论"));
		Backend.waitUntil(() -> done[0] != null);
		// Setting KEY_NOTIFY_MYCOMMENT makes the hub show its notify mark; opening the comment
		// list clears it, as the last assertion checks.
		UtilTools.setBooleanSharedPreferences(RuntimeEnvironment.getApplication(), CommonData.SP_NOTIFY, CommonData.KEY_NOTIFY_MYCOMMENT, true);
		UserActivity hub = start(UserActivity.class, null);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.ivNotify).getVisibility());

		MyCommentActivity mine = open(hub, R.id.RlComment, MyCommentActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lvMyComment);
		waitRows(list, 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("我的第一条评论", text(row, R.id.tvMyContent));
		shadowOf(list).performItemClick(0);
		Intent detail = lastStarted();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The row's news id reaches the detail screen as an int extra.
		assertEquals(12, detail.getIntExtra(CommonData.INTENT_NEWS_ID, 0));
		assertFalse(UtilTools.getBooleanSharedPreferences(mine, CommonData.SP_NOTIFY, CommonData.KEY_NOTIFY_MYCOMMENT, false));
	}

	@Test
	public void myReportsListTheUsersReportAndShowItsText() throws Exception {
		loggedIn("ucenter04", "13900000014");
		Object[] done = new Object[1];
		new AddUploadnewsRequest(RuntimeEnvironment.getApplication(), into(done)).execute(new JSONObject()
				.put("userid", BaseApplication.getLoginUserBean().getUserid()).put("uploadcontent", "路灯坏了")
				.put("uploadplace", "南大街").put("phonenum", "13900000014").put("newstypeid", 3));
		Backend.waitUntil(() -> done[0] != null);
		UserActivity hub = start(UserActivity.class, null);
		MyBrokenActivity mine = open(hub, R.id.RlBroken, MyBrokenActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.lvMyBroken);
		waitRows(list, 1);
		shadowOf(list).performItemClick(0);
		// Tapping a report shows its text as the message of an alert dialog.
		assertEquals("路灯坏了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void favouriteSavedOnADetailShowsInFavouritesAndALongPressRemovesIt() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
		// The id goes in as an Integer here, unlike the String that NewsDetailActivityTest passes.
		intent.putExtra(CommonData.INTENT_NEWS_ID, Integer.valueOf(12));
		intent.putExtra(CommonData.INTENT_NEWS_TITLE, "要闻1：民生实事推进会召开");
		final NewsDetailActivity detail = start(NewsDetailActivity.class, intent);
		// The favourite box shows only once the item has loaded, so clicking earlier would not
		// save it.
		Backend.waitUntil(() -> detail.findViewById(R.id.cbFavorite).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.cbFavorite).performClick();

		UserActivity hub = start(UserActivity.class, null);
		UserStoreActivity store = open(hub, R.id.RlStore, UserStoreActivity.class);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) store.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitRows(list, 1);
		// The first data row sits after the header views, so its position equals the header count.
		int pos = list.getHeaderViewsCount();
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos)); // consumed: no item click after it
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		waitRows(list, 0);
		// Removing the only favourite removes SP_IDS altogether rather than leaving an empty
		// value.
		assertNull(store.getSharedPreferences(CommonData.SPNEWSSTORE, 0).getString(CommonData.SP_IDS, null));
		store.findViewById(R.id.reLayoutReload).performClick();
		// With nothing stored, a reload ends with the loading view hidden.
		assertEquals(View.GONE, store.findViewById(R.id.reLayoutLoading).getVisibility());
	}

	@Test
	public void pushHistoryListsPushedNewsAndOpensOneAsLiveNews() {
		UserActivity hub = start(UserActivity.class, null);
		NotifyListHistoryActivity history = open(hub, R.id.RlFeedsHistory, NotifyListHistoryActivity.class);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) history.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitRows(list, 2);
		// The first row after the headers opens a detail marked as a push, with INTENT_ISNOTIFY
		// set to 1 and the item id as an Integer.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		Intent detail = lastStarted();
		assertEquals(1, detail.getIntExtra(CommonData.INTENT_ISNOTIFY, 0));
		assertEquals(90, ((Integer) detail.getSerializableExtra(CommonData.INTENT_NEWS_ID)).intValue());
	}

	@Test
	public void searchShowsTheServersMatchesAndRefusesAnEmptyKeyword() {
		UserActivity hub = start(UserActivity.class, null);
		SearchActivity search = open(hub, R.id.LlSearch, SearchActivity.class);
		search.findViewById(R.id.btnSearch).performClick();
		// An empty keyword is refused with a toast before any search request.
		assertEquals("搜索关键字不能为空", ShadowToast.getTextOfLatestToast());
		type(search, R.id.etSearchContent, "古城");
		search.findViewById(R.id.btnSearch).performClick();
		ListView list = (ListView) search.findViewById(R.id.newmainlist);
		// The keyword matches two items on the server, and the first row shows the first match.
		waitRows(list, 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("古城墙灯会今晚开幕", text(row, R.id.newstitle));
		type(search, R.id.etSearchContent, "没有这个词");
		search.findViewById(R.id.btnSearch).performClick();
		// A keyword with no matches gives a toast instead of rows.
		toast("没有此相关新闻");
	}

	@Test
	public void feedbackReachesTheServerAndEmptyFeedbackIsRefused() throws Exception {
		UserActivity hub = start(UserActivity.class, null);
		final FeedBackActivity a = open(hub, R.id.RlFeedBack, FeedBackActivity.class);
		a.findViewById(R.id.btnSubmit).performClick();
		assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
		type(a, R.id.etFeedback, "希望增加夜间模式");
		type(a, R.id.etPhone, "13900000015");
		a.findViewById(R.id.btnSubmit).performClick();
		// The screen finishes once the feedback has been sent, so the Backend has received it by
		// then.
		Backend.waitUntil(() -> a.isFinishing());
		List<JSONObject> all = Backend.received("feedback");
		JSONObject sent = all.get(all.size() - 1);
		// The app puts its own text before the content, ending in a colon, so only the end is
		// compared.
		assertTrue(sent.getString("content").endsWith(":希望增加夜间模式"));
		assertEquals("13900000015", sent.getString("phonenum"));
	}

	@Test
	public void aboutShowsTheServersText() {
		UserActivity hub = start(UserActivity.class, null);
		final AboutActivity a = open(hub, R.id.RlAbout, AboutActivity.class);
		Backend.waitUntil(() -> text(a, R.id.tvAbout).contains("客服电话：029-00000000"));
	}

	@Test
	public void leavingAboutBeforeItsTextArrivesClosesTheLoading() {
		// hold keeps a background task blocked, so the about text cannot load before the screen is
		// destroyed.
		final CountDownLatch hold = new CountDownLatch(1);
		new AsyncTask<Void, Void, Void>() { // tasks run one after another: the about text waits for this one
			@Override
			protected Void doInBackground(Void... params) {
				try {
					hold.await();
				} catch (InterruptedException e) {
				}
				return null;
			}
		}.execute();
		ActivityController<AboutActivity> c = Robolectric.buildActivity(AboutActivity.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		try {
			c.pause().stop().destroy();
			// Destroying the screen must close its loading dialog even though the request is still
			// pending.
			assertFalse(loading.isShowing());
		} finally {
			// Released in finally so the blocked task, and the about request queued behind it, can
			// run even if the assertion fails.
			hold.countDown();
		}
		Backend.drainTasks(); // the text arrives after the screen is gone
	}

	@Test
	public void fontSizeSettingChangesTheDetailText() {
		UserActivity hub = start(UserActivity.class, null);
		hub.findViewById(R.id.RlTypeface).performClick();
		// Item 2 is the third entry of the font size dialog, which the hub shows as 大.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("大", text(hub, R.id.tvSubTypeface));
		Intent intent = new Intent(hub, NewsDetailActivity.class);
		intent.putExtra(CommonData.INTENT_NEWS_ID, Integer.valueOf(12));
		intent.putExtra(CommonData.INTENT_NEWS_TITLE, "要闻1：民生实事推进会召开");
		final NewsDetailActivity detail = start(NewsDetailActivity.class, intent);
		Backend.waitUntil(() -> detail.findViewById(R.id.mywebView) != null);
		String html = shadowOf((WebView) detail.findViewById(R.id.mywebView)).getLastLoadDataWithBaseURL().data;
		// The chosen size reaches the detail page as a font size attribute in the HTML the WebView
		// loads.
		assertTrue(html, html.contains("<font size='4'"));
	}

	@Test
	public void pushSwitchWritesTheSettingThatNotificationsRead() {
		UserActivity hub = start(UserActivity.class, null);
		// The push switch starts checked while SPFEEDSMODE is unwritten.
		assertTrue(((CheckBox) hub.findViewById(R.id.cbSwitchFeeds)).isChecked());
		hub.findViewById(R.id.RlFeedsSwitch).performClick();
		// Each click flips the stored setting; each read uses the opposite of the expected value
		// as its default, so it passes only if the value was written.
		assertFalse(UtilTools.getBooleanSharedPreferences(hub, CommonData.SPSETTINGNAME, CommonData.SPFEEDSMODE, true));
		hub.findViewById(R.id.RlFeedsSwitch).performClick();
		assertTrue(UtilTools.getBooleanSharedPreferences(hub, CommonData.SPSETTINGNAME, CommonData.SPFEEDSMODE, false));
	}

	@Test
	public void updateSaysAlreadyNewestAtTheSameVersion() {
		// The installed version code is set to 21 before the hub starts, so the update check
		// compares the server's version against that number.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 21;
		UserActivity hub = start(UserActivity.class, null);
		hub.findViewById(R.id.LlUpdate).performClick();
		toast("当前已是最新版本");
	}
}
