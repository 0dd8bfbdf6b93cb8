/*
 * Shows either a loading spinner or one of four message panels, all inside a single inflated
 * layout. The two public show methods both pass into showErrorView. It makes the error area
 * visible, hides the loading area, and reveals the panel picked by an int code from 1 to 4. Any
 * other code leaves the panels as they were. showLoading does the reverse and starts the spinner.
 * hideLoading only stops the spin, while goneLoading also hides the loading area. Every view is
 * looked up once in initView, so all methods depend on a constructor having run first.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.mvp.fragment.HomeMyStudyFragment;
import cn.melsaza.dalnotra.caiq.mvp.view.CouponActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyCertActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OrderListActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.PlayHistoryActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.SearchActivity;

/**
 * 类名：HindView
 * <p>
 * 描述：无网络和错误信息展示View
 */
public class HindView extends FrameLayout {
    /**
     * 错误页面ID
     */
    protected int VIEW_ERROR = 1;
    /**
     * 没有数据页面ID
     */
    protected int VIEW_NO_DATA = 2;
    /**
     * 无网络页面
     */
    protected int VIEW_NO_NET = 3;
    /**
     * 无网络页面焦点在按钮上
     */
    protected int VIEW_NO_NET_WITH_BTN = 4;

    /**
     * ffError and ffLoading are the two areas switched against each other; the four LinearLayouts
     * are the panels that showErrorView chooses among by code.
     */
    private LinearLayout llError;
    private LinearLayout llNoData;
    private LinearLayout llNoNet;
    private LinearLayout llNoNetWithBtn;
    private FrameLayout ffError;
    private FrameLayout ffLoading;
    private TextView tvErrorData;
    private TextView tvNoData;
    private ImageView ivNoData;
    /**
     * Kept for string lookups and for the instanceof checks that pick the no-data text and image.
     */
    private Context mContext;
    private ImageView ivProgressbar;

    public HindView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public HindView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public HindView(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with attachToRoot false and then added explicitly, so the layout's root params
        // are resolved against this FrameLayout. If an id below is missing from the layout, its
        // field stays null and the later setVisibility calls throw.
        View view = LayoutInflater.from(context).inflate(R.layout.include_error_layout, this, false);
        this.addView(view);
        ffError = (FrameLayout) view.findViewById(R.id.ff_error);
        llError = (LinearLayout) view.findViewById(R.id.ll_error);
        llNoData = (LinearLayout) view.findViewById(R.id.ll_no_data);
        llNoNet = (LinearLayout) view.findViewById(R.id.ll_no_net);
        llNoNetWithBtn = (LinearLayout) view.findViewById(R.id.ll_no_net_with_btn);
        tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
        tvErrorData = (TextView) view.findViewById(R.id.tv_error);
        ivNoData = (ImageView) view.findViewById(R.id.iv_no_data);
        ffLoading = (FrameLayout) view.findViewById(R.id.ff_loading);
        ivProgressbar = (ImageView) view.findViewById(R.id.progressbar);
    }

    /**
     * @param dataType 加载提示类型
     * @param text     提示文本
     */
    public void showActivityErrorView(int dataType, String text) {
        // The fragment is null here, so only the activity type of mContext can choose the no-data
        // content.
        showErrorView(dataType, text, null);
    }

    /**
     * @param dataType 加载提示类型
     * @param text     提示文本
     * @param fragment fragment
     */
    public void showFragment(int dataType, String text, @Nullable Fragment fragment) {
        // The fragment matters only for code 2 (VIEW_NO_DATA), where a HomeMyStudyFragment selects
        // the study message even when the activity would not.
        showErrorView(dataType, text, fragment);
    }

