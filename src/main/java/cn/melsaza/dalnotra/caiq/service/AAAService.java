/*
 * A background service that runs three things for its whole life. The first is a one-minute clock
 * that advances AppConstant.serverTime and backgroundTime and ends the process after 30 minutes in
 * the background. The second is a connectivity receiver. The third is a cycle that fetches
 * messaging server info and opens a short Centrifugo connection. Each connection subscribes to the
 * server's channels plus the member's own "m_" channel, stores history and live messages through
 * DaoManager, and posts HomeRedDotCouponEvent for unread birth and coupon messages. A timer
 * started on connect closes the socket after keepConnectTime seconds, so messages are polled
 * rather than pushed continuously. Every disposable is replaced before reuse and released in
 * onDestroy.
 */
package cn.melsaza.dalnotra.caiq.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Process;
import android.util.Log;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.ServerData;
import cn.melsaza.dalnotra.caiq.evnet.FinlshAppEvent;
import cn.melsaza.dalnotra.caiq.evnet.HomeRedDotCouponEvent;
import cn.melsaza.dalnotra.caiq.http.RemoteDataSource;
import cn.melsaza.dalnotra.caiq.http.func.HttpResultFunc;
import cn.melsaza.dalnotra.caiq.http.func.ServerResultFunc;
import cn.melsaza.dalnotra.caiq.receiver.NetStateChangeReceiver;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.dao.DaoManager;
import cn.melsaza.dalnotra.caiq.utils.dao.MessageInfo;

