/*
 * Shows a recommendation list for the navigation code passed to newInstance. initData reads the
 * code and requests the data, and the presenter answers with setRecommendData or onError. initUI
 * builds or refreshes the adapter only while getUserVisibleHint is true, so setUserVisibleHint
 * calls it again when the page becomes visible. isNeedRefresh marks a failed load so it can be
 * retried the next time the page is shown without data. Banner auto-change in the adapter is
 * started and stopped with visibility, onResume and onPause.
 */
package cn.melsaza.dalnotra.caiq.mvp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.HomeRecommendAdapter;
import cn.melsaza.dalnotra.caiq.entity.HomeRecommendData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseFragment;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeRecommendContract;
import cn.melsaza.dalnotra.caiq.mvp.model.HomeRecommendModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.HomeRecommendPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class HomeRecommendFragment extends BaseFragment<HomeRecommendContract.Presenter> implements HomeRecommendContract.View {

    //Log标签
    private String TAG = "HomeRecommendFragment";

    //布局控件
    private SmartRefreshLayout refreshLayout;                 //刷新控件
    private RecyclerView recyclerViewRecommend;               //推荐列表
    private View viewBgNavBottom;                             //导航底部背景

    //推荐适配器
    private HomeRecommendAdapter recommendAdapter;

    //推荐列表
    private List<HomeRecommendData.RemdListBean.RemmendListBean> mRecommendList;

    //导航Code
    private String navCode;

    //是否需要重新加载
    private boolean isNeedRefresh = false;

    //点击事件监听
    private ClickRecommendListener clickRecommendListener = (action, code, name) -> {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("name", name);
        bundle.putString("lastPage", "NAV");
        //跳转全部订购页时标记来源
        if ("OPEN_ORDER_ALL".equals(action)) {
            bundle.putString("isFromInto", "2");
        }
        doAction(action, bundle);
    };

    public HomeRecommendFragment() {

    }

    /**
     * 需要传递参数的获取实例
     */
    public static HomeRecommendFragment newInstance(String param) {
        HomeRecommendFragment fragment = new HomeRecommendFragment();
        Bundle args = new Bundle();
        // This "code" key is read back in initData as the navigation code.
        args.putString("code", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_recommend;
    }

    /**
     * 控件初始化
     */
    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout_list);
        recyclerViewRecommend = view.findViewById(R.id.recyclerView_recommend);
        viewBgNavBottom= view.findViewById(R.id.view_bg_nav_bottom);
        // The refresh listeners are attached here, while the views are bound, rather than in
        // initListener.
        initRefreshLayout();
    }

    /**
     * Fragment初始化
     */
    @Override
    protected void initData() {
        //获取Arguments
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // The empty default together with the isEmpty check below means a missing code sends
            // no request and leaves the page blank.
            navCode = mBundle.getString("code", "");
        }
        //请求推荐数据
        if (!TextUtils.isEmpty(navCode)) {
            showLoading();
            presenter.goGetRecommendData(navCode);
        }
    }

    @Override
    protected void initListener() {
        //滚动时根据列表是否在顶部显示导航底部背景
        recyclerViewRecommend.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true once the list has moved off its top, so the
                // bottom background only shows while the list is scrolled down.
                if (recyclerViewRecommend.canScrollVertically(-1)) {       //传入负值检测是否还能向上滚动
                    viewBgNavBottom.setVisibility(View.VISIBLE);
                } else {
                    viewBgNavBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new HomeRecommendPresenter(this, new HomeRecommendModel());
    }

    @Override
    public void setRecommendData(List<HomeRecommendData.RemdListBean.RemmendListBean> recommendList) {
        // A successful load clears the retry flag so a later visibility change does not fetch
        // again.
        isNeedRefresh = false;
        mRecommendList = recommendList;
        refreshLayout.finishRefresh(true);                      //结束刷新
        // If the page is not visible yet, initUI does nothing and the list waits in mRecommendList
        // until setUserVisibleHint(true).
        initUI();
    }

    @Override
    public void onError(ApiException e) {
        // Marks a retry for the next visible initUI that finds neither an adapter nor a list.
        isNeedRefresh = true;
        hideLoading();
        refreshLayout.finishRefresh(true);                      //结束刷新
    }

    /**
     * 推荐UI初始化
     */
    private void initUI() {
        //当前是否用户可见
        if (getUserVisibleHint()) {
            // There are three cases: no adapter but data builds the list, no adapter and no data
            // may retry, and an existing adapter is refreshed with the latest list.
            if (recommendAdapter == null) {
                if (mRecommendList != null) {
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    recyclerViewRecommend.setLayoutManager(linearLayoutManager);                            //设置列表管理
                    recyclerViewRecommend.setItemAnimator(null);                                            //解决刷新闪屏
                    recyclerViewRecommend.setHasFixedSize(true);
                    recyclerViewRecommend.setNestedScrollingEnabled(false);                                 //禁止嵌套滚动
                    //实例Adapter
                    recommendAdapter = new HomeRecommendAdapter(getActivity(), mRecommendList, clickRecommendListener);
                    recyclerViewRecommend.setAdapter(recommendAdapter);                                     //设置Adapter
                    // Load-more is enabled only once the list exists, and its listener just closes
                    // paging at once.
                    refreshLayout.setEnableLoadMore(true);
                    hideLoading();
                } else {
                    //是否需要加载数据
                    if (isNeedRefresh) {
                        showLoading();
                        presenter.goGetRecommendData(navCode);
                        // The flag is cleared right after the request so repeated visibility
                        // changes do not send duplicate requests while one is pending.
                        isNeedRefresh = false;
                    }
                }
            } else {
                hideLoading();
                recommendAdapter.refreshData(mRecommendList);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //当前页面可见
        if (isVisibleToUser) {
            initUI();
        }
        //根据可见状态切换Banner轮播
        if (recommendAdapter != null) {
            recommendAdapter.startAutoChange(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //启动Banner轮播
        if (recommendAdapter != null) {
            recommendAdapter.startAutoChange(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //停止Banner轮播
        if (recommendAdapter != null) {
            recommendAdapter.startAutoChange(false);
        }
    }

    /**
     * 初始化刷新
     */
    private void initRefreshLayout() {
        // Pull-to-refresh re-requests the same navigation code; load-more stays off until the
        // adapter is built.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        //刷新数据
        refreshLayout.setOnRefreshListener((RefreshLayout layout) -> {
            //重新获取推荐数据
            presenter.goGetRecommendData(navCode);
        });
        //没有更多数据
        refreshLayout.setOnLoadMoreListener((RefreshLayout layout) -> {
            // The list has no paging, so any load-more attempt ends as having no more data.
            refreshLayout.finishLoadMore(false);                        //没有更多数据
            refreshLayout.finishLoadMoreWithNoMoreData();
        });
    }
}
