/*
 * Part of the stand-in for the app's servers (see StandInServer): the BMS server (bms_api/) —
 * prices with the member's order state, pre-orders (price less coupon, pay deadline), free
 * orders, order list and detail, cancel, pre-pay orders, pay results, bank transfer
 * confirmation, invoices and the bought-course list. Billing can't be had: a payment is never
 * made here, so pay results stay unpaid and a transfer waits for confirmation (only test code
 * marks an order paid).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.StandInServer.BASE;
import static server.StandInServer.BMS;
import static server.StandInServer.obj;

class Bms {

    private final StandInServer s;
    private final State state;
    private final Catalogue cat;

    Bms(StandInServer server) {
        s = server;
        state = server.state;
        cat = server.catalogue;
        String p = "bms_api/";
        s.get(p + "price!getProductPricing", BMS, this::productPricing);
        s.get(p + "price/getPkgPricing", BMS, this::packagePricing);
        s.get(p + "price!getAllAssetPrices", BMS, this::allPrices);
        s.get(p + "member/createPreOrder", BASE, this::createPreOrder);
        s.get(p + "member/createFreeOrder", BASE, this::createFreeOrder);
        s.get(p + "member/deletePreOrderByCode", BASE, this::cancelOrder);
        s.get(p + "member/getOrderList", BASE, this::orderList);
        s.get(p + "member/getOrderDetail", BASE, r -> json(order(r, "orderCode")));
        s.get(p + "member/createPrePayOrder", BASE, this::prePayOrder);
        s.get(p + "member/getPayResult", BASE, this::payResult);
        s.get(p + "member/getPayResultCycle", BASE, this::payResult);
        s.get(p + "member/createConfirmOrder", BASE, this::confirmTransfer);
        s.post(p + "member/createInvoiceInfo", BASE, this::invoice);
        s.post(p + "ccms/member/queryCourseOrderInfo", BMS, this::courses);
    }

    /* ---------------- prices ---------------- */

    static JsonObject pricing(Catalogue.Price p) {
        return obj("priceCode", p.policyCode, "policyCode", p.policyCode, "vendorPolicyCode", p.policyCode,
                "policyName", p.policyName, "description", p.description, "price", p.price,
                "discountPrice", p.discountPrice, "chargeType2", p.chargeType2, "duration", p.duration,
                "isDiscount", p.discountPrice < p.price ? 1 : 0, "policyRightType", p.policyRightType);
    }

    private JsonObject packageEntry(StandInServer.Req r, Catalogue.Pkg pkg, List<Catalogue.Price> prices) {
        JsonArray list = new JsonArray();
        for (Catalogue.Price p : prices) list.add(pricing(p));
        return obj("packageCode", pkg.packageCode, "packageName", pkg.packageName, "assetDescription", pkg.description,
                "pictureUrl", StandInServer.img(r, pkg.packageCode), "pricingList", list);
    }

    private static JsonArray orderDetails(State.Rights rights) {
        JsonArray list = new JsonArray();
        for (State.Order o : rights.orders) {
            list.add(obj("policyRightType", o.policyRightType, "assetType", o.assetType, "assetCode", o.assetCode,
                    "policyCode", o.policyCode, "expireTime", State.format(o.expireMs)));
        }
        return list;
    }

    private static boolean holds(State.Rights rights, String policyCode) {
        for (State.Order o : rights.orders) {
            if (o.policyCode.equals(policyCode)) return true;
        }
        return false;
    }

    /**
     * A series' prices: its packages, the single course and the course with exam, with isOrder
     * (0 none, 1 some, 2 all) from the member's paid orders. With nothing left to buy, the lists
     * hold only the exam rights the member owns for the series' exam.
     */
    private Object productPricing(StandInServer.Req r) throws Exception {
        Catalogue.Series series = cat.series(r.need("productCode", "商品编码为空"));
        if (series == null) throw new StandInServer.Fail("E0000131", "课程不存在");
        State.Member m = s.member(r);
        State.Rights rights = state.rights(m == null ? null : m.code, series, null);
        int isOrder = state.isOrder(rights, series.seriesCode);
        boolean examExists = cat.examFor(series.seriesCode) != null;
        JsonArray packages = new JsonArray();
        for (Catalogue.Pkg pkg : cat.packagesOf(series)) {
            List<Catalogue.Price> prices = new ArrayList<>();
            for (Catalogue.Price p : pkg.pricing) {
                if (isOrder != 2 || (examExists && p.policyRightType == 1 && holds(rights, p.policyCode))) prices.add(p);
            }
            if (!prices.isEmpty()) packages.add(packageEntry(r, pkg, prices));
        }
        Catalogue.Price product = isOrder == 2 ? null : series.price;
        Catalogue.Price exam = series.exam != null && (isOrder != 2 || holds(rights, series.exam.policyCode)) ? series.exam : null;
        JsonArray extra = new JsonArray();
        extra.add(obj("extraKey", "free_program_number", "extraValue", String.valueOf(series.free)));
        JsonObject data = obj("isOrder", isOrder, "packagePriceList", packages, "extraAttributeList", extra,
                "orderDetailList", orderDetails(rights));
        if (product != null) data.add("productPriceInfo", pricing(product));
        if (exam != null) data.add("examPriceInfo", pricing(exam));
        return data;
    }

    /** A package's prices for the calling member, who must be logged in (the list page then offers log-in). */
    private Object packagePricing(StandInServer.Req r) throws Exception {
        Catalogue.Pkg pkg = cat.pkg(r.need("packageCode", "产品包编码为空"));
        if (pkg == null) throw new StandInServer.Fail("E0000135", "产品包不存在");
        State.Member m = s.needMember(r);
        State.Rights rights = state.rights(m.code, null, pkg);
        int isOrder = state.isOrder(rights, pkg.packageCode);
        boolean examExists = cat.examFor(pkg.packageCode) != null;
        List<Catalogue.Price> prices = new ArrayList<>();
        for (Catalogue.Price p : pkg.pricing) {
            if (isOrder != 2 || (examExists && p.policyRightType == 1 && holds(rights, p.policyCode))) prices.add(p);
        }
        JsonArray packages = new JsonArray();
        if (!prices.isEmpty()) packages.add(packageEntry(r, pkg, prices));
        return obj("isOrder", isOrder, "packagePriceList", packages, "extraAttributeList", new JsonArray(),
                "orderDetailList", orderDetails(rights));
    }

    /** Every package's prices; isOrder over all packages for the calling member. */
    private Object allPrices(StandInServer.Req r) throws Exception {
        State.Member m = s.member(r);
        JsonArray packages = new JsonArray();
        JsonArray details = new JsonArray();
        int twos = 0, zeros = 0;
        for (Catalogue.Pkg pkg : cat.packages) {
            packages.add(packageEntry(r, pkg, pkg.pricing));
            State.Rights rights = state.rights(m == null ? null : m.code, null, pkg);
            int isOrder = state.isOrder(rights, pkg.packageCode);
            if (isOrder == 2) twos++;
            if (isOrder == 0) zeros++;
            details.addAll(orderDetails(rights));
        }
        int isOrder = zeros == cat.packages.size() ? 0 : twos == cat.packages.size() ? 2 : 1;
        return obj("isOrder", isOrder, "packagePriceList", packages, "extraAttributeList", new JsonArray(),
                "orderDetailList", details);
    }

    /* ---------------- orders ---------------- */

    /** The order as OrderDetailData, with the seconds left to pay. */
    private JsonObject json(State.Order o) {
        o.preTime = state.preTime(o);
        return StandInServer.GSON.toJsonTree(o).getAsJsonObject();
    }

    /** The caller's order named by the query parameter; cancelled orders are gone. */
    private State.Order order(StandInServer.Req r, String param) throws Exception {
        State.Member m = s.needMember(r);
        State.Order o = state.orders.get(r.need(param, "订单编号为空"));
        if (o == null || !o.memberCode.equals(m.code)) throw new StandInServer.Fail("E0000188", "订单不存在");
        if (o.status == State.CANCELLED) throw new StandInServer.Fail("E0000187", "订单已取消");
        return o;
    }

    private boolean payable(State.Order o) {
        return o.status == State.UNPAID && o.deadlineMs >= state.now();
    }

    /** An order of the same policy already paid and running, or waiting for transfer confirmation. */
    private boolean duplicate(String memberCode, Catalogue.Policy policy) {
        long t = state.now();
        for (State.Order o : state.orders.values()) {
            if (!o.memberCode.equals(memberCode) || !o.policyCode.equals(policy.price.policyCode)) continue;
            if (o.status == State.AWAITING_CONFIRMATION || (o.status == State.PAID && o.expireMs > t)) return true;
        }
        return false;
    }

    private Object createPreOrder(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        state.lapse();
        if (!r.q("code").isEmpty()) return transferOrder(r, m);
        Catalogue.Policy policy = cat.policy(r.q("vendorPolicyCode"));
        if (policy == null) throw new StandInServer.Fail("E0000181", "价格策略不存在");
        String product = r.q("productCode");
        Catalogue.Series series = policy.assetType == 0 ? cat.series(policy.seriesCode) : null;
        boolean matches = policy.assetCode.equals(product) || (series != null && series == cat.series(product));
        if (!matches) throw new StandInServer.Fail("E0000182", "商品与价格不符");
        if (r.qi("price", -1) != policy.price.discountPrice) throw new StandInServer.Fail("E0000183", "价格已变动，请重新下单");
        State.Rights rights = series != null ? state.rights(m.code, series, null) : state.rights(m.code, null, cat.pkg(policy.assetCode));
        boolean owned = policy.price.policyRightType == 1 ? rights.exam : rights.watch;
        if (owned || duplicate(m.code, policy)) throw new StandInServer.Fail("E0000000", "您已购买过该商品或有待确认的订单，请勿重复下单");
        State.Coupon coupon = null;
        if (!r.q("couponCode").isEmpty()) {
            coupon = state.coupons.get(r.q("couponCode"));
            if (coupon == null || !state.usable(coupon, m.code) || coupon.monetaryLimits > policy.price.discountPrice
                    || (!r.q("couponDictionaryCode").isEmpty() && !r.q("couponDictionaryCode").equals(coupon.couponDictCode))) {
                throw new StandInServer.Fail("E0000184", "优惠券不可用");
            }
        }
        State.Order o = new State.Order();
        o.orderCode = state.next("O" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(state.now())));
        o.memberCode = m.code;
        o.assetType = policy.assetType;
        o.assetCode = policy.assetCode;
        o.assetName = policy.assetName;
        o.seriesCode = series != null ? series.seriesCode : "";
        o.teacherName = series != null ? series.actorDisplay : "";
        o.policyCode = policy.price.policyCode;
        o.policyName = policy.price.policyName;
        o.policyType = policy.assetType;
        o.policyRightType = policy.price.policyRightType;
        o.priceCode = policy.price.policyCode;
        o.priceName = policy.price.policyName;
        o.chargeType2 = policy.price.chargeType2;
        o.duration = policy.price.duration;
        o.originalFee = policy.price.price;
        o.discountFee = policy.price.discountPrice;
        o.payFee = o.discountFee;
        o.couponDictionaryName = "";
        if (coupon != null) {
            o.couponCode = coupon.code;
            o.couponDictionaryName = coupon.denomination / 100 + "元" + coupon.type;
            o.couponDenomination = Math.min(coupon.denomination, o.discountFee);
            o.payFee = o.discountFee - o.couponDenomination;
            coupon.reservedBy = o.orderCode;
        }
        o.payAccountNo = "";
        o.agentVendorCode = cat.agentCode;
        o.agentVendorName = cat.agentName;
        o.serviceComboCode = cat.serviceComboCode;
        o.serviceGroupCode = cat.serviceGroupCode;
        o.externalUserId = m.externalId;
        o.status = State.UNPAID;
        o.createdMs = state.now();
        o.createTime = State.format(o.createdMs);
        o.deadlineMs = o.createdMs + cat.preOrderSeconds * 1000L;
        state.orders.put(o.orderCode, o);
        return obj("orderCode", o.orderCode, "preTime", Long.parseLong(state.preTime(o)));
    }

    /** Paying by bank transfer: the unpaid order is replaced by a transfer order (pay type 9). */
    private Object transferOrder(StandInServer.Req r, State.Member m) throws Exception {
        State.Order old = state.orders.get(r.q("code"));
        if (old == null || !old.memberCode.equals(m.code)) throw new StandInServer.Fail("E0000188", "订单不存在");
        if (!payable(old)) throw new StandInServer.Fail("E0000189", "订单已失效");
        if (duplicate(m.code, cat.policy(old.policyCode))) throw new StandInServer.Fail("E0000000", "已有待确认的转账订单，请勿重复下单");
        State.Order o = StandInServer.GSON.fromJson(StandInServer.GSON.toJson(old), State.Order.class);
        o.orderCode = state.next(old.orderCode.substring(0, 9));
        o.memberCode = m.code;
        o.assetType = old.assetType;
        o.policyRightType = old.policyRightType;
        o.couponCode = old.couponCode;
        o.payType = State.PAY_TRANSFER;
        o.createdMs = state.now();
        o.createTime = State.format(o.createdMs);
        o.deadlineMs = o.createdMs + cat.preOrderSeconds * 1000L;
        old.status = State.CANCELLED;
        State.Coupon coupon = state.coupons.get(o.couponCode);
        if (coupon != null) coupon.reservedBy = o.orderCode;
        state.orders.put(o.orderCode, o);
        return obj("orderCode", o.orderCode, "preTime", Long.parseLong(state.preTime(o)));
    }

    /** Only an order with nothing to pay (its coupon covers the price) opens without payment. */
    private Object createFreeOrder(StandInServer.Req r) throws Exception {
        State.Order o = order(r, "orderCode");
        if (!payable(o)) throw new StandInServer.Fail("E0000189", "订单已失效");
        if (o.payFee != 0) throw new StandInServer.Fail("E0000186", "订单需支付，不能免费开通");
        state.pay(o);
        return "开通成功";
    }

    private Object cancelOrder(StandInServer.Req r) throws Exception {
        State.Order o = order(r, "preOrderCode");
        if (o.status != State.UNPAID) throw new StandInServer.Fail("E0000190", "订单状态不可取消");
        state.cancel(o);
        return "订单已取消";
    }

    /** orderType 0 all, 1 paid, 3 unpaid, 4 waiting for confirmation; newest first. */
    private Object orderList(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        state.lapse();
        int type = r.qi("orderType", 0);
        List<State.Order> list = new ArrayList<>();
        for (State.Order o : state.orders.values()) {
            if (o.memberCode.equals(m.code) && o.status != State.CANCELLED && (type == 0 || o.status == type)) list.add(o);
        }
        list.sort((a, b) -> Long.compare(b.createdMs, a.createdMs));
        JsonArray orders = new JsonArray();
        for (State.Order o : Ums.page(list, r.qi("pageNum", 1), r.qi("pageLimit", 30))) orders.add(json(o));
        return obj("orderList", orders);
    }

    /** WeChat or Alipay prepay data for the order; the payment itself never happens here. */
    private Object prePayOrder(StandInServer.Req r) throws Exception {
        State.Order o = order(r, "preOrderCode");
        if (!payable(o)) throw new StandInServer.Fail("E0000189", "订单已失效");
        int payType = r.qi("payType", 0);
        if (payType != State.PAY_ALIPAY && payType != State.PAY_WECHAT) throw new StandInServer.Fail("E0000191", "支付方式错误");
        o.payType = payType;
        String timestamp = String.valueOf(state.now() / 1000);
        String nonce = state.digits(16) + state.digits(16);
        String prepayId = "wx" + state.digits(20);
        String sign = Media.md5(state.hmac(o.orderCode + nonce + timestamp)).toUpperCase();
        String orderInfo = "app_id=" + cat.agentCode + "&method=alipay.trade.app.pay&charset=utf-8&timestamp="
                + State.format(state.now()) + "&biz_content={\"out_trade_no\":\"" + o.orderCode + "\",\"total_amount\":\""
                + String.format("%.2f", o.payFee / 100.0) + "\",\"subject\":\"" + o.assetName + "\"}&sign=" + sign;
        return obj("orderInfo", orderInfo, "partnerId", cat.agentCode, "prepay_id", prepayId, "nonce_str", nonce,
                "timestamp", timestamp, "sign", sign);
    }

    /** payStatus 0 paid, 1 unpaid, 2 waiting for transfer confirmation. */
    private Object payResult(StandInServer.Req r) throws Exception {
        State.Order o = order(r, "preOrderCode");
        int status = o.status == State.PAID ? 0 : o.status == State.AWAITING_CONFIRMATION ? 2 : 1;
        return obj("payStatus", status, "orderCode", o.orderCode);
    }

    private Object confirmTransfer(StandInServer.Req r) throws Exception {
        State.Order o = order(r, "orderCode");
        if (!payable(o) || o.payType != State.PAY_TRANSFER) throw new StandInServer.Fail("E0000192", "订单状态错误，请重新下单");
        String serial = r.q("externalTransactionId");
        if (serial.isEmpty()) throw new StandInServer.Fail("E0000193", "请输入流水单号");
        o.externalTransactionId = serial;
        o.status = State.AWAITING_CONFIRMATION;
        return "提交成功，请等待确认";
    }

    private Object invoice(StandInServer.Req r) throws Exception {
        State.Order o = order(r, "orderCode");
        if (o.status != State.PAID) throw new StandInServer.Fail("E0000194", "订单未支付，不能开票");
        if (o.invoicingStatus != 0) throw new StandInServer.Fail("E0000195", "该订单已申请发票");
        int titleType = r.qi("titleType", -1);
        int type = r.qi("type", -1);
        if ((titleType != 0 && titleType != 1) || (type != 0 && type != 1)) throw new StandInServer.Fail("E0000196", "发票类型错误");
        List<String> required = new ArrayList<>(java.util.Arrays.asList("receiveName", "receivePhoneNum", "receiveAddress"));
        // A company title is the company's name with its tax number; a personal one is the invoice title.
        if (titleType == 1) required.addAll(java.util.Arrays.asList("entityName", "taxpayerNumber"));
        else required.add("invoiceTitle");
        if (type == 1) required.addAll(java.util.Arrays.asList("registerAddress", "registerPhoneNum", "depositBank", "bankAccount"));
        for (String name : required) {
            if (r.q(name).isEmpty()) throw new StandInServer.Fail("E0000197", "发票信息不完整: " + name);
        }
        if (type == 1 && titleType != 1) throw new StandInServer.Fail("E0000198", "增值税专用发票仅开具给单位");
        Map<String, String> invoice = new LinkedHashMap<>(r.query);
        invoice.put("invoiceCode", state.next("INV"));
        invoice.put("createTime", State.format(state.now()));
        state.invoices.add(invoice);
        o.invoicingStatus = 1;
        o.invoiceCode = invoice.get("invoiceCode");
        return "申请成功";
    }

    /** Bought courses (type "0") or packages ("1") still running, as MyCourse. */
    private Object courses(StandInServer.Req r) throws Exception {
        JsonObject body = r.json();
        State.Member m = state.memberByToken(r.token());
        if (m == null && body.has("memberCode")) m = state.members.get(body.get("memberCode").getAsString());
        if (m == null) throw new StandInServer.Fail("E0000401", "请先登录");
        int assetType = body.has("type") ? body.get("type").getAsInt() : 0;
        Map<String, State.Order> latest = new LinkedHashMap<>();
        long t = state.now();
        for (State.Order o : state.orders.values()) {
            if (!o.memberCode.equals(m.code) || o.status != State.PAID || o.expireMs <= t || o.assetType != assetType) continue;
            State.Order known = latest.get(o.assetCode);
            if (known == null || known.expireMs < o.expireMs) latest.put(o.assetCode, o);
        }
        List<JsonObject> list = new ArrayList<>();
        for (State.Order o : latest.values()) {
            list.add(obj("assetCode", o.assetCode, "assetName", o.assetName, "assetType", String.valueOf(o.assetType),
                    "assetPicture", StandInServer.img(r, o.assetCode), "assetPicture2", StandInServer.img(r, o.assetCode),
                    "effectTime", o.payTime, "expireTime", State.format(o.expireMs), "policyCode", o.policyCode,
                    "serviceComboCode", o.serviceComboCode, "serviceGroupCode", o.serviceGroupCode,
                    "agentVendorCode", o.agentVendorCode));
        }
        int pageNum = body.has("pageNum") ? body.get("pageNum").getAsInt() : 1;
        int pageLimit = body.has("pageLimit") ? body.get("pageLimit").getAsInt() : 20;
        return Ums.page(list, pageNum, pageLimit);
    }
}
