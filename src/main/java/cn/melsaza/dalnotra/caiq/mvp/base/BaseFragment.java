/*
 * Base fragment: onCreateView inflates the subclass layout, and onViewCreated runs the hooks in
 * the same order as the activity base: presenter, lifecycle observer, base views, view, listeners,
 * then data. A HindView overlay in the root layout shows loading and error states. doAction maps
 * action strings to activities started from the host activity, and rootView is released in
 * onDestroy.
 */
package cn.melsaza.dalnotra.caiq.mvp.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.mvp.view.AboutUsActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CardKeyPackageActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CardKeySelectActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CertificateWriteActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CouponActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.CourseConversionActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.FeedbackActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.HomeActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.ListActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.LoginActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MessageActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyCertActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyCourseActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.MyUserInfoActivity;
import cn.melsaza.dalnotra.caiq.mvp.view.OpenInvoiceActivity;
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

import org.jetbrains.annotations.NotNull;

public abstract class BaseFragment<P extends IPresenter> extends Fragment implements IFragment {

    /**
     * Inflated layout; set in onCreateView, read by initBaseView and subclasses, and nulled in
     * onDestroy.
     */
    protected View rootView;
    private LoadingDialog loadingDialog;
    /**
     * Private here, unlike in the activity base, so subclasses reach the overlay only through the
     * show and hide methods.
     */
    private HindView hindView;
    protected  int VIEW_ERROR = 1;
    protected  int VIEW_NO_DATA = 2;
    protected  int VIEW_NO_NET = 3;
    protected  int VIEW_NO_NET_WITH_BTN = 4;
    /**
     * Must be assigned in initPresenter, which runs before initLifecycleObserver; if it is left
     * null, the presenter is never attached.
     */
    protected P presenter;

    protected abstract int getLayoutRes();

    protected abstract void initPresenter();

    protected abstract void initView(View rootView);

    protected abstract void initListener();

    protected abstract void initData();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's context instead of the given inflater; attachToRoot is
        // false because the fragment manager adds the returned view to the container itself.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutRes(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // The hooks run only after the view exists, so initBaseView and initView can look up
        // children of rootView.
        initPresenter();
        // Uses the view's lifecycle, not the fragment's, so the presenter is no longer observed
        // once the view is destroyed.
        initLifecycleObserver(getViewLifecycleOwner().getLifecycle());
        // Must precede initView so hindView is found before subclasses call showLoading or
        // showErrorView.
        initBaseView();
        initView(rootView);
        initListener();
        initData();
    }

    /**
     * Converter from RxLifecycleUtils bound to this fragment itself, not to its view lifecycle,
     * for use with an Rx chain's as().
     */
    protected <T> AutoDisposeConverter<T> bindLifecycle() {
        return RxLifecycleUtils.bindLifecycle(this);
    }

    /**
     * The fragment is given as lifecycle owner while the presenter observes the lifecycle passed
     * in, which onViewCreated takes from the view; overrides must call super.
     */
    @CallSuper
    @MainThread
    protected void initLifecycleObserver(@NotNull Lifecycle lifecycle) {
        if(presenter != null) {
            presenter.setLifecycleOwner(this);
            lifecycle.addObserver(presenter);
        }
    }

    protected void initBaseView(){
        // Returns null when the layout has no hindview, which leaves the overlay methods as
        // no-ops.
        hindView = (HindView) rootView.findViewById(R.id.hindview);
        // A clickable root consumes touches on empty areas, so they do not reach views lying
        // beneath this fragment.
        rootView.setClickable(true);
    }

    /**
     * Unlike the activity version, this passes the fragment itself to HindView along with viewType
     * (a VIEW_ constant) and data.
     */
    public void showErrorView(int viewType,String data){
        if (hindView != null) {
            hindView.setVisibility(View.VISIBLE);
            hindView.showFragment(viewType,data,BaseFragment.this);
        }
    }

    /**
     * Hides the overlay only; its loading or error state is left as it was.
     */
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
        // A null or empty type only shows the "not available yet" toast.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.getInstance().showMiddleToast("暂未开放，敬请期待");
            return;
        }
        // A bundle supplied by the caller is modified by the put below; null gets a fresh one.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Targets read the chosen action from the "action" extra; e.g. doAction("OPEN_LOGIN",
        // null) starts LoginActivity with only action=OPEN_LOGIN.
        bundle.putString("action", type);
        // This table has no OPEN_GUIDE or OPEN_ORDER_COMMIT case, so from a fragment those actions
        // reach the default toast.
        switch (type) {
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
        // Builds the intent from the host activity and starts it through the fragment; every
        // bundle entry becomes an intent extra.
        Intent intent = new Intent(getActivity(), t);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same visible-then-load order as the activity base; hideLoading stops loading before hiding.
     */
    @Override
    public void showLoading() {
        if (hindView != null) {
            hindView.setVisibility(View.VISIBLE);
            hindView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (hindView != null) {
            hindView.hideLoading();
            hindView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Drops the reference to the inflated layout when the fragment itself is destroyed.
        rootView = null;
        super.onDestroy();
    }
}
