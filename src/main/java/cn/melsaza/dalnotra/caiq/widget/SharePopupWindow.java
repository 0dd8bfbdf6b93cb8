/*
 * A full-width share popup whose backdrop, cancel and two share buttons are all handled in one
 * onClick. The constructor inflates and wires every view, so the popup is ready as soon as it is
 * built; setShareListener can be called later. Each tap first passes a double-click guard, then
 * the popup dismisses before any listener callback. Taps on the backdrop dismiss without notifying
 * the listener.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ShareListener;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

/**
 * 分享界面
 */

public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    private String TAG = SharePopupWindow.class.getSimpleName();
    private RelativeLayout rlBg;
    private Context mContext;
    private ShareListener mShareListener;
    private TextView btnCancle;
    private TextView btnShareWx;
    private TextView btnShareFriends;

    public SharePopupWindow(Context mContext) {
        super();
        this.mContext = mContext;
        // 加载布局
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popupwindow_share, null);
        // 设置弹框的View
        setContentView(popupView);
        // 设置弹框窗体宽度
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹框窗体高度
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // rl_bg is the tappable backdrop; at the end of the constructor it is tinted with color37.
        rlBg = (RelativeLayout) popupView.findViewById(R.id.rl_bg);
        btnCancle = (TextView) popupView.findViewById(R.id.btn_cancle);
        btnShareWx = (TextView) popupView.findViewById(R.id.share_wx);
        btnShareFriends = (TextView) popupView.findViewById(R.id.share_friends);
        rlBg.setOnClickListener(this);
        btnCancle.setOnClickListener(this);
        btnShareWx.setOnClickListener(this);
        btnShareFriends.setOnClickListener(this);

        // Touch and outside-touch are enabled and a background drawable is set, so touches outside
        // the popup content can close it.
        setTouchable(true);
        setOutsideTouchable(true);
        // 设置弹框的动画效果
        setAnimationStyle(R.style.mypopwindow_anim_style);
        setBackgroundDrawable(new BitmapDrawable());
        rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.color37));
    }

    public void setShareListener(ShareListener mShareListener) {
        this.mShareListener = mShareListener;
    }

    @Override
    public void onClick(View v) {

        // A tap that DoubleClickUtil treats as a repeat is dropped, so the popup neither dismisses
        // nor calls back.
        if (DoubleClickUtil.getInstance().isDoubleClick()){
            return;
        }
        switch (v.getId()) {

            // Backdrop taps close the popup silently, unlike btn_cancle, which also calls
            // mShareListener.dismiss.
            case R.id.rl_bg:
                dismiss();
                break;
            case R.id.btn_cancle:
                dismiss();
                if (mShareListener != null) {
                    mShareListener.dismiss();
                }
                break;

            // Each share branch calls dismiss first, so the popup is already closing when the
            // listener starts its share flow.
            case R.id.share_wx:
                dismiss();
                if (mShareListener != null) {
                    mShareListener.shareWx();
                }
                break;

            case R.id.share_friends:
                dismiss();
                if (mShareListener != null) {
                    mShareListener.shareFriends();
                }
                break;

            default:
                break;
        }
    }

}
