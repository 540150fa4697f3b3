/*
 * Robolectric tests for the background push poll. Each test starts the Backend and gives the
 * emulated phone a new device id. The poll helper then fires the repeating alarm the application
 * scheduled, which starts PushService, and waits for its work to finish before the assertions read
 * the NotificationManager shadow. One test turns a news push into a single notification whose tap
 * opens NewsDetailActivity. One shows that a switched-off setting or an already recorded push id
 * gives no notification. One shows that a reply to the logged-in user's comment gives a notice
 * that opens MyCommentActivity.
 */
package com.solsano.sxfnandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.bean.LoginUserBean;
import com.solsano.own.common.CommonData;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.ui.MyCommentActivity;
import com.solsano.sxfnandroid.ui.NewsDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    private Application app;
    private NotificationManager nm;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // All notification checks read this manager's shadow, so a notification posted anywhere
        // else in the app would not be counted.
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // a device the server has not seen polling yet: its first poll gets the newest push
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("push" + System.nanoTime());
    }

    @After
    public void tearDown() {
        // The login user is static application state, so it is cleared here to keep the reply
        // test's user out of the other tests.
        BaseApplication.setLoginUserBean(null);
    }

    /** Fires the alarm the application set: starts the service it names and waits until its poll is handled. */
    private void poll() {
        // peekNextScheduledAlarm reads the alarm without removing it, so a second poll in the same
        // test fires the same alarm again; the assertion also pins the repeat interval at 30
        // seconds.
        ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(30000, alarm.getIntervalMs());
        // The alarm only holds a PendingIntent; its shadow gives back the Intent inside it, and
        // that Intent is what starts the service below.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.cnwest.service.PushService", intent.getAction());
        // Flags 0 and start id 1 mimic a single ordinary start; create() must run before
        // startCommand, as in a real service lifecycle.
        Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
        // The service does its request off the main thread, so the assertions only hold after the
        // Backend's pending tasks have run.
        Backend.drainTasks();
    }

    /**
     * Sending the notification's content intent is what a tap does; the started activity is read
     * from the application shadow, and it is null if nothing was started.
     */
    private Intent tap(Notification n) throws Exception {
        n.contentIntent.send();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pollShowsNewestNewsPushAndTapOpensIt() throws Exception {
        poll();
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("快讯：机场高速恢复通行", shadowOf(shown.get(0)).getContentTitle());
        Intent open = tap(shown.get(0));
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The news id travels as a String extra, so it is compared with "90" rather than a number.
        assertEquals("90", open.getStringExtra(CommonData.INTENT_NEWS_ID));
    }

    @Test
    public void pushSwitchedOffOrAlreadyShownGivesNone() {
        // With the feeds setting false the poll must not notify.
        app.getSharedPreferences(CommonData.SPSETTINGNAME, 0).edit().putBoolean(CommonData.SPFEEDSMODE, false).commit();
        poll();
        assertEquals(0, shadowOf(nm).size());
        // Even when nothing is shown, the push id is recorded in a comma-delimited list, here just
        // ",90,", which is what blocks it later.
        assertEquals(",90,", app.getSharedPreferences(CommonData.SPNOTIFYSETTINGNAME, 0).getString(CommonData.SPNOTIFIEDID, null));
        // switched on again, the same push reaches a new device but was recorded as shown
        app.getSharedPreferences(CommonData.SPSETTINGNAME, 0).edit().putBoolean(CommonData.SPFEEDSMODE, true).commit();
        // A fresh device id makes the server offer push 90 again, so only the recorded ",90," list
        // can keep it from being shown.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("push" + System.nanoTime());
        poll();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void replyWhileLoggedInShowsMyCommentsNotice() throws Exception {
        LoginUserBean user = new LoginUserBean();
        user.setUserid(1);
        user.setUsername("xiaoming");
        // A logged-in user lets the poll also ask for replies to that user's comments.
        BaseApplication.setLoginUserBean(user);
        poll(); // the news push comes first
        // Sleeping 2 ms gives the reply a time stamp strictly later than the first poll, so the
        // second poll counts it as new.
        Thread.sleep(2); // the reply is later than that poll
        String reply = "{\"newsid\":10,\"parentid\":1,\"userid\":2,\"content\":\"同意\"}";
        // The reply is posted straight to the backend's HTTP API, with the JSON URL-encoded into
        // the json query parameter, rather than through the app.
        try (InputStream in = new URL(System.getProperty("backend.url") + "/api/AddCommentService?json="
                + URLEncoder.encode(reply, "UTF-8")).openStream()) {
            // Opening the stream and reading one byte makes sure the request has been sent and
            // answered before the next poll.
            in.read();
        }
        poll();
        // The reply notice is looked up under notification id 0.
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("《第1新闻》提示", shadowOf(n).getContentTitle());
        assertEquals(MyCommentActivity.class.getName(), tap(n).getComponent().getClassName());
        // By the end the my-comment flag in the SP_NOTIFY preferences is set to true.
        assertTrue(app.getSharedPreferences(CommonData.SP_NOTIFY, 0).getBoolean(CommonData.KEY_NOTIFY_MYCOMMENT, false));
    }
}
