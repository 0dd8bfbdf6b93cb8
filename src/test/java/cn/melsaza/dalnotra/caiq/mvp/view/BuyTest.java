/*
 * Drives buying end to end through real activities under Robolectric, starting at GuideActivity
 * and following each started Intent into the next screen, against a fresh StandIn server whose
 * State the tests read to check orders. setUp resets the server, clears the tap guard, logs a
 * member in and keeps the member code for State lookups. Helpers chain the screens: fromMyPage
 * goes from the launcher to home's my tab and one entry, orderPage continues to the VIP package
 * and the order page, and payPage goes on to the pay page. Waits poll conditions with
 * StandIn.idleUntil, and the fixed idleFor(600) steps past the app's double-tap guard before the
 * next click. Some setup skips the UI, creating pre-orders through OrderCommitModel and marking
 * them paid through TestPayments.
 */
package cn.melsaza.dalnotra.caiq.mvp.view;

import static cn.melsaza.dalnotra.caiq.StandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.melsaza.dalnotra.caiq.R;
import cn.melsaza.dalnotra.caiq.StandIn;
import cn.melsaza.dalnotra.caiq.constant.AppConstant;
import cn.melsaza.dalnotra.caiq.entity.OrderCreateOrderData;
import cn.melsaza.dalnotra.caiq.entity.OrderPricesData;
import cn.melsaza.dalnotra.caiq.mvp.model.DetailModel;
import cn.melsaza.dalnotra.caiq.mvp.model.OrderCommitModel;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;
import server.TestPayments;

