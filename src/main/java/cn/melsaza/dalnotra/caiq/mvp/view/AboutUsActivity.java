/*
 * About screen that has no presenter: it shows the app version and reports the screen opening as
 * ABOUT_US. Its back arrow closes the screen, and its protocol text triggers the
 * OPEN_SERVICE_PROTOCOL action.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.NoHttpContract;
import cn.melsaza.dalnotra.caiq.utils.ReportUtil;

public class AboutUsActivity extends BaseActivity<NoHttpContract.Presenter> {


    private ImageView ivBack;

    private TextView textView;
    private TextView about_tv;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_abouts;
    }

    @Override
    protected void initPresenter() {

    }


    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        textView = findViewById(R.id.protocol_tv);
        about_tv = findViewById(R.id.about_tv);
    }


    /**
     * Relies on initView having already bound ivBack and textView; without that, these calls would
     * run on null views.
     */
    @Override
    protected void initListener() {
        ivBack.setOnClickListener(view -> finish());
        textView.setOnClickListener(view -> {
            doAction("OPEN_SERVICE_PROTOCOL",null);
        });

    }

    @Override
    protected void initData() {
        // Concatenating with an empty string turns versionName into text that setText accepts.
        about_tv.setText(""+ AppConstant.versionName);

        ReportUtil.getInstance().Open("ABOUT_US","");

    }

}
