/*
 * Shows coupons with their face value, spending threshold, validity dates and an expiry badge, and
 * reports taps by position to a ClickOverAllListener. The server time passed to the constructor is
 * the fixed reference for every badge. setData swaps only the list and redraws all rows. Each bind
 * stores its position as the row's tag, and the single click handler created in the holder reads
 * that tag, so a click reports the position from the row's latest bind.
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
import cn.melsaza.dalnotra.caiq.utils.YkDateUtils;

import java.util.List;

//支持自定义设置点击RecyclerView的item
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

    private List<CouponData.DataBean>  couponList;
    /**
     * A time string in yyyy-MM-dd HH:mm:ss, compared against each coupon's end time in that same
     * format.
     */
    private String serverTime;

    public CouponAdapter(String serverTime,List<CouponData.DataBean> couponList ) {
        this.serverTime = serverTime;
        this.couponList = couponList;
    }

    private ClickOverAllListener mOverAllClickListener;

    public void setOverAllClickListener(ClickOverAllListener clickOverAllListener){
        this.mOverAllClickListener = clickOverAllListener;
    }

    @NonNull
    @Override
    public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);
        return new CouponViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        holder.itemView.setTag(position);

        CouponData.DataBean dataBean = couponList.get(position);

        int price = dataBean.getDenomination();
        // The denomination is in cents and is divided as an integer, so 1999 shows as " ¥19" with
        // the fraction dropped.
        holder.tvPrice.setText(" ¥" + price/100);
        // Coupons whose type mentions 无门槛 hide the threshold with INVISIBLE, which keeps its
        // space. Other coupons show the limit in yuan as a float, e.g. 5000 gives 满50.0元可用.
        if (dataBean.getType().contains("无门槛")){
            holder.tvMy.setVisibility(View.INVISIBLE);
        }else{
            holder.tvMy.setVisibility(View.VISIBLE);
            holder.tvMy.setText("满"+dataBean.getMonetaryLimits()/100f+"元可用");
        }
        holder.tvType.setText(dataBean.getType());
        String startTime = DateUtils.timeStrToTimeStr(dataBean.getStartTime(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        String endTime = dataBean.getEndTime();
        String endTimes = DateUtils.timeStrToTimeStr(endTime,"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
        holder.tvTime.setText("限"+startTime  + "至" + endTimes + "日期内使用");

        // The result is treated as the milliseconds left before the end time. The day thresholds
        // below are int products that stay within range (three days is 259200000).
        long overtime = YkDateUtils.calTimeDiffLong(serverTime,"yyyy-MM-dd HH:mm:ss",endTime,"yyyy-MM-dd HH:mm:ss");

        // More than three days hides the badge. More than two days, e.g. 50 hours, shows 3天后过期,
        // and more than one day shows 2天后过期. Anything above zero shows 即将过期, and zero or less
        // shows 已过期.
        if (overtime > 1000*60*60*24*3){
            holder.tvThreeDay.setVisibility(View.GONE);

        }else if (overtime > 1000*60*60*24*2){
            holder.tvThreeDay.setText("3天后过期");
            holder.tvThreeDay.setVisibility(View.VISIBLE);

        }else if (overtime > 1000*60*60*24*1){
            holder.tvThreeDay.setText("2天后过期");
            holder.tvThreeDay.setVisibility(View.VISIBLE);

        }else if (overtime > 0){
            holder.tvThreeDay.setText("即将过期");
            holder.tvThreeDay.setVisibility(View.VISIBLE);

        }else{
            holder.tvThreeDay.setText("已过期");
            holder.tvThreeDay.setVisibility(View.VISIBLE);
        }






    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return couponList!=null? couponList.size():0;
    }

    /**
     * Replaces the list reference and rebinds every row. serverTime stays the value given to the
     * constructor.
     */
    public void setData(List<CouponData.DataBean> couponList){
        this.couponList = couponList;
        notifyDataSetChanged();
    }

    class CouponViewHolder extends RecyclerView.ViewHolder {
        private TextView tvPrice, tvType, tvMy,tvTime,tvThreeDay;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvType = itemView.findViewById(R.id.tv_type);
            tvMy = itemView.findViewById(R.id.tv_my);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvThreeDay = itemView.findViewById(R.id.tv_three_day);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOverAllClickListener!=null){
                        int tag = Integer.parseInt(itemView.getTag().toString());
                        mOverAllClickListener.clickItem("","",tag);
                    }
                }
            });
        }
    }

}
