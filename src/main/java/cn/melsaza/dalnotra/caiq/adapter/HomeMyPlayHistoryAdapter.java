/*
 * Shows play-history entries in a RecyclerView, each row with a series name and a picture loaded
 * through Glide with rounded corners. Every view type inflates the same item layout and holder
 * class. As in the certificate adapter, the bound position is kept in the row view's tag so the
 * click handler can look up the entry and pass its product code and series name to an optional
 * listener.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HomeMyPlayHistoryAdapter extends RecyclerView.Adapter {

    private String TAG = "StudyAdapter";

    private Context mContext;

    private List<PlayHistorysData.PlayHitstorysBean> historyList;
    private ClickRecommendListener mClickRecommendListener;

    public HomeMyPlayHistoryAdapter(Context context, List<PlayHistorysData.PlayHitstorysBean> list) {
        this.mContext = context;
        this.historyList = list;
    }

    public void setClickOverAllListener(ClickRecommendListener listener) {
        mClickRecommendListener = listener;
    }

    public List<PlayHistorysData.PlayHitstorysBean> getData() {
        return historyList;
    }


    /**
     * Replaces the list reference, unlike clearData, which empties the current list object in
     * place; a list handed to the constructor or to this method is therefore emptied by a later
     * clearData.
     */
    public void updateData(List<PlayHistorysData.PlayHitstorysBean> data) {
        historyList = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        historyList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // viewType is not checked, so every type returned by getItemViewType gets the
        // item_home_history layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_history, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {

        PlayHistorysData.PlayHitstorysBean item = historyList.get(pos);
        holder.itemView.setTag(pos);
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

            historyViewHolder.tvName.setText(item.getSeriesName());

            // The corner radius is built from 4 passed through ScreenUtil.dip2px with this
            // context, and the options are then applied to the Glide request below.
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 4)));
            // The same drawable serves as placeholder while loading and as fallback when the load
            // fails, and the cross-fade blends the loaded picture in over it.
            requestOptions.placeholder(R.drawable.bg_item_128x74);
            requestOptions.error(R.drawable.bg_item_128x74);
            Glide.with(mContext)
                    .load(item.getPictureUrl1())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(historyViewHolder.ivPic);

        }
    }

    @Override
    public int getItemCount() {
        return historyList != null ? historyList.size() : 0;
    }

    /**
     * The bean's type is returned even though onCreateViewHolder ignores it, so differing types
     * only make RecyclerView keep separate pools of identical holders.
     */
    @Override
    public int getItemViewType(int position) {
        return historyList.get(position).getType();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPic;
        private TextView tvName;


        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvName = itemView.findViewById(R.id.tv_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads back the position stored by onBindViewHolder rather than asking the
                    // holder, so it reflects the most recent bind of this view.
                    int pos = Integer.parseInt(v.getTag().toString());
                    PlayHistorysData.PlayHitstorysBean item = historyList.get(pos);

                    if (mClickRecommendListener != null) {
                        // The first argument is an empty string; the listener receives the product
                        // code and series name of the clicked entry.
                        mClickRecommendListener.onClickItem("", item.getProductCode(), item.getSeriesName());
                    }
                }
            });
        }
    }
}
