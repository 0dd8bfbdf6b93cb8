/*
 * Part of the stand-in for the app's servers (see StandInServer): the card key server (ccms_api/).
 * It knows no card key, so after checking the request it refuses every key with the code the card
 * screens show as a wrong key (E0000002). No key is made here.
 */
package server;

import java.nio.charset.StandardCharsets;

import static server.StandInServer.BASE;

class Ccms {

    Ccms(StandInServer s) {
        s.get("ccms_api/api/card/verification", BASE, r -> {
            check(r, r.q("serviceComboCode"));
            throw new StandInServer.Fail("E0000002", "兑换码输入错误，请输入正确的兑换码");
        });
        s.get("ccms_api/api/card/activate", BASE, r -> {
            s.needMember(r);
            check(r, r.q("memberCode") + r.q("serviceComboCode") + r.q("serviceGroupCode") + r.q("commodityCode"));
            throw new StandInServer.Fail("E0000002", "兑换码输入错误，请输入正确的兑换码");
        });
    }

    /** activateCode is the key's md5 (32 hex); paramSign the md5 of the signed fields. */
    private static void check(StandInServer.Req r, String signed) throws StandInServer.Fail {
        if (!r.q("activateCode").matches("[0-9a-fA-F]{32}")) throw new StandInServer.Fail("E0000001", "卡号错误");
        if (!r.q("paramSign").equalsIgnoreCase(Media.md5(signed.getBytes(StandardCharsets.UTF_8)))) {
            throw new StandInServer.Fail("E0000008", "请求签名错误");
        }
    }
}
