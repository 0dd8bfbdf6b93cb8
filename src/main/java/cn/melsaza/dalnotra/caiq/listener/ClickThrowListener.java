/*
 * Passes a chosen LelinkServiceInfo to connect to, or signals going back.
 */
package cn.melsaza.dalnotra.caiq.listener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

public interface ClickThrowListener {

    void connect(LelinkServiceInfo info);

    void goBack();
}
