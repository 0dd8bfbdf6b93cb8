/*
 * Shows a selectable list of pricing options, each with its policy name, discounted price, a
 * duration unit and, for discounted options, the struck-through original price. One row at a time
 * is highlighted, tracked by currPosition; a click moves the highlight, redraws all rows and
 * reports the position to a ClickOverAllListener. The row position travels from binding to the
 * click handler through the item view's tag.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import java.util.List;

public class OrderPriceAdapter extends RecyclerView.Adapter<OrderPriceAdapter.SelectPackageHolder> {
    private Context context;
    private List<OrderPricesData.PackagePriceListBean.PricingListBean> mPricingList;
    //点击事件回调
    private ClickOverAllListener mOverAllClickListener;

    /**
     * Clicks, and with them selection changes, are ignored until a listener is set.
     */
    public void setmOverAllClickListener(ClickOverAllListener clickItemCibnListener){
        this.mOverAllClickListener = clickItemCibnListener;
    }


    /**
     * The list is kept by reference; getItemCount treats null as empty.
     */
    public OrderPriceAdapter(Context mContext, List<OrderPricesData.PackagePriceListBean.PricingListBean> listBeans){
        this.context = mContext;
        this.mPricingList = listBeans;
    }

    //当前位置
    private int currPosition = 0;

    @NonNull
    @Override
    public SelectPackageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View iconTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_price, parent, false );
        return new SelectPackageHolder(iconTitleView);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectPackageHolder holder, int position) {
        // The click listener is set once per holder, so it reads the current position from this
        // tag.
        holder.itemView.setTag(position);
        // The selected row gets the highlighted background; every other row is reset, since
        // holders are recycled.
        if(currPosition == position){
            holder.rlBg.setBackgroundResource(R.drawable.bg_btn_radius4_color61);
        }else {
            holder.rlBg.setBackgroundResource(R.drawable.bg_btn_radius4_color2);
        }
        // Only the last row gets the extra 16dp bottom margin; any other row restores the margin
        // captured at creation, because a recycled holder may have been the last row before.
        if(position == mPricingList.size()-1){
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            marginLayoutParams.bottomMargin = ScreenUtil.dip2px(context,16.0F);
            holder.itemView.setLayoutParams(marginLayoutParams);
        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            marginLayoutParams.bottomMargin = holder.defaultBottomMargin;
            holder.itemView.setLayoutParams(marginLayoutParams);
        }
        OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean = mPricingList.get(position);
        String unit = "";
        // chargeType2 picks the unit suffix: type 1 with duration 30 gives "/30天"; a type outside
        // 0..5 leaves the suffix empty.
        int chargeType2 = pricingListBean.getChargeType2();
        int time = pricingListBean.getDuration();
        //0：按小时；1：按天；2：按月；3：按周；4：按季；5：按年
        if(chargeType2 == 0){
            unit = "/" + time + "小时";
        } else if(chargeType2 == 1){
            unit = "/" + time + "天";
        } else if(chargeType2 == 2){
            unit = "/" + time + "月";
        } else if(chargeType2 == 3){
            unit = "/" + time + "周";
        } else if(chargeType2 == 4){
            unit = "/" + time + "季";
        } else if(chargeType2 == 5){
            unit = "/" + time + "年";
        }
        holder.tvTitle.setText(pricingListBean.getPolicyName());
        // Prices are in hundredths, divided as doubles: 2990 gives "29.9".
        String textNormal = (double)pricingListBean.getPrice() / 100 + "";
        String discount = (double)pricingListBean.getDiscountPrice() / 100 + "";
        holder.tvPrice.setText(discount);
        holder.tvTime.setText(unit);
        // The strike-through flag is set on every bind, whether or not the original price is
        // shown.
        holder.tvStartPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        if(pricingListBean.getIsDiscount() == 1){ //是折扣
            holder.tvStartPrice.setText("原价" + textNormal + "元" + unit);
            holder.tvStartPrice.setVisibility(View.VISIBLE);
        } else {
            holder.tvStartPrice.setVisibility(View.GONE);
        }
        // The first row requests focus each time it is bound.
        if(position == 0){
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return mPricingList != null ? mPricingList.size() : 0;
    }

    class SelectPackageHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout rlBg;
        private TextView tvTitle, tvPrice, tvTime, tvStartPrice;
        private int defaultBottomMargin;

        public SelectPackageHolder(@NonNull View itemView) {
            super(itemView);
            // Reads the margin from the layout params set by inflating with the parent;
            // RecyclerView's layout params are MarginLayoutParams, so the cast holds.
            defaultBottomMargin = ((ViewGroup.MarginLayoutParams) itemView.getLayoutParams()).bottomMargin;
            rlBg = itemView.findViewById(R.id.rl_bg);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStartPrice = itemView.findViewById(R.id.tv_start_price);
            //item点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOverAllClickListener != null){
                        // Reads the position from the tag, redraws every row so both the old and
                        // the new highlight update, then passes empty strings and the position to
                        // the listener.
                        int position = Integer.parseInt(itemView.getTag().toString());
                        currPosition = position;
                        notifyDataSetChanged();
                        mOverAllClickListener.clickItem("","",position);
                    }
                }
            });
        }
    }
}
