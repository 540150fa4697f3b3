/*
 * Drives NewsDetailActivity under Robolectric against the Backend helper. setUp starts the Backend
 * before every test and clears the static login user, so each test begins logged out; tests that
 * need a user call login first. Most tests go through open, which builds the screen for a news id
 * and returns once the main scroll view shows. Each test then works the screen's controls and
 * checks the result in the views, the next started intent, the latest toast or the bodies the
 * Backend reports as received.
 */
package com.solsano.sxfnandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.view.TextProgressBar;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.Screens;

import java.net.URI;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The news detail screen against the backend stand-in (seed item 801 with its vote and comment, welfare item 60). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		// The login user is static application state that outlives a test, so it is reset here
		// before any test can log in.
		BaseApplication.setLoginUserBean(null);
	}

	/** A new server user, registered and logged in through the app's own request (see AccountTest.loggedIn). */
	static void login() throws Exception {
		// System.nanoTime in the name gives each call a distinct user name, so repeated logins
		// never reuse one.
		AccountTest.loggedIn("detail" + System.nanoTime(), null);
	}

	/**
	 * Sends the id as a String extra with an empty title, and treats scvMain becoming visible as
	 * the sign that the item has loaded; a test whose load is meant to fail builds the screen
	 * itself instead.
	 */
	static Activity open(String id) {
		Intent i = new Intent().putExtra(CommonData.INTENT_NEWS_ID, id).putExtra(CommonData.INTENT_NEWS_TITLE, "");
		final Activity a = Robolectric.buildActivity(NewsDetailActivity.class, i).setup().get();
		Backend.waitUntil(() -> a.findViewById(R.id.scvMain).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void rendersItemWithVotePicturesAndComments() {
		final Activity a = open("801");
		// Comments and related news arrive after the item itself, so the test waits for more than
		// one child in moreComent and for the related-news block, beyond what open waited for.
		Backend.waitUntil(() -> ((ViewGroup) a.findViewById(R.id.moreComent)).getChildCount() > 1
				&& a.findViewById(R.id.LlRelatedNews).getVisibility() == View.VISIBLE);
		assertEquals("秦岭生态保护条例今起施行", Screens.text(a, R.id.tvNewsTitle));
		assertEquals("示例日报", Screens.text(a, R.id.tvNewsFrom));
		assertEquals("编辑： 李明", Screens.text(a, R.id.tvNewsAuthor));
		assertEquals("你支持这项条例吗？", Screens.text(a, R.id.voteTitle));
		// The vote list adapter holds one row per option of the seeded vote, two here.
		assertEquals(2, ((ListView) a.findViewById(R.id.contentlv)).getAdapter().getCount());
		assertNotNull(NewsCommentActivityTest.find(a.findViewById(R.id.moreComent), "条例出台很及时"));
		// the body's picture mark opens the viewer on that picture; the video mark plays through the player
		ViewGroup body = (ViewGroup) a.findViewById(R.id.llnewsContent);
		View pic = null, video = null;
		// A body child whose play button is visible is the video block; the first child that has
		// the button but keeps it hidden is taken as a picture block.
		for (int i = 0; i < body.getChildCount(); i++) {
			View b = body.getChildAt(i).findViewById(R.id.ibPicPlayVideo);
			if (b != null && b.getVisibility() == View.VISIBLE)
				video = b;
			else if (b != null && pic == null)
				pic = body.getChildAt(i).findViewById(R.id.ivNewsPic);
		}
		pic.performClick();
		Intent shown = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowPicsActivity.class.getName(), shown.getComponent().getClassName());
		// The viewer is told through INTENT_PICSSELECT which picture to show, here 1 for the first
		// picture block found.
		assertEquals(1, shown.getIntExtra(CommonData.INTENT_PICSSELECT, -1));
		video.performClick();
		Intent played = shadowOf(a).getNextStartedActivity();
		// The video is not played in place; the player activity named by class is started with the
		// file's address as the intent data.
		assertEquals("org.videolan.vlc.gui.video.VideoPlayerActivity", played.getComponent().getClassName());
		assertTrue(played.getDataString().endsWith("/video/801-1.mp4"));
	}

	@Test
	public void newsLinkInTheBodyOpensThatIdAndAWebLinkTheBrowser() {
		Activity a = open("801");
		ViewGroup body = (ViewGroup) a.findViewById(R.id.llnewsContent);
		// The last body block holds the WebView; its shadow records the HTML and base URL it was
		// last loaded with, and the first href in that HTML is the link to another item.
		WebView last = (WebView) body.getChildAt(body.getChildCount() - 1).findViewById(R.id.mywebView);
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(last).getLastLoadDataWithBaseURL();
		Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(page.data);
		assertTrue(href.find());
		// the WebView hands on the tapped link resolved against the page's base address
		shadowOf(last).getWebViewClient().shouldOverrideUrlLoading(last, URI.create(page.baseUrl).resolve(href.group(1)).toString());
		// An address that resolves to another item opens a new detail screen, with that item's id
		// passed as the news id extra.
		assertEquals("802", Screens.next(a).getSerializableExtra(CommonData.INTENT_NEWS_ID));
		// An outside address instead starts an intent whose data is the address itself.
		shadowOf(last).getWebViewClient().shouldOverrideUrlLoading(last, "https://example.org/");
		assertEquals("https://example.org/", Screens.next(a).getDataString());
	}

	@Test
	public void itemLoadedAfterASecondDetailOpenedShowsItsOwnPicture() {
		String news = CommonRequestUrl.GetNewsService;
		final Activity a;
		try {
			// Pointing the static news service at a path the server lacks makes the first load
			// fail, so the screen shows its reload button rather than scvMain, which is why open
			// cannot be used here.
			CommonRequestUrl.GetNewsService = CommonRequestUrl.HOST + "/api/NoSuchService";
			a = Screens.start(NewsDetailActivity.class, new Intent().putExtra(CommonData.INTENT_NEWS_ID, "801").putExtra(CommonData.INTENT_NEWS_TITLE, ""));
			Backend.waitUntil(() -> a.findViewById(R.id.ibReloading).getVisibility() == View.VISIBLE);
		} finally {
			// Restored in finally so the reload below, and every later test, reach the real
			// service even if the wait throws.
			CommonRequestUrl.GetNewsService = news;
		}
		open("802"); // a second detail screen, as a link in the body opens one
		a.findViewById(R.id.ibReloading).performClick();
		Backend.waitUntil(() -> a.findViewById(R.id.scvMain).getVisibility() == View.VISIBLE);
		// The reload must fill this screen's own picture view, not the one on the detail screen
		// opened last.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ivNewsPic).getVisibility());
	}

	@Test
	public void groupOrderItemOpenedFromTheShopListTakesAnOrder() throws Exception {
		// Reaches the item as a user does: the third tab of the shop section, then the list row at
		// position 2, and the intent that click started is used to build the detail screen.
		Activity shop = Screens.section(CheapNavigationActivity.class, null, null);
		Screens.tab(shop, 2);
		ListView lv = Screens.newsList(shop, 2);
		lv.performItemClick(Screens.rowOf(lv, 2), 2, 2);
		final Activity a = Screens.start(NewsDetailActivity.class, Screens.next(shop));
		Backend.waitUntil(() -> a.findViewById(R.id.scvMain).getVisibility() == View.VISIBLE);
		assertEquals("羽绒服团购", Screens.text(a, R.id.tvNewsTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlGroupOrder).getVisibility());
		a.findViewById(R.id.ivGroupOrder).performClick();
		Screens.type(a, R.id.orderName, "王五");
		Screens.type(a, R.id.orderPhone, "13800000803");
		Screens.type(a, R.id.orderAddress, "西安市碑林区");
		a.findViewById(R.id.btnOrderCommit).performClick();
		Screens.toast("参与订购成功");
		// Backend.received lists the bodies posted to the group service in order, so the last one
		// is the order just committed.
		List<JSONObject> orders = Backend.received("group");
		assertEquals("13800000803", orders.get(orders.size() - 1).getString("phonenum"));
		assertEquals(42, orders.get(orders.size() - 1).getInt("newsid"));
	}

	@Test
	public void votingShowsServerCounts() {
		Activity a = open("801");
		ListView options = (ListView) a.findViewById(R.id.contentlv);
		// Clicking position 1 casts one vote for the second option.
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);
		Screens.toast("投票成功");
		// a fresh screen shows the percentages of the counts the server now holds (3 and 1+1)
		a = open("801");
		options = (ListView) a.findViewById(R.id.contentlv);
		// With 3 votes for the first option and 2 for the second, the bars show 3 of 5 = 60 and 2
		// of 5 = 40.
		assertEquals(60, ((TextProgressBar) options.getAdapter().getView(0, null, options).findViewById(R.id.percent_progress)).getProgress());
		assertEquals(40, ((TextProgressBar) options.getAdapter().getView(1, null, options).findViewById(R.id.percent_progress)).getProgress());
	}

	@Test
	public void commentWhileLoggedInAppearsInCommentList() throws Exception {
		login();
		final Activity a = open("801");
		// login ran before open, so the screen sees a user and the reply button opens the reply
		// box.
		a.findViewById(R.id.btnReply).performClick();
		Screens.type(a, R.id.etComConetnt, "保护秦岭人人有责");
		a.findViewById(R.id.btnAddCom).performClick();
		Screens.toast("添加评论成功");
		a.findViewById(R.id.btnRightComment).performClick();
		// The comment list screen is built from the intent the comment button started and loads
		// its list from the server, so the new comment shows only if the post reached it.
		final Activity c = Robolectric.buildActivity(NewsCommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		Backend.waitUntil(() -> NewsCommentActivityTest.shown(c, "保护秦岭人人有责"));
	}

	@Test
	public void commentButtonLoggedOutAsksForLogin() {
		Activity a = open("801");
		a.findViewById(R.id.btnReply).performClick();
		// Logged out, the reply box stays hidden and a dialog appears instead; its positive button
		// leads to the login screen.
		assertEquals(View.GONE, a.findViewById(R.id.includeReply).getVisibility());
		Screens.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("com.solsano.sxfnandroid.ui.LoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		login();
		Activity a = open("801");
		a.findViewById(R.id.btnReply).performClick();
		a.findViewById(R.id.btnAddCom).performClick();
		// An empty text is refused with a toast and the reply box stays open for input.
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.includeReply).getVisibility());
	}

	@Test
	public void secondLotteryEntryGetsServerRefusal() {
		Activity a = open("801");
		// The first entry succeeds and is recorded in the device's SPLOTTERY preferences, so the
		// second tap is refused with a toast.
		a.findViewById(R.id.btnLotteryAdd).performClick();
		Screens.type(a, R.id.realName, "张三");
		Screens.type(a, R.id.phoneNum, "13800000801");
		a.findViewById(R.id.btnLotteryCommit).performClick();
		Screens.toast("参与抽奖成功");
		a.findViewById(R.id.btnLotteryAdd).performClick();
		assertEquals("您已经参与了此次抽奖,不必重复参与", ShadowToast.getTextOfLatestToast());
		// with the device's record gone (a reinstall), the server still refuses the same phone
		a.getSharedPreferences(CommonData.SPLOTTERY, 0).edit().clear().commit();
		a.findViewById(R.id.btnLotteryAdd).performClick();
		// The form comes back filled with the phone entered before, so committing resends the same
		// phone and the refusal comes from the server.
		assertEquals("13800000801", Screens.text(a, R.id.phoneNum));
		a.findViewById(R.id.btnLotteryCommit).performClick();
		Screens.toast("您已经参加过该活动");
	}

	@Test
	public void giftWithTooFewPointsIsRefused() throws Exception {
		login();
		Activity a = open("60");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rlFuliJoin).getVisibility());
		a.findViewById(R.id.ivJoin).performClick();
		Screens.type(a, R.id.joinName, "李四");
		Screens.type(a, R.id.joinPhone, "13800000802");
		Screens.type(a, R.id.joinAddress, "西安市雁塔区");
		a.findViewById(R.id.btnJoinCommit).performClick();
		// A newly registered user holds 0 points, so the gift is refused and the in-memory count
		// stays at 0.
		Screens.toast("实惠豆不足");
		assertEquals(Integer.valueOf(0), BaseApplication.getLoginUserBean().getPoint());
	}

	@Test
	public void completedShareAddsPoints() throws Exception {
		login();
		Activity a = open("801");
		a.findViewById(R.id.btnShare).performClick();
		// Confirming the share dialog counts as a completed share, worth 3 points added to the new
		// user's 0.
		Screens.clickDialog(DialogInterface.BUTTON_POSITIVE);
		Screens.toast("+3实惠豆");
		// the server's new total reaches the user in memory and in the saved preferences
		assertEquals(Integer.valueOf(3), BaseApplication.getLoginUserBean().getPoint());
		assertEquals(3, a.getSharedPreferences(CommonData.SP_USERINFO, 0).getInt(CommonData.KEY_USERPOINT, -1));
	}
}
