/*
 * Implements the search screen. On start it shows loading and asks the presenter for recommended
 * words, which appear in a scroll list alongside search history. Typing asks for matching
 * suggestions. Pressing Enter, tapping a suggestion or tapping a history entry starts a paged
 * search, shown in a two-column grid that pages in more results on load-more. The presenter
 * reports back through setRecommendData, setSearchResultData, setVagueMatching and onError. Those
 * callbacks read the shared keyword and pageNum to decide whether to rebuild or extend the
 * results. showView switches which panel is visible, and submitted keywords are kept as history
 * through YkSPUtil under "SEARCH_HISTORY".
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.SearchResultAdapter;
import cn.melsaza.dalnotra.caiq.adapter.SearchScrollAdapter;
import cn.melsaza.dalnotra.caiq.adapter.SearchVagueMatchingAdapter;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.SearchRecommendData;
import cn.melsaza.dalnotra.caiq.entity.SearchResultData;
import cn.melsaza.dalnotra.caiq.entity.SearchVagueMatchingData;
import cn.melsaza.dalnotra.caiq.evnet.OnSearchHistoryCountEvent;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickRecommendListener;
import cn.melsaza.dalnotra.caiq.listener.ClickSearchHistoryItemListener;
import cn.melsaza.dalnotra.caiq.listener.ClickSearchVagueMatchingItemListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.SearchContract;
import cn.melsaza.dalnotra.caiq.mvp.model.SearchModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.SearchPresenter;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 搜索页
 *
 */