    /**
     * For codes 1 to 4, exactly one panel ends up visible. For example, code 2 in a SearchActivity
     * hides the error, no-net and no-net-with-button panels, then sets base_no_search and
     * img_no_search on the no-data panel.
     */
    private void showErrorView(int dataType, String text, Fragment fragment) {
        ffError.setVisibility(View.VISIBLE);
        ffLoading.setVisibility(View.GONE);
        if (dataType == VIEW_ERROR) {
            llError.setVisibility(View.VISIBLE);
            // The error panel always shows base_error, whatever the caller passes as text.
            String errorStr = mContext.getResources().getString(R.string.base_error);
            tvErrorData.setText(errorStr);
            llNoData.setVisibility(View.GONE);
            llNoNet.setVisibility(View.GONE);
            llNoNetWithBtn.setVisibility(View.GONE);
        } else if (dataType == VIEW_NO_DATA) {
            llError.setVisibility(View.GONE);
            llNoData.setVisibility(View.VISIBLE);
            llNoNet.setVisibility(View.GONE);
            llNoNetWithBtn.setVisibility(View.GONE);
            // The first matching context wins. If nothing matches, tvNoData and ivNoData keep
            // whatever the layout or an earlier call left in them.
            if (mContext instanceof CouponActivity) {
                tvNoData.setText(mContext.getResources().getString(R.string.base_no_coupon));
                ivNoData.setImageResource(R.drawable.img_no_coupon);
            } else if (mContext instanceof SearchActivity) {
                tvNoData.setText(mContext.getResources().getString(R.string.base_no_search));
                ivNoData.setImageResource(R.drawable.img_no_search);
            } else if (mContext instanceof OrderListActivity) {
                tvNoData.setText(mContext.getResources().getString(R.string.base_no_order));
                ivNoData.setImageResource(R.drawable.img_no_order);
            } else if (mContext instanceof MyCertActivity) {
                // Only the text changes here, so ivNoData keeps its previous image.
                tvNoData.setText(mContext.getResources().getString(R.string.base_no_cert));
            } else if (mContext instanceof PlayHistoryActivity || (fragment != null && fragment instanceof HomeMyStudyFragment)) {
                tvNoData.setText(mContext.getResources().getString(R.string.base_no_study));
                ivNoData.setImageResource(R.drawable.img_no_study);
            }
        } else if (dataType == VIEW_NO_NET) {
            //暂无网络
            llError.setVisibility(View.GONE);
            llNoData.setVisibility(View.GONE);
            llNoNet.setVisibility(View.VISIBLE);
            llNoNetWithBtn.setVisibility(View.GONE);
        } else if (dataType == VIEW_NO_NET_WITH_BTN) {
            //暂无网络
            llError.setVisibility(View.GONE);
            llNoData.setVisibility(View.GONE);
            llNoNet.setVisibility(View.GONE);
            llNoNetWithBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示Loading
     */
    public void showLoading() {
        // Loading and message areas are shown one at a time: each entry point hides the other
        // area.
        ffError.setVisibility(View.GONE);
        ffLoading.setVisibility(VISIBLE);
        startLoading();
    }

    /**
     * 开始loading
     */
    private void startLoading() {
        if (ivProgressbar != null) {
            // The animation is reloaded on every call and given a linear interpolator so the
            // rotation turns at a constant speed. startAnimation replaces any rotation already
            // running on the image.
            Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_rotate);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            if (operatingAnim != null) {
                ivProgressbar.startAnimation(operatingAnim);
            } else {
                ivProgressbar.setAnimation(operatingAnim);
                ivProgressbar.startAnimation(operatingAnim);
            }
        }
    }

    /**
     * 隐藏Loading
     */
    public void hideLoading() {
        if (ivProgressbar != null) {
            // ffLoading stays visible, so the spinner image remains on screen but no longer turns.
            ivProgressbar.clearAnimation();
        }
    }


    /**
     * 消失Loading
     */
    public void goneLoading() {
        if (ivProgressbar != null) {
            ivProgressbar.clearAnimation();
            // The loading area is hidden only when the progress image was found during initView.
            ffLoading.setVisibility(GONE);
        }
    }
}
