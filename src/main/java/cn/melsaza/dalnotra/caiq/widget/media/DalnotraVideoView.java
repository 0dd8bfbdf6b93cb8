/*
 * Plays a video URL with an IjkMediaPlayer drawn onto a SurfaceView, with a
 * DalnotraMediaController stacked above it in a FrameLayout, and turns touches into controller
 * actions. A path and resume position are stored by setVideoPath or clearVideoPath, but openVideo
 * only builds the player once a surface holder exists. The player's callbacks then move
 * mCurrentState forward: preparing (1), prepared (2), playing (3), paused (4) and completed (5),
 * or error (-1). Every playback call checks that state first. Surface callbacks save the position
 * and detach the display when the surface goes away, and reopen the video when it returns. Touches
 * pass through onTouch and then a GestureDetector, and controller button presses are forwarded to
 * the ClickCotrollerListener.
 */
package cn.melsaza.dalnotra.caiq.widget.media;

import android.content.Context;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.listener.ClickCotrollerListener;
import cn.melsaza.dalnotra.caiq.utils.LogUtil;
import cn.melsaza.dalnotra.caiq.utils.PlayUrlUtil;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraBufferingUpdateListener;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraCompletionListener;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraErrorListener;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraInfoListener;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraPlayerControl;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraPreparedListener;
import cn.melsaza.dalnotra.caiq.widget.media.listener.DalnotraVideoSizeChangedListener;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * This is a FrameLayout that holds a SurfaceView for IjkMediaPlayer output with a
 * DalnotraMediaController laid over it. It turns touch gestures into controller actions and seek
 * previews.
 */
