/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.listener;

import com.centrifugal.centrifuge.android.message.presence.JoinMessage;
import com.centrifugal.centrifuge.android.message.presence.LeftMessage;

/** Presence in a channel. The stand-in's push channel carries no presence, so it is never called. */
public interface JoinLeaveListener {

    void onJoin(JoinMessage joinMessage);

    void onLeave(LeftMessage leftMessage);
}
