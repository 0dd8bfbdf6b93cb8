/*
 * Stand-in for the casting SDK's IConnectListener (com.hpplay.sdk.source.api), which is not
 * available here.
 */
package com.hpplay.sdk.source.api;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface IConnectListener {

    void onConnect(LelinkServiceInfo serviceInfo, int extra);

    /** The connection to the TV was lost. */
    void onDisconnect(LelinkServiceInfo serviceInfo, int what, int extra);
}
