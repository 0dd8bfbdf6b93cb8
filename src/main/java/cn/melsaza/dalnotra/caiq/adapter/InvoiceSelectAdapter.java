/*
 * Lists invoice types and marks the one whose id equals the id given to the constructor. The id is
 * never changed afterwards, so the marked row stays the same for the adapter's lifetime. Bind
 * stores each row's position as the view tag, and the click listener set once in the holder reads
 * it back and reports it to an optional ClickOverAllListener.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.InvoiceTypeData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;

import java.util.List;

public class InvoiceSelectAdapter extends RecyclerView.Adapter<InvoiceSelectAdapter.TypeSelectHolder> {

    private List<InvoiceTypeData> typeDataList;
    /**
     * Compared with each item's id during bind; no match marks nothing, and several items with the
     * same id would all be marked.
     */
    private int id;

    /**
     * Can be set or changed at any time, because the click handler reads the field when the click
     * happens.
     */
    public void setOverAllClickListener(ClickOverAllListener mOverAllClickListener) {
        this.mOverAllClickListener = mOverAllClickListener;
    }

    private ClickOverAllListener mOverAllClickListener;

    public InvoiceSelectAdapter(List<InvoiceTypeData> typeDataList, int id) {
        this.typeDataList = typeDataList;
        this.id = id;
    }

    @NonNull
    @Override
    public TypeSelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_invoice_type, parent, false);
        TypeSelectHolder typeSelectHolder = new TypeSelectHolder(view);
        return typeSelectHolder;
    }


    @Override
    public void onBindViewHolder(@NonNull TypeSelectHolder holder, int position) {
        // Written on every bind, because a recycled holder's click listener reads the position
        // from this tag rather than holding its own.
        holder.itemView.setTag(position);
        InvoiceTypeData data = typeDataList.get(position);
        holder.tvName.setText(data.getName());
        // The check image is set as the background, and both branches set it, so a recycled row
        // never keeps the previous item's mark.
        if (id == data.getId()) {
            holder.ivCheck.setBackgroundResource(R.drawable.icon_item_invoice_select);
        } else {
            holder.ivCheck.setBackgroundResource(R.drawable.icon_item_invoice_default);
        }
    }

    @Override
    public int getItemCount() {
        return typeDataList != null ? typeDataList.size() : 0;
    }

    class TypeSelectHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private ImageView ivCheck;

        public TypeSelectHolder(@NonNull View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);
            // Attached once per holder instead of per bind; the current position comes from the
            // tag.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOverAllClickListener != null) {
                        // Turns the tag's string form back into the int position stored during
                        // bind.
                        int position = Integer.parseInt(v.getTag().toString());
                        // Only the position carries information; both string arguments are empty.
                        mOverAllClickListener.clickItem("", "", position);
                    }
                }
            });
        }
    }
}