public class SearchActivity extends BaseActivity<SearchContract.Presenter> implements
        ClickSearchVagueMatchingItemListener, SearchContract.View, ClickRecommendListener,
        View.OnClickListener, View.OnKeyListener, TextWatcher,
        ClickSearchHistoryItemListener {

    private static final String TAG = "SearchActivity";

    /**
     * 输入框
     */
    private EditText etSearch;
    /**
     * 取消按钮
     */
    private Button btCancel;
    /**
     * 滚动列表
     */
    private RecyclerView rvScroll;
    /**
     * 搜索结果容器
     */
    private FrameLayout flRefreshLayout;
    /**
     * 搜索结果列表
     */
    private RecyclerView rvResult;
    /**
     * 刷新布局
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 模糊匹配列表
     */
    private RecyclerView rvVagueMatching;
    /**
     * 搜索内容
     */
    private String keyword = "";
    /**
     * 搜索的主题
     */
    private String searchTopics = "";
    /**
     * 搜索结果默认每页数量
     */
    private int pageLimit = 20;
    /**
     * 搜索结果默认页码
     */
    private int pageNum = 1;
    // 显示热搜词列表（搜索历史+热搜词）
    private int SHOW_SCROLL = 2;
    // 显示搜索结果
    private int SHOW_RESULT = 3;
    // 显示无搜索结果
    private int SHOW_NO_RESULT = 4;
    // 显示模糊搜索
    private int SHOW_VAGUE_MATCHING = 5;
    // 来源页
    private String lastPage;
    /**
     * 是否点击搜索历史返回
     */
    private boolean isClickHistory = false;
    /**
     * 搜索默认展示数
     */
    private int vagueMatchingLimit = 10;
    /**
     * 搜索结果适配器
     */
    private SearchResultAdapter resultAdapter;
    /**
     * 下方导航页顶部背景渐变图
     */
    private View viewBgNavBottom;

    /**
     * 初始化P层
     */
    @Override
    protected void initPresenter() {
        // The presenter gets this activity as its view, so its results come back through the
        // callback methods below.
        presenter = new SearchPresenter(this, new SearchModel());
    }

    /**
     * 初始化视图
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initView() {
        etSearch = (EditText) findViewById(R.id.et_search);
        btCancel = (Button) findViewById(R.id.btn_cancel);
        rvScroll = (RecyclerView) findViewById(R.id.rv_scroll);
        flRefreshLayout = (FrameLayout) findViewById(R.id.fl_refreshLayout);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        rvResult = (RecyclerView) findViewById(R.id.rv_result);
        rvVagueMatching = (RecyclerView) findViewById(R.id.rv_vague_matching);
        viewBgNavBottom = findViewById(R.id.view_bg_nav_bottom);
    }

    /**
     * 初始化监听
     */
    @Override
    protected void initListener() {
        /**
         * 默认获取焦点
         */
        etSearch.requestFocus();
        // With ADJUST_RESIZE the window is resized when the soft keyboard opens, so the lists
        // shrink instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Enter in the search box is handled by onKey, and every text change goes to onTextChanged
        // to request suggestions.
        etSearch.setOnKeyListener(this);
        etSearch.addTextChangedListener(this);
        btCancel.setOnClickListener(this);
        /**
         * 刷新事件
         */
        refreshLayout.setEnableRefresh(false);
        // 有搜索结果前关闭上拉加载
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        // pageNum is raised before the request, so setSearchResultData and onError see a value
        // above 1 and take their later-page branch. showLoading then leaves the current results
        // visible.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            showLoading();
            presenter.goSearchResult(searchTopics, keyword, "", pageLimit, pageNum);
        });

        rvResult.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is true once the list has moved away from its top, so
                // the gradient shows only after the user scrolls down.
                if (rvResult.canScrollVertically(-1) == true) {
                    viewBgNavBottom.setVisibility(View.VISIBLE);
                } else {
                    viewBgNavBottom.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // pageNum is still 1 here, so showLoading hides every panel until the recommend data or
        // its error arrives.
        showLoading();
        ReportUtil.getInstance().Open("SEA", "");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            lastPage = bundle.getString("lastPage", "");
        }
        // 获取热搜词
        presenter.goSearchRecommend(2);
    }

    /**
     * 错误码返回
     *
     * @param e 错误码异常
     */
    @Override
    public void onError(ApiException e) {
        Log.e(TAG, "onError: " + e.toString());
        hideLoading();
        // The error name tells which request failed and picks the branch; an empty name changes
        // nothing but hiding the loading state.
        String source = e.getErrorName();
        if ("".equals(source)) {
        } else if (AppConstant.SEARCH_REQUEST_RESULT.equals(source)) {
            /**
             * 第一页报错
             */
            if (pageNum == 1) {
                // A netState of 0 selects the no-network error view; any other value shows the
                // no-data view.
                if (AppConstant.netState == 0) {
                    showView(SHOW_NO_RESULT, VIEW_NO_NET);
                } else {
                    showView(SHOW_NO_RESULT, VIEW_NO_DATA);
                }
                // Load-more is switched off so a failed first page cannot be paged from.
                refreshLayout.setEnableRefresh(false);
                refreshLayout.setEnableLoadMore(false);
            } else {
                /**
                 * 下拉加载更多报错
                 * finishLoadMore(false):刷新失败
                 * finishLoadMoreWithNoMoreData():以没有更多数据作为结束刷新
                 */
                refreshLayout.finishLoadMore(false);
                // A failed later page first closes the footer as failed, then marks it as having
                // no more data, which stops further load-more for this search.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else if (AppConstant.SEARCH_REQUEST_RECOMMEND.equals(source)) {
            // When recommendations fail, the same scroll adapter is still built, just without
            // recommend data, so the list still appears with its click listeners attached.
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(RecyclerView.VERTICAL);
            rvScroll.setLayoutManager(manager);
            SearchScrollAdapter scrollAdapter = new SearchScrollAdapter(this);
            scrollAdapter.setOnHistoryClickListener(this);
            scrollAdapter.setOnRecommendItemClickListener(this);
            rvScroll.setAdapter(scrollAdapter);
            showView(SHOW_SCROLL, -1);
        } else if (AppConstant.SEARCH_REQUEST_VAGUE_MATCHING.equals(source)) {
            // A failed suggestion request only hides the suggestion list and leaves the other
            // panels as they are.
            rvVagueMatching.setVisibility(View.GONE);
        }
    }

    /**
     * 获取搜索热词成功
     */
    @Override
    public void setRecommendData(List<SearchRecommendData> list) {
        // Each call builds a fresh layout manager and adapter, so any earlier scroll list is
        // replaced.
        hideLoading();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvScroll.setLayoutManager(manager);
        SearchScrollAdapter scrollAdapter = new SearchScrollAdapter(this);
        scrollAdapter.setOnHistoryClickListener(this);
        scrollAdapter.setOnRecommendItemClickListener(this);
        scrollAdapter.setRecommendData(list);
        rvScroll.setAdapter(scrollAdapter);
        showView(SHOW_SCROLL, -1);
    }

    /**
     * 请求成功后处理搜索结果
     *
     * @param data
     */
    @Override
    public void setSearchResultData(SearchResultData data) {
        hideLoading();
        List<SearchResultData.ListInfoBean> dataList = data.getListInfo();
        // pageNum 1 means a new search: load-more is enabled and the grid and adapter are rebuilt.
        // Any other page is passed to the adapter created for page 1.
        if (pageNum == 1) {
            refreshLayout.setEnableLoadMore(true);
            // In the two-column grid, position 0 spans both columns and all other items take one.
            // For example, item 0 fills the first row and items 1 and 2 share the second.
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });
            rvResult.setLayoutManager(manager);
            resultAdapter = new SearchResultAdapter(this);
            resultAdapter.setClickListener(this);
            resultAdapter.setData(dataList);
            rvResult.setAdapter(resultAdapter);
        } else {
            // This closes the load-more footer that the listener in initListener opened.
            refreshLayout.finishLoadMore();
            resultAdapter.setData(dataList);
        }
        showView(SHOW_RESULT, -1);
    }

    /**
     * 模糊搜索并展示数据
     *
     * @param data
     */
    @Override
    public void setVagueMatching(SearchVagueMatchingData data) {
        // Loading is not hidden here, and SHOW_VAGUE_MATCHING only makes the suggestion list
        // visible, leaving the other panels' visibility unchanged.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvVagueMatching.setLayoutManager(manager);
        SearchVagueMatchingAdapter adapter = new SearchVagueMatchingAdapter();
        adapter.setListener(this);
        adapter.setData(data.getListInfo());
        rvVagueMatching.setAdapter(adapter);
        showView(SHOW_VAGUE_MATCHING, -1);
    }

    /**
     * 重写加载默认视图
     */
    @Override
    public void showLoading() {
        super.showLoading();
        // Only a first-page request (pageNum 1) clears the panels. During load-more, pageNum is 2
        // or more, so the results stay on screen under the loading state.
        if (pageNum < 2) {
            rvScroll.setVisibility(View.GONE);
            flRefreshLayout.setVisibility(View.GONE);
            hindErrorView();
            rvVagueMatching.setVisibility(View.GONE);
        }
    }

    /**
     * Activity销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Checking ACTION_DOWN makes one Enter press start a single search, not a second one on
        // key release.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                /**
                 * 关闭软键盘
                 */
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                // The keyword field is overwritten even when the box is empty, but an empty box
                // only hides the keyboard and starts no search.
                keyword = etSearch.getText().toString();
                if (!TextUtils.isEmpty(keyword)) {
                    // Resetting to page 1 makes showLoading clear the panels and makes
                    // setSearchResultData rebuild the grid.
                    pageNum = 1;
                    showLoading();
                    presenter.goSearchResult(searchTopics, keyword, "", pageLimit, pageNum);
                    /**
                     * 把搜索历史存进SP
                     */
                    putHisStrToSP(keyword);
                }
            }
        }
        // Returning false leaves the key event unconsumed, so normal handling of the key still
        // runs.
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // This local shadows the keyword field, so typing alone never changes the keyword that
        // load-more searches with.
        String keyword = charSequence.toString();

        if (!TextUtils.isEmpty(keyword)) {
            // onClickHistoryItem sets the flag before calling setText, so the text change that
            // setText causes skips one suggestion request. The flag is cleared on the first
            // non-empty change.
            if (isClickHistory) {
                isClickHistory = false;
            } else {
                presenter.goVagueMatching(keyword, vagueMatchingLimit);
            }
        } else {
            rvVagueMatching.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * 点击事件
     *
     * @param view 点击的视图
     */
    @Override
    public void onClick(View view) {
        // Taps that DoubleClickUtil reports as a double click are ignored.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_cancel) {
            finish();
        }
    }

    /**
     * 点击搜索结果项
     *
     * @param source
     * @param code
     * @param name
     */
    @Override
    public void onClickItem(String source, String code, String name) {
        // Double taps are dropped so one tap opens the detail page only once.
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            return;
        }
        // The click is reported together with the keyword that produced the results.
        ReportUtil.getInstance().Click("SEA", name, keyword, -1, -1);
        Bundle bundle = new Bundle();
        bundle.putString("lastPage", "SEA");
        bundle.putString("code", code);
        bundle.putString("name", name);
        // The detail page receives "SEA" as lastPage plus the item's code and name.
        doAction("OPEN_DETAIL", bundle);
    }

    /**
     * 点击搜索联想的某项搜索内容
     *
     * @param str 搜索联想的某项搜索内容
     */
    @Override
    public void clickSearchVagueMatchingItem(String str) {
        /**
         * 关闭软键盘
         */
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // This follows the same steps as the Enter path in onKey, but with no emptiness check, and
        // the suggestion text becomes the keyword.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        keyword = str;
        pageNum = 1;
        showLoading();
        presenter.goSearchResult(searchTopics, keyword, "", pageLimit, pageNum);
        /**
         * 把搜索历史存进SP
         */
        putHisStrToSP(str);
    }

    /**
     * 点击热搜词列表中的搜索历史项
     *
     * @param str 热搜词列表中的搜索历史项
     */
    @Override
    public void onClickHistoryItem(String str) {
        // A history tap searches directly and does not call putHisStrToSP, so the history order is
        // unchanged.
        isClickHistory = true;
        etSearch.setText(str);
        // Moves the cursor to the end of the inserted text.
        etSearch.setSelection(str.length());
        keyword = str;
        pageNum = 1;
        showLoading();
        presenter.goSearchResult(searchTopics, keyword, "", pageLimit, pageNum);
    }

    /**
     * 显示相应页面内容
     *
     * @param type      显示视图的种类
     * @param errorType
     */
    public void showView(int type, int errorType) {
        // SHOW_SCROLL, SHOW_RESULT and SHOW_NO_RESULT each show exactly one of the scroll list,
        // the results container or the error view, and hide suggestions. errorType is read only
        // for SHOW_NO_RESULT, which is why other callers pass -1.
        if (type == SHOW_SCROLL) {
            rvScroll.setVisibility(View.VISIBLE);
            flRefreshLayout.setVisibility(View.GONE);
            hindErrorView();
            rvVagueMatching.setVisibility(View.GONE);
        } else if (type == SHOW_RESULT) {
            rvScroll.setVisibility(View.GONE);
            flRefreshLayout.setVisibility(View.VISIBLE);
            hindErrorView();
            rvVagueMatching.setVisibility(View.GONE);
        } else if (type == SHOW_NO_RESULT) {
            rvScroll.setVisibility(View.GONE);
            flRefreshLayout.setVisibility(View.GONE);
            showErrorView(errorType, "");
            rvVagueMatching.setVisibility(View.GONE);
        } else if (type == SHOW_VAGUE_MATCHING) {
            rvVagueMatching.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 把搜索历史存进SP
     */
    public void putHisStrToSP(String str) {
        // A new keyword goes to the front; a keyword already present is left where it is. If the
        // stored list holds 21 or more entries, index 20 is removed first, so a list of 21 stays
        // at 21. A null or empty list is replaced by one holding just this keyword.
        List<String> list = YkSPUtil.getList(SearchActivity.this, "SEARCH_HISTORY");
        if (list != null && list.size() > 0) {
            /**
             * 判断该搜索内容是否存在于搜索历史缓存列表中
             */
            boolean flag = true;
            for (int i = 0; i < list.size(); i++) {
                String hisStr = list.get(i);
                if (hisStr.equals(str)) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                if (list.size() >= 21) {
                    list.remove(20);
                }
                list.add(0, str);
            }
        } else {
            /**
             * 搜索历史为空，创建列表并存储搜索内容
             */
            list = new ArrayList<>();
            list.add(str);
        }
        // The list is written back even when the keyword was already present and nothing changed.
        YkSPUtil.putList(SearchActivity.this, "SEARCH_HISTORY", list);
    }

    /**
     * EventBus delivers this event on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateHistoryCountEvent(OnSearchHistoryCountEvent event) {
        // Indices 0 to count-1 are copied, so count must not exceed the stored list's size. For
        // example, 21 entries with a count of 10 keep the 10 newest. A count of 0 stores an empty
        // list.
        int count = event.getHistoryCount();
        Log.e(TAG, "onUpdateHistoryCountEvent: " + count);
        List<String> list = YkSPUtil.getList(SearchActivity.this, "SEARCH_HISTORY");
        if (list != null && list.size() > 0) {
            // 只保留前 count 条搜索历史
            List<String> lastList = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                lastList.add(list.get(i));
            }
            YkSPUtil.putList(SearchActivity.this, "SEARCH_HISTORY", lastList);
        }
    }

}
