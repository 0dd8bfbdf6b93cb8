/*
 * Holds a birthday coupon's receipt status as a raw string, null until set and never parsed into a
 * boolean.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * 生日礼券是否已领取
 */
public class IsRecivedBirthdayCouponData {
	
	
	// 领取状态
	private String isReceived;


	public String getIsReceived() {
		return isReceived;
	}


	public void setIsReceived(String isReceived) {
		this.isReceived = isReceived;
	}
	
	
}