public class DalnotraVideoView extends FrameLayout implements DalnotraPlayerControl,
        GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * Tag passed to every LogUtil call in this class.
     */
    private String TAG = "DalnotraVideoView";

    // 当前播放状态：-1错误，0空闲，1准备中，2已准备，3播放中，4暂停，5播放完成
    private int mCurrentState = 0;
    private Context mAppContext;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private ClickCotrollerListener mClickCotrollerListener;
    /**
     * Scales the 203.33 base height of the bottom strip. The constructors lay out the children
     * before setDensity can run, so their first height is (int)(203.33 * 1) = 203 px. After
     * setDensity(3), setLayoutParams(params, false) gives (int)609.99 = 609 px.
     */
    private float mDensity = 1;

    private String path = ""; //播放路径
    /**
     * Milliseconds to seek to once the player is prepared. onPrepared uses it only when it is
     * greater than 0 and then clears it, and surfaceDestroyed refills it from the current
     * position.
     */
    private long mSeekWhenPrepared = 0; //记录进度

    /**
     * Video size stored by the size-changed callback. While either value is 0, changeVideoSize
     * does nothing.
     */
    private float mediaWidth = 0;
    private float mediaHeight = 0;
    /**
     * Last buffering percentage reported by the player, returned by getBufferPercentage.
     */
    private int playerBuffer = 0;

    /**
     * Returned by isVertical(); nothing in this class assigns it.
     */
    private boolean isVertical = true;

    /**
     * Set by onDown and cleared after the first onScroll of a gesture, so only the first scroll
     * event decides whether the gesture becomes a progress drag.
     */
    private boolean isFirstScroll = false;
    /**
     * Set by onLongPress so the following ACTION_UP does not toggle the controller; onTouch clears
     * it on every ACTION_UP.
     */
    private boolean isLongPress = false; //是否长按
    /**
     * Minimum horizontal movement per scroll event, in dp, before the seek text moves one step; it
     * is converted to pixels on each event.
     */
    private static final float STEP_PROGRESS = 0.4f;// 设置滑动进度的步长,防止太灵敏
    /**
     * Set to 1 by onScroll and reset to 0 by onTouch on ACTION_UP; onTouch uses it to choose
     * between hiding the mid layout and toggling the controller.
     */
    private int SCROLL_FLAG = 0;//滑动状态标记 0为无，1为进行进度滑动

    /**
     * Null until openVideo succeeds and again after releasePlayer; isInPlaybackState checks it
     * before any player call.
     */
    private IMediaPlayer mMediaPlayer = null;
    private DalnotraMediaController mMediaController = null;
    private GestureDetector gestureDetector;

    private DalnotraPreparedListener preparedListener;
    private DalnotraInfoListener infoListener;
    private DalnotraErrorListener errorListener;
    private DalnotraCompletionListener completionListener;
    private DalnotraVideoSizeChangedListener videoSizeChangedListener;
    private DalnotraBufferingUpdateListener bufferingUpdateListener;

    /**
     * Each constructor ends in initVideoView, so the surface, the controller and the touch
     * handling exist however the view is inflated.
     */
    public DalnotraVideoView(@NonNull Context context) {
        super(context);
        initVideoView(context);
    }

    public DalnotraVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public DalnotraVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    /**
     * Receives the controller's button presses; while it is null, those presses are ignored.
     */
    public void setClickCotrollerListener(ClickCotrollerListener listener) {
        this.mClickCotrollerListener = listener;
    }

    /**
     * 更新标题
     *
     * @param title
     */
    public void setMovieName(String title) {
        if (mMediaController != null) mMediaController.updateName(title);
    }

    /**
     * 设置手机density
     *
     * @param density
     */
    public void setDensity(float density) {
        this.mDensity = density;
    }

    /**
     * Uses the application context for the child views and the gesture detector. The surface is
     * added before the controller so that the indexes 0 and 1 put the controller on top.
     */
    private void initVideoView(Context context) {
        mAppContext = context.getApplicationContext();
        addSurfaceView();
        addControllerView();

        // The detector receives events only through onTouch, which is registered on the next
        // lines.
        gestureDetector = new GestureDetector(mAppContext, this);
        gestureDetector.setIsLongpressEnabled(true);
        this.setOnTouchListener(this);


        // Takes focus as soon as the view is built.
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        this.requestFocus();
        mCurrentState = 0;
    }


    /**
     * controller控制条
     */
    private void addControllerView() {
        mMediaController = new DalnotraMediaController(mAppContext);
        // Bottom strip sized from mDensity, the same height as the surface, so the controller
        // covers the video area.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(203.33 * mDensity), Gravity.BOTTOM);

        mMediaController.setMediaPlayer(this);
        mMediaController.setLayoutParams(lp);
        // Index 1 draws the controller above the surface at index 0.
        this.addView(mMediaController,1);
    }


    /**
     * surfaceView
     */
    private void addSurfaceView() {
        mSurfaceView = new SurfaceView(mAppContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(203.33 * mDensity), Gravity.BOTTOM);
        mSurfaceView.setLayoutParams(lp);
        this.addView(mSurfaceView, 0);
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The callback stores the holder and calls openVideo, which is how a path set before the
        // surface existed gets played.
        mSurfaceView.getHolder().addCallback(mSurfaceCallback);
        mCurrentState = 0;
    }


    /**
     * Sets this view's own params, then gives both children one shared params object. With border
     * true they fill the parent, centred; with false they go back to the bottom strip. Any size
     * set by changeVideoSize is replaced.
     */
    public void setLayoutParams(ViewGroup.LayoutParams params, boolean border) {
        this.setLayoutParams(params);
        FrameLayout.LayoutParams lp;
        if (border) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        } else {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int)(203.33 * mDensity), Gravity.BOTTOM);
        }
        mSurfaceView.setLayoutParams(lp);
        mMediaController.setLayoutParams(lp);
    }

    /**
     * Stores the path and position without opening them; the next surfaceCreated plays them
     * through openVideo.
     */
    public void clearVideoPath(String path, int progress) {
        this.path = path;
        mSeekWhenPrepared = progress;
    }

    /**
     * openVideo returns at once when no surface exists yet. In that case playback starts later
     * from surfaceCreated with the stored path and position.
     */
    public void setVideoPath(String playUrl, int progress) {
        path = playUrl;
        mSeekWhenPrepared = progress;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        // Needs a non-empty path and a live surface holder; otherwise nothing changes.
        if (path == null || "".equals(path) || mSurfaceHolder == null) return;

        // The controller stays disabled until the info listener sees rendering start or buffering
        // end.
        if (mMediaController != null) mMediaController.setEnabled(false);
        // Frees any previous player first, so only one player holds the surface and audio focus.
        releasePlayer();

        AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        // Focus is requested with no change listener; releasePlayer abandons it the same way.
        am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        try {

            IjkMediaPlayer player = new IjkMediaPlayer();
            // Sets the native log level for all players, not just this one.
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
            //禁止dns的缓存
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "dns_cache_clear", 1);
            //设置自动断开重连，用于流媒体网络流出错时
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
            //最大缓冲大小
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 100 * 1024);

            mMediaPlayer = player;

            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);

            // The stored path is passed through PlayUrlUtil before it is given to the player.
            mMediaPlayer.setDataSource(PlayUrlUtil.getPlayUrl(path));
            mMediaPlayer.setDisplay(mSurfaceHolder);
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // prepareAsync returns at once; state 1 blocks playback calls until onPrepared sets 2.
            mMediaPlayer.prepareAsync();
            mCurrentState = 1;
        } catch (IOException ex) {
            // On IOException the internal error listener runs directly, which shows the controller
            // message and notifies errorListener.
            mCurrentState = -1;
            if (mErrorListener != null)
                mErrorListener.onError(mMediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * 改变视频的大小
     */
    public void changeVideoSize() {
        // Fits the video inside the view at its own aspect ratio. For a 1080x608 view and a
        // 1920x1080 video, wScale is 0.5625 and hScale is about 0.563, so the smaller, 0.5625,
        // gives 1080x607.5, cast to 1080x607. A 720x1280 portrait video in the same view uses
        // hScale 0.475 and becomes 342x608.
        if (mediaWidth <= 0 || mediaHeight <= 0) return;

        float mVideoWidth = this.getWidth();
        float mVideoHeight = this.getHeight();
        float wScale = mVideoWidth / mediaWidth;//视频宽高和手机宽高的比
        float hScale = mVideoHeight / mediaHeight;
        float scale = Math.min(wScale, hScale);
        float mSurfaceWidth = mediaWidth * scale;
        float mSurfaceHeight = mediaHeight * scale;
        LogUtil.e(TAG, "mVideoWidth : " + mVideoWidth + "  mVideoHeight : " + mVideoHeight);
        LogUtil.e(TAG, "wScale : " + wScale + "  hScale : " + hScale);
        LogUtil.e(TAG, "mSurfaceWidth : " + mSurfaceWidth + "  mSurfaceHeight : " + mSurfaceHeight);

        // Centred, so the unused space is split evenly on both sides.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) mSurfaceWidth, (int) mSurfaceHeight, Gravity.CENTER);
        mSurfaceView.setLayoutParams(lp);
    }

    /**
     * Stops the player but keeps it and leaves mCurrentState as it is; any exception is printed
     * and swallowed.
     */
    public void stop() {
        try {
            if (mMediaPlayer != null)
                mMediaPlayer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 after a successful release. If there is no player, it returns the state unchanged.
     */
    public int releasePlayer() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
                mMediaPlayer.release();
                mMediaPlayer = null;
                mCurrentState = 0;
                AudioManager am = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
                am.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCurrentState;
    }

    /**
     * Detaches only the display; the player object and its state stay.
     */
    public void releaseWithoutStop() {
        if (mMediaPlayer != null)
            mMediaPlayer.setDisplay(null);
    }

    @Override
    public int start() {
        // Runs only in states 2 to 5; on success the state becomes 3 and the controller's pause
        // background is toggled.
        if (isInPlaybackState()) {
            try {
                mMediaPlayer.start();
                mCurrentState = 3;
                if (mMediaController != null) mMediaController.togglePauseBg();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return mCurrentState;
    }

    @Override
    public int pause() {
        // Does nothing unless the player is actually playing, so a prepared but not started player
        // stays in its state.
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                try {
                    mMediaPlayer.pause();
                    mCurrentState = 4;
                    if (mMediaController != null) mMediaController.togglePauseBg();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        return mCurrentState;
    }

    @Override
    public long getDuration() {
        // Returns 0 when there is no playable player or the call throws.
        if (isInPlaybackState()) {
            try {
                return mMediaPlayer.getDuration();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            try {
                return mMediaPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public boolean seekTo(long msec) {
        if (isInPlaybackState()) {
            try {
                // The millisecond value is narrowed to int for the player call.
                mMediaPlayer.seekTo((int) msec);
                return true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // Clamps the stored percentage so that values below 1 report 0.
        if (playerBuffer > 0)
            return playerBuffer;
        else
            return 0;
    }

    @Override
    public boolean isInPlaybackState() {
        // Only states 2, 3, 4 and 5 with a non-null player count as playable.
        return (mMediaPlayer != null &&
                mCurrentState != -1 &&
                mCurrentState != 0 &&
                mCurrentState != 1);
    }

    @Override
    public int getPlaybackState() {
        return mCurrentState;
    }

    @Override
    public boolean canPause() {
        // Reports false in every state.
        return false;
    }

    @Override
    public boolean isVertical() {
        return isVertical;
    }

    @Override
    public void toggleController(boolean isVertical) {
        // The controller switches its layout for the orientation given.
        mMediaController.changeScreen(isVertical);
    }

    @Override
    public void clickFullScreen() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickFullScreen();
    }

    @Override
    public void clickThrowingScreen() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickThrowScreen();
    }

    @Override
    public void clickBack() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickBack();
    }

    @Override
    public void toggleBufferView(boolean isShow) {
        // true shows the controller's buffering indicator; false hides it.
        if (isShow)
            mMediaController.showBufferLoading();
        else
            mMediaController.hideBufferLoading();
    }

    @Override
    public long getTcpSpeed() {
        if (isInPlaybackState()) {
            try {
                // openVideo only ever assigns an IjkMediaPlayer, so the cast branch is the one
                // taken while a player exists.
                return (mMediaPlayer instanceof IjkMediaPlayer ? (IjkMediaPlayer) mMediaPlayer : null).getTcpSpeed();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    @Override
    public void clickNext() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickNext();
    }

    @Override
    public void clickSelection() {
        // The selection button is forwarded as clickDrama.
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickDrama();
    }

    @Override
    public void toggleThrowLayout(LelinkServiceInfo info, int mThrowingFlag, boolean thrownMobile) {
        // Any value other than 0 stops onScroll from starting progress drags.
        currentThrowState = mThrowingFlag;
        if (mMediaController != null) mMediaController.toggleThrowLayout(info, mThrowingFlag, thrownMobile);
    }

    @Override
    public void clickExitThrow() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickExitThrow();
    }

    @Override
    public void clickChangeThrow() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickChangeThrow();
    }

    @Override
    public void clickShare() {
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickShare();
    }

    @Override
    public void clickPause() {
        // Toggles only between playing (3) and paused (4); clicks in any other state do nothing.
        if (mCurrentState == 3) {
            pause();
        } else if (mCurrentState == 4) {
            start();
        }
    }

    @Override
    public void clickCollect() {
        // The collect button is forwarded as clickAddStudy.
        if (mClickCotrollerListener != null)
            mClickCotrollerListener.clickAddStudy();
    }

    @Override
    public void showHideThrowBtn(boolean thrownMobile) {
        if (mMediaController != null) mMediaController.showHideThrowBtn(thrownMobile);
    }

    public void showCompleteMsg(String msg) {
        // Shown through the controller's error message view.
        if (mMediaController != null) mMediaController.showErrorMsg(msg);
    }

    private IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            LogUtil.e(TAG, "onPrepared");
            // The state must be 2 before start() runs, because start checks isInPlaybackState. The
            // outside listener hears about preparation before playback begins.
            mCurrentState = 2;
            if (preparedListener != null)
                preparedListener.onPrepared();
            start();

            // The seek happens after start, and the saved position is cleared so a later prepare
            // does not jump again.
            if (mSeekWhenPrepared > 0) {
                mMediaPlayer.seekTo(mSeekWhenPrepared);
                mSeekWhenPrepared = 0;
            }
        }
    };


    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            LogUtil.e(TAG, "onError " + framework_err);
            // The error code is shown to the user, and errorListener receives it as a string.
            mCurrentState = -1;
            if (mMediaController != null)
                mMediaController.showErrorMsg("视频解析失败，请稍后重试(" + framework_err + ")");
            if (errorListener != null)
                errorListener.onError(framework_err + "", "播放失败!");
            return true;
        }
    };

    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Every info event goes to the outside listener before it is handled here.
            if (infoListener != null)
                infoListener.onInfo(what, extra);
            Log.e("onInfo -- ", what + "");
            switch (what) {
                // Both first-frame rendering and the end of buffering enable the controller and
                // hide the cover view.
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    if (mMediaController != null) {
                        mMediaController.setEnabled(true);
                        mMediaController.hideCoverView();
                    }
                    break;
                }

            }
            return true;
        }
    };

    private IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            LogUtil.e(TAG, "OnCompletionListener");
            // Counts as finished only within 2000 ms of the end. With a duration of 600000,
            // position 598500 passes because 598500 >= 598000 and the state becomes 5, while
            // position 300000 leaves the state and listener untouched.
            if (mp.getCurrentPosition() >= mp.getDuration() - 2 * 1000) {
                mCurrentState = 5;
                if (completionListener != null)
                    completionListener.onCompletion();
            }
        }
    };


    private IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // The size is read from the player, stored and passed to a registered listener. The
            // surface is resized only when changeVideoSize is called.
            mediaWidth = mp.getVideoWidth();
            mediaHeight = mp.getVideoHeight();
            // The listener receives the callback's width and height, while the stored fields come
            // from the player's getters.
            if (videoSizeChangedListener != null)
                videoSizeChangedListener.onVideoSizeChanged(width, height);
        }
    };


    private IMediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int i) {
            // Stored without range checks; getBufferPercentage turns values below 1 into 0.
            playerBuffer = i;
            if (bufferingUpdateListener != null)
                bufferingUpdateListener.onBufferingUpdate(i);
        }
    };

    SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.e(TAG, "surfaceCreated");
            // A stored holder lets openVideo pass its precondition.
            mSurfaceHolder = holder;
            openVideo();
        }

        @Override
        public void surfaceChanged(
                SurfaceHolder holder, int format, int w, int h) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mMediaPlayer != null) {
                // Saves the playback position so that onPrepared can seek back to it when the
                // surface returns.
                mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
            }
            LogUtil.e(TAG, "surfaceDestroyed");
            mSurfaceHolder = null;
            // The player is not released here; the next surfaceCreated calls openVideo, which
            // releases it and builds a new one.
            releaseWithoutStop();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 0 means no throw layout; toggleThrowLayout sets it from the flag it receives.
     */
    private int currentThrowState = 0;

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true keeps the detector delivering scroll and long press events for this
        // gesture.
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

    /**
     * distanceX is the previous x minus the current x, so a finger moving left gives a positive
     * value and calls changeSeekBarText(false), and moving right calls it with true. Only the
     * first event of a gesture can start the drag, and it does so when the horizontal movement is
     * at least the vertical. Later events step only when the horizontal movement is strictly
     * greater and beyond the STEP_PROGRESS threshold.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (isInPlaybackState() && mMediaController != null && currentThrowState == 0) {
            if (isFirstScroll) {
                if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                    mMediaController.showMidLayout();
                    SCROLL_FLAG = 1;
                }
            }
            if (SCROLL_FLAG == 1 && Math.abs(distanceX) > Math.abs(distanceY)) {
                if (distanceX >= ScreenUtil.dip2px(mAppContext, STEP_PROGRESS)) {
                    mMediaController.changeSeekBarText(false);
                } else if (distanceX <= -ScreenUtil.dip2px(mAppContext, STEP_PROGRESS)) {
                    mMediaController.changeSeekBarText(true);
                }
            }
            isFirstScroll = false;
        }
        // Returns false, so the scroll is not marked as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        isLongPress = true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_UP is handled before the detector sees the event. A drag hides the mid layout,
        // and a plain tap outside the error state shows or hides the controller. The flags are
        // then reset for the next gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (SCROLL_FLAG == 1) {
                mMediaController.hideMidLayout();
            } else if (SCROLL_FLAG == 0 && !isLongPress && mCurrentState != -1){
                mMediaController.toggleControllerVisiblity();
            }
            isLongPress = false;
            SCROLL_FLAG = 0;
        }

        // The detector's result becomes this listener's return value; onDown makes it true for
        // ACTION_DOWN.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Each listener setter replaces any earlier one, and null turns that notification off.
     */
    public void setPreparedListener(DalnotraPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setInfoListener(DalnotraInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setErrorListener(DalnotraErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setCompletionListener(DalnotraCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setVideoSizeChangedListener(DalnotraVideoSizeChangedListener videoSizeChangedListener) {
        this.videoSizeChangedListener = videoSizeChangedListener;
    }

    public void setBufferingUpdateListener(DalnotraBufferingUpdateListener bufferingUpdateListener) {
        this.bufferingUpdateListener = bufferingUpdateListener;
    }

    /**
     * The throw methods that follow only pass their values to the controller and do nothing while
     * it is null.
     */
    public void toggleThrowPause(boolean isPause) {
        if (mMediaController != null) mMediaController.toggleThrowPause(isPause);
    }

    public void throwUpdataProgress(int position, int duration) {
        if (mMediaController != null) mMediaController.throwUpdataProgress(position, duration);
    }

    /**
     * Passed straight to the controller's initEnabled.
     */
    public void initEnable(boolean enable) {
        if (mMediaController != null) mMediaController.initEnabled(enable);
    }

    /**
     * Passes the collected state to the controller.
     */
    public void updateCollectState(boolean collected) {
        if (mMediaController != null) mMediaController.updateCollectState(collected);
    }

    public void updateCollectEnable(boolean enable) {
        if (mMediaController != null) mMediaController.updateCollectEnable(enable);
    }
}
