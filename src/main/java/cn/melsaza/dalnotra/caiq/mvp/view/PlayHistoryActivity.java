/*
 * Shows the logged-in user's play history as a paged list, with an edit mode for selecting and
 * deleting entries. onResume reloads page one when a token is present and otherwise shows the
 * login prompt. The presenter answers through setAllPlayHistory, updateData, setDelectPlayHistory
 * and onError, which fill the adapter and reset the shared flags: pageNumber, isLoadMore, isEdit,
 * isMandatoryChecked and delectList. The adapter is created on the first successful load, and the
 * edit button stays disabled until then.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.PlayHistoryAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.PlayHistorysData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.listener.ClickStudyListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.PlayHistoryContract;
import cn.melsaza.dalnotra.caiq.mvp.model.PlayHistoryModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.PlayHistoryPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryActivity extends BaseActivity<PlayHistoryContract.Presenter> implements PlayHistoryContract.View, View.OnClickListener, ClickRecommendListener {
    private String TAG = "HomeStudyFragment";
    private ImageView ivBack;
    private SmartRefreshLayout refreshLayout;
    private TextView btnTvEditor;
    private RecyclerView recyclerViewHistory;
    private LinearLayout containerBottom;
    private RelativeLayout btnAll;
    private TextView tvAll;
    private RelativeLayout btnDelete;
    private TextView tvDelete;
    private Button btnGoLogin;
    private LinearLayout rlNoStudy;
    private LinearLayout rlLogin;
    private PlayHistoryAdapter playHistoryAdapter;
    /**
     * Paging starts at page 1 with 20 entries per request, and load-more moves pageNumber forward.
     */
    private int pageNumber=1;
    private int pageLimit=20;
    private boolean isFirstInto=true;
    private boolean isEdit=false;//是否编辑状态
    private boolean isMandatoryChecked=false;//全选按钮是否按下
    private boolean isLoadMore=false;
    /**
     * Set by the presenter through setTitleCount and subtracted from the adapter's item count to
     * give the number shown on the delete button under select-all.
     */
    private int titleCount=0;
    /**
     * The entries sent to goDelectPlayHistory, filled either by the adapter callback below or by
     * updateData when select-all changes.
     */
    private List<PlayHistorysData.PlayHitstorysBean> delectList=new ArrayList<>();
    /**
     * The adapter reports the selected count and the selected entries, which replace delectList;
     * for example, a count of 3 shows "删除(3)".
     */
    private ClickStudyListener clickStudyListener=new ClickStudyListener() {
        @Override
        public void refreshDeleteTv(int position, List<PlayHistorysData.PlayHitstorysBean> adapterData) {
            delectList.clear();
            delectList.addAll(adapterData);
            tvDelete.setText("删除("+position+")");
        }
    };
    @Override
    protected void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout_list);
        btnTvEditor = (TextView) findViewById(R.id.btn_tv_editor);
        recyclerViewHistory = (RecyclerView) findViewById(R.id.recyclerView_history);
        containerBottom = (LinearLayout) findViewById(R.id.container_bottom);
        btnAll = (RelativeLayout) findViewById(R.id.btn_all);
        tvAll = (TextView) findViewById(R.id.tv_all);
        btnDelete = (RelativeLayout) findViewById(R.id.btn_delete);
        tvDelete = (TextView) findViewById(R.id.tv_delete);
        btnGoLogin = (Button) findViewById(R.id.btn_go_login);
        rlNoStudy = (LinearLayout) findViewById(R.id.rl_no_study);
        rlLogin = (LinearLayout) findViewById(R.id.rl_login);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A non-empty token counts as logged in; otherwise the editor is hidden and the login
        // panel is shown.
        if(!TextUtils.isEmpty(AppConstant.hqhy_token)){
            presenter.goHasDay();
            // Reset to page one so that returning to the screen replaces the list in
            // setAllPlayHistory instead of appending to it.
            pageNumber=1;
            isLoadMore=false;
            // The loading indicator appears only on the first resume; later resumes reload
            // silently.
            if(isFirstInto){
                showLoading();
                isFirstInto=false;
            }
            // The first load passes 500 as the first argument, load-more passes 0, and a reload
            // after deletion passes 2000 or 1300.
            presenter.goGetAllPlayHistory(500,0,"",pageNumber,pageLimit);
        }else {
            btnTvEditor.setVisibility(View.GONE);
            rlLogin.setVisibility(View.VISIBLE);
            rlNoStudy.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initListener() {
        initRefreshLayout();
        ivBack.setOnClickListener(this);
        btnGoLogin.setOnClickListener(this);
        btnTvEditor.setOnClickListener(this);
        btnAll.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        // Stays disabled until setAllPlayHistory has run, which is also where the adapter is
        // created, so the editor click can use the adapter.
        btnTvEditor.setEnabled(false);
    }

    @Override
    protected void initPresenter() {
        presenter=new PlayHistoryPresenter(this,new PlayHistoryModel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_history;
    }

    @Override
    protected void initData() {

    }

    private void initRefreshLayout() {
        // Both gestures are off until data arrives; setAllPlayHistory turns load-more on, and
        // onError turns it off again.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Ignores load-more before the first page has built the adapter.
            if(playHistoryAdapter==null){
                return;
            }
            isLoadMore=true;
            // Sets isLoadMore so that the reply is appended; for example, page 1 becomes page 2
            // with a limit of 20.
            pageNumber++;
            presenter.goGetAllPlayHistory(0,0,"",pageNumber,pageLimit);
        });
    }

    @Override
    public void setDelectPlayHistory(String msg) {
        ToastUtil.getInstance().showMiddleToast("删除成功");
        pageNumber=1;
        refreshLayout.finishLoadMore();
        refreshLayout.setNoMoreData(false);
        isLoadMore=false;
        isEdit=false;
        isMandatoryChecked=false;
        btnTvEditor.setText("编辑");
        containerBottom.setVisibility(View.GONE);
        tvAll.setText("全选");
        presenter.goHasDay();
        // When 20 or more entries were deleted, 2000 is passed as the first argument; otherwise
        // 1300 is passed.
        if(delectList.size()>=20){
            presenter.goGetAllPlayHistory(2000,0,"",pageNumber,pageLimit);
       }else {
            presenter.goGetAllPlayHistory(1300,0,"",pageNumber,pageLimit);
        }
        // The selection is emptied after the reload is requested, so the next edit session starts
        // with nothing selected.
        delectList.clear();
    }

    @Override
    public void setAllPlayHistory(List<PlayHistorysData.PlayHitstorysBean> mData) {
        hideLoading();
        hindErrorView();
        btnTvEditor.setEnabled(true);
        rlLogin.setVisibility(View.GONE);
        rlNoStudy.setVisibility(View.GONE);
        btnTvEditor.setVisibility(View.VISIBLE);
        refreshLayout.setEnableLoadMore(true);
        // On a first-page reply, the first call builds the adapter and later calls clear it and
        // refill it, keeping the current edit mode.
        if(!isLoadMore){
            if(playHistoryAdapter==null){
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                recyclerViewHistory.setLayoutManager(linearLayoutManager);
                recyclerViewHistory.setItemAnimator(null);
                playHistoryAdapter = new PlayHistoryAdapter(this, mData,clickStudyListener);
                playHistoryAdapter.setClickOverAllListener(this);
                recyclerViewHistory.setAdapter(playHistoryAdapter);
            }else {
                playHistoryAdapter.clearData();
                playHistoryAdapter.setEditNew(isEdit,mData);
            }
        }else {
            // On a load-more reply, the footer animation ends and the new page is appended to the
            // existing rows.
            refreshLayout.finishLoadMore();
            playHistoryAdapter.updateMoreData(mData);
        }
     }

    @Override
    public void updateData(List<PlayHistorysData.PlayHitstorysBean> list) {
        // With select-all on, delectList mirrors the whole list from the presenter; otherwise
        // it is cleared, as the adapter clears its own selection.
        if(isMandatoryChecked){
            delectList.clear();
            delectList.addAll(list);
        }else {
            delectList.clear();
        }
        playHistoryAdapter.updateData(list,isMandatoryChecked);
    }

    @Override
    public void setTitleCount(int titleCount) {
        this.titleCount=titleCount;
    }

    @Override
    public void onError(ApiException e) {
        //无学习历史
        hideLoading();
        // This error name means there is no history, or no more history, to return.
        if(e.getErrorName().equals(AppConstant.STUDY_REQUEST_NOTFINLISH)){
            if(isLoadMore){
                // During load-more, the footer closes as failed and then shows no more data; the
                // rows already loaded stay.
                refreshLayout.finishLoadMore(false);
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else {
                if(playHistoryAdapter!=null){
                    playHistoryAdapter.clearData();
                }
                // On page one, the list is emptied; a netState of 0 shows the no-network view, and
                // any other value shows the empty-history panel.
                if (AppConstant.netState == 0) {
                    showErrorView(VIEW_NO_NET, "");
                } else {
                    rlNoStudy.setVisibility(View.VISIBLE);
                }
                btnTvEditor.setVisibility(View.GONE);
                rlLogin.setVisibility(View.GONE);
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            }
        }else {
            // Every other error, including one from a load, shows the delete-failure toast.
            ToastUtil.getInstance().showMiddleToast("删除失败，请稍后重试");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive too soon after the previous one are dropped.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        switch (v.getId()){
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.btn_go_login://去登录
                doAction("OPEN_LOGIN", null);
                break;
            case R.id.btn_tv_editor://编辑
                List<PlayHistorysData.PlayHitstorysBean> adapterData = playHistoryAdapter.getData();
                // An empty list turns the editor off and leaves edit mode unchanged.
                if(adapterData==null||adapterData.size()==0){
                    btnTvEditor.setEnabled(false);
                    return;
                }
                // Each toggle clears select-all; leaving edit mode also asks the presenter to
                // uncheck everything, which comes back through updateData and empties delectList.
                isEdit=!isEdit;
                isMandatoryChecked=false;
                tvDelete.setText("删除");
                if(isEdit){
                    btnTvEditor.setText("取消");
                    containerBottom.setVisibility(View.VISIBLE);
                }else {
                    presenter.goMandatoryChecked(playHistoryAdapter.getData(),false);
                    btnTvEditor.setText("编辑");
                    containerBottom.setVisibility(View.GONE);
                    tvAll.setText("全选");
                }
                playHistoryAdapter.setEdit(isEdit);
                break;
            case R.id.btn_all://全选
                // For example, with 25 rows and a titleCount of 3, selecting all shows "删除(22)";
                // the presenter's reply arrives in updateData, which refills delectList.
                isMandatoryChecked=!isMandatoryChecked;
                if(isMandatoryChecked){
                    tvAll.setText("取消全选");
                    tvDelete.setText("删除("+(playHistoryAdapter.getData().size()-titleCount)+")");
                    presenter.goMandatoryChecked(playHistoryAdapter.getData(),true);
                }else {
                    tvAll.setText("全选");
                    tvDelete.setText("删除");
                    presenter.goMandatoryChecked(playHistoryAdapter.getData(),false);
                }
                break;
            case R.id.btn_delete://删除
                // The result comes back through setDelectPlayHistory or onError.
                showLoading();
                presenter.goDelectPlayHistory(delectList);
                break;
        }
    }

    @Override
    public void onClickItem(String pageName, String code, String programType) {
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        ReportUtil.getInstance().Click("REC",code,"&REC",-1,-1);
        Bundle bundle = new Bundle();
        bundle.putString("lastPage", "REC");
        bundle.putString("code", code);
        bundle.putString("name", programType);
        doAction("OPEN_DETAIL", bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A BACK event is logged each time the activity is destroyed.
        ReportUtil.getInstance().Click("BACK", "EDU_USER_PROFILE", "", -1, -1);
    }

}
