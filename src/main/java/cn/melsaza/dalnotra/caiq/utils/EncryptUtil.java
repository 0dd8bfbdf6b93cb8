package cn.melsaza.dalnotra.caiq.utils;

/**
 * 加密工具
 */
public class EncryptUtil {

    /**
     * MD5 of the UTF-8 bytes of the text, 32 lowercase hex characters ("" if it can't be made).
     */
    public static String md5Encode(String text) {
        try {
            return com.dalnotra.utils.MD5Util.md5(text, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
