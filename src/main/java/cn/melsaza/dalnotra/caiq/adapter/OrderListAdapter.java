/*
 * Shows a list of orders with title, price and a status text chosen by the order's status code,
 * and for pending orders (status 3) a live payment countdown. The order at position i is paired
 * with the TimeData at index i of list, which the constructor and updateData fill alongside
 * listInfo. Every holder registers as an Observer of the shared ICountDownCenter; when the center
 * notifies with a CountDownUtil.PostionFL range, holders whose bound row falls inside it redraw
 * their countdown through bindCountView. Clicks reach a ClickOverAllListener as a string action
 * code plus the order code and position.
 */
package cn.melsaza.dalnotra.caiq.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.entity.OrderListData;
import cn.melsaza.dalnotra.caiq.entity.TimeData;
import cn.melsaza.dalnotra.caiq.listener.ClickOverAllListener;
import cn.melsaza.dalnotra.caiq.listener.ICountDownCenter;
import cn.melsaza.dalnotra.caiq.utils.CountDownUtil;
import cn.melsaza.dalnotra.caiq.utils.DateUtils;
import cn.melsaza.dalnotra.caiq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 倒计时管理
     */
    private ICountDownCenter countDownCenter;

    private Context mContext;
    /**
     * Kept by reference, so updateData and clearData change the caller's list object too; it must
     * stay index-aligned with list.
     */
    private List<OrderListData.OrderData> listInfo;
    //时间百宝箱
    private ArrayList<TimeData> list = new ArrayList<>();
    //标记哪些为订单失效
    private ArrayList<Integer> listCancle = new ArrayList<>();
    //点击回调
    private ClickOverAllListener mClickOverAllListener;

    /**
     * Item clicks do nothing until a listener is set here.
     */
    public void setmClickOverAllListener(ClickOverAllListener clickOverAllListener){
        this.mClickOverAllListener = clickOverAllListener;
    }

    /**
     * timeDataList is copied into list and must hold one entry per order, in the same order,
     * because onBindViewHolder reads list.get(position) for pending orders.
     */
    public OrderListAdapter(Context mContext, List<OrderListData.OrderData> listInfo, ArrayList<TimeData> timeDataList, ICountDownCenter countDownCenter) {
        this.listInfo = listInfo;
        this.mContext = mContext;
        this.list.addAll(timeDataList);
        this.countDownCenter = countDownCenter;
    }

    /**
     * 更新数据
     */
    public void updateData(List<OrderListData.OrderData> data){
        // Adds one TimeData per incoming order before the orders themselves are appended, so list
        // stays aligned with listInfo; an empty pre time becomes 0, which bindCountView shows as
        // an expired order.
        for (int i=0;i<data.size();i++) {
            if(TextUtils.isEmpty(data.get(i).getPreTime())){
                list.add(new TimeData(0L));
            }else{
                // A non-numeric pre time throws NumberFormatException here.
                list.add(new TimeData(Long.parseLong(data.get(i).getPreTime())));//倒计时百宝箱
            }
        }
        if (data != null) {
            listInfo.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearData(){
        // Orders, countdown data and expired marks are emptied together so indexes stay aligned;
        // the center is notified before its observers are dropped.
        if(listInfo != null){
            listInfo.clear();
            list.clear();
            listCancle.clear();
            countDownCenter.notifyAdapter();
            countDownCenter.deleteObservers();
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //加载布局
        View iconTitleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_list, parent, false);
        // Each new holder subscribes itself, and startCountdown is called once per created holder.
        OrderHolder orderHolder = new OrderHolder(iconTitleView);
        //添加数据移动的观察者 - 自己
        countDownCenter.addObserver(orderHolder);
        countDownCenter.startCountdown();
        return orderHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        OrderHolder orderHolder = (OrderHolder) holder;
        // A recycled holder may still carry its previous row's countdown; -1 and null keep update
        // from redrawing it unless this row turns out to be pending.
        orderHolder.timeBean = null;
        orderHolder.lastBindPositon = -1;
        final OrderListData.OrderData orderData = listInfo.get(position);
        orderHolder.titleTv.setText(orderData.getAssetName());
        // Pay fee is in hundredths, divided as a double: 1990 gives "¥ 19.9".
        orderHolder.priceTv.setText("¥ " + (double) orderData.getPayFee() / 100);


        //如果是已经支付
        if (orderData.getStatus() == 1) {
            // Status 1 means paid: no buttons and no countdown.
            orderHolder.toPay.setVisibility(View.GONE);
            orderHolder.btnCanclePay.setVisibility(View.GONE);
            orderHolder.tvStatus.setText("已支付");
            orderHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color35));
        } else {//未支付时
            if (orderData.getStatus() == 3) {
                //待支付，剩余
                orderHolder.toPay.setVisibility(View.VISIBLE);
                orderHolder.btnCanclePay.setVisibility(View.VISIBLE);
                orderHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color47));
                //待支付
                orderHolder.timeBean = list.get(position);
                // Only status 3 attaches a TimeData and a position to the holder, so only these
                // rows react to countdown notifications.
                orderHolder.lastBindPositon = position;
                bindCountView(orderHolder.tvStatus, orderHolder.timeBean, orderHolder.toPay, orderHolder.btnCanclePay, position);

                //绑定回调函数
                if (!countDownCenter.containHolder(orderHolder)) {
                    // Holders normally subscribe when created; this re-adds one the center no
                    // longer holds, such as after clearData removed every observer.
                    countDownCenter.addObserver(orderHolder);
                }
            }
        }

        // Checked after the branch above; status 4 attaches no countdown, so the holder keeps
        // lastBindPositon -1.
        if (orderData.getStatus() == 4) {
            orderHolder.toPay.setVisibility(View.GONE);
            orderHolder.btnCanclePay.setVisibility(View.GONE);
            orderHolder.tvStatus.setText("待确认");
            orderHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.color35));
        }

        //Item的点击事件
        orderHolder.itemView.setOnClickListener(v -> {
            // Action codes: 5 for pending, 4 for awaiting confirmation, 1 for any other status; a
            // pending order whose position is marked expired only shows a toast.
            if(mClickOverAllListener == null) return;
            if (orderData.getStatus() == 3) {
                //待支付
                if(listCancle.contains(position)){
                    ToastUtil.getInstance().showMiddleToast("订单已失效～");
                    return;
                }
                mClickOverAllListener.clickItem("5",orderData.getOrderCode(),position);
            } else if (orderData.getStatus() == 4) {
                //待确认
                mClickOverAllListener.clickItem("4",orderData.getOrderCode(),position);
            } else{
                mClickOverAllListener.clickItem("1",orderData.getOrderCode(),position);
            }

        });
        //取消订单
        orderHolder.btnCanclePay.setOnClickListener(v -> {
            // Code 2 asks to cancel the order; the position is the one captured at binding time.
            mClickOverAllListener.clickItem("2",orderData.getOrderCode(),position);
        });
        //去支付
        orderHolder.toPay.setOnClickListener(v -> {
            // Code 3 asks to pay the order.
            mClickOverAllListener.clickItem("3",orderData.getOrderCode(),position);
        });

    }

    @Override
    public int getItemCount() {
        return listInfo.size();
    }

    /**
     * 显示倒计时
     */
    private void bindCountView(TextView tvStatus, TimeData timeData, Button toPay, Button btnCanclePay, int position) {
        // Reads the remaining time on each call, so update can call it repeatedly to refresh the
        // text.
        if (timeData == null) {
            return;
        }

        if (timeData.getRainTime() <= 0) {
            // Zero or less marks the position as expired, which the item click checks before
            // allowing payment; otherwise the value is multiplied by 1000 (90 becomes 90000)
            // before DateUtils.formatDuring.
            listCancle.add(position);
            toPay.setVisibility(View.GONE);
            btnCanclePay.setVisibility(View.GONE);
            tvStatus.setTextColor(mContext.getResources().getColor(R.color.color8));
            tvStatus.setText("订单已失效");
        } else {
            tvStatus.setText("待支付，剩余" + DateUtils.formatDuring(timeData.getRainTime() * 1000L));
        }
    }

    //计算时间 (mm:ss)
    public String formatTime(long ms) {
        // Pads minutes and seconds to two digits: 65000 ms gives 65 s, so "01:05"; minutes are not
        // capped, so 3600000 gives "60:00", and leftover milliseconds are dropped.
        long totalSeconds = ms / 1000;
        int minute = (int) (totalSeconds / 60);
        int second = (int) (totalSeconds % 60);

        if (minute < 10) {
            if (second < 10) {
                return "0" + minute + ":0" + second;
            }
            return "0" + minute + ":" + second;
        } else {
            if (second < 10) {
                return minute + ":0" + second;
            }
            return minute + ":" + second;
        }
    }

    /**
     * 订单 holder
     */
    public class OrderHolder extends RecyclerView.ViewHolder implements Observer {
        private TextView titleTv;
        private TextView tvStatus;
        private TextView priceTv;
        private Button toPay;
        /**
         * The same TimeData object held in list for the bound pending row, or null, so update sees
         * its current remaining time.
         */
        private TimeData timeBean;
        private Button btnCanclePay;
        //记录上一个绑定的位置记录
        private int lastBindPositon = -1;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            //标题
            titleTv = itemView.findViewById(R.id.tv_title);
            //订单状态
            tvStatus = itemView.findViewById(R.id.tv_status);
            //价格
            priceTv = itemView.findViewById(R.id.tv_price);
            //去支付
            toPay = itemView.findViewById(R.id.btn_pay);
            //取消订单
            btnCanclePay = itemView.findViewById(R.id.btn_cancle_pay);
        }

        /**
         * Only a PostionFL argument triggers work; any other argument is ignored.
         */
        @Override
        public void update(Observable o, Object arg) {
            //如果数据移动，判断是否被通知
            if (arg != null && arg instanceof CountDownUtil.PostionFL) {
                CountDownUtil.PostionFL positionFL = (CountDownUtil.PostionFL) arg;
                // The range is inclusive: frist 0 and last 7 refresh a holder bound to 5 but not
                // one bound to 9.
                if (lastBindPositon < positionFL.frist || lastBindPositon > positionFL.last) {
                    return;
                } else {
                    bindCountView(tvStatus, timeBean, toPay, btnCanclePay, lastBindPositon);
                }
            }
        }
    }
}
