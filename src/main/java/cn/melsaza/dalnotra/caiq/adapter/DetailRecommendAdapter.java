/*
 * Shows recommended titles as rows with a rounded poster loaded through Glide, the product name
 * and up to three tag badges. onBindViewHolder resets and fills each row from listInfoBeans. It
 * also installs a click listener that reports the bound item's name, code and position to the
 * ClickOverAllListener. That listener field is read when a click happens, so
 * setClickOverAllListener can be called after rows are bound. A null list makes getItemCount
 * return 0.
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
import cn.melsaza.dalnotra.caiq.entity.DetailRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.widget.EduTagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class DetailRecommendAdapter extends RecyclerView.Adapter<DetailRecommendAdapter.ViewHolder> {
    private List<DetailRecommendData.ListInfoBean> listInfoBeans;
    private Context mContext;
    /**
     * Optional; clicks do nothing while it is null.
     */
    private ClickOverAllListener mClickOverAllListener;

    public DetailRecommendAdapter(List<DetailRecommendData.ListInfoBean> listInfoBeans, Context mContext) {
        this.listInfoBeans = listInfoBeans;
        this.mContext = mContext;
    }
    public void setClickOverAllListener(ClickOverAllListener mOverAllClickListener) {
        this.mClickOverAllListener = mOverAllClickListener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_recommend,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        DetailRecommendData.ListInfoBean listInfoBean = listInfoBeans.get(position);
        holder.tvMovieName.setText(listInfoBean.getProductName());
        // 海报
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 4)));
        // The same drawable shows while the image loads and when loading fails, so the poster area
        // never stays blank.
        options.placeholder(R.drawable.bg_item_160x92);
        options.error(R.drawable.bg_item_160x92);
        // Glide ties the request to mContext and loads into the ImageView, replacing any earlier
        // request on that view when the holder is rebound.
        Glide.with(mContext)
                .load(listInfoBean.getPictureUrl3())
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.ivMoviePosters);
        // 标签
        holder.ivTag0.setVisibility(View.GONE);
        // Every badge starts hidden, so a recycled holder does not show tags left from another
        // item; only the tags this item has are shown again.
        holder.ivTag1.setVisibility(View.GONE);
        holder.ivTag2.setVisibility(View.GONE);
        List<DetailRecommendData.ListInfoBean.EduTagBean> eduTags = listInfoBean.getEduTags();
        // Only the first three tags get a badge; index 3 and beyond match no branch and are not
        // shown. With two tags, badges 0 and 1 show and badge 2 stays hidden.
        for (int i = 0; i < eduTags.size(); i++) {
            DetailRecommendData.ListInfoBean.EduTagBean eduTagBean = eduTags.get(i);
            if (i == 0) {
                holder.ivTag0.setVisibility(View.VISIBLE);
                holder.ivTag0.setData(eduTagBean.getPic(), eduTagBean.getShowname());
            } else if (i == 1) {
                holder.ivTag1.setVisibility(View.VISIBLE);
                holder.ivTag1.setData(eduTagBean.getPic(), eduTagBean.getShowname());
            } else if (i == 2) {
                holder.ivTag2.setVisibility(View.VISIBLE);
                holder.ivTag2.setData(eduTagBean.getPic(), eduTagBean.getShowname());
            }
        }
        // A new listener is set on every bind and captures this row's bean and position, so a
        // click reports the values from the latest bind rather than reading the stored tag.
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if (mClickOverAllListener != null) {
                    mClickOverAllListener.clickItem(listInfoBean.getProductName(), listInfoBean.getProductCode(),position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listInfoBeans!=null?listInfoBeans.size():0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivMoviePosters;
        private TextView tvMovieName;
        private EduTagView ivTag0;
        private EduTagView ivTag1;
        private EduTagView ivTag2;

        public ViewHolder(@NonNull View view) {
            super(view);
            ivMoviePosters=view.findViewById(R.id.iv_movie_posters);
            tvMovieName=view.findViewById(R.id.tv_movie_name);

            ivTag0 = view.findViewById(R.id.iv_tag0);
            ivTag1 = view.findViewById(R.id.iv_tag1);
            ivTag2 = view.findViewById(R.id.iv_tag2);
        }
    }
}
