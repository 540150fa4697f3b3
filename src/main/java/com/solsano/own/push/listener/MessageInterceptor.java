/*
 * Smack interceptor that casts each packet it receives to Message and leaves it unchanged; a
 * non-Message packet throws ClassCastException.
 */
package com.solsano.own.push.listener;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MessageInterceptor implements PacketInterceptor {

    @Override
    public void interceptPacket(Packet packet) {
        Message msg = (Message) packet;

    }

}
