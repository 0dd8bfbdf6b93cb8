/*
 * Part of the stand-in for the app's servers (see StandInServer): the CRM server (crm_api/) —
 * the student profile, the study list, favourites, coupons, the birthday coupon state and
 * certificates (an application with its two ID photos is reviewed for certReviewSeconds, or
 * until State.issueCertificate).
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

class Crm {

    private final StandInServer s;
    private final State state;
    private final Catalogue cat;

    Crm(StandInServer server) {
        s = server;
        state = server.state;
        cat = server.catalogue;
        s.get("crm_api/member/studentInfo", BMS, this::studentInfo);
        s.post("crm_api/member/studentInfo", BASE, this::setStudentInfo);
        s.post("crm_api/member/queryMemberStudyInfoList", BMS, this::studyList);
        s.get("crm_api/member/getProductIsFavourite", BMS, this::isFavourite);
        s.get("crm_api/member/setFavouriteInfoByMember", BASE, this::favourite);
        s.post("crm_api/member/getIsRecivedBirthdayCoupon", BMS, r -> {
            State.Member m = s.needMember(r);
            state.greetBirthday(m);
            java.util.Calendar today = java.util.Calendar.getInstance();
            today.setTimeInMillis(state.now());
            return obj("isReceived", m.birthYearGreeted == today.get(java.util.Calendar.YEAR) ? "1" : "0");
        });
        s.get("crm_api/member/coupon", BMS, this::coupons);
        s.post("crm_api/cert/upload", BASE, this::uploadCertificate);
        s.post("crm_api/cert/getCertList", BMS, this::certificates);
        s.post("crm_api/cert/certStatus", BMS, this::certificateStatus);
    }

    /** The profile in UserInfoData's fields; picturels lists the avatars a member may pick. */
    static JsonObject profile(State.Member m, State state, Catalogue cat, StandInServer.Req r) {
        JsonArray pictures = new JsonArray();
        for (String avatar : cat.avatars) pictures.add(StandInServer.img(r, avatar));
        boolean changedThisYear = m.birthdayChangedMs != 0 && state.now() - m.birthdayChangedMs < 365L * 86400000L;
        return obj("memberCode", m.code, "actualName", m.actualName, "showName", m.showName, "phoneNumber", m.phone,
                "showPicture", m.showPicture, "birthday", m.birthday, "sex", m.sex,
                "isChangeBirthday", changedThisYear, "picturels", pictures);
    }

    private Object studentInfo(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        state.greetBirthday(m);
        return profile(m, state, cat, r);
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString().trim() : null;
    }

    private Object setStudentInfo(StandInServer.Req r) throws Exception {
        JsonObject body = r.json();
        State.Member m = state.memberByToken(r.token());
        if (m == null && text(body, "memberCode") != null) m = state.members.get(text(body, "memberCode"));
        if (m == null) throw new StandInServer.Fail("E0000401", "请先登录");
        String picture = text(body, "showPicture");
        if (picture != null && !picture.equals(m.showPicture)) {
            boolean offered = false;
            for (String avatar : cat.avatars) offered |= picture.equals(StandInServer.img(r, avatar));
            if (!offered) throw new StandInServer.Fail("E0000151", "头像不可用");
        }
        String birthday = text(body, "birthday");
        if (birthday != null && !birthday.equals(m.birthday)) {
            if (m.birthdayChangedMs != 0 && state.now() - m.birthdayChangedMs < 365L * 86400000L) {
                throw new StandInServer.Fail("E0000152", "生日一年内只能修改一次");
            }
            if (!StandInServer.Req.decode(birthday).matches("\\d{4}\\D+\\d{1,2}\\D+\\d{1,2}.*")) {
                throw new StandInServer.Fail("E0000153", "生日格式错误");
            }
        }
        String sex = text(body, "sex");
        if (sex != null && !sex.equals("1") && !sex.equals("2")) throw new StandInServer.Fail("E0000154", "性别错误");
        if (picture != null) m.showPicture = picture;
        if (text(body, "showName") != null) m.showName = StandInServer.Req.decode(text(body, "showName"));
        if (text(body, "actualName") != null) m.actualName = text(body, "actualName");
        if (sex != null) m.sex = Integer.parseInt(sex);
        if (birthday != null && !birthday.equals(m.birthday)) {
            m.birthday = birthday;
            m.birthdayChangedMs = state.now();
            state.greetBirthday(m);
        }
        return "修改成功";
    }

    /**
     * What the member studies: assets bought (still running), then series watched, then favourites;
     * favPageNum tells how many favourites the pages so far have used.
     */
    private Object studyList(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Map<String, JsonObject> items = new LinkedHashMap<>();
        long t = state.now();
        for (State.Order o : state.orders.values()) {
            if (!o.memberCode.equals(m.code) || o.status != State.PAID || o.expireMs <= t) continue;
            JsonObject known = items.get(o.assetCode);
            if (known != null && known.get("expireTime").getAsString().compareTo(State.format(o.expireMs)) >= 0) continue;
            items.put(o.assetCode, item(r, o.assetCode, o.assetType, State.format(o.expireMs), "已购买"));
        }
        List<State.History> watched = new ArrayList<>();
        for (State.History h : state.history) {
            if (h.memberCode.equals(m.code)) watched.add(h);
        }
        watched.sort((a, b) -> Long.compare(b.updateMs, a.updateMs));
        for (State.History h : watched) {
            if (!items.containsKey(h.productCode)) items.put(h.productCode, item(r, h.productCode, 0, "", "学习中"));
        }
        for (State.Favourite f : state.favourites) {
            if (f.memberCode.equals(m.code) && !items.containsKey(f.productCode)) {
                items.put(f.productCode, item(r, f.productCode, 0, "", "已收藏"));
            }
        }
        List<JsonObject> all = new ArrayList<>(items.values());
        int size = r.qi("pageLimit", 20) <= 0 ? 20 : r.qi("pageLimit", 20);
        List<JsonObject> page = Ums.page(all, r.qi("pageNum", 1), size);
        int end = Math.min(all.size(), Math.max(r.qi("pageNum", 1), 1) * size);
        int favUsed = 0;
        for (int i = 0; i < end; i++) {
            if ("已收藏".equals(all.get(i).get("studyIcon").getAsString())) favUsed++;
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page) list.add(o);
        return obj("favPageNum", favUsed, "memberStudyInfoList", list);
    }

    private JsonObject item(StandInServer.Req r, String code, int assetType, String expireTime, String icon) {
        String name = code;
        if (assetType == 0 && cat.series(code) != null) name = cat.series(code).seriesName;
        if (assetType == 1 && cat.pkg(code) != null) name = cat.pkg(code).packageName;
        return obj("assetName", name, "assetCode", code, "assetType", assetType, "expireTime", expireTime,
                "studyIcon", icon, "pictureUrl1", StandInServer.img(r, code), "pictureUrl2", StandInServer.img(r, code));
    }

    private Object isFavourite(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Catalogue.Series series = cat.series(r.q("productCode"));
        boolean favourite = false;
        for (State.Favourite f : state.favourites) {
            favourite |= f.memberCode.equals(m.code) && series != null && f.productCode.equals(series.productCode);
        }
        return obj("isFavorite", favourite ? "1" : "0");
    }

    /** operFlag 1 adds the course to the favourites; 2 takes it out. */
    private Object favourite(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Catalogue.Series series = cat.series(r.q("productCode"));
        if (series == null) throw new StandInServer.Fail("E0000131", "课程不存在");
        int flag = r.qi("operFlag", -1);
        if (flag != 1 && flag != 2) throw new StandInServer.Fail("E0000155", "操作类型错误");
        state.favourites.removeIf(f -> f.memberCode.equals(m.code) && f.productCode.equals(series.productCode));
        if (flag == 1) {
            State.Favourite f = new State.Favourite();
            f.memberCode = m.code;
            f.productCode = series.productCode;
            f.productName = series.seriesName;
            f.pictureUrl = r.q("pictureUrl");
            f.pictureUrl1 = r.q("pictureUrl1");
            f.assetType = r.qi("assetType", 0);
            f.contentType = r.q("contentType");
            f.itemCode = series.seriesCode;
            f.createdMs = state.now();
            state.favourites.add(0, f);
        }
        return "";
    }

    /** type "validity": coupons usable now, best first; with price, only those whose threshold the price meets. */
    private Object coupons(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        if (!"validity".equals(r.q("type"))) throw new StandInServer.Fail("E0000161", "优惠券类型错误");
        state.lapse();
        boolean atPrice = r.query.containsKey("price");
        int price = r.qi("price", 0);
        List<State.Coupon> list = new ArrayList<>();
        for (State.Coupon c : state.coupons.values()) {
            if (state.usable(c, m.code) && (!atPrice || c.monetaryLimits <= price)) list.add(c);
        }
        list.sort((a, b) -> b.denomination != a.denomination ? b.denomination - a.denomination : a.endTime.compareTo(b.endTime));
        return obj("data", Ums.page(list, r.qi("pageNum", 1), r.qi("pageSize", 20)), "time", State.format(state.now()));
    }

    /* ---------------- certificates ---------------- */

    private boolean issued(State.Certificate c) {
        if (c.issuedMs == 0 && state.now() >= c.uploadedMs + cat.certReviewSeconds * 1000L) {
            c.issuedMs = c.uploadedMs + cat.certReviewSeconds * 1000L;
        }
        return c.issuedMs != 0;
    }

    private State.Certificate certificate(String memberCode, String assetCode) {
        Catalogue.Series series = cat.series(assetCode);
        String code = series != null ? series.seriesCode : assetCode;
        for (State.Certificate c : state.certificates) {
            String asset = c.fields.get("assetCode");
            Catalogue.Series cs = cat.series(asset);
            if (c.memberCode.equals(memberCode) && code.equals(cs != null ? cs.seriesCode : asset)) return c;
        }
        return null;
    }

    private Object uploadCertificate(StandInServer.Req r) throws Exception {
        Map<String, StandInServer.Part> parts = r.parts();
        State.Member m = state.memberByToken(r.token());
        if (m == null && parts.containsKey("memberCode")) m = state.members.get(parts.get("memberCode").text());
        if (m == null) throw new StandInServer.Fail("E0000401", "请先登录");
        Map<String, String> fields = new LinkedHashMap<>();
        for (StandInServer.Part p : parts.values()) {
            if (p.fileName == null) fields.put(p.name, p.text());
        }
        String name = fields.getOrDefault("memberName", "");
        String idCard = fields.getOrDefault("idCardCode", "");
        String assetCode = fields.getOrDefault("assetCode", "");
        if (name.isEmpty()) throw new StandInServer.Fail("E0000171", "请填写姓名");
        if (!idCard.matches("\\d{15}|\\d{17}[\\dXx]")) throw new StandInServer.Fail("E0000172", "身份证号码格式错误");
        StandInServer.Part front = parts.get("headIdCard");
        StandInServer.Part back = parts.get("nationalIdCard");
        if (front == null || back == null || front.data.length == 0 || back.data.length == 0) {
            throw new StandInServer.Fail("E0000173", "请上传身份证正反面照片");
        }
        Catalogue.Exam exam = cat.examFor(assetCode);
        State.Attempt best = exam == null ? null : state.best(m.code, exam.id);
        if (best == null || !best.pass) throw new StandInServer.Fail("E0000174", "考试未通过，不能申请证书");
        if (certificate(m.code, assetCode) != null) throw new StandInServer.Fail("E0000175", "证书已申请");
        State.Certificate c = new State.Certificate();
        c.memberCode = m.code;
        c.fields = fields;
        fields.put("examCode", exam.id);
        fields.put("examName", exam.showName);
        fields.put("examScore", String.valueOf(best.score));
        c.frontName = front.fileName;
        c.front = front.data;
        c.backName = back.fileName;
        c.back = back.data;
        c.uploadedMs = state.now();
        state.certificates.add(c);
        return "提交成功";
    }

    private Object certificates(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        JsonArray list = new JsonArray();
        for (State.Certificate c : state.certificates) {
            if (!c.memberCode.equals(m.code) || !issued(c)) continue;
            list.add(obj("firstClassifiName", c.fields.get("firstClassifiName"), "assetName", c.fields.get("assetName"),
                    "assetCode", c.fields.get("assetCode"), "examCode", c.fields.get("examCode"),
                    "examName", c.fields.get("examName"), "examScore", c.fields.get("examScore"),
                    "memberName", c.fields.get("memberName"), "issueTime", State.format(c.issuedMs)));
        }
        return obj("list", list);
    }

    /** 1 issued, 0 under review, 99 exam passed and no application yet, -1 exam not passed. */
    private Object certificateStatus(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        String assetCode = r.need("assetCode", "资产编码为空");
        State.Certificate c = certificate(m.code, assetCode);
        int status;
        if (c != null) {
            status = issued(c) ? 1 : 0;
        } else {
            Catalogue.Exam exam = cat.examFor(assetCode);
            State.Attempt best = exam == null ? null : state.best(m.code, exam.id);
            status = best != null && best.pass ? 99 : -1;
        }
        return obj("status", status);
    }
}
