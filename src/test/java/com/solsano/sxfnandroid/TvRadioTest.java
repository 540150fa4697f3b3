/*
 * Drives the TV hub, the channel and class lists, a channel's programme guide, programme
 * reminders, a video class's list and the radio through Robolectric activity and service
 * controllers. Each test checks shown rows, the extras of started intents, database rows, alarms
 * and notifications. setUp starts the backend and shifts the default time zone so the device clock
 * reads 12:30 on a fixed day, and tearDown restores the zone and destroys any radio service a test
 * built. Tests needing a later time call clock again, which keeps the same day so reminder dates
 * stored as today still match. The radio tests share playing, which leaves the built service in
 * the radio field for tearDown.
 */
package com.solsano.sxfnandroid;

import static com.solsano.sxfnandroid.Screens.next;
import static com.solsano.sxfnandroid.Screens.row;
import static com.solsano.sxfnandroid.Screens.rows;
import static com.solsano.sxfnandroid.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.solsano.own.base.BaseApplication;
import com.solsano.own.bean.TOnlineBean;
import com.solsano.own.bean.TVideoclassBean;
import com.solsano.own.common.CommonRequestUrl;
import com.solsano.own.db.YGDbHelper;
import com.solsano.own.tools.DateHelper;
import com.solsano.sxfnandroid.receiver.AlarmReceiver;
import com.solsano.sxfnandroid.service.RadioService;
import com.solsano.sxfnandroid.ui.BroadcastActivity;
import com.solsano.sxfnandroid.ui.LiveActivity;
import com.solsano.sxfnandroid.ui.LiveMainActivity;
import com.solsano.sxfnandroid.ui.NotifyDialogActivity;
import com.solsano.sxfnandroid.ui.TVAndBroadcastActivity;
import com.solsano.sxfnandroid.ui.VideoListActivity;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** TV and radio: hub, live channels, programme reminders, video on demand, radio; against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TvRadioTest {
    /**
     * Class name expected on the intents that play a live channel or a video; the tests only
     * compare it and never launch it.
     */
    private static final String PLAYER = "org.videolan.vlc.gui.video.VideoPlayerActivity";
    /**
     * Captured when JUnit builds the test instance, before setUp shifts the zone, so tearDown can
     * put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Day number, whole minutes since the epoch divided by 1440, fixed by the first clock call; -1
     * means not yet fixed, so a later clock(14, 0) moves forward on the same date instead of
     * picking the current day again.
     */
    private long day = -1;
    /**
     * Set by playing and by the failing-prepare test so tearDown can destroy the service; stays
     * null in tests that never start the radio.
     */
    private ServiceController<RadioService> radio;

    @Before
    public void setUp() throws Exception {
        // Started first, since every test then builds activities that fetch from it.
        Backend.start();
        clock(12, 30); // 00:00-08:00 past, 12:00 live, 14:00 on to come (seed programmes of station 1235)
    }

    @After
    public void tearDown() {
        // Only tests that built the radio service set this field.
        if (radio != null)
            radio.destroy();
        // TimeZone.setDefault is process-wide, so without this the shifted zone would stay in
        // force after the test.
        TimeZone.setDefault(zone);
    }

    /** Picks the zone in which the device clock (app and server alike) reads hh:mm, on one day all test long. */
    private void clock(int h, int m) throws InterruptedException {
        // Seconds within the current UTC minute; at 57, 58 or 59 it sleeps in 100 ms steps until
        // the count wraps to 0.
        while (System.currentTimeMillis() / 1000 % 60 >= 57)
            Thread.sleep(100); // at most 3 s: the minute must not turn before the app reads it
        // Whole minutes since the epoch, independent of the default zone.
        long now = System.currentTimeMillis() / 60000;
        // Only the first call in a test fixes the day; later calls reuse it.
        if (day < 0)
            day = now / 1440;
        // Offset from UTC in minutes that makes local time read h:m on that day; with UTC at 09:15
        // on the fixed day, clock(12, 30) gives 750 - 555 = 195, and at 20:00 UTC it gives 750 -
        // 1200 = -450.
        long off = day * 1440 + h * 60 + m - now;
        // Builds a custom zone ID from the sign and the absolute offset split into hours and
        // minutes: 195 becomes GMT+03:15, -450 becomes GMT-07:30 and 0 becomes GMT+00:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60)));
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Ten rows is the count seen for a LiveActivity built without extras; rows(lv) is checked for
     * null first, so the condition holds only once it returns something with ten entries.
     */
    private static ListView waitForProgrammes(Activity live) {
        final ListView lv = (ListView) live.findViewById(android.R.id.list);
        Backend.waitUntil(() -> rows(lv) != null && rows(lv).getCount() == 10);
        return lv;
    }

    @Test
    public void hubOpensTvAndRadio() {
        // setup() runs create, start and resume, so the buttons exist before they are clicked.
        Activity hub = Robolectric.buildActivity(TVAndBroadcastActivity.class).setup().get();
        // After each click the started intent is read through next, so the two targets are checked
        // in click order.
        hub.findViewById(R.id.btnTV).performClick();
        assertEquals(LiveMainActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.btnBroadcast).performClick();
        assertEquals(BroadcastActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void liveMainShowsChannelsAndClassesAndOpensThem() {
        Activity main = Robolectric.buildActivity(LiveMainActivity.class).setup().get();
        final ListView live = (ListView) main.findViewById(R.id.lvLivemainLive);
        final ListView video = (ListView) main.findViewById(R.id.lvLivemainVideo);
        // Both adapters are set only once the backend answers, so counts are read after this
        // holds.
        Backend.waitUntil(() -> live.getAdapter() != null && video.getAdapter() != null);
        assertEquals(2, live.getCount());
        // Row 1 is the second channel; its name, now and next lines come from the backend data.
        View r = row(live, 1);
        assertEquals("都市青春频道", text(r, R.id.tvOnlineName));
        assertEquals("正在播放：都市剧场", text(r, R.id.tvOnlineNow));
        assertEquals("即将播放：综艺大观", text(r, R.id.tvOnlineNext));
        assertEquals(2, video.getCount());
        r = row(video, 1);
        assertEquals("美食地图", text(r, R.id.tvVideoClassName));
        assertEquals("美食地图：羊肉泡馍", text(r, R.id.tvLatestVideo));

        // Position 1, id 1 and a null view; the list's click handling must work without the
        // clicked view.
        live.performItemClick(null, 1, 1);
        Intent open = next(main);
        assertEquals(LiveActivity.class.getName(), open.getComponent().getClassName());
        // The chosen channel travels as a Serializable TOnlineBean under the key online.
        assertEquals("都市青春频道", ((TOnlineBean) open.getSerializableExtra("online")).getOnlinename());
        // The captured intent is replayed into a new LiveActivity, so the programme list loaded is
        // that channel's.
        Activity channel = Robolectric.buildActivity(LiveActivity.class, open).setup().get();
        final ListView programmes = (ListView) channel.findViewById(android.R.id.list);
        Backend.waitUntil(() -> rows(programmes) != null && rows(programmes).getCount() == 5); // its station's own list
        assertEquals("青春早餐", text(row(programmes, 1), R.id.tvProgramName));
        // The live entrance starts playback titled with the channel name.
        channel.findViewById(R.id.RlLiveEntrence).performClick();
        assertEquals("都市青春频道", next(channel).getStringExtra("itemTitle"));
        // Back on the main activity, the second video class opens VideoListActivity with its bean
        // carrying id 31.
        video.performItemClick(null, 1, 1);
        open = next(main);
        assertEquals(VideoListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(Integer.valueOf(31), ((TVideoclassBean) open.getSerializableExtra("videoclass")).getId());
    }

    @Test
    public void programmeListShowsStatesAfterReloadAndDropsOtherDaysReminders() {
        // Two reminders for the same programme and station are stored before the activity opens:
        // one dated 2000-01-01 at 13:00 and one dated today at 20:00.
        YGDbHelper db = BaseApplication.getSelf().getYGDbHelper();
        ContentValues cv = new ContentValues();
        cv.put("program", "今日聚焦");
        cv.put("station", "新闻资讯频道");
        cv.put("datetime", "2000-01-01");
        cv.put("notifytime", "13:00");
        db.insert(YGDbHelper.TABLE_NAME, cv);
        // The same ContentValues is reused, so only datetime and notifytime change for the second
        // row.
        cv.put("datetime", DateHelper.getNowDate());
        cv.put("notifytime", "20:00");
        db.insert(YGDbHelper.TABLE_NAME, cv);

        // The programme list URL is a static field; it is pointed at an unreachable path so the
        // first load fails, and restored in finally so later tests get the real path even if setup
        // throws.
        String url = CommonRequestUrl.GetProgramListService;
        CommonRequestUrl.GetProgramListService = CommonRequestUrl.HOST + "/api/Unreachable";
        Activity live;
        try {
            live = Robolectric.buildActivity(LiveActivity.class).setup().get();
        } finally {
            CommonRequestUrl.GetProgramListService = url;
        }
        // Opening the activity has already removed the reminder from another day, while today's
        // 20:00 one stays and later shows as reserved.
        assertEquals(0, db.getCount("notifytime=?", new String[] { "13:00" }));
        final View reload = live.findViewById(R.id.reLayoutReload);
        // The reload view appears only after the failed request has been handled.
        Backend.waitUntil(() -> reload.getVisibility() == View.VISIBLE);
        // The new fetch uses the restored URL and hides the reload view once the list arrives.
        reload.performClick();
        ListView lv = waitForProgrammes(live);
        assertEquals(View.GONE, reload.getVisibility());

        // With the clock at 12:30: past rows have no reserve control, the 12:00 row is live and
        // not clickable, later rows can be reserved, and row 7 at 20:00 matches the stored
        // reminder.
        assertEquals("早间新闻", text(row(lv, 1), R.id.tvProgramName));
        assertEquals(View.GONE, row(lv, 1).findViewById(R.id.RlReserve).getVisibility());
        View now = row(lv, 3);
        assertEquals("12:00", text(now, R.id.tvPlayTime));
        assertEquals("直播中", text(now, R.id.tvReserve));
        assertFalse(now.findViewById(R.id.RlReserve).isClickable());
        assertEquals("预约", text(row(lv, 4), R.id.tvReserve));
        assertEquals("已预约", text(row(lv, 7), R.id.tvReserve));

        // A LiveActivity built without extras plays 新闻资讯频道.
        live.findViewById(R.id.RlLiveEntrence).performClick();
        Intent play = next(live);
        assertEquals(PLAYER, play.getComponent().getClassName());
        assertEquals("新闻资讯频道", play.getStringExtra("itemTitle"));
    }

    @Test
    public void reservingStoresTheReminderTheAlarmNotifiesAndUnreservingRemovesIt() throws Exception {
        // Built without extras, so reminders are stored for 新闻资讯频道.
        ListView lv = waitForProgrammes(Robolectric.buildActivity(LiveActivity.class).setup().get());
        YGDbHelper db = BaseApplication.getSelf().getYGDbHelper();
        row(lv, 4).findViewById(R.id.RlReserve).performClick(); // 14:00 纪录片
        // Reserving shows a toast and writes exactly one row keyed by time, programme and station.
        assertEquals("已设置预约提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.getCount("notifytime=? and program=? and station=?", new String[] { "14:00", "纪录片", "新闻资讯频道" }));
        // This row view is kept so the same control can be clicked again later to unreserve.
        View reserved = row(lv, 4);
        assertEquals("已预约", text(reserved, R.id.tvReserve));

        // The reminder leaves a repeating alarm every 60000 ms; sending its PendingIntent directly
        // fires the receiver without waiting.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        alarm.operation.send();
        // Idling the main looper lets the broadcast reach its receiver before notifications are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications()).size()); // not its minute yet
        // Moving to 14:00 on the same day makes the stored reminder due.
        clock(14, 0);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).size());
        // The notification's content intent opens NotifyDialogActivity with the programme and
        // station names.
        Intent dialog = shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(NotifyDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("纪录片", dialog.getStringExtra("programName"));
        assertEquals("新闻资讯频道", dialog.getStringExtra("stationName"));

        // Back to 12:30 so the 14:00 row is again a future programme and its label returns to 预约
        // after cancelling.
        clock(12, 30);
        reserved.findViewById(R.id.RlReserve).performClick();
        assertEquals("已取消预约提醒", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getCount("notifytime=?", new String[] { "14:00" }));
        assertEquals("预约", text(row(lv, 4), R.id.tvReserve));
    }

    @Test
    public void aLaterReminderOpensItsOwnProgramme() throws Exception {
        // Two reminders for today; after each insert the clock moves to its minute and the
        // receiver is called directly.
        ContentValues cv = new ContentValues();
        cv.put("station", "新闻资讯频道");
        cv.put("datetime", DateHelper.getNowDate());
        for (String[] p : new String[][] { { "13:10", "午间剧场" }, { "13:20", "下午茶" } }) {
            cv.put("notifytime", p[0]);
            cv.put("program", p[1]);
            BaseApplication.getSelf().getYGDbHelper().insert(YGDbHelper.TABLE_NAME, cv);
            // substring(3) takes the minutes part, so 13:10 gives 10 and 13:20 gives 20.
            clock(13, Integer.parseInt(p[0].substring(3)));
            new AlarmReceiver().onReceive(app(), new Intent());
        }
        // After both deliveries, the notification under id 0 carries the 13:20 programme.
        Notification n = shadowOf(notifications()).getNotification(0);
        assertEquals("下午茶", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("programName"));
    }

    @Test
    public void videoListPagesAndPlaysTheFirstAddress() {
        // The class is built locally with id 30 and a name, so the main list is not needed.
        TVideoclassBean cls = new TVideoclassBean();
        cls.setId(30);
        cls.setNewsclassname("新闻直播间");
        Activity list = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(app(), VideoListActivity.class).putExtra("videoclass", cls)).setup().get();
        assertEquals("新闻直播间", text(list.getWindow().getDecorView(), R.id.tvCenterTitle));
        final ListView lv = (ListView) list.findViewById(android.R.id.list);
        // The first page brings eight rows; the last adapter item is the load-more footer.
        Backend.waitUntil(() -> rows(lv).getCount() == 8);
        View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingNormal).getVisibility());
        ((VideoListActivity) list).onRefreshData();
        footer.performClick(); // a load-more while the refresh runs is not sent
        Backend.drainTasks();
        assertEquals(8, rows(lv).getCount());
        // A load-more with no refresh running adds one row, nine in all, and the footer switches
        // to its end state.
        footer.performClick();
        Backend.waitUntil(() -> rows(lv).getCount() == 9);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingOut).getVisibility());
        assertEquals("2026-12-03 12:00:00", text(row(lv, 8), R.id.tvVideoCreateTime));
        footer.performClick(); // at the end no further page is asked for
        assertEquals(View.VISIBLE, footer.findViewById(R.id.loadingOut).getVisibility());

        // Playing row 1 sends HOST plus the video path as intent data and a title joining class
        // name and video title with a full-width colon.
        lv.performItemClick(null, 1, 1);
        Intent play = next(list);
        assertEquals(PLAYER, play.getComponent().getClassName());
        assertEquals(CommonRequestUrl.HOST + "/video/v80.mp4", play.getDataString());
        assertEquals("新闻直播间：今日要闻", play.getStringExtra("itemTitle"));
    }

    /** Opens the radio, runs the service it started and waits until the player is prepared. */
    private ActivityController<BroadcastActivity> playing() {
        // Setup shows a loading dialog and asks to start RadioService; Robolectric does not run
        // started services, so the service is built from the captured intent.
        ActivityController<BroadcastActivity> c = Robolectric.buildActivity(BroadcastActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(RadioService.class.getName(), start.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1.
        radio = Robolectric.buildService(RadioService.class, start).create().startCommand(0, 1);
        // The dialog closes once the player is prepared, after which the static isPlaying reports
        // true.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(RadioService.isPlaying());
        return c;
    }

    @Test
    public void radioPlayStartsTheServiceAndPauseStopsIt() {
        ActivityController<BroadcastActivity> c = playing();
        // The address the service plays is read from its static radioUrl field.
        assertEquals("mms://203.0.113.10/city", RadioService.radioUrl);
        // Pause is checked by the stop request it sends for RadioService.
        c.get().findViewById(R.id.btnPause).performClick();
        Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(RadioService.class.getName(), stop.getComponent().getClassName());
    }

    @Test
    public void aRadioThatCannotPrepareClosesTheLoadingAndStops() {
        Robolectric.buildActivity(BroadcastActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The service gets a bare intent, so preparing fails; the activity's loading dialog must
        // still close and the service stops itself.
        radio = Robolectric.buildService(RadioService.class, new Intent(app(), RadioService.class)).create().startCommand(0, 1); // no address
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(radio.get()).isStoppedBySelf());
    }

    @Test
    public void leavingWhilePlayingNotifiesAndBackAsks() {
        ActivityController<BroadcastActivity> c = playing();
        // Pausing and stopping while playing posts a notification under id 1; coming back removes
        // it.
        c.pause().stop();
        Notification n = shadowOf(notifications()).getNotification(1);
        assertEquals("正在播放FM101.8...", n.extras.getString(Notification.EXTRA_TEXT));
        c.restart().start().resume();
        assertNull(shadowOf(notifications()).getNotification(1));

        // Back arrives with a null KeyEvent, so the handler must rely on the key code alone.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("后台收听", ask.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 退出收听
        // The negative button finishes the activity and stops the service once the main looper
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().isFinishing());
        assertEquals(RadioService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Leaving after quitting does not post the playing notification again.
        c.pause().stop();
        assertNull(shadowOf(notifications()).getNotification(1));
    }
}
