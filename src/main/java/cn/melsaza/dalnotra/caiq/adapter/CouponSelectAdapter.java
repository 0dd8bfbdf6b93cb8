/*
 * Shows a list of coupons in a RecyclerView, one row per CouponData.DataBean, with its amount,
 * usage threshold, type text and valid date range. onBindViewHolder fills each row from the held
 * list and stores the row position as the item view's tag. The holder's click handler reads that
 * tag back and passes it to the ClickOverAllListener set through setOverAllClickListener.
 * updateDatas replaces the rows and redraws the whole list, and a null list makes the adapter
 * report zero items.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CouponSelectAdapter extends RecyclerView.Adapter<CouponSelectAdapter.CouponSelectHolder> {

    /**
     * Read when a click happens, so it can be set or replaced after holders exist; clicks are
     * ignored while it is null.
     */
    private ClickOverAllListener mOverAllClickListener;
    private List<CouponData.DataBean> couponList;

    public void setOverAllClickListener(ClickOverAllListener mOverAllClickListener) {
        this.mOverAllClickListener = mOverAllClickListener;
    }

    public CouponSelectAdapter(List<CouponData.DataBean> couponList) {
        this.couponList = couponList;
    }

    @NonNull
    @Override
    public CouponSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon,parent,false);
        return new CouponSelectHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponSelectHolder holder, int position) {
        // The click handler parses this tag back into the position it reports.
        holder.itemView.setTag(position);
        CouponData.DataBean dataBean = couponList.get(position);
        // Integer division drops the remainder before formatting, e.g. 1050 becomes "10元".
        holder.tvPrice.setText(dataBean.getDenomination() / 100 + "元");

        // Coupons whose type contains 无门槛 hide the threshold line; INVISIBLE keeps the line's
        // space, so the row layout does not shift.
        if (dataBean.getType().contains("无门槛")) {
            holder.tvMy.setVisibility(View.INVISIBLE);
        } else {
            holder.tvMy.setVisibility(View.VISIBLE);
            // Float division keeps the fraction here, e.g. 1050 becomes "满10.5元可用".
            holder.tvMy.setText("满" + dataBean.getMonetaryLimits() / 100f + "元可用");
        }

        holder.tvType.setText(dataBean.getType());

        // Both timestamps are reformatted from date-time text to date-only text, so the row shows
        // just the day range.
        String start = DateUtils.timeStrToTimeStr(dataBean.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
        String end = DateUtils.timeStrToTimeStr(dataBean.getEndTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        holder.tvTime.setText("限" + start + "至" + end + "日期内使用");


    }

    @Override
    public int getItemCount() {
        return couponList != null ? couponList.size() : 0;
    }

    /**
     * A non-null list has its elements added into the held list, which is created on first need; a
     * null list replaces the held one, and getItemCount then returns 0. In both cases every row is
     * redrawn.
     */
    public void updateDatas(List<CouponData.DataBean> couponList) {
        if (couponList != null) {
            if (this.couponList == null) {
                this.couponList = new ArrayList<>();
            }
            this.couponList.clear();
            this.couponList.addAll(couponList);
        } else {
            this.couponList = couponList;
        }
        notifyDataSetChanged();
    }

    class CouponSelectHolder extends RecyclerView.ViewHolder{
        private TextView tvPrice;
        private TextView tvType;
        private TextView tvMy;
        private TextView tvTime;
        public CouponSelectHolder(@NonNull View view) {
            super(view);
            tvPrice = view.findViewById(R.id.tv_price);
            tvType = view.findViewById(R.id.tv_type);
            tvMy = view.findViewById(R.id.tv_my);
            tvTime = view.findViewById(R.id.tv_time);

            // The listener gets two empty strings and the position taken from the tag set at bind
            // time.
            view.setOnClickListener(v->{
                if (outerAdapter().mOverAllClickListener != null){
                    int tag=Integer.parseInt(view.getTag().toString());
                    outerAdapter().mOverAllClickListener.clickItem("","",tag);
                }
            });
        }

        /**
         * Gives the lambda the enclosing adapter, so it reads the listener field as it stands when
         * the click happens.
         */
        private CouponSelectAdapter outerAdapter(){
            return CouponSelectAdapter.this;
        }
    }
}
