/*
 * Full-screen popup that shows navigation entries in a three-column grid through
 * MainNavPopAdapter. The selected index lives both here and in the adapter. updatePosition
 * forwards a new index to the adapter only when it differs from the stored one. Item taps go
 * straight from the adapter to the listener passed in. The close button dismisses the popup.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.MainNavPopAdapter;
import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.listener.ClickNavPopListener;

import java.util.List;

/**
 * 首页导航
 */
public class HomeNavPopupWindow extends PopupWindow {
    private ImageView btnClose;
    private RecyclerView recyclerViewNav;
    private MainNavPopAdapter navPopAdapter;
    /**
     * Mirrors the index the adapter highlights; it exists so repeated updates with the same value
     * can be skipped.
     */
    private int currentPosition = 0;

    /**
     * @param context           上下文对象
     * @param data              导航列表
     * @param currentNavPostion 当前导航索引
     * @param itemListener      点击item 回调
     */
    public HomeNavPopupWindow(Context context, List<HomeNavigationData.NavigationItemBean> data, int currentNavPostion, ClickNavPopListener itemListener) {
        super(context);
        this.currentPosition = currentNavPostion;
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_main_nav, null);
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        // The background drawable is fully transparent (alpha 0), so only the inflated layout's
        // own colours are visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));

        recyclerViewNav = (RecyclerView) view.findViewById(R.id.recyclerView_nav);
        btnClose = (ImageView) view.findViewById(R.id.btn_close);
        GridLayoutManager manager = new GridLayoutManager(context, 3);
        // Removing the item animator lets highlight changes redraw at once, without RecyclerView's
        // change animation.
        recyclerViewNav.setItemAnimator(null);
        recyclerViewNav.setLayoutManager(manager);
        navPopAdapter = new MainNavPopAdapter(data, currentNavPostion, itemListener);
        recyclerViewNav.setAdapter(navPopAdapter);
        btnClose.setOnClickListener(v -> dismiss());
    }

    /**
     * 更新选中位置
     */
    public void updatePosition(int currentPosition) {
        // For example, with 2 stored, a call with 2 does nothing, while a call with 4 stores 4 and
        // tells the adapter.
        if (this.currentPosition != currentPosition) {
            this.currentPosition = currentPosition;
            navPopAdapter.updatePosition(this.currentPosition);
        }
    }
}
