/*
 * Describes one purchased course asset through eleven string fields: codes for the asset, combo,
 * group, policy and operator, plus its name, type, two picture addresses and its effect and expire
 * times. Each getter maps a null or empty field to "", so readers never see null, while each
 * setter stores whatever it is given.
 */
package cn.melsaza.dalnotra.caiq.entity;

import android.text.TextUtils;

/**
 * 我的课程(购买的课程)
 */
public class MyCourse {

	// 服务资产code
	private String assetCode;
	// 失效时间
	private String expireTime;
	// 资产图片
	private String assetPicture;
	// 二级页面图片
	private String assetPicture2;
	// 服务套餐编码
	private String serviceComboCode;
	// 资产名称
	private String assetName;
	// 运营商标识
	private String agentVendorCode;
	// 服务分组编号
	private String serviceGroupCode;
	// 生效时间
	private String effectTime;
	// 策略编码
	private String policyCode;
	// 资产类型
	private String assetType;

	
	/**
	 * An empty result means the code was null or ""; after this mapping the two cases cannot be
	 * told apart.
	 */
	public String getAssetCode() {
		return TextUtils.isEmpty(assetCode)?"":assetCode;
	}

	public void setAssetCode(String assetCode) {
		this.assetCode = assetCode;
	}

	/**
	 * Returns the raw text or ""; nothing here parses it or checks it against getEffectTime, so an
	 * expire time earlier than the effect time is kept as given.
	 */
	public String getExpireTime() {
		return TextUtils.isEmpty(expireTime)?"":expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	/**
	 * The two picture getters are independent: an empty assetPicture2 yields "" and does not fall
	 * back to assetPicture.
	 */
	public String getAssetPicture() {
		return TextUtils.isEmpty(assetPicture)?"":assetPicture;
	}

	public void setAssetPicture(String assetPicture) {
		this.assetPicture = assetPicture;
	}

	public String getAssetPicture2() {
		return TextUtils.isEmpty(assetPicture2)?"":assetPicture2;
	}

	public void setAssetPicture2(String assetPicture2) {
		this.assetPicture2 = assetPicture2;
	}

	public String getServiceComboCode() {
		return TextUtils.isEmpty(serviceComboCode)?"":serviceComboCode;
	}

	public void setServiceComboCode(String serviceComboCode) {
		this.serviceComboCode = serviceComboCode;
	}

	public String getAssetName() {
		return TextUtils.isEmpty(assetName)?"":assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAgentVendorCode() {
		return TextUtils.isEmpty(agentVendorCode)?"":agentVendorCode;
	}

	public void setAgentVendorCode(String agentVendorCode) {
		this.agentVendorCode = agentVendorCode;
	}

	public String getServiceGroupCode() {
		return TextUtils.isEmpty(serviceGroupCode)?"":serviceGroupCode;
	}

	public void setServiceGroupCode(String serviceGroupCode) {
		this.serviceGroupCode = serviceGroupCode;
	}

	public String getEffectTime() {
		return TextUtils.isEmpty(effectTime)?"":effectTime;
	}

	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}

	public String getPolicyCode() {
		return TextUtils.isEmpty(policyCode)?"":policyCode;
	}

	public void setPolicyCode(String policyCode) {
		this.policyCode = policyCode;
	}

	public String getAssetType() {
		return TextUtils.isEmpty(assetType)?"":assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}


}
