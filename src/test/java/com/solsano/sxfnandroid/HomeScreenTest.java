/*
 * Builds MainActivity against the backend with a fixed location and checks what its loads fill in:
 * banner pages and dots, the headline ticker, and a weather panel that alternates between
 * temperature and air quality. One test points the news list URL at an unknown path only while the
 * screen is built, so the first load fails and the reload button's load succeeds. The last test
 * waits for the update dialog, accepts it and expects a VIEW intent for a downloaded package file.
 */
package com.solsano.sxfnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.common.CommonStaticData;
import com.solsano.sxfnandroid.ui.MainActivity;
import com.solsano.sxfnandroid.ui.NewsDetailActivity;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home screen and its update check, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        Backend.start();
        // The location statics are set before each test because the screen is built after them.
        // LOCATION_PM is cleared so that the wait below can tell when the air value arrives.
        CommonStaticData.LOCATION_PROVINCE = "陕西省";
        CommonStaticData.LOCATION_CITY = "宝鸡市";
        CommonStaticData.LOCATION_DISTRICT = "";
        CommonStaticData.LOCATION_PM = null;
    }

    private static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void showsBannerHeadlinesAndWeatherOfTheCity() {
        final MainActivity main = home();
        final TextView ticker = (TextView) main.findViewById(R.id.textMySwitcher);
        final TextView temp = (TextView) main.findViewById(R.id.tvLitTemperature);
        // Three loads must have landed: the ticker text, the air value 85 stored in
        // CommonStaticData.LOCATION_PM, and the weather image's background.
        Backend.waitUntil(() -> ticker.length() > 0 && "85".equals(CommonStaticData.LOCATION_PM)
                && main.findViewById(R.id.ivLitImage).getBackground() != null);
        ViewPager pager = (ViewPager) main.findViewById(R.id.toppicPager);
        Set<String> banner = new HashSet<String>();
        // The banner texts are collected into a set, so the order of the pager's children and any
        // repeated page do not matter.
        for (int i = 0; i < pager.getChildCount(); i++)
            banner.add(Screens.text(pager.getChildAt(i), R.id.tvTopnews));
        assertTrue(banner.contains("古城墙灯会今晚开幕") && banner.contains("地铁新线试运行"));
        // Two banner items give two indicator dots.
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.llIndicator)).getChildCount());
        assertEquals("宝鸡市", Screens.text(main, R.id.tvLitLocation));
        // Makes sure every AsyncTask started so far has delivered its result before the looper
        // clock is advanced.
        Backend.drainTasks();
        TextView city = (TextView) main.findViewById(R.id.tvLitLocation);
        // After five seconds the panel shows the temperature range with the city, and after five
        // more it shows the air value 85 with the label "AQI指数".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("7℃--3℃ 宝鸡市", temp.getText() + " " + city.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("85 AQI指数", temp.getText() + " " + city.getText());

        String shown = ticker.getText().toString();
        // The ticker switches between two headlines, so either may be showing; the shown one is
        // also passed as the assertion message.
        assertTrue(shown, shown.equals("今冬首场降雪将至") || shown.equals("市民冬季出行提示"));
        ticker.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // Tapping the ticker opens the detail screen with the headline that was showing.
        assertEquals(shown, open.getStringExtra(CommonData.INTENT_NEWS_TITLE));
    }

    @Test
    public void failedLoadShowsReloadAndReloadFills() {
        String url = CommonRequestUrl.GetNewsListService;
        // Only construction sees the unknown path. The finally block restores the URL before the
        // reload button is tapped, so the reload reaches the real service.
        CommonRequestUrl.GetNewsListService = CommonRequestUrl.HOST + "/api/Unreachable";
        MainActivity main;
        try {
            main = home();
        } finally {
            CommonRequestUrl.GetNewsListService = url;
        }
        final View reload = main.findViewById(R.id.ivReloadData);
        final ViewGroup dots = (ViewGroup) main.findViewById(R.id.llIndicator);
        Backend.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(0, dots.getChildCount());
        reload.performClick();
        // The reload fills the same two banner dots and hides the reload button again.
        Backend.waitUntil(() -> dots.getChildCount() == 2);
        assertEquals(View.GONE, reload.getVisibility());
    }

    @Test
    public void newerVersionAsksThenDownloadsAndOpensTheInstaller() {
        final MainActivity main = home();
        // The version check runs over the network, so the dialog appears only after some looper
        // turns.
        Backend.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级提示", shadowOf(dialog).getTitle().toString());
        // The message's first line is the package size from the server's answer.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("安装包大小:1.2M\n"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity can still
        // take it on the next line.
        Backend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data is a file path, and the download must have written bytes to it.
        assertTrue(new File(install.getData().getPath()).length() > 0);
    }
}
