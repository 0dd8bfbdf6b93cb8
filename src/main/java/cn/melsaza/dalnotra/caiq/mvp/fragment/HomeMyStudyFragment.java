/*
 * Shows the signed-in member's study history as a paged list. onResume either shows the login
 * panel when there is no token, or resets paging and asks the presenter for page 1. The presenter
 * answers through setStudyData or onError. Both use isLoadMore to decide between replacing the
 * list and appending to it. The favourite page number returned by each response is kept in
 * collectPageNumber and sent back with the next request, while pageNumber grows by one for each
 * load-more.
 */
package cn.melsaza.dalnotra.caiq.mvp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.StudyAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.MyStudyData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseFragment;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeMyStudyContract;
import cn.melsaza.dalnotra.caiq.mvp.model.HomeMyStudyModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.HomeMyStudyPresenter;
import cn.melsaza.dalnotra.caiq.mvp.view.HomeActivity;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class HomeMyStudyFragment extends BaseFragment<HomeMyStudyContract.Presenter> implements HomeMyStudyContract.View,
        ClickRecommendListener, View.OnClickListener {

    //布局控件
    private SmartRefreshLayout refreshLayout;           //刷新控件
    private RecyclerView recyclerViewHistory;           //历史浏览列表
    private Button btnGoStudy;                          //去学习
    private Button btnGoLogin;                          //去登录
    private LinearLayout rlNoStudy, rlLogin;            //未学习布局、未登录布局


    /**
     * The history page is 1-based: onResume sets it to 1 and each load-more adds one before the
     * request.
     */
    private int pageNumber = 1;
    /**
     * This is the favourite page counter taken from getFavPageNum in each response and passed back
     * unchanged on the next request; onResume resets it to 0.
     */
    private int collectPageNumber = 0;
    private int pageLimit = 20;

    private boolean isFirstInto = true;                 //是否首次进入
    /**
     * Only the load-more listener sets this to true, and only onResume sets it back to false, so
     * every response after a load-more is appended until the page resumes.
     */
    private boolean isLoadMore = false;

    private StudyAdapter studyAdapter;

    public HomeMyStudyFragment() {

    }

    /**
     * 获取页面实例
     */
    public static HomeMyStudyFragment newInstance() {
        HomeMyStudyFragment fragment = new HomeMyStudyFragment();
        return fragment;
    }


    /**
     * 控件初始化
     */
    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout_list);
        recyclerViewHistory = view.findViewById(R.id.recyclerView_history);

        btnGoStudy = view.findViewById(R.id.btn_go_study);
        btnGoLogin = view.findViewById(R.id.btn_go_login);
        rlNoStudy = view.findViewById(R.id.rl_no_study);
        rlLogin = view.findViewById(R.id.rl_login);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // With no token the login panel is shown and the method returns before any request, so the
        // list and paging state are left as they were.
        if (TextUtils.isEmpty(AppConstant.hqhy_token)) {
            rlLogin.setVisibility(View.VISIBLE);
            rlNoStudy.setVisibility(View.GONE);
            return;
        }
        showLoading();
        pageNumber = 1;
        collectPageNumber = 0;
        isLoadMore = false;
        if (isFirstInto) {
            isFirstInto = false;
        }
        if (recyclerViewHistory != null) {
            recyclerViewHistory.scrollToPosition(0);
        }
        // An earlier short page may have marked the list as finished; clearing that flag lets
        // load-more work again after the reload.
        refreshLayout.setNoMoreData(false);                                 //重置没有更多数据
        presenter.goQueryMemberStudyInfoList(pageNumber, pageLimit,collectPageNumber);
    }

    @Override
    protected void initListener() {
        initRefreshLayout();                //刷新控件监听
        //去学习
        btnGoStudy.setOnClickListener(this);
        //去登陆
        btnGoLogin.setOnClickListener(this);
    }


    @Override
    protected void initPresenter() {
        presenter = new HomeMyStudyPresenter(this, new HomeMyStudyModel());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_study;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast assumes the host is HomeActivity; tab 0 is selected so the user can find
            // something to study.
            case R.id.btn_go_study:
                ((HomeActivity) getActivity()).setSelectTab(0);
                break;
            case R.id.btn_go_login:
                //跳转登陆页面
                doAction("OPEN_LOGIN", null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickItem(String action, String code, String remark) {
        Bundle bundle = new Bundle();
        bundle.putString("code",code);
        bundle.putString("name",remark);
        doAction(action, bundle);
    }

    @Override
    public void setStudyData(MyStudyData study) {
        hideLoading();
        hindErrorView();
        //隐藏登陆
        rlLogin.setVisibility(View.GONE);
        //隐藏未学习
        rlNoStudy.setVisibility(View.GONE);
        //启动加载更多
        refreshLayout.setEnableLoadMore(true);
        // This is stored before the replace/append branch so the next load-more request carries
        // the server's current favourite page.
        collectPageNumber = study.getFavPageNum();

        if (!isLoadMore) {
            // The first response builds the layout manager and adapter once; later full reloads
            // clear the adapter and refill it instead.
            if (studyAdapter == null) {
                LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerViewHistory.setLayoutManager(gridLayoutManager);
                recyclerViewHistory.setItemAnimator(null);
                studyAdapter = new StudyAdapter(getActivity(), study.getMemberStudyInfoList());
                studyAdapter.setClickOverAllListener(this);
                recyclerViewHistory.setAdapter(studyAdapter);
            } else {
                studyAdapter.clearData();
                studyAdapter.setEditNew(study.getMemberStudyInfoList());
            }
        } else {
            // On load-more the new page is appended to the existing rows.
            refreshLayout.finishLoadMore();
            studyAdapter.updateMoreData(study.getMemberStudyInfoList());
        }

        // This check runs after either path, so an empty result, whether from a reload or an empty
        // first page, shows the no-study panel.
        if (studyAdapter != null && studyAdapter.getStudyList().size() == 0) {
            studyAdapter.clearData();
            rlNoStudy.setVisibility(View.VISIBLE);
        }
        // A page shorter than pageLimit means it is the last one, for example 12 rows with a limit
        // of 20; load-more is then closed as having no more data. A null list skips this check.
        if ((study.getMemberStudyInfoList() !=null) && study.getMemberStudyInfoList().size() < pageLimit) {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        String errorName = e.getErrorName();
        // A failed load-more keeps the rows already shown and closes paging as finished;
        // pageNumber is not rolled back.
        if (isLoadMore) {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            if (studyAdapter != null) {
                studyAdapter.clearData();
            }
            // netState 0 shows the no-network error view; any other state shows the empty panel.
            // In both cases refresh and load-more are turned off.
            if (AppConstant.netState == 0) {
                showErrorView(VIEW_NO_NET,"");

            } else {
                rlNoStudy.setVisibility(View.VISIBLE);
            }
            rlLogin.setVisibility(View.GONE);
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }


    /**
     * 初始化刷新
     */
    private void initRefreshLayout() {
        // Pull-to-refresh stays off, so a full reload only happens in onResume.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener((RefreshLayout layout) -> {
            // Until the first page has created the adapter there is nothing to append to, so
            // load-more ends at once.
            if (studyAdapter == null) {
                layout.finishLoadMore(false);
                return;
            }
            isLoadMore = true;
            pageNumber++;
            presenter.goQueryMemberStudyInfoList(pageNumber, pageLimit,collectPageNumber);
        });
    }
}
