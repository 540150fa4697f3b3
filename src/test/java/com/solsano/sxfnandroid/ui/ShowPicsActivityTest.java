/*
 * Opens ShowPicsActivity for item 801 by id and pages to its second picture, checking the counter
 * and caption. It then saves that picture and checks the insert into the gallery's image table and
 * the broadcast that follows.
 */
package com.solsano.sxfnandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;

import com.solsano.own.common.CommonData;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.R;
import com.solsano.sxfnandroid.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture viewer, opened by id from a list, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShowPicsActivityTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	@Test
	public void pagesAndSavesToGallery() {
		Intent i = new Intent().putExtra(CommonData.INTENT_ACTIVITY, CommonData.INTENT_PICITEM)
				.putExtra(CommonData.INTENT_NEWS_ID, "801").putExtra(CommonData.INTENT_NEWS_TITLE, "");
		final Activity a = Robolectric.buildActivity(ShowPicsActivity.class, i).setup().get();
		// The counter reads current/total, so 1/3 means all three pictures have loaded and the
		// first is shown.
		Backend.waitUntil(() -> "1/3".equals(Screens.text(a, R.id.tvTotalCurrent)));
		((ViewPager) a.findViewById(R.id.picsViewpager)).setCurrentItem(1);
		assertEquals("2/3", Screens.text(a, R.id.tvTotalCurrent));
		assertEquals("保护区远景", Screens.text(a, R.id.tvPicTitle));
		a.findViewById(R.id.btnSave).performClick();
		Screens.toast("保存图片成功");
		// get(0) is the first insert the content resolver recorded, the single one this test
		// makes.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(a.getContentResolver()).getInsertStatements().get(0).getUri());
		// the gallery is told through the media scanner: the mount broadcast is the system's own
		List<Intent> sent = shadowOf(a.getApplication()).getBroadcastIntents();
		// Only the last broadcast is checked, so earlier ones do not affect the result.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
	}
}
