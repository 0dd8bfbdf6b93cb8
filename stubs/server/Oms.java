/*
 * Part of the stand-in for the app's servers (see StandInServer): the OMS server (oms_api/) —
 * device auth, init, version report, upgrade check, push server address, home navigation,
 * home recommend sections and the recommend (hot word) boxes.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static server.StandInServer.BASE;
import static server.StandInServer.obj;

class Oms {

    private final StandInServer s;
    private final State state;
    private final Catalogue cat;

    Oms(StandInServer server) {
        s = server;
        state = server.state;
        cat = server.catalogue;
        s.get("oms_api/device!deviceAuth", BASE, this::deviceAuth);
        s.get("oms_api/device!deviceInit", BASE, this::deviceInit);
        s.get("oms_api/device!version", BASE, this::deviceVersion);
        s.get("oms_api/v1/device!deviceUpgrade", BASE, this::deviceUpgrade);
        s.get("oms_api/device!imServer", BASE, this::imServer);
        s.get("oms_api/serviceGroup!getNavigationInfo", BASE, this::navigation);
        s.get("oms_api/recommend5/info", BASE, this::recommend);
        s.get("oms_api/v1/recommend/box", BASE, this::box);
    }

    /** The combo and agent codes, when sent, must be this catalogue's. */
    private void checkCodes(StandInServer.Req r, String comboKey) throws StandInServer.Fail {
        String combo = r.q(comboKey);
        if (!combo.isEmpty() && !combo.equals(cat.serviceComboCode)) {
            throw new StandInServer.Fail("E0000202", "服务套餐不存在");
        }
        String agent = r.q("agentCode");
        if (!agent.isEmpty() && !agent.equals(cat.agentCode)) {
            throw new StandInServer.Fail("E0000203", "运营商不存在");
        }
    }

    private State.Device device(StandInServer.Req r) throws StandInServer.Fail {
        String mac = r.need("mac", "设备标识为空");
        State.Device d = state.devices.get(mac);
        if (d == null) throw new StandInServer.Fail("E0000204", "设备未鉴权");
        return d;
    }

    private Object deviceAuth(StandInServer.Req r) throws Exception {
        String mac = r.need("mac", "设备标识为空");
        checkCodes(r, "comboCode");
        State.Device d = state.devices.get(mac);
        if (d == null) {
            d = new State.Device();
            d.mac = mac;
            d.userCode = state.next("U");
            d.deviceCode = state.next("D");
            state.devices.put(mac, d);
        }
        d.authMs = state.now();
        return d.userCode;
    }

    private Object deviceInit(StandInServer.Req r) throws Exception {
        checkCodes(r, "comboCode");
        State.Device d = device(r);
        JsonArray groups = new JsonArray();
        groups.add(obj("serviceType", cat.serviceType, "serviceComboCode", cat.serviceComboCode,
                "serviceGroupCode", cat.serviceGroupCode));
        return obj("serviceComboCode", cat.serviceComboCode, "userCode", d.userCode, "domainCode", cat.domainCode,
                "deviceCode", d.deviceCode, "serverTime", state.now() / 1000, "customerInfo", "",
                "agentCode", cat.agentCode, "agentName", cat.agentName, "agentIsCollection", 0,
                "serviceGroupList", groups);
    }

    private Object deviceVersion(StandInServer.Req r) throws Exception {
        checkCodes(r, "serviceComboCode");
        State.Device d = device(r);
        d.versionName = r.q("apkName");
        d.versionCode = r.qi("version", 0);
        return "";
    }

    private Object deviceUpgrade(StandInServer.Req r) throws Exception {
        r.need("mac", "设备标识为空");
        checkCodes(r, "comboCode");
        JsonArray list = new JsonArray();
        Catalogue.Upgrade u = cat.upgrade;
        if (u != null) {
            list.add(obj("type", u.type, "versionSeq", u.versionSeq, "urgentStatus", u.urgentStatus,
                    "packageLocation", r.base + "upgrade/" + u.file, "md5", Media.md5(Media.upgradePackage(u)),
                    "versionName", u.versionName, "description", u.description));
        }
        return obj("listInfo", list);
    }

    /** The push server for the polling channel, with a token the push server checks on connect. */
    private Object imServer(StandInServer.Req r) throws Exception {
        String user = r.need("userCode", "用户编码为空");
        checkCodes(r, "comboCode");
        long timestamp = state.now() / 1000;
        return obj("server", r.base + "push", "token", Push.token(state, user, timestamp), "timeStamp", timestamp,
                "channels", new JsonArray(), "period", cat.imPeriod, "duration", cat.imDuration);
    }

    private Object navigation(StandInServer.Req r) throws Exception {
        checkCodes(r, "serviceComboCode");
        JsonArray items = new JsonArray();
        int sequence = 0;
        for (Catalogue.Nav nav : cat.navigation) {
            items.add(obj("code", nav.code, "name", nav.name, "packageName", "", "action", "",
                    "serviceType", cat.serviceType, "recommendCode", nav.code, "categoryCode", nav.code,
                    "categoryTreeCode", "", "iconUrl", "", "iconFocusUrl", "", "iconUrlTag", false,
                    "iconFocusUrlTag", false, "showType", "0", "sequence", ++sequence));
        }
        return obj("id", cat.serviceComboCode, "serviceComboCode", cat.serviceComboCode,
                "navigationCode", cat.serviceComboCode + "_NAV", "navigationItem", items);
    }

    private Object recommend(StandInServer.Req r) throws Exception {
        checkCodes(r, "comboCode");
        String code = r.need("navItemCode", "导航编码为空");
        Catalogue.Nav nav = null;
        for (Catalogue.Nav n : cat.navigation) {
            if (n.code.equals(code)) nav = n;
        }
        if (nav == null) throw new StandInServer.Fail("E0000301", "导航不存在");
        JsonArray sections = new JsonArray();
        for (Catalogue.Section section : nav.sections) {
            List<String> codes = new ArrayList<>();
            if (section.items != null) codes.addAll(section.items);
            Catalogue.Pkg pkg = cat.pkg(section.packageCode);
            if (pkg != null) codes.addAll(pkg.series);
            if ("hot".equals(section.order)) sortByViewers(codes);
            JsonArray content = new JsonArray();
            for (String c : codes) {
                JsonObject item = content(r, c);
                if (item != null) content.add(item);
            }
            if (section.links != null) {
                for (Catalogue.Link link : section.links) {
                    content.add(obj("posterUrl", StandInServer.img(r, link.action), "showName", link.name,
                            "action", link.action, "assetCode", "", "openUrl", "", "eduTags", new JsonArray()));
                }
            }
            sections.add(obj("name", section.name, "width", section.width, "height", section.height,
                    "styleType", section.styleType, "contentList", content));
        }
        JsonArray remdList = new JsonArray();
        remdList.add(obj("remmendList", sections));
        return obj("remdList", remdList);
    }

    /** One recommend item: a series opens its detail page, a package its list page. */
    private JsonObject content(StandInServer.Req r, String code) {
        Catalogue.Series series = cat.series(code);
        if (series != null) {
            return obj("posterUrl", StandInServer.img(r, series.productCode), "showName", series.seriesName,
                    "action", "OPEN_DETAIL", "assetCode", series.productCode, "openUrl", "", "eduTags", tags(series.tags));
        }
        Catalogue.Pkg pkg = cat.pkg(code);
        if (pkg != null) {
            return obj("posterUrl", StandInServer.img(r, pkg.packageCode), "showName", pkg.packageName,
                    "action", "OPEN_SPECIAL_TEMPLATE_0", "assetCode", pkg.packageCode, "openUrl", "", "eduTags", tags(pkg.tags));
        }
        return null;
    }

    static JsonArray tags(List<String> tags) {
        JsonArray list = new JsonArray();
        for (String tag : tags) list.add(obj("pic", "", "showname", tag));
        return list;
    }

    /** Most watched first (members with play history), catalogue order otherwise. */
    void sortByViewers(List<String> codes) {
        Map<String, Set<String>> viewers = new HashMap<>();
        for (State.History h : state.history) {
            viewers.computeIfAbsent(h.seriesCode, k -> new HashSet<>()).add(h.memberCode);
        }
        Map<String, Integer> count = new HashMap<>();
        for (String c : codes) {
            Catalogue.Series series = cat.series(c);
            Set<String> v = series == null ? null : viewers.get(series.seriesCode);
            count.put(c, v == null ? 0 : v.size());
        }
        Collections.sort(codes, (a, b) -> count.get(b) - count.get(a));
    }

    /** Recommend box by boxType: hot words, as series entries. */
    private Object box(StandInServer.Req r) throws Exception {
        checkCodes(r, "comboCode");
        List<String> codes = cat.boxes.get(r.q("boxType"));
        if (codes == null) throw new StandInServer.Fail("E0000302", "推荐位不存在");
        List<String> ordered = new ArrayList<>(codes);
        sortByViewers(ordered);
        JsonArray list = new JsonArray();
        for (String c : ordered) {
            Catalogue.Series series = cat.series(c);
            if (series == null) continue;
            list.add(obj("name", series.seriesName, "pictureurl3", StandInServer.img(r, series.productCode),
                    "action", "OPEN_DETAIL", "assetCode", series.productCode));
        }
        return list;
    }
}
