/*
 * Shows a full-screen popup that offers the camera or the album as a photo source. Each click
 * first passes a repeat-click check. The camera button then reports code 1 to the listener, the
 * album button reports code 2, and a tap on the root layout closes the popup. Every click that
 * passes the check ends by dismissing the popup.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

/** 拍照、相册选择对话框
 * */
public class ChoosePhotoPopWindow extends PopupWindow implements View.OnClickListener {
    private ClickChoosePhotoListener listener;
    private LinearLayout rlRoot;
    private Button btnCamera, btnAlbum;
    private Context mContext;
    /**
     * The listener receives one of these two codes: 1 for the camera, 2 for the album.
     */
    private int REQUEST_CODE_TAKE_PIC = 0x1;
    private int REQUEST_CODE_ALBUM = 0x2;

    /**
     * 自定义布局文件
     */
    public ChoosePhotoPopWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_photo, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        //解决弹出对话框后挡住了EditText
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTouchable(true);
        // Outside-touchable together with the non-null background drawable lets touches outside
        // the popup window dismiss it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());

        btnCamera = view.findViewById(R.id.btn_camera);
        btnAlbum = view.findViewById(R.id.btn_album);
        rlRoot = view.findViewById(R.id.rl_choose_dialog_root);

        btnCamera.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        rlRoot.setOnClickListener(this);
    }

    public void setListener(ClickChoosePhotoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A repeat click returns early, leaving the popup open and the listener uncalled.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int viewId = v.getId();
        if (viewId == R.id.btn_camera) {
            if (listener != null) {
                listener.onChoosePhotoType(REQUEST_CODE_TAKE_PIC);
            }
        } else if (viewId == R.id.btn_album) {
            if (listener != null) {
                listener.onChoosePhotoType(REQUEST_CODE_ALBUM);
            }
        } else if (viewId == R.id.rl_choose_dialog_root) {
            dismiss();
        }
        // This runs after any branch, so choosing a source closes the popup even when no listener
        // is set.
        dismiss();
    }

    /**
     * 触发拍照、相册选择监听
     */
    public interface ClickChoosePhotoListener {
        /**
         * 根据返回类型选择获取照片方式
         *
         * @param resultCode
         */
        public void onChoosePhotoType(int resultCode);
    }

}
