package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;
import cn.melsaza.dalnotra.caiq.widget.EduTagView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.util.List;

/**
 * 首页推荐适配器
 **/

public class HomeRecommendGAdapter extends RecyclerView.Adapter {
    /**
     * Used both for dp-to-pixel conversion and as the Glide.with context, so image requests follow
     * that context's lifecycle.
     */
    private Context mContext;
    /**
     * Rows come from this list by position; getItemCount treats null as an empty block, so
     * onBindViewHolder is not reached with a null list.
     */
    private List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean> contentList;
    /**
     * The constructor overwrites this initial 5 with the block's type, and nothing else changes
     * it, so one adapter never mixes row layouts.
     */
    private int type = 5;
    /**
     * May be null; the click handler checks it at click time, so a null listener only makes rows
     * inert.
     */
    private ClickRecommendListener listener;

    /**
     * bean must not be null, because getType and getContentList are called on it; the adapter
     * keeps the returned list without copying it.
     */
    public HomeRecommendGAdapter(Context mContext, HomeRecommendData.RemdListBean.RemmendListBean bean, ClickRecommendListener listener) {
        this.mContext = mContext;
        this.type = bean.getType();
        this.contentList = bean.getContentList();
        this.listener = listener;
    }

    /**
     * viewType is ignored and getItemViewType is not overridden, so the layout comes only from the
     * type field. For example, type 8 inflates item_recommend_item_i into an IViewHolder, while
     * type 1 or 10 reaches the K layout at the end.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(type == 5){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_e,parent,false);
            return new EViewHolder(view);
        }else if(type == 6){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_f,parent,false);
            return new FViewHolder(view);
        }else if(type == 7){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_q,parent,false);
            return new QViewHolder(view);
        }else if(type == 8){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_i,parent,false);
            return new IViewHolder(view);
        }else if(type == 9){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_j,parent,false);
            return new JViewHolder(view);
        }
        // Fallback for every type outside 5 to 9.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_k,parent,false);
        return new KViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The same bean is used for the views below and is captured by the click lambda, so each
        // click reports the item bound most recently.
        HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean bean = contentList.get(position);
        if(holder instanceof EViewHolder){
            EViewHolder eViewHolder = (EViewHolder)holder;
            eViewHolder.tvName.setText(bean.getShowName());

            // The 4 dp radius is converted to pixels for the current screen, and the same drawable
            // serves as placeholder and error image. A row therefore looks the same while loading
            // and after a failed load.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_160x92);
            options.error(R.drawable.bg_item_160x92);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(eViewHolder.ivPic);
        }else if(holder instanceof FViewHolder){
            FViewHolder fViewHolder = (FViewHolder)holder;
            fViewHolder.tvName.setText(bean.getShowName());
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_160x92);
            options.error(R.drawable.bg_item_160x92);
            // Unlike the other rows, F enables cross-fade on the factory, so the placeholder also
            // fades out while the poster fades in.
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .into(fViewHolder.ivPic);
        }else if(holder instanceof QViewHolder){
            QViewHolder qViewHolder = (QViewHolder)holder;
            qViewHolder.tvName.setText(bean.getShowName());

            // Q posters are cropped to a circle instead of rounded corners, with a 48x48
            // placeholder.
            RequestOptions options = RequestOptions.circleCropTransform();
            // The values returned by placeholder and error are kept, so these settings reach the
            // object passed to apply whichever instance Glide returns.
            options = options.placeholder(R.drawable.bg_item_48x48);
            options = options.error(R.drawable.bg_item_48x48);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(qViewHolder.ivPic);
        }else if(holder instanceof IViewHolder){
            IViewHolder iViewHolder = (IViewHolder)holder;
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_104x70);
            options.error(R.drawable.bg_item_104x70);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(iViewHolder.ivPic);
        }else if(holder instanceof JViewHolder){
            JViewHolder jViewHolder = (JViewHolder)holder;
            jViewHolder.tvName.setText(bean.getShowName());
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_120x68);
            options.error(R.drawable.bg_item_120x68);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(jViewHolder.ivPic);
            // Holders are recycled, so all three tag slots are hidden first. Without this, a row
            // bound to an item with one tag after an item with three would keep showing the old
            // second and third tags.
            jViewHolder.ivTag0.setVisibility(View.GONE);
            jViewHolder.ivTag1.setVisibility(View.GONE);
            jViewHolder.ivTag2.setVisibility(View.GONE);
            List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean.EduTagBean> list = bean.getEduTags();
            // The null check sits in the loop condition, so a missing tag list binds nothing. Only
            // indexes 0 to 2 have a slot: with five tags, the last two are skipped.
            for(int i=0;list != null && i<list.size();i++){
                HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean.EduTagBean tagBean = list.get(i);
                if(i == 0) {
                    jViewHolder.ivTag0.setVisibility(View.VISIBLE);
                    jViewHolder.ivTag0.setData(tagBean.getPic(),tagBean.getShowname());
                } else if(i == 1) {
                    jViewHolder.ivTag1.setVisibility(View.VISIBLE);
                    jViewHolder.ivTag1.setData(tagBean.getPic(),tagBean.getShowname());
                } else if(i == 2) {
                    jViewHolder.ivTag2.setVisibility(View.VISIBLE);
                    jViewHolder.ivTag2.setData(tagBean.getPic(),tagBean.getShowname());
                }
            }
        }else if(holder instanceof KViewHolder){
            KViewHolder kViewHolder = (KViewHolder)holder;
            kViewHolder.tvName.setText(bean.getShowName());
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_328x184);
            options.error(R.drawable.bg_item_328x184);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade())
                    .into(kViewHolder.ivPic);

            // Besides the single tags, K shows or hides the whole tag container: visible with at
            // least one tag, gone for a null or empty list.
            List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean.EduTagBean> list = bean.getEduTags();
            if(list != null && list.size() > 0){
                kViewHolder.llTag.setVisibility(View.VISIBLE);
            }else{
                kViewHolder.llTag.setVisibility(View.GONE);
            }
            // Reset before filling for the same recycling reason as in the J branch.
            kViewHolder.ivTag0.setVisibility(View.GONE);
            kViewHolder.ivTag1.setVisibility(View.GONE);
            kViewHolder.ivTag2.setVisibility(View.GONE);
            for(int i=0;list != null && i<list.size();i++){
                HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean.EduTagBean tagBean = list.get(i);
                if(i == 0) {
                    kViewHolder.ivTag0.setVisibility(View.VISIBLE);
                    kViewHolder.ivTag0.setData(tagBean.getPic(),tagBean.getShowname());
                } else if(i == 1) {
                    kViewHolder.ivTag1.setVisibility(View.VISIBLE);
                    kViewHolder.ivTag1.setData(tagBean.getPic(),tagBean.getShowname());
                } else if(i == 2) {
                    kViewHolder.ivTag2.setVisibility(View.VISIBLE);
                    kViewHolder.ivTag2.setData(tagBean.getPic(),tagBean.getShowname());
                }
            }
        }

        // A new listener replaces the holder's previous one on every bind, so the click always
        // refers to the current bean.
        holder.itemView.setOnClickListener(v -> {
            if(listener != null){
                String action = bean.getAction();
                String data = bean.getAssetCode();
                // For these three actions the payload is the open URL; for every other action,
                // including a null one (TextUtils.equals accepts null), it stays the asset code.
                if(TextUtils.equals(action,"OPEN_H5") || TextUtils.equals(action,"OPEN_LIVE_PLAYER") || TextUtils.equals(action,"OPEN_TV_PLAYER")){
                    data = bean.getOpenUrl();
                }
                // Passes the raw action together with the chosen payload and the display name.
                listener.onClickItem(action,data,bean.getShowName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return contentList != null ? contentList.size() : 0;
    }

    /**
     * Each holder looks up its views once per inflation; bind only changes their content.
     */
    public class EViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        public EViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public class FViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        public FViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public class QViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        public QViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public class IViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        public IViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    /**
     * Three fixed tag slots, filled in order by the first three entries of the item's tag list.
     */
    public class JViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        private EduTagView ivTag0;
        private EduTagView ivTag1;
        private EduTagView ivTag2;
        public JViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivTag0 = (EduTagView) itemView.findViewById(R.id.iv_tag0);
            ivTag1 = (EduTagView) itemView.findViewById(R.id.iv_tag1);
            ivTag2 = (EduTagView) itemView.findViewById(R.id.iv_tag2);
        }
    }

    public class KViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        private EduTagView ivTag0;
        private EduTagView ivTag1;
        private EduTagView ivTag2;
        /**
         * Container for the three tags, hidden as a whole when the item has no tags.
         */
        private LinearLayout llTag;
        public KViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            llTag = (LinearLayout) itemView.findViewById(R.id.ll_tag);
            ivTag0 = (EduTagView) itemView.findViewById(R.id.iv_tag0);
            ivTag1 = (EduTagView) itemView.findViewById(R.id.iv_tag1);
            ivTag2 = (EduTagView) itemView.findViewById(R.id.iv_tag2);
        }
    }
}
