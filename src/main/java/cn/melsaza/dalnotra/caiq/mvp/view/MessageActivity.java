/*
 * Shows locally stored messages of type "birth" or "coupon" from DaoManager.querySingleMsgList in
 * a RecyclerView. It falls back to the no-data view when nothing matches or the query throws, and
 * item taps come back through onMessageClick to open the coupon screen.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.adapter.MessageAdapter;
import cn.melsaza.dalnotra.caiq.listener.ClickMessageListener;
import cn.melsaza.dalnotra.caiq.mvp.base.BaseActivity;
import cn.melsaza.dalnotra.caiq.mvp.contract.NoHttpContract;
import cn.melsaza.dalnotra.caiq.utils.dao.DaoManager;
import cn.melsaza.dalnotra.caiq.utils.dao.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity<NoHttpContract.Presenter> implements ClickMessageListener {

    private ImageView ivBack;
    private RecyclerView rvMessage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ivBack = findViewById(R.id.back_img);
        rvMessage = findViewById(R.id.rv_message);
    }

    @Override
    protected void initData() {
        try {
            List<MessageInfo> typeList = new ArrayList<>();
            List<MessageInfo> messageList = DaoManager.getInstance().querySingleMsgList();
            // A null or empty list leaves typeList empty, which leads to the no-data view.
            if(messageList != null && messageList.size() > 0) {
                for(int i = 0; i < messageList.size(); i++) {
                    String msgType = messageList.get(i).getMsgType();
                    // Other message types are dropped; putting the literal first avoids a
                    // NullPointerException when msgType is null.
                    if("birth".equals(msgType) || "coupon".equals(msgType)) {
                        typeList.add(messageList.get(i));
                    }
                }
            }

            if(typeList.size() > 0) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                rvMessage.setLayoutManager(linearLayoutManager);
                MessageAdapter messageAdapter = new MessageAdapter();
                messageAdapter.setData(typeList);
                messageAdapter.setListener(this);
                rvMessage.setAdapter(messageAdapter);
            } else {
                showErrorView(VIEW_NO_DATA, "");
            }
        } catch (Exception e) {
            // Any exception, including one from the database query, shows the same no-data view.
            e.printStackTrace();
            showErrorView(VIEW_NO_DATA, "");
        }
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    public void onMessageClick() {
        doAction("OPEN_COUPON", null);
    }
}
