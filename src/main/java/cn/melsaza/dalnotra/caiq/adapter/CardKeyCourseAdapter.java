/*
 * Shows commodity entries as cards, each with a name and a rounded cover image, and reports taps
 * to a ClickRecommendListener that is set after construction. RecyclerView asks getItemViewType
 * for each position, creates a holder in onCreateViewHolder according to that type, and then fills
 * it in onBindViewHolder. Every position currently reports type 2, so the card path is the one
 * that runs. When the list sits in a GridLayoutManager, onAttachedToRecyclerView installs a span
 * lookup keyed on the same view types. The adapter holds the caller's list reference and reads it
 * on every call.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.VerificationData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class CardKeyCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VerificationData.CommodityListBean> listInfo;
    private Context mContext;
    private ClickRecommendListener mClickOverAllListener;


    public CardKeyCourseAdapter(Context context,List<VerificationData.CommodityListBean> listInfo) {
        this.listInfo = listInfo;
        this.mContext = context;
    }


    /**
     * May be called before or after rows are bound, because each click lambda reads this field at
     * tap time. While it is null, taps do nothing.
     */
    public void setmClickOverAllListener(ClickRecommendListener listener) {
        this.mClickOverAllListener = listener;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 1 inflates the title layout, and type 2 (or any other value) inflates the card
        // layout. The type comes from getItemViewType.
        if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_key_title, parent, false);
            return new TitleHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_class_rem, parent, false);
            return new OrderHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {



        VerificationData.CommodityListBean data = listInfo.get(position);


        int type = holder.getItemViewType();
        if (type == 2) {

            OrderHolder orderHolder = (OrderHolder) holder;
            orderHolder.titleTv.setText(data.getCommodityName());

            // The corner radius is 4dp converted to pixels for the current screen. The same
            // drawable serves as the placeholder while loading and as the fallback when loading
            // fails.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 4.0F)));
            requestOptions.placeholder(R.drawable.bg_item_160x92);
            requestOptions.error(R.drawable.bg_item_160x92);

            Glide.with(mContext).load(data.getPic2()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(orderHolder.bgImg);

            orderHolder.itemView.setOnClickListener(view -> {
                if (mClickOverAllListener != null) {
                    // The second argument joins two codes with a comma, so commodity code A1 and
                    // policy code P9 arrive as "A1,P9". The first argument is always empty here.
                    mClickOverAllListener.onClickItem("", data.getCommodityCode()+","+data.getPolicyCode(), data.getCommodityName());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        //该方法用于处理recycler view是grid布局的时候
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            // Title rows (type 1) fill two columns and card rows (type 2) fill one, which lays
            // cards out two per row when the grid has two spans.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case 1:
                            return 2;

                        case 2:
                            return 1;

                    }
                    return 0;

                }
            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Every position is reported as a card row, whatever its data.
        return 2;
    }




    public class TitleHolder extends RecyclerView.ViewHolder {
        public TitleHolder(@NonNull View itemView) {
            super(itemView);

        }
    }


    /**
     * Views are looked up once per holder, so binding only sets the text, the image and the
     * listener.
     */
    public class OrderHolder extends RecyclerView.ViewHolder {
        private TextView titleTv;
        private ImageView bgImg;
        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.tv_title);
            bgImg = itemView.findViewById(R.id.bg_img);

        }
    }
}
