/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.subscription;

public class SubscriptionRequest {

    private final String channel;

    public SubscriptionRequest(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }
}
