/*
 * Splits a run of episodes into groups of ten and shows one row per group, labelled with its range
 * such as "1-10" or "11-20". The constructor takes the total episode count; getItemCount derives
 * the number of groups from it, and getDramaStr builds each label. updateCurrentPlayPosition maps
 * an episode index to its group and refreshes only the old and new highlighted rows.
 * onBindViewHolder draws the highlighted row selected and at a larger text size.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;

public class DetailHorIntervalAdapter extends RecyclerView.Adapter<DetailHorIntervalAdapter.IntervalHolder> {

    private Context mContext;
    private float mDensity = 1f;
    private int totalCount=0;
    private int count=0;
    private int unit = 10; // 分组基数
    private int currentIntervalIndex=0; //当前播放所在分组

    public DetailHorIntervalAdapter(Context context,int totalCount){
        this.mContext = context;
        mDensity = mContext.getResources().getDisplayMetrics().density;
        this.totalCount=totalCount;
    }

    @NonNull
    @Override
    public IntervalHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_pop_hor_interval,parent,false);
        return new IntervalHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IntervalHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.tvInterval.setText(getDramaStr(position));

        // The current group is drawn selected at 16 times AppConstant.density pixels and the
        // others at 14 times. Both branches set both values, so a recycled row never keeps an old
        // highlight.
        if (currentIntervalIndex == position) {
            holder.tvInterval.setSelected(true);
            holder.tvInterval.setTextSize(TypedValue.COMPLEX_UNIT_PX,AppConstant.density * 16);
        } else {
            holder.tvInterval.setSelected(false);
            holder.tvInterval.setTextSize(TypedValue.COMPLEX_UNIT_PX,AppConstant.density * 14);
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

        // The upper bound is clamped to the total, e.g. position 2 with 25 episodes gives a=21 and
        // b=30, so the label is "21-25".
        return a + "-" + (b > totalCount ? totalCount : b);
    }

    /**
     * 更新数据
     * @param playPosition
     */
    public void updateCurrentPlayPosition(int playPosition) {
        // Integer division maps indexes 0-9 to group 0 and 10-19 to group 1, so index 23 gives
        // group 2.
        int currentPosition = playPosition / 10;

        if (currentPosition != currentIntervalIndex) {
            int previousPosition = currentIntervalIndex;
            currentIntervalIndex = currentPosition;

            // Both the old and the new row are rebound, so the old one loses its highlight and the
            // new one gains it; when the group is unchanged, nothing is redrawn.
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
