/*
 * Shows a package's items in a RecyclerView, loaded 20 per page through the presenter, with only
 * load-more enabled. It also works out examStatus, which the adapter's order button uses. Each
 * onResume resets examStatus to 0 and requests pricing with "0". The pricing callback can chain an
 * answer-info request, and a pass chains a cert-status request; each step refines examStatus
 * before upadapterOrder pushes it to the adapter. Adapter callbacks open item pages or the order,
 * exam or certificate pages through doAction.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.ListAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.AnswerInfoData;
import cn.melsaza.dalnotra.caiq.entity.CertStatusData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.entity.SpecialData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickListTopOrderListener;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.ListContract;
import cn.melsaza.dalnotra.caiq.mvp.model.ListModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.ListPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.List;

public class ListActivity extends BaseActivity<ListContract.Presenter> implements View.OnClickListener, ListContract.View , ClickOverAllListener, ClickListTopOrderListener {
    private String packageCode, name;
    private TextView tvTitle;
    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvList;
    private View viewBgNavBottom;
    /**
     * The zero-based page index sent with each request; it is increased before every load-more
     * request.
     */
    private int pageNumber = 0;
    private final int pageLimit = 20;
    private ListAdapter adapter;
    /**
     * True when the last list request came from load-more, so onError ends load-more instead of
     * replacing the list with an error view.
     */
    private boolean isLoad = false;
    private AnswerInfoData answerInfoData;
    private int examStatus = 0; //-1 查询接口失败 ，0 未知，1，能提交，2，能考试 3，能写证书，4，能学习
    private List<SpecialData.ListInfoBean> listInfoBeans;
    private float price = 0;
    private int orderState = 0;//0 未知，1未报名，2已报名，3支付失败，4支付退款，5 EV报名，6已删
    @Override
    protected int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        tvTitle = findViewById(R.id.tv_title);
        rvList = findViewById(R.id.rv_list);
        refreshLayout = findViewById(R.id.refreshLayout);
        viewBgNavBottom = findViewById(R.id.view_bg_nav_bottom);
        initRefreshLayout();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvList.setLayoutManager(mLayoutManager);
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        ReportUtil.getInstance().Open("SPE","");
        Bundle argument = getIntent().getExtras();
        if (argument != null) {
            packageCode = argument.getString("code", "");
            name = argument.getString("name", "");
        }

        tvTitle.setText(name);
        // No list request is sent when the "code" extra is missing or empty.
        if (packageCode != null && packageCode.length() > 0) {
            showLoading();
            isLoad = false;
            presenter.goSpecialData(packageCode, pageLimit, pageNumber);
        }
    }
    private void initRefreshLayout() {
        // Pull-to-refresh is off; more data arrives only through load-more.
        refreshLayout.setEnableRefresh(false);
        //上拉加载
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isLoad = true;
            pageNumber++;
            presenter.goSpecialData(packageCode, pageLimit, pageNumber);
        });
    }
    @Override
    public void setSpecialData(SpecialData specialDta) {
        hideLoading();
        // A null or empty page still creates the adapter if none exists yet, so the package
        // description and tags show with no items. Once an adapter exists, an empty page ends
        // load-more with no more data.
        if ((specialDta.getListInfo() == null) || (specialDta.getListInfo().size() == 0)) {
            if (adapter == null) {
                adapter = new ListAdapter();
                listInfoBeans = specialDta.getListInfo();
                adapter.setData(specialDta.getPackageDescription(), specialDta.getEduTags(), specialDta.getListInfo());
                // The adapter gets the order values held at the time it is created. Pricing
                // results that arrived earlier are therefore not lost, because upadapterOrder
                // skips while the adapter is null.
                adapter.upOrderData(examStatus,price,orderState);
                adapter.setClickListener(this);
                adapter.setClickTopOrderListene(this);
                rvList.setAdapter(adapter);
            } else {
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            // A non-empty page marks the pending load-more as successful before the items are
            // added.
            refreshLayout.finishLoadMore(true);
            if (adapter == null) {
                adapter = new ListAdapter();
                listInfoBeans = specialDta.getListInfo();
                adapter.setData(specialDta.getPackageDescription(), specialDta.getEduTags(), specialDta.getListInfo());
                adapter.upOrderData(examStatus,price,orderState);
                adapter.setClickListener(this);
                adapter.setClickTopOrderListene(this);
                rvList.setAdapter(adapter);
            } else {
                // listInfoBeans is the adapter's own list, so this appends the page to both; clickItem
                // indexes it by the item's place in the list.
                adapter.updateData(specialDta.getListInfo());
            }
        }
    }

    @Override
    public void setOrderPackPriceData(OrderPricesData orderPricesData, float price, String lastPriceNum) {
        this.price = price;
        // With "0", orderState takes isOrder. An isOrder of 0 sets examStatus to 1. An isOrder of
        // 1 sets 2 if any order detail has policyRightType 1 and examStatus is still 0. Any other
        // isOrder requests pricing again with "1".
        if ("0".equals(lastPriceNum)) {
            orderState = orderPricesData.getIsOrder();
            if (orderPricesData.getIsOrder() == 0){
                examStatus = 1;
            }else if (orderPricesData.getIsOrder() == 1){
                if (orderPricesData.getOrderDetailList().size() > 0){
                    for (int i = 0; i < orderPricesData.getOrderDetailList().size(); i++) {
                        if (orderPricesData.getOrderDetailList().get(i).getPolicyRightType() == 1 && examStatus == 0) {
                            examStatus = 2;
                        }
                    }
                }


            } else {
                presenter.goPkgPricing(packageCode, "1");
            }
            // A logged-in user whose orderState is not 2 goes on to the pass check with type 4. A
            // logged-out user gets the current status pushed to the adapter and the loading view
            // hidden.
            if (!TextUtils.isEmpty(AppConstant.hqhy_token) && orderState != 2) {
                //判断是否考试通过
                presenter.goAnswerInfo(packageCode, 4);
            } else if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                upadapterOrder();
                hideLoading();
            }
        } else {
            // Scans every package's pricing list. The break ends only the inner loop after the
            // first entry with policyRightType 1. examStatus becomes 2 only if it is still 0, so a
            // status set earlier is kept.
            for (int i = 0; i < orderPricesData.getPackagePriceList().size(); i++) {
                for (int j = 0; j < orderPricesData.getPackagePriceList().get(i).getPricingList().size(); j++) {
                    if (orderPricesData.getPackagePriceList().get(i).getPricingList().get(j).getPolicyRightType() == 1) {
                        if (examStatus == 0) {
                            examStatus = 2;
                        }
                        break;
                    }
                }
            }
            if (!TextUtils.isEmpty(AppConstant.hqhy_token)) {
                presenter.goAnswerInfo(packageCode, 4);
            }
        }
    }

    /**
     * Does nothing until the first page has created the adapter; notifyDataSetChanged redraws the
     * rows with the new order values.
     */
    private void upadapterOrder() {
        if (adapter != null) {
            adapter.upOrderData(examStatus, price, orderState);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAnswerInfo(AnswerInfoData answerInfoData) {
        this.answerInfoData = answerInfoData;
        // A pass raises examStatus to 3, and the cert status then decides whether it moves to 4. A
        // fail pushes the status as it stands.
        if (this.answerInfoData.isIsPass()){
            examStatus = 3;
            //查询证书信息
            presenter.goCertStatus(packageCode);
        }else {
            upadapterOrder();
            hideLoading();
        }
    }

    @Override
    public void setCertStatus(CertStatusData certStatusData) {
        hideLoading();
        // Status 1 gives 4 and 99 gives 3; any other status leaves examStatus unchanged, normally
        // at 3 from the pass check.
        switch (certStatusData.getStatus()) {
            case 1:
                examStatus = 4;
                break;
            case 99:
                examStatus = 3;
                break;
        }

        upadapterOrder();
    }

    @Override
    public void onError(ApiException e) {
        // Errors are told apart by the request name, and each request kind has its own handling.
        String errorName = e.getErrorName();
        hideLoading();
        if (AppConstant.SPECIAL_REQUEST_DATA.equals(errorName)) {
            hideLoading();
            // A failed load-more only ends paging. A failed first load hides the list and shows
            // the no-network view when netState is 0, or otherwise the no-data view if there are
            // no rows.
            if (isLoad) {
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.setVisibility(View.GONE);
                if (AppConstant.netState == 0) {
                    showErrorView(VIEW_NO_NET, e.getErrorName() + e.getErrorCode());
                } else if (adapter == null || adapter.getItemCount() == 0) {
                    showErrorView(VIEW_NO_DATA, e.getErrorName() + e.getErrorCode());
                }
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            }
        } else if (AppConstant.ORDER_REQUEST_PRODUCT.equals(errorName)) {
            // A logged-out pricing failure sets examStatus to 5 before pushing it.
            if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
                examStatus = 5;
                upadapterOrder();
            }
        } else if (AppConstant.DETAIL_EXAMSTATE.equals(errorName)) {
            upadapterOrder();
        } else if (AppConstant.DETAIL_CERTSTATUS.equals(errorName)) {
            // A failed cert query sets examStatus to -1, which marks the query as failed.
            examStatus = -1;
            upadapterOrder();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are ignored.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }

    @Override
    public void clickItem(String tag, String code, int curposition) {
        if (!DoubleClickUtil.getInstance().isDoubleClick()) {
            ReportUtil.getInstance().Click("SPE",packageCode,"",-1,-1);
            Bundle bundle = new Bundle();
            bundle.putString("code", code);
            // curposition must be a valid index in listInfoBeans; the item code and that row's
            // product name go to the action named by tag.
            bundle.putString("name", listInfoBeans.get(curposition).getProductName());
            doAction(tag, bundle);
        }
    }


    @Override
    public void setOrderStatus(int orderState) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            doAction("OPEN_LOGIN", null);
        } else {
            if (orderState == 1) {
                ReportUtil.getInstance().Click("EDU_BUT_LIST_GO_ORDER","","",-1,-1);
                Bundle bundle = new Bundle();
                bundle.putString("packageCode", packageCode);
                bundle.putString("isFromInto", "1");
                bundle.putString("lastPage", "SPE");

                doAction("OPEN_ORDER_VIP", bundle);
            } else if (orderState == 2) {
                //添加事件
                ReportUtil.getInstance().Click("EDU_BUT_LIST_GO_EXAM","","",-1,-1);

                Bundle bundle = new Bundle();
                bundle.putString("assetCode", packageCode);
                bundle.putString("assetName", name);
                bundle.putString("assetType", "4");
                bundle.putString("programType", "");
                doAction("OPEN_TEST_DES", bundle);
            } else if (orderState == 3) {
                //添加事件
                ReportUtil.getInstance().Click("EDU_BUT_LIST_GO_WRITE_CERT","","",-1,-1);

                Bundle bundle = new Bundle();
                bundle.putString("assetCode", packageCode);
                bundle.putString("assetName", name);
                bundle.putString("assetType", "4");
                bundle.putString("programType", "");
                // Relies on setAnswerInfo having stored answerInfoData, which happens only after
                // the pass check has run.
                bundle.putString("examCode", answerInfoData.getExamCode());
                bundle.putString("examName", answerInfoData.getExamName());
                bundle.putInt("examScore", answerInfoData.getScore());
                doAction("OPEN_CERTIFICATE_WRITE", bundle);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 lets the pricing chain work out the status again from scratch; the
        // "examStatus == 0" checks in setOrderPackPriceData depend on this reset.
        examStatus = 0;
        if (packageCode != null && packageCode.length() > 0) {
            showLoading();
            // Starts the pricing chain with "0" each time the page is shown, so status changes
            // made on other pages appear on return.
            presenter.goPkgPricing(packageCode, "0");
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new ListPresenter(this, new ListModel());
    }
}
