/*
 * Turns each Smack message packet into a push notification on a new thread, so processPacket
 * returns at once. Bodies that are missing or the text "null" are skipped.
 */
package com.solsano.own.push.listener;

import android.content.Context;

import com.solsano.own.common.NotifyTools;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MessageListener implements PacketListener {
    private Context context;
    /**
     * Shared instance created on first request. The context given on that first call is kept, and
     * contexts passed later are ignored.
     */
    static MessageListener messageListener;

    public static MessageListener getMessageListener(Context context) {
        if (messageListener == null)
            messageListener = new MessageListener(context);
        return messageListener;
    }

    public MessageListener(Context context) {
        this.context = context;

    }

    @Override
    public void processPacket(final Packet packet) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                // The cast happens inside the thread, so a non-Message packet fails there and not
                // in processPacket.
                Message message = (Message) packet;
                if (message != null && message.getBody() != null && !message.getBody().equals("null"))
                    try {

                        NotifyTools.showPushNotify(context, message.getBody());

                    } catch (Exception e) {
                        // A failed notification is only printed, and the thread then ends.
                        e.printStackTrace();
                    }
            }
        }).start();

    }

}
