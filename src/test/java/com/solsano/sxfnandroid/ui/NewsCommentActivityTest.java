package com.solsano.sxfnandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.common.CommonData;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
		while (!(row.getParent() instanceof ListView))
			row = (View) row.getParent();
		return row;
	}

	static int likes(Activity a, String s) {
		return Integer.parseInt(((TextView) row(a, s).findViewById(R.id.tvDingNum)).getText().toString().replace("顶", ""));
	}

	/** Taps a comment's text, then the quick menu's item. */
	static void menu(Activity a, String comment, String item) {
		find(a.getWindow().getDecorView(), comment).performClick();
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View v = find(windows.get(windows.size() - 1), item);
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
		int before = likes(a, seed);
		menu(a, seed, "顶");
		NewsDetailActivityTest.toast("+1");
		menu(a, seed, "顶");
		assertEquals("您已经顶过此条跟帖了...", ShadowToast.getTextOfLatestToast());
		menu(a, seed, "回复");
		assertEquals(View.VISIBLE, a.findViewById(R.id.includeReply).getVisibility());
		AccountTest.type(a, R.id.etComConetnt, reply);
		a.findViewById(R.id.btnAddCom).performClick();
		NewsDetailActivityTest.toast("添加评论成功");
		a.onRefreshData();
		// the reply's row quotes its parent as floor 1, and the parent's like was counted once
		Backend.waitUntil(() -> shown(a, reply) && shown(a, "最热跟帖"));
		assertNotNull(find(row(a, reply).findViewById(R.id.main_linearLayout), seed));
		assertEquals(before + 1, likes(a, seed));
	}
}
