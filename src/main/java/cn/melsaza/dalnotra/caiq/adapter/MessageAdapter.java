/*
 * Shows stored messages in a RecyclerView, one row per message, with a formatted date and a text
 * chosen by message type. setData only stores the list, so the caller must refresh the adapter
 * afterwards. A tap on any message text goes to a single listener, which is not told which message
 * was tapped.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickMessageListener;
import cn.melsaza.dalnotra.caiq.utils.dao.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.VH> {
    private List<MessageInfo> data;
    private ClickMessageListener listener;

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        MessageInfo info = data.get(position);
        String type = info.getMsgType();
        try {
            // The timestamp is taken as seconds and multiplied by 1000 to give the milliseconds
            // that SimpleDateFormat formats, e.g. 60 becomes 60000 ms; if formatting throws, the
            // date is left blank.
            String date = new SimpleDateFormat("MM-dd HH:mm").format(info.getTimestamp() * 1000L);
            Log.e("", "onBindViewHolder: " + info.getTimestamp() + "\t" + date);
            holder.tvDate.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
            holder.tvDate.setText("");
        }

        // A birth message gets fixed text and a coupon message shows its stored content; for any
        // other type no text is set here.
        if ("birth".equals(type)) {
            holder.tvMessage.setText("VIP生日专属优惠券已发送，30天内有效");
        } else if ("coupon".equals(type)) {
            holder.tvMessage.setText(info.getMsgContent());
        }

        holder.tvMessage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMessageClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return data != null ? data.size() : 0;
    }

    public void setData(List<MessageInfo> data) {
        this.data = data;
    }

    public void setListener(ClickMessageListener listener) {
        this.listener = listener;
    }

    class VH extends RecyclerView.ViewHolder {
        private TextView tvDate;
        private TextView tvMessage;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvMessage = itemView.findViewById(R.id.tv_message);
        }
    }
}
