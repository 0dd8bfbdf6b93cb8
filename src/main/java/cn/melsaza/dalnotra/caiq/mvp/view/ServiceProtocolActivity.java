/*
 * Shows the service-agreement layout with a back button that closes the activity, setting up no
 * presenter, listeners or data.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.view.View;
import android.widget.ImageView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.NoHttpContract;
import cn.melsaza.dalnotra.caiq.utils.DoubleClickUtil;

/**
 * Description: 服务协议
 *
 */

public class ServiceProtocolActivity extends BaseActivity<NoHttpContract.Presenter> implements View.OnClickListener{

    private ImageView backImg;          // 返回按钮

    @Override
    protected int getLayoutId() {
        return R.layout.activity_service_protocol;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {
        backImg = (ImageView) findViewById(R.id.iv_back);
        // The click listener is attached here because initListener is empty.
        backImg.setOnClickListener(this);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {

    }

    /**
     *  按钮点击事件
     */
    @Override
    public void onClick(View v) {
//防止双击
        if (DoubleClickUtil.getInstance().isDoubleClick()) {
            // Double taps are ignored so a single back tap runs finish only once.
            return;
        }
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
