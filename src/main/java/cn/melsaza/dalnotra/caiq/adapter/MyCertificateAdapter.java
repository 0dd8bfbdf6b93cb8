/*
 * Lists certificates in a RecyclerView, showing a classification name and an asset name in each
 * row. The adapter keeps the list passed to its constructor, and updateData replaces that list's
 * contents in place, so the caller's list changes too. Each row's position is stored as its tag on
 * bind and read back on click to look up the certificate. The listener then receives that
 * certificate's exam code and position.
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

public class MyCertificateAdapter extends RecyclerView.Adapter {
    private String TAG = "StudyAdapter";
    private Context mContext;
    private List<CertListData.ListBean> certList;
    private ClickOverAllListener mOverAllClickListener;

    public MyCertificateAdapter(Context context, List<CertListData.ListBean> list) {
        mContext = context;
        certList = list;
    }

    public void setOverAllClickListener(ClickOverAllListener l) {
        mOverAllClickListener = l;
    }

    public List<CertListData.ListBean> getData() {
        return certList;
    }

    public void updateData(List<CertListData.ListBean> list) {
        // Clears and refills the same list object rather than replacing it, so the constructor
        // must have received a non-null list.
        certList.clear();
        certList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_certificate, parent, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CertListData.ListBean bean = certList.get(position);
        // Read back by the click listener in HistoryViewHolder to find the tapped certificate.
        holder.itemView.setTag(position);
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            historyHolder.tvName.setText(bean.getFirstClassifiName());
            historyHolder.tvBottom.setText(bean.getAssetName());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return certList != null ? certList.size() : 0;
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
                    // The position comes from the tag set at bind time and indexes certList
                    // directly.
                    int position = Integer.parseInt(v.getTag().toString());
                    CertListData.ListBean bean = certList.get(position);
                    if (mOverAllClickListener != null) {
                        // The action argument is always an empty string here; only the exam code
                        // and position carry data.
                        mOverAllClickListener.clickItem("", bean.getExamCode(), position);
                    }
                }
            });
        }
    }

}
