/*
 * Builds a search landing screen of exactly two rows: row 0 lists past searches and row 1 shows a
 * grid of recommendations. Each bind of row 0 reads the history from SPUtil under the
 * SEARCH_HISTORY key and builds a fresh flow-laid-out SearchHistoryAdapter. Each bind of row 1
 * builds a fresh two-column SearchRecommendAdapter from the list given to setRecommendData. The
 * click listeners held here are passed to those inner adapters as they are built, so a listener
 * set later reaches the items only after the rows bind again.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.listener.ClickSearchHistoryItemListener;
import cn.melsaza.dalnotra.caiq.utils.SPUtil;
import cn.melsaza.dalnotra.caiq.widget.FlowLayoutManager;

import java.util.List;

public class SearchScrollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SearchRecommendData> recommendData;
    private ClickSearchHistoryItemListener historyClickListener;
    private ClickRecommendListener recommendClickListener;

    public SearchScrollAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_histories, parent, false);
            return new VHHistory(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_recommends, parent, false);
        return new VHRecommend(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            VHHistory vHHistory = (VHHistory) holder;

            // History is read again on every bind, so rebinding row 0 is enough to show the saved
            // state.
            List<String> searchHistoryList = SPUtil.getSearchHistoryList(context, "SEARCH_HISTORY");

            // A null or empty history hides the title, clear icon and list inside the row, but not
            // the row view itself.
            if (searchHistoryList != null && searchHistoryList.size() > 0) {

                vHHistory.llHistories.setVisibility(View.VISIBLE);
                vHHistory.rlTitle.setVisibility(View.VISIBLE);
                vHHistory.ivClearHistory.setVisibility(View.VISIBLE);
                vHHistory.rvHistory.setVisibility(View.VISIBLE);

                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                // The flow layout is limited to three lines of history entries.
                flowLayoutManager.isLimitLine(true);
                flowLayoutManager.setMaxLine(3);
                vHHistory.rvHistory.setLayoutManager(flowLayoutManager);
                SearchHistoryAdapter historyAdapter = new SearchHistoryAdapter(context);
                historyAdapter.setListener(historyClickListener);
                historyAdapter.setData(searchHistoryList);
                vHHistory.rvHistory.setAdapter(historyAdapter);

                // Clearing stores null under the same key and rebinds row 0, which then finds no
                // history and takes the hiding branch below.
                vHHistory.ivClearHistory.setOnClickListener(v -> {
                    SPUtil.putSearchHistoryList(SearchScrollAdapter.this.context, "SEARCH_HISTORY", null);
                    SearchScrollAdapter.this.notifyItemChanged(0);
                });

            } else {
                vHHistory.llHistories.setVisibility(View.GONE);
                vHHistory.rlTitle.setVisibility(View.GONE);
                vHHistory.ivClearHistory.setVisibility(View.GONE);
                vHHistory.rvHistory.setVisibility(View.GONE);
            }

        } else {
            VHRecommend vHRecommend = (VHRecommend) holder;

            // Without recommendations the whole row view is set to GONE.
            if (recommendData != null && recommendData.size() > 0) {
                holder.itemView.setVisibility(View.VISIBLE);
                // Two columns per grid line; a new layout manager and a new adapter replace the
                // old ones on each bind.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
                vHRecommend.rvRecommend.setLayoutManager(gridLayoutManager);
                SearchRecommendAdapter recommendAdapter = new SearchRecommendAdapter(context);
                recommendAdapter.setClickListener(recommendClickListener);
                recommendAdapter.setData(recommendData);
                vHRecommend.rvRecommend.setAdapter(recommendAdapter);
            } else {
                vHRecommend.itemView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only stores the list and sends no change notice, so row 1 shows it on its next bind.
     */
    public void setRecommendData(List<SearchRecommendData> recommendData) {
        this.recommendData = recommendData;
    }

    public void setOnHistoryClickListener(ClickSearchHistoryItemListener listener) {
        this.historyClickListener = listener;
    }

    public void setOnRecommendItemClickListener(ClickRecommendListener listener) {
        this.recommendClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // Both rows are fixed; an empty section is hidden at bind time rather than removed from
        // the count.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        else
            return 1;
    }

    class VHHistory extends RecyclerView.ViewHolder {
        private LinearLayout llHistories;
        private RelativeLayout rlTitle;
        private ImageView ivClearHistory;
        private RecyclerView rvHistory;

        public VHHistory(@NonNull View itemView) {
            super(itemView);
            llHistories = itemView.findViewById(R.id.ll_histories);
            rlTitle = itemView.findViewById(R.id.rl_title);
            rvHistory = itemView.findViewById(R.id.rv_history);
            ivClearHistory = itemView.findViewById(R.id.iv_clear_history);
        }
    }

    class VHRecommend extends RecyclerView.ViewHolder {

        private RecyclerView rvRecommend;

        public VHRecommend(@NonNull View itemView) {
            super(itemView);
            rvRecommend = itemView.findViewById(R.id.rv_recommend);
        }
    }
}
