/*
 * Drives a first launch through three screens in one Robolectric test. The package's launch intent
 * opens the guide, a tap on the last guide page starts the splash, and three seconds of looper
 * time later the splash starts the home screen. Each hop is checked by popping the started intent
 * off the shadow of the current activity and then building the activity it names with start.
 * Between hops the test waits through Backend.waitUntil for views filled over the network. After
 * each wait, show idles the looper, prints the screen and writes a numbered PNG. A final relaunch
 * with the same intent checks that the launcher finishes at once and forwards to the splash.
 */
package com.solsano.sxfnandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsano.own.common.CommonData;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.tools.UtilTools;
import com.solsano.sxfnandroid.ui.AppGuideActivity;
import com.solsano.sxfnandroid.ui.MainActivity;
import com.solsano.sxfnandroid.ui.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The first run as a user sees it: the manifest's launcher (guide) hands over to the splash and
 * the splash to the home screen. Each screen reached is printed (name and visible texts) and
 * written as a PNG to target/screens/; the README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStartTest {
    /**
     * Screenshot counter: show increments it before formatting, so the first file is
     * 01-AppGuideActivity.png and the next are 02 and 03.
     */
    private int shot;

    @Before
    public void setUp() {
        // Backend.start returns at once when the backend.url property is already set, so calling
        // it before every test starts the server only once per JVM.
        Backend.start();
    }

    @Test
    public void firstRunGoesGuideWelcomeHome() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the telephony shadow a device id before any screen is built, so a screen that asks
        // for it gets this value.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // Kept in a variable because the same launch intent is used again for the second launch at
        // the end.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity guide = start(launch);
        assertEquals(AppGuideActivity.class, guide.getClass());
        final ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        // The indicator row holds one child per guide page, so both counts are 4.
        assertEquals(4, ((ViewGroup) guide.findViewById(R.id.llIndicator)).getChildCount());
        show(guide);

        // swipe to the last page and tap its picture
        pager.setCurrentItem(3, false);
        // Drains the main looper so the page change and any work it posted have run before the
        // pager's children are searched.
        shadowOf(Looper.getMainLooper()).idle();
        // The pager holds only some pages as children, and their order need not follow the page
        // index. Each child's picture that has a click listener is tapped, and the assertions
        // below expect that tap to start the splash.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View pic = pager.getChildAt(i).findViewById(R.id.givPic);
            if (pic.hasOnClickListeners())
                pic.performClick();
        }
        // getNextStartedActivity removes the intent it returns, so each started intent can be read
        // only once.
        Intent toWelcome = shadowOf(guide).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), toWelcome.getComponent().getClassName());
        // The splash receives the string "guide" under CommonData.SPWELCOME.
        assertEquals("guide", toWelcome.getStringExtra(CommonData.SPWELCOME));
        assertTrue(guide.isFinishing());

        final Activity welcome = start(toWelcome);
        // The splash is ready once its cache image view holds a BitmapDrawable, which means the
        // loading picture has been set.
        Backend.waitUntil(() -> ((android.widget.ImageView) welcome.findViewById(R.id.ivLoadCache))
                .getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        show(welcome);
        // The splash saves the loading picture's URL in shared preferences; the expected value is
        // CommonRequestUrl.HOST followed by /img/loading.png.
        assertEquals(CommonRequestUrl.HOST + "/img/loading.png", UtilTools.getStringSharedPreferences(welcome,
                CommonData.SP_LOADURL, CommonData.SP_LOADURL, null));
        // Advances the main looper clock by 3000 ms, so the splash's delayed hand-off runs without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent toMain = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        final Activity main = start(toMain);
        // The home screen is filled by several loads, so the wait needs all three at once: ticker
        // text, banner dots and temperature text.
        Backend.waitUntil(() -> ((TextView) main.findViewById(R.id.textMySwitcher)).getText().length() > 0
                && ((ViewGroup) main.findViewById(R.id.llIndicator)).getChildCount() > 0
                && ((TextView) main.findViewById(R.id.tvLitTemperature)).getText().length() > 0);
        show(main);

        // a later run of the same version goes straight to the splash
        Activity again = start(launch);
        // Launching again with the same intent finishes the launcher at once and starts the
        // splash, because the guide-seen state from the first run is still stored.
        assertTrue(again.isFinishing());
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Resolves the class named by the intent's component and builds it through setup, passing the
     * intent so its extras reach the screen. A class that is not an Activity makes asSubclass
     * throw ClassCastException.
     */
    private static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Prints the screen's name and visible texts and writes it to target/screens/NN-Name.png. */
    private void show(Activity activity) throws Exception {
        // Idling first applies pending layout, so the decor view has a size; Bitmap.createBitmap
        // throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        List<String> texts = Screens.texts(decor);
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts));
        // Under native graphics mode, decor.draw paints real pixels into this bitmap. The quality
        // value of 100 is ignored for lossless PNG.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png.getAbsolutePath());
    }
}
