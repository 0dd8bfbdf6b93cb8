/*
 * Shows search recommendations as poster-and-title cards, at most the first ten entries of the
 * data list. Data and the click listener are set after construction; a click passes the entry's
 * action, asset code and name to the ClickRecommendListener.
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
import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class SearchRecommendAdapter extends RecyclerView.Adapter<SearchRecommendAdapter.VH> {
    private Context context;
    private List<SearchRecommendData> data;
    private ClickRecommendListener listener;

    public SearchRecommendAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View iconTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false );
        return new VH(iconTitleView);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        SearchRecommendData pdfBean = data.get(position);
        holder.tvTitle.setText(pdfBean.getName());
        //加载图片
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(context,4.0F)));
        // Posters get rounded 4dp corners, with the same image as placeholder and error fallback.
        requestOptions.placeholder(R.drawable.bg_item_160x92);
        requestOptions.error(R.drawable.bg_item_160x92);
        Glide.with(context).load(pdfBean.getPictureurl3())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivPoster);
        //监听
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so one set after binding still receives clicks.
            if (listener != null) {
                listener.onClickItem(pdfBean.getAction(), pdfBean.getAssetCode(), pdfBean.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list of 15 entries shows 10 rows; a null list shows none.
        if (data != null) {
            if (data.size() > 10) {
                return 10;
            }
            return data.size();
        }
        return 0;
    }

    /**
     * Only stores the reference; rows are not redrawn until the caller notifies the adapter.
     */
    public void setData(List<SearchRecommendData> data) {
        this.data = data;
    }

    public void setClickListener(ClickRecommendListener listener) {
        this.listener = listener;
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
