/*
 * Stand-in for the old centrifuge Android push client (com.centrifugal.centrifuge.android), which is
 * not available here. See Centrifugo for the protocol it speaks.
 */
package com.centrifugal.centrifuge.android.listener;

import com.centrifugal.centrifuge.android.message.DataMessage;

public interface DataMessageListener {

    void onNewDataMessage(DataMessage message);
}
