/*
 * Shows a full-screen popup with a two-item wheel for picking a sex value and reports the choice
 * through OnDateClickListener. The constructor builds the items and selects the one equal to the
 * string passed in. A change listener keeps strSex in step with the wheel and calls
 * setTextviewSize, which enlarges the current item's text and shrinks the rest. In onClick, the
 * confirm button hands strSex to the listener, while the cancel button and the outer area close
 * the popup.
 */
package cn.melsaza.dalnotra.caiq.entity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.widget.timeselect.AbstractWheelTextAdapter;
import cn.melsaza.dalnotra.caiq.widget.timeselect.OnWheelChangedListener;
import cn.melsaza.dalnotra.caiq.widget.timeselect.OnWheelScrollListener;
import cn.melsaza.dalnotra.caiq.widget.timeselect.WheelView;

import java.util.ArrayList;

public class SexSelectData extends PopupWindow implements View.OnClickListener{

    private Context context;
    private View lySelectDate;
    private View lySelectDateChild;
    private WheelView wvSex;
    private TextView btnSure;
    private TextView btnCancel;
    private DateTextAdapter sexAdapter;
    private String[] mSexDatas;
    /**
     * Text sizes handed to the adapter. setTextviewSize uses the literal values 14 and 12, so
     * changing only these fields leaves that method's sizes as they were.
     */
    private int maxSize = 14;
    private int minSize = 12;

    /**
     * The current selection. The constructor sets it to an item of mSexDatas, and the wheel's
     * change listener updates it.
     */
    private String strSex;

    private OnDateClickListener onDateClickListener;




    public SexSelectData(final Context context, String strSex) {
        super(context);

        this.strSex = strSex;
        this.context = context;

        View v = View.inflate(context, R.layout.popupwindow_select_sex_layout, null);
        wvSex = (WheelView) v.findViewById(R.id.wv_sex_minute);
        lySelectDate = v.findViewById(R.id.select_date);
        lySelectDate.setOnClickListener(this);
        lySelectDateChild = v.findViewById(R.id.select_date_child);
        btnSure = (TextView) v.findViewById(R.id.btn_myinfo_sure);
        btnCancel = (TextView) v.findViewById(R.id.btn_myinfo_cancel);

        this.setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);

        // The inner panel gets a listener that has no branch in onClick. Taps on the panel are
        // therefore consumed there and never reach lySelectDate, whose click would dismiss the
        // popup.
        lySelectDateChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        initDatas();
        // Stays 0 when strSex matches no item, including when it is null, because equals on a
        // non-null item returns false for null. For example, an unknown string selects
        // mSexDatas[0].
        int selectedIndex = 0;
        for (int i = 0; i < mSexDatas.length; i++) {
            if (mSexDatas[i].equals(strSex)) {
                selectedIndex = i;
            }
        }
        // Replaces the caller's value with the chosen item, so confirming without scrolling
        // reports a real item rather than unmatched input.
        this.strSex = mSexDatas[selectedIndex];
        sexAdapter = new DateTextAdapter(context, mSexDatas, selectedIndex, maxSize, minSize);
        wvSex.setVisibleItems(3);
        wvSex.setViewAdapter(sexAdapter);
        wvSex.setCurrentItem(selectedIndex);

        wvSex.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads the item at the wheel's current position rather than using newValue. That
                // text becomes strSex, which the confirm button reports.
                String currentText = (String) sexAdapter.getItemText(wheel.getCurrentItem());
                SexSelectData.this.strSex = currentText;
                setTextviewSize(currentText, sexAdapter);
            }
        });

        wvSex.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Applies the sizes again for the current item once scrolling stops, making the
                // same call as the change listener.
                String currentText = (String) sexAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, sexAdapter);
            }
        });

    }

    private void initDatas() {
        mSexDatas = new String[2];
        mSexDatas[0] = "男";
        mSexDatas[1] = "女";
    }

    /**
     * Walks the item views the adapter returns and sizes each one by its text: the view whose text
     * equals curriteItenText gets 14, and every other view gets 12. Because matching is by text,
     * two items with the same label would both be enlarged.
     */
    public void setTextviewSize(String curriteItenText, DateTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItenText.equals(currentText)) {
                textvew.setTextSize(14);
            } else {
                textvew.setTextSize(12);
            }
        }
    }


    public void setDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    @Override
    public void onClick(View v) {
        // A click that DoubleClickUtil judges too quick is dropped before any branch runs, and
        // that includes cancel.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v == btnSure) {
            // The confirm branch does not dismiss the popup, so closing it after a pick is left to
            // the listener.
            if (onDateClickListener != null) {
                onDateClickListener.onClick(strSex);
            }
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == lySelectDate) {
            dismiss();
        }
    }

    public interface OnDateClickListener {
        /**
         * Receives the selected sex string, whatever the parameter name says.
         */
        void onClick(String time);
    }



    private class DateTextAdapter extends AbstractWheelTextAdapter {
        String[] list;

        /**
         * currentItem, maxsize and minsize go to the superclass unchanged. setItemTextResource
         * names the view in item_date that shows each item's text.
         */
        protected DateTextAdapter(Context context, String[] list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_date, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            return view;
        }

        @Override
        public int getItemsCount() {
            return list.length;
        }

        /**
         * Indexes list directly, so an index outside 0 to length-1 throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override
        protected CharSequence getItemText(int index) {
            return list[index];
        }
    }
}
