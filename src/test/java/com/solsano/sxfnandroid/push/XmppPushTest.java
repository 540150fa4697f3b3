/*
 * Checks that opening WelcomeActivity creates a push account for the device on a local XMPP server
 * and that chat messages sent to it become notifications. setUp starts the backend, runs the
 * server's start script when nothing answers on port 5222, and clears the app's static listener
 * and connection; tearDown disconnects the sending client and clears them again. The test polls by
 * logging in as the device until that works, then registers a second account that sends a message
 * with body null and one with a news JSON, expecting a single notification under the news id.
 */
package com.solsano.sxfnandroid.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.solsano.own.push.listener.MessageListener;
import com.solsano.own.push.manager.XmppManager;
import com.solsano.sxfnandroid.Backend;
import com.solsano.sxfnandroid.ui.WelcomeActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XmppPushTest {
    private XMPPConnection sender;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        try {
            // A successful connect means a server already listens; otherwise the script runs and
            // its exit is awaited before continuing.
            new Socket("127.0.0.1", 5222).close();
        } catch (Exception notRunning) {
            new ProcessBuilder("bash", new File("stubs/xmpp/start.sh").getAbsolutePath()).inheritIO().start().waitFor();
        }
        resetDevice();
    }

    /** The app keeps one connection and one listener per process: this test's device starts and ends afresh. */
    private static void resetDevice() throws Exception {
        // Both fields are private and static, so reflection clears them with a null target.
        Field listener = MessageListener.class.getDeclaredField("messageListener");
        listener.setAccessible(true);
        listener.set(null, null);
        Field connection = XmppManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        // An open connection is disconnected before the field is cleared, so the old session does
        // not keep receiving.
        if (connection.get(null) != null) {
            ((XMPPConnection) connection.get(null)).disconnect();
        }
        connection.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        if (sender != null) {
            sender.disconnect();
        }
        resetDevice();
    }

    /** Connects to the push server, registering the account when asked to; null when the login fails. */
    private static XMPPConnection login(String user, boolean register) {
        // Connects to localhost port 5222 with service name localhost and TLS disabled.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPConnection(config);
        try {
            c.connect();
            if (register) {
                c.getAccountManager().createAccount(user, "pw");
            }
            // A newly registered account uses password pw; the device account uses its own name as
            // password; the resource is test.
            c.login(user, register ? "pw" : user, "test");
            return c;
        } catch (Exception e) {
            c.disconnect();
            return null;
        }
    }

    @Test
    public void splashRegistersDeviceAndPushedMessagesNotify() {
        // Time-based, so each run uses a device id and account name not used before.
        final String imei = "86" + System.currentTimeMillis();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // the device's account exists on the push server: it logs in with the device's token
        Backend.waitUntil(() -> {
            XMPPConnection c = login(imei, false);
            if (c != null) {
                c.disconnect();
            }
            return c != null;
        });

        sender = login("sender" + imei, true);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The body is the text null; only the JSON message should yield a notification.
        Message empty = new Message(imei + "@localhost", Message.Type.chat);
        empty.setBody("null");
        sender.sendPacket(empty);
        Message push = new Message(imei + "@localhost", Message.Type.chat);
        push.setBody("{\"result\":\"1\",\"newsid\":\"77\",\"title\":\"推送新闻\",\"summary\":\"摘要\",\"uptime\":\"2099-01-01 00:00:00\"}");
        sender.sendPacket(push);
        Backend.waitUntil(() -> shadowOf(nm).size() > 0);
        // Exactly one notification, stored under id 77 taken from newsid.
        assertEquals(1, shadowOf(nm).size());
        assertEquals("推送新闻", shadowOf(shadowOf(nm).getNotification(77)).getContentTitle());
    }
}
