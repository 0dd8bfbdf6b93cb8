/*
 * Holds three text values of an activation record; each getter turns a null or empty field into
 * "", while each setter stores its argument unchanged, null included.
 */
package cn.melsaza.dalnotra.caiq.entity;

import android.text.TextUtils;

/**
 * 激活数据实体类
 */
public class ActivateData {

    private String assetType;
    private String assetName;
    private String expireTime;


    /**
     * After this mapping a caller cannot tell an unset field from one set to "".
     */
    public String getAssetType() {
        return TextUtils.isEmpty(assetType)?"":assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getAssetName() {
        return TextUtils.isEmpty(assetName)?"":assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getExpireTime() {
        return TextUtils.isEmpty(expireTime)?"":expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime=expireTime;
    }
}
