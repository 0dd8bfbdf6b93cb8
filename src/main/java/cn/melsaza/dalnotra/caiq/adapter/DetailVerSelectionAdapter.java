/*
 * Lists episodes by program name in a RecyclerView and marks the one playing as selected.
 * currentPlayPosition starts at 0 and is changed by updateCurrentPlayPosition, called either from
 * outside or from a row click. A click reads the row position from the tag set at bind time and
 * ignores the row that is already current. Otherwise it moves the highlight and then tells the
 * ClickSelectionListener, if one was given.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.DetailData;
import cn.melsaza.dalnotra.caiq.listener.ClickSelectionListener;

import java.util.List;

public class DetailVerSelectionAdapter extends RecyclerView.Adapter<DetailVerSelectionAdapter.ViewHolder>{
    private List<DetailData.ProgramListBean> programList;
    /**
     * Index of the highlighted row; every bind compares the row position with it.
     */
    private int currentPlayPosition=0;
    private ClickSelectionListener listener;

    public DetailVerSelectionAdapter(List<DetailData.ProgramListBean> list,ClickSelectionListener listener){
        this.programList = list;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_pop_ver_selection,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        DetailData.ProgramListBean programListBean = programList.get(position);
        holder.tvSelectionName.setText(programListBean.getProgramName());

        // Setting the state in both branches keeps recycled holders from showing a stale
        // highlight.
        if (currentPlayPosition == position) {
            holder.tvSelectionName.setSelected(true);
        } else {
            holder.tvSelectionName.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return programList != null ? programList.size() : 0;
    }
    /**
     * 更新当前播放的集数
     * @param currentPlayPosition
     */
    public void updateCurrentPlayPosition(int currentPlayPosition) {
        // The same index means no work. A different one rebinds the old row to clear the highlight
        // and the new row to show it, e.g. moving from 0 to 4 refreshes rows 0 and 4.
        if (currentPlayPosition != this.currentPlayPosition) {
            int oldPosition = this.currentPlayPosition;
            this.currentPlayPosition = currentPlayPosition;

            notifyItemChanged(oldPosition);
            notifyItemChanged(this.currentPlayPosition);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvSelectionName;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvSelectionName = view.findViewById(R.id.tv_selection_name);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Parses back the position stored on the item view in onBindViewHolder.
                    int clickPosition = Integer.parseInt(view.getTag().toString());
                    if (clickPosition != currentPlayPosition) {
                        // The highlight updates first, so the listener runs with the adapter
                        // already at the clicked row.
                        updateCurrentPlayPosition(clickPosition);
                        if (listener != null){
                            listener.clickSelection(clickPosition);
                        }
                    }
                }
            });
        }
    }
}
