/*
 * Base activity: onCreate keeps the screen on, inflates the subclass layout and styles the status
 * bar. It then either opens the guide screen and finishes when the shared app status is still -1,
 * or runs the subclass hooks in a fixed order and registers on EventBus. The presenter is attached
 * as an observer of this activity's lifecycle. A HindView overlay from the layout shows loading
 * and error states, doAction maps action strings to activities, and a kill event finishes the
 * screen.
 */
package cn.melsaza.dalnotra.caiq.mvp.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.evnet.FinlshAppEvent;
import cn.melsaza.dalnotra.caiq.manager.AppStatusManager;
import cn.melsaza.dalnotra.caiq.mvp.view.AboutUsActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CardKeyPackageActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CardKeySelectActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CertificateWriteActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CouponActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CourseConversionActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.FeedbackActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.GuideActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.HomeActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.ListActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.LoginActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MessageActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyCertActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyCourseActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyUserInfoActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OpenInvoiceActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OrderCommitActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OrderDetailActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OrderListActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OrderVipActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.PayActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.PlayHistoryActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.PlayerActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.SearchActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.ServiceProtocolActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.SettingActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.TestDesActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.TestResultActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.TestingActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.UpgradeActivity;
import cn.melsaza.dalnotra.caiq.utils.RxLifecycleUtils;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.widget.HindView;
import cn.melsaza.dalnotra.caiq.widget.LoadingDialog;

