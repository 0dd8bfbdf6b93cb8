/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.message.history;

import org.json.JSONObject;

import java.util.Date;

/** One message of a channel's history. */
public class HistoryItem {

    private final String uuid;
    private final JSONObject data;
    private final Date timestamp;

    public HistoryItem(String uuid, JSONObject data, Date timestamp) {
        this.uuid = uuid;
        this.data = data;
        this.timestamp = timestamp;
    }

    public String getUUID() {
        return uuid;
    }

    /** The message's data, or null if it has none. */
    public JSONObject getData() {
        return data;
    }

    /** When the message was published. */
    public Date getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "HistoryItem{uuid='" + uuid + "', data=" + data + ", timestamp=" + timestamp + "}";
    }
}
