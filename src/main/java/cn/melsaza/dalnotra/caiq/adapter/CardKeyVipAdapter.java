/*
 * Lists assets by name in the member-select layout and reports a tapped asset to a
 * ClickRecommendListener. Each bound row gets its own click lambda that captures the asset and its
 * position. The listener field is read only when the row is tapped, so it can be set at any time,
 * and taps do nothing while it is null.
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

public class CardKeyVipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VerificationData.AssetListBean> listInfo;
    private Context mContext;
    private ClickRecommendListener mClickOverAllListener;


    public CardKeyVipAdapter(Context context,List<VerificationData.AssetListBean> listInfo) {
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

        VerificationData.AssetListBean data = listInfo.get(position);



        OrderHolder orderHolder = (OrderHolder) holder;
        orderHolder.titleTv.setText(data.getAssetName());

        orderHolder.itemView.setOnClickListener(view -> {
            if (mClickOverAllListener != null) {
                // Sends the tag VIP_PRICE, the asset code, and the bound position as text, e.g.
                // the third row sends "2". The position is the one captured when the row was
                // bound.
                mClickOverAllListener.onClickItem("VIP_PRICE",data.getAssetCode(),position+"");
            }
        });


    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }









    /**
     * Caches the single name view, so binding is one text set plus a listener.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_name);

        }
    }
}
