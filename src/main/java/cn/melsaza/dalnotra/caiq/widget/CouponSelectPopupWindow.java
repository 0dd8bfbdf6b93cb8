/*
 * Shows a full-width, content-height popup that lists coupons in a RecyclerView and reports which
 * one the user picks. The constructor inflates the layout, makes both the back button and the
 * tinted backdrop dismiss the popup, and passes the first list through updateDeviceList, so the
 * adapter exists by the time construction ends. The adapter calls clickItem on this popup.
 * clickItem forwards the position to the listener set through setOverAllClickListener and then
 * closes the popup.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.CouponSelectAdapter;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

import java.util.List;

public class CouponSelectPopupWindow extends PopupWindow implements View.OnClickListener, ClickOverAllListener {
    private final String TAG = CouponSelectPopupWindow.class.getSimpleName();
    private Context mContext;
    private RelativeLayout rlBg;
    private ImageView btnBack;
    private RecyclerView recyclerView;
    private CouponSelectAdapter couponSelectAdapter;
    /**
     * Must be set before any item is clicked, because clickItem calls it directly.
     */
    private ClickOverAllListener mOverAllClickListener;

    public CouponSelectPopupWindow(Context context, List<CouponData.DataBean> dataBeans) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View couponSelectPopup = inflater.inflate(R.layout.popupwindow_coupon_select, null);
        setContentView(couponSelectPopup);
        // 设置popupWindow的宽度
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置popupWindow的高度
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        rlBg = (RelativeLayout) couponSelectPopup.findViewById(R.id.rl_bg);
        btnBack = (ImageView) couponSelectPopup.findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) couponSelectPopup.findViewById(R.id.recycleView);

        // 设置popupWindow动画
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        // Outside touches are enabled, and the background drawable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.color37));
        btnBack.setOnClickListener(this);
        // Tapping the backdrop closes the popup, the same as the back button.
        rlBg.setOnClickListener(this);
        updateDeviceList(dataBeans);
    }

    public void setOverAllClickListener(ClickOverAllListener onClickListener) {
        this.mOverAllClickListener = onClickListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks that DoubleClickUtil reports as repeats are dropped before the id is checked.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_back || id == R.id.rl_bg) {
            dismiss();
        }
    }

    /**
     * The first call comes from the constructor and builds the adapter and the list setup. Every
     * later call only hands the new list to the existing adapter.
     */
    public void updateDeviceList(List<CouponData.DataBean> list) {
        if (couponSelectAdapter == null) {
            couponSelectAdapter = new CouponSelectAdapter(list);
            couponSelectAdapter.setOverAllClickListener(this);
            // Vertical scrolling is switched off on the list itself.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            // With no item animator, data updates redraw rows without change animations.
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(couponSelectAdapter);
        } else {
            couponSelectAdapter.updateDatas(list);
        }

    }

    @Override
    public void clickItem(String titleName, String titleNum, int position) {
        // Only the position is passed on. Both strings are sent empty, whatever the adapter
        // supplied.
        mOverAllClickListener.clickItem("", "", position);
        dismiss();
    }
}
