/*
 * Home course screen fragment: `initData` asks the presenter for navigation entries, and the
 * presenter hands them back through `setNavData`. That callback stores the list in `navList` and
 * calls `initViewPager`, which creates one `HomeRecommendFragment` page per entry, then
 * `initTabNav`, which gives each tab a custom title view and bold, larger styling when selected.
 * The list button opens a popup built from the same entries, and picking one there moves the pager
 * through `clickNavPopListener`. Until `setNavData` runs, `navList` is null and the list button
 * does nothing.
 */
package cn.melsaza.dalnotra.caiq.mvp.fragment;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.HomeCoursePagerListAdapter;
import cn.melsaza.dalnotra.caiq.entity.HomeNavigationData;
import cn.melsaza.dalnotra.caiq.entity.UserOrdersData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickNavPopListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseFragment;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeCourseContract;
import cn.melsaza.dalnotra.caiq.mvp.model.HomeCourseModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.HomeCoursePresenter;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.widget.HomeNavPopupWindow;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeCourseFragment extends BaseFragment<HomeCourseContract.Presenter> implements
        HomeCourseContract.View, View.OnClickListener {
    private String TAG = HomeCourseFragment.class.getSimpleName();
    private RelativeLayout rlSearch, rlNav;
    private View viewTop;
    private TabLayout navTabLayout;
    private ViewPager viewPager;
    private ImageView btnMainList;
    /**
     * Null until the presenter delivers data; `onClick` checks it before building the popup.
     */
    private List<HomeNavigationData.NavigationItemBean> navList;
    /**
     * Created lazily on the first list-button click from the `navList` held at that moment, then
     * reused; a later `setNavData` call does not rebuild it.
     */
    private HomeNavPopupWindow navPopupWindow;

    public static HomeCourseFragment newInstance() {
        HomeCourseFragment fragment = new HomeCourseFragment();
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_course;
    }

    /**
     * Finds views through the inherited `rootView` rather than the `view` argument; every later
     * method assumes these fields are set.
     */
    @Override
    protected void initView(View view) {
        rlSearch = rootView.findViewById(R.id.rl_search);
        rlNav = rootView.findViewById(R.id.rl_nav);
        viewTop = rootView.findViewById(R.id.view_top);
        navTabLayout = rootView.findViewById(R.id.nav_tabLayout);
        viewPager = rootView.findViewById(R.id.viewpager);
        btnMainList = rootView.findViewById(R.id.btn_main_list);
    }

    @Override
    protected void initListener() {
        rlSearch.setOnClickListener(this);
        btnMainList.setOnClickListener(this);
    }

    /**
     * Only starts the request; pages and tabs are built later, when the presenter calls
     * `setNavData`.
     */
    @Override
    protected void initData() {
        presenter.goGetNavData();
    }

    @Override
    public void setNavData(List<HomeNavigationData.NavigationItemBean> navList) {
        this.navList = navList;
        // With exactly one entry the tab row is hidden and the top spacer shown. An empty list
        // leaves the row visible and produces no pages.
        if (navList.size() == 1) {
            rlNav.setVisibility(View.GONE);
            viewTop.setVisibility(View.VISIBLE);
        }
        initViewPager(navList);
    }

    /**
     * Pages are added in list order, so page i, tab i and `navList` index i refer to the same
     * entry; the popup positions and `clickNav` rely on this mapping.
     */
    private void initViewPager(List<HomeNavigationData.NavigationItemBean> navList) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < navList.size(); i++) {
            fragmentList.add(HomeRecommendFragment.newInstance(navList.get(i).getCode()));
        }
        HomeCoursePagerListAdapter commonAdapter = new HomeCoursePagerListAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(commonAdapter);
        // `ViewPager` treats limits below 1 as 1, so neighbouring pages are still created.
        viewPager.setOffscreenPageLimit(0);
        // Tabs are regenerated from the adapter here, so the custom tab views must be attached
        // afterwards, in `initTabNav`.
        navTabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。
        initTabNav(navList);
    }

    private void initTabNav(List<HomeNavigationData.NavigationItemBean> navList) {
        navTabLayout.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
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
        for (int i = 0; i < navList.size(); i++) {
            TabLayout.Tab tabItem = navTabLayout.getTabAt(i);
            // `getTabAt` returns null for an index with no tab, so such entries are skipped.
            if (tabItem != null) {
                tabItem.setCustomView(makeTabView(navList.get(i)));
                if (i == 0) {
                    updateTabView(tabItem, true); // 默认选中第一项
                }
            }
        }
    }

    private View makeTabView(HomeNavigationData.NavigationItemBean navBean) {
        // Inflated without a parent, so layout attributes on the layout's root element are not
        // applied.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_course_nav, null);
        TextView textView = view.findViewById(R.id.nav_title);
        String name = navBean.getName();
        textView.setText(name);
        return view;
    }

    /**
     * Acts only when the custom view is itself a `TextView`; any other view type is left
     * untouched. For example, selecting a tab sets it to 16sp bold, and the tab losing selection
     * drops back to 14sp regular.
     */
    private void updateTabView(TabLayout.Tab tab, boolean clicked) {
        View tabView = tab.getCustomView();
        if (tabView != null && tabView instanceof TextView) {
            if (clicked) {
                tabView.setSelected(true);
                TextView textView = (TextView) tabView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);//选中后字体变大
                textView.getPaint().setFakeBoldText(true);
            } else {
                tabView.setSelected(false);
                TextView textView = (TextView) tabView;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                textView.getPaint().setFakeBoldText(false);
            }
        }
    }

    @Override
    public void setUserAllOrder(UserOrdersData response) {

    }

    @Override
    public void onError(ApiException e) {

    }

    @Override
    protected void initPresenter() {
        presenter = new HomeCoursePresenter(this, new HomeCourseModel());
    }

    /**
     * Search opens through `doAction` and records a click report; the list button waits for
     * navigation data.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_search:
                doAction("OPEN_SEARCH", null);
                ReportUtil.getInstance().Click("BUT_SEA", "", "", -1, -1);
                break;
            case R.id.btn_main_list:
                if (navList == null) {
                    break;
                }
                if (navPopupWindow == null) {
                    // The constructor receives the page index only once, at creation.
                    navPopupWindow = new HomeNavPopupWindow(getActivity(), navList, viewPager.getCurrentItem(), clickNavPopListener);
                    // Lets the popup extend past the screen bounds instead of being clipped to
                    // them.
                    navPopupWindow.setClippingEnabled(false);
                }
                // Passes the current page again on every show so the popup follows swipes made
                // since it was created.
                navPopupWindow.updatePosition(viewPager.getCurrentItem());
                // Anchored to the window's decor view at the bottom with no offset.
                navPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0,
                        0);
                break;

            default:
                break;
        }
    }

    /**
     * `navPopupWindow` is non-null whenever this runs, because the listener is handed only to the
     * popup constructor, right before the field is assigned. The position is a page index,
     * matching the order of `navList`.
     */
    private ClickNavPopListener clickNavPopListener = new ClickNavPopListener() {
        @Override
        public void clickNav(int position) {
            viewPager.setCurrentItem(position);
            navPopupWindow.dismiss();
        }
    };

}
