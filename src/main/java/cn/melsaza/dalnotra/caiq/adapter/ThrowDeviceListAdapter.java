/*
 * Lists Lelink cast devices as rows of name and IP, and passes the tapped LelinkServiceInfo to the
 * listener's connect. updateDatas copies the incoming list and redraws every row. Later changes to
 * the caller's list therefore reach the adapter only through another updateDatas call.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickThrowListener;

/**
 * Cast devices found on the network, one row each (name and IP). Tapping a row asks the listener
 * to connect to that device.
 */
public class ThrowDeviceListAdapter extends RecyclerView.Adapter<ThrowDeviceListAdapter.VH> {

    /**
     * Starts empty and is never null, because updateDatas turns a null argument into an empty
     * list. That is why getItemCount can call size directly.
     */
    private List<LelinkServiceInfo> data = new ArrayList<>();
    private ClickThrowListener listener;

    public ThrowDeviceListAdapter(ClickThrowListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows with a copy of infos.
     */
    public void updateDatas(List<LelinkServiceInfo> infos) {
        data = infos == null ? new ArrayList<>() : new ArrayList<>(infos);
        // Redraws the whole list rather than single rows, so no per-item change animations run.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, so the adapter needs no Context of its own.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_throw_device, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        LelinkServiceInfo info = data.get(position);
        holder.tvName.setText(info.getName());
        holder.tvIp.setText(info.getIp());
        // Each bind sets a fresh listener that captures the device at this position, so a recycled
        // row connects to the device it now shows.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.connect(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class VH extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvIp;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_throw_device_name);
            tvIp = itemView.findViewById(R.id.tv_throw_device_ip);
        }
    }
}
