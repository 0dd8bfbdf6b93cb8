/*
 * Lists the user's study assets, picking one of two row layouts from each item's asset type, and
 * opens the tapped asset through a ClickRecommendListener. getItemViewType returns the asset type
 * itself, and onCreateViewHolder inflates the package layout for type 1 and the product layout for
 * any other value. onBindViewHolder fills in the name, expiry, study label and picture, and it
 * stores the row's position as the view tag. The click handlers, built with each holder, read that
 * tag back to find the item. The list can be replaced, refilled in place, appended to or cleared,
 * and each of these is followed by a full refresh.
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
import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.utils.YkDateUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class StudyAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private String TAG = "StudyAdapter";
    /**
     * May be the caller's own list object: setEditNew, updateMoreData and clearData change it in
     * place, while updateData swaps the reference.
     */
    private List<MyStudyData.MemberStudyInfoListBean> historyList;
    private ClickRecommendListener mClickRecommendListener;

    public StudyAdapter(Context mContext, List<MyStudyData.MemberStudyInfoListBean> historyList) {
        this.mContext = mContext;
        this.historyList = historyList;
    }

    public void setClickOverAllListener(ClickRecommendListener mClickRecommendListener) {
        this.mClickRecommendListener = mClickRecommendListener;
    }

    public List<MyStudyData.MemberStudyInfoListBean> getStudyList() {
        return historyList;
    }

    /**
     * Clears and refills the held list object in place, so any other holder of that list sees the
     * new contents.
     */
    public void setEditNew(List<MyStudyData.MemberStudyInfoListBean> newHistoryList) {
        historyList.clear();
        historyList.addAll(newHistoryList);
        notifyDataSetChanged();
    }

    public List<MyStudyData.MemberStudyInfoListBean> getData() {
        return historyList;
    }

    /**
     * Swaps in the given list object and refreshes every row.
     */
    public void updateData(List<MyStudyData.MemberStudyInfoListBean> historyList, boolean isDelete) {
        this.historyList = historyList;
        notifyDataSetChanged();
    }

    public void updateMoreData(List<MyStudyData.MemberStudyInfoListBean> newHistoryList) {
        // While no list is held the append is skipped, but the refresh still runs.
        if (historyList != null) {
            historyList.addAll(newHistoryList);
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        if (historyList != null) {
            historyList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the package layout; type 0 and any other value fall through to the product
        // layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_a, parent, false);
            return new ProductPackageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study_b, parent, false);
            return new ProductViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final MyStudyData.MemberStudyInfoListBean memberStudyInfoListBean = historyList.get(position);
        // The position is kept as the tag so that the click handlers, built once per holder, can
        // find the row's current item.
        holder.itemView.setTag(position);
        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;

            productViewHolder.tvName.setText(memberStudyInfoListBean.getAssetName());
            String expireTime = memberStudyInfoListBean.getExpireTime();
            // Only a non-empty expiry is reformatted, from the yyyy-MM-dd HH:mm:ss form to
            // yyyy.MM.dd followed by the 到期 suffix; an empty string is shown as it is.
            if (!"".equals(expireTime)) {
                expireTime = YkDateUtils.timeStrToTimeStr(expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") + "到期";
            }

            productViewHolder.tvTime.setText(expireTime);
            productViewHolder.tvStudyIcon.setText(memberStudyInfoListBean.getStudyIcon());
            // Product rows round their corners by a raw 12 pixels, whereas package rows pass 4
            // through ScreenUtil.dip2px.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(12));
            options.placeholder(R.drawable.bg_item_120x68);
            options.error(R.drawable.bg_item_120x68);
            Glide.with(mContext).load(memberStudyInfoListBean.getPictureUrl2())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(productViewHolder.ivPic);
        } else if (holder instanceof ProductPackageViewHolder) {
            ProductPackageViewHolder packageViewHolder = (ProductPackageViewHolder) holder;

            packageViewHolder.tvName.setText(memberStudyInfoListBean.getAssetName());
            String expireTime = memberStudyInfoListBean.getExpireTime();
            if (!"".equals(expireTime)) {
                expireTime = YkDateUtils.timeStrToTimeStr(expireTime, "yyyy-MM-dd HH:mm:ss", "yyyy.MM.dd") + "到期";
            }
            packageViewHolder.tvTime.setText(expireTime);
            packageViewHolder.tvStudyIcon.setText(memberStudyInfoListBean.getStudyIcon());
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext, 4)));
            options.placeholder(R.drawable.bg_item_120x68);
            options.error(R.drawable.bg_item_120x68);
            // Package rows load pictureUrl1 and product rows load pictureUrl2, with the same
            // placeholder and error image.
            String pictureUrl = memberStudyInfoListBean.getPictureUrl1();
            Glide.with(mContext)
                    .load(pictureUrl)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(packageViewHolder.ivPic);
        }
    }

    @Override
    public int getItemCount() {
        return historyList != null ? historyList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The asset type is used directly as the view type, so RecyclerView keeps a separate
        // holder pool for each distinct type value.
        return historyList.get(position).getAssetType();
    }

    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvStudyIcon;
        public ProductViewHolder(@NonNull View itemView) {
            super(itemView);

            ivPic = itemView.findViewById(R.id.iv_pic);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStudyIcon = itemView.findViewById(R.id.tv_studyIcon);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position from the last bind and is parsed back from its
                    // string form to index the list.
                    int position = Integer.parseInt(v.getTag().toString());
                    MyStudyData.MemberStudyInfoListBean memberStudyInfoListBean =  historyList.get(position);
                    if (mClickRecommendListener != null) {
                        String action = "";
                        // Type 0 sends a detail action and type 1 a special template action; any
                        // other type sends an empty action.
                        if (memberStudyInfoListBean.getAssetType() == 0) {
                            action = "OPEN_DETAIL";
                        } else if (memberStudyInfoListBean.getAssetType() == 1) {
                            action = "OPEN_SPECIAL_TEMPLATE_0";
                        }
                        mClickRecommendListener.onClickItem(action, memberStudyInfoListBean.getAssetCode(), memberStudyInfoListBean.getAssetName());
                    }
                }
            });
        }
    }

    public  class ProductPackageViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivPic;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvStudyIcon;

        public ProductPackageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvName = itemView.findViewById(R.id.tv_name);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvStudyIcon = itemView.findViewById(R.id.tv_studyIcon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same tag lookup and action mapping as the product holder, so a
                    // package row of type 1 opens the special template.
                    int position = Integer.parseInt(v.getTag().toString());
                    MyStudyData.MemberStudyInfoListBean memberStudyInfoListBean =  historyList.get(position);
                    if (mClickRecommendListener != null) {
                        String action = "";
                        if (memberStudyInfoListBean.getAssetType() == 0) {
                            action = "OPEN_DETAIL";
                        } else if (memberStudyInfoListBean.getAssetType() == 1) {
                            action = "OPEN_SPECIAL_TEMPLATE_0";
                        }
                        mClickRecommendListener.onClickItem(action, memberStudyInfoListBean.getAssetCode(), memberStudyInfoListBean.getAssetName());
                    }
                }
            });
        }
    }
}
