/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.message.presence;

/** Someone left a channel (see JoinLeaveListener). */
public class LeftMessage {
}
