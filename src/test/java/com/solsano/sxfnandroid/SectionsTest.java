/*
 * Exercises the four section screens against the backend. Each is started through Screens.section,
 * which waits until its tab pager shows, and each page's list is reached through Screens.page and
 * newsList. Whole-list positions count the pull header at 0 and the banner at 1, so the first item
 * is row 2 and the footer is the last row. Several tests point a CommonRequestUrl static at an
 * unknown path and restore it in finally, so the failure cannot leak into other tests. setUp
 * clears the cached class lists and the logged-in user, so each screen fetches its classes again
 * and starts logged out.
 */
package com.solsano.sxfnandroid;

import static com.solsano.sxfnandroid.Screens.newsList;
import static com.solsano.sxfnandroid.Screens.page;
import static com.solsano.sxfnandroid.Screens.rowOf;
import static com.solsano.sxfnandroid.Screens.rows;
import static com.solsano.sxfnandroid.Screens.section;
import static com.solsano.sxfnandroid.Screens.start;
import static com.solsano.sxfnandroid.Screens.tab;
import static com.solsano.sxfnandroid.Screens.text;
import static com.solsano.sxfnandroid.Screens.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonIntentData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.common.CommonStaticData;
import com.solsano.sxfnandroid.fragmentitem.FragmentCheapEatItem;
import com.solsano.sxfnandroid.ui.CheapNavigationActivity;
import com.solsano.sxfnandroid.ui.LifeNavigationActivity;
import com.solsano.sxfnandroid.ui.LoginActivity;
import com.solsano.sxfnandroid.ui.NewsBrokenActivity;
import com.solsano.sxfnandroid.ui.NewsDetailActivity;
import com.solsano.sxfnandroid.ui.NewsNavigationActivity;
import com.solsano.sxfnandroid.ui.PublicNavigationActivity;
import com.solsano.sxfnandroid.ui.ShowPicsActivity;

