/*
 * Shows the user's orders as a paged list filtered by four status tabs, with a countdown and
 * actions on each item. Tab changes, pull-to-refresh and returning to the screen all reset to page
 * 1 and call presenter.goOrderList, while load-more raises pageNumber and keeps the same type.
 * setOrderData uses a null listAdapter as the sign of a fresh query: it builds the adapter and
 * countdown from that response and appends later pages to it. Item actions arrive through
 * clickItem. A cancel runs in place and reloads, while the pay and detail screens are opened by
 * route name and cause a reload on the next onResume.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.OrderListAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderListData;
import cn.melsaza.dalnotra.caiq.entity.TimeData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.listener.ICountDownCenter;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.OrderListContract;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderListModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.OrderListPresenter;
import cn.melsaza.dalnotra.caiq.utils.CountDownUtil;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 我的订单
 */
public class OrderListActivity extends BaseActivity<OrderListContract.Presenter> implements OrderListContract.View, ClickOverAllListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private String TAG = "OrderDetailsActivity";

    private ImageView backImg;

    private SmartRefreshLayout refreshLayout;


    private OrderListAdapter listAdapter;
    private List<OrderListData.OrderData> orderList;
    /**
     * Page index sent to the presenter. clearData and clearDeta reset it to 1, and only load-more
     * raises it.
     */
    private int pageNumber = 1;//页数
    private int pageLimit = 30;//每页条数

    /**
     * Remaining time for each order of the first page, in list order. It is handed to the adapter
     * along with the countdown center.
     */
    private ArrayList<TimeData> listTime = new ArrayList<>();

    private RecyclerView recyclerView;
    private ICountDownCenter countDownCenter;

    private RadioGroup radioGro;
    private RadioButton rbAll, rbPay, rbdPay, rbdAffirm;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initPresenter() {
        presenter = new OrderListPresenter(this, new OrderListModel());
    }

    @Override
    protected void initView() {
        backImg = findViewById(R.id.iv_back);
        refreshLayout = findViewById(R.id.refreshLayout_list);
        recyclerView = findViewById(R.id.recyclerView_list);
        radioGro = findViewById(R.id.radio_gro);
        rbAll = findViewById(R.id.rb_all);
        rbPay = findViewById(R.id.rb_pay);
        rbdPay = findViewById(R.id.rb_d_pay);
        rbdAffirm = findViewById(R.id.rb_d_affirm);
    }

    @Override
    protected void initListener() {
        backImg.setOnClickListener(this);
        radioGro.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {
        showLoading();
        initRefreshLayout();
        setView(rbAll,rbAll.getId(),0 );
    }

    @Override
    public void setCancleOrder(String status) {
        ReportUtil.getInstance().Click("EDU_MO_QXZF_RESULT", clearCode, "1", -1, -1);

        ToastUtil.getInstance().showMiddleToast("订单已取消");
        clearDeta();
    }

    /**
     * Filter code of the current tab, sent with every list request: 0 for the all tab, and 1, 3 or
     * 4 for the others, as mapped in onCheckedChanged.
     */
    private int type;

    @Override
    public void setOrderData(OrderListData orderListData) {
        hideLoading();
        // Page-1 responses come only from a refresh or a reset, so only they end the refresh
        // animation.
        if (pageNumber == 1) {
            refreshLayout.finishRefresh(true);
        }
        // An empty page with no adapter means the query has nothing at all, so the no-data view
        // replaces the list and load-more stays off. With an adapter, an empty page means the
        // previous page was the last.
        if (orderListData.getOrderList() == null || orderListData.getOrderList().size() == 0) {
            if (listAdapter == null) {
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableLoadMore(false);
                showErrorView(VIEW_NO_DATA, "");
            } else {
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            hindErrorView();
            if (listAdapter == null) {
                refreshLayout.setEnableLoadMore(true);
                listTime.clear();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                for (int i = 0; i < orderListData.getOrderList().size(); i++) {
                    // An empty preTime becomes 0. Any other value must parse as a long, or
                    // Long.parseLong throws NumberFormatException.
                    if (TextUtils.isEmpty(orderListData.getOrderList().get(i).getPreTime())) {
                        listTime.add(new TimeData(0L));
                    } else {
                        listTime.add(new TimeData(Long.parseLong(orderListData.getOrderList().get(i).getPreTime())));
                    }
                }
                // A new CountDownUtil ticking every 1000 ms is created with each new adapter. It
                // is bound to the RecyclerView only after the adapter has been set on it.
                countDownCenter = new CountDownUtil(1000, true);
                orderList = orderListData.getOrderList();
                listAdapter = new OrderListAdapter(this, orderListData.getOrderList(), listTime, countDownCenter);
                listAdapter.setmClickOverAllListener(this);

                recyclerView.setAdapter(listAdapter);
                countDownCenter.bindRecyclerView(recyclerView);
            } else {
                refreshLayout.finishLoadMore();
                // Later pages go to the existing adapter through updateData.
                listAdapter.updateData(orderListData.getOrderList());
            }
        }
    }

    /**
     * Order code of the cancel in progress, kept so that the result report in setCancleOrder or
     * onError carries it. The report sends "1" on success and "0" on failure.
     */
    private String clearCode = "";

    @Override
    public void onError(ApiException e) {
        hideLoading();
        if (pageNumber == 1) {
            refreshLayout.finishRefresh(true);
        }
        // A cancel failure only shows a toast, worded according to AppConstant.netState. A list
        // failure shows an error view when no adapter exists yet, so refresh can retry; when an
        // adapter exists, it ends load-more with no more data.
        if (e.getErrorName().equals(AppConstant.REQUEST_CANCLE_ORDER)) {
            ReportUtil.getInstance().Click("EDU_MO_QXZF_RESULT", clearCode, "0", -1, -1);
            if (AppConstant.netState == 0) {
                ToastUtil.getInstance().showMiddleToast("取消失败,请检查网络");
            } else {
                ToastUtil.getInstance().showMiddleToast("取消失败,请稍后重试");
            }
        } else if (listAdapter == null) {
            if (AppConstant.netState == 0) {
                // The request name and error code are passed along to the error view.
                showErrorView(VIEW_NO_NET, e.getErrorName() + e.getErrorCode());
            } else {
                showErrorView(VIEW_NO_DATA, e.getErrorName() + e.getErrorCode());
            }
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://关闭
                finish();
                break;
            default:
                break;
        }
    }

    private boolean isFirstInto = true;

    /**
     * Double clicks are dropped. isFirstInto is cleared so that coming back from any opened screen
     * reloads the list in onResume. Integer.valueOf throws NumberFormatException if status is not
     * numeric.
     */
    @Override
    public void clickItem(String status, String clearCode, int pos) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        isFirstInto = false;
        Bundle bundle = new Bundle();
        bundle.putString("orderCode", clearCode);
        bundle.putInt("status", Integer.valueOf(status));
        // Status "2" cancels right here and then reloads through setCancleOrder, and "3" opens
        // payment. Status "5" opens the detail with status forced to 3, so OrderDetailActivity
        // shows the awaiting-payment branch and its countdown. Any other status opens the detail
        // unchanged.
        if ("2".equals(status)) {
            showLoading();
            this.clearCode = clearCode;
            ReportUtil.getInstance().Click("EDU_MO_QXZF", this.clearCode, "", -1, -1);
            presenter.goCancleOrder(clearCode);
        } else if ("3".equals(status)) {
            doAction("OPEN_PAY", bundle);
        } else if ("5".equals(status)) {
            bundle.putInt("status", 3);
            doAction("OPEN_ORDER_DETAIL", bundle);
        } else {
            doAction("OPEN_ORDER_DETAIL", bundle);
        }

    }

    /**
     * Load-more starts disabled and is turned on only when a first non-empty page builds the
     * adapter.
     */
    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                clearData(type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Continues the current filter with the next page. Page 1 is always fetched
                // through clearData or clearDeta instead.
                pageNumber++;
                presenter.goOrderList(type, pageNumber, pageLimit);
            }
        });
    }

    /**
     * Styles the given button as selected and checks the all tab. The list request itself is sent
     * from onCheckedChanged through clearData.
     */
    public void setView(RadioButton rb, int id, int type) {
        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        rb.getPaint().setFakeBoldText(true);
        rbAll.setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each tab to its filter code and reloads from page 1. An unknown id reloads nothing
        // but still restyles the tabs.
        switch (checkedId) {
            case R.id.rb_all:
                clearData(0);
                break;
            case R.id.rb_pay:
                clearData(1);
                break;
            case R.id.rb_d_pay:
                clearData(3);
                break;
            case R.id.rb_d_affirm:
                clearData(4);
                break;
        }
        setTextSize(rbAll);
        setTextSize(rbPay);
        setTextSize(rbdAffirm);
        setTextSize(rbdPay);
    }

    /**
     * Dropping the adapter makes setOrderData treat the next response as a new first page. The
     * pending load-more is finished and the no-more-data flag cleared so that paging can start
     * over.
     */
    public void clearData(int type) {
        this.type = type;
        if (listAdapter != null) {
            listAdapter.clearData();
            listAdapter=null;
        }
        showLoading();
        hindErrorView();
        pageNumber = 1;
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false);
        presenter.goOrderList(this.type, pageNumber, pageLimit);
        Log.e(TAG, "------clearData" );
    }

    /**
     * The checked tab is drawn at 16sp and bold, every other tab at 14sp and regular.
     */
    public void setTextSize(RadioButton rb) {
        TextPaint paint = rb.getPaint();
        if (rb.isChecked()) {
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            paint.setFakeBoldText(true);
        } else {
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            paint.setFakeBoldText(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after clickItem has cleared isFirstInto, so each return from an opened
        // screen shows fresh data.
        if (!isFirstInto) {
            clearDeta();
        }
    }


    /**
     * Same reset as clearData, but it keeps the current type and neither shows the loader nor
     * hides the error view. It is used after a successful cancel and on resume.
     */
    public void clearDeta() {
        if (listAdapter != null) {
            listAdapter.clearData();
            listAdapter = null;
        }
        pageNumber = 1;
        refreshLayout.setNoMoreData(false);
        presenter.goOrderList(type,pageNumber, pageLimit);
    }
}