/** Buying, the orders and the coupons, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    private static final String PHONE = "13800138000";
    /**
     * The server's state for this test, read back after UI actions to check what the app actually
     * sent.
     */
    private State state;
    /**
     * Captured right after login, since the State lookups need the code the app logged in with.
     */
    private String member;
    /**
     * A field rather than a local so the zero-yuan test can check afterwards that the package page
     * closed.
     */
    private OrderVipActivity vip;

    @Before
    public void setUp() throws Exception {
        state = StandIn.fresh().getState();
        // The tap guard keeps the last tap time of an earlier test's clock.
        StandIn.forgetLastClick();
        StandIn.login(PHONE);
        member = AppConstant.hqhy_memberCode;
    }

    /** A pre-order for the package's monthly price through the app's order model; its code. */
    private static String preOrder() {
        // The price "1990" is the amount the VIP page shows as 19.9; await blocks until the
        // model's call yields an order.
        OrderCreateOrderData o = await(new OrderCommitModel().requestCreatePreOrder("PKG01", "PL-PKG01-M", "1990", null, "", ""));
        return o.getOrderCode();
    }

    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns "" when no toast has shown, so equality asserts fail with a readable message;
        // the text sits in R.id.toast_tv of the toast's own layout.
        return t == null ? "" : ((TextView) t.getView().findViewById(R.id.toast_tv)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String popupText(int id) {
        // Uses the most recent popup window; with none shown this throws before any text is read.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // The holder is null for a row not laid out, so only rows on screen can be read.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Follows the app to the screen the given one starts next. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = StandIn.nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from the same Intent so the extras the app put there reach the new screen.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Launcher, home, my page, then the entry with the given id. */
    private static <T extends Activity> T fromMyPage(int entry, Class<T> screen) {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        HomeActivity home = next(guide, HomeActivity.class);
        // Tab 2 is the my page; the idle lets it load before its entry is clicked.
        home.setSelectTab(2);
        StandIn.idleFor(500);
        home.findViewById(entry).performClick();
        return next(home, screen);
    }

    /** My page VIP, the first package's first price, the order page with its coupons loaded. */
    private OrderCommitActivity orderPage() {
        vip = fromMyPage(R.id.rl_vip, OrderVipActivity.class);
        // The first price showing 19.9 means the package list has arrived, so tv_go_pay has a
        // price to order.
        assertTrue(StandIn.idleUntil(() -> text(vip, R.id.tv_price).equals("19.9")));
        vip.findViewById(R.id.tv_go_pay).performClick();
        OrderCommitActivity commit = next(vip, OrderCommitActivity.class);
        // "元" appears only once a coupon has been filled in, so the coupon request has finished.
        assertTrue(StandIn.idleUntil(() -> text(commit, R.id.tv_coupon).contains("元")));
        StandIn.idleFor(600);
        return commit;
    }

    private static PayActivity payPage(OrderCommitActivity commit) {
        commit.findViewById(R.id.btn_pay).performClick();
        PayActivity pay = next(commit, PayActivity.class);
        // The "待付款" prefix shows the countdown has started, which means the order details arrived.
        assertTrue(StandIn.idleUntil(() -> text(pay, R.id.tv_time).startsWith("待付款")));
        StandIn.idleFor(600);
        return pay;
    }

    private static RecyclerView orderList(OrderListActivity list, int rows) {
        RecyclerView rv = list.findViewById(R.id.recyclerView_list);
        // Waits for an exact row count, not just any rows, so a page that has not finished loading
        // is not read.
        assertTrue(StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == rows));
        // Past the app's guard against double taps.
        StandIn.idleFor(600);
        return rv;
    }

    private int isOrder(String productCode) {
        OrderPricesData prices = await(new DetailModel().requestOrderPriceList(AppConstant.comboCode,
                AppConstant.serviceGroupCode, productCode, AppConstant.userCode, AppConstant.hqhy_memberCode));
        // Before buying this is 0; once the package covers the course it is 2.
        return prices.getIsOrder();
    }

    @Test
    public void buyPackageWithCouponEndsUnpaid() {
        OrderCommitActivity commit = orderPage();
        // The new member's coupon usable at 19.9 is chosen, and the price after it shown.
        assertEquals("5.0元无门槛券", text(commit, R.id.tv_coupon));
        assertEquals("14.9", text(commit, R.id.tv_price));
        PayActivity pay = payPage(commit);
        assertEquals("14.9", text(pay, R.id.tv_yf_price));
        // The countdown starts from the order's payment window, so 14 or 15 minutes is accepted
        // depending on the seconds already gone.
        assertTrue(text(pay, R.id.tv_time), text(pay, R.id.tv_time).matches("待付款，剩余 1[45]分\\d\\d秒"));

        // WeChat is the payment preselected here; Robolectric has no WeChat app installed, so only
        // a toast follows.
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("您的设备未安装微信客户端", toast());
        StandIn.idleFor(600);
        // Switches to the Alipay row; the idles before and after step past the tap guard.
        pay.findViewById(R.id.rl_zfb).performClick();
        StandIn.idleFor(600);
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("您的设备未安装支付宝客户端", toast());

        State.Order order = state.orders(member).get(0);
        assertEquals(State.UNPAID, order.status);
        // 1490 is 1990 less the 500 of the 5.0 coupon, in the same hundredths as the pre-order
        // price.
        assertEquals(1490, order.payFee);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void zeroYuanOrderWithCoveringCoupon() {
        state.grantCoupon(member, "CD-GIFT-20");
        // Cleared first so the final assert proves the zero-yuan flow set it.
        AppConstant.isOrderFlag = false;
        OrderCommitActivity commit = orderPage();
        // The granted 20 coupon is chosen over the member's 5 one.
        assertEquals("20.0元无门槛券", text(commit, R.id.tv_coupon));
        // A coupon worth more than the price leaves nothing to pay, not a negative amount.
        assertEquals("0.0", text(commit, R.id.tv_price));
        commit.findViewById(R.id.btn_pay).performClick();
        // No pay page opens; the order page closes itself once the zero-yuan order is accepted.
        assertTrue(StandIn.idleUntil(commit::isFinishing));
        assertEquals("0元订购成功", toast());
        assertEquals(State.PAID, state.orders(member).get(0).status);
        // Like a payment, it closes the package page and tells the player to refresh.
        assertTrue(vip.isFinishing());
        assertTrue(AppConstant.isOrderFlag);
    }

    @Test
    public void descriptionFollowsChosenPrice() {
        vip = fromMyPage(R.id.rl_vip, OrderVipActivity.class);
        assertTrue(StandIn.idleUntil(() -> text(vip, R.id.tv_price).equals("19.9")));
        View more = vip.findViewById(R.id.tv_more);
        more.performClick();
        // The first price is the monthly one, so its description comes first.
        assertEquals("简介：办公技能全部课程，1个月畅学", popupText(R.id.tv_des_pop));
        // Closed with the same button, then opened again for the yearly price.
        more.performClick();
        ((RecyclerView) vip.findViewById(R.id.rv_order_vip)).findViewHolderForAdapterPosition(1).itemView.performClick();
        more.performClick();
        assertEquals("简介：办公技能全部课程1年畅学，含结业考试与证书", popupText(R.id.tv_des_pop));
    }

    @Test
    public void transferWaitsForConfirmation() {
        PayActivity pay = payPage(orderPage());
        // Picks bank transfer, which asks for a serial in a dialog instead of opening a payment
        // app.
        pay.findViewById(R.id.rl_transfer).performClick();
        StandIn.idleFor(600);
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty serial is refused with no loading left up, and the commit stays open for another try.
        dialog.findViewById(R.id.tv_commit).performClick();
        assertEquals("请输入流水单号", toast());
        assertEquals(View.GONE, pay.findViewById(R.id.hindview).getVisibility());
        assertTrue(dialog.findViewById(R.id.tv_commit).isClickable());
        ((EditText) dialog.findViewById(R.id.et_transfer)).setText("202612160001");
        dialog.findViewById(R.id.tv_commit).performClick();
        // A filled serial is accepted and the pay page closes.
        assertTrue(StandIn.idleUntil(pay::isFinishing));

        // A second launcher chain, so the order list is reached as a user would reach it after
        // paying.
        OrderListActivity list = fromMyPage(R.id.my_order_rl, OrderListActivity.class);
        orderList(list, 1);
        // A tab left before its reply came adds nothing to the next tab's list.
        list.findViewById(R.id.rb_d_affirm).performClick();
        list.findViewById(R.id.rb_pay).performClick();
        StandIn.idleFor(1500);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.recyclerView_list)).getAdapter().getItemCount());
        list.findViewById(R.id.rb_d_affirm).performClick();
        RecyclerView rv = orderList(list, 1);
        assertEquals("待确认", rowText(rv, 0, R.id.tv_status));
        // The transferred order is waiting for the server's confirmation, not yet paid.
        assertEquals(State.AWAITING_CONFIRMATION, state.orders(member).get(1).status);
    }

    @Test
    public void orderPaidByTestCodeShowsPaidAndUnlocksEpisodes() {
        assertEquals(0, isOrder("P002"));
        String code = preOrder();
        // Marks the order paid directly, with no payment step through the UI.
        TestPayments.markPaid(state, code);

        OrderListActivity list = fromMyPage(R.id.my_order_rl, OrderListActivity.class);
        RecyclerView rv = orderList(list, 1);
        assertEquals("已支付", rowText(rv, 0, R.id.tv_status));
        // The package holds the course, so the player's price answer has nothing left to buy.
        assertEquals(2, isOrder("P002"));
    }

    @Test
    public void orderListPagesAndCancels() {
        // 31 pre-orders, one more than the 30 rows the first page shows.
        for (int i = 0; i < 31; i++) {
            preOrder();
        }
        OrderListActivity list = fromMyPage(R.id.my_order_rl, OrderListActivity.class);
        RecyclerView rv = orderList(list, 30);
        assertTrue(rowText(rv, 0, R.id.tv_status), rowText(rv, 0, R.id.tv_status).matches("待支付，剩余1[45]分\\d\\d秒"));
        String shown = rowText(rv, 0, R.id.tv_status);
        StandIn.idleFor(2000);
        // Two seconds later the countdown text must differ, proving the rows tick.
        assertNotEquals(shown, rowText(rv, 0, R.id.tv_status));
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout_list)).autoLoadMore();
        // The next page adds the 31st order.
        orderList(list, 31);

        // Cancels row 0; the list is reloaded to 30 rows without it.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_cancle_pay).performClick();
        assertTrue(StandIn.idleUntil(() -> "订单已取消".equals(toast())));
        orderList(list, 30);
        // Row 0 was the newest order, which is the 31st created and so index 30 in the state's
        // list.
        assertEquals(State.CANCELLED, state.orders(member).get(30).status);
    }

    @Test
    public void invoiceForPaidOrder() {
        TestPayments.markPaid(state, preOrder());
        OrderListActivity list = fromMyPage(R.id.my_order_rl, OrderListActivity.class);
        orderList(list, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        // "已完成" shows that the detail for the paid order has loaded before the bill button is
        // read.
        assertTrue(StandIn.idleUntil(() -> text(detail, R.id.tv_over).equals("已完成")));
        assertEquals("申请开票", text(detail, R.id.btn_bill));
        detail.findViewById(R.id.btn_bill).performClick();
        OpenInvoiceActivity invoice = next(detail, OpenInvoiceActivity.class);
        // Paired with values by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.et_company_name, R.id.et_company_code, R.id.et_company_address, R.id.et_company_phone_code,
                R.id.et_company_bank, R.id.et_company_bank_code, R.id.et_person_name, R.id.et_person_phone_code,
                R.id.et_person_address};
        String[] values = {"示例科技有限公司", "91310000MA1FL0000X", "上海市浦东新区", "02100000000",
                "示例银行", "6222000000000000", "张三", "13900139000", "上海市浦东新区"};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) invoice.findViewById(ids[i])).setText(values[i]);
        }
        invoice.findViewById(R.id.tv_invoice_commit).performClick();
        assertTrue(StandIn.idleUntil(invoice::isFinishing));
        assertEquals("申请成功", toast());
        // 1 records that an invoice was applied for on this order.
        assertEquals(1, state.orders(member).get(0).invoicingStatus);
    }

    @Test
    public void couponList() {
        CouponActivity coupons = fromMyPage(R.id.my_coupon_rl, CouponActivity.class);
        RecyclerView rv = coupons.findViewById(R.id.rv_coupon);
        // The member's two coupons, listed 20 first and 5 second.
        assertTrue(StandIn.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2));
        StandIn.idleFor(100);
        // The leading space is part of the text the row shows.
        assertEquals(" ¥20", rowText(rv, 0, R.id.tv_price));
        assertEquals(" ¥5", rowText(rv, 1, R.id.tv_price));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a usable coupon only shows this toast and starts no screen.
        assertEquals("【优惠券可用，快去学习吧】", toast());
    }
}
