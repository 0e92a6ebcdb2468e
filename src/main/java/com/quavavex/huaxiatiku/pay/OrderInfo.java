/*
 * Mutable holder for one purchase. Alipay.getOrderInfo reads the trade number, description and
 * price when it builds the request string, and sends the price string unchanged as total_fee.
 */
package com.quavavex.huaxiatiku.pay;

public class OrderInfo {
	private String commoditySubject = null;
	private String commodityDesc = null;
	private String price = null;
	private String traderNo = null;

	public String getCommoditySubject() {
		return commoditySubject;
	}

	public void setCommoditySubject(String commoditySubject) {
		this.commoditySubject = commoditySubject;
	}

	public String getCommodityDesc() {
		return commodityDesc;
	}

	public void setCommodityDesc(String commodityDesc) {
		this.commodityDesc = commodityDesc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTraderNo() {
		return traderNo;
	}

	public void setTraderNo(String traderNo) {
		this.traderNo = traderNo;
	}
}
