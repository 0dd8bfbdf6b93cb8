/*
 * Part of the stand-in for the app's servers (see StandInServer): the UMS server (ums_api/) —
 * SMS code login (the code is written to the log in place of an SMS gateway), third-party login,
 * logout, member info, binding a phone, play history and feedback. Alipay login is refused: the
 * Alipay service that would check its auth code can't be had.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static server.StandInServer.BASE;
import static server.StandInServer.obj;

class Ums {

    private final StandInServer s;
    private final State state;
    private final Catalogue cat;

    Ums(StandInServer server) {
        s = server;
        state = server.state;
        cat = server.catalogue;
        String p = "ums_api/member/";
        s.get(p + "phone/login", BASE, this::verifyCode);
        s.get(p + "phone/verify", BASE, this::phoneLogin);
        s.get(p + "phone/weChatLogin", BASE, this::threeLogin);
        s.get(p + "phone/getAuthInfo", BASE, r -> {
            throw new StandInServer.Fail("E0000120", "支付宝授权服务暂不可用");
        });
        s.get(p + "phone/aliLogin", BASE, r -> {
            throw new StandInServer.Fail("E0000121", "支付宝登录暂不可用，请使用手机号登录");
        });
        s.get(p + "tv/logout", BASE, this::logout);
        s.get(p + "queryMemberInfo", BASE, r -> Crm.profile(s.needMember(r), state, cat, r));
        s.get(p + "getPhoneVerifyCode", BASE, this::bindCode);
        s.get(p + "modifyBindPhoneNum", BASE, this::bindPhone);
        s.get(p + "getPlayHistoryInfoByMember", BASE, this::history);
        s.get(p + "setPlayHistoryInfoByMember", BASE, this::addHistory);
        s.get(p + "deletePlayHistoryInfo", BASE, this::deleteHistory);
        s.post(p + "setSuggestionByMember", BASE, this::feedback);
    }

    private static String phone(StandInServer.Req r) throws StandInServer.Fail {
        String phone = r.q("phoneNum");
        if (!phone.matches("1\\d{10}")) throw new StandInServer.Fail("E0000111", "请输入正确的手机号");
        return phone;
    }

    private Object verifyCode(StandInServer.Req r) throws Exception {
        state.issueSmsCode(phone(r), "login");
        return "验证码已发送";
    }

    private Object phoneLogin(StandInServer.Req r) throws Exception {
        String phone = phone(r);
        if (!state.useSmsCode(phone, "login", r.q("verifyCode"))) {
            throw new StandInServer.Fail("E0000112", "验证码错误或已失效");
        }
        State.Member m = state.memberByPhone(phone);
        if (m == null) {
            m = state.newMember("1", null);
            m.phone = phone;
            m.showName = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return login(r, m);
    }

    /** WeChat/QQ login: the client passes the account the third party gave it (registeType 2 QQ, 3 WeChat). */
    private Object threeLogin(StandInServer.Req r) throws Exception {
        String externalId = r.need("externalId", "第三方账号为空");
        int type = r.qi("registeType", -1);
        if (type != 2 && type != 3) throw new StandInServer.Fail("E0000113", "登录类型错误");
        State.Member m = null;
        for (State.Member each : state.members.values()) {
            if (externalId.equals(each.externalId) && String.valueOf(type).equals(each.source)) m = each;
        }
        if (m == null) {
            m = state.newMember(String.valueOf(type), externalId);
            m.showName = r.q("showName");
            m.showPicture = r.q("showPicture");
            m.sex = r.qi("sex", 1) == 2 ? 2 : 1;
        }
        return login(r, m);
    }

    private Object login(StandInServer.Req r, State.Member m) {
        State.Device d = state.devices.get(r.q("mac").replaceFirst("^QFSLC_", ""));
        if (d != null) d.memberCode = m.code;
        return obj("token", state.newToken(m), "externalId", m.externalId, "memberName", m.showName,
                "source", m.source, "memberShowPicture", m.showPicture);
    }

    private Object logout(StandInServer.Req r) {
        state.tokens.remove(r.token());
        String mac = r.q("mac").replaceFirst("^QFSLC_", "");
        State.Device d = state.devices.get(mac);
        if (d != null) d.memberCode = "";
        return "";
    }

    private Object bindCode(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        String phone = phone(r);
        State.Member owner = state.memberByPhone(phone);
        if (owner != null && owner != m) throw new StandInServer.Fail("E0000003", "该手机号已绑定其他账号");
        state.issueSmsCode(phone, "bind");
        return "验证码已发送";
    }

    private Object bindPhone(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        String phone = phone(r);
        State.Member owner = state.memberByPhone(phone);
        if (owner != null && owner != m) throw new StandInServer.Fail("E0000003", "该手机号已绑定其他账号");
        if (!state.useSmsCode(phone, "bind", r.q("verifyCode"))) {
            throw new StandInServer.Fail("E0000112", "验证码错误或已失效");
        }
        m.phone = phone;
        return "绑定成功";
    }

    /** Newest first; seriesCode (series or product code) narrows it to one series. */
    private Object history(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Catalogue.Series only = r.q("seriesCode").isEmpty() ? null : cat.series(r.q("seriesCode"));
        if (!r.q("seriesCode").isEmpty() && only == null) return obj("playHitstorys", new JsonArray());
        List<State.History> list = new ArrayList<>();
        for (State.History h : state.history) {
            if (h.memberCode.equals(m.code) && (only == null || only.seriesCode.equals(h.seriesCode))) list.add(h);
        }
        list.sort((a, b) -> Long.compare(b.updateMs, a.updateMs));
        return obj("playHitstorys", page(list, r.qi("pageNum", 1), r.qi("pageLimit", 20)));
    }

    /** Page n (from 1; 0 reads as 1) of the list. */
    static <T> List<T> page(List<T> list, int pageNum, int pageLimit) {
        int size = pageLimit <= 0 ? 20 : pageLimit;
        int from = (Math.max(pageNum, 1) - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private Object addHistory(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        Catalogue.Series series = cat.series(r.q("seriesCode"));
        if (series == null) series = cat.series(r.q("productCode"));
        if (series == null) throw new StandInServer.Fail("E0000131", "课程不存在");
        String playPoint = r.q("playPoint").isEmpty() ? "0" : r.q("playPoint");
        if (!playPoint.matches("\\d+")) throw new StandInServer.Fail("E0000133", "播放位置错误");
        int coursePoint = r.qi("coursePoint", 0);
        if (coursePoint < 0 || coursePoint >= series.episodes.size()) throw new StandInServer.Fail("E0000134", "剧集不存在");
        State.History h = null;
        for (State.History each : state.history) {
            if (each.memberCode.equals(m.code) && each.seriesCode.equals(series.seriesCode)) h = each;
        }
        if (h == null) {
            h = new State.History();
            h.memberCode = m.code;
            state.history.add(h);
        }
        h.seriesCode = series.seriesCode;
        h.seriesName = series.seriesName;
        h.productCode = series.productCode;
        h.programCode = series.programCode(coursePoint);
        h.programName = series.episodes.get(coursePoint).name;
        h.playPoint = playPoint;
        h.coursePoint = coursePoint;
        h.learnProgress = r.q("learnProgress").isEmpty() ? "0" : r.q("learnProgress");
        h.volumnCount = series.episodes.size();
        h.pictureUrl = r.q("pictureUrl").isEmpty() ? StandInServer.img(r, series.productCode) : r.q("pictureUrl");
        h.pictureUrl1 = r.q("pictureUrl1").isEmpty() ? StandInServer.img(r, series.productCode) : r.q("pictureUrl1");
        h.updateMs = state.now();
        h.updateTime = State.format(h.updateMs);
        return "";
    }

    private Object deleteHistory(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        List<String> codes = new ArrayList<>();
        for (String c : Arrays.asList(r.q("seriesCodes").split(","))) {
            Catalogue.Series series = cat.series(c.trim());
            if (series != null) codes.add(series.seriesCode);
        }
        if (codes.isEmpty()) throw new StandInServer.Fail("E0000132", "请选择要删除的记录");
        state.history.removeIf(h -> h.memberCode.equals(m.code) && codes.contains(h.seriesCode));
        return "";
    }

    private Object feedback(StandInServer.Req r) throws Exception {
        State.Member m = s.needMember(r);
        JsonObject body = r.json();
        String text = body.has("description") && !body.get("description").isJsonNull() ? body.get("description").getAsString().trim() : "";
        if (text.isEmpty()) throw new StandInServer.Fail("E0000141", "请填写反馈内容");
        JsonObject stored = body.deepCopy();
        stored.addProperty("memberCode", m.code);
        stored.addProperty("createTime", State.format(state.now()));
        state.feedback.add(stored);
        return "提交成功";
    }
}
