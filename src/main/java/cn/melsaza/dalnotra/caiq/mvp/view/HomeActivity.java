/*
 * Hosts three tabs, each of which swaps a fragment into frame_container when selected. The course
 * and profile fragments are created on their first selection and are then hidden or shown. The
 * study fragment is removed and built again on every selection. On launch a privacy dialog appears
 * while the stored IS_FIRST flag is false; consent stores the flag and refusal closes the
 * activity. A double back press exits, and the result of permission request 1 is passed to the
 * profile fragment.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.ListCateGoryData;
import cn.melsaza.dalnotra.caiq.http.exception.ApiException;
import cn.melsaza.dalnotra.caiq.listener.ClickUserDialogListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.HomeContract;
import cn.melsaza.dalnotra.caiq.mvp.fragment.HomeCourseFragment;
import cn.melsaza.dalnotra.caiq.mvp.fragment.HomeMyFragment;
import cn.melsaza.dalnotra.caiq.mvp.fragment.HomeMyStudyFragment;
import cn.melsaza.dalnotra.caiq.mvp.model.HomeModel;
import cn.melsaza.dalnotra.caiq.mvp.presenter.HomePresenter;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;
import cn.melsaza.dalnotra.caiq.utils.YkSPUtil;
import cn.melsaza.dalnotra.caiq.widget.UserPrivacyDialog;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

public class HomeActivity extends BaseActivity<HomeContract.Presenter> implements HomeContract.View , TabLayout.BaseOnTabSelectedListener ,
        ClickUserDialogListener {
    private String TAG = HomeActivity.class.getSimpleName();
    private TabLayout tabLayout;//切换
    private HomeCourseFragment mainFragment;
    private HomeMyStudyFragment studyFragment; //我的学习
    private HomeMyFragment myFragment;//个人中心
    /**
     * 双击返回
     */
    private long firstTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initPresenter() {
        presenter = new HomePresenter(this, new HomeModel());
    }

    @Override
    protected void initView(){
        tabLayout=findViewById(R.id.tab_layout);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        // The listener is registered before the tabs are added. TabLayout selects the first tab
        // added, so onTabSelected fires for position 0 and builds the course fragment.
        tabLayout.addOnTabSelectedListener(this);
        // The count of 3 must match the indexes that makeTabView and onTabItemSelected handle.
        for (int k = 0; k  < 3 ; k ++){
            tabLayout.addTab(tabLayout.newTab().setCustomView(makeTabView(k)));
        }
        if(!YkSPUtil.getBoolean(this.getApplication(),"IS_FIRST")){
            // The dialog reports its results through clickUserDialogOnClick, onConsent and
            // onNoConsent below.
            UserPrivacyDialog dialog=new UserPrivacyDialog(this);
            dialog.setClickUserDialogListener(this);
            dialog.show();
        }
    }

    @Override
    public void setIsRecivedBirthdayCoupon(String code){
        // Forwards the coupon code under the key "code" to the "OPEN_BIRTH_COUPON" action.
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        doAction("OPEN_BIRTH_COUPON", bundle);
    }


    /**
     * Index 0 gives the course tab and 1 the study tab; any other index gives the mine tab. Views
     * are inflated with no parent because the TabLayout attaches them.
     */
    private View makeTabView(int k){

        if(k==0){
            View v = LayoutInflater.from(this).inflate(R.layout.view_home_tab_course, null);

            return v;
        }else if(k==1){
            View v = LayoutInflater.from(this).inflate(R.layout.view_home_tab_study, null);

            return v;
        }else{
            View v = LayoutInflater.from(this).inflate(R.layout.view_home_tab_mine, null);

            return v;
        }
    }


    /**
     * pageIndex must be 0 to 2, because getTabAt returns null outside the tab range.
     */
    public void setSelectTab(int pageIndex) {
        //设置tab切换
        tabLayout.getTabAt(pageIndex).select();
    }

    private void onTabItemSelected(int position) {
        // Every fragment that exists is hidden or removed first, so only the chosen one is visible
        // after commit.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();//开启一个事务

        if (mainFragment != null) {
            fragmentTransaction.hide(mainFragment);
        }
        if (studyFragment != null){
            // The study fragment is removed rather than hidden, so its old instance never stays in
            // the container.
            fragmentTransaction.remove(studyFragment);
        }
        if (myFragment != null) {
            fragmentTransaction.hide(myFragment);
        }
        switch (position){
            case 0:
                if (mainFragment == null) {
                    mainFragment = HomeCourseFragment.newInstance();
                    fragmentTransaction.add(R.id.frame_container, mainFragment);
                } else {
                    fragmentTransaction.show(mainFragment);
                }
                ReportUtil.getInstance().Open("NAV", "");
                break;
            case 1:
                //每次学习tab切换都 重新刷新接口
                if (studyFragment != null){
                    studyFragment = null;
                }
                // A new instance on every selection makes the study page reload its data on each
                // visit.
                studyFragment = HomeMyStudyFragment.newInstance();
                fragmentTransaction.add(R.id.frame_container, studyFragment);
                ReportUtil.getInstance().Open("EDU_CERTL_MY_STUDY","");
                break;
            case 2:
                if (myFragment == null) {
                    myFragment = HomeMyFragment.newInstance();
                    fragmentTransaction.add(R.id.frame_container, myFragment);
                } else {
                    fragmentTransaction.show(myFragment);
                }
                ReportUtil.getInstance().Open("EDU_USER_PROFILE","");
                break;
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // The tab's look is updated before the fragments are swapped.
        updateTabView(tab,true);
        onTabItemSelected(position);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        updateTabView(tab,false);
    }

    /**
     * Reselecting does nothing, so tapping the study tab again does not reload it.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {


    }
    private void updateTabView(TabLayout.Tab tab, boolean isTab) {
        View customView = tab.getCustomView();
        // Only a custom view that is a TextView is restyled; instanceof already rules out null.
        if (customView != null && customView instanceof TextView) {
            if (isTab){
                customView.setSelected(true);
                ((TextView) customView).setTextColor(getResources().getColor(R.color.color41));
            }else{
                customView.setSelected(false);
                ((TextView) customView).setTextColor(getResources().getColor(R.color.color11));
            }
        }
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(ApiException e) {

    }

    @Override
    public void setMenusDealInfo(List<ListCateGoryData> listMenus) {

    }

    /**
     * 拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A press more than 2000 ms after the recorded time shows a toast and records the new
        // time. A later press within 2000 ms reports power-off and finishes. For example, a press
        // at 10000 shows the toast, and a press at 11500 (a gap of 1500) exits. A press at 13000
        // instead (a gap of 3000) shows the toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                ToastUtil.getInstance().showMiddleToast("再按一次退出程序");
                firstTime = secondTime;
            } else {
                ReportUtil.getInstance().PowerOff();
                finish();
            }
            // Returning true consumes the back press so the default finish does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void clickUserDialogOnClick(String action) {
        // Actions from the privacy dialog go through doAction with no extras.
        doAction(action,null);
    }

    @Override
    public void onConsent() {
        // Storing true stops initData from showing the dialog on later launches.
        YkSPUtil.put(this.getApplication(),"IS_FIRST", true);
    }

    @Override
    public void onNoConsent() {
        ReportUtil.getInstance().PowerOff();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grantResults[0] of 0 is PackageManager.PERMISSION_GRANTED. Only the first result is
        // read, and an empty array counts as a denial.
        if (1 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                //用户允许权限，
                if (myFragment != null) {
                    myFragment.callPhone(true);
                }
            }else{
                if (myFragment != null) {
                    myFragment.callPhone(false);
                }
            }
        }
    }
}
