/*
 * Lists episodes by name, highlights the current one and marks paid ones with a VIP badge. The
 * constructor sets the initial current index, the number of free leading episodes and the order
 * state, which together decide each row's look in onBindViewHolder. A row click reads the position
 * stored in the tag, moves the highlight through updatePlayPosition and then passes the new index
 * to the ClickSelectionListener.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.listener.ClickSelectionListener;

import java.util.List;

public class DetailSelectionAdapter extends RecyclerView.Adapter<DetailSelectionAdapter.SelectionHolder> {
    private List<DetailData.ProgramListBean> programList;
    private int currentPosition=0;
    /**
     * Rows whose position is below this count show no badge; with 3, rows 0-2 are free.
     */
    private int freeNum=0;
    /**
     * The value 2 hides the badge on every row, regardless of freeNum.
     */
    private int orderState=0;
    private ClickSelectionListener mClickSelectionListener;

    public DetailSelectionAdapter(List<DetailData.ProgramListBean> list, int currentPosition, ClickSelectionListener mClickSelectionListener,int freeNum,int order){
        this.programList = list;
        this.currentPosition = currentPosition;
        this.freeNum=freeNum;
        this.orderState=order;
        this.mClickSelectionListener = mClickSelectionListener;
    }

    @NonNull
    @Override
    public SelectionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selection,parent,false);
        return new SelectionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectionHolder holder, int position) {
        holder.itemView.setTag(position);
        DetailData.ProgramListBean programListBean = programList.get(position);
        holder.tvName .setText(programListBean.getProgramName());
        // Both the text and the root layout take the selected state, and both branches set it, so
        // recycled holders are reset.
        if (currentPosition == position) {
            holder.tvName.setSelected(true);
            holder.llRoot.setSelected(true);
        } else {
            holder.tvName.setSelected(false);
            holder.llRoot.setSelected(false);
        }

        // With orderState 1 and freeNum 3, rows 0-2 hide the badge and rows from 3 onward show it.
        if (orderState == 2 || position < freeNum) {  //全部订阅,免费删除vip标记
            holder.ivVip.setVisibility(View.GONE);
        } else {
            holder.ivVip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return programList != null ? programList.size() : 0;
    }

    /**
     * 更新当前播放的集数
     * @param currentPosition
     */
    public void updatePlayPosition(int currentPosition) {
        // An unchanged index does nothing; otherwise the previous and the new rows are rebound to
        // move the highlight.
        if (currentPosition != this.currentPosition) {
            int position = this.currentPosition;
            this.currentPosition = currentPosition;

            notifyItemChanged(position);
            notifyItemChanged(this.currentPosition);
        }
    }
    public class SelectionHolder extends RecyclerView.ViewHolder{
        private TextView tvName;
        private ImageView ivVip;
        private RelativeLayout llRoot;

        public SelectionHolder(@NonNull View view) {
            super(view);
            tvName=view.findViewById(R.id.tv_name);
            ivVip=view.findViewById(R.id.iv_vip);
            llRoot=view.findViewById(R.id.rl_item_selection_root);

            view.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The tag is the position written in onBindViewHolder.
                    int tag = Integer.parseInt(view.getTag().toString());
                    if (tag != currentPosition) {
                        updatePlayPosition(tag);
                        // currentPosition already equals the clicked tag here, because
                        // updatePlayPosition has just set it. The listener is called without a
                        // null check, so the constructor must receive one.
                        mClickSelectionListener.clickSelection(currentPosition);
                    }
                }
            });
        }
    }
}
