package cn.melsaza.dalnotra.caiq.entity;

/**
 * The member's information (ums member/queryMemberInfo).
 */
public class UserInformationData {
    private String phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
