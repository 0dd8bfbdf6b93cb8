/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.message;

/** A message published to a channel while the client was subscribed. */
public class DataMessage {

    private final String uuid;
    private final String channel;
    private final String data;

    public DataMessage(String uuid, String channel, String data) {
        this.uuid = uuid;
        this.channel = channel;
        this.data = data;
    }

    public String getUUID() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }

    /** The message's data as JSON text, or null if it has none. */
    public String getData() {
        return data;
    }
}
