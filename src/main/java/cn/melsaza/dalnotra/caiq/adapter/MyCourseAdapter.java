/*
 * Shows the user's courses in a RecyclerView as a poster image and a title per row, and passes a
 * tapped course's code and name to the listener. The list given to the constructor is kept and
 * changed in place. updateData appends to it and clearData empties it, each followed by a full
 * redraw.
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
import cn.melsaza.dalnotra.caiq.entity.MyCourse;
import cn.melsaza.dalnotra.caiq.listener.ClickMyCourseItemListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.VH> {
    private Context context;
    private List<MyCourse> data;
    private ClickMyCourseItemListener listener;

    public MyCourseAdapter(Context context, List<MyCourse> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_soursedata_result, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        MyCourse info = data.get(position);
        holder.tvTitle.setText(info.getAssetName());

        // The corner radius of 20 is passed as raw pixels; the same drawable is the placeholder
        // while loading and the fallback on error.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        options.placeholder(R.drawable.bg_item_160x92);
        options.error(R.drawable.bg_item_160x92);
        Glide.with(context)
                .load(info.getAssetPicture())
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(holder.ivPoster);

        // The listener is read when the row is tapped, so one set after binding still receives
        // clicks.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickItem(info.getAssetCode(), info.getAssetName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data != null ? data.size() : 0;
    }

    /**
     * A null argument is ignored; otherwise the courses are appended to the constructor's list,
     * which must then be non-null, and every row is redrawn.
     */
    public void updateData(List<MyCourse> data) {
        if (data != null) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the kept list in place and redraws; with no list there is nothing to clear.
     */
    public void clearData() {
        if (data != null) {
            this.data.clear();
            notifyDataSetChanged();
        }
    }

    public void setClickListener(ClickMyCourseItemListener listener) {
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
