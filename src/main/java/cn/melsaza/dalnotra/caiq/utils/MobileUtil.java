package cn.melsaza.dalnotra.caiq.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验
 */
public class MobileUtil {

    /** Mainland mobile numbers: 11 digits, "1" then 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
