/*
 * Shows a VIP package purchase screen. initData reads the intent extras and asks the presenter for
 * prices, and the presenter answers through setOrderPricesData or setOrderPackPriceData. Those
 * build one OrderVipFragment page and one custom tab per package, and each fragment gets this
 * activity as its listener. A chosen pricing comes back through onOrderPrice, which stores it and
 * shows the price; the pay button then passes it on with doAction("OPEN_ORDER_COMMIT"). An error
 * or an empty result shows the no-data label, and that label blocks payment, while an
 * OrderFinishEvent closes the screen.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.HomeCoursePagerListAdapter;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.evnet.OrderFinishEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.OnOrderViewpagerLinstener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderVipContract;
import cn.melsaza.dalnotra.caiq.mvp.fragment.OrderVipFragment;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderVipModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.OrderVipPresenter;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderVipActivity extends BaseActivity<OrderVipContract.Presenter> implements OrderVipContract.View, View.OnClickListener, OnOrderViewpagerLinstener {

    private ImageView ivBack;
    private TabLayout navTabLayout;
    private ViewPager viewPager;
    /**
     * Filled only by initViewPager, which appends pages without clearing the list first.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView tvPrice;
    private TextView tvGoPay;
    private String productCode;
    private String packageCode;
    private String lastPage;
    /**
     * Stays null until a presenter callback stores the package list; initData checks it to decide
     * whether a request is needed.
     */
    private List<OrderPricesData.PackagePriceListBean> mPackagePriceList;
    private PopupWindow popupWindow;
    private View popupView;
    private TextView tvNoData;
    /**
     * Stays null until a fragment reports a pricing through onOrderPrice, and a pay click is
     * ignored while it is null.
     */
    private OrderPricesData.PackagePriceListBean.PricingListBean pricingListBean;
    /**
     * The package code reported with the chosen pricing; it is later sent under the "productCode"
     * key.
     */
    private String orderPackageCode;
    private String des;
    private String seriesCode;
    private String isFromInto;
    private boolean isSingle;


    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.back_img);
        navTabLayout = (TabLayout) findViewById(R.id.nav_tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvGoPay = (TextView) findViewById(R.id.tv_go_pay);
        tvNoData = (TextView) findViewById(R.id.tv_order_no_data);

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
        tvGoPay.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 获取套餐选择的购买价格
     *
     * @param dataBean
     */
    @Override
    public void onOrderPrice(OrderPricesData.PackagePriceListBean.PricingListBean dataBean, String packageCode) {
        pricingListBean = dataBean;
        orderPackageCode = packageCode;
        des = dataBean.getDescription();
        // The discount price is divided by 100.0 and shown as a double string, for example 1990
        // becomes "19.9" and 2000 becomes "20.0".
        tvPrice.setText(dataBean.getDiscountPrice() / 100.0d + "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_vip;
    }

    @Override
    protected void initData() {
        // Reports the opening of this screen under the event name "ORD_GRD".
        ReportUtil.getInstance().Open("ORD_GRD", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromInto = bundle.getString("isFromInto");
            productCode = bundle.getString("productCode");
            packageCode = bundle.getString("packageCode");
            lastPage = bundle.getString("lastPage");
            seriesCode = bundle.getString("seriesCode");
        }
        // Picks one request: packageCode wins if it is present, otherwise productCode is used,
        // otherwise the general price list is requested. For example, extras with only productCode
        // "P1" lead to goProductOrderPriceList("P1").
        if (mPackagePriceList == null) {
            if (TextUtils.isEmpty(packageCode)) {
                if (TextUtils.isEmpty(productCode)) {
                    presenter.goOrderPriceList();
                } else {
                    presenter.goProductOrderPriceList(productCode);

                }
            } else {
                presenter.goPkgPricing(packageCode);
            }
        } else {
            // Reuses a list that is already loaded instead of asking the presenter again.
            initViewPager(mPackagePriceList);
        }


    }

    @Override
    protected void initPresenter() {
        // initData calls the presenter, so the presenter must be set here before that happens.
        presenter = new OrderVipPresenter(this, new OrderVipModel());
    }

    @Override
    public void setOrderPricesData(OrderPricesData pricesData) {
        mPackagePriceList = pricesData.getPackagePriceList();
        // An isOrder value of 2 or an empty package list shows the no-data label, builds no pages
        // and gives the pay button its disabled background.
        if (pricesData.getIsOrder() == 2 || mPackagePriceList.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            tvGoPay.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
        } else {
            tvNoData.setVisibility(View.GONE);
            initViewPager(mPackagePriceList);
        }


    }

    @Override
    public void setOrderPackPriceData(OrderPricesData pricesData) {
        // Unlike setOrderPricesData, this builds pages straight away without checking isOrder or
        // whether the list is empty.
        mPackagePriceList = pricesData.getPackagePriceList();
        initViewPager(mPackagePriceList);
    }

    @Override
    public void onError(ApiException exception) {
        // Puts the screen in the same state as an empty result, so a later pay click returns
        // early.
        tvNoData.setVisibility(View.VISIBLE);
        tvGoPay.setBackgroundResource(R.drawable.bg_btn_radius4_disable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_close://关闭弹出框
                popupWindow.dismiss();
                break;
            case R.id.tv_go_pay:
                // Payment goes ahead only when there is data and a pricing has been chosen.
                if (tvNoData.getVisibility() == View.VISIBLE || pricingListBean == null) {
                    return;
                }
                // Reports the click with the vendor policy code, and with "&HOME" in place of an
                // empty productCode; both id arguments are -1.
                ReportUtil.getInstance().Click("ORD_PKG", //EventName
                        pricingListBean.getVendorPolicyCode(), //Oid
                        TextUtils.isEmpty(productCode) ? "&HOME" : productCode,//ProductId
                        -1,// sgmId
                        -1);//contentId
                Bundle bundle = new Bundle();
                bundle.putString("lastPage", "ORD_PKG");
                // The incoming productCode goes under "code", while the package code chosen in the
                // fragment goes under "productCode".
                bundle.putString("code", productCode);
                bundle.putString("productCode", orderPackageCode);
                bundle.putString("seriesCode", seriesCode);
                bundle.putString("isFromInto", isFromInto);
                // Passes the whole chosen pricing as a Serializable extra, so PricingListBean must
                // be serializable for this to work.
                bundle.putSerializable("orderCodeData", pricingListBean);
                doAction("OPEN_ORDER_COMMIT", bundle);
                break;
        }
    }

    private void initViewPager(List<OrderPricesData.PackagePriceListBean> packagePriceList) {
        for (int i = 0; i < packagePriceList.size(); i++) {
            // Each fragment gets its package, its page index and this activity as the listener
            // that receives onOrderPrice calls.
            mFragments.add(OrderVipFragment.newInstance(packagePriceList.get(i), i, this));
        }

        HomeCoursePagerListAdapter pagerListAdapter = new HomeCoursePagerListAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(pagerListAdapter);
        // ViewPager raises limits below 1 to 1, so the neighbouring pages are still kept loaded.
        viewPager.setOffscreenPageLimit(0);
        // This creates one tab per adapter page, and it must run before initTabNav, which looks
        // the tabs up by index.
        navTabLayout.setupWithViewPager(viewPager);
        initTabNav(packagePriceList);

    }
    private void initTabNav(List<OrderPricesData.PackagePriceListBean> packagePriceList) {
        // Selection changes only restyle tabs whose custom view is a TextView, as updateTabView
        // checks.
        navTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                updateTabView(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        for (int i = 0; i < packagePriceList.size(); i++) {
            TabLayout.Tab tabAt = navTabLayout.getTabAt(i);
            if (tabAt != null) {
                tabAt.setCustomView(makeTabView(packagePriceList.get(i)));
                // The first tab is already selected before the listener was added, so it is styled
                // here directly.
                if (i == 0) {
                    updateTabView(tabAt, true);

                }
            }
        }
    }

    private View makeTabView(OrderPricesData.PackagePriceListBean homeContentArea) {
        // Inflated with no parent, so the tab layout supplies the layout parameters when the view
        // is attached.
        View view = LayoutInflater.from(this).inflate(R.layout.item_vip_course_nav, null);
        TextView title = (TextView) view.findViewById(R.id.nav_title);
        String name = homeContentArea.getPackageName();
        title.setText(name);
        return view;
    }


    /**
     * 分类栏
     *
     * @param tab
     * @param isSelect
     */
    private void updateTabView(TabLayout.Tab tab, boolean isSelect) {
        View view = tab.getCustomView();
        // Styling applies only when the inflated root itself is a TextView; any other root leaves
        // the tab unchanged.
        if (view != null && view instanceof TextView) {
            if (isSelect) {
                view.setSelected(true);
                TextView viewById = (TextView) view;
                // A selected tab shows 16sp fake-bold text, and an unselected tab goes back to
                // 14sp regular text.
                viewById.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                viewById.getPaint().setFakeBoldText(true);

            } else {
                view.setSelected(false);
                TextView viewById = (TextView) view;
                viewById.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                viewById.getPaint().setFakeBoldText(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(OrderFinishEvent event) {
        // Closes this screen only when the event carries a true finish flag, and the subscription
        // delivers it on the main thread.
        if (event.isFinish()) {
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
