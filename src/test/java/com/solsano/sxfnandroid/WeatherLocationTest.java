/*
 * Exercises WeatherActivity, LocationActivity, LocationTools and three weather request tasks, with
 * the static fields of CommonStaticData as the location state the screens read and write. setUp
 * starts the backend, lets the start-up location request finish on the main looper, then resets
 * province, city, district and PM so each test begins from 陕西省西安市 with no PM value. Relocation
 * tests feed a fix to the shadow LocationManager and, where an address is wanted, preset the
 * reverse-geocoding answer on the location client's private Geocoder, then check which fields
 * change and whether WeatherActivity is started.
 */
package com.solsano.sxfnandroid;

import static com.solsano.sxfnandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.base.BaseRequestAsyncTask;
import com.solsano.own.common.CommonStaticData;
import com.solsano.own.request.GetTodayPMService;
import com.solsano.own.request.GetTodayWeatherService;
import com.solsano.own.request.GetWeekWeatherService;
import com.solsano.own.tools.LocationTools;
import com.solsano.sxfnandroid.ui.LocationActivity;
import com.solsano.sxfnandroid.ui.WeatherActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The week's weather, choosing a city, relocating, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WeatherLocationTest {

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(Looper.getMainLooper()).idle(); // the start-up location request has answered
        // Reset after idling, so values written by the start-up request do not carry into the
        // test.
        CommonStaticData.LOCATION_PROVINCE = "陕西省";
        CommonStaticData.LOCATION_CITY = "西安市";
        CommonStaticData.LOCATION_DISTRICT = "";
        CommonStaticData.LOCATION_PM = null;
    }

    @Test
    public void weatherShowsTheServersWeekForTheCity() {
        // Set before the activity is built, so its requests are for 宝鸡市.
        CommonStaticData.LOCATION_CITY = "宝鸡市";
        final WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The temperature text is filled only once the weather answer is bound.
        Backend.waitUntil(() -> text(a, R.id.tvTodayTemperature).length() > 0);
        assertEquals("宝鸡市", text(a, R.id.tvCenterTitle));
        assertEquals("7℃~-3℃", text(a, R.id.tvTodayTemperature));
        assertEquals("多云", text(a, R.id.tvTodayDescription));
        ListView week = (ListView) a.findViewById(R.id.lvWeatherWeek);
        assertEquals(5, week.getAdapter().getCount());
        // Position 1 is read straight from the adapter, without laying the list out.
        android.view.View third = week.getAdapter().getView(1, null, week);
        assertEquals("2℃~-6℃", text(third, R.id.tvWeatherTemperature));
        assertEquals("中雪", text(third, R.id.tvWeatherDescription));
    }

    @Test
    public void unknownCityShowsNoWeatherAndDoesNotCrash() {
        // A city the server has no data for: the loading dialog must close, fields stay empty, the
        // week list gets no adapter and the activity keeps running.
        CommonStaticData.LOCATION_CITY = "榆林市";
        final WeatherActivity a = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(a, R.id.tvTodayTemperature));
        assertNull(((ListView) a.findViewById(R.id.lvWeatherWeek)).getAdapter());
        assertFalse(a.isFinishing());
    }

    @Test
    public void choosingACitySetsItAndItsPmThenOpensItsWeather() {
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // The city dialog lists ten cities; the position of 宝鸡市 is found by label rather than
        // assumed.
        a.findViewById(R.id.btnSetCity).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView cities = dialog.getListView();
        ListAdapter items = cities.getAdapter();
        assertEquals(10, items.getCount());
        int baoji = -1;
        for (int i = 0; i < items.getCount(); i++)
            if ("宝鸡市".equals(items.getItem(i).toString()))
                baoji = i;
        // Picking sets city and address at once and starts WeatherActivity; the PM value arrives
        // later.
        shadowOf(cities).performItemClick(baoji);
        assertEquals("宝鸡市", CommonStaticData.LOCATION_CITY);
        assertEquals("陕西省宝鸡市", CommonStaticData.LOCATION_ADDRESS);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        // LOCATION_PM is written asynchronously, so only its final value is waited for.
        Backend.waitUntil(() -> "85".equals(CommonStaticData.LOCATION_PM));
    }

    @Test
    public void relocationWithAFixTakesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.35);
        fix.setLongitude(107.14);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation delivers this fix through the shadow LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("陕西省");
        address.setLocality("宝鸡市");
        address.setSubLocality("渭滨区");
        address.setAddressLine(0, "陕西省宝鸡市渭滨区");
        // mGeocoder is a private field of the location client, so reflection reaches its instance
        // to preset the address returned for the fix.
        Field f = BaseApplication.mLocationClient.getClass().getDeclaredField("mGeocoder");
        f.setAccessible(true);
        shadowOf((Geocoder) f.get(BaseApplication.mLocationClient)).setFromLocation(Arrays.asList(address));

        LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
        // Before relocating, the button shows the address built from setUp's province and city.
        assertEquals("陕西省西安市", ((Button) a.findViewById(R.id.btnReLocation)).getText().toString());
        a.findViewById(R.id.btnReLocation).performClick();
        // Idling delivers the fix and the address on the main thread before the fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宝鸡市", CommonStaticData.LOCATION_CITY);
        assertEquals("渭滨区", CommonStaticData.LOCATION_DISTRICT);
        // The coordinate is stored as latitude,longitude.
        assertEquals("34.35,107.14", CommonStaticData.LOCATION_COORDINATE);
        assertEquals(WeatherActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void relocationWithAFixButNoAddressKeepsTheLocation() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(34.35);
        fix.setLongitude(107.14);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        BaseApplication.mLocationClient.registerLocationListener(BaseApplication.getSelf().myListener); // the start-up listener gets it too
        // No Geocoder answer is preset here, so the fix resolves to no address.
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
        a.findViewById(R.id.btnReLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button shows 未知 while province and city keep their setUp values and nothing is
        // started.
        assertEquals("未知", text(a, R.id.btnReLocation));
        assertEquals("陕西省西安市", CommonStaticData.LOCATION_PROVINCE + CommonStaticData.LOCATION_CITY);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void relocationWithoutAFixKeepsTheLocation() {
        // No fix is simulated, so relocation changes nothing and the activity stays open.
        LocationActivity a = Robolectric.buildActivity(LocationActivity.class).setup().get();
        a.findViewById(R.id.btnReLocation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("西安市", CommonStaticData.LOCATION_CITY);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void locationToolsWithEveryProviderOffGivesNoLocation() {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With every provider disabled, getLocation returns null.
        for (String p : lm.getAllProviders())
            shadowOf(lm).setProviderEnabled(p, false);
        assertNull(new LocationTools(app).getLocation(location -> { }));
    }

    @Test
    public void cityWithASpaceReachesTheWeatherAndPmLookupsWhole() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Object> answers = new ArrayList<>();
        // Collects each task's result in the order their end callbacks arrive.
        BaseRequestAsyncTask.RequestServerListener keep = new BaseRequestAsyncTask.RequestServerListener() {
            public void onRequestServerBegin() {
            }

            public void onRequestServerEnd(Object result) {
                answers.add(result);
            }
        };
        // The city holds a space and the 市 suffix; the messages show the PM lookup drops 市 while
        // the weather lookups keep it, and all three keep the space.
        new GetTodayPMService(app, keep).execute("Xi An市");
        new GetWeekWeatherService(app, keep).execute("Xi An市");
        new GetTodayWeatherService(app, keep).execute("Xi An市");
        Backend.waitUntil(() -> answers.size() == 3); // the tasks run one after another
        assertEquals("没有Xi An的天气信息", ((JSONObject) answers.get(0)).optString("message"));
        assertEquals("没有Xi An市的天气信息", ((JSONObject) answers.get(1)).optString("message"));
        assertEquals("没有Xi An市的天气信息", ((JSONObject) answers.get(2)).optString("message"));
    }
}
