/*
 * Shows one package's price options as a vertical list inside the cashier pager and reports the
 * selected price, with the package code, to the pager's listener. newInstance puts the package and
 * its pager position into the arguments and sets the listener directly, and initData then builds
 * the list and preselects the first price. Only position 0 reports during initData. Other pages
 * report through postData when setUserVisibleHint(true) arrives or when they resume while visible.
 * Picking a row in clickItem updates the selection and the description text, and the "more" label
 * opens a popup with the full description when the text is cut off.
 */
package cn.melsaza.dalnotra.caiq.mvp.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.OrderPriceAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.listener.OnOrderViewpagerLinstener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseFragment;
import cn.melsaza.dalnotra.caiq.mvp.contract.NoHttpContract;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;

/**
 * 支付页收银台会员套餐Fragment
 */
public class OrderVipFragment extends BaseFragment<NoHttpContract.Presenter> implements ClickOverAllListener, View.OnClickListener {

    private String TAG = "OrderVipFragment";
    private RecyclerView rvList;
    /**
     * Package read from the arguments in initData; null until then, which postData checks for.
     */
    private OrderPricesData.PackagePriceListBean packagePriceListBean;
    private OnOrderViewpagerLinstener onOrderViewpagerLinstener;

    private int checkPrice = 0;
    /**
     * Currently selected price; postData falls back to the first entry while this is still null.
     */
    private OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean;
    private TextView tvMore;
    /**
     * Description of the selected price; the popup shows it, and the "more" label does nothing
     * while it is empty.
     */
    private String des;
    private TextView tvAbstract;
    /**
     * Created lazily by showDesPop; the close button sets it back to null, so the next show
     * inflates a fresh popup view.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private RelativeLayout rlDes;
    /**
     * Pager position from the arguments, -1 until initData reads it; only position 0 reports its
     * price during initData.
     */
    private int tag = -1;

