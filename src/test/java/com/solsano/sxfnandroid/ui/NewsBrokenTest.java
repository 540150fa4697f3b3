/*
 * Robolectric tests for citizen reports, run with native graphics so real bitmaps can be drawn,
 * compressed and compared. The attach helper walks the photo path end to end: the grid's add cell,
 * the camera popup, a striped JPEG written where the camera was told to save, EditImageActivity,
 * and the edited path handed back. reports builds the report list. Tests check paging and the
 * guest login prompt, a full upload with edited photos that later appears in both lists, the
 * required-field checks for the two report types, resubmitting after a duplicate is refused, and
 * viewing an attached photo.
 */
package com.solsano.sxfnandroid.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solsano.own.base.BaseApplication;
import com.solsano.own.bean.NNewsBean;
import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonIntentData;
import com.solsano.own.common.CommonNewsType;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.common.UploadData;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Citizen reports: the list, writing a report with photos through EditImageActivity, and viewing a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsBrokenTest {

	@Before
	public void setUp() {
		Backend.start();
		BaseApplication.setLoginUserBean(null);
		// The draft, the photo list and the upload flags are static and shared between tests, so
		// each test starts from empty values.
		UploadData.imageList = new ArrayList<>();
		UploadData.newBrokenContent = UploadData.newBrokenTel = UploadData.newBrokenAddress = "";
		CommonData.isUploading = CommonStaticData.isBrokenNoticeShowed = false;
		// Storage is reported as mounted before any activity starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Opens the report screen directly with the given report type, skipping the list and the login
	 * check.
	 */
	static NewsBrokenActivity open(int type) {
		Intent i = new Intent().putExtra(CommonIntentData.BrokenType, type);
		return Robolectric.buildActivity(NewsBrokenActivity.class, i).setup().get();
	}

	static void popup(int id) {
		// Clicks a view in the most recently shown PopupWindow, such as the add-photo or
		// show-photo menu.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** Takes a photo (a striped bitmap the test writes where the camera was told to), edits it, returns the edited path. */
	static String attach(Activity a, boolean filter) throws Exception {
		GridView grid = (GridView) a.findViewById(R.id.gridviewImage);
		// The last grid cell is the add cell, so its position is the count minus one.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		popup(R.id.addPhotoCamera);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The camera was asked to save to EXTRA_OUTPUT; writing a file at that path stands in for
		// the camera app.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bitmap b = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 48; x++)
			for (int y = 0; y < 32; y++)
				b.setPixel(x, y, (x / 4) % 2 == 0 ? Color.RED : Color.BLUE);
		FileOutputStream out = new FileOutputStream(shot);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		// RESULT_OK with no data intent: the activity has to find the photo at the path it chose.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
		// The editor is started for a result with the same path.
		assertEquals(shot.getPath(), edit.getStringExtra("path"));
		EditImageActivity e = Robolectric.buildActivity(EditImageActivity.class, edit).setup().get();
		ImageView iv = (ImageView) e.findViewById(R.id.crop_image);
		Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
		// A width of 48 shows that the editor displays the photo at full size.
		assertEquals(48, shown.getWidth());
		if (filter) {
			e.findViewById(R.id.LLFilter).performClick();
			// The filter tap must put a different bitmap into the view.
			assertFalse(shown.sameAs(((BitmapDrawable) iv.getDrawable()).getBitmap()));
		}
		e.findViewById(R.id.btnSure).performClick();
		assertTrue(e.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
		Intent result = shadowOf(e).getResultIntent();
		// The editor's result is fed back so the report adds the edited file, not the camera shot.
		shadowOf(a).receiveResult(edit, Activity.RESULT_OK, result);
		return result.getStringExtra("path");
	}

	static ListView reports() {
		// The inner ListView is returned; its adapter includes the pull header and the load-more
		// footer.
		return ((PullToRefreshListView) Robolectric.buildActivity(NewsBrokenListActivity.class).setup().get()
				.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void listShowsReportsLoadsMoreAndOpensWriting() {
		final ListView lv = reports();
		Activity a = (Activity) lv.getContext();
		Backend.waitUntil(() -> lv.getAdapter().getCount() == 8 + 2); // pull header and footer around 8 rows
		List<String> first = new ArrayList<>();
		for (int i = 1; i <= 8; i++)
			first.add(((NNewsBean) lv.getAdapter().getItem(i)).getNewstitle());
		((NewsBrokenListActivity) a).onRefreshData();
		lv.getAdapter().getView(9, null, lv).performClick(); // a load-more while the refresh runs is not sent
		Backend.drainTasks();
		assertEquals(10, lv.getAdapter().getCount());
		lv.getAdapter().getView(9, null, lv).performClick(); // the footer: load more
		// Once the refresh is done, the footer click loads a second page.
		Backend.waitUntil(() -> lv.getAdapter().getCount() > 10);
		List<String> all = new ArrayList<>();
		// Index 0 is the header and the last index the footer, so only report rows are read.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			all.add(((NNewsBean) lv.getAdapter().getItem(i)).getNewstitle());
		// The first 8 titles stay in place and the new page is appended after them.
		assertEquals(first, all.subList(0, 8));
		assertTrue(all.contains("路口井盖缺失"));
		lv.performItemClick(null, 1, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Both ids are compared as strings because the extra is read as a Serializable.
		assertEquals(((NNewsBean) lv.getAdapter().getItem(1)).getId().toString(), detail.getSerializableExtra(CommonData.INTENT_NEWS_ID).toString());
		// writing a report asks a guest to log in first
		a.findViewById(R.id.ibtnwenzi).performClick();
		Screens.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brokenReportWithEditedPhotosUploadsAndIsListed() throws Exception {
		// Logs in through the helper in NewsDetailActivityTest, so the write button opens the
		// report instead of the login prompt.
		NewsDetailActivityTest.login();
		Activity list = (Activity) reports().getContext();
		list.findViewById(R.id.ibtnwenzi).performClick(); // logged in: the write button opens a Broken report
		final NewsBrokenActivity a = Robolectric.buildActivity(NewsBrokenActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("爆料专区", Screens.text(a, R.id.tvCenterTitle));
		// A time-based suffix makes the content unique, because the server refuses a report
		// repeating an earlier one's content.
		String content = "测试爆料" + System.nanoTime() % 100000000;
		Screens.type(a, R.id.etBrokenContent, content);
		Screens.type(a, R.id.etBrokenTel, "13900000000");
		// The first photo goes through the filter and the second does not, so both edit paths are
		// uploaded.
		String[] files = { attach(a, true), attach(a, false) };
		// Two photos plus the add cell make three grid cells.
		assertEquals(3, ((GridView) a.findViewById(R.id.gridviewImage)).getAdapter().getCount()); // and the add cell
		a.findViewById(R.id.btnRightCommit).performClick();
		// a tap on the upload notification opens the same kind of report with the draft
		Notification uploading = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
		// That intent reopens a Broken report holding the static draft, so the content typed above
		// shows again.
		NewsBrokenActivity again = Robolectric.buildActivity(NewsBrokenActivity.class, shadowOf(uploading.contentIntent).getSavedIntent()).setup().get();
		assertEquals("爆料专区", Screens.text(again, R.id.tvCenterTitle));
		assertEquals(content, Screens.text(again, R.id.etBrokenContent));
		Backend.waitUntil(() -> a.isFinishing());
		assertTrue(ShadowToast.showedToast("爆料上传成功"));
		assertFalse(CommonData.isUploading); // the upload progress reached 100%
		// The server awards the points asynchronously, so the wait is on the bean reaching 10.
		Backend.waitUntil(() -> Integer.valueOf(10).equals(BaseApplication.getLoginUserBean().getPoint())); // the report points
		// the list shows it first, with the uploaded files' addresses, which serve the edited pictures
		final ListView lv = reports();
		Backend.waitUntil(() -> lv.getAdapter().getCount() > 2);
		NNewsBean top = (NNewsBean) lv.getAdapter().getItem(1);
		assertEquals(content, top.getNewstitle());
		// Picture addresses are joined by "{$}"; the braces and dollar sign are escaped for the
		// regex split.
		String[] urls = top.getNewspicurl().split("\\{\\$\\}");
		assertEquals(2, urls.length);
		for (int i = 0; i < 2; i++)
			try (InputStream in = new URL(urls[i]).openStream()) {
				// Each served file must equal the edited file byte for byte, in the same order as
				// attached.
				assertArrayEquals(Files.readAllBytes(new File(files[i]).toPath()), in.readAllBytes());
			}
		final MyBrokenActivity mine = Robolectric.buildActivity(MyBrokenActivity.class).setup().get();
		final ListView ml = (ListView) mine.findViewById(R.id.lvMyBroken);
		// The adapter may not be set yet when the activity starts, so the wait checks it for null
		// before counting.
		Backend.waitUntil(() -> ml.getAdapter() != null && ml.getAdapter().getCount() == 1);
		assertEquals(content, Screens.text(Screens.rowOf(ml, 0), R.id.tvTitle));
	}

	@Test
	public void brokenNeedsContentAndPhone() {
		NewsBrokenActivity a = open(CommonNewsType.Broken);
		// Opening a Broken report shows the reporting notice as a toast.
		Backend.waitUntil(() -> ShadowToast.showedToast("爆料须知：请如实反映情况，勿上传违法内容；一经采用将奖励实惠豆。"));
		a.findViewById(R.id.btnRightCommit).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Screens.type(a, R.id.etBrokenContent, "有内容");
		a.findViewById(R.id.btnRightCommit).performClick();
		assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
		// rlhint stays hidden after the submit is refused.
		assertEquals(View.GONE, a.findViewById(R.id.rlhint).getVisibility());
	}

	@Test
	public void handPhotoNeedsAPhoto() {
		NewsBrokenActivity a = open(CommonNewsType.HandPhoto);
		assertEquals("随手拍", Screens.text(a, R.id.tvCenterTitle));
		// A hand photo hides the phone field, so the photo is what it requires.
		assertEquals(View.GONE, a.findViewById(R.id.etBrokenTel).getVisibility());
		Screens.type(a, R.id.etBrokenContent, "随手拍内容");
		a.findViewById(R.id.btnRightCommit).performClick();
		assertEquals("您还没有添加照片...", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, a.findViewById(R.id.rlhint).getVisibility());
	}

	@Test
	public void refusedReportCanBeSubmittedAgain() {
		final NewsBrokenActivity a = open(CommonNewsType.Broken);
		final View submit = a.findViewById(R.id.btnRightCommit);
		Screens.type(a, R.id.etBrokenContent, "某路口井盖缺失，请注意。"); // the seed report's content
		Screens.type(a, R.id.etBrokenTel, "13900000000");
		submit.performClick();
		Screens.toast("请勿重复提交");
		// After the server refuses a duplicate, the submit button must stay visible and clickable
		// so the report can be sent again.
		assertEquals(View.VISIBLE, submit.getVisibility());
		assertTrue(submit.isClickable());
		Screens.type(a, R.id.etBrokenContent, "另一处井盖缺失" + System.nanoTime());
		submit.performClick();
		Backend.waitUntil(() -> a.isFinishing());
	}

	@Test
	public void tapOnAttachedPhotoShowsIt() throws Exception {
		NewsBrokenActivity a = open(CommonNewsType.HandPhoto);
		String path = attach(a, false);
		((GridView) a.findViewById(R.id.gridviewImage)).performItemClick(null, 0, 0);
		popup(R.id.showContent);
		Intent show = shadowOf(a).getNextStartedActivity();
		assertEquals(path, show.getStringExtra(CommonData.INTENT_PHOTOPATH));
		ShowLocalPicsActivity s = Robolectric.buildActivity(ShowLocalPicsActivity.class, show).setup().get();
		Bitmap b = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.ivLocalPic)).getDrawable()).getBitmap();
		// The viewer shows the edited photo at its full 48 by 32 pixels.
		assertEquals(48, b.getWidth());
		assertEquals(32, b.getHeight());
	}
}
