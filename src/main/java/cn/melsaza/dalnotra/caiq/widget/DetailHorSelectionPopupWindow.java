/*
 * Shows an episode picker popup that takes two thirds of the given width and the full height. It
 * holds a horizontal strip driven by DetailHorIntervalAdapter and a vertical program list driven
 * by DetailHorSelectionAdapter. The constructor stores the program list and the click listener,
 * and initUI then builds both lists. Episode clicks go from the selection adapter straight to the
 * supplied ClickSelectionListener, and this class does not dismiss itself on a selection.
 * updateCurrentPlayPosition keeps both adapters and the list scroll in step with the playing
 * episode.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.DetailHorIntervalAdapter;
import cn.melsaza.dalnotra.caiq.adapter.DetailHorSelectionAdapter;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.listener.ClickSelectionListener;
import cn.melsaza.dalnotra.caiq.widget.manager.CenterLayoutManager;

import java.util.List;

public class DetailHorSelectionPopupWindow extends PopupWindow {
    private Context mContext;
    private List<DetailData.ProgramListBean> programList;
    private RecyclerView recyclerViewInterval, recyclerViewSelection;
    private DetailHorIntervalAdapter intervalAdapter;
    private DetailHorSelectionAdapter selectionAdapter;
    private CenterLayoutManager selectionManager;
    private ClickSelectionListener listener;

    public DetailHorSelectionPopupWindow(Context context, int width, List<DetailData.ProgramListBean> programLists, ClickSelectionListener clickSelectionListener) {
        super(context);
        mContext = context;
        programList = programLists;
        listener = clickSelectionListener;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_detail_hor_selection, null);
        setContentView(view);
        // Integer division runs first. A width of 1080 gives 360 * 2 = 720, and a width of 100
        // gives 33 * 2 = 66 rather than 66.67.
        setWidth(width / 3 * 2);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recyclerViewInterval = view.findViewById(R.id.recyclerView_interval);
        recyclerViewSelection = view.findViewById(R.id.recyclerView_selection);
        initUI();
    }

    /**
     * Must run after the RecyclerViews are looked up. programList must be non-null, because its
     * size is read here.
     */
    private void initUI() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewInterval.setLayoutManager(layoutManager);
        // The strip adapter receives only the program count, not the list itself.
        intervalAdapter = new DetailHorIntervalAdapter(mContext, programList.size());
        recyclerViewInterval.setItemAnimator(null);
        recyclerViewInterval.setAdapter(intervalAdapter);

        selectionManager = new CenterLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerViewSelection.setLayoutManager(selectionManager);
        recyclerViewSelection.setItemAnimator(null);
        selectionAdapter = new DetailHorSelectionAdapter(programList, listener);
        recyclerViewSelection.setAdapter(selectionAdapter);


    }

    /**
     * 更新正在播放
     *
     * @param currentPlayPosition
     */
    public void updateCurrentPlayPosition(int currentPlayPosition) {
        // Both adapters get the same index, and the vertical list scrolls so that item is in view.
        // Callers should pass an index that lies within the program list.
        intervalAdapter.updateCurrentPlayPosition(currentPlayPosition);
        selectionAdapter.updateCurrentPlayPosition(currentPlayPosition);
        selectionManager.scrollToPosition(currentPlayPosition);
    }

}