import java.util.ArrayList;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The four section screens, their tab pagers and list fragments, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

	@Before
	public void setUp() {
		Backend.start();
		// With the three class lists null, a section cannot reuse classes fetched in an earlier
		// test and must request them.
		CommonStaticData.newsClasslist = CommonStaticData.cheapClasslist = CommonStaticData.lifeClasslist = null;
		BaseApplication.setLoginUserBean(null);
		// ImageLoader is a process-wide singleton that later tests call directly, so it is
		// initialized only when not yet set up.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void newsSectionShowsServerClassesAndFirstClassList() {
		// Null type and name: the screen shows its own title "新闻".
		Activity a = section(NewsNavigationActivity.class, null, null);
		assertEquals("新闻", text(a.findViewById(R.id.tvCenterTitle)));
		assertEquals(asList("要闻", "本地"), texts(a.findViewById(R.id.scrolling_tabs)));
		ListView lv = newsList(a, 0);
		// pull header + banner row + 8 of class 1's 11 items + footer
		assertEquals(11, lv.getAdapter().getCount());
		assertEquals("城市新区建设全面提速", rowText(lv, 2, R.id.newstitle));
		// Row 9 is the eighth and last item of the first page: rows 2 to 9 hold the eight items.
		assertEquals("要闻6：民生实事推进会召开", rowText(lv, 9, R.id.newstitle));
		final View banner = rowOf(lv, 1);
		// The banner row becomes visible only after its load, so the test waits for it.
		Backend.waitUntil(() -> banner.getVisibility() == View.VISIBLE);
		assertEquals(1, ((ViewGroup) banner.findViewById(R.id.llIndicator)).getChildCount());
		assertEquals(2, CommonStaticData.newsClasslist.size());
		a.findViewById(R.id.btnLeft).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void publicSectionTakesTypeAndTitleAndHidesTabsForOneClass() {
		// The type is passed as a string. The title comes from the name extra, and a section with
		// one class hides its tabs.
		Activity a = section(PublicNavigationActivity.class, String.valueOf(CommonNewsType.NewsHost), "主播SHOW");
		assertEquals("主播SHOW", text(a.findViewById(R.id.tvCenterTitle)));
		assertEquals(View.GONE, a.findViewById(R.id.scrolling_tabs).getVisibility());
		assertEquals("主播带你逛庙会", rowText(newsList(a, 0), 2, R.id.newstitle));
	}

	@Test
	public void cheapSectionPicksEatMovieOrShopByClass() {
		Activity a = section(CheapNavigationActivity.class, null, null);
		assertEquals(asList("美食", "电影", "购物"), texts(a.findViewById(R.id.scrolling_tabs)));
		View row = rowOf(newsList(a, 0), 2);
		// An eat row shows only its title and summary, in that order.
		assertEquals(asList("老字号泡馍八折", "凭客户端享八折"), texts(row));
		// Tab 2 is the shopping class, whose row uses a title and summary layout.
		tab(a, 2);
		row = rowOf(newsList(a, 2), 2);
		assertEquals("羽绒服团购", text(row.findViewById(R.id.newstitle)));
		assertEquals("满十人成团", text(row.findViewById(R.id.newsSummary)));
	}

	@Test
	public void movieRowFillsFiveDetailsFromFivePartSummaryElseShowsIt() {
		Activity a = section(CheapNavigationActivity.class, null, null);
		tab(a, 1);
		ListView lv = newsList(a, 1);
		View five = rowOf(lv, 2);
		// The five-part summary is split into five labelled details after the title; the trailing
		// "0" is another text of the row.
		assertEquals(asList("冬日电影特惠场", "导演：张导演", "主演：赵主演", "地区：中国大陆", "类型：剧情", "上映时间：2026-12-20", "0"),
				texts(five));
		// a summary without the separator, drawn into the recycled five-part row, shows as it is
		assertEquals(asList("贺岁片预售", "贺岁档新片预售开启", "0"), texts(lv.getAdapter().getView(3, five, lv)));
		// a three-part or an empty summary, drawn into a recycled five-part row, shows no film details
		NNewsBean other = (NNewsBean) rows(lv).getItem(1);
		// Item 1 of the own adapter is whole-list row 3, because the pull header and the banner
		// are two header rows.
		other.setSummary("李导演{$}王主演{$}喜剧");
		// Passing a fresh five-part row as the recycled view checks that the details left from the
		// previous item are hidden.
		assertEquals(asList("贺岁片预售", "0"), texts(lv.getAdapter().getView(3, rowOf(lv, 2), lv)));
		other.setSummary("");
		assertEquals(asList("贺岁片预售", "0"), texts(lv.getAdapter().getView(3, rowOf(lv, 2), lv)));
	}

	@Test
	public void lifeSectionShowsHandsWaterfallWhoseDrawerNeedsLogin() {
		Activity a = section(LifeNavigationActivity.class, null, null);
		assertEquals(asList("随手拍", "图说"), texts(a.findViewById(R.id.scrolling_tabs)));
		final View page = page(a, 0).getView();
		Backend.waitUntil(() -> texts(page).contains("随手拍：雪中腊梅"));
		// With no logged-in user, this button shows a login prompt instead of opening the report
		// screen.
		page.findViewById(R.id.ibtnwenzi).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您尚未登录，是否登录？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the dialog's click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		LoginUserBean user = new LoginUserBean();
		user.setUserid(1);
		// Once a user with id 1 is set, the same button starts NewsBrokenActivity with the
		// HandPhoto type.
		BaseApplication.setLoginUserBean(user);
		page.findViewById(R.id.ibtnwenzi).performClick();
		Intent report = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsBrokenActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(CommonNewsType.HandPhoto, report.getIntExtra(CommonIntentData.BrokenType, -1));
		// the other class is a plain photo list with the hotline bar
		tab(a, 1);
		ListView photos = newsList(a, 1);
		assertEquals("图说：城市夜景", rowText(photos, 2, R.id.newstitle));
		// The photo page shows its bottom bar.
		assertEquals(View.VISIBLE, page(a, 1).getView().findViewById(R.id.cellbottom).getVisibility());
		// opening a photo row keeps the rows in the list
		photos.performItemClick(rowOf(photos, 2), 2, 2);
		// The adapter and the list must still agree on the row count after the tap.
		assertEquals(photos.getAdapter().getCount(), photos.getCount());
	}

	@Test
	public void failedHandsLoadMoreStopsTheFooterSpinner() {
		Activity a = section(LifeNavigationActivity.class, null, null);
		final View page = page(a, 0).getView();
		Backend.waitUntil(() -> texts(page).contains("随手拍：雪中腊梅"));
		ArrayList<View> more = new ArrayList<>();
		// The footer is found by its text "查看更多", since the test takes no id for it.
		page.findViewsWithText(more, "查看更多", View.FIND_VIEWS_WITH_TEXT);
		String news = CommonRequestUrl.GetNewsListService;
		try {
			CommonRequestUrl.GetNewsListService = CommonRequestUrl.HOST + "/api/NoSuchService";
			more.get(0).performClick();
			assertEquals("正在加载...", text(more.get(0)));
			// The failed request's task must deliver its result before the footer text returns to
			// "查看更多".
			Backend.drainTasks();
			assertEquals("查看更多", text(more.get(0)));
		} finally {
			CommonRequestUrl.GetNewsListService = news;
		}
	}

	@Test
	public void handsPictureThatArrivesAfterLeavingIsDropped() {
		// The controller is kept so the screen can be taken through pause, stop and destroy later.
		final ActivityController<LifeNavigationActivity> c = Robolectric.buildActivity(LifeNavigationActivity.class).setup();
		Backend.waitUntil(() -> c.get().findViewById(R.id.pager).isShown());
		final View page = page(c.get(), 0).getView();
		Backend.waitUntil(() -> texts(page).contains("随手拍：雪中腊梅"));
		// a tap redraws the rows, so the picture loads again; the user leaves before it comes
		ImageLoader.getInstance().clearMemoryCache();
		page.findViewById(R.id.LLMain).performClick();
		final ImageView pic = (ImageView) page.findViewById(R.id.iv_fall);
		c.pause().stop().destroy();
		// Passes once the loader no longer holds a pending URI for the picture's view after the
		// screen is gone.
		Backend.waitUntil(() -> ImageLoader.getInstance().getLoadingUriForView(pic) == null);
	}

	@Test
	public void moreTappedWhileARefreshRunsAddsNoSecondCopy() {
		Activity a = section(CheapNavigationActivity.class, null, null);
		ListView lv = newsList(a, 0);
		// The count includes the footer, so count - 1 below is the footer row.
		int count = lv.getAdapter().getCount();
		((FragmentCheapEatItem) page(a, 0)).onRefreshData();
		rowOf(lv, count - 1).performClick();
		Backend.drainTasks();
		// A refresh and a load-more run together must leave the same number of rows, with no page
		// appended twice.
		assertEquals(count, lv.getAdapter().getCount());
	}

	@Test
	public void bannerPagesLeaveThePagerWhenLetGo() {
		Activity a = section(CheapNavigationActivity.class, null, null);
		tab(a, 1);
		assertBannerDropsPage(newsList(a, 1));
		tab(a, 2);
		assertBannerDropsPage(newsList(a, 2));
		a = section(LifeNavigationActivity.class, null, null);
		tab(a, 1);
		assertBannerDropsPage(newsList(a, 1));
	}

	@Test
	public void loadMoreAppendsPageTwoThenEndsAndPullRefreshReloadsPageOne() {
		Activity a = section(NewsNavigationActivity.class, null, null);
		final ListView lv = newsList(a, 0);
		View footer = rowOf(lv, lv.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingNormal).getVisibility());
		footer.performClick();
		// 14 rows = pull header, banner, 8 items of page one, 3 items of page two, and footer. Row
		// 12 is the eleventh and last item.
		Backend.waitUntil(() -> lv.getAdapter().getCount() == 14);
		assertEquals("要闻9：民生实事推进会召开", rowText(lv, 12, R.id.newstitle));
		// After the last page, the footer swaps its normal view for the end view.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingOut).getVisibility());
		assertEquals(View.GONE, footer.findViewById(R.id.loadingNormal).getVisibility());

		PullToRefreshListView pull = (PullToRefreshListView) lv.getParent();
		// The list must sit at its top before a pull can start a refresh; idling applies the
		// selection.
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// pull down from a row under the banner (the banner keeps its swipes to itself)
		float x = pull.getWidth() / 2f, y = rowOf(lv, 1).getBottom() + 20;
		touch(pull, MotionEvent.ACTION_DOWN, x, y);
		// Moves at dy 30, 90 up to 570, ten steps in all, and then lifts at 600, far enough to
		// pass the refresh threshold.
		for (int dy = 30; dy <= 600; dy += 60) {
			touch(pull, MotionEvent.ACTION_MOVE, x, y + dy);
		}
		touch(pull, MotionEvent.ACTION_UP, x, y + 600);
		// The refresh replaces everything with page one, so the count goes back to 11.
		Backend.waitUntil(() -> lv.getAdapter().getCount() == 11);
		assertEquals("城市新区建设全面提速", rowText(lv, 2, R.id.newstitle));
		// After the refresh, the footer shows its normal view again.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingNormal).getVisibility());
		// the pull showed the "last refreshed" label from the saved refresh time
		assertFalse(texts(pull.getLoadingLayoutProxy()).isEmpty());
	}

	@Test
	public void tapOpensDetailOrPictureViewerAndMarksRead() {
		Activity a = section(NewsNavigationActivity.class, null, null);
		ListView lv = newsList(a, 0);
		// An unread title uses the normal colour, and the item turns to the read colour once it is
		// opened.
		assertEquals(a.getResources().getColor(R.color.listnewstitle_normal), titleColor(lv, 2));
		lv.performItemClick(rowOf(lv, 2), 2, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The id travels as a serializable Integer, so comparing it with the boxed 10 succeeds.
		assertEquals(10, detail.getSerializableExtra(CommonData.INTENT_NEWS_ID));
		assertEquals("城市新区建设全面提速", detail.getStringExtra(CommonData.INTENT_NEWS_TITLE));
		assertEquals(a.getResources().getColor(R.color.listnewstitle_read), titleColor(lv, 2));

		// A visible mark flags a picture item, and tapping it opens the picture viewer instead of
		// the detail screen.
		assertEquals(View.VISIBLE, rowOf(lv, 3).findViewById(R.id.ivMark).getVisibility());
		lv.performItemClick(rowOf(lv, 3), 3, 3);
		Intent pics = shadowOf(a).getNextStartedActivity();
		assertEquals(ShowPicsActivity.class.getName(), pics.getComponent().getClassName());
		assertEquals(11, pics.getSerializableExtra(CommonData.INTENT_NEWS_ID));
		assertEquals(CommonData.INTENT_PICITEM, pics.getStringExtra(CommonData.INTENT_ACTIVITY));
	}

	@Test
	public void serverErrorShowsReloadPanelsAndReloadRecovers() {
		String classes = CommonRequestUrl.GetNewsclassService, news = CommonRequestUrl.GetNewsListService;
		try {
			CommonRequestUrl.GetNewsclassService = CommonRequestUrl.HOST + "/api/NoSuchService";
			final Activity a = start(CheapNavigationActivity.class, null);
			// Because the class request fails, the screen shows its own reload panel and hides the
			// pager.
			Backend.waitUntil(() -> a.findViewById(R.id.reLayoutReload).isShown());
			assertEquals(View.GONE, a.findViewById(R.id.pager).getVisibility());
			// the screen's reload gets the classes; now the list request fails
			CommonRequestUrl.GetNewsclassService = classes;
			CommonRequestUrl.GetNewsListService = CommonRequestUrl.HOST + "/api/NoSuchService";
			a.findViewById(R.id.reLayoutReload).performClick();
			// Classes now load, so the pager shows, but the first page's list request fails and
			// shows that page's reload panel.
			Backend.waitUntil(() -> a.findViewById(R.id.pager).isShown() && page(a, 0).getView() != null && page(a, 0).getView().findViewById(R.id.reLayoutReload).isShown());
			assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
			// All three cheap classes are cached after the screen's reload.
			assertEquals(3, CommonStaticData.cheapClasslist.size());
			CommonRequestUrl.GetNewsListService = news;
			final View page = page(a, 0).getView();
			// With the list URL restored, the page's own reload fills its rows and hides its
			// panel.
			page.findViewById(R.id.reLayoutReload).performClick();
			Backend.waitUntil(() -> !page.findViewById(R.id.reLayoutReload).isShown() && texts(page).contains("老字号泡馍八折"));
		} finally {
			CommonRequestUrl.GetNewsclassService = classes;
			// Restores both URLs even if an assertion failed before the test put them back.
			CommonRequestUrl.GetNewsListService = news;
		}
	}

	/** The banner pager (row 1) lets go of a page that it made: the page leaves the pager. */
	private static void assertBannerDropsPage(ListView lv) {
		ViewPager pager = (ViewPager) rowOf(lv, 1).findViewById(R.id.toppicPager);
		int pages = pager.getChildCount();
		// Position 5 is instantiated directly; the page's view must be added to the pager, so the
		// child count grows by one.
		Object page = pager.getAdapter().instantiateItem(pager, 5);
		assertEquals(pages + 1, pager.getChildCount());
		// Destroying the same position with the returned object must remove that view again.
		pager.getAdapter().destroyItem(pager, 5, page);
		assertEquals(pages, pager.getChildCount());
	}

	private static String rowText(ListView lv, int position, int id) {
		// The position counts header rows, as in rowOf.
		return text(rowOf(lv, position).findViewById(id));
	}

	private static int titleColor(ListView lv, int position) {
		// Reads the colour currently applied to the row's title.
		return ((TextView) rowOf(lv, position).findViewById(R.id.newstitle)).getCurrentTextColor();
	}

	private static void touch(View v, int action, float x, float y) {
		// The down time and the event time are the same uptime, and the meta state is 0; each call
		// builds a separate event.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}
}
