/*
 * Runs the course playback screen. It asks the presenter for a series' detail, prices, collection
 * state, play history, exam state and recommendations, and the results come back through the
 * DetailContract.View callbacks. Loading runs from initData to setDetailData to
 * setOrderPricingData. initUI then binds PlayerService and builds the player UI, either at once
 * when there is no token or after play history arrives. playTargetPosition uses the free-episode
 * limit, the network type and currentThrowState to play an episode locally, send it to a cast
 * receiver, or block it with a purchase prompt. Casting SDK callbacks reach the views through
 * mUiHandler, while orientation, touch gestures and popups reshape the top player area.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.DetailRecommendAdapter;
import cn.melsaza.dalnotra.caiq.adapter.DetailSelectionAdapter;
import cn.melsaza.dalnotra.caiq.adapter.ThrowDeviceListAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.DeatailMsgData;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.entity.DetailRecommendData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.evnet.DeatailPlayEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.listener.ClickSelectionListener;
import cn.melsaza.dalnotra.caiq.listener.ClickThrowListener;
import cn.melsaza.dalnotra.caiq.listener.ShareListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.DetailContract;
import cn.melsaza.dalnotra.caiq.mvp.model.DetailModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.DetailPresenter;
import cn.melsaza.dalnotra.caiq.service.PlayerService;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.LogUtil;
import cn.melsaza.dalnotra.caiq.utils.PlayUrlUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.BigSharePopupWindow;
import cn.melsaza.dalnotra.caiq.widget.DetailDesPopupWindow;
import cn.melsaza.dalnotra.caiq.widget.DetailHorSelectionPopupWindow;
import cn.melsaza.dalnotra.caiq.widget.DetailVerSelectionPopupWindow;
import cn.melsaza.dalnotra.caiq.widget.SharePopupWindow;
import cn.melsaza.dalnotra.caiq.widget.manager.CenterLayoutManager;
import cn.melsaza.dalnotra.caiq.widget.media.ZkMediaController;
import cn.melsaza.dalnotra.caiq.widget.media.listener.PlayerControllerListener;

import com.hpplay.sdk.source.api.IBindSdkListener;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerActivity extends BaseActivity<DetailContract.Presenter> implements DetailContract.View, ClickOverAllListener, GestureDetector.OnGestureListener, View.OnClickListener {
    /**
     * Tag used for every log line this activity writes.
     */
    private String TAG = "PlayerActivity";

    //视频展示View
    private SurfaceView mVideoView;
    //视频选择View
    private RecyclerView recyclerViewSelection;
    private CenterLayoutManager selectionManager;
    private DetailSelectionAdapter selectionAdapter;
    //播放Controller
    private ZkMediaController mediaController;
    //上下文内容切换View
    private ScrollView containerScrollView;
    private RelativeLayout containerDetailBottom, containerTop, containerMobileNetTop, containerNoNetTop;
    private LinearLayout containerVerNoNetBtm;
    private View viewBottom;
    private ImageView btnAll, btnIvCollect, btnIvShare, btnNoNetBack, btnVerBack;
    private ImageView ivOrderVip, ivOrderExam, ivExamState1, ivExamState2, ivExamState3, ivExamState4;

    private LinearLayout llCardAndOrder, llDetails, llTopOrderTag;
    private RecyclerView recyclerViewRecommend;
    private TextView btnOrder, btnCard, tvDescription, tvMovieName, tvAll, tvRecommend, btnVerNetRefresh;

    //标记是否首次进入
    private boolean isFirstInit = true;
    //弹窗
    public IWXAPI api;

    private SharePopupWindow mSharePopupWindow;
    private BigSharePopupWindow mBigSharePopupWindow;
    private DetailVerSelectionPopupWindow verSelectionPopupWindow;
    private DetailHorSelectionPopupWindow horSelectionPopupWindow;
    private DetailDesPopupWindow desPopupWindow;

    /**
     * Stays 1 until initView reads the display density; changeScreen multiplies it by the portrait
     * height in dp.
     */
    private float mDensity = 1f;

    //传递过来的编码
    private String productCode = "", productName = "";
    /**
     * 0 means no exam state yet; 1 to 4 choose which of the four exam icons upExamState shows.
     */
    private int examState = 0;//考试证书状态
    //剧集参数相关
    private DetailData mDetailData;
    private boolean collectState = false;
    /**
     * Number of programs in the series, set from the detail data; playTargetPosition and clickNext
     * use it as the upper bound for an episode index.
     */
    private int totalCount = 0;
    private AnswerInfoData answerInfoData;
    /**
     * 0 and 1 get their own handling in updateOrderState; any other value, including this initial
     * 2, hides the card and order buttons there.
     */
    private int orderState = 2;
    //方向
    private int mOrientation = 0;
    private OrientationEventListener orientationDetector;
    /**
     * Count of free episodes. When updateOrderState finds no free_program_number it stays -1, so
     * with orderState 0 every index, even 0, passes the ">= freeNum" purchase check.
     */
    private int freeNum = -1;
    /**
     * Resume offset handed to the service in initUI's intent; it comes from play history and is
     * cleared after the first local open.
     */
    private int playPoint = 0;
    private OrderPricesData mOrderPricesData;

    private GestureDetector gestureDetector;

    /**
     * 0 while no horizontal seek gesture is active, 1 once onScroll has started one; the touch
     * listener resets it on ACTION_UP.
     */
    private int SCROLL_FLAG = 0;
    private boolean isFirstScroll = false;
    private boolean isLongPress = false;
    /**
     * Minimum horizontal movement, in dp, that one scroll event must cover before it steps the
     * seek text.
     */
    private final float STEP_PROGRESS = 0.4f;

    private Intent playerServiceIntent;
    private PlayerService.PlayerBinder mIBinder;
    /**
     * Index of the episode in the program list that is playing or selected.
     */
    private int currentPlayPosition = 0;

    private boolean isLandScape = false;
    /**
     * Set before opening login from a purchase or card action, so that onResume knows to reload
     * prices when a token is present.
     */
    private boolean isToLogin = false;//是否跳转登录
    /**
     * Set when the detail or price request fails while a network is present; from then on
     * onDetailEvent ignores network-change events.
     */
    private boolean isRequestError = false;
    /**
     * Guards bindService and unbindService so that each happens once per activity instance.
     */
    private boolean isBindService = false;
    private String lastPage;//上个页面

    //-------------投屏相关------------------
    private boolean isResume = false;
    private boolean isFlowPlay = false;
    /**
     * Episode URL that MSG_CONNECT_SUCCESS sends to the cast receiver. playTargetPosition replaces
     * it with the chosen episode's first movie URL.
     */
    private String path = "http://media.example/2017/1513/5189/6535/151351896535.ssm/151351896535.m3u8";//正在播放的
    private LinearLayout containerDevice;
    private ImageView btnBack;
    private TextView netTitle;
    private RecyclerView recyclerViewDevice;
    private ThrowDeviceListAdapter throwDeviceListAdapter;
    /**
     * Latest device list delivered by a search result message.
     */
    private List<LelinkServiceInfo> lelinkServiceInfoList;
    private LelinkServiceInfo currentServiceInfo;//当前连接设备
    private int currentThrowState = 0;//当前投屏状态 0：默认，1连接中，2 投屏中  3 设备失去连接 4 播放失败
    private boolean throwSuccess = false;//投屏成功后子播放成功改为投屏状态
    private int currentThrowPlayPosition = 0;//投屏中播放进度

    //---------------------------------------------------
    private static final int MSG_SEARCH_RESULT = 100;
    private static final int MSG_CONNECT_FAILURE = 101;
    private static final int MSG_CONNECT_SUCCESS = 102;
    private static final int MSG_UPDATE_PROGRESS = 103;
    private static final int MSG_PLAY_STOP = 104;
    private static final int MSG_PLAY_PAUSE = 105;
    private static final int MSG_PLAY_STARE = 106;
    private static final int MSG_PLAY_COMPLETION = 107;
    private static final int MSG_PLAY_SEEK = 108;
    private static final int MSG_PLAY_ERROR = 109;

    @Override
    protected void initView() {
        // Loads the player's native libraries before any IjkMediaPlayer work. onDestroy closes the
        // profile begun on the next line.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayerhqhyedu.so");

        //透明化状态栏
        transparentStatusBar();

        // Captured here because changeScreen, called from initListener, needs it for the portrait
        // player height.
        mDensity = getResources().getDisplayMetrics().density;
        containerTop = (RelativeLayout) findViewById(R.id.container_top);
        mVideoView = (SurfaceView) findViewById(R.id.videoView);
        mediaController = (ZkMediaController) findViewById(R.id.playerController);

        containerScrollView = (ScrollView) findViewById(R.id.container_scrollView);
        llTopOrderTag = (LinearLayout) findViewById(R.id.ll_top_order_tag);
        ivOrderVip = (ImageView) findViewById(R.id.iv_order_vip);
        ivOrderExam = (ImageView) findViewById(R.id.iv_order_exam);
        ivExamState1 = (ImageView) findViewById(R.id.iv_exam_state1);
        ivExamState2 = (ImageView) findViewById(R.id.iv_exam_state2);
        ivExamState3 = (ImageView) findViewById(R.id.iv_exam_state3);
        ivExamState4 = (ImageView) findViewById(R.id.iv_exam_state4);
        tvMovieName = (TextView) findViewById(R.id.tv_movie_name);
        llDetails = (LinearLayout) findViewById(R.id.ll_details);
        tvDescription = (TextView) findViewById(R.id.tv_description);
        btnAll = (ImageView) findViewById(R.id.btn_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
        recyclerViewSelection = (RecyclerView) findViewById(R.id.recyclerView_selection);
        tvRecommend = (TextView) findViewById(R.id.tv_recommend);
        recyclerViewRecommend = (RecyclerView) findViewById(R.id.recyclerView_recommend);
        viewBottom = findViewById(R.id.view_lin_bottom);

        containerDetailBottom = (RelativeLayout) findViewById(R.id.container_detail_bottom);
        btnIvCollect = (ImageView) findViewById(R.id.btn_iv_collect);
        llCardAndOrder = (LinearLayout) findViewById(R.id.ll_card_and_order);
        btnOrder = (TextView) findViewById(R.id.btn_tv_order);
        btnCard = (TextView) findViewById(R.id.btn_tv_card);
        btnIvShare = (ImageView) findViewById(R.id.btn_iv_share);
        containerNoNetTop = (RelativeLayout) findViewById(R.id.container_no_net_top);
        containerMobileNetTop = (RelativeLayout) findViewById(R.id.container_mobile_net_top);
        containerVerNoNetBtm = (LinearLayout) findViewById(R.id.container_ver_no_net_bottom);
        btnVerNetRefresh = (TextView) findViewById(R.id.btn_ver_net_refresh);
        btnNoNetBack = (ImageView) findViewById(R.id.btn_no_net_back);
        btnVerBack = (ImageView) findViewById(R.id.btn_ver_back);
        //投屏布局
        containerDevice = (LinearLayout) findViewById(R.id.container_device);
        btnBack = (ImageView) findViewById(R.id.btn_back);
        recyclerViewDevice = (RecyclerView) findViewById(R.id.recyclerView_device);
        netTitle = (TextView) findViewById(R.id.net_title);

    }

    @Override
    protected void initListener() {
        // Applies the layout for the currently requested orientation before any listener or data
        // arrives.
        changeScreen();
        gestureDetector = new GestureDetector(getApplicationContext(), this);
        gestureDetector.setIsLongpressEnabled(true);
        mVideoView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The callback passes the surface to the service's player as the surface is created and
        // destroyed.
        mVideoView.getHolder().addCallback(mSurfaceCallback);
        // Touches on the player area go through topTouchListenr, which handles release itself and
        // then feeds the gesture detector.
        containerTop.setOnTouchListener(topTouchListenr);
        //---------------------------------------------
        btnBack.setOnClickListener(this);
        btnVerBack.setOnClickListener(this);
        btnIvShare.setOnClickListener(this);
        llDetails.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        btnIvCollect.setOnClickListener(this);
        btnVerNetRefresh.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnCard.setOnClickListener(this);
        ivExamState1.setOnClickListener(this);
        ivExamState2.setOnClickListener(this);
        ivExamState3.setOnClickListener(this);
        ivExamState4.setOnClickListener(this);
        btnNoNetBack.setOnClickListener(this);
        // Binds the casting SDK at startup; its browse, connect and play listeners are attached
        // only once the bind callback reports success.
        initLelinkSourceSDK();
    }

    @Override
    protected void initData() {
        //上报播放打开
        ReportUtil.getInstance().Open("DET", "");
        showLoading();
        // Cleared so that onResume does not treat this screen as returning from a completed order.
        AppConstant.isOrderFlag = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lastPage = bundle.getString("lastPage", "");
            productCode = bundle.getString("code", "");
            productName = bundle.getString("name", "");
        }
        if (!TextUtils.isEmpty(productName)) {
            mediaController.updateName(productName);
        }
        // Without a product code there is nothing to request, so the error view replaces the
        // loading state at once.
        if (TextUtils.isEmpty(productCode)) {
            showErrorView(VIEW_ERROR, "");
        } else {
            // Starts the loading chain; on success setDetailData continues it with the price
            // request.
            presenter.goDetailData(AppConstant.domainCode, AppConstant.serviceGroupCode, AppConstant.userCode, productCode);
        }
    }

    @Override
    public void setDetailData(DetailData detailData) {
        this.mDetailData = detailData;
        productCode = detailData.getProductCode();
        totalCount = detailData.getProgramList().size();
        btnIvCollect.setEnabled(false);
        if (TextUtils.isEmpty(detailData.getDescription())) {
            llDetails.setVisibility(View.GONE);
        } else {
            llDetails.setVisibility(View.VISIBLE);
            tvDescription.setText(detailData.getDescription());
        }
        presenter.goOrderPriceList(AppConstant.comboCode, AppConstant.serviceGroupCode, productCode, AppConstant.userCode, AppConstant.hqhy_memberCode, true);
    }

    @Override
    public void setOrderPricingData(OrderPricesData orderPricesData, boolean isNeed) {
        this.mOrderPricesData = orderPricesData;
        if (isToLogin) {
            isToLogin = false;
        }
        orderState = orderPricesData.getIsOrder();
        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            btnIvCollect.setEnabled(true);
            initUI(0);
        } else {
            if (isNeed) {
                presenter.goIsCollection(AppConstant.hqhy_memberCode, productCode);
                presenter.goPlayHistory(3, mDetailData.getSeriesCode(), 1, 2);
            }
            updateOrderState();
            presenter.goAnswerInfo(mDetailData.getSeriesCode(), 2);
        }
    }

    @Override
    public void setOrderPricingDataHasAuth(boolean isShow) {
        if (isShow) {
            llTopOrderTag.setVisibility(View.VISIBLE);
            ivOrderExam.setVisibility(View.VISIBLE);
        } else {
            ivOrderExam.setVisibility(View.GONE);
        }
        upExamState();
    }

    @Override
    public void setPlayHistoryData(PlayHistorysData.PlayHitstorysBean playHitstorysBean) {
        if (playHitstorysBean != null) {
            currentPlayPosition = playHitstorysBean.getCoursePoint();
            playPoint = Integer.parseInt(playHitstorysBean.getPlayPoint());
        }
        initUI(currentPlayPosition);
    }

    @Override
    public void setAnswerInfo(AnswerInfoData answerInfo) {
        this.answerInfoData = answerInfo;
        if (answerInfo.isIsPass()) {
            examState = 2;
            presenter.goCertStatus(mDetailData.getSeriesCode());
        } else {
            examState = 1;
            upExamState();
        }
    }

    @Override
    public void setCertStatus(CertStatusData certStatusData) {
        switch (certStatusData.getStatus()) {
            case 99:
                examState = 2;
                break;
            case 0:
                examState = 3;
                break;
            case 1:
                examState = 4;
                break;
        }
        upExamState();
    }

    @Override
    public void setRecommendData(List<DetailRecommendData.ListInfoBean> detailRecommendArr) {
        tvRecommend.setVisibility(View.VISIBLE);
        recyclerViewRecommend.setVisibility(View.VISIBLE);
        viewBottom.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewRecommend.setLayoutManager(linearLayoutManager);
        DetailRecommendAdapter detailRecommendAdapter = new DetailRecommendAdapter(detailRecommendArr, this);
        detailRecommendAdapter.setClickOverAllListener(this);
        recyclerViewRecommend.setItemAnimator(null);
        recyclerViewRecommend.setAdapter(detailRecommendAdapter);
    }

    @Override
    public void setIsCollection(boolean collect) {
        this.collectState = collect;
        if (collect) {
            btnIvCollect.setSelected(true);
        } else {
            btnIvCollect.setSelected(false);
        }
        btnIvCollect.setEnabled(true);
        mediaController.updateCollectState(collectState);
    }

    @Override
    public void setCollectionOrCancle(boolean isSuccess) {
        collectState = !collectState;
        if (collectState) {
            btnIvCollect.setSelected(true);
        } else {
            btnIvCollect.setSelected(false);
        }
        btnIvCollect.setEnabled(true);
        mediaController.updateCollectState(collectState);
        AppConstant.isCurrentFavorite = collectState ? 1 : 0;
    }

    @Override
    public void onError(ApiException e) {
        String errorName = e.getErrorName();
        if (AppConstant.DETAIL_REQUEST_DATA.equals(errorName)) {
            if (AppConstant.netState == 0) {
                hideLoading();
                containerNoNetTop.setVisibility(View.VISIBLE);
                containerVerNoNetBtm.setVisibility(View.VISIBLE);
            } else {
                isRequestError = true;
                hideLoading();
                showErrorView(VIEW_ERROR, e.getErrorName() + e.getErrorCode());
            }
        } else if (AppConstant.DETAIL_REQUEST_IS_FAVORITE.equals(errorName) || AppConstant.DETAIL_REQUEST_COLLECT.equals(errorName)) {
            btnIvCollect.setEnabled(true);
            mediaController.updateCollectEnable(true);
        } else if (AppConstant.ORDER_REQUEST_PRODUCT.equals(errorName)) {
            if (AppConstant.netState == 0) {
                hideLoading();
                containerNoNetTop.setVisibility(View.VISIBLE);
                containerVerNoNetBtm.setVisibility(View.VISIBLE);
            } else {
                isRequestError = true;
                hideLoading();
                showErrorView(VIEW_ERROR, e.getErrorName() + e.getErrorCode());
            }
        } else if (AppConstant.DETAIL_EXAMSTATE.equals(errorName)) {
            examState = 1;
            upExamState();
        } else if (AppConstant.DETAIL_CERTSTATUS.equals(errorName)) {
            examState = 2;
            upExamState();
        } else if (AppConstant.DETAIL_RECOMMEND.equals(errorName)) {
            tvRecommend.setVisibility(View.GONE);
            recyclerViewRecommend.setVisibility(View.GONE);
            viewBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 停止搜索设备
     */
    @Override
    public void stopBrowse() {
        LelinkSourceSDK.getInstance().stopBrowse();
    }

    @Override
    public void hideContainerMobileNet() {
        containerMobileNetTop.setVisibility(View.GONE);
    }

    /**
     * 初始化Player相关View
     */
    private void initUI(int currentPlayPosition) {
        playerServiceIntent = new Intent(this, PlayerService.class);
        playerServiceIntent.putExtra("selectionData", (Serializable) mDetailData.getProgramList());
        playerServiceIntent.putExtra("position", currentPlayPosition);
        playerServiceIntent.putExtra("playPoint", playPoint);
        if (!isBindService) {
            bindService(playerServiceIntent, playConnection, Context.BIND_AUTO_CREATE);
            isBindService = true;
        }
        startService(playerServiceIntent);
        mediaController.initEnabled(true);
        //方向检测
        initOrientationWatchdog();
        //购买状态初始
        updateOrderState();
        //下部标题
        tvMovieName.setText(mDetailData.getSeriesName());
        //集数选择列表
        selectionManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewSelection.setLayoutManager(selectionManager);
        selectionAdapter = new DetailSelectionAdapter(mDetailData.getProgramList(), currentPlayPosition, mClickSelectionListener, freeNum, orderState);
        recyclerViewSelection.setItemAnimator(null);
        recyclerViewSelection.setAdapter(selectionAdapter);
        containerScrollView.setVisibility(View.VISIBLE);
        containerDetailBottom.setVisibility(View.VISIBLE);
        //推荐数据请求
        presenter.goRecommendData(AppConstant.userCode, AppConstant.serviceGroupCode, "", productCode, "2", "1", 16, 1);
        hideLoading();
    }

    /**
     * 屏幕方向检测
     */
    private void initOrientationWatchdog() {
        // Disables the previous listener so that repeated initUI calls do not leave two listeners
        // rotating the screen.
        if (orientationDetector != null) {
            orientationDetector.disable();
        }
        orientationDetector = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                // Leaves the orientation unchanged while the detail is missing, the activity is
                // finishing, or any popup or the device list is showing.
                if (!isFinishing() && mDetailData != null) {
                    if (desPopupWindow != null && desPopupWindow.isShowing()) {
                        return;
                    }
                    if (containerDevice.getVisibility() == View.VISIBLE) {
                        return;
                    }

                    if (verSelectionPopupWindow != null && verSelectionPopupWindow.isShowing()) {
                        return;
                    }
                    if (horSelectionPopupWindow != null && horSelectionPopupWindow.isShowing()) {
                        return;
                    }

                    if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                        return;
                    }
                    if (mBigSharePopupWindow != null && mBigSharePopupWindow.isShowing()) {
                        return;
                    }

                    // Keeps the previous snapped angle so that a rotation is requested only when
                    // the snapped value actually changes.
                    int orientationTemp = mOrientation;
                    if (orientation == ORIENTATION_UNKNOWN) {
                        mOrientation = ORIENTATION_UNKNOWN;
                        return;
                    }
                    // Readings snap to 90, 180 or 270 only within 10 degrees of those angles, and
                    // anything within 10 degrees of 0 snaps to 0. For example, 95 gives 90
                    // (landscape), 355 gives 0 (portrait), and 45 keeps the last value.
                    if (orientation <= 350 && orientation >= 10) {
                        if (orientation > 80 && orientation < 100) {
                            mOrientation = 90;
                        } else if (orientation > 170 && orientation < 190) {
                            mOrientation = 180;
                        } else if (orientation > 260 && orientation < 280) {
                            mOrientation = 270;
                        }
                    } else {
                        mOrientation = 0;
                    }
                    //根据当前系统方向关闭方向传感器
                    try {
                        // Honors the system auto-rotate switch. mOrientation is already updated
                        // before this early return, so turning auto-rotate on later compares
                        // against the latest snapped angle. If the setting is missing, the stack
                        // trace is printed and rotation proceeds.
                        int isOpen = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                        if (isOpen == 0) {
                            //系统旋转未打开
                            return;
                        }
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                    //方向改变
                    if (orientationTemp != mOrientation) {
                        // 0 and 180 both map to portrait, and 90 and 270 both map to landscape.
                        // Only the plain portrait and landscape requests are made.
                        if (mOrientation == 0 || mOrientation == 180) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        } else if (mOrientation == 270 || mOrientation == 90) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    }
                }
            }
        };
        orientationDetector.enable();
    }

    /**
     * 更新考试相关状态
     */
    private void upExamState() {
        ivExamState1.setVisibility(View.GONE);
        ivExamState2.setVisibility(View.GONE);
        ivExamState3.setVisibility(View.GONE);
        ivExamState4.setVisibility(View.GONE);
        switch (examState) {
            case 1:
                // State 1 shows the "go to exam" icon when the exam tag is visible, or when the
                // course is in the other order state (2) and the price data lists at least one
                // package.
                if (ivOrderExam.getVisibility() == View.VISIBLE) {
                    ivExamState1.setVisibility(View.VISIBLE);
                }
                if (orderState == 2) {
                    if (mOrderPricesData != null && mOrderPricesData.getPackagePriceList().size() > 0) {
                        ivExamState1.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case 2:
                ivExamState2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ivExamState3.setVisibility(View.VISIBLE);
                break;
            case 4:
                ivExamState4.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 更新购买相关状态
     */
    private void updateOrderState() {
        // Order state 0: reads the free episode count from the free_program_number extra
        // attribute, stopping at the first match. Integer.parseInt throws NumberFormatException if
        // its value is not a decimal integer. If the attribute list is null, freeNum keeps its
        // last value.
        if (orderState == 0) {
            List<OrderPricesData.ExtraAttributeListBean> extraAttributeList = mOrderPricesData.getExtraAttributeList();
            if (extraAttributeList == null) {
                return;
            }
            for (int i = 0; i < extraAttributeList.size(); i++) {
                OrderPricesData.ExtraAttributeListBean extraAttributeListBean = extraAttributeList.get(i);
                if ("free_program_number".equals(extraAttributeListBean.getExtraKey())) {
                    freeNum = Integer.parseInt(extraAttributeListBean.getExtraValue());
                    return;
                }
            }
        } else if (orderState == 1) {
            // Order state 1: policy right type 0 shows the VIP tag. Type 1 with asset type 0 shows
            // the exam tag directly. Type 1 with any other asset type asks the server, and the
            // answer arrives in setOrderPricingDataHasAuth.
            if (mOrderPricesData.getOrderDetailList().size() > 0) {
                for (int i = 0; i < mOrderPricesData.getOrderDetailList().size(); i++) {
                    OrderPricesData.OrderDetaiBean orderDetaiBean = mOrderPricesData.getOrderDetailList().get(i);
                    if (orderDetaiBean.getPolicyRightType() == 0) {
                        llTopOrderTag.setVisibility(View.VISIBLE);
                        ivOrderVip.setVisibility(View.VISIBLE);
                    } else if (orderDetaiBean.getPolicyRightType() == 1) {
                        if (orderDetaiBean.getAssetType() == 0) {
                            llTopOrderTag.setVisibility(View.VISIBLE);
                            ivOrderExam.setVisibility(View.VISIBLE);
                        } else {
                            presenter.goOrderPriceListHasAuth(AppConstant.comboCode, AppConstant.serviceGroupCode, productCode, AppConstant.userCode, AppConstant.hqhy_memberCode);
                        }
                    }
                }
            }
        } else {
            // Any other state hides the card and order buttons. A non-empty package list still
            // marks the exam as available (state 1).
            llCardAndOrder.setVisibility(View.GONE);
            if (mOrderPricesData.getPackagePriceList().size() > 0) {
                //拥有某些试卷
                examState = 1;
                upExamState();
            }
        }
    }

    /**
     * 购买播放状态更新
     */
    private void updataOrderPlayState() {
        // Ends any cast session, clears all cast state back to 0, shows the purchase prompt in the
        // controller, and releases the local player. Callers follow it with toggleThrowLayout,
        // which hides the cast layout because the state is now 0.
        LelinkSourceSDK.getInstance().stopPlay();
        LelinkSourceSDK.getInstance().disConnect(currentServiceInfo);
        currentThrowState = 0;
        throwSuccess = false;
        currentThrowPlayPosition = 0;
        mediaController.showCardOrderView("请购买后继续观看");
        if (mIBinder != null) {
            mIBinder.releasePlayer();
        }
    }

    /**
     * 播放目标位置
     *
     * @param currentPlayPositionTemp 播放的目标位置
     */
    private void playTargetPosition(int currentPlayPositionTemp) {
        if (currentPlayPositionTemp < totalCount) {
            selectionAdapter.updatePlayPosition(currentPlayPositionTemp);
            // The first jump is instant so the strip opens on the resumed episode; later jumps
            // animate.
            if (isFirstInit) {
                selectionManager.scrollToPosition(currentPlayPositionTemp);
                isFirstInit = false;
            } else {
                selectionManager.smoothScrollToPosition(recyclerViewSelection, new RecyclerView.State(), currentPlayPositionTemp);
            }
            currentPlayPosition = currentPlayPositionTemp;
            if (AppConstant.netState != 0) {
                //未购买时超出免费集数需购买
                if (AppConstant.netState == 2 && orderState == 0) {
                    // The free-episode limit is checked here only on network state 2. On state 1
                    // the episode opens paused, and the limit is enforced later in onPlayerEvent
                    // or clickGoPlay.
                    if (currentPlayPositionTemp >= freeNum) {
                        updataOrderPlayState();
                        toggleThrowLayout();
                        return;
                    }
                }
                DetailData.ProgramListBean programListBean = mDetailData.getProgramList().get(currentPlayPositionTemp);
                // Stored even when playing locally, so that connecting a cast device later sends
                // the same episode.
                path = programListBean.getMovieList().get(0).getMovieUrl();
                // State 0 plays on the local player. Any other cast state, including connecting,
                // lost or failed, sends the episode to currentServiceInfo instead.
                if (currentThrowState == 0) {
                    if (AppConstant.netState == 1) {
                        //非WIFI网络下默认暂停
                        setPlayState(false);
                        mediaController.setMobileNetTop(true);
                    } else {
                        mediaController.setMobileNetTop(false);
                    }
                    mediaController.updateName(programListBean.getProgramName());
                    mediaController.showHideBufferLoading(false);
                    if (mIBinder != null) {
                        mIBinder.openVideo(currentPlayPositionTemp);
                    }
                    //只限第一次手动播放有值
                    playPoint = 0;
                } else {
                    LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
                    //路径需要处理
                    lelinkPlayerInfo.setUrl(PlayUrlUtil.getPlayUrl(programListBean.getMovieList().get(0).getMovieUrl()));
                    lelinkPlayerInfo.setType(102);
                    lelinkPlayerInfo.setLelinkServiceInfo(currentServiceInfo);
                    LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
                }
            }
        } else {
            currentThrowState = 0;
            toggleThrowLayout();
            mediaController.showErrorView("播放结束");
        }
    }

    @Override
    public void onClick(View view) {
        // Drops a click that DoubleClickUtil reports as a double click, so that a quick repeat
        // does not run an action twice.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_back:
                // Closing the device list resumes local play only when no cast is active or
                // pending.
                if (currentThrowState == 0) {
                    //顶部返回按钮
                    setPlayState(true);
                }
                containerDevice.setVisibility(View.GONE);
                break;
            case R.id.btn_iv_collect:
            case R.id.btn_tv_collect:
                // Collecting needs a token; without one only a toast is shown and no request is
                // made.
                if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                    ToastUtil.getInstance().showMiddleToast("请先登录哦～");
                    return;
                }
                // Both collect buttons stay disabled until setCollectionOrCancle or the collection
                // error path re-enables them.
                btnIvCollect.setEnabled(false);
                mediaController.updateCollectEnable(false);
                // 1 adds a favorite and 2 cancels, the opposite of the current state.
                int collectTemp = collectState ? 2 : 1;
                ReportUtil.getInstance().Click(collectState ? "DETAIL_FAV_CANCEL" : "DETAIL_FAV_ADD",
                        mDetailData.getSeriesCode(), "", -1, -1);
                presenter.goCollectionOrCancle(AppConstant.hqhy_memberCode, AppConstant.comboCode, productCode, 0, collectTemp,
                        AppConstant.serviceGroupCode, mDetailData.getPictureurl1(), mDetailData.getPictureurl3(),
                        mDetailData.getSeriesName(),  mDetailData.getProgramType(),  mDetailData.getSeriesCode());
                break;
            case R.id.btn_iv_share:
            case R.id.btn_tv_share:
                //竖向分享
                ReportUtil.getInstance().Click("EDU_BUT_DETAIL_SHARE", "", "", -1, -1);
                showSharePop();
                break;
            case R.id.btn_ver_net_refresh:
                // Retrying with no network would fail again, so the refresh only re-syncs when a
                // network is present.
                if (AppConstant.netState != 0) {
                    getNetStateUpdateView();
                }
                break;
            case R.id.btn_no_net_back:
            case R.id.btn_ver_back:
                finishPlayerActivity();
                break;
            case R.id.btn_tv_card:
                // Without a token the user is sent to login, and isToLogin makes onResume reload
                // prices when the user returns logged in.
                if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                    Bundle bundleLogin = new Bundle();
                    bundleLogin.putString("formWay", "detail");
                    doActionPlayer("OPEN_LOGIN", bundleLogin);
                    isToLogin = true;
                } else {
                    // The flag is cleared before leaving; onResume treats it being true on return
                    // as a completed order.
                    AppConstant.isOrderFlag = false;
                    ReportUtil.getInstance().Click("EDU_BUT_DETAIL_CARD", "", "", -1, -1);
                    doActionPlayer("OPEN_COURSE_CONVERSION", null);
                }
                break;
            case R.id.btn_tv_order:
                if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                    Bundle bundleLogin = new Bundle();
                    bundleLogin.putString("formWay", "detail");
                    doActionPlayer("OPEN_LOGIN", bundleLogin);
                    isToLogin = true;
                } else {
                    AppConstant.isOrderFlag = false;
                    ReportUtil.getInstance().Click("EDU_BUT_DETAIL_ORDER", "", "", -1, -1);
                    Bundle bundleOrder = new Bundle();
                    bundleOrder.putString("seriesCode", mDetailData.getSeriesCode());
                    bundleOrder.putString("productCode", productCode);
                    bundleOrder.putString("isFromInto", "1");
                    bundleOrder.putString("lastPage", "DET");
                    doActionPlayer("OPEN_ORDER_VIP", bundleOrder);
                }
                break;
            case R.id.ll_details:
                showDesPop();
                break;
            case R.id.btn_all:
            case R.id.tv_all:
                //全部
                showVerSelectionPop();
                break;
            case R.id.iv_exam_state1:
                ReportUtil.getInstance().Click("EDU_BUT_DETAIL_GO_EXAM", "", "", -1, -1);
                Bundle bundle1 = new Bundle();
                bundle1.putString("assetCode", mDetailData.getSeriesCode());
                bundle1.putString("assetName", mDetailData.getSeriesName());
                bundle1.putString("assetType", "2");
                bundle1.putString("programType", mDetailData.getProgramType());
                doActionPlayer("OPEN_TEST_DES", bundle1);
                break;
            case R.id.iv_exam_state2:
                // The certificate page needs the exam code, name and score, so the click is
                // ignored until the exam info has loaded.
                if (answerInfoData == null) {
                    return;
                }
                ReportUtil.getInstance().Click("EDU_BUT_DETAIL_GO_WRITE_CERT", "", "", -1, -1);
                Bundle bundle2 = new Bundle();
                bundle2.putString("assetCode", mDetailData.getSeriesCode());
                bundle2.putString("assetName", mDetailData.getSeriesName());
                bundle2.putString("assetType", "2");
                bundle2.putString("programType", mDetailData.getProgramType());
                bundle2.putString("examCode", answerInfoData.getExamCode());
                bundle2.putString("examName", answerInfoData.getExamName());
                bundle2.putInt("examScore", answerInfoData.getScore());
                doActionPlayer("OPEN_CERTIFICATE_WRITE", bundle2);
                break;

        }
    }

    @Override
    public void clickItem(String pName, String pCode, int lastPage) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("lastPage", "DET");
        bundle.putString("code", pCode);
        bundle.putString("name", pName);
        doActionPlayer("OPEN_DETAIL", bundle);
        finishPlayerActivity();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailEvent(DeatailMsgData msgData) {//网络状态变化上报
        if (isRequestError) {
            return;
        }
        switch (msgData.type) {
            case -1:
                getNetStateUpdateView();
                break;
        }
    }

    private void getNetStateUpdateView() {
        // No network during local play shows the no-network cover. The bottom part also appears
        // when the detail never loaded; otherwise the local player is released and the cast button
        // hidden. During a cast, losing the network marks the connection as lost (state 3)
        // instead.
        if (AppConstant.netState == 0) {
            if (currentThrowState == 0) {
                containerNoNetTop.setVisibility(View.VISIBLE);
                if (mDetailData == null) {
                    containerVerNoNetBtm.setVisibility(View.VISIBLE);
                } else if (mIBinder != null) {
                    if (currentThrowState == 4 || currentThrowState == 3) {
                        playPoint = (int) mIBinder.getCurrentPosition();
                    }
                    mIBinder.releasePlayer();
                    mediaController.showHideThrowBtn(false);
                }
            } else {
                currentThrowState = 3;
                toggleThrowLayout();
            }
        } else {
            if (currentThrowState == 0) {
                // With a network back during local play, a missing detail is requested again.
                // Playback states 3 and 4 resume playing. Any other state reopens the current
                // episode and restores the seek bar from the position and duration read before
                // reopening.
                if (mDetailData == null) {
                    presenter.goDetailData(AppConstant.domainCode, AppConstant.serviceGroupCode, AppConstant.userCode, productCode);
                } else if (mIBinder != null) {
                    int isPlay = mIBinder.getPlaybackState();
                    if (isPlay == 4) {
                        //播放完毕之后切换网络
                        setPlayState(true);
                    } else if (isPlay == 3){
                        setPlayState(true);
                    } else {
                        int position = (int) mIBinder.getCurrentPosition();
                        int duration = (int) mIBinder.getDuration();
                        Log.d(TAG, "getNetStateUpdateView: position= "+position+"duration = "+duration);
                        playTargetPosition(currentPlayPosition);
                        mediaController.updateSeekBar(position, duration);
                    }
                }
                //切换当前播放视频源 或用第一次播放视频
                if (AppConstant.netState == 1) {
                    //流量状态暂停播放
                    mediaController.setMobileNetTop(true);
                    setPlayState(false);
                    mediaController.showHideThrowBtn(false);
                } else {
                    mediaController.setMobileNetTop(false);
                    mediaController.showHideThrowBtn(true);
                    if (orderState == 0 && mIBinder != null) {
                        if (mIBinder.getPlayPosition() >= freeNum) {
                            updataOrderPlayState();
                            toggleThrowLayout();
                        }
                    }
                }
                containerNoNetTop.setVisibility(View.GONE);
                containerVerNoNetBtm.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerEvent(DeatailPlayEvent playerMsgData) {
        switch (playerMsgData.msgType) {
            //播放器准备完毕
            case 1:
                // The surface may have been created before the binder connected, so it is attached
                // again once the player is prepared.
                if (mIBinder != null) {
                    mIBinder.setDisPlay(mSurfaceHolder);
                }
                mediaController.showHideCoverView(false);
                mediaController.showHideCoverBg(false);
                // A player that becomes ready while the activity is not resumed is paused at once.
                if (!isResume) {
                    //未回到页面
                    setPlayState(false);
                }
                if (AppConstant.netState == 1) {
                    //非WIFI网络下默认暂停
                    setPlayState(false);
                    mediaController.setMobileNetTop(true);
                } else {
                    // On any other connected network, an unpurchased episode past the free count
                    // is stopped and the purchase prompt shown as soon as it is prepared.
                    if (orderState == 0) {
                        if (mIBinder.getPlayPosition() >= freeNum) {
                            updataOrderPlayState();
                            toggleThrowLayout();
                        }
                    }
                }

                break;
            case 2:
                //播放缓冲
                if (playerMsgData.what == 701) {
                    mediaController.showHideBufferLoading(true);
                } else if (playerMsgData.what == 702) {
                    mediaController.showHideBufferLoading(false);
                } else if (playerMsgData.what == 3) {
                    mediaController.setEnabled(true);
                }
                break;
            //播放完毕
            case 3:
                // Advances to the next episode; after the last one playTargetPosition shows the
                // end message instead.
                playTargetPosition(currentPlayPosition + 1);
                break;
            //播放异常
            case 4:
                int errorCode = playerMsgData.what;
                // The player's error code is appended in parentheses to the message.
                mediaController.showErrorView("视频解析失败，请稍后重试(" + errorCode + ")");
                break;
            case 5:
                mediaController.setEnabled(false);
                break;
        }
    }

    /**
     * 横竖屏切换
     */
    private void switchHorizontalVertical() {
        // Decides from the current configuration, not the requested orientation, and requests the
        // opposite one.
        int orientationTemp = getResources().getConfiguration().orientation;
        if (orientationTemp == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (orientationTemp == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // changeScreen reads the requested orientation, so the layout follows what was requested
        // even if the configuration reports otherwise.
        changeScreen();
    }

    /**
     * 横竖屏内容切换
     */
    private void changeScreen() {
        // Landscape dismisses the bottom share and description popups, leaves fullscreen mode
        // through setFullscreen(false), and lets the player fill the window. Portrait restores the
        // status bar padding and a fixed player height. For example, density 3 and a 72 px status
        // bar give (int)(3 × 203.33 + 72) = 681 px. The no-network cover takes the same size in
        // both cases.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) containerTop.getLayoutParams();
        int orientationTemp = this.getRequestedOrientation();
        if (orientationTemp == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                mSharePopupWindow.dismiss();
            }
            if (desPopupWindow != null && desPopupWindow.isShowing()) {
                desPopupWindow.dismiss();
            }
            isLandScape = true;
            setFullscreen(false);
            layoutParams.width = -1;//MATCH_PARENT
            layoutParams.height = -1;//MATCH_PARENT
            containerTop.setPadding(0, 0, 0, 0);
            containerTop.setLayoutParams(layoutParams);
            mediaController.changeScreen(true);
            containerNoNetTop.setLayoutParams(layoutParams);
        } else if (orientationTemp == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            isLandScape = false;
            setFullscreen(true);
            transparentStatusBar();
            layoutParams.width = -1;//MATCH_PARENT
            //竖屏高度：203.33dp加状态栏高度
            layoutParams.height = (int) (mDensity * 203.33 + AppConstant.statusBarHeight);
            containerTop.setPadding(0, AppConstant.statusBarHeight, 0, 0);
            containerTop.setLayoutParams(layoutParams);
            mediaController.changeScreen(false);
            containerNoNetTop.setLayoutParams(layoutParams);
        }
    }

    /**
     * 显示简介详情
     */
    public void showDesPop() {
        // Built once, with the scroll area's height and texts from the first show; later shows
        // reuse that popup.
        if (desPopupWindow == null) {
            desPopupWindow = new DetailDesPopupWindow(this, containerScrollView.getHeight(), mDetailData.getSeriesName(), mDetailData.getActorDisplay(), mDetailData.getDescription());
            desPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            desPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        desPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 竖屏播放集数选择
     */
    private void showVerSelectionPop() {
        // Pauses while the episode list is open; dismissing it by any route resumes playback.
        setPlayState(false);
        if (verSelectionPopupWindow == null) {
            verSelectionPopupWindow = new DetailVerSelectionPopupWindow(this, mDetailData.getProgramList(), mClickSelectionListener);
            verSelectionPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            verSelectionPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            verSelectionPopupWindow.setOnDismissListener(() -> setPlayState(true));
        }
        verSelectionPopupWindow.updateCurrentPlayPosition(currentPlayPosition);
        verSelectionPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 横屏剧集选择
     */
    private void showHorSelectionPop() {
        // Built once at screen width and clipping disabled. Each show highlights the current
        // episode.
        if (horSelectionPopupWindow == null) {
            horSelectionPopupWindow = new DetailHorSelectionPopupWindow(this, ScreenUtil.getScreenWidth(this), mDetailData.getProgramList(), mClickSelectionListener);
            horSelectionPopupWindow.setClippingEnabled(false);
        }
        horSelectionPopupWindow.updateCurrentPlayPosition(currentPlayPosition);
        horSelectionPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.RIGHT, 0, 0);
    }

    /**
     * 底部分享
     */
    public void showSharePop() {
        // Created lazily and reused; closing it through the share listener's dismiss resumes
        // playback.
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this);
            mSharePopupWindow.setShareListener(shareListener);
            mSharePopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            mSharePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        mSharePopupWindow.showAtLocation(containerDetailBottom, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 中间分享
     */
    public void showBigSharePop() {
        if (mBigSharePopupWindow == null) {
            mBigSharePopupWindow = new BigSharePopupWindow(this);
            mBigSharePopupWindow.setShareListener(shareListener);
            mBigSharePopupWindow.setClippingEnabled(false);
        }
        mBigSharePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    /**
     * 微信分享
     *
     * @param flag-0为好友对话，1为朋友圈,2为收藏
     */
    private void shareWebPage(int flag) {
        // Creates and registers the WeChat API object on each share. If WeChat is not installed,
        // only a toast is shown. The flag becomes the request scene directly, and the page link
        // carries the user and member codes.
        api = WXAPIFactory.createWXAPI(this, AppConstant.WX_APPID, true);
        api.registerApp(AppConstant.WX_APPID);
        if (!api.isWXAppInstalled()) {
            ToastUtil.getInstance().showMiddleToast("您还没有安装微信");
            return;
        }
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = "https://share.example/download/jysh.html?userCode=" + AppConstant.userCode + "&memberCode=" + AppConstant.hqhy_memberCode;
        //用WXWebpageObject对象初始化一个WXMediaMessage对象，填写标题、描述
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "我送你「检疫食安教育」经典课程，获得专业知识！";
        msg.description = "检疫食安教育，专业权威在这里";
        // The thumbnail is decoded from the app's share logo resource on every share.
        msg.setThumbImage(BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_logo));
        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage";
        req.message = msg;
        req.scene = flag;
        //调用api接口发送数据到微信
        api.sendReq(req);
    }

    private void setPlayState(boolean isPlay) {
        // Does nothing until the service binder is connected. togglePauseBg(true) marks the
        // controller as playing and false as paused.
        if (mIBinder != null) {
            if (isPlay) {
                mIBinder.start();
                if (mediaController != null) {
                    mediaController.togglePauseBg(true);
                }
            } else {
                mIBinder.pause();
                if (mediaController != null) {
                    mediaController.togglePauseBg(false);
                }

            }
        }
    }

    /**
     * 初始化投屏
     */
    private void initLelinkSourceSDK() {
        // The listener attachment depends on the bind result, so casting callbacks are not set up
        // if the bind reports failure.
        LelinkSourceSDK.getInstance().bindSdk(this.getApplicationContext(), AppConstant.LE_APPID, AppConstant.LE_APPSECRET, new IBindSdkListener() {
            @Override
            public void onBindCallback(boolean b) {
                LogUtil.e("onBindCallback", "--------->" + b);
                if (b) {
                    initSDKStatusListener();
                }
                //设置sdk debug模式 发布版本请不要打开
                LelinkSourceSDK.getInstance().setDebugMode(true);
            }
        });
    }

    /**
     * 设置sdk的结果监听
     */
    private void initSDKStatusListener() {
        //搜索设备结果监听
        LelinkSourceSDK.getInstance().setBrowseResultListener(iBrowseListener);
        //设置状态连接监听
        LelinkSourceSDK.getInstance().setConnectListener(iConnectListener);
        //播放结果监听
        LelinkSourceSDK.getInstance().setPlayListener(lelinkPlayerListener);
    }

    /**
     * 投屏拓展布局显隐
     */
    private void toggleThrowLayout() {
        // State 0 forgets the connected device and hides the cast layout. Any other state shows it
        // with the current device and state.
        if (currentThrowState == 0) {
            currentServiceInfo = null;
            mediaController.toggleThrowLayout(null, currentThrowState, false);
        } else {
            mediaController.toggleThrowLayout(currentServiceInfo, currentThrowState, true);
        }
    }

    /**
     * 投屏设备列表显示
     */
    private void showThrowPop() {
        // Pauses local play. The first call attaches the adapter and pushes the panel below the
        // status bar. Every call shows the current network name and restarts device search.
        setPlayState(false);
        if (throwDeviceListAdapter == null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) containerDevice.getLayoutParams();
            params.topMargin = AppConstant.statusBarHeight;
            containerDevice.setLayoutParams(params);
            throwDeviceListAdapter = new ThrowDeviceListAdapter(mClickThrowListener);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerViewDevice.setLayoutManager(linearLayoutManager);
            recyclerViewDevice.setItemAnimator(null);
            recyclerViewDevice.setAdapter(throwDeviceListAdapter);
        }
        netTitle.setText(AppConstant.netName);
        containerDevice.setVisibility(View.VISIBLE);
        startBrowse();
    }

    /**
     * 开始搜索设备
     */
    private void startBrowse() {
        // Stops any previous search so that only one search runs.
        stopBrowse();
        LelinkSourceSDK.getInstance().startBrowse();
        presenter.stopBrowse();
    }

    /**
     * 代理方法
     */
    private ClickSelectionListener mClickSelectionListener = (position) -> {
        // Shared by the episode strip and both selection popups. It reports the click, plays the
        // chosen episode and closes whichever popup is open.
        ReportUtil.getInstance().Click("EDU_BUT_DETAIL_SELECTION", "", "", -1, -1);
        selectionManager.scrollToPosition(position);
        playTargetPosition(position);
        if (verSelectionPopupWindow != null) {
            verSelectionPopupWindow.dismiss();
        }
        if (horSelectionPopupWindow != null) {
            horSelectionPopupWindow.dismiss();
        }

    };

    /**
     * Current drawing surface, or null once it is destroyed; the prepared-player event reattaches
     * it.
     */
    private SurfaceHolder mSurfaceHolder;

    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.e(TAG, "surfaceCreated");
            mSurfaceHolder = holder;
            if (mIBinder != null) {
                mIBinder.setDisPlay(mSurfaceHolder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Detaches the player from a surface that is going away, so it does not keep drawing
            // into a destroyed surface.
            mSurfaceHolder = null;
            if (mIBinder != null) {
                mIBinder.setDisPlay(null);
            }
        }
    };

    //Popwindow监听事件
    ShareListener shareListener = new ShareListener() {
        @Override
        public void shareWx() {
            // Scene 0 shares to a chat and scene 1 shares to the timeline.
            shareWebPage(0);
        }

        @Override
        public void shareFriends() {
            shareWebPage(1);
        }

        @Override
        public void dismiss() {
            if (mIBinder != null) {
                setPlayState(true);
            }
        }
    };
    //触摸监听
    private View.OnTouchListener topTouchListenr = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Release is handled before the gesture detector sees it. A seek gesture hides the
            // middle layout, and a plain tap without long press toggles the controller. Both flags
            // are then reset for the next touch.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (SCROLL_FLAG == 1) {
                    mediaController.showHideMidLayout(false);
                } else if (SCROLL_FLAG == 0 && !isLongPress) {
                    mediaController.toggleControllerVisiblity();
                }
                //恢复
                isLongPress = false;
                SCROLL_FLAG = 0;
            }
            return gestureDetector.onTouchEvent(event);
        }
    };
    //连接服务（为了绑定播放的Binder）
    private ServiceConnection playConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.e(TAG, "onServiceConnected");
            mIBinder = (PlayerService.PlayerBinder) service;
            mediaController.setPlayer(mIBinder);
            mediaController.setControllerListener(playerControllerListener);
            if (!isResume) {
                //app未回到页面
                setPlayState(false);
            }
            getNetStateUpdateView();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.e(TAG, "onServiceDisconnected");
        }
    };

    /**
     * 播放面板的监听时
     */
    private PlayerControllerListener playerControllerListener = new PlayerControllerListener() {
        @Override
        public void clickNext() {

            // Stops at the last index with a toast instead of reaching the end-of-list path in
            // playTargetPosition.
            if (currentPlayPosition < totalCount - 1) {
                playTargetPosition(currentPlayPosition + 1);
            } else {
                ToastUtil.getInstance().showMiddleToast("亲 , 当前为最后一集!");
            }
        }

        @Override
        public void clickSelection() {
            showHorSelectionPop();
        }

        @Override
        public void clickThrowingScreen() {
            // Leaves landscape before showing the device list, which is laid out in the portrait
            // page.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                switchHorizontalVertical();
            }
            showThrowPop();
        }

        @Override
        public void clickGoPlay() {
            // Resuming an unpurchased episode past the free count shows the purchase prompt
            // instead of playing.
            if (orderState == 0) {
                if (mIBinder.getPlayPosition() >= freeNum) {
                    updataOrderPlayState();
                    PlayerActivity.this.toggleThrowLayout();
                    return;
                }
            }
            setPlayState(true);
        }

        @Override
        public void clickNetBack() {
            finishPlayerActivity();
        }

        @Override
        public void clickCard() {
            if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                Bundle bundleLogin = new Bundle();
                bundleLogin.putString("formWay", "detail");
                doActionPlayer("OPEN_LOGIN", bundleLogin);
                isToLogin = true;
            } else {
                doActionPlayer("OPEN_COURSE_CONVERSION", null);
            }
        }

        @Override
        public void clickGoOrder() {
            if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                Bundle bundleLogin = new Bundle();
                bundleLogin.putString("formWay", "detail");
                doActionPlayer("OPEN_LOGIN", bundleLogin);
                isToLogin = true;
            } else {
                ReportUtil.getInstance().Click("ORDER", productCode, "", -1, -1);
                Bundle bundleOrder = new Bundle();
                bundleOrder.putString("seriesCode", mDetailData.getSeriesCode());
                bundleOrder.putString("productCode", productCode);
                bundleOrder.putString("isFromInto", "1");
                bundleOrder.putString("lastPage", "DET");
                doActionPlayer("OPEN_ORDER_VIP", bundleOrder);
            }
        }

        @Override
        public void toggleThrowLayout(LelinkServiceInfo info, int state, boolean show) {
            currentThrowState = state;
            if (mediaController != null) {
                mediaController.toggleThrowLayout(info, state, show);
            }
        }

        @Override
        public void clickExitThrow() {
            //退出投屏
            currentThrowState = 0;
            LelinkSourceSDK.getInstance().stopPlay();
            LelinkSourceSDK.getInstance().disConnect(currentServiceInfo);
            throwSuccess = false;
            playPoint = currentThrowPlayPosition;
            currentThrowPlayPosition = 0;
            PlayerActivity.this.toggleThrowLayout();
            playTargetPosition(currentPlayPosition);
        }

        @Override
        public void clickChangeThrow() {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                switchHorizontalVertical();
            }
            showThrowPop();
        }

        @Override
        public void clickShare() {
            showBigSharePop();
            ReportUtil.getInstance().Click("EDU_BUT_DETAIL_SHARE", "", "", -1, -1);
        }

        @Override
        public void clickPause() {
            // Playback state 3 is treated as playing and paused by a tap; state 4 is treated as
            // paused and resumed.
            int isPlay = mIBinder.getPlaybackState();
            if (isPlay == 3) {
                mediaController.togglePauseBg(false);
                setPlayState(false);
            } else if (isPlay == 4) {
                mediaController.togglePauseBg(true);
                setPlayState(true);
            }
        }

        @Override
        public void clickCollect() {
            // Same login check and toggle request as the page's collect button, without the click
            // report.
            if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                ToastUtil.getInstance().showMiddleToast("请先登录哦～");
                return;
            }
            btnIvCollect.setEnabled(false);
            mediaController.updateCollectEnable(false);
            int collectTemp = collectState ? 2 : 1;
            presenter.goCollectionOrCancle(AppConstant.hqhy_memberCode, AppConstant.comboCode, productCode, 0, collectTemp,
                    AppConstant.serviceGroupCode, mDetailData.getPictureurl1(), mDetailData.getPictureurl3(),
                    mDetailData.getSeriesName(),  mDetailData.getProgramType(),  mDetailData.getSeriesCode());
        }

        @Override
        public void clickBack() {
            // Back in landscape returns to portrait instead of leaving the page.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                switchHorizontalVertical();
            } else {
                finishPlayerActivity();
            }
        }

        @Override
        public void clickFullScreen() {
            // Reports the full-screen click with position and duration in seconds. For example,
            // 65400 ms and 1800000 ms give 65 and 1800. An out-of-range episode index skips the
            // report.
            switchHorizontalVertical();
            long duration = 0, position = 0;
            if (mIBinder != null) {
                position = mIBinder.getCurrentPosition();
                duration = mIBinder.getDuration();
            }
            if (currentPlayPosition < 0 || currentPlayPosition >= mDetailData.getProgramList().size()) {
                return;
            }
            //全屏上报
            ReportUtil.getInstance().Click("DETAIL_FULL_SCREEN", mDetailData.getProgramList().get(currentPlayPosition).getProgramCode(), "",
                    (int) position / 1000, (int) duration / 1000);
        }
    };

    //投屏点击代理
    private ClickThrowListener mClickThrowListener = new ClickThrowListener() {
        // Closing the device list resumes local play unless a cast is already playing (state 2).
        @Override
        public void goBack() {
            if (currentThrowState != 2) {
                setPlayState(true);
            }
        }

        @Override
        public void connect(LelinkServiceInfo info) {
            String connetedName = "";
            String connectedIp = "";
            if (currentServiceInfo != null) {
                connetedName = currentServiceInfo.getName();
                connectedIp = currentServiceInfo.getIp();
            }
            if (!connetedName.equals(info.getName()) || !connectedIp.equals(info.getIp())) {
                //重新连接
                currentThrowState = 1;
                toggleThrowLayout();
                LelinkSourceSDK.getInstance().connect(info);
            }
            containerDevice.setVisibility(View.GONE);
        }
    };
    //搜索设备结果监听
    IBrowseListener iBrowseListener = new IBrowseListener() {
        @Override
        public void onBrowse(int i, List<LelinkServiceInfo> list) {
            // Empty or null search results are dropped, so the device list keeps its previous
            // content.
            if (list != null && list.size() > 0) {
                LogUtil.e(TAG, "-------------->list size : " + list.size());
                mUiHandler.obtainMessage(MSG_SEARCH_RESULT, list).sendToTarget();
            }
        }
    };
    //连接结果返回
    IConnectListener iConnectListener = new IConnectListener() {
        @Override
        public void onConnect(LelinkServiceInfo lelinkServiceInfo, int i) {
            LogUtil.e(TAG, "onConnect:" + lelinkServiceInfo.toString());
            // Connect and disconnect are both forwarded to the handler; any disconnect is treated
            // as a connection failure.
            mUiHandler.obtainMessage(MSG_CONNECT_SUCCESS, lelinkServiceInfo).sendToTarget();
        }

        @Override
        public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int disConnectType, int i1) {
            LogUtil.e(TAG, "onDisconnect:" + lelinkServiceInfo.getName() + " disConnectType:" + disConnectType + " extra:" + i1);
            mUiHandler.sendEmptyMessage(MSG_CONNECT_FAILURE);
        }
    };
    //播放结果监听
    ILelinkPlayerListener lelinkPlayerListener = new ILelinkPlayerListener() {
        // Each SDK playback event becomes a handler message. Loading, info and volume events
        // change nothing.
        @Override
        public void onStart() {
            LogUtil.e(TAG, "onStart");
            mUiHandler.sendEmptyMessage(MSG_PLAY_STARE);
        }

        @Override
        public void onPause() {
            LogUtil.e(TAG, "onPause");
            mUiHandler.sendEmptyMessage(MSG_PLAY_PAUSE);
        }

        @Override
        public void onCompletion() {
            LogUtil.e(TAG, "onCompletion");
            mUiHandler.sendEmptyMessage(MSG_PLAY_COMPLETION);
        }

        @Override
        public void onStop() {
            LogUtil.e(TAG, "onStop");
            mUiHandler.sendEmptyMessage(MSG_PLAY_STOP);
        }

        @Override
        public void onLoading() {
            LogUtil.e(TAG, "onLoading");
        }

        @Override
        public void onSeekComplete(int i) {
            LogUtil.e(TAG, "onSeekComplete");
            mUiHandler.sendEmptyMessage(MSG_PLAY_SEEK);
        }

        @Override
        public void onError(int what, int extra) {
            LogUtil.e(TAG, "what" + what + " " + extra);
            mUiHandler.sendEmptyMessage(MSG_PLAY_ERROR);
        }

        @Override
        public void onInfo(int what, int extra) {
        }

        @Override
        public void onPositionUpdate(long duration, long position) {
            // Duration goes in arg1 and position in arg2, each narrowed to int.
            Message msg = new Message();
            msg.what = MSG_UPDATE_PROGRESS;
            msg.arg1 = (int) duration;
            msg.arg2 = (int) position;
            mUiHandler.sendMessage(msg);
        }

        @Override
        public void onVolumeChanged(float v) {
        }
    };
    /**
     * A Handler built with no Looper argument uses the thread creating the activity, so SDK
     * callbacks change views on that thread.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SEARCH_RESULT:
                    lelinkServiceInfoList = (List<LelinkServiceInfo>) msg.obj;
                    // Results update the adapter only while the device list is shown; otherwise
                    // the search is stopped.
                    if (throwDeviceListAdapter != null && recyclerViewDevice.getVisibility() == View.VISIBLE) {
                        throwDeviceListAdapter.updateDatas(lelinkServiceInfoList);
                    } else {
                        stopBrowse();
                    }
                    break;
                case MSG_CONNECT_FAILURE:
                    // State 3 shows the lost-connection layout, and the device is forgotten so the
                    // next connect is always attempted.
                    currentThrowState = 3;
                    toggleThrowLayout();
                    currentServiceInfo = null;
                    break;
                case MSG_CONNECT_SUCCESS:
                    currentServiceInfo = (LelinkServiceInfo) msg.obj;
                    LelinkPlayerInfo lelinkPlayerInfo = new LelinkPlayerInfo();
                    // Casts the current episode from the local progress divided by 1000. For
                    // example, progress 65000 starts the receiver at 65. The local player is then
                    // released.
                    lelinkPlayerInfo.setUrl(PlayUrlUtil.getPlayUrl(path));
                    lelinkPlayerInfo.setType(102);
                    lelinkPlayerInfo.setLelinkServiceInfo(currentServiceInfo);
                    //记录播放位置
                    lelinkPlayerInfo.setStartPosition(mediaController.setProgress() / 1000);
                    LelinkSourceSDK.getInstance().startPlayMedia(lelinkPlayerInfo);
                    //释放播放器
                    mIBinder.releasePlayer();
                    break;
                case MSG_UPDATE_PROGRESS:
                    // Scales the reported position by 1000, the inverse of the division applied
                    // when starting a cast. For example, 42 becomes 42000.
                    currentThrowPlayPosition = msg.arg2 * 1000;
                    break;
                case MSG_PLAY_STOP:
                    //推送停止播放
                    if (currentThrowState != 0) {
                        currentThrowState = 0;
                        toggleThrowLayout();
                        playTargetPosition(currentPlayPosition);
                    }
                    break;
                case MSG_PLAY_PAUSE:
                    mediaController.togglePauseBg(false);
                    break;
                case MSG_PLAY_STARE:
                    // Only the first start after connecting switches the layout to the casting
                    // state 2; later starts only update the pause icon.
                    if (!throwSuccess) {
                        throwSuccess = true;
                        currentThrowState = 2;
                        toggleThrowLayout();
                    }
                    mediaController.togglePauseBg(true);
                    break;
                case MSG_PLAY_COMPLETION:
                    // A finished cast advances to the next episode and sends it to the same
                    // device.
                    playTargetPosition(currentPlayPosition + 1);
                    break;
                case MSG_PLAY_ERROR:
                    currentThrowState = 4;
                    toggleThrowLayout();
                    break;
            }
        }
    };

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector delivering scroll events; the flag marks that the next
        // scroll is the first of this gesture.
        isFirstScroll = true;
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Seeking by gesture needs a bound player in a playback state and no cast in progress.
        if (mIBinder == null || !mIBinder.isInPlaybackState() || currentThrowState != 0) {
            return false;
        }
        // Only the first scroll of a gesture can start seek mode, and only when it is at least as
        // horizontal as vertical. A gesture that starts vertically never seeks.
        if (isFirstScroll && Math.abs(distanceX) >= Math.abs(distanceY)) {
            mediaController.showHideMidLayout(true);
            SCROLL_FLAG = 1;
        }
        if (SCROLL_FLAG == 1) {
            if (Math.abs(distanceX) > Math.abs(distanceY)) {
                // distanceX is the previous X minus the current X, so a positive value means the
                // finger moved left. A move of at least 0.4 dp steps the seek text backward; the
                // same distance in the other direction steps it forward.
                if (distanceX >= ScreenUtil.dip2px(this, STEP_PROGRESS)) {//左滑
                    mediaController.changeSeekBarText(false);
                } else if (distanceX <= -ScreenUtil.dip2px(this, STEP_PROGRESS)) {//右滑
                    mediaController.changeSeekBarText(true);
                }
            }
        }
        isFirstScroll = false;
        return false;
    }


    @Override
    public void onLongPress(MotionEvent e) {
        // Marks the touch as a long press so that its release does not toggle the controller.
        isLongPress = true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        // Pauses whenever the page leaves the foreground; isResume stops a later connection or
        // preparation from restarting playback.
        super.onPause();
        isResume = false;
        setPlayState(false);
        mediaController.togglePauseBg(false);
        Log.d(TAG, "onPause: ");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // Resumes only a player already in a playback state. Landscape reapplies fullscreen and
        // AutoSize's 640 design width after returning.
        if (mIBinder != null && mIBinder.isInPlaybackState()) {
            setPlayState(true);
        }
        if (isLandScape) {
            setFullscreen(false);
            AutoSizeCompat.autoConvertDensity(super.getResources(), 640, true);
        }
        // A negative episode index skips all refresh work below.
        if (currentPlayPosition <= -1) {
            return;
        }
        // Coming back from login with a token reloads prices with isNeed true, which also fetches
        // collection and history.
        if (isToLogin && !TextUtils.isEmpty(AppConstant.hqhy_token)) {
            showLoading();
            presenter.goOrderPriceList(AppConstant.comboCode, AppConstant.serviceGroupCode, productCode, AppConstant.userCode, AppConstant.hqhy_memberCode, true);
        } else {
            if (AppConstant.isOrderFlag) {
                // Coming back with the order flag set treats the course as ordered: order state 1,
                // a price refresh without rebuilding the UI, updated tags, and a replay of the
                // current episode.
                orderState = 1;
                presenter.goOrderPriceList(AppConstant.comboCode, AppConstant.serviceGroupCode, productCode, AppConstant.userCode, AppConstant.hqhy_memberCode, false);
                updateOrderState();
                if (mDetailData != null) {
                    playTargetPosition(currentPlayPosition);
                }
            }
            if (mDetailData != null) {
                // Exam state is refreshed on each resume once the detail is loaded, unless the
                // login reload path was taken.
                presenter.goAnswerInfo(mDetailData.getSeriesCode(), 2);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds and stops the player service only if initUI bound it. It also closes the native
        // profile, stops casting and search, and drops pending handler messages so that no message
        // runs against the destroyed page.
        if (isBindService) {
            unbindService(playConnection);
            stopService(playerServiceIntent);
            isBindService = false;
        }
        IjkMediaPlayer.native_profileEnd();
        LelinkSourceSDK.getInstance().stopBrowse();
        LelinkSourceSDK.getInstance().stopPlay();
        mUiHandler.removeCallbacksAndMessages(null);
        if (orientationDetector != null) {
            orientationDetector.disable();
            orientationDetector = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes overlays first, in this order: landscape popups with a return to portrait,
        // the share popup, then the device list. When isFinish() is true the key is consumed;
        // otherwise history is saved and the default back handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isLandScape) {
                if (mBigSharePopupWindow != null && mBigSharePopupWindow.isShowing()) {
                    mBigSharePopupWindow.dismiss();
                }
                if (horSelectionPopupWindow != null && horSelectionPopupWindow.isShowing()) {
                    horSelectionPopupWindow.dismiss();
                }
                switchHorizontalVertical();
                return true;
            }
            if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
                mSharePopupWindow.dismiss();
                return true;
            }
            if (containerDevice.getVisibility() == View.VISIBLE) {
                containerDevice.setVisibility(View.GONE);
                return true;
            }
            if (isFinish()) {
                return true;
            }
            uploadHistory();
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更新播放历史
     */
    private void uploadHistory() {
        // The back click is reported whenever a previous page is known. History is saved only with
        // a token, loaded detail, a non-negative index and a bound player. Progress counts
        // finished episodes, so index 4 of 10 gives 5 / 10 = 0.5.
        if (!TextUtils.isEmpty(lastPage)) {
            //上报点击返回
            ReportUtil.getInstance().Click("BACK", lastPage, "", -1, -1);
        }
        if (TextUtils.isEmpty(AppConstant.hqhy_token) || mDetailData == null || currentPlayPosition < 0) {
            return;
        }
        if (mIBinder == null) {
            return;
        }
        float learnProgress = (float) (currentPlayPosition + 1) / (float) totalCount;
        DetailData.ProgramListBean programListBean = mDetailData.getProgramList().get(currentPlayPosition);
        presenter.goAddPlayHistoryInfoByMember(mDetailData.getSeriesName(), mDetailData.getSeriesCode(), 
                programListBean.getProgramCode(), programListBean.getProgramName(), productCode,
                mIBinder.getCurrentPosition() + "", currentPlayPosition, learnProgress,
                mDetailData.getPictureurl1(), mDetailData.getPictureurl3(), totalCount + "");
    }

    /**
     * 进行操作，需要先停止播放
     */
    private void doActionPlayer(String action, Bundle bundle) {
        // Pauses before leaving for another screen. Without a bound player the action is not
        // performed at all.
        if (mIBinder == null) {
            return;
        }
        mIBinder.pause();
        doAction(action, bundle);
    }
    private void finishPlayerActivity() {
        // Pauses, finishes and then saves history. The isFinish() check makes this a no-op when
        // prices are loaded but no player is bound.
        if (isFinish()) {
            return;
        }
        if (mIBinder != null) {
            mIBinder.pause();
        }
        finish();
        uploadHistory();
    }

    private boolean isFinish() {
        // True only when no service binder is connected while price data has already arrived.
        return mIBinder == null && mOrderPricesData != null;
    }

    @Override
    protected void initPresenter() {
        presenter = new DetailPresenter(this, new DetailModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }
}
