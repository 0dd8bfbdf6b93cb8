/*
 * Groups episodes into blocks of ten and shows one labelled row per block, for example "1-10" and
 * "11-20", with the last block ending at the total count. The total is fixed at construction;
 * getItemCount turns it into a block count and getDramaStr into each label.
 * updateCurrentPlayPosition converts an episode index into its block and rebinds the previous and
 * the new current block. onBindViewHolder draws the current block selected, larger and bold.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;

public class DetailIntervalAdapter extends RecyclerView.Adapter<DetailIntervalAdapter.IntervalHolder> {

    private Context mContext;
    private int totalCount=0;
    private int count=0;
    private int unit = 10; // 分组基数
    private int currentIntervalIndex=0; //当前播放所在分组

    public DetailIntervalAdapter(Context context,int totalCount){
        this.mContext = context;
        this.totalCount=totalCount;
     }

    @NonNull
    @Override
    public IntervalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_pop_ver_interval,parent,false);
        return new IntervalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IntervalHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.tvInterval.setText(getDramaStr(position));

        // The current block is selected, 16 × AppConstant.density px and bold; the others are
        // unselected, 14 × density px and normal. Every property is set in both branches because
        // holders are recycled.
        if (currentIntervalIndex == position) {
            holder.tvInterval.setSelected(true);
            holder.tvInterval.setTextSize(TypedValue.COMPLEX_UNIT_PX,AppConstant.density * 16);
            holder.tvInterval.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.tvInterval.setSelected(false);
            holder.tvInterval.setTextSize(TypedValue.COMPLEX_UNIT_PX,AppConstant.density * 14);
            holder.tvInterval.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    @Override
    public int getItemCount() {
        // 剧集分组数计算
        if (totalCount % 10 == 0) {
            count=totalCount / 10;
        } else {
            count=totalCount / 10 + 1;
        }
        return count;
    }

    private String getDramaStr(int position) {
        int a = unit * position + 1; // 1 ,11, 21, 31, 41, ..
        int b = unit * (position + 1); // 10, 20, 30, 40, ..

        // Position 2 with 25 episodes gives a=21 and b=30, which is clamped, so the label is
        // "21-25".
        return a + "-" + (b > totalCount ? totalCount : b);
    }

    /**
     * 更新数据
     * @param playPosition
     */
    public void updateCurrentPlayPosition(int playPosition) {
        // Ten indexes per block, so indexes 0-9 map to block 0 and index 23 maps to block 2.
        int currentPosition = playPosition / 10;

        if (currentPosition != currentIntervalIndex) {
            int previousPosition = currentIntervalIndex;
            currentIntervalIndex = currentPosition;

            // Rebinding only these two rows moves the highlight without redrawing the rest of the
            // list.
            notifyItemChanged(previousPosition);
            notifyItemChanged(currentIntervalIndex);
        }
    }

    public class IntervalHolder extends RecyclerView.ViewHolder {
        private TextView tvInterval;
        public IntervalHolder(@NonNull View view) {
            super(view);
            tvInterval = view.findViewById(R.id.tv_interval);
        }
    }
}
