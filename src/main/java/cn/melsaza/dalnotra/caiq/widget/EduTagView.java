/*
 * A LinearLayout that shows either an image loaded from a URL or a text label, and hides itself
 * when it has neither. Every constructor inflates the same child layout through initView, and
 * setData then chooses what is shown.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.melsaza.dalnotra.caiq.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class EduTagView extends LinearLayout {
    private Context mContext;
    private ImageView imageView;
    private TextView textView;


    public EduTagView(Context context) {
        super(context);
        initView(context);
    }

    public EduTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EduTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // The layout is inflated without attaching it, so the child can be added explicitly by
        // addView below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_edutag, this, false);
        imageView = view.findViewById(R.id.iv_edutag);
        textView = view.findViewById(R.id.tv_edutag);
        addView(view);
    }

    public void setData(String imgUrl, String eduDesc) {
        Log.d("EduTagView", "EduTagView: " + imgUrl + eduDesc);
        // Counts the hidden children, and 2 means both the image and the text are hidden. For
        // example, an empty URL with the text abc hides only the image, so goneNum ends at 1 and
        // the view stays visible.
        int goneNum = 0;
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setVisibility(GONE);
            goneNum = 1;
            if (TextUtils.isEmpty(eduDesc)) {
                textView.setVisibility(GONE);
                goneNum = 2;
            } else {
                textView.setVisibility(VISIBLE);
                textView.setText(eduDesc);
            }
        } else {
            // A non-empty URL wins, so the text is hidden even when a description was given.
            textView.setVisibility(GONE);
            imageView.setVisibility(VISIBLE);
            Glide.with(mContext).load(imgUrl).transition(DrawableTransitionOptions.withCrossFade()).into(imageView);
        }
        if (goneNum == 2) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
