package cn.melsaza.dalnotra.caiq.utils;

/**
 * MD5 in lowercase hex. The same helper as com.dalnotra.utils.MD5Util, which does the work.
 */
public class MD5Util {

    /**
     * @param origin      text to hash
     * @param charsetName charset used to turn the text into bytes
     * @throws Exception for an unknown charset
     */
    public static String md5(String origin, String charsetName) throws Exception {
        return com.dalnotra.utils.MD5Util.md5(origin, charsetName);
    }
}
