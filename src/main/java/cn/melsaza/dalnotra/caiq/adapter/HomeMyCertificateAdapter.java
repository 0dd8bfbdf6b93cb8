/*
 * Lists certificate entries in a RecyclerView, with at most ten rows, each showing a
 * classification name and an asset name. The bound position is stored as the row view's tag, and
 * the click handler reads it back to look up the entry and pass its exam code to an optional
 * listener.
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
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;

import java.util.List;

public class HomeMyCertificateAdapter extends RecyclerView.Adapter {

    private String TAG = "StudyAdapter";

    private Context mContext;
    private List<CertListData.ListBean> certList;
    private ClickOverAllListener mClickRecommendListener;

    public HomeMyCertificateAdapter(Context context, List<CertListData.ListBean> data) {
        this.mContext = context;
        this.certList = data;
    }

    public void setClickOverAllListener(ClickOverAllListener listener) {
        mClickRecommendListener = listener;
    }

    public List<CertListData.ListBean> getData() {
        return certList;
    }


    /**
     * Clears and refills the list object held since construction rather than replacing it, so
     * getData and any caller holding that same list see the new entries.
     */
    public void updateData(List<CertListData.ListBean> data) {
        certList.clear();
        certList.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        certList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_certificate, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {

        CertListData.ListBean item = certList.get(pos);
        // The click listener in HistoryViewHolder reads this tag to find the entry, so it must be
        // set on every bind, including rebinds of recycled views.
        holder.itemView.setTag(pos);
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;

            historyViewHolder.tvName.setText(item.getFirstClassifiName());
            historyViewHolder.tvBottom.setText(item.getAssetName());

        }
    }

    @Override
    public int getItemCount() {
        // Caps the row count at ten: 15 entries show 10 rows, 4 entries show 4, and a null list
        // shows none.
        return certList != null ? (certList.size() > 10 ? 10 : certList.size()) : 0;
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvBottom;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvBottom = itemView.findViewById(R.id.tv_bottom);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer set in onBindViewHolder, turned to text and parsed
                    // back; it only holds positions that were bound, so it indexes the list
                    // directly.
                    int pos = Integer.parseInt(v.getTag().toString());
                    CertListData.ListBean item = certList.get(pos);

                    if (mClickRecommendListener != null) {
                        // The first argument is always an empty string here; the listener receives
                        // the exam code and the row position.
                        mClickRecommendListener.clickItem("", item.getExamCode(), pos);
                    }
                }
            });
        }
    }
}
