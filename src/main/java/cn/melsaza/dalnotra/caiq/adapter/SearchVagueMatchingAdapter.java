/*
 * Shows a list of match keys as one text row per entry, at most ten rows, and passes the tapped
 * row's key to the listener from setListener.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.SearchVagueMatchingData;
import cn.melsaza.dalnotra.caiq.listener.ClickSearchVagueMatchingItemListener;

import java.util.List;

public class SearchVagueMatchingAdapter extends RecyclerView.Adapter<SearchVagueMatchingAdapter.VH> {

    private List<SearchVagueMatchingData.ListInfoBean> data;
    private ClickSearchVagueMatchingItemListener listener;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_vague_matching, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The position is always below the ten-row cap and the list size, so it falls inside the
        // list.
        SearchVagueMatchingData.ListInfoBean listInfoBean = data.get(position);

        holder.tvVagueMatching.setText(listInfoBean.getKey());

        // The key is captured at bind time, so a tap reports the entry this row last showed.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.clickSearchVagueMatchingItem(listInfoBean.getKey());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Rows are capped at ten: 25 entries give 10 rows, 3 give 3, and a null or empty list
        // gives 0.
        if (data != null && data.size() > 0) {
            int size = data.size();
            if (size > 10) {
                return 10;
            } else {
                return size;
            }
        }
        return 0;
    }

    public void setListener(ClickSearchVagueMatchingItemListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the list reference only and sends no change notice.
     */
    public void setData(List<SearchVagueMatchingData.ListInfoBean> data) {
        this.data = data;
    }

    class VH extends RecyclerView.ViewHolder {

        private TextView tvVagueMatching;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvVagueMatching = itemView.findViewById(R.id.tv_vague_matching);
        }
    }
}
