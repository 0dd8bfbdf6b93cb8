package cn.melsaza.dalnotra.caiq.entity;

/**
 * Alipay authorization string from ums member/phone/getAuthInfo.
 */
public class AliAuthData {
    private String authInfo;

    public String getAuthInfo() {
        return authInfo;
    }
}