    /**
     * 获取Fragment实例
     *
     * @param packagePriceListBean
     * @return
     */
    public static OrderVipFragment newInstance(OrderPricesData.PackagePriceListBean packagePriceListBean, int position, OnOrderViewpagerLinstener onOrderViewpagerLinstener) {
        // The listener is set on the instance, while the package and position go through the
        // Bundle read in initData.
        OrderVipFragment fragment = new OrderVipFragment();
        fragment.setOnOrderViewpagerLinstener(onOrderViewpagerLinstener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("package", packagePriceListBean);
        bundle.putInt("tag", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_order_vip;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View view) {
        tvAbstract = view.findViewById(R.id.tv_abstract);
        tvMore = view.findViewById(R.id.tv_more);
        rvList = view.findViewById(R.id.rv_order_vip);
        rlDes = view.findViewById(R.id.rl_des);
    }

    @Override
    protected void initData() {

        ReportUtil.getInstance().Open("ORD_PKG", "");

        // Arguments must exist, so the fragment has to come from newInstance.
        packagePriceListBean = (OrderPricesData.PackagePriceListBean) getArguments().getSerializable("package");
        tag = getArguments().getInt("tag");
        // Asset description first; it is replaced below by the first price's description when the
        // package has any prices.
        tvAbstract.setText(packagePriceListBean.getAssetDescription());
        OrderPriceAdapter adapter = new OrderPriceAdapter(getActivity(), packagePriceListBean.getPricingList());
        adapter.setmOverAllClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false);
        rvList.setLayoutManager(layoutManager);
        rvList.setItemAnimator(null);
        rvList.setAdapter(adapter);

        // With no listener or an empty pricing list, the abstract keeps the asset description and
        // the "more" label keeps its layout visibility.
        if (onOrderViewpagerLinstener != null && packagePriceListBean.getPricingList().size() > 0) {
            pricingListBean = packagePriceListBean.getPricingList().get(0);
            // Only the first page reports here, so an offscreen page created early (say position
            // 2) does not overwrite the first page's price in the listener.
            if (tag == 0) {
                onOrderViewpagerLinstener.onOrderPrice(pricingListBean, packagePriceListBean.getPackageCode());
            }
            des = packagePriceListBean.getPricingList().get(0).getDescription();
            // The label prefix is added only to a non-empty description, so an empty one shows
            // blank text instead of a bare prefix.
            if (!TextUtils.isEmpty(des)) {
                tvAbstract.setText("简介：" + des);
            } else {
                tvAbstract.setText(des);
            }

            // 文字被省略时才显示“更多”
            tvAbstract.post(new Runnable() {
                @SuppressLint("NewApi")
                @Override
                public void run() {
                    int i = tvAbstract.getLayout().getEllipsisCount(tvAbstract.getLineCount() - 1);
                    if (i > 0) {
                        tvMore.setVisibility(View.VISIBLE);
                    } else {
                        tvMore.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "1onResume: " + tag);
        // Re-reports the selection when the visible page comes back to the foreground.
        if (getUserVisibleHint()) {
            Log.d(TAG, "2onResume: " + tag);
            postData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.d(TAG, "setUserVisibleHint: " + tag + isVisibleToUser);
        // This can arrive before initData; postData then returns without action because the
        // package is still null.
        if (isVisibleToUser) {
            postData();
        }
    }

    /**
     * Keeps the pager's price in step with the visible page. For example, if a user picks index 2
     * on page 1, swipes to page 0 and back, index 2 is reported again instead of the first price.
     */
    private void postData() {
        if (onOrderViewpagerLinstener != null && packagePriceListBean != null && packagePriceListBean.getPricingList().size() > 0) {
            if (null == pricingListBean) {
                pricingListBean = packagePriceListBean.getPricingList().get(0);
            }
            onOrderViewpagerLinstener.onOrderPrice(pricingListBean, packagePriceListBean.getPackageCode());
        }
    }

    @Override
    protected void initListener() {
        tvMore.setOnClickListener(this);
    }

    public void setOnOrderViewpagerLinstener(OnOrderViewpagerLinstener onOrderViewpagerLinstener) {
        this.onOrderViewpagerLinstener = onOrderViewpagerLinstener;
    }

    public int getPrice() {
        return checkPrice;
    }

    /**
     * position indexes the package's pricing list in adapter order. The listener hears first, then
     * the selection and description are updated.
     */
    @Override
    public void clickItem(String Kay, String value, int position) {
        OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean = packagePriceListBean.getPricingList().get(position);
        if (onOrderViewpagerLinstener != null) {
            onOrderViewpagerLinstener.onOrderPrice(pricingListBean, packagePriceListBean.getPackageCode());
        }
        this.pricingListBean = pricingListBean;
        des = pricingListBean.getDescription();
        if (!TextUtils.isEmpty(des)) {
            tvAbstract.setText("简介：" + des);
        } else {
            tvAbstract.setText(des);
        }
        // Measured directly because the view is already laid out by the time a row can be clicked.
        int i = tvAbstract.getLayout().getEllipsisCount(tvAbstract.getLineCount() - 1);
        if (i > 0) {
            tvMore.setVisibility(View.VISIBLE);
        } else {
            tvMore.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the popup once. Outside touches and focus let a tap outside or the back key dismiss
     * it.
     */
    public void showDesPop() {
        if (popupWindow == null) {
            popupView = View.inflate(getActivity(), R.layout.popupwindow_order_price_introduce, null);
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置进入退出动画
            popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
            popupWindow.setOutsideTouchable(true);

            TextView tvTitlePop = popupView.findViewById(R.id.tv_title_pop);
            popupView.findViewById(R.id.btn_close).setOnClickListener(this);
            popupWindow.setFocusable(true);
        }
        // Set on every show: a popup closed by the more button is reused for the price chosen since.
        TextView tvPopDes = popupView.findViewById(R.id.tv_des_pop);
        tvPopDes.setText("简介：" + des);

        // Screen height in pixels feeds the popup height computed in showAsDropDown.
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        int[] location = new int[2];
        rlDes.getLocationOnScreen(location);

        showAsDropDown(outMetrics.heightPixels, popupWindow, rlDes, location[0] + rlDes.getWidth(), location[1]);

        popupWindow.showAtLocation(rlDes, Gravity.BOTTOM, 0, 0);
    }

    /**
     * From API 24 (Build.VERSION_CODES.N) on, the height is set to the room from the anchor's
     * visible bottom to the screen bottom plus the status bar height before dropping down at the
     * offsets. For example, 1920 − 800 + 60 gives 1180. Older versions use the default drop-down
     * position under the anchor.
     */
    public void showAsDropDown(int mainHeight, PopupWindow window, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0专用适配方案
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = mainHeight - visibleFrame.bottom + AppConstant.statusBarHeight;

            window.setHeight(height);
            window.showAsDropDown(anchor, xoff, yoff);
        } else {
            window.showAsDropDown(anchor);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Toggles the popup, but only when there is a description to show.
            case R.id.tv_more:
                if (!TextUtils.isEmpty(des)) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showDesPop();
                    }
                }

                break;
            // The reference is dropped as well, so the next tap on "more" rebuilds the popup.
            case R.id.btn_close:
                popupWindow.dismiss();
                popupWindow = null;
                break;
        }
    }
}
