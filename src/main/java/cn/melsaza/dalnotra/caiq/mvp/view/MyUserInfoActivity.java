/*
 * Shows the signed-in user's profile (ID, avatar, nickname, real name, sex, birthday and phone)
 * from static fields in AppConstant, and lets the user edit these one field at a time. Row clicks
 * open one of three things: a reusable input dialog, a date popup followed by a confirmation
 * dialog, or a choice popup for avatar or sex. Every route ends in upUserData, which sends the
 * presenter a full JSON profile with the edited field overridden and a type code from "001" to
 * "005". setUpSucceed takes a value plus one of those codes and writes it into both AppConstant
 * and the matching view. onResume records the navigation bar state that both popups use as their
 * bottom offset.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.SexSelectData;
import cn.melsaza.dalnotra.caiq.entity.UpUserInfoDialogData;
import cn.melsaza.dalnotra.caiq.entity.UserInfoData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickMineChangeUserInfoListener;
import cn.melsaza.dalnotra.caiq.listener.OnNavigationStateListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyUserInfoContract;
import cn.melsaza.dalnotra.caiq.mvp.model.MyUserInfoModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.MyUserInfoPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.IsBottomBarExitsUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.utils.YkDateUtils;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;
import cn.melsaza.dalnotra.caiq.widget.ChooseUserInfoPopWindow;
import cn.melsaza.dalnotra.caiq.widget.UpUserIBirthdayDialog;
import cn.melsaza.dalnotra.caiq.widget.UpUserInfoDialog;
import cn.melsaza.dalnotra.caiq.widget.timeselect.SelectTimePopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class MyUserInfoActivity extends BaseActivity<MyUserInfoContract.Presenter> implements MyUserInfoContract.View, View.OnClickListener, ClickMineChangeUserInfoListener {

    //输入框对话框
    private UpUserInfoDialog upUserInfoDialog;
    //修改用户信息的数据
    private UpUserInfoDialogData upUserInfoDialogData = new UpUserInfoDialogData();
    //头像
    private String headImgUrl = "";
    //真实姓名
    private String nameData = "";
    //生日
    private String birthdayData = "";

    //底部导航栏是否显示
    private boolean isShowing;
    //底部导航栏高度
    private int bHeight;
    //headUrl 头像列表
    private List<String> headList;
    //头像列表选择框
    private ChooseUserInfoPopWindow chooseUserInfoPopWindow;
    private SexSelectData sexSelectData;

    private ImageView backImg;//返回按钮
    private RelativeLayout rlUpHead;//修改头像
    private RelativeLayout rlUpNickName;//修改昵称
    private RelativeLayout rlUoName;//修改姓名
    private RelativeLayout rlUpSex;//修改性别
    private RelativeLayout rlUpBirthday;//修改生日
    private RelativeLayout rlUpPhone;//修改手机号

    private ImageView ivHead;//头像显示
    private TextView tvNickName;//昵称显示
    private TextView tvName;//姓名显示
    private TextView tvSex;//性别显示
    private TextView tvBirthday;//生日显示
    private TextView tvPhone;//手机号显示
    private TextView tvUserId;//用户ID
    private UpUserIBirthdayDialog mUpUserIBirthdayDialog;
    private UserInfoData userInfoData;


    /**
     * 初始化Presenter
     */
    @Override
    protected void initPresenter() {
        // The presenter field is inherited from BaseActivity. upUserData later calls goUpUserInfo
        // on it, so it must be set before any edit is submitted.
        presenter = new MyUserInfoPresenter(this, new MyUserInfoModel());

    }

    /**
     * 初始化组件
     */
    @Override
    protected void initView() {
        backImg = findViewById(R.id.back_img);
        rlUpHead = findViewById(R.id.rl_userinfo_up_head);
        rlUpNickName = findViewById(R.id.rl_userinfo_nickname);
        rlUoName = findViewById(R.id.rl_userinfo_name);
        rlUpSex = findViewById(R.id.rl_userinfo_sex);
        rlUpBirthday = findViewById(R.id.rl_userinfo_birthday);
        rlUpPhone = findViewById(R.id.rl_userinfo_phonecode);

        ivHead = findViewById(R.id.iv_userinfo_head);
        tvNickName = findViewById(R.id.tv_userinfo_nickname);
        tvName = findViewById(R.id.tv_userinfo_name);
        tvSex = findViewById(R.id.tv_userinfo_sex);
        tvBirthday = findViewById(R.id.tv_userinfo_birthday);
        tvPhone = findViewById(R.id.tv_userinfo_phonecode);
        tvUserId = findViewById(R.id.tv_userinfo_id);
    }


    /**
     * 添加监听
     */
    @Override
    protected void initListener() {
        backImg.setOnClickListener(this);
        rlUpHead.setOnClickListener(this);
        rlUpNickName.setOnClickListener(this);
        rlUoName.setOnClickListener(this);
        rlUpSex.setOnClickListener(this);
        rlUpBirthday.setOnClickListener(this);
        rlUpPhone.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Reports that the profile page was opened, with an empty second argument.
        ReportUtil.getInstance().Open("EDU_USER_PROFILE","");
        // The avatar choices are read from shared preferences under this key. The list may be null
        // or empty, and both the avatar row click and onClickHead check for that.
        headList = YkSPUtil.getList(this, "hqhy_userShowPictureList");
        setUserInfoData();
    }

    /**
     *  设置个人信息数据
     */
    public void setUserInfoData(){
        // Every displayed value comes from static AppConstant fields. Nothing is fetched here, so
        // the screen shows whatever those fields hold at the time.
        tvUserId.setText(AppConstant.userCode);
        headImgUrl = AppConstant.hqhy_userShowPicture;
        // The avatar is loaded only for a non-empty URL; otherwise ivHead is left unchanged. The
        // options crop the image to a circle and use the same drawable as both placeholder and
        // error image.
        if (headImgUrl != null && !"".equals(headImgUrl)) {
            RequestOptions options = RequestOptions.circleCropTransform();//圆角
            options = options.placeholder(R.drawable.bg_item_48x48);//预加载
            options = options.error(R.drawable.bg_item_48x48);//错误填充
            Glide.with(this).load(headImgUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(ivHead);
        }
        tvNickName.setText(AppConstant.hqhy_nickName);
        String hqhy_userName = AppConstant.hqhy_userName;
        // For an empty name, nameData stays "" and the text colour is not changed. upUserData then
        // sends "" as actualName.
        if (!"".equals(hqhy_userName)) {
            nameData = hqhy_userName;
            tvName.setText(hqhy_userName);
            tvName.setTextColor(getResources().getColor(R.color.color1));//设置文本颜色
        }
        // Only "2" means female. Any other value shows 男, and upUserData turns that displayed text
        // back into sex 1.
        if ("2".equals(AppConstant.hqhy_userSex)) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }
        // The stored birthday is URL-decoded as UTF-8 before display, so a value like "1990-5-3"
        // passes through unchanged. If decoding throws, birthdayData keeps its previous value.
        // birthdayData also sets the starting date of the birthday picker.
        if (AppConstant.hqhy_birthday != null) {
            try {
                birthdayData = URLDecoder.decode(AppConstant.hqhy_birthday, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            tvBirthday.setText(birthdayData);
        }
        tvPhone.setText(AppConstant.hqhy_userPhone);
    }

    @Override
    public void setUpSucceed(String hqhy_userShowPicture, String type) {
        // The first argument holds whichever field was changed, and type says which one. For
        // example, type "004" with "女" sets hqhy_userSex to "2", and any value other than "男" also
        // gives "2".
        hideLoading();//隐藏加载
        ReportUtil.getInstance().Click("EDU_BUT_UI_SUBMIT",AppConstant.hqhy_userPhone,"",-1,-1);
        ToastUtil.getInstance().showMiddleToast("修改成功");
        switch (type) {
            case "001":
                AppConstant.hqhy_userShowPicture = hqhy_userShowPicture;
                headImgUrl = hqhy_userShowPicture;
                RequestOptions options = RequestOptions.circleCropTransform();//圆角
                options = options.placeholder(R.drawable.bg_item_48x48);//预加载
                options = options.error(R.drawable.bg_item_48x48);//错误填充
                // These are the same circle-crop and placeholder options as in setUserInfoData,
                // applied to the new URL.
                Glide.with(MyUserInfoActivity.this).load(headImgUrl).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(ivHead);
                break;
            case "002":
                AppConstant.hqhy_nickName = hqhy_userShowPicture;
                tvNickName.setText(hqhy_userShowPicture);
                break;
            case "003":
                AppConstant.hqhy_userName = hqhy_userShowPicture;
                nameData = hqhy_userShowPicture;
                tvName.setText(nameData);
                tvName.setTextColor(getResources().getColor(R.color.color1));
                break;
            case "004":
                if ("男".equals(hqhy_userShowPicture)) {
                    AppConstant.hqhy_userSex = "1";
                } else {
                    AppConstant.hqhy_userSex = "2";
                }
                 tvSex.setText(hqhy_userShowPicture);
                break;
            case "005":
                // Setting this flag makes later taps on the birthday row show the once-a-year
                // toast instead of the picker.
                AppConstant.hqhy_birthdayIs = true;
                AppConstant.hqhy_birthday = hqhy_userShowPicture;
                birthdayData = hqhy_userShowPicture;
                tvBirthday.setText(birthdayData);
                tvBirthday.setTextColor(getResources().getColor(R.color.color1));
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();//隐藏加载
        // Each error code has its own message. The no-network toast is checked separately, so it
        // can appear right after one of these.
        if ("A0000000".equals(e.getErrorCode())) {
            ToastUtil.getInstance().showMiddleToast("信息获取失败");
        }
        if ("A0100001".equals(e.getErrorCode())) {
            ToastUtil.getInstance().showMiddleToast("信息修改失败，请重试～");
        }

        if (AppConstant.netState == 0) {
            ToastUtil.getInstance().showMiddleToast(getResources().getString(R.string.base_no_net));//判断网络是否可用
        }
    }

    /**
     * 按钮点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // 重复点击逻辑判断
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            // The guard runs before the switch, so a rapid second tap on any row, including back,
            // is ignored.
            return;
        }
        switch (v.getId()) {
            case R.id.back_img://返回按钮
                finish();
                break;
            case R.id.rl_userinfo_birthday:
                if (!AppConstant.hqhy_birthdayIs) {// 判断生日是否是一年内更改 true 不能修改
                    Calendar calendar;
                    //生日时间
                    if(!birthdayData.equals("")){
                        // The picker opens at the saved birthday if there is one, and at today
                        // otherwise.
                        calendar = YkDateUtils.getCalendarHMD(birthdayData);
                    }else{
                        //当前时间
                        calendar = YkDateUtils.todayTime();
                    }
                    //日期选择
                    SelectTimePopupWindow selectSelectTimePopupWindow = new SelectTimePopupWindow(MyUserInfoActivity.this, false, calendar);
                    selectSelectTimePopupWindow.setClippingEnabled(false);
                    // The y offset lifts the popup above the navigation bar while it is shown.
                    // Both values come from the onResume callback and stay false and 0 until it
                    // fires.
                    selectSelectTimePopupWindow.showAtLocation(rlUpBirthday, Gravity.BOTTOM, 0, (isShowing ? bHeight : 0));
                    // Hour and minute are ignored. Year 1990, month 5 and day 3 become "1990-5-3",
                    // with no zero padding added here, and only the later confirmation dialog
                    // submits that string.
                    selectSelectTimePopupWindow.setDateClickListener((year, month, day, hour, minute) -> {
                        //具体日期
                        String sDay = year + "-" + month + "-" + day;
                        //弹窗显示
                        showDialogBirthday(sDay);
                    });
                } else {
                    ToastUtil.getInstance().showMiddleToast("生日一年只能修改一次");
                }

                break;
            case R.id.rl_userinfo_nickname://昵称
                // The shared dialog data is overwritten by each row. The type string is what
                // showDialog's listener matches to choose update code "002".
                upUserInfoDialogData.setTitle("昵称");
                upUserInfoDialogData.setHint("请输入昵称");
                upUserInfoDialogData.setEditText(tvNickName.getText().toString());
                upUserInfoDialogData.setType("0001_NICK_NAME");
                showDialog();
                break;
            case R.id.rl_userinfo_name://姓名
                // The dialog is prefilled from nameData, not from tvName, so an empty name opens
                // an empty field.
                upUserInfoDialogData.setTitle("真实姓名");
                upUserInfoDialogData.setHint("真实姓名方便与老师沟通");
                upUserInfoDialogData.setEditText(nameData);
                upUserInfoDialogData.setType("0002_NAME");
                showDialog();
                break;
            case R.id.rl_userinfo_sex://性别
                // The sex popup uses the same window and method as the avatar popup. headList is
                // passed along, but the sex type is what selects the content.
                showChooseUserInfoPopWindow(ChooseUserInfoPopWindow.TYPE_SEX, headList);
                break;
            case R.id.rl_userinfo_up_head://头像
                // The avatar can be changed only when hqhy_way is "1", and only if at least one
                // stored avatar choice exists.
                if (AppConstant.hqhy_way.equals("1")) {
                    if (headList != null && headList.size() > 0) {
                        showChooseUserInfoPopWindow(ChooseUserInfoPopWindow.TYPE_HEAD, headList);
                    } else {
                        ToastUtil.getInstance().showMiddleToast("暂无可选择头像");
                    }
                } else {
                    ToastUtil.getInstance().showMiddleToast("只有手机登录才能修改哦");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示生日弹窗
     */
    public void showDialogBirthday(String bri){
        // The dialog is built once; the listener is set on every call so it saves the date just picked.
        if(mUpUserIBirthdayDialog==null){
             mUpUserIBirthdayDialog = new UpUserIBirthdayDialog(this);
         }
        mUpUserIBirthdayDialog.setOnClickListenerProvider(new UpUserIBirthdayDialog.UpUserInfoOnClickListener() {
            @Override
            public void setOnClickListener() {
                // The confirmed date string is submitted with code "005". That is the only code
                // that adds a birthday key to the request.
                upUserData(bri, "005");
            }
        });
        mUpUserIBirthdayDialog.show();
    }

    /**
     * 显示输入弹窗
     */
    private void showDialog() {
        // The dialog is created once and refilled on each call. It shows whatever
        // upUserInfoDialogData the last clicked row set.
        if (upUserInfoDialog == null) {
            upUserInfoDialog = new UpUserInfoDialog(this);
        }
        upUserInfoDialog.setData(upUserInfoDialogData);
        upUserInfoDialog.setOnClickListenerProvider(data -> {
            // Any type other than these two submits nothing.
            if (data.getType().equals("0001_NICK_NAME")) {
                upUserData(data.getEditText(), "002");
            } else if (data.getType().equals("0002_NAME")) {
                upUserData(data.getEditText(), "003");
            }
        });
        upUserInfoDialog.showDialog();
    }

    /**
     * 更新个人信息数据
     */
    private void upUserData(String s, String type) {
        // The body starts from the current state: avatar URL, displayed nickname, nameData and
        // displayed sex. The switch then replaces only the edited key. For example, renaming to
        // "Ann" first puts the encoded old nickname and then overwrites showName with the encoded
        // "Ann". Only showName is URL-encoded; actualName is sent as plain text.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("memberCode", AppConstant.hqhy_memberCode);
            jsonObject.put("showPicture", headImgUrl);
            jsonObject.put("showName", URLEncoder.encode(tvNickName.getText().toString(), "UTF-8"));
            jsonObject.put("actualName", (nameData.equals("") ? "" : nameData));
            // Sex is sent as 2 while the row shows 女, and as 1 for anything else.
            jsonObject.put("sex", ((tvSex.getText().toString().equals("女")) ? 2 : 1));
            switch (type) {
                case "001":
                    jsonObject.put("showPicture", s);
                    break;
                case "002":
                    jsonObject.put("showName", URLEncoder.encode(s, "UTF-8"));
                    break;
                case "003":
                    jsonObject.put("actualName", s);
                    break;
                case "004":
                    jsonObject.put("sex", ((s.equals("女")) ? 2 : 1));
                    break;
                case "005":
                    jsonObject.put("birthday", s);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // On either exception the request is still sent below, with whatever keys were put
            // before the failure.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The raw value and code are passed along with the JSON, so setUpSucceed can apply them to
        // the screen.
        presenter.goUpUserInfo(jsonObject.toString(), s, type);
    }

    /**
     * 显示头像性别选择
     *
     * @param type    type
     * @param headUrl headUrl
     */
    private void showChooseUserInfoPopWindow(int type, List<String> headUrl) {
        // The popup is created once, with this activity as its listener. Choices arrive through
        // onClickHead(int) and onClickSex.
        if (chooseUserInfoPopWindow == null) {
            chooseUserInfoPopWindow = new ChooseUserInfoPopWindow(this);
            chooseUserInfoPopWindow.setClippingEnabled(false);
            chooseUserInfoPopWindow.setListener(this);
        }
        chooseUserInfoPopWindow.showType(type, headUrl);
        // The popup is anchored at the bottom of the window and lifted by the navigation bar
        // height when the bar is shown. These values stay false and 0 until onResume's callback
        // runs.
        chooseUserInfoPopWindow.showAtLocation(rlUpBirthday, Gravity.BOTTOM, 0, (isShowing ? bHeight : 0));
    }

    /**
     * 头像点击选择后更新
     *
     * @param type type
     */
    @Override
    public void onClickHead(int type) {
        // The argument is an index into headList, and out-of-range indexes are ignored. With three
        // entries, index 2 submits headList.get(2) under code "001".
        if (headList != null && headList.size() > type) {
            upUserData(headList.get(type), "001");
        }
    }

    /**
     * 性别选择
     *
     * @param sex sex
     */
    @Override
    public void onClickSex(String sex) {
         // The chosen text is passed as it is. upUserData maps "女" to 2 and everything else to 1.
         upUserData(sex, "004");
    }

    /**
     * 底部导航栏
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the stored visibility and height follow changes while the
        // activity was in the background.
        IsBottomBarExitsUtil.isNavigationBarExist(this, new OnNavigationStateListener() {
            @Override
            public void onNavigationState(boolean isShown, int barHeight) {
                isShowing = isShown;
                bHeight = barHeight;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_userinfo;
    }

    @Override
    public void onClickHead(String s) {
    }
}
