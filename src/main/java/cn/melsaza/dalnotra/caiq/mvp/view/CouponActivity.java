/*
 * Shows the user's coupons as a paged list fetched through the presenter with the "validity"
 * argument, 20 per page. initData requests page 1 behind a loading indicator. Every reply lands in
 * setCoupon: the first one builds the adapter and turns load-more on, and later ones append to the
 * same list. The load-more listener advances pageNumber and sets isLoad, so onError can tell a
 * failed first load from a failed later page. Pull-to-refresh stays disabled throughout.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.CouponAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CouponData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.CouponContract;
import cn.melsaza.dalnotra.caiq.mvp.model.CouponModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.CouponPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class CouponActivity extends BaseActivity<CouponContract.Presenter> implements CouponContract.View, ClickOverAllListener, View.OnClickListener {

    private ImageView ivBack;
    private RecyclerView rvCoupon;

    private CouponAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds the first page's list object itself; later pages are appended to it and it is handed
     * back to the adapter.
     */
    private List<CouponData.DataBean> listData;
    /**
     * One-based page index; only the load-more listener advances it, and a failed page does not
     * roll it back.
     */
    private int pageNumber = 1;
    private final int pageLimit = 20;

    /**
     * False for the initial request and true once load-more has fired; onError picks its branch
     * from this.
     */
    private boolean isLoad = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initPresenter() {
        presenter = new CouponPresenter(this, new CouponModel());
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        rvCoupon = findViewById(R.id.rv_coupon);

        ivBack.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvCoupon.setLayoutManager(mLayoutManager);
        initRefreshLayout();
    }

    @Override
    protected void initData() {
        showLoading();
        isLoad = false;
        presenter.getCoupon("validity", pageNumber, pageLimit);
    }

    @Override
    protected void initListener() {
    }

    private void initRefreshLayout(){
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshlayout -> {
            // Load-more is only enabled after the first page built the adapter, so this guards an
            // event that arrives before that.
            if(adapter == null){
                return;
            }
            isLoad = true;
            pageNumber++;
            presenter.getCoupon( "validity", pageNumber, pageLimit);
        });
    }

    @Override
    public void setCoupon(CouponData data) {
        hideLoading();
        List<CouponData.DataBean> page = data.getData();
        // No adapter yet means this reply is the first page.
        if(adapter == null){
            refreshLayout.setEnableLoadMore(true);
            listData = page;
            adapter = new CouponAdapter(data.getTime(), listData);
            adapter.setOverAllClickListener(this);
            rvCoupon.setAdapter(adapter);
        }else{
            // A short page, e.g. 7 items when 20 were asked for, is taken as the last one, so
            // load-more is closed for good; a full page of 20 leaves it open for the next request.
            if(page.size() < pageLimit){
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
            }else{
                refreshLayout.finishLoadMore();
            }
            listData.addAll(page);
            adapter.setData(listData);
        }
        // Checked after either branch, so an empty first page shows the no-data view.
        if(listData == null || listData.size() == 0){
            showErrorView(VIEW_NO_DATA, "");
        }
    }

    @Override
    public void clickItem(String id, String type, int flag) {
        //立即使用
        ToastUtil.getInstance().showMiddleToast("【优惠券可用，快去学习吧】");
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        // A failed first load replaces the screen with an error view, the no-network one when
        // netState is 0, with the error name and code appended, and switches both gestures off.
        if(!isLoad){
            if (AppConstant.netState == 0) {
                showErrorView(VIEW_NO_NET, (e.getErrorName() + e.getErrorCode()));
            } else {
                showErrorView(VIEW_NO_DATA, (e.getErrorName() + e.getErrorCode()));
            }
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }else{
            // A failed later page keeps the rows already shown but ends load-more permanently.
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
        }
    }

    @Override
    public void onClick(View v) {
        // 防止重复点击
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int i = v.getId();
        if (i == R.id.back_img) {
            finish();
        }
    }
}
