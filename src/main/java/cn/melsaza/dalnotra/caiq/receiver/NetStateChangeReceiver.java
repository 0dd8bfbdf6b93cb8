/*
 * Turns connectivity broadcasts into a shared state code, AppConstant.netState: 2 for Wi-Fi, 1 for
 * any other connected network, and 0 when there is no active network or it is not connected. On
 * Wi-Fi it also stores the SSID in AppConstant.netName. Each change of the code schedules a
 * DeatailMsgData(-1) post through EventBus 1.5 seconds later. A newer change within that delay
 * cancels the pending post, so a burst of changes yields one event.
 */
package cn.melsaza.dalnotra.caiq.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.DeatailMsgData;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * Pending delayed post, held so that the next change can cancel it.
     */
    private Disposable timerDisposable;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == ConnectivityManager.CONNECTIVITY_ACTION) {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileNetInfo = connectMgr.getActiveNetworkInfo();
            if (mobileNetInfo != null && mobileNetInfo.isConnected()) {
                if (mobileNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // netName is only written here, so it keeps the last SSID after moving to
                    // mobile or losing the network.
                    AppConstant.netName = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                            .getConnectionInfo().getSSID();

                    // Repeated broadcasts for the same network type leave the state as it is and
                    // post nothing.
                    if (AppConstant.netState != 2) {
                        AppConstant.netState = 2;
                        Log.d("onReceive", "onReceive:wifi " + AppConstant.netState);

                        sendEventMsg();
                    }

                } else {
                    // Any connected type other than Wi-Fi counts as 1, not only mobile data.
                    if (AppConstant.netState != 1) {
                        AppConstant.netState = 1;
                        Log.d("onReceive", "onReceive:移动 " + AppConstant.netState);
                        sendEventMsg();
                    }
                }

            } else {
                // Reached when getActiveNetworkInfo returns null or the network is not connected.
                if (AppConstant.netState != 0) {
                    AppConstant.netState = 0;
                    Log.d("onReceive", "onReceive:无网 " + AppConstant.netState);
                    sendEventMsg();
                }
            }
        }
    }

    private void sendEventMsg() {
        Log.e("sendEventMsg", AppConstant.netState + "测试");
        // Debounce: Wi-Fi to mobile at 0 s schedules a post for 1.5 s. Back to Wi-Fi at 1.0 s
        // cancels it and schedules one for 2.5 s, so only one event goes out.
        if (null != timerDisposable) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
        timerDisposable = Flowable.timer(1500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(aLong -> {
                // The event carries only -1; the new state is whatever AppConstant.netState holds
                // when it fires.
                EventBus.getDefault().post(new DeatailMsgData(-1));
            }, throwable -> {

            });
    }
}
