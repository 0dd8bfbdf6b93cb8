/*
 * Binds a home recommendation block's items for types 2, 3 and 4, fixing one layout for the whole
 * adapter from the type read in the constructor. Any other type uses the D layout, the same one as
 * type 4. Every branch loads the poster through Glide with rounded corners, a placeholder sized
 * for that layout, and cross-fade enabled. Only D also shows the name. Row clicks send the action,
 * the asset code or open URL, and the name to the ClickRecommendListener, in the same way as the
 * other recommendation adapter.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.util.List;

/**
 * 首页推荐适配器
 **/

public class HomeRecommendHAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean> contentList;
    /**
     * Replaced by bean.getType() in the constructor; it decides the layout for every row.
     */
    private int type = 2;
    private ClickRecommendListener listener;

    /**
     * bean must not be null; its content list is stored as is and may be null.
     */
    public HomeRecommendHAdapter(Context mContext, HomeRecommendData.RemdListBean.RemmendListBean bean, ClickRecommendListener listener) {
        this.mContext = mContext;
        this.type = bean.getType();
        this.contentList = bean.getContentList();
        this.listener = listener;
    }

    /**
     * viewType is not used; the type field alone picks the holder. For example, type 3 gives
     * item_recommend_item_c and a CViewHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(type == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_b,parent,false);
            return new BViewHolder(view);
        }else if(type == 3){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_c,parent,false);
            return new CViewHolder(view);
        }else if(type == 4){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_d,parent,false);
            return new DViewHolder(view);
        }
        // Fallback for types other than 2 to 4.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_item_d,parent,false);
        return new DViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Captured by the click lambda below, so the click always reflects the item bound to this
        // holder last.
        HomeRecommendData.RemdListBean.RemmendListBean.ContentListBean bean = contentList.get(position);
        if(holder instanceof BViewHolder){
            BViewHolder bViewHolder = (BViewHolder)holder;
            // Banner-style poster with only an image. The 4 dp radius is converted to pixels, and
            // the placeholder and error drawables share the 328x131 size.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_328x131);
            options.error(R.drawable.bg_item_328x131);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .into(bViewHolder.ivPic);
        }else if(holder instanceof CViewHolder){
            CViewHolder cViewHolder = (CViewHolder)holder;
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_328x65);
            options.error(R.drawable.bg_item_328x65);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .into(cViewHolder.ivPic);
        }else if(holder instanceof DViewHolder){
            DViewHolder dViewHolder = (DViewHolder)holder;
            // D is the only layout here with a text field.
            dViewHolder.tvName.setText(bean.getShowName());

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4)));
            options.placeholder(R.drawable.bg_item_133x89);
            options.error(R.drawable.bg_item_133x89);
            Glide.with(mContext).load(bean.getPosterUrl())
                    .apply(options).transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                    .into(dViewHolder.ivPic);
        }

        // Replaced on each bind. For OPEN_H5, OPEN_LIVE_PLAYER and OPEN_TV_PLAYER the payload is
        // the open URL; otherwise, including a null action, it is the asset code.
        holder.itemView.setOnClickListener(v -> {
            if(listener != null){
                String action = bean.getAction();
                String data = bean.getAssetCode();
                if(TextUtils.equals(action,"OPEN_H5") || TextUtils.equals(action,"OPEN_LIVE_PLAYER") || TextUtils.equals(action,"OPEN_TV_PLAYER")){
                    data = bean.getOpenUrl();
                }
                listener.onClickItem(action,data,bean.getShowName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null content list yields zero rows.
        return contentList != null ? contentList.size() : 0;
    }

    /**
     * B and C holders hold only the poster view.
     */
    public class BViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        public BViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    public class CViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        public CViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }
    }

    public class DViewHolder extends RecyclerView.ViewHolder{
        private ImageView ivPic;
        private TextView tvName;
        public DViewHolder(@NonNull View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