import com.uber.autodispose.AutoDisposeConverter;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public abstract class BaseActivity<P extends IPresenter> extends AppCompatActivity implements IActivity {

    private LoadingDialog loadingDialog;
    private LinearLayout llError;
    private LinearLayout llNoData;
    private LinearLayout llNoNet;
    private LinearLayout llNoNetWithBtn;
    private TextView btnConfirm;
    /**
     * Loading and error overlay found by the id hindview; it is null when the layout has no such
     * view, so every method using it checks for null first.
     */
    protected HindView hindView;
    /**
     * Values for the viewType argument of showErrorView, handed on to HindView; they are plain
     * instance fields, so a subclass can reassign them.
     */
    protected  int VIEW_ERROR = 1;
    protected  int VIEW_NO_DATA = 2;
    protected  int VIEW_NO_NET = 3;
    protected  int VIEW_NO_NET_WITH_BTN = 4;
    /**
     * Set by the subclass in initPresenter; it must be assigned there, before
     * initLifecycleObserver runs, or the presenter never receives lifecycle callbacks.
     */
    protected P presenter;

    @MainThread
    protected abstract int getLayoutId();

    @MainThread
    protected abstract void initPresenter();

    @MainThread
    protected abstract void initView();

    @MainThread
    protected abstract void initListener();

    @MainThread
    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this window is visible, for every activity built on this
        // base.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止息屏
        setContentView(getLayoutId());
        setStatusBar(this,false,false);
        // The guide screen sets the status to 1 before the check below, so it always passes that
        // check instead of redirecting to itself.
        if (this instanceof GuideActivity) {
            AppStatusManager.getInstance().setAppStatus(1);
        }
        // 应用状态未初始化时先回到引导页
        if (AppStatusManager.getInstance().getAppStatus() == -1) {
            // The singleton starts at -1 in each new process, so any other screen created first
            // lands here; it opens the guide and finishes without running the init hooks or
            // registering on EventBus.
            doAction("OPEN_GUIDE",null);
            finish();
        } else {
            // Order matters: the presenter must exist before initLifecycleObserver attaches it,
            // and initBaseView must find hindView before initView or initData can call showLoading
            // or showErrorView.
            initPresenter();
            initLifecycleObserver(getLifecycle());
            initBaseView();
            initView();
            initListener();
            initData();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Returns an AutoDispose converter from RxLifecycleUtils tied to this activity, for passing to
     * an Rx chain's as() so the subscription is scoped to this screen.
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    /**
     * Overrides must call super. With a null presenter nothing is attached; otherwise the
     * presenter gets this activity as owner and observes the lifecycle passed in.
     */
    @CallSuper
    @MainThread
    protected void initLifecycleObserver(@NotNull Lifecycle lifecycle) {
        if(presenter != null) {
            presenter.setLifecycleOwner(this);
            lifecycle.addObserver(presenter);
        }
    }

    /**
     * findViewById returns null for any id missing from the subclass layout, which is why the
     * overlay methods check hindView for null.
     */
    protected void initBaseView(){
        llError = (LinearLayout) findViewById(R.id.ll_error);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        llNoNet = (LinearLayout) findViewById(R.id.ll_no_net);
        llNoNetWithBtn = (LinearLayout) findViewById(R.id.ll_no_net_with_btn);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);
        hindView = (HindView) findViewById(R.id.hindview);
    }

    /**
     * The overlay is made visible before it shows its loading state; hideLoading does the reverse,
     * stopping loading before hiding the overlay.
     */
    @Override
    @MainThread
    public void showLoading() {
        if (hindView != null) {
            hindView.setVisibility(View.VISIBLE);
            hindView.showLoading();
        }
    }
    @Override
    @MainThread
    public void hideLoading() {
        if (hindView != null) {
            hindView.hideLoading();
            hindView.setVisibility(View.GONE);
        }
    }

    /**
     * viewType is expected to be one of the VIEW_ constants; data is passed to HindView unchanged,
     * and nothing happens when the layout has no hindview.
     */
    public void showErrorView(int viewType,String data){
        if (hindView != null) {
            hindView.setVisibility(View.VISIBLE);
            hindView.showActivityErrorView(viewType,data);
        }
    }

    public void hindErrorView(){
        if (hindView != null) {
            hindView.setVisibility(View.GONE);
        }
    }

    /**
     * 跳转页面
     *
     * @param type
     * @param bundle
     */
    protected void doAction(String type, Bundle bundle) {
        // A null or empty type shows the "not available yet" toast and returns, the same outcome
        // as an unknown type in the default branch.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.getInstance().showMiddleToast("暂未开放，敬请期待");
            return;
        }
        // A caller may pass null; otherwise the caller's own bundle is modified by the put below.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The action string reaches the target as the extra "action"; e.g. doAction("OPEN_PAY",
        // null) starts PayActivity with a bundle holding only action=OPEN_PAY.
        bundle.putString("action", type);
        switch (type) {
            case "OPEN_GUIDE":
                startPage(GuideActivity.class,bundle);
                break;
            case "OPEN_LOGIN":
                startPage(LoginActivity.class,bundle);
                break;
            case "OPEN_HOME":
                startPage(HomeActivity.class,bundle);
                break;
            case "OPEN_DETAIL":
                startPage(PlayerActivity.class,bundle);
                break;
            case "OPEN_SERVICE_PROTOCOL":
                startPage(ServiceProtocolActivity.class,bundle);
                break;
            case "OPEN_SEARCH":
                startPage(SearchActivity.class,bundle);
                break;
            case "OPEN_SPECIAL_TEMPLATE_0":
            case "OPEN_SPECIAL_TEMPLATE_1":
                startPage(ListActivity.class,bundle);
                break;
            case "OPEN_SETTING":
                startPage(SettingActivity.class,bundle);
                break;
            case "OPEN_FEED_BACK":
                startPage(FeedbackActivity.class,bundle);
                break;
            case "OPEN_ABOUTUS":
                startPage(AboutUsActivity.class,bundle);
                break;
            case "OPEN_COUPON":
                startPage(CouponActivity.class,bundle);
                break;
            case "OPEN_ORDER_LIST":
                startPage(OrderListActivity.class,bundle);
                break;
            case "OPEN_ORDER_DETAIL":
                startPage(OrderDetailActivity.class,bundle);
                break;
            case "OPEN_BILL":
                startPage(OpenInvoiceActivity.class,bundle);
                break;
            case "OPEN_MY_MESSAGE":
                startPage(MessageActivity.class,bundle);
                break;
            case "OPEN_ORDER_VIP":
                startPage(OrderVipActivity.class,bundle);
                break;
            case "OPEN_ORDER_COMMIT":
                startPage(OrderCommitActivity.class,bundle);
                break;
            case "OPEN_PAY":
                startPage(PayActivity.class,bundle);
                break;
            case "OPEN_USERINFO":
                startPage(MyUserInfoActivity.class,bundle);
                break;
            case "OPEN_TEST_DES":
                startPage(TestDesActivity.class,bundle);
                break;
            case "OPEN_TESTING":
                startPage(TestingActivity.class,bundle);
                break;
            case "OPEN_TEST_RESULT":
                startPage(TestResultActivity.class,bundle);
                break;
            case "OPEN_PLAY_HISTORY":
                startPage(PlayHistoryActivity.class,bundle);
                break;
            case "OPEN_COURSE_CONVERSION":
                startPage(CourseConversionActivity.class,bundle);
                break;
            case "OPEN_CARD_KEY_SELECT":
                startPage(CardKeySelectActivity.class,bundle);
                break;
            case "OPEN_CARD_KEY_PRICE_SELECT":
                startPage(CardKeyPackageActivity.class,bundle);
                break;
            case "OPEN_MY_COURSE":
                startPage(MyCourseActivity.class,bundle);
                break;
            case "OPEN_CERTIFICATE_WRITE":
                startPage(CertificateWriteActivity.class,bundle);
                break;
            case "OPEN_UP_GRADE":
                startPage(UpgradeActivity.class,bundle);
                break;
            case "OPEN_MY_CERT":
                startPage(MyCertActivity.class,bundle);
                break;
            // Any string not listed, including one in a different letter case, falls here and only
            // shows the toast.
            default:
                ToastUtil.getInstance().showMiddleToast("暂未开放，敬请期待");
                break;
        }
    }

    /**
     * 跳转页面
     *
     * @param t
     * @param bundle
     * @param <T>
     */
    private <T> void startPage(Class<T> t, Bundle bundle) {
        Intent intent = new Intent(this, t);
        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Same as startPage, but launched with request code 1, so a result comes back to this
     * activity's onActivityResult with requestCode 1.
     */
    private <T> void startForResultPage(Class<T> t, Bundle bundle) {
        Intent intent = new Intent(this, t);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * enable true shows the system bars and leaves fullscreen; false hides them. On API 12 to 18
     * the navigation bar is toggled, on 19 and above false enters sticky immersive mode, and below
     * 12 nothing changes.
     */
    protected void setFullscreen(boolean enable) {
        if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
            this.getWindow().getDecorView().setSystemUiVisibility(enable
                    ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions;
            if (enable) {
                // Forcing non-fullscreen overrides any FLAG_FULLSCREEN set elsewhere, and
                // uiOptions 0 clears the earlier visibility flags.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                uiOptions = 0;
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
    /**
     * On API 21+ the status bar is drawn fully transparent over content laid out beneath it; on 19
     * and 20 only the translucent flag is set; below 19 nothing happens.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void transparentStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Returns at once when fullscreen is true. Otherwise content is laid out behind a transparent
     * status bar on API 21+, or the translucent flag is set on 19 and 20.
     */
    public void setStatusBar(Activity activity, boolean dark , boolean fullscreen) {//false沉浸，true全屏
        if(fullscreen){
            return;
        }
        int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            //21表示5.0
            //获取window的decorView
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//设置全屏
            getWindow().setStatusBarColor(Color.TRANSPARENT);//状态栏设为透明
        } else if (version >= Build.VERSION_CODES.KITKAT) {
            //19表示4.4
            //透明状态栏
            activity.getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

        if (version >= Build.VERSION_CODES.M) {
            //23表示6.0
            if (!fullscreen) {
                // On API 23+ this call replaces the flags set above, dropping LAYOUT_STABLE and
                // adding LIGHT_STATUS_BAR so the status bar icons are drawn dark on the
                // transparent bar.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }

    }

    /**
     * Runs on the main thread for each FinlshAppEvent; every registered activity receives the same
     * event, so one post with isKill true closes every registered screen built on this base.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(FinlshAppEvent event) {
        if (event.isKill()) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause of this screen to the Umeng analytics agent; the two calls are
        // paired per screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus no longer holds this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
