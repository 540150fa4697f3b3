/*
 * Registers a push token with the app server and connects to an XMPP server to receive pushed
 * messages. addXmppTokenUser sends two independent requests: one posts the token, the other
 * fetches the XMPP host, port and service name, and only the second leads to login. login runs on
 * a new thread and holds the class lock, so concurrent calls connect one at a time, and an
 * authenticated connection is kept in the shared static field.
 */
package com.solsano.own.push.manager;

import android.content.Context;

import com.solsano.own.base.BaseRequestAsyncTask.RequestServerListener;
import com.solsano.own.push.listener.MessageInterceptor;
import com.solsano.own.push.listener.MessageListener;
import com.solsano.own.request.AddAndroidtokenRequest;
import com.solsano.own.request.GetPushServerinfoService;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/*****
 * XMPP推送：向服务器登记设备令牌，登录推送服务器接收消息
 */
public class XmppManager {

	private static XMPPConnection connection;

	/*****
	 * 登记令牌用户，取推送服务器地址，首次使用时注册账号，登录并监听消息
	 */
	public static void addXmppTokenUser(final Context context, final String token) {
		JSONObject json = new JSONObject();
		try {
			json.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AddAndroidtokenRequest(context, new RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
			}
		}).execute(json);

		// The two requests are not ordered against each other, so login may start before token
		// registration finishes.
		new GetPushServerinfoService(context, new RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}

			@Override
			public void onRequestServerEnd(Object result) {
				try {
					JSONObject jsonResult = (JSONObject) result;
					// "1" is the same code as CommonResult.SUCCESS; any other result skips login.
					// A non-numeric serverport makes Integer.valueOf throw, and the catch only
					// prints the error.
					if ("1".equals(jsonResult.getString("result"))) {
						login(context.getApplicationContext(), jsonResult.getString("serverip"),
								Integer.valueOf(jsonResult.getString("serverport")),
								jsonResult.getString("servername"), token);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).execute(new JSONObject());
	}

	private static void login(final Context context, final String host, final int port,
			final String serviceName, final String token) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (XmppManager.class) {
					// 已登录则不再重复连接
					if (connection != null && connection.isAuthenticated()) {
						return;
					}
					try {
						ConnectionConfiguration config = new ConnectionConfiguration(host, port, serviceName);
						config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
						XMPPConnection conn = new XMPPConnection(config);
						conn.connect();
						try {
							// The token serves as both account name and password, so the same
							// token maps to the same account on each run.
							conn.getAccountManager().createAccount(token, token);
						} catch (XMPPException e) {
							// 账号已存在
						}
						conn.addPacketListener(MessageListener.getMessageListener(context),
								new PacketTypeFilter(Message.class));
						conn.addPacketWriterInterceptor(new MessageInterceptor(),
								new PacketTypeFilter(Message.class));
						conn.login(token, token);
						// connection is assigned only after login succeeds, so a failed attempt
						// leaves the earlier value and the next call tries again.
						connection = conn;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
