/*
 * Robolectric tests for the comment screen. Most of the work is done by text-based view helpers.
 * find does a depth-first search for a TextView with exact text, row climbs from that TextView to
 * its list row, and menu taps a comment and then an item in the quick menu, which opens in its own
 * window. Tests cover liking once and replying, paging down to the oldest comment while a hot
 * section is present, and dropping a load-more that comes while a refresh is running.
 */
package com.solsano.sxfnandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.common.CommonData;
import com.solsano.own.request.AddCommentRequest;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.Screens;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The comment screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {

	@Before
	public void setUp() {
		Backend.start();
		BaseApplication.setLoginUserBean(null);
	}

	/** The TextView under root showing exactly s, or null. */
	static TextView find(View root, String s) {
		// Only the whole text matches, and children are searched in order, so the first match in
		// tree order wins.
		if (root instanceof TextView && s.equals(((TextView) root).getText().toString()))
			return (TextView) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), s);
				if (t != null)
					return t;
			}
		return null;
	}

	static boolean shown(Activity a, String s) {
		return find(a.getWindow().getDecorView(), s) != null;
	}

	/** The list row holding the first text s. */
	static View row(Activity a, String s) {
		View row = find(a.getWindow().getDecorView(), s);
		// Climbs until the parent is the ListView, which makes the view a row; this throws a
		// NullPointerException if s is not shown.
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		return row;
	}

	static int likes(Activity a, String s) {
		// The like count is shown with 顶 appended, so "3顶" gives 3.
		return Integer.parseInt(Screens.text(row(a, s), R.id.tvDingNum).replace("顶", ""));
	}

	/** Taps a comment's text, then the quick menu's item. */
	static void menu(Activity a, String comment, String item) {
		find(a.getWindow().getDecorView(), comment).performClick();
		// The quick menu opens in a separate window, the last one registered, so it is searched
		// instead of the activity's own views.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View v = find(windows.get(windows.size() - 1), item);
		// The matched text may not handle clicks itself, so the nearest ancestor with a listener
		// is clicked.
		while (!v.hasOnClickListeners())
			v = (View) v.getParent();
		v.performClick();
	}

	@Test
	public void likeOnceAndReplyReachTheServer() throws Exception {
		NewsDetailActivityTest.login();
		Intent i = new Intent().putExtra(CommonData.INTENT_NEWS_ID, "801").putExtra(CommonData.INTENT_NEWS_TITLE, "秦岭生态保护条例今起施行");
		final NewsCommentActivity a = Robolectric.buildActivity(NewsCommentActivity.class, i).setup().get();
		final String seed = "条例出台很及时", reply = "同意楼上" + System.nanoTime();
		// the seed comment has likes, so it heads the hot section ("最热跟帖") above the newest
		Backend.waitUntil(() -> shown(a, seed) && shown(a, "最热跟帖"));
		// The count before liking lets the check below prove the server counted exactly one like.
		int before = likes(a, seed);
		menu(a, seed, "顶");
		Screens.toast("+1");
		// A second like on the same comment is refused locally with a toast.
		menu(a, seed, "顶");
		assertEquals("您已经顶过此条跟帖了...", ShadowToast.getTextOfLatestToast());
		menu(a, seed, "回复");
		assertEquals(View.VISIBLE, a.findViewById(R.id.includeReply).getVisibility());
		Screens.type(a, R.id.etComConetnt, reply);
		a.findViewById(R.id.btnAddCom).performClick();
		Screens.toast("添加评论成功");
		a.onRefreshData();
		// the reply's row quotes its parent as floor 1, and the parent's like was counted once
		Backend.waitUntil(() -> shown(a, reply) && shown(a, "最热跟帖"));
		// The reply's row holds the seed comment inside main_linearLayout, the quoted parent.
		assertNotNull(find(row(a, reply).findViewById(R.id.main_linearLayout), seed));
		assertEquals(before + 1, likes(a, seed));
	}

	@Test
	public void hotCommentDoesNotEndTheListBeforeTheOldestComment() throws Exception {
		Object[] done = new Object[1];
		// Seventeen comments, 第1楼 to 第17楼, are added to news 13 through the app's request, and
		// then all tasks are drained.
		for (int n = 1; n <= 17; n++)
			new AddCommentRequest(RuntimeEnvironment.getApplication(), AccountTest.into(done))
					.execute(new JSONObject().put("newsid", 13).put("name", "网友").put("content", "第" + n + "楼"));
		Backend.drainTasks();
		Intent i = new Intent().putExtra(CommonData.INTENT_NEWS_ID, "13").putExtra(CommonData.INTENT_NEWS_TITLE, "");
		final NewsCommentActivity a = Screens.start(NewsCommentActivity.class, i);
		Backend.waitUntil(() -> shown(a, "第17楼"));
		// Liking the newest comment gives it likes, so the refresh shows a hot section.
		menu(a, "第17楼", "顶");
		Screens.toast("+1");
		a.onRefreshData();
		Backend.waitUntil(() -> shown(a, "最热跟帖"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The footer is the adapter's last row and stays the same view while pages load.
		View footer = Screens.rowOf(lv, lv.getAdapter().getCount() - 1);
		// pages of 8 newest first: the oldest comes on page 3, and only then is the end shown
		for (int page = 1; !listed(lv, "第1楼"); page++) {
			assertTrue(page < 3);
			assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingNormal).getVisibility());
			footer.performClick();
			Backend.drainTasks();
		}
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingOut).getVisibility());
		// Once loadingOut is shown, clicking the footer again must leave it unchanged.
		footer.performClick(); // at the end no further page is asked for
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingOut).getVisibility());
	}

	@Test
	public void loadMoreWhileARefreshRunsIsNotSent() {
		Intent i = new Intent().putExtra(CommonData.INTENT_NEWS_ID, "801").putExtra(CommonData.INTENT_NEWS_TITLE, "");
		final NewsCommentActivity a = Screens.start(NewsCommentActivity.class, i);
		Backend.waitUntil(() -> shown(a, "最热跟帖"));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		int rows = lv.getAdapter().getCount();
		a.onRefreshData();
		// The load-more comes while page 1 is still on its way.
		a.onLoadMore(); // the list's end comes into view while page 1 is on its way
		Backend.drainTasks();
		Backend.drainTasks(); // and the hot comments that page 1 asks for
		// The dropped load-more leaves the row count as it was, and the hot section is still there
		// after the refresh.
		assertEquals(rows, lv.getAdapter().getCount());
		assertTrue(shown(a, "最热跟帖"));
	}

	static boolean listed(ListView lv, String s) {
		// Every adapter position is checked through Screens.rowOf, not only the children currently
		// attached to the ListView.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (find(Screens.rowOf(lv, i), s) != null)
				return true;
		return false;
	}
}
