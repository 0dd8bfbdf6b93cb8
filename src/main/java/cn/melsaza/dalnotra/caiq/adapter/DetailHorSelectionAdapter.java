/*
 * Lists episodes by program name and highlights the one currently playing. The highlighted index
 * is held in currentPlayPosition, which starts at 0; updateCurrentPlayPosition moves it and
 * rebinds only the old and new rows. A row click reads the position stored in the item's tag at
 * bind time, moves the highlight to it and then reports it to the ClickSelectionListener. Clicking
 * the row that is already current does nothing.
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

public class DetailHorSelectionAdapter extends RecyclerView.Adapter<DetailHorSelectionAdapter.ViewHolder> {
    private List<DetailData.ProgramListBean> programList;
    /**
     * Index into programList of the highlighted row, changed only through
     * updateCurrentPlayPosition.
     */
    private int currentPlayPosition=0;
    private ClickSelectionListener listener;

    public DetailHorSelectionAdapter(List<DetailData.ProgramListBean> programList,ClickSelectionListener listener){
        this.programList = programList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_pop_hor_selection,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        DetailData.ProgramListBean programListBean = programList.get(position);
        holder.tvSelectionName.setText(programListBean.getProgramName());
        // Both branches set the selected state, so a recycled holder does not carry over the
        // previous row's highlight.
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
        // An unchanged index is skipped to avoid rebinding rows for nothing; otherwise the old row
        // is refreshed to clear its highlight and the new one to show it.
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
                    // The tag holds the position written in onBindViewHolder; parsing its string
                    // form gives it back as an int.
                    int clickPosition = Integer.parseInt(view.getTag().toString());
                    if (clickPosition != currentPlayPosition) {
                        // The highlight moves before the listener runs, so the listener sees the
                        // adapter already pointing at the clicked row.
                        updateCurrentPlayPosition(clickPosition);
                        // The listener is optional; the highlight still moves when it is null.
                        if (listener != null){
                            listener.clickSelection(clickPosition);
                        }
                    }
                }
            });
        }
    }
}
