/*
 * A RelativeLayout that draws video playback controls in portrait and landscape forms, sends taps
 * to a PlayerControllerListener, and reads position, duration, buffer level and network speed from
 * a PlayerService binder. The constructor inflates the layout, caches the child views and wires
 * clicks and seek bars. setPlayer must come before showHideCoverView(false), showHideMidLayout,
 * changeSeekBarText or the speed poll, which use the binder without a null check. Shared flags
 * drive the views: isHor picks the bar set, isShowController plus the posted mFadeOut and
 * mShowProgress runnables time the bars and the one-second refresh, isShowCover blocks seeking,
 * and currentThrowState sends seeks to the casting SDK.
 */
package cn.melsaza.dalnotra.caiq.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.service.PlayerService;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.widget.media.listener.PlayerControllerListener;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ZkMediaController extends RelativeLayout implements View.OnClickListener {
    /**
     * Milliseconds the bars stay up after a show before mFadeOut hides them. Pause taps,
     * showController and the end of a drag use it.
     */
    private static final int sDefaultTimeout = 5000;
    /**
     * Time of the last accepted request to show the buffering overlay. It is static, so every
     * controller instance in the process shares it, and showHideBufferLoading drops show requests
     * that come within 500 ms of it.
     */
    private static long time;
    private Context mContext;
    //播放器
    private PlayerService.PlayerBinder mIBinder;
    //是否显示了Contorller
    private boolean isShowController;
    //是否正在拖动
    private boolean mDragging;
    //是否在显示封面
    private boolean isShowCover = true;
    //加载旋转动画
    private Animation rotateAnima;

    //封面
    private View ivCover;//图片

    //加载布局
    private LinearLayout containerBuffer;//加载布局
    private ImageView iconLoading;//加载图标
    private TextView tvNetSpeed;//网速

    private LinearLayout containerMidBar;//中间进度布局
    private TextView tvMidTime;//总时间或者当前时间
    private SeekBar midProgress;//进度条

    //投屏布局
    private LinearLayout containerThrow;
    private TextView tvDeviceState;
    private TextView tvDeviceName;
    private TextView btnExitThrow;//退出投屏
    private TextView btnChangeThrow;//切换投屏源

    //-----------------------竖屏显示的控制器隐藏不隐藏-------------------
    //竖屏显示的封面名字
    private TextView tvVerCoverName;

    //竖屏布局上下
    private RelativeLayout containerVerControllerTop;//竖屏上
    private ImageView btnVerBack;
    private ImageView btnVerThrowScreen;
    private LinearLayout containerVerControllerBottom;//竖屏下
    private ImageView btnVerPause;//暂停
    private TextView tvVerCurrentTime;
    private SeekBar seekVerProgress;
    private TextView tvVerTotalTime;
    private ImageView btnVerFull;
    //----------------------横屏显示------------------------
    //横屏显示的封面名字
    private TextView tvHorCoverName;

    private RelativeLayout containerHorControllerTop;
    private ImageView btnHorBack;
    private TextView tvHorTitle;
    private ImageView btnHorThrowScreen;
    private ImageView btnHorShare;
    private ImageView btnHorCollect;
    private RelativeLayout containerHorControllerBottom;
    private SeekBar seekHorProgress;
    private ImageView btnHorPause;
    private ImageView btnHorNext;
    private TextView tvHorCurrentTime;
    private TextView tvHorTotalTime;
    private TextView btnHorSelection;

    //全局的错误布局
    private RelativeLayout containerError;
    private ImageView btnVerErrorBack;
    private ImageView btnHorErrorBack;
    private TextView tvErrorMsg;

    private LinearLayout llOrderCard;
    private TextView tvCard;
    private TextView tvOrder;

    //流量布局
    private RelativeLayout containerMobileNetTop;
    private TextView containerMobileNetGoPlay;
    private TextView containerMobileNetBack;

    private ImageView btnVerMobileNetBack;
    private ImageView btnHorMobileNetBack;

    //总时长文本
    private String durationStr = "";
    //监听者
    private PlayerControllerListener controllerListener;
    //当前投屏状态
    private int currentThrowState = 0;
    //是否是横屏
    private boolean isHor = false;
    //播放与暂停
    private boolean isPlay = true;
    //获取网速
    private Disposable speedDisposable;

    public ZkMediaController(Context context) {
        this(context, null);
    }

    public ZkMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mSeekListener, mFadeOut and mShowProgress are field initializers, which run right after
     * super(). They are already set when this body registers them, even though they are declared
     * lower in the class.
     */
    public ZkMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is attached as children of this view, so the findViewById calls below search
        // this controller's own subtree.
        LayoutInflater.from(context).inflate(R.layout.view_mediacontroller, this, true);

        this.mContext = context;

        // One builder serves every time string. stringForTime clears it before each format. The
        // default locale decides the digit characters of the %02d fields.
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        //封面
        ivCover = findViewById(R.id.iv_cover);

        //加载布局
        containerBuffer = (LinearLayout) findViewById(R.id.container_buffer);
        iconLoading = (ImageView) findViewById(R.id.icon_loading);
        tvNetSpeed = (TextView) findViewById(R.id.tv_net_speed);

        containerMidBar = (LinearLayout) findViewById(R.id.container_mid_bar);
        tvMidTime = (TextView) findViewById(R.id.tv_mid_time);
        midProgress = (SeekBar) findViewById(R.id.mid_progress);

        //投屏布局
        containerThrow = (LinearLayout) findViewById(R.id.container_throw);
        tvDeviceState = (TextView) findViewById(R.id.tv_device_state);
        tvDeviceName = (TextView) findViewById(R.id.tv_device_name);
        btnExitThrow = (TextView) findViewById(R.id.btn_exit_throw);
        btnChangeThrow = (TextView) findViewById(R.id.btn_change_throw);

        //----------竖屏理-------------
        //显示的封面名字
        tvVerCoverName = (TextView) findViewById(R.id.tv_ver_cover_name);
        //上
        containerVerControllerTop = (RelativeLayout) findViewById(R.id.container_ver_controller_top);//竖屏上
        btnVerBack = (ImageView) findViewById(R.id.btn_ver_back);//返回
        btnVerThrowScreen = (ImageView) findViewById(R.id.btn_ver_throw_screen);//投屏
        //下
        containerVerControllerBottom = (LinearLayout) findViewById(R.id.container_ver_controller_bottom);//竖屏下
        btnVerPause = (ImageView) findViewById(R.id.btn_ver_pause);//暂停
        tvVerCurrentTime = (TextView) findViewById(R.id.tv_ver_current_time);//当前播放位置
        seekVerProgress = (SeekBar) findViewById(R.id.seek_ver_progress);//播放进度
        tvVerTotalTime = (TextView) findViewById(R.id.tv_ver_total_time);
        btnVerFull = (ImageView) findViewById(R.id.btn_ver_full);//全屏
        //----------横屏理--------------
        //显示的封面名字
        tvHorCoverName = (TextView) findViewById(R.id.tv_hor_cover_name);
        //上
        containerHorControllerTop = (RelativeLayout) findViewById(R.id.container_hor_controller_top);
        btnHorBack = (ImageView) findViewById(R.id.btn_hor_back);
        tvHorTitle = (TextView) findViewById(R.id.tv_hor_title);
        btnHorThrowScreen = (ImageView) findViewById(R.id.btn_hor_throw_screen);
        btnHorShare = findViewById(R.id.btn_hor_share);
        btnHorCollect = findViewById(R.id.btn_hor_collect);
        //下
        containerHorControllerBottom = (RelativeLayout) findViewById(R.id.container_hor_controller_bottom);
        seekHorProgress = (SeekBar) findViewById(R.id.seek_hor_progress);
        btnHorPause = (ImageView) findViewById(R.id.btn_hor_pause);
        btnHorNext = (ImageView) findViewById(R.id.btn_hor_next);
        tvHorCurrentTime = (TextView) findViewById(R.id.tv_hor_current_time);
        tvHorTotalTime = (TextView) findViewById(R.id.tv_hor_total_time);
        btnHorSelection = findViewById(R.id.btn_hor_selection);

        //全局的错误布局
        containerError = (RelativeLayout) findViewById(R.id.container_error);
        btnVerErrorBack = (ImageView) findViewById(R.id.btn_ver_error_back);
        btnHorErrorBack = (ImageView) findViewById(R.id.btn_hor_error_back);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);

        llOrderCard = findViewById(R.id.ll_order_and_card);
        tvCard = findViewById(R.id.tv_card);
        tvOrder = findViewById(R.id.tv_order_normal);
        //流量布局
        containerMobileNetTop = findViewById(R.id.container_mobile_net_top);
        containerMobileNetGoPlay = findViewById(R.id.container_mobile_net_go_play);
        containerMobileNetBack = findViewById(R.id.container_mobile_net_back);
        btnVerMobileNetBack = findViewById(R.id.btn_ver_mobile_net_back);
        btnHorMobileNetBack = findViewById(R.id.btn_hor_mobile_net_back);

        // Every listed button reports to onClick, which switches on the view id, and both seek
        // bars share one listener.
        btnExitThrow.setOnClickListener(this);
        btnChangeThrow.setOnClickListener(this);
        btnVerBack.setOnClickListener(this);
        btnVerThrowScreen.setOnClickListener(this);
        btnVerPause.setOnClickListener(this);
        btnVerFull.setOnClickListener(this);
        btnHorBack.setOnClickListener(this);
        btnHorThrowScreen.setOnClickListener(this);
        btnHorShare.setOnClickListener(this);
        btnHorCollect.setOnClickListener(this);
        btnHorPause.setOnClickListener(this);
        btnHorNext.setOnClickListener(this);
        btnHorSelection.setOnClickListener(this);
        seekVerProgress.setOnSeekBarChangeListener(mSeekListener);
        seekHorProgress.setOnSeekBarChangeListener(mSeekListener);

        btnVerErrorBack.setOnClickListener(this);
        btnHorErrorBack.setOnClickListener(this);

        tvCard.setOnClickListener(this);
        tvOrder.setOnClickListener(this);

        btnVerMobileNetBack.setOnClickListener(this);
        btnHorMobileNetBack.setOnClickListener(this);

        // Registering the same listener again replaces it and changes nothing. In this block only
        // containerMobileNetGoPlay and containerMobileNetBack get a listener for the first time.
        // tvCard and tvOrder are wired only in the block above.
        btnExitThrow.setOnClickListener(this);
        btnChangeThrow.setOnClickListener(this);
        btnVerBack.setOnClickListener(this);
        btnVerThrowScreen.setOnClickListener(this);
        btnVerPause.setOnClickListener(this);
        btnVerFull.setOnClickListener(this);
        btnHorBack.setOnClickListener(this);
        btnHorThrowScreen.setOnClickListener(this);
        btnHorShare.setOnClickListener(this);
        btnHorCollect.setOnClickListener(this);
        btnHorPause.setOnClickListener(this);
        btnHorNext.setOnClickListener(this);
        btnHorSelection.setOnClickListener(this);
        seekVerProgress.setOnSeekBarChangeListener(mSeekListener);
        seekHorProgress.setOnSeekBarChangeListener(mSeekListener);
        btnVerErrorBack.setOnClickListener(this);
        btnHorErrorBack.setOnClickListener(this);
        containerMobileNetGoPlay.setOnClickListener(this);
        containerMobileNetBack.setOnClickListener(this);

        // Controls start disabled. Callers turn them on through initEnabled(true), setEnabled or
        // setThrowEnable.
        initEnabled(false);
    }

    public void setPlayer(PlayerService.PlayerBinder mIBinder) {
        this.mIBinder = mIBinder;
    }

    public void setControllerListener(PlayerControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }

    /**
     * This is the widest switch. Besides the controls that setEnabled covers, it also reaches full
     * screen, next, share and collect, which setEnabled leaves untouched.
     */
    public void initEnabled(boolean isOk) {
        btnVerFull.setEnabled(isOk);
        btnVerThrowScreen.setEnabled(isOk);
        btnHorThrowScreen.setEnabled(isOk);
        btnVerPause.setEnabled(isOk);
        btnHorPause.setEnabled(isOk);
        seekVerProgress.setEnabled(isOk);
        seekHorProgress.setEnabled(isOk);
        midProgress.setEnabled(isOk);
        btnHorNext.setEnabled(isOk);
        btnHorShare.setEnabled(isOk);
        btnHorCollect.setEnabled(isOk);
    }

    /**
     * Only the child controls change here. super.setEnabled is never called, so the layout's own
     * View enabled flag stays as it was.
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The reset runs when disabling, when no binder is set, or when the binder is not in a
        // playback state. For example, setEnabled(true) before setPlayer still zeroes the bars and
        // labels, then enables the controls.
        if (!enabled || (mIBinder == null || !mIBinder.isInPlaybackState())) {
            containerError.setVisibility(GONE);
            hideController();
            showHideBufferLoading(false);

            seekVerProgress.setMax(0);
            seekHorProgress.setMax(0);
            midProgress.setMax(0);
            seekVerProgress.setProgress(0);
            seekHorProgress.setProgress(0);
            midProgress.setProgress(0);
            tvVerCurrentTime.setText("00:00:00");
            tvHorCurrentTime.setText("00:00:00");
            tvVerTotalTime.setText("00:00:00");
            tvHorTotalTime.setText("00:00:00");
            tvMidTime.setText("00:00:00/00:00:00");
        } else {
            // Both seek bars and the middle bar take the duration in milliseconds as their max, so
            // progress values elsewhere are plain millisecond positions.
            int duration = (int) mIBinder.getDuration();
            seekVerProgress.setMax(duration);
            seekHorProgress.setMax(duration);
            midProgress.setMax(duration);
        }
        // This applies in both branches. An enable request turns the controls on even when the
        // reset branch ran.
        btnVerThrowScreen.setEnabled(enabled);
        btnHorThrowScreen.setEnabled(enabled);
        btnVerPause.setEnabled(enabled);
        btnHorPause.setEnabled(enabled);
        seekVerProgress.setEnabled(enabled);
        seekHorProgress.setEnabled(enabled);
        midProgress.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickUtil reports as repeats are dropped before any routing. A missing
        // listener also makes the tap do nothing.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (controllerListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_exit_throw://退出投屏
                controllerListener.clickExitThrow();
                break;
            case R.id.btn_change_throw://投屏改变---
                controllerListener.clickChangeThrow();
                break;
            // All six back buttons (bar, error screen and mobile-data prompt, in both
            // orientations) fall through to the same clickBack.
            case R.id.btn_ver_back:
            case R.id.btn_hor_back:

            case R.id.btn_ver_error_back:
            case R.id.btn_hor_error_back:

            case R.id.btn_ver_mobile_net_back:
            case R.id.btn_hor_mobile_net_back:
                controllerListener.clickBack();
                break;
            case R.id.btn_ver_throw_screen:
            case R.id.btn_hor_throw_screen:
                controllerListener.clickThrowingScreen();

                break;
            case R.id.btn_ver_pause:
            case R.id.btn_hor_pause:
                // show comes before the callback, so the bars stay up for another five seconds and
                // the progress refresh restarts.
                show(sDefaultTimeout);
                controllerListener.clickPause();
                break;
            case R.id.btn_ver_full:
                controllerListener.clickFullScreen();
                break;
            case R.id.btn_hor_collect:
                controllerListener.clickCollect();
                break;
            case R.id.btn_hor_share:
                controllerListener.clickShare();
                break;
            case R.id.btn_hor_next:
                controllerListener.clickNext();
                break;
            case R.id.btn_hor_selection:
                controllerListener.clickSelection();
                // The bars are hidden after asking for the episode selection, so they do not sit
                // over whatever the listener opens.
                hideController();
                break;
            case R.id.container_mobile_net_go_play:
                controllerListener.clickGoPlay();
                break;
            case R.id.container_mobile_net_back:
                controllerListener.clickNetBack();
                break;
            case R.id.tv_card:
                controllerListener.clickCard();
                break;
            case R.id.tv_order_normal:
                controllerListener.clickGoOrder();
                break;
        }
    }

    /**
     * One listener serves both orientation bars. Start and stop are both ignored while the cover
     * shows, so drags before playback neither move the player nor change the timers.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (isShowCover) {
                return;
            }
            userStartTrackingTouch();
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            // This runs for programmatic changes from updateSeekBar as well as for touches. The
            // label is chosen by isHor, not by which bar fired, and the middle text is refreshed
            // too.
            String totalTime = stringForTime(progress);
            if (isHor) {//横屏
                if (tvHorCurrentTime != null) {
                    tvHorCurrentTime.setText(stringForTime(progress));
                    tvMidTime.setText(totalTime + "/" + durationStr);
                }
            } else {//竖屏
                if (tvVerCurrentTime != null) {
                    tvVerCurrentTime.setText(stringForTime(progress));
                    tvMidTime.setText(totalTime + "/" + durationStr);
                }
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (isShowCover) {
                return;
            }
            userStopTrackingTouch();
        }
    };

    /**
     * The one-hour timeout keeps the bars from fading during a long drag. mDragging makes
     * setProgress and updateSeekBar leave the thumb alone, and removing mShowProgress stops the
     * refresh until the drag ends.
     */
    private void userStartTrackingTouch() {
        show(3600000);
        mDragging = true;
        removeCallbacks(mShowProgress);
    }

    /**
     * With currentThrowState at 0 the local player seeks in milliseconds and the refresh loop is
     * restarted. Otherwise the casting SDK gets seconds: a thumb at 125400 ms seeks to 125. No
     * refresh is posted while casting.
     */
    private void userStopTrackingTouch() {
        if (mIBinder == null) {
            return;
        }
        if (currentThrowState == 0) {
            if (mIBinder.isInPlaybackState()) {
                if (isHor) {
                    mIBinder.seekTo(seekHorProgress.getProgress());
                } else {
                    mIBinder.seekTo(seekVerProgress.getProgress());
                }
            }
            post(mShowProgress);
        } else {
            if (isHor) {
                LelinkSourceSDK.getInstance().seekTo(seekHorProgress.getProgress() / 1000);
            } else {
                LelinkSourceSDK.getInstance().seekTo(seekVerProgress.getProgress() / 1000);
            }
        }
        // The flag is cleared before show, so the refresh that show posts can move the thumb
        // again. The five-second timeout replaces the one-hour one from the drag start.
        mDragging = false;
        show(sDefaultTimeout);
    }

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;

    /**
     * Splits milliseconds into h:m:s. For example, 3725000 ms is 3725 s, which gives "01:02:05".
     * Hours are not wrapped, so 360000000 ms gives "100:00:00".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        mFormatBuilder.setLength(0);
        return mFormatter.format(
                "%02d:%02d:%02d", hours, minutes, seconds)
                .toString();
    }

    /*
        封面相关
     */
    public void updateName(String title) {
        // Puts the controller back in cover mode for a new title. isShowCover blocks seeking, the
        // cover title replaces the bars, and showHideCoverBg(true) resets bars and labels through
        // setEnabled(false).
        isShowCover = true;
        tvVerCoverName.setText("即将播放：" + title);
        tvHorCoverName.setText("即将播放：" + title);
        tvHorTitle.setText(title);
        hideController();
        showHideCoverView(true);
        showHideCoverBg(true);
    }

    //显示封面大标题
    public void showHideCoverView(boolean isShow) {
        // On show, only the title for the current orientation appears. On hide, isShowCover is
        // cleared, which lets seek drags through, and durationStr is cached from the binder. This
        // is the only place the total-time text used by every label is set.
        if (isShow) {
            if (isHor) {
                tvVerCoverName.setVisibility(GONE);
                tvHorCoverName.setVisibility(VISIBLE);
            } else {
                tvHorCoverName.setVisibility(GONE);
                tvVerCoverName.setVisibility(VISIBLE);
            }
        } else {
            isShowCover = false;
            tvVerCoverName.setVisibility(GONE);
            tvHorCoverName.setVisibility(GONE);
            durationStr = stringForTime((int) mIBinder.getDuration());
        }
    }

    //显示封面背景
    public void showHideCoverBg(boolean isShow) {
        // Showing the cover resets and disables the controls. Hiding it enables them and, if the
        // binder is in a playback state, sets the bars' max to the duration.
        if (isShow) {//显示
            ivCover.setVisibility(VISIBLE);
            setEnabled(false);
        } else {//隐藏
            setEnabled(true);
            ivCover.setVisibility(GONE);
        }
    }

    /*
        底层加载布局
     */
    //底层显示错误文字
    public void showErrorView(String errorMsg) {
        // The error screen replaces every other overlay. The order and card row is hidden, and the
        // back button matching the orientation is shown.
        hideController();
        setMobileNetTop(false);
        showHideBufferLoading(false);
        llOrderCard.setVisibility(GONE);
        //显示隐藏
        if (isHor) {
            btnVerErrorBack.setVisibility(GONE);
            btnHorErrorBack.setVisibility(VISIBLE);
        } else {
            btnHorErrorBack.setVisibility(GONE);
            btnVerErrorBack.setVisibility(VISIBLE);
        }
        tvErrorMsg.setText(errorMsg);
        containerError.setVisibility(VISIBLE);
    }

    //显示卡券和订购布局
    public void showCardOrderView(String errorMsg) {
        hideController();
        setMobileNetTop(false);
        showHideBufferLoading(false);
        llOrderCard.setVisibility(VISIBLE);
        //显示隐藏
        if (isHor) {
            btnVerErrorBack.setVisibility(GONE);
            btnHorErrorBack.setVisibility(VISIBLE);
        } else {
            btnHorErrorBack.setVisibility(GONE);
            btnVerErrorBack.setVisibility(VISIBLE);
        }
        tvErrorMsg.setText(errorMsg);
        containerError.setVisibility(VISIBLE);
    }

    //显示加载布局
    public void showHideBufferLoading(boolean isShow) {
        // Show requests are debounced against the shared static time, and hides never are. For
        // example, a show at 1000 ms is accepted, one at 1300 ms is dropped, and one at 1600 ms is
        // accepted. abs keeps the gap positive if the clock steps back.
        if (isShow) {
            long currentTime = System.currentTimeMillis();
            long v = Math.abs(currentTime - time);
            if (v < 500) {
                return;
            }
            time = currentTime;

            //显示
            containerBuffer.setVisibility(VISIBLE);
            // The spinner and the speed polling start only on the first show after a hide, because
            // hiding clears rotateAnima; later shows only set visibility. Re-attaching while the
            // spinner shows restarts the polling.
            if (rotateAnima == null) {
                rotateAnima = AnimationUtils.loadAnimation(mContext, R.anim.anim_buffer_loading);
                LinearInterpolator interpolator = new LinearInterpolator();
                rotateAnima.setInterpolator(interpolator);
                iconLoading.startAnimation(rotateAnima);
                startGetNetSpeed();
            }
        } else {
            //隐藏
            containerBuffer.setVisibility(GONE);
            // Nulling rotateAnima is what lets the next show restart the spinner and the speed
            // poll.
            if (rotateAnima != null && iconLoading != null) {
                iconLoading.clearAnimation();
                rotateAnima = null;
            }
            if (speedDisposable != null) {
                speedDisposable.dispose();
                speedDisposable = null;
            }
        }
    }

    //网速订阅
    private void startGetNetSpeed() {
        // The null check keeps at most one subscription alive. A second call while polling is
        // ignored.
        if (speedDisposable == null) {
            // Emits at once and then every second. doOnNext comes after observeOn, so the binder
            // read and the text update run on the main thread. The subscription ends when the
            // loading layout is hidden or the controller leaves the window.
            speedDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(g -> {
                        // The binder value is passed as bytes over a 1000 ms window, so
                        // formatedSpeed prints it as a per-second rate.
                        long speed = mIBinder.getTcpSpeed();
                        int Interval = 1000;
                        String speedStr = formatedSpeed(speed, Interval);
                        String format = String.format(Locale.US, "%s", speedStr);
                        tvNetSpeed.setText(format);
                    }).subscribe();
        }
    }

    /**
     * The poll is restarted only when the spinner is running and the overlay is visible. This
     * pairs with onDetachedFromWindow, which disposes the poll without clearing rotateAnima.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotateAnima != null && containerBuffer.getVisibility() == VISIBLE) {
            startGetNetSpeed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (speedDisposable != null) {
            speedDisposable.dispose();
            speedDisposable = null;
        }
        super.onDetachedFromWindow();
    }

    //网速计算
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }

        if (bytes <= 0) {
            return "0 B/s";
        }

        float bytes_per_sec = ((float) bytes) * 1000.f / elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US,"%.2f MB/s", bytes_per_sec / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US,"%.1f KB/s", bytes_per_sec / 1000);
        } else {
            return String.format(Locale.US,"%d B/s", (long) bytes_per_sec);
        }
    }

    /*
        中间的进度显示
     */
    //显示与隐藏中间滑动布局
    public void showHideMidLayout(boolean isShow) {
        // Ignored while the mobile-data prompt shows. On show, mDragging stops the refresh loop,
        // because mShowProgress does not repost while dragging, and the middle bar is seeded from
        // the current position. On hide, the player seeks to the middle bar's value. The loop
        // restarts only on the next show.
        if (containerMobileNetTop.getVisibility() == VISIBLE) {
            return;
        }
        if (isShow) {
            mDragging = true;
            hideController();
            int position = (int) mIBinder.getCurrentPosition();
            tvMidTime.setText(stringForTime(position) + "/" + durationStr);
            midProgress.setProgress(position);
            containerMidBar.setVisibility(VISIBLE);
        } else {
            mDragging = false;
            if (mIBinder.isInPlaybackState()) {
                mIBinder.seekTo(midProgress.getProgress());
            }
            containerMidBar.setVisibility(GONE);
        }
    }

    //改变中间进度条
    public void changeSeekBarText(boolean isPlus) {
        // Each step moves one second and is clamped to [0, duration]. With a duration of 60000 and
        // the bar at 59500, a plus step gives 60500, which is clamped to 60000. Only the middle
        // bar moves until showHideMidLayout(false) seeks.
        int currentPosition = midProgress.getProgress();
        int duration = (int) mIBinder.getDuration();

        if (isPlus) {//加
            currentPosition += 1000;
        } else {//减
            currentPosition -= 1000;
        }

        if (currentPosition > duration) {
            currentPosition = duration;
        } else if (currentPosition < 0) {
            currentPosition = 0;
        }

        tvMidTime.setText(stringForTime(currentPosition) + "/" + durationStr);
        midProgress.setProgress(currentPosition);
    }

    //切换横屏操作
    public void changeScreen(boolean isHor) {
        // Hiding happens before isHor changes. hideController hides the bars of the old
        // orientation, so flipping first would leave the old set on screen.
        hideController();
        this.isHor = isHor;
        // While the mobile-data prompt is up, it is shown again to pick the back button for the
        // new orientation, and the bars stay hidden.
        if (containerMobileNetTop.getVisibility() == VISIBLE) {
            setMobileNetTop(true);
            return;
        }
        //显示Controller
        showController();
        //显示隐藏的布局,切屏操作
        if (isHor) {
            btnVerErrorBack.setVisibility(GONE);
            btnHorErrorBack.setVisibility(VISIBLE);
        } else {
            btnHorErrorBack.setVisibility(GONE);
            btnVerErrorBack.setVisibility(VISIBLE);
        }
    }

    //切换控制栏 显示&&隐藏
    public void toggleControllerVisiblity() {
        // The mobile-data prompt holds the screen, so taps on the video do not bring up the bars
        // while it shows.
        if (containerMobileNetTop.getVisibility() == VISIBLE) {
            return;
        }
        if (isShowController) {
            hideController();
        } else {
            showController();
        }
    }

    private final Runnable mFadeOut = () -> hideController();

    /**
     * Refreshes the bars and labels, then reposts itself every second. The loop stops once a drag
     * starts, the binder is gone, or playback leaves its playback state, and show restarts it.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (!mDragging && mIBinder != null && mIBinder.isInPlaybackState()) {
                postDelayed(mShowProgress, 1000);
            }
        }
    };

    private void showController() {
        show(sDefaultTimeout);
    }

    //隐藏Controller
    private void hideController() {
        // Acts only when the bars are shown. Both runnables are removed, so no fade or refresh
        // fires later. The bars hidden are those of the current isHor, and the cover title is
        // restored if the cover is still up.
        if (isShowController) {
            try {
                removeCallbacks(mFadeOut);
                removeCallbacks(mShowProgress);
                if (isHor) {
                    containerHorControllerTop.setVisibility(GONE);
                    containerHorControllerBottom.setVisibility(GONE);
                } else {
                    containerVerControllerTop.setVisibility(GONE);
                    containerVerControllerBottom.setVisibility(GONE);
                }
                if (isShowCover) {
                    showHideCoverView(true);
                }
            } catch (IllegalArgumentException ex) {
                //忽略
            }
            // This is set outside the try, so the controller counts as hidden even when the catch
            // above swallowed an exception.
            isShowController = false;
        }
    }

    //显示Controller
    private void show(int timeout) {
        // Views change only on the hidden-to-shown transition. Calling show again while shown just
        // restarts the refresh and the fade timer.
        if (!isShowController) {
            if (isShowCover) {
                tvVerCoverName.setVisibility(GONE);
                tvHorCoverName.setVisibility(GONE);
            }
            if (isHor) {
                containerVerControllerTop.setVisibility(GONE);
                containerVerControllerBottom.setVisibility(GONE);

                containerHorControllerTop.setVisibility(VISIBLE);
                containerHorControllerBottom.setVisibility(VISIBLE);
            } else {
                containerHorControllerTop.setVisibility(GONE);
                containerHorControllerBottom.setVisibility(GONE);

                containerVerControllerTop.setVisibility(VISIBLE);
                containerVerControllerBottom.setVisibility(VISIBLE);
            }

            isShowController = true;
        }
        // Removing before posting keeps a single refresh loop running. While casting, no refresh
        // is posted, because positions come from the casting device.
        removeCallbacks(mShowProgress);
        if (currentThrowState == 0) {
            post(mShowProgress);
        } else {
            removeCallbacks(mShowProgress);
        }
        // A zero timeout leaves any pending fade as it is. Callers in this class pass 5000 or
        // 3600000.
        if (timeout != 0) {
            removeCallbacks(mFadeOut);
            postDelayed(mFadeOut, timeout);
        }
    }

    /**
     * 更新进度条
     *
     * @return 事件的当前位置
     */
    public int setProgress() {
        // Returns 0 without touching the views when no binder is set or a drag is in progress.
        // Otherwise it returns the position it pushed to updateSeekBar.
        if (mIBinder == null || mDragging) {
            return 0;
        }
        int position = (int) mIBinder.getCurrentPosition();
        int duration = (int) mIBinder.getDuration();
        updateSeekBar(position, duration);
        return position;
    }

    /**
     * 更新进度条
     */
    public void updateSeekBar(int currentPosition, int totalDuration) {
        // Only the current orientation's bar and labels change. The other set catches up on the
        // refresh that show posts after an orientation switch. The total label uses the cached
        // durationStr, not totalDuration.
        if (mIBinder == null || mDragging) {
            return;
        }
        String time = stringForTime(currentPosition);
        if (isHor) {
            if (totalDuration > 0) {
                seekHorProgress.setProgress(currentPosition);
                midProgress.setProgress(currentPosition);
            }
            if (mIBinder != null) {
                int percent = mIBinder.getBufferPercentage();
                // The division comes first, so the remainder is lost. A duration of 90050 ms at 40
                // percent gives 900 * 40 = 36000.
                seekHorProgress.setSecondaryProgress(totalDuration / 100 * percent);
            }
            tvHorTotalTime.setText(durationStr);
            tvHorCurrentTime.setText(time);
            tvMidTime.setText(time + "/" + durationStr);
        } else {
            if (totalDuration > 0) {
                seekVerProgress.setProgress(currentPosition);
                midProgress.setProgress(currentPosition);
            }
            if (mIBinder != null) {
                int percent = mIBinder.getBufferPercentage();
                seekVerProgress.setSecondaryProgress(totalDuration / 100 * percent);
            }
            tvVerTotalTime.setText(durationStr);
            tvVerCurrentTime.setText(time);
            tvMidTime.setText(time + "/" + durationStr);
        }
    }

    public void updateCollectEnable(boolean enable) {
        btnHorCollect.setEnabled(enable);
    }

    /**
     * Re-enables the collect button and stores the result in its selected state, which a
     * state-list drawable on the button can reflect.
     */
    public void updateCollectState(boolean state) {
        updateCollectEnable(true);
        if (state) {
            btnHorCollect.setSelected(true);
        } else {
            btnHorCollect.setSelected(false);
        }
    }

    //切换暂停
    public void togglePauseBg(boolean isPlay) {
        // isPlay is stored for getIsPlayState and for setThrowEnable, which applies it again.
        // Playing also hides the mobile-data prompt, and pausing also hides the buffering overlay.
        this.isPlay = isPlay;
        if (isPlay) {//播放按钮
            setMobileNetTop(false);
            btnVerPause.setImageResource(R.drawable.icon_pause_default);
            btnHorPause.setImageResource(R.drawable.icon_pause_default);
        } else {
            showHideBufferLoading(false);
            btnVerPause.setImageResource(R.drawable.icon_play_default);
            btnHorPause.setImageResource(R.drawable.icon_play_default);
        }
    }

    public boolean getIsPlayState() {
        return isPlay;
    }

    //设置流量布局
    public void setMobileNetTop(boolean isShow) {
        // While this prompt is visible, toggleControllerVisiblity and showHideMidLayout return
        // early, and changeScreen shows it again instead of the bars.
        if (isShow) {
            containerMobileNetTop.setVisibility(VISIBLE);
            if (isHor) {
                btnVerMobileNetBack.setVisibility(GONE);
                btnHorMobileNetBack.setVisibility(VISIBLE);
            } else {
                btnVerMobileNetBack.setVisibility(VISIBLE);
                btnHorMobileNetBack.setVisibility(GONE);
            }
        } else {
            containerMobileNetTop.setVisibility(GONE);
        }
    }

    /**
     * 点投屏之后,显示投屏布局
     */
    public void toggleThrowLayout(LelinkServiceInfo lelinkServiceInfo, int currentThrowState, boolean isOk) {
        // The stored state decides where userStopTrackingTouch sends seeks and whether show posts
        // the refresh. It is stored even when isOk is false. State 1 ("connecting") disables the
        // controls and state 2 ("casting") enables them. States 3 and 4 ("connection failed",
        // "casting failed") leave them as they are.
        this.currentThrowState = currentThrowState;
        String device = "";
        if (lelinkServiceInfo != null) {
            device = lelinkServiceInfo.getName();
        }
        String message = "";
        switch (currentThrowState) {
            case 0:
                message = "";
                break;
            case 1:
                message = "连接中";
                setThrowEnable(false);
                break;
            case 2:
                message = "投屏中";
                setThrowEnable(true);
                break;
            case 3:
                message = "连接失败";
                break;
            case 4:
                message = "投屏失败";
                break;
            default:
                break;
        }
        tvDeviceName.setText(device);
        tvDeviceState.setText(message);

        // The casting overlay shows over the cover image and the cast buttons are hidden. Closing
        // it removes the cover and lets showHideThrowBtn decide whether the cast buttons come
        // back.
        if (isOk) {//显示
            showHideThrowBtn(false);
            ivCover.setVisibility(View.VISIBLE);
            containerThrow.setVisibility(VISIBLE);
        } else {
            showHideThrowBtn(true);
            ivCover.setVisibility(View.GONE);
            containerThrow.setVisibility(GONE);
        }
    }

    /**
     * The closing togglePauseBg applies the stored play state again, so its side effects run too:
     * hiding the mobile-data prompt when playing, or hiding the buffering overlay when paused.
     */
    private void setThrowEnable(boolean isOk) {
        btnVerThrowScreen.setEnabled(isOk);
        btnHorThrowScreen.setEnabled(isOk);
        btnVerPause.setEnabled(isOk);
        btnHorPause.setEnabled(isOk);
        seekVerProgress.setEnabled(isOk);
        seekHorProgress.setEnabled(isOk);
        midProgress.setEnabled(isOk);
        btnHorNext.setEnabled(isOk);
        togglePauseBg(isPlay);
    }

    //是否显示投屏
    public void showHideThrowBtn(boolean isShow) {
        // The cast buttons appear only when asked and AppConstant.netState equals 2. INVISIBLE
        // keeps their layout space, so the neighbouring buttons do not shift.
        if (isShow && AppConstant.netState == 2) {
            btnHorThrowScreen.setVisibility(VISIBLE);
            btnVerThrowScreen.setVisibility(VISIBLE);
        } else {
            btnHorThrowScreen.setVisibility(INVISIBLE);
            btnVerThrowScreen.setVisibility(INVISIBLE);
        }
    }
}
