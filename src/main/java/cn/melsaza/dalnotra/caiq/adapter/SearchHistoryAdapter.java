/*
 * Shows a list of keyword strings as chips in a RecyclerView and hands a tapped keyword to a
 * ClickSearchHistoryItemListener. The caller gives the list with setData and the listener with
 * setListener. The adapter keeps the caller's list reference, so changes to that list appear only
 * after the caller notifies the adapter.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickSearchHistoryItemListener;

import java.util.List;

/**
 * Search history keywords as chips (laid out by FlowLayoutManager). Tapping one passes its keyword
 * to the listener.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.VH> {

    private Context context;
    /**
     * Null until setData is called. getItemCount then reports 0, so RecyclerView never binds a row
     * against the null list.
     */
    private List<String> data;
    private ClickSearchHistoryItemListener listener;

    public SearchHistoryAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_history_chip, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The keyword is captured at each bind, so a recycled holder gets a new click listener for
        // the keyword it now shows.
        String keyword = data.get(position);
        holder.tvKeyword.setText(keyword);
        holder.itemView.setOnClickListener(v -> {
            // Taps made before setListener is called are ignored.
            if (listener != null) {
                listener.onClickHistoryItem(keyword);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public void setListener(ClickSearchHistoryItemListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the reference without notifying; set it before the adapter is attached.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    class VH extends RecyclerView.ViewHolder {

        private TextView tvKeyword;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvKeyword = itemView.findViewById(R.id.tv_search_history_keyword);
        }
    }
}
