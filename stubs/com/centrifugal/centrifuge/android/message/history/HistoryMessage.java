/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.message.history;

import java.util.List;

/** A channel's history, in the order the server gives it (newest first). */
public class HistoryMessage {

    private final List<HistoryItem> messages;

    public HistoryMessage(List<HistoryItem> messages) {
        this.messages = messages;
    }

    public List<HistoryItem> getMessages() {
        return messages;
    }
}
