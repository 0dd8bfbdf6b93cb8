/*
 * Popup listing two fixed choices: header types when type is 0, invoice kinds otherwise. It shows
 * them through InvoiceSelectAdapter. When the adapter reports a tapped position, the popup reads
 * the name and id from its own listData. It passes them with type to the ClickInvoiceTypeListener
 * and then dismisses. The back button and the background dismiss the popup, with repeated taps
 * filtered by DoubleClickUtil. The listener must be set before an item can be tapped.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.InvoiceSelectAdapter;
import cn.melsaza.dalnotra.caiq.entity.InvoiceTypeData;
import cn.melsaza.dalnotra.caiq.listener.ClickInvoiceTypeListener;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票类型选择
 */
public class InvoiceSelectTypePopupWindow extends PopupWindow implements View.OnClickListener, ClickOverAllListener {
    private String TAG = "CouponSelectPopupWindow";
    private RecyclerView recyclerView;
    private Context mContext;
    private RelativeLayout rlBg;
    private ImageView btnBack;
    private InvoiceSelectAdapter invoiceSelectAdapter;
    private List<InvoiceTypeData> listData;
    private ClickInvoiceTypeListener clickInvoiceTypeListener;
    private TextView tvTitle;
    /**
     * Also passed back in every item callback, so one listener serving both kinds of popup can
     * tell them apart.
     */
    private int type;// 0==>抬头类型；1==>发票类型
    private int id;

    /**
     * id is handed unchanged to every adapter the popup creates.
     */
    public InvoiceSelectTypePopupWindow(Context context, int type, int id) {
        mContext = context;
        this.type = type;
        this.id = id;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popupwindow_invoice_type_select, null, false);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        rlBg = (RelativeLayout) popupView.findViewById(R.id.rl_bg);
        btnBack = (ImageView) popupView.findViewById(R.id.btn_back);
        recyclerView = (RecyclerView) popupView.findViewById(R.id.recycleView);
        tvTitle = (TextView) popupView.findViewById(R.id.tv_title);
        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new BitmapDrawable());
        rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.color37));
        btnBack.setOnClickListener(this);
        rlBg.setOnClickListener(this);
        // The list is filled in the constructor, so the popup has its rows before it is first
        // shown.
        updateDeviceList(type);
    }

    public void setOverAllClickListener(ClickInvoiceTypeListener onClickListener) {
        clickInvoiceTypeListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // A tap that DoubleClickUtil reports as a double click is dropped, so a quick repeated tap
        // does not run dismiss again.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.rl_bg:
                dismiss();
                break;
        }
    }

    /**
     * Type 0 lists header types (单位 with id 1, 个人 with id 0). Any other type lists the two invoice
     * kinds with ids 0 and 1. The layout manager is set up only on the first call; later calls
     * give the list a new adapter.
     */
    public void updateDeviceList(int type) {
        // listData is rebuilt on every call, and clickItem indexes into it, so positions always
        // refer to the most recently built rows.
        listData = new ArrayList<>();
        if (type == 0) {
            tvTitle.setText("抬头类型选择");
            InvoiceTypeData invoiceTypeData1 = new InvoiceTypeData("单位", 1);
            InvoiceTypeData invoiceTypeData2 = new InvoiceTypeData("个人", 0);
            listData.add(invoiceTypeData1);
            listData.add(invoiceTypeData2);
        } else {
            tvTitle.setText("发票类型选择");
            InvoiceTypeData invoiceTypeData1 = new InvoiceTypeData("纸质普通发票", 0);
            InvoiceTypeData invoiceTypeData2 = new InvoiceTypeData("纸质增值税专用发票", 1);
            listData.add(invoiceTypeData1);
            listData.add(invoiceTypeData2);
        }

        if (invoiceSelectAdapter == null) {
            invoiceSelectAdapter = new InvoiceSelectAdapter(listData, id);
            invoiceSelectAdapter.setOverAllClickListener(this);
            // Vertical scrolling is turned off, so the rows cannot be scrolled.
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(invoiceSelectAdapter);
        } else {
            invoiceSelectAdapter = new InvoiceSelectAdapter(listData, id);
            invoiceSelectAdapter.setOverAllClickListener(this);
            recyclerView.setAdapter(invoiceSelectAdapter);
        }
    }

    @Override
    public void clickItem(String id, String name, int pos) {
        // The adapter's id and name are not used; the position selects from listData. For example,
        // type 0 and pos 1 report ("个人", 0, 0). This throws if setOverAllClickListener was never
        // called.
        clickInvoiceTypeListener.clickItem(listData.get(pos).getName(), listData.get(pos).getId(), type);
        dismiss();
    }
}
