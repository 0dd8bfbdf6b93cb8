/*
 * Shows the user's certificates in a three-column grid and opens a detail dialog for a tapped one.
 * BaseActivity hooks build the presenter, find the views and request the list, and the presenter
 * answers through setCerListData or onError. The isLoad flag tells those callbacks whether they
 * answer the first load or a load-more. The list field is the one clickItem indexes, so it must
 * match what the adapter shows.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.MyCertificateAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.CertListData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyCertContract;
import cn.melsaza.dalnotra.caiq.mvp.model.MyCertModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.MyCertPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.widget.CertDialog;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

/**
 * @describe:证书界面
 */
public class MyCertActivity extends BaseActivity<MyCertContract.Presenter> implements MyCertContract.View, ClickOverAllListener, View.OnClickListener {
    /**
     * Replaced on each setCerListData call, and clickItem reads positions from it.
     */
    private List<CertListData.ListBean> list; //证书列表
    private CertDialog certDialog; //证书弹框
    private MyCertificateAdapter adapter;
    private int pageNumber = 1; //pageCode
    /**
     * A reply shorter than this is taken as the last page in setCerListData.
     */
    private final int pageLimit = 20; //pageSize
    /**
     * False for the first load and true once a load-more starts, which decides how onError reports
     * a failure.
     */
    private boolean isLoad = false;
    private ImageView ivBack;
    private RecyclerView rvCoupon;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void initPresenter() {
        presenter = new MyCertPresenter(this, new MyCertModel());
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        rvCoupon = findViewById(R.id.rv_coupon);
        ivBack.setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        rvCoupon.setLayoutManager(manager);
        initRefreshLayout();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        ReportUtil.getInstance().Open("EDU_CERTL_MY_CERT", "");
        showLoading();
        isLoad = false;
        presenter.goGetCertList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    private void initRefreshLayout() {
        // Both switches start off, and this method only registers the load-more handler.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Without an adapter the first reply has not arrived yet, so a load-more is ignored.
            if (adapter == null) return;
            isLoad = true;
            pageNumber++;
            presenter.goGetCertList();
        });
    }

    @Override
    public void setCerListData(CertListData data) {
        hideLoading();
        list = data.getList();
        // The first reply builds the adapter over the list. Later replies only close the load-more
        // footer, marking no more data when fewer than 20 items came back, for example 12.
        if (adapter == null) {
            adapter = new MyCertificateAdapter(this, list);
            adapter.setOverAllClickListener(this);
            rvCoupon.setAdapter(adapter);
        } else {
            if (list.size() < pageLimit) {
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
        if (list == null || list.size() == 0) {
            showErrorView(VIEW_NO_DATA, "暂无证书");
        }
    }

    @Override
    public void clickItem(String name, String code, int position) {
        // Only one dialog is kept, so any earlier one is dismissed before the new one is built for
        // the tapped item.
        if (certDialog != null) {
            certDialog.dismiss();
            certDialog = null;
        }
        certDialog = new CertDialog(this);
        certDialog.setData(list.get(position));
        certDialog.show();
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        // A failed first load shows the no-network view when netState is 0, otherwise the no-data
        // view, each with the error name and code, and it turns paging off. A failed load-more
        // only ends loading and marks no more data.
        if (!isLoad) {
            if (AppConstant.netState == 0)
                showErrorView(VIEW_NO_NET, e.getErrorName() + e.getErrorCode());
            else
                showErrorView(VIEW_NO_DATA, e.getErrorName() + e.getErrorCode());
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that DoubleClickUtil reports as repeats are dropped.
        if (DoubleClickUtil.getInstance().isDoubleClick()) return;
        if (v.getId() == R.id.back_img) {
            this.finish();
        }
    }
}
