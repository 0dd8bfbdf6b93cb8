/*
 * Lists pricing policies as rows that show the charge unit as a card name and a validity period
 * derived from duration and unit. onBindViewHolder reads the policy at each position and writes
 * both texts. It then attaches a click handler that forwards the policy code and name to the
 * ClickRecommendListener, if one has been set by then. The caller's list is used as given, with
 * one view type and one layout for every row.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;

import java.util.List;

public class CardKeyPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VerificationData.AssetListBean.PolicyListData> listInfo;
    private Context mContext;
    private ClickRecommendListener mClickOverAllListener;


    public CardKeyPriceAdapter(Context context,List<VerificationData.AssetListBean.PolicyListData> listInfo) {
        this.listInfo = listInfo;
        this.mContext = context;
    }


    public void setmClickOverAllListener(ClickRecommendListener listener) {
        this.mClickOverAllListener = listener;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_key_price, parent, false);
        return new OrderHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        VerificationData.AssetListBean.PolicyListData data = listInfo.get(position);



        OrderHolder orderHolder = (OrderHolder) holder;
        // The unit string itself becomes the title, e.g. 月 gives 月卡.
        orderHolder.titleTv.setText(data.getChargeType2()+"卡");
        // The validity text depends on the charge unit. Day, week, month and year keep their own
        // unit, and "季" counts quarters, printed as three months each. Any other unit leaves tvTime
        // untouched, so a recycled row keeps the previous row's text.
        if ("天".equals(data.getChargeType2())){
            orderHolder.tvTime.setText("使用有效期"+data.getDuration()+"天");
        }else if ("周".equals(data.getChargeType2())){
            orderHolder.tvTime.setText("使用有效期"+data.getDuration()+"周");
        }else if ("月".equals(data.getChargeType2())){
            orderHolder.tvTime.setText("使用有效期"+data.getDuration()+"个月");
        }else if ("季".equals(data.getChargeType2())){
            // Quarter example: a duration of 2 is multiplied to 6, printing 使用有效期6个月.
            orderHolder.tvTime.setText("使用有效期"+data.getDuration()*3+"个月");
        }else if ("年".equals(data.getChargeType2())){
            orderHolder.tvTime.setText("使用有效期"+data.getDuration()+"年");
        }
        // The lambda captures this row's policy, and the listener field is read at tap time, so a
        // listener set after binding still receives clicks. The first argument is always empty.
        orderHolder.itemView.setOnClickListener(view -> {
            if (mClickOverAllListener != null) {
                mClickOverAllListener.onClickItem("",data.getPolicyCode(), data.getPolicyName());
            }
        });


    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }









    /**
     * Holds the name, validity and back-layout views, found once when the row is inflated.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView titleTv,tvTime;
        private LinearLayout llBack;
        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            llBack = itemView.findViewById(R.id.ll_back);

        }
    }
}
