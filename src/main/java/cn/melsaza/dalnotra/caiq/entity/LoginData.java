/*
 * Read-only login result with no setters and no constructor arguments, so its private fields can
 * only be filled reflectively, as a JSON mapper does. Any key missing from the data leaves its
 * field null.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * Login result (ums member/phone/verify, aliLogin, weChatLogin). source is the login way
 * ("1", "2" or "3").
 */
public class LoginData {
    private String token;
    private String externalId;
    private String memberName;
    /**
     * Kept as a String, so comparisons must use the string values with equals, not numbers.
     */
    private String source;
    private String memberShowPicture;

    public String getToken() {
        return token;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getSource() {
        return source;
    }

    public String getMemberShowPicture() {
        return memberShowPicture;
    }
}
