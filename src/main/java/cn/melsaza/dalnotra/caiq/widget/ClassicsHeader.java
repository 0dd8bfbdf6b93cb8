/*
 * Provides a pull-to-refresh header for SmartRefreshLayout, made of a rotating loading image and a
 * text line. initView creates both children in code and sets no text, so the text line stays empty
 * until a refresh finishes unsuccessfully. The layout drives the header through three callbacks:
 * onStateChanged switches between image and text, onStartAnimator begins the rotation, and
 * onFinish stops it and delays the spring back by 500 ms. startLoading and stopLoading can also be
 * called directly.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class ClassicsHeader extends LinearLayout implements RefreshHeader {
    private ImageView progressBar;
    private TextView mFooterText;
    private String TAG = ClassicsHeader.class.getSimpleName();

    public ClassicsHeader(Context context) {
        super(context);
        initView(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        progressBar = new ImageView(context);
        progressBar.setImageResource(R.drawable.icon_loading_normal_list);
        addView(progressBar, ScreenUtil.dip2px(context, 16), ScreenUtil.dip2px(context, 16));

        mFooterText = new TextView(context);
        mFooterText.setTextColor(this.getResources().getColor(R.color.color6));
        // The size is given in COMPLEX_UNIT_PX, so the value from dip2px is applied as is and not
        // scaled again as sp.
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtil.dip2px(context, 12));
        addView(mFooterText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        setMinimumHeight(ScreenUtil.dip2px(context, 40));
    }

    /**
     * Returning false here and in autoOpen tells the layout that this header handles no horizontal
     * drag and never opens itself.
     */
    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The rotation stops on every finish. On failure the text is set and made visible. On
        // success the text keeps what it showed before, which is empty unless an earlier refresh
        // failed.
        stopLoading();
        if (!success) {
            mFooterText.setText("正在刷新～");//显示失败
            mFooterText.setVisibility(VISIBLE);
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        // The rotation starts when the layout begins the header's animation, not on the state
        // change to Refreshing.
        startLoading();
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        //下拉百分比变化通知回调,可以根据百分比，自由定制刷新头部样式
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        //这里可以定义刷新头的背景色
    }


    @Override
    public void onStateChanged(final RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullUpToLoad hide the image and show the text, and Loading hides the text.
        // Refreshing only shows the image and leaves the text as it was. Other states, such as
        // PullDownToRefresh, change nothing.
        switch (newState) {
            case None:
                progressBar.setVisibility(GONE);
                mFooterText.setVisibility(VISIBLE);
                break;
            case PullUpToLoad:
                progressBar.setVisibility(GONE);
                mFooterText.setVisibility(VISIBLE);
                break;
            case Refreshing:
                progressBar.setVisibility(VISIBLE);
                break;
            case Loading:
                progressBar.setVisibility(VISIBLE);
                mFooterText.setVisibility(GONE);
                break;
        }
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;    //指定为平移，不能null
    }

    @NonNull
    @Override
    public View getView() {
        return this;   //真实的视图就是自己，不能null
    }

    public void startLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(VISIBLE);
            // Loads the rotation resource again on each call and runs it with a linear
            // interpolator for an even spin.
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_rotate);
            animation.setInterpolator(new LinearInterpolator());
            if(animation != null)
            {
                progressBar.startAnimation(animation);
            }
            else
            {
                progressBar.setAnimation(animation);
                progressBar.startAnimation(animation);
            }
        }
    }

    public void stopLoading() {
        if (progressBar != null) {
            // Clearing the animation and hiding the image leaves it still until startLoading runs
            // again.
            progressBar.clearAnimation();
            progressBar.setVisibility(GONE);
        }
    }

}
