/*
 * Shows playback history as a mix of title rows (type 1) and history rows, the type coming from
 * each entry's getType(). History rows show a poster loaded by Glide, a watched-episode count and
 * a progress bar. In edit mode a choice box appears on history rows, and clicks toggle the entry
 * in deleteList and report the count and list to a ClickStudyListener; outside edit mode clicks
 * open the entry through a ClickRecommendListener. Positions pass from binding to the click
 * handler through the item view's tag.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.listener.ClickStudyListener;
import cn.melsaza.dalnotra.caiq.utils.ScreenUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryAdapter extends RecyclerView.Adapter {

    private String TAG = "StudyAdapter";
    private Context mContext;
    private List<PlayHistorysData.PlayHitstorysBean> historyList;
    private ClickRecommendListener mClickRecommendListener;
    /**
     * Opening an entry outside edit mode needs this listener; without it such clicks do nothing.
     */
    public void setClickOverAllListener(ClickRecommendListener clickRecommendListener){
        this.mClickRecommendListener = clickRecommendListener;
    }
    private ClickStudyListener clickStudyListener;
    /**
     * Entries chosen for deletion in edit mode, cleared whenever edit mode is set.
     */
    private List<PlayHistorysData.PlayHitstorysBean> deleteList = new ArrayList<>();

    private boolean isEdit = false;
    /**
     * Toggling edit mode drops the current selection but leaves each entry's check flag, which
     * binding uses to draw the choice box.
     */
    public void setEdit(boolean isEdit){
        createCount = -1;
        this.isEdit = isEdit;
        deleteList.clear();
        notifyDataSetChanged();
    }
    /**
     * Copies the entries into the existing list object, so holders of getData() see them, then
     * resets the selection as setEdit does.
     */
    public void setEditNew(boolean isEdit, List<PlayHistorysData.PlayHitstorysBean> list){
        historyList.clear();
        historyList.addAll(list);
        createCount = -1;
        this.isEdit = isEdit;
        deleteList.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<PlayHistorysData.PlayHitstorysBean> getData(){
        return historyList;
    }

    public PlayHistoryAdapter(Context mContext, List<PlayHistorysData.PlayHitstorysBean> listBeans, ClickStudyListener clickStudyListener) {
        this.mContext = mContext;
        this.historyList = listBeans;
        this.clickStudyListener = clickStudyListener;
    }

    /**
     * Swaps in the list by reference; with selectAll the selection becomes every entry of it,
     * title rows included, since both kinds share one list.
     */
    public void updateData(List<PlayHistorysData.PlayHitstorysBean> listBeans,boolean selectAll) {
        this.historyList = listBeans;
        if(selectAll){
            deleteList.clear();
            deleteList.addAll(listBeans);
        }else {
            deleteList.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * Appends to the current list; while it is null nothing is added, but the view is still
     * refreshed.
     */
    public void updateMoreData(List<PlayHistorysData.PlayHitstorysBean> listBeans) {
        if(historyList != null){
            historyList.addAll(listBeans);
        }
        notifyDataSetChanged();
    }

    public void clearData(){
        if(historyList != null){
            historyList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 inflates a title row; every other type inflates a history row.
        if(viewType == 1){//标题
            View iconTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_a, parent, false);
            TitleViewHolder titleViewHolder = new TitleViewHolder(iconTitleView);
            return titleViewHolder;
        } else{ //历史记录
            View iconTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_b, parent, false);
            HistoryViewHolder historyViewHolder = new HistoryViewHolder(iconTitleView);
            return historyViewHolder;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Title and history rows read from the same list, so positions count title rows too.
        final PlayHistorysData.PlayHitstorysBean listBean = historyList.get(position);
        holder.itemView.setTag(position);
        if(holder instanceof HistoryViewHolder){
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
            historyViewHolder.tvName.setText(listBean.getSeriesName());
            //加载图片
            RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtil.dip2px(mContext,4.0F)));
            // Rounded 4dp corners, with the same image shown while loading and on error.
            requestOptions.placeholder(R.drawable.bg_item_128x74);
            requestOptions.error(R.drawable.bg_item_128x74);
            Glide.with(mContext).load(listBean.getPictureUrl1())
                    .apply(requestOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(historyViewHolder.ivPic);

            //观看进度
            int volumnCount = listBean.getVolumnCount();
            // The course point is zero-based: point 2 of 10 episodes shows "看过3/10".
            int index = listBean.getCoursePoint() + 1;
            historyViewHolder.tvProgress.setText("看过"+index+"/"+ volumnCount);

            //进度条
            String progress = listBean.getLearnProgress();
            // Progress is a fraction string: "0.35" gives 35; a null or non-numeric value throws
            // here.
            int p = (int)(Float.parseFloat(progress) *100);
            historyViewHolder.progress.setProgress(p);

            //是否选择框
            if(isEdit){
                // The box shows the entry's stored check flag, so a selection survives rebinding.
                historyViewHolder.btnIvChoice.setSelected(listBean.isCheck());
                historyViewHolder.btnIvChoice.setVisibility(View.VISIBLE);
            }else {
                historyViewHolder.btnIvChoice.setVisibility(View.GONE);
            }
        } else { //头部标题
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.tvTitle.setText(listBean.getSeriesName());
            // The placeholder is shown only in edit mode.
            if(isEdit){
                titleViewHolder.viewPlaceholder.setVisibility(View.VISIBLE);
            }else {
                titleViewHolder.viewPlaceholder.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public int getItemCount() {
        return historyList != null ? historyList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return historyList.get(position).getType();
    }

    private int createCount = -1;
    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView btnIvChoice, ivPic;
        private TextView tvName, tvProgress;
        private SeekBar progress;

        public HistoryViewHolder(@NonNull final View itemView) {
            super(itemView);

            btnIvChoice = itemView.findViewById(R.id.btn_iv_choice);
            ivPic = itemView.findViewById(R.id.iv_pic);
            tvName = itemView.findViewById(R.id.tv_name);
            progress = itemView.findViewById(R.id.progress);
            tvProgress = itemView.findViewById(R.id.tv_progress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle follows the box's current selected state and keeps deleteList and
                    // the entry's check flag in step; the same object is written back into the
                    // list.
                    int postiton = Integer.parseInt(v.getTag().toString());
                    final PlayHistorysData.PlayHitstorysBean listBean = historyList.get(postiton);
                    if(isEdit){//编辑
                        if(btnIvChoice.isSelected()){
                            btnIvChoice.setSelected(false);
                            deleteList.remove(listBean);
                            listBean.setCheck(false);
                            historyList.set(postiton,listBean);
                        }else {
                            btnIvChoice.setSelected(true);
                            deleteList.add(listBean);
                            listBean.setCheck(true);
                            historyList.set(postiton,listBean);
                        }
                        if(clickStudyListener != null){
                            // Reports the new selection size and the live deleteList after every
                            // toggle.
                            clickStudyListener.refreshDeleteTv(deleteList.size(),  deleteList);
                        }
                    } else {//观看
                        // The action is passed empty; the product code and series name identify
                        // the entry.
                        if(mClickRecommendListener != null){
                            //点击跳转
                            mClickRecommendListener.onClickItem("",listBean.getProductCode(),listBean.getSeriesName());
                        }
                    }
                }
            });
        }
    }
    /**
     * 标题
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private View viewPlaceholder;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            viewPlaceholder = itemView.findViewById(R.id.view_placeholder);

        }
    }
}
