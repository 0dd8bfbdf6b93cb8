/*
 * Builds a signed streaming URL from a media path. It escapes percent signs, maps .ts and .mp4
 * files to an HLS index path, prefixes AppConstant.ALIYUNAddress, and appends an auth_key query
 * whose MD5 covers the path, an expiry, a random nonce and a secret. A null or empty path returns
 * "" unsigned.
 */
package cn.melsaza.dalnotra.caiq.utils;

import cn.melsaza.dalnotra.caiq.constant.AppConstant;

import java.util.UUID;

/**
 * 拼接aliyun的播放地址
 */

public class PlayUrlUtil {
    public static String getPlayUrl(String url) {
        String playPath ="";
        if (url == null || "".equals(url))
            return  playPath;
        // Escaping runs before suffix handling, so "a%b.mp4" becomes "a%25b.mp4/index.m3u8" and
        // the percent sign is sent literally.
        url = url.replaceAll("%", "%25");
        String httpsurl="";
        if (url.endsWith(".ts") || url.endsWith(".TS")) {
            // "x.ts" becomes "x.ts.mp4/index.m3u8", and the .mp4 branch turns "x.mp4" into
            // "x.mp4/index.m3u8". Other paths are signed unchanged.
            playPath = url + ".mp4/index.m3u8";
        } else if (url.endsWith(".mp4") || url.endsWith(".MP4")) {
            playPath = url + "/index.m3u8";
        } else
            playPath = url;
        httpsurl=AppConstant.ALIYUNAddress + spliceAliYunUrl(playPath);
        return httpsurl;
    }

    /**
     * 阿里云节点拼接方式:
     * 1.路径+?+auth_key=时间戳+"-"+rand+"-"+uid+"-"+md5hash(uri+"-"+timestamp+"-"+rand+"-"+uid+"-"+sk)
     * 2.timestamp的过期时间为播放地址失效时间
     * 3.服务器时间+一天为失效时间
     */
    private static String spliceAliYunUrl(String url){
        //失效时间 服务器时间+一天的失效时间
        long expired=AppConstant.serverTime/1000+86400L;
        // AppConstant.serverTime is in milliseconds, so expiry is seconds plus 86400 (one day):
        // 1700000000000 gives 1700086400. The 32-hex-digit nonce makes each call produce a
        // different URL.
        String rand = UUID.randomUUID().toString().replace("-", "");
        String sk ="YOUR_ALIYUN_AUTH_KEY";
        // "0" fills the uid slot. The same order is repeated in auth_key.
        String aliyunStr =url+"-"+expired+"-"+rand+"-"+"0"+"-"+sk;
        // The hash covers the secret, but the returned query carries only expiry, nonce, uid and
        // hash.
        String md5string = EncryptUtil.md5Encode(aliyunStr);
        String authkey="auth_key="+expired+"-"+rand+"-"+"0"+"-"+md5string;
        return url+"?"+authkey;
    }
}
