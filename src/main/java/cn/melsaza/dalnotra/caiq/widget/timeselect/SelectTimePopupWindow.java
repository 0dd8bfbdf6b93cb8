/*
 * Builds a full-screen date picker from five WheelViews, each fed by a NumberTextAdapter that maps
 * a zero-based row to a number with a unit. The constructor turns the start date into row indices,
 * and onClick turns rows back into values using the same offsets. Changes to year or month rebuild
 * the day adapter through updateDays. Each wheel resizes its text on every change and at the end
 * of each scroll. Hour and minute wheels are always built and only hidden, so their rows are
 * reported even when showTime is false.
 */
package cn.melsaza.dalnotra.caiq.widget.timeselect;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

/**
 * Full-screen popup with year, month and day wheels (plus hour and minute when showTime is set),
 * starting on the given date. Confirm reports the date through OnDateClickListener and closes;
 * cancel and a tap on the dimmed area close. The day wheel follows the length of the chosen month.
 */
public class SelectTimePopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * The earliest year offered, unless the start date is earlier.
     */
    private static final int MIN_YEAR = 1900;

    private Context context;
    private View lySelectTime;
    private View lySelectTimeChild;
    private WheelView wvYear, wvMonth, wvDay, wvHour, wvMinute;
    private TextView btnSure, btnCancel;
    /**
     * updateDays replaces dayAdapter; getAdapter reads these fields, so it always returns the
     * current one.
     */
    private NumberTextAdapter yearAdapter, monthAdapter, dayAdapter, hourAdapter, minuteAdapter;
    /**
     * Text sizes in sp for the current row and for the other rows, passed to every adapter.
     */
    private int maxSize = 14;
    private int minSize = 12;
    /**
     * The year shown in row 0 of the year wheel; each year row is an offset from it.
     */
    private int minYear;

    private OnDateClickListener onDateClickListener;

    public SelectTimePopupWindow(Context context, boolean showTime, Calendar calendar) {
        super(context);
        this.context = context;
        Calendar now = Calendar.getInstance();
        // A null calendar starts the picker on today.
        if (calendar == null) {
            calendar = now;
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar months run 0-11, so this value is 1-12.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // The year range always includes both the start year and the current year, e.g. a start
        // year of 1880 moves row 0 to 1880.
        minYear = Math.min(MIN_YEAR, year);
        int maxYear = Math.max(now.get(Calendar.YEAR), year);

        View v = View.inflate(context, R.layout.popupwindow_select_time, null);
        lySelectTime = v.findViewById(R.id.select_time_bg);
        lySelectTimeChild = v.findViewById(R.id.select_time_child);
        wvYear = (WheelView) v.findViewById(R.id.wv_select_year);
        wvMonth = (WheelView) v.findViewById(R.id.wv_select_month);
        wvDay = (WheelView) v.findViewById(R.id.wv_select_day);
        wvHour = (WheelView) v.findViewById(R.id.wv_select_hour);
        wvMinute = (WheelView) v.findViewById(R.id.wv_select_minute);
        btnSure = (TextView) v.findViewById(R.id.btn_select_time_sure);
        btnCancel = (TextView) v.findViewById(R.id.btn_select_time_cancel);

        this.setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A focusable popup takes input focus, so the Back key can close it.
        this.setFocusable(true);
        // Dims everything behind the popup, as SexSelectData does.
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // The inner container takes its own clicks so that they do not reach the dimmed area.
        lySelectTime.setOnClickListener(this);
        lySelectTimeChild.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // Each current row matches the wheel's start position, so the start values are built at
        // maxSize, e.g. 1990 with minYear 1900 is row 90, May is row 4 and day 15 is row 14.
        yearAdapter = new NumberTextAdapter(context, minYear, maxYear, "年", year - minYear, maxSize, minSize);
        monthAdapter = new NumberTextAdapter(context, 1, 12, "月", month - 1, maxSize, minSize);
        // The day count comes from the start month, e.g. February 2024 gives 29 rows.
        dayAdapter = new NumberTextAdapter(context, 1, getDays(year, month), "日", day - 1, maxSize, minSize);
        hourAdapter = new NumberTextAdapter(context, 0, 23, "时", hour, maxSize, minSize);
        minuteAdapter = new NumberTextAdapter(context, 0, 59, "分", minute, maxSize, minSize);

        initWheel(wvYear, yearAdapter, year - minYear);
        initWheel(wvMonth, monthAdapter, month - 1);
        initWheel(wvDay, dayAdapter, day - 1);
        initWheel(wvHour, hourAdapter, hour);
        initWheel(wvMinute, minuteAdapter, minute);
        // Hidden wheels still keep their rows, which onClick reports.
        if (!showTime) {
            wvHour.setVisibility(View.GONE);
            wvMinute.setVisibility(View.GONE);
        }

        // Only year and month can change the length of the month; the other wheels need no day
        // update.
        OnWheelChangedListener dateChangedListener = (wheel, oldValue, newValue) -> updateDays();
        wvYear.addChangingListener(dateChangedListener);
        wvMonth.addChangingListener(dateChangedListener);
    }

    private void initWheel(WheelView wheel, NumberTextAdapter adapter, int current) {
        // Five rows are visible.
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
        // Sizes are applied on each change during a scroll and once more when the scroll ends.
        wheel.addChangingListener((w, oldValue, newValue) -> setTextviewSize(w));
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                setTextviewSize(wheel);
            }
        });
    }

    /**
     * Wheels are matched by identity, and any wheel not listed gets the minute adapter.
     */
    private NumberTextAdapter getAdapter(WheelView wheel) {
        if (wheel == wvYear) {
            return yearAdapter;
        } else if (wheel == wvMonth) {
            return monthAdapter;
        } else if (wheel == wvDay) {
            return dayAdapter;
        } else if (wheel == wvHour) {
            return hourAdapter;
        }
        return minuteAdapter;
    }

    /**
     * The current row of the wheel gets maxSize, the other rows minSize.
     */
    private void setTextviewSize(WheelView wheel) {
        NumberTextAdapter adapter = getAdapter(wheel);
        // The stored TextViews have no row index, so the current row is found by its text; the
        // numbers in one adapter are unique, so only the current row gets maxSize.
        String currentText = adapter.getItemText(wheel.getCurrentItem()).toString();
        ArrayList<View> arrayList = adapter.getTestViews();
        for (int i = 0; i < arrayList.size(); i++) {
            TextView textView = (TextView) arrayList.get(i);
            textView.setTextSize(currentText.equals(textView.getText().toString()) ? maxSize : minSize);
        }
    }

    /**
     * Gives the day wheel as many days as the chosen month has; the day is kept if the month has
     * it, else the last day is taken.
     */
    private void updateDays() {
        int year = minYear + wvYear.getCurrentItem();
        int month = wvMonth.getCurrentItem() + 1;
        int days = getDays(year, month);
        // If the length is unchanged there is nothing to do, e.g. January to March, which both
        // have 31 days.
        if (days == dayAdapter.getItemsCount()) {
            return;
        }
        // The day row is clamped, e.g. March 31 (row 30) moved to February 2023 becomes row 27,
        // day 28.
        int day = Math.min(wvDay.getCurrentItem(), days - 1);
        // A new adapter is built with the clamped row as its current row, so that row starts at
        // maxSize; the new adapter starts with an empty TextView list.
        dayAdapter = new NumberTextAdapter(context, 1, days, "日", day, maxSize, minSize);
        wvDay.setViewAdapter(dayAdapter);
        wvDay.setCurrentItem(day);
    }

    private static int getDays(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time fields, and day 1 is valid in every month, so the set never
        // rolls into the next month.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // The result is 28 to 31 with leap years counted, e.g. February 2000 gives 29 and February
        // 1900 gives 28.
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public void setDateClickListener(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
    }

    @Override
    public void onClick(View v) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v == btnSure) {
            // The popup is dismissed first; the wheels keep their rows, so the values read
            // afterwards are still correct.
            dismiss();
            if (onDateClickListener != null) {
                // Rows are turned into values: year plus minYear, month and day plus one, hour and
                // minute as they are, e.g. rows 90, 4, 14 give "1990", "05", "15".
                onDateClickListener.onClick(String.valueOf(minYear + wvYear.getCurrentItem()),
                        twoDigits(wvMonth.getCurrentItem() + 1),
                        twoDigits(wvDay.getCurrentItem() + 1),
                        twoDigits(wvHour.getCurrentItem()),
                        twoDigits(wvMinute.getCurrentItem()));
            }
        } else if (v == btnCancel || v == lySelectTime) {
            // lySelectTime is the dimmed area; clicks on the inner container match no branch and
            // change nothing.
            dismiss();
        }
    }

    private static String twoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device locale is.
        return String.format(Locale.US, "%02d", value);
    }

    public interface OnDateClickListener {
        /**
         * The chosen date: year (e.g. "1990"), month 01-12, day 01-31, hour 00-23, minute 00-59.
         */
        void onClick(String year, String month, String day, String hour, String minute);
    }

    /**
     * Rows min..max, shown as the number followed by unit (e.g. "3月").
     */
    private static class NumberTextAdapter extends AbstractWheelTextAdapter {

        private int min;
        private int max;
        private String unit;

        NumberTextAdapter(Context context, int min, int max, String unit, int currentItem, int maxsize, int minsize) {
            // The base class gets 0 here and the real id is set just below, so getItem looks for
            // tempValue inside item_date.
            super(context, R.layout.item_date, 0, currentItem, maxsize, minsize);
            this.min = min;
            this.max = max;
            this.unit = unit;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public int getItemsCount() {
            // Both ends are included, e.g. 1..12 gives 12 rows.
            return max - min + 1;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Row 0 is min, e.g. min 1900 at index 90 gives "1990年".
            return (min + index) + unit;
        }
    }
}