import com.alibaba.fastjson.JSON;
import com.centrifugal.centrifuge.android.Centrifugo;
import com.centrifugal.centrifuge.android.credentials.Token;
import com.centrifugal.centrifuge.android.credentials.User;
import com.centrifugal.centrifuge.android.listener.ConnectionListener;
import com.centrifugal.centrifuge.android.listener.DataMessageListener;
import com.centrifugal.centrifuge.android.listener.JoinLeaveListener;
import com.centrifugal.centrifuge.android.listener.SubscriptionListener;
import com.centrifugal.centrifuge.android.message.DataMessage;
import com.centrifugal.centrifuge.android.message.history.HistoryItem;
import com.centrifugal.centrifuge.android.message.presence.JoinMessage;
import com.centrifugal.centrifuge.android.message.presence.LeftMessage;
import com.centrifugal.centrifuge.android.subscription.SubscriptionRequest;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class AAAService extends Service {

    static final String TAG = AAAService.class.getSimpleName();

    /**
     * Written on an io thread in connectServer and read from the main thread and the disconnect
     * timer's thread; volatile makes the newest client visible to all of them.
     */
    volatile Centrifugo centrifugo;

    /**
     * Minute clock from startServerTimeService.
     */
    private Disposable dateTimerDisposable;
    /**
     * Pending auto-disconnect after a connection opens.
     */
    private Disposable disConnectDisposable;

    /**
     * Registered in startNetService, kept so onDestroy can unregister the same instance.
     */
    protected NetStateChangeReceiver netStateChangeReceiver;
    /**
     * In-flight server-info request, cancelled when a new fetch starts or the service is
     * destroyed.
     */
    private Disposable imDisposable;
    /**
     * Reconnect cycle from startImService.
     */
    private Disposable imTimerDisposable;

    /**
     * Seconds a connection stays open; read by startDisConnectTimer on every connect.
     */
    private long keepConnectTime = 10;
    /**
     * Seconds between fetches, 900; read only when startImService builds its interval.
     */
    private long onceConnectTime = 15 * 60;

    public AAAService() {
    }

    /**
     * The clocks start before the receiver is registered, then the message cycle; all run for the
     * service's lifetime.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        startServerTimeService();
        startNetService();
        startImService();
    }

    /**
     * Ticks every 60 s on the main thread, first tick 60 s after start; any running clock is
     * disposed first, so a second call does not double the rate.
     */
    public void startServerTimeService() {

        if (null != dateTimerDisposable) {
            dateTimerDisposable.dispose();
            dateTimerDisposable = null;
        }
        dateTimerDisposable = Flowable.interval(60, 60, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(aLong -> {
                // Each tick adds exactly 60,000 ms, whatever time really passed. From a
                // backgroundTime of 0, the 31st tick gives 1,860,000 ms, the first value above the
                // 1,800,000 ms limit, and shutdown happens only if isFirstIn is also true.
                AppConstant.serverTime += 60 * 1000;
                AppConstant.backgroundTime += 60 * 1000;
                Log.d("onActivityResumed", "onActivityResumed:前台 " + AppConstant.backgroundTime + AppConstant.isFirstIn);

                // Shut the app down once it has been in the background for more than 30 minutes
                if (AppConstant.backgroundTime > 1000 * 60 * 30 && AppConstant.isFirstIn) {
                    // The power-off report and the finish event are sent before killProcess, which
                    // ends this process.
                    ReportUtil.getInstance().PowerOff();
                    EventBus.getDefault().post(new FinlshAppEvent(true));
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                    ActivityManager activityManager = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
                    try {
                        Class<?> activityManagerNative = Class.forName("android.app.ActivityManager");
                        Method forceStopPackage = activityManagerNative.getMethod("forceStopPackage", String.class);
                        forceStopPackage.invoke(activityManager, getApplication().getPackageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }, throwable -> {

            });
    }

    /**
     * Connectivity broadcasts now reach the receiver for as long as the service lives.
     */
    private void startNetService() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateChangeReceiver = new NetStateChangeReceiver();
        registerReceiver(netStateChangeReceiver, intentFilter);
    }

    /**
     * First fetch 30 s after start, then one every onceConnectTime seconds. Each tick closes the
     * current connection before asking for new server info.
     */
    private void startImService() {
        if (null != imTimerDisposable) {
            imTimerDisposable.dispose();
            imTimerDisposable = null;
        }
        // The period is captured here; later writes to onceConnectTime do not change this running
        // interval unless startImService is called again.
        imTimerDisposable = Flowable.interval(30, onceConnectTime, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    disConnectServer();
                    getImServerInfo();
                }, throwable -> {

                });
    }

    /**
     * Does nothing before the first connection; the reference is kept, so later calls disconnect
     * the same client again.
     */
    private void disConnectServer() {
        if (null != centrifugo) {
            centrifugo.disconnect();
        }
    }

    /**
     * Cancels any request still pending, then asks for server info using the user, combo and
     * extra-information values. The result is observed on an io thread, so connectServer and
     * DaoManager work run off the main thread.
     */
    private void getImServerInfo() {

        if (null != imDisposable) {
            imDisposable.dispose();
            imDisposable = null;
        }

        RemoteDataSource.getInstance().Apiservice().getImServerInfo(AppConstant.userCode, AppConstant.comboCode, AppConstant.extraInformation)
                .map(new ServerResultFunc<>())
                .onErrorResumeNext(new HttpResultFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ServerData>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // Stored so that the next tick or onDestroy can cancel this request.
                        imDisposable = d;
                    }

                    @Override
                    public void onNext(ServerData serverData) {
                        Log.e(TAG, "getImServerInfo : " + serverData.toString());
                        if (null != serverData) {
                            // Both become 10 s. The next startDisConnectTimer uses
                            // keepConnectTime; onceConnectTime is only read when the interval is
                            // built.
                            keepConnectTime = 10;
                            onceConnectTime = 10;
                        }
                        connectServer(serverData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The failed request is dropped; the next interval tick tries again.
                        imDisposable.dispose();
                        imDisposable = null;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds a new client per fetch. The member channel is appended to the server's list itself,
     * so a non-null empty list still connects. For example, channels [] becomes ["m_<memberCode>"]
     * and one subscription is made. With a null list nothing connects and the previous client
     * reference stays in the field.
     */
    private void connectServer(ServerData serverData) {

        List<String> channelList = serverData.channels;

        if (null != channelList) {
            channelList.add("m_"+AppConstant.hqhy_memberCode);
        }

        if (null != channelList && channelList.size() > 0) {

            // Server address, user code, token and the timestamp as a string all come from the
            // fetched data.
            centrifugo = new Centrifugo.Builder(serverData.server)
                    .setUser(new User(AppConstant.userCode, null))
                    .setToken(new Token(serverData.token,String.valueOf(serverData.timeStamp)))
                    .build();

            // Subscriptions and all listeners are set up before connect() at the end of this
            // block.
            for (String channelStr : channelList) {
                centrifugo.subscribe(new SubscriptionRequest(channelStr));
            }

            centrifugo.setConnectionListener(new ConnectionListener() {
                @Override
                public void onWebSocketOpen() {
                    Log.e("Centrifugo", "onWebSocketOpen to Centrifugo ! Now subscribe to channel");
                }

                @Override
                public void onConnected() {
                    Log.e("Centrifugo", "Connected to Centrifugo ! Now subscribe to channel");
                    // Each successful connect restarts the auto-disconnect, so the socket stays
                    // open for keepConnectTime seconds, 10 by default.
                    startDisConnectTimer();
                }

                @Override
                public void onDisconnected(int code, String message, boolean remote) {
                    Log.e("Centrifugo", "Disconnected from Centrifugo . Bye-bye");
                }
            });

            centrifugo.setSubscriptionListener(new SubscriptionListener() {
                @Override
                public void onSubscribed(String channel) {
                    // History is requested for each channel once it is subscribed. The callback
                    // stores items that are newer than the latest stored message and then posts
                    // the birth and coupon events.
                    centrifugo.requestHistory(channel).then(historyMessage -> {
                        if (null != historyMessage) {
                            List<HistoryItem> historyItemList = historyMessage.getMessages();
                            if (null != historyItemList && historyItemList.size() > 0) {
                                Log.e(TAG, "onSubscribed: " + historyItemList.toString());
                                // The stored message used as the stop marker depends on whether
                                // this channel's name contains '#'.
                                MessageInfo messageInfo = DaoManager.getInstance().queryNearMessageInfo(channel.contains("#"));
                                String targetUUID = "";
                                if (null != messageInfo) {
                                    Log.e("Centrifugo", "本地消息 : " + messageInfo.toString());
                                    targetUUID = messageInfo.getUUID();
                                }

                                // Only the first history entry of each special type is stored
                                boolean isBirthMessageInfoSave = false;
                                boolean isCouponMessageInfoSave = false;

                                boolean isPaperMsgSave = false;
                                boolean isHotfixMsgSave = false;

                                for (HistoryItem history : historyItemList) {
                                    Log.e("Centrifugo", "远程消息 : " + history.toString());
                                    // Items are walked in the order the library returns them; on
                                    // reaching the stored message's UUID, the walk stops and it
                                    // and all later items are skipped.
                                    if (targetUUID.equals(history.getUUID())) {
                                        break;
                                    }

                                    // Items without data are skipped but do not stop the walk.
                                    if (null == history.getData()) {
                                        continue;
                                    }

                                    // The payload supplies the message fields, while UUID and
                                    // timestamp come from the history item so the stop marker
                                    // works on the next pass.
                                    MessageInfo targetMessageInfo = JSON.parseObject(history.getData().toString(), MessageInfo.class);
                                    targetMessageInfo.setUUID(history.getUUID());
                                    targetMessageInfo.setTimestamp(DateUtils.dateToTimeLong(history.getTimestamp()));


                                    // History from '#' and "m_" channels is marked single, as
                                    // live messages below are.
                                    if (channel.contains("#") || channel.contains("m_")) {
                                        targetMessageInfo.setIsSingle(true);
                                    } else {
                                        targetMessageInfo.setIsSingle(false);
                                    }

                                    Log.e(TAG, "targetMessageInfo : " + targetMessageInfo.toString());

                                    if (targetMessageInfo.getMsgType().equals("PAPPER")) {
                                        if (!isPaperMsgSave) {
                                            DaoManager.getInstance().insertTypeMessageInfo(targetMessageInfo);
                                            isPaperMsgSave = true;
                                        }
                                    } else if (targetMessageInfo.getMsgType().equals("HOTFIX")) {
                                        if (!isHotfixMsgSave) {
                                            DaoManager.getInstance().insertTypeMessageInfo(targetMessageInfo);
                                            isHotfixMsgSave = true;
                                        }
                                    } else if (targetMessageInfo.getMsgType().equals("birth")) {
                                        // Birth and coupon items go through setBirthMsgAndCoupon,
                                        // which can still drop them if the channel is not the
                                        // member's own.
                                        if (!isBirthMessageInfoSave) {
                                            setBirthMsgAndCoupon(targetMessageInfo, channel);
                                            isBirthMessageInfoSave = true;
                                        }
                                    } else if (targetMessageInfo.getMsgType().equals("coupon")) {
                                        if (!isCouponMessageInfoSave) {
                                            setBirthMsgAndCoupon(targetMessageInfo, channel);
                                            isCouponMessageInfoSave = true;
                                        }
                                    } else {
                                        // All other types are stored with every item, not
                                        // deduplicated per pass.
                                        DaoManager.getInstance().insertMessageInfo(targetMessageInfo);
                                    }
                                }

                                // Runs once per channel with non-empty history, so unread birth
                                // and coupon events can be posted several times per connection.
                                seUnifyMessage();
                            }
                        }
                    });
                }

                @Override
                public void onUnsubscribed(String channel) {
                    Log.e("Centrifugo", "Unsubscribed from " + channel + ", Bye");
                }

                @Override
                public void onSubscriptionError(String channel, String error) {
                    Log.e("Centrifugo", "Failed to subscribe to " + channel + ", cause: " + error);
                }
            });

            centrifugo.setDataMessageListener(new DataMessageListener() {
                @Override
                public void onNewDataMessage(DataMessage dataMessage) {
                    // Live messages follow different rules from history. Coupon is stored directly
                    // without the member-channel check, only birth goes through
                    // setBirthMsgAndCoupon, and nothing is limited to one per type.
                    String messageStr = dataMessage.getData();

                    Log.e(TAG, "messageData:" + messageStr);
                    if (null != messageStr) {
                        MessageInfo messageInfo = JSON.parseObject(messageStr, MessageInfo.class);
                        messageInfo.setUUID(dataMessage.getUUID());

                        String channel = dataMessage.getChannel();

                        // A null channel is treated as not single.
                        if (null != channel && (channel.contains("#") || channel.contains("m_"))) {
                            messageInfo.setIsSingle(true);
                        } else {
                            messageInfo.setIsSingle(false);
                        }

                        if (messageInfo.getMsgType().equals("PAPPER") ||
                            messageInfo.getMsgType().equals("HOTFIX") ||
                            messageInfo.getMsgType().equals("coupon")) {
                            DaoManager.getInstance().insertTypeMessageInfo(messageInfo);
                        } else if (messageInfo.getMsgType().equals("birth")) {
                            setBirthMsgAndCoupon(messageInfo, channel);
                        } else {

                            DaoManager.getInstance().insertMessageInfo(messageInfo);
                        }

                        // Checked after every live message, so an unread birth or coupon is posted
                        // again each time.
                        seUnifyMessage();
                    }
                }
            });

            centrifugo.setJoinLeaveListener(new JoinLeaveListener() {
                @Override
                public void onJoin(JoinMessage data) {
                }

                @Override
                public void onLeave(LeftMessage data) {
                }
            });

            // Connecting last means subscriptions and listeners are in place when the socket
            // opens.
            centrifugo.connect();
        }
    }

    /**
     * Any earlier timer is dropped so each connect gets a full window. Flowable.timer without a
     * scheduler runs on RxJava's computation scheduler, so the disconnect happens off the main
     * thread.
     */
    private void startDisConnectTimer() {
        if (null != disConnectDisposable) {
            disConnectDisposable.dispose();
            disConnectDisposable = null;
        }

        disConnectDisposable = Flowable.timer(keepConnectTime,TimeUnit.SECONDS)
                .subscribe(aLong -> {
                    disConnectServer();
                }, throwable -> {

                });
    }

    /**
     * Acts only when the channel, with "m_" removed, equals the member code. For member "123",
     * channel "m_123" passes and "abc" is ignored, so birth and coupon messages from other
     * channels are dropped. A birth message is stored when none is stored yet, when the stored one
     * is unread, or when the birth year differs. A coupon is stored under the same first two
     * conditions, or when its UUID differs from the stored one.
     */
    final void setBirthMsgAndCoupon(MessageInfo targetMessageInfo, String channel) {
        if (AppConstant.hqhy_memberCode.equals(channel.replace("m_",""))){
            targetMessageInfo.setMemberCode(AppConstant.hqhy_memberCode);
            MessageInfo messageInfo = DaoManager.getInstance().querySpecialMessageInfoList(targetMessageInfo.getMsgType());

            if (null != messageInfo) {
                if (messageInfo.getMsgType().equals("birth")) {
                    if (!messageInfo.getIsRead() || !targetMessageInfo.getMsgBirthYear().equals(messageInfo.getMsgBirthYear())) {
                        DaoManager.getInstance().insertTypeMessageInfo(targetMessageInfo);
                    }
                } else if (messageInfo.getMsgType().equals("coupon")) {
                    if (!messageInfo.getIsRead() || !messageInfo.getUUID().equals(targetMessageInfo.getUUID())) {
                        DaoManager.getInstance().insertTypeMessageInfo(targetMessageInfo);
                    }
                }
            } else {
                DaoManager.getInstance().insertTypeMessageInfo(targetMessageInfo);
            }
        }
    }

    /**
     * Re-reads the stored birth and coupon messages and posts an event for each unread one. It
     * keeps no record of what it posted, so every call repeats the events.
     */
    final void seUnifyMessage() {
        MessageInfo birthMessageInfo = DaoManager.getInstance().querySpecialMessageInfoList("birth");
        birthMsg(birthMessageInfo);

        MessageInfo couponMessageInfo = DaoManager.getInstance().querySpecialMessageInfoList("coupon");
        couponMsg(couponMessageInfo);
    }

    private void birthMsg(MessageInfo messageInfo) {
        if (null != messageInfo) {
            if (!messageInfo.getIsRead()) {
                // For birth events, the message content is passed as the card URL; event type 1
                // marks birth and 2 marks coupon.
                String cardUrl = messageInfo.getMsgContent();
                HomeRedDotCouponEvent homeRedDotCouponEvent = new HomeRedDotCouponEvent();
                homeRedDotCouponEvent.setEventType(1);
                homeRedDotCouponEvent.setCouPonUrl(cardUrl);
                homeRedDotCouponEvent.setMessageInfo(messageInfo);
                EventBus.getDefault().post(homeRedDotCouponEvent);
            }
        }
    }

    private void couponMsg(MessageInfo messageInfo) {
        if (null != messageInfo) {
            if (!messageInfo.getIsRead()) {
                HomeRedDotCouponEvent homeRedDotCouponEvent = new HomeRedDotCouponEvent();
                homeRedDotCouponEvent.setEventType(2);
                homeRedDotCouponEvent.setMessageInfo(messageInfo);
                EventBus.getDefault().post(homeRedDotCouponEvent);
            }
        }
    }

    /**
     * Stops the minute clock, the reconnect cycle, any pending fetch and the disconnect timer,
     * closes the connection and unregisters the network receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
        if (null != dateTimerDisposable) {
            dateTimerDisposable.dispose();
            dateTimerDisposable = null;
        }

        if (null != netStateChangeReceiver) {
            unregisterReceiver(netStateChangeReceiver);
        }

        if (null != imTimerDisposable) {
            imTimerDisposable.dispose();
            imTimerDisposable = null;
        }

        if (null != imDisposable) {
            imDisposable.dispose();
            imDisposable = null;
        }

        if (null != disConnectDisposable) {
            disConnectDisposable.dispose();
            disConnectDisposable = null;
        }

        // The disconnect comes after all timers are disposed, so no pending tick can reopen the
        // connection.
        disConnectServer();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}
