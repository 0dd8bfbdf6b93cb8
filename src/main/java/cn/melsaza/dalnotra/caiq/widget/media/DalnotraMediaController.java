/*
 * Draws a video player's overlay controls: separate vertical and horizontal bar sets chosen by
 * isHor, a cover, a buffering spinner with network speed, a centre drag bar, a casting panel and
 * an error panel. Clicks and seek-bar releases go to the DalnotraPlayerControl given to
 * setMediaPlayer, or to LelinkSourceSDK while a casting state is set through toggleThrowLayout.
 * Two Runnables posted on this view do the timing: mShowProgress refreshes the bars every second
 * during local playback, and mFadeOut hides the bars after a timeout. Many methods call
 * mPlayerControl without a null check, so setMediaPlayer has to run before clicks, show calls or
 * progress updates.
 */
package cn.melsaza.dalnotra.caiq.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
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
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraPlayerControl;

import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DalnotraMediaController extends RelativeLayout implements View.OnClickListener {
    private String TAG = "DalnotraMediaController";
    private Context mContext;
    /**
     * True while the top and bottom bars of the current orientation are shown; show and
     * hideController test it so each does its visibility work once per change.
     */
    private boolean isShowController;
    /**
     * Milliseconds before mFadeOut hides the bars, so 5000 means 5 seconds after the last show
     * call.
     */
    private static final int sDefaultTimeout = 5000;
    /**
     * True while the user drags a seek bar or the centre bar is open; setProgress and
     * updateSeekBar then return early, so the periodic refresh cannot move the thumb under the
     * finger.
     */
    private boolean mDragging;
    private DalnotraPlayerControl mPlayerControl;
    /**
     * Reused buffer behind mFormatter; stringForTime clears it on every call, so formatted text
     * never piles up.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * Chooses the horizontal widgets (true) or the vertical ones (false) in every show, hide and
     * update.
     */
    private boolean isHor = false;
    /**
     * True from start-up and after updateName, until hideCoverView runs; while true,
     * hideController brings the cover label back and seek-bar touches are not acted on.
     */
    private boolean isShowCover = true;
    /**
     * Formatted total duration, cached by hideCoverView and reused by every time label; it stays
     * empty until hideCoverView runs.
     */
    private String durationStr = "";
    /**
     * Last state passed to toggleThrowLayout. At 0, show starts the progress loop and seek
     * releases go to mPlayerControl. Any other value sends seeks to LelinkSourceSDK, and 2 also
     * routes pause clicks there.
     */
    private int currentThrowState = 0;

    /**
     * Compared against DalnotraPlayerControl.getPlaybackState(); only STATE_PLAYING is checked in
     * this class.
     */
    private final int STATE_ERROR = -1;
    private final int STATE_IDLE = 0;
    private final int STATE_PREPARING = 1;
    private final int STATE_PREPARED = 2;
    private final int STATE_PLAYING = 3;
    private final int STATE_PAUSED = 4;
    private final int STATE_PLAYBACK_COMPLETED = 5;
    private final int STATE_SUSPEND = 6;
    private final int STATE_RESUME = 7;
    private final int STATE_SUSPEND_UNSUPPORTED = 8;

    private View iv_cover;
    private LinearLayout container_buffer;
    private ImageView icon_loading;
    private TextView tv_net_speed;
    private LinearLayout container_mid_bar;
    private TextView tv_mid_time;
    private SeekBar mid_progress;
    private LinearLayout container_throw;
    private TextView tv_device_state;
    private TextView tv_device_name;
    private TextView btn_exit_throw;
    private TextView btn_change_throw;

    private TextView tv_ver_cover_name;
    private RelativeLayout container_ver_controller_top;
    private LinearLayout container_ver_controller_bottom;
    private ImageView btn_ver_back;
    private ImageView btn_ver_throw_screen;
    private ImageView btn_ver_pause;
    private TextView tv_ver_current_time;
    private SeekBar seek_ver_progress;
    private TextView tv_ver_total_time;
    private ImageView btn_ver_full;

    private TextView tv_hor_cover_name;
    private RelativeLayout container_hor_controller_top;
    private ImageView btn_hor_back;
    private TextView tv_hor_title;
    private ImageView btn_hor_throw_screen;
    private ImageView btn_hor_share;
    private ImageView btn_hor_collect;
    private RelativeLayout container_hor_controller_bottom;
    private SeekBar seek_hor_progress;
    private ImageView btn_hor_pause;
    private ImageView btn_hor_next;

    private TextView tv_hor_current_time;
    private TextView tv_hor_total_time;
    private TextView btn_hor_selection;
    private RelativeLayout container_error;
    private ImageView btn_ver_error_back;
    private ImageView btn_hor_error_back;
    private TextView tv_error_msg;

    /**
     * Subscription for the once-a-second speed poll; non-null while it runs, and hideBufferLoading
     * disposes it.
     */
    private Disposable speedDisposable;
    /**
     * Non-null only while the spinner animates; showBufferLoading tests it so the animation and
     * the speed poll start once, not on every call.
     */
    private Animation rotateAnima;

    /**
     * Chains down to the three-argument constructor, which does all the setup.
     */
    public DalnotraMediaController(Context context) {
        this(context, null);
    }

    public DalnotraMediaController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated into this view before initView, because initView's findViewById calls
     * need the inflated children.
     */
    public DalnotraMediaController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_mediacontroller, this, true);
        mContext = context;
        initView();
    }

    /**
     * Besides storing the control, shows the cast buttons, though showHideThrowBtn still hides
     * them unless the net state allows it.
     */
    public void setMediaPlayer(DalnotraPlayerControl player) {
        mPlayerControl = player;
        showHideThrowBtn(true);
    }

    /**
     * Turns every interactive widget on or off at once, including full-screen, next, share and
     * collect, which setEnabled leaves alone; it changes no progress, label or cover.
     */
    public void initEnabled(boolean enabled) {
        btn_ver_full.setEnabled(enabled);
        btn_ver_throw_screen.setEnabled(enabled);
        btn_hor_throw_screen.setEnabled(enabled);
        btn_ver_pause.setEnabled(enabled);
        btn_hor_pause.setEnabled(enabled);


        seek_ver_progress.setEnabled(enabled);
        seek_hor_progress.setEnabled(enabled);
        mid_progress.setEnabled(enabled);

        btn_hor_next.setEnabled(enabled);
        btn_hor_share.setEnabled(enabled);
        btn_hor_collect.setEnabled(enabled);
    }

    /**
     * The playing branch runs only when enabling while the player is in a playback state. It sets
     * all three bars' max to the duration in ms and hides the cover. Otherwise everything resets:
     * bars and labels go to zero, the cover shows, and the controller, spinner and error panel are
     * hidden. The buttons and bars below follow the flag whichever branch ran. So setEnabled(true)
     * before playback begins resets the view but still leaves the controls enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled && mPlayerControl != null && mPlayerControl.isInPlaybackState()) {
            int max = (int) mPlayerControl.getDuration();
            seek_ver_progress.setMax(max);
            seek_hor_progress.setMax(max);
            mid_progress.setMax(max);
            iv_cover.setVisibility(GONE);
        } else {
            container_error.setVisibility(GONE);
            iv_cover.setVisibility(VISIBLE);
            hideController();
            hideBufferLoading();
            seek_ver_progress.setMax(0);
            seek_hor_progress.setMax(0);
            mid_progress.setMax(0);
            seek_ver_progress.setProgress(0);
            seek_hor_progress.setProgress(0);
            mid_progress.setProgress(0);
            tv_ver_current_time.setText("00:00:00");
            tv_hor_current_time.setText("00:00:00");
            tv_ver_total_time.setText("00:00:00");
            tv_hor_total_time.setText("00:00:00");
            tv_mid_time.setText("00:00:00/00:00:00");
        }
        btn_ver_throw_screen.setEnabled(enabled);
        btn_hor_throw_screen.setEnabled(enabled);
        btn_ver_pause.setEnabled(enabled);
        btn_hor_pause.setEnabled(enabled);


        seek_ver_progress.setEnabled(enabled);
        seek_hor_progress.setEnabled(enabled);
        mid_progress.setEnabled(enabled);
        togglePauseBg();
    }

    @Override
    public void onClick(View v) {
        // DoubleClickUtil drops a click that comes too soon after the previous one, so repeated
        // taps cannot fire an action twice.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        mPlayerControl.getPlaybackState();
        switch (v.getId()) {
            case R.id.btn_exit_throw: // 退出投屏
                mPlayerControl.clickExitThrow();
                break;
            case R.id.btn_change_throw: // 更换设备
                mPlayerControl.clickChangeThrow();
                break;
            case R.id.btn_ver_back: // 退出视频播放页面
            case R.id.btn_ver_error_back:
                mPlayerControl.clickBack();
                break;
            case R.id.btn_ver_throw_screen: // 竖屏投屏
                mPlayerControl.clickThrowingScreen();
                break;
            case R.id.btn_ver_pause: // 暂停按钮
                // The bars are shown and the fade timer restarted before the action, so they stay
                // up for 5 s after the tap.
                show(DalnotraMediaController.sDefaultTimeout);
                // In casting state 2 the button drives remote playback using isThrowPlay, which
                // toggleThrowPause sets: pause if the remote is playing, else resume. Otherwise
                // the local player decides through clickPause.
                if (currentThrowState == 2) {
                    if (isThrowPlay) {
                        LelinkSourceSDK.getInstance().pause();
                    } else {
                        LelinkSourceSDK.getInstance().resume();
                    }
                } else {
                    mPlayerControl.clickPause();
                }
                break;
            case R.id.btn_ver_full: // 全屏播放按钮
                mPlayerControl.clickFullScreen();
                break;
            case R.id.btn_hor_throw_screen:
                mPlayerControl.clickThrowingScreen();
                break;
            case R.id.btn_hor_share:
                mPlayerControl.clickShare();
                break;
            case R.id.btn_hor_collect:
                mPlayerControl.clickCollect();
                break;
            case R.id.btn_hor_pause:
                show(DalnotraMediaController.sDefaultTimeout);
                if (currentThrowState == 2) {
                    if (isThrowPlay) {
                        LelinkSourceSDK.getInstance().pause();
                    } else {
                        LelinkSourceSDK.getInstance().resume();
                    }
                } else {
                    mPlayerControl.clickPause();
                }
                break;
            case R.id.btn_hor_next:
                mPlayerControl.clickNext();
                break;
            case R.id.btn_hor_back:
            case R.id.btn_hor_error_back:
                mPlayerControl.clickBack();
                break;
            // The bars are hidden after the selection request is sent.
            case R.id.btn_hor_selection:
                mPlayerControl.clickSelection();
                hideController();
                break;
        }
    }

    /**
     * isHor is set first, and hideController clears isShowController, so show always takes its
     * full branch. That branch sets both orientations' containers, so the new orientation's bars
     * end up visible with a fresh 5 s timer. The error back button is swapped to match.
     */
    public void changeScreen(boolean isHor) {
        this.isHor = isHor;
        hideController();
        showController();
        if (isHor) {
            btn_ver_error_back.setVisibility(View.GONE);
            btn_hor_error_back.setVisibility(View.VISIBLE);
        } else {
            btn_hor_error_back.setVisibility(View.GONE);
            btn_ver_error_back.setVisibility(View.VISIBLE);
        }
    }

    public void toggleControllerVisiblity() {
        if (isShowController) {
            hideController();
        } else {
            showController();
        }
    }

    private void showController() {
        show(sDefaultTimeout);
    }

    /**
     * Does nothing if the bars are already hidden. It cancels the pending fade and progress
     * callbacks so neither runs after the hide, and hides only the current orientation's bars. If
     * cover mode is still on, it redisplays the cover. The flag is cleared even if the catch block
     * runs.
     */
    private void hideController() {
        if (isShowController) {
            try {
                removeCallbacks(mFadeOut);
                removeCallbacks(mShowProgress);
                if (isHor) {
                    container_hor_controller_top.setVisibility(GONE);
                    container_hor_controller_bottom.setVisibility(GONE);
                } else {
                    container_ver_controller_top.setVisibility(GONE);
                    container_ver_controller_bottom.setVisibility(GONE);
                }
                if (isShowCover) {
                    showCoverView();
                }
            } catch (IllegalArgumentException ex) {
                Log.w("MediaController", "already removed");
            }
            isShowController = false;
        }
    }

    /**
     * A single Runnable instance, so removeCallbacks and postDelayed always refer to the same
     * object.
     */
    private final Runnable mFadeOut = DalnotraMediaController.this::hideController;

    /**
     * If hidden, hides the cover labels and shows only the current orientation's bars. It then
     * always removes any queued mShowProgress, so at most one refresh loop runs. The loop is
     * reposted at once only during local playback (state 0); while casting, progress arrives
     * through throwUpdataProgress. A timeout of 0 leaves the bars up until hidden explicitly; any
     * other value restarts the fade timer.
     */
    private void show(int timeout) {
        if (!isShowController) {
            if (isShowCover) {
                tv_ver_cover_name.setVisibility(GONE);
                tv_hor_cover_name.setVisibility(GONE);
            }
            if (isHor) {
                container_ver_controller_top.setVisibility(GONE);
                container_ver_controller_bottom.setVisibility(GONE);
                container_hor_controller_top.setVisibility(VISIBLE);
                container_hor_controller_bottom.setVisibility(VISIBLE);
            } else {
                container_hor_controller_top.setVisibility(GONE);
                container_hor_controller_bottom.setVisibility(GONE);
                container_ver_controller_top.setVisibility(VISIBLE);
                container_ver_controller_bottom.setVisibility(VISIBLE);
            }
            isShowController = true;
        }
        removeCallbacks(mShowProgress);
        if (currentThrowState == 0) {
            post(mShowProgress);
        } else {
            removeCallbacks(mShowProgress);
        }
        if (timeout != 0) {
            removeCallbacks(mFadeOut);
            postDelayed(mFadeOut, timeout);
        }
    }

    /**
     * Shows the pause icon only when the player reports STATE_PLAYING (3); every other state gets
     * the play icon.
     */
    public void togglePauseBg() {
        if (mPlayerControl.getPlaybackState() == STATE_PLAYING) {
            btn_ver_pause.setImageResource(R.drawable.icon_pause_default);
            btn_hor_pause.setImageResource(R.drawable.icon_pause_default);
        } else {
            btn_ver_pause.setImageResource(R.drawable.icon_play_default);
            btn_hor_pause.setImageResource(R.drawable.icon_play_default);
        }
    }

    /**
     * The formatter writes into mFormatBuilder using the default locale. Only the vertical and
     * horizontal bars get mSeekListener; mid_progress has none and is moved by showMidLayout and
     * changeSeekBarText. Collect and all other controls start disabled until setEnabled,
     * initEnabled or updateCollectState turn them on.
     */
    private void initView() {
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        iv_cover = findViewById(R.id.iv_cover);
        container_buffer = (LinearLayout) findViewById(R.id.container_buffer);
        icon_loading = (ImageView) findViewById(R.id.icon_loading);
        tv_net_speed = (TextView) findViewById(R.id.tv_net_speed);
        container_mid_bar = (LinearLayout) findViewById(R.id.container_mid_bar);
        tv_mid_time = (TextView) findViewById(R.id.tv_mid_time);
        mid_progress = (SeekBar) findViewById(R.id.mid_progress);
        container_throw = (LinearLayout) findViewById(R.id.container_throw);
        tv_device_state = (TextView) findViewById(R.id.tv_device_state);
        tv_device_name = (TextView) findViewById(R.id.tv_device_name);
        btn_exit_throw = (TextView) findViewById(R.id.btn_exit_throw);
        btn_change_throw = (TextView) findViewById(R.id.btn_change_throw);
        tv_ver_cover_name = (TextView) findViewById(R.id.tv_ver_cover_name);
        container_ver_controller_top = (RelativeLayout) findViewById(R.id.container_ver_controller_top);
        container_ver_controller_bottom = (LinearLayout) findViewById(R.id.container_ver_controller_bottom);
        btn_ver_back = (ImageView) findViewById(R.id.btn_ver_back);
        btn_ver_throw_screen = (ImageView) findViewById(R.id.btn_ver_throw_screen);
        btn_ver_pause = (ImageView) findViewById(R.id.btn_ver_pause);
        tv_ver_current_time = (TextView) findViewById(R.id.tv_ver_current_time);
        seek_ver_progress = (SeekBar) findViewById(R.id.seek_ver_progress);
        tv_ver_total_time = (TextView) findViewById(R.id.tv_ver_total_time);
        btn_ver_full = (ImageView) findViewById(R.id.btn_ver_full);
        tv_hor_cover_name = (TextView) findViewById(R.id.tv_hor_cover_name);
        container_hor_controller_top = (RelativeLayout) findViewById(R.id.container_hor_controller_top);
        btn_hor_back = (ImageView) findViewById(R.id.btn_hor_back);
        tv_hor_title = (TextView) findViewById(R.id.tv_hor_title);
        btn_hor_throw_screen = (ImageView) findViewById(R.id.btn_hor_throw_screen);
        btn_hor_share = (ImageView) findViewById(R.id.btn_hor_share);
        btn_hor_collect = (ImageView) findViewById(R.id.btn_hor_collect);
        container_hor_controller_bottom = (RelativeLayout) findViewById(R.id.container_hor_controller_bottom);
        seek_hor_progress = (SeekBar) findViewById(R.id.seek_hor_progress);
        btn_hor_pause = (ImageView) findViewById(R.id.btn_hor_pause);
        btn_hor_next = (ImageView) findViewById(R.id.btn_hor_next);
        tv_hor_current_time = (TextView) findViewById(R.id.tv_hor_current_time);
        tv_hor_total_time = (TextView) findViewById(R.id.tv_hor_total_time);
        btn_hor_selection = (TextView) findViewById(R.id.btn_hor_selection);
        container_error = (RelativeLayout) findViewById(R.id.container_error);
        btn_ver_error_back = (ImageView) findViewById(R.id.btn_ver_error_back);
        btn_hor_error_back = (ImageView) findViewById(R.id.btn_hor_error_back);
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);

        btn_exit_throw.setOnClickListener(this);
        btn_change_throw.setOnClickListener(this);
        btn_ver_back.setOnClickListener(this);
        btn_ver_throw_screen.setOnClickListener(this);
        btn_ver_pause.setOnClickListener(this);
        btn_ver_full.setOnClickListener(this);
        btn_hor_back.setOnClickListener(this);
        btn_hor_throw_screen.setOnClickListener(this);
        btn_hor_share.setOnClickListener(this);
        btn_hor_collect.setOnClickListener(this);
        btn_hor_pause.setOnClickListener(this);
        btn_hor_next.setOnClickListener(this);
        btn_hor_selection.setOnClickListener(this);

        seek_ver_progress.setOnSeekBarChangeListener(mSeekListener);
        seek_hor_progress.setOnSeekBarChangeListener(mSeekListener);

        btn_ver_error_back.setOnClickListener(this);
        btn_hor_error_back.setOnClickListener(this);

        updateCollectEnable(false);

        initEnabled(false);
    }

    /**
     * Refreshes once, then queues itself again 1 s later only while not dragging and while the
     * player is in a playback state. When the loop stops, only show or userStopTrackingTouch start
     * it again.
     */
    private final Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            setProgress();
            if (!mDragging && mPlayerControl.isInPlaybackState()) {
                postDelayed(mShowProgress, 1000);
            }
        }
    };

    /**
     * Puts the view back in cover mode for a new item: it fills the cover labels and the
     * horizontal title, hides the bars and shows the cover. Seek touches are ignored until
     * hideCoverView runs.
     */
    public void updateName(String name) {
        isShowCover = true;
        tv_ver_cover_name.setText("即将播放：" + name);
        tv_hor_cover_name.setText("即将播放：" + name);
        tv_hor_title.setText(name);
        hideController();
        showCoverView();
    }

    /**
     * Shows only the current orientation's cover label plus the cover image; isShowCover is left
     * unchanged.
     */
    public void showCoverView() {
        if (isHor) {
            tv_ver_cover_name.setVisibility(GONE);
            tv_hor_cover_name.setVisibility(VISIBLE);
        } else {
            tv_hor_cover_name.setVisibility(GONE);
            tv_ver_cover_name.setVisibility(VISIBLE);
        }
        iv_cover.setVisibility(VISIBLE);
    }

    /**
     * Leaves cover mode and caches the formatted duration at this moment. If the player reports 0
     * here, every total label reads 00:00:00 until this is called again. iv_cover itself stays
     * visible; setEnabled hides it.
     */
    public void hideCoverView() {
        isShowCover = false;
        tv_ver_cover_name.setVisibility(GONE);
        tv_hor_cover_name.setVisibility(GONE);
        int duration = (int) mPlayerControl.getDuration();
        durationStr = stringForTime(duration);
    }

    /**
     * Returns 0 without reading the player when there is none or a drag is under way. Otherwise it
     * casts the long position and duration to int, hands them to updateSeekBar and returns the
     * position.
     */
    private int setProgress() {
        if (mPlayerControl == null || mDragging) {
            return 0;
        }
        int position = (int) mPlayerControl.getCurrentPosition();
        int duration = (int) mPlayerControl.getDuration();
        updateSeekBar(position, duration);
        return position;
    }

    /**
     * Moves the current orientation's bar and the centre bar only when duration > 0. The buffered
     * part is max × percent / 100, computed in long so large maxima cannot overflow int. For
     * example, max 3,600,000 and 50% give 1,800,000. The total label always shows the cached
     * durationStr, not the duration passed in.
     */
    public void updateSeekBar(int position, int duration) {
        if (mPlayerControl == null || mDragging) {
            return;
        }
        String current = stringForTime(position);
        if (isHor) {
            if (duration > 0) {
                seek_hor_progress.setProgress(position);
                mid_progress.setProgress(position);
            }
            if (mPlayerControl != null) {
                int percent = mPlayerControl.getBufferPercentage();
                seek_hor_progress.setSecondaryProgress((int) ((long) seek_hor_progress.getMax() * percent / 100));
            }
            tv_hor_total_time.setText(durationStr);
            tv_hor_current_time.setText(current);
            tv_mid_time.setText(current + "/" + durationStr);
        } else {
            if (duration > 0) {
                seek_ver_progress.setProgress(position);
                mid_progress.setProgress(position);
            }
            if (mPlayerControl != null) {
                int percent = mPlayerControl.getBufferPercentage();
                seek_ver_progress.setSecondaryProgress((int) ((long) seek_ver_progress.getMax() * percent / 100));
            }
            tv_ver_total_time.setText(durationStr);
            tv_ver_current_time.setText(current);
            tv_mid_time.setText(current + "/" + durationStr);
        }
    }

    /**
     * Shared by the vertical and horizontal bars; the two touch callbacks do nothing while cover
     * mode is on.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            if (!isShowCover) {
                userStartTrackingTouch();
            }
        }

        // Runs for every change, including setProgress calls from the refresh loop, since fromuser
        // is not checked. Only the current orientation's label and the centre label are updated.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            String curText = stringForTime(progress);
            if (isHor) {
                if (tv_hor_current_time != null) {
                    tv_hor_current_time.setText(stringForTime(progress));
                    tv_mid_time.setText(curText + "/" + durationStr);
                }
            } else {
                if (tv_ver_current_time != null) {
                    tv_ver_current_time.setText(stringForTime(progress));
                    tv_mid_time.setText(curText + "/" + durationStr);
                }
            }
        }

        public void onStopTrackingTouch(SeekBar bar) {
            if (!isShowCover) {
                userStopTrackingTouch();
            }
        }
    };

    /**
     * Whether the cast device is playing, as last reported to toggleThrowPause; pause clicks in
     * state 2 read it.
     */
    private boolean isThrowPlay = false;

    /**
     * Passes 3,600,000 ms (one hour) to keep the bars up during the drag. It sets mDragging and
     * stops the refresh loop so the thumb stays where the user puts it.
     */
    private void userStartTrackingTouch() {
        show(3600000);

        mDragging = true;

        removeCallbacks(mShowProgress);
    }

    /**
     * During local playback, seeks in milliseconds only if the player is in a playback state, then
     * restarts the refresh loop. While casting, the remote seek takes seconds, so 95,500 ms
     * becomes 95 through integer division, and no loop is restarted. In both cases dragging ends
     * and the bars fade after 5 s.
     */
    private void userStopTrackingTouch() {
        if (mPlayerControl == null) {
            return;
        }
        if (currentThrowState == 0) {
            if (mPlayerControl.isInPlaybackState()) {
                if (isHor) {
                    mPlayerControl.seekTo(seek_hor_progress.getProgress());
                } else {
                    mPlayerControl.seekTo(seek_ver_progress.getProgress());
                }
            }
            post(mShowProgress);
        } else {
            // 投屏状态
            if (isHor) {
                LelinkSourceSDK.getInstance().seekTo(seek_hor_progress.getProgress() / 1000);
            } else {
                LelinkSourceSDK.getInstance().seekTo(seek_ver_progress.getProgress() / 1000);
            }
        }
        mDragging = false;
        show(5000);
    }

    /**
     * Truncates to whole seconds, and hours are not wrapped. For example, 3,725,400 ms gives 3725
     * s and "01:02:05", and 90,000,000 ms gives "25:00:00".
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return mFormatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Opens the centre bar for gesture seeking. Setting mDragging first freezes updateSeekBar, and
     * hideController also cancels the refresh loop. The bar starts at the current position.
     * hideMidLayout closes it and commits the seek.
     */
    public void showMidLayout() {
        mDragging = true;
        // 隐藏控制器
        hideController();
        int position = (int) mPlayerControl.getCurrentPosition();
        tv_mid_time.setText(stringForTime(position) + "/" + durationStr);
        mid_progress.setProgress(position);
        container_mid_bar.setVisibility(VISIBLE);

    }

    /**
     * Seeks to the centre bar's value only if the player is in a playback state, and clears
     * mDragging. The refresh loop is not restarted here.
     */
    public void hideMidLayout() {
        mDragging = false;
        if (mPlayerControl.isInPlaybackState()) {
            mPlayerControl.seekTo(mid_progress.getProgress());
        }
        container_mid_bar.setVisibility(GONE);
    }

    /**
     * Steps the centre bar by 1000 ms and clamps it to the range 0 to the duration. With a
     * duration of 60,000 and a value of 59,500, stepping up gives 60,500, which is clamped to
     * 60,000. Nothing is sought until hideMidLayout.
     */
    public void changeSeekBarText(boolean isUpgrade) {
        int currentValue = mid_progress.getProgress();
        int duration = (int) mPlayerControl.getDuration();
        if (isUpgrade) {
            currentValue += 1000;
        } else {
            currentValue -= 1000;
        }
        if (currentValue > duration) {
            currentValue = duration;
        } else if (currentValue < 0) {
            currentValue = 0;
        }
        tv_mid_time.setText(stringForTime(currentValue) + "/" + durationStr);
        mid_progress.setProgress(currentValue);
    }

    /**
     * Hides the bars and the spinner and shows the back button that matches the orientation. The
     * error panel stays up until setEnabled's reset branch hides it.
     */
    public void showErrorMsg(String msg) {
        hideController();
        hideBufferLoading();
        if (isHor) {
            btn_ver_error_back.setVisibility(View.GONE);
            btn_hor_error_back.setVisibility(View.VISIBLE);
        } else {
            btn_hor_error_back.setVisibility(View.GONE);
            btn_ver_error_back.setVisibility(View.VISIBLE);
        }
        tv_error_msg.setText(msg);
        container_error.setVisibility(VISIBLE);
    }

    /**
     * The buffer container is shown on every call. The animation and the speed poll start only
     * when rotateAnima is null, so repeated calls do not stack subscriptions.
     */
    public void showBufferLoading() {
        container_buffer.setVisibility(VISIBLE);
        if (rotateAnima == null) {
            rotateAnima = AnimationUtils.loadAnimation(mContext, R.anim.anim_buffer_loading);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnima.setInterpolator(interpolator);
            icon_loading.startAnimation(rotateAnima);
            startGetNetSpeed();
        }
    }

    /**
     * Nulling rotateAnima lets the next showBufferLoading start the animation and the poll again.
     */
    public void hideBufferLoading() {
        container_buffer.setVisibility(GONE);
        if (rotateAnima != null && icon_loading != null) {
            icon_loading.clearAnimation();
            rotateAnima = null;
        }
        if (speedDisposable != null) {
            speedDisposable.dispose();
            speedDisposable = null;
        }
    }

    /**
     * Ticks immediately and then every second on the io scheduler, and is observed on the main
     * thread so setText runs on the UI thread. Each tick reads getTcpSpeed and formats it as bytes
     * over a 1000 ms window.
     */
    private void startGetNetSpeed() {
        if (speedDisposable == null) {
            speedDisposable = Flowable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) throws Exception {
                            long speed = mPlayerControl.getTcpSpeed();
                            String span = String.format(Locale.US, "%s", formatedSpeed(speed, 1000));
                            tv_net_speed.setText(span);
                        }
                    }).subscribe();
        }
    }


    /**
     * Uses decimal units (1000, not 1024), and non-positive input gives "0 B/s". For example,
     * 1,536,000 bytes over 1000 ms gives "1.54 MB/s", 2,500 gives "2.5 KB/s" and 999 gives "999
     * B/s".
     */
    private static String formatedSpeed(long bytes, long elapsed_milli) {
        if (elapsed_milli <= 0) {
            return "0 B/s";
        }
        if (bytes <= 0) {
            return "0 B/s";
        }
        float bytes_per_sec = ((float) bytes) * 1000.f / elapsed_milli;
        if (bytes_per_sec >= 1000 * 1000) {
            return String.format(Locale.US, "%.2f MB/s", bytes_per_sec / 1000 / 1000);
        } else if (bytes_per_sec >= 1000) {
            return String.format(Locale.US, "%.1f KB/s", bytes_per_sec / 1000);
        } else {
            return String.format(Locale.US, "%d B/s", (long) bytes_per_sec);
        }
    }

    /**
     * Stores the state for onClick, show and userStopTrackingTouch. State 1 disables the controls
     * and 2 enables them; 0, 3 and 4 only change the label, and values outside 0–4 give an empty
     * label. When isThrow is true, the cast buttons are hidden and the cover and cast panel are
     * shown; when false, the reverse happens, iv_cover included. A null info gives an empty device
     * name.
     */
    public void toggleThrowLayout(LelinkServiceInfo info, int state, boolean isThrow) {
        currentThrowState = state;
        String name = "";
        if (info != null) {
            name = info.getName();
        }
        String stateStr = "";
        switch (state) {
            case 0:
                stateStr = "";
                break;
            case 1:
                stateStr = "连接中";
                setThrowEnable(false);
                break;
            case 2:
                stateStr = "投屏中";
                setThrowEnable(true);
                break;
            case 3:
                stateStr = "连接失败";
                break;
            case 4:
                stateStr = "投屏失败";
                break;
        }
        tv_device_name.setText(name);
        tv_device_state.setText(stateStr);
        if (isThrow) {
            showHideThrowBtn(false);
            iv_cover.setVisibility(VISIBLE);
            container_throw.setVisibility(VISIBLE);
        } else {
            showHideThrowBtn(true);
            iv_cover.setVisibility(GONE);
            container_throw.setVisibility(GONE);
        }
    }

    /**
     * Covers the controls casting uses, including next, but not full-screen, share or collect. The
     * pause icon is then refreshed from the local player's state.
     */
    private void setThrowEnable(boolean isEnable) {
        btn_ver_throw_screen.setEnabled(isEnable);
        btn_hor_throw_screen.setEnabled(isEnable);
        btn_ver_pause.setEnabled(isEnable);
        btn_hor_pause.setEnabled(isEnable);

        seek_ver_progress.setEnabled(isEnable);
        seek_hor_progress.setEnabled(isEnable);
        mid_progress.setEnabled(isEnable);
        btn_hor_next.setEnabled(isEnable);
        togglePauseBg();
    }

    /**
     * The icon follows the remote playing state directly, without asking the local player.
     */
    public void toggleThrowPause(boolean isThrowPlay) {
        this.isThrowPlay = isThrowPlay;
        if (isThrowPlay) {
            btn_ver_pause.setImageResource(R.drawable.icon_pause_default);
            btn_hor_pause.setImageResource(R.drawable.icon_pause_default);
        } else {
            btn_ver_pause.setImageResource(R.drawable.icon_play_default);
            btn_hor_pause.setImageResource(R.drawable.icon_play_default);
        }
    }

    /**
     * Cast progress comes in seconds and is scaled to milliseconds to match the bars, so 30 of 120
     * becomes 30,000 of 120,000. It is applied only while the bars are shown.
     */
    public void throwUpdataProgress(int duration, int position) {
        if (isShowController) {
            updateSeekBar(position * 1000, duration * 1000);
        }
    }

    /**
     * Enables the collect button first, then shows the collected state through its selected flag.
     */
    public void updateCollectState(boolean isCollect) {
        updateCollectEnable(true);
        if (isCollect) {
            btn_hor_collect.setSelected(true);
        } else {
            btn_hor_collect.setSelected(false);
        }
    }

    public void updateCollectEnable(boolean isEnabel) {
        btn_hor_collect.setEnabled(isEnabel);
    }

    /**
     * The cast buttons are visible only when isShow is true and AppConstant.netState equals 2.
     * INVISIBLE, not GONE, keeps their space in the layout.
     */
    public void showHideThrowBtn(boolean isShow) {
        if (isShow && AppConstant.netState == 2) {
            btn_hor_throw_screen.setVisibility(VISIBLE);
            btn_ver_throw_screen.setVisibility(VISIBLE);
        } else {
            btn_hor_throw_screen.setVisibility(INVISIBLE);
            btn_ver_throw_screen.setVisibility(INVISIBLE);
        }
    }
}
