/*
 * Builds a full-width popup of a caller-chosen height that shows a title, a teacher name and a
 * description. It closes on its close button or on a touch outside.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;

/**
 *
 * 详情 简介
 */
public class DetailDesPopupWindow extends PopupWindow {
    private final String TAG = DetailDesPopupWindow.class.getSimpleName();
    private Context mContext;
    private ImageView btnDesClose;
    private TextView tvDesMovieName, tvDesTeacherName, tvDesDetails;

    /**
     * The height argument is in pixels and is applied as given. The three texts are set once here,
     * and there is no method to change them later.
     */
    public DetailDesPopupWindow(Context mContext, int height, String movieName, String teacherName, String details) {
        super(mContext);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_detail_des, null);
        setContentView(view);
        //设置弹出窗体的宽高
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(height);
        //设置弹出窗体可获取焦点
        this.setFocusable(true);

        // Because the popup is focusable, it takes key input such as the back key. The soft input
        // mode resizes its window when a keyboard opens.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        this.setBackgroundDrawable(new BitmapDrawable());
        tvDesMovieName = view.findViewById(R.id.tv_des_movie_name);
        tvDesTeacherName = view.findViewById(R.id.tv_des_teacher_name);
        tvDesDetails = view.findViewById(R.id.tv_des_details);
        btnDesClose = view.findViewById(R.id.btn_des_close);
        tvDesMovieName.setText(movieName);
        // The teacher name is shown after a fixed label. A null name appears as the text null
        // through string concatenation.
        tvDesTeacherName.setText("任课老师 :  " + teacherName);
        tvDesDetails.setText(details);
        btnDesClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
