/*
 * Lists commodities by name in the same member-select layout used for assets, and reports a tapped
 * commodity to a ClickRecommendListener. onBindViewHolder sets the name and attaches a lambda that
 * captures the row's commodity. The listener is looked up at tap time, and a null listener ignores
 * the tap.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;

import java.util.List;

public class CardKeyVipTwoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VerificationData.CommodityListBean> listInfo;
    private Context mContext;
    private ClickRecommendListener mClickOverAllListener;


    public CardKeyVipTwoAdapter(Context context,List<VerificationData.CommodityListBean> listInfo) {
        this.listInfo = listInfo;
        this.mContext = context;
    }


    public void setmClickOverAllListener(ClickRecommendListener listener) {
        this.mClickOverAllListener = listener;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_select, parent, false);
        return new OrderHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        VerificationData.CommodityListBean data = listInfo.get(position);



        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.titleTv.setText(data.getCommodityName());

        orderHolder.itemView.setOnClickListener(view -> {
            if (mClickOverAllListener != null) {
                // Tagged VIP. The second argument joins commodity code and policy code with a
                // comma (A1 and P9 give "A1,P9"). The third is the policy name, not the commodity
                // name shown on the row.
                mClickOverAllListener.onClickItem("VIP",data.getCommodityCode()+","+data.getPolicyCode(), data.getPolicyName());
            }
        });


    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }









    /**
     * Finds the name view once per inflated row.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_name);

        }
    }
}
