/*
 * Write-only request body: ten string fields with setters and no getters, so it is built by
 * setting fields and then serialized reflectively. Any field never set stays null. With Gson's
 * default settings, null fields are left out of the JSON, so an unset field is missing from the
 * body rather than sent as null.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * Body of ums member/setSuggestionByMember, serialized with Gson.
 */
public class SuggestionBodyData {
    /**
     * Values are stored exactly as passed, with no trimming, length or format check.
     */
    private String memberCode;
    private String agentVendorCode;
    private String areaCode;
    private String description;
    private String deviceCode;
    private String externalId;
    private String version;
    private String serviceComboCode;
    /**
     * Stored as given, with no check of its format or separators.
     */
    private String mac;
    private String serviceGroupCode;

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public void setAgentVendorCode(String agentVendorCode) {
        this.agentVendorCode = agentVendorCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setServiceComboCode(String serviceComboCode) {
        this.serviceComboCode = serviceComboCode;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setServiceGroupCode(String serviceGroupCode) {
        this.serviceGroupCode = serviceGroupCode;
    }
}
