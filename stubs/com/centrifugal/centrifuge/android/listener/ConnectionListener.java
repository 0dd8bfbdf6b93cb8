/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.listener;

public interface ConnectionListener {

    /** The server answered; the connection is being set up. */
    void onWebSocketOpen();

    /** The server accepted the credentials. */
    void onConnected();

    /** remote: the connection failed or the server ended it, rather than disconnect(). */
    void onDisconnected(int code, String reason, boolean remote);
}
