/*
 * Carries the student profile as read-only data. Every field is private, with no setter or
 * constructor, so values arrive only through reflective deserialization. A field missing from the
 * reply stays null, 0 or false.
 */
package cn.melsaza.dalnotra.caiq.entity;

import java.util.List;

/**
 * The student's profile (crm member/studentInfo). birthday is URL-encoded, sex is 1 or 2,
 * picturels holds the avatar URLs.
 */
public class UserInfoData {
    private String actualName;
    private String showName;
    private String phoneNumber;
    private String showPicture;
    private String birthday;
    private int sex;
    private boolean isChangeBirthday;
    private List<String> picturels;

    public String getActualName() {
        return actualName;
    }

    public String getShowName() {
        return showName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getShowPicture() {
        return showPicture;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getSex() {
        return sex;
    }

    /**
     * The doubled prefix comes from the field name isChangeBirthday. Gson matches fields by name,
     * so renaming the field, not this getter, changes which key is read.
     */
    public boolean isIsChangeBirthday() {
        return isChangeBirthday;
    }

    public List<String> getPicturels() {
        return picturels;
    }
}
