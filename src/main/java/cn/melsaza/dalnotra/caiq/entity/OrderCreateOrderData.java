/*
 * Pairs a new order's code with a long preTime, both set through the only constructor; the fields
 * are also public, so they can be changed without going through the setters.
 */
package cn.melsaza.dalnotra.caiq.entity;

/**
 * 订单生成数据
 */
public class OrderCreateOrderData {

	// 订单编号
	public String orderCode;
	// 预处理时间
	public long preTime;

	public OrderCreateOrderData(String orderCode, long preTime){
		this.orderCode=orderCode;
		this.preTime=preTime;
	}

	
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public long getPreTime() {
		return preTime;
	}
	public void setPreTime(long preTime) {
		this.preTime = preTime;
	}

	
	
}
