/*
 * Feeds a search results list in which row 0 is always a title header and every later row shows
 * one result with a poster and a name. getItemViewType picks the header or item layout for
 * onCreateViewHolder, and onBindViewHolder shifts the position by one to index the result list.
 * Results arrive through setData, and taps on a result go to the listener from setClickListener.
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
import cn.melsaza.dalnotra.caiq.entity.SearchResultData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchResultAdapter.VH> {

    private Context context;
    /**
     * Stays null until the first setData; later setData calls append into this same list object.
     */
    private List<SearchResultData.ListInfoBean> data;
    private ClickRecommendListener listener;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes only from position 0, so this branch builds the header row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_results_title, parent, false);
            return new VH(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        // The header has no data to bind; a result row reads the list at position minus one, e.g.
        // position 3 reads index 2.
        if (position != 0) {
            SearchResultData.ListInfoBean listInfoBean = data.get(position - 1);

            holder.tvTitle.setText(listInfoBean.getProductName());

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(context, 4)));
            options.placeholder(R.drawable.bg_item_160x92);
            options.error(R.drawable.bg_item_160x92);

            Glide.with(context).load(listInfoBean.getPictureUrl3())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(holder.ivPoster);

            // The listener field is read at click time, so a listener set after binding still
            // receives taps.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClickItem(listInfoBean.getAction(), listInfoBean.getProductCode(), listInfoBean.getProductName());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the header: four results give a count of 5, and a null list still gives
        // 1, so the header shows alone.
        return data != null ? 1 + data.size() : 1;
    }

    public void setData(List<SearchResultData.ListInfoBean> data) {
        // The first call keeps the given list and sends no change notice; later calls add to that
        // list and refresh every row.
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void setClickListener(ClickRecommendListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }   return 1;
    }

    class VH extends RecyclerView.ViewHolder {
        private ImageView ivPoster;
        private TextView tvTitle;
        public VH(@NonNull View itemView) {
            super(itemView);
            ivPoster = itemView.findViewById(R.id.iv_poster);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
