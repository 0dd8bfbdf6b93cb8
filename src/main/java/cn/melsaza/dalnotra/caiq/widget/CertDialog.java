/*
 * Shows one certificate item in a dialog whose data may arrive before or after its views exist.
 * setData stores the item and calls showData. onCreate inflates dialog_cert_detail, wires close
 * and calls showData again, so whichever of the two runs last fills the text. Calling setData
 * again while the dialog is shown refreshes it.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.CertListData;

/**
 * Shows one issued certificate: its category, name and exam code. setData is called before
 * show().
 */
public class CertDialog extends Dialog {

    private Context mContext;
    /**
     * Null until setData is called; showData does nothing while it is null.
     */
    private CertListData.ListBean data;

    private TextView tvClassify, tvName, tvExamCode, tvClose;

    public CertDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_cert_detail, null, false);
        tvClassify = view.findViewById(R.id.tv_cert_classify);
        tvName = view.findViewById(R.id.tv_cert_name);
        tvExamCode = view.findViewById(R.id.tv_cert_exam_code);
        tvClose = view.findViewById(R.id.tv_cert_close);
        // Close only dismisses; no callback is reported.
        tvClose.setOnClickListener(v -> dismiss());
        setContentView(view);
        showData();
    }

    public void setData(CertListData.ListBean data) {
        this.data = data;
        showData();
    }

    private void showData() {
        // The views exist only after onCreate, which calls this again.
        if (tvName == null || data == null) {
            return;
        }
        tvClassify.setText(data.getFirstClassifiName());
        tvName.setText(data.getAssetName());
        // The exam code follows a fixed label; a null code is shown as "null" through string
        // concatenation.
        tvExamCode.setText("考试编号：" + data.getExamCode());
    }
}
