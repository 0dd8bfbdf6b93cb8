/*
 * Shows a full-screen, focusable episode picker popup with a back button. It holds a horizontal
 * strip, built by DetailIntervalAdapter from the program count, and a vertical program list built
 * by DetailVerSelectionAdapter. The constructor stores the list and the listener, looks up the
 * views and calls initUI, which wires the back button and both RecyclerViews. Selecting an episode
 * goes from the adapter directly to the ClickSelectionListener. The popup closes itself on its
 * back button, not on a selection.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.DetailIntervalAdapter;
import cn.melsaza.dalnotra.caiq.adapter.DetailVerSelectionAdapter;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.listener.ClickSelectionListener;
import cn.melsaza.dalnotra.caiq.widget.manager.CenterLayoutManager;

import java.util.List;

/**
 * 小屏 竖排选集
 */
public class DetailVerSelectionPopupWindow extends PopupWindow implements View.OnClickListener {
    private final String TAG = "DetailSelectionPopupWindow";
    private Context mContext;
    private RecyclerView recyclerViewInterval, recyclerViewSelection;
    private ClickSelectionListener listener;
    private List<DetailData.ProgramListBean> programList;
    private DetailIntervalAdapter intervalAdapter;
    private DetailVerSelectionAdapter selectionAdapter;
    private CenterLayoutManager selectionManager;
    private ImageView btnVerSelectionBack;


    public DetailVerSelectionPopupWindow(Context context, List<DetailData.ProgramListBean> programLists, ClickSelectionListener clickSelectionListener) {
        super(context);
        mContext = context;
        programList = programLists;
        listener = clickSelectionListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_detail_ver_selection, null);
        setContentView(view);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is focusable so it receives the back key. With the transparent background set
        // below, the back key dismisses it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerViewInterval = view.findViewById(R.id.recyclerView_interval);
        recyclerViewSelection = view.findViewById(R.id.recyclerView_selection);
        btnVerSelectionBack = view.findViewById(R.id.btn_ver_selection_back);
        initUI();
    }

    /**
     * Relies on the view fields set in the constructor and on a non-null programList, whose size
     * sets how many items the strip shows.
     */
    private void initUI() {
        btnVerSelectionBack.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewInterval.setLayoutManager(layoutManager);
        intervalAdapter = new DetailIntervalAdapter(mContext, programList.size());
        recyclerViewInterval.setItemAnimator(null);
        recyclerViewInterval.setAdapter(intervalAdapter);

        // CenterLayoutManager drives the program list, so updateCurrentPlayPosition can scroll it
        // through selectionManager.
        selectionManager = new CenterLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewSelection.setLayoutManager(selectionManager);
        recyclerViewSelection.setItemAnimator(null);
        selectionAdapter = new DetailVerSelectionAdapter(programList, listener);
        recyclerViewSelection.setAdapter(selectionAdapter);
    }

    /**
     * 更新正在播放
     *
     * @param currentPlayPosition
     */
    public void updateCurrentPlayPosition(int currentPlayPosition) {
        // Marks the playing index in both the strip and the list, then scrolls the list to it. The
        // index should fall within programList.
        intervalAdapter.updateCurrentPlayPosition(currentPlayPosition);
        selectionAdapter.updateCurrentPlayPosition(currentPlayPosition);
        selectionManager.scrollToPosition(currentPlayPosition);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so the id check only guards
        // against other views.
        if (view.getId() == R.id.btn_ver_selection_back) {
            dismiss();
        }

    }
}
