/*
 * Part of the stand-in for the app's servers (see StandInServer): everything the servers
 * remember, in memory — devices, members and login tokens, SMS codes, orders, coupons, play
 * history, favourites, exam attempts, certificates, feedback, invoices, device reports and push
 * messages. The public synchronized methods are for test code (grant a coupon, read the last
 * SMS code, read stored reports, ...); the servers hold the same lock.
 */
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class State {

    public static final int PAID = 1, CANCELLED = 2, UNPAID = 3, AWAITING_CONFIRMATION = 4;
    public static final int PAY_ALIPAY = 1, PAY_WECHAT = 2, PAY_TRANSFER = 9;

    public static class Device {
        public String mac;
        public String userCode;
        public String deviceCode;
        public String versionName;
        public int versionCode;
        public long authMs;
        /** Member last logged in on this device ("" after logout). */
        public String memberCode = "";
    }

    public static class Member {
        public String code;
        public String phone = "";
        public String externalId;
        /** 1 phone, 2 QQ, 3 WeChat. */
        public String source;
        public long createdMs;
        public String actualName = "";
        public String showName = "";
        public String showPicture = "";
        public String birthday = "";
        public int sex = 1;
        public long birthdayChangedMs;
        /** Year of the last birthday greeting (coupon and message). */
        public int birthYearGreeted;
    }

    static class SmsCode {
        String phone;
        String code;
        String purpose;
        long expiresMs;
    }

    /** Field names are the JSON names of OrderDetailData / OrderListData.OrderData; transient ones stay inside. */
    public static class Order {
        public String orderCode;
        public String assetCode;
        public String assetName;
        public String seriesCode;
        public String teacherName;
        public String policyCode;
        public String policyName;
        public int policyType;
        public String priceCode;
        public String priceName;
        public int chargeType1;
        public int chargeType2;
        public int duration;
        public int originalFee;
        public int discountFee;
        public int payFee;
        public String couponDictionaryName;
        public int couponDenomination;
        public int payType;
        public String payAccountNo;
        public String createTime;
        public String payTime = "";
        public String refundTime = "";
        public String preTime = "0";
        public int status;
        public int invoicingStatus;
        public String invoiceCode = "";
        public String agentVendorCode;
        public String agentVendorName;
        public String serviceComboCode;
        public String serviceGroupCode;
        public String externalUserId;
        public String externalTransactionId = "";
        public transient String memberCode;
        /** 0 series, 1 package. */
        public transient int assetType;
        /** 0 watch, 1 watch and exam. */
        public transient int policyRightType;
        public transient String couponCode = "";
        public transient long createdMs;
        public transient long deadlineMs;
        public transient long paidMs;
        public transient long expireMs;
    }

    /** Field names are the JSON names of CouponData.DataBean. */
    public static class Coupon {
        public String code;
        public String couponDictCode;
        public String type;
        public int denomination;
        public int monetaryLimits;
        public String startTime;
        public String endTime;
        public transient String memberCode;
        public transient long startMs;
        public transient long endMs;
        /** Order holding the coupon while it waits for payment. */
        public transient String reservedBy = "";
        public transient String usedBy = "";
    }

    /** Field names are the JSON names of PlayHistorysData.PlayHitstorysBean. */
    public static class History {
        public String seriesName;
        public String seriesCode;
        public String productCode;
        public String pictureUrl1;
        public String updateTime;
        public String playPoint;
        public String learnProgress;
        public int coursePoint;
        public int volumnCount;
        public int type;
        public transient String memberCode;
        public transient String programCode;
        public transient String programName;
        public transient String pictureUrl;
        public transient long updateMs;
    }

    public static class Favourite {
        public String memberCode;
        public String productCode;
        public String productName;
        public String pictureUrl;
        public String pictureUrl1;
        public int assetType;
        public String contentType;
        public String itemCode;
        public long createdMs;
    }

    public static class Attempt {
        public String answerId;
        public String memberCode;
        public String examId;
        public String assetCode;
        public long startMs;
        public boolean submitted;
        public int score;
        public int countTrue;
        public boolean pass;
        public long answerTime;
    }

    public static class Certificate {
        public String memberCode;
        public Map<String, String> fields = new LinkedHashMap<>();
        public String frontName;
        public byte[] front;
        public String backName;
        public byte[] back;
        public long uploadedMs;
        /** 0 until issued. */
        public long issuedMs;
    }

    public static class Message {
        public String uuid;
        public JsonObject data;
        /** Milliseconds. */
        public long timestamp;
    }

    static class PushClient {
        String id;
        String user;
        Map<String, Integer> cursors = new HashMap<>();
    }

    final Catalogue catalogue;
    /** https://localhost:port/ — for URLs made outside a request (message cards). */
    String base = "https://localhost:8443/";
    private long clockOffsetMs;
    private int sequence = 100000;
    private final Random random = new Random();
    private final byte[] tokenKey = new byte[32];

    final Map<String, Device> devices = new HashMap<>();
    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<SmsCode> smsCodes = new ArrayList<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    final List<History> history = new ArrayList<>();
    final List<Favourite> favourites = new ArrayList<>();
    final Map<String, Attempt> attempts = new LinkedHashMap<>();
    final List<Certificate> certificates = new ArrayList<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<Map<String, String>> invoices = new ArrayList<>();
    final List<String> reports = new ArrayList<>();
    final Map<String, List<Message>> channels = new HashMap<>();
    final Map<String, PushClient> pushClients = new HashMap<>();

    State(Catalogue catalogue) {
        this.catalogue = catalogue;
        new java.security.SecureRandom().nextBytes(tokenKey);
    }

    /* ---------------- for test code ---------------- */

    /** Gives the member a coupon of the catalogue's kind and publishes its message on the member's channel. */
    public synchronized Coupon grantCoupon(String memberCode, String couponDictCode) {
        Catalogue.CouponDict dict = catalogue.couponDict(couponDictCode);
        if (dict == null || !members.containsKey(memberCode)) {
            throw new IllegalArgumentException("no coupon kind " + couponDictCode + " or member " + memberCode);
        }
        return addCoupon(memberCode, dict, true);
    }

    /** The code last "sent" to the phone (also written to System.out), or null. */
    public synchronized String lastSmsCode(String phone) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            if (smsCodes.get(i).phone.equals(phone)) return smsCodes.get(i).code;
        }
        return null;
    }

    /** The device authorised under this mac, or null. */
    public synchronized Device device(String mac) {
        return devices.get(mac);
    }

    /** Device report bodies as posted, oldest first. */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** Ends the review of the member's certificate application for the asset. */
    public synchronized void issueCertificate(String memberCode, String assetCode) {
        for (Certificate c : certificates) {
            if (c.memberCode.equals(memberCode) && assetCode.equals(c.fields.get("assetCode")) && c.issuedMs == 0) {
                c.issuedMs = now();
            }
        }
    }

    /** Moves the server clock (pay deadlines, code and coupon expiry, review time). */
    public synchronized void advanceClock(long ms) {
        clockOffsetMs += ms;
    }

    public synchronized Member member(String memberCode) {
        return members.get(memberCode);
    }

    public synchronized Member memberByPhone(String phone) {
        for (Member m : members.values()) {
            if (phone.equals(m.phone)) return m;
        }
        return null;
    }

    public synchronized List<Order> orders(String memberCode) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.memberCode.equals(memberCode)) list.add(o);
        }
        return list;
    }

    public synchronized List<Coupon> coupons(String memberCode) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons.values()) {
            if (c.memberCode.equals(memberCode)) list.add(c);
        }
        return list;
    }

    public synchronized List<JsonObject> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The member's play history entries. */
    public synchronized List<History> history(String memberCode) {
        List<History> list = new ArrayList<>();
        for (History h : history) {
            if (h.memberCode.equals(memberCode)) list.add(h);
        }
        return list;
    }

    public synchronized List<Certificate> certificates() {
        return new ArrayList<>(certificates);
    }

    /** Messages of a push channel, oldest first. */
    public synchronized List<Message> messages(String channel) {
        List<Message> list = channels.get(channel);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Publishes a message on a push channel (a member's channel is "m_" + member code). */
    public synchronized Message publish(String channel, JsonObject data) {
        Message m = new Message();
        m.uuid = UUID.randomUUID().toString();
        m.data = data;
        m.timestamp = now();
        channels.computeIfAbsent(channel, k -> new ArrayList<>()).add(m);
        return m;
    }

    /* ---------------- clock, codes, tokens ---------------- */

    long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    static String format(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    String next(String prefix) {
        return prefix + (++sequence);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** Issues a 4-digit code for the phone and "sends" it: the log stands for the SMS gateway. */
    String issueSmsCode(String phone, String purpose) {
        SmsCode c = new SmsCode();
        c.phone = phone;
        c.code = digits(4);
        c.purpose = purpose;
        c.expiresMs = now() + catalogue.verifyCodeSeconds * 1000L;
        smsCodes.removeIf(old -> old.phone.equals(phone) && old.purpose.equals(purpose));
        smsCodes.add(c);
        System.out.println("[stand-in SMS] to " + phone + ": 您的验证码是 " + c.code + "，"
                + catalogue.verifyCodeSeconds / 60 + "分钟内有效");
        return c.code;
    }

    /** True and used up when the code was issued for this phone and purpose and is still valid. */
    boolean useSmsCode(String phone, String purpose, String code) {
        for (SmsCode c : smsCodes) {
            if (c.phone.equals(phone) && c.purpose.equals(purpose) && c.code.equals(code) && c.expiresMs >= now()) {
                smsCodes.remove(c);
                return true;
            }
        }
        return false;
    }

    /** A JWT-shaped login token whose payload carries the member code (read by TokenUtil.dealToken). */
    String newToken(Member m) {
        Base64.Encoder url = Base64.getUrlEncoder().withoutPadding();
        String header = url.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        JsonObject claims = new JsonObject();
        claims.addProperty("memberCode", m.code);
        claims.addProperty("source", m.source);
        claims.addProperty("iat", now() / 1000);
        claims.addProperty("jti", UUID.randomUUID().toString());
        // The app decodes the payload with android.util.Base64.DEFAULT: the standard alphabet.
        String payload = Base64.getEncoder().withoutPadding()
                .encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8));
        String token = header + "." + payload + "." + url.encodeToString(hmac(header + "." + payload));
        tokens.put(token, m.code);
        return token;
    }

    byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    Member memberByToken(String token) {
        String code = token == null ? null : tokens.get(token);
        return code == null ? null : members.get(code);
    }

    /* ---------------- members ---------------- */

    Member newMember(String source, String externalId) {
        Member m = new Member();
        m.code = next("M");
        m.source = source;
        m.externalId = externalId == null || externalId.isEmpty() ? next("E") : externalId;
        m.createdMs = now();
        members.put(m.code, m);
        for (Catalogue.CouponDict dict : catalogue.couponDicts) {
            if ("newMember".equals(dict.grant)) addCoupon(m.code, dict, true);
        }
        return m;
    }

    Coupon addCoupon(String memberCode, Catalogue.CouponDict dict, boolean announce) {
        Coupon c = new Coupon();
        c.code = next("C");
        c.couponDictCode = dict.couponDictCode;
        c.type = dict.type;
        c.denomination = dict.denomination;
        c.monetaryLimits = dict.monetaryLimits;
        c.memberCode = memberCode;
        c.startMs = now();
        c.endMs = c.startMs + dict.validDays * 86400000L;
        c.startTime = format(c.startMs);
        c.endTime = format(c.endMs);
        coupons.put(c.code, c);
        if (announce) {
            JsonObject data = message("coupon", "恭喜获得" + dict.denomination / 100 + "元" + dict.type + "，"
                    + dict.validDays + "天内有效，快去选课吧", memberCode);
            publish("m_" + memberCode, data);
        }
        return c;
    }

    /** Message payload in the fields the app's MessageInfo reads; timestamp in seconds. */
    JsonObject message(String type, String content, String memberCode) {
        JsonObject data = new JsonObject();
        data.addProperty("msgType", type);
        data.addProperty("msgContent", content);
        data.addProperty("memberCode", memberCode);
        data.addProperty("timestamp", now() / 1000);
        return data;
    }

    /** A coupon the member may use now: own, unused, not held by another order, within its dates. */
    boolean usable(Coupon c, String memberCode) {
        long t = now();
        return c.memberCode.equals(memberCode) && c.usedBy.isEmpty() && c.reservedBy.isEmpty()
                && c.startMs <= t && t <= c.endMs;
    }

    /** On the member's birthday, once a year: a birthday coupon and a "birth" message. */
    void greetBirthday(Member m) {
        Matcher d = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})").matcher(StandInServer.Req.decode(m.birthday));
        if (!d.find()) return;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now());
        int year = today.get(Calendar.YEAR);
        if (Integer.parseInt(d.group(2)) != today.get(Calendar.MONTH) + 1
                || Integer.parseInt(d.group(3)) != today.get(Calendar.DAY_OF_MONTH) || m.birthYearGreeted == year) {
            return;
        }
        m.birthYearGreeted = year;
        for (Catalogue.CouponDict dict : catalogue.couponDicts) {
            if ("birthday".equals(dict.grant)) addCoupon(m.code, dict, false);
        }
        JsonObject data = message("birth", base + "img/birthday_card.png", m.code);
        data.addProperty("msgBirthYear", String.valueOf(year));
        publish("m_" + m.code, data);
    }

    /* ---------------- orders and rights ---------------- */

    /** Paid: the coupon is spent and the right runs from now for the policy's duration. */
    void pay(Order order) {
        order.status = PAID;
        order.paidMs = now();
        order.payTime = format(order.paidMs);
        order.expireMs = expiry(order.paidMs, order.chargeType2, order.duration);
        Coupon c = coupons.get(order.couponCode);
        if (c != null) {
            c.reservedBy = "";
            c.usedBy = order.orderCode;
        }
    }

    /** Cancels an order and gives its coupon back. */
    void cancel(Order order) {
        order.status = CANCELLED;
        Coupon c = coupons.get(order.couponCode);
        if (c != null && order.orderCode.equals(c.reservedBy)) c.reservedBy = "";
    }

    /** An unpaid order past its deadline gives its coupon back (the order stays, shown as lapsed). */
    void lapse() {
        long t = now();
        for (Order o : orders.values()) {
            if (o.status == UNPAID && o.deadlineMs < t) {
                Coupon c = coupons.get(o.couponCode);
                if (c != null && o.orderCode.equals(c.reservedBy)) c.reservedBy = "";
            }
        }
    }

    static long expiry(long from, int chargeType2, int duration) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from);
        switch (chargeType2) {
            case 0: c.add(Calendar.HOUR_OF_DAY, duration); break;
            case 1: c.add(Calendar.DAY_OF_MONTH, duration); break;
            case 2: c.add(Calendar.MONTH, duration); break;
            case 3: c.add(Calendar.WEEK_OF_YEAR, duration); break;
            case 4: c.add(Calendar.MONTH, 3 * duration); break;
            default: c.add(Calendar.YEAR, duration); break;
        }
        return c.getTimeInMillis();
    }

    /** Seconds left to pay, as the app reads preTime. */
    String preTime(Order o) {
        if (o.status != UNPAID) return "0";
        return String.valueOf(Math.max(0, (o.deadlineMs - now()) / 1000));
    }

    /** What a member holds on an asset through paid orders still running. */
    static class Rights {
        boolean watch;
        boolean exam;
        final List<Order> orders = new ArrayList<>();
    }

    Rights rights(String memberCode, Catalogue.Series s, Catalogue.Pkg p) {
        Rights r = new Rights();
        if (memberCode == null) return r;
        long t = now();
        for (Order o : orders.values()) {
            if (!o.memberCode.equals(memberCode) || o.status != PAID || o.expireMs <= t) continue;
            boolean covers;
            if (s != null) {
                covers = o.assetType == 0 ? o.assetCode.equals(s.productCode)
                        : catalogue.pkg(o.assetCode) != null && catalogue.pkg(o.assetCode).series.contains(s.seriesCode);
            } else {
                covers = o.assetType == 1 && o.assetCode.equals(p.packageCode);
            }
            if (!covers) continue;
            r.watch = true;
            if (o.policyRightType == 1) r.exam = true;
            r.orders.add(o);
        }
        return r;
    }

    /** 0 nothing bought, 1 some of it, 2 nothing left to buy (watch, and the exam where there is one). */
    int isOrder(Rights r, String assetCode) {
        if (!r.watch && !r.exam) return 0;
        boolean examExists = catalogue.examFor(assetCode) != null;
        return r.watch && (r.exam || !examExists) ? 2 : 1;
    }

    /** The member's passed attempts for an exam, best score first (null when none). */
    Attempt best(String memberCode, String examId) {
        Attempt best = null;
        for (Attempt a : attempts.values()) {
            if (a.memberCode.equals(memberCode) && a.examId.equals(examId) && a.submitted
                    && (best == null || a.score > best.score)) {
                best = a;
            }
        }
        return best;
    }
}
