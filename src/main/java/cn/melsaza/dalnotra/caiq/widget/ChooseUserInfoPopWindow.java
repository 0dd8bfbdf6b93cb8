/*
 * Shows a full-screen popup used either to pick one of up to five head images loaded from URLs or
 * to pick a sex. showType loads the URLs into the five image views in list order, then shows the
 * head row or the sex row depending on the type. onClick reports the chosen image index, 0 to 4,
 * or the pressed sex button's text to the listener, then dismisses the popup. The constructor
 * calls showType with the default fields, type 0 and a null list, which matches neither type. The
 * row visibility therefore stays as the layout defines it until the caller calls showType.
 */
package cn.melsaza.dalnotra.caiq.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.listener.ClickMineChangeUserInfoListener;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;

import java.util.List;

/**
 * 功能：个人信息修改的多功能选择对话框
 */
public class ChooseUserInfoPopWindow extends PopupWindow implements View.OnClickListener {
    /**
     * 头像修改功能
     */
    public static int TYPE_HEAD = 0x1;
    /**
     * 选择性别
     */
    public static int TYPE_SEX = 0x2;
    /**
     * 布局系类View
     */
    private LinearLayout rlRoot, llHead, llSex;
    private ImageView ivHeadA, ivHeadB, ivHeadC, ivHeadD, ivHeadE;
    private Button btnCancel, btnGirl, btnBoy;
    private Context mContext;
    private int showType;
    /**
     * Holds the last non-null head list passed to showType; it is null until then.
     */
    private List<String> list;
    private ClickMineChangeUserInfoListener listener;


    /**
     * 自定义布局文件
     */
    public ChooseUserInfoPopWindow(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_userinfo, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setTouchable(true);
        setOutsideTouchable(true);
        // Outside-touchable together with the non-null background drawable lets touches outside
        // the popup window dismiss it.
        setBackgroundDrawable(new BitmapDrawable());

        llHead = view.findViewById(R.id.ll_head);
        llSex = view.findViewById(R.id.ll_sex);
        ivHeadA = view.findViewById(R.id.iv_head_a);
        ivHeadB = view.findViewById(R.id.iv_head_b);
        ivHeadC = view.findViewById(R.id.iv_head_c);
        ivHeadD = view.findViewById(R.id.iv_head_d);
        ivHeadE = view.findViewById(R.id.iv_head_e);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnGirl = view.findViewById(R.id.btn_girl);
        btnBoy = view.findViewById(R.id.btn_boy);
        rlRoot = view.findViewById(R.id.rl_choose_dialog_root);

        ivHeadA.setOnClickListener(this);
        ivHeadB.setOnClickListener(this);
        ivHeadC.setOnClickListener(this);
        ivHeadD.setOnClickListener(this);
        ivHeadE.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnGirl.setOnClickListener(this);
        btnBoy.setOnClickListener(this);
        rlRoot.setOnClickListener(this);
        showType(showType, list);
    }

    public void setListener(ClickMineChangeUserInfoListener listener) {
        this.listener = listener;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * @param type      选择展示性别或者头像
     * @param headLists 后台返回的头像地址list
     */
    public void showType(int type, List<String> headLists) {
        // A null list keeps the previous images and stored list, and only switches the visible
        // row.
        if (headLists != null) {
            this.list = headLists;
            if (ivHeadA != null) {
                // Every image is cropped to a circle, shows the same drawable while loading and on
                // error, and cross-fades in.
                RequestOptions requestOptions = RequestOptions.circleCropTransform();
                requestOptions = requestOptions.placeholder(R.drawable.bg_item_48x48);
                requestOptions = requestOptions.error(R.drawable.bg_item_48x48);
                DrawableTransitionOptions options = DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true));
                if (headLists != null && headLists.size() > 0) {
                    // The position picks the view: index 0 fills the first head view and index 4
                    // the fifth. Entries from index 5 on are ignored. Views beyond the list's size
                    // keep their earlier visibility and image. For a list of three URLs, the first
                    // three views become visible and load, and the last two are untouched.
                    for (int pos = 0; pos < headLists.size(); pos++) {
                        if (pos == 0) {
                            ivHeadA.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(headLists.get(0)).apply(requestOptions).transition(options).into(ivHeadA);
                        } else if (pos == 1) {
                            ivHeadB.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(headLists.get(1)).apply(requestOptions).transition(options).into(ivHeadB);
                        } else if (pos == 2) {
                            ivHeadC.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(headLists.get(2)).apply(requestOptions).transition(options).into(ivHeadC);
                        } else if (pos == 3) {
                            ivHeadD.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(headLists.get(3)).apply(requestOptions).transition(options).into(ivHeadD);
                        } else if (pos == 4) {
                            ivHeadE.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(headLists.get(4)).apply(requestOptions).transition(options).into(ivHeadE);
                        }
                    }
                }
            }
        }

        // Any type other than the two constants leaves both rows as they are.
        if (type == TYPE_HEAD) {    // 头像布局的显示
            if (llHead != null) {
                llHead.setVisibility(View.VISIBLE);
            }
            if (llSex != null) {
                llSex.setVisibility(View.GONE);
            }

        } else if (type == TYPE_SEX) {  // 选择性别的布局显示
            if (llHead != null) {
                llHead.setVisibility(View.GONE);
            }
            if (llSex != null) {
                llSex.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public void onClick(View v) {
        // A repeat click returns early without dismissing or calling the listener.
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;
        int viewId = v.getId();
        if (viewId == R.id.btn_boy) {
            if (listener != null) {
                // This reports the button's displayed text, not a code, so the listener receives
                // whatever label the layout gives the button.
                listener.onClickSex(btnBoy.getText().toString());
            }
        } else if (viewId == R.id.btn_cancel) {
        } else if (viewId == R.id.btn_girl) {
            if (listener != null) {
                listener.onClickSex(btnGirl.getText().toString());
            }
        } else if (viewId == R.id.rl_choose_dialog_root) {
            dismiss();
        } else if (viewId == R.id.iv_head_a) {
            if (listener != null) {
                listener.onClickHead(0);
            }
        } else if (viewId == R.id.iv_head_b) {
            if (listener != null) {
                listener.onClickHead(1);
            }
        } else if (viewId == R.id.iv_head_c) {
            if (listener != null) {
                listener.onClickHead(2);
            }
        } else if (viewId == R.id.iv_head_d) {
            if (listener != null) {
                listener.onClickHead(3);
            }
        } else if (viewId == R.id.iv_head_e) {
            if (listener != null) {
                listener.onClickHead(4);
            }
        }
        // Every click that passes the repeat check ends here, including cancel, which has no other
        // action.
        dismiss();
    }

}
