/*
 * Extracts memberCode from a dot-separated token. The second segment is Base64-decoded, parsed as
 * JSON with fastjson, and its memberCode value is returned as a string. A null, empty or
 * single-segment token gives "".
 */
package cn.melsaza.dalnotra.caiq.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;

public class TokenUtil {

    /**
     * 处理登录返回来的Token,返回 memberCode,String.class
     */
    public static String dealToken(String token) {
        String memberCode = "";
        if (!TextUtils.isEmpty(token)) {
            String[] result = token.split("\\.");
            if (result != null && result.length > 1) {
                // Only the middle segment is decoded: for "h.p.s", "p" is decoded.
                String decodeResult = new String(Base64.decode(result[1].getBytes(), Base64.DEFAULT));
                if (!TextUtils.isEmpty(decodeResult)) {
                    HashMap tokenMap = JSON.parseObject(decodeResult, HashMap.class);
                    // toString() is applied to whatever value is stored, so a numeric memberCode
                    // 42 comes back as "42".
                    memberCode = tokenMap.get("memberCode").toString();
                }
            }
        }
        return memberCode;
    }

}
