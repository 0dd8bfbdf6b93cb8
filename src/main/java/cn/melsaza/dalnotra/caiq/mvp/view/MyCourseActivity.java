/*
 * Lists the user's courses in a two-column grid, loaded page by page, and opens a course's detail
 * when one is tapped. initData builds the adapter over courseList and asks the presenter for the
 * first page with pageLimit and pageNumber, and onSucceed or onError receives the reply.
 * courseList is shared with the adapter, so each page is appended in place and the adapter is told
 * to redraw instead of being replaced. The isLoad flag separates the first request from load-more
 * requests.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.MyCourseAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.MyCourse;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickMyCourseItemListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.MyCourseContract;
import cn.melsaza.dalnotra.caiq.mvp.model.MyCourseModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.MyCoursePresenter;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程
 */
public class MyCourseActivity extends BaseActivity<MyCourseContract.Presenter> implements MyCourseContract.View, View.OnClickListener, ClickMyCourseItemListener {
    /**
     * The page to request: page 1 first, then 2, 3 and so on, one more on each load-more.
     */
    private int pageNumber = 1; //pageCode
    private final int pageLimit = 20; //pageSize
    /**
     * Set once a load-more starts, so onError can tell a load-more failure from a first-load one.
     */
    private boolean isLoad = false;
    private ImageView ivBack;
    private RecyclerView rvMyCourse;
    private SmartRefreshLayout refreshLayout;
    private MyCourseAdapter adapter;
    /**
     * Created empty so the adapter can be built before any data arrives; it accumulates every page
     * received.
     */
    private List<MyCourse> courseList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course;
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        rvMyCourse = findViewById(R.id.rv_my_course);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    @Override
    protected void initListener() {
        // Load-more is switched on only after onSucceed receives a non-empty page.
        initRefreshLayout();
        ivBack.setOnClickListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Each load-more asks for the next page with the same size of 20.
            isLoad = true;
            pageNumber++;
            presenter.goMyCourse(pageLimit, pageNumber);
        });
    }

    @Override
    protected void initData() {
        adapter = new MyCourseAdapter(this, courseList);
        adapter.setClickListener(this);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rvMyCourse.setLayoutManager(manager);
        rvMyCourse.setAdapter(adapter);
        showLoading();
        presenter.goMyCourse(pageLimit, pageNumber);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            this.finish();
        }
    }

    @Override
    public void onClickItem(String courseId,String state) {
        Bundle bundle = new Bundle();
        // The course id goes under code and the state under name, and the bundle is passed with
        // the OPEN_DETAIL action.
        bundle.putString("code",courseId);
        bundle.putString("name",state);
        doAction("OPEN_DETAIL",bundle);
    }

    @Override
    public void onSucceed(List<MyCourse> list) {
        hideLoading();
        // A null or empty page means no more data. A non-empty page enables load-more, ends a
        // running load-more and is appended.
        if (list == null || list.size() == 0) {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.setEnableLoadMore(true);
            if (isLoad) {
                refreshLayout.finishLoadMore();
            }
            courseList.addAll(list);
            adapter.notifyDataSetChanged();
        }
        // This is checked on the whole list, so an empty later page leaves the courses already
        // loaded on screen.
        if (courseList.size() == 0) {
            showErrorView(VIEW_NO_DATA, "");
        }
    }

    @Override
    public void onError(ApiException e) {
        hideLoading();
        // A failed first load shows the no-network view when netState is 0, otherwise the no-data
        // view only if nothing is loaded, then turns paging off. A failed load-more ends loading
        // and marks no more data.
        if (!isLoad) {
            if (AppConstant.netState == 0) {
                showErrorView(VIEW_NO_NET, e.getErrorName() + e.getErrorCode());
            } else if (courseList.size() == 0) {
                showErrorView(VIEW_NO_DATA, e.getErrorName() + e.getErrorCode());
            }
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.finishLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    @Override
    protected void initPresenter() {
        presenter = new MyCoursePresenter(this,new MyCourseModel());
    }
}
