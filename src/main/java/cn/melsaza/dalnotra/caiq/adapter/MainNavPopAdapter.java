/*
 * Lists navigation names in a RecyclerView and marks one of them as selected. On bind, each row's
 * position is stored as its view tag, and the click handler reads it back. Tapping an unselected
 * row moves the selection through updatePosition, which redraws only the old and new rows, and
 * then reports the new position to the listener.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.listener.ClickNavPopListener;

import java.util.List;

public class MainNavPopAdapter extends RecyclerView.Adapter<MainNavPopAdapter.NavViewHolder> {
    private List<HomeNavigationData.NavigationItemBean> navList;
    private ClickNavPopListener listener;
    /**
     * Index of the selected row, first taken from the constructor argument and then changed only
     * by updatePosition.
     */
    private int currentPosition = 0;

    public MainNavPopAdapter(List<HomeNavigationData.NavigationItemBean> navList, int currentPosition, ClickNavPopListener listener) {
        this.navList = navList;
        this.currentPosition = currentPosition;
        this.listener = listener;
    }

    public void updatePosition(int position) {
        // The old row is redrawn to clear its highlight and the new one to set it; passing the
        // current position changes nothing.
        if (position != currentPosition) {
            int lastPosition = currentPosition;
            this.currentPosition = position;
            notifyItemChanged(lastPosition);
            notifyItemChanged(currentPosition);
        }
    }

    @NonNull
    @Override
    public NavViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_nav, parent, false);
        return new NavViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NavViewHolder holder, int position) {
        // Read back by the click handler in NavViewHolder to learn which row was tapped.
        holder.itemView.setTag(position);
        HomeNavigationData.NavigationItemBean info = navList.get(position);
        holder.tvNavName.setText(info.getName());
        // 选中判断
        if (currentPosition == position) {
            holder.tvNavName.setSelected(true);
        } else {
            holder.tvNavName.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return navList != null ? navList.size() : 0;
    }

    public class NavViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNavName;

        public NavViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNavName = itemView.findViewById(R.id.tv_nav_name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener a tap does nothing, and the selection does not move either.
                    if (listener != null) {
                        int position = Integer.parseInt(v.getTag().toString());
                        // Tapping the row that is already selected neither redraws nor notifies
                        // the listener.
                        if (position != currentPosition) {// 与已选不同
                            updatePosition(position);
                            listener.clickNav(position);
                        }
                    }
                }
            });
        }
    }
}
